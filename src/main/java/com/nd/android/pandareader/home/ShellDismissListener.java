/*
 * An empty DismissListener; the owner it is given is not kept.
 */
package com.nd.android.pandareader.home;

final class ShellDismissListener implements DismissListener {
    ShellDismissListener(Pandareader owner) {
    }
}
