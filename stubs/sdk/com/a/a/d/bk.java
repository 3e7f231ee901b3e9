// Stand-in for fastjson's SerializerFeature under its obfuscated name: each constant names the
// fastjson feature it stands for.
package com.a.a.d;

import com.alibaba.fastjson.serializer.SerializerFeature;

public enum bk {
	WriteDateUseDateFormat(SerializerFeature.WriteDateUseDateFormat);

	public final SerializerFeature feature;

	bk(SerializerFeature feature) {
		this.feature = feature;
	}
}
