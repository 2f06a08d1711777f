/*
 * Finds the external storage card by reading etc/vold.fstab under the system root. Each
 * getInstance call reads the file again and keeps the mount point of every dev_mount line, in file
 * order. getExternalInfo then returns the second mount found.
 */
package com.dorvafen.sdcard;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储挂载信息：读取 vold 在 etc/vold.fstab 中声明的挂载点，
 * 每行 "dev_mount <label> <mount point> <partition> <sysfs path>..." 为一个挂载。
 */
public class DevMountInfo {
    /**
     * Mount points in the order their lines appear; stays empty when the file is missing or cannot
     * be read.
     */
    private final List<DevInfo> mounts = new ArrayList<DevInfo>();

    private DevMountInfo() {
        File fstab = new File(Environment.getRootDirectory(), "etc/vold.fstab");
        try (BufferedReader reader = new BufferedReader(new FileReader(fstab))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first keeps leading spaces from producing an empty first field;
                // "dev_mount sdcard /mnt/sdcard auto /devices/x" gives fields[2] = "/mnt/sdcard".
                String[] fields = line.trim().split("\\s+");
                // Comment lines, blank lines and lines with fewer than three fields are passed
                // over.
                if (fields.length > 2 && "dev_mount".equals(fields[0])) {
                    mounts.add(new DevInfo(fields[2]));
                }
            }
        } catch (IOException e) {
            // 没有 vold.fstab：没有挂载信息
        }
    }

    /**
     * 每次重新读取，存储卡可能已插入或拔出
     */
    public static DevMountInfo getInstance() {
        return new DevMountInfo();
    }

    // 第一个挂载为内部存储，第二个为外部存储卡
    public DevInfo getExternalInfo() {
        // Null when fewer than two mounts were read.
        return mounts.size() > 1 ? mounts.get(1) : null;
    }

    public static class DevInfo {
        private final String path;

        DevInfo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
