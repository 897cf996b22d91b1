/* Stand-in for the Play expansion-file zip library's ZipResourceFile: a zip's entries in order, each readable by name, over java.util.zip. */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final String mFileName;

        ZipEntryRO(String fileName) {
            mFileName = fileName;
        }
    }

    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    /** Every entry, in the zip's order. */
    public ZipEntryRO[] getAllEntries() {
        // The library's own version returns entries in its hash map's order, not the zip's.
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        Enumeration<? extends ZipEntry> e = mZipFile.entries();
        while (e.hasMoreElements()) {
            entries.add(new ZipEntryRO(e.nextElement().getName()));
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /** The named entry's bytes, or null when the zip has no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        if (entry == null) {
            return null;
        }
        return mZipFile.getInputStream(entry);
    }
}
