/*
 * Converts RenderSettings values to and from the ten media-type keywords, all through tv. format
 * and tryParse use different numbering. format switches on value() codes 1 to 10, while tryParse
 * switches on table positions 0 to 9, one lower than the code format takes for the same keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class MediaTypeConverter extends EnumConverter<RenderSettings> {
    /**
     * Keyword order matches both switches: position 0 "all" through position 9 "tv", as codes 1
     * through 10 in format.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "all",
            "braille",
            "embossed",
            "handheld",
            "print",
            "projection",
            "screen",
            "speech",
            "tty",
            "tv"
    );

    @Override
    public String format(RenderSettings value) {
        switch (value.value()) {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";
        }

        // Codes 0 and above 10 both end here, so a value whose code is 0 cannot be formatted.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, RenderSettings[] result) {
        // For example "print" sits at position 4 and yields RenderSettings.PRINT.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = RenderSettings.ALL;
                return true;
            case 1:
                result[0] = RenderSettings.BRAILLE;
                return true;
            case 2:
                result[0] = RenderSettings.EMBOSSED;
                return true;
            case 3:
                result[0] = RenderSettings.HANDHELD;
                return true;
            case 4:
                result[0] = RenderSettings.PRINT;
                return true;
            case 5:
                result[0] = RenderSettings.PROJECTION;
                return true;
            case 6:
                result[0] = RenderSettings.SCREEN;
                return true;
            case 7:
                result[0] = RenderSettings.SPEECH;
                return true;
            case 8:
                result[0] = RenderSettings.TTY;
                return true;
            case 9:
                result[0] = RenderSettings.TV;
                return true;
        }

        // Unlike the other converters here, a miss writes RenderSettings.NONE into result[0]
        // before returning false, so the slot never keeps the caller's earlier value.
        result[0] = RenderSettings.NONE;
        return false;
    }
}
