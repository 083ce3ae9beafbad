/*
 * Supplies an empty implementation of each visit method it overrides from CadObjectVisitor, so a
 * subclass can override only the CAD object types it cares about and let the rest pass through
 * without effect. Each visit method receives one object (one also gets a boolean), and its body
 * here is empty, so calling it changes neither the object nor this adapter. Besides the visits,
 * the class keeps three protected fields for subclasses: a CadCodeValue, a String name and an
 * ObjectContext. The one method with a body, applyCode, reads the current name and code at call
 * time and hands them, with an int, to the object passed in, so subclasses set those fields before
 * calling it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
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
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.ObjectContext;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.AppearanceRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.BindingRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.ElementRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.GraphRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.HandleEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.IndexRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.HandleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadattachments.AttachmentEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.AuxiliaryEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.BoundaryEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.ContextEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.DetailEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.ExtensionEntry;

/**
 * Not abstract, so it can be created directly as a visitor that ignores whatever it is handed; a
 * subclass can replace selected visit methods while inheriting the empty rest.
 */
public class CadObjectVisitorAdapter extends CadObjectVisitor {
	/**
	 * Code value forwarded by applyCode; it is read when applyCode runs, not captured earlier, so
	 * whatever a subclass last stored here is what gets passed, and it is null until assigned.
	 */
	protected CadCodeValue code;

	/**
	 * Name forwarded by applyCode alongside the code; like code, it is null until a subclass
	 * assigns it, and this class itself never writes it.
	 */
	protected String name;

	/**
	 * Final, so subclasses cannot change the forwarding; it passes name, the int argument and code
	 * to the object's a method in that order, with no null checks of its own, so a null
	 * cadObjectBase throws NullPointerException at the call.
	 */
	protected final void applyCode(CadObjectBase cadObjectBase, int i) {
		cadObjectBase.a(name, i, this.code);
	}

	/**
	 * Protected hook for a general CadObjectBase, separate from the overridden visits: it is not
	 * marked as an override and has an empty body, so it does nothing unless a subclass supplies
	 * one.
	 */
	protected void visitObject(CadObjectBase cadObject) {
	}

	/**
	 * Object context shared with subclasses; this class leaves assigning and reading it to them,
	 * so it is null until one sets it.
	 */
	protected ObjectContext context;

	/**
	 * Like each visit method below, this overrides a CadObjectVisitor method with an empty body,
	 * so an arc passed here is left untouched and no field of the adapter changes.
	 */
	@Override
	public void visitArc(CadArc cadObject) {
	}

	/**
	 * None of these visits reads its argument, so passing null causes no error at this level,
	 * though a subclass override may dereference it.
	 */
	@Override
	public void visitPersSubentManager(CadAcDbPersSubentManager cadObject) {
	}

	@Override
	public void visitExtendedRecord(ExtendedRecord cadObject) {
	}

	@Override
	public void visitEvaluationGraph(CadAcadEvaluationGraph cadObject) {
	}

	/**
	 * The solid, mesh, surface, region and body visits that follow take geometry objects and do
	 * nothing, so a subclass that does not override them skips this geometry entirely.
	 */
	@Override
	public void visit3DSolid(Cad3DSolid cadObject) {
	}

	@Override
	public void visitMesh(CadMesh cadObject) {
	}

	@Override
	public void visitPlaneSurface(CadPlaneSurface cadObject) {
	}

	@Override
	public void visitRegion(CadRegion cadObject) {
	}

	@Override
	public void visitBody(CadBody cadObject) {
	}

	/**
	 * Both OLE frame types have separate methods here, so a subclass handling embedded frames must
	 * override each one it needs.
	 */
	@Override
	public void visitOle2Frame(CadOle2Frame cadObject) {
	}

	@Override
	public void visitOleFrame(CadOleFrame cadObject) {
	}

	@Override
	public void visitRevolvedSurface(CadRevolvedSurface cadObject) {
	}

	@Override
	public void visitExtrudedSurface(CadExtrudedSurface cadObject) {
	}

	@Override
	public void visitLoftedSurface(CadLoftedSurface cadObject) {
	}

