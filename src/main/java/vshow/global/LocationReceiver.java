/*
 * Receives a BDLocation, reduces its h() text to a short province name and posts it as message
 * 100015 to the application's handler. An exception stops the post and is printed.
 */
package vshow.global;

import com.a.a.d.ay;
import com.baidu.location.BDLocation;

public final class LocationReceiver implements ay {
	private MyApplication app;

	public LocationReceiver(MyApplication app) {
		this.app = app;
	}

	@Override
	public final void a(BDLocation location) {
		try {
			String province = "";
			// When e() is not 161, province stays empty and the empty string is still posted.
			if (location.e() == 161) {
				province = location.h();
				// Cuts at the first 省, so 广东省 becomes 广东. The prefix checks below then shorten
				// other names, so 内蒙古自治区 becomes 内蒙古 and 广西壮族自治区 becomes 广西壮族.
				if (province.indexOf("省") >= 0) {
					province = province.substring(0, province.indexOf("省"));
				}
				if (province.indexOf("北京") == 0) {
					province = "北京";
				}
				if (province.indexOf("重庆") == 0) {
					province = "重庆";
				}
				if (province.indexOf("上海") == 0) {
					province = "上海";
				}
				if (province.indexOf("内蒙古") == 0) {
					province = "内蒙古";
				}
				if (province.indexOf("西藏") == 0) {
					province = "西藏";
				}
				if (province.indexOf("广西") == 0) {
					province = "广西壮族";
				}
				if (province.indexOf("宁夏") == 0) {
					province = "宁夏";
				}
				if (province.indexOf("新疆") == 0) {
					province = "新疆";
				}
				if (province.indexOf("香港") == 0) {
					province = "香港";
				}
				if (province.indexOf("澳门") == 0) {
					province = "澳门";
				}
				if (province.indexOf("台湾") == 0) {
					province = "台湾";
				}
			}
			if (app.handler != null) {
				app.handler.obtainMessage(100015,
						province).sendToTarget();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
