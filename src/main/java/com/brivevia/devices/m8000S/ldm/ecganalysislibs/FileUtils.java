/*
 * Makes a file readable and writable by this app. A missing file is first created from a raw
 * resource, then a root shell changes its mode. rootFile is the entry point and calls writeFile
 * only for files that do not exist.
 */
package com.brivevia.devices.m8000S.ldm.ecganalysislibs;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 权限
     *
     * @param file
     * @return
     */
    public static boolean rootFile(Context c, File file, int r) {
        // Files that are already readable and writable are left alone and reported as true without
        // running su.
        if (!file.canRead() || !file.canWrite()) {
            try {
                if (!file.exists()) {
                    writeFile(c, file.getAbsolutePath(), r);
                }
                // Needs a su binary at that path; if it is absent, exec throws and the method
                // returns false.
                Process p = Runtime.getRuntime().exec("/system/xbin/su");
                try {
                    String cmd = "chmod 777 " + file.getAbsolutePath() + "\n"
                            + "exit\n";
                    // The trailing exit ends the shell, so waitFor below returns.
                    p.getOutputStream().write(cmd.getBytes());
                    p.getOutputStream().close();
                    // A non-zero exit status, or a file still not accessible, is only logged; the
                    // method still returns true in that case.
                    if (p.waitFor() != 0 || !file.canRead() || !file.canWrite()) {
                        Log.i("TAG", "文件root失败");
                    }
                } finally {
                    p.destroy();
                }
            } catch (Exception e) {
                Log.i("TAG", "文件root异常" + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 使用指定内容写文件
     *
     * @param filePath
     * @param res
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void writeFile(Context c, String filePath, int res)
            throws FileNotFoundException, IOException {

        // r is a raw resource id whose bytes are copied in 1 KB chunks. If copying fails, the
        // partial file is deleted and the exception is passed on, which makes rootFile return
        // false.
        InputStream is = c.getResources().openRawResource(res);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            new File(filePath).delete();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
            is.close();
        }
    }

}
