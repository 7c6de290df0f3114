package com.elvedor.android.util;

/**
 * One view a skin preset recolours: its id, an optional container id (0 for none) and the
 * ThemeColorizer flags telling what to recolour.
 */
public class ViewTarget {
	public int id;
	public int parentId;
	public int flags;

	public ViewTarget(int id, int parentId, int flags) {
		this.id = id;
		this.parentId = parentId;
		this.flags = flags;
	}
}
