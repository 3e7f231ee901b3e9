/*
 * Supplies the six entries of the home menu, pairing each label with the icon at the same index
 * and highlighting the entry at selectedIndex. The last label carries the place name passed to the
 * constructor.
 */
package vshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeMenuAdapter extends BaseAdapter {
	/**
	 * Defaults to 0, so the first entry is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;
	private List<String> menus = new ArrayList<String>();
	/**
	 * Must stay parallel to menus, because getView reads icons[position] for the label at the same
	 * position.
	 */
	private int[] icons = new int[] { R.drawable.home_roomlist,
			R.drawable.home_order, R.drawable.home_shop, R.drawable.home_charge,
			R.drawable.home_setting, R.drawable.home_place };
	private Context context;

	public HomeMenuAdapter(Context context, String place) {
		this.context = context;
		menus.add("直播大厅");
		menus.add("排行榜");
		menus.add("VIP商城");
		menus.add("充值");
		menus.add("设置");
		menus.add("地区("+place+")");
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Triggers a redraw so that both the old and the new selection backgrounds update.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a fresh row on every call and ignores convertView; without a context the
		// convertView is returned unchanged, possibly null.
		if (context != null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_home_menu,
					null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(menus.get(position));
			iv_icon.setImageResource(icons[position]);
			if (position == selectedIndex) {
				view.setBackgroundResource(R.drawable.default_selected_bg);
			} else {
				view.setBackgroundResource(R.drawable.item_bg);
			}

		}
		return view;
	}
}
