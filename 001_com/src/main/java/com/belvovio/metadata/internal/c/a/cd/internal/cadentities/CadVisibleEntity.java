/*
 * Reads and writes the common fields of a drawing entity, both in the bit-stream object format and
 * in an older raw byte layout, and links the entity to related objects by handle. readEntityBody
 * and writeEntityBody walk the same field sequence in the same order. readEntityData and
 * writeEntityData do the same for the raw layout and leave hooks for subclass fields. The shared
 * references list holds handle references: resolveReferences turns them into layer, color, owner
 * and line type values once the whole object collection is loaded, and resolveLayerAndOwner
 * rebuilds them from those values before writing. attachToBlock can clear the space-entity mark
 * that collectEntity checks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadentities;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.CadColorInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.context.CadContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgio.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgio.CadWriterContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgtypes.CadHandleReference;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgtypes.LineWeightUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.nullables.NullableDoubles;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.CadDataWriter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Wraps one CadEntityBase in the entity field and passes it to the base class through the
 * constructor and setOwnerObject, so getEntity and getOwnedObject return the same object.
 */
public class CadVisibleEntity extends CadObjectBase2 {
    public CadVisibleEntity(CadEntityBase entity, int dwgVersion, CadContext cadContext) {
        super(entity, dwgVersion, cadContext);
        this.entity = entity;
        // Starts empty with room for one reference; readEntries, readEntityData and the resolve
        // methods append to it.
        references = new List<>(1);
    }

    /**
     * Set by readEntityBody from the common reader, and also used to seed the data offset while
     * that offset is still zero.
     */
    private int dataIndex;
    protected CadEntityBase entity;

    public final CadEntityBase getEntity() {
        return this.entity;
    }

    /**
     * Copy of the flag read in readEntityBody; writeEntityBody writes false whatever this holds.
     */
    private boolean noLinks;

    public final boolean isNoLinks() {
        return this.noLinks;
    }

    /**
     * Holds 0 or 1 after a full read, or the raw value when it exceeds 60 and reading stopped
     * early.
     */
    private short visible;

    public final short getVisible2() {
        return this.visible;
    }

    public final int getDataIndex() {
        return this.dataIndex;
    }

    protected List<CadHandleReference> references;

    public final List<CadHandleReference> getReferences() {
        return this.references;
    }

    /**
     * A null value empties the current list in place instead of replacing it, so the field never
     * becomes null.
     */
    public final void setReferences(List<CadHandleReference> value) {
        if (value == null) {
            references.clear();
        } else {
            references = value;
        }
    }

    /**
     * Selects how applyLineType names the line type: 0 takes it from the layer, 1 gives Byblock, 2
     * gives Continuous and 3 follows a line type reference; readEntityData sets only 1 or 3.
     */
    private byte lineTypeFlag;

    public final byte getLineTypeFlag() {
        return lineTypeFlag;
    }

    public final void setLineTypeFlag(byte value) {
        lineTypeFlag = value;
    }

    @Override
    public void collectEntity(CadWriterContext context) {
        // Only entities still marked as space entities are collected; attachToBlock clears the
        // mark when the block is neither paper space nor model space.
        if (isSpaceEntity()) {
            context.getEntities().addItem(getEntity());
        }
    }

