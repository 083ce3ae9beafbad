/*
 * Builds border settings for a diagram from its parameter list. The constructor first sets
 * defaults for the start and end sites, the anchor side and the alignment, then scans every
 * parameter and overrides these by name code. Codes 21 and 54 go through the inherited site
 * parsers, and code 20 goes to parsePosition. parsePosition splits the value into a side letter
 * and an alignment suffix.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.markup.DiagramInfo;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ParamElement;

/**
 * Represents border parameters of SmartArt.
 */
class BorderSettings extends ConnectionSite {
    private int anchorSide;

    /**
     * Edge side of anchor
     */
    public final int getAnchorSide() {
        return anchorSide;
    }

    private int alignment;

    /**
     * Alignment of anchor
     */
    public final int getAlignment() {
        return alignment;
    }

    /**
     * Initializes a new instance of BorderSettings.
     *
     * @param parameters The parameters.
     */
    public BorderSettings(DiagramInfo parameters) {
        // Defaults hold when no parameter matches: both sites are 2, anchorSide is 1 (the same as
        // 't') and alignment is 4 (the same as "CtrCh").
        setEndSite(2);
        setStartSite(2);
        anchorSide = 1;
        alignment = 4;
        // Parameters match by name code only, so when a code appears twice the later value
        // overwrites the earlier one.
        for (ParamElement element : parameters.getParams()) {
            if (element.getNameCode() == 21) {
                setStartSite(parseHorizontalSite(element.getValue()));
            } else if (element.getNameCode() == 54) {
                setEndSite(parseVerticalSite(element.getValue()));
            } else if (element.getNameCode() == 20) {
                parsePosition(element.getValue());
            }
        }
    }

    private void parsePosition(String value) {
        // Values of zero or one character are ignored, so "t" alone changes nothing.
        if (value.length() > 1) {
            // An unknown first letter keeps the current anchorSide, but the suffix is still
            // parsed.
            char side = value.charAt(0);
            if (side == 't') {
                anchorSide = 1;
            } else if (side == 'l') {
                anchorSide = 3;
            } else if (side == 'b') {
                anchorSide = 2;
            } else if (side == 'r') {
                anchorSide = 4;
            }

            // The suffix must match exactly, and case counts; for example "bR" gives anchorSide 2
            // and alignment 3, and "bCtrDes" gives 2 and 5. An unknown suffix keeps the current
            // alignment.
            String align = StringHelper.substringFromIndex(value, 1);
            if ("L".equals(align)) {
                alignment = 2;
            } else if ("R".equals(align)) {
                alignment = 3;
            } else if ("T".equals(align)) {
                alignment = 0;
            } else if ("B".equals(align)) {
                alignment = 1;
            } else if ("CtrCh".equals(align)) {
                alignment = 4;
            } else if ("CtrDes".equals(align)) {
                alignment = 5;
            }
        }
    }
}
