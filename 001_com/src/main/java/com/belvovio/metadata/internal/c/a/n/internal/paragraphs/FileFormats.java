/*
 * Translates between file extensions and the integer format codes 1 to 8 in both directions.
 * getFormatByExtension matches the extension against fixed groups of spellings and returns the
 * code for the first group that matches. getExtension returns one canonical extension per code, so
 * a round trip normalises aliases: ".jpe" gives 3, and 3 gives back ".jpg". getExtensionVariant
 * differs from getExtension only for code 7. Unknown extensions and unknown codes both raise the
 * exception built by ExceptionFactory.newUnsupportedSaveFormat.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;

/**
 * Maps supported formats with file extensions.
 */
public class FileFormats {
    /**
     * Returns the format for the specified file extension.
     *
     * @param extension File extension being checked.
     * @return Format identifier.
     */
    public static int getFormatByExtension(String extension) {
        // Every test calls StringUtils.areEqual with the same comparison mode 1, and the checks
        // run in this order, so the first match returns.
        if (StringUtils.areEqual(extension, ".png", (short) 1))
            return 1;

        if (StringUtils.areEqual(extension, ".pdf", (short) 1))
            return 6;

        if (StringUtils.areEqual(extension, ".bmp", (short) 1)
                || StringUtils.areEqual(extension, ".dib", (short) 1))
            return 2;

        if (StringUtils.areEqual(extension, ".gif", (short) 1))
            return 4;

        if (StringUtils.areEqual(extension, ".tiff", (short) 1)
                || StringUtils.areEqual(extension, ".tif", (short) 1))
            return 5;

        // All six spellings share code 3, so the loop returns 3 for whichever of them matches
        // first.
        String[] arr = new String[]{".jpg",
                ".jpeg",
                ".jpe",
                ".jif",
                ".jfif",
                ".jfi"};
        for (String item : arr) {
            if (StringUtils.areEqual(item, extension, (short) 1)) {
                return 3;
            }
        }
        if (StringUtils.areEqual(extension, ".one", (short) 1)
                || StringUtils.areEqual(extension, ".onetoc2", (short) 1))
            return 7;

        if (StringUtils.areEqual(extension, ".html", (short) 1)
                || StringUtils.areEqual(extension, ".htm", (short) 1))
            return 8;

        // This is reached only when no group matched, and the raw extension is passed to the
        // exception factory.
        throw ExceptionFactory.newUnsupportedSaveFormat(extension);
    }

    public static String getExtension(int format) {
        switch (format) {
            case 1:
                return ".png";

            case 2:
                return ".bmp";

            case 3:
                return ".jpg";

            case 4:
                return ".gif";

            case 5:
                return ".tiff";

            case 6:
                return ".pdf";

            case 7:
                return ".one";

            case 8:
                return ".html";
            // Codes outside 1 to 8 throw here. The message embeds the code as text produced by
            // ValueConverter.toText under the default culture, so format 9 gives a message
            // containing 9.
            default: {
                throw ExceptionFactory.newUnsupportedSaveFormat(StringUtils.format(CultureData.getDefault(),
                        "Unsupported save format: {0}.",
                        new Object[]{ValueConverter.toText(Integer.valueOf(format))}));
            }
        }
    }

    public static String getExtensionVariant(int format) {
        switch (format) {
            case 7:
                return ".onetoc2";
            default:
                // Every other code goes through getExtension, so an unknown code still throws
                // there.
                return getExtension(format);
        }
    }
}
