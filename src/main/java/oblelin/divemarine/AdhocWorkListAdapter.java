/*
 * Backs a ListView of editable ad hoc work entries. Each row shows one WorkModel's description and
 * remarks in two EditText fields, with a delete icon. TextWatchers write each edit straight back
 * into the ArrayList the caller passed in, so getAdhocWorkList() returns the typed values.
 * Deleting an entry removes it from that same list, passes the ListView to
 * CommonFunctions.setListViewHeightBasedOnChildren and redraws the rows.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import helperClass.CommonFunctions;

import java.util.ArrayList;

public class AdhocWorkListAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so every edit and delete made through the rows
     * changes the caller's own list.
     */
    ArrayList<WorkModel> adhocWorkValueList;

    private Context mContext;

    /**
     * Passed to CommonFunctions.setListViewHeightBasedOnChildren after each delete so its height
     * follows the new row count.
     */
    ListView lstJobs;

    public AdhocWorkListAdapter(Context mContext, ArrayList<WorkModel> adhocWorkValueList, ListView lstJobs) {
        this.adhocWorkValueList = adhocWorkValueList;
        this.lstJobs = lstJobs;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return adhocWorkValueList.size();
    }

    @Override
    public Object getItem(int i) {
        return adhocWorkValueList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift when an earlier entry is deleted.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view is not reused, so each row
        // gets its own new listeners bound to position i.
        View row = inflater.inflate(R.layout.adhoc_job_list_row, null);
        final ViewHolder holder = new ViewHolder();


        holder.edtJobTitle = (EditText) row.findViewById(R.id.edtJobTitle);
        holder.edtRemarks = (EditText) row.findViewById(R.id.edtRemarks);
        holder.imgDelete = (ImageView) row.findViewById(R.id.imgDelete);

        // Text is set before the watchers are attached, so filling the fields does not write the
        // same values back into the model.
        holder.edtRemarks.setText(adhocWorkValueList.get(i).getRemarks());
        holder.edtJobTitle.setText(adhocWorkValueList.get(i).getDescription());

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a row on screen the list holds at least one item, so this branch runs.
                // remove(Object) drops the first element equal to the item at i: deleting position
                // 1 of [A, B, C] leaves [A, C], and then the height is recomputed and the rows
                // redrawn.
                if (adhocWorkValueList.size() >= 1) {
                    adhocWorkValueList.remove(adhocWorkValueList.get(i));
                    CommonFunctions.setListViewHeightBasedOnChildren(lstJobs);
                    notifyDataSetChanged();
                } else {
                    // The hosting context must be a SelectWorkActivity for this cast to succeed;
                    // it receives the now empty list.
                    adhocWorkValueList.clear();
                    ((SelectWorkActivity) mContext).setListView(adhocWorkValueList);
                }
            }
        });


        holder.edtRemarks.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each keystroke updates the model at position i at once, so no separate save step
                // copies the field into the list.
                adhocWorkValueList.get(i).setRemarks(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        holder.edtJobTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                adhocWorkValueList.get(i).setDescription(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        holder.edtJobTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the title keyboard moves focus to the remarks field, and returning true
                // consumes the action so the default Done handling is skipped.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder.edtRemarks.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        return row;
    }

    static class ViewHolder {
        EditText edtJobTitle, edtRemarks;
        ImageView imgDelete;
    }

    /**
     * Returns the same list instance the adapter edits, so callers see both typed text and
     * deletions.
     */
    public ArrayList<WorkModel> getAdhocWorkList() {
        return adhocWorkValueList;
    }
}
