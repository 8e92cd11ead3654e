/*
 * Streams each entry of the archive at zipFile into the folder location through a ZipInputStream,
 * one entry at a time, with one shared 8 KB buffer. Directory entries become folders. File entries
 * first get their parent folders and are then copied until the entry ends.
 */
package com.book.snow.snowboardbook.services.content.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip archive into a folder, creating the entries' own folders (e.g.
 * "anim/...") as needed. Existing files with the same names are overwritten.
 */
public class Unzip {

    private final String zipFile;
    private final String location;

    public Unzip(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() throws IOException {
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                        int read;
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so this loop copies exactly one entry.
                        while ((read = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                }
                // Skips any unread data of this entry before the next getNextEntry.
                zipInputStream.closeEntry();
            }
        }
    }
}
