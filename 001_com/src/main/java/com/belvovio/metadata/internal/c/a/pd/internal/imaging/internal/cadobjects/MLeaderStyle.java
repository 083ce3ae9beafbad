/*
 * Holds the settings of a multileader style as 44 typed parameter objects and writes them into a
 * DWG object stream. The constructor builds every parameter through ParameterFactory and gives
 * each one a number, this object as owner, and the subclass name "AcDbMLeaderStyle". The getters
 * and setters then hand out or replace those objects one field at a time. writeBody writes the
 * inherited entity data, a subclass marker, all 44 parameters in a fixed sequence, and finally the
 * base class's trailing parameter. Nothing here checks or converts values, so whatever object sits
 * in a field when writeBody runs is what the writer receives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cadobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;

/**
 * A CadEntity whose own state is entirely parameter objects, not raw primitives. Each parameter
 * carries the number it was created with, so the writer can emit value and tag together from a
 * single object.
 */
public class MLeaderStyle extends CadEntity {
    /**
     * These fields are listed in the same order in which the constructor creates them and
     * writeBody writes them. Keeping the three lists aligned makes it easy to check that a new
     * field is both built and serialized.
     */
    private ShortParameter contentType;
    private ShortParameter drawMLeaderOrderType;
    private ShortParameter drawLeaderOrderType;
    private IntegerParameter maxLeaderSegmentsPoints;
    private DoubleParameter firstSegmentAngleConstraint;
    private DoubleParameter secondSegmentAngleConstraint;
    private ShortParameter leaderType;
    private IntegerParameter leaderLineColor;
    /**
     * Handles are held as StringParameter rather than a numeric type, so callers setting one must
     * build a string-valued parameter.
     */
    private StringParameter leaderLineTypeHandle;
    private IntegerParameter leaderLineWeight;
    private BooleanParameter enableLanding;
    private DoubleParameter landingGap;
    private BooleanParameter enableDogleg;
    private DoubleParameter doglegLength;
    /**
     * Created with the number 3, unlike the neighbouring fields whose numbers are in the 40s and
     * 300s. The number comes from the constructor, not from where the field sits in this list.
     */
    private StringParameter name;
    private StringParameter blockContentHandle;
    private DoubleParameter blockScaleX;
    private StringParameter arrowheadBlockName;
    private StringParameter arrowheadHandle;
    /**
     * enableBlockScale and enableBlockRotation are ShortParameter despite their names, unlike the
     * BooleanParameter flags around them. A setter call must pass a ShortParameter for these two.
     */
    private ShortParameter enableBlockScale;
    private ShortParameter enableBlockRotation;
    private ShortParameter blockConnectionType;
    private ShortParameter textAttachmentDirection;
    private IntegerParameter textAttachmentType;
    private DoubleParameter textHeight;
    private BooleanParameter enableFrameText;
    private BooleanParameter enableAnnotative;
    private DoubleParameter scaleFactor;
    private StringParameter textStyleHandle;
    private IntegerParameter textAlignment;
    private DoubleParameter textRotation;
    private DoubleParameter lineSpacingFactor;
    private DoubleParameter contentScale;
    private BooleanParameter overwritePropertyValue;
    private DoubleParameter leaderLineBreakDistance;
    private BooleanParameter enableTextDirection;
    private ShortParameter textAngleType;
    private DoubleParameter scaleValue;
    private BooleanParameter textAnchorEnabled;
    private BooleanParameter enableAlignedText;
    private DoubleParameter textAlignSpacing;
    private ShortParameter overlayStyle;
    private ShortParameter overlayType;
    private ShortParameter textBoxAlignmentType;

