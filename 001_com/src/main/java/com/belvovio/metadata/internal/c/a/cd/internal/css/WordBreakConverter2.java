/*
 * Converts the normal, break-all and keep-all keywords to ErrorCodeEnum constants and back. format
 * switches on getCode(), and parse switches on the normalized text's position in the keyword table
 * and writes the result into a one-element array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ErrorCodeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts Word Break tokens to their corresponding <see cref="ErrorCodeEnum"/> values.
 */
class WordBreakConverter2 extends KeywordConverter<ErrorCodeEnum> {
    /**
     * Index order matches format's cases, so "keep-all" is 2 in both and "normal" is 0 in both.
     */
    private static final KeywordTable keywords = new KeywordTable("normal",
            "break-all", "keep-all");

    @Override
    public String format(ErrorCodeEnum value) {
        // A null value throws NullPointerException here, and codes outside 0 to 2 throw
        // ArgumentException.
        switch (value.getCode()) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, ErrorCodeEnum[] result) {
        // Unmatched text reaches default and throws ArgumentException, so true is the only value
        // this method returns.
        switch (WordBreakConverter2.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = ErrorCodeEnum.NORMAL;
                return true;
            case 1:
                result[0] = ErrorCodeEnum.BREAK_ALL;
                return true;
            case 2:
                result[0] = ErrorCodeEnum.KEEP_ALL;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
