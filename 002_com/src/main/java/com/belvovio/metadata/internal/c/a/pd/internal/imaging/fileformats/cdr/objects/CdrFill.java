/*
 * A fill entry, kept by id in the document's fill table, that combines a type code with two
 * colours, a gradient and an image fill. Each part is an independent field, and no setter checks
 * it against the type code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.CdrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.CdrGradient;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.CdrImageFill;

public class CdrFill extends CdrDictionaryItem {
    /**
     * Uses the same short type as the CdrFillType constants (1 is Solid, 2 is Gradient); the
     * setter accepts any short, including values such as 3 that have no named constant.
     */
    private short fillType;
    private CdrColor color1;
    private CdrColor color2;
    private CdrGradient gradient;
    private CdrImageFill imageFill;

    public final short getFillType() {
        return this.fillType;
    }

    public final void setFillType(short value) {
        this.fillType = value;
    }

    public final CdrColor getColor1() {
        return this.color1;
    }

    public final void setColor1(CdrColor value) {
        this.color1 = value;
    }

    public final CdrColor getColor2() {
        return this.color2;
    }

    public final void setColor2(CdrColor value) {
        this.color2 = value;
    }

    public final CdrGradient getGradient() {
        return this.gradient;
    }

    public final void setGradient(CdrGradient value) {
        this.gradient = value;
    }

    public final CdrImageFill getImageFill() {
        return this.imageFill;
    }

    public final void setImageFill(CdrImageFill value) {
        this.imageFill = value;
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void disposeManaged() {
        // Only the gradient and image fill references are dropped; the two colours and the type
        // code keep their values, and this override does not call super.disposeManaged.
        this.gradient = null;
        this.imageFill = null;
    }
}