    /**
     * Calls the base constructor first, then sets the owner index, then creates the 44 parameters.
     * Each create call passes this object, so every parameter is tied to the style that builds it.
     * A style made this way therefore starts with no null fields, unless the factory returns null
     * for some number.
     */
    public MLeaderStyle() {
        super();
        // Runs before any parameter is created, so the owner index is already set on this object
        // when the factory receives it.
        setOwnerIndex(24);
        // The factory's result is cast to the field's declared type. If it returns another
        // parameter type for a given number, construction fails with a ClassCastException at that
        // line instead of later during writing.
        contentType = (ShortParameter) ParameterFactory.create(170, this, "AcDbMLeaderStyle");
        drawMLeaderOrderType = (ShortParameter) ParameterFactory.create(171, this, "AcDbMLeaderStyle");
        drawLeaderOrderType = (ShortParameter) ParameterFactory.create(172, this, "AcDbMLeaderStyle");
        maxLeaderSegmentsPoints = (IntegerParameter) ParameterFactory.create(90, this, "AcDbMLeaderStyle");
        firstSegmentAngleConstraint = (DoubleParameter) ParameterFactory.create(40, this, "AcDbMLeaderStyle");
        secondSegmentAngleConstraint = (DoubleParameter) ParameterFactory.create(41, this, "AcDbMLeaderStyle");
        leaderType = (ShortParameter) ParameterFactory.create(173, this, "AcDbMLeaderStyle");
        leaderLineColor = (IntegerParameter) ParameterFactory.create(91, this, "AcDbMLeaderStyle");
        // 340, 341, 342 and 343 are the numbers given to the four handle fields, all of which are
        // StringParameter.
        leaderLineTypeHandle = (StringParameter) ParameterFactory.create(340, this, "AcDbMLeaderStyle");
        leaderLineWeight = (IntegerParameter) ParameterFactory.create(92, this, "AcDbMLeaderStyle");
        enableLanding = (BooleanParameter) ParameterFactory.create(290, this, "AcDbMLeaderStyle");
        landingGap = (DoubleParameter) ParameterFactory.create(42, this, "AcDbMLeaderStyle");
        enableDogleg = (BooleanParameter) ParameterFactory.create(291, this, "AcDbMLeaderStyle");
        doglegLength = (DoubleParameter) ParameterFactory.create(43, this, "AcDbMLeaderStyle");
        // The name parameter is created here, but writeBody emits it fifteenth, after
        // doglegLength. Its output position comes from writeBody, not from its number.
        name = (StringParameter) ParameterFactory.create(3, this, "AcDbMLeaderStyle");
        blockContentHandle = (StringParameter) ParameterFactory.create(341, this, "AcDbMLeaderStyle");
        blockScaleX = (DoubleParameter) ParameterFactory.create(44, this, "AcDbMLeaderStyle");
        arrowheadBlockName = (StringParameter) ParameterFactory.create(300, this, "AcDbMLeaderStyle");
        arrowheadHandle = (StringParameter) ParameterFactory.create(342, this, "AcDbMLeaderStyle");
        // Both fields below get ShortParameter casts, which matches their field types.
        enableBlockScale = (ShortParameter) ParameterFactory.create(174, this, "AcDbMLeaderStyle");
        enableBlockRotation = (ShortParameter) ParameterFactory.create(175, this, "AcDbMLeaderStyle");
        blockConnectionType = (ShortParameter) ParameterFactory.create(176, this, "AcDbMLeaderStyle");
        // The number 178 goes to textAttachmentDirection, while 177 goes to textAngleType further
        // down. The numbers are not assigned in creation order.
        textAttachmentDirection = (ShortParameter) ParameterFactory.create(178, this, "AcDbMLeaderStyle");
        textAttachmentType = (IntegerParameter) ParameterFactory.create(93, this, "AcDbMLeaderStyle");
        textHeight = (DoubleParameter) ParameterFactory.create(45, this, "AcDbMLeaderStyle");
        enableFrameText = (BooleanParameter) ParameterFactory.create(292, this, "AcDbMLeaderStyle");
        enableAnnotative = (BooleanParameter) ParameterFactory.create(297, this, "AcDbMLeaderStyle");
        scaleFactor = (DoubleParameter) ParameterFactory.create(46, this, "AcDbMLeaderStyle");
        textStyleHandle = (StringParameter) ParameterFactory.create(343, this, "AcDbMLeaderStyle");
        textAlignment = (IntegerParameter) ParameterFactory.create(94, this, "AcDbMLeaderStyle");
        textRotation = (DoubleParameter) ParameterFactory.create(47, this, "AcDbMLeaderStyle");
        lineSpacingFactor = (DoubleParameter) ParameterFactory.create(49, this, "AcDbMLeaderStyle");
        contentScale = (DoubleParameter) ParameterFactory.create(140, this, "AcDbMLeaderStyle");
        overwritePropertyValue = (BooleanParameter) ParameterFactory.create(293, this, "AcDbMLeaderStyle");
        leaderLineBreakDistance = (DoubleParameter) ParameterFactory.create(141, this, "AcDbMLeaderStyle");
        enableTextDirection = (BooleanParameter) ParameterFactory.create(294, this, "AcDbMLeaderStyle");
        textAngleType = (ShortParameter) ParameterFactory.create(177, this, "AcDbMLeaderStyle");
        scaleValue = (DoubleParameter) ParameterFactory.create(142, this, "AcDbMLeaderStyle");
        textAnchorEnabled = (BooleanParameter) ParameterFactory.create(295, this, "AcDbMLeaderStyle");
        enableAlignedText = (BooleanParameter) ParameterFactory.create(296, this, "AcDbMLeaderStyle");
        textAlignSpacing = (DoubleParameter) ParameterFactory.create(143, this, "AcDbMLeaderStyle");
        // The last three fields use numbers in the 270s and are written last among this class's
        // own parameters.
        overlayStyle = (ShortParameter) ParameterFactory.create(271, this, "AcDbMLeaderStyle");
        overlayType = (ShortParameter) ParameterFactory.create(272, this, "AcDbMLeaderStyle");
        textBoxAlignmentType = (ShortParameter) ParameterFactory.create(273, this, "AcDbMLeaderStyle");
    }

