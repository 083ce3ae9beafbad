/*
 * Converts CropMarks values to and from crop, cross and none. format maps value() codes 0 to 2
 * onto keywords, while tryParse finds the table position of the normalized text and stores the
 * constant at that position in result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CropMarks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class CropMarksConverter extends EnumConverter<CropMarks> {
    private static final KeywordTable keywords = new KeywordTable(
            "crop",
            "cross",
            "none"
    );

    @Override
    public String format(CropMarks value) {
        switch (value.value()) {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, CropMarks[] result) {
        // The text passes through StringHelper.toLowerCurrent before lookup; a position with no
        // case, such as a miss, falls through to return false with result[0] left untouched.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = CropMarks.CROP;
                return true;
            case 1:
                result[0] = CropMarks.CROSS;
                return true;
            case 2:
                result[0] = CropMarks.NONE;
                return true;
        }

        return false;
    }
}
