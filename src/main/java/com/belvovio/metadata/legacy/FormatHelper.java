package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Gives the searchable part of a format that {@link SearchFacade} asks for by name.
 */
final class FormatHelper {
    private FormatHelper() {
    }

    /**
     * The "document", "xmp" or "exif" part of the format, or null where the format has none.
     */
    static Object getFeature(FormatBase format, String feature) {
        switch (feature) {
            case "document":
                return c.is(format, DocumentFormat.class) ? new DocumentSearchable((DocumentFormat) format) : null;
            case "xmp":
                return c.is(format, IXmp.class) ? new XmpSearchable(format) : null;
            case "exif":
                return c.is(format, IExif.class) ? new ExifSearchable(format) : null;
            default:
                return null;
        }
    }

    /**
     * Whether the pattern matches somewhere in the value; a null value matches nothing.
     */
    static boolean matches(com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex pattern, String value) {
        return value != null && com.belvovio.metadata.internal.c.a.ms.e.m.a.Regex.toPattern(pattern).matcher(value).find();
    }

    /**
     * Saves the format to the output path, or back to its source when there is none.
     */
    static void save(FormatBase format, String outputPath) {
        if (outputPath == null) {
            format.save();
        } else {
            format.save(outputPath);
        }
    }
}
