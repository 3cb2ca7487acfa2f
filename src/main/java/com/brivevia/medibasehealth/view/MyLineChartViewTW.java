/*
 * Draws a horizontally scrollable line chart of DataY values: an x axis with two label rows per
 * point, dashed grid lines, a polyline with ringed points and value text, and a y axis with five
 * evenly stepped labels. setXValues, setXValue1s and setYValues each store a non-null list and
 * request a redraw, and onDraw needs all three set. onLayout derives the scroll bounds for the
 * first point, and the gesture listener moves firstPointX within them; every x position is
 * firstPointX + i * intervalX, so all items move together. drawBrokenLine recomputes maxValueY,
 * which drawY then reads, so the draw order matters.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.DataY;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyLineChartViewTW extends View {

    // 起始x坐标
    private int startX;

    // 原点坐标
    private int originX;
    /**
     * Set in onLayout to mHeight - paddingDown; the x axis and its ticks lie on this line.
     */
    private int originY;

    // 组件大小
    private int mWidth;
    private int mHeight;

    // 滑动时第一个点x坐标的边界（在onLayout中计算）
    private int firstMinX;
    /**
     * firstMaxX is paddingLeft, so the first point can never be dragged right of its starting
     * margin; firstMinX stops the last point from leaving the view on the left.
     */
    private int firstMaxX;

    // 第一个点的 x 坐标
    private int firstPointX = 10;
    // 点之间的水平间距
    private int intervalX = 300;

    // 对应y轴分段坐标间距
    private int intervalY = 50;

    // x,y轴上文字大小
    private int xyTextSize = 23;

    // 距离顶部的偏移量
    private int paddingTop = 20;
    // 距离左侧的偏移量
    private int paddingLeft = 100;
    // 距离右侧的偏移量
    private int paddingRight = 10;
    // 距离底部的偏移量
    private int paddingDown = 90;

    // 刻度高度
    private int scaleHeight = 10;

    // x、y轴上的文字距离x、y轴的距离
    private int textToXYAxisGap = 15;

    // y轴方向的额外偏移量
    private int leftRightExtra = intervalX / 3;
    // 标签个数
    private int lableCountY = 5;

    // 圆点半径
    private int bigCircleR = 7;
    private int smallCircleR = 5;
    /**
     * Lower end of the y-axis labels in drawY. It is separate from minValueY, which offsets point
     * positions, so labels line up with points only while the two are equal.
     */
    private float minValueY1;
    private float minValueY;
    /**
     * Top of the y scale. drawBrokenLine rewrites it on every draw and drawY reads it afterwards;
     * it is 0 when yValues is empty.
     */
    private float maxValueY = 0;
    private int shortLine = 34;
    //背景颜色
    private int backGroundColor = Color.parseColor("#FFFFFFFF");
    // 画笔
    private Paint paintWhite,paintBlue,paintRed,paintText,paintBack;
    /**
     * Receives the touch events that pass the point-count check in onTouchEvent; setXValues
     * replaces it with a new detector.
     */
    private GestureDetector gestureDetector;

    /**
     * Must be set before the first draw or touch, since onDraw and onTouchEvent call size() on it.
     */
    private List<DataY> yValues;
    /**
     * Lower label row and the number of x ticks; its size also sets the scroll range in onLayout.
     */
    private List<String> xValues;
    /**
     * Upper label row, read by the same index as xValues, so it needs at least as many entries.
     */
    private List<String> xValue1s;

    public MyLineChartViewTW(Context context) {
        this(context, null);
    }

    public MyLineChartViewTW(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here. Text size comes from the application's resources, not
     * from this view's context.
     */
    public MyLineChartViewTW(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
        gestureDetector = new GestureDetector(context,new MyOnGestureListener());
    }

    private void initPaint() {
        paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setColor(Color.parseColor("#545454"));
        paintWhite.setStyle(Paint.Style.STROKE);
        paintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBlue.setColor(Color.parseColor("#0198cd"));
        paintBlue.setStrokeWidth(3);
        paintBlue.setStyle(Paint.Style.STROKE);
        paintBack = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBack.setColor(Color.WHITE);
        paintBack.setStyle(Paint.Style.FILL);
        paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRed.setColor(Color.RED);
        paintRed.setStrokeWidth(3);
        paintRed.setStyle(Paint.Style.STROKE);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.parseColor("#545454"));
        paintText.setTextSize(MApplication.getInstance().getResources().getDimension(R.dimen.line_text));
        paintText.setStrokeWidth(2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Bounds are recomputed only when the size changes and xValues is already set; lists set
        // later use whatever bounds the last such layout left.
        if (changed && xValues != null) {

            // 组件宽高
            mWidth = getWidth();
            mHeight = getHeight();
            Log.d("data", "-----------"+mHeight);

            setBackgroundColor(backGroundColor);

            originX = 0;

            originY = mHeight - paddingDown;
            // 第一个点的x坐标
            firstPointX = paddingLeft;

            // 上次屏幕到的最左边的点坐标
            firstMinX = mWidth - startX - (xValues.size() - 1) * intervalX - leftRightExtra;
            // The last point stops leftRightExtra from the right edge. For example, mWidth 1080,
            // five labels and startX 0 give firstMinX = 1080 - 1200 - 100 = -220; with firstMaxX
            // 100, firstPointX may range over -220..100.
            firstMaxX = firstPointX;

            setBackgroundColor(backGroundColor);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // drawY runs last so its labels, and its mask of the right margin, are painted over the
        // line and its points.
        drawX(canvas);
        drawBrokenLine(canvas);
        drawLegend(canvas);
        drawY(canvas);
    }

    /** 绘制X轴，以及中间的标尺直线 */
    private void drawX(Canvas canvas) {
        // x轴
        Path xPath = new Path();
        xPath.moveTo(originX, originY);
        xPath.lineTo(mWidth - paddingRight, originY);
        // Two short strokes from the x axis end form its arrowhead, 15 px back and 10 px to each
        // side.
        canvas.drawLine(mWidth-paddingRight,originY,mWidth-paddingRight-15,(originY + 10),paintWhite);
        canvas.drawLine(mWidth-paddingRight,originY,mWidth-paddingRight-15,(originY - 10),paintWhite);

        // 多个点x轴的刻度
        for (int i = 0; i < xValues.size(); i++) {
            // 点
            canvas.drawLine(
                    i * intervalX + firstPointX,
                    originY,
                    firstPointX + i * intervalX,
                    originY - scaleHeight,
                    paintWhite
            );
            // 文字
            canvas.drawText(
                    xValues.get(i),
                    firstPointX + i * intervalX - getTextWidth(paintText, xValues.get(i)) / 2,
                    originY + textToXYAxisGap +getTextHeight(paintText,xValues.get(i))*2+5,
                    paintText
            );
            // The xValue1s label sits one text height below the axis gap and the xValues label a
            // second height plus 5 px lower, each centred on its tick.
            canvas.drawText(
                    xValue1s.get(i),
                    firstPointX + i * intervalX - getTextWidth(paintText, xValue1s.get(i)) / 2,
                    originY + textToXYAxisGap +getTextHeight(paintText,xValue1s.get(i)),
                    paintText
            );
        }

        canvas.drawPath(xPath, paintWhite);

        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#545454"));
        Path path=new Path();
        // Grid lines sit 10 px above the axis and then every intervalY. They do not follow the
        // labels in drawY, which start leftRightExtra above the axis.
        paint.setPathEffect(new DashPathEffect(new float[]{8,10,8,10},0));
        for (int i=0;i<lableCountY;i++){


            path.moveTo( originX, mHeight - paddingDown -10-intervalY*i);
            path.lineTo(mWidth-paddingRight, mHeight - paddingDown - 10-intervalY*i);
        }
        canvas.drawPath(path,paint);


    }

    /** 绘制折线 */
    private void drawBrokenLine(Canvas canvas) {

        // 保存之前的画布状态
        canvas.save();

        // An empty list skips all plotting and leaves maxValueY at 0.
        if (yValues.size() > 0) {
            // 计算y轴最大值，比最大的点值多出10
            minValueY = 0;
            // Any value at or above the running maximum sets it to that value plus 10. For 80 then
            // 100: 80 gives 90, then 100 gives 110. For 80 then 85: 80 gives 90, and 85 stays
            // below it, so the top is 90.
            maxValueY =  yValues.get(0).values;
            for (int i = 0; i < yValues.size(); i++) {
                if (yValues.get(i).values >= maxValueY) {
                    maxValueY =  yValues.get(i).values+10;
                }
            }
            float valueDiff = maxValueY - minValueY;
            float valueYAxisHeight = (lableCountY - 1) * intervalY;
            // Pixels per unit: four label steps of 50 px span 200 px, so a range of 0..110 gives
            // about 1.82 px per unit.
            float yDivider = valueYAxisHeight / valueDiff;

            // 描点画线
            Path brokenLinePath = new Path();
            for (int i = 0; i < yValues.size(); i++) {
                if (i == 0) {
                    // A point's y is the baseline (leftRightExtra above the axis) minus its
                    // distance above minValueY times yDivider. With mHeight 500 the baseline is
                    // 310, so a value of 110 on a 0..110 scale lands at 110, level with the top y
                    // label.
                    brokenLinePath.moveTo(
                            firstPointX,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider
                    );

                } else {
                    brokenLinePath.lineTo(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider
                    );
                }
            }
            canvas.drawPath(brokenLinePath, paintBlue);


            // 文字
            for (int i = 0; i < yValues.size(); i++) {
                // LOW and HIGH points both get a red ring; any other type gets a blue ring.
                if("LOW".equals(yValues.get(i).valuesType)){
                    canvas.drawText(
                            String.valueOf(yValues.get(i).values),
                            firstPointX + i * intervalX-
                                    getTextWidth(paintText, String.valueOf(yValues.get(i).values))/2,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider+getTextHeight(paintText,String.valueOf(yValues.get(i).values))*2,
                            paintText);
                    // 大红色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra - yValues.get(i).values * yDivider+ minValueY*yDivider,
                            bigCircleR,
                            paintRed
                    );
                    // 小白色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider,
                            smallCircleR,
                            paintBack
                    );

                }else if("HIGH".equals(yValues.get(i).valuesType)){
                    canvas.drawText(
                            String.valueOf(yValues.get(i).values),
                            firstPointX + i * intervalX-
                                    getTextWidth(paintText, String.valueOf(yValues.get(i).values))/2,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider+getTextHeight(paintText,String.valueOf(yValues.get(i).values))*2,
                            paintText);
                    // 大红色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra - yValues.get(i).values * yDivider+ minValueY*yDivider,
                            bigCircleR,
                            paintRed
                    );
                    // 小白色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider,
                            smallCircleR,
                            paintBack
                    );

                }else{
                    // The value text is centred on the point with its baseline two text heights
                    // below it, so it sits under the ring.
                    canvas.drawText(
                            String.valueOf(yValues.get(i).values),
                            firstPointX + i * intervalX-
                                    getTextWidth(paintText, String.valueOf(yValues.get(i).values))/2,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider+getTextHeight(paintText,String.valueOf(yValues.get(i).values))*2,
                            paintText);
                    // 大蓝色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra - yValues.get(i).values * yDivider+ minValueY*yDivider,
                            bigCircleR,
                            paintBlue
                    );
                    // 小白色圆圈
                    canvas.drawCircle(
                            firstPointX + i * intervalX,
                            mHeight - paddingDown - leftRightExtra -yValues.get(i).values * yDivider+ minValueY*yDivider,
                            smallCircleR,
                            paintBack
                    );
                }

            }

            // 遮住原点左侧的区域
            paintBack.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawRect(new RectF(0, 0, originX, mHeight), paintBack);
            canvas.restore();

        } else {

            // drawY then labels every step 0.00, because the step (maxValueY - minValueY1) / 4 is
            // 0 while minValueY1 is 0.
            maxValueY = 0;
        }
    }

    /**
     * 画y轴
     * @param canvas  画布
     */
    private void drawY(Canvas canvas){
        canvas.save();

        Path yPath=new Path();
        yPath.moveTo(originX, originY);

        for (int i = 0; i < lableCountY; i++) {
            if (i == 0) {
                // The axis rises from originY to the bottom label row, then through each step up
                // to the top label.
                yPath.lineTo(originX, this.mHeight - paddingDown - leftRightExtra);
            } else {
                // 分段y轴
                yPath.lineTo(
                        originX,
                        mHeight - paddingDown - leftRightExtra - i * intervalY
                );

            }

            // Above the top label the axis runs another 1.5 × leftRightExtra (150 px) and ends in
            // a two-stroke arrowhead.
            int yAxisLenth = mHeight - paddingDown - leftRightExtra - i * intervalY;

            // 顶部y轴
            if (i == lableCountY - 1) {

                // 顶部y轴竖线
                canvas.drawLine(
                        originX,
                        yAxisLenth,
                        originX,
                        yAxisLenth - leftRightExtra - leftRightExtra / 2,
                        paintWhite
                );

                // 顶部y轴左侧箭头
                canvas.drawLine(
                        originX,
                        yAxisLenth - leftRightExtra - leftRightExtra / 2,
                        originX - 10,
                        yAxisLenth - leftRightExtra - leftRightExtra / 2 + 15,
                        paintWhite
                );
                // 顶部y轴右侧箭头
                canvas.drawLine(
                        originX,
                        yAxisLenth - leftRightExtra - leftRightExtra / 2,
                        originX + 10,
                        yAxisLenth - leftRightExtra - leftRightExtra / 2 + 15,
                        paintWhite
                );
            }
        }

        canvas.drawPath(yPath, paintWhite);

        // y轴上的数字
        // 减一是因为刻度线包含第一条
        float valueDiff = (maxValueY - minValueY1) / (lableCountY - 1);
        // With minValueY1 0 and maxValueY 120 the step is 30, so the labels read 0.00, 30.00,
        // 60.00, 90.00 and 120.00, drawn from the baseline upward 50 px apart.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        List<String> yAxisLables = new ArrayList<>();
        for (int i = 0; i < lableCountY; i++) {
            yAxisLables.add(decimalFormat.format(minValueY1 + i * valueDiff));
        }
        for (int i = 0; i < yAxisLables.size(); i++) {
            // 画y刻度上数字
            canvas.drawText(
                    yAxisLables.get(i),
                    originX + textToXYAxisGap,
                    mHeight - paddingDown - leftRightExtra -i*intervalY+ getTextHeight(paintText, yAxisLables.get(i)) / 2,
                    paintText
            );

        }

        // 遮住右侧边距区域
        paintBack.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Points scrolled past the right edge are hidden behind this background-coloured strip.
        canvas.drawRect(new RectF(mWidth-paddingRight, 0, mWidth, mHeight), paintBack);
        canvas.restore();


    }

    /** 绘制图例 */
    private void drawLegend(Canvas canvas) {
        canvas.save();

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 少于四个点，不触发触摸屏事件
        if (yValues.size()<4){
            return false;
        }

        // The detector's return value is ignored; returning true keeps receiving the rest of the
        // gesture.
        gestureDetector.onTouchEvent(event);

        return true;
    }


    // 手势处理类
    class MyOnGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("data", "11111111111111111");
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The redraw is requested whether or not the gesture started inside the plot area.
            postInvalidate();

            // 范围内手势可以移动( x> 左边界，x 右边界，y 上边和y下边）
            if (e1.getX() > originX && e1.getX() < mWidth - paddingRight &&
                    e1.getY() > paddingTop && e1.getY() < mHeight - paddingDown) {

                // 第一个点的x坐标不超过firstMaxX
                if (firstPointX - distanceX > firstMaxX) {
                    // Dragging right is capped so the first point stops at firstMaxX.
                    firstPointX = firstMaxX;
                } else if (firstPointX - distanceX < firstMinX) {
                    // Math.min covers a chart too short to scroll, where firstMinX exceeds
                    // firstMaxX; the first point is then held at firstMaxX.
                    firstPointX = Math.min(firstMinX, firstMaxX);
                } else {
                    // distanceX is positive when the finger moves left. From 100 with distanceX
                    // 30, firstPointX becomes 70 and every point shifts 30 px left.
                    firstPointX -= distanceX;
                }

                invalidate();

            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }
    }

    /**
     * 设置x轴上的值
     * @param xList x轴标签
     */

    public void setXValues(List<String> xList) {

        if (xList!=null){
            xValues=xList;
            Log.d("data", "setXValues"+xValue1s);
        }
        // The new detector is built without a context.
        gestureDetector=new GestureDetector(new MyOnGestureListener());

        // Each new x list restarts the chart at 160 px, whatever the scroll position was.
        firstPointX = 160;




        postInvalidate();

    }

    public void setXValue1s(List<String> xList) {

        if (xList!=null){
            xValue1s=xList;
            Log.d("data", "============"+xValue1s);
        }
        postInvalidate();

    }
    /**
     *设置以及显示数据
     */

    public void setYValues(List<DataY> yList){
        // A null list is ignored and the previous data stays.
        if (yList!=null){
            yValues=yList;
            Log.d("data", "setYValues"+yList);
        }
        postInvalidate();

    }

    // 获得文字宽度
    private int getTextWidth(Paint paint, String str) {
        // measureText returns the advance width, which is truncated to whole pixels.
        return (int) paint.measureText(str);
    }

    /**
     * 获取字符串的高度
     */
    private int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        // The height of the glyphs' actual bounds, so it depends on the characters in the string,
        // not only on the text size.
        return rect.height();
    }

}
