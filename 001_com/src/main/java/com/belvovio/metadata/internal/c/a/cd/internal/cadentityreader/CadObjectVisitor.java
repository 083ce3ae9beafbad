/*
 * Supplies a do-nothing visitor for the CAD object model: a public, non-abstract class with no
 * fields, one public visit method per CAD object, table or custom-record type, and one final
 * helper that turns a code value into bytes. Every visit method has an empty body and returns
 * nothing, so calling one on this class has no effect. A subclass overrides only the kinds it
 * cares about and inherits the no-ops for the rest. Because the class keeps no state, visits may
 * run in any order on one instance; any state or ordering a traversal needs has to live in a
 * subclass or in the caller. The byte helper is final and reads only its arguments, so every
 * subclass shares its behaviour unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsSchema;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadContentFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMargin;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.customentities.CadEntityData;
import com.belvovio.metadata.internal.c.a.cd.internal.customentities.CadEntityEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.customentities.CadEntityInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.customentities.CadEntityPart;
import com.belvovio.metadata.internal.c.a.cd.internal.customentities.CadEntityRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadCustomData;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadCustomEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadCustomItem;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadCustomObject;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadCustomRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadExtendedRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadHandleEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.customobjects.CadHandleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.customsettings.CadCustomSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.system.ByteParser;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Arrays;

/**
 * Each callback has its own method name rather than sharing one overloaded visit, so a subclass
 * chooses what to handle by overriding a name. An argument's static type therefore never picks
 * which callback runs; the name used at the call site does. With no fields and only empty visit
 * bodies, a plain instance can be passed wherever a visitor is expected when no callback needs to
 * do anything.
 */
public class CadObjectVisitor {

    /**
     * The single parameter of each visit method is the object being visited, whatever it is named.
     * The base version ignores it, and an override reads whatever it needs from it.
     */
    public void visitBreakData(CadBreakData visitor) {
    }

    public void visitThumbnailImage(CadThumbnailImage visitor) {
    }

    public void visitArc(CadArc visitor) {
    }

    public void visitPersSubentManager(CadAcDbPersSubentManager visitor) {
    }

    public void visitExtendedRecord(CadExtendedRecord visitor) {
    }

    public void visitEvaluationGraph(CadAcadEvaluationGraph visitor) {
    }

    public void visitAcdsData(CadAcdsData visitor) {
    }

    public void visitAcdsSchema(CadAcdsSchema visitor) {
    }

    public void visitAcdsRecord(CadAcdsRecord visitor) {
    }

    /**
     * Solid, mesh, surface, region, body and OLE frame objects each get a separate callback, so an
     * override learns which kind it received from which method fires, not from inspecting the
     * argument. Leaving one of them un-overridden silently skips that kind.
     */
    public void visit3DSolid(Cad3DSolid visitor) {
    }

    public void visitMesh(CadMesh visitor) {
    }

    public void visitPlaneSurface(CadPlaneSurface visitor) {
    }

    public void visitRegion(CadRegion visitor) {
    }

    public void visitBody(CadBody visitor) {
    }

    public void visitOle2Frame(CadOle2Frame visitor) {
    }

    public void visitOleFrame(CadOleFrame visitor) {
    }

    public void visitRevolvedSurface(CadRevolvedSurface visitor) {
    }

    public void visitExtrudedSurface(CadExtrudedSurface visitor) {
    }

    public void visitLoftedSurface(CadLoftedSurface visitor) {
    }

    public void visitSweptSurface(CadSweptSurface visitor) {
    }

    /**
     * This method and visitObjectBaseExit below take the same CadObjectBase type but are distinct
     * methods. A subclass can handle them separately, and overriding one leaves the other a no-op.
     */
    public void visitObjectBaseEnd(CadObjectBase visitor) {
    }

    public void visitObjectBaseExit(CadObjectBase visitor) {
    }

