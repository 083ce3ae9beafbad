/*
 * Reads one entry out of a ZIP archive held in a stream, and rewrites such an archive with one
 * entry's bytes replaced. readEntry is readFirstMatchingEntry with a single candidate name.
 * replaceEntry rebuilds every entry into a temporary stream, substituting the given bytes for the
 * named entry. It then truncates the original stream and copies the rebuilt archive back into it.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ZipEntryHelper {

    public final com.belvovio.metadata.internal.c.a.ms.e.g.m readEntry(com.belvovio.metadata.internal.c.a.ms.e.g.p archive, String entryName, boolean isRequired) {
        return readFirstMatchingEntry(archive, new String[]{entryName}, isRequired);
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.m readFirstMatchingEntry(com.belvovio.metadata.internal.c.a.ms.e.g.p archive, String[] possibleEntries, boolean isRequired) {
        final ZipInputStream zipStream = new ZipInputStream(archive.toInputStream());
        try {
            ZipEntry entry = null;
            while ((entry = zipStream.getNextEntry()) != null) {
                for (String e : possibleEntries) {
                    // Entries are walked in archive order and, for each one, every candidate name
                    // is tried. The first archive entry that matches any name is returned, not the
                    // entry for the first name in the array.
                    if (au.m(entry.getName(), e, (short) 5)) {
                        // read entry to stream
                        final byte[] buffer = new byte[2048];
                        int len;
                        final com.belvovio.metadata.internal.c.a.ms.e.g.m tempStream = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
                        // ZipInputStream.read stops at the end of the current entry, so only this
                        // entry's bytes are copied into tempStream.
                        while ((len = zipStream.read(buffer)) > 0) {
                            tempStream.write(buffer, 0, len);
                        }
                        return tempStream;
                    }
                }
            }

            // With no match, null is returned when isRequired is false. When it is true, the
            // exception thrown here is wrapped by the catch below.
            if (isRequired)
                throw new Exception("One of ZIP entries MUST exist");
        } catch (Exception e) {
            // Every failure, including I/O errors while reading, leaves as an unchecked
            // RuntimeException with the original as its cause.
            throw new RuntimeException(e);
        }

        return null;
    }

    public final void replaceEntry(com.belvovio.metadata.internal.c.a.ms.e.g.p archive, String entryName, byte[] entryData) {
        try {
            // Create temporary stream object, where archive will be rebuilt to.
            com.belvovio.metadata.internal.c.a.ms.e.g.m tempStream = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
            try {
                final ZipInputStream zipStream = new ZipInputStream(archive.toInputStream());
                try (ZipOutputStream zipOutputStream = new ZipOutputStream(tempStream.toOutputStream())) {
                    ZipEntry entry = null;
                    while ((entry = zipStream.getNextEntry()) != null) {
                        // Only the name is carried into the new entry; attributes such as time,
                        // comment and method are not copied from the source entry.
                        zipOutputStream.putNextEntry(new ZipEntry(entry.getName()));
                        // Matching here uses exact equals. If no entry has this name, the archive
                        // is rewritten with its existing entries and entryData is not added.
                        if (entryName.equals(entry.getName())) {
                            zipOutputStream.write(entryData);
                        } else {
                            // copy entry to stream
                            final byte[] buffer = new byte[2048];
                            int len;
                            while ((len = zipStream.read(buffer)) > 0) {
                                zipOutputStream.write(buffer, 0, len);
                            }
                        }
                        zipOutputStream.closeEntry();
                    }

                    // Assure all data are written
                    zipOutputStream.flush();
                    // finish writes the central directory into tempStream without closing it, so
                    // the complete archive is present before it is copied back.
                    zipOutputStream.finish();

                    // Truncate the original archive stream and copy the rebuilt archive into it.
                    archive.setLength(0);
                    BinaryStreamHelper.copy(tempStream, archive);
                }
            } finally {
                // tempStream is released whether or not the rebuild succeeded. If a failure occurs
                // after setLength(0), the original archive is left truncated or partly written.
                tempStream.dispose();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
