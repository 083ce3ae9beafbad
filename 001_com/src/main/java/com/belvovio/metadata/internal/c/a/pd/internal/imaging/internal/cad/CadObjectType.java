/*
 * Lists the object kinds as int constants numbered 0 through 95. When the class is initialized, it
 * hands a registrar to EnumBase.register that pairs each number with a registered name. Code that
 * compares numbers uses the static fields, while the nested registrar's constructor fills the
 * name-and-value table given to the base. Both lists are kept by hand in the same ascending order,
 * so a renumbering or a new kind must be made in both. Several names here are also registered by
 * CadEntityType with other numbers, so a name identifies a value only together with its type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Cad Object types.
 */
public final class CadObjectType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The none.
     */
    public static final int none = 0;

    /**
     * Values count up from 0 with no gaps or repeats, so the next free number is 96.
     */
    public static final int acshHistoryClass = 1;

    public static final int acshPyramidClass = 2;

    public static final int acadProxyObject = 3;

    /**
     * As compile-time int constants, these numbers are copied into calling code when it is
     * compiled. Reading one does not initialize this class, so the registration below runs only
     * when the class is initialized in some other way.
     */
    public static final int acdbNavisworksModelDef = 4;

    public static final int acmDataEntryBlock = 5;

    public static final int acdbBlockRepresentationData = 6;

    public static final int acdbAldimObjectContextDataClass = 7;

    public static final int acdbMtextObjectContextDataClass = 8;

    public static final int acdbMleaderObjectContextDataClass = 9;

    public static final int acdbDynamicBlockPurgePreventerVersion = 10;

    public static final int acadEvaluationGraph = 11;

    /**
     * The block grip, action and parameter kinds do not form a single run. They take 12 to 23 and
     * then 31 to 37, with other kinds in between, so a check over one span misses the rest.
     */
    public static final int blockVisibilityGrip = 12;

    public static final int blockFlipGrip = 13;

    public static final int blockLinearGrip = 14;

    public static final int blockXyGrip = 15;

    public static final int blockAlignmentGrip = 16;

    public static final int blockStretchAction = 17;

    public static final int blockScaleAction = 18;

    public static final int blockFlipAction = 19;

    public static final int blockMoveAction = 20;

    public static final int blockGripLocationComponent = 21;

    public static final int blockRotationGrip = 22;

    public static final int blockPointParameter = 23;

    public static final int acamgFilterDat = 24;

    public static final int acdbAssocPersSubentManager = 25;

    public static final int acdbPersSubentManager = 26;

    public static final int acdbDictionaryWdflt = 27;

    public static final int acdbAssocNetwork = 28;

    public static final int acdbPlaceholder = 29;

    public static final int breakData = 30;

    public static final int blockVisibilityParameter = 31;

    public static final int blockBasePointParameter = 32;

    public static final int blockAlignmentParameter = 33;

    public static final int blockRotationParameter = 34;

    public static final int blockRotateAction = 35;

    public static final int blockLinearParameter = 36;

    public static final int blockFlipParameter = 37;

    public static final int dataTable = 38;

    public static final int dbColor = 39;

    /**
     * The three definition kinds sit together at 40, 41 and 42, while underlayDefinition stands
     * apart at 76.
     */
    public static final int dgnDefinition = 40;

    public static final int dwfDefinition = 41;

    public static final int pdfDefinition = 42;

    public static final int dictionary = 43;

    public static final int acmDataDictionary = 44;

    public static final int dictionaryVar = 45;

    public static final int dimAssoc = 46;

    public static final int field = 47;

    public static final int fieldList = 48;

    public static final int geoData = 49;

    public static final int group = 50;

    public static final int idBuffer = 51;

    public static final int imageDef = 52;

    public static final int imageDefReactor = 53;

    public static final int layerIndex = 54;

    public static final int layerFilter = 55;

    public static final int layout = 56;

    public static final int lightList = 57;

    public static final int material = 58;

    public static final int mlineStyle = 59;

    public static final int objectPtr = 60;

    public static final int plotSettings = 61;

    public static final int rasterVariables = 62;

    public static final int renderEnvironment = 63;

    public static final int renderGlobal = 64;

    public static final int mentalRayRenderSettings = 65;

    public static final int rapidRtRenderEnvironment = 66;

    public static final int rapidRtRenderSettings = 67;

    public static final int sectionManager = 68;

    public static final int sectionSettings = 69;

    public static final int section = 70;

    public static final int spatialIndex = 71;

    public static final int spatialFilter = 72;

    public static final int sortEntsTable = 73;

    public static final int skylightBackground = 74;

    public static final int tableStyle = 75;

    public static final int underlayDefinition = 76;

    public static final int visualStyle = 77;

    public static final int acdbDetailViewStyle = 78;

    public static final int vbaProject = 79;

    public static final int wipeoutVariables = 80;

    public static final int sunStudy = 81;

    public static final int tableContent = 82;

    public static final int tableGeometry = 83;

    public static final int sun = 84;

    public static final int xrecord = 85;

    public static final int cellStyleMap = 86;

    public static final int tableFormat = 87;

    public static final int contentFormat = 88;

    public static final int margin = 89;

    public static final int gridFormat = 90;

    public static final int cellMargin = 91;

    public static final int cellStyle = 92;

    public static final int mleaderStyle = 93;

    public static final int scale = 94;

    /**
     * This is the highest value, and the registrar's final entry must carry 95 as well.
     */
    public static final int acdbSectionViewStyle = 95;

    /**
     * The private constructor
     */
    private CadObjectType() {
    }

    static {
        // Executes once, when the class is initialized. The registrar's constructor has already
        // added all its entries before register receives it.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new CadObjectTypeRegistrar());
    }

    /**
     * CadObjectType registrar.
     */
    private static final class CadObjectTypeRegistrar extends EnumTypeBuilder {
        /**
         * The call to super comes first, as Java requires, and fixes the described class and
         * Integer as the value type to match the int fields. Each addConstant call after it adds
         * one name with its value.
         */
        public CadObjectTypeRegistrar() {
            super(CadObjectType.class, Integer.class);
            // Values are given as long literals while the fields are int. For the range 0 to 95
            // the conversion loses nothing.
            addConstant("NONE", 0L);
            addConstant("ACSH_HISTORY_CLASS", 1L);
            addConstant("ACSH_PYRAMID_CLASS", 2L);
            addConstant("ACAD_PROXY_OBJECT", 3L);
            addConstant("ACDBNAVISWORKSMODELDEF", 4L);
            addConstant("ACMDATAENTRYBLOCK", 5L);
            // The spelling of a registered name cannot be worked out from the field name.
            // acdbBlockRepresentationData is registered as ACDB_BLOCKREPRESENTATION_DATA, with
            // underscores only where this string places them.
            addConstant("ACDB_BLOCKREPRESENTATION_DATA", 6L);
            addConstant("ACDB_ALDIMOBJECTCONTEXTDATA_CLASS", 7L);
            addConstant("ACDB_MTEXTOBJECTCONTEXTDATA_CLASS", 8L);
            addConstant("ACDB_MLEADEROBJECTCONTEXTDATA_CLASS", 9L);
            addConstant("ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION", 10L);
            addConstant("ACAD_EVALUATION_GRAPH", 11L);
            addConstant("BLOCKVISIBILITYGRIP", 12L);
            addConstant("BLOCKFLIPGRIP", 13L);
            addConstant("BLOCKLINEARGRIP", 14L);
            addConstant("BLOCKXYGRIP", 15L);
            addConstant("BLOCKALIGNMENTGRIP", 16L);
            addConstant("BLOCKSTRETCHACTION", 17L);
            addConstant("BLOCKSCALEACTION", 18L);
            addConstant("BLOCKFLIPACTION", 19L);
            addConstant("BLOCKMOVEACTION", 20L);
            addConstant("BLOCKGRIPLOCATIONCOMPONENT", 21L);
            addConstant("BLOCKROTATIONGRIP", 22L);
            addConstant("BLOCKPOINTPARAMETER", 23L);
            addConstant("ACAMGFILTERDAT", 24L);
            addConstant("ACDBASSOCPERSSUBENTMANAGER", 25L);
            addConstant("ACDBPERSSUBENTMANAGER", 26L);
            addConstant("ACDBDICTIONARYWDFLT", 27L);
            addConstant("ACDBASSOCNETWORK", 28L);
            // Underscore use changes from entry to entry. ACDBPLACEHOLDER has none, while
            // LAYER_INDEX and OBJECT_PTR further down do, so each name must be kept exactly as
            // written here.
            addConstant("ACDBPLACEHOLDER", 29L);
            addConstant("BREAKDATA", 30L);
            addConstant("BLOCKVISIBILITYPARAMETER", 31L);
            addConstant("BLOCKBASEPOINTPARAMETER", 32L);
            addConstant("BLOCKALIGNMENTPARAMETER", 33L);
            addConstant("BLOCKROTATIONPARAMETER", 34L);
            addConstant("BLOCKROTATEACTION", 35L);
            addConstant("BLOCKLINEARPARAMETER", 36L);
            addConstant("BLOCKFLIPPARAMETER", 37L);
            addConstant("DATATABLE", 38L);
            addConstant("DBCOLOR", 39L);
            addConstant("DGNDEFINITION", 40L);
            addConstant("DWFDEFINITION", 41L);
            addConstant("PDFDEFINITION", 42L);
            addConstant("DICTIONARY", 43L);
            addConstant("ACMDATADICTIONARY", 44L);
            addConstant("DICTIONARYVAR", 45L);
            addConstant("DIMASSOC", 46L);
            addConstant("FIELD", 47L);
            addConstant("FIELDLIST", 48L);
            addConstant("GEODATA", 49L);
            addConstant("GROUP", 50L);
            addConstant("IDBUFFER", 51L);
            addConstant("IMAGEDEF", 52L);
            addConstant("IMAGEDEF_REACTOR", 53L);
            addConstant("LAYER_INDEX", 54L);
            addConstant("LAYER_FILTER", 55L);
            addConstant("LAYOUT", 56L);
            addConstant("LIGHTLIST", 57L);
            addConstant("MATERIAL", 58L);
            addConstant("MLINESTYLE", 59L);
            addConstant("OBJECT_PTR", 60L);
            addConstant("PLOTSETTINGS", 61L);
            addConstant("RASTERVARIABLES", 62L);
            addConstant("RENDERENVIRONMENT", 63L);
            addConstant("RENDERGLOBAL", 64L);
            addConstant("MENTALRAYRENDERSETTINGS", 65L);
            addConstant("RAPIDRTRENDERENVIRONMENT", 66L);
            addConstant("RAPIDRTRENDERSETTINGS", 67L);
            addConstant("SECTIONMANAGER", 68L);
            addConstant("SECTIONSETTINGS", 69L);
            // SECTION is also registered by CadEntityType, where its value is 33.
            addConstant("SECTION", 70L);
            addConstant("SPATIAL_INDEX", 71L);
            addConstant("SPATIAL_FILTER", 72L);
            addConstant("SORTENTSTABLE", 73L);
            addConstant("SKYLIGHT_BACKGROUND", 74L);
            addConstant("TABLESTYLE", 75L);
            addConstant("UNDERLAYDEFINITION", 76L);
            addConstant("VISUALSTYLE", 77L);
            addConstant("ACDBDETAILVIEWSTYLE", 78L);
            addConstant("VBA_PROJECT", 79L);
            addConstant("WIPEOUTVARIABLES", 80L);
            addConstant("SUNSTUDY", 81L);
            addConstant("TABLECONTENT", 82L);
            addConstant("TABLEGEOMETRY", 83L);
            // SUN is also registered by CadEntityType, where its value is 38.
            addConstant("SUN", 84L);
            addConstant("XRECORD", 85L);
            addConstant("CELLSTYLEMAP", 86L);
            addConstant("TABLEFORMAT", 87L);
            addConstant("CONTENTFORMAT", 88L);
            addConstant("MARGIN", 89L);
            addConstant("GRIDFORMAT", 90L);
            addConstant("CELLMARGIN", 91L);
            addConstant("CELLSTYLE", 92L);
            // MLEADERSTYLE is also registered by CadEntityType, where its value is 24.
            addConstant("MLEADERSTYLE", 93L);
            addConstant("SCALE", 94L);
            // This is the final entry. A new object kind goes after it with 96 and needs a field
            // of the same value.
            addConstant("ACDBSECTIONVIEWSTYLE", 95L);
        }
    }


}
