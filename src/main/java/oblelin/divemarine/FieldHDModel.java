/*
 * Holds a field report header as eleven strings: forward, mid, aft, current, weatherCondition,
 * seaCondition, visibility, jobHdId, remark, isLock and id. Values come in by position through the
 * long constructor, or are edited one at a time through setters. id and isLock can be set only by
 * the constructor.
 */
package oblelin.divemarine;

/**
 * Field report header.
 */
public class FieldHDModel {
    private String id, forward, mid, aft, current, weatherCondition, seaCondition, visibility, jobHdId, remark, isLock;

    /**
     * Every field starts as "", so the screen can read it before the header is loaded.
     */
    public FieldHDModel() {
        // Eleven empty strings, one per constructor parameter. Adding a field means adding an
        // argument here too, or this call no longer compiles.
        this("", "", "", "", "", "", "", "", "", "", "");
    }

    /**
     * All arguments are positional strings of one type, so a swapped pair, such as seaCondition
     * and visibility, compiles and silently stores the wrong values.
     */
    public FieldHDModel(String id, String forward, String mid, String aft, String current, String weatherCondition,
                        String seaCondition, String visibility, String jobHdId, String remark, String isLock) {
        this.id = id;
        this.forward = forward;
        this.mid = mid;
        this.aft = aft;
        this.current = current;
        this.weatherCondition = weatherCondition;
        this.seaCondition = seaCondition;
        this.visibility = visibility;
        this.jobHdId = jobHdId;
        this.remark = remark;
        this.isLock = isLock;
    }

    public String getId() {
        return id;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAft() {
        return aft;
    }

    public void setAft(String aft) {
        this.aft = aft;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    public String getSeaCondition() {
        return seaCondition;
    }

    public void setSeaCondition(String seaCondition) {
        this.seaCondition = seaCondition;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * jobHdId has a setter but no getter, so the value can be set but not read back from this
     * class.
     */
    public void setJobHdId(String jobHdId) {
        this.jobHdId = jobHdId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsLock() {
        return isLock;
    }
}
