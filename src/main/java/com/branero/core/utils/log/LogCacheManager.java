/*
 * Setting up the singleton creates the three directories, names the first ten-minute app log file
 * and schedules two main-thread timers: one moves to a new file at each ten-minute mark, the other
 * prunes old files at local midnight. Public write calls only queue work on the single executor,
 * so writes, cleanup and clearAllLogs run one at a time in call order. The current file name and
 * next rollover time are shared by the main thread, the executor and the logcat thread.
 * updateLogFileName is synchronized and, while a capture runs, also renames the capture file.
 */
package com.branero.core.utils.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes app log lines, crash reports, error reports and an optional logcat capture under
 * logs/running, logs/crash and logs/error in the app's external files directory. All file writes
 * but the logcat capture's run on one background thread, so they reach disk in the order they were
 * queued; the capture reads logcat on a thread of its own.
 */
public class LogCacheManager {
    // 单例实例
    private static volatile LogCacheManager instance;
    // 维护上下文
    private final Context context;
    /**
     * Single worker that runs every queued write, prune and clear, so no two of them touch the
     * files at the same time.
     */
    private final ExecutorService executorService;
    /**
     * Runs the rollover and cleanup timers on the main looper; those timers only compute names or
     * queue work, so file I/O stays off the main thread.
     */
    private final Handler mainHandler;
    /**
     * Day-only pattern used to build the thirty-day cutoff in cleanOldLogs.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Millisecond timestamp for each log line and, with ':' turned into '-', for crash and error
     * file names.
     */
    private final SimpleDateFormat timeFormat;

    private static final String LOG_FILE_PREFIX = "log_";
    private static final String CRASH_FILE_PREFIX = "crash_";
    /**
     * Width of one log file's time window: 600,000 ms.
     */
    private static final long LOG_INTERVAL = 10 * 60 * 1000; // 10分钟（10*60*1000毫秒）
    private static final long CLEAN_INTERVAL = 24 * 60 * 60 * 1000; // 24小时
    //路径
    private final String LOG_DIR;
    private final String CRASH_DIR;
    private final String ERROR_DIR;


    /**
     * updateLogFileName sets these two together: the yyyy-MM-dd_HH-mm start of the current window,
     * and the epoch millisecond at which the next window begins.
     */
    private String currentLogFileName;  // 当前日志文件名
    private long nextFileTime;          // 下一个文件的时间戳

    private LogCacheManager(Context context) {
        // Keeps the application context, so an Activity passed in is not held by the singleton.
        this.context = context.getApplicationContext();
        this.executorService = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        File logsBaseDir = new File(context.getExternalFilesDir(null), "logs");
        // Three sibling directories under the external files directory's logs folder; mkdirs below
        // leaves existing ones as they are.
        this.LOG_DIR = new File(logsBaseDir, "running").getAbsolutePath();
        this.CRASH_DIR = new File(logsBaseDir, "crash").getAbsolutePath();
        this.ERROR_DIR = new File(logsBaseDir, "error").getAbsolutePath();

        // 创建日志目录
        new File(LOG_DIR).mkdirs();
        new File(CRASH_DIR).mkdirs();
        // The calls after this depend on order: updateLogFileName sets nextFileTime, which
        // startNewFileTask uses as its first delay. isLogcatRunning is still false here, because
        // field initializers run before the constructor body, so no capture file is named yet.
        new File(ERROR_DIR).mkdirs();

        // 初始化当前日志文件名
        updateLogFileName();
        // 启动清理任务
        startCleanTask();
        // 启动新文件创建任务
        startNewFileTask();
    }

