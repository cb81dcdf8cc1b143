package com.pribevan;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception of any thread, then hands it to the handler that was in place before
 * (the platform's, which ends the process).
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final AppExceptionHandler INSTANCE = new AppExceptionHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static AppExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppExceptionHandler", "uncaught exception in " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
