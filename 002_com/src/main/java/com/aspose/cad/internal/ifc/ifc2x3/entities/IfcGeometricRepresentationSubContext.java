/*
 * Describes a context derived from a parent context; it keeps all the coordinate settings
 * inherited from the geometric context and adds target scale and view. Because it is itself a
 * geometric context, it can serve as the parent of another sub-context. Each accessor stores or
 * returns its field with no check.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcGeometricProjectionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

public class IfcGeometricRepresentationSubContext extends IfcGeometricRepresentationContext implements b {
    /**
     * Typed as the general geometric context, so the parent may itself be a sub-context; the
     * reference is stored as given and may be null.
     */
    private IfcGeometricRepresentationContext parentContext;
    /**
     * A positive-ratio wrapper, and null until a scale is set.
     */
    private IfcPositiveRatioMeasure targetScale;
    private IfcGeometricProjectionEnum targetView;
    /**
     * A separate field from the enum target view; the setters do not tie the two together, so both
     * may be set at the same time.
     */
    private IfcLabel userDefinedTargetView;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcGeometricRepresentationContext getParentContext() {
        return parentContext;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setParentContext(IfcGeometricRepresentationContext value) {
        this.parentContext = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveRatioMeasure getTargetScale() {
        return targetScale;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTargetScale(IfcPositiveRatioMeasure value) {
        this.targetScale = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcGeometricProjectionEnum getTargetView() {
        return targetView;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTargetView(IfcGeometricProjectionEnum value) {
        this.targetView = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getUserDefinedTargetView() {
        return userDefinedTargetView;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setUserDefinedTargetView(IfcLabel value) {
        this.userDefinedTargetView = value;
    }
}
