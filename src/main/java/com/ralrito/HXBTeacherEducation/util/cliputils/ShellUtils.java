package com.ralrito.HXBTeacherEducation.util.cliputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command line and hands its output, line by line, to a ShellCallback.
 */
public class ShellUtils {

    public interface ShellCallback {
        /** One line of the command's output (stdout and stderr merged). */
        void shellOut(String shellLine);

        /** The command has ended with this exit value. */
        void processComplete(int exitValue);
    }

    /**
     * Runs cmd and waits for it. Lines end at '\n' or '\r' (ffmpeg ends its status lines with
     * '\r'). The callback runs on the calling thread; it may be null.
     *
     * @return the exit value of the command
     */
    public static int execute(List<String> cmd, ShellCallback callback)
            throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectErrorStream(true);
        Process process = builder.start();
        process.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (callback != null) {
                    callback.shellOut(line);
                }
            }
        } finally {
            reader.close();
        }
        int exitValue = process.waitFor();
        if (callback != null) {
            callback.processComplete(exitValue);
        }
        return exitValue;
    }
}
