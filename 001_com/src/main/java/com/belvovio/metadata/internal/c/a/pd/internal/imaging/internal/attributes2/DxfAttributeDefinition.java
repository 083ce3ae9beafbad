/*
 * Models a DXF attribute definition entity: text, tag, prompt, flags, justification and geometry,
 * each kept in a typed parameter object or point. The constructor builds them, some through
 * ParameterFactory with this entity and a subclass name, others with new followed by addParameter,
 * plus two points registered with saveTo. writeBody writes them after the shared entity data, an
 * AcDbText section first and an AcDbAttributeDefinition section second. Unlike DxfAttribute,
 * setting the text never moves the insertion point, and the insertion point, height, text, prompt,
 * tag and attribute flags go out through direct named writes rather than through the subclass map.
 * deepClone is a thin wrapper over clone.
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
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;

public class DxfAttributeDefinition extends DxfTextEntityBase implements DeepCloneable, Cloneable
{
    final private StringParameter text;
    final private ShortParameter fieldLength;
    private Point3D2 insertionPoint;
    final private ShortParameter attributeFlags;
    final private ShortParameter generationFlags;
    final private ShortParameter horizontalJustification;
    final private StringParameter tagName;
    final private DoubleParameter obliqueAngle;
    /**
     * Non-final and replaceable through setPrompt; writeBody reads prompt.getValue(), so setting
     * null makes writing throw NullPointerException.
     */
    private StringParameter prompt;
    final private DoubleParameter rotation;
    final private DoubleParameter widthFactor;
    private Point3D2 alignmentPoint;
    final private StringParameter textStyleName;
    final private DoubleParameter textHeight;
    final private DoubleParameter thickness4;
    final private ShortParameter verticalJustification;
    private Point3D2 extraPoint;
    final private ShortParameter version;
    /**
     * Created with new and never passed to addParameter; writeBody emits it whole right after the
     * AcDbAttributeDefinition marker.
     */
    private ShortParameter versionTag;
    private MTextEntity extension;

    public final MTextEntity getExtension()
    {
        return extension;
    }

    public final void setExtension(MTextEntity value)
    {
        extension = value;
    }

    /**
     Version tag (280).
    */
    public final ShortParameter getVersionTag()
    {
        return versionTag;
    }

    public final void setVersionTag(ShortParameter value)
    {
        versionTag = value;
    }

    /**
     Version number (280).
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
     Attribute value (1).
    */
    public final String getText()
    {
        return text.getValue();
    }

    public final void setText(String value)
    {
        // Stores the string directly; unlike DxfAttribute.setText, no width measurement or
        // insertion point adjustment takes place.
        text.setValue(value);
    }

    /**
     Field length (73).
    */
    public final short getFieldLength()
    {
        return fieldLength.getValue().shortValue();
    }

    public final void setFieldLength(short value)
    {
        fieldLength.setValue(Short.valueOf(value));
    }

    /**
     Insertion point (10, 20, 30).
    */
    public final Point3D2 getInsertionPoint5()
    {
        // The field behind codes 10/20/30, separate from the inherited getInsertionPoint() point
        // that writeBody writes as 210/220/230.
        return insertionPoint;
    }

    public final void setInsertionPoint4(Point3D2 value)
    {
        insertionPoint = value;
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

    /**
     Text generation flags (71).
    */
    public final short getGenerationFlags()
    {
        return generationFlags.getValue().shortValue();
    }

    public final void setGenerationFlags(short value)
    {
        generationFlags.setValue(Short.valueOf(value));
    }

    /**
     Horizontal text justification type (72).
    */
    public final short getHorizontalJustification()
    {
        return horizontalJustification.getValue().shortValue();
    }

    public final void setHorizontalJustification(short value)
    {
        horizontalJustification.setValue(Short.valueOf(value));
    }

    /**
     Attribute tag (2).
    */
    public final String getTagName()
    {
        return tagName.getValue();
    }

    public final void setTagName(String value)
    {
        tagName.setValue(value);
    }

    /**
     Oblique angle (51).
    */
    public final double getObliqueAngle()
    {
        return obliqueAngle.getValue().doubleValue();
    }

    public final void setObliqueAngle(double value)
    {
        obliqueAngle.setValue(Double.valueOf(value));
    }

    /**
     Prompt string (3).
    */
    public final StringParameter getPrompt()
    {
        return prompt;
    }

    public final void setPrompt(StringParameter value)
    {
        prompt = value;
    }

    /**
     Text rotation (50).
    */
    public final double getRotation()
    {
        // No isCached check, unlike DxfAttribute.getRotation, which falls back to 0.0.
        return rotation.getValue().doubleValue();
    }

    public final void setRotation(double value)
    {
        rotation.setValue(Double.valueOf(value));
    }

    /**
     Width relative factor (41).
    */
    public final double getWidthFactor()
    {
        return widthFactor.getValue().doubleValue();
    }

    public final void setWidthFactor(double value)
    {
        widthFactor.setValue(Double.valueOf(value));
    }

    /**
     Alignment point (11, 21, 31).
    */
    public final Point3D2 getAlignmentPoint()
    {
        return alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D2 value)
    {
        alignmentPoint = value;
    }

    /**
     Text style name (7). Falls back to the default style name when no value is set.
    */
    public final String getTextStyleName()
    {
        if (textStyleName.isCached())
            return textStyleName.getValue();
        return DxfConstants.DEFAULT_STYLE_NAME;
    }

    public final void setTextStyleName(String value)
    {
        textStyleName.setValue(value);
    }

    /**
     Text height (40).
    */
    public final double getTextHeight()
    {
        return textHeight.getValue().doubleValue();
    }

    public final void setTextHeight(double value)
    {
        textHeight.setValue(Double.valueOf(value));
    }

    /**
     Thickness (39).
    */
    public final double getThickness5()
    {
        return thickness4.getValue().doubleValue();
    }

    public final void setThickness(double value)
    {
        thickness4.setValue(Double.valueOf(value));
    }

    /**
     Vertical text justification type (74).
    */
    public final short getVerticalJustification()
    {
        return verticalJustification.getValue().shortValue();
    }

    public final void setVerticalJustification(short value)
    {
        verticalJustification.setValue(Short.valueOf(value));
    }

    public final Point3D2 getExtraPoint()
    {
        return extraPoint;
    }

    public final void setExtraPoint(Point3D2 value)
    {
        extraPoint = value;
    }

    public DxfAttributeDefinition()
    {
        setOwnerIndex(5);
        // Made by ParameterFactory with this entity and the AcDbText subclass name, as are most of
        // the text values below; most values made with new are then registered explicitly with
        // addParameter.
        thickness4 = (DoubleParameter)ParameterFactory.create(39, this, "AcDbText");

        insertionPoint = Point3D2.of(10, 20, 30);
        insertionPoint.saveTo("AcDbText", this);
        textHeight = (DoubleParameter)ParameterFactory.create(40, this, "AcDbText");
        // The text parameter is made with new and therefore registered by hand on the next line.
        text = new StringParameter(1);
        addParameter("AcDbText", text);
        rotation = (DoubleParameter)ParameterFactory.create(50, this, "AcDbText");
        widthFactor = (DoubleParameter)ParameterFactory.create(41, this, "AcDbText");
        obliqueAngle = (DoubleParameter)ParameterFactory.create(51, this, "AcDbText");
        textStyleName = (StringParameter)ParameterFactory.create(7, this, "AcDbText");
        addParameter("AcDbAttribute", textStyleName);
        generationFlags = (ShortParameter)ParameterFactory.create(71, this, "AcDbText");
        horizontalJustification = (ShortParameter)ParameterFactory.create(72, this, "AcDbText");
        alignmentPoint = Point3D2.of(11, 21, 31);
        alignmentPoint.saveTo("AcDbText", this);
        // The inherited point goes under AcDbText here, matching writeBody, which writes its
        // 210/220/230 values inside the AcDbText section; DxfAttribute uses AcDbAttribute for the
        // same point.
        getInsertionPoint().saveTo("AcDbText", this);
        // Not registered; writeBody writes it whole with writeValue.
        versionTag = new ShortParameter(280);
        prompt = new StringParameter(3);
        addParameter("AcDbAttributeDefinition", prompt);
        tagName = new StringParameter(2);
        addParameter("AcDbAttributeDefinition", tagName);
        attributeFlags = new ShortParameter(70);
        addParameter("AcDbAttributeDefinition", attributeFlags);
        fieldLength = new ShortParameter(73);
        addParameter("AcDbAttributeDefinition", fieldLength);
        verticalJustification = new ShortParameter(74);
        addParameter("AcDbAttributeDefinition", verticalJustification);
        // Registered under AcDbAttributeDefinition, the subclass name used for the mapped code 280
        // write at the end of writeBody.
        version = (ShortParameter)ParameterFactory.create(280, this, "AcDbAttributeDefinition");
    }

    @Override
    public final Object deepClone()
    {
        // Delegates to clone, so the copy is exactly what clone produces.
        return memberwiseClone();
    }

    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // CloneNotSupportedException is checked, so it is rethrown unchecked and deepClone
            // keeps a signature without throws.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Adds nothing to super.clone(): none of this class's parameter objects or points are
        // duplicated here, so with Object.clone the original and the copy share them and a
        // setValue through one shows in the other.
        return super.clone();
    }

    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        // Double dispatch: the visitor's overload for DxfAttributeDefinition is chosen by the
        // static type of this.
        visitor.Visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream rawData)
    {
        // Shared entity data precedes both subclass sections.
        writeEntity(writer, rawData);

        // The invariant culture makes the numeric codes format the same way whatever the default
        // locale is.
        final CultureInfo culture = CultureInfo.getInvariant();
        writer.writeNamedString(rawData, "100", "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 39, getThickness5(), "AcDbText");
        // Insertion point, height and text are written with named writes keyed by the formatted
        // code, bypassing the subclass map used by the mapped writes.
        writer.writeNamedDouble(rawData, IntFormatter.format(10, culture), insertionPoint.getX());
        writer.writeNamedDouble(rawData, IntFormatter.format(20, culture), insertionPoint.getY());
        writer.writeNamedDouble(rawData, IntFormatter.format(30, culture), insertionPoint.getZCoordinate());
        writer.writeNamedDouble(rawData, IntFormatter.format(40, culture), getTextHeight());
        writer.writeNamedString(rawData, IntFormatter.format(1, culture), getText());
        writer.writeMappedDouble(subclassParameters, rawData, 50, getRotation(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 41, getWidthFactor(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 51, getObliqueAngle(), "AcDbText");
        writer.writeMappedString(subclassParameters, rawData, 7, getTextStyleName(), "AcDbText");
        writer.writeMappedShort(subclassParameters, rawData, 71, getGenerationFlags(), "AcDbText");
        writer.writeMappedShort(subclassParameters, rawData, 72, getHorizontalJustification(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 11, alignmentPoint.getX(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 21, alignmentPoint.getY(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 31, alignmentPoint.getZCoordinate(), "AcDbText");

        // These come from the inherited point, not the insertionPoint field, and here they fall
        // inside the AcDbText section.
        writer.writeMappedDouble(subclassParameters, rawData, 210, getInsertionPoint().getX(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 220, getInsertionPoint().getY(), "AcDbText");
        writer.writeMappedDouble(subclassParameters, rawData, 230, getInsertionPoint().getZCoordinate(), "AcDbText");

        // From this marker on, values belong to the AcDbAttributeDefinition subclass.
        writer.writeNamedString(rawData, "100", "AcDbAttributeDefinition");
        writer.writeValue(rawData, versionTag);
        // Prompt and tag are written unconditionally with named writes; null values from getValue
        // are passed on as they are.
        writer.writeNamedString(rawData, IntFormatter.format(3, culture), prompt.getValue());
        writer.writeNamedString(rawData, IntFormatter.format(2, culture), getTagName());
        writer.writeNamedShort(rawData, IntFormatter.format(70, culture), getAttributeFlags());
        writer.writeMappedShort(subclassParameters, rawData, 73, getFieldLength(), "AcDbAttributeDefinition");
        writer.writeMappedShort(subclassParameters, rawData, 74, getVerticalJustification(), "AcDbAttributeDefinition");
        // Version is the last attribute-definition value, followed by the optional MText body.
        writer.writeMappedShort(subclassParameters, rawData, 280, getVersion(), "AcDbAttributeDefinition");
        if (extension != null)
            extension.writeBody(writer, rawData);

        // Extrusion is always written last.
        writer.writeExtrusion(rawData, getExtrusion());
    }
}