	@Override
	public void visitSweptSurface(CadSweptSurface cadObject) {
	}

	/**
	 * This and the next method both receive a CadObjectBase rather than a specific type; both are
	 * empty here, so a subclass can attach work to either without affecting the other.
	 */
	@Override
	public void visitObjectBaseEnd(CadObjectBase cadObjectBase) {
	}

	@Override
	public void visitObjectBaseExit(CadObjectBase cadObjectBase) {
	}

	/**
	 * The boolean argument is ignored along with the block entity; a subclass that overrides this
	 * receives both and decides what to do with the flag.
	 */
	@Override
	public void visitBlockEntityFlagged(CadBlockEntity cadObject, boolean z) {
	}

	/**
	 * Block tables have two methods, this one and visitBlockTableEnd further down, both taking the
	 * same CadBlockTableObject type and both empty here.
	 */
	@Override
	public void visitBlockTable(CadBlockTableObject cadObject) {
	}

	@Override
	public void visitCircle(CadCircle cadObject) {
	}

	/**
	 * Proxy entities and VBA projects reach empty methods, so any data they carry is not examined
	 * by this adapter.
	 */
	@Override
	public void visitProxyEntity(CadAcadProxyEntity cadObject) {
	}

	@Override
	public void visitVbaProject(CadVbaProject cadObject) {
	}

	@Override
	public void visitCoordinationModel(CadCoordinationModel cadObject) {
	}

	@Override
	public void visitSunStudy(CadSunStudy cadObject) {
	}

	/**
	 * Table content and table geometry are separate visits from visitTableEntity and from the
	 * table style and format methods near the end, so a subclass reading tables overrides each
	 * piece it needs.
	 */
	@Override
	public void visitTableContent(CadTableContent cadObject) {
	}

	@Override
	public void visitTableGeometry(CadTableGeometry cadObject) {
	}

	@Override
	public void visitUnderlay(CadUnderlay cadObject) {
	}

	/**
	 * Section manager and section settings objects, and later visitSection itself, each have their
	 * own empty method.
	 */
	@Override
	public void visitSectionManager(CadSectionManager cadObject) {
	}

	@Override
	public void visitSectionSettings(CadSectionSettings cadObject) {
	}

	/**
	 * Attribute definitions here and attributes in visitAttrib below are separate methods with
	 * separate parameter types.
	 */
	@Override
	public void visitAttDef(CadAttDef cadObject) {
	}

	/**
	 * The five block action visits that follow (stretch, scale, flip, move, rotate) are each
	 * empty; the related block parameter and grip visits appear further down.
	 */
	@Override
	public void visitBlockStretchAction(CadBlockStretchAction cadObject) {
	}

	@Override
	public void visitBlockScaleAction(CadBlockScaleAction cadObject) {
	}

	@Override
	public void visitBlockFlipAction(CadBlockFlipAction cadObject) {
	}

	@Override
	public void visitBlockMoveAction(CadBlockMoveAction cadObject) {
	}

	@Override
	public void visitBlockRotateAction(CadBlockRotateAction cadObject) {
	}

	@Override
	public void visitAttrib(CadAttrib cadObject) {
	}

	/**
	 * Field lists and single fields (visitField below) are handled by different methods.
	 */
	@Override
	public void visitFieldList(CadFieldList cadObject) {
	}

	@Override
	public void visitWipeout(CadWipeoutBase cadObject) {
	}

	@Override
	public void visitSection(CadSection cadObject) {
	}

	@Override
	public void visitViewport(CadViewport cadObject) {
	}

	/**
	 * Record and entry types from the reader's internal packages, starting with ElementRecord, go
	 * through the same kind of empty override as the drawing objects.
	 */
	@Override
	public void visitElementRecord(ElementRecord cadObject) {
	}

	@Override
	public void visitDetailEntry(DetailEntry cadObject) {
	}

	@Override
	public void visitExtensionEntry(ExtensionEntry cadObject) {
	}

	@Override
	public void visitContextEntry(ContextEntry cadObject) {
	}

	@Override
	public void visitAuxiliaryEntry(AuxiliaryEntry cadObject) {
	}

	@Override
	public void visitBindingRecord(BindingRecord cadObject) {
	}

