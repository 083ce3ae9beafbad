/*
 * Holds the common AcDbEntity properties of a CAD entity as group-code parameters and writes them,
 * together with the subclass body and any child entities, through a DwgObjectWriter. The
 * constructor builds each parameter with its group code and registers all but one under the
 * "AcDbEntity" subclass marker. The accessors that follow wrap either one of those parameters or a
 * plain field. writeEntityFull emits the shared header codes in a fixed order. Each subclass
 * supplies writeBody, and writeDxf runs that body and then recurses into the children list.
 * copyFrom makes two entities share parameter objects rather than copying their values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadEntityType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.UnsupportedCodePageException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

public abstract class CadEntity extends CadTableRecord implements IEntityProperties {
    private ShortParameter spaceMode; //67, 1
    private StringParameter layer; //8
    private StringParameter linetype; //6
    private StringParameter materialName; //347
    private ShortParameter colorIndex; //62
    private ShortParameter lineweight; // 370
    private DoubleParameter linetypeScale; // 48
    private ShortParameter visibility; // 60
    private IntegerParameter entityColor; // 92
    private ByteArrayParameter proxyGraphics; // 310
    private IntegerParameter trueColor; // 420
    private StringParameter colorBookName; // 430
    private IntegerParameter transparency; // 440
    private StringParameter plotStyleName; // 390
    private ShortParameter shadowMode; // 284
    private IntegerParameter thickness; // 160
    private StringParameter visualStyleName; // 348

    /**
     * Child entities, written after this entity's body by writeDxf. setOwnerRef replaces the whole
     * list, and writeDxf iterates it directly, so it must not be null when writing.
     */
    private ObjectList<IEntityProperties> children; // child entities

    /**
     * Final, so copyFrom cannot swap it; only its value changes, through setLayoutName.
     */
    private final StringParameter layoutName; //410

    /**
     * Every parameter gets its group code here. Each one except proxyGraphics is registered under
     * "AcDbEntity", so proxyGraphics is reached only through getExtendedData and writeBinaryData.
     */
    public CadEntity() {
        this.spaceMode = new ShortParameter(67, 1, (short) 0);
        this.layer = new StringParameter(8, 0, "0");
        this.linetype = new StringParameter(6, 1, DxfConstants.getByLayer());
        this.materialName = new StringParameter(347, 1, DxfConstants.getByLayer());
        this.colorIndex = new ShortParameter(62, 1, (short)256);
        this.lineweight = new ShortParameter(370);
        this.linetypeScale = new DoubleParameter(48, 1, 1d);
        this.visibility = new ShortParameter(60, 1, (short)0);
        this.entityColor = new IntegerParameter(92, 1);
        this.proxyGraphics = new ByteArrayParameter(310, 1);
        // Starts as an empty array, so the length check in writeEntityFull sees 0 and writes no
        // binary data until bytes are set.
        proxyGraphics.setBytes(new byte[0]);
        this.layoutName = new StringParameter(410, 1);
        this.trueColor = new IntegerParameter(420, 1);
        this.colorBookName = new StringParameter(430, 1);
        this.transparency = new IntegerParameter(440, 1);
        this.plotStyleName = new StringParameter(390, 1);
        this.shadowMode = new ShortParameter(284, 1);
        this.thickness = new IntegerParameter(160, 1);
        this.visualStyleName = new StringParameter(348, 1);
        addParameter("AcDbEntity", visualStyleName);
        addParameter("AcDbEntity", thickness);
        addParameter("AcDbEntity", spaceMode);
        addParameter("AcDbEntity", layer);
        addParameter("AcDbEntity", linetype);
        addParameter("AcDbEntity", materialName);
        addParameter("AcDbEntity", colorIndex);
        addParameter("AcDbEntity", lineweight);
        addParameter("AcDbEntity", linetypeScale);
        addParameter("AcDbEntity", visibility);
        addParameter("AcDbEntity", entityColor);
        addParameter("AcDbEntity", layoutName);
        addParameter("AcDbEntity", trueColor);
        addParameter("AcDbEntity", colorBookName);
        addParameter("AcDbEntity", transparency);
        addParameter("AcDbEntity", plotStyleName);
        addParameter("AcDbEntity", shadowMode);
        children = new ObjectList<IEntityProperties>();
        // Runs last and sets ownerIndex to 0 plus the inherited entityType name, which the
        // superclass constructor has already had the chance to set up. writeEntityFull uses
        // ownerIndex, through getDataVersion, for group 0 when no code is passed.
        setOwnerIndex(0);
    }

    public final StringParameter getVisualStyle() {
        return visualStyleName;
    }

    public final void setVisualStyle(StringParameter value) {
        visualStyleName = value;
    }

    public final IntegerParameter getThickness() {
        return thickness;
    }

    public final void setThickness(IntegerParameter value) {
        thickness = value;
    }

    /**
     * Entity type value. getDataVersion returns it, and setOwnerIndex keeps it paired with
     * entityType's name.
     */
    private int ownerIndex;

    @Override
    public final int getDataVersion() {
        return ownerIndex;
    }

    /**
     * Computes and sets entityType's name from EnumHelper.colorSpace under CadEntityType before
     * storing the value, so if that call throws, ownerIndex keeps its old value.
     */
    public final void setOwnerIndex(int value) {
        entityType.setName(EnumHelper.colorSpace(CadEntityType.class, value));
        ownerIndex = value;
    }

    @Override
    public final ObjectList<IEntityProperties> getOwnerRef() {
        return children;
    }

    @Override
    public final void setOwnerRef(ObjectList<IEntityProperties> value) {
        children = value;
    }

    @Override
    public final int getColor() {
        // Returns the group 62 parameter, falling back to its default value when nothing has been
        // cached, so an entity whose colour was never set still yields a number.
        return !colorIndex.isCached() ? colorIndex.getDefaultValue() : colorIndex.getValue();
    }

    @Override
    public final void setColor(int value) {
        // Narrows to short, so values outside its range wrap: 70000 is stored as 4464.
        colorIndex.setValue((short) value);
    }

    /**
     * True once a value is cached; writeEntityFull writes group 62 only in that case.
     */
    public final boolean hasColorIndex() {
        return colorIndex.isCached();
    }

    public final String getLayoutName() {
        return layoutName.getValue();
    }

    public final void setLayoutName(String value) {
        layoutName.setValue(value);
    }

    public final String getColorBookName() {
        return colorBookName.getValue();
    }

    public final void setColorBookName(String value) {
        colorBookName.setValue(value);
    }

    /**
     * Reads the group 420 parameter. An empty NullableValue means none is cached, and
     * writeEntityFull then writes 0.
     */
    @Override
    public final NullableValue<Integer> getLineWeight() { return trueColor.isCached() ? new NullableValue<Integer>(trueColor.getValue()) : new NullableValue<Integer>(); }

    @Override
    public final void setLineWeight(NullableValue<Integer> value) {
        // An empty value leaves group 420 as it was; this setter cannot clear it.
        if (value.hasValue()) trueColor.setValue(value.getValue());
    }

    /**
     * Returns the group 8 parameter, using its default when nothing is cached; writeEntityFull
     * writes this under code 8.
     */
    @Override
    public final String getHandle() { return !layer.isCached() ? layer.getDefaultValue() : layer.getValue(); }
    @Override
    public final void setHandle(String value) { layer.setValue(value); }

    @Override
    public final double getLinetypeScale() { return linetypeScale.getValue(); }

    @Override
    public final void setLinetypeScale(double value) { linetypeScale.setValue(value); }

    @Override
    public final String getLinetypeHandle() { return linetype.getValue(); }

    @Override
    public final void setLinetypeHandle(String value) { linetype.setValue(value); }

    /**
     * Backed by the group 370 parameter, and writeEntityFull writes that code from this getter.
     */
    @Override
    public final short getVisibilityFlag() { return lineweight.getValue(); }

    @Override
    public final void setVisibilityFlag(short value) { lineweight.setValue(value); }

    public final String getMaterialName2() { return materialName.getValue(); }

    public final void setMaterialName2(String value) { materialName.setValue(value); }

    public final String getPlotStyleName() { return plotStyleName.getValue(); }

    public final void setPlotStyleName(String value) { plotStyleName.setValue(value); }

    @Override
    public final int getSpaceFlag() { return entityColor.getValue(); }

    @Override
    public final void setSpaceFlag(int value) { entityColor.setValue(value); }

    @Override
    public final byte[] getExtendedData() { return proxyGraphics.getBytes(); }

    @Override
    public final void setExtendedData(byte[] value) { proxyGraphics.setBytes(value); }

    @Override
    public final short getAnnotativeFlag() { return shadowMode.getValue(); }

    @Override
    public final void setAnnotativeFlag(short value) { shadowMode.setValue(value); }

    @Override
    public final int getRefCount() { return spaceMode.getValue(); }

    @Override
    public final void setRefCount(int value) {
        // Accepts only 0 or 1. Any other value throws UnsupportedCodePageException and leaves
        // group 67 unchanged.
        switch (value)
        {
            case 0:
                spaceMode.setValue((short) 0);
                break;
            case 1:
                spaceMode.setValue((short) 1);
                break;
            default:
                throw new UnsupportedCodePageException("Space mode is not valid");
        }
    }

    public final int getTransparency() { return transparency.getValue(); }

    public final void setTransparency(int value) { transparency.setValue(value); }

    /** {@inheritDoc} */
    @Override
    public short getFlags() { return visibility.getValue(); }

    /** {@inheritDoc} */
    @Override
    public void setFlags(short value) { visibility.setValue(value); }

    /**
     * Reads and writes the name of the object that getLayer() returns, not the group 8 parameter
     * behind getHandle.
     */
    @Override
    public String getDescriptionText() { return getLayer().getName(); }

    @Override
    public void setDescriptionText(String value) { getLayer().setName(value); }

    /**
     * This field and the plain fields below it are held only in memory: writeEntityFull never
     * writes them and copyFrom does not copy them.
     */
    private byte plotStyleType;

    @Override
    public final byte getKind() { return plotStyleType; }

    @Override
    public final void setKind(byte value) { plotStyleType = value; }

    private int binaryDataLength;

    @Override
    public final int getLayerCount() { return binaryDataLength; }

    @Override
    public final void setLayerCount(int value) { binaryDataLength = value; }

    private boolean hidden;

    @Override
    public final boolean isModelSpace() { return hidden; }

    @Override
    public final void setModelSpace(boolean value) { hidden = value; }

    private boolean notPlottable;

    @Override
    public final boolean isSelected() { return notPlottable; }

    @Override
    public final void setSelected(boolean value) { notPlottable = value; }

    private boolean layerOff;

    @Override
    public final boolean isLocked() { return layerOff; }

    @Override
    public final void setLocked(boolean value) { layerOff = value; }

    private boolean locked;

    @Override
    public final boolean isPlottable() { return locked; }

    @Override
    public final void setPlottable(boolean value) { locked = value; }

    private byte hiddenLineFlag;

    @Override
    public final byte getRenderMode() { return hiddenLineFlag; }

    @Override
    public final void setRenderMode(byte value) { hiddenLineFlag = value; }

    /**
     * Calls writeEntityFull with an empty code, so group 0 gets the entity type name, and with
     * binary writing off.
     */
    protected final void writeEntity(DwgObjectWriter objectWriter, DataStream buffer) { writeEntityFull(objectWriter, buffer, "", false); }

    /**
     * Same as writeEntity but with a caller-chosen group 0 value; a null or empty code still falls
     * back to the type name.
     */
    protected final void writeEntityWithName(DwgObjectWriter objectWriter, DataStream buffer, String code) { writeEntityFull(objectWriter, buffer, code, false); }

    // Writes the common AcDbEntity group codes; an empty code falls back to the entity type name.
    public final void writeEntityFull(DwgObjectWriter objectWriter, DataStream buffer, String code, boolean binaryWrite)
    {
        // Group 0 comes first: the given code, or, when code is null or empty, the name
        // EnumHelper.colorSpace gives for getDataVersion().
        objectWriter.writeCodeString(buffer, "0", StringHelper.isNullOrEmpty(code) ? EnumHelper.colorSpace(CadEntityType.class, getDataVersion()) : code);
        // Next come the handle under code 5, the object handles from getTables() and the owner
        // handle, all before the AcDbEntity subclass marker.
        objectWriter.writeCodeString(buffer, IntFormatter.format(5), getEntityHandle());
        objectWriter.writeObjectHandles(getTables(), "", buffer);
        objectWriter.writeTaggedString(buffer, getOwnerHandle());
        objectWriter.writeSubclassMarker(buffer, "100", "AcDbEntity", 3);
        // The group 67 value comes from getRefCount, so it is 0 or 1 whenever it was set through
        // setRefCount.
        objectWriter.writeMappedInt(subclassMarkers, buffer, 67, getRefCount(), "AcDbEntity");
        objectWriter.writeMappedString(subclassMarkers, buffer, 410, getLayoutName(), "AcDbEntity");
        objectWriter.writeCodeString(buffer, IntFormatter.format(8), getHandle());

        // Linetype is skipped when it equals the ByLayer constant, which is its constructor
        // default. Otherwise the parameter registered under code 6 is fetched from subclassMarkers
        // and written.
        if (!StringHelper.equalsNullSafe(getLinetypeHandle(), DxfConstants.getByLayer()))
            objectWriter.writeTaggedString(buffer, subclassMarkers.get_Item("AcDbEntity").getCode(6));

        objectWriter.writeMappedInt(subclassMarkers, buffer, 160, thickness.getValue(), "AcDbEntity");
        objectWriter.writeMappedString(subclassMarkers, buffer, 347, getMaterialName2(), "AcDbEntity");

        // Group 62 is written only when a colour index was set, so an entity left at its default
        // colour emits nothing here.
        if (hasColorIndex())
            objectWriter.writeCodeString(buffer, IntFormatter.format(62), getColor());

        // Binary writing skips group 92 and the proxy bytes entirely.
        if (!binaryWrite)
        {
            objectWriter.writeMappedInt(subclassMarkers, buffer, 92, getSpaceFlag(), "AcDbEntity");
            if (getExtendedData().length > 0) objectWriter.writeBinaryData(getExtendedData(), buffer);
        }

        // getValue(0) turns a missing group 420 value into 0, so that code is always given a
        // number.
        objectWriter.writeMappedInt(subclassMarkers, buffer, 420, getLineWeight().getValue(0), "AcDbEntity");
        objectWriter.writeMappedInt(subclassMarkers, buffer, 440, getTransparency(), "AcDbEntity");
        objectWriter.writeMappedShort(subclassMarkers, buffer, 60, getFlags(), "AcDbEntity");
        objectWriter.writeMappedString(subclassMarkers, buffer, 430, getColorBookName(), "AcDbEntity");
        objectWriter.writeMappedDouble(subclassMarkers, buffer, 48, getLinetypeScale(), "AcDbEntity");
        objectWriter.writeMappedString(subclassMarkers, buffer, 348, visualStyleName.getValue(), "AcDbEntity");
        // The group 370 value comes from the lineweight parameter through getVisibilityFlag.
        objectWriter.writeMappedShort(subclassMarkers, buffer, 370, getVisibilityFlag(), "AcDbEntity");
        objectWriter.writeMappedString(subclassMarkers, buffer, 390, getPlotStyleName(), "AcDbEntity");
        objectWriter.writeMappedShort(subclassMarkers, buffer, 284, getAnnotativeFlag(), "AcDbEntity");
    }

    /**
     * Subclasses write their own group codes here; writeDxf calls this before writing any
     * children.
     */
    public abstract void writeBody(DwgObjectWriter objectWriter, DataStream streamBuffer);

    @Override
    public void copyFrom(EntityContainer entity) {
        // Superclass state is copied first; when tryCast yields null, only that part is copied.
        super.copyFrom(entity);
        CadEntity cadEntity = ValueConverter.tryCast(entity, CadEntity.class);
        if (cadEntity != null) {
            // Parameter references are assigned, not cloned, so both entities then share these
            // objects and a setValue on one shows in the other. This block does not copy
            // layoutName, children or the plain fields.
            spaceMode = cadEntity.spaceMode;
            layer = cadEntity.layer;
            linetype = cadEntity.linetype;
            materialName = cadEntity.materialName;
            colorIndex = cadEntity.colorIndex;
            lineweight = cadEntity.lineweight;
            linetypeScale = cadEntity.linetypeScale;
            visibility = cadEntity.visibility;
            entityColor = cadEntity.entityColor;
            proxyGraphics = cadEntity.proxyGraphics;
            trueColor = cadEntity.trueColor;
            colorBookName = cadEntity.colorBookName;
            transparency = cadEntity.transparency;
            plotStyleName = cadEntity.plotStyleName;
            shadowMode = cadEntity.shadowMode;
            ownerIndex = cadEntity.ownerIndex;
            thickness = cadEntity.thickness;
            visualStyleName = cadEntity.visualStyleName;
        }
    }

    // Writes this entity's body, then each child entity.
    @Override
    public final void writeDxf(DwgObjectWriter objectWriter, DataStream buffer) {
        // Writes the body first, then each child in list order, and each child writes its own body
        // and children the same way.
        writeBody(objectWriter, buffer);
        Iterator<IEntityProperties> ref = children.iterator();
        try {
            while (ref.hasNext()) {
                ref.next().writeDxf(objectWriter, buffer);
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if a child write throws.
            if (ValueConverter.isEnumeratorOf(ref, Disposable.class)) ((Disposable) (ref)).dispose();
        }
    }
}
