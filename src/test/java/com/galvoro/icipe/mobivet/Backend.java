package com.galvoro.icipe.mobivet;

import stubs.StubServer;

/**
 * Starts the stand-in backend (stubs/) once per JVM and points the app's base-URL setting at it,
 * before ApiClient reads that setting.
 */
public final class Backend {

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("mobivet.base_url") == null) {
            System.setProperty("mobivet.base_url", StubServer.start(0).baseUrl());
        }
    }
}
