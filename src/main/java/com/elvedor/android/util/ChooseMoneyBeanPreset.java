/*
 * Empty subclass; its targets are exactly those of ChooseMoneyPreset, under another class.
 */
package com.elvedor.android.util;

public class ChooseMoneyBeanPreset extends ChooseMoneyPreset {
}
