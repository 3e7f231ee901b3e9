// Stand-in for the Baidu location SDK's location listener (it sits under an obfuscated package):
// a(location) receives each result a com.baidu.location.h client delivers.
package com.a.a.d;

import com.baidu.location.BDLocation;

public interface ay {
	void a(BDLocation location);
}