    /**
     * This is the only callback with a second argument, and the isLight flag is ignored here. An
     * override that branches on it must declare both parameters with these exact types. A
     * one-argument method with this name would be a new overload, and this two-argument call would
     * never reach it.
     */
    public void visitBlockEntityFlagged(CadBlockEntity visitor, boolean isLight) {
    }

    /**
     * This method shares its parameter type with visitBlockTableEnd further down, so an override
     * can tell the two events apart only by which of the two methods was called.
     */
    public void visitBlockTable(CadBlockTableObject visitor) {
    }

    public void visitCircle(CadCircle visitor) {
    }

    public void visitProxyEntity(CadAcadProxyEntity visitor) {
    }

    public void visitVbaProject(CadVbaProject visitor) {
    }

    public void visitCoordinationModel(CadCoordinationModel visitor) {
    }

    public void visitSunStudy(CadSunStudy visitor) {
    }

    public void visitTableContent(CadTableContent visitor) {
    }

    public void visitTableGeometry(CadTableGeometry visitor) {
    }

    public void visitUnderlay(CadUnderlay visitor) {
    }

    public void visitSectionManager(CadSectionManager visitor) {
    }

    public void visitSectionSettings(CadSectionSettings visitor) {
    }

    /**
     * Attribute definitions and attributes get separate callbacks, visitAttDef here and
     * visitAttrib a few methods below. A subclass that treats both the same way has to override
     * both.
     */
    public void visitAttDef(CadAttDef visitor) {
    }

    /**
     * The block action callbacks (stretch, scale, flip, move, rotate) are separate methods with
     * separate parameter types. Handling every action kind means overriding each one; there is no
     * shared fallback for actions.
     */
    public void visitBlockStretchAction(CadBlockStretchAction visitor) {
    }

    public void visitBlockScaleAction(CadBlockScaleAction visitor) {
    }

    public void visitBlockFlipAction(CadBlockFlipAction visitor) {
    }

    public void visitBlockMoveAction(CadBlockMoveAction visitor) {
    }

    public void visitBlockRotateAction(CadBlockRotateAction visitor) {
    }

    public void visitAttrib(CadAttrib visitor) {
    }

    public void visitFieldList(CadFieldList visitor) {
    }

    public void visitWipeout(CadWipeoutBase visitor) {
    }

    public void visitSection(CadSection visitor) {
    }

    public void visitViewport(CadViewport visitor) {
    }

    /**
     * Types from the customentities and customobjects packages are visited through these methods,
     * interleaved with entity callbacks. Their position in the class has no effect on which method
     * a call reaches.
     */
    public void visitCustomEntry(CadCustomEntry visitor) {
    }

    public void visitEntityRecord(CadEntityRecord visitor) {
    }

    public void visitEntityEntry(CadEntityEntry visitor) {
    }

    public void visitEntityPart(CadEntityPart visitor) {
    }

    public void visitEntityData(CadEntityData visitor) {
    }

    public void visitCustomData(CadCustomData visitor) {
    }

    public void visitEntityInfo(CadEntityInfo visitor) {
    }

    public void visitDataTable(CadDataTable visitor) {
    }

    public void visitSpatialFilter(CadSpatialFilter visitor) {
    }

    public void visitLightList(CadLightList visitor) {
    }

    public void visitLayerFilter(CadLayerFilter visitor) {
    }

    public void visitRasterImage(CadRasterImage visitor) {
    }

    /**
     * Hatch, field and geo-data objects come from their own subpackages but are visited the same
     * way as the flat cadobjects types. The package a type lives in does not change how it reaches
     * this class.
     */
    public void visitHatch(CadHatch visitor) {
    }

    public void visitField(CadField visitor) {
    }

    public void visitGeoData(CadGeoData visitor) {
    }

    public void visitDictionary(CadDictionary visitor) {
    }

    public void visitCustomSettings(CadCustomSettings visitor) {
    }

    public void visitCustomItem(CadCustomItem visitor) {
    }

