/*
 * Adds a tap-to-clear icon to an EditText. The text watcher, focus changes and the constructor all
 * run updateIcon, which shows the icon only while the box is focused and has text. onTouchEvent
 * clears the text when a finger lifts on that icon, and the watcher then reports the empty box.
 */
package com.normetia.polwork.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：while focused and not empty it shows a clear icon on the right. Tapping the
 * icon empties the box; whenever the text becomes empty the OnDelListener is told.
 */
public class EditTextWithDel extends EditText {
	private Drawable delIcon;
	private OnDelListener onDelListener;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		delIcon = context.getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws by the drawable's own bounds, so they are set once here to
		// its intrinsic size.
		delIcon.setBounds(0, 0, delIcon.getIntrinsicWidth(), delIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateIcon();
				// This fires on every change that leaves the box empty, whether the text was typed
				// away or cleared by the icon.
				if (s.length() == 0 && onDelListener != null) {
					onDelListener.onDelCase();
				}
			}
		});
		updateIcon();
	}

	public void setOnDelListener(OnDelListener onDelListener) {
		this.onDelListener = onDelListener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon counts as hit only while it is shown, and only in the right-hand strip. For
		// example, width 300, right padding 10 and an icon 48 wide give x >= 242.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void updateIcon() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? delIcon : null;
		// Keeps any left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	public interface OnDelListener {
		void onDelCase();
	}
}
