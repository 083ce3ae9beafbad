/*
 * Property set that records whether the sound is attenuating, which sound scale applies, and a
 * list of IfcSoundValue entries. setSoundValues keeps the list it is given by reference.
 * getSoundValuesItemType exposes the list's element class, so callers can handle the list without
 * inspecting its entries.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSoundScaleEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcBoolean;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSoundProperties extends IfcPropertySetDefinition implements b {
    private IfcBoolean attenuating;
    private IfcSoundScaleEnum soundScale;
    private i<IfcSoundValue> soundValues;

    /**
     * Returns the IfcBoolean wrapper, not a primitive, so the result is null until setAttenuating
     * is called.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBoolean isAttenuating() {
        return attenuating;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAttenuating(IfcBoolean value) {
        attenuating = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcSoundScaleEnum getSoundScale() {
        return soundScale;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSoundScale(IfcSoundScaleEnum value) {
        soundScale = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public i<IfcSoundValue> getSoundValues() {
        return soundValues;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSoundValues(i<IfcSoundValue> value) {
        soundValues = value;
    }

    /**
     * The result is computed on each call from IfcSoundValue.class alone, so it does not depend on
     * soundValues and is available while that list is null or empty.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public bd getSoundValuesItemType() {
        return d.a(IfcSoundValue.class);
    }
}
