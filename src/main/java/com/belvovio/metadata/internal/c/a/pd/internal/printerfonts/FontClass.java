/*
 * Font classes, each with a code, a label and a variant. All four TRUE_TYPE constants share code
 * 15, so code alone cannot pick one of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontClass {
    UNKNOWN(0, "Unknown", -1),
    BITMAP(1, "Bitmap", 0),
    BITMAP_COMPRESSED(2, "Compressed Bitmap", -1),
    CONTOUR(3, "Contour (Intellifont Scalable)", -1),
    CONTOUR_COMPOUND(4, "Compound Contour (Intellifont Scalable)", -1),    
    TRUE_TYPE(15, "TrueType Scalable", 0),
    TRUE_TYPE_CLASS0(15, "TrueType Class 0", 0),
    TRUE_TYPE_CLASS1(15, "TrueType Class 1", 1),
    TRUE_TYPE_CLASS2(15, "TrueType Class 2", 2);

    int code;
    int variant;
    String label;

    private FontClass(int code, String label, int variant) {
        this.code = code;
        this.label = label;
        this.variant = variant;

    }

    public int getCode() {
        return code;
    }

	/**
	 * Returns variant when flag is true and code otherwise: TRUE_TYPE_CLASS2 gives 2 or 15, and
	 * UNKNOWN gives -1 or 0.
	 */
	public int selectByFlag(boolean flag) {
		return (flag == true) ? variant : code;
	}

    public String getLabel() {
        return label;
    }

	public int getVariant() {
		return this.variant;
	}
}
