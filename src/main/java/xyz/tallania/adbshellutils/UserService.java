/*
 * Runs commands for a Binder client and returns their standard output as one string; destroy and
 * exit end the whole process that hosts the service.
 */
package xyz.tallania.adbshellutils;

import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserService extends IUserService.Stub {

    @Override
    public void destroy() throws RemoteException {
        System.exit(0);
    }

    @Override
    public void exit() throws RemoteException {
        this.destroy();
    }

    @Override
    public String execLine(String line) throws RemoteException {
        try {
            // The single-string form splits the line on whitespace, with no shell quoting or
            // pipes; a failure reaches the caller as a bare RemoteException with no cause.
            Process process = Runtime.getRuntime().exec(line);
            return readResult(process);
        } catch (IOException | InterruptedException e) {
            throw new RemoteException();
        }
    }

    @Override
    public String execArr(String[] command) throws RemoteException {
        try {
            Process process = Runtime.getRuntime().exec(command);
            return readResult(process);
        } catch (IOException | InterruptedException e) {
            // Unlike execLine, this rethrows a failure unchecked, with its cause attached.
            throw new RuntimeException(e);
        }
    }

    /**
     * Every output line gets a trailing newline, so two lines a and b come back as "a", newline,
     * "b", newline, and no output gives an empty string. The method waits for the exit code but
     * does not return it.
     */
    public String readResult(Process process) throws IOException, InterruptedException {
        StringBuilder sb = new StringBuilder();
        // 读走错误输出，免得管道写满后命令卡住
        InputStream errorStream = process.getErrorStream();
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                while (errorStream.read(buffer) != -1) ;
            } catch (IOException ignored) {
            }
        }).start();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            inputStreamReader.close();
            process.waitFor();
        } finally {
            process.destroy();
        }
        return sb.toString();
    }

}
