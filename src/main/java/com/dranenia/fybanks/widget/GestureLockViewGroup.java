/*
 * Lays out a square grid of GestureLockCircleView nodes and turns one finger stroke into the
 * ordered list of node values it crosses. onMeasure shrinks the view to four fifths of its smaller
 * side and creates the nodes once. onTouchEvent clears state on down, appends each newly entered
 * node on move, and on up marks the chosen nodes and hands the list to the listener. dispatchDraw
 * draws the joining path plus a trailing segment to the finger.
 */
package com.dranenia.fybanks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.fendazo.base.util.Logger;
import com.dranenia.fybanks.widget.GestureLockCircleView.CircleStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class GestureLockViewGroup extends RelativeLayout
{
    private static String LOG_TAG = GestureLockViewGroup.class.getName();
    
    public static final String GESTURE_LOCK_DATA = "gesture.lock.data";
    
	private int countPerRow = 3, countPerCol = 3;
	private GestureLockCircleView[] gestureLockCircleViews;
	private int width, height;
	private Path path = null;
	private int normalColor = -6247429, downColor = Color.WHITE,
			upColor = -65536;
	private Point circleCenterPoint = new Point();
	private Point lastTouchPoint = new Point();
	private Paint paint;
	/**
	 * Node values in touch order with no repeats; this same list object goes to the listener and
	 * is cleared on the next down or reset.
	 */
	private List<Integer> selectedVals = new ArrayList<Integer>();
	private OnGestureLockViewListener onGestureLockViewListener;

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(downColor);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		Logger.i(LOG_TAG, "(width=" + width + ", height=" + height + ")");

		// For a 1000x1200 spec the group becomes 800x800, each cell 266, each node 177 with a 44
		// px inset, and the line width (177-5)/2/5 = 17, a node's inner radius.
		width=width>height?height:width;
		height=width>height?height:width;
		width=width*4/5;
		height=height*4/5;
		this.setMeasuredDimension(width,height);

		int circleViewWidth = width / countPerRow;
		int circleViewHeight = height / countPerCol;
		circleViewWidth=circleViewWidth*2/3;
		circleViewHeight=circleViewHeight*2/3;
		int diffWidth=(width / countPerRow-circleViewWidth)/2;
		int diffHeight =(height / countPerCol-circleViewHeight)/2;
		int innerCircleRadius =(circleViewWidth-GestureLockCircleView.CIRCLE_STROKE_WIDTH)/2/GestureLockCircleView.OUTER_INNER_RADIUS_MULTIPLE;
		paint.setStrokeWidth(innerCircleRadius);

		// Nodes are added only on the first measure; later passes keep their first sizes and
		// margins.
		if (gestureLockCircleViews == null) {
			gestureLockCircleViews = new GestureLockCircleView[countPerCol * countPerRow];
			for (int i = 0; i < gestureLockCircleViews.length; i++) {
				gestureLockCircleViews[i] = initGestureLockCircleView(i);
				// Row-major placement: at 800 px, node 4 gets left and top 1*266+44 = 310.
				int left = i % countPerCol * (width / countPerRow)+diffWidth;
				int top = i / countPerCol * (height / countPerCol)+diffHeight;
				LayoutParams lockerParams = new LayoutParams(circleViewWidth, circleViewHeight);
				lockerParams.setMargins(left, top, 0, 0);
				addView(gestureLockCircleViews[i], lockerParams);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	
		super.onLayout(changed, l, t, r, b);
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			resetGestureLockViewGroup();
			break;
		
		case MotionEvent.ACTION_MOVE: 
			// This restores the line colour after a finished stroke switched it to upColor.
			paint.setColor(downColor);
			GestureLockCircleView circleView = getCircleView(x, y);
			// A node counts once, so passing back over it adds nothing.
			if (null != circleView && (!selectedVals.contains(circleView.getId()))) 
			{
				selectedVals.add(circleView.getId());
				circleView.setCircleStatus(CircleStatusEnum.STS_DOWN);

				circleCenterPoint.x = circleView.getLayoutCenterX();
				circleCenterPoint.y = circleView.getLayoutCenterY();
				
				// The first node starts the path, and later nodes extend it with straight segments
				// between centres.
				if(selectedVals.size() == 1){
					path.moveTo(circleCenterPoint.x, circleCenterPoint.y);
				}else{
					path.lineTo(circleCenterPoint.x, circleCenterPoint.y);
				}

			}
			lastTouchPoint.x = x;
			lastTouchPoint.y = y;
			break;
            
		case MotionEvent.ACTION_UP:
			// Collapses the trailing segment onto the last node so only the path remains drawn.
			lastTouchPoint.x = circleCenterPoint.x;
			lastTouchPoint.y = circleCenterPoint.y;
			paint.setColor(upColor);
			setSelectedCircleViewUp();

			// 表示手势解锁完毕，回调结果
			if (onGestureLockViewListener != null && selectedVals.size() > 0) {
				onGestureLockViewListener.onGestureLockEvent(selectedVals);
			}
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		invalidate();
		return true;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (path != null) {
			canvas.drawPath(path, paint);
		}
		// The trailing segment needs a recorded node centre, and a zero coordinate counts as none.
		if (selectedVals.size() > 0 && circleCenterPoint.x != 0
				&& circleCenterPoint.y != 0) {
			canvas.drawLine(circleCenterPoint.x, circleCenterPoint.y,
					lastTouchPoint.x, lastTouchPoint.y, paint);
		}
	}

	private GestureLockCircleView initGestureLockCircleView(int id) {
		GestureLockCircleView tempView = new GestureLockCircleView(getContext(),
				normalColor, downColor,
				upColor);
		tempView.setId(id);
		return tempView;
	}

	private void resetGestureLockViewGroup() {
		path.reset();
		selectedVals.clear();
		for (GestureLockCircleView view : gestureLockCircleViews) {
			view.setCircleStatus(CircleStatusEnum.STS_NORMAL);
		}
	}
	
	public void resetGestureLock(long delayTime) {
		// The Handler binds to the calling thread's Looper, so the reset and redraw run there
		// after delayTime milliseconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resetGestureLockViewGroup();
				invalidate();
			}
		}, delayTime);
	}

	private void setSelectedCircleViewUp() {
		for (GestureLockCircleView view : gestureLockCircleViews) {
			if (selectedVals.contains(view.getId())) {
				view.setCircleStatus(CircleStatusEnum.STS_UP);
			}
		}
	}

	private GestureLockCircleView getCircleView(int x, int y) {
		for (GestureLockCircleView child : gestureLockCircleViews) {
			// Padding shrinks each hit box inward, so a finger grazing a node's edge does not
			// select it.
			if (x > child.getLeft() + child.getInnerPadding()
					&& x < child.getRight() - child.getInnerPadding()
					&& y > child.getTop() + child.getInnerPadding()
					&& y < child.getBottom() - child.getInnerPadding()) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 回调事件接口，绘制完成后返回选中圆的id顺序(eg: 0,1,2)
	 *
	 */
	public void setOnGestureLockViewListener(
			OnGestureLockViewListener onGestureLockViewListener) {
		this.onGestureLockViewListener = onGestureLockViewListener;
	}

}
