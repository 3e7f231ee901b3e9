// Stand-in for the Xiaomi game center SDK's screen orientation enum.
package com.xiaomi.gamecenter.sdk.entry;

public enum e {
	vertical
}
