/*
 * Lists the four layer kinds as plain int constants 0 to 3 and registers a descriptor that maps
 * each value to its name, so the generic enum helpers can translate between them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 Layer Types
 */
public final class LayerType extends EnumBase {
    /**
     Layer
     */
    public static final int layer = 0;

    /**
     Open Folder
     */
    public static final int openFolder = 1;

    /**
     Closed Folder
     */
    public static final int closedFolder = 2;

    /**
     Section Divider
     */
    public static final int sectionDivider = 3;

    private static final class LayerTypeDescriptor extends EnumTypeBuilder {
        LayerTypeDescriptor() {
            super(LayerType.class, Integer.class);
            super.addConstant("Layer", 0L);
            super.addConstant("OpenFolder", 1L);
            super.addConstant("ClosedFolder", 2L);
            super.addConstant("SectionDivider", 3L);
        }
    }

    static {
        // Registration runs once, when the class is first initialized; the private constructor
        // keeps the class from being instantiated.
        EnumBase.register(new LayerTypeDescriptor());
    }

    private LayerType() {
    }
}
