/*
 * Presentation style for text made of three select-typed parts: character appearance, text style
 * and text font style, each with a getter and setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCharacterStyleSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextFontSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextStyleSelect;

public class IfcTextStyle extends IfcPresentationStyle implements b {
    /**
     * Field names are shortened forms of the accessor names; getTextCharacterAppearance and
     * setTextCharacterAppearance read and write this field.
     */
    private IfcCharacterStyleSelect textCharacterApp;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCharacterStyleSelect getTextCharacterAppearance() {
        return textCharacterApp;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTextCharacterAppearance(IfcCharacterStyleSelect value) {
        textCharacterApp = value;
    }


    /**
     * Backs getTextStyle and setTextStyle, despite the shorter field name.
     */
    private IfcTextStyleSelect textSty;

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcTextStyleSelect getTextStyle() {
        return textSty;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTextStyle(IfcTextStyleSelect value) {
        textSty = value;
    }


    /**
     * Backs getTextFontStyle and setTextFontStyle; like the other two fields, it is null until
     * set.
     */
    private IfcTextFontSelect textFontSty;

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcTextFontSelect getTextFontStyle() {
        return textFontSty;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTextFontStyle(IfcTextFontSelect value) {
        textFontSty = value;
    }
}
