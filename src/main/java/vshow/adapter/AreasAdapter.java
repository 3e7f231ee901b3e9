/*
 * Backs a drop-down list of areas: each row shows an area's name and count, shows its category as
 * a header only on the first row of a run of equal categories, and gives the one selected position
 * its own background. The caller passes the list once at construction and later moves the
 * highlight with setSelected, which refreshes all rows.
 */
package vshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;

import vshow.entity.AreaInfo;

/**
 * 地区适配器
 * 下拉列表显示地区的adapter的具体实现。
 */
public final class AreasAdapter extends BaseAdapter {
	private Context context = null;
	private List<AreaInfo> items;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called; a value outside
	 * 0..count-1 highlights no row.
	 */
	private int selected;

	/**
	 * 设置被单击项。
	 */
	public final void setSelected(int selected) {
		// 把被单击项的编号赋给selected。
		this.selected = selected;
		
		// 通知列表刷新。
		notifyDataSetChanged();
	}

	/**
	 * 创建"地区"适配器。
	 */
	public AreasAdapter(Context context, List<AreaInfo> items) {
		// 把上下文赋给context。
		this.context = context;
		
		// 判断context，context的值不为空则执行以下代码块。
		if (context != null) {
			// 把地区列表信息赋给items。
			this.items = items;
		}
		
		// 判断items，items的值为空则执行以下代码块。
		if (items == null) {
			// 创建一个地区列表对象赋给items。
			this.items = new ArrayList<AreaInfo>();
		}
	}

	/**
	 * With no context every query reports an empty list, so getView is not asked to build rows it
	 * could not inflate.
	 */
	@Override
	public final int getCount() {
		// 这一段代码检查具体要显示的条目数量。
		return context != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// 直接以位置作为条目ID。
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 获取相应位置的列表项视图。
		// 判断执行环境是否存在，不存在则返回NULL。
		if (context == null) {
			Log.e("AreasAdapter", "if(con == null)");
			return null;
		}

		// convertView为空时加载列表项布局。
		if (convertView == null) {
			// 创建XML解析器LayoutInflater，解析此适配器所用的XML页面。
			convertView = LayoutInflater.from(context).inflate(R.layout.item_areas, null);
		}

			// 获取分类文字。
		TextView categoryText = (TextView) convertView.findViewById(R.id.tv_label),
				 // 获取地区名字。
				 nameText = (TextView) convertView.findViewById(R.id.tv_name),
				 // 获取数量。
				 numText = (TextView) convertView.findViewById(R.id.tv_num); 
		
		// 取当前列表的第position项。
		AreaInfo ai = items.get(position);
		
		// 如果分类不为空，并且分类信息与上一条列表分类不相同。
		// 比较字符串对象时使用equals方法，而不是==。
		if (!TextUtils.isEmpty(ai.category) && (position == 0 || !ai.category.equals(items.get(position - 1).category))) {
			// Headers depend on list order: categories A, A, B give headers on rows 0 and 2 only,
			// so items need to arrive grouped by category.
			categoryText.setText(ai.category);
			categoryText.setVisibility(View.VISIBLE);
		} 
		else {
			categoryText.setVisibility(View.GONE);
		}

		// 把获取到的地区名字显示在控件里。
		nameText.setText(ai.name);
		
		// 显示数量。
		numText.setText("" + ai.num);
		
		if (position == selected) {
			convertView.setBackgroundResource(R.drawable.list_item_1);
		}
		else {
			convertView.setBackgroundResource(R.drawable.item_area);
		}

		return convertView;
	}

}
