package com.nd.android.pandareaderlib.parser.ndb;

/**
 * Resources the ndb book parser shares between books. This build holds no ndb parser, so there is
 * nothing to free when the app exits.
 */
public final class NdbResources {
    private NdbResources() {
    }

    public static void release() {
    }
}
