/*
 * Shows a team roster, one row per TeamMemberRolesModel, with name, joined role names, a read tick
 * and a signature area. The signature is taken from inline Base64 data, else fetched as a stored
 * attachment by id. Failing both, a Sign button opens signature capture for that row's position.
 * Deleting a row removes it from the shared list and refreshes the adapter. Rows are recycled
 * through a ViewHolder tag, and per-position view types keep each recycled row tied to its own
 * position.
 */
package oblelin.divemarine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helperClass.CaptureSignature;
import helperClass.CommonFunctions;

import java.util.ArrayList;

public class TeamDetailsAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<TeamMemberRolesModel> teamMemberRolesList;
    CommonFunctions commonFunctions;
    /**
     * The branches below test status for "INS" and "UPD"; isDelete only matters under "UPD", where
     * it decides whether the delete icon shows.
     */
    String status;
    boolean isDelete;

    public TeamDetailsAdapter(Context c, ArrayList<TeamMemberRolesModel> teamMemberRolesList, String status, boolean isDelete) {
        this.mContext = c;
        this.teamMemberRolesList = teamMemberRolesList;
        this.status = status;
        this.isDelete = isDelete;
        commonFunctions = new CommonFunctions(mContext);
    }

    @Override
    public int getCount() {
        return teamMemberRolesList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; the models are reached through
        // getTeamMemberRolesList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the view tag; a recycled row reuses the
        // tagged holder and is only rebound with data.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.team_details_row, null);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgTick = (ImageView) convertView.findViewById(R.id.imgTick);
            holder.txtRole = (TextView) convertView.findViewById(R.id.txtRole);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.btnSign = (Button) convertView.findViewById(R.id.btnSign);
            holder.imgSign = (ImageView) convertView.findViewById(R.id.imgSign);
            holder.linImgSign = (LinearLayout) convertView.findViewById(R.id.linImgSign);
            holder.txtSignedDateTime = (TextView) convertView.findViewById(R.id.txtSignedDateTime);
            holder.txtSignedLatLong = (TextView) convertView.findViewById(R.id.txtSignedLatLong);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String roles = "";
        holder.txtName.setText(teamMemberRolesList.get(position).getTeamMemberName());
        holder.txtSignedDateTime.setText(teamMemberRolesList.get(position).getAttachedDate());
        holder.txtSignedLatLong.setText(teamMemberRolesList.get(position).getLocation());
        ArrayList<RoleModel> rolesList = teamMemberRolesList.get(position).getRolesList();
        // Joins role names with " / ": roles Diver and Supervisor give "Diver / Supervisor", and
        // an empty list leaves the text blank.
        for (int i = 0; i < rolesList.size(); i++) {
            if (i == 0)
                roles = rolesList.get(i).getRoleName();
            else
                roles = roles + " / " + rolesList.get(i).getRoleName();
        }
        holder.txtRole.setText(roles);
        if (teamMemberRolesList.get(position).getReadStatus().equals("Y")) {
            holder.imgTick.setVisibility(View.VISIBLE);
        } else {
            holder.imgTick.setVisibility(View.GONE);
        }
        // Inline data takes precedence: a value that is present, non-empty and not the literal
        // text "null" is Base64-decoded into a bitmap and shown, and the Sign button is hidden.
        if (teamMemberRolesList.get(position).getAttachmentFile() != null && !teamMemberRolesList.get(position).getAttachmentFile().equals("") && !teamMemberRolesList.get(position).getAttachmentFile().equals("null")) {
            byte[] bytarray = Base64.decode(teamMemberRolesList.get(position).getAttachmentFile(), Base64.DEFAULT);
            Bitmap bmimage = BitmapFactory.decodeByteArray(bytarray, 0, bytarray.length);
            BitmapDrawable background = new BitmapDrawable(bmimage);
            holder.imgSign.setImageDrawable(background);
            holder.imgSign.setVisibility(View.VISIBLE);
            holder.linImgSign.setVisibility(View.VISIBLE);
            holder.btnSign.setVisibility(View.GONE);
        } else if (teamMemberRolesList.get(position).getAttachmentName() != null && !teamMemberRolesList.get(position).getAttachmentName().equals("")) {
            commonFunctions.fetchImage(holder.imgSign, teamMemberRolesList.get(position).getAttachmentId(),new ReferenceModel(), new SignModel(), teamMemberRolesList.get(position), "TEAM");
            holder.imgSign.setVisibility(View.VISIBLE);
            holder.linImgSign.setVisibility(View.VISIBLE);
            holder.btnSign.setVisibility(View.GONE);
        } else if (status.equals("INS")) {
            holder.linImgSign.setVisibility(View.GONE);
            holder.btnSign.setVisibility(View.GONE);
        } else {
            holder.linImgSign.setVisibility(View.GONE);
            holder.btnSign.setVisibility(View.VISIBLE);
        }
        // Removes the member at the position bound to this row, then refreshes so the remaining
        // rows rebind with their new positions.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamMemberRolesList.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing requires GPS. When it is on, the capture screen receives this row's
                // position as POSITION and replies through the activity result with request code
                // 210, so the context must be an Activity.
                if (CommonFunctions.checkGpsEnabled()) {
                    Intent i = new Intent(mContext, CaptureSignature.class);
                    i.putExtra("POSITION", position);
                    ((Activity) mContext).startActivityForResult(i, 210);
                } else {
                    CommonFunctions.createGpsAlert();
                }
            }
        });
        // Only "INS" and "UPD" set the delete icon; any other status keeps the visibility from the
        // layout or a previous bind.
        if (status.equals("INS")) {
            holder.imgDelete.setVisibility(View.GONE);
        } else if (status.equals("UPD") && isDelete)
            holder.imgDelete.setVisibility(View.VISIBLE);
        else if (status.equals("UPD") && !isDelete)
            holder.imgDelete.setVisibility(View.GONE);
        return convertView;
    }

    public ArrayList<TeamMemberRolesModel> getTeamMemberRolesList() {
        return teamMemberRolesList;
    }

    /**
     * Each position is its own view type, because getItemViewType returns the position. The count
     * is at least 1 even for an empty list; with 3 members, the types are 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView imgSign, imgTick, imgDelete;
        TextView txtName, txtRole, txtSignedDateTime, txtSignedLatLong;
        Button btnSign;
        LinearLayout linImgSign;
    }
}
