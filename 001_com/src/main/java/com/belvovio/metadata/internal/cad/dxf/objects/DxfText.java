/*
 * Models a single-line text entity with entity type 41. The constructor binds the inherited
 * extrusion point and creates every AcDbText tag and point up front. The getters unwrap the tags,
 * and style and rotation fall back to defaults when their tags hold no value. writeEntity then
 * emits the header, the subclass markers and each field as a group code and value pair in a fixed
 * order, ending with the extended data. The output is built only from the getters and the current
 * point objects.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.SeekableStream;
import com.belvovio.metadata.internal.cad.core.imaging.internal.serialization.DxfWriter;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.core.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.cad.core.imaging.internal.globalization.Locale2;

public class DxfText extends ExtrudedEntity {
    private final StringTag value;
    /**
     * Not final because setPosition replaces the whole point, and writeEntity reads whichever
     * point is current.
     */
    private DxfPoint3D position;
    private final DoubleTag thickness;
    private final DoubleTag textHeight;
    private final Int16Tag horizontalAlign;
    private final Int16Tag verticalAlign;
    private final DoubleTag obliqueAngle;
    private final DoubleTag widthFactor;
    private final StringTag textStyle;
    private final DoubleTag rotation;
    private DxfPoint3D alignmentPoint;
    private final Int16Tag generationFlags;

    public DxfText() {
        this.setEntityType(41);
        // The inherited extrusion point is bound under AcDbText before any local tags are created,
        // joining it to this subclass like the points below.
        this.getExtrusion().bind("AcDbText", this);
        this.thickness = (DoubleTag) TagFactory.create(39, this, "AcDbText");
        // Position uses codes 10, 20 and 30 and the alignment point uses 11, 21 and 31. Each is
        // bound right after it is created.
        this.position = DxfPoint3D.create(10, 20, 30);
        this.position.bind("AcDbText", this);
        this.textHeight = (DoubleTag) TagFactory.create(40, this, "AcDbText");
        this.value = (StringTag) TagFactory.create(1, this, "AcDbText");
        this.rotation = (DoubleTag) TagFactory.create(50, this, "AcDbText");
        this.widthFactor = (DoubleTag) TagFactory.create(41, this, "AcDbText");
        this.obliqueAngle = (DoubleTag) TagFactory.create(51, this, "AcDbText");
        this.textStyle = (StringTag) TagFactory.create(7, this, "AcDbText");
        this.horizontalAlign = (Int16Tag) TagFactory.create(71, this, "AcDbText");
        this.verticalAlign = (Int16Tag) TagFactory.create(72, this, "AcDbText");
        this.alignmentPoint = DxfPoint3D.create(11, 21, 31);
        this.alignmentPoint.bind("AcDbText", this);
        this.generationFlags = (Int16Tag) TagFactory.create(73, this, "AcDbText");
    }

    public final String getValue() {
        return this.value.getValue();
    }

    public final void setValue(final String value) {
        this.value.setValue(value);
    }

    /**
     * Swaps in the caller's point object as is; the constructor's bind call is not repeated here.
     * writeEntity reads coordinates from whichever point was set last.
     */
    public final void setPosition(final DxfPoint3D value) {
        this.position = value;
    }

    public final short getHorizontalAlign() {
        return this.horizontalAlign.getValue();
    }

    public final short getVerticalAlign() {
        return this.verticalAlign.getValue();
    }

    public final double getObliqueAngle() {
        return (double) this.obliqueAngle.getValue();
    }

    public final double getWidthFactor() {
        return (double) this.widthFactor.getValue();
    }

    /**
     * When the code-7 tag holds no value this falls back to the name Standard, so writeEntity
     * still passes a style name.
     */
    public final String getTextStyle() {
        if (this.textStyle.hasValue()) {
            return this.textStyle.getValue();
        }
        return "Standard";
    }

    public final void setTextStyle(final String value) {
        this.textStyle.setValue(value);
    }

    public final double getTextHeight() {
        return (double) this.textHeight.getValue();
    }

    public final void setTextHeight(final double value) {
        this.textHeight.setValue(value);
    }

    /**
     * An unset code-50 tag reads as 0.0, and writeEntity passes that value for rotation.
     */
    public final double getRotation() {
        if (this.rotation.hasValue()) {
            return (double) this.rotation.getValue();
        }
        return 0.0;
    }

    public final void setRotation(final double value) {
        this.rotation.setValue(value);
    }

    public final double getThickness() {
        return (double) this.thickness.getValue();
    }

    public final short getGenerationFlags() {
        return this.generationFlags.getValue();
    }

    @Override
    public void writeEntity(final DxfWriter writer, final SeekableStream fs) {
        this.writeHeader(writer, fs);
        writer.write(fs, "100", "AcDbText");
        // Calls that pass writeSettings and the subclass name use the writer's settings-aware
        // overload. The three position lines below use the plain overload with a formatted code
        // string instead.
        writer.write(this.writeSettings, fs, 1, this.getValue(), "AcDbText");
        // Group codes are formatted with the invariant locale so the code text does not depend on
        // the default locale.
        writer.write(fs, IntFormatter.code(10, Locale2.invariant()), this.position.getX());
        writer.write(fs, IntFormatter.code(20, Locale2.invariant()), this.position.getY());
        writer.write(fs, IntFormatter.code(30, Locale2.invariant()), this.position.getZ());
        writer.write(this.writeSettings, fs, 39, this.getThickness(), "AcDbText");
        writer.write(this.writeSettings, fs, 40, this.getTextHeight(), "AcDbText");
        // Rotation and style go through their getters, so their defaults of 0.0 and Standard are
        // what get written when the tags are unset.
        writer.write(this.writeSettings, fs, 50, this.getRotation(), "AcDbText");
        writer.write(this.writeSettings, fs, 41, this.getWidthFactor(), "AcDbText");
        writer.write(this.writeSettings, fs, 51, this.getObliqueAngle(), "AcDbText");
        writer.write(this.writeSettings, fs, 7, this.getTextStyle(), "AcDbText");
        writer.write(this.writeSettings, fs, 71, this.getHorizontalAlign(), "AcDbText");
        writer.write(this.writeSettings, fs, 72, this.getVerticalAlign(), "AcDbText");
        writer.write(this.writeSettings, fs, 11, this.alignmentPoint.getX(), "AcDbText");
        writer.write(this.writeSettings, fs, 21, this.alignmentPoint.getY(), "AcDbText");
        writer.write(this.writeSettings, fs, 31, this.alignmentPoint.getZ(), "AcDbText");
        // Extrusion comes from the inherited point that the constructor bound under AcDbText.
        writer.write(this.writeSettings, fs, 210, this.getExtrusion().getX(), "AcDbText");
        writer.write(this.writeSettings, fs, 220, this.getExtrusion().getY(), "AcDbText");
        writer.write(this.writeSettings, fs, 230, this.getExtrusion().getZ(), "AcDbText");
        // The generation flags at code 73 are written after a second AcDbText marker rather than
        // with the other fields.
        writer.write(fs, "100", "AcDbText");
        writer.write(this.writeSettings, fs, 73, this.getGenerationFlags(), "AcDbText");
        // Extended data is written last, after every AcDbText code.
        writer.write(fs, this.getExtendedData());
    }
}
