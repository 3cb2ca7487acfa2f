/*
 * Stand-in for android_serialport_api.SerialPort (a vendor serial-port library with a native part,
 * not served): only the members the drivers call, written from their callers. It opens the port's
 * file for reading and writing and hands out streams over it. The baud rate and flags are not
 * applied: a tty keeps the settings it has. When the system property
 * "android_serialport_api.root" names a directory, the port's path is taken under it (a port
 * /dev/ttyS1 is then opened as <root>/dev/ttyS1), so that a plain file can stand for the device.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {

    private final RandomAccessFile mFile;
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String root = System.getProperty("android_serialport_api.root");
        File file = root == null ? device : new File(root, device.getPath());
        if (!file.canRead() || !file.canWrite()) {
            throw new SecurityException("cannot read and write " + file);
        }
        mFile = new RandomAccessFile(file, "rw");
        mFileInputStream = new FileInputStream(mFile.getFD());
        mFileOutputStream = new FileOutputStream(mFile.getFD());
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
