/*
 * Builds the rows of a grid of work items, each a caption plus either a segmented strip of tab
 * cells or a run of buttons, one per work value. It also keeps the caller's selectedValueList in
 * step with what the user taps. getView inflates a row and hands each value to addTabLayout or
 * addButtonLayout, which paint the cell from selectedValueList and attach a click handler. A
 * cell's tag holds its selected work value id, or "-1" when unselected, and a row container's tag
 * holds the row position. The handlers read both tags back to find the row and to choose between
 * selecting and clearing.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import helperClass.ExpandableHeightGridView;

import java.util.ArrayList;

public class WorkValueAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Text of the cell last tapped. Handlers find the tapped value among siblings by text, so two
     * values with equal text in one row are both treated as tapped.
     */
    String clickedText = "";
    /**
     * Row position read back from the tapped row container's tag.
     */
    int selectedPosition;
    ArrayList<WorkModel> childList;
    /**
     * Reassigned on every getView and on every click, so it holds only the list of whichever row
     * was handled last; the tab weight is read from it right after getView sets it.
     */
    ArrayList<WorkValueModel> workValueList;
    /**
     * The caller's list, kept by reference and changed in place. Entries are added on select and
     * removed on deselect, so the caller sees the current selection without a callback.
     */
    ArrayList<WorkValueModel> selectedValueList;
    String workValueType = "";
    String jobHdId;
    MasterDao masterDao;
    /**
     * Replaced on every getView call.
     */
    ViewHolder holder;

    public WorkValueAdapter(Context context, ArrayList<WorkModel> childList, String jobHdId, ArrayList<WorkValueModel> selectedValuelist) {
        mContext = context;
        this.childList = childList;
        this.jobHdId = jobHdId;
        this.selectedValueList = selectedValuelist;
        masterDao = new MasterDao(mContext);
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Object getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * One view type: getView inflates a fresh row on every call and reuses none.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new holder and a newly inflated row on every call; the recycled view parameter is
        // ignored, so cells are never appended twice to one row container.
        holder = new ViewHolder();
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the XML root are not applied to the row.
        view = layoutInflater.inflate(R.layout.gird_view_row, null);

        holder.txtName = (TextView) view.findViewById(R.id.txtName);
        holder.viewGridData = (LinearLayout) view.findViewById(R.id.viewGridData);

        holder.txtName.setText(childList.get(position).getDescription());
        workValueList = childList.get(position).getWorkValueList();
        workValueType = childList.get(position).getWorkValueType();

        // The work value type picks the row style; any type other than TAB or BTN leaves the row
        // with only its caption.
        if (workValueType.equals("TAB")) {
            for (int i = 0; i < workValueList.size(); i++) {
                View itemView;
                // Edge cells get their own layouts so the strip reads as one segmented control. A
                // single-value row takes the left layout, because i is 0 and the first test wins.
                if (i == 0) {
                    // First item
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.left_item_view, holder.viewGridData, false);
                } else if (i == workValueList.size() - 1) {
                    // Last one
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.right_item_view, holder.viewGridData, false);
                } else {
                    // Middle Items
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.middle_item_view, holder.viewGridData, false);
                }
                addTabLayout(workValueList.get(i), holder.viewGridData, itemView, position);
            }
        } else if (workValueType.equals("BTN")) {
            for (int i = 0; i < workValueList.size(); i++) {
                addButtonLayout(workValueList.get(i), holder.viewGridData, position);
            }
        }
        return view;
    }

    /**
     * Fills one tab cell, adds it to the row with an equal share of width, and wires a click
     * handler that moves the row's selection to the tapped cell or clears it.
     */
    private void addTabLayout(WorkValueModel workValueModel, LinearLayout viewGridData, View itemView, final int position) {

        final TextView txtGridItem = (TextView) itemView.findViewById(R.id.txtGridItem);
        txtGridItem.setText(workValueModel.getValue());

        // Initial paint. For entries of the same work, a matching value id highlights the cell,
        // stores that id as the tag and stops the loop. Any other entry resets the cell to
        // unselected with tag "-1" and the loop goes on, so the last entry checked decides when
        // none matches.
        if (selectedValueList.size() != 0) {
            for (int j = 0; j < selectedValueList.size(); j++) {
                if (workValueModel.getWorkId().equals(selectedValueList.get(j).getWorkId())) {
                    if (workValueModel.getId().equals(selectedValueList.get(j).getWorkValuesId())) {
                        txtGridItem.setTextColor(mContext.getResources().getColor(R.color.white));
                        ((GradientDrawable) txtGridItem.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.colorPrimary));
                        txtGridItem.setTag(selectedValueList.get(j).getWorkValuesId());
                        break;
                    } else {
                        txtGridItem.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        ((GradientDrawable) txtGridItem.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.white));
                        txtGridItem.setTag("-1");
                    }
                } else {
                    txtGridItem.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    ((GradientDrawable) txtGridItem.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.white));
                    txtGridItem.setTag("-1");
                }
            }
        } else {
            // With nothing selected only the tag is set; the colours stay as the inflated layout
            // has them.
            txtGridItem.setTag("-1");
        }
        // Equal weight per cell: for example, 4 values give 1/4 = 0.25 each, and the height is 80
        // px.
        double weightValue = (double) 1 / workValueList.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80, (float) weightValue);

        viewGridData.addView(itemView, layoutParams);

        // The row position goes on the container so the click handler can find this row's data
        // later, when workValueList may hold another row's list.
        viewGridData.setTag(position);

        txtGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cell's parent is the row container, since each inflated item is cast as the
                // TextView itself when siblings are walked below.
                LinearLayout linearLayout = (LinearLayout) view.getParent();
                TextView txt;

                clickedText = txtGridItem.getText().toString();
                selectedPosition = (int) linearLayout.getTag();
                // Reloads this row's values, because later getView calls may have overwritten the
                // field.
                workValueList = childList.get(selectedPosition).getWorkValueList();

                // Tag "-1" means the tapped cell is unselected, so the tap selects it; otherwise
                // the tap clears it.
                if (view.getTag().equals("-1")) {

                    // Every cell in the row is reset and its entry dropped, then the cell whose
                    // text matches is selected. Cell i pairs with workValueList index i because
                    // the cells were added in list order.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        txt = (TextView) linearLayout.getChildAt(i);

                        for (int j = 0; j < selectedValueList.size(); j++) {
                            if (selectedValueList.get(j).getWorkValuesId() != null) {
                                if (txt.getTag().equals(selectedValueList.get(j).getWorkValuesId())) {
                                    selectedValueList.remove(selectedValueList.get(j));
                                }
                            }
                        }

                        setTextBgTag(txt, "-1");

                        if (txt.getText().toString().equals(clickedText)) {
                            // The new entry stores the value's id as workValuesId and is marked
                            // selected with "Y".
                            WorkValueModel workValueModel = new WorkValueModel(
                                    workValueList.get(i).getWorkId(),
                                    workValueList.get(i).getId(),
                                    txt.getText().toString(),
                                    workValueList.get(i).getSortOrder(),
                                    workValueList.get(i).getIsPrimary(),
                                    workValueList.get(i).getRemarks(),
                                    workValueList.get(i).getDescription(),
                                    "Y"
                            );
                            selectedValueList.add(workValueModel);
                            setTextBgTag(txt, workValueList.get(i).getId());
                        }
                    }
                } else {
                    // Deselect: drop the entry whose workValuesId equals the cell's tag and
                    // repaint the cell as unselected.
                    for (int j = 0; j < selectedValueList.size(); j++) {
                        if (selectedValueList.get(j).getWorkValuesId() != null) {
                            if (view.getTag().equals(selectedValueList.get(j).getWorkValuesId())) {
                                selectedValueList.remove(selectedValueList.get(j));
                                setTextBgTag((TextView) view, "-1");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets colour and tag in one step: "-1" means unselected (primary text on white), and any
     * other string is the selected value's id (white on primary). mutate() gives this cell its own
     * drawable state, so recolouring it leaves other cells that share the background untouched.
     */
    private void setTextBgTag(TextView txt, String wrkValId) {
        if (wrkValId.equals("-1")) {
            txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ((GradientDrawable) txt.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.white));
        } else {
            txt.setTextColor(mContext.getResources().getColor(R.color.white));
            ((GradientDrawable) txt.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        txt.setTag(wrkValId);
    }

    /**
     * Adds one button for a value. Unlike tab cells, the initial highlight matches the value id
     * against every selected entry regardless of work. Clicks act across all rows, keeping primary
     * and non-primary selections apart.
     */
    private void addButtonLayout(WorkValueModel workValueModel, LinearLayout viewGridData, final int position) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_view, viewGridData, false);
        final TextView txtGridItem = (TextView) itemView.findViewById(R.id.txtGridItem);
        txtGridItem.setText(workValueModel.getValue());

        if (selectedValueList.size() != 0) {
            for (int j = 0; j < selectedValueList.size(); j++) {
                if (workValueModel.getId().equals(selectedValueList.get(j).getWorkValuesId())) {
                    txtGridItem.setTextColor(mContext.getResources().getColor(R.color.white));
                    ((GradientDrawable) txtGridItem.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.colorPrimary));
                    txtGridItem.setTag(selectedValueList.get(j).getWorkValuesId());
                    break;
                } else {
                    txtGridItem.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    ((GradientDrawable) txtGridItem.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.white));
                    txtGridItem.setTag("-1");
                }
            }
        } else {
            txtGridItem.setTag("-1");
        }

        // Buttons carry no weight; each gets full-width params, a height of 80 px and a right
        // margin of 30 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
        layoutParams.setMargins(0, 0, 30, 0);
        viewGridData.addView(itemView, layoutParams);

        viewGridData.setTag(position);

        txtGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workValueList = new ArrayList<>();
                LinearLayout linearLayout = (LinearLayout) view.getParent();
                LinearLayout layout2 = (LinearLayout) linearLayout.getParent();
                // The row's grid is two levels above the button container
                ExpandableHeightGridView gridView = (ExpandableHeightGridView) layout2.getParent();

                TextView txt;

                clickedText = txtGridItem.getText().toString();
                // The container tag is read, but the handler below scans the whole grid rather
                // than this row alone.
                selectedPosition = (int) linearLayout.getTag();
                ArrayList<String> removeValuesList = new ArrayList<>();
                // Collects the first work value of every row in row order; below, grid child i is
                // taken as row i.
                for (int i = 0; i < childList.size(); i++) {
                    workValueList.add(childList.get(i).getWorkValueList().get(0));
                }

                if (view.getTag().equals("-1")) {

                    // Only the first button of each row is compared with the tapped text, so every
                    // row whose first button carries that text gets selected.
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        linearLayout = (LinearLayout) gridView.getChildAt(i);
                        layout2 = (LinearLayout) linearLayout.getChildAt(1);
                        txt = (TextView) layout2.getChildAt(0);

                        // Tapping a primary value ("Y") drops every non-primary ("") entry of any
                        // row's work, and tapping a non-primary value drops every primary entry.
                        // For example, with A selected as primary, tapping non-primary B removes
                        // A, records "A" in removeValuesList and selects B.
                        if (txt.getText().toString().equals(clickedText) && workValueList.get(i).getIsPrimary().equals("Y")) {
                            for (int j1 = 0; j1 < workValueList.size(); j1++) {
                                // Walking k downward keeps the indices still to visit valid after
                                // each remove.
                                for (int k = selectedValueList.size() - 1; k >= 0; k--) {
                                    if (selectedValueList.get(k).getWorkId().equals(workValueList.get(j1).getWorkId()) && selectedValueList.get(k).getIsPrimary() != null && selectedValueList.get(k).getIsPrimary().equals("")) {
                                        removeValuesList.add(selectedValueList.get(k).getValue());
                                        selectedValueList.remove(selectedValueList.get(k));
                                    }
                                }
                            }
                            setSelectedButtonColor(workValueList.get(i), txt);
                        } else if (txt.getText().toString().equals(clickedText) && workValueList.get(i).getIsPrimary().equals("")) {
                            for (int j2 = 0; j2 < workValueList.size(); j2++) {
                                for (int k = selectedValueList.size() - 1; k >= 0; k--) {
                                    if (selectedValueList.get(k).getWorkId().equals(workValueList.get(j2).getWorkId()) && selectedValueList.get(k).getIsPrimary() != null && selectedValueList.get(k).getIsPrimary().equals("Y")) {
                                        removeValuesList.add(selectedValueList.get(k).getValue());
                                        selectedValueList.remove(selectedValueList.get(k));
                                    }
                                }
                            }
                            setSelectedButtonColor(workValueList.get(i), txt);
                        }
                    }
                    // Repaints the buttons whose entries were just dropped, matching them by text.
                    setBackGroundForRemovedWorkValues(gridView, removeValuesList);
                } else {
                    // Already selected: drop the matching entry and repaint the button as
                    // unselected.
                    for (int j = 0; j < selectedValueList.size(); j++) {
                        if (selectedValueList.get(j).getWorkValuesId() != null) {
                            if (view.getTag().equals(selectedValueList.get(j).getWorkValuesId())) {
                                selectedValueList.remove(selectedValueList.get(j));
                                setTextBgTag((TextView) view, "-1");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the first button of each grid row whose text appears in removeValuesList. The path
     * through child 1 then child 0 mirrors the row layout that the click handler walks.
     */
    private void setBackGroundForRemovedWorkValues(ExpandableHeightGridView gridView, ArrayList<String> removeValuesList) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) gridView.getChildAt(i);
            LinearLayout layout2 = (LinearLayout) linearLayout.getChildAt(1);
            TextView txt = (TextView) layout2.getChildAt(0);
            for (int k = 0; k < removeValuesList.size(); k++) {
                if (removeValuesList.get(k).equals(txt.getText().toString())) {
                    setTextBgTag(txt, "-1");
                }
            }
        }
    }

    /**
     * Records the value as selected, with its id as workValuesId and the button's current text as
     * value, then highlights the button with that id as the tag.
     */
    private void setSelectedButtonColor(WorkValueModel workValueModel, TextView textView) {
        WorkValueModel workValueModel1 = new WorkValueModel(
                workValueModel.getWorkId(),
                workValueModel.getId(),
                textView.getText().toString(),
                workValueModel.getSortOrder(),
                workValueModel.getIsPrimary(),
                workValueModel.getRemarks(),
                workValueModel.getDescription(),
                "Y"
        );
        selectedValueList.add(workValueModel1);

        setTextBgTag(textView, workValueModel.getId());
    }

    /**
     * Holds the row's caption and cell container.
     */
    static class ViewHolder {
        TextView txtName;
        LinearLayout viewGridData;
    }
}
