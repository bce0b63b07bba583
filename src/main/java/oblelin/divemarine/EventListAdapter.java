/*
 * Lists the events of a field report, one row for each EventModel, with a date and time line, the
 * description and the remarks. Delete taps are passed to the host FieldReportActivity with the tag
 * "EVENT", and the delete icon is hidden when isLocked is "Y". The list is held by reference and
 * returned as is by getEventsList.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<EventModel> eventList;
    EventModel eventModel;
    String isLocked;

    /**
     * Leaves the context, list and lock flag null.
     */
    public EventListAdapter() {

    }

    public EventListAdapter(Context c, ArrayList<EventModel> eventList, String isLock) {
        this.eventList=eventList;
        this.mContext=c;
        this.isLocked=isLock;
    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public EventModel getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.event_list_row, null);
        final ViewHolder holder = new ViewHolder();
        holder.linEvents=(LinearLayout)row.findViewById(R.id.linEvents);
        holder.txtDateTime=(TextView)row.findViewById(R.id.txtDateTime);
        holder.txtEventName=(TextView)row.findViewById(R.id.txtEventName);
        holder.txtRemarks=(TextView)row.findViewById(R.id.txtRemarks);
        holder.imgDelete=(ImageView) row.findViewById(R.id.imgDelete);
        eventModel=eventList.get(position);
        // The time line depends on which times are filled in. With event date D, commenced 09:00
        // and completed 11:30 it reads "D, 09:00 - 11:30". With only one time it reads "D, 09:00"
        // or "D, 11:30", and with neither it is D alone. Both time values must not be null,
        // because isEmpty is called on them.
        if (eventList.get(position).getTimeCommenced().isEmpty() && !eventList.get(position).getTimeCompleted().isEmpty()){
            holder.txtDateTime.setText(eventList.get(position).getEventDate()+", "+eventList.get(position).getTimeCompleted());
        }else if (!eventList.get(position).getTimeCommenced().isEmpty() && eventList.get(position).getTimeCompleted().isEmpty()){
            holder.txtDateTime.setText(eventList.get(position).getEventDate()+", "+eventList.get(position).getTimeCommenced());
        }
        else if (!eventList.get(position).getTimeCommenced().isEmpty() && !eventList.get(position).getTimeCompleted().isEmpty()){
            holder.txtDateTime.setText(eventList.get(position).getEventDate()+", "+eventList.get(position).getTimeCommenced()+" - "+eventList.get(position).getTimeCompleted());
        }
        else {
            holder.txtDateTime.setText(eventList.get(position).getEventDate());
        }
        holder.txtEventName.setText(eventList.get(position).getEventDescription());
        holder.txtRemarks.setText(eventList.get(position).getRemarks());
        // The host is cast to FieldReportActivity; the "EVENT" tag tells it which list the
        // position refers to.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FieldReportActivity)mContext).removeItem(position,"EVENT");
            }
        });
        // Only an exact "Y" hides the delete icon; any other value shows it.
        if (isLocked.equals("Y")){
            holder.imgDelete.setVisibility(View.GONE);
        }
        else {
            holder.imgDelete.setVisibility(View.VISIBLE);
        }
        return row;
    }

    static class ViewHolder {
        LinearLayout linEvents;
        TextView txtDateTime,txtEventName,txtRemarks;
        ImageView imgDelete;
    }
    public ArrayList<EventModel> getEventsList(){
        return eventList;
    }
}
