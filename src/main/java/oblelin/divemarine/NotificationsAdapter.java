/*
 * Supplies NotificationsModel rows to a ListView, inflating notification_list_row for each one.
 * Each row is tinted by the notification's status, and its two text views show the subtitle and a
 * line made of sender, date and time.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<NotificationsModel> notificationsModels;

	public NotificationsAdapter(Context context, ArrayList<NotificationsModel> notificationsList) {
		mContext = context;
		notificationsModels = notificationsList;
	}

	@Override
	public int getCount() {
        return notificationsModels.size();
    }

	@Override
	public Object getItem(int position) {
		return notificationsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so an id follows the row's place in the list, not its
		// content.
		return position;
	}

	/**
	 * Each call inflates a new row and fills a new ViewHolder. The incoming convertView is
	 * overwritten, not reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.notification_list_row, null);
		viewHolder = new ViewHolder();
		viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
		viewHolder.txtSubTitle = (TextView)convertView.findViewById(R.id.txtSubTitle);
		viewHolder.linRow = (LinearLayout)convertView.findViewById(R.id.linRow);

		// Only the exact status string RED gets a white background; any other value, including a
		// different letter case, gets notification_bg. A null status throws a NullPointerException
		// here.
		if(notificationsModels.get(position).getStatus().equals("RED")){
			viewHolder.linRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			viewHolder.linRow.setBackgroundColor(mContext.getResources().getColor(R.color.notification_bg));
		}

		// The txtTitle view is filled from getSubTitle; the model's title is not shown.
		viewHolder.txtTitle.setText(notificationsModels.get(position).getSubTitle());
		// Joins sender name, date and time with two spaces between each pair.
		viewHolder.txtSubTitle.setText( notificationsModels.get(position).getNotifiedUserName() + "  " +
								notificationsModels.get(position).getNotifyDate() + "  " +
								notificationsModels.get(position).getNotifyTime());

		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle, txtSubTitle;
		LinearLayout linRow;
	}
}
