package com.belvovio.metadata.internal.imaging.raster2.core.internal.zip;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.compression.ZipEntry;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.compression.ZipFile;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.math.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.streams.LargeStream;
import com.belvovio.metadata.internal.imaging.raster2.core.DisposableObject;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.util.Iterator;

public class ZipArchive extends DisposableObject {
    private final ZipFile zipFile;
    private boolean archived;

    public ZipArchive(Stream2 stream) {
        ZipFile zipFile = null;
        if (ZipFile.isZipArchive(stream, false)) {
            stream.setPosition(0);
            zipFile = ZipFile.read(stream);
            this.archived = true;
        }

        this.zipFile = zipFile;
    }

    public final boolean isArchived() {
        return archived;
    }

    public final boolean containsEntry(String entryName) {
        String requiredEntry = StringConcat.replace(StringConcat.toLowerInvariant(StringConcat.trim(entryName)), "\\", "/");

        Iterator entryEnumerator = zipFile.getEntries().getEnumerator();
        try {
            while (entryEnumerator.hasNext()) {
                ZipEntry entry = (ZipEntry) entryEnumerator.next();
                if (StringConcat.areEqual(requiredEntry, StringConcat.toLowerInvariant(StringConcat.trim(entry.getName())))) {
                    return true;
                }
            }
        }
        finally {
            if (ColorMath.isInstanceOf(entryEnumerator, Disposable.class)) {
                ((Disposable) entryEnumerator).dispose();
            }
        }

        return false;
    }

    public final ObjectList<String> listEntries(String entryPath,
                                                             boolean fullScan) {
        ObjectList<String> entries = new ObjectList<String>();
        int pathLength = entryPath.length();

        Iterator entryEnumerator = zipFile.getEntries().getEnumerator();
        try {
            while (entryEnumerator.hasNext()) {
                ZipEntry entry = (ZipEntry) entryEnumerator.next();
                if (entry != null && entry.getName() != null) {
                    String entryName = entry.getName();

                    if (StringConcat.indexOf(entryName, entryPath, (short) '\u0004') == 0) {
                        int rootPathIndex = StringConcat.indexOfFrom(entryName, "/", pathLength, (short) '\u0004');
                        if ((rootPathIndex > 0 && !fullScan) || (rootPathIndex < 0 && fullScan)) {
                            continue;
                        }

                        String entryNameSubstring = StringConcat.substring(entryName, pathLength, (rootPathIndex < 0 ? entryName.length() : rootPathIndex) - pathLength);
                        if (!entries.contains(entryNameSubstring)) {
                            entries.addItem(entryNameSubstring);
                        }
                    }
                }
            }
        }
        finally {
            if (ColorMath.isInstanceOf(entryEnumerator, Disposable.class)) {
                ((Disposable) entryEnumerator).dispose();
            }
        }

        return entries;
    }

    public final Stream2 openEntry(String entryName) {
        ZipEntry entry = this.zipFile.getEntry(entryName);

        long size = entry.getSize();
        ArrayAllocator limiter = MemoryLimiter.create(0);
        Stream2 stream;
        // Entries of 1 GiB or more, or ones the limiter refuses, are not buffered in memory
        if (size < 1073741824L && limiter.canAllocate(size)) {
            byte[] buffer = (byte[]) limiter.allocateArray(byte.class, size);
            stream = new MemoryStream2(buffer);
        }
        else {
            stream = new LargeStream();
        }

        entry.extractTo(stream);
        stream.setPosition(0);
        return stream;
    }

    @Override
    protected void releaseManagedResources() {
        if (this.zipFile != null) {
            this.zipFile.dispose();
        }
    }
}
