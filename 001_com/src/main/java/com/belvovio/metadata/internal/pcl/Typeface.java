/*
 * Maps a numeric typeface id from the token to a font name and stores that name in the context's
 * font settings, along with the command's enabled state. Ids are looked up in FontTables only at
 * apply time, so parse only records the number.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class Typeface extends PclCommand {
    public static final int MinValue = 0;
    public static final int MaxValue = 65535;

    public static final String Code = "(sT";
    public static final String CodeWithValue = "(s#T";

    private int typefaceId;

    @Override
    public String getCode() {
        return Code;
    }

    public int getTypefaceId() {
        return typefaceId;
    }

    public void setTypefaceId(int typefaceId) {
        this.typefaceId = typefaceId;
    }

    /**
     * Parse specified token and returns count of tokens consumed while parsing
     *
     * @param token  The input token string.
     */
    @Override
    public int parse(String token) {
        validateToken(token);

        // The id is the text between the two-character prefix and the final letter, so "(s4101T"
        // yields 4101.
        typefaceId = IntFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2));

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Ids outside 0..65535 are skipped without touching the font settings.
        if (typefaceId < MinValue || typefaceId > MaxValue) {
            return;
        }

        String fontName = FontTables.getFontName(typefaceId);
        // When FontTables returns null for the id, a font is still set, falling back to Courier
        // New rather than keeping the previous name.
        if (fontName == null) {
            fontName = "Courier New";
        }
        context.getFontSettings().setFontName(fontName, isEnabled());
    }

    @Override
    public String toString() {
        return wrapValue(StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(typefaceId))
        }));
    }
}
