package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * The base class for all dimension entities.
 */
public class DimensionEntity extends ExtrudedEntity
{
    private DoubleParameter scaleFactor;
    private ShortParameter toleranceDisplay;

    /**
     * Gets or sets the horizontal justification.
     */
    private ShortParameter horizontalJustification;

    /**
     * Gets or sets the actual measurement.
     */
    private StringParameter measurementText;

    /**
     * Gets or sets the name of the block.
     */
    private StringParameter blockName;

    /**
     * Gets or sets the arrow size.
     */
    private DoubleParameter arrowSize;

    /**
     * Gets or sets the name of the style.
     */
    private StringParameter styleName;




    /**
     * Gets or sets the oblique angle value.
     */
    private DoubleParameter obliqueAngle;

    /**
     * Gets or sets the text point.
     */
    private Point3D2 textPoint;

    /**
     * Gets or sets the rotation value.
     */
    private DoubleParameter rotation;

    /**
     * Gets or sets the version code.
     */
    private ShortParameter versionCode;

    private ShortParameter dimensionTypeFlags;
    private Point3D2 secondPoint;
    protected Point3D2 firstPoint;

    public DimensionEntity()
    {
        int tempVar = 9;
        this.setOwnerIndex(tempVar);

        // The insertion point is registered first, so its codes precede the version code 280 in
        // the "AcDbDimension" section.
        this.getInsertionPoint().saveTo("AcDbDimension", this);
        this.versionCode = (ShortParameter)ParameterFactory.createNamed(280, this, "AcDbDimension");
        // Points are bound to group-code triples X/Y/Z: the first point uses 12/22/32, the second
        // 10/20/30, the text point 11/21/31.
        this.firstPoint = Point3D2.of(12, 22, 32);
        this.firstPoint.saveTo("AcDbDimension", this);
        this.blockName = (StringParameter)ParameterFactory.createNamed(2, this, "AcDbDimension");
        this.secondPoint = Point3D2.of(10, 20, 30);
        this.secondPoint.saveTo("AcDbDimension", this);
        this.textPoint = Point3D2.of(11, 21, 31);
        this.textPoint.saveTo("AcDbDimension", this);
        this.dimensionTypeFlags = (ShortParameter)ParameterFactory.createNamed(70, this, "AcDbDimension");
        this.toleranceDisplay = (ShortParameter)ParameterFactory.createNamed(71, this, "AcDbDimension");
        this.horizontalJustification = (ShortParameter)ParameterFactory.createNamed(72, this, "AcDbDimension");
        this.arrowSize = (DoubleParameter)ParameterFactory.createNamed(41, this, "AcDbDimension");
        this.scaleFactor = (DoubleParameter)ParameterFactory.createNamed(42, this, "AcDbDimension");
        this.measurementText = (StringParameter)ParameterFactory.createNamed(1, this, "AcDbDimension");
        this.rotation = (DoubleParameter)ParameterFactory.createNamed(53, this, "AcDbDimension");
        this.obliqueAngle = (DoubleParameter)ParameterFactory.createNamed(51, this, "AcDbDimension");
        this.styleName = (StringParameter)ParameterFactory.createNamed(3, this, "AcDbDimension");
        // Codes 73, 74 and 75 get parameters with no field; writeEntity2 writes them back from the
        // code map as they were read.
        ParameterFactory.createNamed(73, this, "AcDbDimension");
        ParameterFactory.createNamed(74, this, "AcDbDimension");
        ParameterFactory.createNamed(75, this, "AcDbDimension");
    }

    private CadEntityProperties dictionary;

    /**
     * Gets or sets the dictionary.
     */
    public final CadEntityProperties getDictionary()
    {
        return dictionary;
    }

    /**
     * Gets or sets the dictionary.
     */
    public final void setDictionary(CadEntityProperties value)
    {
        dictionary = value;
    }

    /**
     * Gets or sets the version code.
     */
    public final ShortParameter getVersionCode()
    {
        return this.versionCode;
    }

    /**
     * Gets or sets the version code.
     */
    public final void setVersionCode(ShortParameter value)
    {
        this.versionCode = value;
    }

    private int revision;

    /**
     * Gets the revision.
     */
    public final int getRevision()
    {
        return revision;
    }

    /**
     * Sets the revision.
     */
    protected final void setRevision(int value)
    {
        revision = value;
    }

    /**
     * Gets or sets the scale factor value.
     */
    public final double getScaleFactor()
    {
        return this.scaleFactor.getValue();
    }

    /**
     * Gets or sets the scale factor value.
     */
    public final void setScaleFactor(double value)
    {
        this.scaleFactor.setValue(value);
    }

    /**
     * Gets or sets the tolerance display.
     */
    public final short getToleranceDisplay()
    {
        return this.toleranceDisplay.getValue();
    }

    /**
     * Gets or sets the tolerance display.
     */
    public final void setToleranceDisplay(short value)
    {
        this.toleranceDisplay.setValue(value);
    }

    /**
     * Gets or sets the name of the block.
     */
    public final String getBlockName()
    {
        return blockName.getValue();
    }

