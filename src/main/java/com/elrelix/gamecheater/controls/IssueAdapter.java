/*
 * List adapter that shows one row per label, each with a text, an indicator shown when the
 * matching checked flag is true, and an optional icon. Rows are inflated once and then reused
 * through convertView. The three arrays are kept as given and only read, by position.
 */
package com.elrelix.gamecheater.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelix.gamecheater.R;

public final class IssueAdapter extends BaseAdapter {

	public IssueAdapter(Context ctx, String[] labels, boolean[] checkedFlags,
			int[] rightIcons) {
		context = ctx;
		this.labels = labels;
		this.checked = checkedFlags;
		this.icons = rightIcons;
	}

	@Override
	public final int getCount() {
		return labels.length;
	}

	@Override
	public final Object getItem(int position) {
		// The position itself stands in for the item, so callers work with indices rather than
		// data objects.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.issues_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.issues_txt);
		// Labels and checked flags are indexed modulo the label count, so checkedFlags must be at
		// least as long as labels; icons wrap with their own length, e.g. two icons across five
		// rows repeat as 0, 1, 0, 1, 0.
		tv.setText(labels[position % labels.length]);
		TextView right_indicator = (TextView) convertView
				.findViewById(R.id.list_right_indicator);
		right_indicator
				.setVisibility(checked[position % labels.length] ? View.VISIBLE
						: View.GONE);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.issues_icon);
		int iconId = icons[position % icons.length];
		// An icon id of -1 hides the image. Visibility is set in both branches because a reused
		// row may still carry another row's state.
		if (iconId == -1) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(iconId);
		}

		return convertView;
	}

	private Context context;
	private String[] labels;
	private int[] icons;
	private boolean[] checked;

}
