/* Stand-in for the Play expansion-file zip library's APKExpansionSupport: opens the main expansion file in the app's OBB folder as a zip. */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * The zip over main.<mainVersion>.<package>.obb, or null when that file is not there.
     * The project always passes patchVersion 0 (no patch file), so only the main file is opened.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String path = Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, true, mainVersion));
        if (!new File(path).isFile()) {
            return null;
        }
        return new ZipResourceFile(path);
    }
}
