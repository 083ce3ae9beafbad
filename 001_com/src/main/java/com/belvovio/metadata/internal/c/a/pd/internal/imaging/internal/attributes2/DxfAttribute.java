/*
 * Models a DXF attribute entity: a piece of text with a tag, flags, justification and geometry,
 * each value held in a typed parameter object or point grouped under the AcDbText or AcDbAttribute
 * subclass. The constructor creates every parameter and point and registers them with addParameter
 * or saveTo. writeBody later reads them back through the getters and writes them after the shared
 * entity data in a fixed group-code order. Getters with a fallback (style name, rotation) use it
 * only while their parameter holds no cached value. Replacing already-set text under a non-zero
 * horizontal justification rescales the insertion point about the alignment point by the ratio of
 * new to old text width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;

public class DxfAttribute extends DxfTextEntityBase
{
    /**
     * Pivot for adjustInsertionPoint and the source of group codes 11/21/31 in writeBody; the
     * constructor creates it, so it is non-null unless a caller passes null to setAlignmentPoint.
     */
    private Point3D2 alignmentPoint;
    /**
     * Read by getFlags, which reduces it to its lowest bit, and written as code 70 in the
     * AcDbAttribute section.
     */
    final private ShortParameter attributeFlags;
    private StringParameter tagName;
    final private StringParameter text;
    private ShortParameter fieldLength;
    /**
     * Kept apart from rotation: this parameter is written whole with writeValue inside the
     * AcDbAttribute section, while rotation supplies the mapped code 50 value in the AcDbText
     * section.
     */
    private DoubleParameter rotationTag;
    final private ShortParameter version;


    public final ShortParameter getFieldLength()
    {
        return fieldLength;
    }

    public final void setFieldLength(ShortParameter value)
    {
        fieldLength = value;
    }

    /**
     * Unlike getRotation and getTextStyleName, there is no isCached check and no fallback value.
     */
    public final short getVersion()
    {
        return version.getValue().shortValue();
    }

    public final void setVersion(short value)
    {
        version.setValue(Short.valueOf(value));
    }

    /**
     * Optional embedded MText; writeBody appends its body only when this is non-null.
     */
    private MTextEntity extension;
    private DoubleParameter obliqueAngle;
    final private DoubleParameter widthFactor;
    /**
     * Like rotationTag, written whole with writeValue in the AcDbAttribute section, separate from
     * the mapped code 41 value that widthFactor supplies under AcDbText.
     */
    private DoubleParameter widthFactorTag;
    final private ShortParameter generationFlags;

    public final DoubleParameter getObliqueAngleTag()
    {
        return obliqueAngleTag;
    }

    public final void setObliqueAngleTag(DoubleParameter value)
    {
        obliqueAngleTag = value;
    }
    final private DoubleParameter textHeight;
    final private ShortParameter horizontalJustification;
    final private ShortParameter verticalJustification;
    final private DoubleParameter rotation;
    private Point3D2 insertionPoint;
    final private StringParameter textStyleName;
    private StringParameter textStyleRef;
    final private DoubleParameter thickness5;
    /**
     * Created for code 51 under AcDbText and written whole right after the width factor;
     * obliqueAngle carries code 51 under AcDbAttribute instead.
     */
    private DoubleParameter obliqueAngleTag;

    // Reports 1 when bit 1 of the attribute flags is set, otherwise 0.
    @Override
    public short getFlags()
    {
        // Only the lowest bit counts: flags 5 (binary 101) give 5 & 1 = 1, so 1 is returned; flags
        // 4 give 4 & 1 = 0, so 0.
        if ((getAttributeFlags() & 1) > 0)
            return 1;
        return 0;
    }

    @Override
    public void setFlags(short value)
    {
        super.setFlags(value);
    }

    public final MTextEntity getExtension()
    {
        return extension;
    }

    public final void setExtension(MTextEntity value)
    {
        extension = value;
    }


    public final Point3D2 getAlignmentPoint()
    {
        return alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D2 value)
    {
        alignmentPoint = value;
    }

    public final StringParameter getTagName()
    {
        return tagName;
    }

    public final void setTagName(StringParameter value)
    {
        tagName = value;
    }

    /**
     Attribute flags (70).
    */
    public final short getAttributeFlags()
    {
        return attributeFlags.getValue().shortValue();
    }

    public final void setAttributeFlags(short value)
    {
        attributeFlags.setValue(Short.valueOf(value));
    }

    public final String getTextStyleName()
    {
        // Before a style name is cached the default name is returned, so adjustInsertionPoint and
        // writeBody still get a usable name.
        if (textStyleName.isCached())
            return textStyleName.getValue();
        return DxfConstants.DEFAULT_STYLE_NAME;
    }

    public final void setTextStyleName(String value)
    {
        textStyleName.setValue(value);
    }

    public final StringParameter getTextStyleRef()
    {
        return textStyleRef;
    }

    public final void setTextStyleRef(StringParameter value)
    {
        textStyleRef = value;
    }

    public final DoubleParameter getRotationTag()
    {
        return rotationTag;
    }

    public final void setRotationTag(DoubleParameter value)
    {
        rotationTag = value;
    }

    public final double getRotation()
    {
        // An uncached rotation yields 0.0 rather than reading the parameter.
        if (rotation.isCached())
            return rotation.getValue().doubleValue();
        return 0.0;
    }

    public final void setRotation(double value)
    {
        rotation.setValue(Double.valueOf(value));
    }

    public final String getText()
    {
        return text.getValue();
    }

    public final void setText(String value)
    {
        // The adjustment must run before the new value is stored, because adjustInsertionPoint
        // measures the old string through getText(); swapping the two lines would measure the new
        // text twice and give a ratio of 1. The first assignment, with nothing cached yet, leaves
        // the insertion point alone.
        if (text.isCached())
            adjustInsertionPoint(value);

        text.setValue(value);
    }

    // Moves the insertion point along the line from the alignment point in proportion to the new text width.
    private void adjustInsertionPoint(String newText)
    {
        // A horizontal justification of 0 returns early and leaves the insertion point unchanged.
        if (getHorizontalJustification() == 0)
            return;

        // Both strings are measured with one metrics object built from the style name and current
        // text height, so the two widths are directly comparable.
        final FontDescriptor font = FontFactory.getInstance().loadFont(getTextStyleName(), 0, null);
        final TrueTypeFontMetrics metrics = new TrueTypeFontMetrics((float)getTextHeight(), 0, font);
        float originalWidth = metrics.measureString(getText());
        float modifiedWidth = metrics.measureString(newText);
        // If the old text measures zero width, there is no ratio to apply, so the point stays.
        if (originalWidth == 0)
            return;
        float ratio = modifiedWidth / originalWidth;

        // Each coordinate becomes alignment + ratio × (insertion − alignment); the deltaX/Y/Z
        // locals hold these new absolute coordinates. Example: alignment (0,0,0), insertion
        // (10,4,0), old width 20, new width 30 gives ratio 1.5 and a new point (15,6,0). A null
        // alignment or insertion point throws NullPointerException here.
        final double deltaX = alignmentPoint.getX() + ratio * (insertionPoint.getX() - alignmentPoint.getX());
        double deltaY = alignmentPoint.getY() + ratio * (insertionPoint.getY() - alignmentPoint.getY());
        double deltaZ = alignmentPoint.getZCoordinate() + ratio * (insertionPoint.getZCoordinate() - alignmentPoint.getZCoordinate());

        // The field is replaced with a new object; the Point3D2 passed to saveTo in the
        // constructor is not modified.
        insertionPoint = new Point3D2(deltaX, deltaY, deltaZ);
    }

    /**
     * Returns the field behind codes 10/20/30, which is a separate point from the inherited
     * getInsertionPoint() written as 210/220/230.
     */
    public final Point3D2 getInsertionPoint6()
    {
        return insertionPoint;
    }

    public final void setInsertionPoint5(Point3D2 value)
    {
        insertionPoint = value;
    }

    public final double getTextHeight()
    {
        // No fallback here, so adjustInsertionPoint builds its font metrics from whatever height
        // the parameter holds.
        return textHeight.getValue().doubleValue();
    }

    public final void setTextHeight(double value)
    {
        textHeight.setValue(Double.valueOf(value));
    }

    public final double getThickness6()
    {
        return thickness5.getValue().doubleValue();
    }

    public final void setThickness(double value)
    {
        thickness5.setValue(Double.valueOf(value));
    }

    public final DoubleParameter getObliqueAngle()
    {
        return obliqueAngle;
    }

    public final void setObliqueAngle(DoubleParameter value)
    {
        obliqueAngle = value;
    }

    public final double getWidthFactor()
    {
        return widthFactor.getValue().doubleValue();
    }

    public final void setWidthFactor(double value)
    {
        widthFactor.setValue(Double.valueOf(value));
    }

    public final DoubleParameter getWidthFactorTag()
    {
        return widthFactorTag;
    }

    public final void setWidthFactorTag(DoubleParameter value)
    {
        widthFactorTag = value;
    }

    public final short getGenerationFlags()
    {
        return generationFlags.getValue().shortValue();
    }

    public final void setGenerationFlags(short value)
    {
        generationFlags.setValue(Short.valueOf(value));
    }

    public final short getHorizontalJustification()
    {
        return horizontalJustification.getValue().shortValue();
    }

    public final void setHorizontalJustification(short value)
    {
        horizontalJustification.setValue(Short.valueOf(value));
    }

    public final short getVerticalJustification()
    {
        return verticalJustification.getValue().shortValue();
    }

    public final void setVerticalJustification(short value)
    {
        verticalJustification.setValue(Short.valueOf(value));
    }

    public final ShortParameter getVersionTag()
    {
        return versionTag;
    }

    public final void setVersionTag(ShortParameter value)
    {
        versionTag = value;
    }

    private ShortParameter versionTag;

    public DxfAttribute()
    {
        setOwnerIndex(6);

        // The inherited point is registered under AcDbAttribute, the same subclass name writeBody
        // passes for its 210/220/230 values.
        getInsertionPoint().saveTo("AcDbAttribute", this);
        thickness5 = new DoubleParameter(39, 1, 0.0);

        // The three arguments are the group codes of the X, Y and Z values, and saveTo registers
        // the point under AcDbText; the alignment point below repeats this with 11/21/31.
        insertionPoint = Point3D2.of(10, 20, 30);
        insertionPoint.saveTo("AcDbText", this);

        textHeight = new DoubleParameter(40);
        text = (StringParameter)(new StringParameter(1));
        // Tag parameters such as this one are made by ParameterFactory and later written whole
        // with writeValue instead of through the mapped writes.
        obliqueAngleTag = (DoubleParameter)ParameterFactory.create(51, this, "AcDbText");

        versionTag = (ShortParameter)ParameterFactory.create(280);
        tagName = (StringParameter)ParameterFactory.create(1);
        // Replaces the block name that the DxfTextEntityBase constructor created, since that
        // constructor ran first; the new one is registered under AcDbAttribute further down.
        setBlockName((StringParameter)ParameterFactory.create(2));
        attributeFlags = (ShortParameter)ParameterFactory.create(70);

        fieldLength = (ShortParameter)(new ShortParameter(73, 1, (short) 0));
        rotation = (DoubleParameter)(new DoubleParameter(50, 1, 0.0));
        rotationTag = (DoubleParameter)ParameterFactory.create(50, this, "AcDbAttribute");
        widthFactor = (DoubleParameter)(new DoubleParameter(41, 1, 1.0));
        widthFactorTag = (DoubleParameter)ParameterFactory.create(41, this, "AcDbAttribute");
        obliqueAngle = (DoubleParameter)(new DoubleParameter(51, 1, 0.0));
        textStyleName = (StringParameter)ParameterFactory.create(7, 1, DxfConstants.DEFAULT_STYLE_NAME);
        textStyleRef = (StringParameter)ParameterFactory.create(7, this, "AcDbAttribute");
        generationFlags = (ShortParameter)(new ShortParameter(71, 1, (short) 0));
        horizontalJustification = (ShortParameter)(new ShortParameter(72, 1, (short) 0));
        verticalJustification = (ShortParameter)(new ShortParameter(74, 1, (short) 0));
        alignmentPoint = Point3D2.of(11, 21, 31);
        alignmentPoint.saveTo("AcDbText", this);
        version = (ShortParameter)ParameterFactory.create(280, 1);

        // Registration groups each value parameter by subclass name; writeBody passes the same
        // name for each code in its mapped writes, for example thickness under AcDbText and
        // oblique angle under AcDbAttribute.
        addParameter("AcDbText", thickness5);
        addParameter("AcDbText", rotation);
        addParameter("AcDbText", textHeight);
        addParameter("AcDbText", text);
        addParameter("AcDbText", widthFactor);
        addParameter("AcDbText", horizontalJustification);
        addParameter("AcDbText", textStyleName);
        addParameter("AcDbText", generationFlags);
        addParameter("AcDbAttribute", getBlockName());
        addParameter("AcDbAttribute", attributeFlags);
        addParameter("AcDbAttribute", fieldLength);
        addParameter("AcDbAttribute", obliqueAngle);
        addParameter("AcDbAttribute", verticalJustification);
        addParameter("AcDbAttribute", version);
    }

    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        // Double dispatch: the visitor's overload for DxfAttribute is chosen by the static type of
        // this.
        visitor.Visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream rawData)
    {
        // Shared entity data goes first, ahead of both subclass sections.
        writeEntity(writer, rawData);
        // Group code 100 is the DXF subclass marker, so every value after it belongs to AcDbText
        // until the AcDbAttribute marker below; moving a write across a marker moves it into the
        // other subclass.
        writer.writeNamedString(rawData, "100", "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 39, getThickness6(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 10, insertionPoint.getX(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 20, insertionPoint.getY(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 30, insertionPoint.getZCoordinate(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 40, getTextHeight(), "AcDbText");
        writer.writeMappedString(subclassParameters, rawData, 1, getText(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 50, getRotation(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 41, getWidthFactor(), "AcDbText");
        // writeValue emits the whole parameter, code included, rather than a code paired with a
        // getter value.
        writer.writeValue(rawData, obliqueAngleTag);
        writer.writeMappedString(subclassParameters, rawData, 7, getTextStyleName(), "AcDbText");
        writer.writeMappedShort(subclassParameters, rawData, 71, getGenerationFlags(), "AcDbText");
        writer.writeMappedShort(subclassParameters, rawData, 72, getHorizontalJustification(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 11, alignmentPoint.getX(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 21, alignmentPoint.getY(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 31, alignmentPoint.getZCoordinate(), "AcDbText");
        writer.writeNamedString(rawData, "100", "AcDbAttribute");
        // Code 280 appears twice in this section: once here through versionTag and once near the
        // end as the version number.
        writer.writeValue(rawData, versionTag);
        // The tag name is written directly under code 2, formatted with the invariant culture; a
        // null tagName throws NullPointerException.
        writer.writeNamedString(rawData, IntFormatter.format(2, CultureInfo.getInvariant()), tagName.getValue());
        writer.writeMappedShort(subclassParameters, rawData, 70, getAttributeFlags(), "AcDbAttribute");
        // Read straight from the parameter, since getFieldLength returns the parameter itself
        // rather than a short.
        writer.writeMappedShort(subclassParameters, rawData, 73, fieldLength.getValue().shortValue(), "AcDbAttribute");
        writer.writeValue(rawData, rotationTag);
        writer.writeValue(rawData, widthFactorTag);
        writer.writeMappedDouble(subclassParameters, rawData, 51, obliqueAngle.getValue().doubleValue(), "AcDbAttribute");
        writer.writeValue(rawData, textStyleRef);
        writer.writeMappedShort(subclassParameters, rawData, 74, getVerticalJustification(), "AcDbAttribute");
        // These come from the inherited point, not from the insertionPoint field written as
        // 10/20/30.
        writer.writeMappedDouble(subclassParameters, rawData, 210, getInsertionPoint().getX(), "AcDbAttribute");
        writer.writeMappedDouble(subclassParameters, rawData, 220, getInsertionPoint().getY(), "AcDbAttribute");
        writer.writeMappedDouble(subclassParameters, rawData, 230, getInsertionPoint().getZCoordinate(), "AcDbAttribute");
        writer.writeMappedShort(subclassParameters, rawData, 280, getVersion(), "AcDbAttribute");
        // The MText body, if any, follows every attribute value so that it lands after the
        // AcDbAttribute section.
        if (extension != null)
            extension.writeBody(writer, rawData);

        // Extrusion is always the last thing written.
        writer.writeExtrusion(rawData, getExtrusion());
    }
}
