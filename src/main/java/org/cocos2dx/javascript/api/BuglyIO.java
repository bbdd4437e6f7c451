/*
 * Starts crash reporting for the app. init reads the reporter id from config.properties and builds
 * a strategy that lets a process upload reports only if its name matches the package name or
 * cannot be read. getProcessName supplies that name from the kernel's per-process command-line
 * file.
 */
package org.cocos2dx.javascript.api;

import android.content.Context;
import android.text.TextUtils;

import com.brasaren.api.util.PropertiesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Bugly插件接口
 *
 */
public class BuglyIO {

    /**
     * 注册
     *
     * @param context
     */
    public static void init(Context context) {
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The main process carries the package name, so processes with any other name do not
        // upload. A null name falls back to uploading.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, PropertiesUtil.getString(context, "config.properties", "BuglyId"), false, strategy);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline is NUL-separated with no newline, so readLine returns the whole content.
                // trim drops the trailing NULs, because it strips every char at or below a space.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
