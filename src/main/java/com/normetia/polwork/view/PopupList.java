/*
 * A PopupWindow that lists strings in a ListView under a TextView and reports the entry the user
 * taps. setData stores the list and makes a click on the TextView call show. show anchors the
 * popup below the TextView, switches the TextView's arrow to an up icon on the chosen side, and
 * installs a dismiss listener that puts the down icon back. The adapter reads mListItems directly,
 * so the caller's list object is the one displayed. Tapping an item dismisses the popup and passes
 * the string and its position to the OnItemOnClickListener.
 */
package com.normetia.polwork.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupList extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	/**
	 * One adapter for the life of the popup. It reads mListItems on every call, so reassigning
	 * that field is enough for the adapter to see a new list.
	 */
	private MyAdapter adapter = new MyAdapter();

	/**
	 * Starts empty. setData replaces it with the caller's list by reference, and cleanData empties
	 * whichever list it holds.
	 */
	private List<String> mListItems  = new ArrayList<>();

	/** List padding */
	protected final int LIST_PADDING = 0;

	/**
	 * rect
	 */
	private Rect mRect = new Rect();

	/** The 2 values which means x axis and y axis. */
	private final int mLocation[] = new int[2];

	/** Screen height and width. */
	private int mScreenWidth, mScreenHeight;
	/**
	 * item onclick listener
	 */
	private OnItemOnClickListener mItemOnClickListener;


	/**
	 * Receives the tapped string and its index in mListItems.
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(String content, int position);
	}


	public PopupList(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Being focusable and outside-touchable, with a non-null background, lets the back key or a
	 * tap outside close the popup. The content view is the popup_listview layout, which must
	 * contain a ListView with id pop_list for initUI to find.
	 */
	public PopupList(Context context, int width, int height) {
		super(context);
		this.mContext = context;

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		// obtain the whidth and height of the screen.
		mScreenWidth = ViewUtil.getScreenWidth(mContext);
		mScreenHeight = ViewUtil.getScreenHeight(mContext);

		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(this.mContext).inflate(R.layout.popup_listview, null));
		initUI();
	}

	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.pop_list);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The popup is dismissed first. position indexes mListItems, which is the
						// same list the adapter displays.
						dismiss();
						if (mItemOnClickListener != null) {
							mItemOnClickListener.onItemClick(mListItems.get(position), position);
						}
					}
				});
	}

	private int popupGravity = Gravity.NO_GRAVITY;




	/**
	 * Records the anchor's on-screen bounds in mRect and rebinds the adapter. It then switches the
	 * arrow icon to up and opens the popup below popbtn, shifted 30 pixels to the left.
	 */
	public void show(final TextView popbtn,final int arrow) {

		popbtn.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + popbtn.getWidth(),
				mLocation[1] + popbtn.getHeight());

		adapter.notifyDataSetChanged();
		// Setting the adapter again on each show makes the ListView rebuild its rows from the
		// current list.
		mListView.setAdapter(adapter);
		// RIGHT puts the arrow on the right; any other value, including LEFT, puts it on the left.
		if (arrow==RIGHT) {
			setPressRight(popbtn, R.mipmap.ic_arrow_up);
		}else {
			setPressLeft(popbtn, R.mipmap.ic_arrow_up);
		}
		// A new listener is set on each show and captures that call's popbtn and arrow. The down
		// icon therefore returns to the side where the up icon was placed.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				dismiss();
				if (arrow==RIGHT) {
					setNormalRight(popbtn, R.mipmap.ic_arrow_down);
				}else {
					setNormalLeft(popbtn, R.mipmap.ic_arrow_down);
				}
				
			}
		});
		
		showAsDropDown(popbtn,-30,0);

	}

	/**
	 * Replaces popbtn's click listener so that each click calls show with the given arrow side.
	 * The list is kept by reference and not copied.
	 */
	public void setData(List<String> list,final TextView popbtn,final int arrow) {
		mListItems=list;
		adapter.notifyDataSetChanged();
		popbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				show(popbtn,arrow);
			}
		});
	}

	/**
	 * Clears the list in place, which also empties the list the caller passed to setData. The rows
	 * refresh on the next show, when the adapter is set again.
	 */
	public void cleanData() {
		if (!mListItems.isEmpty()) {
			mListItems.clear();
		}
	}

	/**
	 * Returns null for any index outside 0 to size-1 instead of throwing.
	 */
	public String getData(int position) {
		if (position < 0 || position >= mListItems.size())
			return null;
		else {

			return mListItems.get(position);

		}
	}

	/**
	 * Rows are plain TextViews styled in code. A recycled convertView keeps its styling, and only
	 * its text is replaced. Item ids are the positions.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_name;
			if (convertView==null) {
				tv_name = new TextView(mContext);
				tv_name.setTextColor(mContext.getResources().getColor(R.color.black_5));
				tv_name.setTextSize(18);
				tv_name.setGravity(Gravity.CENTER);
				// setTextSize(float) takes sp, while setPadding takes raw pixels, so the 10-pixel
				// vertical padding does not scale with density.
				tv_name.setPadding(0, 10, 0, 10);
				tv_name.setSingleLine(true);
			}else {
				tv_name = (TextView)convertView;
			}
			tv_name.setText(mListItems.get(position));
			return tv_name;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

	}

	/**
	 * Arrow-side codes for show and setData. Only RIGHT is tested, so any other value places the
	 * arrow on the left.
	 */
	public static final int RIGHT=0;
	public static final int LEFT=1;

	/**
	 * 设置右图标
     */
	private void setPressRight(TextView textview, int drawbleres) {

		// Loads the icon with the getDrawable call that takes no theme. It sizes the icon to its
		// minimum bounds, which setCompoundDrawables needs, and puts it on the right with the
		// other slots cleared.
		if (drawbleres != -1) {
			Drawable myDrawable = mContext.getResources().getDrawable(drawbleres);
			myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(),
					myDrawable.getMinimumHeight());
			textview.setCompoundDrawables(null, null, myDrawable, null);
		}
	}

	private void setNormalRight(TextView textview, int drawbleres) {

		// Same steps as setPressRight; show's dismiss listener uses it to put the down arrow back.
		if (drawbleres != -1) {
			Drawable myDrawable = mContext.getResources().getDrawable(drawbleres);
			myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(),
					myDrawable.getMinimumHeight());
			textview.setCompoundDrawables(null, null, myDrawable, null);
		}
	}

	/**
	 * 设置左图标
     */
	private void setPressLeft(TextView textview, int drawbleres) {

		// Left-slot counterpart of setPressRight; the top, right and bottom slots are cleared.
		if (drawbleres != -1) {
			Drawable mDrawable = mContext.getResources().getDrawable(drawbleres);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			textview.setCompoundDrawables(mDrawable, null, null, null);
		}
	}

	private void setNormalLeft(TextView textview, int drawbleres) {

		// Same steps as setPressLeft, used on dismiss to put the down arrow back on the left.
		if (drawbleres != -1) {
			Drawable mDrawable = mContext.getResources().getDrawable(drawbleres);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			textview.setCompoundDrawables(mDrawable, null, null, null);
		}
	}
	


	/**
	 * Optional; tapping an item still dismisses the popup when no listener is set.
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

}
