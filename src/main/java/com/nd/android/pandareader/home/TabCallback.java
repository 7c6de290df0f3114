package com.nd.android.pandareader.home;

/**
 * Events of the tab bar; the shell creates its listener but nothing sends any yet.
 */
interface TabCallback {
}
