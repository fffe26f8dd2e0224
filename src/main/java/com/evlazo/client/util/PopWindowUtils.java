/*
 * Builds address-selection popups: a generic dropdown list, a province grid with an extra
 * all-country entry, and a three-column province/city/area dialog backed by AddrDbHelper queries.
 * The three-column dialog keeps the current selection in the m_ fields of the shared instance;
 * each click on a higher level resets the lower ids to 0 and rebuilds the lower list. The complete
 * button passes the six values to OnAddrCallback only when all three ids are nonzero. Because the
 * fields live on the one instance from getInstance, a second dialog opened through it overwrites
 * the first one's selection.
 */
package com.evlazo.client.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evlazo.client.R;
import com.evlazo.client.adapter.PopAdapter;
import com.evlazo.client.adapter.ProvinceAdapter;
import com.evlazo.client.db.AddrArea;
import com.evlazo.client.db.AddrCity;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.db.read.AddrDbHelper;

import java.util.ArrayList;
import java.util.List;

public class PopWindowUtils {
	/**
	 * Shared instance; its m_ fields hold the selection of the most recently built dialog.
	 */
	private static PopWindowUtils instance;
	/** 弹框回调 */
	public interface OnProvinceClickListener {
		public void onProvinceSelected(AddrProvince province);
	}

	/** 弹框回调 */
	public interface OnAddrCallback {
		public void onAddrCallBack(int province_id, String province_name, int city_id, String city_name, int area_id, String area_name);
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static PopWindowUtils getInstance() {
		if (instance == null) {
			instance = new PopWindowUtils();
		}
		return instance;
	}

	/**
	 * Shows a dropdown under paramView as wide as the anchor and as tall as the anchor's height
	 * times the row count, capped at six rows; the layout must contain a ListView with id
	 * lv_province_list.
	 */
	public static PopupWindow showListPopWindowa(Context context, int layoutId, View paramView, AdapterView.OnItemClickListener paramOnItemClickListener,
			int marginLeft, int marginRight, BaseAdapter paramAdapter, int count, int yoff) {
		View localView = LayoutInflater.from(context).inflate(layoutId, null);
		ListView localListView = (ListView) localView.findViewById(R.id.lv_province_list);
		localListView.setOnItemClickListener(paramOnItemClickListener);
		localListView.setAdapter(paramAdapter);
		int height = paramView.getHeight();
		int rows = count;
		// Example: an anchor 40 px high with 10 items gives 6 rows, so the window is 240 px; with
		// 3 items it is 120 px.
		if (count > 6) {
			rows = 6;
		}

		// The last argument makes the window focusable, so it takes key and touch input while
		// shown.
		PopupWindow localPopupWindow = new PopupWindow(localView, paramView.getWidth(), height * rows, true);
		localPopupWindow.setBackgroundDrawable(DrawableUtils.getPopUpListDrawable(context, R.drawable.bg_white_bottom_open, R.drawable.bg_white_top_open));
		localPopupWindow.showAsDropDown(paramView, 0, yoff);
		localPopupWindow.update();
		return localPopupWindow;
	}

	/** 显示省弹窗 */
	public static PopupWindow showProvinceWindow(Context context, View anchor, int offsety, int offsetx, int width, final OnProvinceClickListener mListener, String currentProvince) {
		View localView = LayoutInflater.from(context).inflate(R.layout.pop_province_layout, null);
		GridView mGridView = (GridView) localView.findViewById(R.id.grid_view);
		final List<AddrProvince> mProvinces = new ArrayList<AddrProvince>();
		// The extra entry has province_id 0, the same value the three-column dialog treats as no
		// province chosen.
		AddrProvince mAllProvince = new AddrProvince();
		mAllProvince.setId(999);
		mAllProvince.setTitle("全国");
		mAllProvince.setProvince_id(0);
		mProvinces.add(mAllProvince);
		mProvinces.addAll(AddrDbHelper.getAllProvices());
		ProvinceAdapter mProvinceAdapter = new ProvinceAdapter(context);
		mProvinceAdapter.setList(mProvinces);
		mProvinceAdapter.setCurrentProvince(currentProvince);
		mGridView.setAdapter(mProvinceAdapter);

		final PopupWindow localPopupWindow = new PopupWindow(localView, DeviceUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 20.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mProvinces directly, so 0 is the extra entry and database
				// provinces start at 1.
				AddrProvince mProvince = mProvinces.get(position);
				if (mListener != null) {
					mListener.onProvinceSelected(mProvince);
				}
				// The listener runs before the window closes.
				if (localPopupWindow != null && localPopupWindow.isShowing()) {
					localPopupWindow.dismiss();
				}
			}
		});
		// With a background set and outside touch enabled, a touch outside the window dismisses
		// it.
		localPopupWindow.setOutsideTouchable(true);
		localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		localPopupWindow.showAsDropDown(anchor, ScreenUtil.dip2px(context, 10.0F), offsety);
		localPopupWindow.update();

