/*
 * Rejects pens with a non-empty compound array by returning false and putting a warning in the
 * first slot of the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.RenderWarning;

class PenCompoundValidator {
    // Warning messages.
    private static final String COMPOUND_ARRAY_MESSAGE =
            "The property DrPen.CompoundArray is not supported during rendering to the PDF document.";

    public boolean validateCompoundPen(Pen pen, final RenderWarning[] warning) {
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
            warning[0] = new RenderWarning(COMPOUND_ARRAY_MESSAGE);
            return false;
        }
        // The slot is cleared on success, so a warning from an earlier check never survives.
        warning[0] = null;
        return true;
    }
}
