/*
 * Turns a shared list of ReferenceModel photos into rows, each with a remarks field labelled by
 * its 1-based position, a thumbnail and a delete icon. A row whose item has a non-empty id while
 * status is "UPD" gets its image through commonFunctions.fetchImage; any other row decodes the
 * local path held in attachmentName. Typing in remarks writes straight into the list item, so
 * getPhotosList hands back the same list with the new descriptions. Delete taps go to the hosting
 * FieldReportActivity, picture taps open ShowImageActivity, and isLocked "Y" disables remarks and
 * hides delete.
 */
package oblelin.divemarine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import helperClass.CommonFunctions;
import helperClass.EncodeDecode64;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ReferenceModel> photoList;
    EncodeDecode64 encodeDecode64;
    CommonFunctions commonFunctions;
    String status;
    String isLocked;

    /**
     * Leaves every field null; getCount and getView work only after the four-argument constructor
     * has set them.
     */
    public PhotoListAdapter() {

    }

    /**
     * The list is kept by reference, so remarks typed into rows change the caller's own
     * ReferenceModel objects.
     */
    public PhotoListAdapter(Context context, ArrayList<ReferenceModel> list, String stat, String isLock) {
        photoList = list;
        mContext = context;
        commonFunctions = new CommonFunctions(mContext);
        status = stat;
        isLocked = isLock;
        encodeDecode64 = new EncodeDecode64(mContext);
    }

    public int getCount() {
        return photoList.size();
    }

    public Object getItem(int position) {
        return photoList.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row view gets
        // one TextWatcher and one set of click listeners, bound to its own position.
        View rowView = inflater.inflate(R.layout.photo_list_row, null);

        ViewHolder holder = new ViewHolder();
        holder.input_remarks = (TextInputLayout) rowView.findViewById(R.id.input_remarks);
        holder.edtRemarks = (EditText) rowView.findViewById(R.id.edtRemarks);
        holder.imgReference = (ImageView) rowView.findViewById(R.id.imgReference);
        holder.imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);

        // Position 0 shows "Image 1", position 1 shows "Image 2", and so on.
        holder.input_remarks.setHint("Image" + " " + (position + 1));
        holder.edtRemarks.setText(photoList.get(position).getAttachmentDescription());

        // Both conditions must hold for the server fetch: an item with id "" or a status other
        // than "UPD" goes to the local-file branch.
        if (!photoList.get(position).getId().equals("") && status.equals("UPD")) {
            commonFunctions.fetchImage(holder.imgReference, photoList.get(position).getId(), photoList.get(position),
                    new SignModel(), new TeamMemberRolesModel(), "PHOTO");
        } else {
            if (!photoList.get(position).getAttachmentName().equals("")) {
                // BitmapFactory.decodeFile returns null when the path cannot be decoded, which
                // leaves the thumbnail empty.
                Bitmap myBitmap = BitmapFactory.decodeFile(photoList.get(position).getAttachmentName());
                holder.imgReference.setImageBitmap(myBitmap);
            }
        }

        // The listener is added after setText, so filling in the saved description does not
        // trigger a write-back.
        holder.edtRemarks.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                photoList.get(position).setAttachmentDescription(s.toString());
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FieldReportActivity) mContext).removeItem(position, "PHOTO");
            }
        });

        holder.imgReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets attachmentFile, while the thumbnail above is decoded from
                // attachmentName.
                String file = photoList.get(position).getAttachmentFile();
                Intent showImageIntent = new Intent(mContext, ShowImageActivity.class);
                showImageIntent.putExtra("IMAGE", file);
                mContext.startActivity(showImageIntent);
            }
        });

        // Any value other than "Y" makes the row editable and shows the delete icon.
        if (isLocked.equals("Y")) {
            disableFields(holder);
        } else {
            enableFields(holder);
        }
        return rowView;
    }

    static class ViewHolder {
        TextInputLayout input_remarks;
        EditText edtRemarks;
        ImageView imgReference, imgDelete;
    }

    private void enableFields(ViewHolder holder) {
        holder.edtRemarks.setEnabled(true);
        holder.imgDelete.setVisibility(View.VISIBLE);
    }

    private void disableFields(ViewHolder holder) {
        holder.edtRemarks.setEnabled(false);
        holder.imgDelete.setVisibility(View.GONE);
    }

    public ArrayList<ReferenceModel> getPhotosList() {
        return photoList;
    }
}
