/*
 * Extends IfcOneDirectionRepeatFactor with a second IfcVector, stored and returned as given by its
 * getter and setter and null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Entity class
 */
public class IfcTwoDirectionRepeatFactor extends IfcOneDirectionRepeatFactor implements b {


    private IfcVector secondRepeatFactor;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcVector getSecondRepeatFactor() {
        return secondRepeatFactor;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSecondRepeatFactor(IfcVector value) {
        secondRepeatFactor = value;
    }
}
