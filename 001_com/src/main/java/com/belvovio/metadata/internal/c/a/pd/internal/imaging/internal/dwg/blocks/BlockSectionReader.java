/*
 * Parses the group-code/value tokens of one DXF block definition into a CadEntityProperties.
 * visitSection first loops until a token named "ENDBLK", storing header codes and, on each code 0,
 * building a nested entity with readEntity and placing it with addEntityToBlock. After that it
 * reads end-of-block properties until a token named "AcDbBlockEnd" or any code 0. The reader field
 * is the current token and is shared by all of these: readEntity and readExtended leave it on the
 * first token they did not consume, so the caller must not advance it again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect.DxfObjectRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect.DxfReaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttributeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.leaders.LeaderEntity;

public class BlockSectionReader extends DxfEntityVisitor {
    private DwgObject reader;

    private DwgReader tokenStream;

    /**
     * The token passed in is treated as already read: visitSection inspects it before calling
     * readNext, so it must be the first token of the block body.
     */
    public BlockSectionReader(DwgReader tokenStream, DwgObject reader) {
        this.tokenStream = tokenStream;
        this.reader = reader;
    }

    /**
     * After visitSection this is the token that ended the second loop, either one named
     * "AcDbBlockEnd" or one with group code 0, and it has not been consumed.
     */
    public final DwgObject getReader() {
        return this.reader;
    }

    @Override
    public void visitSection(CadEntityProperties sectionInfo, boolean isRawColors) {
        // Tracks whether the loop must advance the stream itself; branches that read ahead on
        // their own clear it, so the token they stop on is not skipped.
        boolean needsNextSection = true;
        while (!("ENDBLK".equals(reader.getName()))) {
            needsNextSection = true;

            // Codes 10, 20 and 30 set the normal's X, Y and Z separately, so they may arrive in
            // any order, and a repeated code overwrites the earlier value.
            switch (reader.getGroupCode()) {
                case 0: {
                    // readEntity returns null for an unsupported type after skipping its tokens,
                    // and addEntityToBlock then adds nothing.
                    CadEntity ent = readEntity(isRawColors);
                    if (isRawColors) {
                        ent = DxfEntities.unwrapInsert(ent);
                    }

                    addEntityToBlock(sectionInfo, ent);
                    needsNextSection = false;
                    break;
                }
                case 1:{
                    sectionInfo.getPrimaryText().setText(reader.getStringValue());
                    break;
                }
                case 2:{
                    sectionInfo.setLayerName(reader.getStringValue());
                    break;
                }
                case 4:{
                    sectionInfo.getSecondaryText().readFrom(reader);
                    break;
                }
                case 5:{
                    sectionInfo.setText(reader.getStringValue());
                    break;
                }
                case 6:{
                    sectionInfo.getLinetype().readFrom(reader);
                    break;
                }
                case 8:{
                    sectionInfo.setLayer(reader.getStringValue());
                    break;
                }
                case 10:{
                    sectionInfo.getNormal().setX(reader.getDoubleValue());
                    break;
                }
                case 20:{
                    sectionInfo.getNormal().setY(reader.getDoubleValue());
                    break;
                }
                case 30: {
                    sectionInfo.getNormal().setZ(reader.getDoubleValue());
                    break;
                }
                case 48:{
                    sectionInfo.getScale().readFrom(reader);
                    break;
                }
                case 62:{
                    sectionInfo.getColorNumber().readFrom(reader);
                    break;
                }
                case 67:{
                    sectionInfo.setPlotTrueColor(reader.getIntValue());
                    break;
                }
                case 70:{
                    sectionInfo.setColorIndex(reader.getShortValue());
                    break;
                }
                case 71:{
                    sectionInfo.getTransparencyIndex().readFrom(reader);
                    break;
                }
                case 330:{
                    sectionInfo.getOwnerHandle().readFrom(reader);
                    break;
                }
                case 370:{
                    sectionInfo.getLineWeight().readFrom(reader);
                    break;
                }
                case 420:{
                    sectionInfo.getTrueColor().readFrom(reader);
                    break;
                }
                default: {
                    // Extended data group codes
                    if (reader.getGroupCode() >= 1000 && reader.getGroupCode() <= 1071) {
                        reader = sectionInfo.getExtents().readExtended(tokenStream, reader);
                        needsNextSection = false;
                    }

                    break;
                }
            }

            if (needsNextSection) {
                reader = tokenStream.readNext();
            }
        }

        // Steps past the ENDBLK token itself so that its own codes are not read as end-block
        // properties.
        reader = tokenStream.readNext();
        // Each case here advances the stream itself, so no flag is needed. Codes map to different
        // setters than in the first loop: for example, 62 goes to getColorNumber before ENDBLK but
        // to getPlotColorNumber after it.
        while (!("AcDbBlockEnd".equals(reader.getName()) || reader.getGroupCode() == 0)) {
            switch (reader.getGroupCode()) {
                case 5: {
                    sectionInfo.setDescription(reader.getStringValue());
                    reader = tokenStream.readNext();

                    break;
                }
                case 6: {
                    sectionInfo.getPlotLinetype().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                case 8:{
                    sectionInfo.getStyleName().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                case 48: {
                    sectionInfo.getPlotScale().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                case 62: {
                    sectionInfo.getPlotColorNumber().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                case 67: {
                    sectionInfo.setTrueColor(reader.getIntValue());
                    reader = tokenStream.readNext();

                    break;
                }
                case 370:{
                    sectionInfo.getPlotLineWeight().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                case 420:{
                    sectionInfo.getPlotTrueColor().readFrom(reader);
                    reader = tokenStream.readNext();

                    break;
                }
                default: {
                    reader = tokenStream.readNext();
                    break;
                }
            }
        }
    }

    /**
     * Builds an entity from the type name in the current token, reads its common part, then reads
     * at most two more subclass parts, and leaves reader on the first token it did not consume.
     */
    private CadEntity readEntity(boolean isRawColors) {
        int dataVersion = 0;
        int[] verRef = new int[]{0};
        CadEntity ent = DxfReaderFactory.resolveFormat(reader.getStringValue(), isRawColors, verRef);
        dataVersion = verRef[0];
        if (ent == null) {
            // Skip the unsupported entity up to the next entity start
            do {
                reader = tokenStream.readNext();
            }
            while (reader.getNestingLevel() != 0);

            return null;
        }

        EntityReader entityReader = new EntityReader(tokenStream, StringHelper.empty, 0);
        if (isRawColors) {
            ent.readBody(entityReader);
        }
        else {
            ent.readFrom(entityReader);
        }

        reader = entityReader.getCurrent();
        // A nesting level of 100 marks a subclass section; if the registry knows that name, the
        // new entity takes over the fields read so far and reads on under that name, otherwise the
        // base entity is returned.
        if (reader.getNestingLevel() != 100) {
            return ent;
        }

        String entityName = reader.getName();
        CadEntity entity = DxfObjectRegistry.getEntityByName(entityName);
        if (entity == null) {
            return ent;
        }

        entity.copyFrom(ent);

        entityReader = new EntityReader(tokenStream, entityName, 0);
        if (isRawColors) {
            entity.readBody(entityReader);
        }
        else {
            entity.readFrom(entityReader);
        }

        reader = entityReader.getCurrent();
        // Only AcDbAlignedDimension gets a third step. If the next token is not
        // AcDbRotatedDimension, a fresh aligned-dimension entity is returned carrying a copy of
        // the fields read; otherwise the same entity reads the rotated part and is returned.
        if (!"AcDbAlignedDimension".equals(entityName)) {
            return entity;
        }

        if (!"AcDbRotatedDimension".equals(reader.getName())) {
            ent = DxfObjectRegistry.getEntityByName("AcDbAlignedDimension");
            ent.copyFrom(entity);

            return ent;
        }

        if (isRawColors) {
            entity.readBody(entityReader);
        }
        else {
            entity.readFrom(entityReader);
        }

        reader = entityReader.getCurrent();
        return entity;
    }

    private void addEntityToBlock(CadEntityProperties sectionInfo, CadEntity ent) {
        if (ent == null) {
            return;
        }

        // Example: block entities [Line, Leader] followed by a version-46 entity put that entity
        // into the Leader's items, not the block list. If the list is empty or its last entry is
        // not a LeaderEntity, the entity is added at top level.
        if (ent.getDataVersion() == 46 || ent.getDataVersion() == 34) {
            // These entities belong to a directly preceding leader entity, if there is one
            if (sectionInfo.entities.size() > 0) {
                LeaderEntity objLeaderEntity = ValueConverter.tryCast(
                        sectionInfo.entities.get_Item((sectionInfo.entities.size() - 1)), LeaderEntity.class);
                if (objLeaderEntity != null) {
                    objLeaderEntity.getItems().addItem(ent);
                    return;
                }
            }
        }
        else {
            // A version-5 entity is cast to DxfAttributeDefinition, and only the first one with a
            // given tag name is entered in the style table; later duplicates are still added as
            // entities.
            if (ent.getDataVersion() == 5) {
                DxfAttributeDefinition attdef = (DxfAttributeDefinition) ent;
                if (!sectionInfo.getStyleTable().containsKey(attdef.getTagName())) {
                    sectionInfo.getStyleTable().addItem(attdef.getTagName(), attdef);
                }
            }
        }

        sectionInfo.addEntity(ent);
    }
}
