/*
 * Turns a font's source data into a FontFamily by writing it to a temporary file, loading that
 * file into a private InstalledFontCollection and finding the family by name. Name-based sources
 * are written to a cache directory. On platform code 1, all instances share one "fnt" directory
 * tracked by a static user counter under a lock; otherwise each instance gets its own directory.
 * Byte-based sources go to a per-instance folder under CustomTempFonts, with the file named by a
 * hash of the bytes. dispose closes the collection, deletes the owned files and directories, and
 * removes the shared directory only when its last user leaves.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.casting.ObjectConverter;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.cleanup.CleanupRegistry;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.cleanup.Releasable;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fontcollections.InstalledFontCollection;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fonts.Font2;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fontsources.FontNameSource;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.fontsources.ResourceStream;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.hashing.HashProvider;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.DirectoryInfo;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.TempFile;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.ByteFormatter;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.ByteString;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.Finalizer;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.streams.TempFileStream;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.ByteArrays;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.PathUtil;
import com.belvovio.metadata.internal.vendor.core.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.core.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

public class RenderContext implements Disposable {
    /**
     * Evaluated once when the class loads, so every instance in the process uses the same mode.
     */
    private static final boolean useFntExtension = FontResources.getPlatformId() == 1;
    private static final String tempFontsDir = TempPath.combine(TempPath.getRoot(), "TempFonts");
    /**
     * When useFntExtension is true, every instance shares the same "fnt" directory; it is cleared
     * only when no other instance is using it. Otherwise each instance gets its own
     * directory under a fresh id.
     */
    private final String fontCacheDir = TempPath.combine(tempFontsDir, useFntExtension ? "fnt" : ByteString.newId().toString());
    private static final String customTempFontsDir = StringHelper.concatAll(new String[]{TempPath.getRoot(), "CustomTempFonts"});
    private static final Object sharedCacheLock = new Object();
    /**
     * Counts live instances using the shared directory. It is incremented in resetCacheDirectory
     * and decremented in releaseTempFiles, both under sharedCacheLock, so each constructed
     * instance must be disposed to bring it back down.
     */
    private static int sharedCacheUsers = 0;
    private String customFontsDir;
    /**
     * Hashes of sources already handled. Name-based sources return before their key is added, so
     * they are deduplicated through pendingFontFiles instead. Unrecognized sources record a null
     * key.
     */
    private final ObjectList<String> processedFontKeys;
    /**
     * Every path loaded into loadedFonts; releaseTempFiles deletes them, shared-directory files
     * only with that directory.
     */
    private final ObjectList<String> pendingFontFiles = new ObjectList<>();
    private InstalledFontCollection loadedFonts;
    private final TempFileCleaner tempFileCleaner = new TempFileCleaner();
    /**
     * The cleaner's release deletes every directory registered with addFile.
     */
    private final CleanupRegistry cleanupRegistry = new CleanupRegistry(tempFileCleaner);
    private boolean disposed = false;

    public RenderContext() {
        loadedFonts = new InstalledFontCollection();
        processedFontKeys = new ObjectList<>();
        resetCacheDirectory();
    }

    /**
     * Leftovers from an earlier run are removed first, ignoring failures, unless the shared
     * directory is in use. A non-shared directory is then registered so the cleaner's release
     * also removes it.
     */
    private void resetCacheDirectory() {
        synchronized (sharedCacheLock) {
            DirectoryInfo cacheDir = new DirectoryInfo(fontCacheDir);
            // In shared mode, the directory is wiped only when no other instance uses it, so files
            // another instance has loaded are not deleted.
            if ((!useFntExtension || sharedCacheUsers == 0) && cacheDir.exists()) {
                try {
                    cacheDir.delete(true);
                } catch (RuntimeException exc) {
                    /* Failures to remove the old cache directory are ignored */
                }
            }
            // The directory is created even when the earlier delete failed.
            cacheDir.create();
            if (useFntExtension) {
                sharedCacheUsers++;
            } else {
                // Only a per-instance directory is registered with the cleaner. The shared one is
                // removed through the counter in releaseTempFiles.
                tempFileCleaner.addFile(fontCacheDir);
            }
        }
    }

    /**
     * Name-based sources hash the name's bytes in the default encoding, and byte-based sources
     * hash their data. Any other source gives null.
     */
    private static String computeFontHash(FontSource source) {
        FontNameSource fontNameSource = ObjectConverter.as(source, FontNameSource.class);
        if (fontNameSource != null) {
            return toHexString(hashBytes(Encoding.getDefaultEncoding().getBytes(fontNameSource.getName())));
        }

        ResourceStream resourceStream = ObjectConverter.as(source, ResourceStream.class);
        if (resourceStream != null) {
            return toHexString(hashBytes(resourceStream.getData()));
        }

        return null;
    }

    private static byte[] hashBytes(byte[] data) {
        HashProvider provider = new HashProvider();
        return provider.compute(data);
    }

    private static String toHexString(byte[] bytes) {
        // Each byte becomes two hex digits, so an n-byte hash becomes a 2n-character key.
        NumberStringBuilder hash = new NumberStringBuilder(bytes.length * 2);
        for (byte item : bytes) {
            hash.append(ByteFormatter.formatByte(item, "x2"));
        }

        return hash.toString();
    }

    @Override
    public void dispose() {
        disposeResources(true);
        Finalizer.suppress(this);
    }

    protected void disposeResources(boolean disposing) {
        // A second dispose, or a call with disposing false, does nothing.
        if (disposed || !disposing) {
            return;
        }

        if (loadedFonts != null) {
            loadedFonts.dispose();
            loadedFonts = null;
        }

        releaseTempFiles();
        disposed = true;
    }

    public FontFamily getFont(Font2 font) {
        // The source must be registered before the lookup. The result is null when no loaded
        // family matches the name.
        registerFontSource(font.getFontData().getSource());
        return findLoadedFont(font.getFamilyName());
    }

    /**
     * The folder id is chosen once per instance and then reused. The folder is registered with the
     * cleaner only when this call creates it.
     */
    private String ensureCustomFontsDir() {
        if (!DirectoryHelper.directoryExists(customTempFontsDir)) {
            DirectoryHelper.createDirectory(customTempFontsDir);
        }

        if (customFontsDir == null) {
            customFontsDir = PathUtil.combine(customTempFontsDir, ByteString.newId().toString());
        }

        if (!DirectoryHelper.directoryExists(customFontsDir)) {
            DirectoryHelper.createDirectory(customFontsDir);
            tempFileCleaner.addFile(customFontsDir);
        }

        return customFontsDir;
    }

    private void registerFontSource(FontSource fontSource) {
        String fontKey = computeFontHash(fontSource);
        // A source already processed skips writing and loading.
        if (processedFontKeys.lastIndexOf(fontKey) > -1) {
            return;
        }

        FontNameSource nameSource = ObjectConverter.as(fontSource, FontNameSource.class);
        if (nameSource != null) {
            // The file name comes from the source name, so in the shared directory an existing
            // file written by another instance is reused instead of rewritten.
            String fntFile = PathUtil.combine(fontCacheDir, TempPath.toFileName(nameSource.getName()));

            if (!TempFile.exists(fntFile)) {
                TempFile.write(nameSource.getName(), fntFile, true);
            }

            // This prevents loading the same file twice into this instance's collection.
            if (!pendingFontFiles.contains(fntFile)) {
                loadedFonts.loadFile(fntFile);
                pendingFontFiles.add(fntFile);
            }

            return;
        }

        ResourceStream resourceStream = ObjectConverter.as(fontSource, ResourceStream.class);
        if (resourceStream != null) {
            writeFontFile(resourceStream.getData(), fontKey);
        }

        processedFontKeys.addItem(fontKey);
    }

    private void writeFontFile(byte[] fontBytes, String fontKey) {
        // The file name is the hash plus ".ttf", so identical font bytes map to the same file.
        String ttfFile = PathUtil.combine(ensureCustomFontsDir(), TempPath.toFileName(fontKey) + ".ttf");

        // An existing file is reused without rewriting. The stream is flushed before closing so
        // the bytes are on disk when loadFile reads them.
        if (!TempFile.exists(ttfFile)) {
            Stream2 m = new TempFileStream(ttfFile);
            m.write(fontBytes, 0, fontBytes.length);
            m.flush();
            m.close();
        }

        loadedFonts.loadFile(ttfFile);
        pendingFontFiles.addItem(ttfFile);
    }

    private FontFamily findLoadedFont(String name) {
        // A linear scan over loaded families; the first name match wins.
        for (FontFamily item : loadedFonts.getInstalledFamilies()) {
            if (ByteArrays.sameName(item.getName(), name)) {
                return item;
            }
        }

        return null;
    }

    private void releaseTempFiles() {
        Iterator iterator = pendingFontFiles.getEnumerator();
        while (iterator.hasNext()) {
            String file = (String) iterator.next();
            // In shared mode, files under the shared directory are kept for other instances and go
            // away with the directory when the last user leaves. The check is a plain string
            // prefix test.
            if (!useFntExtension || !file.startsWith(fontCacheDir)) {
                deleteFileQuietly(file);
            }
        }

        pendingFontFiles.clear();
        // The per-instance custom folder is removed as a whole, including hash-named files.
        if (customFontsDir != null) {
            DirectoryInfo customDir = new DirectoryInfo(customFontsDir);
            if (customDir.exists()) {
                try {
                    customDir.delete(true);
                } catch (RuntimeException exc) {
                    /* Failures to remove the directory are ignored */
                }
            }
        }

        synchronized (sharedCacheLock) {
            // In shared mode the counter is decremented, and the directory is deleted only when it
            // reaches zero. The short-circuit leaves the counter untouched for a per-instance
            // directory, which is always deleted.
            if (!useFntExtension || --sharedCacheUsers == 0) {
                DirectoryInfo cacheDir = new DirectoryInfo(fontCacheDir);
                if (cacheDir.exists()) {
                    try {
                        cacheDir.delete(true);
                    } catch (RuntimeException exc) {
                        /* Failures to remove the directory are ignored */
                    }
                }
            }
        }
        // After the explicit deletes, the cleaner's list is emptied so its release has nothing
        // left to remove.
        tempFileCleaner.clear();
    }

    private static void deleteFileQuietly(String file) {
        try {
            TempFile.delete(file);
        } catch (RuntimeException exc) {
            /* Failures to delete the file are ignored */
        }
    }

    /**
     * Holds directory paths registered by RenderContext. release deletes each one that still
     * exists, recursively, and ignores failures; the list itself is left as it is.
     */
    private static class TempFileCleaner implements Releasable {
        private final ObjectList<String> files = new ObjectList<>();

        void addFile(String path) {
            files.add(path);
        }

        void clear() {
            files.clear();
        }

        @Override
        public void release() {
            Iterator iterator = files.getEnumerator();
            while (iterator.hasNext()) {
                String file = (String) iterator.next();
                DirectoryInfo directory = new DirectoryInfo(file);
                if (directory.exists()) {
                    try {
                        directory.delete(true);
                    } catch (RuntimeException exc) {
                        /* Failures to remove the directory are ignored */
                    }
                }
            }
        }
    }
}
