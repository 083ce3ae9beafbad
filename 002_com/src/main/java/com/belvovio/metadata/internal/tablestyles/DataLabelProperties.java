/*
 * Builds label layout settings from a DiagramInfo's params, keeping field defaults for any param
 * that is absent. Each param is matched by numeric id, and two ids set the inherited start and end
 * sites instead of fields. String values become small int codes, either through positions in
 * ALIGNMENT_TOKENS or through exact string comparisons.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.DiagramInfo;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ParamElement;

class DataLabelProperties extends ConnectionSite {
    /**
     * These initial values hold whenever no param carries the matching id.
     */
    private int rotation = 0;
    private int anchor = 2;
    private boolean centered = false;
    private boolean sameDirection = true;
    private int alignment = 0;
    private boolean rowDirection = true;
    private int positionX = 2;
    private int positionY = 2;
    /**
     * Token positions drive both parseRotation and parseAlignment, so reordering the table changes
     * the codes they return.
     */
    private static final AttributeNameTable ALIGNMENT_TOKENS = new AttributeNameTable("bal", "fixed", "endCnv", "tR", "bL", "bR", "tL");

    public final int getRotation() {
        return rotation;
    }

    public final int getAnchor() {
        return anchor;
    }


    public final boolean isCentered() {
        return centered;
    }


    public final boolean isSameDirection() {
        return sameDirection;
    }



    public final int getAlignment() {
        return alignment;
    }



    public final boolean isRowDirection() {
        return rowDirection;
    }


    public final int getPositionX() {
        return positionX;
    }


    public final int getPositionY() {
        return positionY;
    }


    public DataLabelProperties(DiagramInfo oinfo) {
        // Start and end sites default to 2 before any param can override them.
        setStartSite(2);
        setEndSite(2);

        // Unknown ids are ignored, and when an id repeats the last value wins.
        for (ParamElement param : oinfo.getParams()) {
            if (param.getId() == 6) {
                rotation = parseRotation(param.getValue());
            } else if (param.getId() == 7) {
                anchor = ValueConverter.parseInt32(param.getValue());
            } else if (param.getId() == 29) {
                // Flag params compare exact strings, so any other value, including null, gives
                // false.
                centered = "ctr".equals(param.getValue());
            } else if (param.getId() == 11) {
                sameDirection = "sameDir".equals(param.getValue());
            } else if (param.getId() == 19) {
                alignment = parseAlignment(param.getValue());
            } else if (param.getId() == 18) {
                rowDirection = "row".equals(param.getValue());
            } else if (param.getId() == 27) {
                positionX = parseHorizontalSite(param.getValue());
            } else if (param.getId() == 28) {
                positionY = parseVerticalSite(param.getValue());
            } else if (param.getId() == 21) {
                setStartSite(parseHorizontalSite(param.getValue()));
            } else if (param.getId() == 54) {
                setEndSite(parseVerticalSite(param.getValue()));
            }
        }
    }

    private int parseRotation(String value) {
        // Rotation uses table positions 0 and 1: "bal" gives 1, "fixed" gives 2, and any other
        // value gives 0.
        switch (ALIGNMENT_TOKENS.indexOf(value)) {
            case 0: return 1;
            case 1: return 2;
            default: return 0;
        }
    }

    private int parseAlignment(String value) {
        // Alignment uses table positions 3 to 5: "tR" gives 1, "bL" gives 2, "bR" gives 3, and any
        // other value, including "tL", gives 0.
        switch (ALIGNMENT_TOKENS.indexOf(value)) {
            case 3: return 1;
            case 4: return 2;
            case 5: return 3;
            default: return 0;
        }
    }
}
