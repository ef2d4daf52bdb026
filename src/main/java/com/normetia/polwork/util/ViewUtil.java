/*
 * Static helpers for Android views. They read the display size and density from a context's
 * resources, convert dp to pixels, put a drawable at the left or right of a TextView, scale a
 * bitmap to a target size, and hide or show the soft keyboard. The class keeps no state, so each
 * method works only on the arguments it is given. The drawable setters use the theme-aware
 * resource lookup on Lollipop and later.
 */
package com.normetia.polwork.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ViewUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rounds half away from zero instead of truncating. At density 2.0, 10.3 dp gives 20.6 + 0.5 =
	 * 21.1, which casts to 21. For -10.3 dp the result is -20.6 - 0.5 = -21.1, which casts to -21,
	 * because the int cast truncates toward zero.
	 */
	public static int dip2px(Context context, float dip) {
		float scale = getScreenDensity(context);
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}
	
	/**
	 * A resource id of -1 means no icon and leaves the TextView unchanged. setCompoundDrawables
	 * draws nothing without bounds, so the drawable is first sized to its minimum width and
	 * height. It then goes in the right slot, and the left, top and bottom slots are set to null.
	 */
	public static void setPressRight(TextView textview, int drawbleres,Context context) {
		if (drawbleres != -1) {
			Drawable myDrawable ;
			// The getDrawable overload that takes a theme exists only from API 21, so older
			// releases fall back to the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				myDrawable = context.getResources().getDrawable(drawbleres,context.getTheme());
			}else {
				myDrawable = context.getResources().getDrawable(drawbleres);
			}
			if (myDrawable != null) {
				myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(),
						myDrawable.getMinimumHeight());
			}
			textview.setCompoundDrawables(null, null, myDrawable, null);
		}
	}

	/**
	 * Behaves exactly like setPressRight: -1 is skipped, and any other id becomes the only
	 * compound drawable, on the right, at its minimum size.
	 */
	public static void setNormalRight(TextView textview, int drawbleres,Context context) {
		if (drawbleres != -1) {
			Drawable myDrawable ;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				myDrawable = context.getResources().getDrawable(drawbleres,context.getTheme());
			}else {
				myDrawable = context.getResources().getDrawable(drawbleres);
			}
			if (myDrawable != null) {
				myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());
			}
			textview.setCompoundDrawables(null, null, myDrawable, null);
		}
	}

	/**
	 * Mirror of setPressRight for the left slot; the top, right and bottom drawables are cleared.
	 */
	public static void setPressLeft(TextView textview, int drawbleres,Context context) {
		if (drawbleres != -1) {
			Drawable mDrawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mDrawable = context.getResources().getDrawable(drawbleres,context.getTheme());
			}else {
				mDrawable = context.getResources().getDrawable(drawbleres);
			}
			if (mDrawable != null) {
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
			}
			textview.setCompoundDrawables(mDrawable, null, null, null);
		}
	}

	/**
	 * Behaves exactly like setPressLeft: -1 is skipped, and any other id becomes the only compound
	 * drawable, on the left.
	 */
	public static void setNormalLeft(TextView textview, int drawbleres,Context context) {
		if (drawbleres != -1) {
			Drawable mDrawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mDrawable = context.getResources().getDrawable(drawbleres,context.getTheme());
			}else {
				mDrawable = context.getResources().getDrawable(drawbleres);
			}
			if (mDrawable != null) {
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			}
			textview.setCompoundDrawables(mDrawable, null, null, null);
		}
	}
	/**
	 * Scales each axis on its own, so the aspect ratio changes when w:h differs from the source's.
	 * For example, a 200x100 bitmap asked for 50x50 gets the scales 0.25 and 0.5. The float casts
	 * stop integer division from giving 0 for any downscale. The final true turns on filtering for
	 * the resampled pixels.
	 */
	public static Bitmap zoomBitmap(Bitmap b,int w,int h){
		
		int width =b.getWidth();//缩放前的宽和高
		int height = b.getHeight();
		Matrix matrix=new Matrix();//创建矩阵对象
		float scaleWidth = ((float)w/width);
		float scaleHeight = ((float)h/height);
		matrix.postScale(scaleWidth, scaleHeight);//指定缩放比例
		//根据original创建出新的bitmap对象
		return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
	}

	/**
	 * Uses the window token of the view that currently has focus in the activity. HIDE_NOT_ALWAYS
	 * leaves in place a keyboard that was shown with SHOW_FORCED.
	 */
	public static void hideInputKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);;
	}
	
	/**
	 * HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not explicitly open it.
	 */
	public static void hideInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);;
	}

	/**
	 * The view is given focus before the keyboard is requested for it. showSoftInput with flags 0
	 * makes a plain, non-forced request.
	 */
	public static void showInputKerboard(View view){
		view.requestFocus();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		InputMethodManager imm =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);

	}

}
