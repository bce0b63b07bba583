/*
 * Turns a list of JobModel rows into list items. Each item shows client, category, a reformatted
 * date with time, location, and a job number whose background marks active against other jobs.
 * JobSearchActivity creates a new instance for each result set and hands it to its ListView, which
 * drives getCount, getItem and getView.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import helperClass.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class JobSearchResultsAdapter  extends BaseAdapter
{

    private Context mContext;
    ArrayList<JobModel> jobList;
    CommonFunctions commonFunctions;

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Leaves jobList and commonFunctions null. Only the two-argument form gives the adapter its
     * rows and the date helper.
     */
    public JobSearchResultsAdapter(Context c)
    {
        this.mContext = c;
    }

    public JobSearchResultsAdapter(Context c, ArrayList<JobModel> jobList1)
    {
        this.mContext = c;
        this.jobList = jobList1;
        commonFunctions = new CommonFunctions(mContext);
    }

    @Override
    public int getCount()
    {
        return jobList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return jobList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id; JobModel ids are not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder = new ViewHolder();

        // A new row is inflated on every call without using convertView. The holder only groups
        // the five text views locally.
        View rowView = mInflater.inflate(R.layout.job_search_list_row, null);

        holder.txtClient = (TextView) rowView.findViewById(R.id.txtClient);
        holder.txtCategory = (TextView) rowView.findViewById(R.id.txtCategory);
        holder.txtDate = (TextView) rowView.findViewById(R.id.txtDate);
        holder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        holder.txtJobNumber = (TextView) rowView.findViewById(R.id.txtJobNumber);

        holder.txtClient.setText(jobList.get(position).getClient());
        holder.txtCategory.setText(jobList.get(position).getCatName());
        // Converts JobDate from day, abbreviated month and year joined by hyphens into the same
        // parts joined by spaces, then appends the time after three spaces.
        String JobDate = commonFunctions.changeDateFormat(jobList.get(position).getJobDate(), new SimpleDateFormat("dd-MMM-yyyy"), new SimpleDateFormat("dd MMM yyyy"));
        holder.txtDate.setText(JobDate +"   "+jobList.get(position).getTime());
        holder.txtLocation.setText(jobList.get(position).getLocation());
        holder.txtJobNumber.setText(jobList.get(position).getJobNumber());

        // "Y" gets the regular job-number background, and any other value gets the deleted-job
        // background.
        if (jobList.get(position).getActive().equals("Y"))
        {
            holder.txtJobNumber.setBackgroundResource(R.drawable.job_number_back_ground_fill_color);

        } else
        {
            holder.txtJobNumber.setBackgroundResource(R.drawable.deleted_job_background_fill_color);
        }

        return rowView;
    }
    static class ViewHolder
    {
        TextView txtClient;
        TextView txtCategory;
        TextView txtDate;
        TextView txtLocation;
        TextView txtJobNumber;
    }
}
