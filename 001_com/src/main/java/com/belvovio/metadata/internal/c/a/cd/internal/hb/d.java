/*
 * Fills CAD entities, objects, table records and nested table formats from group code values, with
 * one overload of a(...) per target type. Each overload inspects the code value held in a_4, and
 * many also require the subclass marker b to name a particular subclass; it then stores the value
 * through a setter or appends it to a list on the target. Overloads that need more than one value
 * replace a_4 with results of c.c(). When they stop on a value they did not use, they leave it in
 * e, which a() exposes. The field f chooses between the b(...) and a(...) read paths of nested
 * vertices, attributes, MText and SEQEND objects, and the static table h, built from nineteen
 * subclass names, feeds the case numbers that several switches test.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hb;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadContentFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDbEvalExpr;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGridFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderNode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectWithAcisData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableCell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadXrecordObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchActionElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTableColumn;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadOsnapPointRef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchBoundaryPathContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadReservedForFutureValues;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionTypeSettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudyDate;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.conversion2.h;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.T;
import com.belvovio.metadata.internal.c.a.cd.internal.gv.l;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * State lives in fields of the base class a plus three of its own. a_4 is the code value being
 * handled, b is the subclass marker (read by b(), set by a(String) and by the table format
 * overload), and c is the T given to the constructor, whose c() results replace a_4. An overload
 * that moves a_4 forward changes what every later step of the same call tests, so the order of the
 * if blocks inside a method is part of its behaviour.
 */
public class d extends a {

    /**
     * The next code value.
     */
    private CadCodeValue e;

    /**
     * Copied from isNewFormat. When true, the nested vertex, attribute, MText and SEQEND objects
     * created below are filled through their b(...) method; otherwise they are filled through
     * a(...).
     */
    private boolean f;

    /**
     * Version given to the four-argument constructor; the three-argument constructor passes 0.
     */
    private int g;

    /**
     * Built once in the static block. Overloads such as table content, scale action, the gv.e type
     * and the block parameters switch on h.a(b()) rather than comparing strings, and several of
     * them test the same case number, for example 12.
     */
    private static final h h;

    static {
        // Nineteen names are listed, and the switches on h.a(...) in this file test case numbers
        // from 0 to 18. Any change that adds, removes or reorders names here must be checked
        // against those cases.
        h = new h("AcDbLinkedData", "AcDbLinkedTableData", "AcDbFormattedTableData", "AcDbTableContent",
                "AcDbBlockScaleAction", "AcDbProxyObject", "AcmDataEntry", "AcAmgFilterDat", "AcDbBlockParameter",
                "AcDbBlock1PtParameter", "AcDbBlockPointParameter", "AcDbBlockAlignmentGrip", "AcDbBlock2PtParameter",
                "AcDbBlockAlignmentParameter", "AcDbBlockRotationParameter", "AcDbBlockVisibilityParameter",
                "AcDbBlockLinearParameter", "AcDbShHistoryNode", "AcDbShPyramid");

    }

    /**
     * Keeps the version at 0 for callers that do not supply one.
     */
    public d(T context, CadCodeValue value, boolean isNewFormat) {
        this(context, value, isNewFormat, 0);
    }

    /**
     * Initializes a new instance of the {@link d} class.
     *
     * @param context      The reader.
     * @param codeValue    The code value.
     */
    public d(T context, CadCodeValue codeValue, boolean isNewFormat, int version) {
        super();
        // No value is fetched during construction: a_4 starts as the given codeValue, and e stays
        // null until an overload reads ahead.
        this.c = context;
        this.a_4 = codeValue;

        this.f = isNewFormat;
        this.g = version;
    }

    /**
     * Gets the next code value.
     */
    public final CadCodeValue a() {
        // Returns null when nothing has been read ahead, or when the last overload that clears e
        // did not read ahead. Otherwise it returns the value an overload fetched through c.c() and
        // stopped on without using.
        return e;
    }

    /**
     * Gets the type of subclass read an object in.
     */
    public final String b() {
        return this.b;
    }

    /**
     * Sets the marker that the overloads compare with String.equals, so matching is exact and
     * case-sensitive. The table format overload also overwrites it.
     */
    public final void a(String value) {
        this.b = value;
    }

    /**
     * Reads two kinds of value for a block table record and tests getCode instead of getAttribute.
     * For 1070, the short is stored through the Short overload of obj.a while obj.b() is still
     * null, and through the primitive overload once it is not, so the overload chosen depends on
     * what obj.b() returns at each call.
     */
    @Override
    public void a(CadBlockTableObject obj) {
        if (this.a_4.getCode() == 1070) {
            if (obj.b() == null) {
                obj.a(Short.valueOf(this.a_4.getShortValue()));
            } else {
                obj.a(this.a_4.getShortValue());
            }
        }
        // Each 310 with a non-null value is passed to the two-argument a(...) helper together with
        // the preview data stored so far, and the result is stored back. Every 310 of the record
        // therefore goes through the same stored data, and a null value skips the call.
        if ((this.a_4.getCode() == 310) && (this.a_4.getValue() != null)) {
            obj.setBitmapPreviewData(a(obj.getBitmapPreviewData(), this.a_4));
        }
    }

    /**
     * Appends every attribute-90 value as an int to obj.b(), in arrival order, with no subclass
     * check and no read-ahead.
     */
    @Override
    public void a(CadAcDbPersSubentManager obj) {
        if (this.a_4.getAttribute() == 90) {
            obj.b().addItem(this.a_4.getIntValue());
        }
    }

