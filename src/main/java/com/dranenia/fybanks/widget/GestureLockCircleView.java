/*
 * Draws one node of a gesture-lock grid as an outer stroked ring around a smaller concentric inner
 * circle, coloured by its current state. onMeasure sizes the drawing to the smaller side and
 * derives the radii and a touch padding. onDraw picks the draw routine for the state, and
 * setCircleStatus switches state and requests a redraw. The parent reads the layout centre and
 * padding for hit-testing, and uses the integer from getId as the node's value.
 */
package com.dranenia.fybanks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class GestureLockCircleView extends View {
	/**
	 * Normal draws both circles as rings; down and up fill the inner circle and differ only by
	 * colour.
	 */
	public enum CircleStatusEnum 
	{
		STS_NORMAL, STS_DOWN, STS_UP
	};
	/**
	 * The outer radius is divided by this to get the inner radius, and integer division rounds
	 * down.
	 */
	public static final int OUTER_INNER_RADIUS_MULTIPLE = 5;
	public static final int CIRCLE_STROKE_WIDTH = 5;
	
	@SuppressWarnings("unused")
    private static String LOG_TAG = GestureLockCircleView.class.getName();
	
	/**
	 * Node value reported to the gesture listener, held here because getId and setId are
	 * overridden.
	 */
	private int id = 0;
	private Path mArrowPath;
	private float mArrowRate = 0.333f;
	private int mArrowDegree = -1;
	private int outerCircleNormalColor, innerCircleNormalColor,
			outerCircleDownColor, innerCircleDownColor, outerCircleUpColor,
			innerCircleUpColor;
	private int width, height, centerX, centerY, outerRadius, innerRadius;
	private int innerPadding;
	private Paint paint;
	private CircleStatusEnum circleStatus;

	/**
	 * Each colour serves both circles of its state; the one paint is shared, so every draw step
	 * sets style and colour first.
	 */
	public GestureLockCircleView(Context context,
			int normalColor, int downColor,
			int upColor) {
		super(context);
		outerCircleNormalColor = normalColor;
		innerCircleNormalColor = normalColor;
		outerCircleDownColor = downColor;
		innerCircleDownColor = downColor;
		outerCircleUpColor = upColor;
		innerCircleUpColor = upColor;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
		circleStatus = CircleStatusEnum.STS_NORMAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec) ;
		height = MeasureSpec.getSize(heightMeasureSpec); 		
		// Using the smaller side keeps the circle round: a 150x200 space gives centre 75,
		// outerRadius 70, innerRadius 14 and innerPadding 14.
		width=width<height?width:height;
		height = width;

		// center point x, y
		centerX=centerY= width / 2;

		// outer radius leaves room for the stroke
		outerRadius =width/2 - CIRCLE_STROKE_WIDTH ;

		innerRadius =  outerRadius / OUTER_INNER_RADIUS_MULTIPLE;

		// touch padding inside the circle view, in px
		innerPadding = (new Double(outerRadius * 0.2)).intValue();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (circleStatus) {
		case STS_NORMAL:
			drawNormalCircle(canvas, centerX, centerY);
			break;
		case STS_DOWN:
			drawDownCircle(canvas, centerX, centerY);
			break;
		case STS_UP:
			drawUpCircle(canvas, centerX, centerY);
			break;
		}
	}

	private void drawNormalCircle(Canvas canvas, int x, int y) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.outerCircleNormalColor);
		canvas.drawCircle(x, y, this.outerRadius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.innerCircleNormalColor);
		canvas.drawCircle(x, y, this.innerRadius, paint);
	}

	private void drawDownCircle(Canvas canvas, int x, int y) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.outerCircleDownColor);
		canvas.drawCircle(x, y, this.outerRadius, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.innerCircleDownColor);
		canvas.drawCircle(x, y, this.innerRadius, paint);
	}

	private void drawUpCircle(Canvas canvas, int x, int y) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.outerCircleUpColor);
		canvas.drawCircle(x, y, this.outerRadius, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.innerCircleUpColor);
		canvas.drawCircle(x, y, this.innerRadius, paint);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getInnerPadding() {
		return this.innerPadding;
	}

	/**
	 * This is the centre in the parent's coordinates, unlike centerX, which is local; the parent
	 * uses it as a path vertex.
	 */
	public int getLayoutCenterX() {
		return (this.getLeft() + this.getRight()) / 2;
	}

	public int getLayoutCenterY() {
		return (this.getTop() + this.getBottom()) / 2;
	}

	public int getOuterRadius() {
		return this.outerRadius;
	}
	/**
	 * Only the drawn ring changes, and the next measure overwrites it; innerRadius and
	 * innerPadding stay as they were.
	 */
	public void setOuterRadius(int outerRadius){
		this.outerRadius =outerRadius;
	}

	public CircleStatusEnum getCircleStatus() {
		return circleStatus;
	}

	public void setCircleStatus(CircleStatusEnum circleStatus) {
		this.circleStatus = circleStatus;
		invalidate();
	}
}
