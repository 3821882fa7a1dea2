/*
 * Draws a row of page dots, one per page, with the current page filled in the accent colour and
 * the others in light grey. setPageInfo stores the page state, centres the row on the screen width
 * and invalidates, and onDraw then paints from that state. MyViewFlipper calls setPageInfo after
 * binding and after each fling.
 */
package com.elrelix.gamecheater.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.DefaultValues;

public class MyPageIndicator extends View{

	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		Rect screen = AppUtils.getScreenRect(context);
		int width = screen.right;
		
		// The height is fixed at 12 pixels, and onDraw uses half of it as the radius, so each dot
		// has a radius of 6.
		int height = 12;
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onDraw( Canvas canvas )
	{
		// With one page or none, no dots are drawn.
		if(PageCount < 2)
		{
			return;
		}
		int x = StartX;
		int y = this.getHeight() / 2;
		int r = y;
		for(int i =0; i < PageCount; i++)
		{
			if(i == CurrentPage)
			{
				paint.setColor(DefaultValues.getAccentColor());
				paint.setStyle( Style.FILL );
				canvas.drawCircle(x + r, y, r , paint);
			}
			else
			{
				paint.setColor(AppUtils.argbColor(200, 200, 200));
				paint.setStyle( Style.FILL );
				canvas.drawCircle(x + r, y, r , paint);
			}
			x += DotSpacing;
		}
	}

	public MyPageIndicator( Context context )
	{
		super(context);
		this.context = context;
		initPaint();
	}
	
	public MyPageIndicator( Context context, AttributeSet attrs )
	{
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
	}
	
	public final void setPageInfo(int CurrentPage, int PageCount)
	{
		this.CurrentPage = CurrentPage;
		this.PageCount = PageCount;
		Rect screen = AppUtils.getScreenRect(context);
		// Centres the dot row. With a 720-pixel screen and 4 pages, StartX = (720 - 80) / 2 = 320,
		// so the dot centres fall at 326, 346, 366 and 386.
		StartX = (screen.right - PageCount * DotSpacing) / 2;
		this.invalidate();
	}
	
	private Paint paint;
	private int CurrentPage;
	private int PageCount;
	private int StartX;
	private final int DotSpacing = 20;
	private Context context;
}
