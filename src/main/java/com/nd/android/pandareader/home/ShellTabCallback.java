/*
 * An empty TabCallback; the owner it is given is not kept.
 */
package com.nd.android.pandareader.home;

final class ShellTabCallback implements TabCallback {
    ShellTabCallback(Pandareader owner) {
    }
}
