package com.gardatix.antifake;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class execCmd {
    /**
     * Runs the command through a fresh sh and returns its standard output. Returns null if
     * starting, writing or waiting throws.
     */
    public static String exec(String command) {
        Process process = null;
        BufferedInputStream stdoutStream = null;
        BufferedOutputStream os = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            stdoutStream = new BufferedInputStream(process.getInputStream());
            // Nobody reads the shell's standard error, so it goes nowhere rather than fill its pipe.
            os.write("exec 2>/dev/null\n".getBytes());
            os.write(command.getBytes());
            os.write('\n');
            os.flush();
            // Closing stdin makes the shell exit after this one command, so waitFor can return.
            os.close();
            // The output is read to its end first: a shell that fills the pipe waits for a reader.
            String result = getStrFromBufferInputStream(stdoutStream);
            process.waitFor();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stdoutStream != null) {
                try {
                    stdoutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // destroy runs on every path, including after a normal exit.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 从BufferedInputStream获取数据
     */
    private static String getStrFromBufferInputStream(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        // Reading stops at end of stream (-1). Bytes are decoded with the platform default charset.
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
