package com.norsavan.hptdms.uploadfiles;

/**
 * Tracks the uploads of this package that are under way, so that a screen is not left while one
 * runs. The screens of this version send their pictures through ksoap2 instead, so none is counted.
 */
public class CancelableCallback {
    private static int running = 0;

    public static synchronized boolean runningProcess() {
        return running > 0;
    }
}
