/*
 * Binds each SignModel in a shared list to a signature row on either a field report or a diving
 * clearance screen. A row shows the signer's name, the designation name looked up through
 * MasterDao, the signed date and location, and the signature image. That image is decoded from a
 * local Base64 string or fetched by attachment id. Typed names are written straight back into the
 * model. The designation and signature are picked in other activities started for result with the
 * row's POSITION, and setDesignation stores a chosen designation id for a row. The isSigned flag
 * and status "UPD" decide whether a row can still be edited or deleted.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helperClass.CaptureSignature;
import helperClass.CommonFunctions;
import helperClass.EncodeDecode64;
import helperClass.SearchCustomActivity;

import java.util.ArrayList;

public class SignListAdapter extends BaseAdapter {
    // Declare Variables
    private Context mContext;
    ArrayList<SignModel> signList;
    /**
     * status "UPD" puts rows into read-only mode. fromPage "FIELD" selects FieldReportActivity as
     * the host for deletes, and any other value selects DivingClearanceActivity.
     */
    String fromClick, status, isLocked, fromPage;
    MasterDao masterDao;
    EncodeDecode64 encodeDecode64;
    CommonFunctions commonFunctions;

    public SignListAdapter() {
    }

    public SignListAdapter(Context context, ArrayList<SignModel> arraylist,
                           String from, String stat, String isLock, String page) {
        signList = arraylist;
        mContext = context;
        masterDao = new MasterDao(mContext);
        commonFunctions = new CommonFunctions(mContext);
        fromClick = from;
        status = stat;
        isLocked = isLock;
        fromPage = page;
        encodeDecode64 = new EncodeDecode64(mContext);
    }

    @Override
    public int getCount() {
        return signList.size();
    }

    @Override
    public Object getItem(int position) {
        return signList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated and a new holder built on every call, ignoring the recycled view.
        // Listeners are therefore always tied to the current position.
        view = inflater.inflate(R.layout.sign_list_row, null);
        holder = new ViewHolder();

        holder.edtName = (EditText) view.findViewById(R.id.edtName);
        holder.edtDesignation = (EditText) view.findViewById(R.id.edtDesignation);
        holder.imgSign = (ImageView) view.findViewById(R.id.imgSign);
        holder.btnSign = (Button) view.findViewById(R.id.btnSign);
        holder.txtClearSign = (TextView) view.findViewById(R.id.txtClearSign);
        holder.txtResign = (TextView) view.findViewById(R.id.txtResign);
        holder.txtSignedDateTime = (TextView) view.findViewById(R.id.txtSignedDateTime);
        holder.txtSignedLatLong = (TextView) view.findViewById(R.id.txtSignedLatLong);
        holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        holder.linImgSign = (LinearLayout) view.findViewById(R.id.linImgSign);
        holder.linSignButtons = (LinearLayout) view.findViewById(R.id.linSignButtons);
        holder.linButtonsSign = (LinearLayout) view.findViewById(R.id.linButtonsSign);

        holder.edtName.setText(signList.get(position).getName());
        // Designation is stored as an id and shown by name, using lookup type "DD".
        holder.edtDesignation.setText(masterDao.fetchAdminStructureName(signList.get(position).getDesignationId(), "DD"));
        holder.txtSignedDateTime.setText(signList.get(position).getAttachedDate());
        holder.txtSignedLatLong.setText(signList.get(position).getLocation());

        // A local Base64 signature wins over an uploaded one. Both "" and the literal string
        // "null" count as no signature.
        if (!signList.get(position).getAttachmentFile().equals("") && !signList.get(position).getAttachmentFile().equals("null")) {
            // locally captured signature, stored as Base64
            byte[] decodedString = Base64.decode(signList.get(position).getAttachmentFile(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(decodedByte);
            holder.imgSign.setImageDrawable(background);
            holder.linImgSign.setVisibility(View.VISIBLE);
            holder.linSignButtons.setVisibility(View.VISIBLE);
            holder.btnSign.setVisibility(View.GONE);
        } else if (!signList.get(position).getAttachmentId().equals(null) && !signList.get(position).getAttachmentId().equals("null") && !signList.get(position).getAttachmentId().equals("")) {
            // signature already uploaded, fetch it by attachment id
            if (!"".equals(signList.get(position).getAttachmentName()) && status.equals("UPD")) {
                commonFunctions.fetchImage(holder.imgSign, signList.get(position).getAttachmentId(), new ReferenceModel(), signList.get(position), new TeamMemberRolesModel(), "SIGN");
                holder.linImgSign.setVisibility(View.VISIBLE);
                holder.linSignButtons.setVisibility(View.VISIBLE);
                holder.btnSign.setVisibility(View.GONE);
            }
        } else {
            holder.linImgSign.setVisibility(View.GONE);
            holder.linSignButtons.setVisibility(View.GONE);
        }

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be the host activity named by fromPage, because it is cast
                // before calling removeItem with tag "SIGN".
                if (fromPage.equals("FIELD"))
                    ((FieldReportActivity) mContext).removeItem(position, "SIGN");
                else
                    ((DivingClearanceActivity) mContext).removeItem(position, "SIGN");
            }
        });

        holder.btnSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Signing requires GPS. Request code 210 and POSITION let the host attach the
                // captured signature to this row.
                if (CommonFunctions.checkGpsEnabled()) {
                    Intent intent = new Intent(mContext, CaptureSignature.class);
                    intent.putExtra("POSITION", position);
                    ((Activity) mContext).startActivityForResult(intent, 210);
                } else {
                    CommonFunctions.createGpsAlert();
                }
            }
        });

        holder.txtClearSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing empties the model's Base64 data and redraws the list. A row that also
                // has an attachment id and status "UPD" is then bound through the fetch branch
                // instead.
                holder.linImgSign.setVisibility(View.GONE);
                holder.linSignButtons.setVisibility(View.GONE);
                holder.imgSign.setImageDrawable(null);
                holder.btnSign.setVisibility(View.VISIBLE);
                signList.get(position).setAttachmentFile("");
                notifyDataSetChanged();
            }
        });

        holder.txtResign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonFunctions.checkGpsEnabled()) {
                    Intent intent = new Intent(mContext, CaptureSignature.class);
                    intent.putExtra("POSITION", position);
                    ((Activity) mContext).startActivityForResult(intent, 210);
                } else {
                    CommonFunctions.createGpsAlert();
                }
            }
        });

        holder.edtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because rows are rebuilt from the list on each bind, typed names must live in
                // the model. setText above runs before this watcher is attached, so binding does
                // not trigger it.
                signList.get(position).setName(s.toString());
            }
        });

        holder.edtDesignation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the designation search with type "DD" and the current text. The result
                // comes back under SET_SEARCH_RESULT with POSITION, for setDesignation.
                Intent intent = new Intent(mContext,
                        SearchCustomActivity.class);
                intent.putExtra("HINT", "Designation");
                intent.putExtra("TYPE", "DD");
                intent.putExtra("DATA", holder.edtDesignation.getText()
                        .toString());
                intent.putExtra("POSITION", position);
                ((Activity) mContext).startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });

        // A signed row is read-only with its delete and sign buttons hidden. In "UPD" the name and
        // designation are locked, sign and delete are hidden, and the image shows only if one was
        // set above. Otherwise fields are editable and delete is shown, with the sign button shown
        // when no image is set.
        if (signList.get(position).getIsSigned()) {
            holder.linImgSign.setVisibility(View.VISIBLE);
            holder.edtName.setEnabled(false);
            holder.edtDesignation.setEnabled(false);
            holder.imgDelete.setVisibility(View.GONE);
            holder.linButtonsSign.setVisibility(View.GONE);
        } else if (status.equals("UPD")) {
            if (holder.imgSign.getDrawable() != null) {
                holder.linImgSign.setVisibility(View.VISIBLE);
                holder.edtName.setEnabled(false);
                holder.edtDesignation.setEnabled(false);
                holder.btnSign.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.GONE);
            } else {
                holder.linImgSign.setVisibility(View.GONE);
                holder.edtName.setEnabled(false);
                holder.edtDesignation.setEnabled(false);
                holder.btnSign.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.GONE);
            }
        } else {
            holder.edtName.setEnabled(true);
            holder.edtDesignation.setEnabled(true);
            if (holder.imgSign.getDrawable() != null) {
                holder.linImgSign.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else {
                holder.linImgSign.setVisibility(View.GONE);
                holder.btnSign.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Updates only the model; the row shows the new name on its next bind.
     */
    public void setDesignation(int position, String id) {
        signList.get(position).setDesignationId(id);
    }

    /**
     * Returns the adapter's own list when it has items, so callers edit the live data. For a null
     * or empty list it returns a new empty list, never null.
     */
    public ArrayList<SignModel> getSignList() {
        ArrayList<SignModel> list = new ArrayList<SignModel>();
        if (signList != null && signList.size() > 0)
            list = signList;
        return list;
    }

    /**
     * Holds one row's views so the click listeners can reach them from their closures.
     */
    static class ViewHolder {
        EditText edtName, edtDesignation;
        ImageView imgSign, imgDelete;
        Button btnSign;
        LinearLayout linImgSign, linSignButtons, linButtonsSign;
        TextView txtClearSign, txtResign, txtSignedDateTime, txtSignedLatLong;
    }

}
