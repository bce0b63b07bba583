/*
 * Shows an editable row for each contact (name, designation, two phone numbers) and writes every
 * edit straight into the ContactModel objects of the list it was given, so the caller reads the
 * edited data back through getContactList. Each row's text watchers capture that row's position
 * and update the model at that position. Tapping the designation field starts SearchCustomActivity
 * for a result that carries the row position, and setDesignation stores a chosen id and redraws
 * the list. Delete taps go to the host, which must be a JobDetailsActivity, and the status string
 * decides whether rows are read-only or editable.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import helperClass.SearchCustomActivity;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so edits made in the rows are visible to whoever passed the
     * list in.
     */
    ArrayList<ContactModel> contactsList;
    /**
     * Turns a stored designation id into the name shown in the row.
     */
    MasterDao masterDao;
    /**
     * Only an exact "UPD" makes rows read-only; any other value leaves them editable.
     */
    String status;

    /**
     * Sets only the context; contactsList, masterDao and status stay null with this constructor.
     */
    public ContactsListAdapter(Context c) {
        mContext = c;
    }

    /**
     * The MasterDao is built from the same context that is used for inflating rows.
     */
    public ContactsListAdapter(Context c, ArrayList<ContactModel> modelArrayList, String stat) {
        this.contactsList=modelArrayList;
        this.mContext=c;
        masterDao=new MasterDao(c);
        status=stat;
    }

    @Override
    public int getCount() {
        return contactsList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows above it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused: a new row is inflated on every call, so each row gets fresh
        // listeners and never keeps watchers bound to another position.
        View row = convertView;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.contact_list_row, null);
        final ViewHolder holder = new ViewHolder();

        holder.input_contact=(TextInputLayout)row.findViewById(R.id.input_contact);
        holder.edtContact=(EditText)row.findViewById(R.id.edtContact);
        holder.edtDesignation=(EditText)row.findViewById(R.id.edtDesignation);
        holder.edtPhone1=(EditText)row.findViewById(R.id.edtPhone1);
        holder.edtPhone2=(EditText)row.findViewById(R.id.edtPhone2);
        holder.imgDelete=(ImageView)row.findViewById(R.id.imgDelete);

        // Hints are numbered from 1, so position 0 shows "Contact 1".
        holder.input_contact.setHint("Contact "+(position+1));
        holder.edtContact.setText(contactsList.get(position).getName());
        holder.edtPhone1.setText(contactsList.get(position).getPhone1());
        holder.edtPhone2.setText(contactsList.get(position).getPhone2());
        // The field shows the name looked up with type "DD" for the stored designation id, not the
        // id itself.
        holder.edtDesignation.setText(masterDao.fetchAdminStructureName(contactsList.get(position).getDesignationId(),"DD"));

        // Removal is delegated to the host activity through a cast; a context that is not a
        // JobDetailsActivity fails with ClassCastException.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((JobDetailsActivity)mContext).removeItem(position);
            }
        });
        // The watchers are attached after the setText calls above, so filling the row does not
        // write back. After that, every change copies the full text into the model.
        holder.edtContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                contactsList.get(position).setName(editable.toString());
            }
        });
        holder.edtPhone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                contactsList.get(position).setPhone1(editable.toString());
            }
        });
        holder.edtPhone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                contactsList.get(position).setPhone2(editable.toString());
            }
        });

        holder.edtDesignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text and the row position travel with the request so that the result
                // can be matched back to this row; SET_SEARCH_RESULT is the request code the host
                // receives.
                Intent intent = new Intent(mContext, SearchCustomActivity.class);
                intent.putExtra("HINT","Designation");
                intent.putExtra("TYPE","DD");
                intent.putExtra("DATA",holder.edtDesignation.getText().toString());
                intent.putExtra("POSITION",position);
                ((Activity)mContext).startActivityForResult(intent,SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });
        // A locked row has every field disabled, the delete icon removed and black text. An
        // editable row has every field enabled, the delete icon visible and the input text colour.
        if (status.equals("UPD")){
            disableFields(holder);
            setEditTextColor(holder);
        }
        else {
            enableFields(holder);
            setSaveTextColor(holder);
        }

        return row;
    }

    /**
     * Text colour used for the locked, view-only state.
     */
    private void setEditTextColor(ViewHolder holder) {
        holder.edtContact.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.edtDesignation.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.edtPhone1.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.edtPhone2.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    /**
     * Text colour used for the editable state.
     */
    private void setSaveTextColor(ViewHolder holder) {
        holder.edtContact.setTextColor(mContext.getResources().getColor(R.color.colorInputTextColor));
        holder.edtDesignation.setTextColor(mContext.getResources().getColor(R.color.colorInputTextColor));
        holder.edtPhone1.setTextColor(mContext.getResources().getColor(R.color.colorInputTextColor));
        holder.edtPhone2.setTextColor(mContext.getResources().getColor(R.color.colorInputTextColor));
    }

    private void enableFields(final ViewHolder holder) {
        holder.edtContact.setEnabled(true);
        holder.edtDesignation.setEnabled(true);
        holder.edtPhone1.setEnabled(true);
        holder.edtPhone2.setEnabled(true);
        holder.imgDelete.setVisibility(View.VISIBLE);
    }

    private void disableFields(ViewHolder holder) {
        holder.edtContact.setEnabled(false);
        holder.edtDesignation.setEnabled(false);
        holder.edtPhone1.setEnabled(false);
        holder.edtPhone2.setEnabled(false);
        // GONE rather than INVISIBLE, so the delete icon takes no space in locked rows.
        holder.imgDelete.setVisibility(View.GONE);
    }

    static class ViewHolder {
        TextInputLayout input_contact;
        EditText edtContact,edtDesignation,edtPhone1,edtPhone2;
        ImageView imgDelete;
    }

    /**
     * Returns the same list the adapter edits in place, including any typing not yet saved.
     */
    public ArrayList<ContactModel> getContactList(){
        return  contactsList;
    }

    /**
     * Stores the chosen designation id on the contact at pos and redraws; getView then shows the
     * looked-up name. The next three lines write each value back unchanged. pos must be a valid
     * index.
     */
    public void setDesignation(int pos, String id){
        contactsList.get(pos).setDesignationId(id);
        contactsList.get(pos).setName(contactsList.get(pos).getName());
        contactsList.get(pos).setPhone1(contactsList.get(pos).getPhone1());
        contactsList.get(pos).setPhone2(contactsList.get(pos).getPhone2());
        notifyDataSetChanged();
    }
}
