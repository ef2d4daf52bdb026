/*
 * Draws a horizontal step tracker from a list of YsyyJinduLc entries. Each step gets a round dot,
 * bars join neighbouring dots, and each dot has its name and, when present, a date beneath it.
 * Steps with status "1" use the title-bar colour, and all others use gray. setData only stores the
 * list and does not invalidate, so new steps appear at the next draw pass. The dots are spaced
 * across the width that onMeasure last recorded.
 */
package com.normetia.polwork.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.YsyyJinduLc;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.ViewUtil;

import java.util.List;

public class ProgressView extends View {

	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private Paint mTextPaint;
	/**
	 * Null until setData is called; onDraw draws nothing while it is null.
	 */
	private List<YsyyJinduLc> lc;

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context) {
		super(context);
	}

	/**
	 * Paints are created again on every draw. With more than four steps, the text size, label
	 * width textWid and label gap textMagin shrink from 13, 53 and 18 dp to 9, 38 and 15 dp.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (lc!=null) {
			int textMagin =ViewUtil.dip2px(getContext(), 18);
			int size = lc.size();
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mTextPaint = new Paint();
			mTextPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
			mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 13));
			int textWid=ViewUtil.dip2px(getContext(), 53);
			if (size>4) {
				mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 9));
				textWid=ViewUtil.dip2px(getContext(), 38);
				textMagin = ViewUtil.dip2px(getContext(), 15);
			}
			int height = ViewUtil.dip2px(getContext(), 15);//点的高
			// Spacing between dot centres: width 1000, textWid 159 and 4 steps give (1000 - 159) /
			// 3 = 280.
			int width=size>1?(mWidth-textWid)/(size-1):0;//点长
			// A corner radius of half the side turns each height-by-height rounded rect into a
			// circle.
			int round=height/2;
			// 绘制实心背景
			
			for (int i = 0; i < size; i++) {
				// Status "1" picks the title-bar colour for both the dot and its text; every other
				// value picks gray.
				if (lc.get(i).getStatus().equals("1")) {
					mPaint.setColor(getContext().getResources().getColor(R.color.bg_titlebar));
					mTextPaint.setColor(getContext().getResources().getColor(R.color.bg_titlebar));
				}else {
					mPaint.setColor(getContext().getResources().getColor(R.color.bg_gray));
					mTextPaint.setColor(getContext().getResources().getColor(R.color.bg_gray));
				}
				
				if (i==0) {//第一个
					// The first dot is centred at textWid/2, so its label, which starts at x=0,
					// spans the same width around it. Its bar runs half a spacing to the right,
					// through the middle third of the dot's height (height*4/3 to height*5/3). The
					// name's baseline sits textMagin below the dot, and the date's a further
					// textMagin below.
					RectF rect = new RectF(textWid/2 -height/2, height,  textWid/2+height/2, height*2);
                    canvas.drawRoundRect(rect , round, round, mPaint);// 绘制圆角矩形
                    RectF rect1 = new RectF(textWid /2, height*4/3, textWid /2+width/2, height*5/3);
                    canvas.drawRect(rect1, mPaint);
                    canvas.drawText(lc.get(i).getMc(), 0, height*2+textMagin, mTextPaint);
                    // Appending "000" to the text multiplies the stored time value by 1000 before
                    // TimeUtil.getTime formats it as yy.MM.dd.
                    if(lc.get(i).getTime()!=null)
                    canvas.drawText(TimeUtil.getTime("yy.MM.dd", Long.valueOf(lc.get(i).getTime()+"000")), 0, height*2+textMagin*2, mTextPaint);
				}else if (i==size-1) {//最后一个
					// The last dot is centred textWid/2 from the right edge, mirroring the first.
					RectF rect = new RectF(mWidth-height/2 -textWid/2, height,  mWidth-textWid/2 +height/2, height*2);
                    canvas.drawRoundRect(rect , round, round, mPaint);// 绘制圆角矩形
                    // The last bar covers only the half spacing that leads into the last dot,
                    // ending at that dot's centre.
                    RectF rect1 = new RectF(mWidth-width/2 -textWid/2, height*4/3, mWidth-textWid/2, height*5/3);
                    canvas.drawRect(rect1, mPaint);
                    canvas.drawText(lc.get(i).getMc(), mWidth-textWid, height*2+textMagin, mTextPaint);
                    if(lc.get(i).getTime()!=null)
                    canvas.drawText(TimeUtil.getTime("yy.MM.dd", Long.valueOf(lc.get(i).getTime()+"000")), mWidth-textWid, height*2+textMagin*2, mTextPaint);
				}else {
					// Middle steps: take width 280, textWid 159 and height 45 (density 3). Step 1
					// then gets a bar from x = 79 + 280/2 = 219 to x = 3*280/2 + 159 = 579, and a
					// dot from 337 to 382, around its centre at textWid/2 + i*width = 359.
					RectF rect1 = new RectF(textWid/2+((2*i)+1-2)*width/2, height*4/3, ((2*i)+1)*width/2+textWid, height*5/3);
					canvas.drawRect(rect1, mPaint);
					RectF rect = new RectF(width*i+textWid/2-height/2, height,  width*i+textWid/2-height/2+height, height*2);
					canvas.drawRoundRect(rect , round, round, mPaint);// 绘制圆角矩形
					// The label starts at width*i, which is textWid/2 to the left of the dot
					// centre, the same offset as the first label at 0.
					canvas.drawText(lc.get(i).getMc(), width*i, height*2+textMagin, mTextPaint);
					if(lc.get(i).getTime()!=null)
					canvas.drawText(TimeUtil.getTime("yy.MM.dd", Long.valueOf(lc.get(i).getTime()+"000")), width*i, height*2+textMagin*2, mTextPaint);
				}
			}
		}
	}

	public void setData(List<YsyyJinduLc> lc) {
		this.lc = lc;
	}

	/**
	 * Uses the offered width for EXACTLY and AT_MOST and 0 for UNSPECIFIED. The height is 80 dp
	 * unless the parent requires an exact size. mWidth stored here is the width onDraw spaces the
	 * dots across, so drawing depends on a measure pass having run first.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec); // 取出宽度的确定情况
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec); // 取出高度的确定情况
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode==MeasureSpec.AT_MOST) {
			mWidth = widthSpecSize;
		}else {
			mWidth=0;
		}
		
		if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode==MeasureSpec.UNSPECIFIED) {
			mHeight = ViewUtil.dip2px(getContext(), 80);
		}else {
			mHeight = heightSpecSize;
		}
		setMeasuredDimension(mWidth, mHeight);
	}
}
