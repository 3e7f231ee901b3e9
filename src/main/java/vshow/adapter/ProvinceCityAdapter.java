/*
 * Feeds a two-level expandable list of provinces and their cities from a JSON document bundled as
 * a raw resource. The constructor reads and parses the whole document once, and later calls walk
 * the parsed tree through getProvince, expecting the shape {provinces:[{pid, pro, citys:[{id,
 * city}]}]}. A city row's data travels as an Intent carrying pid, pro, id and city extras, which
 * getChildView reads back for its label. JSON lookups that fail are logged and turn into a zero
 * count, an empty name or a null Intent.
 */
package vshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市可扩展Adapter
 * 
 */
public final class ProvinceCityAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private JSONObject data = null;
	private LayoutInflater inflater = null;
	
	public ProvinceCityAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// If parsing fails, data stays null and getGroupCount reports no provinces, so the other
		// lookups are not reached.
		try {
			// 解析省市数据包
			data = new JSONObject(readCityData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取省市Json数据
	 */
	private String readCityData() {
		StringBuffer sb = null;
		// Returned when reading fails, so parsing still succeeds and yields an empty province
		// list.
		String json = "{\"provinces\":[]}";
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = context.getResources().openRawResource(R.raw.province_city_data);
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			sb = new StringBuffer();
			String line = null;
			while((line = br.readLine())!=null) {
				// Reading stops at the first empty line and ignores anything after it; lines are
				// concatenated with no separator between them.
				if(line.equals("")) break;
				sb.append(line);
			}
			br.close();
			is.close();
			json = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private JSONObject getProvince(int groupPosition) throws JSONException {
		return data.getJSONArray("provinces").getJSONObject(groupPosition);
	}
	
	/** 获得拼装后的Intent数据 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Intent  intent = null;
		try {
			intent = new Intent();
			JSONObject pro = getProvince(groupPosition);
			JSONObject city = this.getProvince(groupPosition).getJSONArray("citys").getJSONObject(childPosition);
			intent.putExtra("pid", pro.getString("pid"));
			intent.putExtra("pro", pro.getString("pro"));
			intent.putExtra("id", city.getString("id"));
			intent.putExtra("city", city.getString("city"));
		} catch (JSONException e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so children of different provinces share ids, and hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Intent intent = (Intent)getChild(groupPosition, childPosition);
		// A new row is inflated on every call; convertView is not reused.
		View v = inflater.inflate(R.layout.province_city_select_child, null);
		TextView childTv = (TextView)v.findViewById(R.id.child_tv);
		// A null Intent from a failed lookup leaves the label as the layout defines it.
		if(intent!=null) {
			childTv.setText(intent.getStringExtra("city"));
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			count = getProvince(groupPosition).getJSONArray("citys").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		String pro = "";
		try {
			pro = getProvince(groupPosition).getString("pro");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pro;
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		try {
			if(data!=null) 
				count = data.getJSONArray("provinces").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
        View v = inflater.inflate(R.layout.province_city_select_group, null);
		    TextView groupTv = (TextView)v.findViewById(R.id.group_tv);
		      groupTv.setText(getGroup(groupPosition).toString());
        ImageView arrowIv = (ImageView)v.findViewById(R.id.mImageView);
        // The arrow image switches with the expanded state each time the group row is rebuilt.
        if (isExpanded){
        	arrowIv.setImageResource(R.drawable.biao_7);
        }else{
        	arrowIv.setImageResource(R.drawable.app_right);
        }
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
