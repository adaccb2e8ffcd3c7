/*
 * Reports storage of the data partition and device RAM, all in bytes. Storage methods build a
 * fresh StatFs on each call; memory methods share getMemoryInfo, which asks ActivityManager for a
 * new snapshot each time.
 */
package jbo.DTOwner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

// 设备存储与内存信息（字节数）
public class DeviceInfo {

    /**
     * 内部存储总大小
     */
    public static long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /**
     * 内部存储可用大小
     */
    public static long getAvailableStorage() {
        // Counts only the space available to apps, which can be below the total of free blocks.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * 总内存
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    /**
     * 可用内存
     */
    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the passed object in place; the call itself returns nothing.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
