/*
 * Reads the A-to-B LUT tag type with LutBtoATag's offset-driven parser; only the accepted
 * signature and the curve array sizing differ.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;

class LutAtoBTag extends LutBtoATag {
    public LutAtoBTag() {
        // With unified false, curvesA is sized by input channels and curvesB and curvesM by output
        // channels.
        unified = false;
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.lutAtoBType) {
            throw new ColorProfileException();
        }
    }
}
