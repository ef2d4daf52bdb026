/*
 * Shows one of three list tabs, chosen by the index argument: 0 (and any other unknown value)
 * loads hmzj Content rows under a money-total header, while 1 and 2 load News rows under an image
 * header. onCreateView runs each tab's View, Event and Data steps in that order, so the fields
 * that the listeners use exist before the request starts. Each Data step posts id plus the stored
 * user's cun or townsid through HttpUtil, parses the JSON reply with Gson and fills the ListView.
 * A header view always takes position 0, so click handlers read row position - 1.
 */
package com.normetia.polwork.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.News;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.CunThinghmzjContentActivity;
import com.normetia.polwork.ui.adapter.CunThingAdapter;
import com.normetia.polwork.ui.adapter.NewAdapterUseXUtils;
import com.normetia.polwork.util.DecodeJSON;
import com.normetia.polwork.util.HttpUtil;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.UiUtil;
import com.normetia.polwork.view.PopupList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CunThingFragment extends Fragment{
	
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String INDEX = "index";
	private static final String ID = "id";
	private static final String CATE = "cate";
	
	//cun事标签分类
	private int index = 0;
	/**
	 * Sent as the id body parameter of every request; stays "0" only when the fragment has no
	 * arguments.
	 */
	private String id = "0";
	//乡镇标识
	private String townsid = "0";
	//村名
	private String cun;
	
	private String cate;
	
	//hmzj tab
	private ListView lv;
	private CunThingAdapter ctadapter;
	private NewAdapterUseXUtils newsAdapter;
	private View head_hmzj;
	private List<Content> contents;
	/**
	 * All four live in the head_hmzj header, not in the list rows.
	 */
	private TextView sum,year,year_sum,tv_cun;
	private BigDecimal bigDecimal;
	/**
	 * Grand total over all years, rebuilt from zero on each sumMoney call.
	 */
	private double total = 0;
	private PopupList popupList;
	/**
	 * years and years_sum are parallel lists, so the same index gives a year and its total; the
	 * popup shows years by index.
	 */
	private List<String> years = new ArrayList<String>();
	private List<Double> years_sum = new ArrayList<Double>();
	/**
	 * Both maps share the same year keys: one holds the money total for a year, the other holds
	 * that year's rows.
	 */
	private Map<String, Double> sumByYear = new HashMap<String,Double>();
	private Map<String,List<Content>> year_contents = new HashMap<>();
	private LayoutInflater inflater;
	
	//政务公开，党务公开
	private List<News> news;
	private View head_img;
	private TextView empty;
	private FrameLayout progress;
	private ImageView headImg;
	
	private ViewGroup group;
	
	/**
	 * Singleton that supplies the logged-in user, whose cun or townsid goes into each request.
	 */
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	private User user;

	/**
	 * arg0 becomes the request id and arg1 becomes cate; i selects which tab onCreateView builds.
	 */
	public static CunThingFragment newInstance(FragParameter parameter,int i) {
		CunThingFragment f = new CunThingFragment();
		Bundle b = new Bundle();
		b.putInt(INDEX, i);
		b.putString(ID, parameter.getArg0());
		b.putString(CATE, parameter.getArg1());
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the defaults stay: index 0 (the hmzj tab) and id "0".
		if (getArguments() != null) {
			index = getArguments().getInt(INDEX, 0);
			id = getArguments().getString(ID);
			cate = getArguments().getString(CATE);
		}
	  }
		
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Every tab uses this one layout, which must contain the progress, empty and lv views that
		// the init methods look up.
		View v = inflater.inflate(R.layout.fragment_listview, null);
		switch (index) {
		case 0:
			initHmzjView(v);
			initHmzjEvent();
			initHmzjData();
			break;
		case 1:
			initZwgkView(v);
			initZwgkEvent();
			initZwgkData();
			break;
		case 2:
			initDwgkView(v);
			initDwgkEvent();
			initDwgkData();
			break;
		default:
			initHmzjView(v);
			initHmzjEvent();
			initHmzjData();
			break;
		}
		return v;
	}
	
	/**
	 * hmzj tab方法
	 */
	private void initHmzjView(View v) {
		progress = (FrameLayout) v.findViewById(R.id.progress);
		empty = (TextView) v.findViewById(R.id.empty);
		lv = (ListView) v.findViewById(R.id.lv);
		// The empty text shows while lv has no adapter or no rows, for example before the first
		// reply or after a failed parse.
		lv.setEmptyView(empty);
		inflater = LayoutInflater.from(getActivity());
		// Inflated now but added to lv only after a successful reply, just before setAdapter, so
		// it becomes position 0.
		head_hmzj = inflater.inflate(R.layout.lv_head_ct_hmzj, null);
		sum = (TextView) head_hmzj.findViewById(R.id.tv_ct_hmzj_sum);
		year = (TextView) head_hmzj.findViewById(R.id.tv_ct_hmzj_year);
		year_sum = (TextView) head_hmzj.findViewById(R.id.tv_ct_hmzj_year_sum);
		tv_cun = (TextView) head_hmzj.findViewById(R.id.tv_ct_hmzj_cun);
        // Anchored to the year text view in initHmzjEvent; the popup reads from the years list by
        // reference.
        popupList = new PopupList(getActivity());
	}

	 private void initHmzjEvent() {
		// years is still empty here; it is filled in sumMoney once the response arrives.
		popupList.setData(years, year,PopupList.LEFT);
		popupList.setItemOnClickListener(new PopupList.OnItemOnClickListener() {

			@Override
			public void onItemClick(String item, int position) {
				// years.get(position) and years_sum.get(position) stay in step because sumMoney
				// fills both lists in one loop.
				year.setText(years.get(position));
				year_sum.setText("￥" + String.valueOf(years_sum.get(position)));
				// keep the clicked list in step with the shown year
				contents = year_contents.get(item);
				ctadapter.setData(year_contents.get(item));
				// Setting the adapter again makes the list show only the chosen year's rows.
				lv.setAdapter(ctadapter);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// Position 0 is the header, so a tap at position 3 opens contents.get(2); contents
				// is the whole list or one year's list, whichever was set last.
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("id", contents.get(position - 1).getId());
					UiUtil.startUi(getActivity(),
							CunThinghmzjContentActivity.class, intent);
				}
			}
		});
	}

	private void initHmzjData() {
		// Stays visible until onSuccess hides it or HttpUtil.OnFailureCase, which is given this
		// view, handles it.
		progress.setVisibility(View.VISIBLE);
		user = share.getCurrentUser();
		// cun is both sent as a body parameter and shown in the header title.
		cun = user.getCunming();
		tv_cun.setText(cun+"资金总收入");
		ctadapter = new CunThingAdapter(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("cun", cun);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.village-affairs.example/index.php?s=/Home/Api/cshilist", new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The retry callback is set on the shared HttpUtil at failure
								// time, so a retry reruns this tab's whole load.
								httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
									
									@Override
									public void onFaileCase() {
										initHmzjData();
									}
								});
								httpUtil.OnFailureCase(error,getActivity(),progress);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Logs.v(responseInfo.result);
								try {
									progress.setVisibility(View.GONE);
									// A null result shows the server error as a toast, the string
									// "timeout" reloads at once, and any other string is parsed as
									// a JSON array of Content.
									String result = DecodeJSON.JsonHelper(
											responseInfo.result, getActivity());
									if (result == null) {
										Logs.ts(DecodeJSON
												.JsonErrorHelper(responseInfo.result));
									} else {
										if(result.equals("timeout")){
											initHmzjData();
										}else{
											Gson gson = new Gson();
									        contents = gson.fromJson(
									        		result,
													new TypeToken<List<Content>>() {
													}.getType());
									        	// The header must be added before setAdapter to take
									        	// position 0, which the click handler skips.
									        	lv.addHeaderView(head_hmzj);
												ctadapter.setData(contents);
												lv.setAdapter(ctadapter);
												// Runs after the list is shown, so if it throws, the
												// rows stay visible but the totals are not filled
												// in.
												sumMoney(contents);
									        }
									   }
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							private void sumMoney(List<Content> contents) {
								// A non-numeric or null cunzijin throws here, and the catch in
								// onSuccess stops the rest of the totals. A new view loads the list
								// again, so the totals of an earlier load are dropped first.
								sumByYear.clear();
								year_contents.clear();
								years.clear();
								years_sum.clear();
								total = 0;
								for (Content content : contents) {
									double zijin = Double.valueOf(content
											.getCunzijin());
									String year = content.getYear();
									// Groups rows by year and keeps a running total per year.
									// Example: rows (2015, 100.5), (2015, 20), (2016, 30) give sumByYear
									// {2015=120.5, 2016=30} and two lists in year_contents.
									if (sumByYear.containsKey(year)) {
										// The running sum is turned into BigDecimal, added to,
										// then stored back as a double.
										bigDecimal = new BigDecimal(sumByYear.get(year));
										bigDecimal = bigDecimal
												.add(new BigDecimal(zijin));
										zijin = bigDecimal.doubleValue();
										sumByYear.put(year, zijin);
										// The year key is already in sumByYear, and both maps gain
										// a key together, so this list exists.
										List<Content> year_content = year_contents.get(year);
										year_content.add(content);
										year_contents.put(year, year_content);
									} else {
										sumByYear.put(year, zijin);
										List<Content> year_content = new ArrayList<Content>();
										year_content.add(content);
										year_contents.put(year, year_content);
									}
								}
								// sumByYear is a HashMap, so years come out in hash order, not sorted.
								// total is the sum of all year totals, 150.5 in the example above.
								Iterator<Map.Entry<String, Double>> iterator = sumByYear
										.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, Double> entry = iterator.next();
									// Adding to both lists in the same step keeps years and
									// years_sum in step by index.
									years.add(entry.getKey());
									years_sum.add(entry.getValue());
									bigDecimal = new BigDecimal(total);
									bigDecimal = bigDecimal
											.add(new BigDecimal(entry.getValue()));
									total = bigDecimal.doubleValue();
								}
								sum.setText(total + "");
								// The year shown first is the last year in hash order; with an
								// empty list, years.get(-1) throws and the catch in onSuccess
								// stops the update.
								year.setText(years.get(years.size() - 1));
								year_sum.setText("￥"+String.valueOf(years_sum.get(years_sum
										.size() - 1)));
							}
						});
	}
	
	/**
	 * 政务公开tab方法
	 */
	private void initZwgkView(View v) {
		// Same steps as initDwgkView: the list, empty view and an image header with a fixed
		// picture.
		progress = (FrameLayout) v.findViewById(R.id.progress);
		empty = (TextView) v.findViewById(R.id.empty);
		lv = (ListView) v.findViewById(R.id.lv);
		lv.setEmptyView(empty);
		inflater = LayoutInflater.from(getActivity());
		head_img = inflater.inflate(R.layout.lv_head_imageview, null);
		headImg = (ImageView) head_img.findViewById(R.id.iv_head);
		headImg.setImageResource(R.mipmap.test1);	
	}

	private void initZwgkEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				// Position 0 is the image header, so the row at position p comes from news.get(p -
				// 1).
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("id", news.get(position - 1).getId());
					// ContentWebActivity gets the row id and the detail address to load it from.
					intent.putExtra("net", "http://www.village-affairs.example/index.php?s=/Home/Api/cshipage");
					// The page title follows the tab index; this listener is also built for tab 2,
					// so both titles are covered.
					if(index == 1){
						intent.putExtra("ContentWebTitle", "政务公开");
					}else if(index == 2){
						intent.putExtra("ContentWebTitle", "党务公开");
					}
					UiUtil.startUi(getActivity(),
							ContentWebActivity.class, intent);
				}
			}
		});

	}

	private void initZwgkData() {
		progress.setVisibility(View.VISIBLE);
		user = share.getCurrentUser();
		// This tab posts townsid instead of cun, next to the same id.
		townsid = user.getTownsid();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("townsid", townsid);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.village-affairs.example/index.php?s=/Home/Api/cshilist", new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
									
									@Override
									public void onFaileCase() {
										initZwgkData();
									}
								});
								httpUtil.OnFailureCase(error,getActivity(),progress);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									progress.setVisibility(View.GONE);
									String result = DecodeJSON.JsonHelper(
											responseInfo.result, getActivity());
									if (result == null ) {
										// A null result still adds the header but sets no adapter,
										// so only the empty view shows; unlike the hmzj tab, no
										// toast is shown.
										lv.addHeaderView(head_img);
									} else {
										if(result.equals("timeout")){
											initZwgkData();
										}else{
											Gson gson = new Gson();
											news = gson.fromJson(result,
													new TypeToken<List<News>>() {
													}.getType());
											lv.addHeaderView(head_img);
											// The adapter is given the list and lv, and setData
											// then passes it the same list again.
											newsAdapter = new NewAdapterUseXUtils(getActivity(), news, lv, "");
											newsAdapter.setData(news);
											lv.setAdapter(newsAdapter);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}
	
	/*
	 * 党务公开tab方法
	 */
	private void initDwgkView(View v) {
		// Builds the same views as initZwgkView: list, empty view and a fixed image header.
		progress = (FrameLayout) v.findViewById(R.id.progress);
		empty = (TextView) v.findViewById(R.id.empty);
		lv = (ListView) v.findViewById(R.id.lv);
		lv.setEmptyView(empty);
		inflater = LayoutInflater.from(getActivity());
		head_img = inflater.inflate(R.layout.lv_head_imageview, null);
		headImg = (ImageView) head_img.findViewById(R.id.iv_head);
		headImg.setImageResource(R.mipmap.test1);	
	}

	/**
	 * Same click handling as initZwgkEvent; index 2 picks the second title.
	 */
	private void initDwgkEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("id", news.get(position - 1).getId());
					intent.putExtra("net", "http://www.village-affairs.example/index.php?s=/Home/Api/cshipage");
					if(index == 1){
						intent.putExtra("ContentWebTitle", "政务公开");
					}else if(index == 2){
						intent.putExtra("ContentWebTitle", "党务公开");
					}
					UiUtil.startUi(getActivity(),
							ContentWebActivity.class, intent);
				}
			}
		});

	}

	/**
	 * Posts id and townsid and parses a News array, like initZwgkData, then fills lv with a
	 * NewAdapterUseXUtils under the image header.
	 */
	private void initDwgkData() {
		progress.setVisibility(View.VISIBLE);
		user = share.getCurrentUser();
		townsid = user.getTownsid();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("townsid", townsid);
		final HttpUtil httpUtil = HttpUtil.getInstance();
		httpUtil.Request(params, "http://www.village-affairs.example/index.php?s=/Home/Api/cshilist", new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								httpUtil.setOnFailListener(new HttpUtil.OnFailListener() {
									
									@Override
									public void onFaileCase() {
										initZwgkData();
									}
								});
								httpUtil.OnFailureCase(error,getActivity(),progress);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									progress.setVisibility(View.GONE);
									String result = DecodeJSON.JsonHelper(
											responseInfo.result, getActivity());
									// As in the other News tab, a null result adds only the header
									// and no adapter.
									if (result == null) {
										lv.addHeaderView(head_img);
									} else {
										if(result.equals("timeout")){
											initZwgkData();
										}else{
											Gson gson = new Gson();
											news = gson.fromJson(result,
													new TypeToken<List<News>>() {
													}.getType());
											lv.addHeaderView(head_img);
											newsAdapter = new NewAdapterUseXUtils(getActivity(), news, lv, "");
											newsAdapter.setData(news);
											lv.setAdapter(newsAdapter);
										}								
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}
	

}
