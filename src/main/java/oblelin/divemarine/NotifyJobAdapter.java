/*
 * Binds NotifyModel rows to name labels with switch toggles, and keeps each row's selection as "Y"
 * or "N" on the model itself. Flipping a switch writes straight back to the model. On the TEAM
 * page the switch in row 0 sets every row, itself included, and then redraws the list.
 * getNotifyList returns a new list of the selected models, leaving out row 0 on TEAM, and the
 * activity turns that list into a request.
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

public class NotifyJobAdapter extends BaseAdapter {
    private Context mContext;
    String pageName;
    /**
     * The toggle listener reads its models through this view's adapter, so this must be the
     * ListView that this adapter is set on.
     */
    ListView notifyListView;

    public NotifyJobAdapter(Context c, ArrayList<NotifyModel> notifyModels, String pageName, ListView listView) {
        mContext = c;
        notifyList = notifyModels;
        this.pageName = pageName;
        this.notifyListView = listView;
    }

    private ArrayList<NotifyModel> notifyList;

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return notifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        NotifyJobAdapter.ViewHolder holder;
        // Rows are recycled: the layout is inflated once, and its views are kept in a holder
        // stored as the tag.
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new NotifyJobAdapter.ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.header_list_row, null);
            holder.txtHeader = (TextView) convertView
                    .findViewById(R.id.txtHeader);
            holder.swtToggle = (SwitchButton) convertView
                    .findViewById(R.id.swtToggle);
            convertView.setTag(holder);
        } else {
            holder = (NotifyJobAdapter.ViewHolder) convertView.getTag();
        }

        holder.txtHeader.setText(notifyList.get(position).getName());

        // The switch is set from the model each time the row is drawn, because a reused view may
        // still show another row's state.
        if (notifyList.get(position).getIsSelected().equals("Y"))
            holder.swtToggle.setChecked(true);
        else
            holder.swtToggle.setChecked(false);

        // A new listener is attached on every bind so that it captures this row's position.
        holder.swtToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                String isSelected;
                if (isChecked)
                    isSelected = "Y";
                else
                    isSelected = "N";

                // On the team page the first row is "Select All" and toggles every row
                if (position == 0 && pageName.equals("TEAM")) {
                    for (int i = 0; i < notifyListView.getAdapter().getCount(); i++) {
                        NotifyModel notifyModel = (NotifyModel) notifyListView
                                .getAdapter().getItem(i);

                        notifyModel.setIsSelected(isSelected);
                    }

                    // Redraws every row so the visible switches show the new state. The single-row
                    // branch below needs no redraw, since its switch already shows the change.
                    notifyDataSetChanged();
                } else {
                    NotifyModel notifyModel = (NotifyModel) notifyListView
                            .getAdapter().getItem(position);

                    notifyModel.setIsSelected(isSelected);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    /**
     * Returns a fresh list that holds the same model objects, so changing an entry changes the
     * adapter's row.
     */
    public ArrayList<NotifyModel> getNotifyList() {
        ArrayList<NotifyModel> selectedNotifyList = new ArrayList<>();

        if (pageName.equals("TEAM")) {
            // Skip the "Select All" row at position 0
            for (int i = 1; i < notifyList.size(); i++) {
                if (notifyList.get(i).getIsSelected().equals("Y"))
                    selectedNotifyList.add(notifyList.get(i));
            }
        } else {
            for (int i = 0; i < notifyList.size(); i++) {
                if (notifyList.get(i).getIsSelected().equals("Y"))
                    selectedNotifyList.add(notifyList.get(i));
            }
        }


        return selectedNotifyList;
    }

    static class ViewHolder {
        TextView txtHeader;
        SwitchButton swtToggle;
    }
}
