/*
 * Writes fonts from file or byte-array sources into a per-instance temporary folder, registers
 * them in a FontRegistry and looks up families by name. Each source is keyed by the MD5 hex of its
 * file path or its bytes, and processedKeys makes each key processed at most once per instance.
 * The constructor prepares the shared temporary folder. Dispose releases the registry, deletes
 * every file this instance recorded and removes the per-instance folder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FileFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontSource;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.common.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.UriUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.md5.MD5;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class TempFontCache implements Disposable {
    private static final String tempFontsDir = "TempFonts";
    private static final String customTempFontsDir = "CustomTempFonts";
    private boolean disposed = false;
    private FontRegistry fontCache;
    /**
     * Keys already processed, checked with lastIndexOf before any file work.
     */
    private final GenericList<String> processedKeys;
    /**
     * GUID-named folder under customTempFontsPath, assigned on first use and kept for the
     * instance's lifetime; null until a font is written.
     */
    private String userFontsPath;
    /**
     * This folder is shared by all instances. File fonts are copied into the per-instance folder
     * instead, under their original file name prefixed with their key.
     */
    private static final String tempFontsPath = UriUtil.combine(new String[]{PathHelper.getTempPath(), tempFontsDir});
    /**
     * Parent of every instance's GUID-named folder.
     */
    private static final String customTempFontsPath =
            UriUtil.combine(new String[]{PathHelper.getTempPath(), customTempFontsDir});
    /**
     * Paths registered by this instance and deleted on cleanup.
     */
    private final GenericList<String> createdFiles = new GenericList<>();

    public TempFontCache() {
        this.fontCache = new FontRegistry();
        this.processedKeys = new GenericList<>();
        initTempDirectory();
    }

    public void dispose() {
        release(true);
        ObjectDisposer.dispose(this);
    }

    /**
     * Later calls return at once. The registry is disposed before its files are deleted.
     */
    protected void release(boolean disposing) {
        if (this.disposed) {
            return;
        }
        if (this.fontCache != null) {
            this.fontCache.dispose();
            this.fontCache = null;
        }
        cleanup();
        this.disposed = true;
    }

    public FontFamily getFont(ApsFont apsFont) {
        return getFontFromSource(apsFont.getFontDescriptor());
    }

    /**
     * Caches the descriptor's font file, which does nothing for a key already seen, then searches
     * the registered families by name. The result is null when nothing matches.
     */
    public FontFamily getFontFromSource(FontDescriptor fontDescriptor) {
        cacheFont(fontDescriptor.getFontFile());
        return findFont(fontDescriptor.getFamilyName());
    }

    /**
     * Both folders are re-created on every call if missing, so an externally deleted folder
     * reappears. The GUID is drawn only once per instance.
     */
    private String getCustomFontsPath() {
        if (!Directory.exists(customTempFontsPath)) {
            Directory.createDirectory(customTempFontsPath);
        }
        if (this.userFontsPath == null) {
            this.userFontsPath = UriUtil.combine(new String[]{customTempFontsPath, GuidFactory.newGuid().toString()});
        }
        if (!Directory.exists(this.userFontsPath)) {
            Directory.createDirectory(this.userFontsPath);
        }
        return this.userFontsPath;
    }

    /**
     * Sources that are neither file nor byte-array give a null key, which is still recorded, so
     * later such sources return at the first check.
     */
    private void cacheFont(FontSource fontSource) {
        String fontKey = computeFontKey(fontSource);
        if (this.processedKeys.lastIndexOf(fontKey) > -1) {
            return;
        }
        FileFontSource fileFontSource = ValueConverter.castTo(fontSource, FileFontSource.class);
        if (fileFontSource != null) {
            String path = UriUtil.combine(new String[]{getCustomFontsPath(),
                    fontKey + "_" + PathHelper.getFileName(fileFontSource.getFilePath())});
            // An existing copy is reused; otherwise copyFile is called with true as its third
            // argument.
            if (!FileHelper.fileExists(path)) {
                FileHelper.copyFile(fileFontSource.getFilePath(), path, true);
            }
            this.fontCache.addFontFile(path);
            this.createdFiles.addItem(path);
        } else {
            // Byte-array sources are written to disk and registered as files.
            ByteArrayFontSource byteArrayFontSource = ValueConverter.castTo(fontSource, ByteArrayFontSource.class);
            if (byteArrayFontSource != null) {
                saveFontFile(byteArrayFontSource.getData(), fontKey);
            }
        }
        // The key is recorded only after success, so if copying or writing throws, a later call
        // for the same source tries again.
        this.processedKeys.addItem(fontKey);
    }

    private void registerFont(ByteArrayFontSource byteArrayFontSource) {
        this.fontCache.addFontData(byteArrayFontSource.getData());
    }

    private void saveFontFile(byte[] data, String key) {
        // The file is named by the bare hex key with no extension. The key has no separators, so
        // getFileName returns it unchanged.
        String path = UriUtil.combine(new String[]{getCustomFontsPath(), PathHelper.getFileName(key)});
        if (!FileHelper.fileExists(path)) {
            FileStream2 fileStream = new FileStream2(path, 1);
            fileStream.write(data, 0, data.length);
            fileStream.flush();
            fileStream.close();
            new FileInfo(path);
        }
        // A file left by an earlier run is registered again and scheduled for deletion.
        this.fontCache.addFontFile(path);
        this.createdFiles.addItem(path);
    }

    /**
     * Scans every family and keeps the last one AlignmentHelper.matches accepts, so when several
     * match, the latest in getFamilies order wins.
     */
    private FontFamily findFont(String str) {
        FontFamily fontFamily = null;
        Iterator it = this.fontCache.getFamilies().iterator();
        while (it.hasNext()) {
            FontFamily candidate = (FontFamily) it.next();
            if (AlignmentHelper.matches(candidate.getFamilyName(), str)) {
                fontFamily = candidate;
            }
        }
        // Names longer than 31 characters fall back to a prefix match
        if (fontFamily == null && str.length() > 31) {
            Iterator prefixIterator = this.fontCache.getFamilies().iterator();
            while (prefixIterator.hasNext()) {
                FontFamily candidate = (FontFamily) prefixIterator.next();
                // The requested name must start with the family name. For example, a request for
                // "ExampleSansCondensedExtraBoldItalicTitle" matches the family "ExampleSans". The
                // last such family wins.
                if (StringHelper.startsWith(str, candidate.getFamilyName())) {
                    fontFamily = candidate;
                }
            }
        }
        return fontFamily;
    }

    /**
     * Failed file deletions are ignored, the per-instance folder is removed recursively with
     * errors swallowed, and the list is emptied. The shared tempFontsPath folder is left
     * untouched.
     */
    private void cleanup() {
        Iterator it = this.createdFiles.iterator();
        while (it.hasNext()) {
            tryDeleteFile((String) it.next());
        }
        if (this.userFontsPath != null) {
            DirectoryInfo directoryInfo = new DirectoryInfo(this.userFontsPath);
            if (directoryInfo.exists()) {
                try {
                    directoryInfo.delete(true);
                } catch (RuntimeException e) {
                }
            }
        }
        this.createdFiles.clear();
    }

    private boolean tryDeleteFile(String str) {
        try {
            FileHelper.deleteFile(str);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * File sources are hashed from their path bytes in the default code page, so the same path
     * gives the same key whatever its content. Byte-array sources are hashed from their content.
     */
    private static String computeFontKey(FontSource fontSource) {
        FileFontSource fileFontSource = ValueConverter.castTo(fontSource, FileFontSource.class);
        if (fileFontSource != null) {
            return toHexString(computeHash(CodePageEncoding.getDefault().getBytes(fileFontSource.getFilePath())));
        }
        ByteArrayFontSource byteArrayFontSource = ValueConverter.castTo(fontSource, ByteArrayFontSource.class);
        if (byteArrayFontSource != null) {
            return toHexString(computeHash(byteArrayFontSource.getData()));
        }
        return null;
    }

    private static byte[] computeHash(byte[] data) {
        return new MD5().computeHash(data);
    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives "0aff", and a 16-byte MD5
     * gives 32 characters.
     */
    public static String toHexString(byte[] bytes) {
        TextBuilder textBuilder = new TextBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            textBuilder.append(ByteHelper.toString(bytes[i], "x2"));
        }
        return textBuilder.toString();
    }

    /**
     * If the shared folder exists, each file's info is refreshed with errors ignored. Otherwise
     * the folder is created, and a failure is ignored.
     */
    private void initTempDirectory() {
        DirectoryInfo directoryInfo = new DirectoryInfo(tempFontsPath);
        if (directoryInfo.exists()) {
            Iterator<FileInfo> it = directoryInfo.getFiles("*.*").iterator();
            while (it.hasNext()) {
                try {
                    it.next().refresh();
                } catch (RuntimeException e) {
                }
            }
            return;
        }
        try {
            directoryInfo.create();
        } catch (RuntimeException e) {
        }
    }
}