    /**
     * Returns the live field object, not a copy, so changing the returned parameter changes what
     * writeBody will later write.
     */
    public final ShortParameter getContentType() {
        return contentType;
    }

    /**
     * Replaces the whole parameter object instead of setting its value. The replacement's own
     * number and type are what get written, and the setter checks neither, nor does it reject
     * null.
     */
    public final void setContentType(ShortParameter value) {
        contentType = value;
    }

    public final ShortParameter getDrawMLeaderOrderType() {
        return drawMLeaderOrderType;
    }

    public final void setDrawMLeaderOrderType(ShortParameter value) {
        drawMLeaderOrderType = value;
    }

    public final ShortParameter getDrawLeaderOrderType() {
        return drawLeaderOrderType;
    }

    public final void setDrawLeaderOrderType(ShortParameter value) {
        drawLeaderOrderType = value;
    }

    public final IntegerParameter getMaxLeaderSegmentsPoints() {
        return maxLeaderSegmentsPoints;
    }

    /**
     * Any IntegerParameter is accepted, whatever number it carries, so a caller can attach a
     * parameter built for a different slot.
     */
    public final void setMaxLeaderSegmentsPoints(IntegerParameter value) {
        maxLeaderSegmentsPoints = value;
    }

    public final DoubleParameter getFirstSegmentAngleConstraint() {
        return firstSegmentAngleConstraint;
    }

    public final void setFirstSegmentAngleConstraint(DoubleParameter value) {
        firstSegmentAngleConstraint = value;
    }

    public final DoubleParameter getSecondSegmentAngleConstraint() {
        return secondSegmentAngleConstraint;
    }

    public final void setSecondSegmentAngleConstraint(DoubleParameter value) {
        secondSegmentAngleConstraint = value;
    }

    public final ShortParameter getLeaderType() {
        return leaderType;
    }

    public final void setLeaderType(ShortParameter value) {
        leaderType = value;
    }

    public final IntegerParameter getLeaderLineColor() {
        return leaderLineColor;
    }

    public final void setLeaderLineColor(IntegerParameter value) {
        leaderLineColor = value;
    }

    public final StringParameter getLeaderLineTypeHandle() {
        return leaderLineTypeHandle;
    }

    public final void setLeaderLineTypeHandle(StringParameter value) {
        leaderLineTypeHandle = value;
    }

    public final IntegerParameter getLeaderLineWeight() {
        return leaderLineWeight;
    }

    public final void setLeaderLineWeight(IntegerParameter value) {
        leaderLineWeight = value;
    }

    /**
     * Flag fields such as this one are BooleanParameter, except for the two block flags, which are
     * ShortParameter.
     */
    public final BooleanParameter getEnableLanding() {
        return enableLanding;
    }

    public final void setEnableLanding(BooleanParameter value) {
        enableLanding = value;
    }

    public final DoubleParameter getLandingGap() {
        return landingGap;
    }

    public final void setLandingGap(DoubleParameter value) {
        landingGap = value;
    }

    public final BooleanParameter getEnableDogleg() {
        return enableDogleg;
    }

    public final void setEnableDogleg(BooleanParameter value) {
        enableDogleg = value;
    }

    public final DoubleParameter getDoglegLength() {
        return doglegLength;
    }

    public final void setDoglegLength(DoubleParameter value) {
        doglegLength = value;
    }

    /**
     * This getter returns the parameter object, not a String. Callers read the text through the
     * parameter's own API.
     */
    public final StringParameter getName() {
        return name;
    }

    /**
     * Replacing the name parameter affects only later writes. Anything that copied the old object
     * keeps that old instance.
     */
    public final void setName(StringParameter value) {
        name = value;
    }

    public final StringParameter getBlockContentHandle() {
        return blockContentHandle;
    }

    public final void setBlockContentHandle(StringParameter value) {
        blockContentHandle = value;
    }

    public final DoubleParameter getBlockScaleX() {
        return blockScaleX;
    }

