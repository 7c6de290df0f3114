package com.obletec.sdk.httpservice.netstate;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.obletec.sdk.util.BPlusCApp;

/**
 * Marks the signal weak (BPlusCApp.mWeekSignal) while the signal level is none or poor.
 */
class SignalStrengthListener extends PhoneStateListener {
    final PhoneState mPhoneState;

    SignalStrengthListener(PhoneState phoneState) {
        mPhoneState = phoneState;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        BPlusCApp.mWeekSignal = signalStrength.getLevel() <= 1;
    }
}
