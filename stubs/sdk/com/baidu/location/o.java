// Stand-in for the Baidu location SDK's location mode enum.
package com.baidu.location;

public enum o {
	Hight_Accuracy
}
