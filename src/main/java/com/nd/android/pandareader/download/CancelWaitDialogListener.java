/*
 * Dialog click handler that cancels its dialog on any button click and ignores which button was
 * pressed.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class CancelWaitDialogListener implements DialogInterface.OnClickListener
{
	CancelWaitDialogListener()
	{
		super();
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
