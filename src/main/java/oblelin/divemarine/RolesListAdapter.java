/*
 * Lists each RoleModel's name beside a switch; flipping a switch writes "Y" or "N" into that
 * role's isSelected, and getRolesList returns only the roles marked "Y".
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class RolesListAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<RoleModel> rolesList;

	public RolesListAdapter(Context c, ArrayList<RoleModel> list) {
		mContext = c;
		rolesList = list;
	}

	public int getCount() {
		return rolesList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the RoleModel.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.header_list_row, null);

			holder.txtHeader = (TextView) convertView
					.findViewById(R.id.txtHeader);
			holder.swtToggle = (SwitchButton) convertView
					.findViewById(R.id.swtToggle);

			// The name is set only when a row is first inflated; this stays correct because
			// getItemViewType gives every position its own type, so a recycled view only comes
			// back for the same position.
			holder.txtHeader.setText(rolesList.get(position).getRoleName());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on each call and bound to the current position.
		holder.swtToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					rolesList.get(position).setIsSelected("Y");
				} else {
					rolesList.get(position).setIsSelected("N");
				}
			}
		});

		return convertView;
	}

	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	public int getItemViewType(int position) {
		return position;
	}

	public ArrayList<RoleModel> getRolesList() {
		ArrayList<RoleModel> selectedRoleList = new ArrayList<>();

		for(int i=0; i<rolesList.size(); i++){
			// Example: roles switched Y, N, Y give a list of the first and third roles, in list
			// order.
			if(rolesList.get(i).getIsSelected().equals("Y")){
				selectedRoleList.add(rolesList.get(i));
			}
		}
		return selectedRoleList;
	}

	static class ViewHolder {
		TextView txtHeader;
		SwitchButton swtToggle;
	}
}
