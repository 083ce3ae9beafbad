package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extensions.IntExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

import java.util.Iterator;

/**
 * Implements a multileader entity.
 */
public class MultiLeader extends CadEntity {

    // Common
    private final ShortParameter contentVersion;

    // MLeader
    private final StringParameter styleName;
    private final StringParameter textStyleHandle;
    private final StringParameter leaderLineTypeHandle;
    private final StringParameter blockContentHandle;
    private final StringParameter blockLineTypeHandle;
    private final StringParameter blockDefinitionHandle;
    private final StringParameter styleHandle;
    private final BooleanParameter contentFlag;
    private final BooleanParameter landingEnabled;
    private final BooleanParameter doglegEnabled;
    private final ShortParameter contentType;
    private final ShortParameter textHorizontalAlign;
    private final ShortParameter textVerticalAlign;
    private final ShortParameter leaderLineWeight;
    private final ShortParameter blockRotation;
    private final ShortParameter blockConnectionType;
    private final ShortParameter textAngleType;
    private final ShortParameter textInsideAlign;
    private final ShortParameter textColorIndex;
    private final ShortParameter landingGapType;
    private final ShortParameter textDirection;
    private final ShortParameter textAttachmentDirection;
    private final BooleanParameter textFrameEnabled;
    private final BooleanParameter textDirectionNegative;
    private final IntegerParameter blockScale;
    private final IntegerParameter leaderLineCount;
    private final IntegerParameter arrowheadIndex;
    private final IntegerParameter blockContentColor;
    private final IntegerParameter leaderLineColor;
    private final IntegerParameter blockColor;
    private final DoubleParameter textHeight;
    private final DoubleParameter arrowheadSize;
    private final DoubleParameter dimensionScale;
    private final DoubleParameter overallScale;
    private Point3D2 basePoint;

    private MLeaderContextData extendedData;
    private ObjectList<DimensionHandles> leaderLines;

    private double landingGap;
    private double doglegLength;

