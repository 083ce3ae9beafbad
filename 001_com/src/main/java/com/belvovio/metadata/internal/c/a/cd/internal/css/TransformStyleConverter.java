/*
 * Converts the flat and preserve-3d keywords to BorderStyleEnum constants and back. format
 * switches on getCode(), and parse switches on the normalized text's keyword-table index.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.BorderStyleEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts transform style tokens to their corresponding <see cref="BorderStyleEnum"/> values.
 */
class TransformStyleConverter extends KeywordConverter<BorderStyleEnum> {
    private static final KeywordTable keywords = new KeywordTable("flat",
            "preserve-3d");

    @Override
    public String format(BorderStyleEnum value) {
        switch (value.getCode()) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, BorderStyleEnum[] result) {
        // Index 0 gives FLAT and index 1 gives PRESERVE_3D. Unlisted text throws
        // ArgumentException, and result[0] is written only on a match, so result must hold at
        // least one element.
        switch (TransformStyleConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = BorderStyleEnum.FLAT;
                return true;
            case 1:
                result[0] = BorderStyleEnum.PRESERVE_3D;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
