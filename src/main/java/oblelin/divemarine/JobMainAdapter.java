/*
 * Supplies the job screen's tile grid from two parallel lists, holding one label and one drawable
 * resource id for each position. getItem returns the label, which is what the grid's click handler
 * matches on. The lists are kept by reference, so trimming them has to happen before the adapter
 * is built.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class JobMainAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<String> text;
	ArrayList<Integer> images;

	public JobMainAdapter(Context c, ArrayList<String> text, ArrayList<Integer> images) {
		mContext = c;
		this.text = text;
		this.images = images;
	}

	public int getCount() {
		// The count comes from the label list alone, so the image list must be at least as long.
		return text.size();
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		return text.get(position);
	}

	/**
	 * Each call inflates a new row and ignores convertView, so no row is reused while scrolling.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = inflater.inflate(R.layout.job_main_grid_row, null);
		final ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) gridView.findViewById(R.id.grid_text);
		holder.imageView = (ImageView) gridView.findViewById(R.id.grid_image);
		holder.gridRow = (LinearLayout) gridView.findViewById(R.id.gridRow);

		holder.textView.setText(text.get(position));
		holder.imageView.setImageResource(images.get(position));
		return gridView;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
		LinearLayout gridRow;
	}
}
