/*
 * Models one work item: description, value type, parent link, string flags, sort order, remarks,
 * answer and check state, and a list of WorkValueModel entries. It can be passed between Android
 * components as a Parcelable. The five constructors fill different fields and use different
 * argument orders, so callers must match the exact overload. Only fields written in writeToParcel
 * survive a round trip; divingDetailsId, value and subWorkList come back null, as their defaults.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WorkModel  implements Parcelable {
    /**
     * active, isMandatory and isPrimary are held as strings rather than booleans, so comparisons
     * must be made on their stored text.
     */
    private String id,description,workValueType,parentId,active,isMandatory,isPrimary,remarks,type;
    private int sortOrder;
    private String isAnswered,divingDetailsId;
    private ArrayList<WorkValueModel> workValueList;
    /**
     * Child items have package access; no constructor or parcel step shown fills this list.
     */
    ArrayList<WorkModel> subWorkList;
    private String value,isChecked;

    /**
     * Takes description second and parentId fourth, unlike the other long constructors, which take
     * parentId second; isPrimary and the value list stay null.
     */
    public WorkModel(String id, String description, String workValueType, String parentId, String active, String isMandatory, int sortOrder,String remarks,String type) {
        this.id = id;
        this.description = description;
        this.workValueType = workValueType;
        this.parentId = parentId;
        this.active = active;
        this.isMandatory = isMandatory;
        this.sortOrder = sortOrder;
        this.remarks = remarks;
        this.type = type;
    }

    /**
     * Minimal form with parentId second; all other fields keep their defaults, and sortOrder is 0.
     */
    public WorkModel(String id,String parentId, String description,String remarks) {
        this.id = id;
        this.parentId = parentId;
        this.description = description;
        this.remarks = remarks;
    }

    /**
     * Has the first constructor's fields minus remarks and type, but in a different order:
     * parentId second, description third.
     */
    public WorkModel(String id, String parentId, String description, String workValueType, String active, String isMandatory, int sortOrder) {
        this.id = id;
        this.description = description;
        this.workValueType = workValueType;
        this.parentId = parentId;
        this.active = active;
        this.isMandatory = isMandatory;
        this.sortOrder = sortOrder;

    }

    /**
     * The only constructor that sets isPrimary and the value list.
     */
    public WorkModel(String id, String parentId, String description, String workValueType, String active, String isMandatory, String isPrimary, int sortOrder, String remarks, ArrayList<WorkValueModel> workValueList) {
        this.id = id;
        this.description = description;
        this.workValueType = workValueType;
        this.parentId = parentId;
        this.active = active;
        this.isMandatory = isMandatory;
        this.isPrimary = isPrimary;
        this.sortOrder = sortOrder;
        this.remarks = remarks;
        this.workValueList = workValueList;
    }

    /**
     * The only constructor that sets divingDetailsId and isChecked; workValueType, parentId and
     * the flags stay null.
     */
    public WorkModel(String divingDetailsId, String id,String description,String remarks,String isChecked,int sortOrder) {
        this.divingDetailsId = divingDetailsId;
        this.id = id;
        this.description = description;
        this.remarks = remarks;
        this.isChecked = isChecked;
        this.sortOrder = sortOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWorkValueType() {
        return workValueType;
    }

    public void setWorkValueType(String workValueType) {
        this.workValueType = workValueType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }

    public ArrayList<WorkValueModel> getWorkValueList() {
        return workValueList;
    }

    public void setWorkValueList(ArrayList<WorkValueModel> workValueList) {
        this.workValueList = workValueList;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDivingDetailsId() {
        return divingDetailsId;
    }

    public void setDivingDetailsId(String divingDetailsId) {
        this.divingDetailsId = divingDetailsId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getId());
        dest.writeString(this.getDescription());
        dest.writeString(this.getWorkValueType());
        dest.writeString(this.getParentId());
        dest.writeString(this.getActive());
        dest.writeString(this.getIsMandatory());
        dest.writeString(this.getIsPrimary());
        dest.writeInt(this.getSortOrder());
        dest.writeString(this.getRemarks());
        dest.writeString(this.getIsAnswered());
        dest.writeList(this.getWorkValueList());
        dest.writeString(this.getIsChecked());
        dest.writeString(this.getType());
    }

    /**
     * Restores the fields in writeToParcel's order; the value list is unmarshalled with
     * WorkValueModel's class loader. isAnswered is set here but by no constructor.
     */
    public WorkModel(Parcel source) {
        id = source.readString();
        description = source.readString();
        workValueType = source.readString();
        parentId = source.readString();
        active = source.readString();
        isMandatory = source.readString();
        isPrimary =source.readString();
        sortOrder = source.readInt();
        remarks = source.readString();
        isAnswered = source.readString();
        workValueList = source.readArrayList(WorkValueModel.class.getClassLoader());
        isChecked=source.readString();
        type=source.readString();
    }

    /**
     * Android calls this to rebuild one WorkModel, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<WorkModel> CREATOR = new Parcelable.Creator<WorkModel>() {
        @Override
        public WorkModel createFromParcel(Parcel source) {
            return new WorkModel(source);
        }

        @Override
        public WorkModel[] newArray(int size) {
            return new WorkModel[size];
        }
    };
}
