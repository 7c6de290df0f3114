/*
 * Describes which views of one screen ThemeColorizer recolours, and maps each screen class's name
 * to its preset class. A preset turns its rows into ViewTarget entries and, where a row has a
 * fourth item, records the view types for that id. The map is built once on first request and
 * shared.
 */
package com.elvedor.android.util;

import com.elvedor.android.app.i91PayChooseMoneyAlipayActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyBeanActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyCreditActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyOneClickActivtiy;
import com.elvedor.android.app.i91PayChooseMoneyUnicomShopActivity;
import com.elvedor.android.app.i91PayChooseMoneyVisaActivtiy;
import com.elvedor.android.app.i91PayPhoneCardRechargeActivity;
import com.elvedor.android.app.i91PayPhoneCardRechargeStep2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The views of one screen that ThemeColorizer recolours. Each row is {id, parentId, flags}, with the
 * view types to walk as a fourth item for flag 4096. The presets are registered per screen class.
 */
public class SkinPreset {
	private static HashMap<String, Class> presetMap = null;

	private final ArrayList<ViewTarget> targets = new ArrayList<ViewTarget>();
	private final HashMap<Integer, Class[]> viewTypes = new HashMap<Integer, Class[]>();

	// Every preset here is built for an activity (forActivity true).
	protected SkinPreset(boolean forActivity, Object[][] rows) {
		for (Object[] row : rows) {
			// Each row needs at least three Integer items; a shorter row or another type throws
			// while the preset is built.
			targets.add(new ViewTarget((Integer) row[0], (Integer) row[1], (Integer) row[2]));
			if (row.length > 3) {
				// Types are keyed by view id, so two rows with the same id keep only the later
				// types.
				viewTypes.put((Integer) row[0], (Class[]) row[3]);
			}
		}
	}

	public ArrayList<ViewTarget> getTargets() {
		return targets;
	}

	public Class[] getViewTypes(int id) {
		// null when the row for this id had no fourth item.
		return viewTypes.get(id);
	}

	public static String getPresetKey(Class screen) {
		return screen.getName();
	}

	public static synchronized Map getPresetMap() {
		if (presetMap == null) {
			presetMap = new HashMap<String, Class>();
			// Keys are full class names; several screens share ChooseMoneyPreset, and the phone
			// card recharge screen uses NextButtonSkin.
			presetMap.put(getPresetKey(i91PayChooseMoneyBeanActivtiy.class), ChooseMoneyBeanPreset.class);
			presetMap.put(getPresetKey(i91PayChooseMoneyCreditActivtiy.class), ChooseMoneyCreditPreset.class);
			presetMap.put(getPresetKey(i91PayChooseMoneyVisaActivtiy.class), ChooseMoneyVisaPreset.class);
			presetMap.put(getPresetKey(i91PayChooseMoneyAlipayActivtiy.class), ChooseMoneyAlipayPreset.class);
			presetMap.put(getPresetKey(i91PayChooseMoneyOneClickActivtiy.class), ChooseMoneyPreset.class);
			presetMap.put(getPresetKey(i91PayChooseMoneyUnicomShopActivity.class), ChooseMoneyPreset.class);
			presetMap.put(getPresetKey(i91PayPhoneCardRechargeStep2.class), ChooseMoneyPreset.class);
			presetMap.put(getPresetKey(i91PayPhoneCardRechargeActivity.class), NextButtonSkin.class);
		}
		return presetMap;
	}
}
