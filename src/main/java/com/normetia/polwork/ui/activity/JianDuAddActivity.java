/*
 * Collects a report with a category text, content, a report date and up to two images, then posts
 * it to the server. Images come from the camera (followed by the system crop screen) or from the
 * gallery through startActivityForResult, and onActivityResult fills image slot 1 first and then
 * slot 2, keeping a bitmap, a path label and a File for each. On submit, a report without images
 * goes straight to jianduadd; otherwise uploadimg sends each chosen file, and every upload success
 * stores its server result and calls jianduadd once the other slot needs no upload or is already
 * done. jianduadd checks content and date, joins the upload ids into picids, posts the report and
 * clears the form on success. One shared progressDialog spans the whole chain, and cancelProgress
 * closes it on server errors, network failures and validation stops.
 */
package com.normetia.polwork.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.InteractUpLoadImg;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.DatePickerFragment;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @category 四风--监督提交
 *
 */
public class JianDuAddActivity extends BaseActivity
{
	private EditText ed_wtlb,et_content;
	private TextView tv_warn,tv_font;
	private TextView et_date;
	private TextView btn_img;
	/**
	 * Widgets for image slot 1: container, preview, path label and delete button; slot 2 below
	 * mirrors them exactly.
	 */
	private LinearLayout ll_img1;
	private ImageView iv_img1;
	private TextView tv_img1;
	private TextView btn_img1;
	private LinearLayout ll_img2;
	private ImageView iv_img2;
	private TextView tv_img2;
	private TextView btn_img2;
	private TextView btn_sure;
	
	/**
	 * Both come from intent extras; title pre-fills ed_wtlb and catid is sent unchanged as the
	 * catid parameter.
	 */
	private String title;
	private String catid;
	private User user;
	
	/**
	 * Last date picked, with the month zero-based as DatePicker reports it; all three stay 0 until
	 * a first pick, and only nonzero values are pushed back into a reopened picker.
	 */
	private int mYear,mMonth,mDay;  
	private DatePicker mView;
	
