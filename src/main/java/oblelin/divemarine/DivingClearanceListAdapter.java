/*
 * Renders the checklist of work items for a diving clearance and writes the user's changes back
 * into the WorkModel objects it was given. Tapping a row's check area flips isChecked between "Y"
 * and "N", and typed remarks are copied into the model on every edit. isLocked chooses the row
 * state: with "Y" toggling and remark editing are disabled and only existing remarks are shown.
 * With "N" both are allowed, and the row offers either an "add remarks" link or a close icon that
 * clears the remark. The caller reads the results back through getDivingJobList.
 */
package oblelin.divemarine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uncopt.android.widget.text.justify.JustifiedEditText;

import java.util.ArrayList;

public class DivingClearanceListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WorkModel> divingJobList;
    /**
     * "Y" locks the rows and "N" leaves them editable; any other value matches none of the remark
     * branches, so the layout's default visibility is kept.
     */
    String isLocked;

    //Constructor
    public DivingClearanceListAdapter(Context c, ArrayList<WorkModel> workModels,String isLock) {
        mContext = c;
        divingJobList = workModels;
        isLocked=isLock;
    }

    @Override
    public int getCount() {
        return divingJobList.size();
    }

    @Override
    public Object getItem(int position) {
        return divingJobList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, so the visibility and enabled states set below
        // always start from the layout defaults.
        View row = convertView;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.diving_job_list_row, null);
        final ViewHolder holder = new ViewHolder();
        holder.txtJob=(JustifiedEditText) row.findViewById(R.id.txtJob);
        holder.txtChecked=(TextView)row.findViewById(R.id.txtChecked);
        holder.linChecked=(LinearLayout)row.findViewById(R.id.linChecked);
        holder.edtRemarks=(EditText)row.findViewById(R.id.edtRemarks);
        holder.imgChecked=(ImageView)row.findViewById(R.id.imgChecked);
        holder.txtAddRemarks=(TextView)row.findViewById(R.id.txtAddRemarks);
        holder.imgClose=(ImageView)row.findViewById(R.id.imgClose);
        holder.txtRemarks=(TextView)row.findViewById(R.id.txtRemarks);
        holder.linRemarks=(LinearLayout)row.findViewById(R.id.linRemarks);

        holder.txtJob.setText(divingJobList.get(position).getDescription());
        // There are four cases, from the lock flag and whether remarks are empty. Locked with
        // remarks: shown read-only, with no add link and no close icon. Locked without remarks:
        // the whole remarks area is hidden. Unlocked with remarks: shown editable, with the close
        // icon. Unlocked without remarks: only the add link shows. getRemarks must not return
        // null, because equals("") is called on it first.
        if (isLocked.equals("Y") && !divingJobList.get(position).getRemarks().equals("")
                && !divingJobList.get(position).getRemarks().equals(null)){
            holder.edtRemarks.setText(divingJobList.get(position).getRemarks());
            holder.txtAddRemarks.setVisibility(View.GONE);
            holder.imgClose.setVisibility(View.GONE);
            holder.linRemarks.setVisibility(View.VISIBLE);
            holder.edtRemarks.setVisibility(View.VISIBLE);
            // A disabled linChecked does not run its click listener, so locked rows cannot be
            // toggled.
            holder.linChecked.setEnabled(false);
            holder.edtRemarks.setEnabled(false);
        }
        else if (isLocked.equals("Y") && (divingJobList.get(position).getRemarks().equals("")
                || divingJobList.get(position).getRemarks().equals(null))) {
            holder.txtAddRemarks.setVisibility(View.GONE);
            holder.linRemarks.setVisibility(View.GONE);
            holder.edtRemarks.setVisibility(View.GONE);
            holder.linChecked.setEnabled(false);
        }else  if (isLocked.equals("N") && !divingJobList.get(position).getRemarks().equals("")
                && !divingJobList.get(position).getRemarks().equals(null)){
            // The row is filled before the text watcher is attached below, so loading a remark
            // does not write back to the model.
            holder.edtRemarks.setText(divingJobList.get(position).getRemarks());
            holder.txtAddRemarks.setVisibility(View.GONE);
            holder.imgClose.setVisibility(View.VISIBLE);
            holder.linRemarks.setVisibility(View.VISIBLE);
            holder.edtRemarks.setVisibility(View.VISIBLE);
            holder.linChecked.setEnabled(true);
            holder.edtRemarks.setEnabled(true);
        }
        else if (isLocked.equals("N") && (divingJobList.get(position).getRemarks().equals("")
                || divingJobList.get(position).getRemarks().equals(null))) {
            holder.txtAddRemarks.setVisibility(View.VISIBLE);
            holder.linChecked.setEnabled(true);
            holder.edtRemarks.setEnabled(true);
        }
        // Any value other than "Y" is drawn as unchecked.
        if (divingJobList.get(position).getIsChecked().equals("Y")){
            holder.imgChecked.setBackgroundResource(R.drawable.checked);
            holder.txtChecked.setText("Checked");
            holder.txtChecked.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.linChecked.setBackgroundResource(R.drawable.diving_checked_bg);

        }
        else {
            holder.imgChecked.setBackgroundResource(R.drawable.unchecked);
            holder.txtChecked.setText("Unchecked");
            holder.linChecked.setBackgroundResource(R.drawable.diving_unchecked_bg);
            holder.txtChecked.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        }
        holder.linChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "N" becomes "Y"; any other value becomes "N". The model and the views are
                // updated directly, without notifyDataSetChanged.
                if (divingJobList.get(position).getIsChecked().equals("N")) {
                    divingJobList.get(position).setIsChecked("Y");
                    holder.imgChecked.setBackgroundResource(R.drawable.checked);
                    holder.txtChecked.setText("Checked");
                    holder.txtChecked.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.linChecked.setBackgroundResource(R.drawable.diving_checked_bg);
                }
                else {
                    divingJobList.get(position).setIsChecked("N");
                    holder.imgChecked.setBackgroundResource(R.drawable.unchecked);
                    holder.txtChecked.setText("Unchecked");
                    holder.linChecked.setBackgroundResource(R.drawable.diving_unchecked_bg);
                    holder.txtChecked.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
        });
        // Keeps the model's remark equal to the field after every change. The clearing in imgClose
        // also fires this watcher with an empty string, which matches the model reset there.
        holder.edtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                divingJobList.get(position).setRemarks(editable.toString());
            }
        });
        // The keyboard's Done action hides the keyboard and is consumed; other actions return
        // false so the default handling still runs.
        holder.edtRemarks.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager)
                            mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Only reveals the empty remarks field; the model changes once the user types.
        holder.txtAddRemarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.txtAddRemarks.setVisibility(View.GONE);
                holder.linRemarks.setVisibility(View.VISIBLE);
                holder.edtRemarks.setVisibility(View.VISIBLE);
                // Puts the cursor at the start of the field.
                holder.edtRemarks.setSelection(0);

            }
        });
        // Clears the remark in both the model and the field, then returns the row to the
        // add-remarks link.
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.txtAddRemarks.setVisibility(View.VISIBLE);
                holder.linRemarks.setVisibility(View.GONE);
                holder.edtRemarks.setVisibility(View.GONE);
                divingJobList.get(position).setRemarks("");
                holder.edtRemarks.setText("");
            }
        });

        return row;
    }
    static class ViewHolder {
        JustifiedEditText txtJob;
        TextView txtChecked;
        LinearLayout linChecked;
        EditText edtRemarks;
        ImageView imgChecked;
        TextView txtAddRemarks;
        ImageView imgClose;
        TextView txtRemarks;
        LinearLayout linRemarks;
    }
    /**
     * Returns the list the adapter has edited in place.
     */
    public ArrayList<WorkModel> getDivingJobList(){
        return divingJobList;
    }
}
