/*
 * Holds one team member's assignment: identity, lock flag, roles, signature attachment details,
 * sign time and place, and read status. It can be passed between Android components as a
 * Parcelable. Each constructor fills a different subset of fields and leaves the rest null.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position. hasMultipleJobs is not written, so it is null after a round trip.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TeamMemberRolesModel  implements Parcelable {
    private String id,teamMemberId,teamMemberName,isLock,attachmentId,attachmentName,attachmentFile,location, attachedDate;
    private ArrayList<RoleModel> rolesList;
    private String readStatus,hasMultipleJobs;
    public TeamMemberRolesModel() {
    }

    /**
     * Sets only identity and hasMultipleJobs; rolesList and readStatus stay null and must be set
     * before TeamDetailsAdapter binds this model, since it loops over the roles and calls equals
     * on the read status.
     */
    public TeamMemberRolesModel(String teamMemberId,String teamMemberName,String hasMultipleJobs) {
        this.teamMemberId = teamMemberId;
        this.teamMemberName = teamMemberName;
        this.hasMultipleJobs=hasMultipleJobs;
    }

    /**
     * Full form with every parcelled field; attachedDate comes before location here, and
     * readStatus is last.
     */
    public TeamMemberRolesModel(String id, String teamMemberId, String teamMemberName, String isLock, String attachmentId,
                                String attachmentName, String attachmentFile, String attachedDate, String location, ArrayList<RoleModel> rolesList,String readStatus) {
        this.id = id;
        this.teamMemberId = teamMemberId;
        this.teamMemberName = teamMemberName;
        this.isLock = isLock;
        this.attachmentId = attachmentId;
        this.attachmentName = attachmentName;
        this.attachmentFile = attachmentFile;
        this.attachedDate = attachedDate;
        this.location = location;
        this.rolesList = rolesList;
        this.readStatus=readStatus;
    }

    /**
     * Sets identity and roles only; id, lock, attachment fields and readStatus stay null.
     */
    public TeamMemberRolesModel(String teamMemberId, String teamMemberName, ArrayList<RoleModel> rolesList) {
        this.teamMemberId = teamMemberId;
        this.teamMemberName = teamMemberName;
        this.rolesList = rolesList;
    }

    public String getTeamMemberId() {
        return teamMemberId;
    }

    public void setTeamMemberId(String teamMemberId) {
        this.teamMemberId = teamMemberId;
    }

    public String getTeamMemberName() {
        return teamMemberName;
    }

    public void setTeamMemberName(String teamMemberName) {
        this.teamMemberName = teamMemberName;
    }

    public ArrayList<RoleModel> getRolesList() {
        return rolesList;
    }

    public void setRolesList(ArrayList<RoleModel> rolesList) {
        this.rolesList = rolesList;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentFile() {
        return attachmentFile;
    }

    public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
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

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getHasMultipleJobs() {
        return hasMultipleJobs;
    }

    public void setHasMultipleJobs(String hasMultipleJobs) {
        this.hasMultipleJobs = hasMultipleJobs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getId());
        dest.writeString(this.getTeamMemberId());
        dest.writeString(this.getTeamMemberName());
        dest.writeString(this.getIsLock());
        dest.writeList(this.getRolesList());
        dest.writeString(this.getAttachmentId());
        dest.writeString(this.getAttachmentName());
        dest.writeString(this.getAttachmentFile());
        dest.writeString(this.getAttachedDate());
        dest.writeString(this.getLocation());
        dest.writeString(this.getReadStatus());
    }

    /**
     * Reads the fields back in writeToParcel's order; the roles list is rebuilt with RoleModel's
     * class loader so its elements can be unmarshalled.
     */
    public TeamMemberRolesModel(Parcel source) {
        id = source.readString();
        teamMemberId = source.readString();
        teamMemberName = source.readString();
        isLock = source.readString();
        rolesList = source.readArrayList(RoleModel.class.getClassLoader());
        attachmentId = source.readString();
        attachmentName = source.readString();
        attachmentFile = source.readString();
        attachedDate = source.readString();
        location = source.readString();
        readStatus = source.readString();
    }

    /**
     * Android uses this to rebuild single models and arrays of them from a Parcel.
     */
    public static final Creator<TeamMemberRolesModel> CREATOR = new Creator<TeamMemberRolesModel>() {
        @Override
        public TeamMemberRolesModel createFromParcel(Parcel source) {
            return new TeamMemberRolesModel(source);
        }

        @Override
        public TeamMemberRolesModel[] newArray(int size) {
            return new TeamMemberRolesModel[size];
        }
    };
}
