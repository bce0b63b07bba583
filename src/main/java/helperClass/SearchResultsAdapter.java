/*
 * Backs a ListView of SpinnerObject rows and filters them by a case-insensitive substring of each
 * value. searchResult is what the list shows, and mOriginalValues keeps the full list; the
 * three-argument constructor points both at the same list. Each filter pass builds its result from
 * the full list, and publishResults swaps searchResult for that result and tells the list to
 * redraw. Rows of type TM whose multiple-jobs flag is "Y" show an exclamation icon.
 */
package helperClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oblelin.divemarine.R;

@SuppressWarnings("ALL")
public class SearchResultsAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently shown, read by getCount, getItem and getView; each published filter result
     * replaces it.
     */
    private List<SpinnerObject> searchResult;
    private List<SpinnerObject> mDisplayedValues;    // Values to be displayed
    /**
     * Full list that every filter pass starts from, so widening a query after narrowing it brings
     * rows back.
     */
    private List<SpinnerObject> mOriginalValues;
    private String searchType;

    public SearchResultsAdapter(Context context, List<SpinnerObject> searchResults, String searchType) {
        super();
        this.context = context;
        this.searchResult = searchResults;
        this.mOriginalValues = searchResults;
        this.searchType = searchType;
    }

    /**
     * Leaves the lists and searchType unset; only the three-argument constructor supplies rows to
     * display.
     */
    public SearchResultsAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return searchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResult.get(position);
    }

    /**
     * Returns the position, so an id refers to a row of the current filtered list and changes when
     * the filter changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; its child views are cached in a
        // ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_results_row, null);
            holder.relSearch = (LinearLayout) convertView.findViewById(R.id.relSearch);
            holder.txtValue = (TextView) convertView.findViewById(R.id.txtValue);
            holder.imgExclamation = (ImageView) convertView.findViewById(R.id.imgExclamation);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtValue.setText(searchResult.get(position).getValue());
        // Text color is set on every bind so recycled rows always show black text.
        holder.txtValue.setTextColor(context.getResources().getColor(R.color.black));

        // The else branch is needed because a recycled row may still show the icon from an earlier
        // TM row; INVISIBLE keeps the icon's space so the text stays aligned.
        if (searchType.equals("TM") && searchResult.get(position).getHasMultipleJobs().equals("Y")) {
            holder.imgExclamation.setVisibility(View.VISIBLE);
        } else {
            holder.imgExclamation.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout relSearch;
        TextView txtValue;
        ImageView imgExclamation;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Holds either mOriginalValues itself or a new filtered list from
                // performFiltering.
                searchResult = (List<SpinnerObject>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so this method only builds a list and does not touch searchResult.
                FilterResults results = new FilterResults();        //Holds the results of a filtering operation in values
                List<SpinnerObject> FilteredArrList = new ArrayList<>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null query returns the same full-list object, not a copy.
                    results.values = mOriginalValues;
                } else {
                    // The query and every value are lowercased before the contains test; for
                    // example "AB" matches "Cab" and "ab1" but not "a b".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String title = mOriginalValues.get(i).getValue();
                        if (title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }
}
