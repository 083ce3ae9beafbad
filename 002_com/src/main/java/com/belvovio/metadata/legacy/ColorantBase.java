package com.belvovio.metadata.legacy;

import java.util.Iterator;

// Represents base class for XMP colorant values.

@Deprecated
public abstract class ColorantBase extends XmpComplexType {
    ColorantBase(int mode) {
        super("xmpG", "http://ns.adobe.com/xap/1.0/g/");
        this.setMode(mode);
        // The swatch name starts null and the color type starts as PROCESS.
        this.setSwatchName(null);
        this.setColorType(com.belvovio.metadata.legacy.ColorType.PROCESS);
    }

    // Gets the mode for ink color.
    public final int getMode() {
        // An absent mode reads as 1.
        return jy.a(this.getField(ColorantFields.MODE).cFc(), 1);
    }

    // Sets the mode for ink color.
    private void setMode(int value) {
        this.set(ColorantFields.MODE, value);
    }

    // Gets the descriptive name of the swatch.
    public final String getSwatchName() {
        return this.getString(ColorantFields.SWATCH_NAME);
    }

    // Sets the descriptive name of the swatch.
    public final void setSwatchName(String value) {
        this.set(ColorantFields.SWATCH_NAME, value);
    }

    // Gets the type of color.
    public final int getColorType() {
        return jy.a(this.getField(ColorantFields.TYPE).cFc(), com.belvovio.metadata.legacy.ColorType.PROCESS);
    }

    // Sets the type of color.
    public final void setColorType(int value) {
        this.set(ColorantFields.TYPE, value);
    }

    // Returns XMP representation for the colorant structure.
    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y builder = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        Iterator iterator = this.entries.cFP();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.k entry = (com.belvovio.metadata.internal.c.a.ms.e.a.a.k) iterator.next();
                // Emits one "<key>value</key>" element per entry, each followed by a newline;
                // values are not escaped.
                builder.g("<{0}>{1}</{0}>{2}", entry.getKey(), entry.getValue(), '\n');
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        return builder.toString();
    }
}
