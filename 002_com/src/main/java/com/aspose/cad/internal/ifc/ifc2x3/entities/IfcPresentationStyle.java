package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/**
 * The IfcPresentationStyle defines an assignment and use of visual formatting of colour, line patterns, etc. to geometric representation items.
 * The formatting style is defined at subtypes of IfcPresentationStyle.
 */
public abstract class IfcPresentationStyle implements b {
    private IfcLabel name;

    /**
     * This attribute specifies the style by its name. The name may be provided to support selection of a style by the name.
     *
     * @return The name of the presentation style.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        name = value;
    }
}