    public final void setBlockScaleX(DoubleParameter value) {
        blockScaleX = value;
    }

    public final StringParameter getArrowheadBlockName() {
        return arrowheadBlockName;
    }

    public final void setArrowheadBlockName(StringParameter value) {
        arrowheadBlockName = value;
    }

    public final StringParameter getArrowheadHandle() {
        return arrowheadHandle;
    }

    public final void setArrowheadHandle(StringParameter value) {
        arrowheadHandle = value;
    }

    /**
     * Returns a ShortParameter, so callers cannot treat this flag as a boolean without converting
     * it themselves.
     */
    public final ShortParameter getEnableBlockScale() {
        return enableBlockScale;
    }

    public final void setEnableBlockScale(ShortParameter value) {
        enableBlockScale = value;
    }

    public final ShortParameter getEnableBlockRotation() {
        return enableBlockRotation;
    }

    public final void setEnableBlockRotation(ShortParameter value) {
        enableBlockRotation = value;
    }

    public final ShortParameter getBlockConnectionType() {
        return blockConnectionType;
    }

    public final void setBlockConnectionType(ShortParameter value) {
        blockConnectionType = value;
    }

    public final ShortParameter getTextAttachmentDirection() {
        return textAttachmentDirection;
    }

    public final void setTextAttachmentDirection(ShortParameter value) {
        textAttachmentDirection = value;
    }

    public final IntegerParameter getTextAttachmentType() {
        return textAttachmentType;
    }

    public final void setTextAttachmentType(IntegerParameter value) {
        textAttachmentType = value;
    }

    public final DoubleParameter getTextHeight() {
        return textHeight;
    }

    public final void setTextHeight(DoubleParameter value) {
        textHeight = value;
    }

    public final BooleanParameter getEnableFrameText() {
        return enableFrameText;
    }

    public final void setEnableFrameText(BooleanParameter value) {
        enableFrameText = value;
    }

    public final BooleanParameter getEnableAnnotative() {
        return enableAnnotative;
    }

    public final void setEnableAnnotative(BooleanParameter value) {
        enableAnnotative = value;
    }

    public final DoubleParameter getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(DoubleParameter value) {
        scaleFactor = value;
    }

    /**
     * Returns the same kind of string-valued handle parameter as the other handle getters.
     */
    public final StringParameter getTextStyleHandle() {
        return textStyleHandle;
    }

    public final void setTextStyleHandle(StringParameter value) {
        textStyleHandle = value;
    }

    public final IntegerParameter getTextAlignment() {
        return textAlignment;
    }

    public final void setTextAlignment(IntegerParameter value) {
        textAlignment = value;
    }

    public final DoubleParameter getTextRotation() {
        return textRotation;
    }

    public final void setTextRotation(DoubleParameter value) {
        textRotation = value;
    }

    public final DoubleParameter getLineSpacingFactor() {
        return lineSpacingFactor;
    }

    public final void setLineSpacingFactor(DoubleParameter value) {
        lineSpacingFactor = value;
    }

    public final DoubleParameter getContentScale() {
        return contentScale;
    }

    public final void setContentScale(DoubleParameter value) {
        contentScale = value;
    }

    /**
     * This getter and its setter work like every other accessor here: plain reference access with
     * no side effects.
     */
    public final BooleanParameter getOverwritePropertyValue() {
        return overwritePropertyValue;
    }

    public final void setOverwritePropertyValue(BooleanParameter value) {
        overwritePropertyValue = value;
    }

    public final DoubleParameter getLeaderLineBreakDistance() {
        return leaderLineBreakDistance;
    }

    public final void setLeaderLineBreakDistance(DoubleParameter value) {
        leaderLineBreakDistance = value;
    }

    public final BooleanParameter getEnableTextDirection() {
        return enableTextDirection;
    }

    public final void setEnableTextDirection(BooleanParameter value) {
        enableTextDirection = value;
    }

    public final ShortParameter getTextAngleType() {
        return textAngleType;
    }

    public final void setTextAngleType(ShortParameter value) {
        textAngleType = value;
    }

    public final DoubleParameter getScaleValue() {
        return scaleValue;
    }

    public final void setScaleValue(DoubleParameter value) {
        scaleValue = value;
    }

    public final BooleanParameter getTextAnchorEnabled() {
        return textAnchorEnabled;
    }

    public final void setTextAnchorEnabled(BooleanParameter value) {
        textAnchorEnabled = value;
    }

    /**
     * writeBody reads this field through this getter rather than directly. The getter is final and
     * simply returns the field, so both routes give the same object.
     */
    public final BooleanParameter getEnableAlignedText() {
        return enableAlignedText;
    }