    public void visitHandleEntry(CadHandleEntry visitor) {
    }

    public void visitHelix(CadHelix visitor) {
    }

    /**
     * The table callbacks for line type, viewport, view and UCS each take a different table-object
     * type. Overriding one has no effect on how the others behave.
     */
    public void visitLineTypeTable(CadLineTypeTableObject visitor) {
    }

    public void visitLwPolyline(CadLwPolyline visitor) {
    }

    public void visitLeader(CadLeader visitor) {
    }

    public void visitMLeader(CadMLeader visitor) {
    }

    public void visitMLeaderContextData(CadMLeaderContextData visitor) {
    }

    public void visitMText(CadMText visitor) {
    }

    public void visitText(CadText visitor) {
    }

    public void visitMultiLine(CadMultiLine visitor) {
    }

    /**
     * The polyline callback takes CadPolylineBase, while visitLwPolyline above takes
     * CadLwPolyline. These are two separate methods, so handling both kinds means overriding both.
     */
    public void visitPolyline(CadPolylineBase visitor) {
    }

    public void visitInsert(CadInsertObject visitor) {
    }

    public void visitSolid(CadSolid visitor) {
    }

    public void visitSpline(CadSpline visitor) {
    }

    public void visitGroup(CadGroup visitor) {
    }

    public void visitTableEntity(CadTableEntity visitor) {
    }

    public void visitVportTable(CadVportTableObject visitor) {
    }

    public void visitViewTable(CadViewTableObject visitor) {
    }

    /**
     * This method receives the same CadBlockTableObject type as visitBlockTable. An override
     * placed here reacts only to calls made through this name, never to calls to visitBlockTable.
     */
    public void visitBlockTableEnd(CadBlockTableObject visitor) {
    }

    public void visitUcsTable(CadUcsTableObject visitor) {
    }

    public void visitXRecord(CadXRecord visitor) {
    }

    public void visitDimAssoc(CadDimAssoc visitor) {
    }

    public void visitDictionaryWithDefault(CadDictionaryWithDefault cdwd) {
    }

    public void visitCustomRecord(CadCustomRecord visitor) {
    }

    /**
     * Block parameters and grips (visibility, base point, alignment, rotation, point, linear,
     * flip, XY, grip location) each have a dedicated callback. A subclass that needs all of them
     * overrides each separately, since no common grip or parameter hook exists here.
     */
    public void visitBlockVisibilityParameter(CadBlockVisibilityParameter visitor) {
    }

    public void visitBlockBasePointParameter(CadBlockBasePointParameter visitor) {
    }

    public void visitBlockAligmentParameter(CadBlockAligmentParameter visitor) {
    }

    public void visitBlockAligmentGrip(CadBlockAligmentGrip visitor) {
    }

    public void visitBlockRotationParameter(CadBlockRotationParameter visitor) {
    }

    public void visitBlockPointParameter(CadBlockPointParameter visitor) {
    }

    public void visitMLeaderContextClass(CadAcDbMLeaderObjectContextDataClass cadmlocdc) {
    }

    public void visitBlockLinearParameter(CadBlockLinearParameter visitor) {
    }

    public void visitBlockFlipParameter(CadBlockFlipParameter visitor) {
    }

    public void visitBlockVisibilityGrip(CadBlockVisibilityGrip visitor) {
    }

    public void visitBlockRotationGrip(CadBlockRotationGrip visitor) {
    }

    public void visitBlockGripLocation(CadBlockGripLocationComponent visitor) {
    }

    public void visitBlockXYGrip(CadBlockXYGrip visitor) {
    }

    public void visitBlockLinearGrip(CadBlockLinearGrip visitor) {
    }

    public void visitAcshHistory(CadAcshHistoryClass cahc) {
    }

    public void visitSkyLightBackground(CadSkyLightBackGround visitor) {
    }

    public void visitAcshPyramid(CadAcshPyramidClass capc) {
    }