    /**
     * Gets or sets the name of the block.
     */
    public final void setBlockName(String value)
    {
        this.blockName.setValue(value);
    }

    /**
     * Gets or sets the point 2.
     */
    public final Point3D2 getSecondPoint()
    {
        return this.secondPoint;
    }

    /**
     * Gets or sets the point 2.
     */
    public final void setSecondPoint(Point3D2 value)
    {
        this.secondPoint = value;
    }

    /**
     * Gets or sets the first point.
     */
    public final Point3D2 getFirstPoint()
    {
        return this.firstPoint;
    }

    /**
     * Gets or sets the first point.
     */
    public final void setFirstPoint(Point3D2 value)
    {
        this.firstPoint = value;
    }

    /**
     * Gets or sets the arrow size.
     */
    public final double getArrowSize()
    {
        return this.arrowSize.getValue();
    }

    /**
     * Gets or sets the arrow size.
     */
    public final void setArrowSize(double value)
    {
        this.arrowSize.setValue(value);
    }

    /**
     * Gets or sets the type of the dimension.
     */
    public final short getDimensionType()
    {
        // Only the low five bits hold the type; flag bits 0x20, 0x40 and 0x80 are masked off, so a
        // stored 0xA1 gives type 1.
        return (short)(this.dimensionTypeFlags.getValue() & 0x1F);
    }

    /**
     * Gets or sets the type of the dimension.
     */
    public final void setDimensionType(short value)
    {
        // The whole value is stored, so any flag bits passed in replace the ordinate and position
        // flags as well.
        this.dimensionTypeFlags.setValue(value);
    }

    /**
     * Gets or sets the oblique angle value.
     */
    public final double getObliqueAngle()
    {
        return this.obliqueAngle.getValue();
    }

    /**
     * Gets or sets the oblique angle value.
     */
    public final void setObliqueAngle(double value)
    {
        this.obliqueAngle.setValue(value);
    }

    public final boolean isOrdinate()
    {
        // Bit 0x20 (32) marks an ordinate dimension.
        return (this.dimensionTypeFlags.getValue() & 0x20) == 32;
    }

    public final boolean isUserDefinedPosition()
    {
        // Bit 0x80 (128) marks a user-defined text position.
        return (this.dimensionTypeFlags.getValue() & 0x80) == 128;
    }

    public final boolean isOrdinateX()
    {
        // Bit 0x40 (64) set means X-ordinate; clear means Y.
        return (this.dimensionTypeFlags.getValue() & 0x40) == 64;
    }

    public final boolean isOrdinateY()
    {
        // This is true whenever bit 0x40 is clear, including on dimensions that are not ordinate
        // at all.
        return !isOrdinateX();
    }

    /**
     * Gets or sets the text point.
     */
    public final Point3D2 getTextPoint()
    {
        return this.textPoint;
    }

    /**
     * Gets or sets the text point.
     */
    public final void setTextPoint(Point3D2 value)
    {
        this.textPoint = value;
    }

    /**
     * Gets or sets the rotation value.
     */
    public final double getRotation()
    {
        return this.rotation.getValue();
    }

    /**
     * Gets or sets the rotation value.
     */
    public final void setRotation(double value)
    {
        this.rotation.setValue(value);
    }

    /**
     * Gets or sets the name of the style.
     */
    public final String getStyleName()
    {
        return this.styleName.getValue();
    }

    /**
     * Gets or sets the name of the style.
     */
    public final void setStyleName(String value)
    {
        this.styleName.setValue(value);
    }

    /**
     * Gets or sets the actual measurement.
     */
    public final String getMeasurementText()
    {
        // A value that was never cached reads as an empty string rather than as whatever the
        // parameter holds.
        return this.measurementText.isCached() ? this.measurementText.getValue() : StringHelper.empty;
    }

    /**
     * Gets or sets the actual measurement.
     */
    public final void setMeasurementText(String value)
    {
        // Line breaks are stored as "\P" paragraph markers.
        if (!StringHelper.isNullOrEmpty(value))
        {
            value = StringHelper.replaceText(value, "\n", "\\P");
        }

        this.measurementText.setValue(value);

        if (this.getDictionary() != null)
        {
            // The first MText entity in the dictionary is taken; the code assumes one exists.
            MTextEntity entity = (MTextEntity)this.getDictionary().entities.find(
                new Predicate<IEntityProperties>()
                {
                    @Override
                    public boolean test(IEntityProperties item)
                    {
                        return ValueConverter.isInstanceOf(item, MTextEntity.class);
                    }
                });
            // Contents are rebuilt from "\A1;" each time instead of appended, so repeated calls do
            // not pile up prefixes.
            entity.setContents("\\A1;");
            // A "." decimal separator keeps the formatted number the same whatever the locale.
            ByteOrderConstants invariantCulture = new ByteOrderConstants();
            invariantCulture.setDecimalSeparator(".");
            // With empty text the scale factor is shown instead, up to four decimals: 1.5 gives
            // "\A1;1.5".
            entity.setContents(
                entity.getContents() +
                    (StringHelper.isNullOrEmpty(value) ?
                        DoubleFormatter.format(this.getScaleFactor(), "##.####", invariantCulture) :
                        value));
        }
    }

