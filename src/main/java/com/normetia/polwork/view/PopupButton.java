/*
 * A Button that, when clicked, opens a PopupWindow below itself or below a given layout. It
 * switches between a normal and a pressed background and right-hand icon as that popup opens and
 * closes. The resource ids for both states come from the popupbtn styleable, and -1 means the
 * attribute is not set. One of the setPopupView overloads must be called to install the click
 * handler. The popup is built on the first click and reused after that. Opening calls the
 * PopupButtonListener's onShow and applies the pressed look; dismissal restores the normal look
 * and calls onHide.
 */
package com.normetia.polwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.normetia.polwork.R;
import com.normetia.polwork.util.Logs;

public class PopupButton extends Button implements OnDismissListener {

	/**
	 * Display size read once at construction. The first setPopupView overload uses both values for
	 * its popup; the second uses only the height.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Resource ids read from XML attributes. The value is -1 when an attribute is absent, which
	 * makes setNormal and setPress skip that part.
	 */
	private int normalBg;
	private int pressBg;
	private int normalIcon;
	private int pressIcon;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until the first click on the button. After that the same window is shown again on every
	 * later click.
	 */
	private PopupWindow popupWindow;

	/**
	 * Padding saved before any background is applied. Setting a background resource can replace
	 * the view's padding with the drawable's own, so these values are applied again after each
	 * background change.
	 */
	private int paddingTop;
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;

	public PopupButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		initAttrs(context, attrs);
		initBtn(context);
	}

	/**
	 * Every constructor reads the styled attributes and captures padding and screen size.
	 */
	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		initAttrs(context, attrs);
		initBtn(context);
	}

	public PopupButton(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		initAttrs(context, null);
		initBtn(context);
	}

	/**
	 * With a null AttributeSet, as in the one-argument constructor, every id takes its default of
	 * -1. The TypedArray is recycled because it is a pooled object that must be returned after
	 * reading.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.popupbtn);

		normalBg = typedArray.getResourceId(R.styleable.popupbtn_normalBg, -1);
		pressBg = typedArray.getResourceId(R.styleable.popupbtn_pressBg, -1);
		normalIcon = typedArray.getResourceId(R.styleable.popupbtn_normalIcon,
				-1);
		pressIcon = typedArray
				.getResourceId(R.styleable.popupbtn_pressIcon, -1);

		typedArray.recycle();
	}

	/**
	 * Must run after initAttrs, because setNormal reads the resource ids that initAttrs fills in.
	 * The padding must also be captured before setNormal changes the background.
	 */
	private void initBtn(Context context) {
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		setNormal();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Does nothing if no click has created the popup yet, or if it is already hidden. A real
	 * dismissal runs the dismiss listener that the last click installed.
	 */
	public void hidePopup(){
		if (popupWindow!=null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Optional; every use checks it for null.
	 */
	private PopupButtonListener listener;

	public void setListener(PopupButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Makes each click open a popup the size of the screen that holds view at full width, dropping
	 * down from this button. While the popup shows, tv_seletor and arrow are visible and tabs is
	 * invisible; the dismiss listener reverses this. Calling either overload again replaces the
	 * button's click listener.
	 */
	public void setPopupView(final View view,final View tv_seletor,final View tabs,final View arrow) {

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs only on the first click. view is wrapped in a LinearLayout with
				// MATCH_PARENT width. addView throws if view already has a parent, so view must
				// not be attached anywhere else.
				if (popupWindow == null) {
					LinearLayout ll_all = new LinearLayout(context);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(lparams);
					ll_all.addView(view);
					popupWindow = new PopupWindow(ll_all, screenWidth,
							screenHeight);
					popupWindow.setFocusable(true);
					// setFocusable lets the back key close the popup. A background together with
					// setOutsideTouchable lets a touch outside the content close it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					// 允许消失
					popupWindow.setOutsideTouchable(true);
					popupWindow.setOnDismissListener(PopupButton.this);
					
					// The wrapper fills the popup, so a tap on any part that the content view does
					// not consume closes it.
					ll_all.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
						}
					});
				}

				// onShow runs before the pressed look is applied and before the popup appears.
				if (listener != null) {
					listener.onShow();
				}

				setPress();

				popupWindow.showAsDropDown(PopupButton.this);
				tv_seletor.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				tabs.setVisibility(View.INVISIBLE);

				
				// Replaces the dismiss listener registered when the popup was created; this block
				// still runs the button's own onDismiss.
				popupWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						tv_seletor.setVisibility(View.INVISIBLE);
						arrow.setVisibility(View.INVISIBLE);
						tabs.setVisibility(View.VISIBLE);
						PopupButton.this.onDismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Same flow as the other overload, but the popup and its content take the current width of
	 * rl_sf and drop down below rl_sf instead of the button. The width is read at the first click,
	 * and getWidth is 0 until rl_sf has been laid out.
	 */
	public void setPopupView(final View view,final RelativeLayout rl_sf) {

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popupWindow == null) {
					LinearLayout ll_all = new LinearLayout(context);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(rl_sf.getWidth(),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					Logs.v("rl_sf"+rl_sf.getWidth());
					view.setLayoutParams(lparams);
					ll_all.addView(view);
					popupWindow = new PopupWindow(ll_all, rl_sf.getWidth(),
							screenHeight);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					// 允许消失
					popupWindow.setOutsideTouchable(true);
					popupWindow.setOnDismissListener(PopupButton.this);
					
					ll_all.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
						}
					});
				}

				if (listener != null) {
					listener.onShow();
				}

				setPress();

				popupWindow.showAsDropDown(rl_sf);
				

				
				// Replaces the listener registered at creation; this block still runs the button's onDismiss.
				popupWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						
						PopupButton.this.onDismiss();
					}
				});
			}
		});
	}
	/**
	 * Applies the pressed background and right-hand icon; a part whose id is -1 keeps what is
	 * currently shown. Padding is set again after the background change. Setting the icon clears
	 * any left, top or bottom compound drawable.
	 */
	private void setPress() {
		if (pressBg != -1) {
			setBackgroundResource(pressBg);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

		if (pressIcon != -1) {
			Drawable drawable = getResources().getDrawable(pressIcon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Counterpart of setPress that uses the normal ids. initBtn also calls it to set the starting
	 * look.
	 */
	private void setNormal() {
		if (normalBg != -1) {
			setBackgroundResource(normalBg);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

		if (normalIcon != -1) {
			Drawable drawable = getResources().getDrawable(normalIcon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Reached through the dismiss listener that each click installs. It restores the normal look
	 * first, then notifies onHide.
	 */
	@Override
	public void onDismiss() {

		setNormal();
		if (listener != null) {
			listener.onHide();
		}
	}
}
