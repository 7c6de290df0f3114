package com.obletec.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Manage the screen off when it it is reading
 */

public class SettingsOffIntervalTime
{
    /**
     * Must allow access to the content resolver.
     */
    protected Context mContext;
    //mark current mode is personal mode or system mode
    private boolean mIsPersonalTime = false;

    /**
     * constructor
     * @param context indicate the context to uses
     */
    public SettingsOffIntervalTime(Context context)
    {
        mContext = context;
    }

    /**
     * get screen off time
     * @return time
     */
    public int getOffIntervalTime()
    {
        // Stays 0 when the setting is absent or cannot be read.
        int time = 0;

        try
        {
            // The system value is in milliseconds.
            time = Settings.System.getInt(mContext.getContentResolver(), "screen_off_timeout");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * set the personal set
     * @param intervalTime read mode time
     * @param systemTime system time
     */
    public void setOffIntervalTime(int intervalTime, int systemTime)
    {
        // -1 means the system value is unknown, and nothing is written.
        if (systemTime != -1)
        {
            // Only lengthens the timeout. An equal or shorter reading time leaves the system value
            // in place.
            if (intervalTime > systemTime)
            {
                // Writing system settings needs the WRITE_SETTINGS permission.
                Settings.System.putInt(mContext.getContentResolver(), "screen_off_timeout", intervalTime);
                mIsPersonalTime = true;
            }
        }
    }

    /**
     * set the system set
     * @param systemTime time set by the system
     */
    public void setBackSystemTime(int systemTime)
    {
        if (mIsPersonalTime)
        {
            mIsPersonalTime = false;
            // systemTime should be the value read before setOffIntervalTime, otherwise the
            // original timeout is lost.
            Settings.System.putInt(mContext.getContentResolver(), "screen_off_timeout", systemTime);
        }
    }
}
