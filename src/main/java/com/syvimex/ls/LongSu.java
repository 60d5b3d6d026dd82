/*
 * Unpacks a zip archive stored as the app asset "ls" into a folder on external storage, and shows
 * a two-colored toast. readZipFile scans the archive for an entry named "longsu" and reads that
 * entry's first line as a folder name under external storage. Only when that folder has no file
 * named "longsu" yet does it wipe the folder with delete, recreate it and call data to extract
 * every entry there. data opens its own fresh stream on the same asset. ls builds its toast text
 * through decode.
 */
package com.syvimex.ls;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LongSu {
    private static final String TAG = "LongSu";
    private static final int BUFFER = 2048;

    /**
     * Writes each archive entry under path and skips any entry whose target already exists, so
     * existing files are never overwritten. Directory entries become folders, and file entries get
     * their parent folders created first.
     */
    public static void data(Context context, String path) {
        AssetManager assets = context.getAssets();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(assets.open("ls"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ZipEntry entry = null;
        while (true) {
            try {
                // Cleared before each read, so a failure inside getNextEntry leaves it null for
                // the check in the catch block.
                entry = null;
                entry = zin.getNextEntry();
                if (entry == null) {
                    zin.close();
                    break;
                }

                String name = entry.getName();

                // For example, path /sdcard/x and entry a/b.txt give /sdcard/x/a/b.txt.
                File file = new File(path + File.separator + name);
                // 判断文件是否存在
                if (!file.exists()) {
                    // 判断是不是文件夹
                    if (entry.isDirectory()) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } else {
                        file.getParentFile().mkdirs();
                        int read = 0;
                        byte[] buffer = new byte[BUFFER];
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), BUFFER);
                        try {
                            // Reads from zin return only the current entry's bytes and give -1 at
                            // the end of that entry, not at the end of the archive.
                            while ((read = zin.read(buffer, 0, BUFFER)) != -1) {
                                bos.write(buffer, 0, read);
                            }
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed read of the archive would fail again on every turn
                if (entry == null) {
                    break;
                }
            }
        }
    }

    public static void readZipFile(Context context) {
        try {
            Log.d(TAG, "\u8fdb\u5165readZipFile\u65b9\u6cd5" + context);
            AssetManager assets = context.getAssets();
            ZipInputStream zin = new ZipInputStream(assets.open("ls"));
            ZipEntry entry = null;
            final String marker = "longsu";
            String path = "";
            String name = "";
            // Stops at the first entry named exactly "longsu"; if no entry matches, entry ends up
            // null.
            while ((entry = zin.getNextEntry()) != null) {
                name = entry.getName();
                if (marker.equals(name)) {
                    break;
                }
            }
            // No marker entry in the archive: nothing to extract
            if (entry == null) {
                zin.close();
                return;
            }
            // The marker entry's first line names the target folder
            BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
            String line = reader.readLine();

            // For example, a first line "abc" gives path <external storage>/abc and filePath
            // <external storage>/abc/longsu, because name still holds the marker here.
            File storage = Environment.getExternalStorageDirectory();
            path = storage + File.separator + line;
            String filePath = path + File.separator + name;
            Log.d(TAG, "\u89e3\u538b\u8def\u5f84" + path);
            Log.d(TAG, filePath);
            File target = new File(filePath);
            // The extracted marker file serves as the done flag, so its absence sets off a full
            // wipe and re-extraction of the folder.
            if (!target.exists()) {
                Log.d(TAG, "\u8fdb\u5165\u89e3\u538b\u64cd\u4f5c");
                File dir = new File(path);
                delete(dir);
                dir.mkdirs();
                data(context, path);
            }
            zin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty; the
     * results of delete are ignored.
     */
    public static void delete(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
        }
        file.delete();
    }

    public static void ls(Context context) {
        String message = decode("\u4051DUH\u4052\u661d\u9881");
        String suffix = decode("\u63e0\u625c");

        // Each part gets its own font tag, so Html.fromHtml renders the two parts in different
        // colors within one toast.
        String coloredMessage = "<font color='#00FB32'>" + message + "</font>";
        String coloredSuffix = "<font color='#FB0E00'>" + suffix + "</font>";
        Toast.makeText(context, Html.fromHtml(coloredMessage + coloredSuffix), Toast.LENGTH_LONG).show();
    }

    // Shifts every byte of the default-charset encoding down by one
    public static String decode(String data) {
        byte[] bytes = data.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] - 1);
        }
        // The shifted bytes are read back with the default charset as well, so the result depends
        // on that charset.
        return new String(bytes);
    }
}