    /**
     * A non-null bitmap marks its slot as occupied; slot choice, upload decisions and deletion all
     * test these two fields rather than the layouts.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    /**
     * Full path of the camera photo, set when the camera returns and reused after cropping as the
     * slot's label and upload File.
     */
    private String imagePath;
	/**
	 * Timestamp name (MMddHHmmss plus .png) regenerated on each picker click; the camera writes to
	 * it and the crop screen overwrites the same file.
	 */
	private String imageName;
	private ProgressDialog progressDialog;
	/**
	 * Server replies for each upload; null until that upload succeeds, and jianduadd builds picids
	 * only from the non-null ones.
	 */
	private InteractUpLoadImg interactUpLoadImg1;
	private InteractUpLoadImg interactUpLoadImg2;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照  
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择  
	private static final int PHOTO_REQUEST_CUT = 3;// 结果  
	/**
	 * File uploaded for each slot; it may outlive its bitmap after deletion, so every use also
	 * checks the bitmap.
	 */
	private File file1 = null;
	private File file2 = null;
	
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiandu_add);
		
		title = this.getIntent().getStringExtra("jiandu_title");
		catid = this.getIntent().getStringExtra("jiandu_catid");
		user = share.getCurrentUser();
		
		initView();
		initEvent();
		initData();
	}
	
	protected void initView()
	{
		initBar_Back("四风监督室");
		
		ed_wtlb = (EditText) this.findViewById(R.id.et_jianduadd_wtlb);
		et_content = (EditText) this.findViewById(R.id.et_jianduadd_content);
		tv_warn = (TextView) this.findViewById(R.id.tv_jianduadd_warn);
		tv_font = (TextView) this.findViewById(R.id.tv_jianduadd_font);
		et_date = (TextView) this.findViewById(R.id.et_jianduadd_date);
		btn_img = (TextView) this.findViewById(R.id.btn_jianduadd_img);
		ll_img1 = (LinearLayout) this.findViewById(R.id.ll_jianduadd_img1);
		iv_img1 = (ImageView) this.findViewById(R.id.iv_jianduadd_img1);
		tv_img1 = (TextView) this.findViewById(R.id.tv_jianduadd_img1_name); 
		btn_img1 = (TextView) this.findViewById(R.id.btn_jianduadd_img1_del); 
		ll_img2 = (LinearLayout) this.findViewById(R.id.ll_jianduadd_img2);
		iv_img2 = (ImageView) this.findViewById(R.id.iv_jianduadd_img2);
		tv_img2 = (TextView) this.findViewById(R.id.tv_jianduadd_img2_name); 
		btn_img2 = (TextView) this.findViewById(R.id.btn_jianduadd_img2_del); 		
		btn_sure = (TextView) this.findViewById(R.id.btn_jianduadd_sure);
	}

	protected void initEvent()
	{
		et_content.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Shows the remaining character count after each edit, e.g. 120 characters typed
				// gives "(剩余380字)".
				tv_font.setText("(剩余"+(500-et_content.getText().length())+"字"+")");
			}
		});
		
		et_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DatePickerFragment datePicker = new DatePickerFragment();  
				// Reopens the picker on the previous pick when one exists.
				if(mView != null && mYear !=0 && mMonth != 0 && mDay != 0)//填充
				{
					datePicker.onDateSet(mView, mYear, mMonth, mDay);
				}
				datePicker.show(getSupportFragmentManager(), "datePicker");
				// The listener is attached after show; a pick is stored and shown as
				// year年(month+1)月day日, e.g. month index 2 becomes 3月, matching the pattern
				// jianduadd parses back.
				datePicker.setOnSelectListener(new DatePickerFragment.OnSelectListener()
				{
					@Override
					public void onSelect(DatePicker view, int year, int month, int day)
					{
						mView = view;
						mYear = year;
						mMonth = month;
						mDay = day;
						et_date.setText(year +"年"+ (month+1) +"月"+ day +"日");
					}
				});
			}
		});
		
		btn_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 showCamera();
			}
		});
		
		btn_img1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirming hides slot 1 and nulls bitmap1, so the next image chosen lands in
				// slot 1 again and submit skips file1.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("提示");
				builder.setMessage("确定要删掉这张图片？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						ll_img1.setVisibility(View.GONE);
						bitmap1 = null;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		
		btn_img2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("提示");
				builder.setMessage("确定要删掉这张图片？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						ll_img2.setVisibility(View.GONE);
						bitmap2 = null;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		
		iv_img1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Shows the slot's bitmap in a dialog that closes when the image is tapped;
					// with no bitmap the dialog shows only its layout.
					final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_img);
					ImageView iv_img = (ImageView) window.findViewById(R.id.iv_dialog);
					if (bitmap1 != null)
					{
						iv_img.setImageBitmap(bitmap1);
						iv_img.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dlg.cancel();
							}
						});
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		iv_img2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_img);
					ImageView iv_img = (ImageView) window.findViewById(R.id.iv_dialog);
					if (bitmap2 != null)
					{
						iv_img.setImageBitmap(bitmap2);
						iv_img.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dlg.cancel();
							}
						});
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Non-cancelable dialog that stays open across the upload and post chain until
				// cancelProgress closes it.
				progressDialog = ProgressDialog.show(getContext(), "提示", "正在提交数据", false, false);
				// Clearing the results forces fresh uploads, so ids from an earlier failed or
				// rejected submit are never reused.
				interactUpLoadImg1 = null;//本次提交重新上传图片
				interactUpLoadImg2 = null;
				if(bitmap1 == null && bitmap2 == null)
				{
					try
					{
						jianduadd();
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// With two images both uploads start back to back and run concurrently;
					// whichever succeeds second triggers the post, and if either fails the report
					// is not posted.
					if(bitmap1 != null && file1.exists())
					{
						try
						{
							uploadimg(file1);
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(bitmap2 != null && file2.exists())
					{
						try
						{
							uploadimg(file2);
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	protected void initData()
	{
		ed_wtlb.setText(title);
		
		//提醒功能
		SpannableString styledText = new SpannableString("温馨提醒：最多上传2个图片，每张图片大小不超过5M。");
		// Styles only the first five characters, the "温馨提醒：" prefix, with JianduAddTextViewColor1.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.JianduAddTextViewColor1), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_warn.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	/**
	 * 选择拍照或从相册选取图片
	 */
	private void showCamera()
	{
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_list_two);
		
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_dialog_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v)
			{
				// The camera is told to write into polwork/imageName on external storage; the crop
				// step later reads and overwrites this same file.
				imageName = TimeUtil.getCurrentData("MMddHHmmss")+".png";
				//指定调用相机拍照后照片的储存路径  
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
				//默认拍照存储路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/", imageName)));// 指定调用相机拍照后照片的存储路径  
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_dialog_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imageName = TimeUtil.getCurrentData("MMddHHmmss")+".png";
				Intent intent = new Intent(Intent.ACTION_PICK,null);  
				// 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");  
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Activity activity = getActivity();
		// Only RESULT_OK results are handled, so a cancelled camera, crop or gallery leaves both
		// slots unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				//结果
				case PHOTO_REQUEST_CUT:
					// The cropped image goes into slot 1 if it is empty, otherwise into slot 2,
					// replacing whatever slot 2 held.
					if(bitmap1 == null)
					{
						ll_img1.setVisibility(View.VISIBLE);
						//拍照并裁剪后保存的图片
						bitmap1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName);				
						iv_img1.setImageBitmap(bitmap1);
						tv_img1.setText(imagePath);
						// imagePath names the same file as the crop output, so the label, the
						// preview and the upload all refer to one image.
						file1 = new File(imagePath);
					}
					else
					{
						ll_img2.setVisibility(View.VISIBLE);
						//拍照并裁剪后保存的图片
						bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName);
						iv_img2.setImageBitmap(bitmap2);
						tv_img2.setText(imagePath);
						file2 = new File(imagePath);
					}
					break;
				//拍照
				case PHOTO_REQUEST_TAKEPHOTO:  
					// Camera step of the chain TAKEPHOTO, then startPhotoZoom, then CUT; the slot
					// is filled only after cropping.
					imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName;
					startPhotoZoom(Uri.fromFile(new File(imagePath)));// 打开系统裁剪图片
					break;
				//选取相册中的照片
				case PHOTO_REQUEST_GALLERY:
					if(data != null)
					{
						try
						{
							ContentResolver cr = activity.getContentResolver();
							Uri uri = data.getData();
							String[] proj =  
								{
									MediaColumns.DATA
								};
							@SuppressWarnings("deprecation")
							Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
							//根据列索引获取图片路径  
							int actual_image_column_index = actualimagecursor.getColumnIndex(MediaColumns.DATA); 				
							actualimagecursor.moveToFirst();
							// A missing column or a null value leads to the copy fallback below,
							// since uploadimg needs a real file.
							String img_path = actual_image_column_index < 0 ? null : actualimagecursor.getString(actual_image_column_index);
							if (img_path == null) {// 相册不给路径时，把图片存到polwork目录再上传
								// Decodes the picked stream and re-encodes it as PNG under
								// polwork, named after the uri's last path segment, creating the
								// folder first if needed.
								img_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + uri.getLastPathSegment() + ".png";
								new File(img_path).getParentFile().mkdirs();
								InputStream in = cr.openInputStream(uri);
								FileOutputStream out = new FileOutputStream(img_path);
								BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
								in.close();
							}
							
							// Slot 1 is used if empty; otherwise slot 2, unless the path equals
							// slot 1's label, in which case the same image is not added twice.
							if(bitmap1 == null)
							{
								//获取后显示图片
								ll_img1.setVisibility(View.VISIBLE);
								// The preview is decoded from the content uri again rather than
								// from img_path.
								InputStream in = cr.openInputStream(data.getData());
								bitmap1 = BitmapFactory.decodeStream(in);
								in.close();
								iv_img1.setImageBitmap(bitmap1);
								tv_img1.setText(img_path);
								file1 = new File(img_path);
							}
							else if (!img_path.equals(tv_img1.getText().toString().trim()))
							{
								ll_img2.setVisibility(View.VISIBLE);
								InputStream in = cr.openInputStream(data.getData());
								bitmap2 = BitmapFactory.decodeStream(in);
								in.close();
								iv_img2.setImageBitmap(bitmap2);
								tv_img2.setText(img_path);
								file2 = new File(img_path);
							}
							else
							{
								//与第一张图片相同，不再处理
								return;
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
			}
			// Reached only for RESULT_OK, since it sits inside that check.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/** 
     * 调用系统裁剪图片，结果保存到imageName对应的文件
     */
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri)
	{
		// System crop request; with return-data false the image is not returned in the intent but
		// saved to imageName, where the CUT branch decodes it.
		Intent intent = new Intent("com.android.camera.action.CROP");// 调用系统的裁剪功能 
		intent.setDataAndType(uri, "image/*");// 设置数据和类型 
		intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面 
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/", imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection  
		
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadimg(final File file)
	{
		//创建对象添加数据
		RequestParams params = new RequestParams();  
		// Multipart upload carrying the file plus the user's uid and townsid.
		params.addBodyParameter("file", file);  
		params.addBodyParameter("uid", user.getUid());
		params.addBodyParameter("townsid", user.getTownsid());
		
		//创建链接
		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/uploadimg", new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				Logs.ts("网络连接异常,错误代码:"+error.getExceptionCode());
				cancelProgress();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Logs.v(responseInfo.result);
				
				try
				{
					// A null result is shown as an error message and "timeout" just closes the
					// dialog; anything else is parsed as an InteractUpLoadImg.
					String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
					if (result == null)
					{
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
						cancelProgress();
					}
					else if (result.equals("timeout"))
					{
						cancelProgress();
					}
					else 
					{
						Gson gson = new Gson();
						//判断是1还是2
						if(file1 != null && file.getAbsolutePath().equals(file1.getAbsolutePath()))
						{
							interactUpLoadImg1 = gson.fromJson(result, InteractUpLoadImg.class);
							
							//执行确定操作
							if(bitmap2 == null || !file2.exists() || interactUpLoadImg2 != null)
							{
								jianduadd();
							}
						}
						
						if(file2 != null && file.getAbsolutePath().equals(file2.getAbsolutePath()))
						{
							interactUpLoadImg2 = gson.fromJson(result, InteractUpLoadImg.class);
							
							//执行确定操作
							if(bitmap1 == null || !file1.exists() || interactUpLoadImg1 != null)
							jianduadd();
						}
					}
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void jianduadd() throws Exception
	{
		// Both values are read when the post is built, so edits made while uploads run are
		// included.
		String content = et_content.getText().toString().trim();
		String jbtime =  et_date.getText().toString().trim();
		
		RequestParams params = new RequestParams();  
		params.addBodyParameter("catid", catid);
		
		//判断是否输入内容
		if(content.equals(""))
		{
			cancelProgress();
			
			Logs.ts("请输入内容");
			return;
		}
		params.addBodyParameter("content", content);
		
		//判断是否选择时间
		if(jbtime.equals(""))
		{
			cancelProgress();
			
			Logs.ts("请输入举报时间");
			
			DatePickerFragment datePicker = new DatePickerFragment();  
			if(mView != null && mYear !=0 && mMonth != 0 && mDay != 0)//填充
			{
				datePicker.onDateSet(mView, mYear, mMonth, mDay);
			}
			datePicker.show(getSupportFragmentManager(), "datePicker");
			datePicker.setOnSelectListener(new DatePickerFragment.OnSelectListener()
			{
				@Override
				public void onSelect(DatePicker view, int year, int month, int day)
				{
					mView = view;
					mYear = year;
					mMonth = month;
					mDay = day;
					et_date.setText(year +"年"+ (month+1) +"月"+ day +"日");
				}
			});
			return;
		}
		// Parses the displayed date back with the pattern yyyy年M月d日 and sends it as seconds,
		// dividing the milliseconds by 1000.
		params.addBodyParameter("jbtime", (TimeUtil.getLongTime("yyyy年M月d日",jbtime)/1000)+"");
		
		params.addBodyParameter("uid", user.getUid());
		params.addBodyParameter("townsid", user.getTownsid());
		
		// picids is "id1,id2" when both uploads succeeded, a single id when only one did, and null
		// when no image was sent.
		String picids = null;
		if(interactUpLoadImg1 != null && interactUpLoadImg2 != null)
		{
			picids = interactUpLoadImg1.getId()+","+interactUpLoadImg2.getId();
		}
		else if(interactUpLoadImg1 != null)
		{
			picids = interactUpLoadImg1.getId();
		}
		else if(interactUpLoadImg2 != null)
		{
			picids = interactUpLoadImg2.getId();
		}
		params.addBodyParameter("picids", picids);

		HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/jianduadd", new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				Logs.ts("网络连接异常,错误代码:"+error.getExceptionCode());
				cancelProgress();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Logs.v(responseInfo.result);			
				try
				{
					String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
					if (result == null)
					{
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
						cancelProgress();
					}
					else if (result.equals("timeout"))
					{
						// On timeout the post is rebuilt from the current fields and sent again
						// while the progress dialog stays open.
						jianduadd();
					}
					else
					{
						cancelProgress();
						DialogUtil.DefDialogOne("提示", "你提交的信息已经上传至服务器", getActivity(),"确定", new DialogUtil.OnDialogClick()
						{
							@Override
							public void onClick(DialogInterface dialog)
							{
								dialog.cancel();
							}
						});
						
						// Clears content, date and both slots; ed_wtlb keeps its title, and file1
						// and file2 are left set but ignored because their bitmaps are null.
						et_content.setText("");//清数据
						et_date.setText("");
						
						ll_img1.setVisibility(View.GONE);
						bitmap1 = null;
						ll_img2.setVisibility(View.GONE);
						bitmap2 = null;
						interactUpLoadImg1 = null;
						interactUpLoadImg2 = null;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through UiUtil.startUi_finish with JianDuCatActivity instead of the default
		// back handling.
		UiUtil.startUi_finish(getActivity(), JianDuCatActivity.class);
	}

	/** 关闭提交进度框 */
	private void cancelProgress()
	{
		// The check lets every error path call this freely, even when the dialog is already closed
		// or was never shown.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
	}
}
