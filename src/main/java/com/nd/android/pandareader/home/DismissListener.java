package com.nd.android.pandareader.home;

/**
 * Events of the shell's dialogs; the shell creates its listener but nothing sends any yet.
 */
interface DismissListener {
}