    /**
     * Double-checked locking on the volatile field means only the first call builds the instance,
     * and that call's Context is the one kept; later Context arguments are ignored.
     */
    public static LogCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogCacheManager.class) {
                if (instance == null) {
                    instance = new LogCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Floors the current time to its ten-minute window: a call at 14:37:05 gives window start
     * 14:30, a name ending _14-30 and nextFileTime at 14:40. It is synchronized because the
     * main-thread timer and the executor both call it. The floor works on epoch milliseconds, so
     * windows fall on local :00, :10 marks only where the zone offset is a whole multiple of ten
     * minutes.
     */
    private synchronized void updateLogFileName() {
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();
        // 将当前时间向下取整到最近的10分钟
        long windowStart = (currentTime / LOG_INTERVAL) * LOG_INTERVAL;
        // 计算下一个10分钟的时间点
        nextFileTime = windowStart + LOG_INTERVAL;
        // 创建文件名
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault());
        // The name is the window's start. The Logger.d call below queues a line through writeLog;
        // during the first getInstance from Logger.init, Logger's manager field is not yet set, so
        // that first line goes only to Log.
        currentLogFileName = fileNameFormat.format(new Date(windowStart));
        //记录
        Logger.d("创建新应用日志文件: " + currentLogFileName +
                ", 下一个文件将在 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                .format(new Date(nextFileTime)) + " 创建");

        // 更新系统日志文件名
        if (isLogcatRunning) {
            // While logcat is being captured, its file rolls over in step with the app log.
            updateSystemLogFile();
        }

    }

    /**
     * Self-rescheduling timer: each run rolls the file over and then takes the delay from the
     * fresh nextFileTime rather than adding a fixed ten minutes, so a late run does not push later
     * rollovers back.
     */
    private void startNewFileTask() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLogFileName();
                // 计算下一个检查时间
                long delay = nextFileTime - System.currentTimeMillis();
                mainHandler.postDelayed(this, delay);
            }
        }, nextFileTime - System.currentTimeMillis());
    }

    /**
     * Queues one line formatted as "<time> [<thread>-<id>] <tag>/<level>: <message>". The rollover
     * check here covers a window that ends before the main-thread timer has run. Thread name and
     * id are read inside the task, so they name the executor's worker, not the caller.
     */
    public void writeLog(String tag, String level, String message) {
        executorService.execute(() -> {
            try {
                // 检查是否需要创建新文件
                if (System.currentTimeMillis() >= nextFileTime) {
                    updateLogFileName();
                }

                File file = new File(LOG_DIR,  LOG_FILE_PREFIX +currentLogFileName + ".txt");
                // 获取线程信息
                String threadInfo = String.format("[%s-%d]",
                        Thread.currentThread().getName(),
                        Thread.currentThread().getId());

                String logMessage = String.format("%s %s %s/%s: %s\n",
                        timeFormat.format(new Date()),
                        threadInfo,
                        tag, level, message);
                appendToFile(file, logMessage);
            } catch (Exception e) {
                // The failure is printed and the line is dropped; later writes still run.
                e.printStackTrace();
            }
        });
    }



    /**
     * Builds a report with the time, device details, memory, the stack trace and recent app log
     * lines, writes it to its own file, then queues a summary line for the app log. Writes run in
     * order on the executor, so every line queued before this call is already on disk when the
     * recent lines are read.
     */
    public void writeCrashLog(Throwable throwable) {
        executorService.execute(() -> {
            try {
                String time = timeFormat.format(new Date());
                // The name is crash_ plus the millisecond timestamp with ':' replaced, such as
                // crash_<day> 14-37-05.123.txt; two reports in the same millisecond append to one
                // file.
                File crashFile = new File(CRASH_DIR, CRASH_FILE_PREFIX +
                        time.replace(":", "-") + ".txt");

                StringBuilder crashLog = new StringBuilder();

                // 添加基本信息
                crashLog.append("============ 崩溃信息 ============\n");
                crashLog.append("时间: ").append(time).append("\n");
                // As in writeLog, this is the executor's worker thread.
                crashLog.append("线程: ").append(Thread.currentThread().getName())
                        .append(" (ID: ").append(Thread.currentThread().getId()).append(")\n");

                // 添加设备信息
                crashLog.append("\n============ 设备信息 ============\n");
                crashLog.append("品牌: ").append(Build.BRAND).append("\n");
                crashLog.append("型号: ").append(Build.MODEL).append("\n");
                crashLog.append("系统版本: Android ").append(Build.VERSION.RELEASE)
                        .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
                crashLog.append("制造商: ").append(Build.MANUFACTURER).append("\n");
                crashLog.append("CPU架构: ").append(Build.SUPPORTED_ABIS[0]).append("\n");

                // 添加内存信息
                Runtime runtime = Runtime.getRuntime();
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                crashLog.append("\n============ 内存信息 ============\n");
                crashLog.append("最大可用内存: ").append(formatSize(maxMemory)).append("\n");
                crashLog.append("当前总内存: ").append(formatSize(totalMemory)).append("\n");
                crashLog.append("当前剩余内存: ").append(formatSize(freeMemory)).append("\n");
                // Used memory is total heap minus free heap: a total of 64.0 MB with 20.0 MB free
                // reports 44.0 MB.
                crashLog.append("当前已用内存: ").append(formatSize(totalMemory - freeMemory)).append("\n");

                // 添加异常堆栈
                crashLog.append("\n============ 异常堆栈 ============\n");
                crashLog.append(getStackTraceString(throwable));

                // 添加最后几条日志
                crashLog.append("\n============ 最近日志 ============\n");
                appendRecentLogs(crashLog);

                // The report file is written first. The writeLog call after it queues a new task,
                // which runs only after this one finishes.
                appendToFile(crashFile, crashLog.toString());

                // 在普通日志中记录崩溃发生
                writeLog("CRASH", "ERROR", "应用崩溃: " +
                        throwable.getMessage() + "\n" + getStackTraceString(throwable));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 添加格式化内存大小的辅助方法
    private String formatSize(long sizeInBytes) {
        // Values under 1024, negative ones included, are shown in plain bytes.
        if (sizeInBytes < 1024) {
            return sizeInBytes + " B";
        }
        // 按最高有效位计算 1024 的幂次
        int exp = (63 - Long.numberOfLeadingZeros(sizeInBytes)) / 10;
        // The index of the highest set bit, divided by 10, picks the unit. 3,000,000 has bit 21 as
        // its highest, and 21 / 10 = 2 gives 'M'; 3,000,000 / 2^20 then prints "2.9 MB". 1024
        // gives exp 1 and "1.0 KB". The space at index 0 is never used, because those values
        // returned above.
        String pre = " KMGTPE".charAt(exp) + "";
        return String.format("%.1f %sB", (double) sizeInBytes / (1L << exp * 10), pre);
    }

    /**
     * Copies up to the last 100 lines of one app log file into the report; logcat captures
     * ("system_") are excluded. The file taken is the newest: the last by name, as names embed the
     * date and time. The whole file is read, keeping a sliding window of 100 lines.
     */
    private void appendRecentLogs(StringBuilder crashLog) {
        try {
            // 读取列表中最后一个日志文件
            File[] logFiles = new File(LOG_DIR).listFiles((dir, name) ->
                    name.startsWith(LOG_FILE_PREFIX) && !name.contains("system_"));
            if (logFiles != null && logFiles.length > 0) {
                Arrays.sort(logFiles);
                File latestLogFile = logFiles[logFiles.length - 1];
                // 读取最后100行日志
                List<String> lastLines = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(latestLogFile))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lastLines.add(line);
                        if (lastLines.size() > 100) {
                            lastLines.remove(0);
                        }
                    }
                }

                // 添加到崩溃日志中
                for (String line : lastLines) {
                    crashLog.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            // A read failure is noted inside the report instead of aborting it, so the rest of the
            // crash report is still written.
            crashLog.append("读取最近日志失败: ").append(e.getMessage()).append("\n");
        }
    }

    /**
     * A lighter form of writeCrashLog. It writes error_<time>.txt with the time, tag, message and,
     * when throwable is non-null, its full cause chain, then queues the same text as an ERROR line
     * in the app log.
     */
    public void writeErrorLog(String tag, String message, Throwable throwable) {
        executorService.execute(() -> {
            try {
                String time = timeFormat.format(new Date());
                File errorFile = new File(ERROR_DIR, "error_" +
                        time.replace(":", "-") + ".txt");

                StringBuilder errorLog = new StringBuilder();
                errorLog.append("Error time: ").append(time).append("\n");
                errorLog.append("Tag: ").append(tag).append("\n");
                errorLog.append("Message: ").append(message).append("\n\n");

                if (throwable != null) {
                    errorLog.append("Stack trace:\n");
                    errorLog.append(getStackTraceString(throwable));
                }

                appendToFile(errorFile, errorLog.toString());

                // 同时记录到普通日志
                writeLog(tag, "ERROR", message + (throwable != null ?
                        "\n" + getStackTraceString(throwable) : ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Prunes right away (queued to the executor), then at the next local midnight and every
     * midnight after. Each run works out the delay to the following midnight with Calendar instead
     * of adding 24 hours, so days of 23 or 25 hours still land on midnight.
     */
    private void startCleanTask() {
        cleanOldLogs(); // 立即执行一次
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanOldLogs();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long delay = calendar.getTimeInMillis() - System.currentTimeMillis();
                mainHandler.postDelayed(this, delay);
            }
        }, getInitialDelay());
    }

    /**
     * Keeps app log and capture files from the last thirty days, the newest 50 crash reports and
     * the newest 100 error reports. It runs on the executor, so it never overlaps a queued write.
     */
    private void cleanOldLogs() {
        executorService.execute(() -> {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                // Cutoff day as yyyy-MM-dd; Calendar carries the subtraction across month and year
                // borders.
                String thirtyDaysAgo = dateFormat.format(calendar.getTime());

                // 清理普通日志（保留最近30天）
                File[] logFiles = new File(LOG_DIR).listFiles();
                if (logFiles != null) {
                    for (File file : logFiles) {
                        // File names embed yyyy-MM-dd, so string order follows date order. A name
                        // (logcat captures read without their "system_") is deleted when it sorts
                        // at or before "log_<cutoff>.txt". Files of the cutoff day itself
                        // ("log_<cutoff>_HH-mm.txt") sort after it because '_' comes after '.', so
                        // that day is kept and only older days are removed.
                        if (file.getName().startsWith(LOG_FILE_PREFIX) &&
                                file.getName().replace("system_", "").compareTo(LOG_FILE_PREFIX + thirtyDaysAgo + ".txt") <= 0) {
                            file.delete();
                        }
                    }
                }

                // 清理崩溃日志（保留最近50个）
                File[] crashFiles = new File(CRASH_DIR).listFiles();
                // Acts only above 50 files. Sorted newest first by modification time, indices 50
                // onward are the oldest: 53 files lose 3.
                if (crashFiles != null && crashFiles.length > 50) {
                    Arrays.sort(crashFiles, (f1, f2) ->
                            Long.compare(f2.lastModified(), f1.lastModified()));
                    for (int i = 50; i < crashFiles.length; i++) {
                        crashFiles[i].delete();
                    }
                }

                // 清理错误日志（保留最近100个）
                File[] errorFiles = new File(ERROR_DIR).listFiles();
                // Same rule as for crash reports, with a limit of 100.
                if (errorFiles != null && errorFiles.length > 100) {
                    Arrays.sort(errorFiles, (f1, f2) ->
                            Long.compare(f2.lastModified(), f1.lastModified()));
                    for (int i = 100; i < errorFiles.length; i++) {
                        errorFiles[i].delete();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Milliseconds until the next local midnight: at 22:15:00 it returns 6,300,000 (1 h 45 min).
     */
    private long getInitialDelay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Opens in append mode, creating the file if it is absent, and closes it on every call, so
     * nothing stays open between writes. IOException goes to the caller's catch.
     */
    private void appendToFile(File file, String content) throws IOException {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.append(content);
            writer.flush();
        }
    }

    /**
     * Renders the throwable and then each cause: its toString, then every frame as "\tat <frame>",
     * with "Caused by: " before each cause. Unlike printStackTrace, frames shared with the
     * enclosing trace are printed in full, not folded into "... n more". A null throwable gives an
     * empty string.
     */
    private String getStackTraceString(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        while (throwable != null) {
            sb.append(throwable.toString()).append("\n");
            for (StackTraceElement element : throwable.getStackTrace()) {
                sb.append("\tat ").append(element.toString()).append("\n");
            }
            throwable = throwable.getCause();
            if (throwable != null) {
                sb.append("Caused by: ");
            }
        }
        return sb.toString();
    }

    // 获取日志文件列表
    public File[] getLogFiles() {
        // Includes logcat capture files, since their names also begin with log_. Returns null if
        // the directory cannot be listed.
        return new File(LOG_DIR).listFiles((dir, name) ->
                name.startsWith(LOG_FILE_PREFIX));
    }

    // 获取崩溃日志列表
    public File[] getCrashFiles() {
        // Returns null when the directory cannot be listed.
        return new File(CRASH_DIR).listFiles((dir, name) ->
                name.startsWith(CRASH_FILE_PREFIX));
    }

    // 清空所有日志
    public void clearAllLogs() {
        // Deletes every file in the running and crash directories and leaves error reports alone.
        // As a queued task it runs after writes already queued. A running capture recreates its
        // current file on its next line, because appendToFile creates missing files.
        executorService.execute(() -> {
            try {
                // 清空普通日志
                File[] logFiles = new File(LOG_DIR).listFiles();
                if (logFiles != null) {
                    for (File file : logFiles) {
                        file.delete();
                    }
                }

                // 清空崩溃日志
                File[] crashFiles = new File(CRASH_DIR).listFiles();
                if (crashFiles != null) {
                    for (File file : crashFiles) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }



    //Logcat 进程
    private Process logcatProcess;
    /**
     * Set by the capture thread in startSystemLog and closed by stopSystemLog.
     */
    private BufferedReader logcatReader;
    /**
     * The capture loop checks this before each read, and updateLogFileName checks it to decide
     * whether the capture file rolls too.
     */
    private boolean isLogcatRunning = false;
    //当前的系统日志文件
    private File currentSystemLogFile;
    /**
     * Window name of the capture file, in the same format as currentLogFileName; null until a
     * capture names its first file.
     */
    private String currentSystemLogFileName;

    /**
     * Clears the device log buffer first, so the capture begins at this call. It then copies
     * "logcat -v threadtime" output line by line into a "system_" file in the running directory.
     * The capture never ends on its own, so it runs on its own thread and leaves the executor to
     * the other log tasks.
     */
    public void startSystemLog() {
        // A call while a capture is running returns at once.
        if (isLogcatRunning) return;

        new Thread(() -> {
            try {
                // 清除之前的日志
                Runtime.getRuntime().exec("logcat -c").waitFor();

                // 启动 logcat 进程，按时间戳和线程ID记录
                logcatProcess = Runtime.getRuntime().exec(
                        "logcat -v threadtime");

                logcatReader = new BufferedReader(
                        new InputStreamReader(logcatProcess.getInputStream()));

                // Marked as running only once the process and reader exist.
                isLogcatRunning = true;
                String line;
                while (isLogcatRunning && (line = logcatReader.readLine()) != null) {
                    // 检查是否需要创建新文件
                    if (System.currentTimeMillis() >= nextFileTime || currentSystemLogFile == null) {
                        // The first line, or any line after a window boundary, opens a new capture
                        // file name; updateLogFileName may already have renamed it from another
                        // thread.
                        updateSystemLogFile();
                    }
                    // Written directly from this thread, not through the executor, so capture
                    // lines are not ordered with app log writes.
                    appendToFile(currentSystemLogFile, line + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the process and reader however the loop ended.
                stopSystemLog();
            }
        }).start();
    }

    /**
     * Clearing the flag ends the capture loop before its next read. The reader and process are
     * then closed, each only if it was created.
     */
    public void stopSystemLog() {
        isLogcatRunning = false;
        try {
            if (logcatReader != null) {
                logcatReader.close();
            }
            if (logcatProcess != null) {
                logcatProcess.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取系统日志文件
    public File[] getSystemLogFiles() {
        // Capture files only, named log_system_<yyyy-MM-dd_HH-mm>.txt.
        return new File(LOG_DIR).listFiles((dir, name) ->
                name.startsWith(LOG_FILE_PREFIX)&&name.contains("system_"));
    }

    // 添加方法来更新系统日志文件
    private void updateSystemLogFile() {
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();
        // Uses the same ten-minute flooring as updateLogFileName but leaves nextFileTime alone, so
        // the capture rolls over on the app log's schedule.
        long windowStart = (currentTime / LOG_INTERVAL) * LOG_INTERVAL;
        // 创建文件名
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault());
        currentSystemLogFileName = fileNameFormat.format(new Date(windowStart));
        // system_ comes right after log_; cleanOldLogs strips it to compare the date.
        currentSystemLogFile = new File(LOG_DIR,  LOG_FILE_PREFIX+ "system_"+ currentSystemLogFileName + ".txt");
        Logger.d("创建新系统日志文件: " + currentSystemLogFile.getName());
    }


    @Override
    protected void finalize() throws Throwable {
        // Ends a running capture if this instance is finalized.
        stopSystemLog();
        super.finalize();
    }
}
