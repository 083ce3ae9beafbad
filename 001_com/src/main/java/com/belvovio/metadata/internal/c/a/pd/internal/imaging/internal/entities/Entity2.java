/*
 * Holds the properties shared by drawing entities and writes them as the DXF entity header;
 * subclasses supply the body and a type value. writeDxf first writes the body through
 * writeEntityBody, which a subclass such as Arc starts by calling writeHeader. It then writes each
 * child entity in list order, recursing into their children. The description text has no field of
 * its own and is kept in the application data as the PE_URL value. Several accessor names differ
 * from what their fields hold, so the group code noted on each pair shows what is actually
 * written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadEntityType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

import java.util.Iterator;

/**
 * Base implementation of all entities.
 */
public abstract class Entity2 extends NamedEntity implements IEntityProperties {

    /**
     * Child entities that writeDxf writes after this entity's body; exposed through getOwnerRef.
     */
    private ObjectList<IEntityProperties> children;

    @Override
    public final ObjectList<IEntityProperties> getOwnerRef() {
        return children;
    }

    @Override
    public final void setOwnerRef(ObjectList<IEntityProperties> value) {
        this.children = value;
    }

    /**
     * Layer name, exposed as getHandle and written with code 8; the constructor sets it to 0.
     */
    private String layerName;

    /// 8 - Layer name.
    @Override
    public final String getHandle() {
        return layerName;
    }

    @Override
    public final void setHandle(String value) {
        this.layerName = value;
    }

    private double lineTypeScale;

    /// 48 - Linetype scale.
    @Override
    public final double getLinetypeScale() {
        return lineTypeScale;
    }

    @Override
    public final void setLinetypeScale(double value) {
        this.lineTypeScale = value;
    }

    private String lineTypeName;

    /// 6 - Linetype name.
    @Override
    public final String getLinetypeHandle() {
        return lineTypeName;
    }

    @Override
    public final void setLinetypeHandle(String value) {
        this.lineTypeName = value;
    }

    private short visibility;

    /// 60 - Object visibility.
    @Override
    public final short getVisibilityFlag() {
        return this.visibility;
    }

    @Override
    public final void setVisibilityFlag(short value) {
        this.visibility = value;
    }

    /**
     * Written with code 67 exactly as stored; the constructor sets it to 0.
     */
    private int paperSpace;

    /// 67 - &apos;in Paper Space&apos; (&lt;0=model space &gt;=1=paper space).
    @Override
    public final int getSpaceFlag() {
        return paperSpace;
    }

    @Override
    public final void setSpaceFlag(int value) {
        this.paperSpace = value;
    }

    /**
     * Written with code 92 only when the header is outside a block; it is written as stored and is
     * not derived from the array length.
     */
    private int proxyDataLength;

    /// 92 - &apos;Size of Extended Data&apos;.
    @Override
    public final int getExtendedDataSize() {
        return proxyDataLength;
    }

    @Override
    public final void setExtendedDataSize(int value) {
        this.proxyDataLength = value;
    }

    /**
     * Starts as an empty array, so the length check in writeEntityHeader needs no null test;
     * binary data is written only when the array is non-empty.
     */
    private byte[] proxyData;

    /// Extended data.
    @Override
    public final byte[] getExtendedData() {
        return proxyData;
    }

    @Override
    public final void setExtendedData(byte[] value) {
        this.proxyData = value;
    }

    /**
     * Exposed as the annotative flag and written with code 284, last in the header.
     */
    private short transparency;

    /// 284 - &apos;annotative data&quot; (&lt;0=non-annotative &gt;= 1=annotative).
    @Override
    public final short getAnnotativeFlag() {
        return transparency;
    }

    @Override
    public final void setAnnotativeFlag(short value) {
        this.transparency = value;
    }

    private short lineWeight;

    /// 370 - Lineweight.
    @Override
    public final short getLineWeightCode() {
        return this.lineWeight;
    }

    @Override
    public final void setLineWeightCode(short value) {
        this.lineWeight = value;
    }

    /**
     * Stays empty until setColor is called, and getColor reports 256 until then; the header passes
     * the nullable itself to writeNullable with code 62.
     */
    private NullableValue<Integer> colorIndex = new NullableValue<Integer>();

    /// 62 - Dxf color in ACI
    @Override
    public final int getColor() {
        return colorIndex.hasValue() ? colorIndex.getValue().intValue() : 256;
    }

    @Override
    public final void setColor(int value) {
        colorIndex = new NullableValue<Integer>(Integer.valueOf(value));
    }

    /**
     * Gets the PE_URL value stored in the entity's application data.
     *
     * @return the PE_URL value, or null if none is set.
     *
     */
    @Override
    public final String getDescriptionText() {
        return this.getAppData().getPeUrl();
    }

    @Override
    public final void setDescriptionText(String value) {
        this.getAppData().setPeUrl(value);
    }
    /**
     * Starts empty; the header reads it through getLineWeight and writes the result with code 420.
     */
    private NullableValue<Integer> plotStyle = new NullableValue<Integer>();