    /**
     * Gets or sets the horizontal justification.
     */
    public final short getHorizontalJustification()
    {
        return this.horizontalJustification.getValue();
    }

    /**
     * Gets or sets the horizontal justification.
     */
    public final void setHorizontalJustification(short value)
    {
        this.horizontalJustification.setValue(value);
    }

    public final ShortParameter getTypeFlags()
    {
        return this.dimensionTypeFlags;
    }

    @Override
    public void copyFrom(EntityContainer source)
    {
        super.copyFrom(source);
        DimensionEntity src = ValueConverter.tryCast(source, DimensionEntity.class);
        if (src != null)
        {
            // Parameter objects are shared with the source, not copied, so later edits on either
            // entity show in both.
            this.blockName = src.blockName;
            this.dimensionTypeFlags = src.dimensionTypeFlags;
            this.toleranceDisplay = src.toleranceDisplay;
            this.horizontalJustification = src.horizontalJustification;
            this.arrowSize = src.arrowSize;
            this.scaleFactor = src.scaleFactor;
            this.measurementText = src.measurementText;
            this.rotation = src.rotation;
            this.obliqueAngle = src.obliqueAngle;
            this.styleName = src.styleName;

            this.secondPoint = src.secondPoint;
            this.firstPoint = src.firstPoint;
            this.textPoint = src.textPoint;
        }
    }

    /**
     * Fields are written in a fixed group-code order after the base entity data and the "100"
     * subclass marker; changing the order changes the output layout.
     */
    public final void writeEntity2(DwgObjectWriter writer, DataStream stream)
    {
        this.writeEntity(writer, stream);
        writer.writeTaggedText(stream, "100", "AcDbDimension");
        writer.writeMappedShort(codeMap, stream, 280, this.getVersionCode().getValue(), "AcDbDimension");
        // The block name and the second and text points are written directly with tagged codes;
        // the others go through the code map.
        writer.writeTaggedText(stream, IntFormatter.format(2, CultureInfo.getInvariant()), this.getBlockName());

        writer.writeTaggedDouble(stream, IntFormatter.format(10, CultureInfo.getInvariant()), this.getSecondPoint().getX());
        writer.writeTaggedDouble(stream, IntFormatter.format(20, CultureInfo.getInvariant()), this.getSecondPoint().getY());
        writer.writeTaggedDouble(stream, IntFormatter.format(30, CultureInfo.getInvariant()), this.getSecondPoint().getZCoordinate());

        writer.writeTaggedDouble(stream, IntFormatter.format(11, CultureInfo.getInvariant()), this.getTextPoint().getX());
        writer.writeTaggedDouble(stream, IntFormatter.format(21, CultureInfo.getInvariant()), this.getTextPoint().getY());
        writer.writeTaggedDouble(stream, IntFormatter.format(31, CultureInfo.getInvariant()), this.getTextPoint().getZCoordinate());

        writer.writeMappedDouble(codeMap, stream, 12, this.getFirstPoint().getX(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 22, this.getFirstPoint().getY(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 32, this.getFirstPoint().getZCoordinate(), "AcDbDimension");

        writer.writeMappedShort(codeMap, stream, 70, this.getTypeFlags().getValue(), "AcDbDimension");
        writer.writeMappedString(codeMap, stream, 1, this.getMeasurementText(), "AcDbDimension");
        writer.writeMappedShort(codeMap, stream, 71, this.getToleranceDisplay(), "AcDbDimension");

        writer.writeMappedShort(codeMap, stream, 72, this.getHorizontalJustification(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 41, this.getArrowSize(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 42, this.getScaleFactor(), "AcDbDimension");

        // Codes 73 to 75 are echoed from the code map, as no field on this class holds them.
        writer.writeMappedValue(codeMap, stream, 73, codeMap.get_Item("AcDbDimension").getCodeValue(73), "AcDbDimension");
        writer.writeMappedValue(codeMap, stream, 74, codeMap.get_Item("AcDbDimension").getCodeValue(74), "AcDbDimension");
        writer.writeMappedValue(codeMap, stream, 75, codeMap.get_Item("AcDbDimension").getCodeValue(75), "AcDbDimension");

        writer.writeMappedDouble(codeMap, stream, 53, this.getRotation(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 51, this.getObliqueAngle(), "AcDbDimension");

        // The insertion point is written under 210/220/230, so here it carries the extrusion
        // direction.
        writer.writeMappedDouble(codeMap, stream, 210, this.getInsertionPoint().getX(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 220, this.getInsertionPoint().getY(), "AcDbDimension");
        writer.writeMappedDouble(codeMap, stream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbDimension");
        writer.writeMappedString(codeMap, stream, 3, this.getStyleName(), "AcDbDimension");
    }

    /**
     * Writes the entity to file stream.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream)
    {
        this.writeEntity2(writer, stream);
    }
}
