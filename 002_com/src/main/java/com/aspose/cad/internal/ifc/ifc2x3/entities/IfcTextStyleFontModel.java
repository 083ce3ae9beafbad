/*
 * Holds the font attributes of a text style as five plain fields, each read and written through a
 * getter/setter pair that carries a numbered annotation. No setter checks or converts its
 * argument, so null is stored as given and every field stays null until set. The family list also
 * has a method that reports its element class, so callers can learn the item type without looking
 * inside the list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFontStyle;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFontVariant;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFontWeight;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSizeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextFontName;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTextStyleFontModel extends IfcPreDefinedTextFont implements b {
    /**
     * Kept by reference; the getter returns this same list object, so edits made through it show
     * up in this instance.
     */
    private i<IfcTextFontName> fontFamily;
    private IfcFontStyle fontStyle;
    private IfcFontVariant fontVariant;
    private IfcFontWeight fontWeight;
    private IfcSizeSelect fontSize;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcTextFontName> getFontFamily() {
        return this.fontFamily;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setFontFamily(i<IfcTextFontName> value) {
        this.fontFamily = value;
    }

    /**
     * Ignores the stored list and returns whatever d.a gives for the IfcTextFontName class, so the
     * result is the same whether fontFamily is null, empty or filled.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getFontFamilyItemType() {
        return d.a(IfcTextFontName.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcFontStyle getFontStyle() {
        return this.fontStyle;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setFontStyle(IfcFontStyle value) {
        this.fontStyle = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcFontVariant getFontVariant() {
        return this.fontVariant;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setFontVariant(IfcFontVariant value) {
        this.fontVariant = value;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public IfcFontWeight getFontWeight() {
        return this.fontWeight;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setFontWeight(IfcFontWeight value) {
        this.fontWeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcSizeSelect getFontSize() {
        return this.fontSize;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setFontSize(IfcSizeSelect value) {
        this.fontSize = value;
    }
}
