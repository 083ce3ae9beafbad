/*
 * Annotation symbol occurrence that holds a reference to one annotation curve occurrence.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcTerminatorSymbol extends IfcAnnotationSymbolOccurrence implements b {
    /**
     * Holds the curve object itself, not a copy; null until setAnnotatedCurve is called.
     */
    private IfcAnnotationCurveOccurrence annotatedCurve;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAnnotationCurveOccurrence getAnnotatedCurve() {
        return annotatedCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAnnotatedCurve(IfcAnnotationCurveOccurrence value) {
        annotatedCurve = value;
    }
}
