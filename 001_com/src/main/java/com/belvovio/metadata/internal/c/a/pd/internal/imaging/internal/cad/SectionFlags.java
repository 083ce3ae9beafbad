/*
 * Integer flags naming the sections of a drawing's data. NOT_SET is 0 and most other values are
 * single bits, so they can be combined with bitwise OR. The static block registers each name with
 * its value through ConstantRegistrar when the class first loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SectionFlags extends EnumBase {
    /**
     * Sections offsets are not set
     */
    public final static int NOT_SET = 0x0000;
    /**
     * Another data
     */
    public final static int ANOTHER = 0x0001;
    /**
     * Header section
     */
    public final static int HEADER = 0x0002;
    /**
     * Tables section
     */
    public final static int TABLES = 0x0004;
    /**
     * Blocks section
     */
    public final static int BLOCKS = 0x0008;
    /**
     * Entities section
     */
    public final static int ENTITIES = 0x0010;
    /**
     * Classes section
     */
    public final static int CLASSES = 0x0020;
    /**
     * Objects section
     */
    public final static int OBJECTS = 0x0040;
    /**
     * Thumbnail image data
     */
    public final static int THUMBNAIL_IMAGE = 0x0080;
    /**
     * ACDS data
     */
    public final static int ACDS_DATA = 0x0081;


    static {
        register(new ConstantRegistrar());
    }

    private SectionFlags() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            super(SectionFlags.class, Integer.class);
            this.addConstant("NotSet", 0x0000L);
            this.addConstant("Another", 0x0001L);
            // From here on the names are registered in upper case, unlike NotSet and Another
            // above, and are stored exactly as spelled.
            this.addConstant("HEADER", 0x0002L);
            this.addConstant("TABLES", 0x0004L);
            this.addConstant("BLOCKS", 0x0008L);
            this.addConstant("ENTITIES", 0x0010L);
            this.addConstant("CLASSES", 0x0020L);
            this.addConstant("OBJECTS", 0x0040L);
            this.addConstant("THUMBNAILIMAGE", 0x0080L);
            // ACDSDATA's 0x0081 is the 0x0080 thumbnail bit plus the 0x0001 ANOTHER bit, so a mask
            // test for 0x0080 alone matches both; compare the whole value to tell them apart.
            this.addConstant("ACDSDATA", 0x0081L);

        }
    }
}
