package com.nd.android.pandareader.home;

/**
 * Events of the shell panel; the shell creates its listener but nothing sends any yet.
 */
interface PanelCallback {
}
