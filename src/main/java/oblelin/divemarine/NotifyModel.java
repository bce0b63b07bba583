/*
 * Holds one notify list entry as six strings. Only isSelected can change after construction, so a
 * selection screen can toggle it in place.
 */
package oblelin.divemarine;

/**
 * One entry of the notify list: a user or a role (recordType "ROLES").
 */
public class NotifyModel {
    /**
     * isSelected is a string flag, not a boolean; code has no getter.
     */
    private String id, code, name, recordType, roleId, isSelected;

    public NotifyModel(String id, String code, String name, String recordType, String roleId, String isSelected) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.recordType = recordType;
        this.roleId = roleId;
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
