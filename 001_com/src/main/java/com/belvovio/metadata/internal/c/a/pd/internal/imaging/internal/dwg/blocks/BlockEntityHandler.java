/*
 * Implements the entity visitor with every visit, visitEntry, beginEntity, endEntity and
 * visitSection callback left empty, so walking objects with it reads no tokens and changes no
 * state. Its only working code is bindEntity. That method uses blockName to pick a per-block
 * dictionary from an EntityContainer, looks up the parameter stored there under an address, and
 * has that parameter read from the current reader token. The reader, stream and blockName fields
 * are the shared state bindEntity depends on, and the class itself assigns none of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.TableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.UcsTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewportTableRecord;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BreakData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadDocumentRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityBase2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadRasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadReactorListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTwoListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Circle3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgEntityData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgLoftedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgViewport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfDictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfGroupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSortentsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSpatialFilterEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfTraceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ElementRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtensionData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtensionDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtrudedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.GeoData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.HelixEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IdSetObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IndexObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ItemRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLeaderContextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLineEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MultiLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectHandleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectWithReactors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Ole2FrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OleFrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OptionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OwnerObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.PdfDefinitionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.PlaceHolderObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.PointCloudObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RasterImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RevolvedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ScaleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ScaleListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ScaleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SectionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SubDMeshEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurfaceLists;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ValueRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.VisualStyleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockAlignAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDerivedListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockElementRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockFlipEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockGripAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearGripEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockNodeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockParameterRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPointEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPolarAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPropertyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockRotationParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockSlotEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockStateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockStretchActions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockValueListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttributeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CadRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.BlockRecordEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.DirectDistanceQuery;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.DxfBlockRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.LayoutObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockrecords.ProxyEntityObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hardpointer.HardPointerId;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hiddenentities.DxfHiddenEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hiddenentities.HiddenEntityRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hiddenentities.PaperSpaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.ListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stringdata.GeneralStringData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch.HatchSubEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mline.MlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.LeaderObjectContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.leaders.LeaderEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.SectionSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.SectionManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sunstudy.SunStudy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionary.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle.TableStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6.RasterImageBase;
import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class BlockEntityHandler extends DxfEntityVisitor {

    /**
     * The current group/value token; bindEntity passes it to the matched parameter's readFrom, so
     * it must already sit on the value to be bound when bindEntity is called.
     */
    protected DwgObject reader;
    /**
     * The token stream; no method in this class reads from it or advances it, so nothing here ever
     * moves reader to a later token.
     */
    protected DwgReader stream;
    /**
     * Key into EntityContainer.blockDictionaries that selects which block's address-to-parameter
     * map bindEntity searches; nothing in this class sets it.
     */
    protected String blockName;

    // Reads the current value into the parameter registered for this block at the given address, if any.
    protected final void bindEntity(EntityContainer container, int endAddress) {
        // tryGetValue reports found or not found and returns the value through a one-element
        // array, so dics and handls serve as out parameters; the null seed in handler only fills
        // that array.
        ParameterBase handler = null;
        Dictionary2 dics[] = new Dictionary2[]{null};
        ParameterBase handls[] = new ParameterBase[]{handler};

        // The && short-circuits, so when no dictionary is stored for blockName the address lookup
        // is skipped and isOk stays false. Example: blockName "B1" mapped to {40 -> p} gives isOk
        // true and handler p for endAddress 40, and false for endAddress 41.
        boolean isOk = container.blockDictionaries.tryGetValue(blockName, dics) && dics[0].tryGetValue(endAddress, handls);
        Dictionary2 dictionary = dics[0];
        handler = handls[0];

        // When either lookup misses, nothing is read and reader is left as it was, so an address
        // with no registered parameter is silently ignored rather than treated as an error.
        if (isOk) {
            handler.readFrom(reader);
        }
    }

    /**
     * Final with an empty body, so subclasses can neither override it nor give it work; calling it
     * at a block start has no effect.
     */
    protected final void onBlockStart(EntityContainer entity) {

    }

    /**
     * This override and every visit override below have empty bodies, so each visited object
     * passes through without reading tokens or touching reader, stream or blockName.
     */
    @Override
    public void visit(ArcEntity entity) {
    }

    @Override
    public void visit(CadRecord record) {
    }

    @Override
    public void visit(DxfSortentsTable sortentsTable) {
    }

    @Override
    public void visit(ValueRecord record) {
    }

    @Override
    public void visit(ElementRecord record) {
    }

    @Override
    public void visit(SubDMeshEntity entity) {
    }

    @Override
    public void visit(CadEntityBase2 entity) {
    }

    @Override
    public void visit(ItemRecord record) {
    }

    @Override
    public void visit(XfTriggerFunction trigger) {
    }

    @Override
    public void visit(Ole2FrameEntity entity) {
    }

    @Override
    public void visit(OleFrameEntity entity) {
    }

    @Override
    public void visit(RevolvedSurface entity) {
    }

    @Override
    public void visit(ExtrudedSurface entity) {
    }

    @Override
    public void visit(DwgLoftedSurface entity) {
    }

    @Override
    public void visit(SweptSurface entity) {
    }

    /**
     * Entity boundaries are no-ops: beginEntity saves no state and endEntity restores none, so
     * nested entities never change blockName or the dictionary bindEntity consults.
     */
    @Override
    public void beginEntity(EntityContainer ent) {
    }

    @Override
    public void endEntity(EntityContainer ent) {
    }

    /**
     * Unlike BlockSectionReader.visitSection, which consumes a block's group codes up to and past
     * ENDBLK, this override consumes nothing, so a stream handed to this visitor for a section
     * stays where it was.
     */
    @Override
    public void visitSection(CadEntityProperties sectionInfo, boolean isRawColors) {
    }

    /**
     * This method and visitEntry both take a TableEntry and both are empty, so a table entry is
     * ignored whichever of the two callbacks the caller uses.
     */
    @Override
    public void visit(TableEntry entity) {
    }

    @Override
    public void visit(Circle3 entity) {
    }

    @Override
    public void visit(OptionObject objAoptionObject) {
    }

    @Override
    public void visit(EntityRecord record) {
    }

    @Override
    public void visit(DataRecord record) {
    }

    @Override
    public void visit(SunStudy entity) {
    }

    @Override
    public void visit(SweptSurfaceLists entity) {
    }

    @Override
    public void visit(ObjectDictionary dictionary) {
    }

    @Override
    public void visit(ObjectRecord record) {
    }

    @Override
    public void visit(SectionManager sectionManager) {
    }

    @Override
    public void visit(SectionSymbol symbol) {
    }

    /**
     * Attribute definitions are not recorded here; BlockSectionReader.addEntityToBlock is what
     * enters them into the style table under their tag name.
     */
    @Override
    public void visit(DxfAttributeDefinition adef) {
    }

    /**
     * Block actions and parameters such as this one do not go through bindEntity when visited; in
     * this class a parameter is bound only when bindEntity is called directly.
     */
    @Override
    public void visit(BlockStretchActions actions) {
    }

    @Override
    public void visit(BlockPointEntity point) {
    }

    @Override
    public void visit(BlockLinearAction action) {
    }

    @Override
    public void visit(BlockNodeEntity nodeEntity) {
    }

    @Override
    public void visit(BlockSlotEntity slotEntity) {
    }

    @Override
    public void visit(DxfAttribute attribute) {
    }

    @Override
    public void visit(IdSetObject idSetObject) {
    }

    @Override
    public void visit(RasterImageBase rasterImageBase) {
    }

    @Override
    public void visit(SectionEntity sectionEntity) {
    }

    @Override
    public void visit(DwgViewport dwgViewport) {
    }

    /**
     * Visiting the document root starts no walk over its contents, so nothing beneath it is
     * reached through this override.
     */
    @Override
    public void visit(CadDocumentRoot documentRoot) {
    }

    @Override
    public void visit(DirectDistanceQuery directDistanceQuery) {
    }

    @Override
    public void visit(ProxyEntityObject objProxyEntityObject) {
    }

    /**
     * Visiting a block record does not set blockName, so it has no effect on which dictionary a
     * later bindEntity call searches.
     */
    @Override
    public void visit(DxfBlockRecord blockRecord) {
    }

    @Override
    public void visit(LayoutObjectList cadLayoutObjectList) {
    }

    @Override
    public void visit(PlaceHolderObject objPlaceHolderObject) {
    }

    @Override
    public void visit(BlockRecordEntry unnamed) {
    }

    @Override
    public void visit(HardPointerId hardPointerId) {
    }

    @Override
    public void visit(DxfSpatialFilterEntry filterEntry) {
    }

    @Override
    public void visit(DwgEntityData data) {
    }

    @Override
    public void visit(ObjectHandleList handleList) {
    }

    @Override
    public void visit(CadRasterImage2 raster) {
    }

    @Override
    public void visit(HatchSubEntity subEntityInHatch) {
    }

    @Override
    public void visit(GeneralStringData generalStringData) {
    }

    @Override
    public void visit(GeoData geoData) {
    }

    @Override
    public void visit(DxfHiddenEntity hiddenDimension) {
    }

    @Override
    public void visit(PaperSpaceEntity paperSpaceEntity) {
    }

    @Override
    public void visit(IndexObject indexObject) {
    }

    @Override
    public void visit(ExtendedRecord extendedRecord) {
    }

    @Override
    public void visit(HelixEntity helixEntity) {
    }

    @Override
    public void visit(LinetypeTableRecord ltypeEntry) {
    }

    @Override
    public void visit(RasterImageObject objRasterImageObject) {
    }

    /**
     * Leaders are not collected here; BlockSectionReader.addEntityToBlock is where entities with
     * data version 34 or 46 are attached to a directly preceding LeaderEntity.
     */
    @Override
    public void visit(DxfLeader leader) {
    }

    @Override
    public void visit(MultiLeader multiLeader) {
    }

    @Override
    public void visit(MLeaderContextData contextData) {
    }

    @Override
    public void visit(MTextEntity mTextEntity) {
    }

    @Override
    public void visit(MLineEntity entity) {
    }

    @Override
    public void visit(LeaderEntity objLeaderEntity) {
    }

    /**
     * The referenced block is not entered, so no parameters of a nested block are bound by
     * visiting a block reference.
     */
    @Override
    public void visit(BlockReference blockReference) {
    }

    @Override
    public void visit(DxfTraceEntity dwgTraceEntity) {
    }

    @Override
    public void visit(ExtensionData extensionData) {
    }

    @Override
    public void visit(Group group) {
    }

    @Override
    public void visit(DwgTable table) {
    }

    @Override
    public void visit(ViewportTableRecord viewportTableRecord) {
    }

    @Override
    public void visit(ViewTableRecord viewTableRecord) {
    }

    @Override
    public void visitEntry(TableEntry entry) {
    }

    @Override
    public void visit(UcsTableRecord ucsTableRecord) {
    }

    @Override
    public void visit(XRecord record) {
    }

    @Override
    public void visit(ListEntity listEntity) {
    }

    @Override
    public void visit(BreakData breakData) {
    }

    @Override
    public void visit(HiddenEntityRecord entity) {
    }

    @Override
    public void visit(ModelDocViewStyle2 style) {
    }

    @Override
    public void visit(BlockPolarAction polarAction) {
    }

    @Override
    public void visit(BlockElementRecord headerRecord) {
    }

    @Override
    public void visit(BlockAlignAction alignAction) {
    }

    /**
     * Although this is a block parameter, its visit neither looks it up through bindEntity nor
     * reads a value into it.
     */
    @Override
    public void visit(BlockRotationParameter parameter) {
    }

    @Override
    public void visit(BlockGripAction gripAction) {
    }

    @Override
    public void visit(BlockDerivedListEntity blockDerivedListEntity) {
    }

    @Override
    public void visit(LeaderObjectContext objectList) {
    }

    @Override
    public void visit(BlockValueListEntity blockValueListEntity) {
    }

    @Override
    public void visit(BlockFlipEntity blockFlipEntity) {
    }

    @Override
    public void visit(BlockStateRecord headerRecord) {
    }

    @Override
    public void visit(BlockPropertyRecord headerRecord) {
    }

    /**
     * A block parameter record is ignored as well, so it adds no entry to any container's
     * blockDictionaries, which bindEntity only reads.
     */
    @Override
    public void visit(BlockParameterRecord headerRecord) {
    }

    @Override
    public void visit(BlockDataRecord headerRecord) {
    }

    @Override
    public void visit(BlockLinearGripEntity gripEntity) {
    }

    @Override
    public void visit(CadReactorListObject reactorListObject) {
    }

    @Override
    public void visit(DxfGroupTable groupTable) {
    }

    @Override
    public void visit(CadTwoListObject twoListObject) {
    }

    @Override
    public void visit(BlockListEntity blockEntity) {
    }

    @Override
    public void visit(PointCloudObject objPointCloudObject) {
    }

    @Override
    public void visit(ScaleList scaleList) {
    }

    @Override
    public void visit(MlineStyle mlineStyle) {
    }

    @Override
    public void visit(PdfDefinitionObject objPdfDefinitionObject) {
    }

    @Override
    public void visit(ScaleObject scaleObject) {
    }

    @Override
    public void visit(ModelDocViewStyle modelDocViewStyle) {
    }

    @Override
    public void visit(TableStyle entity) {
    }

    @Override
    public void visit(VisualStyleObject entity) {
    }

    @Override
    public void visit(DxfDictionaryEntry entity) {
    }

    @Override
    public void visit(EntityHeader header) {
    }

    @Override
    public void visit(ObjectWithReactors objectWithReactors) {
    }

    @Override
    public void visit(ExtensionDictionary dictionary) {
    }

    @Override
    public void visit(ScaleListEntry scaleList) {
    }

    @Override
    public void visit(OwnerObject objOwnerObject) {
    }

    /**
     * The last of the empty overrides; an ExtendedCollection visited here leaves the visitor's
     * state exactly as it was before the call.
     */
    @Override
    public void visit(ExtendedCollection collection) {
    }
}
