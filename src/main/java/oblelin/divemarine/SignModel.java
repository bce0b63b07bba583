/*
 * Holds the values of one signature row. The full constructor sets every field. The empty one
 * leaves all strings null and isSigned false. After construction, only the name, designation,
 * attachment file, location and attached date can change.
 */
package oblelin.divemarine;

/**
 * One signature row. isSigned is true when the row already has a stored attachment.
 */
public class SignModel {
    /**
     * Every value is kept as a string, including the ids and the date. Nothing here parses or
     * checks them.
     */
    private String id, attachmentId, name, designationId, attachmentFile, attachmentName, location, attachedDate;
    /**
     * Has no setter, so the value given to the full constructor is the one getIsSigned returns for
     * the life of the object.
     */
    private boolean isSigned;

    public SignModel() {
    }

    public SignModel(String id, String attachmentId, String name, String designationId, String attachmentFile,
                     String attachmentName, String location, String attachedDate, boolean isSigned) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.name = name;
        this.designationId = designationId;
        this.attachmentFile = attachmentFile;
        this.attachmentName = attachmentName;
        this.location = location;
        this.attachedDate = attachedDate;
        this.isSigned = isSigned;
    }

    /**
     * Only the full constructor sets id, attachmentId and attachmentName, so these getters return
     * null on an object built with the empty constructor.
     */
    public String getId() {
        return id;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getAttachmentFile() {
        return attachmentFile;
    }

    public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAttachedDate() {
        return attachedDate;
    }

    public void setAttachedDate(String attachedDate) {
        this.attachedDate = attachedDate;
    }

    /**
     * Named getIsSigned rather than isSigned, and callers use this name.
     */
    public boolean getIsSigned() {
        return isSigned;
    }
}
