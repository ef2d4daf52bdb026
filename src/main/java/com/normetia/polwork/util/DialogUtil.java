/*
 * Builds the app's dialogs: standard AlertDialogs with one or two buttons, a brightness and
 * font-size settings panel, a text-input dialog and list pickers. Results go back to the caller
 * through the small callback interfaces declared here instead of return values. The custom-layout
 * dialogs call show() before replacing the window content, then look up their views in that
 * layout. The settings panel reads and writes the "bright" and "font" values through
 * SharedPreferencesUtil and changes screen brightness through SystemUtil.
 */
package com.normetia.polwork.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.view.Mydialog;

import java.util.List;

public class DialogUtil {
	// 初始化默认消息框一按钮
	public static void DefDialogOne(String title, String msg, Context context,String btnText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	static String str;

	// 初始化默认消息框一按钮接口(针对于一个按钮接口)
	public static void DefDialogOne(String title, String msg, Context context,String btnText,
			final OnDialogClick listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The caller's listener receives the dialog and decides what to do with it; an
				// AlertDialog button click also dismisses the dialog.
				listener.onClick(dialog);
			}
		});
		
		builder.show();
	}

	// 初始化默认消息框二按钮接口（使用一个接口）
	public static void DefDialogTwo(String title, String msg, Context context,
			String btnText,String negativeText, final OnDialogClick listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog);
					}
				});

		builder.setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int i) {
						// In this variant the negative button only cancels; use the overload with
						// negativeListener to react to it.
						dialogInterface.cancel();
					}
				});

		builder.show();
	}

	// 初始化默认消息框二按钮接口
	public static void DefDialogTwo(String title, String msg, Context context,
			String btnText,String negativeText, final OnDialogClick listener,
			final OnDialogClick negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog);
					}
				});

		builder.setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int i) {
						// Both buttons hand the dialog to their own listener, so each listener
						// must be non-null.
						negativeListener.onClick(dialogInterface);
					}
				});
		builder.show();
	}

	// 设置屏幕亮度对话框
	public static void DialogSetting(final Activity activity,
			RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		// A one-element array lets the anonymous SeekBar listener store the latest value, because
		// captured locals must be final.
		final int[] mProgress = new int[1];
		final Dialog lDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar); // 创建dialog
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setCancelable(true);
		lDialog.setContentView(R.layout.dialog_setting);
		RelativeLayout rl = (RelativeLayout) lDialog
				.findViewById(R.id.rl_dialog_setting);
		// Tapping the root layout closes the panel, which works as a tap-outside-to-close area.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		SeekBar bar = (SeekBar) lDialog.findViewById(R.id.sb_dialog_bright);
		int progress = SharedPreferencesUtil.getInstance().getInt("bright");
		// A stored value of 0 is treated as nothing saved yet, so the bar starts at the current
		// system brightness.
		if (progress == 0) {
			bar.setProgress(SystemUtil.getInstance().getScreenBrightness());
		} else {
			bar.setProgress(progress);
		}
		// Manual brightness mode is set as soon as the panel opens, even if the bar is never
		// moved.
		SystemUtil.getInstance().setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Values of 10 or below are neither applied nor saved. Dragging to 5 leaves the
				// screen at the last value above 10.
				if(progress>10){
					mProgress[0] = progress;
					SystemUtil.getInstance().setScreenBrightness(progress, activity);
					SharedPreferencesUtil.getInstance().putInt("bright", mProgress[0]);
				}
			}
		});

		RadioGroup rg = (RadioGroup) lDialog.findViewById(R.id.rg_font);
		final RadioButton rb_small = (RadioButton) lDialog
				.findViewById(R.id.rb_small);
		final RadioButton rb_normal = (RadioButton) lDialog
				.findViewById(R.id.rb_normal);
		final RadioButton rb_big = (RadioButton) lDialog.findViewById(R.id.rb_big);
		final RadioButton rb_superbig = (RadioButton) lDialog
				.findViewById(R.id.rb_superbig);
		int font = SharedPreferencesUtil.getInstance().getInt("font");
		// Stored sizes map to buttons: 0 or 8 is normal, 6 small, 10 big, 12 superbig. Any other
		// value leaves no button checked.
		if (font == 0 || font==8) {
			rb_normal.setChecked(true);
		} else if (font == 6) {
			rb_small.setChecked(true);
		} else if (font == 10) {
			rb_big.setChecked(true);
		} else if (font == 12) {
			rb_superbig.setChecked(true);
		}

		// The caller's listener is attached after the initial setChecked, so restoring the saved
		// size does not fire it. This dialog never saves the font choice itself.
		rg.setOnCheckedChangeListener(onCheckedChangeListener);
		Button btn = (Button) lDialog.findViewById(R.id.btn_dialog_font_sure);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	// 带标题输入框对话框
	public static void DialogEtTwo(String pTitle, String pMsg, Context context,
			final OnEtStringDel stringDel, boolean isNum) {
		final Dialog lDialog = new Mydialog(context,
				android.R.style.Theme_Translucent_NoTitleBar); // 创建dialog
		// The dialog is shown first and its window content replaced afterwards, so the
		// findViewById calls below search the dialog_et_two layout.
		lDialog.show();
		lDialog.getWindow().setContentView(R.layout.dialog_et_two);
		lDialog.setCancelable(true);
		TextView tv_title = (TextView) lDialog
				.findViewById(R.id.tv_dialog_title);
		tv_title.setText(pTitle);
		final EditText et_content= (EditText) lDialog
				.findViewById(R.id.et_dialog_content);
		et_content.setHint(pMsg);
		if(isNum){
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		Button btn_ok = (Button) lDialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is kept in the shared static EtString and passed to the
				// callback, and the keyboard is hidden before the dialog closes.
				EtString=et_content.getText().toString().trim();
				stringDel.EtStringDel(EtString);
				ViewUtil.hideInputKeyboard(et_content);
				lDialog.cancel();
			}
		});
		Button btn_cancel = (Button) lDialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideInputKeyboard(et_content);
				lDialog.cancel();
			}
		});
	}

	/**
	 * Holds the text from the most recent OK press in any DialogEtTwo; every dialog writes to this
	 * one shared field.
	 */
	static String EtString;
	public static interface OnEtStringDel {// 保留输入框的字符串
		public void EtStringDel(String text);
	}

	public static interface OnDialogClick {//一个按钮的点击事件接口
		public void onClick(DialogInterface dialog);
	}
	
	public static interface OnDialogItemLisition {//列表项点击接口
		public void ItemClick(String item);
	}

	// 两按钮列表对话框
	public static void DialogList(Context context,
			String pTitle, final String content1, final String content2,
			final OnDialogItemLisition itemLisition) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// With an AlertDialog, show() has to come first: the dialog builds its default content
		// when it is first shown, and that would overwrite a layout set earlier.
		dlg.show();
		dlg.getWindow().setContentView(R.layout.dialog_list_two);
		dlg.setCancelable(true);
		LinearLayout ll_title = (LinearLayout) dlg
				.findViewById(R.id.ll_dialog_title);
		// The title row is made visible from code before it is filled.
		ll_title.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) dlg.findViewById(R.id.tv_dialog_title);
		tv_title.setText(pTitle);
		TextView tv_content1 = (TextView) dlg
				.findViewById(R.id.tv_dialog_content1);
		tv_content1.setText(content1);
		tv_content1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the text shown on the row, not an index, so two rows with
				// the same text cannot be told apart.
				itemLisition.ItemClick(content1);
				dlg.cancel();
			}
		});
		TextView tv_content2 = (TextView) dlg
				.findViewById(R.id.tv_dialog_content2);
		tv_content2.setText(content2);
		tv_content2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemLisition.ItemClick(content2);
				dlg.cancel();
			}
		});
	}
	// 多项列表对话框
	public static void DialogList(Context context,
			String pTitle, final List<String> contents,
			final OnDialogItemLisition itemClickListener) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.getWindow().setContentView(R.layout.dialog_listview);
		dlg.setCancelable(true);
		TextView tv_title = (TextView) dlg.findViewById(R.id.tv_dialog_title);
		tv_title.setText(pTitle);
		// The adapter uses the caller's list directly, so position in the click handler indexes
		// that same list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, contents);
		ListView lv = (ListView) dlg.findViewById(R.id.lv_dialog);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemClickListener.ItemClick(contents.get(position));
				dlg.cancel();
			}
		});
	}
}
