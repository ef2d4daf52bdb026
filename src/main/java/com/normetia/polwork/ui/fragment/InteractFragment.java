/*
 * Builds one of three screens, chosen by an int index passed in through the arguments bundle: a
 * page that fetches one server item for the current townsid and renders its HTML in a WebView, a
 * form that posts a title and content with an optional photo, or a WebView that loads a fixed page
 * and is handed to the host activity. User fields are read from SharedPreferencesUtil in
 * onCreateView and sent with the requests. For the form, a photo comes from the camera (then a
 * crop step) or from the gallery through onActivityResult, which sets file, bitmap and isAdd.
 * Submitting uploads an existing file first, and the upload's success calls zmhdfb with the
 * returned picture id. After a successful post the form and photo state are reset, so the next
 * post starts again with picid "0".
 */
package com.normetia.polwork.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.IntCgmyContent;
import com.normetia.polwork.entity.InteractUpLoadImg;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.DialogUtil;
import com.normetia.polwork.util.DialogUtil.OnDialogClick;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.HttpUtil.OnFailListener;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;
import com.normetia.polwork.util.ViewUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressLint("NewApi")
public class InteractFragment extends Fragment {	


	/**政民互动**/
	private String name, cun, townsid, uid, picid = "0";
	private ExpandableListView elv_zmhd;

	//控件
	private TextView tv_date,tv_title,tv_name,tv_cun,tv_zmhd_btn;
	private WebView wv_cgmy;
	private RelativeLayout rl_zmhd_photo;
	private EditText et_zmhd_title,et_zmhd_content;
	private ImageView iv_img;
	private FrameLayout progress;

	//相关类
	private IntCgmyContent content;
	private InteractUpLoadImg interactUpLoadImg;
	/**
	 * Stays null until a photo is chosen; when it is set and the file exists, submitting uploads
	 * it before posting.
	 */
	private File file = null;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	/**网页问意制慎**/
	private WebView wv_frag;
	private OnWebViewFileListener mWebViewFileListener;
	public static final String FRAGMENT_WYSQ = "FRAGMENT_WYSQ";

	/**常量**/
	//fragment标示
	private final int CGMY = 0 ;
	private final int ZMHD = 1 ;
	private final int WYSQ = 2 ;
	private int index;
	private static final String INDEX = "index";
	//图片标示
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	private String imagePath;
	/**
	 * True while no photo is attached: tapping the image then opens the picker dialog instead of
	 * the preview.
	 */
	private boolean isAdd = true ;
	private Bitmap bitmap;
	/**
	 * imageName is set each time a picker option is tapped, as month-day-hour-minute-second plus
	 * ".png", so two picks within the same second reuse one file name.
	 */
	private String date,imageName;


	/**初始化类对象**/
	public static InteractFragment newInstance(FragParameter fragParameter) {		
		// Only the index from FragParameter is kept in the arguments; the fragment reads nothing
		// else from it.
		InteractFragment f = new InteractFragment();
		Bundle b = new Bundle();
		b.putInt(INDEX, fragParameter.getIndex());
		f.setArguments(b);
		return f;
	}

