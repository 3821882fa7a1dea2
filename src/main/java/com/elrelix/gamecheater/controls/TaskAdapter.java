/*
 * List adapter for rows that show a label and up to three buttons. A mem button appears when the
 * row's mem flag is nonzero, a remove button when its remove flag is 1, and a more button only on
 * the first row when firstHasMore is set. Each visible button gets an ActionClickListener that
 * reports action 0, 1 or 2 with the row position to the shared ActionListener. removeItem and
 * setLabel change the backing arrays without notifying the list, so the caller must refresh it.
 */
package com.elrelix.gamecheater.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;

public final class TaskAdapter extends BaseAdapter{
	
	public TaskAdapter( Context ctx, String[] labels, int[] memFlags, int[] removeFlags, boolean firstHasMore, ActionListener listener)
	{
		context = ctx;
		this.labels = labels;
		this.memFlags = memFlags;
		this.removeFlags = removeFlags;
		this.firstHasMore = firstHasMore;
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return labels.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		 if (convertView == null) {  
             LayoutInflater inflater = LayoutInflater.from(context);
             convertView = inflater.inflate(R.layout.gamecheat_task_item, null);     
		 }
		 TextView tv = (TextView) convertView.findViewById(R.id.task_txt);
		 tv.setText(labels[position % labels.length]);
		 Button memButton = (Button) convertView.findViewById(R.id.task_mem_flag);
		 Button removeButton = (Button) convertView.findViewById(R.id.remove_task_btn);
		 Button moreButton = (Button) convertView.findViewById(R.id.more_btn);
		 // Flags are read with the position modulo the label count, so memFlags and removeFlags
		 // must be at least as long as labels.
		 int memFlag = memFlags[position % labels.length];
		 int removeFlag = removeFlags[position % labels.length];
		 // Only row 0 can carry the more button, and only when firstHasMore is true.
		 int moreFlag = (position == 0 && firstHasMore) ? 1 : 0;
		 
		 //设置memFlag
		 if(memFlag == 0)
		 {
			 memButton.setVisibility(View.GONE);
		 }
		 else
		 {
			 memButton.setVisibility(View.VISIBLE);
			 // A fresh listener is attached on every bind, so a reused row's button reports the
			 // row it now shows rather than the row it was built for.
			 memButton.setOnClickListener(new ActionClickListener(0, position, memFlag, listener));
		 }
		 
		 //设置removeFlag
		 if(removeFlag == 0)
		 {
			 removeButton.setVisibility(View.GONE);
		 }
		 else if(removeFlag == 1)
		 {
			 removeButton.setVisibility(View.VISIBLE);
			 removeButton.setOnClickListener(new ActionClickListener(1, position, removeFlag, listener));
		 }		 
		 
		 //设置moreFlag
		 if(moreFlag == 0)
		 {
			 moreButton.setVisibility(View.GONE);
		 }
		 else if(moreFlag == 1)
		 {
			 moreButton.setText("  " + AppUtils.getResString(context, R.string.more_indicator) + "  ");
			 moreButton.setVisibility(View.VISIBLE);
			 moreButton.setOnClickListener(new ActionClickListener(2, position, moreFlag, listener));
		 }
		 
		 return convertView;
	}
	
	public final void removeItem( int PosIndex )
	{
		// Builds arrays one entry shorter and copies every entry except PosIndex, keeping order:
		// removing index 1 from [a, b, c] gives [a, c]. PosIndex must be a valid index; otherwise
		// every entry is copied and the last write overruns the shorter arrays.
		String[] newLabels = new String[labels.length - 1];
		int[] newMemFlags = new int[labels.length - 1];
		int[] newRemoveFlags = new int[labels.length - 1];
		int source = 0;
		int dest = 0;
		while( source < labels.length )
		{
			if(source != PosIndex)
			{
				newLabels[dest] = labels[source];
				newMemFlags[dest] = memFlags[source];
				newRemoveFlags[dest] = removeFlags[source];
				dest++;
			}			
			source++;
		}
		// Later rows shift down by one, so positions held by existing click listeners point at
		// different rows until the list is rebound.
		labels = newLabels;
		memFlags = newMemFlags;
		removeFlags = newRemoveFlags;
	}
	
	public final void setLabel( int PosIndex, String NewLabel )
	{
		// The label is replaced in place and appears only after the list rebinds the row.
		labels[PosIndex] = NewLabel;
	}
	
	private Context context;
	private String[] labels;
	private int[] memFlags;
	private int[] removeFlags;
	private ActionListener listener;
	private boolean firstHasMore; 
	
}
