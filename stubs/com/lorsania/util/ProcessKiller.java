// Stand-in for the maker's com.lorsania.util library (not served by any registry): ProcessKiller,
// kills the processes whose command name matches a pattern (read from /proc; only processes the
// app may signal, i.e. its own, are affected).
package com.lorsania.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public final class ProcessKiller {
    private ProcessKiller() {
    }

    /** Returns how many processes were signalled; this process itself is never one of them. */
    public static int killProcessesMatching(String regex) {
        Pattern pattern = Pattern.compile(regex);
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return 0;
        }
        int myPid = android.os.Process.myPid();
        int killed = 0;
        for (File entry : entries) {
            int pid;
            try {
                pid = Integer.parseInt(entry.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            if (pid == myPid) {
                continue;
            }
            String name = readCommand(new File(entry, "cmdline"));
            if (name != null && pattern.matcher(name).matches()) {
                Log.d("ProcessKiller", "kill process %d (%s)", pid, name);
                android.os.Process.killProcess(pid);
                killed++;
            }
        }
        return killed;
    }

    /** The first NUL-separated word of a cmdline file, or null. */
    private static String readCommand(File cmdline) {
        InputStream in = null;
        try {
            in = new FileInputStream(cmdline);
            byte[] bytes = IOUtilities.readBytes(in);
            int end = 0;
            while (end < bytes.length && bytes[end] != 0) {
                end++;
            }
            return end == 0 ? null : new String(bytes, 0, end, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            IOUtilities.closeStream(in);
        }
    }
}
