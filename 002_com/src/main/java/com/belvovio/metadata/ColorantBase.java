package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;

import java.util.Iterator;

/**
 * Provides details for color.
 */
public abstract class ColorantBase extends XmpComplexType {

    ColorantBase(int colorMode) {
        super("xmpG", "http://ns.adobe.com/xap/1.0/g/");
        // The mode is set only here, because setMode is private.
        setMode(colorMode);
        // Every new colorant starts with no swatch name and the process colour type.
        setSwatchName(null);
        setColorType(ColorType.PROCESS);
    }

    /**
     * Gets a value indicating the color mode.
     * Type: ColorMode constant.
     */
    public final int getMode() {
        // An unset mode reads as 1.
        return ValueHelper.getOrDefault(getField(ColorantFields.MODE).cKZ(), 1);
    }

    private void setMode(int value) {
        set(ColorantFields.MODE, value);
    }

    /**
     * Gets a value for swatch name.
     */
    public final String getSwatchName() {
        return getString(ColorantFields.SWATCH_NAME);
    }

    /**
     * Sets a value for swatch name.
     */
    public final void setSwatchName(String value) {
        set(ColorantFields.SWATCH_NAME, value);
    }

    /**
     * Gets a value for color type.
     * Type: ColorType constant.
     */
    public final int getColorType() {
        // An unset colour type reads as PROCESS, the same default the constructor stores.
        return ValueHelper.getOrDefault(getField(ColorantFields.TYPE).cKZ(), ColorType.PROCESS);
    }

    /**
     * Sets a value for color type.
     * Type: ColorType constant.
     */
    public final void setColorType(int value) {
        set(ColorantFields.TYPE, value);
    }

    @Override
    public String getXmpRepresentation() {
        y result = new y();
        Iterator iterator = this.elements.cFP();
        try {
            while (iterator.hasNext()) {
                k node = (k) iterator.next();
                // Each element becomes one line, "<key>value</key>" followed by a newline; values
                // are inserted without escaping.
                result.g("<{0}>{1}</{0}>{2}", node.getKey(), node.getValue(), '\n');
            }
        } finally {
            // The iterator is disposed in finally when it implements R, even if formatting throws.
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return result.toString();
    }
}
