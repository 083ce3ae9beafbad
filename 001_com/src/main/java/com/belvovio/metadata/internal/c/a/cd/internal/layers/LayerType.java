/*
 * Byte constants for the known layer kinds, registered with the Enum helper when the class loads
 * so that each value has a display name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Represents well-known Photoshop layer types
 */
public final class LayerType extends Enum {
    /**
     * Regular layer
     */
    public static final byte regular = 1;
    /**
     * Text layer
     */
    public static final byte text = 2;
    /**
     * Adjustment layer
     */
    public static final byte adjustment = 3;
    /**
     * Fill layer
     */
    public static final byte fill = 4;
    /**
     * Smart object layer
     */
    public static final byte smartObject = 5;

    static {
        // The static block runs once, at class initialization; each name is paired with its value
        // widened to long, so "SmartObject" maps to 5.
        Enum.register(new Enum.SimpleEnum(LayerType.class, Byte.class) {
            {
                addConstant("Regular", ((long) LayerType.regular));
                addConstant("Text", ((long) LayerType.text));
                addConstant("Adjustment", ((long) LayerType.adjustment));
                addConstant("Fill", ((long) LayerType.fill));
                addConstant("SmartObject", ((long) LayerType.smartObject));
            }
        });
    }

    /**
     * Prevents instances; the class only holds constants.
     */
    private LayerType() {
    }
}