    /**
     * Acts only inside the AcDbSortentsTable subclass: attribute-5 values go to obj.b() and 331
     * values to obj.c(), each list growing by one per matching value. Other attributes are ignored
     * and e is not touched.
     */
    @Override
    public void a(l obj) {
        if ("AcDbSortentsTable".equals(b())) {
            switch (a_4.getAttribute()) {
                case 5:
                    obj.b().addItem(a_4.getValue());
                    break;
                case 331:
                    obj.c().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the AcDbProxyEntity subclass. The size values 92, 93, 160, 161 and 162 are each
     * followed by a run of binary chunks that this call consumes itself. The values 330, 340, 350
     * and 360 append one item each to c(), d(), e() and f() without reading ahead.
     */
    @Override
    public void a(CadAcadProxyEntity obj) {
        if ("AcDbProxyEntity".equals(b())) {
            switch (a_4.getAttribute()) {
                // 92 and 160 both feed getBinaryGraphicsData and differ only in the size setter
                // (int from 92, long from 160); 93 and 161 do the same for the entity data.
                case 92:
                    obj.setGraphicsDataSizeAttribute92(a_4.getIntValue());
                    // Fetches the value after the size and loops while each fetched value has
                    // attribute 310, passing it to a(...) with the data so far. Example: 92, 310,
                    // 310, 330 stores the size, processes two chunks and ends with the 330 in both
                    // a_4 and e. That 330 is not added to obj.c() by this call.
                    a_4 = c.c();
                    while (a_4.getAttribute() == 310) {
                        obj.setBinaryGraphicsData(a(obj.getBinaryGraphicsData(), a_4));
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                case 93:
                    obj.setEntityDataSizeAttribute93(a_4.getIntValue());
                    a_4 = c.c();
                    while (a_4.getAttribute() == 310) {
                        obj.setBinaryEntityData(a(obj.getBinaryEntityData(), a_4));
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                case 160:
                    obj.setGraphicsDataSizeAttribute160(a_4.getLongValue());
                    a_4 = c.c();
                    while (a_4.getAttribute() == 310) {
                        obj.setBinaryGraphicsData(a(obj.getBinaryGraphicsData(), a_4));
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                case 161:
                    obj.setEntityDataSizeAttribute161(a_4.getLongValue());
                    a_4 = c.c();
                    while (a_4.getAttribute() == 310) {
                        obj.setBinaryEntityData(a(obj.getBinaryEntityData(), a_4));
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                // 162 is the only size followed by 311 chunks, which go to a separate store
                // through setBinaryDataAttribute311. A 310 right after the 162 ends the run at
                // once and is left in e.
                case 162:
                    obj.setBinaryDataSize(a_4.getLongValue());
                    a_4 = c.c();
                    while (a_4.getAttribute() == 311) {
                        obj.setBinaryDataAttribute311(a(obj.getBinaryDataAttribute311(), a_4));
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                // Single-value cases fetch nothing, so e keeps whatever it held before.
                case 330:
                    obj.c().addItem(a_4.getValue());
                    break;
                case 340:
                    obj.d().addItem(a_4.getValue());
                    break;
                case 350:
                    obj.e().addItem(a_4.getValue());
                    break;
                case 360:
                    obj.f().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binary data is accepted only when the marker is AcDbVbaProject and the attribute is 310. A
     * null value is skipped rather than passed to a(...).
     */
    @Override
    public void a(CadVbaProject obj) {
        if ("AcDbVbaProject".equals(b()) && a_4.getAttribute() == 310) {
            if (a_4.getValue() != null) {
                obj.setBinaryObjectData(a(obj.getBinaryObjectData(), a_4));
            }
        }
    }

    /**
     * Under AcDbNavisworksModel, the first 40 starts a run in which up to d (16) consecutive 40
     * values are appended to obj.b(). A 40 still present after that run becomes the insertion unit
     * factor.
     */
    @Override
    public void a(CadCoordinationModel obj) {
        if ("AcDbNavisworksModel".equals(b()) && a_4.getAttribute() == 40) {

            // index counts the values taken so far, and the bound d ends the run after 16 even if
            // more 40 values follow. Example: 17 values coded 40 fill 16 entries, and the loop
            // stops on the 17th, which the check below stores as the factor. With 10 values, the
            // loop stops on the first non-40 value and no factor is set.
            for (int index = 0; (index < d) && a_4.getAttribute() == 40; index++) {
                obj.b().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            // a_4 is left on the last value examined, whether or not it was used as the factor,
            // and e is not assigned anywhere in this method.
            if (a_4.getAttribute() == 40) {
                obj.setInsertionUnitFactor(a_4.getDoubleValue());
            }
        }
    }

    /**
     * Under AcDbUnderlayReference, each 11 adds one 2D point. X comes from this value and Y from
     * the next fetched value, whose code is not checked; the value after that goes to e. Example:
     * 11=2.5, 21=4.0, 11=1.0 adds (2.5, 4.0) and leaves the second 11 in e for the next point.
     */
    @Override
    public void a(CadUnderlay obj) {
        if ("AcDbUnderlayReference".equals(b()) && a_4.getAttribute() == 11) {
            Cad2DPoint pnt = new Cad2DPoint();
            pnt.setX(a_4.getDoubleValue());
            a_4 = c.c();
            pnt.setY(a_4.getDoubleValue());
            e = c.c();
            obj.b().addItem(pnt);
        }
    }

    /**
     * Appends the whole code value, not only its content, to one of four lists chosen by h.a(b()).
     * Cases 0, 1, 2 and 3 go to f(), e(), c() and b() in that order, and any other result drops
     * the value. There is no attribute filter here, unlike the parameter overloads that skip 100.
     */
    @Override
    public void a(CadTableContent obj) {
        switch (h.a(b())) {
            case 0:

                obj.f().addItem(a_4);
                break;
            case 1:

                obj.e().addItem(a_4);
                break;
            case 2:

                obj.c().addItem(a_4);
                break;
            case 3:

                obj.b().addItem(a_4);
                break;
            default:
                break;
        }
    }

    /**
     * Upper bound on how many 40 values the coordination model overload collects into obj.b()
     * before it takes a further 40 as the insertion unit factor.
     */
    private static final int d = 16;

    /**
     * This is the pattern shared by many overloads below. Under the named subclass, every value
     * except a 100 becomes a CadParameter from gy.a.a for its attribute, is initialised from the
     * value with init, and is appended; the 100 test keeps subclass marker values out of the list.
     * No value is fetched, so e is not changed.
     */
    @Override
    public void a(CadTableGeometry obj) {
        if ("AcDbTableGeometry".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.b().addItem(parameter);
        }
    }

    /**
     * Under AcDbSunStudy, the codes 73 and 91 read ahead; all others are ignored.
     */
    @Override
    public void a(CadSunStudy obj) {
        if ("AcDbSunStudy".equals(b())) {
            switch (a_4.getAttribute()) {
                // The 73 value is not stored. The run of 290 booleans that follows is appended to
                // obj.c(), and the first value of another attribute ends the run and goes to e. A
                // 73 followed directly by another code leaves that code in e with an empty run.
                case 73:
                    a_4 = c.c();
                    while (a_4.getAttribute() == 290) {
                        obj.c().addItem(a_4.getBoolValue());
                        a_4 = c.c();
                    }
                    e = a_4;
                    break;
                // The 91 value is not stored either. The next two fetched values become the Julian
                // day and the seconds past midnight, both as strings and without checking their
                // codes, and the value after them goes to e. Example: 91, A, B, 91 builds one date
                // from A and B and leaves the second 91 in e.
                case 91:
                    CadSunStudyDate chunk = new CadSunStudyDate();
                    a_4 = c.c();
                    chunk.setJulianDay(a_4.getStringValue());
                    a_4 = c.c();
                    chunk.setSecondsPastMidnight(a_4.getStringValue());
                    e = c.c();
                    obj.b().addItem(chunk);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends each 330 value as a string; other attributes and other subclasses are ignored.
     */
    @Override
    public void a(CadSectionManager obj) {
        if ("AcDbSectionManager".equals(b()) && a_4.getAttribute() == 330) {
            obj.b().addItem(a_4.getStringValue());
        }
    }

    /**
     * Each 91 under AcDbSectionSettings creates a new CadSectionTypeSettings and replaces the
     * previous one through setSectionTypeSettings, so only the object built for the last 91 stays
     * on obj.
     */
    @Override
    public void a(CadSectionSettings obj) {
        if ("AcDbSectionSettings".equals(b()) && a_4.getAttribute() == 91) {
            CadSectionTypeSettings settings = new CadSectionTypeSettings();
            // settings.a receives a_4 and c, and its return value becomes e; a_4 itself is not
            // reassigned here.
            e = settings.a(a_4, c);
            obj.setSectionTypeSettings(settings);
        }
    }

    /**
     * Runs the AcDbEvalExpr and AcDbBlockAction helpers before its own check. b() does not change
     * during the call and the three checks compare it with different names, so at most one of the
     * three blocks stores the value, and all of them skip 100.
     */
    @Override
    public void a(CadBlockMoveAction obj) {
        this.a((CadDbEvalExpr) obj);
        this.a((CadBlockAction) obj);
        if ("AcDbBlockMoveAction".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.c().addItem(parameter);
        }
    }

    /**
     * Same three-way split as the move action, with AcDbBlockRotationAction as its own subclass;
     * its values go to obj.c().
     */
    @Override
    public void a(CadBlockRotateAction obj) {
        this.a((CadDbEvalExpr) obj);
        this.a((CadBlockAction) obj);
        if ("AcDbBlockRotationAction".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.c().addItem(parameter);
        }
    }

    /**
     * Shared by the move, rotate, scale, flip and stretch action overloads: values of the
     * AcDbBlockAction subclass, except 100, become parameters in obj.b().
     */
    private void a(CadBlockAction obj) {
        if ("AcDbBlockAction".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.b().addItem(parameter);
        }
    }

    /**
     * Called first by the action, parameter and grip overloads and by the pyramid overload. Values
     * of the AcDbEvalExpr subclass, except 100, become parameters in obj.e(); under any other
     * marker it does nothing.
     */
    private void a(CadDbEvalExpr obj) {
        if ("AcDbEvalExpr".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.e().addItem(parameter);
        }
    }

    /**
     * Unlike the other actions, the own-subclass test here is case 4 of h.a(b()) rather than a
     * string comparison; the existing comment names that case.
     */
    @Override
    public void a(CadBlockScaleAction obj) {
        this.a((CadDbEvalExpr) obj);
        this.a((CadBlockAction) obj);
        // The parameter is built for every non-100 value before the switch, but it is kept only
        // when the case matches and is discarded in every other case.
        if (a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);

            switch (h.a(b())) {
                case 4:
                    // blockScaleAction

                    obj.c().addItem(parameter);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Same three-way split as the move action, with AcDbBlockFlipAction values going to obj.c().
     */
    @Override
    public void a(CadBlockFlipAction obj) {
        this.a((CadDbEvalExpr) obj);
        this.a((CadBlockAction) obj);
        if ("AcDbBlockFlipAction".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.c().addItem(parameter);
        }
    }

    /**
     * After the two shared helpers run, a 331 under AcDbBlockStretchAction starts one
     * CadBlockStretchActionElement. elem.a receives a_4 and c, its return value becomes e, and one
     * element is appended per 331.
     */
    @Override
    public void a(CadBlockStretchAction obj) {
        this.a((CadDbEvalExpr) obj);
        this.a((CadBlockAction) obj);
        if ("AcDbBlockStretchAction".equals(b()) && a_4.getAttribute() == 331) {
            CadBlockStretchActionElement elem = new CadBlockStretchActionElement();
            e = elem.a(a_4, c);
            obj.c().addItem(elem);
        }
    }

    /**
     * Reads an attribute definition in three independent steps, all tested against the same a_4,
     * because the MText step only sets e and does not reassign a_4.
     */
    @Override
    public void a(CadAttDef obj) {
        // A 280 counts as the version only while getPromptString() is still null, so a 280 that
        // comes after the prompt string has been set is ignored here.
        if ("AcDbAttributeDefinition".equals(b())
                && a_4.getAttribute() == 280
                && obj.getPromptString() == null) {

            obj.setVersionNumber(a_4.getShortValue());
        }
        // Independent of b(): when aX.e returns true for the value and the MTEXT type name, the
        // private c() helper reads an embedded MText and attaches it, and e receives the value
        // reported after it.
        if (aX.e(a_4.getValue(), CadEntityTypeName.MTEXT.toString())) {
            obj.setMultiText(c());
        }
        // Under AcDbXrecord, the private helper handles the 70 flags and 340 values; that helper
        // may reassign a_4 and set e.
        if ("AcDbXrecord".equals(b())) {
            a((CadXrecordObject) obj);
        }
    }

    /**
     * Same three steps as the definition overload, except that a 280 under AcDbAttribute always
     * sets the version, with no dependence on other fields.
     */
    @Override
    public void a(CadAttrib obj) {
        if ("AcDbAttribute".equals(b()) && a_4.getAttribute() == 280) {

            obj.setVersion(a_4.getShortValue());
        }
        if (aX.e(a_4.getValue(), CadEntityTypeName.MTEXT.toString())) {
            obj.setMultiText(c());
        }
        if ("AcDbXrecord".equals(b())) {
            a((CadXrecordObject) obj);
        }
    }

    /**
     * Each 330 under AcDbIdSet is appended as given, with no read-ahead.
     */
    @Override
    public void a(CadFieldList obj) {
        if ("AcDbIdSet".equals(b()) && a_4.getAttribute() == 330) {
            obj.b().addItem(a_4.getValue());
        }
    }

    /**
     * Under AcDbSection, 11 and 12 each start a new 3D point in b() or c() holding only X. The
     * codes 21/31 and 22/32 then set Y and Z on the last point of the matching list, so they rely
     * on the 11 or 12 having come first.
     */
    @Override
    public void a(CadSection obj) {
        if ("AcDbSection".equals(b())) {
            switch (a_4.getAttribute()) {
                case 11:
                    Cad3DPoint pnt = new Cad3DPoint();
                    pnt.setX(a_4.getDoubleValue());
                    obj.b().addItem(pnt);
                    break;
                case 12:
                    Cad3DPoint pnt2 = new Cad3DPoint();
                    pnt2.setX(a_4.getDoubleValue());
                    obj.c().addItem(pnt2);
                    break;
                case 21:
                    // Example: 11=1, 21=2, 31=3, 11=4 gives one complete point (1, 2, 3) in b()
                    // and starts a second with X=4. A 21 before any 11 finds no point, since
                    // size() - 1 is then -1.
                    obj.b().get_Item(obj.b().size() - 1).setY(a_4.getDoubleValue());
                    break;
                case 22:
                    obj.c().get_Item(obj.c().size() - 1).setY(a_4.getDoubleValue());
                    break;
                case 31:
                    obj.b().get_Item(obj.b().size() - 1).setZ(a_4.getDoubleValue());
                    break;
                case 32:
                    obj.c().get_Item(obj.c().size() - 1).setZ(a_4.getDoubleValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Under AcDbViewport, any 90 only marks the viewport through setNewStatus(true) and its value
     * is not stored. 331 values are appended as strings to b().
     */
    @Override
    public void a(CadViewport obj) {
        if ("AcDbViewport".equals(b())) {
            switch (a_4.getAttribute()) {
                case 90:

                    obj.setNewStatus(true);
                    break;
                case 331:

                    obj.b().addItem(a_4.getStringValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each 290 fills one of two boolean slots: when obj.e() is true the value goes to obj.b(...),
     * otherwise to obj.a(...). obj.e() is evaluated for each value, and there is no subclass
     * check.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gv.b obj) {
        if (a_4.getAttribute() == 290) {
            if (obj.e()) {
                obj.b(a_4.getBoolValue());
            } else {
                obj.a(a_4.getBoolValue());
            }
        }
    }

    /**
     * Applies the same two-slot 290 rule as the gv.b overload to this type.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gx.b obj) {
        if (a_4.getAttribute() == 290) {
            if (obj.e()) {
                obj.b(a_4.getBoolValue());
            } else {
                obj.a(a_4.getBoolValue());
            }
        }
    }

    /**
     * Reads one of two render settings subclasses as a fixed sequence. Each step consumes a value
     * only when its attribute equals the expected one; otherwise it leaves a_4 for the next step.
     * Optional values may be missing, but a value that arrives after its step has passed is not
     * stored, and steps with the same code are told apart only by position.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gx.c obj) {

        if ("AcDbRenderSettings".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 90) {
                obj.a(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.a(a_4.getStringValue());
                a_4 = c.c();
            }
            // Four 290 steps fill a, b, c and d in that order. Example: 90, 1, 290, 290, 1 stores
            // a(int), a(String), a(bool) and b(bool). c(bool) and d(bool) are skipped because the
            // next value is a 1, which then goes to b(String).
            if (a_4.getAttribute() == 290) {
                obj.a(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.b(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.c(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.d(a_4.getBoolValue());
                a_4 = c.c();
            }
            // Two 1 steps in a row: the first stores b(String) and the second c(String). If only
            // one is present, it always goes to b.
            if (a_4.getAttribute() == 1) {
                obj.b(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.c(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.b(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.e(a_4.getBoolValue());
                a_4 = c.c();
            }
            // The first value that matched no remaining step is left in e. When every step
            // matched, that is the value fetched after the last one.
            e = a_4;
        }

        // This block tests b again, but b does not change within the call, so at most one of the
        // two blocks runs for a given value.
        if ("AcDbRapidRTRenderSettings".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 90) {
                obj.c(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.a(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.d(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.e(a_4.getIntValue());
                a_4 = c.c();
            }
            // The 70 steps interleave with the 90 steps: 90, 70, 90, 90, 70, 70 fill c(int),
            // a(short), d, e, b(short) and c(short) in that order. A single 70 after the 90 steps
            // goes to b.
            if (a_4.getAttribute() == 70) {
                obj.b(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.c(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.a(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.b(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.a(a_4.getBoolValue());
                a_4 = c.c();
            }
            // As in the first block, the value left unmatched is kept in e.
            e = a_4;
        }
    }

    /**
     * Fixed-order read for AcDbRenderGlobal, using the same consume-if-matching rule as the render
     * settings overload.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gx.e obj) {
        if ("AcDbRenderGlobal".equals(b) && a_4.getAttribute() != 100) {
            // The three leading 90 steps fill a, b and c by position. Example: with only two 90
            // values present, they go to a and b, c keeps its previous value, and the next value
            // is tested against the 290 step.
            if (a_4.getAttribute() == 90) {
                obj.a(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.b(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.c(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.a(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.a(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.d(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.e(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.b(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.c(a_4.getBoolValue());
                a_4 = c.c();
            }
            e = a_4;
        }
    }

    /**
     * Fixed-order read for AcDbRenderEnvironment; 280 values are read as shorts and 40 values as
     * doubles.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gx.d obj) {
        if ("AcDbRenderEnvironment".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 90) {
                obj.a(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.a(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.b(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 280) {
                obj.a(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 280) {
                obj.b(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 280) {
                obj.c(a_4.getShortValue());
                a_4 = c.c();
            }
            // Four 40 steps fill a, b, c and d. With three 40 values present, they fill a, b and
            // c, and d(double) is skipped.
            if (a_4.getAttribute() == 40) {
                obj.a(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.b(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.c(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.d(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.c(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.a(a_4.getStringValue());
                a_4 = c.c();
            }
            e = a_4;
        }
    }

    /**
     * Chooses by h.a(b) instead of by attribute. Case 5 stores 330, 340, 350 and 360 values, each
     * with its code, as key-value pairs in k(). Case 6 sets a flag for any value of that subclass,
     * and case 7 turns every non-100 value into a parameter in h(). Nothing is read ahead.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gv.e target) {

        switch (h.a(b)) {
            case 5:
                switch (a_4.getAttribute()) {
                    case 330:
                    case 340:
                    case 350:
                    case 360:
                        target.k().addItem(new KeyValuePair<Integer, String>(
                                a_4
                                        .getAttribute(), a_4.getValue()));
                        break;
                    default:
                        break;
                }
                break;
            // The flag is set again for each value of this subclass; the value itself is not
            // stored.
            case 6:

                target.a(true);
                break;
            case 7:

                if (a_4.getAttribute() != 100) {
                    CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4
                            .getAttribute());
                    entry.init(a_4);
                    target.h().addItem(entry);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Like the AcDbRenderSettings block of the gx.c overload, but with a different setter order:
     * the second and third 290 go to c then b, the two 1 strings go to c then b, and there is no
     * trailing 290 step.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gx.a obj) {

        if ("AcDbRenderSettings".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 90) {
                obj.a(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.a(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.a(a_4.getBoolValue());
                a_4 = c.c();
            }
            // Example: 290=true, 290=false, 290=true fills a(true), c(false) and b(true) here,
            // where the gx.c overload would fill a, b and c.
            if (a_4.getAttribute() == 290) {
                obj.c(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.b(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.d(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.c(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.b(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.b(a_4.getIntValue());
                a_4 = c.c();
            }
            e = a_4;
        }

        // The longest fixed-order read. Each step consumes one value only if its attribute
        // matches, and runs of the same code fill consecutive setters by position.
        if ("AcDbMentalRayRenderSettings".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 90) {
                obj.c(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.d(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.e(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.a(a_4.getShortValue());
                a_4 = c.c();
            }
            // Six consecutive 40 steps fill a through f. With four 40 values present, a to d are
            // set, and e(double) and f(double) are skipped because the next value is tested
            // against the 70 step.
            if (a_4.getAttribute() == 40) {
                obj.a(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.b(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.c(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.d(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.e(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.f(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.b(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.e(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.f(a_4.getBoolValue());
                a_4 = c.c();
            }
            // Three 90 steps fill f, g and h by position. A 290 after the first two ends that run
            // and is tried against the g(boolean) step that follows.
            if (a_4.getAttribute() == 90) {
                obj.f(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.g(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.h(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.g(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.i(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.h(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.g(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.j(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.k(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.l(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.m(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.i(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.n(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.j(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.k(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.l(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.h(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.i(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.j(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.c(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.d(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.k(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.e(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.f(a_4.getShortValue());
                a_4 = c.c();
            }
            // This 290 step passes getShortValue to the short overload of g, a different setter
            // from the g(boolean) call in the earlier 290 step.
            if (a_4.getAttribute() == 290) {
                obj.g(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 1) {
                obj.d(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.o(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.h(a_4.getShortValue());
                a_4 = c.c();
            }
            // A 90 here is read with getShortValue and passed to i(short), distinct from the other
            // i overloads used earlier in the sequence.
            if (a_4.getAttribute() == 90) {
                obj.i(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.m(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.l(a_4.getDoubleValue());
                a_4 = c.c();
            }
            // The first unmatched value is kept in e. When neither block runs, e is not changed.
            e = a_4;
        }
    }

    /**
     * Under AcDbDataTable, a 92 starts one column read by CadDataTableColumn.a, which receives a_4
     * and c and whose return value becomes e. The codes 330, 331, 340, 350 and 360 each append one
     * value to a separate list without reading ahead.
     */
    @Override
    public void a(CadDataTable obj) {

        if ("AcDbDataTable".equals(b)) {
            switch (a_4.getAttribute()) {
                case 92:

                    CadDataTableColumn column = new CadDataTableColumn();

                    e = column.a(a_4, c);
                    obj.b().addItem(column);

                    break;
                case 330:

                    obj.h().addItem(a_4.getValue());
                    break;
                case 331:

                    obj.c().addItem(a_4.getValue());
                    break;
                case 340:

                    obj.g().addItem(a_4.getValue());
                    break;
                case 350:

                    obj.f().addItem(a_4.getValue());
                    break;
                case 360:

                    obj.e().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Under AcDbSpatialFilter: a 10 reads a 2D boundary vertex, 40 values are appended in order,
     * and a 72 may be followed by the front clipping distance.
     */
    @Override
    public void a(CadSpatialFilter obj) {

        if ("AcDbSpatialFilter".equals(b)) {
            switch (a_4.getAttribute()) {
                // X comes from this value and Y from the next fetched value, whose code is not
                // checked; the value after that goes to e. Example: 10=0, 20=5, 10=3 adds (0, 5)
                // and leaves the second 10 in e.
                case 10:

                    Cad2DPoint pnt = new Cad2DPoint();
                    pnt.setX(a_4.getDoubleValue());
                    a_4 = c.c();
                    pnt.setY(a_4.getDoubleValue());
                    e = c.c();
                    obj.b().addItem(pnt);
                    break;
                case 40:

                    obj.c().addItem(a_4.getDoubleValue());
                    break;
                // Only when the 72 value is 1 is the next value read as the front clipping plane
                // distance and the one after it placed in e. With 0 or any other value, nothing is
                // fetched and e is unchanged.
                case 72:

                    if (a_4.getShortValue() == 1) {
                        a_4 = c.c();
                        obj.setFrontClippingPlaneDistance(a_4.getDoubleValue());
                        e = c.c();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Under AcDbLightList, 1 values go to c(), 5 values go to b(), and a 90 starts the
     * version-and-count pair.
     */
    @Override
    public void a(CadLightList obj) {

        if ("AcDbLightList".equals(b)) {
            switch (a_4.getAttribute()) {
                case 1:

                    obj.c().addItem(a_4.getValue());
                    break;
                case 5:

                    obj.b().addItem(a_4.getValue());
                    break;
                // The next value is fetched after the version, and if it is another 90 it becomes
                // the lights number. Either way, that fetched value goes to e, whether or not it
                // was used as the count.
                case 90:

                    obj.setVersionNumber(a_4.getIntValue());
                    a_4 = c.c();
                    if (a_4.getAttribute() == 90) {
                        obj.setLightsNumber(a_4.getIntValue());
                    }
                    e = a_4;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each 8 value under AcDbLayerFilter is appended as given.
     */
    @Override
    public void a(CadLayerFilter obj) {

        if ("AcDbLayerFilter".equals(b) && a_4.getAttribute() == 8) {
            obj.b().addItem(a_4.getValue());
        }
    }

    /**
     * Under AcDbRasterImage, a 14 starts a clip point holding X, and a 24 sets Y on the last one.
     */
    @Override
    public void a(CadRasterImage obj) {

        if ("AcDbRasterImage".equals(b())) {
            switch (a_4.getAttribute()) {
                case 14:

                    // Both steps are skipped when bE.a(value) is not greater than
                    // Double.MIN_VALUE, the smallest positive double. If a 14 is skipped but the
                    // following 24 is not, that Y lands on the point before it; a 24 with no
                    // earlier point finds none, since size() - 1 is then -1.
                    if (bE.a(a_4.getDoubleValue()) > Double.MIN_VALUE) {
                        Cad2DPoint pnt = new Cad2DPoint();
                        pnt.setX(a_4.getDoubleValue());
                        obj.c().addItem(pnt);
                    }
                    break;
                case 24:

                    if (bE.a(a_4.getDoubleValue()) > Double.MIN_VALUE) {
                        obj.c().get_Item(obj.c().size() - 1).setY(a_4.getDoubleValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores whole code values, not parameters, for every non-100 value of AcDbEvalGraph.
     */
    @Override
    public void a(CadAcadEvaluationGraph obj) {

        if ("AcDbEvalGraph".equals(b()) && a_4.getAttribute() != 100) {
            obj.b().addItem(a_4);
        }
    }

    /**
     * No subclass check: four codes of the hatch each read a nested block, and all others are
     * ignored.
     */
    @Override
    public void a(CadHatch hatch) {
        switch (a_4.getAttribute()) {
            // The 78 value itself is not stored. getNumberOfPatternDefinitions(), already set on
            // the hatch, decides how many pattern lines are read, each starting at a freshly
            // fetched value. With a count of 0, nothing is fetched and e is not changed.
            case 78:

                for (int i = 0; i < hatch.getNumberOfPatternDefinitions(); i++) {
                    CadHatchPatternData patternData = new CadHatchPatternData();
                    a_4 = c.c();
                    patternData.a(a_4, c);
                    hatch.f().addItem(patternData);
                    e = a_4;
                }

                break;
            // The 91 value is the number of boundary paths, and the value after it starts the
            // first path. Each container's a(c, a_4) returns the value that starts the next path
            // or, after the last path, the value for e.
            case 91:

                int numberOfBoundaryPaths = a_4.getIntValue();
                a_4 = c.c();
                // Example: a count of 2 reads two containers, and e gets the value the second one
                // returned. A count of 0 reads none, and e gets the value fetched right after the
                // 91.
                for (int i = 0; i < numberOfBoundaryPaths; i++) {
                    CadHatchBoundaryPathContainer hatchData = new CadHatchBoundaryPathContainer();
                    a_4 = hatchData.a(c, a_4);
                    hatch.c().addItem(hatchData);
                }
                e = a_4;
                break;
            // Seed points: the count is stored first, and the loop reads back that stored count,
            // taking two values per point. X is set only if the first value is 10 and Y only if
            // the second is 20, but the point is added either way. e is not set, and a_4 ends on
            // the last value read.
            case 98:

                hatch.setNumberOfSeedPoints(a_4.getIntValue());
                for (int i = 0; i < hatch.getNumberOfSeedPoints(); i++) {
                    Cad2DPoint pnt = new Cad2DPoint();
                    a_4 = c.c();
                    if (a_4.getAttribute() == 10) {
                        pnt.setX(a_4.getDoubleValue());
                    }
                    a_4 = c.c();
                    if (a_4.getAttribute() == 20) {
                        pnt.setY(a_4.getDoubleValue());
                    }
                    hatch.d().addItem(pnt);
                }
                break;
            // Each 463 starts a CadReservedForFutureValues read whose return value becomes e; one
            // object is appended per 463.
            case 463:
                CadReservedForFutureValues reservedForFutureValues = new CadReservedForFutureValues();
                e = reservedForFutureValues.a(a_4, c);
                hatch.b().addItem(reservedForFutureValues);
                break;
            default:
                break;
        }
    }

    /**
     * Under AcDbField, most codes set one field or append one value; only 6 and 7 read ahead.
     */
    @Override
    public void a(CadField obj) {

        if ("AcDbField".equals(b())) {
            switch (a_4.getAttribute()) {
                case 1:

                    obj.setEvaluatorId(a_4.getStringValue());
                    break;
                // 6 and 7 both start a CadFieldData read, which receives a_4 and c and whose
                // return value becomes e; one data object is appended per 6 or 7.
                case 6:
                case 7:

                    CadFieldData fieldData = new CadFieldData();
                    e = fieldData.a(a_4, c);
                    obj.b().addItem(fieldData);
                    break;
                case 90:

                    obj.setChildFieldsNumber(a_4.getIntValue());
                    break;
                case 91:

                    obj.setAttribute91(a_4.getIntValue());
                    break;
                case 92:

                    obj.setAttribute92(a_4.getIntValue());
                    break;
                case 94:

                    obj.setAttribute94(a_4.getIntValue());
                    break;
                case 95:

                    obj.setAttribute95(a_4.getIntValue());
                    break;
                case 96:

                    obj.setAttribute96(a_4.getIntValue());
                    break;
                case 300:

                    obj.setAttribute300(a_4.getStringValue());
                    break;
                case 331:

                    obj.c().addItem(a_4.getValue());
                    break;
                case 360:

                    obj.e().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Under AcDbGeoData, 13 and 14 each read a 2D point: X from this value and Y from the next
     * fetched value, whose code is not checked, with the value after that going to e. The codes
     * 97, 98 and 99 append ints to three separate lists.
     */
    @Override
    public void a(CadGeoData data) {

        if ("AcDbGeoData".equals(b())) {
            switch (a_4.getAttribute()) {
                // Example: 13=1.0, 23=2.0, 14=3.0 adds (1.0, 2.0) to b() and leaves the 14 in e,
                // so the next call starts the point for c().
                case 13:

                    Cad2DPoint pnt13 = new Cad2DPoint();
                    pnt13.setX(a_4.getDoubleValue());
                    a_4 = c.c();
                    pnt13.setY(a_4.getDoubleValue());
                    a_4 = c.c();
                    data.b().addItem(pnt13);
                    e = a_4;
                    break;
                case 14:

                    Cad2DPoint pnt14 = new Cad2DPoint();
                    pnt14.setX(a_4.getDoubleValue());
                    a_4 = c.c();
                    pnt14.setY(a_4.getDoubleValue());
                    a_4 = c.c();
                    data.c().addItem(pnt14);
                    e = a_4;
                    break;
                case 97:

                    data.e().addItem(a_4.getIntValue());
                    break;
                case 98:

                    data.f().addItem(a_4.getIntValue());
                    break;
                case 99:

                    data.g().addItem(a_4.getIntValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the same AcDbDictionary rule as the CadDictionaryBase helper at the end of this
     * file.
     */
    @Override
    public void a(CadDictionaryWithDefault obj) {
        a((CadDictionaryBase) obj);
    }

    /**
     * Same rule as the CadDictionaryBase helper. Under AcDbDictionary, a 3 adds an entry name to
     * b(), and a 350 or 360 adds the code and value as a key-value pair to c(). The two lists grow
     * independently, one item per matching value.
     */
    @Override
    public void a(CadDictionary obj) {

        if ("AcDbDictionary".equals(b()) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 3) {

                obj.b().addItem(a_4.getStringValue());
            }
            if (a_4.getAttribute() == 350 || a_4.getAttribute() == 360) {

                obj.c().addItem(new KeyValuePair<Integer, String>(
                        a_4.getAttribute(), a_4.getStringValue()));
            }
        }
    }

    /**
     * Delegates to the CadDictionaryBase helper, so only AcDbDictionary values are taken.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gw.a obj) {
        a((CadDictionaryBase) obj);
    }

    /**
     * No subclass check: 8 and 360 values are appended as strings and 90 values as ints, each to
     * its own list.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gv.i obj) {
        switch (a_4.getAttribute()) {
            case 8:

                obj.c().addItem(a_4.getValue());
                break;
            case 90:

                obj.f().addItem(a_4.getIntValue());
                break;
            case 360:

                obj.e().addItem(a_4.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Only a 330 inside AcDbIdBuffer is kept; a 330 under any other marker is ignored.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gv.h obj) {
        switch (a_4.getAttribute()) {
            case 330:
                if ("AcDbIdBuffer".equals(b())) {
                    obj.b().addItem(a_4.getValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The switch tests the attribute before any marker, so a 2, 310 or 311 is handled the same way
     * under every subclass.
     */
    @Override
    public void a(CadXRecord obj) {
        switch (a_4.getAttribute()) {
            // CadObjectAttribute.a receives c, this value and the current marker b, and returns
            // the value it stopped on, which becomes both a_4 and e.
            case 2:
                CadObjectAttribute attribute = new CadObjectAttribute();
                a_4 = attribute.a(c, a_4, b);
                obj.u().addItem(attribute);
                this.e = a_4;
                break;
            // 310 and 311 chunks are each handed to the two-argument a(...) helper with the data
            // stored so far in their own store.
            case 310:
                obj.setBinaryData310(a(obj.getBinaryData310(), a_4));
                break;
            case 311:
                obj.setBinaryData311(a(obj.getBinaryData311(), a_4));
                break;
            // Under AcDbXrecord, any other value except 280 and 100 is appended whole to b(),
            // keeping its code with it.
            default:
                if (("AcDbXrecord".equals(b())) && a_4.getAttribute() != 280
                        && a_4.getAttribute() != 100 && (a_4.getAttribute() != 310)
                        && (a_4.getAttribute() != 311)) {
                    obj.b().addItem(a_4);
                }
                break;
        }
    }

    /**
     * Each 1 under AcDbDimAssoc starts one CadOsnapPointRef, whose a(a_4, c) return value becomes
     * e.
     */
    @Override
    public void a(CadDimAssoc obj) {
        if ("AcDbDimAssoc".equals(b()) && a_4.getAttribute() == 1) {
            CadOsnapPointRef snapPoint = new CadOsnapPointRef();
            e = snapPoint.a(a_4, c);
            obj.b().addItem(snapPoint);
        }
    }

    /**
     * Under AcDbBreakPointRef, the current value is not used. A new value is fetched at once, and
     * values are collected as parameters until attribute 0 or 100 appears.
     */
    @Override
    public void a(CadBreakData data) {
        if ("AcDbBreakPointRef".equals(b())) {
            a_4 = c.c();
            List<CadParameter> param = new List<CadParameter>();
            // Example: with the values 10 and 20 after the current one and then a 100, two
            // parameters are built, a list of two is appended, and the 100 goes to e. An immediate
            // 0 or 100 still appends an empty list.
            while ((a_4.getAttribute() != 0) && a_4.getAttribute() != 100) {
                CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
                parameter.init(a_4);
                param.addItem(parameter);
                a_4 = c.c();
            }
            // All parameters of one run go into one list, which is appended as a single item of
            // data.b().
            data.b().addItem(param);
            e = a_4;
        }
    }

    /**
     * A 1 starts the proprietary data run read by the private CadObjectWithAcisData helper, which
     * takes every following 1 and 3 value; the first other value becomes e.
     */
    @Override
    public void a(Cad3DSolid entity) {
        if (this.a_4.getAttribute() == 1) {
            this.e = this.a(entity, this.a_4);
        }
    }

    /**
     * The checks are separate ifs, not else-ifs. After a branch has fetched values, the later
     * checks test the new a_4 within the same call.
     */
    @Override
    public void a(CadMesh entity) {

        // 92 has two meanings, chosen by entity.f(). When it is true, 92 is the overridden
        // property count followed by a run of 90 values; otherwise it is only the vertex count and
        // nothing is fetched.
        if (this.a_4.getAttribute() == 92) {
            if (entity.f()) {
                entity.setOverriddenPropertyCount(this.a_4.getIntValue());
                this.a_4 = this.c.c();
                while (this.a_4.getAttribute() == 90) {
                    entity.b().addItem(this.a_4.getIntValue());
                    this.a_4 = this.c.c();
                }
                this.e = this.a_4;
            } else {
                entity.setVertexCount(a_4.getIntValue());
            }
        }

        // A 10 adds a vertex with Y and Z set to zero; 20 and 30 set them on the last vertex, so
        // they rely on a 10 having come first.
        if (this.a_4.getAttribute() == 10) {
            double x = this.a_4.getDoubleValue();
            entity.c().addItem(new Cad3DPoint(x, 0, 0));
        }

        if (this.a_4.getAttribute() == 20) {
            entity.c().get_Item(entity.c().size() - 1).setY(this.a_4.getDoubleValue());
        }

        if (this.a_4.getAttribute() == 30) {
            entity.c().get_Item(entity.c().size() - 1).setZ(this.a_4.getDoubleValue());
        }

        // Face list: the size is stored, then every following 90 is appended. The first other
        // value goes to e and is still tested by the checks below. Example: 93, 90, 90, 94 stores
        // two face entries and then enters the 94 branch within the same call.
        if (this.a_4.getAttribute() == 93) {
            entity.setSizeOfFaceList(this.a_4.getIntValue());
            this.a_4 = this.c.c();
            while (this.a_4.getAttribute() == 90) {
                entity.d().addItem(this.a_4.getIntValue());
                this.a_4 = this.c.c();
            }
            this.e = this.a_4;
        }

        // Edge list: same scheme as the face list, filling e() from 90 values.
        if (this.a_4.getAttribute() == 94) {
            entity.setEdgeCount(this.a_4.getIntValue());
            this.a_4 = this.c.c();
            while (this.a_4.getAttribute() == 90) {
                entity.e().addItem(this.a_4.getIntValue());
                this.a_4 = this.c.c();
            }
            this.e = this.a_4;
        }

        // Edge creases: the count is stored and the following 140 values are appended as doubles.
        // A 90 that ends this run reaches the subentity check below.
        if (this.a_4.getAttribute() == 95) {
            entity.setEdgeCreaseCount(this.a_4.getIntValue());
            this.a_4 = this.c.c();
            while (this.a_4.getAttribute() == 140) {
                entity.g().addItem(this.a_4.getDoubleValue());
                this.a_4 = this.c.c();
            }

            this.e = this.a_4;
        }

        // A 90 that reaches this point is read as the subentity count followed by 91 values; this
        // includes a 90 that ended the crease run. Runs ended by the 92, 93 or 94 branches never
        // stop on a 90, since those loops take every 90.
        if (this.a_4.getAttribute() == 90) {
            entity.setSubEntityCount(this.a_4.getIntValue());
            this.a_4 = this.c.c();
            while ((this.a_4.getAttribute() == 91)) {
                entity.h().addItem(this.a_4.getIntValue());
                this.a_4 = this.c.c();
            }
            this.e = this.a_4;
        }
    }

    /**
     * Only a code-100 value equal to AcDbSpline acts. A new f object is built over c with that
     * value and 100 and passed to getSplineObject().a(...), and what it reports through a()
     * becomes e.
     */
    @Override
    public void a(CadHelix entity) {
        if (this.a_4.getCode() == 100 && "AcDbSpline".equals(this.a_4.getValue())) {
            f objectReader = new f(this.c, this.a_4.getValue(), 100);
            entity.getSplineObject().a(objectReader);
            e = objectReader.a();
        }
    }

    /**
     * Under AcDbViewportTableRecord, 331 values go to g() and 441 values to h(); other attributes
     * are ignored.
     */
    @Override
    public void a(CadVportTableObject obj) {
        if ("AcDbViewportTableRecord".equals(b)) {
            switch (a_4.getAttribute()) {
                case 331:
                    obj.g().addItem(a_4.getValue());
                    break;
                case 441:
                    obj.h().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * No subclass check. Dash elements are recorded across parallel lists: a 74 adds an element
     * entry to h(), and 44, 45 and 46 each store the index h().size() - 1 of the latest 74 beside
     * their value.
     */
    @Override
    public void a(CadLineTypeTableObject obj) {
        switch (a_4.getAttribute()) {
            case 9:

                obj.o().addItem(a_4.getValue());
                break;
            // Example: after two 74 values, a 44 stores index 1 in e() and its value in i(). A 44
            // before any 74 stores -1.
            case 44:

                obj.e().addItem(obj.h().size() - 1);
                obj.i().addItem(a_4.getDoubleValue());
                break;
            case 45:

                obj.d().addItem(obj.h().size() - 1);
                obj.j().addItem(a_4.getDoubleValue());
                break;
            case 46:

                obj.f().addItem(obj.h().size() - 1);
                obj.l().addItem(a_4.getDoubleValue());
                break;
            case 49:

                obj.g().addItem(a_4.getDoubleValue());
                break;
            case 50:

                obj.k().addItem(a_4.getDoubleValue());
                break;
            case 74:

                obj.h().addItem(a_4.getShortValue());
                break;
            case 75:

                obj.m().addItem(a_4.getShortValue());
                break;
            case 340:

                obj.n().addItem(a_4.getValue());
                break;
            default:
                break;
        }

        // No case reads ahead, so e is null after every call.
        e = null;
    }

    /**
     * e is cleared first; only the 66 branch sets it again.
     */
    @Override
    public void a(CadLwPolyline entity) {
        e = null;
        switch (a_4.getCode()) {
            // A 10 adds a vertex with Y set to 0 and a 0 in g(), keeping g() the same length as
            // e(), so a later 42 can overwrite the entry at the last vertex index. Example: with
            // vertices at indexes 0 and 1, 42=0.5 sets item 1 of g() to 0.5.
            case 10:
                entity.e().addItem(new Cad2DPoint(a_4.getDoubleValue(), 0));
                entity.g().addItem((double) 0);
                break;
            // A 20 sets Y on the last vertex and relies on a 10 having come first.
            case 20:
                entity.e().get_Item(entity.e().size() - 1).setY(a_4.getDoubleValue());
                break;
            case 38:
                entity.setElevation(a_4.getDoubleValue());
                break;
            case 40:
                entity.s().addItem(a_4.getDoubleValue());
                break;
            case 41:
                entity.f().addItem(a_4.getDoubleValue());
                break;
            case 42:
                entity.g().set_Item(entity.e().size() - 1, a_4.getDoubleValue());
                break;
            case 43:
                entity.setConstantWidth(a_4.getDoubleValue());
                break;
            // Reads the sequence that follows. The loop runs until the value is SEQEND or the
            // attribute is 0, and a 66 whose short value is not 1 breaks it. isVertexSection
            // tracks whether the current value belongs to a VERTEX block, and one value is fetched
            // per pass.
            case 66:
                boolean isVertexSection = false;
                while (!"SEQEND".equals(a_4.getValue()) && a_4.getAttribute() != 0) {
                    // A code-0 value ends the current vertex section; the VERTEX test just below
                    // can switch it back on for the same value.
                    if (a_4.getCode() == 0 && isVertexSection) {
                        isVertexSection = false;
                    }

                    // A 66 other than 1 ends the loop at once, and that value goes to e.
                    if (a_4.getCode() == 66) {
                        if (a_4.getShortValue() != 1) {
                            break;
                        }
                    }

                    // A vertex section starts when aX.e returns true for the value and the VERTEX
                    // type name.
                    if (aX.e(a_4.getValue(), CadEntityTypeName.VERTEX.toString())) {
                        isVertexSection = true;
                    }

                    // Outside vertex sections, a value is handled by this same overload as if it
                    // had come directly. Code 66 is excluded, so that call never re-enters this
                    // branch. The inner call clears e, which is set again after the loop.
                    if (!isVertexSection && a_4.getCode() != 66) {
                        a(entity);
                    }

                    // The recursive call above has no case for 70, so the flag of a 70 outside a
                    // vertex section is set here.
                    if (a_4.getCode() == 70 && !isVertexSection) {
                        short flag = a_4.getShortValue();
                        entity.setFlag(flag);
                    }

                    // A vertex X adds a point with Y set to 0 and increments the point count.
                    // Unlike the 10 case above, nothing is added to g(), so g() and e() can differ
                    // in length afterwards.
                    if (a_4.getCode() == 10 && isVertexSection) {
                        double x = a_4.getDoubleValue();
                        entity.setPointCount(entity.getPointCount() + 1);
                        entity.e().addItem(new Cad2DPoint(x, 0));
                    }

                    if (a_4.getCode() == 20 && isVertexSection) {
                        entity.e().get_Item(entity.e().size() - 1).setY(a_4.getDoubleValue());
                    }

                    a_4 = c.c();
                }

                // The value the loop stopped on (SEQEND, an attribute-0 value, or a 66 other than
                // 1) is left in e.
                e = a_4;
                break;
            default:
                break;
        }
    }

    /**
     * e is cleared first; only the 66 branch reads ahead and sets it.
     */
    @Override
    public void a(CadPolylineBase entity) {
        e = null;
        switch (a_4.getCode()) {
            case 30:
                entity.setElevation(a_4.getDoubleValue());
                break;
            case 39:
                entity.setThickness(a_4.getDoubleValue());
                break;
            case 40:
                entity.setStartWidth(a_4.getDoubleValue());
                break;
            case 41:
                entity.setEndWidth(a_4.getDoubleValue());
                break;
            // Reads the vertices that follow a polyline header, stopping at a SEQEND value or at a
            // 66 other than 1, and then reads one SEQEND object.
            case 66:
                entity.setVerticesFollowFlag(a_4.getShortValue());
                while (!"SEQEND".equals(a_4.getValue())) {
                    // A 66 with value 1 is passed over by fetching the next value; any other 66
                    // ends the loop.
                    if (a_4.getCode() == 66) {
                        if (a_4.getShortValue() != 1) {
                            break;
                        }
                        a_4 = c.c();
                    }
                    // A VERTEX value starts a vertex read through a new f object over c. When the
                    // field f is true this uses Cad3DVertex with its b(...) path; otherwise it
                    // uses CadVertexBase with its a(...) path.
                    if (aX.e(a_4.getValue(), CadEntityTypeName.VERTEX.toString())) {
                        f objectReader = new f(c,
                                aX.a, 0);
                        CadVertexBase vertex;
                        if (f) {
                            vertex = new Cad3DVertex();
                            vertex.b(objectReader);
                        } else {
                            vertex = new CadVertexBase();
                            vertex.a(objectReader);
                        }
                        a_4 = objectReader.a();
                        // The value reported after the vertex is passed to gt.a.c. When that
                        // returns an entity, the vertex is handed to it through a(vertex), the
                        // entity reads on with another f object, and the entity, not the bare
                        // vertex, is stored in k(). When it returns null, the vertex itself is
                        // stored.
                        CadEntityBase cadEntity = com.belvovio.metadata.internal.c.a.cd.internal.gt.a.c(a_4.getStringValue());
                        if (cadEntity != null) {
                            cadEntity.a(vertex);
                            objectReader = new f(c, a_4.getStringValue(), 0);
                            cadEntity.a(objectReader);
                            a_4 = objectReader.a();
                        } else {
                            cadEntity = vertex;
                        }
                        entity.k().addItem(cadEntity);
                    } else if (a_4.getAttribute() >= 1000 && a_4.getAttribute() <= 1071) {
                        // Values with attributes 1000 to 1071 go to the entity's xdata container,
                        // which returns the value to continue with.
                        a_4 = entity.getXdataContainer().a(c, a_4);
                    } else {
                        // Any other value is applied to this overload, which may set one polyline
                        // field, and then the next value is fetched.
                        a(entity);
                        a_4 = c.c();
                    }
                }

                // After the loop, one CadSeqend is built through a new f object and appended, even
                // when the loop ended on a 66 other than 1; the value that object reports goes to
                // e.
                f objectReader = new f(c,
                        aX.a, 0);
                CadSeqend endSeq = new CadSeqend();
                if (f) {
                    endSeq.b(objectReader);
                } else {
                    endSeq.a(objectReader);
                }
                a_4 = objectReader.a();
                entity.k().addItem(endSeq);
                e = a_4;
                break;
            case 70:
                entity.setFlag(a_4.getShortValue());
                break;
            case 71:
                entity.setMeshMVertexCount(a_4.getShortValue());
                break;
            case 72:
                entity.setMeshNVertexCount(a_4.getShortValue());
                break;
            case 73:
                entity.setSurfaceMDensity(a_4.getShortValue());
                break;
            case 74:
                entity.setSurfaceNDensity(a_4.getShortValue());
                break;
            case 75:
                entity.setSurfaceType(a_4.getShortValue());
                break;
            default:
                break;
        }
    }

    /**
     * e is cleared first; only the 66 branch may set it.
     */
    @Override
    public void a(CadInsertObject obj) {
        e = null;
        switch (a_4.getCode()) {
            case 2:
                obj.setName(a_4.getValue());
                break;
            case 10:
                obj.getInsertionPoint().setX(a_4.getDoubleValue());
                break;
            case 20:
                obj.getInsertionPoint().setY(a_4.getDoubleValue());
                break;
            case 30:
                obj.getInsertionPoint().setZ(a_4.getDoubleValue());
                break;
            case 41:
                obj.setScaleX(a_4.getDoubleValue());
                break;
            case 42:
                obj.setScaleY(a_4.getDoubleValue());
                break;
            case 43:
                obj.setScaleZ(a_4.getDoubleValue());
                break;
            case 44:
                obj.setColumnSpacing(a_4.getDoubleValue());
                break;
            case 45:
                obj.setRowSpacing(a_4.getDoubleValue());
                break;
            case 50:
                obj.setRotationAngle(a_4.getDoubleValue());
                break;
            // Reads the ATTRIB entities that follow an insert until a SEQEND value, turning each
            // into a CadAttrib in k(). followFlag keeps the last 66 value seen.
            case 66:
                short followFlag = 0;
                while (!"SEQEND".equals(a_4.getValue())) {
                    // A 66 other than 1 ends the loop; with 1, the next value is fetched.
                    if (a_4.getCode() == 66) {
                        followFlag = a_4.getShortValue();
                        if (followFlag != 1) {
                            break;
                        }
                        a_4 = c.c();
                    }
                    // When aX.e returns true for the value and the ATTRIB name, a new f object
                    // over c fills one CadAttrib, through b(...) if the field f is true and
                    // through a(...) otherwise.
                    if (aX.e(a_4.getValue(), CadEntityTypeName.ATTRIB.toString())) {
                        f objectReader = new f(
                                c, aX.a, 0);
                        CadAttrib attrib = new CadAttrib();
                        if (f) {
                            attrib.b(objectReader);
                        } else {
                            attrib.a(objectReader);
                        }
                        a_4 = objectReader.a();
                        obj.k().addItem(attrib);
                    } else if (a_4.getAttribute() >= 1000 && a_4.getAttribute() <= 1071) {
                        // Values with attributes 1000 to 1071 go to the insert's xdata container,
                        // which returns the value to continue with.
                        a_4 = obj.getXdataContainer().a(c, a_4);
                    } else {
                        // Any other value is applied to this overload, which may set one insert
                        // field, and then the next value is fetched.
                        a(obj);
                        a_4 = c.c();
                    }
                }

                // A CadSeqend is built only when the last 66 seen was nonzero. Example: 66=0
                // breaks at once with followFlag 0, so nothing more is read and e stays null. 66=1
                // reads attributes up to SEQEND, then builds the CadSeqend and puts the value it
                // reports in e.
                if (followFlag != 0) {
                    f objectReader = new f(
                            c, aX.a, 0);
                    CadSeqend endSeq = new CadSeqend();
                    if (f) {
                        endSeq.b(objectReader);
                    } else {
                        endSeq.a(objectReader);
                    }
                    a_4 = objectReader.a();
                    obj.k().addItem(endSeq);

                    e = a_4;
                }
                break;
            case 70:
                obj.setColumnCount(a_4.getShortValue());
                break;
            case 71:
                obj.setRowCount(a_4.getShortValue());
                break;
            case 210:
                obj.getExtrusionDirection().setX(a_4.getDoubleValue());
                break;
            case 220:
                obj.getExtrusionDirection().setY(a_4.getDoubleValue());
                break;
            case 230:
                obj.getExtrusionDirection().setZ(a_4.getDoubleValue());
                break;
            default:
                break;
        }
    }

    /**
     * Under AcDbMText, 50 values are appended to h(), and a run of 3 values is collected into the
     * additional text.
     */
    @Override
    public void a(CadMText obj) {
        if ("AcDbMText".equals(b())) {
            if (a_4.getAttribute() == 50) {
                obj.h().addItem(a_4.getDoubleValue());
            }

            // Each 3 value is passed to aX.a together with the text stored so far, and the result
            // is stored back; the raw value is also kept in b(). The first value of another
            // attribute ends the run and goes to e.
            if (a_4.getAttribute() == 3) {
                while (a_4.getAttribute() == 3) {
                    obj.setAdditionalText(aX.a(new String[]{
                            obj.getAdditionalText(), a_4.getStringValue()}));
                    obj.b().addItem(a_4.getValue());
                    a_4 = c.c();
                }
                e = a_4;
            }
        }
    }

    /**
     * No subclass check. Each 11 opens a new vertex block in b(). The other vertex, direction and
     * miter codes, and 41, 42, 74 and 75, update the last block, so they rely on an 11 having come
     * first.
     */
    @Override
    public void a(CadMultiLine obj) {
        switch (a_4.getAttribute()) {
            case 2:
                obj.setStyleName(a_4.getStringValue());
                break;
            case 10:
                obj.getStartPoint().setX(a_4.getDoubleValue());
                break;
            // The new block gets a vertex holding only X; 21 and 31 set Y and Z on it.
            case 11:
                obj.b().addItem(new CadMultiLineVectorBlock());
                obj.b().get_Item(obj.b().size() - 1).setVertex(
                        new Cad3DPoint(a_4.getDoubleValue(), 0,
                                0));
                break;
            // 12 and 13 replace the segment direction and miter vector of the last block with new
            // points holding only X; 22/32 and 23/33 then set Y and Z.
            case 12:
                obj.b().get_Item(obj.b().size() - 1).setSegmentDirection(
                        new Cad3DPoint(
                                a_4.getDoubleValue(), 0, 0));
                break;
            case 13:
                obj.b().get_Item(obj.b().size() - 1).setMilterVector(
                        new Cad3DPoint(
                                a_4.getDoubleValue(), 0, 0));
                break;
            case 20:
                obj.getStartPoint().setY(a_4.getDoubleValue());
                break;
            case 21:
                obj.b().get_Item(obj.b().size() - 1).getVertex().setY(
                        a_4.getDoubleValue());
                break;
            case 22:
                obj.b().get_Item(obj.b().size() - 1)
                        .getSegmentDirection().setY(a_4.getDoubleValue());
                break;
            case 23:
                obj.b().get_Item(obj.b().size() - 1).getMilterVector().setY(
                        a_4.getDoubleValue());
                break;
            case 30:
                obj.getStartPoint().setZ(a_4.getDoubleValue());
                break;
            case 31:
                obj.b().get_Item(obj.b().size() - 1).getVertex().setZ(
                        a_4.getDoubleValue());
                break;
            case 32:
                obj.b().get_Item(obj.b().size() - 1)
                        .getSegmentDirection().setZ(a_4.getDoubleValue());
                break;
            case 33:
                obj.b().get_Item(obj.b().size() - 1).getMilterVector().setZ(
                        a_4.getDoubleValue());
                break;
            case 40:
                obj.setScale(a_4.getDoubleValue());
                break;
            // 41 values go to the last block's c() list, 42 values to a(), 74 to d() and 75 to
            // b(), each appended in arrival order.
            case 41:

                obj.b()
                        .get_Item(obj.b().size() - 1)
                        .c()
                        .addItem(a_4.getDoubleValue());
                break;
            case 42:

                obj.b()
                        .get_Item(obj.b().size() - 1)
                        .a()
                        .addItem(a_4.getDoubleValue());
                break;
            case 70:

                obj.setJustification(a_4.getShortValue());
                break;
            case 71:

                obj.setFlags(a_4.getShortValue());
                break;
            case 72:

                obj.setNumberOfVertices(a_4.getShortValue());
                break;
            case 74:

                obj.b()
                        .get_Item(obj.b().size() - 1)
                        .d()
                        .addItem(a_4.getShortValue());
                break;
            case 75:

                obj.b()
                        .get_Item(obj.b().size() - 1)
                        .b()
                        .addItem(a_4.getShortValue());
                break;
            case 340:

                obj.a(a_4.getStringValue());
                break;
            default:
                e = null;
                break;

        }

        // No case reads ahead, so e is null after every call.
        e = null;
    }

    /**
     * Same proprietary data handling as the 3D solid overload, with no subclass check.
     */
    @Override
    public void a(CadPlaneSurface obj) {
        if (this.a_4.getAttribute() == 1) {
            this.e = this.a(obj, this.a_4);
        }
    }

    /**
     * Same proprietary data handling as the 3D solid overload, applied to regions.
     */
    @Override
    public void a(CadRegion obj) {
        if (this.a_4.getAttribute() == 1) {
            this.e = this.a(obj, this.a_4);
        }
    }

    /**
     * Same proprietary data handling as the 3D solid overload, applied to bodies.
     */
    @Override
    public void a(CadBody obj) {
        if (this.a_4.getAttribute() == 1) {
            this.e = this.a(obj, this.a_4);
        }
    }

    /**
     * Tests getCode rather than getAttribute for 310, and requires the AcDbOle2Frame marker and a
     * non-null value before the data is passed to a(...).
     */
    @Override
    public void a(CadOle2Frame obj) {
        if ((this.a_4.getCode() == 310) && "AcDbOle2Frame".equals(b) && (this.a_4.getValue() != null)) {
            obj.setBinaryData(this.a(obj.getBinaryData(), this.a_4));
        }
    }

    /**
     * Same rule as the OLE2 frame overload, under the AcDbOleFrame marker.
     */
    @Override
    public void a(CadOleFrame obj) {
        if ((this.a_4.getCode() == 310) && "AcDbOleFrame".equals(b) && (this.a_4.getValue() != null)) {
            obj.setBinaryData(this.a(obj.getBinaryData(), this.a_4));
        }
    }

    /**
     * Under AcDbRevolvedSurface, 42 values are appended to c(), and 90 has two meanings.
     */
    @Override
    public void a(CadRevolvedSurface obj) {
        if ("AcDbRevolvedSurface".equals(b)) {
            switch (a_4.getAttribute()) {
                case 42:
                    obj.c().addItem(a_4.getDoubleValue());
                    break;
                // 90 is the revolve entity id while obj.b() is false and the binary data size once
                // it is true; obj.b() is tested for each value.
                case 90:
                    if (!obj.b()) {
                        obj.setIdOfRevolveEntity(a_4.getIntValue());
                    } else {
                        obj.setBinaryDataSize(a_4.getIntValue());
                    }
                    break;
                default:
                    break;
            }
        }
        // Independent of the block above, a 1 under AcDbModelerGeometry starts the proprietary
        // data run, whose stopping value becomes e.
        if ("AcDbModelerGeometry".equals(b) && a_4.getAttribute() == 1) {
            e = a(obj, a_4);
        }
    }

    /**
     * No subclass check: any 1 starts the proprietary data run, and any 40 is appended to b().
     */
    @Override
    public void a(CadLoftedSurface obj) {
        switch (a_4.getAttribute()) {
            case 1:
                e = a(obj, a_4);
                break;
            case 40:
                obj.b().addItem(a_4.getDoubleValue());
                break;
            default:
                break;
        }
    }

    /**
     * Under AcDbExtrudedSurface, 40, 46 and 47 values go to d(), e() and f().
     */
    @Override
    public void a(CadExtrudedSurface obj) {
        if ("AcDbExtrudedSurface".equals(b)) {
            switch (a_4.getAttribute()) {
                case 40:
                    obj.d().addItem(a_4.getDoubleValue());
                    break;
                case 46:
                    obj.e().addItem(a_4.getDoubleValue());
                    break;
                case 47:
                    obj.f().addItem(a_4.getDoubleValue());
                    break;
                // 90 is the class id while obj.c() is false and the binary data size once it is
                // true.
                case 90:
                    if (!obj.c()) {
                        obj.setClassId(a_4.getIntValue());
                    } else {
                        obj.setBinaryDataSize(a_4.getIntValue());
                    }
                    break;
                default:
                    break;
            }
        }
        // Same modeler geometry step as the revolved surface overload.
        if ("AcDbModelerGeometry".equals(b) && a_4.getAttribute() == 1) {
            e = a(obj, a_4);
        }
    }

    /**
     * e is cleared first. There is no subclass check: a 1 starts the proprietary data run, 40, 41,
     * 46 and 47 append to four lists, and 90 and 91 each read three values.
     */
    @Override
    public void a(CadSweptSurface entity) {
        e = null;
        switch (a_4.getCode()) {
            case 1:
                e = a(entity, a_4);
                break;
            case 40:
                entity.e().addItem(a_4.getDoubleValue());
                break;
            case 41:
                entity.b().addItem(a_4.getDoubleValue());
                break;
            case 46:
                entity.f().addItem(a_4.getDoubleValue());
                break;
            case 47:
                entity.c().addItem(a_4.getDoubleValue());
                break;
            // 90 reads three values in order without checking their codes: this id, then the next
            // fetched value as a size, then one data chunk passed to a(...); the value after that
            // goes to e. Example: 90=5, 128, chunk, X stores id 5 and size 128, handles one chunk
            // and leaves X in e.
            case 90:
                entity.setSweptEntityId(a_4.getIntValue());
                a_4 = c.c();
                entity.setSweepBinaryDataSize(a_4.getIntValue());
                a_4 = c.c();
                entity.setSweepBinaryData(a(entity.getSweepBinaryData(), a_4));
                e = c.c();
                break;
            // 91 follows the same three-value scheme for the path entity and its proprietary data.
            case 91:
                entity.setPathEntityID(a_4.getIntValue());
                a_4 = c.c();
                entity.setProprietaryBinaryDataSize(a_4.getIntValue());
                a_4 = c.c();
                entity.setProprietaryBinaryData(a(entity.getProprietaryBinaryData(), a_4));
                e = c.c();
                break;
            default:
                break;
        }
    }

    /**
     * Under AcDbGroup, each 340 value is appended to b().
     */
    @Override
    public void a(CadGroup obj) {
        if ("AcDbGroup".equals(b)) {
            switch (a_4.getAttribute()) {
                case 340:
                    obj.b().addItem(a_4.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads control points (10), fit points (11) and knots (40), throwing CadException when a
     * required companion value has another code. lastCodeValue records the value a branch stopped
     * on and decides e at the end.
     */
    @Override
    public void a(CadSpline entity) {
        CadCodeValue lastCodeValue = null;
        double x, y, z;
        switch (a_4.getCode()) {
            // Each pass takes X from the 10 and requires a 20 for Y; the value after that decides
            // what follows. The point is appended before Z is known, so a point without a 30 keeps
            // its default Z.
            case 10:
                lastCodeValue = a_4;
                while (lastCodeValue.getCode() == 10) {
                    x = lastCodeValue.getDoubleValue();
                    CadCodeValue localCodeValue = c.c();
                    if (localCodeValue.getCode() == 20)
                        y = localCodeValue.getDoubleValue();
                    else
                        throw new CadException("Unable to parse control points");

                    lastCodeValue = c.c();
                    Cad3DPoint cadPoint = new Cad3DPoint();
                    cadPoint.setX(x);
                    cadPoint.setY(y);
                    entity.e().addItem(cadPoint);
                    // A 10 right after Y continues the loop directly, a 0 ends it and is stored in
                    // e, and any other code except 30 throws.
                    switch (lastCodeValue.getCode()) {
                        case 30:
                            z = lastCodeValue.getDoubleValue();
                            cadPoint.setZ(z);
                            lastCodeValue = c.c();
                            // After Z, the next value is fetched. If it is a 41, a weight is
                            // appended, and control falls into case 10, which continues the loop
                            // only if the current value is a 10. With a 41, the loop therefore
                            // ends on that 41, which is then reported in e.
                            if (lastCodeValue.getAttribute() == 41) {
                                double weight = lastCodeValue.getDoubleValue();
                                entity.h().addItem(weight);
                            }
                        // Example: 10=1, 20=2, 30=3, 10=4, 20=5, 30=6, 40=0 reads (1, 2, 3) and
                        // (4, 5, 6), then stops on the 40, which the check after the switch places
                        // in e.
                        case 10:
                            continue;
                        case 0:
                            break;
                        default:
                            throw new CadException("Unable to parse control points");
                    }

                    e = lastCodeValue;
                    break;
                }
                break;
            // Fit point: the next two values must be 21 and 31, otherwise CadException is thrown,
            // and the point is complete when appended. lastCodeValue is then reset to null, so
            // this branch does not assign e.
            case 11:
                x = a_4.getDoubleValue();
                lastCodeValue = c.c();
                if (lastCodeValue.getCode() == 21)
                    y = lastCodeValue.getDoubleValue();
                else
                    throw new CadException("Unable to parse fit points");

                lastCodeValue = c.c();
                if (lastCodeValue.getCode() == 31)
                    z = lastCodeValue.getDoubleValue();
                else
                    throw new CadException("Unable to parse fit points");

                Cad3DPoint cadPoint = new Cad3DPoint();
                cadPoint.setX(x);
                cadPoint.setY(y);
                cadPoint.setZ(z);
                entity.f().addItem(cadPoint);
                lastCodeValue = null;
                break;
            // Knots: first replaces the list through c(...) with a new List built from
            // bE.a((short) 0, getKnotsNumber()). It then appends this value and every following 40
            // to g(), and the first other value ends the do-while and becomes e.
            case 40:
                entity.c(new List<Double>(bE.a((short) 0, entity.getKnotsNumber())));
                entity.g().addItem(a_4.getDoubleValue());
                do {
                    lastCodeValue = c.c();
                    if (lastCodeValue.getCode() == 40)
                        entity.g().addItem(lastCodeValue.getDoubleValue());
                } while (lastCodeValue.getAttribute() == 40);
                break;
        }
        // e is assigned only when a branch stopped on a value other than the one passed in.
        // Otherwise e keeps whatever it held before, since this overload does not clear it.
        if (lastCodeValue != null && !lastCodeValue.equals(a_4))
            e = lastCodeValue;
    }

    /**
     * e is cleared first. Under AcDbTable, 7 and 171 read runs, 140, 141 and 142 append single
     * values, and any other code leaves e null.
     */
    @Override
    public void a(CadTableEntity entity) {
        e = null;
        int code = a_4.getCode();

        if ("AcDbTable".equals(b())) {
            switch (code) {
                case 7:
                    // Only the first run of 7 values is kept: once d() is non-empty, a later 7 is
                    // ignored and e stays null. e itself serves as the cursor of the run and ends
                    // on the first non-7 value.
                    if (entity.d().size() == 0) {
                        e = a_4;
                        while (e.getCode() == 7) {
                            entity.d().addItem(e.getStringValue());
                            e = c.c();
                        }
                    }
                    break;
                case 140:
                    entity.c().addItem(a_4.getDoubleValue());
                    break;
                case 141:
                    entity.e().addItem(a_4.getDoubleValue());
                    break;
                case 142:
                    entity.f().addItem(a_4.getDoubleValue());
                    break;
                // Cells: each 171 starts a CadTableCell whose a(a_4, c) returns the value it
                // stopped on. Reading continues while that value is another 171, and the final
                // value goes to e.
                case 171:
                    while (a_4.getAttribute() == 171) {
                        CadTableCell cell = new CadTableCell();
                        a_4 = cell.a(a_4, c);
                        entity.b().addItem(cell);
                    }
                    e = a_4;
                    break;
                default:
                    e = null;
                    break;
            }
        }
    }

    /**
     * e is cleared first. A 14 replaces the pending point in c() with a new one holding X, and a
     * 24 sets its Y and only then appends it to b(), so a point is stored once both halves have
     * arrived.
     */
    @Override
    public void a(CadWipeoutBase cadWipeout) {
        e = null;
        switch (a_4.getCode()) {
            case 14:
                cadWipeout.a(new Cad2DPoint());
                cadWipeout.c().setX(a_4.getDoubleValue());
                break;
            // A 24 with no pending point is ignored. A second 24 after a single 14 updates and
            // appends the same pending object again.
            case 24:
                if (cadWipeout.c() != null) {
                    cadWipeout.c().setY(a_4.getDoubleValue());
                    cadWipeout.b().addItem(cadWipeout.c());
                }
                break;
        }
    }

    /**
     * e is cleared first. A 10 opens a 3D vertex holding X, 20 and 30 set Y and Z on the last
     * vertex and rely on a 10 having come first, and 40 and 41 set the text height and width.
     */
    @Override
    public void a(CadLeader entity) {
        e = null;
        switch (a_4.getCode()) {
            case 10:
                Cad3DPoint point = new Cad3DPoint();
                point.setX(a_4.getDoubleValue());
                entity.b().addItem(point);
                break;
            case 20:

                entity.b().get_Item(entity.b().size() - 1)
                        .setY(a_4.getDoubleValue());

                break;
            case 30:
                entity.b().get_Item(entity.b().size() - 1)
                        .setZ(a_4.getDoubleValue());
                break;
            case 40:
                entity.setTextHeight(a_4.getDoubleValue());
                break;
            case 41:
                entity.setTextWidth(a_4.getDoubleValue());
                break;
        }

    }

    /**
     * From a 302, values are fetched one per pass and fed to the switch until a 304 arrives,
     * filling one CadMLeaderNode. The 304 also passes through the switch, where it has no case,
     * and then stays in both a_4 and e.
     */
    @Override
    public void a(CadMLeaderContextData obj) {
        e = null;
        if (a_4.getCode() == 302) {
            CadMLeaderNode leaderNode = new CadMLeaderNode();
            // The test runs before each fetch, so the 302 itself is never given to the switch;
            // values whose codes are not listed are ignored.
            while (a_4.getCode() != 304) {

                a_4 = c.c();
                switch (a_4.getCode()) {
                    case 10:
                        leaderNode.getLastLeaderLinePoint().setX(a_4.getDoubleValue());
                        break;
                    case 11:
                        leaderNode.getDoglegVector().setX(a_4.getDoubleValue());
                        break;
                    case 12:
                        leaderNode.getBreakStartPoint().setX(a_4.getDoubleValue());
                        break;
                    case 13:
                        leaderNode.getBreakEndPoint().setX(a_4.getDoubleValue());
                        break;
                    case 20:
                        leaderNode.getLastLeaderLinePoint().setY(a_4.getDoubleValue());
                        break;
                    case 21:
                        leaderNode.getDoglegVector().setY(a_4.getDoubleValue());
                        break;
                    case 22:
                        leaderNode.getBreakStartPoint().setY(a_4.getDoubleValue());
                        break;
                    case 23:
                        leaderNode.getBreakEndPoint().setY(a_4.getDoubleValue());
                        break;
                    case 30:
                        leaderNode.getLastLeaderLinePoint().setZ(a_4.getDoubleValue());
                        break;
                    case 31:
                        leaderNode.getDoglegVector().setZ(a_4.getDoubleValue());
                        break;
                    case 32:
                        leaderNode.getBreakStartPoint().setZ(a_4.getDoubleValue());
                        break;
                    case 33:
                        leaderNode.getBreakEndPoint().setZ(a_4.getDoubleValue());
                        break;
                    case 40:
                        leaderNode.setDogLegLength(a_4.getDoubleValue());
                        break;
                    case 90:
                        leaderNode.setBranchIndex(a_4.getIntValue());
                        break;
                    case 290:
                        leaderNode.setSetLastLeaderLinePoint(a_4.getBoolValue());
                        break;
                    case 291:
                        leaderNode.setSetDoglegVector(a_4.getBoolValue());
                        break;
                    default:
                        break;
                }
            }
            // Replaces any earlier node on obj. The MLeader overload later reaches this node
            // through getContextData().getLeaderNode() to store the 271 value and the leader line.
            obj.setLeaderNode(leaderNode);
            e = a_4;
        }
    }

    /**
     * e is cleared first. A 300 starts the context data, which may include a leader node and one
     * leader line; separately, a 330 under AcDbMLeader starts a block.
     */
    @Override
    public void a(CadMLeader obj) {
        e = null;
        if (a_4.getCode() == 300) {
            CadMLeaderContextData contextData = new CadMLeaderContextData();
            // Fetches one value per pass and stops after a 302 or 301 has passed through the
            // switch. Those codes have no case, so they only end the loop. The 300 itself is not
            // given to the switch.
            while (a_4.getCode() != 302 && a_4.getCode() != 301) {
                a_4 = c.c();
                switch (a_4.getCode()) {
                    case 10:
                        contextData.getBasePoint().setX(a_4.getDoubleValue());
                        break;
                    case 11:
                        contextData.getTextNormalDirection().setX(a_4.getDoubleValue());
                        break;
                    case 12:
                        contextData.getTextLocationPoint().setX(a_4.getDoubleValue());
                        break;
                    case 13:
                        contextData.getTextDirectionPoint().setX(a_4.getDoubleValue());
                        break;
                    case 14:
                        contextData.getBlockContentNormalDirection().setX(a_4.getDoubleValue());
                        break;
                    case 15:
                        contextData.getBlockContentPosition().setX(a_4.getDoubleValue());
                        break;
                    case 16:
                        contextData.getBlockContentScale().setX(a_4.getDoubleValue());
                        break;
                    case 20:
                        contextData.getBasePoint().setY(a_4.getDoubleValue());
                        break;
                    case 21:
                        contextData.getTextNormalDirection().setY(a_4.getDoubleValue());
                        break;
                    case 22:
                        contextData.getTextLocationPoint().setY(a_4.getDoubleValue());
                        break;
                    case 23:
                        contextData.getTextDirectionPoint().setY(a_4.getDoubleValue());
                        break;
                    case 24:
                        contextData.getBlockContentNormalDirection().setY(a_4.getDoubleValue());
                        break;
                    case 25:
                        contextData.getBlockContentPosition().setY(a_4.getDoubleValue());
                        break;
                    case 26:
                        contextData.getBlockContentScale().setY(a_4.getDoubleValue());
                        break;
                    case 30:
                        contextData.getBasePoint().setZ(a_4.getDoubleValue());
                        break;
                    case 31:
                        contextData.getTextNormalDirection().setZ(a_4.getDoubleValue());
                        break;
                    case 32:
                        contextData.getTextLocationPoint().setZ(a_4.getDoubleValue());
                        break;
                    case 33:
                        contextData.getTextDirectionPoint().setZ(a_4.getDoubleValue());
                        break;
                    case 34:
                        contextData.getBlockContentNormalDirection().setZ(a_4.getDoubleValue());
                        break;
                    case 35:
                        contextData.getBlockContentPosition().setZ(a_4.getDoubleValue());
                        break;
                    case 36:
                        contextData.getBlockContentScale().setZ(a_4.getDoubleValue());
                        break;
                    case 40:
                        contextData.setContentScale(a_4.getDoubleValue());
                        break;
                    case 41:
                        contextData.setTextHeight(a_4.getDoubleValue());
                        break;
                    case 42:
                        contextData.setTextRotation(a_4.getDoubleValue());
                        break;
                    case 43:
                        contextData.setTextWidth(a_4.getDoubleValue());
                        break;
                    case 44:
                        contextData.a(Double.valueOf(a_4.getDoubleValue()));
                        break;
                    case 45:
                        contextData.setTextLineSpacingFactor(a_4.getDoubleValue());
                        break;
                    case 46:
                        contextData.setBlockContentRotation(a_4.getDoubleValue());
                        break;
                    case 47:
                        contextData.g().addItem(a_4.getDoubleValue());
                        break;
                    case 90:
                        contextData.setTextColor(a_4.getIntValue());
                        break;
                    case 91:
                        contextData.setTextBackgroundColor(a_4.getIntValue());
                        break;
                    case 92:
                        contextData.setTextBackgroundTransparency(a_4.getIntValue());
                        break;
                    case 93:
                        contextData.setBlockContentColor(a_4.getIntValue());
                        break;
                    case 110:
                        contextData.getPlaneOriginPoint().setX(a_4.getDoubleValue());
                        break;
                    case 111:
                        contextData.getPlaneXAxisDirection().setX(a_4.getDoubleValue());
                        break;
                    case 112:
                        contextData.getPlaneYAxisDirection().setX(a_4.getDoubleValue());
                        break;
                    case 120:
                        contextData.getPlaneOriginPoint().setY(a_4.getDoubleValue());
                        break;
                    case 121:
                        contextData.getPlaneXAxisDirection().setY(a_4.getDoubleValue());
                        break;
                    case 122:
                        contextData.getPlaneYAxisDirection().setY(a_4.getDoubleValue());
                        break;
                    case 130:
                        contextData.getPlaneOriginPoint().setZ(a_4.getDoubleValue());
                        break;
                    case 131:
                        contextData.getPlaneXAxisDirection().setZ(a_4.getDoubleValue());
                        break;
                    case 132:
                        contextData.getPlaneYAxisDirection().setZ(a_4.getDoubleValue());
                        break;
                    case 140:
                        contextData.setArrowHeadSize(a_4.getDoubleValue());
                        break;
                    case 141:
                        contextData.setTextBackgroundScaleFactor(a_4.getDoubleValue());
                        break;
                    case 142:
                        contextData.setColumnWidth(a_4.getDoubleValue());
                        break;
                    case 143:
                        contextData.setTextColumnGutterWidth(a_4.getDoubleValue());
                        break;
                    case 144:
                        contextData.setTextColumnHeight(a_4.getDoubleValue());
                        break;
                    case 145:
                        contextData.setTextLandingGap(a_4.getDoubleValue());
                        break;
                    case 170:
                        contextData.setTextLineSpacingStyle(a_4.getShortValue());
                        break;
                    case 171:
                        contextData.setTextAttachmentType(a_4.getShortValue());
                        break;
                    case 172:
                        contextData.setTextFlowDirection(a_4.getShortValue());
                        break;
                    case 173:
                        contextData.setTextColumnType(a_4.getShortValue());
                        break;
                    case 174:
                        contextData.setTextLeftAttachmentType(a_4.getShortValue());
                        break;
                    case 175:
                        contextData.setTextRightAttachmentType(a_4.getShortValue());
                        break;
                    case 176:
                        contextData.a(a_4.getShortValue());
                        break;
                    case 177:
                        contextData.b(a_4.getShortValue());
                        break;
                    case 290:
                        contextData.setMText(a_4.getBoolValue());
                        break;
                    case 291:
                        contextData.setTextBackgroundColorOn(a_4.getBoolValue());
                        break;
                    case 292:
                        contextData.setTextBackgroundFillOn(a_4.getBoolValue());
                        break;
                    case 293:
                        contextData.setUseTextAutoheight(a_4.getBoolValue());
                        break;
                    case 294:
                        contextData.setTextColumnFlowReversed(a_4.getBoolValue());
                        break;
                    case 295:
                        contextData.setTextUseWordBreak(a_4.getBoolValue());
                        break;
                    case 296:
                        contextData.setBlock(a_4.getBoolValue());
                        break;
                    case 297:
                        contextData.setPlaneNormalReversed(a_4.getBoolValue());
                        break;
                    case 304:
                        contextData.setDefaultText(a_4.getValue());
                        break;
                    case 340:
                        contextData.setTextStyleID(a_4.getValue());
                        break;
                    case 341:
                        contextData.setBlockContentId(a_4.getStringValue());
                        break;
                    default:
                        break;
                }
            }
            // The context data is attached before the node and line are read, so the later steps
            // reach it through obj.getContextData().
            obj.setContextData(contextData);

            // A 302 hands over to the context data overload, which leaves a_4 on the 304 that ends
            // the node and also puts that 304 in e; nothing later in this branch changes e. A loop
            // ended by a 301 skips the node and the line.
            if (a_4.getCode() == 302) {
                a(contextData);
                // This check always passes after the node, since the node loop ends only on a 304.
                if (a_4.getCode() == 304) {
                    CadMLeaderLine leaderLine = new CadMLeaderLine();
                    // Reads one leader line up to a 305. A 10 adds a vertex, 11 and 12 create new
                    // break points, and the 2x and 3x codes fill them; 20 and 30 rely on a 10
                    // having come first.
                    while (a_4.getCode() != 305) {
                        a_4 = c.c();
                        switch (a_4.getCode()) {
                            case 10:
                                Cad3DPoint point = new Cad3DPoint();
                                point.setX(a_4.getDoubleValue());
                                leaderLine.b().addItem(point);
                                break;
                            case 11:
                                leaderLine.setBreakStartPoint(new Cad3DPoint());
                                leaderLine.getBreakStartPoint().setX(a_4.getDoubleValue());
                                break;
                            case 12:
                                leaderLine.setBreakEndPoint(new Cad3DPoint());
                                leaderLine.getBreakEndPoint().setX(a_4.getDoubleValue());
                                break;
                            case 20:
                                leaderLine.b().get_Item(leaderLine.b().size() - 1).setY(a_4.getDoubleValue());
                                break;
                            case 21:
                                leaderLine.getBreakStartPoint().setY(a_4.getDoubleValue());
                                break;
                            case 22:
                                leaderLine.getBreakEndPoint().setY(a_4.getDoubleValue());
                                break;
                            case 30:
                                leaderLine.b().get_Item(leaderLine.b().size() - 1).setZ(a_4.getDoubleValue());
                                break;
                            case 31:
                                leaderLine.getBreakStartPoint().setZ(a_4.getDoubleValue());
                                break;
                            case 32:
                                leaderLine.getBreakEndPoint().setZ(a_4.getDoubleValue());
                                break;
                            case 90:
                                leaderLine.setBreakPointIndex(a_4.getIntValue());
                                break;
                            case 91:
                                leaderLine.setLeaderLineIndex(a_4.getIntValue());
                                break;
                            // Codes without a case, other than 305, are put into getParameters()
                            // under their attribute.
                            default:
                                if (a_4.getCode() != 305) {
                                    leaderLine.getParameters().put(a_4.getAttribute(), a_4.getValue());
                                }
                                break;
                        }
                    }
                    // After the 305, the next value is fetched. An optional 271 is stored on the
                    // leader node; then, if a 303 follows, values are read up to a 301, with 272
                    // and 273 stored on the context data as boxed shorts.
                    a_4 = c.c();

                    if (a_4.getAttribute() == 271) {
                        obj.getContextData().getLeaderNode().setAttribute271(a_4.getShortValue());
                        a_4 = c.c();
                    }

                    // The 303 loop fetches before testing, so the 303 itself is not examined, and
                    // the 301 that ends the loop stays in a_4.
                    if (a_4.getAttribute() == 303) {
                        while (a_4.getAttribute() != 301) {
                            a_4 = c.c();
                            switch (a_4.getAttribute()) {
                                case 272:
                                    obj.getContextData().b(Short.valueOf(a_4
                                            .getShortValue()));
                                    break;
                                case 273:
                                    obj.getContextData().a(Short.valueOf(a_4
                                            .getShortValue()));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The line is attached last, to the node set by the context data overload.
                    obj.getContextData().getLeaderNode().setLeaderLine(leaderLine);
                }
            }
        }

        // This test sees a_4 after any 300 branch has moved it, so in that case it examines the
        // last value the branch read rather than the one passed in.
        if ("AcDbMLeader".equals(b) && a_4.getAttribute() == 330) {
            CadMLeaderBlock leaderBlock = new CadMLeaderBlock();
            e = leaderBlock.a(a_4, c);
            obj.b().addItem(leaderBlock);
        }
    }

    /**
     * Each non-100 value under AcDbDetailViewStyle is stored as a key-value pair of its attribute
     * and the parameter built from it.
     */
    @Override
    public void a(com.belvovio.metadata.internal.c.a.cd.internal.gv.g obj) {

        if ("AcDbDetailViewStyle".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter.init(a_4);
            obj.f().addItem(new KeyValuePair<Integer, CadParameter>(a_4.getAttribute(), parameter));
        }
    }

    /**
     * After the EvalExpr helper runs, a parameter is built for every non-100 value but kept only
     * for cases 8, 9 and 10 of h.a(b()), in b(), c() and i(); in every other case it is discarded.
     */
    @Override
    public void a(CadBlockPointParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 8:
                    obj.b().addItem(entry);
                    break;
                case 9:
                    obj.c().addItem(entry);
                    break;
                case 10:

                    obj.i().addItem(entry);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * After the EvalExpr helper runs, parameters are kept only for case 11, in b().
     */
    @Override
    public void a(CadBlockAligmentGrip obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 11:
                    obj.b().addItem(entry);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * After the EvalExpr helper runs, parameters are kept for cases 12 and 13, in b() and c().
     */
    @Override
    public void a(CadBlockAligmentParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 12:
                    obj.b().addItem(entry);
                    break;
                case 13:
                    obj.c().addItem(entry);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Case 12 keeps parameters in b(), and case 14 keeps them in c() unless getType() is 305 or
     * 306.
     */
    @Override
    public void a(CadBlockRotationParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 12:

                    obj.b().addItem(entry);
                    break;
                case 14:

                    // Example: under case 14, a parameter whose type is 306 is built and
                    // initialised but not stored.
                    if (entry.getType() != 305 && entry.getType() != 306) {
                        obj.c().addItem(entry);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cases 8 and 9 fill b() and c(), as in the point parameter overload but without case 10.
     */
    @Override
    public void a(CadBlockBasePointParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 8:
                    obj.b().addItem(entry);
                    break;
                case 9:
                    obj.c().addItem(entry);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cases 8, 9 and 15 fill b(), c() and i().
     */
    @Override
    public void a(CadBlockVisibilityParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 8:

                    obj.b().addItem(entry);
                    break;
                case 9:

                    obj.c().addItem(entry);
                    break;
                case 15:

                    obj.i().addItem(entry);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Under AcDbAnnotScaleObjectContextData, every non-100 value becomes a parameter in b(); the
     * 100 test is evaluated first.
     */
    @Override
    public void a(CadAcDbMLeaderObjectContextDataClass obj) {
        if ((a_4.getAttribute() != 100)
                && "AcDbAnnotScaleObjectContextData".equals(b())) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4
                    .getAttribute());
            entry.init(a_4);

            obj.b().addItem(entry);

        }
    }

    /**
     * Cases 12 and 16 fill b() and c().
     */
    @Override
    public void a(CadBlockLinearParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if (a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            switch (h.a(b())) {
                case 12:

                    obj.b().addItem(entry);
                    break;
                case 16:

                    obj.c().addItem(entry);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the AcDbEvalExpr helper runs for this grip type.
     */
    @Override
    public void a(CadBlockVisibilityGrip obj) {
        this.a((CadDbEvalExpr) obj);
    }

    /**
     * Only the AcDbEvalExpr helper runs for the rotation grip.
     */
    @Override
    public void a(CadBlockRotationGrip obj) {
        this.a((CadDbEvalExpr) obj);
    }

    /**
     * Only the AcDbEvalExpr helper runs for the grip location component.
     */
    @Override
    public void a(CadBlockGripLocationComponent obj) {
        this.a((CadDbEvalExpr) obj);
    }

    /**
     * Only the AcDbEvalExpr helper runs for the XY grip.
     */
    @Override
    public void a(CadBlockXYGrip obj) {
        this.a((CadDbEvalExpr) obj);
    }

    /**
     * Only the AcDbEvalExpr helper runs for the linear grip.
     */
    @Override
    public void a(CadBlockLinearGrip obj) {
        this.a((CadDbEvalExpr) obj);
    }

    /**
     * Under AcDbShHistory, every non-100 value becomes a parameter in b().
     */
    @Override
    public void a(CadAcshHistoryClass obj) {

        if ("AcDbShHistory".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            obj.b().addItem(entry);
        }
    }

    /**
     * Under AcDbSkyBackground, every non-100 value becomes a parameter in b().
     */
    @Override
    public void a(CadSkyLightBackGround obj) {

        if ("AcDbSkyBackground".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            obj.b().addItem(entry);
        }
    }

    /**
     * After the EvalExpr helper runs, cases 17 and 18 of h.a(b()) fill b() and c(). Unlike the
     * sibling overloads, the parameter is built only inside a matching case.
     */
    @Override
    public void a(CadAcshPyramidClass obj) {
        this.a((CadDbEvalExpr) obj);

        if (a_4.getAttribute() != 100) {
            CadParameter entry;

            switch (h.a(b())) {
                case 17:

                    entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
                    entry.init(a_4);
                    obj.b().addItem(entry);
                    break;
                case 18:

                    entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
                    entry.init(a_4);
                    obj.c().addItem(entry);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After the EvalExpr helper runs, only values under AcDbBlock2PtParameter are kept, in b().
     */
    @Override
    public void a(CadBlockFlipParameter obj) {
        this.a((CadDbEvalExpr) obj);
        if ((a_4.getAttribute() != 100)
                && "AcDbBlock2PtParameter".equals(b())) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);
            obj.b().addItem(entry);

        }
    }

    /**
     * After the EvalExpr helper runs, non-100 values under AcDbBlockFlipGrip go to b().
     */
    @Override
    public void a(CadBlockFlipGrip obj) {
        this.a((CadDbEvalExpr) obj);
        if ("AcDbBlockFlipGrip".equals(b())
                && a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            obj.b().addItem(entry);
        }
    }

    /**
     * AcDbAssocAction is tested first, so its values go to c() and those of AcDbAssocNetwork go to
     * b(); a 100 under either marker is skipped.
     */
    @Override
    public void a(CadAcDbAssocNetwork obj) {

        if ("AcDbAssocAction".equals(b())
                && a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            obj.c().addItem(entry);
        } else if (("AcDbAssocNetwork".equals(b()))
                && a_4.getAttribute() != 100) {
            CadParameter entry = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            entry.init(a_4);

            obj.b().addItem(entry);
        }
    }

    /**
     * A 1 under AcDbAssocVariable reads three values: the name, then the next fetched value as the
     * variable value, then a third whose string is read. a_4 then moves past it, and e is not set.
     */
    @Override
    public void a(CadAcDbAssocVariable obj) {
        if ("AcDbAssocVariable".equals(b()) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 1) {
                obj.setVariableName(a_4.getStringValue());
                a_4 = c.c();
                obj.setVariableValue(a_4.getStringValue());
                a_4 = c.c();
                a_4.getStringValue();
                a_4 = c.c();
            }
        }
    }

    /**
     * Another fixed-order read, under AcDbMaterial. Each step consumes one value only when its
     * attribute matches, and the 43, 47, 49, 142, 144 and 147 steps take whole runs into lists.
     * Several codes appear at more than one position (3, 42, 43, 72 to 75, and 270 to 273), so
     * such a value's meaning depends only on where in the sequence it arrives.
     */
    @Override
    public void a(CadMaterial obj) {
        if ("AcDbMaterial".equals(b) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 1) {
                obj.setMaterialName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 2) {
                obj.setDescription(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 70) {
                obj.setAmbientColorMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 40) {
                obj.setAmbientColorFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.setAmbientColorValue(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 71) {
                obj.setDiffuseColorMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 41) {
                obj.setDiffuseColorFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 91) {
                obj.setDiffuseColorValue(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 42) {
                obj.setDiffuseMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 72) {
                obj.setDiffuseMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 3) {
                obj.setDiffuseMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 73) {
                obj.setDiffuseMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 74) {
                obj.setTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 75) {
                obj.setAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            // Takes every consecutive 43 into b(). A later single 43 reaches
            // setNormalMapperTransform only if another code came in between.
            while (a_4.getAttribute() == 43) {
                obj.b().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 44) {
                obj.setSpecularGlossFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 76) {
                obj.setSpecularColorMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 45) {
                obj.setSpecularColorFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 92) {
                obj.setSpecularColorValue(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 46) {
                obj.setSpecularMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 77) {
                obj.setSpecularMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 4) {
                obj.setSpecularMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 78) {
                obj.setSpecularMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 79) {
                obj.setSpecularMapMapperTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 170) {
                obj.setSpecularMapMapperAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            while (a_4.getAttribute() == 47) {
                obj.c().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 48) {
                obj.setReflectionMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 171) {
                obj.setReflectionMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 6) {
                obj.setReflectionMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 172) {
                obj.setReflectionMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 173) {
                obj.setReflectionMapMapperTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 174) {
                obj.setReflectionMapMapperAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            while (a_4.getAttribute() == 49) {
                obj.e().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 140) {
                obj.setOpacityPercent(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 141) {
                obj.setOpacityMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 175) {
                obj.setOpacityMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 7) {
                obj.setOpacityMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 176) {
                obj.setOpacityMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 177) {
                obj.setOpacityMapMapperTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 178) {
                obj.setOpacityMapMapperAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            while (a_4.getAttribute() == 142) {
                obj.f().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 143) {
                obj.setBumpMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 179) {
                obj.setBumpMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 8) {
                obj.setBumpMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            // A 270 here is the bump projection method. The same code after the luminance value is
            // the luminance mode, and after the color name it is the map U tile. Example: 8, 270,
            // 271 sets the bump file, projection and tiling.
            if (a_4.getAttribute() == 270) {
                obj.setBumpMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 271) {
                obj.setBumpMapMapperTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 272) {
                obj.setBumpMapMapperAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            while (a_4.getAttribute() == 144) {
                obj.g().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 145) {
                obj.setRefractionIndex(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 146) {
                obj.setRefractionMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 273) {
                obj.setRefractionMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 9) {
                obj.setRefractionMapFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 274) {
                obj.setRefractionMapMapperProjectionMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 275) {
                obj.setRefractionMapMapperTilingMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 276) {
                obj.setRefractionMapMapperAutoTransformMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            while (a_4.getAttribute() == 147) {
                obj.h().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 460) {
                obj.setColorBleedScale(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 461) {
                obj.setIndirectDumpScale(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 462) {
                obj.setReflectanceScale(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 463) {
                obj.setTransmittanceScale(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 290) {
                obj.setTwoSidedMaterial(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 464) {
                obj.setLuminance(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 270) {
                obj.setLuminanceMode(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 271) {
                obj.setNormalMapMethod(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 465) {
                obj.setNormalMapStrength(a_4.getDoubleValue());
                a_4 = c.c();
            }
            // This 42 and the 72, 3, 73, 74 and 75 steps after it repeat the diffuse map codes.
            // The earlier steps for those codes have already passed, so these values fill the
            // normal map fields.
            if (a_4.getAttribute() == 42) {
                obj.setNormalMapBlendFactor(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 72) {
                obj.setNormalMapSource(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 3) {
                obj.setNormalMapSourceFileName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 73) {
                obj.setNormalMapperProjection(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 74) {
                obj.setNormalMapperTiling(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 75) {
                obj.setNormalMapperAutoTransform(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 43) {
                obj.setNormalMapperTransform(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 293) {
                obj.setMaterialsAnonymous(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 272) {
                obj.setGlobalIlluminationMode(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 273) {
                obj.setFinalGatherMode(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 300) {
                obj.setGenProcName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 291) {
                obj.setGenProcValBool(a_4.getBoolValue());
                a_4 = c.c();
            }
            // Third use of 271: after the procedural boolean, it stores the procedural int.
            if (a_4.getAttribute() == 271) {
                obj.setGenProcValInt(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 469) {
                obj.setGenProcValReal(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 301) {
                obj.setGenProcValText(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 292) {
                obj.setGenProcTableEnd(a_4.getBoolValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 62) {
                obj.setGenProcValColorIndex(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 420) {
                obj.setGenProcValColorRGB(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 430) {
                obj.setGenProcValColorName(a_4.getStringValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 270) {
                obj.setMapUTile(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 148) {
                obj.setTranslucence(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 90) {
                obj.setSelfIlluminaton(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 468) {
                obj.setReflectivity(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 93) {
                obj.setIlluminationModel(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 94) {
                obj.setChannelFlags(a_4.getIntValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 282) {
                obj.setAttribute282(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 277) {
                obj.setAttribute277(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 280) {
                obj.setAttribute280(a_4.getShortValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 97) {
                obj.setAttribute097(a_4.getLongValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 281) {
                obj.setAttribute281(a_4.getShortValue());
                a_4 = c.c();
            }
            // When obj.i() returns null, a new List is passed to obj.h(...) before the value is
            // appended.
            if (a_4.getAttribute() == 466) {
                if (obj.i() == null) {
                    obj.h(new List<Double>());
                }
                obj.i().addItem(a_4.getDoubleValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 98) {
                obj.setAttribute098(a_4.getLongValue());
                a_4 = c.c();
            }
            if (a_4.getAttribute() == 467) {
                obj.setAttribute467(a_4.getDoubleValue());
                a_4 = c.c();
            }
            // The first value that matched no remaining step is left in e.
            e = a_4;
        }
    }

    /**
     * Under AcDbMlineStyle, a 71 starts the element list; the 71 value itself is not stored.
     */
    @Override
    public void a(CadMLineStyleObject obj) {

        if ("AcDbMlineStyle".equals(b()) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 71) {
                a_4 = c.c();
                // Each 49 starts an element with that offset, optionally followed by a 62 color
                // and a 6 linetype. The first value that is none of these ends the run and goes to
                // e. Example: 71, 49=0.5, 62=1, 6=A, 49=-0.5, 6=B, 0 yields two elements and
                // leaves the 0 in e.
                while (a_4.getAttribute() == 49) {
                    CadMLineStyleElement element = new CadMLineStyleElement();
                    element.setElementOffset(a_4.getDoubleValue());
                    a_4 = c.c();
                    if (a_4.getAttribute() == 62) {

                        element.setElementColor(a_4.getShortValue());
                        a_4 = c.c();
                    }
                    if (a_4.getAttribute() == 6) {
                        element.setElementLinetype(a_4.getStringValue());
                        a_4 = c.c();
                    }
                    obj.b().addItem(element);
                }
                e = a_4;
            }
        }
    }

    /**
     * Each non-100 value under AcDbSectionViewStyle is stored as a key-value pair of its attribute
     * and parameter.
     */
    @Override
    public void a(CadSectionViewStyle obj) {

        if ("AcDbSectionViewStyle".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter1 = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter1.init(a_4);

            obj.b().addItem(new KeyValuePair<Integer, CadParameter>(a_4.getAttribute(), parameter1));
        }
    }

    /**
     * Under AcDbTableStyle, a 7 starts a run of style cells, and a 280 may be the version.
     */
    @Override
    public void a(CadTableStyle obj) {
        if ("AcDbTableStyle".equals(b()) && a_4.getAttribute() != 100) {
            switch (a_4.getAttribute()) {
                case 7:

                    // Each cell.a(a_4, c) returns the value it stopped on. The loop continues
                    // while that value is another 7, and the final value goes to e.
                    while (a_4.getAttribute() == 7) {
                        CadTableStyleCell cell = new CadTableStyleCell();
                        a_4 = cell.a(a_4, c);
                        obj.b().addItem(cell);
                    }
                    e = a_4;
                    break;
                // A 280 counts as the version only while getDescription() is still null.
                case 280:
                    if (obj.getDescription() == null) {
                        obj.setVersionNumber(a_4.getShortValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each non-100 value under AcDbVisualStyle is stored as an untyped KeyValuePair of its
     * attribute and parameter.
     */
    @Override
    public void a(CadVisualStyle entity) {

        if ("AcDbVisualStyle".equals(b()) && a_4.getAttribute() != 100) {
            CadParameter parameter1 = com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(a_4.getAttribute());
            parameter1.init(a_4);

            entity.b().addItem(new KeyValuePair(a_4.getAttribute(), parameter1));
        }
    }

    /**
     * A 300 for which aX.e returns true against the CELLSTYLE name starts a cell style. a_4 is
     * moved past the marker, the new style is given this reader through a(this), and the style is
     * then appended to c().
     */
    @Override
    public void a(CadCellStyleMap entity) {
        if (a_4.getAttribute() == 300 && aX.e(a_4.getValue(), CadObjectTypeName.CELLSTYLE.toString())) {
            CadCellStyle cadCellStyle = new CadCellStyle();
            a_4 = c.c();
            cadCellStyle.a(this);
            entity.c().addItem(cadCellStyle);
        }
    }

    /**
     * Loops until attribute 309. A 1 that aX.b accepts against TABLEFORMAT starts a nested table
     * format, which is given this reader; any other value goes to the base a(entity, attribute)
     * helper.
     */
    @Override
    public void a(CadCellStyle entity) {
        while (a_4.getAttribute() != 309) {
            if (a_4.getAttribute() == 1 && aX.b(a_4.getValue(), CadObjectTypeName.TABLEFORMAT.toString())) {
                entity.setTableFormat(new CadTableFormat());
                a_4 = c.c();
                entity.getTableFormat().a(this);
            } else {
                a(entity, a_4.getAttribute());
            }
            // Each pass ends with a fetch. When a nested read returns with a_4 on a 309, this
            // fetch steps past it, so only a further 309 ends this loop, and that one is left in
            // a_4.
            a_4 = c.c();
        }
    }

    /**
     * Reads a table format until attribute 309, dispatching the nested content format, margin and
     * grid format markers to their own reads.
     */
    @Override
    public void a(CadTableFormat entity) {
        // Setting b here changes what every b()-gated overload sees on this reader afterwards,
        // including the callers that resume after this call.
        b = aX.a;
        // The TABLEFORMAT marker is skipped with continue, which avoids the end-of-pass fetch
        // since a value was just fetched. The 300 CONTENTFORMAT, 301 MARGIN and 302 GRIDFORMAT
        // markers each start a nested read given this reader, and grid formats accumulate in k().
        // Other values go to the base helper.
        while (a_4.getAttribute() != 309) {
            if (a_4.getAttribute() == 1 && aX.b(a_4.getValue(), CadObjectTypeName.TABLEFORMAT.toString())) {
                a_4 = c.c();
                continue;
            } else {
                if (a_4.getAttribute() == 300 && aX.b(a_4.getValue(), CadObjectTypeName.CONTENTFORMAT.toString())) {
                    entity.setContentFormat(new CadContentFormat());
                    a_4 = c.c();
                    entity.getContentFormat().a(this);
                } else {
                    if (a_4.getAttribute() == 301 && aX.b(a_4.getValue(), CadObjectTypeName.MARGIN.toString())) {
                        entity.setCellMargin(new CadCellMargin());
                        a_4 = c.c();
                        entity.getCellMargin().a(this);
                    } else {
                        if (a_4.getAttribute() == 302 && aX.b(a_4.getValue(), CadObjectTypeName.GRIDFORMAT.toString())) {
                            CadGridFormat cadGridFormat = new CadGridFormat();
                            a_4 = c.c();
                            cadGridFormat.a(this);
                            entity.k().addItem(cadGridFormat);
                        } else {
                            a(entity, a_4.getAttribute());
                        }
                    }
                }
            }
            // Uses the same end-of-pass fetch as the cell style loop.
            a_4 = c.c();
        }
    }

    /**
     * Loops until 309, skipping the CONTENTFORMAT marker with continue and passing every other
     * value to the base a(entity, attribute) helper.
     */
    @Override
    public void a(CadContentFormat entity) {
        while (a_4.getAttribute() != 309) {
            if (a_4.getAttribute() == 1 && aX.b(a_4.getValue(), CadObjectTypeName.CONTENTFORMAT.toString())) {
                a_4 = c.c();
                continue;
            } else {
                a(entity, a_4.getAttribute());
            }
            a_4 = c.c();
        }
    }

    /**
     * Loops until 309, skipping the CELLMARGIN marker. Only 40 values are kept, whole, in b();
     * everything else is passed over.
     */
    @Override
    public void a(CadCellMargin entity) {
        while (a_4.getAttribute() != 309) {
            if (a_4.getAttribute() == 1 && aX.b(a_4.getValue(), CadObjectTypeName.CELLMARGIN.toString())) {
                a_4 = c.c();
                continue;
            } else {
                if (a_4.getAttribute() == 40) {
                    entity.b().addItem(a_4);
                }
            }
            a_4 = c.c();
        }
    }

    /**
     * Loops until 309, skipping the GRIDFORMAT marker and passing every other value to the base
     * helper.
     */
    @Override
    public void a(CadGridFormat entity) {
        while (a_4.getAttribute() != 309) {
            if (a_4.getAttribute() == 1 && aX.b(a_4.getValue(), CadObjectTypeName.GRIDFORMAT.toString())) {
                a_4 = c.c();
                continue;
            } else {
                a(entity, a_4.getAttribute());
            }
            a_4 = c.c();
        }
    }

    /**
     * No subclass check: whole values with codes 2, 10, 20 and 30 are appended to b(), keeping
     * their codes.
     */
    @Override
    public void a(CadAcidBlockReferenceEntity entity) {
        switch (a_4.getAttribute()) {
            case 2:
            case 10:
            case 20:
            case 30:
                entity.b().addItem(a_4);
                break;
            default:
                break;
        }
    }

    /**
     * Every caller passes a_4. The loop hands each consecutive 1 or 3 value to initProprietaryData
     * with its attribute and returns the first value of another attribute, which callers store in
     * e. a_4 itself stays on the value passed in.
     */
    private CadCodeValue a(CadObjectWithAcisData obj, CadCodeValue codeValue) {
        while (codeValue.getAttribute() == 1 || codeValue.getAttribute() == 3) {
            obj.initProprietaryData(codeValue.getAttribute(), codeValue.getValue());
            codeValue = c.c();
        }
        return codeValue;
    }

    /**
     * A 70 is the MText flag and may be followed by up to two more 70 values, taken in that order
     * as the really-locked flag and the count; the first value after them goes to e. A 340 value
     * is appended without reading ahead.
     */
    private void a(CadXrecordObject cadDictionary) {
        switch (a_4.getAttribute()) {
            case 70:
                cadDictionary.setMTextFlag(a_4.getShortValue());
                a_4 = c.c();
                if (70 == a_4.getAttribute()) {
                    cadDictionary.setReallyLockedFlag(a_4.getShortValue());
                    a_4 = c.c();
                }
                if (70 == a_4.getAttribute()) {
                    cadDictionary.setSecondaryAttributesOrAttributeDefinitionsNumber(a_4.getShortValue());
                    a_4 = c.c();
                }
                e = a_4;
                break;
            case 340:
                cadDictionary.b().addItem(a_4.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Builds an MText through a new f object over c with aX.a as marker, using the b(...) path
     * when the field f is true and a(...) otherwise; the value the f object reports becomes e.
     */
    private CadMText c() {
        CadMText mText = new CadMText();
        f objectReader = new f(c, aX.a, 0);
        if (f) {
            mText.b(objectReader);
        } else {
            mText.a(objectReader);
        }
        e = objectReader.a();
        return mText;
    }

    /**
     * Same rule as the CadDictionary overload, shared by the default-dictionary overload and the
     * gw.a overload.
     */
    private void a(CadDictionaryBase obj) {
        if ("AcDbDictionary".equals(b()) && a_4.getAttribute() != 100) {
            if (a_4.getAttribute() == 3) {
                obj.b().addItem(a_4.getStringValue());
            }
            if (a_4.getAttribute() == 350 || a_4.getAttribute() == 360) {
                obj.c().addItem(new KeyValuePair<Integer, String>(a_4.getAttribute(), a_4.getStringValue()));
            }
        }
    }

}
