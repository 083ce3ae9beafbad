/*
 * Models a single-line text entity (type code 41) as a set of group-coded parameters under the
 * subclass name AcDbText: string, style, height, rotation, width factor, oblique angle, thickness,
 * generation flags, two alignment codes and two points. The constructor creates each parameter and
 * registers it with the entity. Getters unwrap these parameters, and two of them substitute
 * defaults when a value is unset. write emits the fields after the common entity data in a fixed
 * order that differs from the registration order, and getTextWidth derives a width from the two
 * points' x coordinates alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writing.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

public class TextEntity extends TypeCast {
    private final StringParameter textValue;
    private Point3D2 position;
    private final ShortParameter textGenerationFlags;
    private final ShortParameter horizontalAlignment;
    private final DoubleParameter obliqueAngle;
    private final DoubleParameter widthFactor;
    private Point3D2 alignmentPoint;
    private final StringParameter styleName;
    private final DoubleParameter height;
    private final DoubleParameter rotation;
    private final DoubleParameter thickness;
    private final ShortParameter verticalAlignment;

    /**
     * Registration order here is insertion point, 39, position 10/20/30, 40, 1, 50, 41, 51, 7, 71,
     * 72, alignment point 11/21/31, then 73; write uses its own order and does not follow this
     * one.
     */
    public TextEntity() {
        setTypeCode(41);
        this.getInsertionPoint().saveTo("AcDbText", this);
        this.thickness = (DoubleParameter)ParameterFactory.create(39, this, "AcDbText");
        this.position = Point3D2.create(10, 20, 30);
        this.position.saveTo("AcDbText", this);
        this.height = (DoubleParameter)ParameterFactory.create(40, this, "AcDbText");
        this.textValue = (StringParameter)ParameterFactory.create(1, this, "AcDbText");
        this.rotation = (DoubleParameter)ParameterFactory.create(50, this, "AcDbText");
        this.widthFactor = (DoubleParameter)ParameterFactory.create(41, this, "AcDbText");
        this.obliqueAngle = (DoubleParameter)ParameterFactory.create(51, this, "AcDbText");
        this.styleName = (StringParameter)ParameterFactory.create(7, this, "AcDbText");
        this.textGenerationFlags = (ShortParameter)ParameterFactory.create(71, this, "AcDbText");
        this.horizontalAlignment = (ShortParameter)ParameterFactory.create(72, this, "AcDbText");
        this.alignmentPoint = Point3D2.create(11, 21, 31);
        this.alignmentPoint.saveTo("AcDbText", this);
        this.verticalAlignment = (ShortParameter)ParameterFactory.create(73, this, "AcDbText");
    }

    public final String getText() {
        return this.textValue.getValue();
    }

    public final void setText(String value) {
        this.textValue.setValue(value);
    }

    public final Point3D2 getPosition() {
        return this.position;
    }

    /**
     * Replaces the point object only; the new point is not passed to saveTo, and write reads this
     * field directly.
     */
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    public final short getTextGenerationFlags() {
        return this.textGenerationFlags.getValue().shortValue();
    }

    public final void setTextGenerationFlags(short value) {
        this.textGenerationFlags.setValue((short)value);
    }

    public final short getHorizontalAlignment() {
        return this.horizontalAlignment.getValue().shortValue();
    }

    public final void setHorizontalAlignment(short value) {
        this.horizontalAlignment.setValue((short)value);
    }

    public final double getObliqueAngle() {
        return this.obliqueAngle.getValue().doubleValue();
    }

    public final void setObliqueAngle(double value) {
        this.obliqueAngle.setValue(value);
    }

    public final double getWidthFactor() {
        return this.widthFactor.getValue().doubleValue();
    }

    public final void setWidthFactor(double value) {
        this.widthFactor.setValue(value);
    }

    public final Point3D2 getAlignmentPoint() {
        return this.alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D2 value) {
        this.alignmentPoint = value;
    }

    public final String getStyleName() {
        // An unset style falls back to DxfConstants.DEFAULT_STYLE_NAME, so write sends that
        // default under code 7 when no style was set.
        return this.styleName.hasValue() ? this.styleName.getValue() : DxfConstants.DEFAULT_STYLE_NAME;
    }

    public final void setStyleName(String value) {
        this.styleName.setValue(value);
    }

    /**
     * Unlike style and rotation, this getter and the other short and double getters have no
     * fallback and unwrap getValue directly.
     */
    public final double getHeight() {
        return this.height.getValue().doubleValue();
    }

    public final void setHeight(double value) {
        this.height.setValue(value);
    }

    public final double getRotation() {
        // An unset rotation reads as 0.0 without touching the empty parameter, so code 50 is
        // written as 0.0 for text whose rotation was never set.
        return this.rotation.hasValue() ? this.rotation.getValue().doubleValue() : 0.0D;
    }

    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    // Horizontal distance between the position and the alignment point.
    public final double getTextWidth() {
        // Swaps so that startPointX holds the larger x, then returns the absolute difference. With
        // position x 2 and alignment x 7 the values become 7 and 2, and the result is 5. Y and z
        // are ignored, and equal x values give 0.
        double startPointX = this.position.getX();
        double endPointX = this.alignmentPoint.getX();
        if (startPointX < endPointX) {
            double temp = startPointX;
            startPointX = endPointX;
            endPointX = temp;
        }

        return MathUtils.abs(startPointX - endPointX);
    }

    public final double getThickness() {
        return this.thickness.getValue().doubleValue();
    }

    public final void setThickness(double value) {
        this.thickness.setValue(value);
    }

    public final short getVerticalAlignment() {
        return this.verticalAlignment.getValue().shortValue();
    }

    public final void setVerticalAlignment(short value) {
        this.verticalAlignment.setValue((short)value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void write(DwgObjectWriter writer, DataStream stream) {
        this.writeEntityCommon(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbText");
        // Code 1 carries the text string first, ahead of the position.
        writer.writeMappedString(this.groupCodes, stream, 1, this.getText(), "AcDbText");
        // The position goes through writeNamedDouble, with codes 10, 20 and 30 turned into strings
        // in the invariant culture, and so bypasses the groupCodes lookup that the other fields
        // use.
        writer.writeNamedDouble(stream, IntFormatter.format(10, CultureInfo.getInvariantCulture()), this.position.getX());
        writer.writeNamedDouble(stream, IntFormatter.format(20, CultureInfo.getInvariantCulture()), this.position.getY());
        writer.writeNamedDouble(stream, IntFormatter.format(30, CultureInfo.getInvariantCulture()), this.position.getZCoordinate());
        writer.writeMappedDouble(this.groupCodes, stream, 39, this.getThickness(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 40, this.getHeight(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 50, this.getRotation(), "AcDbText");
        // Width factor (41) and oblique angle (51) are written after rotation (50), not in numeric
        // code order.
        writer.writeMappedDouble(this.groupCodes, stream, 41, this.getWidthFactor(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 51, this.getObliqueAngle(), "AcDbText");
        writer.writeMappedString(this.groupCodes, stream, 7, this.getStyleName(), "AcDbText");
        // Generation flags and horizontal alignment are written as shorts under 71 and 72 after
        // being unwrapped through shortValue.
        writer.writeMappedShort(this.groupCodes, stream, 71, this.getTextGenerationFlags(), "AcDbText");
        writer.writeMappedShort(this.groupCodes, stream, 72, this.getHorizontalAlignment(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 11, this.alignmentPoint.getX(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 21, this.alignmentPoint.getY(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 31, this.alignmentPoint.getZCoordinate(), "AcDbText");
        // The inherited insertion point is written under 210, 220 and 230, after the alignment
        // point.
        writer.writeMappedDouble(this.groupCodes, stream, 210, this.getInsertionPoint().getX(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 220, this.getInsertionPoint().getY(), "AcDbText");
        writer.writeMappedDouble(this.groupCodes, stream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbText");
        // A second AcDbText subclass marker is emitted before vertical alignment, so code 73
        // follows it rather than the first marker's group.
        writer.writeSubclassMarker(stream, "100", "AcDbText");
        writer.writeMappedShort(this.groupCodes, stream, 73, this.getVerticalAlignment(), "AcDbText");
        // Extended data comes last, after code 73.
        writer.writeValue(stream, this.getExtendedData());
    }
}
