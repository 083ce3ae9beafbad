package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.BoolTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.TagFactory;

/**
 * Layer table record. All tags are created through the factory with this record under the
 * AcDbLayerTableRecord marker.
 */
public class LayerRecord extends AbstractDbObject {
    // <summary>
    //     Initializes a new instance of the <see cref="LayerRecord" /> class.
    // </summary>
    public LayerRecord() {
        final String tagClassName = "AcDbLayerTableRecord";

        // The layer name
        this.name = (StringTag) TagFactory.create(2, this, tagClassName);
        // The code 5 tag is created but no field keeps it; it stays reachable only through the
        // record passed to the factory.
        TagFactory.create(5, this, tagClassName);

        this.flags = (Int16Tag) TagFactory.create(70, this, tagClassName);

        // Negative flag value indicates: Layer is turned off.
        this.colorIndex = (Int16Tag) TagFactory.create(62, this, tagClassName);
        // The color is packed as 0xRRGGBB. For example, red 255, green 128 and blue 0 give
        // 0xFF8000, which is 16744448.
        this.trueColor = (Int32Tag) TagFactory.create(420, this, tagClassName);
        this.linetypeName = (StringTag) TagFactory.create(6, this, tagClassName);
        this.plotFlag = (BoolTag) TagFactory.create(290, this, tagClassName);
        this.lineWeight = (Int16Tag) TagFactory.create(370, this, tagClassName);
        this.plotStyleHandle = (StringTag) TagFactory.create(390, this, tagClassName);
        this.materialHandle = (StringTag) TagFactory.create(347, this, tagClassName);
        this.visualStyleHandle = (StringTag) TagFactory.create(348, this, tagClassName);
    }

    // <summary>
    //     code 420
    //     Layer's color value. Used if the color value is a 24bit color; otherwise, the color value is set to the color index
    //     (code 62).
    //     Note: This is stored and moved around as a 24-bit integer.
    // </summary>
    private Int32Tag trueColor;

    /**
     * The tag getters in this class return the live tag, not its value, so changes made through
     * them alter this record.
     */
    public final Int32Tag getTrueColor() {
        return this.trueColor;
    }

    // <summary>
    //     code 62
    //     Layer's color number
    //     Negative flag value indicates: Layer is turned off.
    // </summary>
    private final Int16Tag colorIndex;

    public final short getColorIndex() {
        return this.colorIndex.getValue();
    }

    /**
     * A negative value turns the layer off, so toggling visibility means negating the index, not
     * replacing it.
     */
    public final void setColorIndex(short value) {
        this.colorIndex.setValue(value);
    }

    // <summary>
    //     code 70
    //     bit-coded value.
    //     64 = XREF dependent
    //     16 = Referenced XREF which has been successfully resolved
    //     32 = Resolved external reference, or dependent of an external reference (ignored on input)
    //     4 = layer is locked
    //     1 = layer is frozen, otherwise layer is thawed
    // </summary>
    private final Int16Tag flags;

    /**
     * Bits combine. For example, 5 means frozen (1) and locked (4).
     */
    public final short getFlags() {
        return this.flags.getValue();
    }

    // <summary>
    //     code 6
    //     Layer's line type.
    // </summary>
    private final StringTag linetypeName;

    public final String getLinetypeName() {
        return this.linetypeName.getValue();
    }

    public final void setLinetypeName(String value) {
        this.linetypeName.setValue(value);
    }

    private Int16Tag lineWeight;

    public final Int16Tag getLineWeight() {
        return this.lineWeight;
    }

    private StringTag visualStyleHandle;

    public final StringTag getVisualStyleHandle() {
        return this.visualStyleHandle;
    }

    private StringTag materialHandle;

    public final StringTag getMaterialHandle() {
        return this.materialHandle;
    }

    // <summary>
    //     code 2
    //     Layer's name
    // </summary>
    private final StringTag name;

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    // <summary>
    //     code 290
    //     Plot flag. Indicates if the layer is to be plotted (true) or not (false).
    // </summary>
    private BoolTag plotFlag;

    public final BoolTag getPlotFlag() {
        return this.plotFlag;
    }

    private StringTag plotStyleHandle;

    public final StringTag getPlotStyleHandle() {
        return this.plotStyleHandle;
    }
}
