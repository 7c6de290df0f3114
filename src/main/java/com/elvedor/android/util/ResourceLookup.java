/*
 * Resolves a resource id by type and name in the context's own package, giving 0 for a null
 * context, empty names or no match.
 */
package com.elvedor.android.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceLookup {

	public static int getResourceId(Context context, String resType, String resName) {
		return (context != null && !TextUtils.isEmpty(resName) && !TextUtils.isEmpty(resType)) ? context.getResources().getIdentifier(resName, resType, context.getPackageName()) : 0;
	}
}
