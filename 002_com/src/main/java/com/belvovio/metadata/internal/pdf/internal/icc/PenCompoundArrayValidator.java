/*
 * Rejects pens with a non-empty compound array, since these cannot be rendered to PDF, and reports
 * the error through an out-parameter.
 */
package com.belvovio.metadata.internal.pdf.internal.icc;

import com.belvovio.metadata.internal.core.engine.shared.internal.exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.core.engine.shared.internal.graphics.Pen;

public class PenCompoundArrayValidator
{
    /**
     * Requires an array of at least one element. Slot 0 receives the exception on failure or null
     * on success; a null or empty compound array passes.
     */
    public final boolean validate( Pen pen, UnsupportedFeatureException[] exception)
    {
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0)
        {
            exception[0] = new UnsupportedFeatureException("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
            return false;
        }
        else
        {
            exception[0] = null;
            return true;
        }
    }
}
