/*
 * Lists leaderboard titles for a popup, one text row per entry of the shared RankTitles.rankNames
 * array, reusing rows through a RankPopupViewHolder kept in each view's tag.
 */
package vshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.global.RankTitles;

/**
 * 排行榜弹出式列表的adapter的具体实现。
 */
public final class RankPopupAdapter extends BaseAdapter {
	private Context context; // 用于加载列表项布局。
	private String[] names;
	
  public static void prepare(){
  			
  }
  
	/**
	 * 创建排行榜标题适配器。
	 */
	public RankPopupAdapter(Context context) {
		// 把排行榜列表的上下文对象赋给context。
		this.context = context;
	   // Holds the array reference itself, so the rows follow that shared array; getCount reads
	   // its length on each call.
	   this.names = RankTitles.rankNames;
		
	}

	@Override
	public final int getCount() {
		// 这一段代码检查具体要显示的条目数量。
		return names.length; 
	}

	@Override
	public final Object getItem(int position) {
		return names[position];
	}

	@Override
	public final long getItemId(int position) {
		// 直接以位置作为条目ID。
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 获取相应位置的列表项视图。

		RankPopupViewHolder holder;
		// Only a fresh row inflates the layout and looks up its text view; a recycled row takes
		// the holder from its tag.
		if (convertView == null) {
			// 创建XML解析器LayoutInflater，解析此适配器所用的XML页面。
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_popupwindow_item, null);
			holder = new RankPopupViewHolder();
			holder.rankPopupWindowName = (TextView) convertView.findViewById(R.id.rank_popupwindow_item_name);
			convertView.setTag(holder);
		}
		else {
			holder = (RankPopupViewHolder) convertView.getTag();
		}
		
		holder.rankPopupWindowName.setText(names[position]);

		return convertView;
	}
}
