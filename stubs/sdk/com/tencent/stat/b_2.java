// Stand-in for the Tencent statistics SDK's config: a(enabled) switches the statistics service on
// or off. The stand-in sends nothing either way.
package com.tencent.stat;

public final class b_2 {
	private static volatile boolean enabled;

	public static void a(boolean enable) {
		enabled = enable;
	}
}
