// Stand-in for the Baidu location SDK's BDLocation: one location result, with its result code
// (161 = fix from the network, 62 = no fix) and the province of the fix.
package com.baidu.location;

public final class BDLocation {
	private final int locType;
	private final String province;

	BDLocation(int locType, String province) {
		this.locType = locType;
		this.province = province;
	}

	/** Result code of this location. */
	public int e() {
		return locType;
	}

	/** Province name, null without a fix. */
	public String h() {
		return province;
	}
}
