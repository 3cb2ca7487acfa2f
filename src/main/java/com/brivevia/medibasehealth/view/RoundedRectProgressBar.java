/*
 * Fills a rounded-corner bar upward from the bottom in proportion to data out of MAX, animating
 * toward it. setData stores the target, sets the colour for positive values and requests a redraw.
 * Each onDraw moves tempData one step toward data and schedules another frame until they are
 * equal.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brivevia.medibasehealth.R;

public class RoundedRectProgressBar extends View{
    //paint对象初始化，后面的参数是设置防止锯齿
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    double data = 0;
    double tempData = 0;
    //内间距
    int textPadding = 10;
    protected Path path;

    //MAX为最大值
    int MAX = 100;

    //半径
    int radius;

    /**
     * Radii are x,y pairs in Path.addRoundRect order (top-left, top-right, bottom-right,
     * bottom-left), so the clip has 15-pixel top corners and 50-pixel bottom corners.
     */
    protected float[] rids = new float[] { 15, 15, 15, 15, 50, 50, 50, 50};

    int mColor;

    Context mContext;

    public RoundedRectProgressBar(Context context) {
        super(context);
        mContext = context;
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        mContext = context;
    }
    public RoundedRectProgressBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
        mContext = context;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		path = new Path();
		path.addRoundRect(new RectF(0,0, getMeasuredWidth(), getMeasuredHeight()), rids, Path.Direction.CW);
		canvas.clipPath(path);
        //防止锯齿
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //每次增长的步长
        double numTemp = (data/100) + 1;
        if(tempData < data -  (int)(numTemp)){
            tempData += ((int)(numTemp));
        }else{
            tempData = data;
        }

        Log.d("data", "========"+ tempData);

        // The text size depends on the string form of the double: "0.0" has length 3 and gets half
        // the width, "10.0" gets 20. That size feeds ascent and descent below, so it changes the
        // usable bar height.
        if((""+tempData).length()<4){
            mPaint.setTextSize(getWidth() / 2);
        }else{
            mPaint.setTextSize(20);
        }



        float acentV  =  mPaint.ascent()+ mPaint.descent();
        float progressY =  (float)((getHeight() - acentV - textPadding*2)/MAX*tempData);
        //长方形坐标参数：(0，上，宽，下)

        RectF rec = new RectF(0, getHeight() - progressY, getWidth(), getHeight());
        //圆角矩形确定，后面两个值为圆角x，y方向的弧度
        canvas.drawRoundRect(rec, radius, radius, mPaint);
        if (tempData != data) {
            postInvalidate();
        }

    }

    public void setData(double data,int max) {
        this.data = data;
        MAX = max;
        if(data > 0){
            mColor = mContext.getResources().getColor(R.color.button_orange);
            mPaint.setColor(mColor);
        }
        //反复进行重新绘制
        postInvalidate();

    }
}
