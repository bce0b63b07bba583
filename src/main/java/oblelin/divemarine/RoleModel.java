/*
 * Holds a role as four strings and moves them through a Parcel, writing and reading id, roleId,
 * roleName and isSelected in one fixed order.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One role. id is the team role row id (only set when read from a saved team), roleId the
 * role's AdminStructure id. It is parcelled as part of TeamMemberRolesModel.rolesList.
 */
public class RoleModel implements Parcelable {
    private String id, roleId, roleName, isSelected;

    /**
     * Leaves id null; writeString and readString carry that null through a parcel unchanged.
     */
    public RoleModel(String roleId, String roleName, String isSelected) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.isSelected = isSelected;
    }

    /**
     * Four strings of one type in a row, and only the argument count picks the constructor. Here
     * the first argument is stored as id, so passing roleId first would misfile it.
     */
    public RoleModel(String id, String roleId, String roleName, String isSelected) {
        this.id = id;
        this.roleId = roleId;
        this.roleName = roleName;
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match RoleModel(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.isSelected);
    }

    /**
     * Reads in writeToParcel's order; changing one method without the other shifts every later
     * field.
     */
    public RoleModel(Parcel source) {
        id = source.readString();
        roleId = source.readString();
        roleName = source.readString();
        isSelected = source.readString();
    }

    /**
     * Android reads this static field to rebuild RoleModel objects and arrays from a parcel.
     */
    public static final Creator<RoleModel> CREATOR = new Creator<RoleModel>() {
        @Override
        public RoleModel createFromParcel(Parcel source) {
            return new RoleModel(source);
        }

        @Override
        public RoleModel[] newArray(int size) {
            return new RoleModel[size];
        }
    };
}
