/*
 * Holds one marine job as plain strings, lets the collapsible calendar place it on a day, and
 * carries it between screens inside a Parcel. Callers fill it through one of three constructors or
 * the setters. The calendar library reads it back through getCollapsibleEventLocalDate, which
 * parses JobDate. writeToParcel and the Parcel constructor must walk the fields in the same order,
 * because a Parcel stores values by position, not by name. CREATOR connects that constructor to
 * the Android framework, so lists of jobs can travel in Intent extras.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.branetec.collapsible.calendar.model.CollapsibleCalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.joda.time.LocalDate;

/**
 * Every value is a String, including flags: the search adapter compares Active with the text "Y"
 * rather than a boolean.
 */
public class JobModel extends CollapsibleCalendarEvent implements Parcelable
{

    private String Id;
    private String JobNumber;
    /**
     * getCollapsibleEventLocalDate expects day, two-digit month number and four-digit year joined
     * by hyphens.
     */
    private String JobDate;
    private String CatType;
    private String IMO;
    private String VesselType;
    private String LOA;
    private String Draft;
    private String ClassId;
    private String ImageType;
    private String IsLock;
    private String Status;
    private String Client;
    private String CatName;
    private String Location;
    private String Active;
    private String PortId;
    private String JobRemarks;
    private String CountryId;
    private String Time;

    /**
     * Leaves every field null; values are expected to come from the setters afterwards.
     */
    public JobModel() {
    }


    /**
     * Sets all twenty fields, but after location the parameters run time, countryId, portId,
     * active, jobRemarks, which differs from the field order. Positional arguments must follow
     * this signature, not the field list.
     */
    public JobModel(String id, String jobNumber, String jobDate, String catType,String IMO, String vesselType, String LOA,
                    String draft, String classId, String imageType,
                    String isLock, String status, String client, String catName, String location, String time, String countryId,
                    String portId, String active, String jobRemarks) {
        Id = id;
        JobNumber = jobNumber;
        JobDate = jobDate;
        CatType = catType;
        this.IMO = IMO;
        VesselType = vesselType;
        this.LOA = LOA;
        Draft = draft;
        ClassId = classId;
        ImageType = imageType;
        IsLock = isLock;
        Status = status;
        Client = client;
        CatName = catName;
        Location = location;
        Time = time;
        CountryId = countryId;
        PortId = portId;
        Active = active;
        JobRemarks = jobRemarks;
    }


    /**
     * Summary form used when search results are parsed. Vessel, category type, lock, status,
     * country and port fields stay null. Active comes second to last and Time last, and swapping
     * the two arguments silently stores the wrong text.
     */
    public JobModel(String id, String jobNumber, String jobDate, String client, String catName, String location, String active,String time) {
        Id = id;
        JobNumber = jobNumber;
        JobDate = jobDate;
        Client = client;
        CatName = catName;
        Location = location;
        Active = active;
        Time=time;
    }

    /**
     * Same as the eight-argument form without Active, so Active stays null.
     */
    public JobModel(String id, String jobNumber, String jobDate, String client, String catName, String location,String time) {
        Id = id;
        JobNumber = jobNumber;
        JobDate = jobDate;
        Client = client;
        CatName = catName;
        Location = location;
        Time=time;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    public String getJobDate() {
        return JobDate;
    }

    public void setJobDate(String jobDate) {
        JobDate = jobDate;
    }

    public String getCatType() {
        return CatType;
    }

    public void setCatType(String catType) {
        CatType = catType;
    }

    public String getImo() {
        return IMO;
    }

    public void setImo(String IMO) {
        this.IMO = IMO;
    }

    public String getVesseltype() {
        return VesselType;
    }

    public void setVesseltype(String vesselType) {
        VesselType = vesselType;
    }

    public String getLoa() {
        return LOA;
    }

    public void setLoa(String LOA) {
        this.LOA = LOA;
    }

    public String getDraft() {
        return Draft;
    }

    public void setDraft(String draft) {
        Draft = draft;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getImageType() {
        return ImageType;
    }

    public void setImageType(String imageType) {
        ImageType = imageType;
    }

    public String getIsLock() {
        return IsLock;
    }

    public void setIsLock(String isLock) {
        IsLock = isLock;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public String getCatName() {
        return CatName;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
       CountryId = countryId;
    }

    public String getPortId() {
        return PortId;
    }

    public void setPortId(String portId) {
        PortId = portId;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getJobRemarks() {
        return JobRemarks;
    }

    public void setJobRemarks(String jobRemarks) {
        JobRemarks = jobRemarks;
    }

    /**
     * The calendar calls this to choose the day that shows the job. The text is parsed into a
     * java.util.Date and wrapped as a Joda LocalDate in the default time zone. An unparseable
     * JobDate is only logged, and the job is placed on today's date instead of throwing.
     */
    @Override
    public LocalDate getCollapsibleEventLocalDate()
    {
        LocalDate dt;
        try {
            dt = new LocalDate(new SimpleDateFormat("dd-MM-yyyy").parse(JobDate));

        } catch (ParseException e) {

            e.printStackTrace();
            dt = LocalDate.now();

        }
        return dt;
    }

    /**
     * Zero means the parcel carries no file descriptors, only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 19 strings in a fixed sequence that the Parcel constructor reads back one for one.
     * Adding, removing or moving a line here without the same change there shifts every later
     * value into the wrong field. Status is not written, so a copy rebuilt from a Parcel has a
     * null Status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getId());
        dest.writeString(this.getJobNumber());
        dest.writeString(this.getClient());
        dest.writeString(this.getCatName());
        dest.writeString(this.getTime());
        dest.writeString(this.getJobDate());
        dest.writeString(this.getLocation());
        dest.writeString(this.getImo());
        dest.writeString(this.getLoa());
        dest.writeString(this.getDraft());
        dest.writeString(this.getVesseltype());
        dest.writeString(this.getClassId());
        dest.writeString(this.getImageType());
        dest.writeString(this.getCatType());
        dest.writeString(this.getIsLock());
        dest.writeString(this.getCountryId());
        dest.writeString(this.getPortId());
        dest.writeString(this.getActive());
        dest.writeString(this.getJobRemarks());

    }

    /**
     * Android finds this static field by name to rebuild jobs, for example when JobSearchActivity
     * reads SEARCHED_JOB_LIST with getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<JobModel> CREATOR = new Parcelable.Creator<JobModel>() {
        public JobModel createFromParcel(Parcel in) {
            return new JobModel(in);
        }

        // Returns an array whose slots are all null; the framework fills them.
        public JobModel[] newArray(int size) {
            return new JobModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. readString gives back null wherever null was
     * written, so empty fields stay null after the trip.
     */
    public JobModel(Parcel source)
    {
        this.Id=source.readString();
        this.JobNumber=source.readString();
        this.Client=source.readString();
        this.CatName=source.readString();
        this.Time=source.readString();
        this.JobDate=source.readString();
        this.Location=source.readString();
        this.IMO=source.readString();
        this.LOA=source.readString();
        this.Draft=source.readString();
        this.VesselType=source.readString();
        this.ClassId=source.readString();
        this.ImageType=source.readString();
        this.CatType=source.readString();
        this.IsLock=source.readString();
        this.CountryId=source.readString();
        this.PortId=source.readString();
        this.Active=source.readString();
        this.JobRemarks=source.readString();
    }
}