    @Override
    public void readEntityBody() {
        getEntity().setObjectHandle(NumberFormatter.format(getHandle(), "X"));
        readXdata(getEntity().getXdataContainer());
        long startPos = getPosition();
        // One bit at startPos tells whether proxy data follows; the position is moved past that
        // bit first, so the proxy size is read from the bits after it.
        setPosition(startPos + 1);

        if (getBitStream().getBit(startPos)) {
            int proxySize = (int) getCommonReader().readProxySize();
            byte[] proxyData = ByteConverter.readBytes(getBitStream(), getPosition(), proxySize);
            // The size counts bytes while the position counts bits, so 10 proxy bytes move the
            // position by 80.
            setPosition(getPosition() + proxySize * 8);
            getEntity().setProxyBytesCount(proxySize);
            getEntity().setProxyData(proxyData);
        }

        dataIndex = getCommonReader().readDataIndex();
        // A data offset of zero means none was set earlier, so the data index takes its place.
        if (getDataOffset() == 0) {
            setDataOffset(getDataIndex());
        }

        getEntity().a(readEntityMode());
        getEntity().setNumreactors(readReactorCount());
        getEntity().setXDirMissingFlag(getCommonReader().readXDirMissingFlag());

        getEntity().setStorageFlag(getCommonReader().readStorageFlag());
        getEntity().setByLayer(getCommonReader().readByLayer());
        noLinks = getCommonReader().readNoLinks();
        getEntity().setNoLinks(noLinks);

        // Each field follows the previous one in the bit stream, so color must be read here: after
        // the no-links flag and before the line scale.
        applyColorAndTransparency();

        double lineScale = readLineScale();
        // The line type flag read depends on the by-layer value stored just above, so setByLayer
        // must come first.
        lineTypeFlag = getCommonReader().readLineTypeFlag(getEntity().isByLayer());
        getEntity().setLType(lineTypeFlag);
        getEntity().setPlotStyleFlag(getCommonReader().readPlotStyleFlag());

        getCommonReader().readMaterialFlags();

        visible = readVisibility();
        // Values above 60 end the read before line weight and handle entries, so line scale, line
        // weight and visibility are then never stored on the entity.
        if (visible > 60) {
            return;
        }

        // Any other non-zero value becomes 1, so a read of 5 stores 1 and a read of 0 stays 0.
        if (visible != 0) {
            visible = 1;
        }

        byte lineWeightCode = getCommonReader().readLineWeight();

        getEntity().setLineScale(lineScale);
        // Masking with 0xFF keeps codes above 127 positive; byte -1 becomes 255 before conversion.
        getEntity().setLineWeight(LineWeightUtils.fromByte((short) (lineWeightCode & 0xFF)));
        getEntity().setVisible(visible);

        // Subclasses that return true from isExtended also load their handle references at this
        // point.
        if (isExtended()) {
            readEntries();
        }
    }

    @Override
    public void writeEntityBody(CadDataWriter writer) {
        // Mirrors readEntityBody field by field; changing the order here makes the reader misparse
        // every later field.
        output.writeXdata(getEntity().getXdataContainer());

        // A null proxy array writes one false bit. Otherwise a true bit is written, then the byte
        // count, then each byte raw.
        if (getEntity().getProxyData() != null) {
            output.writeBit(true);
            byte[] proxyBytes = getEntity().getProxyData();
            getCommonWriter().writeProxySize((long) proxyBytes.length);
            for (byte proxyByte : proxyBytes) {
                output.writeRawByte(proxyByte);
            }
        } else {
            output.writeBit(false);
        }

        getCommonWriter().writeReserved(0);

        output.writeBitPair((short) (getEntity().p() & 0xFF));
        output.writeBitLong(getEntity().getNumreactors());
        getCommonWriter().writeXDirMissingFlag(getEntity().getXDirMissingFlag());

        getCommonWriter().writeStorageFlag(getEntity().getStorageFlag());
        boolean byLayer = getEntity().isByLayer();
        getCommonWriter().writeByLayer(byLayer);
        // No-links is always written as false, whatever was read into noLinks.
        getCommonWriter().writeNoLinks(false);

        writeColor();

        output.writeBitDouble(getEntity().getLineScale());
        getCommonWriter().writeLineType(byLayer, lineTypeFlag);
        // Plot style and material flags are always written with zero values, not with anything
        // read earlier.
        getCommonWriter().writePlotStyleFlag((byte) 0);

        getCommonWriter().writeMaterialFlags(0, (byte) 0, false, false, false);

        // The entity value is copied back into the field, so later code sees what was actually
        // written.
        visible = getEntity().getVisible();
        output.writeBitShort(visible);

        // Same cut-off as the reader: above 60 nothing more is written.
        if (visible > 60) {
            return;
        }

        byte lineWeightByte = LineWeightUtils.toByte(getEntity().getLineWeight());
        getCommonWriter().writeLineWeight(lineWeightByte);

        // shouldWriteExtra returns false here, so reactors are written only by subclasses that
        // override it.
        if (shouldWriteExtra(writer)) {
            writeReactors(writer);
        }
    }

    protected boolean shouldWriteExtra(CadDataWriter writer) {
        return false;
    }

