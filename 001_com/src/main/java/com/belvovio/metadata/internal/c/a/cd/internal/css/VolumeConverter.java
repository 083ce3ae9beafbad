/*
 * Converts the six voice volume keywords, from silent to x-loud, to ExportFormatEnum constants and
 * back. format picks the keyword for a getCode() of 0 to 5. parse normalizes the text, finds its
 * index in the static keyword table and stores the matching constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ExportFormatEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts voice volume tokens to their corresponding <see cref="ExportFormatEnum"/> values.
 */
class VolumeConverter extends KeywordConverter<ExportFormatEnum> {
    /**
     * Both switches follow this order, so "medium" is index 3 for parse and case 3 for format, and
     * moving an entry breaks that pairing for parse only.
     */
    private static final KeywordTable keywords = new KeywordTable("silent",
            "x-soft", "soft", "medium", "loud", "x-loud");

    @Override
    public String format(ExportFormatEnum value) {
        // A null value fails at getCode(), and out-of-range codes throw ArgumentException.
        switch (value.getCode()) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, ExportFormatEnum[] result) {
        // Unmatched text throws ArgumentException. result[0] changes only after a successful
        // lookup, so result must have at least one element.
        switch (VolumeConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = ExportFormatEnum.SILENT;
                return true;
            case 1:
                result[0] = ExportFormatEnum.X_SOFT;
                return true;
            case 2:
                result[0] = ExportFormatEnum.SOFT;
                return true;
            case 3:
                result[0] = ExportFormatEnum.MEDIUM;
                return true;
            case 4:
                result[0] = ExportFormatEnum.LOUD;
                return true;
            case 5:
                result[0] = ExportFormatEnum.X_LOUD;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
