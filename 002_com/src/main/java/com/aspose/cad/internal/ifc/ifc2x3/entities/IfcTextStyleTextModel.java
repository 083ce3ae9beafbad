/*
 * Holds seven text layout attributes, four of them typed IfcSizeSelect, each behind a
 * getter/setter pair whose annotation number follows declaration order. Setters store the argument
 * unchanged, nulls included, so an attribute that was never set reads back as null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSizeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextAlignment;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextDecoration;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTextTransformation;

public class IfcTextStyleTextModel implements b {
    /**
     * Indent, both spacings and line height share IfcSizeSelect, so the compiler will not catch a
     * value passed to the wrong one of these four setters.
     */
    private IfcSizeSelect textIndent;
    private IfcTextAlignment textAlign;
    private IfcTextDecoration textDecoration;
    private IfcSizeSelect letterSpacing;
    private IfcSizeSelect wordSpacing;
    private IfcTextTransformation textTransform;
    private IfcSizeSelect lineHeight;

    /**
     * The numbers pair up per attribute: each getter takes an even number and its setter the next
     * odd one, starting at 0 and 1 and ending at 12 and 13 for line height.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSizeSelect getTextIndent() {
        return this.textIndent;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTextIndent(IfcSizeSelect value) {
        this.textIndent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcTextAlignment getTextAlign() {
        return this.textAlign;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setTextAlign(IfcTextAlignment value) {
        this.textAlign = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcTextDecoration getTextDecoration() {
        return this.textDecoration;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTextDecoration(IfcTextDecoration value) {
        this.textDecoration = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcSizeSelect getLetterSpacing() {
        return this.letterSpacing;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLetterSpacing(IfcSizeSelect value) {
        this.letterSpacing = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcSizeSelect getWordSpacing() {
        return this.wordSpacing;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setWordSpacing(IfcSizeSelect value) {
        this.wordSpacing = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcTextTransformation getTextTransform() {
        return this.textTransform;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setTextTransform(IfcTextTransformation value) {
        this.textTransform = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcSizeSelect getLineHeight() {
        return this.lineHeight;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setLineHeight(IfcSizeSelect value) {
        this.lineHeight = value;
    }
}