    public void visitBlockFlipGrip(CadBlockFlipGrip visitor) {
    }

    public void visitAssocNetwork(CadAcDbAssocNetwork ccnetw) {
    }

    /**
     * Material, multiline style, section view style and the table-style family through grid format
     * are style-like objects. Like every other visit method in this class, they do nothing until
     * overridden.
     */
    public void visitMaterial(CadMaterial visitor) {
    }

    public void visitMLineStyle(CadMLineStyleObject visitor) {
    }

    public void visitCustomObject(CadCustomObject visitor) {
    }

    public void visitHandleRecord(CadHandleRecord visitor) {
    }

    public void visitSectionViewStyle(CadSectionViewStyle visitor) {
    }

    public void visitTableStyle(CadTableStyle visitor) {
    }

    public void visitVisualStyle(CadVisualStyle visitor) {
    }

    public void visitCellStyle(CadCellStyle visitor) {
    }

    public void visitCellStyleMap(CadCellStyleMap visitor) {
    }

    public void visitTableFormat(CadTableFormat visitor) {
    }

    public void visitContentFormat(CadContentFormat visitor) {
    }

    public void visitMargin(CadMargin visitor) {
    }

    public void visitCellMargin(CadCellMargin visitor) {
    }

    public void visitGridFormat(CadGridFormat visitor) {
    }

    public void visitClassEntity(CadClassEntity visitor) {
    }

    public void visitBlockReferenceEntity(CadAcidBlockReferenceEntity visitor) {
    }

    /**
     * This is the last visit callback; the remaining member is the final byte helper, which
     * subclasses cannot override.
     */
    public void visitAssocVariable(CadAcDbAssocVariable visitor) {
    }

    // Binary values give their data directly; otherwise the value text is read as hex pairs
    // and appended to the given bytes.
    public final byte[] appendBinaryValue(byte[] bytes, CadCodeValue value) {
        // A null result from this cast sends the value down the text-parsing path below. A
        // non-null result means the value already carries raw bytes.
        CadBinaryCodeValue cadValue = TypeConverter.cast(value, CadBinaryCodeValue.class);
        if (cadValue != null) {
            // On this path the bytes argument is neither read nor prepended, so earlier bytes are
            // not carried into the result. The binary value's data is returned by itself.
            return cadValue.getData();
        }
        // Null or empty text yields null rather than the bytes passed in, so a caller accumulating
        // chunks has to handle a null return. The bytes argument is not read before this point, so
        // it may even be null on the two early-return paths. From the next line on, it must be
        // non-null.
        if (StringHelper.isNullOrEmpty(value.getValue())) {
            return null;
        }
        // Each two text characters make one byte, and integer division drops a trailing odd
        // character. Example: bytes of length 3 and text of length 4 give end = 3 + 2 = 5. Text of
        // length 5 also gives 5, and its last character is never read.
        int end = bytes.length + value.getValue().length() / 2;
        // Arrays.copyOf returns a new array of length end holding the old bytes followed by zeros,
        // so the caller's array is left unchanged. Every zero slot after the old bytes is then
        // overwritten by the loop.
        byte[] b = Arrays.copyOf(bytes, end);
        // The new bytes start right after the existing ones.
        int start = bytes.length;
        // i walks the output from start up to end - 1 while j walks the text two characters at a
        // time. With start 3 and end 5, the loop runs for (i=3, j=0) and (i=4, j=2), reading the
        // pairs at text positions 0-1 and 2-3.
        for (int i = start, j = 0; i < b.length; i++, j += 2) {
            // 515: hexadecimal number style
            b[i] = ByteParser.parse(StringHelper.substring(value.getValue(), j, 2), 515);
        }
        // The result is a new array of length end filled from b in full. It is distinct from both
        // the copy built above and the input array.
        byte[] result = new byte[end];
        System.arraycopy(b, 0, result, 0, end);
        // On this path the returned length is always bytes.length plus half the text length,
        // rounded down.
        return result;
    }
}
