/*
 * Activity that lists provinces as expandable groups with their cities as children. Tapping a city
 * hands that child's Intent back to the caller through CityClickListener, and the group indicators
 * are hidden.
 */
package vshow.activity.user;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;
import vshow.adapter.ProvinceCityAdapter;

/**
 * 省市选择
 */
public class Province_City_Select extends CommTitleActivity
{
	private ExpandableListView provinceListView = null; // 列表
	/**
	 * Package-visible so CityClickListener can read the chosen child from it.
	 */
	ProvinceCityAdapter adapter = null;

	@Override
	protected final void initViews()
	{
		super.initViews();
		provinceListView = (ExpandableListView) findViewById(R.id.province_listview);
		provinceListView.setOnChildClickListener(new CityClickListener(this));
		provinceListView.setGroupIndicator(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		title = "地区选择";
		setContentView(R.layout.ac_province_city_select);
		// The title and the layout are set before super.onCreate, and provinceListView is touched
		// only after it returns, so by then it must already be bound.
		super.onCreate(savedInstanceState);

		// 设置Adapter
		adapter = new ProvinceCityAdapter(this);
		provinceListView.setAdapter(adapter);
	}
}
