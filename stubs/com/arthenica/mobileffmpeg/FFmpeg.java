// Replacement for mobile-ffmpeg's FFmpeg: runs the ffmpeg program with the same arguments.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    /** Returns ffmpeg's exit code; 1 when it cannot be run. Its input is empty, as in an app. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList(arguments));
        command.add(0, "ffmpeg");
        try {
            // Runs an external ffmpeg program; mobile-ffmpeg runs its bundled library in-process.
            Process process = new ProcessBuilder(command).inheritIO().redirectInput(ProcessBuilder.Redirect.PIPE).start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return 1;
        }
    }
}
