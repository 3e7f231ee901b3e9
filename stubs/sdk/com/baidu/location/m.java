// Stand-in for the Baidu location SDK's LocationClientOption: holds the settings a client is
// given. a(), b() and d() switch on flags whose meaning the callers do not show; the stand-in
// device gives the same result whatever the option holds.
package com.baidu.location;

public final class m {
	private o mode;
	private String coorType;
	private boolean flag;
	private boolean flagA;
	private boolean flagB;
	private boolean flagD;

	public void a(o mode) {
		this.mode = mode;
	}

	/** Coordinate system of the results, e.g. "bd09ll". */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	public void a(boolean flag) {
		this.flag = flag;
	}

	public void a() {
		flagA = true;
	}

	public void b() {
		flagB = true;
	}

	public void d() {
		flagD = true;
	}
}
