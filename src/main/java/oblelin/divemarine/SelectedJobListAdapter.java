/*
 * Renders answered headers as read-only summary rows numbered from 1, each listing its chosen
 * values. A header whose type is "BTN" shows every entry of workValueList whose work id equals the
 * header id. Any other header has its child works fetched from MasterDao and shows a "work :
 * value" row for each answer whose work id matches a child. The remarks field appears only when
 * the header's remarks are non-empty.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectedJobListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<WorkModel> parentList;
    ArrayList<WorkModel> workList;
    ArrayList<WorkValueModel> workValueList;

    ArrayList<WorkValueModel> headerWorkValueList;
    MasterDao masterDao;

    public SelectedJobListAdapter(Context c, ArrayList<WorkModel> parentList, ArrayList<WorkValueModel> workValueList ) {
        mContext = c;
        this.parentList = parentList;
        this.workValueList = workValueList;
        masterDao = new MasterDao(mContext);

    }

    public int getCount() {
        return parentList.size();
    }

    public Object getItem(int position) {
        return parentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is ignored, so value rows added to
        // linWorkValue never pile up across binds.
        convertView = mInflater.inflate(R.layout.selected_work_list_row, null);
        holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        holder.linWorkValue = (LinearLayout)convertView.findViewById(R.id.linWorkValue);
        holder.edtRemarks = (EditText) convertView.findViewById(R.id.edtRemarks);
        holder.input_remarks = (TextInputLayout)convertView.findViewById(R.id.input_remarks);

        // Numbering is the position plus one: position 0 with description "Hull" shows "1) Hull".
        holder.txtHeader.setText((position+1)+") "+parentList.get(position).getDescription());

        // Headers with a null or empty id get only the title and the remarks section.
        if (parentList.get(position).getId() != null) {
            if (!parentList.get(position).getId().equals("")) {
                if (parentList.get(position).getWorkValueType() != null
                        && parentList.get(position).getWorkValueType().equals("BTN")) {
                    for (int i = 0; i < workValueList.size(); i++) {
                        if (workValueList.get(i).getWorkId().equals(parentList.get(position).getId())) {
                            addLayoutForHeader(workValueList.get(i), holder.linWorkValue);
                        }
                    }
                } else {
                    workList = new ArrayList<WorkModel>();
                    // Child works are fetched again from MasterDao on every bind of this row.
                    workList = masterDao.fetchChildList(parentList.get(position).getId());

                    // Every child work is checked against every answer, so a child with two
                    // matching answers produces two rows.
                    for (int j = 0; j < workList.size(); j++) {
                        for (int k = 0; k < workValueList.size(); k++) {
                            if (workList.get(j).getId().equals(workValueList.get(k).getWorkId())) {
                                addLayout(workList.get(j), workValueList.get(k), holder.linWorkValue);
                            }
                        }
                    }
                }
            }
        }

        // Empty remarks hide the whole input layout with GONE, so it takes no space in the row.
        if(!parentList.get(position).getRemarks().isEmpty()){
            holder.input_remarks.setVisibility(View.VISIBLE);
            holder.edtRemarks.setText(parentList.get(position).getRemarks());
        } else {
            holder.input_remarks.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void addLayout(WorkModel workModel, WorkValueModel workValueModel, LinearLayout linWorkValue) {
        // Inflated against linWorkValue with attachToRoot false so it takes the container's layout
        // params, then attached explicitly below.
        View child = LayoutInflater.from(mContext).inflate(R.layout.selected_work_value_row, linWorkValue, false);

        TextView txtWork = (TextView) child.findViewById(R.id.txtWork);
        TextView txtValue = (TextView) child.findViewById(R.id.txtValue);

        txtWork.setText(workModel.getDescription());
        txtValue.setText(workValueModel.getValue());

        linWorkValue.addView(child);
    }

    /**
     * Same row layout as addLayout, but the colon is hidden and the value goes into the work
     * column, so only the value text shows.
     */
    private void addLayoutForHeader(WorkValueModel workValueModel, LinearLayout linWorkValue) {
        View child = LayoutInflater.from(mContext).inflate(R.layout.selected_work_value_row, linWorkValue, false);

        TextView txtWork = (TextView) child.findViewById(R.id.txtWork);
        TextView txtValue = (TextView) child.findViewById(R.id.txtValue);
        TextView txtColon = (TextView) child.findViewById(R.id.txtColon);
        txtColon.setVisibility(View.GONE);

        txtWork.setText(workValueModel.getValue());

        linWorkValue.addView(child);
    }

    @Override
    public int getViewTypeCount() {
        // One view type: getView inflates a fresh row on every call and reuses none.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView txtHeader;
        LinearLayout linWorkValue;
        EditText edtRemarks;
        TextInputLayout input_remarks;
    }
}
