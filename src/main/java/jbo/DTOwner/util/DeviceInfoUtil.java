/*
 * Reads the kernel's CPU description and takes the first matching key, falling back to an empty
 * string.
 */
package jbo.DTOwner.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

// 处理器信息
public class DeviceInfoUtil {

    /**
     * 读取 /proc/cpuinfo 中的处理器名称（Hardware、model name 或 Processor 行），读不到时返回空串
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, blank ones included, are skipped.
                if (colon < 0) {
                    continue;
                }
                // E.g. "model name\t: Example CPU" gives key "model name" and value "Example CPU";
                // trim strips the tab and spaces.
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware") || key.equals("model name") || key.equals("Processor")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // Read errors are logged and fall through to the empty result.
            LogUtil.error("DeviceInfoUtil", "getCpuInfo: read /proc/cpuinfo failed.", e);
        }
        return "";
    }
}
