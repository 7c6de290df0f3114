/*
 * An empty MenuListener; the owner it is given is not kept.
 */
package com.nd.android.pandareader.home;

final class ShellMenuListener implements MenuListener {
    ShellMenuListener(Pandareader owner) {
    }
}
