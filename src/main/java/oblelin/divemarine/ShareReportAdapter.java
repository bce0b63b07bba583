/*
 * Shows a list of reports, each with a switch whose state lives in its ReportModel as "Y" or "N".
 * Position 0 acts as select-all: toggling it writes the new state into every item read through
 * lstReports' adapter and then redraws. Any other position updates only its own model.
 * getSelectedReportsList scans from index 1, so the select-all entry never appears in the result.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class ShareReportAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ReportModel> reportList;
    ListView lstReports;

    public ShareReportAdapter(Context c, ArrayList<ReportModel> reportList, ListView lstReports){
        mContext = c;
        this.reportList = reportList;
        this.lstReports = lstReports;
    }

    public int getCount() {
        return reportList.size();
    }

    public Object getItem(int position) {
        return reportList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled through the view tag; with the view types below, a row only comes back
        // to the position it was built for.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.header_list_row, null);
            holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
            holder.swtToggle = (SwitchButton) convertView.findViewById(R.id.swtToggle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtHeader.setText(reportList.get(position).getReportName());
        // Anything but exactly "Y" shows the switch off.
        if(reportList.get(position).getIsSelected().equals("Y")) {
            holder.swtToggle.setChecked(true);
        }else {
            holder.swtToggle.setChecked(false);
        }

        // A new listener replaces the old one on every bind, capturing this row's position.
        holder.swtToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                String isSelected = "N";
                if (isChecked) {
                    isSelected = "Y";
                }
                if(position == 0){
                    // Items are read through lstReports' adapter rather than reportList, so the
                    // select-all covers whatever that adapter holds.
                    for (int i = 0; i < lstReports.getAdapter().getCount(); i++) {
                        ReportModel reportModel = (ReportModel) lstReports.getAdapter().getItem(i);
                            reportModel.setIsSelected(isSelected);
                    }
                    // Redraws every row so each switch picks up the state just written to its
                    // model.
                    notifyDataSetChanged();
                } else {
                    ReportModel reportModel = (ReportModel) lstReports.getAdapter().getItem(position);
                    reportModel.setIsSelected(isSelected);
                }
            }
        });

        return convertView;
    }

    public ArrayList<ReportModel> getSelectedReportsList() {
        ArrayList<ReportModel> selectedReports = new ArrayList<ReportModel>();

        // Starts at 1 to leave out the select-all entry at position 0.
        for(int i=1; i<reportList.size(); i++){
            if(reportList.get(i).getIsSelected().equals("Y"))
                selectedReports.add(reportList.get(i));
        }
        return selectedReports;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per item, paired with getItemViewType returning the position, so five
        // reports give five types and no row is ever reused for a different position.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class ViewHolder {
        TextView txtHeader;
        SwitchButton swtToggle;
    }
}
