/*
 * Lists the entity kinds as int constants numbered 0 through 59. When the class is initialized, it
 * hands a registrar to EnumBase.register so that each number is also paired with a registered
 * name. Code that compares numbers uses the static fields, while the nested registrar's
 * constructor builds the name-and-value table given to the base. The two lists are written out
 * separately, so a number that is added, removed or changed in one must be changed the same way in
 * the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Cad entity types.
 */
public final class CadEntityType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The none.
     */
    public static final int none = 0;

    /**
     * Each field here is a compile-time int constant, so calling code copies the number in when it
     * is compiled and must be rebuilt if the number changes. Reading one of these fields does not
     * initialize this class, so it does not run the registration either.
     */
    public static final int face3d = 1;

    public static final int solid3d = 2;

    public static final int acadProxyEntity = 3;

    public static final int arc = 4;

    public static final int attdef = 5;

    public static final int attrib = 6;

    public static final int body = 7;

    public static final int coordinationModel = 8;

    public static final int dimension = 9;

    public static final int ellipse = 10;

    public static final int hatch = 11;

    public static final int helix = 12;

    public static final int header = 13;

    public static final int image = 14;

    public static final int insert = 15;

    public static final int cadCalloutLine = 16;

    public static final int cadCalloutData = 17;

    public static final int leader = 18;

    public static final int light = 19;

    public static final int lwpolyline = 20;

    public static final int mesh = 21;

    public static final int mline = 22;

    public static final int cadCallOutStyle = 23;

    public static final int mleaderStyle = 24;

    public static final int multileader = 25;

    public static final int mtext = 26;

    public static final int oleframe = 27;

    public static final int ole2frame = 28;

    public static final int point = 29;

    public static final int polyline = 30;

    public static final int ray = 31;

    public static final int region = 32;

    public static final int section = 33;

    public static final int seqend = 34;

    public static final int shape = 35;

    public static final int solid = 36;

    public static final int spline = 37;

    public static final int sun = 38;

    public static final int surface = 39;

    public static final int acadTable = 40;

    public static final int text = 41;

    public static final int underlay = 42;

    public static final int pdfunderlay = 43;

    public static final int dwfunderlay = 44;

    public static final int dgnunderlay = 45;

    public static final int vertex = 46;

    public static final int viewport = 47;

    public static final int wipeout = 48;

    public static final int line = 49;

    public static final int xline = 50;

    public static final int circle = 51;

    public static final int trace = 52;

    public static final int tolerance = 53;

    public static final int planesurface = 54;

    public static final int revolvedsurface = 55;

    public static final int extrudedsurface = 56;

    public static final int sweptsurface = 57;

    public static final int loftedsurface = 58;

    /**
     * This is the highest value, and it runs without gaps from 0. A new kind would take 60.
     */
    public static final int graphicsdatacontainer = 59;


    /**
     * The private constructor
     */
    private CadEntityType() {
    }

    static {
        // Runs once, when the class is initialized. The registrar is fully constructed before
        // register receives it, so its table is already filled.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new CadEntityTypeRegistrar());
    }

    /**
     * CadEntityType registrar.
     */
    private static final class CadEntityTypeRegistrar extends EnumTypeBuilder {
        /**
         * Java requires the call to super to come first, so the described class and its value type
         * are set before any entry is added. Integer matches the int fields.
         */
        public CadEntityTypeRegistrar() {
            super(CadEntityType.class, Integer.class);
            // Values are written as long literals even though the fields are int. Each literal
            // must equal the field that carries the same name.
            addConstant("NONE", 0L);
            addConstant("FACE3D", 1L);
            addConstant("SOLID3D", 2L);
            // Registered names are spelled on their own terms rather than taken from the field
            // names. acadProxyEntity is registered as ACAD_PROXY_ENTITY, but coordinationModel
            // becomes COORDINATIONMODEL with no underscore.
            addConstant("ACAD_PROXY_ENTITY", 3L);
            addConstant("ARC", 4L);
            addConstant("ATTDEF", 5L);
            addConstant("ATTRIB", 6L);
            addConstant("BODY", 7L);
            addConstant("COORDINATIONMODEL", 8L);
            addConstant("DIMENSION", 9L);
            addConstant("ELLIPSE", 10L);
            addConstant("HATCH", 11L);
            addConstant("HELIX", 12L);
            addConstant("HEADER", 13L);
            addConstant("IMAGE", 14L);
            addConstant("INSERT", 15L);
            // This name and the next are passed in mixed case, not in upper case like their
            // neighbours, and they are kept exactly as written.
            addConstant("CadCalloutLine", 16L);
            addConstant("CadCalloutData", 17L);
            addConstant("LEADER", 18L);
            addConstant("LIGHT", 19L);
            addConstant("LWPOLYLINE", 20L);
            addConstant("MESH", 21L);
            addConstant("MLINE", 22L);
            addConstant("CadCallOutStyle", 23L);
            addConstant("MLEADERSTYLE", 24L);
            // CadObjectType registers the same name MLEADERSTYLE with 93, so the name alone does
            // not fix the number.
            addConstant("MULTILEADER", 25L);
            addConstant("MTEXT", 26L);
            addConstant("OLEFRAME", 27L);
            addConstant("OLE2FRAME", 28L);
            addConstant("POINT", 29L);
            addConstant("POLYLINE", 30L);
            addConstant("RAY", 31L);
            addConstant("REGION", 32L);
            addConstant("SECTION", 33L);
            // SECTION is also registered by CadObjectType, where its value is 70.
            addConstant("SEQEND", 34L);
            addConstant("SHAPE", 35L);
            addConstant("SOLID", 36L);
            addConstant("SPLINE", 37L);
            // SUN is also registered by CadObjectType, where its value is 84.
            addConstant("SUN", 38L);
            addConstant("SURFACE", 39L);
            addConstant("ACAD_TABLE", 40L);
            addConstant("TEXT", 41L);
            addConstant("UNDERLAY", 42L);
            addConstant("PDFUNDERLAY", 43L);
            addConstant("DWFUNDERLAY", 44L);
            addConstant("DGNUNDERLAY", 45L);
            addConstant("VERTEX", 46L);
            addConstant("VIEWPORT", 47L);
            addConstant("WIPEOUT", 48L);
            addConstant("LINE", 49L);
            addConstant("XLINE", 50L);
            addConstant("CIRCLE", 51L);
            addConstant("TRACE", 52L);
            addConstant("TOLERANCE", 53L);
            addConstant("PLANESURFACE", 54L);
            addConstant("REVOLVEDSURFACE", 55L);
            addConstant("EXTRUDEDSURFACE", 56L);
            addConstant("SWEPTSURFACE", 57L);
            addConstant("LOFTEDSURFACE", 58L);
            // This is the final entry, and its 59 matches graphicsdatacontainer. A new kind needs
            // both a field and an entry placed after this one.
            addConstant("GRAPHICSDATACONTAINER", 59L);
        }
    }
}
