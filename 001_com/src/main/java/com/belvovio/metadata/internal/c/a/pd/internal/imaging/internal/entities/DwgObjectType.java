package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Defines the values of DXF object name.
 * 
 */
public final class DwgObjectType extends EnumBase {
    /**
     * Base object.
     * 
     */
    public static final int NONE = 0;
    /**
     * This dictionary is used to provide a mechanism for specifying default (nondefault to AutoCAD) objects that are to
     * be used in case of a missing hard pointer.
     * 
     */
    public static final int ACDBDICTIONARYWDFLT = 1;
    /**
     * This object is used to reserve space in the Main Object Map (MOM) for future use of a specific object or function.
     * 
     */
    public static final int ACDBPLACEHOLDER = 2;
    /**
     * This object contains database-resident text to be aligned with a circular database resident arc. This object is an
     * entity.
     * 
     */
    public static final int ARCALIGNEDTEXT = 3;
    public static final int DICTIONARYVAR = 4;
    /**
     * This object contains database-resident hatch pattern information to be inserted into the drawing. This object is
     * an entity.
     * 
     */
    public static final int HATCH = 5;
    /**
     * The id buffer object is used to save object ids corresponding to object handles.
     * 
     */
    public static final int IDBUFFER = 6;
    /**
     * This object represents a raster image file loaded as an external reference to the drawing it is associated with.
     * 
     */
    public static final int IMAGE = 7;
    /**
     * This object represents an external raster image data file associated with the drawing it is loaded in.
     * 
     */
    public static final int IMAGEDEF = 8;
    /**
     * This object is used to control whether raster images in a drawing are updated when a drawing is inserted, opened,
     * or activated.
     * 
     */
    public static final int IMAGEDEF_REACTOR = 9;
    /**
     * This object contains Layer snapshots used by the LayerState command.
     * 
     */
    public static final int LAYER_INDEX = 10;
    /**
     * This object contains layout snapshots.
     * 
     */
    public static final int LAYOUT = 11;
    /**
     * This object contains 2D polyline data.
     * 
     */
    public static final int LWPOLYLINE = 12;
    public static final int OBJECT_PTR = 13;
    /**
     * This entity is used to embed a linked object in the drawing, such as an Excel spreadsheet, into the drawing.
     * 
     */
    public static final int OLE2FRAME = 14;
    /**
     * These nonplottable objects are for internal program use only. They contain the default output settings for a
     * Model or drawing Layout.
     * 
     */
    public static final int PLOTSETTINGS = 15;
    /**
     * This object is used to keep track of settings for the drawing that a raster image is inserted into.
     * 
     */
    public static final int RASTERVARIABLES = 16;
    public static final int RTEXT = 17;
    public static final int SORTENTSTABLE = 18;
    public static final int SPATIAL_INDEX = 19;
    public static final int SPATIAL_FILTER = 20;
    /**
     * This object is a polygonal wipeout (nonorthogonal) entity.
     * 
     */
    public static final int WIPEOUT = 21;
    /**
     * This object contains WIPEOUT data pertaining to the current work session only.
     * 
     */
    public static final int WIPEOUTVARIABLES = 22;

    static {
        // Registration maps each name to its value, which EnumHelper.getName relies on when
        // DwgDictionaryEntry.create names an entry. Each addConstant pair must match the int field
        // of the same name.
        EnumBase.register(new DwgObjectTypeConstants());
    }

    private DwgObjectType() {
    }

    /**
     * Values are stored as long here but declared as Integer-backed, so they have to stay within
     * the int range of the fields.
     */
    private static final class DwgObjectTypeConstants extends EnumBase.EnumTypeBuilder {
        public DwgObjectTypeConstants() {
            super(DwgObjectType.class, Integer.class);

            addConstant("NONE", 0L);
            addConstant("ACDBDICTIONARYWDFLT", 1L);
            addConstant("ACDBPLACEHOLDER", 2L);
            addConstant("ARCALIGNEDTEXT", 3L);
            addConstant("DICTIONARYVAR", 4L);
            addConstant("HATCH", 5L);
            addConstant("IDBUFFER", 6L);
            addConstant("IMAGE", 7L);
            addConstant("IMAGEDEF", 8L);
            addConstant("IMAGEDEF_REACTOR", 9L);
            addConstant("LAYER_INDEX", 10L);
            addConstant("LAYOUT", 11L);
            addConstant("LWPOLYLINE", 12L);
            addConstant("OBJECT_PTR", 13L);
            addConstant("OLE2FRAME", 14L);
            addConstant("PLOTSETTINGS", 15L);
            addConstant("RASTERVARIABLES", 16L);
            addConstant("RTEXT", 17L);
            addConstant("SORTENTSTABLE", 18L);
            addConstant("SPATIAL_INDEX", 19L);
            addConstant("SPATIAL_FILTER", 20L);
            addConstant("WIPEOUT", 21L);
            addConstant("WIPEOUTVARIABLES", 22L);

        }
    }
}
