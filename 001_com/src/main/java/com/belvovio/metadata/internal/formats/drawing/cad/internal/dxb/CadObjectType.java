/*
 * Defines the DXB object type codes as int constants and registers the same codes, each paired
 * with a display name, through Enum.register when the class is initialized.
 */
package com.belvovio.metadata.internal.formats.drawing.cad.internal.dxb;

/**
 * The constants are plain ints, so a record type code compares to them directly, without looking
 * up any enum instance.
 */
public final class CadObjectType extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    public static final int LINE = 1;
    public static final int POINT = 2;
    public static final int CIRCLE = 3;
    public static final int ARC = 8;
    public static final int TRACE = 9;
    public static final int SOLID = 11;
    public static final int SEQEND = 17;
    public static final int POLYLINE = 19;
    public static final int VERTEX = 20;
    public static final int LINE3D = 21;
    public static final int FACE = 22;
    public static final int SCALE_FACTOR = 128;
    public static final int NEW_LAYER = 129;
    public static final int LINE_EXTENSION = 130;
    public static final int TRACE_EXTENSION = 131;
    public static final int BLOCK_BASE = 132;
    public static final int BULGE = 133;
    public static final int WIDTH = 134;
    public static final int NUM_MODE = 135;
    public static final int COLOR = 136;
    public static final int LINE_EXTENSION3D = 137;

    /**
     * The private constructor prevents instances; the class serves only as a holder for the
     * constants and their registration.
     */
    private CadObjectType() {
    }


    static {
        // Reading a constant such as LINE does not run this block, because Java inlines
        // compile-time constants; registration happens only when the class itself is initialized.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new CadObjectTypeRegistrar());
    }

    private static final class CadObjectTypeRegistrar extends SimpleEnum {

        CadObjectTypeRegistrar() {
            super(CadObjectType.class, Integer.class);
            // Each name and value pair must match the field of the same meaning above, or the
            // names would map to the wrong codes.
            addConstant("Line", 1L);
            addConstant("Point", 2L);
            addConstant("Circle", 3L);
            addConstant("Arc", 8L);
            addConstant("Trace", 9L);
            addConstant("Solid", 11L);
            addConstant("Seqend", 17L);
            addConstant("Polyline", 19L);
            addConstant("Vertex", 20L);
            addConstant("Line3D", 21L);
            addConstant("Face", 22L);
            addConstant("ScaleFactor", 128L);
            addConstant("NewLayer", 129L);
            addConstant("LineExtension", 130L);
            addConstant("TraceExtension", 131L);
            addConstant("BlockBase", 132L);
            addConstant("Bulge", 133L);
            addConstant("Width", 134L);
            addConstant("NumMode", 135L);
            addConstant("Color", 136L);
            addConstant("LineExtension3D", 137L);
        }
    }
}
