/*
 * Reads the code-value pairs of one DWG/DXF entity or object from a DwgReader, starting with the
 * pair after the current one and stopping at the first pair whose type code equals endCode. Each
 * visit overload chooses how that entity is read: three object types store their pairs raw through
 * readRawEntities, and the rest go through beginEntity. The current pair (reader) and the current
 * subclass name (blockName) are fields that carry over between calls, and getCurrent exposes where
 * reading stopped. Ordinary pairs are wrapped in DwgObjectDataReader instances whose lookahead
 * picks the next pair, while codes 102, 101 and 1000–1071 go to the entity's own sub-readers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadEntityType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AcisEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AppDataGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BreakData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadDocumentRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityBase2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeOne;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeThree;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadObjectTypeTwo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadRasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTwoListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Circle3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgEntityData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgLoftedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgViewport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfDictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSortentsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSpatialFilterEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfTraceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtensionData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtrudedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.GeoData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.HelixEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IdSetObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IndexObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.LwPolylineVertices;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLineEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mline.MlineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ModelDocViewStyle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MultiLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.NamedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.NavisworksModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectHandleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ObjectWithReactors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Ole2FrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OleFrameEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ProxyEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RasterEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ReactorHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RevolvedSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SectionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SolidEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SubDMeshEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.SweptSurfaceLists;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle.TableStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.UnderlayReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.VbaProject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ViewFilterEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.VisualStyleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.XRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.TableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.UcsTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewportTableRecord;
import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockGripAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearGripEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLookupEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockMirrorAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockNodeEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPointEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockPolarAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockRotationParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockSlotEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockStretchActions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockVisibilityEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockXYAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadReactorListObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfGroupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtensionDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.LeaderObjectContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.MeshEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.OwnerObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2.DxfAttributeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.solids.DxfSolidEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hidden.DxfHiddenEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hidden.DxfHiddenEntity2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hidden.DxfHiddenEntityBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.views.DxfViewEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.circles.DxfCircleEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch.HatchEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ScaleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockValueListEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.links.DxfLinkEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.spatial.DxfSpatialEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockdefs.DxfBlockEndEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockdefs.DxfBlockEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockdefs.DxfBlockHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockdefs.DxfBlockRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockdefs.DxfLayoutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.DxfSectionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.SectionManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sunstudy.SunStudy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionary.ObjectDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6.RasterImageBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect.DxfObjectRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * Routes each visited entity type to one of the reading loops below. The stream, reader and
 * blockName fields it writes are not declared here, so they are inherited. Their values persist
 * from one call to the next, which lets one instance read several entities in turn from the same
 * stream.
 */
public class EntityReader extends BlockEntityHandler {

    /**
     * Every loop in this class ends on the pair with this type code. That pair is left in reader
     * and not consumed, so the caller can inspect it through getCurrent. beginEntity and endEntity
     * pass it to each data reader they create; readRawEntities does not.
     */
    final private int endCode;

    /**
     * reader is not set here; it changes only when a reading loop first calls stream.readNext.
     * blockName is the subclass name given to data readers until a code-100 pair replaces it, and
     * readRawEntities never replaces it.
     */
    public EntityReader(DwgReader stream, String blockName, int endCode) {
        this.stream = stream;
        this.blockName = blockName;
        this.endCode = endCode;
    }

    /**
     * After a loop ends normally, this is the pair whose type code equals endCode. After
     * beginEntity returns early, it is the code-100 pair that triggered the return.
     */
    final public DwgObject getCurrent() {
        return reader;
    }

