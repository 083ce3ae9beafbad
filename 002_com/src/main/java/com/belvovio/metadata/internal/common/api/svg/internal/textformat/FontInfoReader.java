/*
 * Reads the computed style of a styled element and turns it into three values for text handling: a
 * bit set of style flags, a numeric font size and a comma-joined family name. The style is fetched
 * once in the constructor, and every compute method reads that same object.
 */
package com.belvovio.metadata.internal.common.api.svg.internal.textformat;

import com.belvovio.metadata.internal.common.api.svg.exceptions.UnsupportedFontSizeException;
import com.belvovio.metadata.internal.common.api.svg.ms.System.StringHelper;

/***************************************************************
 * This is a class to access style information about text.
 **************************************************************/
public class FontInfoReader {
    private final com.belvovio.metadata.internal.common.api.svg.internal.styles.ComputedStyle fontStyle;
    /**
     * Kept for the size parser, which receives the element when a size string is parsed.
     */
    private final com.belvovio.metadata.internal.css.internal.dom.StyledElement source;

    public FontInfoReader(com.belvovio.metadata.internal.css.internal.dom.StyledElement target) {
        source = target;
        fontStyle = target.getStyleInfo();
    }

    public final com.belvovio.metadata.internal.common.api.svg.internal.styles.ComputedStyle getStyle() {
        return fontStyle;
    }

    /**
     * Maps an indexed size from 0 to 7 to a fixed value; 0 and 1 both give 7.5, and any other
     * index throws UnsupportedFontSizeException.
     */
    private static float sizeForIndex(int index) {
        switch (index) {
            case 0:
                return 7.5f;
            case 1:
                return 7.5f;
            case 2:
                return 10f;
            case 3:
                return 14f;
            case 4:
                return 16f;
            case 5:
                return 18f;
            case 6:
                return 24f;
            case 7:
                return 36f;
            default:
                throw new UnsupportedFontSizeException();
        }
    }
    
    /***************************************************************
     * Returns the computed font style flags.
     **************************************************************/
    public final int computeStyleFlags() {
        // Bits are 1 for weight 700 or more, 2 for style type 1 or 2, 4 for decoration kind 1 and
        // 8 for decoration kind 4; for example, weight 700 with style type 2 yields 3.
        int flags = 0;

        if (getStyle().getFont().getStyleType() == 1 ||
                getStyle().getFont().getStyleType() == 2) {
            flags |= 2;
        }

        if (getStyle().getTextDecoration().getKind() == 1) {
            flags |= 4;
        }
        if (getStyle().getTextDecoration().getKind() == 4) {
            flags |= 8;
        }
        if (getStyle().getFont().getWeight().getNumericValue() >= 700) {
            flags |= 1;
        }
        return flags;
    }
    /***************************************************************
     * Returns a computed value of font size.
     **************************************************************/
	public final float computeSize() {
		// Indexed sizes skip parsing and throw for an index outside 0 to 7.
		if (getStyle().getFont().getSizeValue().isIndex()) {
			return sizeForIndex(getStyle().getFont().getSizeValue().getIndexValue());
		}

		float px = 16f;
		// The one-element array receives the parsed size; 16 is both its starting value and the
		// value passed to tryParse.
		float[] out = { px };
		final boolean hasValue = com.belvovio.metadata.internal.common.api.svg.internal.parsing.FontSizeParser
				.tryParse(getStyle().getFont().getSizeValue().toString(), out, px, source);
		px = out[0];

		if (!hasValue) {
			// Fall back to 14 when the size can't be parsed
			px = 14;
		}
		return px;
	}
    /***************************************************************
     * Returns a computed value of font name.
     **************************************************************/
    public final String computeFontName() {
        // An empty family list gives the fixed default name.
        if (fontStyle.getFont().getFamilies().size() == 0) {
            return "Times New Roman";
        }

        String[] family = new String[getStyle().getFont().getFamilies().size()];
        getStyle().getFont().getFamilies().copyToTArray(family, 0);

        // The families are joined with commas, and trimName is then applied to the whole joined
        // string, not to each family.
        final String joinedFamily = StringHelper.join(",", family);
        return StringHelper.trimName(joinedFamily);
    }
}
