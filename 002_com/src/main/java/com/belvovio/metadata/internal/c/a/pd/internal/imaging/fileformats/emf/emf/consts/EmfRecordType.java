/*
 * Defines the EMF record type identifiers as plain int constants. When the class is initialized,
 * it registers the same names and values with the shared Enum registry, so the types can be
 * handled by name as well as by number. The fields and the registration list are two hand-kept
 * copies of one table. The static block runs once, builds an anonymous SimpleEnum over Integer and
 * adds one name–value pair per field. Nothing ties the two lists together at compile time, so any
 * added, renamed or renumbered constant must be changed in both places.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

/**
 * Final, with a private constructor, so it is never instantiated or subclassed. It extends the
 * library's own Enum base rather than being a Java enum, so each constant stays an int that can be
 * compared with a raw record type value or used as a switch label.
 */
public final class EmfRecordType extends com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum {
    /**
     * The values start at 1, not 0, so no constant here is 0. From EMR_HEADER up to EMR_ABORTPATH
     * at 68 they run without a gap.
     */
    public static final int EMR_HEADER = 1;
    public static final int EMR_POLYBEZIER = 2;
    public static final int EMR_POLYGON = 3;
    public static final int EMR_POLYLINE = 4;
    public static final int EMR_POLYBEZIERTO = 5;
    public static final int EMR_POLYLINETO = 6;
    public static final int EMR_POLYPOLYLINE = 7;
    public static final int EMR_POLYPOLYGON = 8;
    public static final int EMR_SETWINDOWEXTEX = 9;
    public static final int EMR_SETWINDOWORGEX = 10;
    public static final int EMR_SETVIEWPORTEXTEX = 11;
    public static final int EMR_SETVIEWPORTORGEX = 12;
    public static final int EMR_SETBRUSHORGEX = 13;
    public static final int EMR_EOF = 14;
    public static final int EMR_SETPIXELV = 15;
    public static final int EMR_SETMAPPERFLAGS = 16;
    public static final int EMR_SETMAPMODE = 17;
    public static final int EMR_SETBKMODE = 18;
    public static final int EMR_SETPOLYFILLMODE = 19;
    public static final int EMR_SETROP2 = 20;
    public static final int EMR_SETSTRETCHBLTMODE = 21;
    public static final int EMR_SETTEXTALIGN = 22;
    public static final int EMR_SETCOLORADJUSTMENT = 23;
    public static final int EMR_SETTEXTCOLOR = 24;
    public static final int EMR_SETBKCOLOR = 25;
    public static final int EMR_OFFSETCLIPRGN = 26;
    public static final int EMR_MOVETOEX = 27;
    public static final int EMR_SETMETARGN = 28;
    public static final int EMR_EXCLUDECLIPRECT = 29;
    public static final int EMR_INTERSECTCLIPRECT = 30;
    public static final int EMR_SCALEVIEWPORTEXTEX = 31;
    public static final int EMR_SCALEWINDOWEXTEX = 32;
    public static final int EMR_SAVEDC = 33;
    public static final int EMR_RESTOREDC = 34;
    public static final int EMR_SETWORLDTRANSFORM = 35;
    public static final int EMR_MODIFYWORLDTRANSFORM = 36;
    public static final int EMR_SELECTOBJECT = 37;
    public static final int EMR_CREATEPEN = 38;
    public static final int EMR_CREATEBRUSHINDIRECT = 39;
    public static final int EMR_DELETEOBJECT = 40;
    public static final int EMR_ANGLEARC = 41;
    public static final int EMR_ELLIPSE = 42;
    public static final int EMR_RECTANGLE = 43;
    public static final int EMR_ROUNDRECT = 44;
    public static final int EMR_ARC = 45;
    public static final int EMR_CHORD = 46;
    public static final int EMR_PIE = 47;
    public static final int EMR_SELECTPALETTE = 48;
    public static final int EMR_CREATEPALETTE = 49;
    public static final int EMR_SETPALETTEENTRIES = 50;
    public static final int EMR_RESIZEPALETTE = 51;
    public static final int EMR_REALIZEPALETTE = 52;
    public static final int EMR_EXTFLOODFILL = 53;
    public static final int EMR_LINETO = 54;
    public static final int EMR_ARCTO = 55;
    public static final int EMR_POLYDRAW = 56;
    public static final int EMR_SETARCDIRECTION = 57;
    public static final int EMR_SETMITERLIMIT = 58;
    public static final int EMR_BEGINPATH = 59;
    public static final int EMR_ENDPATH = 60;
    public static final int EMR_CLOSEFIGURE = 61;
    public static final int EMR_FILLPATH = 62;
    public static final int EMR_STROKEANDFILLPATH = 63;
    public static final int EMR_STROKEPATH = 64;
    public static final int EMR_FLATTENPATH = 65;
    public static final int EMR_WIDENPATH = 66;
    public static final int EMR_SELECTCLIPPATH = 67;
    public static final int EMR_ABORTPATH = 68;
    /**
     * No constant has the value 69: numbering resumes at 70 after EMR_ABORTPATH at 68. A record
     * type of 69 therefore matches no field here and no name in the registration below.
     */
    public static final int EMR_COMMENT = 70;
    public static final int EMR_FILLRGN = 71;
    public static final int EMR_FRAMERGN = 72;
    public static final int EMR_INVERTRGN = 73;
    public static final int EMR_PAINTRGN = 74;
    public static final int EMR_EXTSELECTCLIPRGN = 75;
    public static final int EMR_BITBLT = 76;
    public static final int EMR_STRETCHBLT = 77;
    public static final int EMR_MASKBLT = 78;
    public static final int EMR_PLGBLT = 79;
    public static final int EMR_SETDIBITSTODEVICE = 80;
    public static final int EMR_STRETCHDIBITS = 81;
    public static final int EMR_EXTCREATEFONTINDIRECTW = 82;
    /**
     * EMR_EXTTEXTOUTA and EMR_EXTTEXTOUTW take adjacent values, as do the POLYTEXTOUT pair at 96
     * and 97 and the SETICMPROFILE pair at 112 and 113. In each pair the names differ only in the
     * final letter and the values differ by one.
     */
    public static final int EMR_EXTTEXTOUTA = 83;
    public static final int EMR_EXTTEXTOUTW = 84;
    /**
     * The eight 16-suffixed constants fill 85 to 92. The first seven equal the constant with the
     * same name minus the suffix plus 83, e.g. EMR_POLYBEZIER 2 + 83 = 85 and EMR_POLYPOLYGON 8 +
     * 83 = 91. EMR_POLYDRAW16 at 92 sits beside EMR_POLYDRAW at 56, which does not follow that
     * offset.
     */
    public static final int EMR_POLYBEZIER16 = 85;
    public static final int EMR_POLYGON16 = 86;
    public static final int EMR_POLYLINE16 = 87;
    public static final int EMR_POLYBEZIERTO16 = 88;
    public static final int EMR_POLYLINETO16 = 89;
    public static final int EMR_POLYPOLYLINE16 = 90;
    public static final int EMR_POLYPOLYGON16 = 91;
    public static final int EMR_POLYDRAW16 = 92;
    public static final int EMR_CREATEMONOBRUSH = 93;
    public static final int EMR_CREATEDIBPATTERNBRUSHPT = 94;
    public static final int EMR_EXTCREATEPEN = 95;
    public static final int EMR_POLYTEXTOUTA = 96;
    public static final int EMR_POLYTEXTOUTW = 97;
    public static final int EMR_SETICMMODE = 98;
    public static final int EMR_CREATECOLORSPACE = 99;
    public static final int EMR_SETCOLORSPACE = 100;
    public static final int EMR_DELETECOLORSPACE = 101;
    public static final int EMR_GLSRECORD = 102;
    public static final int EMR_GLSBOUNDEDRECORD = 103;
    public static final int EMR_PIXELFORMAT = 104;
    public static final int EMR_DRAWESCAPE = 105;
    public static final int EMR_EXTESCAPE = 106;
    /**
     * Value 107 is skipped: EMR_EXTESCAPE is 106 and EMR_SMALLTEXTOUT is 108.
     */
    public static final int EMR_SMALLTEXTOUT = 108;
    public static final int EMR_FORCEUFIMAPPING = 109;
    public static final int EMR_NAMEDESCAPE = 110;
    public static final int EMR_COLORCORRECTPALETTE = 111;
    public static final int EMR_SETICMPROFILEA = 112;
    public static final int EMR_SETICMPROFILEW = 113;
    public static final int EMR_ALPHABLEND = 114;
    public static final int EMR_SETLAYOUT = 115;
    public static final int EMR_TRANSPARENTBLT = 116;
    /**
     * Value 117 is skipped between EMR_TRANSPARENTBLT at 116 and EMR_GRADIENTFILL at 118.
     */
    public static final int EMR_GRADIENTFILL = 118;
    public static final int EMR_SETLINKEDUFIS = 119;
    public static final int EMR_SETTEXTJUSTIFICATION = 120;
    public static final int EMR_COLORMATCHTOTARGETW = 121;
    /**
     * EMR_CREATECOLORSPACEW at 122 is the highest value and is distinct from EMR_CREATECOLORSPACE
     * at 99. With the three gaps at 69, 107 and 117, the 119 fields cover 1 to 122.
     */
    public static final int EMR_CREATECOLORSPACEW = 122;

