/*
 * Converts between the four ImagingEnum49 constants and the keywords above, behind, front and
 * back. toKeyword picks the text by index0(). tryParseKeyword resolves the keyword's position in
 * the static table to the constant with the same number and writes it into result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum49;

class StackingKeywordConverter extends EnumConverter<ImagingEnum49> {
    /**
     * Order matters: position n here must match case n in both methods, so above is 0 and back is
     * 3.
     */
    private static final KeywordTable keywords = new KeywordTable("above", "behind", "front", "back");

    @Override
    public String toKeyword(ImagingEnum49 value) {
        switch (value.index0()) {
            case 0:
                return "above";
            case 1:
                return "behind";
            case 2:
                return "front";
            case 3:
                return "back";
            default:
                // Other index0() values throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum49[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum49.value0;
                return true;
            case 1:
                result[0] = ImagingEnum49.value1;
                return true;
            case 2:
                result[0] = ImagingEnum49.value2;
                return true;
            case 3:
                result[0] = ImagingEnum49.value3;
                return true;
            // Unlisted keywords fall through to false without writing result[0].
            default:
                return false;
        }
    }
}