    public MultiLeader() {
        // The owner index is set before any parameter is created, so every parameter registered
        // below is created on an entity that already carries it.
        setOwnerIndex(25);

        // Each parameter is registered against this entity under the AcDbMLeader subclass with its
        // group code; the order of these calls mirrors the write order in writeBody.
        styleHandle = (StringParameter) ParameterFactory.create(340, this, "AcDbMLeader");
        leaderLineColor = (IntegerParameter) ParameterFactory.create(90, this, "AcDbMLeader");
        contentType = (ShortParameter) ParameterFactory.create(170, this, "AcDbMLeader");
        blockColor = (IntegerParameter) ParameterFactory.create(91, this, "AcDbMLeader");
        leaderLineTypeHandle = (StringParameter) ParameterFactory.create(341, this, "AcDbMLeader");
        textHorizontalAlign = (ShortParameter) ParameterFactory.create(171, this, "AcDbMLeader");
        landingEnabled = (BooleanParameter) ParameterFactory.create(290, this, "AcDbMLeader");
        doglegEnabled = (BooleanParameter) ParameterFactory.create(291, this, "AcDbMLeader");
        textHeight = (DoubleParameter) ParameterFactory.create(41, this, "AcDbMLeader");
        blockLineTypeHandle = (StringParameter) ParameterFactory.create(342, this, "AcDbMLeader");
        arrowheadSize = (DoubleParameter) ParameterFactory.create(42, this, "AcDbMLeader");
        leaderLineWeight = (ShortParameter) ParameterFactory.create(172, this, "AcDbMLeader");
        textStyleHandle = (StringParameter) ParameterFactory.create(343, this, "AcDbMLeader");
        textVerticalAlign = (ShortParameter) ParameterFactory.create(173, this, "AcDbMLeader");
        blockScale = (IntegerParameter) ParameterFactory.create(95, this, "AcDbMLeader");
        blockRotation = (ShortParameter) ParameterFactory.create(174, this, "AcDbMLeader");
        blockConnectionType = (ShortParameter) ParameterFactory.create(175, this, "AcDbMLeader");
        arrowheadIndex = (IntegerParameter) ParameterFactory.create(92, this, "AcDbMLeader");
        textFrameEnabled = (BooleanParameter) ParameterFactory.create(292, this, "AcDbMLeader");
        blockContentHandle = (StringParameter) ParameterFactory.create(344, this, "AcDbMLeader");
        blockContentColor = (IntegerParameter) ParameterFactory.create(93, this, "AcDbMLeader");
        // The base point is built from its three group codes and registered with this entity
        // through saveTo, unlike the other fields, which come from the parameter factory.
        basePoint = Point3D2.of(10, 20, 30);
        basePoint.saveTo("AcDbMLeader", this);
        dimensionScale = (DoubleParameter) ParameterFactory.create(43, this, "AcDbMLeader");
        textAttachmentDirection = (ShortParameter) ParameterFactory.create(176, this, "AcDbMLeader");
        textDirectionNegative = (BooleanParameter) ParameterFactory.create(293, this, "AcDbMLeader");
        leaderLineCount = (IntegerParameter) ParameterFactory.create(94, this, "AcDbMLeader");
        blockDefinitionHandle = (StringParameter) ParameterFactory.create(345, this, "AcDbMLeader");
        contentFlag = (BooleanParameter) ParameterFactory.create(294, this, "AcDbMLeader");
        textAngleType = (ShortParameter) ParameterFactory.create(178, this, "AcDbMLeader");
        textInsideAlign = (ShortParameter) ParameterFactory.create(179, this, "AcDbMLeader");
        textColorIndex = (ShortParameter) ParameterFactory.create(271, this, "AcDbMLeader");
        landingGapType = (ShortParameter) ParameterFactory.create(272, this, "AcDbMLeader");
        textDirection = (ShortParameter) ParameterFactory.create(273, this, "AcDbMLeader");
        styleName = (StringParameter) ParameterFactory.create(3, this, "AcDbMLeader");
        overallScale = (DoubleParameter) ParameterFactory.create(45, this, "AcDbMLeader");
        contentVersion = (ShortParameter) ParameterFactory.create(270, this, "AcDbMLeader");

        // Both collections start empty rather than null, so writeBody can call writeDxf and
        // iterate the leader lines on a freshly created entity.
        extendedData = new MLeaderContextData();
        leaderLines = new ObjectList<DimensionHandles>();
    }

    /**
     * Returns the live list, not a copy; changes made through it appear in the next write.
     */
    public final ObjectList<DimensionHandles> getLeaderLines()
    {
        return this.leaderLines;
    }

    /**
     * Replaces the list written by writeBody. A null value makes the next write fail when the loop
     * asks for an iterator.
     */
    public final void setLeaderLines(ObjectList<DimensionHandles> value)
    {
        this.leaderLines = value;
    }

    /**
     * Gets content version. Group code 270.
     * <value>
     * The content version.
     * </value>
     */
    public final short getContentVersion() {
        return contentVersion.getValue();
    }

    public final void setContentVersion(short value) {
        contentVersion.setValue(value);
    }

    /**
     * Gets base point. Group codes 10, 20, 30.
     * <value>
     * The base point.
     * </value>
     */
    public final Point3D2 getBasePoint() {
        return basePoint;
    }
    /**
     * Only the field is replaced; the Point3D2 that the constructor registered with saveTo is not
     * re-registered here.
     */
    public final void setBasePoint(Point3D2 value) {
        basePoint = value;
    }

    /**
     * Gets content flag. Group code 294.
     * <value>
     * true if content flag; otherwise, false.
     * </value>
     */
    public final boolean getContentFlag() {
        return contentFlag.getValue();
    }
    public final void setContentFlag(boolean value) {
        contentFlag.setValue(value);
    }

    /**
     * Gets the text angle.
     * <value>
     * The text angle type.
     * </value>
     */
    public final short getTextAngleType() {
        return textAngleType.getValue();
    }
    public final void setTextAngleType(short value) {
        textAngleType.setValue(value);
    }

