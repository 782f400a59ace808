/*
 * Receives progress text, completion, a result flag with its message, and errors from the old
 * sync.
 */
package com.app.vs.software.manageanybusiness.webapi.oldsync;

public interface SyncOldDataCallback {

    void updateProgressMessage(String msg);
    void onComplete();
    void onResult(boolean res, String msg);
    void onError(Throwable e, String response);

}
