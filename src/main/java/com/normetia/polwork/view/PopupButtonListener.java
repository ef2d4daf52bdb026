/*
 * Callbacks from PopupButton: onShow before its popup opens, onHide after dismissal.
 */
package com.normetia.polwork.view;

public interface PopupButtonListener {

	void onShow();

	void onHide();
}