    public final void setEnableAlignedText(BooleanParameter value) {
        enableAlignedText = value;
    }

    public final DoubleParameter getTextAlignSpacing() {
        return textAlignSpacing;
    }

    public final void setTextAlignSpacing(DoubleParameter value) {
        textAlignSpacing = value;
    }

    public final ShortParameter getOverlayStyle() {
        return overlayStyle;
    }

    public final void setOverlayStyle(ShortParameter value) {
        overlayStyle = value;
    }

    public final ShortParameter getOverlayType() {
        return overlayType;
    }

    public final void setOverlayType(ShortParameter value) {
        overlayType = value;
    }

    public final ShortParameter getTextBoxAlignmentType() {
        return textBoxAlignmentType;
    }

    /**
     * This is the last accessor pair, and its field is the last of this class's parameters that
     * writeBody emits.
     */
    public final void setTextBoxAlignmentType(ShortParameter value) {
        textBoxAlignmentType = value;
    }

    /**
     * Overrides the base serialization and defines the complete byte order for this object.
     * Readers of the stream depend on this sequence, so reordering, adding or removing a
     * writeValue call changes the layout.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, Stream stream) {
        // Base entity data must come first, because the subclass marker and the fields below are
        // appended after it in the same stream.
        writeEntity(writer, stream);
        // The marker uses the same subclass name that the constructor passed to every parameter,
        // which separates the inherited data from this class's fields.
        writer.writeSubclassMarker(stream, "100", "AcDbMLeaderStyle");
        // From here on, one writeValue call per field, 44 in all, in the same order as the field
        // declarations.
        writer.writeValue(stream, contentType);
        writer.writeValue(stream, drawMLeaderOrderType);
        writer.writeValue(stream, drawLeaderOrderType);
        writer.writeValue(stream, maxLeaderSegmentsPoints);
        writer.writeValue(stream, firstSegmentAngleConstraint);
        writer.writeValue(stream, secondSegmentAngleConstraint);
        writer.writeValue(stream, leaderType);
        writer.writeValue(stream, leaderLineColor);
        // Handle fields are written through the same writeValue call as numeric ones; the
        // parameter's type decides how it is encoded.
        writer.writeValue(stream, leaderLineTypeHandle);
        writer.writeValue(stream, leaderLineWeight);
        writer.writeValue(stream, enableLanding);
        writer.writeValue(stream, landingGap);
        writer.writeValue(stream, enableDogleg);
        writer.writeValue(stream, doglegLength);
        // The name goes out here, between the dogleg length and the block content handle.
        writer.writeValue(stream, name);
        writer.writeValue(stream, blockContentHandle);
        writer.writeValue(stream, blockScaleX);
        writer.writeValue(stream, arrowheadBlockName);
        writer.writeValue(stream, arrowheadHandle);
        writer.writeValue(stream, enableBlockScale);
        writer.writeValue(stream, enableBlockRotation);
        // The three ShortParameter block fields are written one after another, followed by the
        // text attachment values.
        writer.writeValue(stream, blockConnectionType);
        writer.writeValue(stream, textAttachmentDirection);
        writer.writeValue(stream, textAttachmentType);
        writer.writeValue(stream, textHeight);
        writer.writeValue(stream, enableFrameText);
        writer.writeValue(stream, enableAnnotative);
        writer.writeValue(stream, scaleFactor);
        // The text style handle is written between the annotative scale factor and the text
        // alignment.
        writer.writeValue(stream, textStyleHandle);
        writer.writeValue(stream, textAlignment);
        writer.writeValue(stream, textRotation);
        writer.writeValue(stream, lineSpacingFactor);
        writer.writeValue(stream, contentScale);
        writer.writeValue(stream, overwritePropertyValue);
        writer.writeValue(stream, leaderLineBreakDistance);
        writer.writeValue(stream, enableTextDirection);
        writer.writeValue(stream, textAngleType);
        writer.writeValue(stream, scaleValue);
        writer.writeValue(stream, textAnchorEnabled);
        // Reaches the field through its final getter, which yields the same object as reading
        // enableAlignedText directly.
        writer.writeValue(stream, getEnableAlignedText());
        writer.writeValue(stream, textAlignSpacing);
        // The three ShortParameter fields created last are also written last among this class's
        // own parameters.
        writer.writeValue(stream, overlayStyle);
        writer.writeValue(stream, overlayType);
        writer.writeValue(stream, textBoxAlignmentType);
        // After all of this class's fields, the base class's trailing parameter closes the body,
        // so it must remain the final write.
        writer.writeValue(stream, getTrailingParameter());
    }
}
