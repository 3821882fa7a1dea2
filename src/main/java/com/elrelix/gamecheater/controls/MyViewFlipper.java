/*
 * ViewFlipper that turns horizontal flings into page changes. It counts its own children, keeps
 * its own current index, and pushes that index to a bound MyPageIndicator after each fling.
 * bindIndicator must run before touches are handled, because it creates the gesture detector and
 * looks up the indicator. A forward flip from the last page notifies the FlipEndListener instead
 * of wrapping, and a backward flip from the first page does nothing.
 */
package com.elrelix.gamecheater.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elrelix.gamecheater.R;

public class MyViewFlipper extends ViewFlipper implements OnGestureListener {
	
	public MyViewFlipper(Context ctx)
	{
		super(ctx);
		context = ctx;
	}
	
	public MyViewFlipper(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		context = ctx;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Only calls to this one-argument overload raise childCount, and every flip check below
		// relies on that count.
		childCount++;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(childCount < 2)
		{
			return false;
		}
		// A fling is ignored when both its ends lie above the view's top, or both lie more than
		// 200 pixels below its bottom.
		if (e1.getY() < this.getTop() && e2.getY() < this.getTop()) {
			return false;
		}
		if (e1.getY() > this.getBottom() + 200
				&& e2.getY() > this.getBottom() + 200) {
			// A fling needs more than 120 pixels of horizontal travel. A start x minus end x over
			// 120, e.g. 400 to 250, goes forward; an end x minus start x over 120 goes back.
			return false;
		} else if (e1.getX() - e2.getX() > 120) {
			// 前屏
			this.setInAnimation( AnimationUtils.loadAnimation( context, R.anim.push_left_in ) );
			this.setOutAnimation(AnimationUtils.loadAnimation(
					context, R.anim.push_left_out) );
			this.showNext();
			pageIndicator.setPageInfo(this.currentIndex, childCount);
		} else if (e2.getX() - e1.getX() > 120) {
			// 后屏
			this.setInAnimation( AnimationUtils.loadAnimation( context, R.anim.push_right_in ) );
			this.setOutAnimation(AnimationUtils.loadAnimation(
					context, R.anim.push_right_out) );
			this.showPrevious();
			pageIndicator.setPageInfo(this.currentIndex, childCount);
		}
		// false is returned in every case, including after a flip.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(childCount < 2)
		{
			return false;
		}
		// gestureDetector is created only in bindIndicator, so that call must come before any
		// touch reaches this point.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void showNext() {
		if(childCount < 2)
		{
			return;
		}
		// The index is advanced first and rolled back at the end: with 3 pages, a flip from index
		// 2 stays at 2 and fires onFlipEnd rather than wrapping to 0 as ViewFlipper would.
		currentIndex++;
		if(currentIndex >= childCount)
		{
			currentIndex--;
			if(flipListener != null)
			{
				flipListener.onFlipEnd();
			}
		}
		else
		{
			super.showNext();
		}
	}

	@Override
	public void showPrevious() {
		if(childCount < 2)
		{
			return;
		}
		// Going back from index 0 restores 0 and skips super, so the first page never wraps to the
		// last.
		currentIndex--;
		if(currentIndex < 0)
		{
			currentIndex++;
		}
		else
		{
			super.showPrevious();
		}
	}
	
	public final void bindIndicator(Activity act, int id )
	{
		pageIndicator = (MyPageIndicator) act.findViewById(id);
		// The detector sends gestures back to this view's onFling and the other callbacks. The
		// indicator starts with the count known now, so child views should be added before this
		// call.
		gestureDetector = new GestureDetector(this);
		pageIndicator.setPageInfo(this.currentIndex, childCount);
	}
	
	public final void setFlipListener( FlipEndListener listener)
	{
		flipListener = listener;
	}
	
	private Context context;
	private GestureDetector gestureDetector;
	private MyPageIndicator pageIndicator;
	private FlipEndListener flipListener;
	private int currentIndex;
	private int childCount;
}
