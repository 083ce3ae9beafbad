/*
 * Integer constants for the canvas compositing modes, registered with EnumUtils together with a
 * name for each value. CanvasRenderState stores one of these ints, and its createCompositeOperator
 * picks a blender from it.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class CompositeOperation extends EnumUtils
{
    // Compositing
    public static final int SOURCE_ATOP = 0x00;
    public static final int SOURCE_IN = 0x01;
    public static final int SOURCE_OUT = 0x02;
    public static final int SOURCE_OVER = 0x03; // The default
    public static final int DESTINATION_ATOP = 0x04;
    public static final int DESTINATION_IN = 0x05;
    public static final int DESTINATION_OUT = 0x06;
    public static final int DESTINATION_OVER = 0x07;

    public static final int LIGHTER = 0x08;
    public static final int COPY = 0x09;
    public static final int XOR = 0x0a;
    /**
     * Has no blender case of its own, so it composites like SOURCE_OVER.
     */
    public static final int VENDOR_OPERATION = 0x0b;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private CompositeOperation()
    {
    }

    static
    {
        // Each registered number must match its constant above; the names are listed in the same
        // order, 0 to 11.
        register(new SimpleEnum(CompositeOperation.class, Integer.class)
        {
            {
                addConstant("SourceAtop", (long)0);
                addConstant("SourceIn", (long)1);
                addConstant("SourceOut", (long)2);
                addConstant("SourceOver", (long)3);
                addConstant("DestinationAtop", (long)4);
                addConstant("DestinationIn", (long)5);
                addConstant("DestinationOut", (long)6);
                addConstant("DestinationOver", (long)7);
                addConstant("Lighter", (long)8);
                addConstant("Copy", (long)9);
                addConstant("Xor", (long)10);
                addConstant("vendorName_OperationName", (long)11);
            }
        });
    }
}