    /**
     * Gets text inside align. Group code 179.
     * <value>
     * The text inside align.
     * </value>
     */
    public final short getTextInsideAlign() {
        return textInsideAlign.getValue();
    }
    public final void setTextInsideAlign(short value) {
        textInsideAlign.setValue(value);
    }

    /**
     * Gets the color of the text.
     * <value>
     * The color of the text.
     * </value>
     */
    public final short getTextColorIndex() {
        return textColorIndex.getValue();
    }
    public final void setTextColorIndex(short value) {
        textColorIndex.setValue(value);
    }

    /**
     * Gets the type of the landing gap. Group code 272.
     * <value>
     * The type of the landing gap.
     * </value>
     */
    public final short getLandingGapType() {
        return landingGapType.getValue();
    }
    public final void setLandingGapType(short value) {
        landingGapType.setValue(value);
    }

    /**
     * Gets the direction of the text. Group code 273.
     * <value>
     * The direction of the text.
     * </value>
     */
    public final short getTextDirection() {
        return textDirection.getValue();
    }
    public final void setTextDirection(short value) {
        textDirection.setValue(value);
    }

    /**
     * Gets dimension scale. Gets the dimscale.
     * <value>
     * The dimension scale.
     * </value>
     */
    public final double getDimensionScale() {
        return dimensionScale.getValue();
    }
    public final void setDimensionScale(double value) {
        dimensionScale.setValue(value);
    }

    /**
     * Gets the type of the text attachment. Group code 176.
     * <value>
     * The type of the text attachment.
     * </value>
     */
    public final short getTextAttachmentDirection() {
        return textAttachmentDirection.getValue();
    }
    public final void setTextAttachmentDirection(short value) {
        textAttachmentDirection.setValue(value);
    }

    /**
     * Gets a value indicating whether [text direction negative]. Group code 293.
     * <value>
     * true if [text direction negative]; otherwise, false.
     * </value>
     */
    public final boolean getTextDirectionNegative() {
        return textDirectionNegative.getValue();
    }
    public final void setTextDirectionNegative(boolean value) {
        textDirectionNegative.setValue(value);
    }

    /**
     * Gets leader line count. Group code 94.
     * <value>
     * The leader line count.
     * </value>
     */
    public final int getLeaderLineCount() {
        return leaderLineCount.getValue();
    }

    public final void setLeaderLineCount(int value) {
        leaderLineCount.setValue(value);
    }

    /**
     * Gets the block definition handle. Group code 345.
     * <value>
     * The block definition handle.
     * </value>
     */
    public final String getBlockDefinitionHandle() {
        return blockDefinitionHandle.getValue();
    }
    public final void setBlockDefinitionHandle(String value) {
        blockDefinitionHandle.setValue(value);
    }

    /**
     * Gets the line weight of the leader. Group code 172.
     * <value>
     * The leader line weight.
     * </value>
     */
    public final short getLeaderLineWeight() {
        return leaderLineWeight.getValue();
    }
    public final void setLeaderLineWeight(short value) {
        leaderLineWeight.setValue(value);
    }

    /**
     * Gets text style handle. Group code 343.
     * <value>
     * The text style handle.
     * </value>
     */
    public final String getTextStyleHandle() {
        return textStyleHandle.getValue();
    }
    public final void setTextStyleHandle(String value) {
        textStyleHandle.setValue(value);
    }

    /**
     * Gets the text vertical align. Group code 173.
     * <value>
     * The text vertical align.
     * </value>
     */
    public final short getTextVerticalAlign() {
        return textVerticalAlign.getValue();
    }
    public final void setTextVerticalAlign(short value) {
        textVerticalAlign.setValue(value);
    }

    /**
     * Gets the block scale. Group code 95.
     * <value>
     * The block scale.
     * </value>
     */
    public final int getBlockScale() {
        return blockScale.getValue();
    }
    public final void setBlockScale(int value) {
        blockScale.setValue(value);
    }

