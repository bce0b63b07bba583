/*
 * Shows jobs read-only, one row per JobModel with its time, client, category and location. setJobs
 * swaps the whole list and redraws, which is how JobListCalenderFragment narrows the list to a
 * chosen date.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class JobListAdapter extends BaseAdapter {
    private Context context;
    private List<JobModel> mJobModelList;
    String fromPage;
    //Constructor
    public JobListAdapter(Context context, List<JobModel> mJobModelList) {
        this.context = context;
        this.mJobModelList = mJobModelList;
    }
    @Override
    public int getCount() {
        return mJobModelList.size();
    }
    @Override
    public Object getItem(int position) {
        return mJobModelList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current list order.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call instead of reusing convertView.
            row = inflater.inflate(R.layout.job_list_row, null);
        final ViewHolder holder = new ViewHolder();
        holder.txtTime=(TextView)row.findViewById(R.id.txtTime);
        holder.txtClient=(TextView)row.findViewById(R.id.txtClient);
        holder.txtCategoryName=(TextView)row.findViewById(R.id.txtCategoryName);
        holder.txtLocation=(TextView)row.findViewById(R.id.txtLocation);
        // An empty time shows as "TBA"; any other value is shown as its string form, so "10:30"
        // stays "10:30".
        holder.txtTime.setText(String.valueOf(mJobModelList.get(position).getTime()).isEmpty()?"TBA":String.valueOf(mJobModelList.get(position).getTime()));
        holder.txtClient.setText(String.valueOf(mJobModelList.get(position).getClient()));
        holder.txtCategoryName.setText(String.valueOf(mJobModelList.get(position).getCatName()));
        holder.txtLocation.setText(String.valueOf(mJobModelList.get(position).getLocation()));
        return row;
    }
    /**
     * Replaces the list reference, not a copy, and redraws; the caller's list is what the adapter
     * reads from then on.
     */
    public void setJobs(List<JobModel> jobModelList){
        this.mJobModelList=jobModelList;
        notifyDataSetChanged();
    }
    static class ViewHolder {
        TextView txtTime;
        TextView txtClient;
        TextView txtCategoryName;
        TextView txtLocation;
    }
}
