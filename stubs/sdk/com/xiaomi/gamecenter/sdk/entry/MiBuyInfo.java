// Stand-in for the Xiaomi game center SDK's MiBuyInfo: one purchase (the app's order number,
// its user info and the amount).
package com.xiaomi.gamecenter.sdk.entry;

public final class MiBuyInfo {
	private String cpOrderId;
	private String cpUserInfo;
	private int amount;

	public void a(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void c(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void b(int amount) {
		this.amount = amount;
	}
}
