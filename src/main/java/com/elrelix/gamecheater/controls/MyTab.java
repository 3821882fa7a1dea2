/*
 * Bottom tab bar that splits the screen width into equal blocks, one for each tab added through
 * addTab. Each block shows the tab's normal bitmap, or for the selected tab its selected bitmap on
 * a darker block. A touch picks a block by its x position, and a tab is selected only when press
 * and release land in the same block; the view then redraws and tells the TabSelectListener the
 * new index. The height comes from a background drawable that is measured once and shared by all
 * instances.
 */
package com.elrelix.gamecheater.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;

import java.util.ArrayList;
import java.util.List;

public class MyTab extends View {

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect screen = AppUtils.getScreenRect(context);
		int width = screen.right;
		int height = this.getHeight();
		
		//背景
		paint.setColor(AppUtils.argbColor(55, 56, 55));
		paint.setStyle(Style.FILL);
		canvas.drawRect(0, 0, width, height, paint);
		
		int count = NormalBitmaps.size();
		if(count == 0)
		{
			return;
		}
		// Integer division drops any remainder: with width 1000 and 3 tabs each block is 333 and
		// starts at 0, 333 or 666, leaving one pixel at the right.
		float block_width = width / count;
		
		float x = 0;
		float y = 0;
		
		// One margin, taken from the first normal bitmap, is used to centre every tab, so images
		// of a different width sit off centre.
		float MarginLeft = (block_width - NormalBitmaps.get(0).getWidth()) / 2;
		
		for(int i =0; i < count; i++)
		{
			if(i == selectedIndex)
			{				
				paint.setColor(AppUtils.argbColor(28, 28, 28));
				canvas.drawRect(x, y, x + block_width, y + height, paint);
				
				// selectedIndex starts at 0. If it points past the added tabs, no block is
				// highlighted.
				canvas.drawBitmap(SelectedBitmaps.get(i), x + MarginLeft, y,  paint);
			}
			else
			{
				canvas.drawBitmap(NormalBitmaps.get(i), x + MarginLeft, y,  paint);
			}
			
			x += block_width;
		}
	}
	
	public final  void reset()
	{
		// reset selects index 1, the second tab, and notifies the listener even when that tab was
		// already selected.
		downIndex = 1;
		upIndex = 1;
		selectedIndex = 1;
		this.invalidate();
		if(listener != null)
		{
			listener.onTabSelected(selectedIndex);
		}
	}
	
	public final void addTab(int tabNormalId, int tabSelectedId)
	{
		Resources res = this.getResources();
		Bitmap normal_bmp = BitmapFactory.decodeResource(res, tabNormalId);
		Bitmap selected_bmp = BitmapFactory.decodeResource(res, tabSelectedId);
		
		// Both lists grow together, so index i in each refers to the same tab; the decoded bitmaps
		// are held for the life of the view.
		NormalBitmaps.add(normal_bmp);
		SelectedBitmaps.add(selected_bmp);
	}
	
	public final void setListener(TabSelectListener listener)
	{
		this.listener = listener;
	}
	
	@Override 
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Rect screen = AppUtils.getScreenRect(context);
		int width = screen.width();
		// cachedHeight is static, so the background is decoded only by the first MyTab measured,
		// and later instances reuse its height.
		if(cachedHeight == 0)
		{
			Bitmap background_bmp = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.tab_buttom_bg);
			cachedHeight = background_bmp.getHeight();
		}
		setMeasuredDimension( width, cachedHeight );
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no tabs, touches are consumed but ignored, which also prevents the division by zero
		// below.
		if(NormalBitmaps.size() == 0)
		{
			return true;
		}
		
		int action = event.getAction();
		float x = event.getX();
		
		Rect screen = AppUtils.getScreenRect(context);
		int width = screen.right;
		
		float block_width = width / NormalBitmaps.size();
		if(action == MotionEvent.ACTION_DOWN)
		{
			// x / block_width gives the block under the finger: at x = 500 with 333-pixel blocks
			// the index is 1.
			downIndex = (int) (x / block_width);
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			upIndex = (int) (x / block_width);
			// Selection changes only when release happens in the block where the press began and
			// that block is not already selected. A drag across blocks or a tap on the current tab
			// does nothing.
			if(downIndex == upIndex && upIndex != selectedIndex)
			{
				//松开时候块索引和按下时候一致
				selectedIndex = downIndex;
				invalidate();
				if(listener != null)
				{
					listener.onTabSelected(selectedIndex);
				}
			}
		}
		
		// Returning true for every event, ACTION_DOWN included, keeps the matching ACTION_UP
		// coming to this view.
		return true;
	}

	public MyTab(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public MyTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init()
	{
		paint = new Paint();
		NormalBitmaps = new ArrayList<Bitmap>();
		SelectedBitmaps = new ArrayList<Bitmap>();
	}
	
	private TabSelectListener listener;
	
	private Paint paint;
	private List<Bitmap> NormalBitmaps;
	private List<Bitmap> SelectedBitmaps;	
	private int selectedIndex;
	private Context context;
	private int upIndex;
	private int downIndex;
	private static int cachedHeight = 0;
}
