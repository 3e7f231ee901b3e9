// Stand-in for fastjson's JSON facade under its obfuscated name: hands each call on to
// com.alibaba.fastjson.JSON.
package com.a.a;

import com.a.a.d.bk;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public final class a_2 {

	/** Parses a JSON array text into a list of clazz (JSON.parseArray). */
	public static <T> List<T> a(String text, Class<T> clazz) {
		return JSON.parseArray(text, clazz);
	}

	/** Writes object as JSON text with the given features (JSON.toJSONString). */
	public static String a(Object object, bk... features) {
		SerializerFeature[] mapped = new SerializerFeature[features.length];
		for (int i = 0; i < features.length; i++) {
			mapped[i] = features[i].feature;
		}
		return JSON.toJSONString(object, mapped);
	}
}
