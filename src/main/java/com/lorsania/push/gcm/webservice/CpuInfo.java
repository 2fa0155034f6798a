/*
 * Returns the CPU description from the first line of /proc/cpuinfo and caches it in a static
 * field, with unknown as the fallback.
 */
package com.lorsania.push.gcm.webservice;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class CpuInfo {
    private static String cpuInfo;

    /**
     * The file is read again only while the cached value is empty. Because unknown is not empty, a
     * failed read is cached too.
     */
    public static String getCpuInfo() {
        if (TextUtils.isEmpty(cpuInfo)) {
            cpuInfo = readCpuInfo();
        }
        return cpuInfo;
    }

    /**
     * 读CPU製程，只读一行，格式为processor : ARMV6-compatible processor rev 7 (v6l)
     */
    private static String readCpuInfo() {
        String result = "unknown";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 1024);
            String line = br.readLine();
            br.close();
            fr.close();
            if (!TextUtils.isEmpty(line)) {
                // The limit of 2 keeps any later colons inside the value. For example, processor :
                // ARMv7 rev 3 gives the value ARMv7 rev 3.
                String[] ras = line.split(":\\s+", 2);
                if ((ras != null) && (ras.length == 2) && (!TextUtils.isEmpty(ras[1]))) {
                    result = ras[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
