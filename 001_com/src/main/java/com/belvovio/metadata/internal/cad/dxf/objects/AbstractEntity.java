/*
 * Base class for drawable entities. It builds one tag for each common entity property (layer,
 * color, line type, weight, graphics data, transparency and others) and registers most of them
 * under the "AcDbEntity" group in the inherited tagGroups. writeEntityBody serializes this shared
 * header in a fixed order through DxfWriter. writeWithChildren first calls the subclass's
 * writeEntity, then recurses into each child entity, so a whole entity tree is written depth
 * first. setEntityType keeps the integer entityType and the inherited typeNameTag in step, and
 * writeEntityBody relies on that.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.SeekableStream;
import com.belvovio.metadata.internal.cad.dxf.core.internal.io.DxfWriter;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.BinaryTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.enums.DxfDefaults;
import com.belvovio.metadata.internal.cad.dxf.core.internal.enums.EntityType;
import com.belvovio.metadata.internal.cad.dxf.core.internal.lang.GroupCodes;
import com.belvovio.metadata.internal.cad.dxf.core.internal.lang.Nullable;
import com.belvovio.metadata.internal.cad.dxf.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.cad.dxf.core.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.cad.dxf.core.system.Disposable;
import com.belvovio.metadata.internal.cad.dxf.core.system.EnumHelper;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

import java.util.Iterator;

public abstract class AbstractEntity extends AbstractDbObject implements EntityNode {
    /**
     * Nested entities that writeWithChildren writes after this one, each followed by its own
     * children.
     */
    private ObjectList<EntityNode> childEntities;
    private Int16Tag colorIndex;
    private StringTag colorName;
    private Int32Tag trueColor;
    private StringTag layer;
    private DoubleTag lineTypeScale;
    private StringTag lineType;
    private Int16Tag lineWeight;
    private StringTag materialHandle;
    private StringTag plotStyleHandle;
    private Int32Tag graphicsDataSize;
    private BinaryTag graphicsData;
    private Int16Tag shadowMode;
    private Int16Tag paperSpace;
    private Int32Tag transparency;
    private Int16Tag visibility;
    /**
     * Integer form of the EntityType value. writeEntityBody turns it back into a name when the
     * caller passes no type name.
     */
    private int entityType;
    private final StringTag layoutName;
    private Int32Tag physicalSize;
    private StringTag visualStyleHandle;

    public AbstractEntity() {
        paperSpace = new Int16Tag(67, 1, (short) 0);
        // The layer tag is built with "0" and the color index tag with 256. getLayer and
        // getColorIndex fall back to the tag's default value while no value has been set.
        layer = new StringTag(8, 0, "0");
        lineType = new StringTag(6, 1, DxfDefaults.getDefault());
        materialHandle = new StringTag(347, 1, DxfDefaults.getDefault());
        colorIndex = new Int16Tag(62, 1, (short) 256);
        lineWeight = new Int16Tag(370);
        lineTypeScale = new DoubleTag(48, 1, 1.0);
        visibility = new Int16Tag(60, 1, (short) 0);
        graphicsDataSize = new Int32Tag(92, 1);
        graphicsData = new BinaryTag(310, 1);
        // Starts as an empty array, not null, so the length check in writeEntityBody can read it
        // before any graphics data is loaded.
        graphicsData.setData(new byte[0]);
        layoutName = new StringTag(410, 1);
        trueColor = new Int32Tag(420, 1);
        colorName = new StringTag(430, 1);
        transparency = new Int32Tag(440, 1);
        plotStyleHandle = new StringTag(390, 1);
        shadowMode = new Int16Tag(284, 1);
        physicalSize = new Int32Tag(160, 1);
        visualStyleHandle = new StringTag(348, 1);
        // graphicsData is not registered in the group. writeEntityBody writes it itself, and only
        // when it is non-empty.
        addTag("AcDbEntity", visualStyleHandle);
        addTag("AcDbEntity", physicalSize);
        addTag("AcDbEntity", paperSpace);
        addTag("AcDbEntity", layer);
        addTag("AcDbEntity", lineType);
        addTag("AcDbEntity", materialHandle);
        addTag("AcDbEntity", colorIndex);
        addTag("AcDbEntity", lineWeight);
        addTag("AcDbEntity", lineTypeScale);
        addTag("AcDbEntity", visibility);
        addTag("AcDbEntity", graphicsDataSize);
        addTag("AcDbEntity", layoutName);
        addTag("AcDbEntity", trueColor);
        addTag("AcDbEntity", colorName);
        addTag("AcDbEntity", transparency);
        addTag("AcDbEntity", plotStyleHandle);
        addTag("AcDbEntity", shadowMode);
        childEntities = new ObjectList<EntityNode>();
        // Sets a type from the start so that typeNameTag and entityType agree before any subclass
        // changes them.
        setEntityType(0);
    }

    public final void setEntityType(int value) {
        // The enum name goes into the inherited type-name tag and the integer into entityType.
        // Callers must use this setter so the two stay consistent.
        typeNameTag.setValue(EnumHelper.toString(EntityType.class, value));
        entityType = value;
    }

    public final int getColorIndex() {
        // An unset color reads as the tag's default, but hasColorIndex still reports false, so
        // writeEntityBody skips code 62 in that case.
        return !colorIndex.hasValue() ? colorIndex.getDefaultValue() : colorIndex.getValue();
    }

    public final void setColorIndex(int value) {
        colorIndex.setValue((short) value);
    }

    public final boolean hasColorIndex() {
        return colorIndex.hasValue();
    }

    public final String getLayoutName() {
        return layoutName.getValue();
    }

    public final String getColorName() {
        return colorName.getValue();
    }

    public final Nullable<Integer> getTrueColor() {
        // Wraps an unset true color in an empty Nullable. writeEntityBody turns that into 0
        // through getValueOrDefault(0).
        return trueColor.hasValue() ? new Nullable<Integer>(trueColor.getValue()) : new Nullable<Integer>();
    }

    @Override
    public final String getLayer() {
        return !layer.hasValue() ? layer.getDefaultValue() : layer.getValue();
    }

    @Override
    public final void setLayer(String value) {
        layer.setValue(value);
    }

    public final double getLineTypeScale() {
        return lineTypeScale.getValue();
    }

    public final String getLineType() {
        return lineType.getValue();
    }

    @Override
    public final void setLineType(String value) {
        lineType.setValue(value);
    }

    public final short getLineWeight() {
        return lineWeight.getValue();
    }

    public final String getMaterialHandle() {
        return materialHandle.getValue();
    }

    public final String getPlotStyleHandle() {
        return plotStyleHandle.getValue();
    }

    public final int getGraphicsDataSize() {
        return graphicsDataSize.getValue();
    }

    public final byte[] getGraphicsData() {
        return graphicsData.getData();
    }

    public final short getShadowMode() {
        return shadowMode.getValue();
    }

    public final int getPaperSpace() {
        return paperSpace.getValue();
    }

    public final int getTransparency() {
        return transparency.getValue();
    }

    public short getVisibility() {
        return visibility.getValue();
    }

    /**
     * Passes an empty type name and withoutGraphics=false, so the header uses the name derived
     * from entityType and includes the graphics tags.
     */
    protected final void writeHeader(DxfWriter dxfWriter, SeekableStream stream) {
        writeEntityBody(dxfWriter, stream, "", false);
    }

    public final void writeEntityBody(DxfWriter dxfWriter, SeekableStream stream, String typeName, boolean withoutGraphics) {
        // A null or empty typeName is replaced by the EntityType name of entityType. A non-empty
        // name overrides it unchanged.
        if (StringConcat.isNullOrEmpty(typeName)) {
            typeName = EntityType.toString(EntityType.class, entityType);
        }
        // Fixed prefix order: entity type (0), handle (5), application groups, soft owner (330),
        // then the AcDbEntity subclass marker (100). The group-specific tags follow.
        dxfWriter.write(stream, "0", typeName);
        dxfWriter.write(stream, GroupCodes.toString(5), getHandle());
        dxfWriter.write(getApplicationGroups(), "", stream);
        dxfWriter.write(stream, getSoftOwnerRef());
        dxfWriter.write(stream, "100", "AcDbEntity", 3);
        dxfWriter.write(tagGroups, stream, 67, getPaperSpace(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 410, getLayoutName(), "AcDbEntity");
        dxfWriter.write(stream, GroupCodes.toString(8), getLayer());
        // The line type is written only when it differs from DxfDefaults.getDefault(), the value
        // the constructor gives it. In that case the registered code-6 tag object is written
        // rather than the string.
        if (!StringConcat.areEqual(getLineType(), DxfDefaults.getDefault())) {
            dxfWriter.write(stream, tagGroups.get_Item("AcDbEntity").getTag(6));
        }
        dxfWriter.write(tagGroups, stream, 160, physicalSize.getValue().intValue(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 347, getMaterialHandle(), "AcDbEntity");
        // Code 62 is emitted only for an explicitly set color index, so the fallback default is
        // never written out.
        if (hasColorIndex()) {
            dxfWriter.write(stream, GroupCodes.toString(62), getColorIndex());
        }
        // withoutGraphics drops both the size tag (92) and the binary graphics data. Even when
        // graphics are included, the data is written only when the array holds at least one byte.
        if (!withoutGraphics) {
            dxfWriter.write(tagGroups, stream, 92, getGraphicsDataSize(), "AcDbEntity");
            if (getGraphicsData().length > 0) {
                dxfWriter.write(getGraphicsData(), stream);
            }
        }
        // An unset true color is written as 0. For example, a fresh entity emits 420 with value 0.
        dxfWriter.write(tagGroups, stream, 420, getTrueColor().getValueOrDefault(0).intValue(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 440, getTransparency(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 60, getVisibility(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 430, getColorName(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 48, getLineTypeScale(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 348, visualStyleHandle.getValue(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 370, getLineWeight(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 390, getPlotStyleHandle(), "AcDbEntity");
        dxfWriter.write(tagGroups, stream, 284, getShadowMode(), "AcDbEntity");
    }

    public abstract void writeEntity(DxfWriter dxfWriter, SeekableStream stream);

    @Override
    public final void writeWithChildren(DxfWriter dxfWriter, SeekableStream stream) {
        writeEntity(dxfWriter, stream);
        Iterator<EntityNode> iterator = childEntities.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeWithChildren(dxfWriter, stream);
            }
        } finally {
            // The iterator is disposed in finally, so a Disposable enumerator is released even
            // when a child's write throws.
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
