/*
 * Describes the app's expansion (OBB) file through the single xAPKS entry and checks whether that
 * file is present. It also unpacks the file's entries onto external storage. copyFileFromObbZip
 * walks the zip entries and maps each one to a directory and file name with GetDataFilePathFromObb
 * and GetDataFileNameFromOBB. It writes each entry with copyInputStreamToFile and reports
 * per-entry progress through UnzipCallback. The static mobbEntryStartIndex, obbAllEntriesCount and
 * mIsUnderUnzip fields carry unzip state between calls, so a later call continues from the first
 * entry not yet counted.
 */
package com.jallevel.XProject;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ObbFileManager {
    /**
     * Returned unchanged by OBBMD5. No method in this class compares a file against it.
     */
    public static String mOBBLocalMD5 = "100E986FAB8529EBC38C3CA55913E59B";
    public static final String DATA_PATH = "/Android/data/";
    /**
     * Index of the next entry to unpack. This class only increments it and never resets it, so
     * calling copyFileFromObbZip again skips entries already counted.
     */
    public static int mobbEntryStartIndex = 0;
    /**
     * Set to the zip's entry count at the start of each unzip run and used as the progress
     * denominator.
     */
    public static int obbAllEntriesCount = 0;

    /**
     * copyFileFromObbZip always reports stage 1, the entries done so far, the entry total, and
     * their ratio as a whole percent from 0 to 100.
     */
    public interface UnzipCallback {
        void UnzipProgress(int stage, int percent, int count, int totalCount);
    }

    /**
     * Builds the expected expansion file name from xAPKS[0]'s main flag and version. It passes
     * that name, the expected byte size and the calcMd5 flag to Helpers.doesFileExist.
     */
    public static boolean CheckOBBFiles(Context context, boolean calcMd5) {
        //装obb
        return Helpers.doesFileExist(context,
                Helpers.getExpansionAPKFileName(context, xAPKS[0].mIsMain, xAPKS[0].mFileVersion),
                xAPKS[0].mFileSize, calcMd5);
    }

    public static boolean CheckOBBMD5(Context context) {
        return false;
    }

    /**
     * Full save path of the expansion file, using the same generated name as CheckOBBFiles.
     */
    public static String OBBPath(Context context) {
        return Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, xAPKS[0].mIsMain, xAPKS[0].mFileVersion));
    }

    public static String OBBMD5() {
        return mOBBLocalMD5;
    }

    public static long OBBByteSize() {
        return xAPKS[0].mFileSize;
    }

    public static int OBBVersion() {
        return xAPKS[0].mFileVersion;
    }

    /**
     * Immutable description of one expansion file: whether it is the main or patch file, its
     * version code and its size in bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Holds exactly one element, and CheckOBBFiles, OBBPath, OBBByteSize, OBBVersion and
     * copyFileFromObbZip all read index 0.
     */
    public static final XAPKFile[] xAPKS = {
            // true 主文件
            // false 补丁文件
            // 版本号
            // 文件大小
            new XAPKFile(
                    true,
                    65,
                    271433852L
            ),
    };
    private static String OBB_TAG = "ObbFileManager";
    /**
     * True while the entry loop runs. It returns to false only when the loop finishes, so after an
     * IOException it stays true.
     */
    public static boolean mIsUnderUnzip = false;

    /**
     * IOExceptions from reading the zip, or from a failed entry under assets/, are caught and
     * logged. The callback therefore never hears of a failure; progress simply stops at the last
     * counted entry.
     */
    public static void copyFileFromObbZip(Context context, String packageName, final UnzipCallback callback) {
        try {
            int expansionFileVersion = xAPKS[0].mFileVersion;
            // The main file's version is taken from xAPKS[0], and 0 is passed as the patch file
            // version.
            ZipResourceFile apkExpansionZipFile = APKExpansionSupport.getAPKExpansionZipFile(context, expansionFileVersion, 0);
            if (apkExpansionZipFile != null) {
                ZipResourceFile.ZipEntryRO[] allEntries = apkExpansionZipFile.getAllEntries();
                mIsUnderUnzip = true;
                obbAllEntriesCount = allEntries.length;
                // Starts at the saved index rather than 0. After 5 of 12 entries were counted, a
                // new call begins at allEntries[5].
                for (int i = mobbEntryStartIndex; i < allEntries.length; i++) {
                    ZipResourceFile.ZipEntryRO zipEntry = allEntries[i];
                    String entryNameStr = zipEntry.mFileName;
                    Log.i(OBB_TAG, "entry name is: " + zipEntry.mFileName);
                    InputStream inputStream = apkExpansionZipFile.getInputStream(entryNameStr);

                    String dataPathStr = GetDataFilePathFromObb(entryNameStr, packageName);
                    String dataNameStr = GetDataFileNameFromOBB(entryNameStr);

                    Log.i(OBB_TAG, "outfile path is: " + dataPathStr);
                    Log.i(OBB_TAG, "outfile name is: " + dataNameStr);

                    // A file under assets that could not be written stops the unzip here, so it
                    // is not counted as done and a resume starts again at this entry.
                    if (!copyInputStreamToFile(inputStream, dataPathStr, dataNameStr, false)
                            && !"".equals(dataPathStr) && !"".equals(dataNameStr)) {
                        throw new IOException("could not write " + dataPathStr + dataNameStr);
                    }

                    mobbEntryStartIndex++;
                    // Float division avoids integer truncation before the percent is scaled. For
                    // example, 3 of 12 entries gives 3/12*100 = 25, and 1 of 3 gives 33.33, which
                    // the cast cuts to 33.
                    float percent = (float) mobbEntryStartIndex / (float) obbAllEntriesCount * 100.0F;
                    callback.UnzipProgress(1, (int) percent, mobbEntryStartIndex, obbAllEntriesCount);
                }
                mIsUnderUnzip = false;
            } else {
                Log.d(OBB_TAG, "too bad, no expansion file found");
            }
        } catch (IOException e) {
            Log.d(OBB_TAG, "get expansion file exception");
            e.printStackTrace();
        }
    }

    // 由Obb条目名得到assets/之后的目录，拼到外部存储的应用files目录下
    public static String GetDataFilePathFromObb(String entryName, String packageName) {
        // Stays empty when external storage is not mounted or the entry has no "assets/" in its
        // name. The copy loop relies on that emptiness.
        String path = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // For package "com.x" this is <external storage>/Android/data/com.x/files.
            String data_path = Environment.getExternalStorageDirectory().toString() + DATA_PATH + packageName + File.separator + "files";
            File data_root = new File(data_path);
            if (entryName.contains("assets/")) {
                int asindex = entryName.indexOf("assets/");
                // The 7 skips the characters of "assets/". With entry "pkg/assets/Data/a.bundle",
                // cleanEntry becomes "Data/a.bundle".
                String cleanEntry = entryName.substring(asindex + 7, entryName.length());
                int slindex = cleanEntry.lastIndexOf("/");

                // Keeps the trailing slash because copyInputStreamToFile joins dir and fileName
                // with no separator. "Data/a.bundle" gives "Data/", and a file directly under
                // assets gives "" because lastIndexOf returns -1.
                String cleanEntryDir = cleanEntry.substring(0, slindex + 1);
                path = data_root + File.separator + cleanEntryDir;
            } else {
                return path;
            }
        }
        return path;
    }

    public static String GetDataFileNameFromOBB(String entryName) {
        String name = "";
        int slindex = entryName.lastIndexOf("/");
        // Requires a slash after position 0. "a.txt", "/a.txt" and directory entries ending in "/"
        // all yield an empty name.
        if (slindex > 0) {
            name = entryName.substring(slindex + 1, entryName.length());
        }
        return name;
    }

    /**
     * Returns true only when the whole stream was copied. Read, write and open failures are caught
     * and printed, so they give false instead of propagating. The cover argument is not read.
     */
    public static boolean copyInputStreamToFile(InputStream in, String dir, String fileName, boolean cover) throws IOException {
        boolean result = false;
        File dirFile = new File(dir);
        if (dirFile != null && !dirFile.exists()) {
            dirFile.mkdirs();
        }
        // dir must end with a separator, as GetDataFilePathFromObb's result does. An existing file
        // is truncated and rewritten.
        File file = new File(dir + fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams, including the caller's input stream, whether or not the copy
            // succeeded.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false when the source is missing or not a regular file, when the parent directory
     * cannot be made, or when opening, reading or writing fails. It returns true once every byte
     * has been written.
     */
    public static boolean copyFile(String srcPath, String destPath, boolean cover) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            try {
                // The exception is thrown and caught at once, only so its message and stack trace
                // get printed before returning false.
                throw new Exception("源文件：" + srcPath + "不存在！");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (!srcFile.isFile()) {
            try {
                throw new Exception("复制文件失败，源文件：" + srcPath + "不是一个文件！");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        File destFile = new File(destPath);
        if (destFile.exists()) {
            // With cover true, an existing destination is deleted first. Either way, the
            // FileOutputStream below truncates and rewrites it.
            if (cover) {
                new File(destPath).delete();
            }
        } else {
            if (!destFile.getParentFile().exists()) {
                if (!destFile.getParentFile().mkdirs()) {
                    return false;
                }
            }
        }
        int byteread = 0;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
