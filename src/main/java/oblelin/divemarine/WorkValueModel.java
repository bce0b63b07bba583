/*
 * Carries one work value, both as a catalogue entry keyed by id and as a selection record keyed by
 * workValuesId, and can be passed between Android components as a Parcelable. Each constructor
 * fills a different subset of fields and leaves the rest null, or 0 for sortOrder. writeToParcel
 * writes ten strings, and the Parcel constructor, called through CREATOR, reads them back in the
 * same order. sortOrder, jobHdId, workDescription and parentId are not written, so a rebuilt copy
 * holds 0 and nulls there.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkValueModel implements Parcelable {
    private String id;
    private String workId;
    private String jobHdId;
    private String workValuesId;
    private String value;
    private String active;
    private String remarks;
    private int sortOrder;
    private String workDescription;
    private String workValueType;
    private String isSelected;
    private String description;
    private String isPrimary;
    private String parentId;

    /**
     * Selection-record shape: the value's own id goes into workValuesId while id stays null; the
     * adapter builds these with isSelected set to "Y".
     */
    public WorkValueModel(String workId, String workValuesId, String value, int sortOrder, String isPrimary, String remarks, String description, String isSelected) {
        this.workValuesId = workValuesId;
        this.description = description;
        this.value = value;
        this.sortOrder = sortOrder;
        this.isPrimary = isPrimary;
        this.workId = workId;
        this.remarks = remarks;
        this.isSelected = isSelected;
    }

    /**
     * Sets only value and remarks; every other field stays null and sortOrder stays 0.
     */
    public WorkValueModel(String value, String remarks) {
        this.value = value;
        this.remarks = remarks;
    }

    /**
     * Catalogue shape with active and isPrimary; description and workValuesId stay null.
     */
    public WorkValueModel(String id, String workId, String workValueType, String value, int sortOrder, String active, String isPrimary, String remarks, String workDescription) {
        this.id = id;
        this.workId = workId;
        this.workValueType = workValueType;
        this.sortOrder = sortOrder;
        this.value = value;
        this.active = active;
        this.isPrimary = isPrimary;
        this.remarks = remarks;
        this.workDescription = workDescription;
    }

    /**
     * Same shape as the previous constructor without active and isPrimary, so getIsPrimary returns
     * null for these.
     */
    public WorkValueModel(String id, String workId, String workValueType, String value, int sortOrder, String remarks, String workDescription) {
        this.id = id;
        this.workId = workId;
        this.workValueType = workValueType;
        this.sortOrder = sortOrder;
        this.value = value;
        this.remarks = remarks;
        this.workDescription = workDescription;
    }

    /**
     * Fills description rather than workDescription and leaves workValueType and workValuesId
     * null.
     */
    public WorkValueModel(String id, String workId, String value, int sortOrder, String remarks, String description, String isPrimary) {
        this.id = id;
        this.workId = workId;
        this.sortOrder = sortOrder;
        this.value = value;
        this.remarks = remarks;
        this.description = description;
        this.isPrimary = isPrimary;
    }

    /**
     * No constructor fills parentId and it is not parcelled; only setParentId sets it.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getJobHdId() {
        return jobHdId;
    }

    public void setJobHdId(String jobHdId) {
        this.jobHdId = jobHdId;
    }

    public String getWorkValuesId() {
        return workValuesId;
    }

    public void setWorkValuesId(String workValuesId) {
        this.workValuesId = workValuesId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public String getWorkValueType() {
        return workValueType;
    }

    public void setWorkValueType(String workValueType) {
        this.workValueType = workValueType;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Parcel strings carry no names, so this write order must match the reads in the Parcel
        // constructor exactly; swapping two lines on one side swaps those fields in every copy.
        dest.writeString(this.getId());
        dest.writeString(this.getValue());
        dest.writeString(this.getRemarks());
        dest.writeString(this.getDescription());
        dest.writeString(this.getIsSelected());
        dest.writeString(this.getWorkValueType());
        dest.writeString(this.getWorkId());
        dest.writeString(this.getWorkValuesId());
        dest.writeString(this.getActive());
        dest.writeString(this.getIsPrimary());
    }

    public WorkValueModel(Parcel in) {
        // Reads in the order writeToParcel wrote; fields never written keep their defaults.
        this.id = in.readString();
        this.value = in.readString();
        this.remarks = in.readString();
        this.description = in.readString();
        this.isSelected = in.readString();
        this.workValueType = in.readString();
        this.workId = in.readString();
        this.workValuesId = in.readString();
        this.active = in.readString();
        this.isPrimary = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, and newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<WorkValueModel> CREATOR = new Parcelable.Creator<WorkValueModel>() {
        @Override
        public WorkValueModel createFromParcel(Parcel in) {
            return new WorkValueModel(in);
        }

        @Override
        public WorkValueModel[] newArray(int size) {
            return new WorkValueModel[size];
        }
    };
}
