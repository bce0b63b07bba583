/*
 * Carries one event's six strings between screens. AddEventActivity reads an incoming model with
 * the getters and returns a new one built with the six-argument constructor. Both trips go through
 * writeToParcel and the Parcel constructor, which must keep the same field order.
 */
package oblelin.divemarine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field report event. eventDate is dd-MMM-yyyy. A new event has id "". It is parcelled so it
 * can travel to and from AddEventActivity.
 */
public class EventModel implements Parcelable {
    private String id, timeCommenced, timeCompleted, eventDate, eventDescription, remarks;

    /**
     * Arguments are positional: eventDate comes fourth, after the two times. When AddEventActivity
     * builds the model, the times are HH:mm text or "".
     */
    public EventModel(String id, String timeCommenced, String timeCompleted, String eventDate, String eventDescription, String remarks) {
        this.id = id;
        this.timeCommenced = timeCommenced;
        this.timeCompleted = timeCompleted;
        this.eventDate = eventDate;
        this.eventDescription = eventDescription;
        this.remarks = remarks;
    }

    /**
     * id is read-only. The setters below let a caller edit the other fields in place, but id can
     * change only by building a new model.
     */
    public String getId() {
        return id;
    }

    public String getTimeCommenced() {
        return timeCommenced;
    }

    public void setTimeCommenced(String timeCommenced) {
        this.timeCommenced = timeCommenced;
    }

    public String getTimeCompleted() {
        return timeCompleted;
    }

    public void setTimeCompleted(String timeCompleted) {
        this.timeCompleted = timeCompleted;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match EventModel(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.timeCommenced);
        dest.writeString(this.timeCompleted);
        dest.writeString(this.eventDate);
        dest.writeString(this.eventDescription);
        dest.writeString(this.remarks);
    }

    /**
     * Reads the strings in the order writeToParcel wrote them. A null written there comes back as
     * null here, because Parcel string handling preserves null.
     */
    public EventModel(Parcel source) {
        id = source.readString();
        timeCommenced = source.readString();
        timeCompleted = source.readString();
        eventDate = source.readString();
        eventDescription = source.readString();
        remarks = source.readString();
    }

    /**
     * Required by Android's Parcelable contract; getParcelableExtra("EVENT_MODEL") in
     * AddEventActivity rebuilds the model through it.
     */
    public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel source) {
            return new EventModel(source);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };
}
