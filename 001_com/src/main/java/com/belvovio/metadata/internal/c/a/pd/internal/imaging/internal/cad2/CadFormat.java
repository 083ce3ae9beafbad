/*
 * Defines CAD format flags as distinct powers of two, so each one occupies its own bit and several
 * can be combined in one int. The public int constants and the names added by the nested registry
 * carry the same values. The static initializer hands a registry instance to register when the
 * class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

/**
 * CAD format flags.
 */
@EnumMarker
public final class CadFormat extends EnumBase {

    /**
     * Maps each constant name to its numeric value, with Integer as the value type; these names
     * and values must stay in step with the public int fields.
     */
    private static final class CadFormatRegistry extends ConstantInfo {

        public CadFormatRegistry() {
            super(CadFormat.class, Integer.class);
            // Example: DXF | DWG gives 1 | 2 = 3, and 3 & DGN (4) yields 0, so DGN is not set.
            addConstant("Dxf", 1L);
            addConstant("Dwg", 2L);
            addConstant("Dgn", 4L);
            addConstant("Dwf", 8L);
            addConstant("Ifc", 16L);
            addConstant("Stl", 32L);
            addConstant("IGES", 64L);
            addConstant("CFF2", 128L);
        }
    }

    /**
     * DXF format.
     */
    public static final int DXF = 1;

    /**
     * DWG format.
     */
    public static final int DWG = 2;

    /**
     * DGN format.
     */
    public static final int DGN = 4;

    /**
     * DWF format.
     */
    public static final int DWF = 8;

    /**
     * IFC format.
     */
    public static final int IFC = 16;

    /**
     * STL format.
     */
    public static final int STL = 32;

    /**
     * IGES format.
     */
    public static final int IGES = 64;

    /**
     * CFF2 format.
     */
    public static final int CFF2 = 128;

    static {
        register(new CadFormatRegistry());
    }

    /**
     * Private so the class is used only through its static constants.
     */
    private CadFormat() {
    }
}
