/*
 * Maps forty-five escape names to int codes, and the nested Builder registers each name-value pair
 * with EnumBase when the class is initialized. The codes are listed mostly by name, not by value,
 * and range from 1 to 4568 with many gaps. So nothing can treat them as a sorted or contiguous
 * run. No two names share a code. The class is final with a private constructor, so it is never
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

final class MetafileEscape extends EnumBase {
    public static final int ABORTDOC = 2;
    /**
     * BEGIN_PATH opens a cluster of codes between 4096 and 4116. The cluster has holes: 4099, 4100
     * and 4108 to 4111 have no name here.
     */
    public static final int BEGIN_PATH = 4096;
    public static final int CHECK_JPEGFORMAT = 4103;
    public static final int CHECK_PNGFORMAT = 4104;
    public static final int CLIP_TO_PATH = 4097;
    public static final int CLOSE_CHANNEL = 4114;
    /**
     * DOWNLOAD_FACE, EXTTEXTOUT and GET_FACENAME take the adjacent codes 514, 512 and 513, though
     * they appear apart in the list.
     */
    public static final int DOWNLOAD_FACE = 514;
    public static final int DOWNLOAD_HEADER = 4113;
    public static final int DRAW_PATTERNRECT = 25;
    public static final int ENCAPSULATED_POSTSCRIPT = 4116;
    public static final int ENDDOC = 11;
    public static final int END_PATH = 4098;
    public static final int EPS_PRINTING = 33;
    public static final int EXTTEXTOUT = 512;
    public static final int GET_PS_FEATURESETTING = 4105;
    public static final int GET_COLORTABLE = 5;
    public static final int GET_DEVICEUNITS = 42;
    public static final int GET_FACENAME = 513;
    public static final int GET_PAIRKERNTABLE = 258;
    public static final int GET_PHYSPAGESIZE = 12;
    public static final int GET_PRINTINGOFFSET = 13;
    public static final int GET_SCALINGFACTOR = 14;
    public static final int GET_EXTENDED_TEXTMETRICS = 256;
    public static final int METAFILE_DRIVER = 2049;
    /**
     * NEWFRAME holds 1, the smallest code. Codes 1 to 5 are all named: NEWFRAME, ABORTDOC,
     * NEXTBAND, SET_COLORTABLE and GET_COLORTABLE.
     */
    public static final int NEWFRAME = 1;
    public static final int NEXTBAND = 3;
    public static final int PASSTHROUGH = 19;
    public static final int POSTSCRIPT_DATA = 37;
    public static final int POSTSCRIPT_IDENTIFY = 4101;
    public static final int POSTSCRIPT_IGNORE = 38;
    public static final int POSTSCRIPT_INJECTION = 4102;
    public static final int POSTSCRIPT_PASSTHROUGH = 4115;
    /**
     * OPEN_CHANNEL breaks the name order of the list; its code 4112 sits just below CLOSE_CHANNEL
     * at 4114.
     */
    public static final int OPEN_CHANNEL = 4112;
    public static final int QUERY_DIBSUPPORT = 3073;
    public static final int QUERY_ESCSUPPORT = 8;
    public static final int SET_COLORTABLE = 4;
    public static final int SET_COPYCOUNT = 17;
    public static final int SET_LINECAP = 21;
    public static final int SET_LINEJOIN = 22;
    public static final int SET_MITERLIMIT = 23;
    /**
     * SPCLPASSTHROUGH2 has the largest code, 4568, which lies outside the 4096 to 4116 cluster.
     */
    public static final int SPCLPASSTHROUGH2 = 4568;
    public static final int STARTDOC = 10;
    public static final int TS_QUERYVER = 4106;
    public static final int TS_RECORD = 4107;
    /**
     * Unlike the other names, this one carries its own code: 0x000f equals 15.
     */
    public static final int Undocumented0x000f = 15;

    private MetafileEscape() {
    }

    static {
        register(new Builder());
    }

    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            super(MetafileEscape.class, Integer.class);
            // Each entry repeats a field above in the same order, with the value widened to long,
            // so the two lists hold identical pairs.
            addConstant("ABORTDOC", 2L);
            addConstant("BEGIN_PATH", 4096L);
            addConstant("CHECK_JPEGFORMAT", 4103L);
            addConstant("CHECK_PNGFORMAT", 4104L);
            addConstant("CLIP_TO_PATH", 4097L);
            addConstant("CLOSE_CHANNEL", 4114L);
            addConstant("DOWNLOAD_FACE", 514L);
            addConstant("DOWNLOAD_HEADER", 4113L);
            addConstant("DRAW_PATTERNRECT", 25L);
            addConstant("ENCAPSULATED_POSTSCRIPT", 4116L);
            addConstant("ENDDOC", 11L);
            addConstant("END_PATH", 4098L);
            addConstant("EPS_PRINTING", 33L);
            addConstant("EXTTEXTOUT", 512L);
            addConstant("GET_PS_FEATURESETTING", 4105L);
            addConstant("GET_COLORTABLE", 5L);
            addConstant("GET_DEVICEUNITS", 42L);
            addConstant("GET_FACENAME", 513L);
            addConstant("GET_PAIRKERNTABLE", 258L);
            addConstant("GET_PHYSPAGESIZE", 12L);
            addConstant("GET_PRINTINGOFFSET", 13L);
            addConstant("GET_SCALINGFACTOR", 14L);
            addConstant("GET_EXTENDED_TEXTMETRICS", 256L);
            addConstant("METAFILE_DRIVER", 2049L);
            addConstant("NEWFRAME", 1L);
            addConstant("NEXTBAND", 3L);
            addConstant("PASSTHROUGH", 19L);
            addConstant("POSTSCRIPT_DATA", 37L);
            addConstant("POSTSCRIPT_IDENTIFY", 4101L);
            addConstant("POSTSCRIPT_IGNORE", 38L);
            addConstant("POSTSCRIPT_INJECTION", 4102L);
            addConstant("POSTSCRIPT_PASSTHROUGH", 4115L);
            addConstant("OPEN_CHANNEL", 4112L);
            addConstant("QUERY_DIBSUPPORT", 3073L);
            addConstant("QUERY_ESCSUPPORT", 8L);
            addConstant("SET_COLORTABLE", 4L);
            addConstant("SET_COPYCOUNT", 17L);
            addConstant("SET_LINECAP", 21L);
            addConstant("SET_LINEJOIN", 22L);
            addConstant("SET_MITERLIMIT", 23L);
            addConstant("SPCLPASSTHROUGH2", 4568L);
            addConstant("STARTDOC", 10L);
            addConstant("TS_QUERYVER", 4106L);
            addConstant("TS_RECORD", 4107L);
            // Registered last, matching its place among the fields.
            addConstant("Undocumented0x000f", 15L);
        }
    }
}
