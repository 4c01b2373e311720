package com.cyrivik.wolfwidget.dev;

import com.elvishew.xlog.LogItem;
import com.elvishew.xlog.interceptor.Interceptor;

/**
 * Log interceptor for the debug configuration. Every log item passes through unchanged.
 */
public class DevConfig implements Interceptor {

    @Override
    public LogItem intercept(LogItem log) {
        return log;
    }
}