	@Override
	public void visitBoundaryEntry(BoundaryEntry cadObject) {
	}

	/**
	 * Data tables, spatial filters, light lists and layer filters are passed in and returned from
	 * without any read or write.
	 */
	@Override
	public void visitDataTable(CadDataTable cadObject) {
	}

	@Override
	public void visitSpatialFilter(CadSpatialFilter cadObject) {
	}

	@Override
	public void visitLightList(CadLightList cadObject) {
	}

	@Override
	public void visitLayerFilter(CadLayerFilter cadObject) {
	}

	@Override
	public void visitRasterImage(CadRasterImage cadObject) {
	}

	@Override
	public void visitHatch(CadHatch cadObject) {
	}

	@Override
	public void visitField(CadField cadObject) {
	}

	@Override
	public void visitGeoData(CadGeoData cadObject) {
	}

	/**
	 * Plain dictionaries land here, while dictionaries with a default use
	 * visitDictionaryWithDefault, a separate empty method further down.
	 */
	@Override
	public void visitDictionary(CadDictionary cadObject) {
	}

	@Override
	public void visitAttachmentEntry(AttachmentEntry cadObject) {
	}

	@Override
	public void visitIndexRecord(IndexRecord cadObject) {
	}

	/**
	 * Handle entries here differ in type from HandleRecord, which has its own method near the end.
	 */
	@Override
	public void visitHandleEntry(HandleEntry cadObject) {
	}

	@Override
	public void visitHelix(CadHelix cadObject) {
	}

	@Override
	public void visitLineTypeTable(CadLineTypeTableObject cadObject) {
	}

	/**
	 * Lightweight polylines have their own method, separate from visitPolyline, which takes the
	 * CadPolylineBase type.
	 */
	@Override
	public void visitLwPolyline(CadLwPolyline cadObject) {
	}

	@Override
	public void visitLeader(CadLeader cadObject) {
	}

	/**
	 * Multileaders, their context data, and the multileader object context class below are three
	 * separate methods with three parameter types.
	 */
	@Override
	public void visitMLeader(CadMLeader cadObject) {
	}

	@Override
	public void visitMLeaderContextData(CadMLeaderContextData cadObject) {
	}

	@Override
	public void visitMText(CadMText cadObject) {
	}

	@Override
	public void visitMultiLine(CadMultiLine cadObject) {
	}

	@Override
	public void visitPolyline(CadPolylineBase cadObject) {
	}

	@Override
	public void visitInsert(CadInsertObject cadObject) {
	}

	@Override
	public void visitSolid(CadSolid cadObject) {
	}

	@Override
	public void visitSpline(CadSpline cadObject) {
	}

	@Override
	public void visitGroup(CadGroup cadObject) {
	}

	/**
	 * The parameter is named obj here instead of cadObject; the body is empty, so the name makes
	 * no difference to callers.
	 */
	@Override
	public void visitTableEntity(CadTableEntity obj) {
	}

	@Override
	public void visitVportTable(CadVportTableObject cadObject) {
	}

	@Override
	public void visitViewTable(CadViewTableObject cadObject) {
	}

	/**
	 * Second method for block tables, taking the same type as visitBlockTable; with both empty,
	 * neither depends on the other having run.
	 */
	@Override
	public void visitBlockTableEnd(CadBlockTableObject cadObject) {
	}

	@Override
	public void visitUcsTable(CadUcsTableObject cadObject) {
	}

	@Override
	public void visitXRecord(CadXRecord cadObject) {
	}

	@Override
	public void visitDimAssoc(CadDimAssoc cadObject) {
	}

	@Override
	public void visitBreakData(CadBreakData cadObject) {
	}

	@Override
	public void visitDictionaryWithDefault(CadDictionaryWithDefault cadObject) {
	}

	@Override
	public void visitGraphRecord(GraphRecord cadObject) {
	}

	/**
	 * Block parameters and grips from here on are interleaved rather than grouped; each type, such
	 * as a visibility parameter versus a visibility grip, has its own empty method.
	 */
	@Override
	public void visitBlockVisibilityParameter(CadBlockVisibilityParameter cadObject) {
	}

