/*
 * An empty DialogListener; the owner it is given is not kept.
 */
package com.nd.android.pandareader.home;

final class ShellDialogListener implements DialogListener {
    ShellDialogListener(Pandareader owner) {
    }
}
