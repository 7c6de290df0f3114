/*
 * Constant table of ChannelCode pairs, each joining a code with a channel id. Codes are not
 * unique: 1003 appears with channel ids 1141, 1145 and 1148, so a lookup by code alone can match
 * several entries. The constants are shared objects with public fields, so changing one changes it
 * for every user.
 */
package com.elvedor.android.util;

public interface PayChannelTable {
	ChannelCode PAY_CHANNEL_1 = new ChannelCode(100, 1);
	ChannelCode PAY_CHANNEL_2 = new ChannelCode(1, 1027);
	ChannelCode PAY_CHANNEL_3 = new ChannelCode(2, 1029);
	ChannelCode PAY_CHANNEL_4 = new ChannelCode(3, 1030);
	ChannelCode PAY_CHANNEL_5 = new ChannelCode(103, 1131);
	ChannelCode PAY_CHANNEL_6 = new ChannelCode(102, 1130);
	ChannelCode PAY_CHANNEL_7 = new ChannelCode(1003, 1141);
	ChannelCode PAY_CHANNEL_8 = new ChannelCode(1003, 1145);
	ChannelCode PAY_CHANNEL_9 = new ChannelCode(1001, 1140);
	ChannelCode PAY_CHANNEL_10 = new ChannelCode(1002, 1149);
	ChannelCode PAY_CHANNEL_11 = new ChannelCode(1003, 1148);
	ChannelCode PAY_CHANNEL_12 = new ChannelCode(104, 1153);
	ChannelCode PAY_CHANNEL_13 = new ChannelCode(106, 1156);
	ChannelCode PAY_CHANNEL_14 = new ChannelCode(105, 1090);
	ChannelCode PAY_CHANNEL_15 = new ChannelCode(107, 1142);
}
