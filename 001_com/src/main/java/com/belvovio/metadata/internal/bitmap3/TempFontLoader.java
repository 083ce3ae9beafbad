/*
 * Builds a font collection from TrueType data given as a file name, a stream, a wrapped array or a
 * byte array. Every overload funnels into loadFont(byte[], int), which creates a java.awt.Font and
 * adds it through addFont. With useTempFile false, the font is parsed straight from memory.
 * Otherwise the bytes go to a temporary file, which createFont reads and which is marked for
 * deletion at JVM exit. deleteTempFiles is a separate static sweep of the temp directory that runs
 * only for some platform ids.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.core.shared.net.internal.arrays2.SystemInfo;
import com.belvovio.metadata.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.core.shared.net.internal.fonts.FontCollection;
import com.belvovio.metadata.internal.core.shared.net.internal.text.Directory;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.IO.FileNotFoundException;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TempFontLoader extends FontCollection {
    /**
     * Pattern that deleteTempFiles passes to Directory.getFiles in its second sweep.
     */
    private static final String TEMP_FILE_PATTERN = "aspose\\_*.tmp";
    private final String tempPrefix = "aspose_";
    /**
     * Defaults to true, and the no-argument constructor also passes true.
     */
    private boolean useTempFile = true;

    public TempFontLoader(boolean useTempFile) {
        this.useTempFile = useTempFile;
    }

    public TempFontLoader() {
        this(true);
    }

    public static void deleteTempFiles() {
        int pid = SystemInfo.getOperatingSystem().getPlatformId();
        // Runs only for platform ids 0 to 3, the same ids that getPlatformType maps to code 0; any
        // other id leaves the temp directory untouched.
        if (pid != 2 && pid != 0 && pid != 1 && pid != 3)
            return;
        String tempDir = com.belvovio.metadata.internal.core.shared.net.internal.text.Path.getTempPath();
        String[] gdiFonts = Directory.getFiles(tempDir, "\\+~JF*.tmp");
        // The result of File.delete is not checked, so files that cannot be removed are skipped
        // without notice.
        for (String font : gdiFonts)
            new File(font).delete();

        String[] currentFonts = Directory.getFiles(tempDir, TEMP_FILE_PATTERN);
        for (String font : currentFonts)
            new File(font).delete();
    }

    public void loadFont(String fontName) throws com.belvovio.metadata.internal.core.shared.net.system.exceptions.IO.FileNotFoundException {
        // The finally block closes the stream whether or not loading succeeds.
        com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2 stream = new com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2(fontName, 3, 1);
        try {
            loadFont(stream);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    public void loadFont(ImageOutput stream) {
        if (stream == null) {
            throw new ArgumentException("Value of parameter is incorrect");
        }
        // The buffer is sized to the stream's total length and filled by a single read that starts
        // at the stream's current position.
        byte[] fontData = new byte[(int) stream.getLength()];
        stream.read(fontData, 0, fontData.length);
        loadFont(fontData);
    }

    public void loadFont(ArrayWrapper fontData, int length) {
        if (fontData == null) {
            throw new ArgumentException("Value of parameter is incorrect");
        }
        // Unwraps the held value and casts it to byte[], which fails with ClassCastException if
        // the value is not a byte[]; only the wrapper itself is null-checked.
        loadFont((byte[]) fontData.getData().getValue(), length);
    }

    public void loadFont(ArrayWrapper fontData) {
        if (fontData == null) {
            throw new ArgumentException("Value of parameter is incorrect");
        }
        loadFont((byte[]) fontData.getData().getValue());
    }

    public void loadFont(byte[] fontData) {
        if (fontData == null) {
            throw new ArgumentException("Value of parameter is incorrect");
        }
        loadFont(fontData, fontData.length);
    }

    public void loadFont(byte[] fontData, int length) {
        if (fontData == null) {
            throw new ArgumentException("Value of parameter is incorrect");
        }

        if (!useTempFile) {
            int fontId = Font.TRUETYPE_FONT;
            // This path parses only the first length bytes.
            InputStream is = new ByteArrayInputStream(fontData, 0, length);
            try {
                // Any failure, including malformed font data, is rethrown as FileNotFoundException
                // with the cause attached.
                Font f = Font.createFont(fontId, is);
                addFont(f);
            } catch (Exception e) {
                throw new com.belvovio.metadata.internal.core.shared.net.system.exceptions.IO.FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        } else {
            // The name joins the prefix, the calling thread's id and the current millisecond, so
            // thread 12 at millisecond 1000 gives the prefix followed by 12_1000.tmp.
            String tmpName = tempPrefix +
                    Thread.currentThread().getId() + "_" +
                    System.currentTimeMillis() + ".tmp";
            // The result of Path.getTempPath is used as a directory prefix without adding a
            // separator.
            File tmp = new File(com.belvovio.metadata.internal.core.shared.net.internal.text.Path.getTempPath() + tmpName);

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(tmp);
                os.write(fontData, 0, fontData.length);
                Font f = Font.createFont(Font.TRUETYPE_FONT, tmp);
                addFont(f);
            } catch (Exception e) {
                throw new com.belvovio.metadata.internal.core.shared.net.system.exceptions.IO.FileNotFoundException("Unable to create java.awt.Font.TRUETYPE_FONT", e);
            } finally {
                // The file is removed only at JVM exit, and deletion is scheduled even when
                // writing or parsing fails.
                if (tmp != null)
                    tmp.deleteOnExit();

                try {
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Leaves fontList null, so dispose must be the last call on the instance; a second dispose
        // fails at fontList.clear().
        fontList.clear();
        fontList = null;
    }
}
