/*
 * An empty PanelCallback; the owner it is given is not kept.
 */
package com.nd.android.pandareader.home;

final class ShellPanelCallback implements PanelCallback {
    ShellPanelCallback(Pandareader owner) {
    }
}
