package com.elvedor.android.util;

// 判断 flags 是否包含 bitflag 的全部二进制位
public class BitFlags {
	/**
	 * Every bit of bitflag must be set, so hasFlag(6, 2) is true. A bitflag of 0 is always true.
	 */
	public static boolean hasFlag(int flags, int bitflag) {
		return ((flags & bitflag) == bitflag);
	}	
}
