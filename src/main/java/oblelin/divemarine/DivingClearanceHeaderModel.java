/*
 * Holds a diving clearance header; after construction only remarks can change, through setRemarks.
 * jobHdId has no getter.
 */
package oblelin.divemarine;

/**
 * Diving clearance header.
 */
public class DivingClearanceHeaderModel {
    /**
     * isLock is kept as a string flag, not a boolean.
     */
    private String id, jobHdId, isLock, remarks;

    public DivingClearanceHeaderModel(String id, String jobHdId, String isLock, String remarks) {
        this.id = id;
        this.jobHdId = jobHdId;
        this.isLock = isLock;
        this.remarks = remarks;
    }

    public String getId() {
        return id;
    }

    public String getIsLock() {
        return isLock;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