    @Override
    protected void writeReactors(CadDataWriter writer) {
        // Writes every reference in list order. The finally block disposes the iterator when it
        // implements Disposable, and each loop below repeats this pattern.
        Iterator iterator = references.iterator();
        try {
            while (iterator.hasNext()) {
                CadHandleReference reference = (CadHandleReference) iterator.next();
                output.writeHandleReference(reference);
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns false, so readEntityBody skips readEntries unless a subclass overrides this.
     */
    public boolean isExtended() {
        return false;
    }

    /**
     * Must run after all objects are loaded, since every lookup goes through objects.findByHandle
     * and handles that do not resolve are skipped.
     */
    @Override
    public void resolveReferences(CadObjectCollection objects) {
        super.resolveReferences(objects);

        // Each kind is taken only from the first matching hard pointer; later pointers to another
        // layer, color or descriptor object are ignored.
        boolean layerResolved = false;
        boolean colorResolved = false;
        boolean spaceResolved = false;

        Iterator iterator = references.iterator();
        try {
            while (iterator.hasNext()) {
                CadHandleReference reference = (CadHandleReference) iterator.next();
                if (reference.getCode() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadObjectBase2 refObj = objects.findByHandle(reference.getValue());
                    if (refObj == null) {
                        continue;
                    }

                    if (TypeConverter.isInstanceOf(refObj, CadLayerObject.class) && !layerResolved) {
                        getEntity().setLayerName(((CadLayerObject) refObj).getLayer().getName());
                        layerResolved = true;
                    } else if (TypeConverter.isInstanceOf(refObj, CadColorObject.class) && !colorResolved) {
                        getEntity().setColorValue(((CadColorObject) refObj).getColor().c());
                        getEntity().setColorHandle(((CadColorObject) refObj).getColor().getObjectHandle());
                        colorResolved = true;
                    } else if (TypeConverter.isInstanceOf(refObj, IfdPropertyDescriptors.class) && !spaceResolved) {
                        getEntity().c(
                                NumberFormatter.format(
                                        ((IfdPropertyDescriptors) refObj).getHandle(),
                                        "X"
                                )
                        );
                        spaceResolved = true;
                    }
                } else if (reference.getCode() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    // Every hard ownership reference that resolves overwrites the previous one, so
                    // the last one wins.
                    CadOwnerObject owner = TypeConverter.cast(objects.findByHandle(reference.getValue()), CadOwnerObject.class);
                    if (owner != null) {
                        getEntity().setHardOwner(NumberFormatter.format(owner.getHandle(), "X"));
                    }
                } else if (reference.getCode() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // A soft owner already set to something other than "0" is kept; otherwise the
                    // first usable soft reference fills it.
                    if (getEntity().isSoftOwnerSet() && !"0".equals(getEntity().getSoftOwner())) {
                        continue;
                    }
                    getEntity().setSoftOwner(NumberFormatter.format(reference.getValue(), "X"));
                } else if (reference.getCode() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE) {
                    if (getEntity().isSoftOwnerSet() && !"0".equals(getEntity().getSoftOwner())) {
                        continue;
                    }
                    // The reference value is an offset below this object's handle: a handle of 40
                    // with value 3 gives 37, which is then formatted.
                    getEntity().setSoftOwner(NumberFormatter.format(getHandle() - reference.getValue(), "X"));
                } else if (reference.getCode() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE) {
                    // Uses the handle just below this object's own, so 40 gives 39.
                    if (!getEntity().isSoftOwnerSet() || "0".equals(getEntity().getSoftOwner())) {
                        getEntity().setSoftOwner(NumberFormatter.format(getHandle() - 1, "X"));
                    }
                }
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Line type is resolved last, from the flag kept during reading and the same references
        // list.
        applyLineType(lineTypeFlag, objects);
    }

    /**
     * Works in the opposite direction to resolveReferences, turning the entity's layer name and
     * soft owner string back into handle references for writing.
     */
    @Override
    public void resolveLayerAndOwner(CadObjectCollection objects) {
        resolveLayerReference(objects);
        resolveSoftOwnerReference();
    }

    private void resolveLayerReference(CadObjectCollection objects) {
        String layerName = getEntity().getLayerName();
        long refLayer = 0;

        // Scans the whole collection and stops at the first layer whose name matches ordinally, so
        // case differences count.
        Iterator iterator = objects.iterator();
        try {
            while (iterator.hasNext()) {
                CadLayerObject layerObj = TypeConverter.cast((CadObjectBase2) iterator.next(), CadLayerObject.class);
                if (layerObj != null && StringHelper.equalsOrdinal(layerName, layerObj.getLayer().getName())) {
                    refLayer = layerObj.getHandle();
                    break;
                }
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A layer that is not found, or one whose handle is 0, raises CadException.
        if (refLayer == 0) {
            throw new CadException("Not found layer object.");
        }

        // The first hard pointer in the list gets the layer handle; a new one is appended only
        // when none exists.
        CadHandleReference layerRef = references.find(new EntityFilter<CadHandleReference>() {
            @Override
            public boolean matches(CadHandleReference q) {
                return q.getCode() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        });
        if (layerRef == null) {
            layerRef = new CadHandleReference();
            layerRef.setCode(HandleCodes.HARD_POINTER_REFERENCE);
            references.addItem(layerRef);
        }
        layerRef.setValue(refLayer);
    }

    private void resolveSoftOwnerReference() {
        // Reuses the first soft pointer or appends a new one, so repeated calls add no duplicates.
        CadHandleReference softOwnerRef = references.find(new EntityFilter<CadHandleReference>() {
            @Override
            public boolean matches(CadHandleReference q) {
                return q.getCode() == HandleCodes.SOFT_POINTER_REFERENCE;
            }
        });
        if (softOwnerRef == null) {
            softOwnerRef = new CadHandleReference();
            softOwnerRef.setCode(HandleCodes.SOFT_POINTER_REFERENCE);
            references.addItem(softOwnerRef);
        }

        long soft = 0;

        boolean success = false;
        long val[] = {0};
        // The soft owner string is parsed by NumberFormatter.tryParse, and a failed parse ends in
        // CadException.
        success = NumberFormatter.tryParse(getEntity().getSoftOwner(), 515, null, val);
        {
            soft = val[0];
        }
        if (!success) {
            throw new CadException("Corrupt SoftOwner of entity.");
        }

        softOwnerRef.setValue(soft);
    }

    @Override
    public void attachToBlock(CadBlockEntity block) {
        // The entity joins the block first, whether or not the block name matches a space.
        block.addEntity(getEntity());

        String spacePrefix = getSpaceName();
        // With prefix "*", the names matched are "*paper_space" and "*model_space".
        String paper_space = StringHelper.concat(new String[]{spacePrefix, "paper_space"});
        String model_space = StringHelper.concat(new String[]{spacePrefix, "model_space"});

        // The block name is lowered before matching. Paper space only needs to contain its name,
        // so "*paper_space0" counts, while model space must match exactly.
        String blockName = StringHelper.toLower(block.getName());
        boolean bOk = true;
        if (StringHelper.contains(blockName, paper_space)) {
            getEntity().setSpaceMode(CadEntitySpaceMode.PaperSpace);
        } else if (StringHelper.equalsOrdinal(blockName, model_space)) {
            getEntity().setSpaceMode(CadEntitySpaceMode.ModelSpace);
        } else {
            setSpaceEntity(false);
            bOk = false;
        }

        // A block that is neither space always passes its soft owner down. Otherwise the entity
        // keeps a soft owner that is already set to something other than "0".
        if (!getEntity().isSoftOwnerSet() || "0".equals(getEntity().getSoftOwner()) || !bOk) {
            getEntity().setSoftOwner(block.getSoftOwner());
        }
    }

    protected final String getSpaceName() {
        // Three header version strings use "$" as the prefix; every other version, including null,
        // uses "*".
        if ("AC1009".equals(getFileHeader().getVersion()) || "AC1010".equals(getFileHeader().getVersion())
                || "AC1011".equals(getFileHeader().getVersion())) {
            return "$";
        }
        return "*";
    }

    @Override
    protected void readEntries() {
        // Reads handle references while the position is more than 24 below the stream's bit count,
        // so the last 24 are never read as references.
        int endPos = 24;
        while (getPosition() < getBitStream().getBitCount() - endPos) {
            CadHandleReference reference = readHandleReference();
            references.addItem(reference);
        }
    }

    protected final void skipHeader() {
        // Consumes the raw header fields without keeping any of them, only to advance the
        // position.
        int type = readEntityMode() & 0xFF;
        readRawByte();
        readRawField();
        readRawField();
        readRawField();
    }

    /**
     * Raw layout order: type, data flags, an unused short, owner index and next short, then
     * optional fields, each gated by a bit of the data flags or of the presence byte.
     */
    protected final void readEntityData() {
        byte type = readRawByte();
        byte dataFlags = readRawByte();
        readRawShort();
        short prev = readRawShort();

        CadHandleReference ownerReference = new CadHandleReference();
        ownerReference.setCode(HandleCodes.HARD_POINTER_REFERENCE);
        ownerReference.setCounter(2);
        // handleMapper maps the owner index to a handle with kind 1. Counter 2 marks this
        // reference, and writeEntityData searches for that marker later.
        ownerReference.setValue((long) handleMapper.toHandle(prev, 1));
        references.addItem(ownerReference);

        short next = readRawShort();

        byte presenceFlags = 0;
        // Bit 0x40 announces the presence byte. Without it the presence byte stays 0, and neither
        // extended data nor the layout space short is read.
        if ((dataFlags & 0xFF & 0x40) > 0) {
            presenceFlags = readRawByte();
        }

        if ((presenceFlags & 0xFF & 2) > 0) {
            readLegacyXdata(getEntity().getXdataContainer(), handleMapper);
        }

        // 256 is the default when bit 1 is clear; otherwise one unsigned byte, 0 to 255, is read.
        short colorIndex = 256;
        if ((dataFlags & 0xFF & 1) > 0) {
            colorIndex = (short) (readRawByte() & 0xFF);
        }

        getEntity().setColorId(colorIndex);

        if ((dataFlags & 0xFF & 2) > 0) {
            short lineWeight = readRawShort();
            // The value 0x7ffe sets flag 1 with no reference. Any other value is an index that
            // handleMapper maps with kind 3 into a new reference, and flag 3 is set.
            if (lineWeight == 0x7ffe) {
                lineTypeFlag = 1;
            } else {
                lineTypeFlag = 3;

                CadHandleReference lineTypeRef = new CadHandleReference();
                lineTypeRef.setCode(HandleCodes.HARD_POINTER_REFERENCE);
                lineTypeRef.setValue((long) handleMapper.toHandle(lineWeight, 3));
                references.addItem(lineTypeRef);
            }
        }

        double height = 0.0;
        // Height is read only when bit 4 is set and the type byte is above 2 and not 22, so type
        // 22 never reads height even with the bit set.
        if ((dataFlags & 0xFF & 4) > 0 && (type & 0xFF) > 2 && (type & 0xFF) != 22) {
            height = readRawDouble();
        }

        double textAngle = 0.0;
        if ((dataFlags & 0xFF & 8) > 0) {
            textAngle = readRawDouble();
        }

        // Bit 0x20 replaces the handle with one read from the stream before it is formatted onto
        // the entity; otherwise the current handle is used.
        if ((dataFlags & 0xFF & 0x20) > 0) {
            setHandle(readObjectHandle().getValue());
        }

        getEntity().setObjectHandle(NumberFormatter.format(getHandle(), "X"));

        short layoutSpaceFlag = 0;
        if ((presenceFlags & 0xFF & 4) > 0) {
            layoutSpaceFlag = readRawShort();
        }

        // Any non-zero layout short means paper space; an absent short leaves 0 and gives model
        // space.
        getEntity().setSpaceMode(layoutSpaceFlag != 0 ? CadEntitySpaceMode.PaperSpace : CadEntitySpaceMode.ModelSpace);

        // Subclasses read their own fields here from the flags, the next short and the optional
        // height and angle, which are 0.0 when absent.
        readExtraFields(dataFlags, next, height, textAngle);
    }

    protected boolean readExtraFields(byte dataFlags, short next, double height, double textAngle) {
        return true;
    }

    /**
     * Builds the data flags and presence byte from entity state first, then writes fields in the
     * order readEntityData reads them, each guarded by the same bit.
     */
    protected final void writeEntityData(CadDataWriter writer) {
        byte type = 0;

        byte dataFlags = 0;
        byte presenceFlags = 0;

        short red = 0;
        short yellow = 0;

        // Finds the owner reference that readEntityData added, by its counter of 2; without one
        // the owner index is written as 0.
        CadHandleReference ownerReference = references.find(new EntityFilter<CadHandleReference>() {
            @Override
            public boolean matches(CadHandleReference q) {
                return q.getCounter() == 2 && q.getCode() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        });

        if (ownerReference != null) {
            red = (short) handleMapper.toIndex(ownerReference.getValue(), 1);
        }

        // Extended data needs both the presence byte, through bit 0x40, and presence bit 2.
        if (getEntity().getXdataContainer().a().size() > 0) {
            dataFlags = (byte) (dataFlags & 0xFF | 0x40);
            presenceFlags = (byte) (presenceFlags & 0xFF | 2);
        }

        // Color 256 is the default and is left out. Any other id sets bit 1 and is written as one
        // byte, so only its low eight bits survive.
        if (getEntity().getColorId() != 256) {
            dataFlags = (byte) (dataFlags & 0xFF | 1);
        }

        if ((lineTypeFlag & 0xFF) == 1) {
            // 32766 equals 0x7ffe, the value readEntityData turns back into flag 1.
            yellow = 32766;
            dataFlags = (byte) (dataFlags & 0xFF | 2);
        } else if ((lineTypeFlag & 0xFF) == 3) {
            // For flag 3 the index comes from the first hard pointer whose counter is 0, mapped
            // back with kind 3.
            CadHandleReference lineTypeRef = references.find(new EntityFilter<CadHandleReference>() {
                @Override
                public boolean matches(CadHandleReference q) {
                    return q.getCounter() == 0 && q.getCode() == HandleCodes.HARD_POINTER_REFERENCE;
                }
            });

            yellow = (short) handleMapper.toIndex(lineTypeRef.getValue(), 3);
            dataFlags = (byte) (dataFlags & 0xFF | 2);
        }

        NullableDouble height = new NullableDouble<>();
        NullableDouble textAngle = new NullableDouble<>();

        // One-element arrays act as out parameters, so prepareWriteFlags can return extra flags, a
        // signature short and an optional height and angle.
        byte[] extraFlags = {0};
        short[] signatures = {0};
        NullableDouble[] heights = {height};
        NullableDouble[] textAngles = {textAngle};

        prepareWriteFlags(extraFlags, signatures, heights, textAngles);

        short flag = signatures[0];
        height = heights[0];
        textAngle = textAngles[0];

        // Subclass flags are OR-ed in first. Bits 4 and 8 are then set whenever a height or angle
        // value was supplied.
        dataFlags = (byte) (dataFlags & 0xFF | extraFlags[0] & 0xFF);
        if (height.hasValue()) {
            dataFlags = (byte) (dataFlags & 0xFF | 4);
        }

        if (textAngle.hasValue()) {
            dataFlags = (byte) (dataFlags & 0xFF | 8);
        }

        // Bit 0x20 is set whenever the object handle string is non-empty, and the handle is parsed
        // back to an integer when it is written.
        if (!StringHelper.isNullOrEmpty(getEntity().getObjectHandle())) {
            dataFlags = (byte) (dataFlags & 0xFF | 0x20);
        }

        byte paperSpace = 0;
        // Any space mode other than model space sets bit 0x40 and presence bit 4 and writes 1,
        // which the reader's non-zero test maps back to paper space.
        if (getEntity().getSpaceMode() != CadEntitySpaceMode.ModelSpace) {
            dataFlags = (byte) (dataFlags & 0xFF | 0x40);
            presenceFlags = (byte) (presenceFlags & 0xFF | 4);
            paperSpace = 1;
        }

        output.writeRawByte(type);
        output.writeRawByte(dataFlags);
        // The zero short fills the slot that readEntityData reads and discards.
        output.writeRawShort((short) 0);

        output.writeRawShort(red);
        // The signature goes in the slot readEntityData reads as next.
        output.writeRawShort(flag);

        if ((dataFlags & 0xFF & 0x40) > 0) {
            output.writeRawByte(presenceFlags);
        }

        if ((presenceFlags & 0xFF & 2) > 0) {
            output.writeXdata(getEntity().getXdataContainer());
        }

        if ((dataFlags & 0xFF & 1) > 0) {
            output.writeRawByte((byte) getEntity().getColorId());
        }

        if ((dataFlags & 0xFF & 2) > 0) {
            output.writeRawShort(yellow);
        }

        if ((dataFlags & 0xFF & 4) > 0 && (type & 0xFF) > 2 && (type & 0xFF) != 22) {
            output.writeRawDouble(((Double) height.getValue()).doubleValue());
        }

        if ((dataFlags & 0xFF & 8) > 0) {
            output.writeRawDouble(((Double) textAngle.getValue()).doubleValue());
        }

        if ((dataFlags & 0xFF & 0x20) > 0) {
            int index = IntFormatter.parse(getEntity().getObjectHandle(), 515);

            CadHandleReference handleReference = new CadHandleReference();
            handleReference.setValue((long) index);

            output.writeRawHandle(handleReference);
        }

        if ((presenceFlags & 0xFF & 4) > 0) {
            output.writeRawShort((short) paperSpace);
        }

        // A missing height or angle reaches writeExtraFields as 0.0, the same default the reader
        // passes.
        writeExtraFields(writer, dataFlags, flag,
                height.hasValue() ? ((Double) height.getValue()).doubleValue() : 0.0,
                textAngle.hasValue() ? ((Double) textAngle.getValue()).doubleValue() : 0.0);
    }

    /**
     * By default leaves all four out values untouched: no extra flags, signature 0, and empty
     * height and angle.
     */
    protected void prepareWriteFlags(byte[] dataFlags, short[] signature, NullableDouble<Double>[] height, NullableDouble<Double>[] textAngle) {
    }

    protected boolean writeExtraFields(CadDataWriter writer, byte dataFlags, short signature, double height, double textAngle) {
        return true;
    }

    @Override
    public void setOwnerObject(CadOwnedObjectBase value) {
        // The cast means only entities can be assigned. The field and the base class then refer to
        // the same object, and onEntityAssigned lets subclasses react.
        super.setOwnerObject(value);
        entity = (CadEntityBase) value;
        onEntityAssigned(entity);
    }

    protected void onEntityAssigned(CadEntityBase entity) {
    }

    @Override
    public CadOwnedObjectBase getOwnedObject() {
        return entity;
    }

    /**
     * Flag 0 takes the line type name from the first hard pointer that resolves to a layer. Flag 3
     * takes the name from the first hard pointer that resolves to a line type object. Flags above
     * 3 leave the name unchanged.
     */
    private void applyLineType(byte lineType, CadObjectCollection objects) {
        if ((lineType & 0xFF) == 0) {
            Iterator iterator = references.iterator();
            try {
                while (iterator.hasNext()) {
                    CadHandleReference reference = (CadHandleReference) iterator.next();
                    if (reference.getCode() != HandleCodes.HARD_POINTER_REFERENCE) {
                        continue;
                    }

                    CadLayerObject layer = TypeConverter.cast(objects.findByHandle(reference.getValue()), CadLayerObject.class);
                    if (layer != null) {
                        getEntity().setLineTypeName(layer.getLayer().getLineTypeName());
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if ((lineType & 0xFF) == 1) {
            getEntity().setLineTypeName("Byblock");
        }

        if ((lineType & 0xFF) == 2) {
            getEntity().setLineTypeName("Continuous");
        } else if ((lineType & 0xFF) == 3) {
            Iterator iterator = references.iterator();
            try {
                while (iterator.hasNext()) {
                    CadHandleReference reference = (CadHandleReference) iterator.next();
                    if (reference.getCode() != HandleCodes.HARD_POINTER_REFERENCE) {
                        continue;
                    }

                    CadLineTypeObject lineTypeObject = TypeConverter.cast(objects.findByHandle(reference.getValue()), CadLineTypeObject.class);
                    if (lineTypeObject != null) {
                        getEntity().setLineTypeName(lineTypeObject.getLineType().getName());
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    private void applyColorAndTransparency() {
        // The color id is always stored. Color value and transparency are stored only when the
        // read info carries them, so earlier values survive otherwise.
        CadColorInfo colorInfo = readColorInfo();
        if (colorInfo.hasColorValue()) {
            getEntity().setColorValue(colorInfo.getColorValue());
        }

        if (colorInfo.hasTransparency()) {
            getEntity().setTransparency(colorInfo.getTransparency());
        }

        getEntity().setColorId((short) colorInfo.getColorId());
    }

    private void writeColor() {
        // A null color value is written as 0 with a false presence flag, which keeps it apart from
        // a real value of 0.
        output.writeEntityColor(
                getEntity().getColorId(),
                NullableDoubles.valueOrDefault(getEntity().getColorValue(), Integer.valueOf(0)).intValue(),
                getEntity().getColorValue() != null
        );
    }
}
