/*
 * Read-only holder for one notification's eight strings, filled by position through the
 * constructor. title has no getter. referenceId and msgType are the values HomeActivity sends on
 * when an item is tapped.
 */
package oblelin.divemarine;

/**
 * One notification. status "RED" means read.
 */
public class NotificationsModel {
    private String referenceId, title, subTitle, notifyDate, notifyTime, status, notifiedUserName, msgType;

    /**
     * The date and time arrive as two separate strings, notifyDate then notifyTime, right after
     * subTitle.
     */
    public NotificationsModel(String referenceId, String title, String subTitle, String notifyDate, String notifyTime,
                              String status, String notifiedUserName, String msgType) {
        this.referenceId = referenceId;
        this.title = title;
        this.subTitle = subTitle;
        this.notifyDate = notifyDate;
        this.notifyTime = notifyTime;
        this.status = status;
        this.notifiedUserName = notifiedUserName;
        this.msgType = msgType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getNotifyDate() {
        return notifyDate;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public String getStatus() {
        return status;
    }

    public String getNotifiedUserName() {
        return notifiedUserName;
    }

    public String getMsgType() {
        return msgType;
    }
}
