/*
 * Plain holder for a page's access rights (add, amend, delete and view flags) and an object's
 * name, type and permission, all as strings. The four constructors fill different subsets, and the
 * fields a constructor does not set stay null. Callers must therefore know which constructor built
 * an instance before they rely on a getter. Only the nine-argument constructor sets pageName.
 */
package oblelin.divemarine;

public class PageObjectRightsModel {
    /**
     * Empty instance to be filled through setters; every field starts null.
     */
    public PageObjectRightsModel() {
    }

    public PageObjectRightsModel(String pageId, String pageName, String isAdd,
                                 String isAmend, String isDelete, String isView, String objectName,
                                 String objectType, String permission) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.isAdd = isAdd;
        this.isAmend = isAmend;
        this.isDelete = isDelete;
        this.isView = isView;
        this.objectName = objectName;
        this.objectType = objectType;
        this.permission = permission;
    }

    /**
     * Same as the full form except that pageName stays null.
     */
    public PageObjectRightsModel(String pageId, String isAdd,
                                 String isAmend, String isDelete, String isView, String objectName,
                                 String objectType, String permission) {
        this.pageId = pageId;
        this.isAdd = isAdd;
        this.isAmend = isAmend;
        this.isDelete = isDelete;
        this.isView = isView;
        this.objectName = objectName;
        this.objectType = objectType;
        this.permission = permission;
    }

    /**
     * Page rights only; objectName, objectType and permission stay null.
     */
    public PageObjectRightsModel(String pageId, String isAdd,
                                 String isAmend, String isDelete, String isView) {
        this.pageId = pageId;
        this.isAdd = isAdd;
        this.isAmend = isAmend;
        this.isDelete = isDelete;
        this.isView = isView;
    }

    /**
     * Object rights only; the page id, page name and the four flags stay null.
     */
    public PageObjectRightsModel( String objectName,
                                  String objectType, String permission) {
        this.objectName = objectName;
        this.objectType = objectType;
        this.permission = permission;
    }

    /**
     * The flags are kept as strings exactly as given; nothing here checks their values.
     */
    private String pageId;
    private String pageName;
    private String isAdd;
    private String isAmend;
    private String isDelete;
    private String isView;

    /**
     * Object-level fields, set by the eight-, nine- and three-argument constructors.
     */
    private String objectName;
    private String objectType;
    private String permission;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getIsAmend() {
        return isAmend;
    }

    public void setIsAmend(String isAmend) {
        this.isAmend = isAmend;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }


}
