/*
 * Base visitor for the CAD object model, with one public method per entity, object or table-record
 * type. Each of these methods is empty, so a subclass overrides only the types it reads and every
 * other call does nothing. beginEntity and endEntity receive the EntityContainer rather than a
 * concrete type. decodeHexData is the only method with a body, and it is final: it turns an
 * object's hex string into bytes placed after a caller-supplied prefix, or takes the bytes
 * directly from an object that is a HexDataProvider.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.HexDataProvider;
import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.ApplicationTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.UcsTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewportTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BreakData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadDocumentRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity36;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityBase2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeOne;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeThree;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeTwo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadRasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadReactorListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTwoListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Circle3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionOverride;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgDictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgEntityData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgLoftedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgViewport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfDictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfGroupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSortentsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSpatialFilterEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfTraceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Entity13;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtensionDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtrudedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.FieldList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.GeoData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.HelixEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IdSetObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IndexObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLeaderContextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLineEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelFileEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MultiLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.NamedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectHandleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectWithReactors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Ole2FrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OleFrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OwnerObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.PrecisionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ProxyEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ReactorContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RevolvedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ScaleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SectionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ShapeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SolidEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SpatialEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SubDMeshEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurfaceLists;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.VisualStyleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XDataEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockStretchActions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPointEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockNodeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockSlotEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPolarAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockAlignAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockGripAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockRotationParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDerivedListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockValueListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockFlipEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockItem24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDynamicItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDualAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockMiscAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearGripEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sunstudy.SunStudy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionary.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle.TableStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.SectionManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.SectionSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.meshobjects.MeshObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.MeshEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.LeaderObjectContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clipping.ClipBoundary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linetypes.LinetypeParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.TextParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.patterns.HatchPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mline.MlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.display.DxfHiddenEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.display.HatchBoundary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.display.VisibilityEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6.RasterImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.BlockBegin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.BlockEnd;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.BlockHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.BlockLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.DxfBlockRecordEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttributeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;

// Visitor class for all the CAD entities.
public class DxfEntityVisitor {
    /**
     * Empty, like every visit method here. DxfNameCollector overrides only visitText,
     * visitNamedObject, visitMultiLeader, visitLeaderContext and visitDictionary, so for that
     * collector calls to this method and the other hooks have no effect.
     */
    public void visitBreakData(BreakData breakData) {
    }

    public void visitDimensionOverride(DimensionOverride dimensionOverride) {
    }

    /**
     * ArcEntity and Circle3 come through separate hooks. Overriding visitCircle3 does not cover
     * arcs, and overriding this method does not cover circles.
     */
    public void visitArcEntity(ArcEntity arcEntity) {
    }

    public void visitMeshObject(MeshObject meshObject) {
    }

    /**
     * Takes the DXF sort-entities table type. It has no relation to visitDictionary, which takes a
     * DwgTable of cells.
     */
    public void visitSortentsTable(DxfSortentsTable sortentsTable) {
    }

    public void visitEntryList(EntryList entryList) {
    }

    /**
     * visitObjectTypeOne, visitObjectTypeTwo and visitObjectTypeThree take three distinct classes.
     * A visitor must override each one it needs, because none of them delegates to the others.
     */
    public void visitObjectTypeOne(CadObjectTypeOne objectTypeOne) {
    }

    public void visitObjectTypeTwo(CadObjectTypeTwo objectTypeTwo) {
    }

    public void visitObjectTypeThree(CadObjectTypeThree objectTypeThree) {
    }

    public void visitSolidEntity(SolidEntity solidEntity) {
    }

    public void visitSubDMesh(SubDMeshEntity subDMeshEntity) {
    }

    /**
     * Takes CadEntityBase2 specifically. Overriding it does not intercept visits to the other
     * entity types, because no hook here forwards to another.
     */
    public void visitCadEntityBase2(CadEntityBase2 cadEntityBase2) {
    }

    public void visitShapeEntity(ShapeEntity shapeEntity) {
    }

    public void visitXfTriggerFunction(XfTriggerFunction xfTriggerFunction) {
    }

    public void visitOle2Frame(Ole2FrameEntity ole2FrameEntity) {
    }

    public void visitOleFrame(OleFrameEntity oleFrameEntity) {
    }

    /**
     * RevolvedSurface, ExtrudedSurface, DwgLoftedSurface and SweptSurface each have their own
     * hook. visitSweptSurfaceLists is a further separate method for SweptSurfaceLists.
     */
    public void visitRevolvedSurface(RevolvedSurface revolvedSurface) {
    }

    public void visitExtrudedSurface(ExtrudedSurface extrudedSurface) {
    }

    public void visitLoftedSurface(DwgLoftedSurface loftedSurface) {
    }

    public void visitSweptSurface(SweptSurface sweptSurface) {
    }

    /**
     * Receives the generic container instead of a typed entity, which suits work that applies to
     * every entity. Like endEntity, it does nothing by default.
     */
    public void beginEntity(EntityContainer entityContainer) {
    }

    public void endEntity(EntityContainer entityContainer) {
    }

    /**
     * The default body ignores both the entity and the isReactorClean flag. Only an override can
     * act on the flag.
     */
    public void visitSection(CadEntityProperties entity, boolean isReactorClean) {
    }

    /**
     * visitApplicationTable and beginApplicationTable both take an ApplicationTableRecord but are
     * independent hooks. Overriding one leaves the other empty.
     */
    public void visitApplicationTable(ApplicationTableRecord applicationTable) {
    }

    public void visitCircle3(Circle3 circle) {
    }

    public void visitProxyEntity(ProxyEntity proxyEntity) {
    }

    public void visitSpatialEntity(SpatialEntity spatialEntity) {
    }

    public void visitDimensionStyle(DimensionStyle dimensionStyle) {
    }

    public void visitSunStudy(SunStudy sunStudy) {
    }

    public void visitSweptSurfaceLists(SweptSurfaceLists sweptSurfaceLists) {
    }

    /**
     * Dictionary-like data arrives through several unrelated hooks: ObjectDictionary here,
     * DwgTable in visitDictionary, DxfDictionaryEntry, DwgDictionaryEntry and ExtensionDictionary.
     * Each must be overridden on its own.
     */
    public void visitObjectDictionary(ObjectDictionary dictionary) {
    }

    public void visitFieldList(FieldList fieldList) {
    }

    public void visitSectionManager(SectionManager sectionManager) {
    }

    public void visitSectionSettings(SectionSettings sectionSettings) {
    }

    /**
     * Attribute definitions and attributes use separate hooks. visitAttribute takes DxfAttribute,
     * and this method takes DxfAttributeDefinition.
     */
    public void visitAttributeDefinition(DxfAttributeDefinition attDef) {
    }

    /**
     * The first of many Block* hooks for block actions, parameters and grips. DxfNameCollector
     * overrides none of them, so names held by these types are not collected.
     */
    public void visitBlockStretchActions(BlockStretchActions blockStretchActions) {
    }

    public void visitBlockPointEntity(BlockPointEntity blockPoint) {
    }

    public void visitBlockLinearAction(BlockLinearAction blockLinearAction) {
    }

    public void visitBlockNodeEntity(BlockNodeEntity blockNode) {
    }

    public void visitBlockSlotEntity(BlockSlotEntity blockSlot) {
    }

    public void visitAttribute(DxfAttribute attribute) {
    }

    public void visitIdSetObject(IdSetObject idSet) {
    }

    /**
     * RasterImageBase comes here, while CadRasterImage2 goes to visitRasterImage2. The two are
     * separate types with separate hooks.
     */
    public void visitRasterImage(RasterImageBase rasterImage) {
    }

    public void visitSectionEntity(SectionEntity sectionEntity) {
    }

    public void visitViewport(DwgViewport viewport) {
    }

    public void visitDocumentRoot(CadDocumentRoot documentRoot) {
    }

    /**
     * Block header, end, record, begin and layout records each have their own hook. No default
     * links them, so a visitor that tracks block structure must override every one it needs.
     */
    public void visitBlockHeader(BlockHeader blockHeader) {
    }

    public void visitBlockEnd(BlockEnd blockEnd) {
    }

    public void visitBlockRecord(DxfBlockRecordEntity blockRecord) {
    }

    public void visitBlockBegin(BlockBegin blockBegin) {
    }

    public void visitModelFile(ModelFileEntity modelFile) {
    }

    public void visitBlockLayout(BlockLayout blockLayout) {
    }

    public void visitClipBoundary(ClipBoundary clipBoundary) {
    }

    public void visitSpatialFilter(DxfSpatialFilterEntry spatialFilterEntry) {
    }

    public void visitEntityData(DwgEntityData entityData) {
    }

    public void visitObjectHandleList(ObjectHandleList objectHandleList) {
    }

    public void visitRasterImage2(CadRasterImage2 rasterImage) {
    }

    public void visitHatchPattern(HatchPattern hatchPattern) {
    }

    public void visitTextParameter(TextParameter textParameter) {
    }

    public void visitGeoData(GeoData geoData) {
    }

    /**
     * Both visitHiddenEntity and visitVisibilityEntity are empty. A visitor that wants to skip
     * hidden content must override them itself.
     */
    public void visitHiddenEntity(DxfHiddenEntity hiddenEntity) {
    }

    public void visitVisibilityEntity(VisibilityEntity visibilityEntity) {
    }

    public void visitIndexObject(IndexObject indexObject) {
    }

    public void visitExtendedRecord(ExtendedRecord extendedRecord) {
    }

    public void visitHelixEntity(HelixEntity helixEntity) {
    }

    /**
     * Linetype, viewport, view and UCS table records each have a distinct hook: this method,
     * visitViewportTableRecord, visitViewTableRecord and visitUcsTableRecord.
     */
    public void visitLinetypeTableRecord(LinetypeTableRecord linetypeTable) {
    }

    /**
     * XDataEntity has its own hook, separate from visitExtendedRecord and visitXRecord.
     */
    public void visitXData(XDataEntity xDataEntry) {
    }

    /**
     * Plain leaders come here. Multileaders use visitMultiLeader, and their context data uses
     * visitLeaderContext.
     */
    public void visitLeader(DxfLeader leader) {
    }

    /**
     * This default body does not forward to visitLeaderContext. DxfNameCollector's override makes
     * that call itself after reading the leader lines.
     */
    public void visitMultiLeader(MultiLeader multiLeader) {
    }

    /**
     * Takes an MLeaderContextData. A subclass can reach it from its own visitMultiLeader override,
     * as DxfNameCollector does.
     */
    public void visitLeaderContext(MLeaderContextData data) {
    }

    /**
     * Takes an MTextEntity. DxfNameCollector overrides it to add each line of the entity's plain
     * text.
     */
    public void visitText(MTextEntity text) {
    }

    /**
     * DxfNameCollector overrides this to record non-empty object names.
     */
    public void visitNamedObject(NamedObject namedObject) {
    }

    public void visitMLine(MLineEntity mLine) {
    }

    public void visitMesh(MeshEntity mesh) {
    }

    public void visitBlockReference(BlockReference blockReference) {
    }

    public void visitTrace(DxfTraceEntity traceEntity) {
    }

    public void visitDataBlock(DataBlock dataBlock) {
    }

    public void visitGroup(Group group) {
    }

    /**
     * Despite the parameter name, this takes a DwgTable made of cells. DxfNameCollector overrides
     * it to collect cell text.
     */
    public void visitDictionary(DwgTable dict) {
    }

    public void visitViewportTableRecord(ViewportTableRecord viewportTable) {
    }

    public void visitViewTableRecord(ViewTableRecord viewTable) {
    }

    /**
     * A separate entry point from visitApplicationTable for the same record type. Its empty
     * default does not call visitApplicationTable.
     */
    public void beginApplicationTable(ApplicationTableRecord appTable) {
    }

    public void visitUcsTableRecord(UcsTableRecord ucsTable) {
    }

    public void visitXRecord(XRecord xRecord) {
    }

    public void visitLinetypeParameter(LinetypeParameter parameter) {
    }

    public void visitHatchBoundary(HatchBoundary boundary) {
    }

    public void visitModelDocViewStyle2(ModelDocViewStyle2 dvs) {
    }

    public void visitBlockPolarAction(BlockPolarAction action) {
    }

    public void visitBlockArray(BlockArray array) {
    }

    public void visitBlockAlignAction(BlockAlignAction action) {
    }

    public void visitBlockGripAction(BlockGripAction action) {
    }

    public void visitBlockRotationParameter(BlockRotationParameter parameter) {
    }

    public void visitBlockDerivedListEntity(BlockDerivedListEntity listEntity) {
    }

    public void visitLeaderObjectContext(LeaderObjectContext context) {
    }

    public void visitBlockValueListEntity(BlockValueListEntity blockValueListEntity) {
    }

    public void visitBlockFlipEntity(BlockFlipEntity blockFlipEntity) {
    }

    public void visitBlockItem24(BlockItem24 blockItem24) {
    }

    public void visitBlockDynamicItem(BlockDynamicItem blockDynamicItem) {
    }

    public void visitBlockDualAction(BlockDualAction blockDualAction) {
    }

    public void visitBlockMiscAction(BlockMiscAction blockMiscAction) {
    }

    public void visitBlockLinearGrip(BlockLinearGripEntity blockLinearGripEntity) {
    }

    /**
     * Reactor data appears in three unrelated hooks: this method with CadReactorListObject,
     * visitPrimaryReactors with ReactorContainer, and visitObjectWithReactors.
     */
    public void visitReactorList(CadReactorListObject reactorListObject) {
    }

    public void visitGroupTable(DxfGroupTable groupTable) {
    }

    public void visitTwoListObject(CadTwoListObject twoListObject) {
    }

    public void visitBlockListEntity(BlockListEntity blockListEntity) {
    }

    public void visitPrimaryReactors(ReactorContainer reactorContainer) {
    }

    public void visitCadEntity36(CadEntity36 entity) {
    }

    public void visitMlineStyle(MlineStyle mlineStyle) {
    }

    public void visitPrecisionObject(PrecisionObject precisionObject) {
    }

    public void visitScaleObject(ScaleObject scaleObject) {
    }

    /**
     * visitViewStyles takes ModelDocViewStyle, while visitModelDocViewStyle2 takes
     * ModelDocViewStyle2. Overriding one does not handle the other.
     */
    public void visitViewStyles(ModelDocViewStyle styles) {
    }

    public void visitTableStyle(TableStyle style) {
    }

    public void visitVisualStyle(VisualStyleObject style) {
    }

    public void visitDxfDictionaryEntry(DxfDictionaryEntry dictionaryEntry) {
    }

    public void visitEntity13(Entity13 entity13) {
    }

    public void visitObjectWithReactors(ObjectWithReactors objectWithReactors) {
    }

    public void visitExtensionDictionary(ExtensionDictionary tableData) {
    }

    public void visitEntityProperties(EntityProperties entityProperties) {
    }

    public void visitOwnerObject(OwnerObject ownerObject) {
    }

    public void visitExtendedCollection(ExtendedCollection extendedCollection) {
    }

    /**
     * The last empty hook. Any new type in the model needs its own method added here before a
     * visitor can handle it.
     */
    public void visitDwgDictionaryEntry(DwgDictionaryEntry dictionaryEntry) {
    }

    // Returns the container followed by the bytes decoded from the object's hex data
    public final byte[] decodeHexData(byte[] container, DwgObject dwgObject) {
        // An object that is a HexDataProvider supplies its bytes directly. On this path the
        // container is not prepended and getHexData is never read.
        HexDataProvider provider = Operators.as(dwgObject, HexDataProvider.class);
        if (provider != null) {
            return provider.getBytes();
        }

        // With no provider and a null or empty hex string, the result is null rather than the bare
        // container, so callers must handle null.
        if (StringHelper.isNullOrEmpty(dwgObject.getHexData())) {
            return null;
        }

        // Each byte takes two hex characters, so the string length is halved with integer
        // division. A 3-byte container and a 6-character string give 3 + 3 = 6 bytes, and an odd
        // trailing character is left out.
        int bytesSize = container.length + dwgObject.getHexData().length() / 2;
        byte[] result = new byte[bytesSize];
        // The prefix is copied first, so the decoded bytes start at index container.length.
        System.arraycopy(container, 0, result, 0, container.length);
        // j walks the output from the end of the copied prefix while i advances two characters per
        // byte. In the example above, j = 3, 4 and 5 read the characters at i = 0, 2 and 4.
        for (int i = 0, j = container.length; j < result.length; j++, i += 2) {
            // Each two-character slice becomes one byte through ByteHash.parseByte. getHexData is
            // called again on every pass, so it must return the same string throughout.
            result[j] = ByteHash.parseByte(StringHelper.substring(dwgObject.getHexData(), i, 2), 515);
        }

        return result;
    }
}
