/*
 * Holds a job contact's six string fields and flattens them into a Parcel for an Intent.
 * writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an instance through
 * ContactModel(Parcel), which reads them back in that same order.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact of a job. It is parcelled so the contact list can travel to JobDetailsActivity.
 */
public class ContactModel implements Parcelable {
    /**
     * id and jobHdId have no accessors; they are set only through a constructor or the parcel.
     */
    private String id, name, designationId, phone1, phone2, jobHdId;

    public ContactModel(String id, String name, String designationId, String phone1, String phone2, String jobHdId) {
        this.id = id;
        this.name = name;
        this.designationId = designationId;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.jobHdId = jobHdId;
    }

    /**
     * A contact not yet tied to a job; jobHdId is "".
     */
    public ContactModel(String id, String name, String designationId, String phone1, String phone2) {
        this(id, name, designationId, phone1, phone2, "");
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

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match ContactModel(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.designationId);
        dest.writeString(this.phone1);
        dest.writeString(this.phone2);
        dest.writeString(this.jobHdId);
    }

    /**
     * Reads fields by position. A field added, removed or reordered here must change writeToParcel
     * in step, or values land in the wrong fields.
     */
    public ContactModel(Parcel source) {
        id = source.readString();
        name = source.readString();
        designationId = source.readString();
        phone1 = source.readString();
        phone2 = source.readString();
        jobHdId = source.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class; newArray serves typed
     * arrays of contacts.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
