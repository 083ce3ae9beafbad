/*
 * Converts ScaleMode values to and from portrait and landscape, format by value() codes 0 and 1
 * and tryParse by position in a two-entry keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.ScaleMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class ScaleModeConverter extends EnumConverter<ScaleMode> {
    private static final KeywordTable keywords = new KeywordTable(
            "portrait",
            "landscape"
    );

    @Override
    public String format(ScaleMode value) {
        switch (value.value()) {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
        }

        // Any code other than 0 or 1 throws.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, ScaleMode[] result) {
        // Position 0, "portrait", yields ScaleMode.NONE and position 1, "landscape", yields
        // ScaleMode.ONE; any other position returns false with result[0] unwritten.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = ScaleMode.NONE;
                return true;
            case 1:
                result[0] = ScaleMode.ONE;
                return true;
        }

        return false;
    }
}
