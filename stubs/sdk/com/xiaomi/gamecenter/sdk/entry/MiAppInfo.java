// Stand-in for the Xiaomi game center SDK's MiAppInfo: the app id, key and orientation the
// platform is started with.
package com.xiaomi.gamecenter.sdk.entry;

public final class MiAppInfo {
	private String appId;
	private String appKey;
	private e orientation;

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String appKey) {
		this.appKey = appKey;
	}

	public void a(e orientation) {
		this.orientation = orientation;
	}
}
