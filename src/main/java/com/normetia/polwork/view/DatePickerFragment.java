package com.normetia.polwork.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框。Opens on the date last passed to onDateSet (the caller uses that to pre-fill), or on
 * today; each date set is passed on to the OnSelectListener, once one is set.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private boolean dateSet;
	private int year, month, day;
	private OnSelectListener onSelectListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (!dateSet) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		dateSet = true;
		if (onSelectListener != null) {
			onSelectListener.onSelect(view, year, month, day);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void onSelect(DatePicker view, int year, int month, int day);
	}
}
