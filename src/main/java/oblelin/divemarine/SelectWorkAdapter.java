/*
 * Drives an expandable list of work headers in which each group row carries a switch and each
 * group has exactly one child: a grid of value choices plus a remarks box. Switching a header on
 * expands it and appends a copy of it to answeredHeaderList. Switching it off collapses it, strips
 * that header's answers from selectedWorkValueList and drops its entry from answeredHeaderList.
 * The child grid is filled from values attached directly to the header in MasterDao or, when there
 * are none, from the fullWorkList entries whose parent id equals the header id, each with its
 * stored values for jobHdId. The caller passes both answer lists in, they are changed in place
 * here, and getHeaderList and getAnswerList hand the same instances back.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import helperClass.ExpandableHeightGridView;

import java.util.ArrayList;

public class SelectWorkAdapter extends BaseExpandableListAdapter {
    Context mContext;
    ArrayList<WorkModel> parentList;
    /**
     * Every work entry; a header's children are the entries whose getParentId equals that header's
     * id.
     */
    ArrayList<WorkModel> fullWorkList;
    /**
     * Rebuilt on each getChildView or getWorkDetails call, so it only ever holds the rows of the
     * group built last.
     */
    ArrayList<WorkModel> workList;
    /**
     * The caller's jobWorkList held by reference, so every add, remove and remarks edit here is
     * visible in the caller's list.
     */
    ArrayList<WorkModel> answeredHeaderList;
    /**
     * The caller's answer list held by reference and shared with each WorkValueAdapter created
     * below.
     */
    ArrayList<WorkValueModel> selectedWorkValueList;

    /**
     * Overwritten by every fetch, so it reflects whichever header was looked up last.
     */
    ArrayList<WorkValueModel> headerWorkValueList;
    ArrayList<WorkValueModel> headerJobWorkList;
    String jobHdId;
    MasterDao masterDao;
    /**
     * Set by the switch listener to the state of the switch toggled last, whichever group it
     * belongs to.
     */
    boolean blnChecked;
    boolean alreadyAnswerd = false;
    /**
     * Replaced each time a child panel with rows is built, so it refers to the grid rendered most
     * recently.
     */
    WorkValueAdapter workValueAdapter;

    /**
     * Arguments land in differently named fields: jobWorkList becomes answeredHeaderList, header
     * becomes parentList, workList becomes fullWorkList and workValueList becomes
     * selectedWorkValueList.
     */
    public SelectWorkAdapter(Context context, ArrayList<WorkModel> jobWorkList, ArrayList<WorkModel> header, ArrayList<WorkModel> workList,
                             ArrayList<WorkValueModel> workValueList, String jobHeadId) {
        this.mContext = context;
        this.answeredHeaderList = jobWorkList;
        this.selectedWorkValueList = workValueList;
        this.parentList = header;
        this.fullWorkList = workList;
        this.jobHdId = jobHeadId;
        masterDao = new MasterDao(mContext);
        headerJobWorkList = new ArrayList<WorkValueModel>();
    }


    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header has exactly one child, the grid-and-remarks panel that getChildView builds
        // from the group position alone.
        return 1;
    }

    @Override
    public WorkModel getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object exists; getChildView works only from groupPosition.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever parentList is reordered.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so switch state and
        // listeners never carry over from another group.
        final ViewHolder holder = new ViewHolder();
        LayoutInflater infalInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = infalInflater.inflate(R.layout.header_list_row, null);
        holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        holder.swtToggle = (SwitchButton) convertView.findViewById(R.id.swtToggle);
        holder.txtHeader.setText(parentList.get(groupPosition).getDescription());

        //filtering the saved answer header if exists
        for (int i = 0; i < answeredHeaderList.size(); i++) {
            if (answeredHeaderList.get(i).getId() != null) {
                if (answeredHeaderList.get(i).getId().equals(parentList.get(groupPosition).getId())) {
                    holder.swtToggle.setChecked(true);
                }
            }
        }

        holder.swtToggle
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        // Turning on expands the group with animation and appends a new WorkModel
                        // copied from this header's fields.
                        if (isChecked) {
                            ((ExpandableListView) parent).expandGroup(groupPosition, true);
                            holder.swtToggle.setChecked(true);
                            blnChecked = true;
                            answeredHeaderList.add(new WorkModel(parentList.get(groupPosition).getId(),
                                    parentList.get(groupPosition).getDescription(), parentList.get(groupPosition).getWorkValueType(),
                                    parentList.get(groupPosition).getParentId(),
                                    parentList.get(groupPosition).getActive(),
                                    parentList.get(groupPosition).getIsMandatory(),
                                    parentList.get(groupPosition).getSortOrder(), "", "NONADHOC"));
                        } else {
                            ((ExpandableListView) parent).collapseGroup(groupPosition);
                            holder.swtToggle.setChecked(false);
                            blnChecked = false;
                            //removing the answered values of this header's child works
                            boolean isDeleted = false;
                            // Turning off removes every answer whose work id belongs to a child
                            // work of this header. The inner loop runs backwards so a removal
                            // doesn't shift entries not yet visited. Example: answers for works A,
                            // B and C, with A and C children of this header, leave only B.
                            for(int i=0; i<fullWorkList.size(); i++){
                                if(fullWorkList.get(i).getParentId().equals(parentList.get(groupPosition).getId())){
                                    isDeleted = true;
                                    for(int j=selectedWorkValueList.size()-1; j>=0; j--){
                                        if(fullWorkList.get(i).getId().equals(selectedWorkValueList.get(j).getWorkId())){
                                            selectedWorkValueList.remove(selectedWorkValueList.get(j));
                                        }
                                    }
                                }
                            }
                            // No child works matched, so the header is one whose values hang on it
                            // directly; answers are instead matched by work id against the values
                            // fetched for the header itself.
                            if(isDeleted==false){
                                headerWorkValueList = new ArrayList<WorkValueModel>();
                                ArrayList<WorkValueModel> selectedValueList = new ArrayList<WorkValueModel>();
                                headerWorkValueList = masterDao.fetchHeaderWorkValueList(parentList.get(groupPosition).getId());

                                for(int i=0; i<headerWorkValueList.size(); i++){
                                    selectedValueList.add(new WorkValueModel(headerWorkValueList.get(i).getId(),
                                            headerWorkValueList.get(i).getWorkId(),headerWorkValueList.get(i).getValue(),
                                            headerWorkValueList.get(i).getSortOrder(),headerWorkValueList.get(i).getRemarks(),
                                            headerWorkValueList.get(i).getDescription(),headerWorkValueList.get(i).getIsPrimary()));
                                }
                                for(int i=0; i<selectedValueList.size(); i++){
                                    for(int j=0; j<selectedWorkValueList.size(); j++){
                                        if(selectedValueList.get(i).getWorkId().equals(selectedWorkValueList.get(j).getWorkId())){
                                            selectedWorkValueList.remove(selectedWorkValueList.get(j));
                                        }
                                    }
                                }
                            }

                            // Last, the header's own entry is dropped from answeredHeaderList by
                            // id.
                            for (int i = 0; i < answeredHeaderList.size(); i++) {
                                if (answeredHeaderList.get(i).getId().equals(parentList.get(groupPosition).getId()))
                                    answeredHeaderList.remove(answeredHeaderList.get(i));
                            }

                        }
                    }
                });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        LayoutInflater infalInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Like the group row, a fresh panel is inflated on every call.
        convertView = infalInflater.inflate(R.layout.work_value_grid, null);
        holder.gridView = (ExpandableHeightGridView) convertView.findViewById(R.id.gridView);
        holder.edtRemarks = (EditText) convertView.findViewById(R.id.edtRemarks);



        //filling up the saved value
        for (int i = 0; i < answeredHeaderList.size(); i++) {
            if(answeredHeaderList.get(i).getId()!=null) {
                if (answeredHeaderList.get(i).getId().equals(parentList.get(groupPosition).getId())) {
                    holder.edtRemarks.setText(answeredHeaderList.get(i).getRemarks());
                }
            }
        }

        headerWorkValueList = new ArrayList<WorkValueModel>();
        // Header-level values are fetched on every bind; their count picks which of the two grid
        // layouts follows.
        headerWorkValueList = masterDao.fetchHeaderWorkValueList(parentList.get(groupPosition).getId());

        workList = new ArrayList<WorkModel>();

        // No header-level values: a one-column grid with one row per child work, each carrying its
        // values fetched from MasterDao for this work and jobHdId.
        if (headerWorkValueList.size() == 0) {
            holder.gridView.setNumColumns(1);
            //for child items of the header
            for (int i = 0; i < fullWorkList.size(); i++) {
                if (fullWorkList.get(i).getParentId().equals(parentList.get(groupPosition).getId())) {
                    String workId = fullWorkList.get(i).getId();
                    ArrayList<WorkValueModel> workValueList = masterDao.fetchWorkValueList(workId, jobHdId, true);

                    workList.add(new WorkModel(fullWorkList.get(i).getId(), fullWorkList.get(i).getParentId(),
                            fullWorkList.get(i).getDescription(), fullWorkList.get(i).getWorkValueType(),
                            fullWorkList.get(i).getActive(), fullWorkList.get(i).getIsMandatory(), "",
                            fullWorkList.get(i).getSortOrder(), fullWorkList.get(i).getRemarks(), workValueList));

                }
            }
        } else {
            //for header items
            holder.gridView.setNumColumns(3);
            for (int i = 0; i < headerWorkValueList.size(); i++) {
                ArrayList<WorkValueModel> workValueList = new ArrayList<WorkValueModel>();

                workValueList.add(new WorkValueModel(headerWorkValueList.get(i).getId(), headerWorkValueList.get(i).getWorkId(),
                        headerWorkValueList.get(i).getValue(), headerWorkValueList.get(i).getSortOrder(),
                        headerWorkValueList.get(i).getRemarks(), headerWorkValueList.get(i).getDescription(),
                        headerWorkValueList.get(i).getIsPrimary()));

                workList.add(new WorkModel(headerWorkValueList.get(i).getWorkId(), "", headerWorkValueList.get(i).getDescription(),
                        headerWorkValueList.get(i).getWorkValueType(), "", "", headerWorkValueList.get(i).getIsPrimary(),
                        headerWorkValueList.get(i).getSortOrder(), "", workValueList));
            }
        }

        if (workList.size() > 0) {
            // The adapter gets the same selectedWorkValueList instance, so the grid and
            // getAnswerList work on one list.
            workValueAdapter = new WorkValueAdapter(mContext, workList, jobHdId, selectedWorkValueList);
            holder.gridView.setAdapter(workValueAdapter);
            holder.gridView.setExpanded(true);
        } else {
            // No rows to show, so any earlier adapter is cleared from the grid.
            holder.gridView.setAdapter(null);
            holder.gridView.setExpanded(true);
        }

        holder.edtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < answeredHeaderList.size(); i++) {
                    if(answeredHeaderList.get(i).getId()!=null) {
                        if (answeredHeaderList.get(i).getId().equals(parentList.get(groupPosition).getId())) {
                            answeredHeaderList.get(i).setRemarks(s.toString());
                        }
                    }
                }
            }
        });

        // The Done action hides the soft keyboard and consumes the event; any other action returns
        // false so the default handling still runs.
        holder.edtRemarks.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child panels are never selectable, so input reaches the grid and the remarks field
        // directly rather than through child clicks.
        return false;
    }

    /**
     * Returns the live list, not a copy, including any header toggled on and remarks typed.
     */
    public ArrayList<WorkModel> getHeaderList() {
        return answeredHeaderList;
    }

    /**
     * Returns the live shared answer list, not a copy.
     */
    public ArrayList<WorkValueModel> getAnswerList() {
        return selectedWorkValueList;
    }

    /**
     * Builds the same rows getChildView would for this position, with no views involved; the
     * results stay only in the workList and headerWorkValueList fields.
     */
    public void getWorkDetails(int position) {

        headerWorkValueList = masterDao.fetchHeaderWorkValueList(parentList.get(position).getId());
        workList = new ArrayList<WorkModel>();

        if (headerWorkValueList.size() == 0) {
            //for child items of the header
            for (int i = 0; i < fullWorkList.size(); i++) {
                if (fullWorkList.get(i).getParentId().equals(parentList.get(position).getId())) {
                    String workId = fullWorkList.get(i).getId();
                    ArrayList<WorkValueModel> workValueList = masterDao.fetchWorkValueList(workId, jobHdId, true);

                    workList.add(new WorkModel(fullWorkList.get(i).getId(), fullWorkList.get(i).getParentId(),
                            fullWorkList.get(i).getDescription(), fullWorkList.get(i).getWorkValueType(),
                            fullWorkList.get(i).getActive(), fullWorkList.get(i).getIsMandatory(), "",
                            fullWorkList.get(i).getSortOrder(), fullWorkList.get(i).getRemarks(), workValueList));

                }
            }
        } else {
            //for header items
            for (int i = 0; i < headerWorkValueList.size(); i++) {
                ArrayList<WorkValueModel> workValueList = new ArrayList<WorkValueModel>();

                workValueList.add(new WorkValueModel(headerWorkValueList.get(i).getId(), headerWorkValueList.get(i).getWorkId(),
                        headerWorkValueList.get(i).getValue(), headerWorkValueList.get(i).getSortOrder(),
                        headerWorkValueList.get(i).getRemarks(), headerWorkValueList.get(i).getDescription(),
                        headerWorkValueList.get(i).getIsPrimary()));

                workList.add(new WorkModel(headerWorkValueList.get(i).getWorkId(), "", headerWorkValueList.get(i).getDescription(),
                        headerWorkValueList.get(i).getWorkValueType(), "", "", headerWorkValueList.get(i).getIsPrimary(),
                        headerWorkValueList.get(i).getSortOrder(), "", workValueList));
            }
        }
    }

    /**
     * Created fresh for every row and never stored as a tag, so it only groups lookups within one
     * call.
     */
    static class ViewHolder {
        TextView txtHeader;
        SwitchButton swtToggle;
        ExpandableHeightGridView gridView;
        EditText edtRemarks;
    }
}