    /// 420 - value written with group code 420; returned and stored as copies.
    @Override
    public final NullableValue<Integer> getLineWeight() {
        return this.plotStyle.copy();
    }

    @Override
    public final void setLineWeight(NullableValue<Integer> value) {
        this.plotStyle = value.copy();
    }

    /// Entity type value; its CadEntityType name is the default DXF entity name.
    @Override
    public abstract int getDataVersion();
    private byte shadowMode;

    @Override
    public final byte getKind() {
        return this.shadowMode;
    }

    @Override
    public final void setKind(byte value) {
        this.shadowMode = value;
    }
    private int extraFlags;

    @Override
    public final int getLayerCount() {
        return extraFlags;
    }

    @Override
    public final void setLayerCount(int value) {
        this.extraFlags = value;
    }
    private boolean flagA;

    @Override
    public final boolean isModelSpace() {
        return flagA;
    }

    @Override
    public final void setModelSpace(boolean value) {
        this.flagA = value;
    }
    private boolean flagB;

    @Override
    public final boolean isSelected() {
        return flagB;
    }

    @Override
    public final void setSelected(boolean value) {
        this.flagB = value;
    }
    private boolean flagC;

    @Override
    public final boolean isLocked() {
        return flagC;
    }

    @Override
    public final void setLocked(boolean value) {
        this.flagC = value;
    }
    private boolean flagD;

    @Override
    public final boolean isPlottable() {
        return flagD;
    }

    @Override
    public final void setPlottable(boolean value) {
        this.flagD = value;
    }
    private byte mode;

    @Override
    public final byte getRenderMode() {
        return this.mode;
    }

    @Override
    public final void setRenderMode(byte value) {
        this.mode = value;
    }

    /**
     * Defaults are layer 0, linetype scale 1, the ByLayer linetype, empty extended data, space
     * flag 0 and visibility 0; the color stays unset.
     */
    public Entity2() {

        this.children = new ObjectList<IEntityProperties>();
        this.layerName = "0";

        this.lineTypeScale = 1;
        this.lineTypeName = DxfConstants.getByLayer();
        this.proxyData = new byte[0];
        this.paperSpace = 0;
        this.visibility = 0;
    }

    /**
     * Uses the default type name and treats the entity as outside a block, so code 92 and any
     * binary data are included.
     */
    protected final void writeHeader(DwgObjectWriter writer, DataStream stream) {
        this.writeEntityHeader(writer, stream, "", false);
    }

    protected final void writeHeaderWithName(DwgObjectWriter writer, DataStream stream, String entityName) {
        this.writeEntityHeader(writer, stream, entityName, false);
    }

    /**
     * Writes codes in a fixed order: 0 name, 5 handle, 330 reference, the AcDbEntity marker, 67,
     * 8, an optional 6, 62, then 92 and binary data unless inside a block, then 420, 60, 48, 370
     * and 284.
     */
    public final void writeEntityHeader(DwgObjectWriter writer, DataStream stream, String entityName, boolean isInBlock) {
        // entity type name unless a name is given
        writer.writeString(stream, "0", StringHelper.isNullOrEmpty(entityName) ? EnumHelper.colorSpace(CadEntityType.class, getDataVersion()) : entityName);
        writer.writeText(stream, 5, this.getObjectHandle());
        writer.writeReference(stream, 330, this.getMaterialName());

        writer.writeString(stream, "100", "AcDbEntity", 3);
        writer.writeInt(stream, 67, this.paperSpace);
        writer.writeText(stream, 8, this.layerName);
        // The linetype is left out when it equals ByLayer, the constructor default.
        if (!StringHelper.equals(this.lineTypeName, DxfConstants.getByLayer())) {
            writer.writeText(stream, 6, this.lineTypeName);
        }

        writer.writeNullable(stream, 62, this.colorIndex);
        // Inside a block, both the size and the binary data are skipped.
        if (!isInBlock) {
            writer.writeInt(stream, 92, this.proxyDataLength);
            if (this.getExtendedData().length > 0) {
                writer.writeBinary(this.getExtendedData(), stream);
            }

        }

        writer.writeNullable(stream, 420, this.getLineWeight());
        writer.writeShort(stream, 60, this.visibility);
        writer.writeDouble(stream, 48, this.lineTypeScale);
        writer.writeShort(stream, 370, this.lineWeight);


        writer.writeShort(stream, 284, this.transparency);
    }

    /**
     * Writes the entity body.
     * 
     * @param writer
     *            The writer.
     * @param stream
     *            The stream.
     */
    public abstract void writeEntityBody(DwgObjectWriter writer, DataStream stream);

    /**
     * Writes the DXF.
     * 
     * @param writer
     *            The writer.
     * @param stream
     *            The stream.
     */
    @Override
    public final void writeDxf(DwgObjectWriter writer, DataStream stream) {
        // The body is written first so children follow their parent in the stream.
        this.writeEntityBody(writer, stream);

        Iterator<IEntityProperties> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeDxf(writer, stream);
            }
        } finally {
            // the list iterator may hold resources
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }
}
