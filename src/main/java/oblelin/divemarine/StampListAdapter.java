/*
 * Feeds stamp photo rows, one per ReferenceModel, to an Android list view. Each row shows the
 * stamp's date and location and an image taken from a stored record or a local file, with delete,
 * clear and retake controls. The controls do not change the list themselves. They call back into
 * the hosting activity chosen by fromPage, which must be a FieldReportActivity for "FIELD" and a
 * DivingClearanceActivity otherwise. The isLocked flag, fixed at construction, overrides the
 * image-driven visibility of the controls.
 */
package oblelin.divemarine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helperClass.CommonFunctions;
import helperClass.EncodeDecode64;

import java.util.ArrayList;

public class StampListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ReferenceModel> stampList;
    CommonFunctions commonFunctions;
    /**
     * status decides whether images are fetched by record id ("UPD"), isLocked is compared with
     * "Y", and fromPage is compared with "FIELD"; getView calls equals on all three, so none may
     * be null.
     */
    String status, isLocked, fromPage;
    EncodeDecode64 encodeDecode64;

    public StampListAdapter() {
        super();
    }

    public StampListAdapter(Context c, ArrayList<ReferenceModel> stampList, String status, String isLocked, String fromPage) {
        this.stampList = stampList;
        this.mContext = c;
        commonFunctions = new CommonFunctions(mContext);
        this.status = status;
        this.isLocked = isLocked;
        this.fromPage = fromPage;
        encodeDecode64 = new EncodeDecode64(mContext);
    }

    @Override
    public int getCount() {
        return stampList.size();
    }

    @Override
    public Object getItem(int position) {
        return stampList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is its id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so nothing carries
        // over from an earlier row; the holder only groups this row's views locally.
        convertView = mInflater.inflate(R.layout.stamp_list_row, null);
        ViewHolder holder = new ViewHolder();
        holder.imgStamp = (ImageView) convertView.findViewById(R.id.imgStamp);
        holder.txtStampedDateTime = (TextView) convertView.findViewById(R.id.txtStampedDateTime);
        holder.txtStampedLatLong = (TextView) convertView.findViewById(R.id.txtStampedLatLong);
        holder.txtClearStamp = (TextView) convertView.findViewById(R.id.txtClearStamp);
        holder.txtRetake = (TextView) convertView.findViewById(R.id.txtRetake);
        holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
        holder.linImgStamp = (LinearLayout) convertView.findViewById(R.id.linImgStamp);
        holder.linStampButtons = (LinearLayout) convertView.findViewById(R.id.linStampButtons);
        holder.txtStampedDateTime.setText(stampList.get(position).getAttachedDate());
        holder.txtStampedLatLong.setText(stampList.get(position).getLocation());
        // A non-empty id with status "UPD" means a stored stamp, fetched by id under the "STAMP"
        // kind. Otherwise a non-empty attachmentName is decoded as a local file path. With
        // neither, the image stays empty and the layout's default visibility applies.
        if (!stampList.get(position).getId().equals("") && status.equals("UPD")) {
            commonFunctions.fetchImage(holder.imgStamp, stampList.get(position).getId(),stampList.get(position),new SignModel() , new TeamMemberRolesModel(), "STAMP");
            holder.linImgStamp.setVisibility(View.VISIBLE);
            holder.linStampButtons.setVisibility(View.VISIBLE);
        } else if (!stampList.get(position).getAttachmentName().equals("")) {
            Bitmap myBitmap = BitmapFactory.decodeFile(stampList.get(position).getAttachmentName());
            holder.imgStamp.setImageBitmap(myBitmap);
            holder.imgStamp.setVisibility(View.VISIBLE);
            holder.linImgStamp.setVisibility(View.VISIBLE);
            holder.linStampButtons.setVisibility(View.VISIBLE);
        }
        // Delete and clear both remove this position through the host's removeItem with the
        // "STAMP" kind, using the position captured when the row was built.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromPage.equals("FIELD")) {
                    ((FieldReportActivity) mContext).removeItem(position, "STAMP");
                }
                else
                    ((DivingClearanceActivity) mContext).removeItem(position, "STAMP");
            }
        });
        holder.txtClearStamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromPage.equals("FIELD")) {
                    ((FieldReportActivity) mContext).removeItem(position, "STAMP");
                }
                else
                    ((DivingClearanceActivity) mContext).removeItem(position, "STAMP");
            }
        });
        // Retake asks the host activity to capture a new photo for this same position.
        holder.txtRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromPage.equals("FIELD")) {
                    ((FieldReportActivity) mContext).takeStampPhoto(position);
                }
                else
                    ((DivingClearanceActivity) mContext).takeStampPhoto(position);
            }
        });
        // Locking overrides everything above: with "Y", the delete icon and button bar are hidden
        // even when an image is shown. Unlocked rows show the controls only if the image view
        // holds a drawable at this moment.
        if (isLocked.equals("Y")) {
            holder.imgDelete.setVisibility(View.GONE);
            holder.linStampButtons.setVisibility(View.GONE);
        } else {
            if(holder.imgStamp.getDrawable()!=null) {
                holder.linImgStamp.setVisibility(View.VISIBLE);
                holder.linStampButtons.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            }else if(holder.imgStamp.getDrawable()==null){
                holder.linStampButtons.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Returns the live list the adapter reads from, not a copy.
     */
    public ArrayList<ReferenceModel> getStampList() {
        return stampList;
    }

    static class ViewHolder {
        ImageView imgStamp, imgDelete;
        TextView txtStampedDateTime, txtStampedLatLong, txtClearStamp, txtRetake;
        LinearLayout linImgStamp, linStampButtons;
    }
}
