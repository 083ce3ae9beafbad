/*
 * Reads text-body insets and connection sites from a diagram layout's parameters, starting from
 * defaults and overriding them by parameter type code. Left and right insets come from
 * parseFromSide, and top and bottom come from the local side-name table.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.model.DiagramInfo;

class TextBodyInsetsReader extends ConnectionSite {
    /**
     * Defaults hold when no parameter of the matching type is present: left 2, top 3, right and
     * bottom 0.
     */
    private int leftInset = 2;
	public final int getLeftInset() {
		return leftInset;
	}
    private int topInset = 3;
	public final int getTopInset() {
		return topInset;
	}
    private int rightInset = 0;
	public final int getRightInset() {
		return rightInset;
	}
    private int bottomInset = 0;
	public final int getBottomInset() {
		return bottomInset;
	}

    private static final com.belvovio.metadata.internal.tablestyles.internal.common.AttributeNameTable sideNames = new com.belvovio.metadata.internal.tablestyles.internal.common.AttributeNameTable("t", "b", "r", "l");

    public TextBodyInsetsReader(DiagramInfo layoutInfo) {
        setEndSite(2);
        setStartSite(2);

        // Parameters are applied in order, so a later one of the same type overwrites an earlier
        // one; type codes not listed here are ignored.
        for (com.belvovio.metadata.internal.tablestyles.internal.model.ParamElement pari : layoutInfo.getParams()) {
            if (pari.getType() == 22) {
                leftInset = parseFromSide(pari.getValue());
            } else if (pari.getType() == 8) {
                topInset = parseSideFlag(pari.getValue());
            } else if (pari.getType() == 40) {
                rightInset = parseFromSide(pari.getValue());
            } else if (pari.getType() == 39) {
                bottomInset = parseSideFlag(pari.getValue());
            } else if (pari.getType() == 21) {
                setStartSite(super.parseHorizontalSite(pari.getValue()));
            } else if (pari.getType() == 54) {
                setEndSite(parseVerticalSite(pari.getValue()));
            }
        }
    }

    private int parseSideFlag(String side) {
        // Indexes 0 to 3 from sideNames (t, b, r, l) map to 1, 2, 4 and 3, so "l" gives 3; any
        // other index gives 0.
        switch (sideNames.indexOf(side)) {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 4;

            case 3:
                return 3;

        }

        return 0;
    }

}
