/*
 * Holds a named, described link between two draughting callouts, one relating and one related, as
 * four separate fields with paired accessors. No method checks its input, so every field stays
 * null until its setter runs, and any value, null included, is stored as given.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcDraughtingCalloutRelationship implements b {
    private IfcLabel name;
    private IfcText description;
    private IfcDraughtingCallout relatingDraughtingCallout;
    /**
     * Nothing stops this from being the same object as relatingDraughtingCallout, since the two
     * setters never compare their values.
     */
    private IfcDraughtingCallout relatedDraughtingCallout;


    /**
     * The annotation values run from 0 to 7 over the accessors in declaration order: getters take
     * the even values and setters the odd ones.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel name) {
        this.name = name;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText description) {
        this.description = description;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDraughtingCallout getRelatingDraughtingCallout() {
        return relatingDraughtingCallout;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRelatingDraughtingCallout(IfcDraughtingCallout value) {
        this.relatingDraughtingCallout = value;
    }


    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDraughtingCallout getRelatedDraughtingCallout() {
        return relatedDraughtingCallout;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRelatedDraughtingCallout(IfcDraughtingCallout relatedDraughtingCallout) {
        this.relatedDraughtingCallout = relatedDraughtingCallout;
    }
}
