/*
 * Dialog click handler that cancels the dialog it is attached to, whichever button was pressed.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	CancelDialogListener()
	{
		super();
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