    /**
     * Gets block rotation. Group code 174.
     * <value>
     * The block rotation.
     * </value>
     */
    public final short getBlockRotation() {
        return blockRotation.getValue();
    }
    public final void setBlockRotation(short value) {
        blockRotation.setValue(value);
    }

    /**
     * Gets type of the block connection. Group code 175.
     * <value>
     * The type of the block connection.
     * </value>
     */
    public final short getBlockConnectionType() {
        return blockConnectionType.getValue();
    }
    public final void setBlockConnectionType(short value) {
        blockConnectionType.setValue(value);
    }

    /**
     * Gets the arrowhead index. Group code 92.
     * <value>
     * The arrowhead index.
     * </value>
     */
    public final int getArrowheadIndex() {
        return arrowheadIndex.getValue();
    }
    public final void setArrowheadIndex(int value) {
        arrowheadIndex.setValue(value);
    }

    /**
     * Gets a value indicating whether [text frame enabled]. Group code 292.
     * <value>
     * true if [text frame enabled]; otherwise, false.
     * </value>
     */
    public final boolean getTextFrameEnabled() {
        return textFrameEnabled.getValue();
    }
    public final void setTextFrameEnabled(boolean value) {
        textFrameEnabled.setValue(value);
    }

    /**
     * Gets block content handle. Group code 344.
     * <value>
     * The block content handle.
     * </value>
     */
    public final String getBlockContentHandle() {
        return blockContentHandle.getValue();
    }

    public final void setBlockContentHandle(String value) {
        blockContentHandle.setValue(value);
    }

    /**
     * Gets the leader line color. Group code 90.
     * <value>
     * The leader line color.
     * </value>
     */
    public final int getLeaderLineColor() {
        return leaderLineColor.getValue();
    }

    public final void setLeaderLineColor(int value) {
        leaderLineColor.setValue(value);
    }

    /**
     * Gets the leader line type handle. Group code 341.
     * <value>
     * The leader line type handle.
     * </value>
     */
    public final String getLeaderLineTypeHandle() {
        return leaderLineTypeHandle.getValue();
    }

    public final void setLeaderLineTypeHandle(String value) {
        leaderLineTypeHandle.setValue(value);
    }

    /**
     * Gets the text horizontal align. Group code 171.
     * <value>
     * The text horizontal align.
     * </value>
     */
    public final short getTextHorizontalAlign() {
        return textHorizontalAlign.getValue();
    }

    public final void setTextHorizontalAlign(short value) {
        textHorizontalAlign.setValue(value);
    }

    /**
     * Gets a value indicating whether [landing enabled]. Group code 290.
     * <value>
     * true if [landing enabled]; otherwise, false.
     * </value>
     */
    public final boolean getLandingEnabled() {
        return landingEnabled.getValue();
    }
    public final void setLandingEnabled(boolean value) {
        landingEnabled.setValue(value);
    }

    /**
     * Gets a value indicating whether [dogleg enabled]. Group code 291.
     * <value>
     * true if [dogleg enabled]; otherwise, false.
     * </value>
     */
    public final boolean getDoglegEnabled() {
        return doglegEnabled.getValue();
    }

    public final void setDoglegEnabled(boolean value) {
        doglegEnabled.setValue(value);
    }

