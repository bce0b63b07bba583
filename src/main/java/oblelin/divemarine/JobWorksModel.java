/*
 * Holds one work entry of a job as nine string fields with getters and setters, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * must always change together.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

public class JobWorksModel implements Parcelable{
	private String id;
	private String jobHdId;
	private String workId;
	private String workValuesId;
	private String workValue;
	private String workTitle;
	private String remarks;
	private String description;
	private String isSelected;

	/**
	 * The title, the three id fields and isSelected stay null. Only value, remarks and description
	 * are set.
	 */
	public JobWorksModel(String workValue, String remarks,String description) {
		this.workValue = workValue;
		this.remarks = remarks;
		this.description = description;
	}

	/**
	 * Same as the three-argument constructor, but also sets the title.
	 */
	public JobWorksModel(String workTitle,String workValue, String remarks,String description) {
		this.workTitle = workTitle;
		this.workValue = workValue;
		this.remarks = remarks;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobHdId() {
		return jobHdId;
	}

	public void setJobHdId(String jobHdId) {
		this.jobHdId = jobHdId;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getWorkValuesId() {
		return workValuesId;
	}

	public void setWorkValuesId(String workValuesId) {
		this.workValuesId = workValuesId;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Android calls createFromParcel to rebuild one model from a parcel that writeToParcel wrote.
	 * It calls newArray to size an array of models, which starts out filled with nulls.
	 */
	public static final Parcelable.Creator<JobWorksModel> CREATOR = new Parcelable.Creator<JobWorksModel>() {
		@Override
		public JobWorksModel createFromParcel(Parcel source) {
			return new JobWorksModel(source);
		}
		@Override
		public JobWorksModel[] newArray(int size) {
			return new JobWorksModel[size];
		}
	};
	
	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getWorkValue() {
		return workValue;
	}

	public void setWorkValue(String workValue) {
		this.workValue = workValue;
	}

	public String getWorkTitle() {
		return workTitle;
	}

	public void setWorkTitle(String workTitle) {
		this.workTitle = workTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Writes title, value, remarks, description, job header id, work id, work values id and
	 * isSelected, in that order. A null field is written as a null string and reads back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getWorkTitle());
		dest.writeString(getWorkValue());
		dest.writeString(getRemarks());
		dest.writeString(getDescription());
		dest.writeString(getJobHdId());
		dest.writeString(getWorkId());
		dest.writeString(getWorkValuesId());
		dest.writeString(getIsSelected());
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
	 * reordering a field on only one side shifts every later value into the wrong member.
	 */
	public JobWorksModel(Parcel source){
		workTitle = source.readString();
		workValue = source.readString();
		remarks = source.readString();
		description = source.readString();
		jobHdId = source.readString();
		workId = source.readString();
		workValuesId = source.readString();
		isSelected = source.readString();
	}
	
}