    /**
     * Like most overloads here, this hands the entity to beginEntity, which reads its pairs up to
     * endCode unless it stops early at a known subclass name.
     */
    @Override
    public void visit(SolidEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(ArcEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfLinkEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfSortentsTable value) {
        beginEntity(value);
    }

    @Override
    public void visit(EntryList value) {
        beginEntity(value);
    }

    /**
     * The three CadObjectType overloads skip subclass and group-code routing and keep every pair
     * raw through readRawEntities.
     */
    @Override
    public void visit(CadObjectTypeOne value) {
        readRawEntities(value);
    }

    @Override
    public void visit(CadObjectTypeTwo value) {
        readRawEntities(value);
    }

    @Override
    public void visit(CadObjectTypeThree value) {
        readRawEntities(value);
    }

    /**
     * Called when the current pair has code 102. The entity's tables reader reads on from that
     * pair and returns the next pair to process. If the returned pair has type code 102, it is
     * added to the entity list, and so is the pair after it unless that pair's type code is 0.
     * Both added pairs are consumed rather than given data readers. For example, if the tables
     * reader returns a 102 pair followed by a pair with type code 5, both are added and reader
     * moves past them.
     */
    private void readGroupBoundary(EntityContainer value) {
        reader = value.getTables().read(stream, reader, blockName);
        if (reader.getTypeCode() == 102) {
            value.getEntityList().addItem(reader);
            reader = stream.readNext();
            // A pair with type code 0 is not added and stays current, so the caller's loop handles
            // it next.
            if (reader.getTypeCode() != 0) {
                value.getEntityList().addItem(reader);
                reader = stream.readNext();
            }
        }
    }

    /**
     * Reads pairs up to endCode, like beginEntity, but first gives every pair to each parameter
     * registered for its code in any of the entity's parameter maps. Like beginEntity, it rejects
     * the file when a data reader does not advance.
     */
    @Override
    public void endEntity(EntityContainer entity) {
        DwgObjectDataReader dataReader;
        (reader) = stream.readNext();
        // Starts from the class name DxfEntities gives for this entity, not from the constructor's
        // blockName. Data readers created before any code-100 pair therefore carry that class
        // name.
        blockName = DxfEntities.getDxfClassName(entity);
        // Unlike beginEntity, this loop never returns early on a subclass name. Every pair up to
        // the endCode pair is read.
        while (reader.getTypeCode() != endCode) {
            int code = reader.getCode();
            // hand the pair to every parameter registered for its code
            ObjectList keys = new ObjectList<>(entity.readers.getKeys());
            // Walks the entity's parameter maps through a snapshot of their keys, looking each map
            // up by key. A parameter is called only when its map has an entry for this pair's
            // code. For example, if two maps both hold code 40, a code-40 pair reaches both
            // parameters' readFrom, and a map without 40 is skipped.
            for (int i = 0; i < entity.readers.size(); i++)
            {
                if (((ParameterMap) ((Dictionary2) entity.readers).get_Item(keys.get_Item(i))).containsKey(code))
                {
                    ((ParameterBase) ((ParameterMap) ((Dictionary2) entity.readers).get_Item(keys.get_Item(i))).getValue(code)).readFrom(reader);
                }
            }
            // Parameters have already seen every pair by this point, including the 102 and
            // 1000–1071 pairs diverted below. A code-100 pair updates blockName and then still
            // gets a data reader of its own, because this branch does not continue.
            if (reader.getTypeCode() == 100) {
                blockName = reader.getStringValue();
            }
            else if (reader.getCode() == 102) {
                // The group reader moves reader forward itself, so the loop restarts on whatever
                // pair it left current.
                readGroupBoundary(entity);
                continue;
            }
            else if (reader.getCode() >= 1000 && reader.getCode() <= 1071) {
                // Codes 1000 through 1071, the DXF extended-data range, go to the object from
                // entity.getEntities(), whose read returns the pair to resume from. Codes 999 and
                // 1072 fall outside the range and get an ordinary data reader.
                reader = entity.getEntities().read(stream, reader);
                continue;
            }

            // Passes true where beginEntity and readRawEntities pass false, along with endCode.
            // The data reader gets the current subclass name before it is registered on the
            // entity.
            dataReader = new DwgObjectDataReader(stream, reader, true, endCode);
            dataReader.setSubclassName(blockName);
            entity.addReader(dataReader);
            DwgObject next = dataReader.getLookahead();
            // This is a reference comparison. If the lookahead is the same pair that was just
            // handed over, the data reader consumed nothing and the loop would spin on that pair
            // forever, so reading is aborted with an exception instead.
            if (reader == next) {
                throw new HeaderReadException("Can not read an image. The structure of the file is unexpected.");
            }
            // A null lookahead means the data reader left no pending pair, so the next pair is
            // taken directly from the stream.
            if (next == null) {
                next = stream.readNext();
            }
            reader = next;
        }
    }

    /**
     * Reads one entity's pairs up to endCode, routing each by its code. Compared with endEntity,
     * it skips the parameter maps, adds handling for codes 310 and 101, calls bindEntity before
     * each data reader, and can return early on a known subclass name. The entity's starting
     * subclass is whatever blockName holds when the call begins.
     */
    @Override
    public void beginEntity(EntityContainer entity) {
        DwgObjectDataReader dataReader;
        (reader) = stream.readNext();
        while (reader.getTypeCode() != endCode) {
            // The code of the pair this iteration starts with; only bindEntity uses it, on the
            // path that creates a data reader.
            int code = reader.getCode();
            if (reader.getTypeCode() == 100) {
                blockName = reader.getStringValue();
                // Returns early, leaving reader on this code-100 pair, when the registry knows the
                // subclass name and the document header differs from the CadEntityType whose value
                // is 14. When the header matches, known names are read like any other: the pair
                // falls through to bindEntity and a data reader.
                if (DxfObjectRegistry.isKnownName(blockName) && !StringHelper.equalsNullSafe(entity.document.getHeader(), EnumHelper.fromValue(CadEntityType.class, 14L))) {
                    return;
                }
            }
            else if (reader.getCode() == 102) {
                readGroupBoundary(entity);
                continue;
            }
            else if (reader.getCode() >= 1000 && reader.getCode() <= 1071) {
                reader = entity.getEntities().read(stream, reader);
                continue;
            }
            else if (reader.getCode() == 310 && reader.getValue() != null) {
                // A non-null code-310 value under the AcDbEntity subclass is passed to
                // decodeHexData together with the entity's current extended data, and the result
                // replaces that data. Entities that are not CadEntity, and 310 pairs under other
                // subclasses, skip this step. Either way the pair still goes on to bindEntity and
                // a data reader, because there is no continue.
                CadEntity cadEntity = ValueConverter.tryCast(entity, CadEntity.class);
                if (cadEntity != null && "AcDbEntity".equals(blockName)) {
                    cadEntity.setExtendedData(decodeHexData(cadEntity.getExtendedData(), reader));
                }
            }
            else if (reader.getCode() == 101) {
                // Code 101 hands reading to the entity's current block, which returns the pair to
                // resume from. No data reader or bindEntity call is made for it.
                reader = entity.getCurrentBlock().read(stream, reader);
                continue;
            }

            // Binding happens before the data reader is created, using the code of the pair about
            // to be wrapped.
            bindEntity(entity, code);
            // Passes false here where endEntity passes true. The subclass name set next comes from
            // the latest code-100 pair, or from the starting blockName if none has appeared.
            dataReader = new DwgObjectDataReader(stream, reader, false, endCode);
            dataReader.setSubclassName(blockName);
            entity.addReader(dataReader);
            DwgObject next = dataReader.getLookahead();
            // Same no-progress guard as in endEntity. Without it, a data reader that consumes
            // nothing would keep this loop on one pair forever.
            if (reader == next) {
                throw new HeaderReadException("Can not read an image. The structure of the file is unexpected.");
            }
            if (next == null) {
                next = stream.readNext();
            }
            reader = next;
        }
    }

    /**
     * Stores every pair up to endCode without looking at its code. Each pair becomes the only item
     * of a new AppDataGroup appended to the entity's item list, and it also gets a data reader
     * registered on the entity. Codes 100, 102 and 1000–1071 get no special routing, and blockName
     * never changes here. For example, three pairs before the endCode pair produce three one-item
     * groups and three data readers.
     */
    public final void readRawEntities(EntityContainer entity) {
        reader = stream.readNext();
        while (reader.getTypeCode() != endCode) {
            AppDataGroup group = new AppDataGroup();
            group.getItems().addItem(reader);
            entity.getEntities().getItems().addItem(group);
            // Uses the three-argument constructor, so these data readers receive no endCode.
            DwgObjectDataReader dataReader = new DwgObjectDataReader(stream, reader, false);
            dataReader.setSubclassName(blockName);
            entity.addReader(dataReader);
            DwgObject next = dataReader.getLookahead();
            // As in the other loops, a null lookahead falls back to the next pair from the stream.
            if (next == null) {
                next = stream.readNext();
            }
            reader = next;
        }
    }

    /**
     * The cast selects beginEntity(EntityContainer), which is this class's override. Without it,
     * the call would resolve to the beginEntity(TableEntry) overload, which goes to the superclass
     * implementation.
     */
    @Override
    public void visit(TableEntry value) {
        beginEntity((EntityContainer)value);
    }

    @Override
    public void visit(Circle3 value) {
        beginEntity(value);
    }

    @Override
    public void visit(ProxyEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(VbaProject value) {
        beginEntity(value);
    }

    @Override
    public void visit(NavisworksModel value) {
        beginEntity(value);
    }

    @Override
    public void visit(SunStudy value) {
        beginEntity(value);
    }

    @Override
    public void visit(SweptSurfaceLists value) {
        beginEntity(value);
    }

    @Override
    public void visit(ObjectDictionary value) {
        beginEntity(value);
    }

    @Override
    public void visit(UnderlayReference value) {
        beginEntity(value);
    }

    @Override
    public void visit(SectionManager value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfSectionEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfAttributeDefinition value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockStretchActions value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockPointEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockLinearAction value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockNodeEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockSlotEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfAttribute value) {
        beginEntity(value);
    }

    @Override
    public void visit(IdSetObject value) {
        beginEntity(value);
    }

    @Override
    public void visit(RasterImageBase value) {
        beginEntity(value);
    }

    @Override
    public void visit(SectionEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DwgViewport value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockReference value) {
        beginEntity(value);
    }

    @Override
    public void visit(CadDocumentRoot value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfLayoutRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfBlockEndEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfBlockRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfBlockEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(ViewFilterEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfBlockHeader value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfSolidEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfSpatialFilterEntry value) {
        beginEntity(value);
    }

    @Override
    public void visit(DwgEntityData value) {
        beginEntity(value);
    }

    @Override
    public void visit(ObjectHandleList value) {
        beginEntity(value);
    }

    @Override
    public void visit(CadRasterImage2 value) {
        beginEntity(value);
    }

    @Override
    public void visit(HatchEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfCircleEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(GeoData value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfHiddenEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfHiddenEntityBase value) {
        beginEntity(value);
    }

    @Override
    public void visit(IndexObject value) {
        beginEntity(value);
    }

    @Override
    public void visit(ExtendedRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(HelixEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(LinetypeTableRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(LwPolylineVertices value) {
        beginEntity(value);
    }

    @Override
    public void visit(MTextEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(NamedObject value) {
        beginEntity(value);
    }

    @Override
    public void visit(SubDMeshEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(CadEntityBase2 value) {
        beginEntity(value);
    }

    @Override
    public void visit(SurfaceEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(EntityVisitor value) {
        beginEntity(value);
    }

    @Override
    public void visit(Ole2FrameEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(OleFrameEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(RevolvedSurface value) {
        beginEntity(value);
    }

    @Override
    public void visit(DwgLoftedSurface value) {
        beginEntity(value);
    }

    @Override
    public void visit(ExtrudedSurface value) {
        beginEntity(value);
    }

    @Override
    public void visit(SweptSurface value) {
        beginEntity(value);
    }

    @Override
    public void visit(MLineEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfSpatialEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfTraceEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(Group value) {
        beginEntity(value);
    }

    @Override
    public void visit(ExtensionData value) {
        beginEntity(value);
    }

    @Override
    public void visit(DwgTable value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfLeader value) {
        beginEntity(value);
    }

    @Override
    public void visit(MultiLeader value) {
        beginEntity(value);
    }

    @Override
    public void visit(ViewportTableRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(ViewTableRecord value) {
        beginEntity(value);
    }

    /**
     * Calls the superclass's EntityContainer version directly and bypasses the override in this
     * class. A call whose argument has static type TableEntry resolves here. visit(TableEntry)
     * avoids this overload by casting first.
     */
    @Override
    public void beginEntity(TableEntry entity) {
        super.beginEntity((EntityContainer)entity);
    }

    @Override
    public void visit(UcsTableRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(XRecord value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfViewEntity value) {
        beginEntity(value);
    }

    @Override
    public void visit(BreakData value) {
        beginEntity(value);
    }

    @Override
    public void visit(DxfHiddenEntity2 value) {
        beginEntity(value);
    }

    @Override
    public void visit(ModelDocViewStyle2 value) {
        beginEntity(value);
    }

    @Override
    public void visit(BlockLookupEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockMirrorAction entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockRotationParameter entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockGripAction entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ExtensionDictionary entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(LeaderObjectContext entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockValueListEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(OwnerObject entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockPolarAction entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockVisibilityEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockXYAction entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockLinearGripEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(CadReactorListObject entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(DxfGroupTable entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(CadTwoListObject entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(BlockListEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ReactorHolder entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(MeshEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(MlineStyle entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(AcisEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ScaleObject entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ModelDocViewStyle entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(TableStyle entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(VisualStyleObject entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ExtendedEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(DxfDictionaryEntry entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(RasterEntity entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(ObjectWithReactors entity) {
        beginEntity(entity);
    }

    /**
     * The record and item overloads at the end of the class take the same beginEntity path as the
     * other entity types.
     */
    @Override
    public void visit(CadObjectRecord entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(CadObjectItem entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(CadEntityRecord entity) {
        beginEntity(entity);
    }

    @Override
    public void visit(CadEntityItem entity) {
        beginEntity(entity);
    }
}
