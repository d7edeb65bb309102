/*
 * Gates android.util.Log output behind one static switch: each level method writes only when
 * enabled is true, using either an explicit tag or the shared static one. setEnabled keeps the
 * current tag while configure replaces both values. formatTags renders push Tag arrays as log
 * text.
 */
package com.cyralin.components.push.support;

import android.util.Log;

import com.my.sdk.stpush.open.Tag;
import com.my.sdk.stpush.support.utils.Utils;

public class PushLogger {

	public static String tag = "PushLogger";
	
	private static boolean enabled = false;
	public static void setEnabled(boolean enabled) {
		configure(tag, enabled);
	}
	
	public static void configure(String tag, boolean enabled) {
		PushLogger.tag = tag;
		PushLogger.enabled = enabled;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}

	public static void verbose(String content) {
		verbose(tag, content);
	}
	public static void verbose(String tag, String content) {
		if(enabled) Log.v(tag, content);
	}
	
	public static void debug(String content) {
		debug(tag, content);
	}
	public static void debug(String tag, String content) {
		if(enabled) Log.d(tag, content);
	}
	
	public static void info(String content) {
		info(tag, content);
	}
	public static void info(String tag, String content) {
		if(enabled) Log.i(tag, content);
	}
	
	public static void warn(String content) {
		warn(tag, content);
	}
	public static void warn(String tag, String content) {
		if(enabled) Log.w(tag, content);
	}
	
	public static void error(String content) {
		error(tag, content);
	}
	public static void error(String tag, String content) {
		if(enabled) Log.e(tag, content);
	}
	
	public static void logThrowable(Throwable throwable) {
		// Prints only when logging is on and a throwable is given.
		if(enabled && throwable != null)
			throwable.printStackTrace();
	}
	
	public static String formatTags(Tag[] tags) {
		// When Utils.isEmpty flags the array, the result is null rather than a string.
		if(Utils.isEmpty(tags)) return null;
		int tag_len = tags.length;
		String formatTags = "";
		for(int i = 0; i < tag_len; i++) {
			// Each name is followed by a newline, e.g. tags named a and b give "a\nb\n".
			formatTags += (tags[i].getName()+"\n");
		}
		return formatTags;
	}
}