	@Override
	public void visitBlockBasePointParameter(CadBlockBasePointParameter cadObject) {
	}

	@Override
	public void visitBlockAligmentParameter(CadBlockAligmentParameter cadObject) {
	}

	@Override
	public void visitBlockRotationParameter(CadBlockRotationParameter cadObject) {
	}

	@Override
	public void visitBlockAligmentGrip(CadBlockAligmentGrip cadObject) {
	}

	@Override
	public void visitBlockPointParameter(CadBlockPointParameter cadObject) {
	}

	/**
	 * Takes the multileader object context data class, a different type from the
	 * CadMLeaderContextData handled by visitMLeaderContextData.
	 */
	@Override
	public void visitMLeaderContextClass(CadAcDbMLeaderObjectContextDataClass cadObject) {
	}

	@Override
	public void visitBlockLinearParameter(CadBlockLinearParameter cadObject) {
	}

	@Override
	public void visitBlockFlipParameter(CadBlockFlipParameter cadObject) {
	}

	@Override
	public void visitBlockVisibilityGrip(CadBlockVisibilityGrip cadObject) {
	}

	@Override
	public void visitBlockRotationGrip(CadBlockRotationGrip cadObject) {
	}

	@Override
	public void visitBlockGripLocation(CadBlockGripLocationComponent cadObject) {
	}

	@Override
	public void visitBlockXYGrip(CadBlockXYGrip cadObject) {
	}

	@Override
	public void visitBlockLinearGrip(CadBlockLinearGrip cadObject) {
	}

	/**
	 * History and pyramid classes bracket the sky light background visit; all three are empty.
	 */
	@Override
	public void visitAcshHistory(CadAcshHistoryClass cadObject) {
	}

	@Override
	public void visitSkyLightBackground(CadSkyLightBackGround cadObject) {
	}

	@Override
	public void visitAcshPyramid(CadAcshPyramidClass cadObject) {
	}

	@Override
	public void visitBlockFlipGrip(CadBlockFlipGrip cadObject) {
	}

	/**
	 * Association network objects here and association variables in the last method are separate
	 * visits.
	 */
	@Override
	public void visitAssocNetwork(CadAcDbAssocNetwork cadObject) {
	}

	@Override
	public void visitMaterial(CadMaterial cadObject) {
	}

	@Override
	public void visitMLineStyle(CadMLineStyleObject cadObject) {
	}

	@Override
	public void visitAppearanceRecord(AppearanceRecord cadObject) {
	}

	@Override
	public void visitHandleRecord(HandleRecord cadObject) {
	}

	@Override
	public void visitSectionViewStyle(CadSectionViewStyle cadObject) {
	}

	/**
	 * The table styling types from here (table style, visual style, cell style and its map, table
	 * and content format, margins, grid format) each get an empty method, so styling data is
	 * ignored unless overridden.
	 */
	@Override
	public void visitTableStyle(CadTableStyle cadObject) {
	}

	@Override
	public void visitVisualStyle(CadVisualStyle cadObject) {
	}

	@Override
	public void visitCellStyle(CadCellStyle cadObject) {
	}

	@Override
	public void visitCellStyleMap(CadCellStyleMap cadObject) {
	}

	@Override
	public void visitTableFormat(CadTableFormat cadObject) {
	}

	@Override
	public void visitContentFormat(CadContentFormat cadObject) {
	}

	/**
	 * Plain margins and cell margins are distinct types with distinct methods.
	 */
	@Override
	public void visitMargin(CadMargin cadObject) {
	}

	@Override
	public void visitCellMargin(CadCellMargin cadObject) {
	}

	@Override
	public void visitGridFormat(CadGridFormat cadObject) {
	}

	/**
	 * Block reference entities use this method, separate from visitInsert, which takes
	 * CadInsertObject.
	 */
	@Override
	public void visitBlockReferenceEntity(CadAcidBlockReferenceEntity cadObject) {
	}

	/**
	 * Last override; like the rest it is empty, so an association variable passed here leaves both
	 * the object and this adapter's fields unchanged.
	 */
	@Override
	public void visitAssocVariable(CadAcDbAssocVariable cadObject) {
	}
}
