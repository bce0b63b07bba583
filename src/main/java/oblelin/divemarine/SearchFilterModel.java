/*
 * Carries five string fields (id, entityName, tableColumn, appCode, isPrimary) and makes them
 * Parcelable so they can travel in Intents or Bundles. writeToParcel and the Parcel constructor
 * must stay in step, since both handle the fields in that same order.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchFilterModel implements Parcelable {
    private String id, entityName, tableColumn, appCode, isPrimary;

    public SearchFilterModel(String id, String entityName, String tableColumn, String appCode, String isPrimary) {
        this.id = id;
        this.entityName = entityName;
        this.tableColumn = tableColumn;
        this.appCode = appCode;
        this.isPrimary = isPrimary;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getTableColumn() {
        return tableColumn;
    }

    public void setTableColumn(String tableColumn) {
        this.tableColumn = tableColumn;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Each field is written as a string in a fixed order that the Parcel constructor reads
        // back.
        dest.writeString(this.getId());
        dest.writeString(this.getEntityName());
        dest.writeString(this.getTableColumn());
        dest.writeString(this.getAppCode());
        dest.writeString(this.getIsPrimary());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SearchFilterModel> CREATOR = new Parcelable.Creator<SearchFilterModel>() {
        @Override
        public SearchFilterModel createFromParcel(Parcel source) {
            return new SearchFilterModel(source);
        }

        @Override
        public SearchFilterModel[] newArray(int size) {
            return new SearchFilterModel[size];
        }
    };

    /**
     * All five values are strings, so reading them out of order would not fail but would silently
     * swap fields.
     */
    public SearchFilterModel(Parcel source){
        id = source.readString();
        entityName = source.readString();
        tableColumn = source.readString();
        appCode = source.readString();
        isPrimary = source.readString();
    }
}