    /**
     * Gets text height. Group code 41.
     * <value>
     * The text height.
     * </value>
     */
    public final double getTextHeight() {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    /**
     * Gets arrowhead size. Group code 42.
     * <value>
     * The arrowhead size.
     * </value>
     */
    public final double getArrowheadSize() {
        return arrowheadSize.getValue();
    }

    public final void setArrowheadSize(double value) {
        arrowheadSize.setValue(value);
    }

    /**
     * Gets style name. Group code 3.
     * <value>
     * The name of the style.
     * </value>
     */
    public final String getStyleName() {
        // When the style name was never cached, the default style name from DxfConstants is
        // returned instead of the parameter's value, so callers never see an unset name.
        return styleName.isCached() ? styleName.getValue() : DxfConstants.DEFAULT_STYLE_NAME;
    }
    public final void setStyleName(String value) {
        styleName.setValue(value);
    }

    /**
     * Gets style handle. Group code 340.
     * <value>
     * The style handle.
     * </value>
     */
    public final String getStyleHandle() {
        return styleHandle.getValue();
    }

    public final void setStyleHandle(String value) {
        styleHandle.setValue(value);
    }

    /**
     * Gets extended data.
     * <value>
     * The extended data.
     * </value>
     * */
    public final MLeaderContextData getExtendedData3() {
        // Returns the stored context data itself; writeBody reads it through this getter.
        return extendedData;
    }

    /**
     * A null value makes the next writeBody call fail when it writes the context data.
     */
    public final void setExtendedData(MLeaderContextData extendedData) {
        this.extendedData = extendedData;
    }

    /**
     * Gets the block line type handle. Group code 342.
     * <value>
     * The block line type handle.
     * </value>
     */
    public final String getBlockLineTypeHandle() {
        return blockLineTypeHandle.getValue();
    }

    public final void setBlockLineTypeHandle(String value) {
        blockLineTypeHandle.setValue(value);
    }

    /**
     * Gets type of the content. Group code 170.
     * <value>
     * The type of the content.
     * </value>
     */
    public final short getContentType() {
        return contentType.getValue();
    }

    public final void setContentType(short value) {
        contentType.setValue(value);
    }

    /**
     * Gets block content color. Group code 93.
     * <value>
     * The color of the block content.
     * </value>
     */
    public final int getBlockContentColor() {
        return blockContentColor.getValue();
    }

    public final void setBlockContentColor(int value) {
        blockContentColor.setValue(value);
    }

    /**
     * Gets the color of the block. Group code 91.
     * <value>
     * The color of the block.
     * </value>
     */
    public final int getBlockColor() {
        return blockColor.getValue();
    }

    public final void setBlockColor(int value) {
        blockColor.setValue(value);
    }

    /**
     * Gets overall scale. Group code 45.
     * <value>
     * The overall scale.
     * </value>
     */
    public final double getOverallScale() {
        return overallScale.getValue();
    }

    public final void setOverallScale(double value) {
        overallScale.setValue(value);
    }

    /**
     * Gets the length of the landing.
     */
    public final double getLandingGap()
    {
        // Landing gap and dogleg length are plain fields with no group code and no parameter, so
        // writeBody never writes them.
        return this.landingGap;
    }

    public final void setLandingGap(double value)
    {
        this.landingGap = value;
    }

    /**
     * Gets the length of the dog leg.
     */
    public final double getDoglegLength()
    {
        return this.doglegLength;
    }

    public final void setDoglegLength(double value)
    {
        this.doglegLength = value;
    }

    // Public methods

    /**
     * Gets the type code.
     * <value>
     * The type code.
     * </value>
     */
    @Override
    public int getTypeCode() {
        // The numeric type code that identifies this entity kind to callers of getTypeCode.
        return 98;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor receives this entity under its concrete type.
        visitor.visit(this);
    }

    /**
     * Writes the entity to DXF file
     *
     * @param writer DXF file.
     * @param stream The stream.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        writeEntity(writer, stream);
        // The subclass marker must follow the common entity data and precede every AcDbMLeader
        // group, so readers attribute the following codes to this subclass.
        writer.writeTaggedPair(stream, "100", "AcDbMLeader");
        // Content version is written before the context data block, so it stays first among the
        // multileader's own codes; moving it after the context data changes the layout readers
        // expect.
        writer.writeMappedShort(groupCodes, stream, 270, getContentVersion(), "AcDbMLeader");

        // The context data is emitted in the middle of the entity body, between the version and
        // the style handle; it is never written elsewhere, so reordering this call relocates the
        // whole nested block.
        getExtendedData3().writeDxf(writer, stream);

        // The mapped writes below follow the same order in which the constructor registers the
        // parameters, which keeps the written sequence matching the read sequence group for group.
        writer.writeMappedString(groupCodes, stream, 340, getStyleHandle(), "AcDbMLeader");
        writer.writeMappedInt(groupCodes, stream, 90, getLeaderLineColor(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 170, getContentType(), "AcDbMLeader");
        writer.writeMappedInt(groupCodes, stream, 91, getBlockColor(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 341, getLeaderLineTypeHandle(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 171, getTextHorizontalAlign(), "AcDbMLeader");
        writer.writeMappedBoolean(groupCodes, stream, 290, getLandingEnabled(), "AcDbMLeader");
        writer.writeMappedBoolean(groupCodes, stream, 291, getDoglegEnabled(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 41, getTextHeight(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 342, getBlockLineTypeHandle(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 42, getArrowheadSize(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 172, getLeaderLineWeight(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 343, getTextStyleHandle(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 173, getTextVerticalAlign(), "AcDbMLeader");
        writer.writeMappedInt(groupCodes, stream, 95, getBlockScale(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 174, getBlockRotation(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 175, getBlockConnectionType(), "AcDbMLeader");
        writer.writeMappedInt(groupCodes, stream, 92, getArrowheadIndex(), "AcDbMLeader");
        writer.writeMappedBoolean(groupCodes, stream, 292, getTextFrameEnabled(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 344, getBlockContentHandle(), "AcDbMLeader");
        writer.writeMappedInt(groupCodes, stream, 93, getBlockContentColor(), "AcDbMLeader");
        // The base point is split into three doubles under codes 10, 20 and 30, the same codes
        // passed to Point3D2.of in the constructor, so X, Y and Z round-trip through the same
        // codes.
        writer.writeMappedDouble(groupCodes, stream, 10, getBasePoint().getX(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 20, getBasePoint().getY(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 30, getBasePoint().getZCoordinate(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 43, getDimensionScale(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 176, getTextAttachmentDirection(), "AcDbMLeader");
        writer.writeMappedBoolean(groupCodes, stream, 293, getTextDirectionNegative(), "AcDbMLeader");
        // The count is written from the stored parameter, not from the size of leaderLines, so the
        // two can disagree when the list is replaced or edited without also setting the count.
        writer.writeMappedInt(groupCodes, stream, 94, getLeaderLineCount(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 345, getBlockDefinitionHandle(), "AcDbMLeader");

        // Leader lines
        Iterator<DimensionHandles> iterator = leaderLines.iterator();
        try {
            while (iterator.hasNext()) {
                DimensionHandles dimensionHandles = iterator.next();
                // Group codes are formatted with the invariant culture so the tag text does not
                // depend on the default locale of the running JVM.
                writer.writeTaggedPair(stream, IntExtensions.toString(330, CultureInfo.getInvariantCulture()), dimensionHandles.getTextValue());
                writer.writeTaggedShort(stream, IntExtensions.toString(177, CultureInfo.getInvariantCulture()), dimensionHandles.getStyleId());
                writer.writeTaggedDouble(stream, IntExtensions.toString(44, CultureInfo.getInvariantCulture()), dimensionHandles.getScale());
                writer.writeTaggedPair(stream, IntExtensions.toString(302, CultureInfo.getInvariantCulture()), dimensionHandles.getOwnerName());
            }
        } finally {
            // The iterator is released in the finally block so that it is disposed even when a
            // write throws partway through the list; iterators that are not Disposable are left
            // alone.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // These trailing codes come after the leader lines, so they must stay below the loop to
        // keep their position in the written body.
        writer.writeMappedBoolean(groupCodes, stream, 294, getContentFlag(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 178, getTextAngleType(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 179, getTextInsideAlign(), "AcDbMLeader");
        writer.writeMappedDouble(groupCodes, stream, 45, getOverallScale(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 271, getTextColorIndex(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 272, getLandingGapType(), "AcDbMLeader");
        writer.writeMappedShort(groupCodes, stream, 273, getTextDirection(), "AcDbMLeader");
        writer.writeMappedString(groupCodes, stream, 3, getStyleName(), "AcDbMLeader");
        // Child objects are written last, after every multileader group code, so they never
        // interleave with this entity's own data.
        writer.writeValue(stream, this.children());
    }

}