		return localPopupWindow;
	}

	/**
	 * Selection shared by the dialog's click handlers; an id of 0 means that level is not chosen,
	 * and each name is reset to "" along with its id.
	 */
	public String m_province_name;
	public int m_province_id;
	public String m_city_name;
	public int m_city_id;
	public String m_area_name;
	public int m_area_id;

	/** 显示省市区弹框 */
	public Dialog showListPopWindow2(final Context context, int province_id, final String province_name, int city_id, final String city_name, int area_id, final String area_name,
			final OnAddrCallback mOnAddrCallBack) {
		m_province_id = province_id;
		m_province_name = province_name;
		m_city_id = city_id;
		m_city_name = city_name;
		m_area_id = area_id;
		m_area_name = area_name;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View localView = mInflater.inflate(R.layout.dlg_addr_choose, null);
		final ListView lv_province_list = (ListView) localView.findViewById(R.id.lv_province_list);
		final ListView lv_city_list = (ListView) localView.findViewById(R.id.lv_city_list);
		final ListView lv_area_list = (ListView) localView.findViewById(R.id.lv_area_list);
		Button ny_btn_close = (Button) localView.findViewById(R.id.ny_btn_close);
		Button ny_btn_complete = (Button) localView.findViewById(R.id.ny_btn_complete);

		// Names are copied in the same order as mProvinceList, so one position indexes both lists.
		final List<AddrProvince> mProvinceList = AddrDbHelper.getAllProvices();
		final List<String> mProvinceNameList = new ArrayList<String>();
		for (AddrProvince mProvince : mProvinceList) {
			mProvinceNameList.add(mProvince.getTitle());
		}
		final PopAdapter localPopAdapter = new PopAdapter(context, mProvinceNameList, province_name);
		AdapterView.OnItemClickListener localOnItemClickListener = new AdapterView.OnItemClickListener() {
			// A province click clears city and area to 0 and "", then replaces the city list with
			// that province's cities; the area list is only replaced once a city is clicked, and
			// m_area_id stays 0 until then, so completing is refused meanwhile.
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				int localProvinceId = mProvinceList.get(positon).getProvince_id();
				m_province_id = localProvinceId;
				m_province_name = mProvinceNameList.get(positon);
				m_city_id = 0;
				m_city_name ="";
				m_area_id = 0;
				m_area_name="";
				localPopAdapter.setChooseString(m_province_name);
				localPopAdapter.notifyDataSetChanged();

				final List<AddrCity> mCityList = AddrDbHelper.getCitysByProvinceId(localProvinceId);
				final List<String> mCityNameList = new ArrayList<String>();
				for (AddrCity mCity : mCityList) {
					mCityNameList.add(mCity.getTitile());
				}
				final PopAdapter cityAdapter = new PopAdapter(context, mCityNameList, "");
				// These nested handlers mirror the top-level city and area handlers below, each
				// capturing its own lists, so a click always indexes the list its adapter shows.
				AdapterView.OnItemClickListener cityOnItemClickListener = new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
						int localCityId = mCityList.get(positon).getCity_id();
						m_city_id = localCityId;
						m_city_name = mCityNameList.get(positon);
						m_area_id = 0;
						m_area_name="";
						cityAdapter.setChooseString(m_city_name);
						cityAdapter.notifyDataSetChanged();
						
						// Loads the areas of the clicked city and installs a fresh area adapter;
						// an area click only sets m_area_id and m_area_name.
						final List<AddrArea> mAreaList = AddrDbHelper.getAreasByCityId(localCityId);
						final List<String> mAreaNameList = new ArrayList<String>();
						for (AddrArea mArea : mAreaList) {
							mAreaNameList.add(mArea.getArea_name());
						}
						final PopAdapter areaAdapter = new PopAdapter(context, mAreaNameList, "");
						AdapterView.OnItemClickListener areaOnItemClickListener = new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
								int localAreaId = mAreaList.get(positon).getArea_id();
								m_area_id = localAreaId;
								m_area_name = mAreaNameList.get(positon);
								areaAdapter.setChooseString(m_area_name);
								areaAdapter.notifyDataSetChanged();
							}
						};
						lv_area_list.setAdapter(areaAdapter);
						lv_area_list.setOnItemClickListener(areaOnItemClickListener);
					}
					
				};
				lv_city_list.setAdapter(cityAdapter);
				lv_city_list.setOnItemClickListener(cityOnItemClickListener);
				
			}
		};
		lv_province_list.setAdapter(localPopAdapter);
		lv_province_list.setOnItemClickListener(localOnItemClickListener);
		// With no province id passed in, the first database province is preselected; this needs at
		// least one province row, since get(0) on an empty list throws.
		if (m_province_id == 0) {
			m_province_id = mProvinceList.get(0).getProvince_id();
			m_province_name = mProvinceList.get(0).getTitle();
			localPopAdapter.setChooseString(m_province_name);
		}
		// 城市
		final List<AddrCity> mCityList = AddrDbHelper.getCitysByProvinceId(m_province_id);
		final List<String> mCityNameList = new ArrayList<String>();
		for (AddrCity mCity : mCityList) {
			mCityNameList.add(mCity.getTitile());
		}
		// The caller's city name is the highlight, so a row is highlighted only if that name
		// matches a city of this province.
		final PopAdapter cityAdapter = new PopAdapter(context, mCityNameList, m_city_name);
		AdapterView.OnItemClickListener cityOnItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				int localCityId = mCityList.get(positon).getCity_id();
				m_city_id = localCityId;
				m_city_name = mCityNameList.get(positon);
				m_area_id = 0;
				m_area_name="";
				cityAdapter.setChooseString(m_city_name);
				cityAdapter.notifyDataSetChanged();
				
				final List<AddrArea> mAreaList = AddrDbHelper.getAreasByCityId(localCityId);
				final List<String> mAreaNameList = new ArrayList<String>();
				for (AddrArea mArea : mAreaList) {
					mAreaNameList.add(mArea.getArea_name());
				}
				final PopAdapter localPopAdapter = new PopAdapter(context, mAreaNameList, "");
				AdapterView.OnItemClickListener areaOnItemClickListener = new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
						int localAreaId = mAreaList.get(positon).getArea_id();
						m_area_id = localAreaId;
						m_area_name = mAreaNameList.get(positon);
						localPopAdapter.setChooseString(m_area_name);
						localPopAdapter.notifyDataSetChanged();
					}
				};
				lv_area_list.setAdapter(localPopAdapter);
				lv_area_list.setOnItemClickListener(areaOnItemClickListener);
			}
		};
		lv_city_list.setAdapter(cityAdapter);
		lv_city_list.setOnItemClickListener(cityOnItemClickListener);
		// Same defaulting for the city: with city_id 0 the first city of the province is chosen,
		// which needs the province to have at least one city.
		if (m_city_id == 0) {
			m_city_id = mCityList.get(0).getCity_id();
			m_city_name = mCityNameList.get(0);
			cityAdapter.setChooseString(m_city_name);
		}

		// 地区
		final List<AddrArea> mAreaList = AddrDbHelper.getAreasByCityId(m_city_id);
		final List<String> mAreaNameList = new ArrayList<String>();
		for (AddrArea mArea : mAreaList) {
			mAreaNameList.add(mArea.getArea_name());
		}
		final PopAdapter areaPopAdapter = new PopAdapter(context, mAreaNameList, m_area_name);
		AdapterView.OnItemClickListener areaOnItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				int localAreaId = mAreaList.get(positon).getArea_id();
				m_area_id = localAreaId;
				m_area_name = mAreaNameList.get(positon);
				areaPopAdapter.setChooseString(m_area_name);
				areaPopAdapter.notifyDataSetChanged();
			}
		};
		lv_area_list.setAdapter(areaPopAdapter);
		lv_area_list.setOnItemClickListener(areaOnItemClickListener);

		// A touch outside the dialog does not close it, but the back key does.
		final Dialog dlg = new Dialog(context, R.style.DialogStyle);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(true);
		dlg.setContentView(localView);

		// 点击事件
		ny_btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		});
		ny_btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the levels top down and shows a toast for the first id still 0; the
				// callback fires and the dialog closes only when all three ids are nonzero.
				if (m_province_id == 0) {
					ToastUtil.show(context, "请选择省");
				} else if (m_city_id == 0) {
					ToastUtil.show(context, "请选择市");
				}  else if (m_area_id == 0) {
					ToastUtil.show(context, "请选择地区");
				} else {
					// Called without a null check, so callers must pass a listener.
					mOnAddrCallBack.onAddrCallBack(m_province_id, m_province_name, m_city_id, m_city_name, m_area_id, m_area_name);
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
				}
			}
		});
		// After showing, the window is moved to the bottom and widened to the full screen width.
		if (!dlg.isShowing()) {
			dlg.show();
			dlg.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = DeviceUtil.getScreenWidth(context);
			dlg.getWindow().setAttributes(lp);
		}
		return dlg;
	}

}
