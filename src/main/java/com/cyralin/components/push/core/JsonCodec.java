/*
 * Pluggable JSON contract: encode objects, decode text to a class or Type.
 */
package com.cyralin.components.push.core;

import java.lang.reflect.Type;

/**
 * Json编解码
 */
public interface JsonCodec {
	String toJson(Object obj);
	<T> T fromJson(String json, Class<T> classOfT);
	<T> T fromJsonType(String json, Type typeOfT);
}
