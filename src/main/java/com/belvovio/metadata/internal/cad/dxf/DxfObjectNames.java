/*
 * Holds DXF class and object names as String constants for other code to refer to, grouped loosely
 * by kind: symbol table records, entities, dimensions, context data, dynamic block elements,
 * rendering objects and dictionaries. Every value is a compile-time constant, so javac inlines it
 * into each class that refers to it, and changing a value means recompiling those classes too.
 * Several fields share one value, and four names are package-private rather than public.
 */
package com.belvovio.metadata.internal.cad.dxf;

/**
 * Most values carry the AcDb prefix, but SEQEND, MLEADERCONTEXTDATA, DictionaryVariables and the
 * Acm and AcAmg names do not. Code must not assume a common prefix when stripping or matching one.
 */
public final class DxfObjectNames {
    /**
     * String.equals is case-sensitive, so "AcDbMText".equals(MTEXT) is true while
     * "ACDBMTEXT".equals(MTEXT) is false. Keep the spelling and case of each value exactly as
     * written when editing.
     */
    public static final String REG_APP_TABLE_RECORD = "AcDbRegAppTableRecord";
    public static final String UCS_TABLE_RECORD = "AcDbUCSTableRecord";
    public static final String ARC = "AcDbArc";
    public static final String ATTRIBUTE_DEFINITION = "AcDbAttributeDefinition";
    public static final String TEXT = "AcDbText";
    /**
     * SYMBOL_TABLE and SYMBOL_TABLE_ALT hold the same text. Equal compile-time String constants
     * are interned, so both fields refer to one String object, and either == or equals treats them
     * as the same name.
     */
    public static final String SYMBOL_TABLE = "AcDbSymbolTable";
    public static final String BLOCK_TABLE_RECORD = "AcDbBlockTableRecord";
    public static final String BLOCK_BEGIN = "AcDbBlockBegin";
    public static final String BLOCK_END = "AcDbBlockEnd";
    /**
     * BLOCK_REFERENCE, BLOCK_REFERENCE_ALT and BLOCK_REFERENCE_THIRD all equal
     * "AcDbBlockReference". A switch on a String cannot list two of them as case labels, since
     * javac rejects duplicate case values.
     */
    public static final String BLOCK_REFERENCE = "AcDbBlockReference";
    public static final String BREAK_DATA = "AcDbBreakData";
    public static final String BREAK_POINT_REF = "AcDbBreakPointRef";
    public static final String CIRCLE = "AcDbCircle";
    public static final String COLOR = "AcDbColor";
    public static final String ATTRIBUTE = "AcDbAttribute";
    /**
     * DIMENSION is a separate value from each specific dimension kind below (aligned, angular,
     * diametric, ordinate, radial, rotated, arc). A check with equals against DIMENSION alone will
     * not match a specific kind's string.
     */
    public static final String DIMENSION = "AcDbDimension";
    public static final String BLOCK_REFERENCE_ALT = "AcDbBlockReference";
    public static final String MINSERT_BLOCK = "AcDbMInsertBlock";
    public static final String ID_BUFFER = "AcDbIdBuffer";
    /**
     * The two angular names put a digit right after the prefix, as in AcDb2LineAngularDimension
     * and AcDb3PointAngularDimension, so their field names spell the count out in words.
     */
    public static final String TWO_LINE_ANGULAR_DIMENSION = "AcDb2LineAngularDimension";
    public static final String ALIGNED_DIMENSION = "AcDbAlignedDimension";
    public static final String PROXY_OBJECT = "AcDbProxyObject";
    public static final String DIM_STYLE_TABLE = "AcDbDimStyleTable";
    public static final String RENDER_ENVIRONMENT = "AcDbRenderEnvironment";
    public static final String RENDER_GLOBAL = "AcDbRenderGlobal";
    public static final String NAVISWORKS_MODEL_DEF = "AcDbNavisworksModelDef";
    public static final String IBL_BACKGROUND = "AcDbIBLBackground";
    public static final String PROXY_ENTITY = "AcDbProxyEntity";
    public static final String LIGHT = "AcDbLight";
    public static final String DATA_TABLE = "AcDbDataTable";
    public static final String LIGHT_LIST = "AcDbLightList";
    public static final String FILTER = "AcDbFilter";
    public static final String SPATIAL_FILTER = "AcDbSpatialFilter";
    public static final String LAYER_FILTER = "AcDbLayerFilter";
    public static final String BLOCK_REPRESENTATION_DATA = "AcDbBlockRepresentationData";
    /**
     * The context data names run from OBJECT_CONTEXT_DATA through annotation scale and dimension
     * to aligned dimension. Each is its own string, so matching a more general one does not match
     * the more specific ones.
     */
    public static final String OBJECT_CONTEXT_DATA = "AcDbObjectContextData";
    public static final String ANNOT_SCALE_OBJECT_CONTEXT_DATA = "AcDbAnnotScaleObjectContextData";
    public static final String DIMENSION_OBJECT_CONTEXT_DATA = "AcDbDimensionObjectContextData";
    public static final String ALIGNED_DIMENSION_OBJECT_CONTEXT_DATA = "AcDbAlignedDimensionObjectContextData";
    public static final String DYNAMIC_BLOCK_PURGE_PREVENTER = "AcDbDynamicBlockPurgePreventer";
    public static final String EVAL_GRAPH = "AcDbEvalGraph";
    public static final String INDEX = "AcDbIndex";
    public static final String VBA_PROJECT = "AcDbVbaProject";
    public static final String LAYER_INDEX = "AcDbLayerIndex";
    /**
     * AMG_FILTER_DATA's value carries the AcAmg prefix and ends in Dat, so it does not follow the
     * AcDb pattern of its neighbours.
     */
    public static final String AMG_FILTER_DATA = "AcAmgFilterDat";
    public static final String ASSOC_PERS_SUBENT_MANAGER = "AcDbAssocPersSubentManager";
    public static final String PERS_SUBENT_MANAGER = "AcDbPersSubentManager";
    public static final String THREE_POINT_ANGULAR_DIMENSION = "AcDb3PointAngularDimension";
    public static final String DIM_ASSOC = "AcDbDimAssoc";
    public static final String DIAMETRIC_DIMENSION = "AcDbDiametricDimension";
    /**
     * ALIGNED_DIMENSION_ALT repeats ALIGNED_DIMENSION's value, so a map keyed by value and built
     * from both fields keeps only one entry for them.
     */
    public static final String ALIGNED_DIMENSION_ALT = "AcDbAlignedDimension";
    public static final String ORDINATE_DIMENSION = "AcDbOrdinateDimension";
    public static final String RADIAL_DIMENSION = "AcDbRadialDimension";
    public static final String ROTATED_DIMENSION = "AcDbRotatedDimension";
    public static final String ARC_DIMENSION = "AcDbArcDimension";
    public static final String RADIAL_DIMENSION_LARGE = "AcDbRadialDimensionLarge";
    public static final String DIM_STYLE_TABLE_RECORD = "AcDbDimStyleTableRecord";
    public static final String GROUP = "AcDbGroup";
    public static final String LAYER_TABLE_RECORD = "AcDbLayerTableRecord";
    public static final String VIEWPORT_TABLE_RECORD = "AcDbViewportTableRecord";
    public static final String VIEW_TABLE_RECORD = "AcDbViewTableRecord";
    public static final String SYMBOL_TABLE_RECORD = "AcDbSymbolTableRecord";
    public static final String ELLIPSE = "AcDbEllipse";
    public static final String ENTITY = "AcDbEntity";
    public static final String FACE = "AcDbFace";
    public static final String FIELD_LIST = "AcDbFieldList";
    public static final String FIELD = "AcDbField";
    public static final String GEO_DATA = "AcDbGeoData";
    public static final String ID_SET = "AcDbIdSet";
    public static final String HATCH = "AcDbHatch";
    public static final String HELIX = "AcDbHelix";
    public static final String NAVISWORKS_MODEL = "AcDbNavisworksModel";
    public static final String RENDER_SETTINGS = "AcDbRenderSettings";
    public static final String RAPID_RT_RENDER_SETTINGS = "AcDbRapidRTRenderSettings";
    public static final String MENTAL_RAY_RENDER_SETTINGS = "AcDbMentalRayRenderSettings";
    public static final String LEADER = "AcDbLeader";
    public static final String LINE = "AcDbLine";
    public static final String POLYLINE = "AcDbPolyline";
    public static final String LAYOUT = "AcDbLayout";
    public static final String SPATIAL_INDEX = "AcDbSpatialIndex";
    public static final String SUBD_MESH = "AcDbSubDMesh";
    public static final String MODELER_GEOMETRY = "AcDbModelerGeometry";
    public static final String MTEXT = "AcDbMText";
    public static final String MLEADER = "AcDbMLeader";
    /**
     * MLEADER_CONTEXT_DATA is written in upper case without a prefix, unlike MLEADER above it, so
     * a case-sensitive comparison with a mixed-case spelling fails.
     */
    public static final String MLEADER_CONTEXT_DATA = "MLEADERCONTEXTDATA";
    public static final String EMPTY_NAME = "";
    public static final String PLOT_SETTINGS = "AcDbPlotSettings";
    public static final String POINT = "AcDbPoint";
    /**
     * The 2D and 3D polyline values use a lower-case d, as in AcDb2dPolyline and AcDb3dPolyline.
     * Their field names instead put the digit after an underscore.
     */
    public static final String POLYLINE_2D = "AcDb2dPolyline";
    public static final String POLYLINE_3D = "AcDb3dPolyline";
    public static final String POLY_FACE_MESH = "AcDbPolyFaceMesh";
    public static final String POLYGON_MESH = "AcDbPolygonMesh";
    /**
     * PROXY_ENTITY_ALT, TEXT_ALT and TRACE_ALT repeat values already held by PROXY_ENTITY, TEXT
     * and TRACE. A set built from all these fields therefore holds fewer entries than there are
     * fields.
     */
    public static final String PROXY_ENTITY_ALT = "AcDbProxyEntity";
    public static final String RAY = "AcDbRay";
    public static final String OLE2_FRAME = "AcDbOle2Frame";
    public static final String OLE_FRAME = "AcDbOleFrame";
    public static final String SECTION = "AcDbSection";
    public static final String SECTION_MANAGER = "AcDbSectionManager";
    public static final String SECTION_SETTINGS = "AcDbSectionSettings";
    /**
     * SEQEND, like MLEADERCONTEXTDATA, has no prefix and is all capitals, so it must be matched in
     * that exact case.
     */
    public static final String SEQEND = "SEQEND";
    public static final String SHAPE = "AcDbShape";
    public static final String TRACE = "AcDbTrace";
    public static final String SOLID_3D = "AcDb3dSolid";
    public static final String SPLINE = "AcDbSpline";
    public static final String TEXT_STYLE_TABLE_RECORD = "AcDbTextStyleTableRecord";
    public static final String LINETYPE_TABLE_RECORD = "AcDbLinetypeTableRecord";
    public static final String SUN = "AcDbSun";
    /**
     * SURFACE is its own string. The lofted, revolved, swept and extruded surface names are
     * distinct values that a comparison with SURFACE does not match.
     */
    public static final String SURFACE = "AcDbSurface";
    public static final String LOFTED_SURFACE = "AcDbLoftedSurface";
    public static final String REVOLVED_SURFACE = "AcDbRevolvedSurface";
    public static final String SWEPT_SURFACE = "AcDbSweptSurface";
    public static final String EXTRUDED_SURFACE = "AcDbExtrudedSurface";
    public static final String TABLE = "AcDbTable";
    public static final String SYMBOL_TABLE_ALT = "AcDbSymbolTable";
    public static final String TEXT_ALT = "AcDbText";
    public static final String FCF = "AcDbFcf";
    public static final String TRACE_ALT = "AcDbTrace";
    public static final String UNDERLAY_REFERENCE = "AcDbUnderlayReference";
    public static final String UNDERLAY_DEFINITION = "AcDbUnderlayDefinition";
    /**
     * VERTEX is the general vertex name, while the 2D, 3D polyline, polyface mesh and polygon mesh
     * vertex names and FACE_RECORD each have their own value. A caller must test each one it
     * needs.
     */
    public static final String VERTEX = "AcDbVertex";
    public static final String VERTEX_2D = "AcDb2dVertex";
    public static final String POLYLINE_3D_VERTEX = "AcDb3dPolylineVertex";
    public static final String POLY_FACE_MESH_VERTEX = "AcDbPolyFaceMeshVertex";
    public static final String POLYGON_MESH_VERTEX = "AcDbPolygonMeshVertex";
    public static final String FACE_RECORD = "AcDbFaceRecord";
    public static final String VIEWPORT = "AcDbViewport";
    public static final String XLINE = "AcDbXline";
    public static final String XRECORD = "AcDbXrecord";
    public static final String CELL_STYLE_MAP = "AcDbCellStyleMap";
    public static final String RASTER_VARIABLES = "AcDbRasterVariables";
    public static final String WIPEOUT_VARIABLES = "AcDbWipeoutVariables";
    public static final String WIPEOUT = "AcDbWipeout";
    public static final String SUN_STUDY = "AcDbSunStudy";
    public static final String MLINE = "AcDbMline";
    public static final String MLEADER_STYLE = "AcDbMLeaderStyle";
    /**
     * The three raster image names differ only by suffix.
     * "AcDbRasterImageDef".startsWith(RASTER_IMAGE) is true, so a prefix test would merge
     * RASTER_IMAGE with RASTER_IMAGE_DEF and RASTER_IMAGE_DEF_REACTOR, while equals tells them
     * apart.
     */
    public static final String RASTER_IMAGE = "AcDbRasterImage";
    public static final String RASTER_IMAGE_DEF = "AcDbRasterImageDef";
    public static final String RASTER_IMAGE_DEF_REACTOR = "AcDbRasterImageDefReactor";
    /**
     * DICTIONARY_VARIABLES has no AcDb prefix, and the next three names use the Acm prefix.
     * DICTIONARY's value is also a prefix of DICTIONARY_WITH_DEFAULT's, so only exact comparison
     * separates those two.
     */
    public static final String DICTIONARY_VARIABLES = "DictionaryVariables";
    public static final String DICTIONARY = "AcDbDictionary";
    public static final String DATA_DICTIONARY = "AcmDataDictionary";
    public static final String DATA_ENTRY = "AcmDataEntry";
    public static final String DATA_ENTRY_BLOCK = "AcmDataEntryBlock";
    public static final String SORTENTS_TABLE = "AcDbSortentsTable";
    public static final String DICTIONARY_WITH_DEFAULT = "AcDbDictionaryWithDefault";
    public static final String MODEL_DOC_VIEW_STYLE = "AcDbModelDocViewStyle";
    public static final String EVAL_EXPR = "AcDbEvalExpr";
    /**
     * The block grip, action and parameter names share long prefixes: BLOCK_GRIP's value starts
     * BLOCK_GRIP_EXPR's, and BLOCK_ACTION's starts BLOCK_ACTION_WITH_BASE_PT's. Exact comparison
     * keeps them apart where a prefix test does not.
     */
    public static final String BLOCK_GRIP = "AcDbBlockGrip";
    public static final String BLOCK_ALIGNMENT_GRIP = "AcDbBlockAlignmentGrip";
    public static final String BLOCK_BASEPOINT_PARAMETER = "AcDbBlockBasepointParameter";
    public static final String BLOCK_ACTION = "AcDbBlockAction";
    public static final String BLOCK_STRETCH_ACTION = "AcDbBlockStretchAction";
    public static final String BLOCK_ACTION_WITH_BASE_PT = "AcDbBlockActionWithBasePt";
    public static final String BLOCK_FLIP_ACTION = "AcDbBlockFlipAction";
    public static final String BLOCK_SCALE_ACTION = "AcDbBlockScaleAction";
    public static final String BLOCK_MOVE_ACTION = "AcDbBlockMoveAction";
    public static final String BLOCK_ROTATION_ACTION = "AcDbBlockRotationAction";
    public static final String BLOCK_LINEAR_GRIP = "AcDbBlockLinearGrip";
    public static final String SH_HISTORY = "AcDbShHistory";
    public static final String BLOCK_GRIP_EXPR = "AcDbBlockGripExpr";
    public static final String BLOCK_ROTATION_GRIP = "AcDbBlockRotationGrip";
    public static final String BLOCK_VISIBILITY_GRIP = "AcDbBlockVisibilityGrip";
    public static final String BLOCK_XY_GRIP = "AcDbBlockXYGrip";
    public static final String BLOCK_ELEMENT = "AcDbBlockElement";
    public static final String BLOCK_PARAMETER = "AcDbBlockParameter";
    public static final String BLOCK_FLIP_PARAMETER = "AcDbBlockFlipParameter";
    public static final String BLOCK_ROTATION_PARAMETER = "AcDbBlockRotationParameter";
    /**
     * BLOCK_1PT_PARAMETER and BLOCK_2PT_PARAMETER put a digit inside the value, with Pt in mixed
     * case, as in AcDbBlock1PtParameter.
     */
    public static final String BLOCK_1PT_PARAMETER = "AcDbBlock1PtParameter";
    public static final String BLOCK_POINT_PARAMETER = "AcDbBlockPointParameter";
    public static final String BLOCK_2PT_PARAMETER = "AcDbBlock2PtParameter";
    public static final String BLOCK_VISIBILITY_PARAMETER = "AcDbBlockVisibilityParameter";
    public static final String BLOCK_LINEAR_PARAMETER = "AcDbBlockLinearParameter";
    public static final String BLOCK_ALIGNMENT_PARAMETER = "AcDbBlockAlignmentParameter";
    public static final String ASSOC_NETWORK = "AcDbAssocNetwork";
    public static final String ASSOC_ACTION = "AcDbAssocAction";
    public static final String DETAIL_VIEW_STYLE = "AcDbDetailViewStyle";
    public static final String MATERIAL = "AcDbMaterial";
    public static final String BLOCK_FLIP_GRIP = "AcDbBlockFlipGrip";
    public static final String MLINE_STYLE = "AcDbMlineStyle";
    public static final String SCALE = "AcDbScale";
    /**
     * MODEL_DOC_VIEW_STYLE_ALT holds the same text as MODEL_DOC_VIEW_STYLE, so either field
     * matches the same name wherever values are compared.
     */
    public static final String MODEL_DOC_VIEW_STYLE_ALT = "AcDbModelDocViewStyle";
    public static final String SKY_BACKGROUND = "AcDbSkyBackground";
    /**
     * SH_HISTORY's value is a prefix of SH_HISTORY_NODE's, so the two are told apart only by exact
     * comparison.
     */
    public static final String SH_HISTORY_NODE = "AcDbShHistoryNode";
    public static final String SH_PRIMITIVE = "AcDbShPrimitive";
    public static final String SH_PYRAMID = "AcDbShPyramid";
    public static final String SECTION_VIEW_STYLE = "AcDbSectionViewStyle";
    public static final String TABLE_STYLE = "AcDbTableStyle";
    public static final String TABLE_GEOMETRY = "AcDbTableGeometry";
    public static final String VISUAL_STYLE = "AcDbVisualStyle";

    /**
     * These four names have no access modifier, so only classes in package
     * com.belvovio.metadata.internal.cad.dxf can refer to them, unlike the public fields.
     */
    static final String LINKED_DATA = "AcDbLinkedData";
    static final String LINKED_TABLE_DATA = "AcDbLinkedTableData";
    static final String FORMATTED_TABLE_DATA = "AcDbFormattedTableData";
    static final String TABLE_CONTENT = "AcDbTableContent";

    /**
     * BLOCK_REFERENCE_THIRD is a third field with BLOCK_REFERENCE's value. ASSOC_VARIABLE is a
     * value distinct from ASSOC_NETWORK and ASSOC_ACTION.
     */
    public static final String BLOCK_REFERENCE_THIRD = "AcDbBlockReference";
    public static final String ASSOC_VARIABLE = "AcDbAssocVariable";

}