	/**创建**/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments bundle, index stays 0 and the CGMY layout is shown.
		if (getArguments() != null) {
			index = getArguments().getInt(INDEX, 0);
		}
	}

	/**创建view的入口**/
	private View v = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		name = share.getString("nickname");
		cun = share.getString("cunming");
		townsid = share.getString("townsid");
		uid  = share.getString("uid");
		switch (index) {
		case CGMY:
			v = inflater.inflate(R.layout.fragment_int_cgmy, null);
			// Views are looked up before data is requested, because the request callbacks write to
			// progress, tv_title, tv_date and wv_cgmy.
			initCgmyView(); initCgmyData();
			break;
		case ZMHD:
			v = inflater.inflate(R.layout.fragment_int_zmhd, null);
			initZmhdView(); initZmhdEvent(); initZmhdData();
			break;
		case WYSQ:
			v = inflater.inflate(R.layout.fragment_webview, null);
			initWysqView();	initWysqData();
			break;
		}
		return v;
	}

	/******************************政民互动************************************/
	
	/**政民互动视图层**/
	private void initZmhdView() {	
		// Same progress view that zmhdfb shows while a post is in flight.
		progress = (FrameLayout) v.findViewById(R.id.progress);
		tv_name = (TextView) v.findViewById(R.id.tv_int_zmhd_name_content);
		tv_name.setText(name);
		tv_cun = (TextView) v.findViewById(R.id.tv_int_zmhd_cun_content);
		tv_cun.setText(cun);
		tv_zmhd_btn = (TextView) v.findViewById(R.id.tv_int_zmhd_btn);
		rl_zmhd_photo = (RelativeLayout) v.findViewById(R.id.rl_int_zmhd_photo);
		et_zmhd_title = (EditText) v.findViewById(R.id.et_int_zmhd_title);
		et_zmhd_content = (EditText) v.findViewById(R.id.et_int_zmhd_content);
		elv_zmhd = (ExpandableListView) v.findViewById(R.id.elv_int_zmhd);
		iv_img= (ImageView) v.findViewById(R.id.iv_int_img);
	}

	/**政民互动逻辑层**/
	private void initZmhdEvent() {	
		// 添加政民互动图片
		rl_zmhd_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCamera();
			}
		});
		
		
		//提交政民互动
		tv_zmhd_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				
				// 有图片时先上传图片
				if(file==null){
					try {
						Logs.v("file");
						zmhdfb();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(!file.exists()){
					try {
						zmhdfb();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					uploadimg(file);
				}
			}
		});
		
		//查看图片
		iv_img.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Once a photo is attached, a tap opens a dialog showing the current bitmap;
				// tapping the image inside it closes the dialog.
				if(isAdd){
					showCamera();
				}else{					
					try {
						final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_img);
						ImageView iv_img = (ImageView) window.findViewById(R.id.iv_dialog);
						iv_img.setImageBitmap(bitmap);
						iv_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.cancel();
								
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	private void initZmhdData() {
		
	}
	
	/******************************村务公告************************************/
	
	/**村务公告视图层**/
	@SuppressLint("SetJavaScriptEnabled")
	private void initCgmyView() {	
		tv_title = (TextView) v.findViewById(R.id.tv_int_cgmy_title);
		tv_date = (TextView) v.findViewById(R.id.tv_int_cgmy_date);
		wv_cgmy = (WebView) v.findViewById(R.id.wv_int_cgmy_content);
		 WebSettings webSettings = wv_cgmy.getSettings();
		 try {
			// Font size is computed from 6dp by ViewUtil.dip2px, so it depends on the screen; if
			// that call throws, the WebView keeps its default size.
			webSettings.setDefaultFontSize(ViewUtil.dip2px(getActivity(), 6.0F));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBlockNetworkImage(false);
		progress = (FrameLayout) v.findViewById(R.id.progress);
	}
	
	/**村务公告数据层**/
	private void initCgmyData() {
		// Progress stays visible until onSuccess hides it or the failure handling takes it over.
		progress.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("townsid", townsid);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/cgmy", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Registers a listener that reruns initCgmyData, then hands the error, activity
				// and progress view to HttpUtil.OnFailureCase.
				httpUtil.setOnFailListener(new OnFailListener() {

					@Override
					public void onFaileCase() {
						initCgmyData();	
					}
				});
				httpUtil.OnFailureCase(error, getActivity(), progress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {	
				Logs.v(responseInfo.result);
				try {
					progress.setVisibility(View.GONE);
					// JsonHelper result decides the branch: null shows the server's error text,
					// "timeout" repeats the request, anything else is parsed as the item JSON.
					String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());				
					if(result==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else{
						if(result.equals("timeout")){
							initCgmyData();
						}else{					
							Gson gson = new Gson();
							content = gson.fromJson(result, IntCgmyContent.class);					
							tv_title.setText(content.getTitle());
							// Appending "000" multiplies the value by 1000 as text, turning
							// seconds into the milliseconds given to TimeUtil.getTime, e.g.
							// 1600000000 becomes 1600000000000.
							tv_date.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", content.getCreate_time()+"000"));
							// The HTML is loaded from a string; the base URL given here is what
							// relative links and resources in that HTML resolve against.
							wv_cgmy.loadDataWithBaseURL("http://www.baidu.com", content.getContent() ,"text/html", "utf-8","http://www.baidu.com");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/******************************辅助方法************************************/
	
	// 拍照或相册
	private void showCamera() {
		// Two-option dialog: the first starts the camera, the second the gallery; each option
		// closes the dialog after starting its activity.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_list_two);
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_dialog_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// The camera writes to polwork/imageName on external storage; onActivityResult
				// rebuilds that same path from imageName, so imageName must not change before the
				// result arrives.
				imageName = TimeUtil.getCurrentData("MMddHHmmss") + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/polwork/", imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_dialog_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A name is also set for the gallery path, because it is used as the save target
				// when the gallery gives no file path.
				imageName = TimeUtil.getCurrentData("MMddHHmmss") + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}
	
	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果不是RESULT_OK时不处理
		if (resultCode != getActivity().RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 拍照
			// Path rebuilt from imageName, the same file the camera was told to write; it is then
			// passed to the crop step.
			imagePath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName);
			startPhotoZoom(Uri.fromFile(new File(imagePath)), 1080);
			break;
		case PHOTO_REQUEST_GALLERY:// 相册
			if (data != null) {
				try {
					ContentResolver cr = getActivity().getContentResolver();
					// The picked image is decoded from the content URI for the preview,
					// independent of whether a file path can be found.
					InputStream in = cr.openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					iv_img.setImageBitmap(bitmap);
					Uri uri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};  
					@SuppressWarnings("deprecation")
					Cursor actualimagecursor = getActivity().managedQuery(uri,proj,null,null,null);     
					int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);  
					actualimagecursor.moveToFirst();  
					String img_path = actual_image_column_index < 0 ? null : actualimagecursor.getString(actual_image_column_index);  
					// Fallback creates the polwork directory if needed and writes the decoded
					// bitmap as PNG; the quality of 100 has no effect on PNG, which is lossless.
					if (img_path == null) {// 相册不给路径时，把图片存到polwork目录再上传
						img_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName;
						new File(img_path).getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(img_path);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					}
					// file and isAdd change only after every step above succeeded; an exception
					// leaves the previous photo state in place.
					file = new File(img_path);  
					isAdd = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PHOTO_REQUEST_CUT: // 裁剪
			// Crop output went to polwork/imageName, the same path as imagePath, so file and the
			// decoded bitmap refer to the cropped image.
			file = new File(imagePath);
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/polwork/" + imageName);
			iv_img.setImageBitmap(bitmap);
			isAdd = false;
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		// Crop output is written over the same polwork/imageName file the camera produced; with
		// return-data false the result is read back from that file rather than from the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/polwork/", imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	
	/**上传图片**/
	private void uploadimg(File file) {
		RequestParams params = new RequestParams();
		// Sent as a multipart body together with the user and town ids.
		params.addBodyParameter("file", file);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("townsid", townsid);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/uploadimg", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a message is shown; no post is made and the form keeps its
				// contents.
				Logs.ts("网络连接异常,错误代码:" + error.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logs.v(responseInfo.result);
				try {
					String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
					if(result==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else{
						if(result.equals("timeout")){
						}else{
							Gson gson = new Gson();
							// The parsed id becomes picid in zmhdfb, which runs right after so the
							// post carries this image.
							interactUpLoadImg = gson.fromJson(result, InteractUpLoadImg.class);
							zmhdfb();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
	}

	/**政民互动**/
	private void zmhdfb() throws Exception {
		progress.setVisibility(View.VISIBLE);
		String title = et_zmhd_title.getText().toString().trim();
		String content = et_zmhd_content.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("townsid", townsid);
		// Without an upload result, picid keeps its current value, "0" after a reset.
		if(interactUpLoadImg!=null){
			picid = interactUpLoadImg.getId();
		}
		params.addBodyParameter("picid", picid);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://api.example/index.php?s=/Home/Api/zmhdfb", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				Logs.ts("网络连接异常,错误代码:" + error.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {				
				Logs.v(responseInfo.result);
				try {
					progress.setVisibility(View.GONE);
					String result = DecodeJSON.JsonHelper(responseInfo.result, getActivity());
					if(result==null){
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}else{
						// On "timeout" the post is sent again, re-reading title and content from
						// the fields.
						if(result.equals("timeout")){
							zmhdfb();
						}else{
							DialogUtil.DefDialogOne("提示", "你提交的信息已经上传至服务器,谢谢你宝贵的建议", getActivity(), "确定", new OnDialogClick() {

								@Override
								public void onClick(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
							// Reset after a successful post: placeholder image, no file or upload
							// id, picid back to "0", isAdd true and empty fields, so the next post
							// starts without a picture.
							iv_img.setImageResource(R.mipmap.ic_btn_addperson);
							file = null;
							interactUpLoadImg = null;
							picid = "0";
							isAdd = true;
							et_zmhd_title.setText("");
							et_zmhd_content.setText("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**网页问意制慎视图层**/
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWysqView() {
		wv_frag = (WebView) v.findViewById(R.id.wv_fragment);
		wv_frag.getSettings().setJavaScriptEnabled(true);
		wv_frag.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings settings = wv_frag.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// The host activity must implement OnWebViewFileListener, or this cast throws
		// ClassCastException; it gets the WebView before initWysqData loads the page.
		mWebViewFileListener = (OnWebViewFileListener) getActivity();
		mWebViewFileListener.OnWebViewFile(wv_frag);
	}

	/**网页问意制慎逻辑层**/
	private void initWysqEvent() {

	}

	/**网页问意制慎数据层**/
	private void initWysqData() {		
		wv_frag.loadUrl("http://portal.example:8001/2013/sj/sqtj.aspx");
	}

	/**接口**/
	public interface OnWebViewFileListener {
		/**
		 * Receives the WebView, whose settings have already been applied but which has no page
		 * loaded yet.
		 */
		public void OnWebViewFile(WebView webView);
	}



}
