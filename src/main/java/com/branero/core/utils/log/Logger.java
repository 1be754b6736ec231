/*
 * Static front end that sends each message to Android's Log and, once init has run, to the
 * LogCacheManager files, tagging both with the class that called into Logger. info, debug, warn
 * and both logObjectAsJson methods go through log, which drops messages below the level set by
 * setLogLevel, but their file copy is written at any level. i, d, w and e print to Log without
 * that filter. The error and crash methods write only to files, and they do nothing before init.
 */
package com.branero.core.utils.log;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    // 自定义日志级别
    public static final int INFO = 1;
    public static final int DEBUG = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;


    //Gson 用于将 Java 对象转换为 JSON 字符串。
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    
    // 当前日志级别
    private static int currentLogLevel = INFO;
    
    // 日志缓存管理器
    private static LogCacheManager logCacheManager;

    /**
     * Until this runs, the manager is null and every file write below is skipped.
     */
    public static void init(Context context) {
        logCacheManager = LogCacheManager.getInstance(context);
    }

    public static void setLogLevel(int level) {
        currentLogLevel = level;
    }



    // 获取当前时间的方法
    private static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // 获取调用者的类名
    private static String getCallingClassName() {
        // The trace begins with frames of the stack-capturing call, then Logger's own frames. The
        // first frame after the Logger block is the caller: a trace of [...,
        // Logger.getCallingClassName, Logger.info, SomeActivity.onCreate] gives SomeActivity.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String fullClassName;

        // 检查是否当前方法调用自身
        boolean loggerFound = false;
        for (StackTraceElement element : stackTrace) {
            fullClassName = element.getClassName();

            if (fullClassName.equals(Logger.class.getName())) {
                loggerFound = true; // 找到当前Logger类
            } else if (loggerFound) {
                // 确保找到调用的类名
                return fullClassName;
            }
        }

        // 如果没有找到调用的类名，返回当前类名作为默认值
        return Logger.class.getName();
    }

    // 格式化日志消息

    private static String formatMessage(String tag, String message) {
        String currentTime = getCurrentTime();
        // Wraps the message in a framed block: the time, then the tag, then the message between
        // separator lines.
        return String.format("==============================\n|| %s\n%s\n-------------------------------------\n|| %s\n==============================", currentTime, tag, message);
    }
    private static void log(int level, String tag, String message) {
        // Messages below currentLogLevel are dropped only here; the callers still queue their file
        // copy.
        if (level >= currentLogLevel) {
            String formattedMessage = formatMessage(tag, message);
            switch (level) {
                case DEBUG:
                    Log.d(tag, formattedMessage);
                    break;
                case WARN:
                    Log.w(tag, formattedMessage);
                    break;
                case ERROR:
                    Log.e(tag, formattedMessage);
                    break;
                case INFO:
                default:
                    Log.i(tag, formattedMessage);
                    break;
            }
        }
    }

    // 各级别日志方法
    public static void info(String message) {
        // The caller lookup runs once for each destination. Both lookups are made from this
        // method, so they return the same class.
        log(INFO, getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "INFO", message);
        }
    }

    public static void debug(String message) {
        log(DEBUG, getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "DEBUG", message);
        }
    }

    public static void warn(String message) {
        log(WARN, getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "WARN", message);
        }
    }

    /**
     * The error methods go to the error directory and the app log file only, not to Log. With
     * throwable null, only the message is written.
     */
    public static void error(String message, Throwable throwable) {
        if (logCacheManager != null) {
            logCacheManager.writeErrorLog(getCallingClassName(), message, throwable);
        }
    }

    public static void error(String message) {
        if (logCacheManager != null) {
            logCacheManager.writeErrorLog(getCallingClassName(), message, null);
        }
    }



    /**
     * The exception's message, which may be null, becomes the report message.
     */
    public static void error(Exception e) {
        if (logCacheManager != null) {
            logCacheManager.writeErrorLog(getCallingClassName(), e.getMessage(), e);
        }
    }

    /**
     * Only queues the crash report; nothing is printed to Log here.
     */
    public static void crash(Throwable throwable) {
        if (logCacheManager != null) {
            logCacheManager.writeCrashLog(throwable);
        }
    }

    // 打印对象的 JSON 格式
    public static void logObjectAsJson(Object obj) {
        // The object is serialized before the level check, so the JSON is built even when log()
        // drops the message.
        String json = gson.toJson(obj);
        log(INFO, getCallingClassName(), "Object as JSON:\n" + json);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "INFO", "Object as JSON:\n" + json);
        }
    }




    public static void logObjectAsJson(String perMessage,Object obj) {
        String json = gson.toJson(obj);
        // This variant logs at DEBUG and the single-argument one at INFO.
        log(DEBUG, getCallingClassName(), perMessage+"   Object as JSON:\n" + json);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "DEBUG", perMessage+"   Object as JSON:\n" + json);
        }
    }

    /**
     * Not filtered by currentLogLevel and not framed: the raw message goes straight to Log, then
     * the file copy is queued.
     */
    public static void i(String message) {
        Log.i(getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "INFO", message);
        }
    }

    public static void d(String message) {
        Log.d(getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "DEBUG", message);
        }
    }

    public static void w(String message) {
        Log.w(getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "WARN", message);
        }
    }

    public static void e(String message) {
        Log.e(getCallingClassName(), message);
        if (logCacheManager != null) {
            logCacheManager.writeLog(getCallingClassName(), "ERROR", message);
        }
    }

    public static void e(String message,Exception e) {
        Log.e(getCallingClassName(), message);
        if (logCacheManager != null) {
            // The exception reaches the file only as its toString after a colon; Log gets the
            // message alone, and no stack trace is written anywhere.
            logCacheManager.writeLog(getCallingClassName(), "ERROR", message+":"+e);
        }
    }

}
