package helperClass;

/**
 * One id/value pair for the search and selection lists. hasMultipleJobs is only set for users.
 */
public class SpinnerObject {
    private String id, value, hasMultipleJobs;

    public SpinnerObject(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public SpinnerObject(String id, String value, String hasMultipleJobs) {
        this.id = id;
        this.value = value;
        this.hasMultipleJobs = hasMultipleJobs;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getHasMultipleJobs() {
        return hasMultipleJobs;
    }
}
