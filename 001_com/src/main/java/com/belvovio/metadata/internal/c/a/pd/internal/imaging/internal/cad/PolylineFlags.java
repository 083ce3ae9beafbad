package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Values are single bits, so several flags can be combined; for example 1 | 8 = 9 marks a closed
 * 3D polyline.
 */
@EnumMarker
public final class PolylineFlags extends EnumBase {
    /**
     * This is a 2D polyline, if not set
     */
    public final static short NONE = 0;
    /**
     *  This is a closed polyline (or a polygon mesh closed in the M direction) 
     */
    public final static short CLOSED_POLY = 1;
    /**
     * Curve-Fit Vertices have been added
     */
    public final static short CURVE_FIT = 2;
    /**
     * Spline Vertices have been created
     */
    public final static short SPLINE_FIT = 4;
    /**
     * This is a 3-D polyline
     */
    public final static short POLY_3D = 8;
    /**
     * This is a 3D polygon mesh
     */
    public final static short POLYMESH_3D = 16;
    /**
     * The polygon mesh is closed in the N direction
     */
    public final static short CLOSED_POLY_MESH = 32;
    /**
     * The polyline is a polyface mesh
     */
    public final static short POLYFACE_MESH = 64;
    /**
     * The linetype pattern is generated continuously around the vertices of this polyline
     */
    public final static short GENERATED_PATTERN = 128;


    static {
        // Registration runs once when the class loads.
        register(new ConstantRegistrar());
    }

    private PolylineFlags() {
    }

    /**
     * This registrar extends ConstantInfo rather than EnumTypeBuilder like the other enums here.
     */
    private static final class ConstantRegistrar extends ConstantInfo {
        public ConstantRegistrar() {
            super(PolylineFlags.class, Short.class);
            // Registered names match the field names exactly, unlike the mixed-case names used
            // elsewhere.
            this.addConstant("NONE", 0L);
            this.addConstant("CLOSED_POLY", 1L);
            this.addConstant("CURVE_FIT", 2L);
            this.addConstant("SPLINE_FIT", 4L);
            this.addConstant("POLY_3D", 8L);
            this.addConstant("POLYMESH_3D", 16L);
            this.addConstant("CLOSED_POLY_MESH", 32L);
            this.addConstant("POLYFACE_MESH", 64L);
            this.addConstant("GENERATED_PATTERN", 128L);

        }
    }
}
