/*
 * Empty subclass that reuses ChooseMoneyPreset's targets as they are.
 */
package com.elvedor.android.util;

public class ChooseMoneyVisaPreset extends ChooseMoneyPreset {
}