    static {
        // Runs once, when the class is initialized. The public fields are constant expressions, so
        // code that only reads them gets inlined values and never triggers this block. The
        // registry holds these names only after something else initializes the class. The
        // anonymous SimpleEnum subclass declares Integer as the underlying type to match the int
        // fields.
        com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.SimpleEnum(EmfRecordType.class, Integer.class) {
            {
                // Each addConstant call pairs a field name with that field's value written as a
                // long, so EMR_HEADER 1 becomes 1L. The strings are not checked against the field
                // names, so a typo here registers a name that no field has.
                addConstant("EMR_HEADER", 1L);
                addConstant("EMR_POLYBEZIER", 2L);
                addConstant("EMR_POLYGON", 3L);
                addConstant("EMR_POLYLINE", 4L);
                addConstant("EMR_POLYBEZIERTO", 5L);
                addConstant("EMR_POLYLINETO", 6L);
                addConstant("EMR_POLYPOLYLINE", 7L);
                addConstant("EMR_POLYPOLYGON", 8L);
                addConstant("EMR_SETWINDOWEXTEX", 9L);
                addConstant("EMR_SETWINDOWORGEX", 10L);
                addConstant("EMR_SETVIEWPORTEXTEX", 11L);
                addConstant("EMR_SETVIEWPORTORGEX", 12L);
                addConstant("EMR_SETBRUSHORGEX", 13L);
                addConstant("EMR_EOF", 14L);
                addConstant("EMR_SETPIXELV", 15L);
                addConstant("EMR_SETMAPPERFLAGS", 16L);
                addConstant("EMR_SETMAPMODE", 17L);
                addConstant("EMR_SETBKMODE", 18L);
                addConstant("EMR_SETPOLYFILLMODE", 19L);
                addConstant("EMR_SETROP2", 20L);
                addConstant("EMR_SETSTRETCHBLTMODE", 21L);
                addConstant("EMR_SETTEXTALIGN", 22L);
                addConstant("EMR_SETCOLORADJUSTMENT", 23L);
                addConstant("EMR_SETTEXTCOLOR", 24L);
                addConstant("EMR_SETBKCOLOR", 25L);
                addConstant("EMR_OFFSETCLIPRGN", 26L);
                addConstant("EMR_MOVETOEX", 27L);
                addConstant("EMR_SETMETARGN", 28L);
                addConstant("EMR_EXCLUDECLIPRECT", 29L);
                addConstant("EMR_INTERSECTCLIPRECT", 30L);
                addConstant("EMR_SCALEVIEWPORTEXTEX", 31L);
                addConstant("EMR_SCALEWINDOWEXTEX", 32L);
                addConstant("EMR_SAVEDC", 33L);
                addConstant("EMR_RESTOREDC", 34L);
                addConstant("EMR_SETWORLDTRANSFORM", 35L);
                addConstant("EMR_MODIFYWORLDTRANSFORM", 36L);
                addConstant("EMR_SELECTOBJECT", 37L);
                addConstant("EMR_CREATEPEN", 38L);
                addConstant("EMR_CREATEBRUSHINDIRECT", 39L);
                addConstant("EMR_DELETEOBJECT", 40L);
                addConstant("EMR_ANGLEARC", 41L);
                addConstant("EMR_ELLIPSE", 42L);
                addConstant("EMR_RECTANGLE", 43L);
                addConstant("EMR_ROUNDRECT", 44L);
                addConstant("EMR_ARC", 45L);
                addConstant("EMR_CHORD", 46L);
                addConstant("EMR_PIE", 47L);
                addConstant("EMR_SELECTPALETTE", 48L);
                addConstant("EMR_CREATEPALETTE", 49L);
                addConstant("EMR_SETPALETTEENTRIES", 50L);
                addConstant("EMR_RESIZEPALETTE", 51L);
                addConstant("EMR_REALIZEPALETTE", 52L);
                addConstant("EMR_EXTFLOODFILL", 53L);
                addConstant("EMR_LINETO", 54L);
                addConstant("EMR_ARCTO", 55L);
                addConstant("EMR_POLYDRAW", 56L);
                addConstant("EMR_SETARCDIRECTION", 57L);
                addConstant("EMR_SETMITERLIMIT", 58L);
                addConstant("EMR_BEGINPATH", 59L);
                addConstant("EMR_ENDPATH", 60L);
                addConstant("EMR_CLOSEFIGURE", 61L);
                addConstant("EMR_FILLPATH", 62L);
                addConstant("EMR_STROKEANDFILLPATH", 63L);
                addConstant("EMR_STROKEPATH", 64L);
                addConstant("EMR_FLATTENPATH", 65L);
                addConstant("EMR_WIDENPATH", 66L);
                addConstant("EMR_SELECTCLIPPATH", 67L);
                addConstant("EMR_ABORTPATH", 68L);
                // The registration also jumps from 68 to 70 here, as the fields do. The later gaps
                // at 107 and 117 are mirrored the same way, so the 119 calls match the 119 fields
                // one for one.
                addConstant("EMR_COMMENT", 70L);
                addConstant("EMR_FILLRGN", 71L);
                addConstant("EMR_FRAMERGN", 72L);
                addConstant("EMR_INVERTRGN", 73L);
                addConstant("EMR_PAINTRGN", 74L);
                addConstant("EMR_EXTSELECTCLIPRGN", 75L);
                addConstant("EMR_BITBLT", 76L);
                addConstant("EMR_STRETCHBLT", 77L);
                addConstant("EMR_MASKBLT", 78L);
                addConstant("EMR_PLGBLT", 79L);
                addConstant("EMR_SETDIBITSTODEVICE", 80L);
                addConstant("EMR_STRETCHDIBITS", 81L);
                addConstant("EMR_EXTCREATEFONTINDIRECTW", 82L);
                addConstant("EMR_EXTTEXTOUTA", 83L);
                addConstant("EMR_EXTTEXTOUTW", 84L);
                addConstant("EMR_POLYBEZIER16", 85L);
                addConstant("EMR_POLYGON16", 86L);
                addConstant("EMR_POLYLINE16", 87L);
                addConstant("EMR_POLYBEZIERTO16", 88L);
                addConstant("EMR_POLYLINETO16", 89L);
                addConstant("EMR_POLYPOLYLINE16", 90L);
                addConstant("EMR_POLYPOLYGON16", 91L);
                addConstant("EMR_POLYDRAW16", 92L);
                addConstant("EMR_CREATEMONOBRUSH", 93L);
                addConstant("EMR_CREATEDIBPATTERNBRUSHPT", 94L);
                addConstant("EMR_EXTCREATEPEN", 95L);
                addConstant("EMR_POLYTEXTOUTA", 96L);
                addConstant("EMR_POLYTEXTOUTW", 97L);
                addConstant("EMR_SETICMMODE", 98L);
                addConstant("EMR_CREATECOLORSPACE", 99L);
                addConstant("EMR_SETCOLORSPACE", 100L);
                addConstant("EMR_DELETECOLORSPACE", 101L);
                addConstant("EMR_GLSRECORD", 102L);
                addConstant("EMR_GLSBOUNDEDRECORD", 103L);
                addConstant("EMR_PIXELFORMAT", 104L);
                addConstant("EMR_DRAWESCAPE", 105L);
                addConstant("EMR_EXTESCAPE", 106L);
                // As in the fields, 108 follows 106 directly, so no name is registered for 107.
                addConstant("EMR_SMALLTEXTOUT", 108L);
                addConstant("EMR_FORCEUFIMAPPING", 109L);
                addConstant("EMR_NAMEDESCAPE", 110L);
                addConstant("EMR_COLORCORRECTPALETTE", 111L);
                addConstant("EMR_SETICMPROFILEA", 112L);
                addConstant("EMR_SETICMPROFILEW", 113L);
                addConstant("EMR_ALPHABLEND", 114L);
                addConstant("EMR_SETLAYOUT", 115L);
                addConstant("EMR_TRANSPARENTBLT", 116L);
                addConstant("EMR_GRADIENTFILL", 118L);
                addConstant("EMR_SETLINKEDUFIS", 119L);
                addConstant("EMR_SETTEXTJUSTIFICATION", 120L);
                addConstant("EMR_COLORMATCHTOTARGETW", 121L);
                // This is the last entry. Adding a record type means appending a field above and a
                // matching call here, with the name string identical to the field name.
                addConstant("EMR_CREATECOLORSPACEW", 122L);
            }
        });
    }

    /**
     * Private and empty, so the class cannot be instantiated; all use goes through the static
     * constants and the registered SimpleEnum.
     */
    private EmfRecordType() {
    }

}
