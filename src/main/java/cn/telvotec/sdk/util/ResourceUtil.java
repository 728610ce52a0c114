package cn.telvotec.sdk.util;

import android.content.Context;

import cn.telvotec.verify.EidService;

/**
 * Looks up the app's resources by name, as EidService does.
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	public static int getResourceId(Context context, String resType, String resName) {
		return EidService.getResourceId(context, resType, resName);
	}
}
