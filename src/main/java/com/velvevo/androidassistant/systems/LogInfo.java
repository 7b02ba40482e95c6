/*
 * Runs the logcat command, either to dump the current log buffer as one string or to clear it,
 * returning an empty string or false when the command cannot be run.
 */
package com.velvevo.androidassistant.systems;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class LogInfo {

    public static String getLogCatDetails() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the buffer and exits, so the read loop below reaches the end of the stream.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            Reader reader = new InputStreamReader(process.getInputStream());
            char[] buf = new char[4096];
            int n;
            // read returns -1 at end of stream; the greater-than-zero test also stops on 0.
            while ((n = reader.read(buf)) > 0) {
                log.append(buf, 0, n);
            }
            reader.close();
        } catch (IOException e) {
            return "";
        }
        return log.toString();
    }

    public static boolean clearLog() {
        try {
            // -c clears the buffer; exit code 0 means success, and any exception, including an
            // interrupt while waiting, gives false.
            return Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
