/*
 * Holds one attachment record as strings. It is built either from server data with the
 * eight-argument constructor or from a file picked on the device with the five-argument one. Only
 * the description and the encoded file content can change afterwards.
 */
package oblelin.divemarine;

/**
 * One attachment, photo or stamp. For images added on the device attachmentName holds the local
 * absolute path and attachmentFile stays "" until the image is Base64-encoded for saving.
 */
public class ReferenceModel {
    private String id, refRowId, attachmentName, location, attachedDate, attachmentType, attachmentDescription, attachmentFile;
    /**
     * Set only by the five-argument constructor; the other two constructors leave it null.
     */
    private String filePath;

    /**
     * Leaves every field null, so each getter returns null until the object is filled.
     */
    public ReferenceModel() {
    }

    public ReferenceModel(String id, String refRowId, String attachmentName, String location, String attachedDate,
                          String attachmentType, String attachmentDescription, String attachmentFile) {
        this.id = id;
        this.refRowId = refRowId;
        this.attachmentName = attachmentName;
        this.location = location;
        this.attachedDate = attachedDate;
        this.attachmentType = attachmentType;
        this.attachmentDescription = attachmentDescription;
        this.attachmentFile = attachmentFile;
    }

    /**
     * Attachment picked on the device: attachmentType is the MIME type and filePath its location.
     */
    public ReferenceModel(String id, String attachmentType, String attachmentName, String filePath, String attachedDate) {
        // Parameter order differs from the field order: attachmentType comes second and
        // attachmentName third, both before filePath.
        this.id = id;
        this.attachmentType = attachmentType;
        this.attachmentName = attachmentName;
        this.filePath = filePath;
        this.attachedDate = attachedDate;
        // The fields the caller does not supply are set to "" rather than left null, so for a
        // picked file their getters return "".
        this.refRowId = "";
        this.location = "";
        this.attachmentDescription = "";
        this.attachmentFile = "";
    }

    public String getId() {
        return id;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getLocation() {
        return location;
    }

    public String getAttachedDate() {
        return attachedDate;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentDescription() {
        return attachmentDescription;
    }

    public void setAttachmentDescription(String attachmentDescription) {
        this.attachmentDescription = attachmentDescription;
    }

    public String getAttachmentFile() {
        return attachmentFile;
    }

    public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
    }
}
