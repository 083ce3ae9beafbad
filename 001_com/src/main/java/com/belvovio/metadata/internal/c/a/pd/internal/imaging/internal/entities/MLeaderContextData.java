/*
 * Holds the values of an MLeaderContextData entity and writes them, in a fixed order, to a
 * DwgObjectWriter. Most scalar values sit in typed parameter objects built by
 * ParameterFactory.create from a numeric key, and point-like data sits in Point3D2 triples that
 * the instance initializer fills. Accessors work in two ways. Final parameter fields expose plain
 * primitive getters and setters that change the value inside the same object. Other fields are
 * swapped for a new object by their setters. writeBody writes everything between an opening
 * "CONTEXT_DATA{" string under key 300 and a closing "}" under key 301, with the nested
 * MultiLeaderNode written inside those markers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

public class MLeaderContextData extends CadEntity
{
    /**
     * Final parameters (scale, dogLegLength, arrowheadSize, landingGap, contentDefault, the four
     * attachments, blockFlag) are never replaced, only updated through setValue. writeBody writes
     * their current values under a key string equal to the number passed to create, e.g. scale is
     * created with 40 and written under "40".
     */
    private final DoubleParameter scale =
        (DoubleParameter)ParameterFactory.<Double>create(40);
    private final DoubleParameter dogLegLength =
        (DoubleParameter)ParameterFactory.<Double>create(41);
    private final DoubleParameter arrowheadSize =
        (DoubleParameter)ParameterFactory.<Double>create(140);
    /**
     * Non-final parameter fields can be replaced wholesale by their setters. writeBody hands
     * whichever object is held at that moment to writer.writeValue, so a replacement takes effect
     * on the next write.
     */
    private DoubleParameter arrowheadBlockId =
        (DoubleParameter)ParameterFactory.<Double>create(42);
    private DoubleParameter landingBlockId =
        (DoubleParameter)ParameterFactory.<Double>create(43);
    private DoubleParameter textAngleId =
        (DoubleParameter)ParameterFactory.<Double>create(141);
    private DoubleParameter textStyleId =
        (DoubleParameter)ParameterFactory.<Double>create(142);
    private DoubleParameter leaderLineId =
        (DoubleParameter)ParameterFactory.<Double>create(143);
    private DoubleParameter textDirectionId =
        (DoubleParameter)ParameterFactory.<Double>create(144);
    private final DoubleParameter landingGap =
        (DoubleParameter)ParameterFactory.<Double>create(145);
    private DoubleParameter landingGapId =
        (DoubleParameter)ParameterFactory.<Double>create(45);
    /**
     * The three integer parameters are written at different points of writeBody, not together:
     * leaderStyleHandle after contentType, leaderHandle after leaderLineType, and landingHandle
     * after textAngleId.
     */
    private IntegerParameter leaderStyleHandle =
        (IntegerParameter)ParameterFactory.<Integer>create(90);
    private IntegerParameter leaderHandle =
        (IntegerParameter)ParameterFactory.<Integer>create(91);
    private IntegerParameter landingHandle =
        (IntegerParameter)ParameterFactory.<Integer>create(92);
	/**
	 * Boolean flags created with 290 to 296. Only contentDefault is final. textBottomFlag is the
	 * only one in this group that writeBody writes with an explicit key string.
	 */
	private final BooleanParameter contentDefault =
        (BooleanParameter)ParameterFactory.<Boolean>create(290);
	private BooleanParameter textHeightFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(291);
	private BooleanParameter textFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(292);
	private BooleanParameter textTopFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(293);
	private BooleanParameter textLeftFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(294);
	private BooleanParameter textRightFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(295);
	private BooleanParameter textBottomFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(296);
    /**
     * leaderRoot and leaderSubRoot bracket leaderPoints1 in the output: root, the three values of
     * leaderPoints1, sub-root, then leaderPoints2 and leaderPoints3.
     */
    private StringParameter leaderRoot =
        (StringParameter)ParameterFactory.<String>create(304);
    private StringParameter leaderSubRoot =
        (StringParameter)ParameterFactory.<String>create(340);
    /**
     * contentType, textStyleType, leaderLineType and leaderLineWeight are written through
     * writeValue without a key string, in an order that differs from their declaration order.
     */
    private ShortParameter contentType =
        (ShortParameter)ParameterFactory.<Short>create(170);
	private ShortParameter textStyleType =
        (ShortParameter)ParameterFactory.<Short>create(171);
	private ShortParameter leaderLineType =
        (ShortParameter)ParameterFactory.<Short>create(172);
	private ShortParameter leaderLineWeight =
        (ShortParameter)ParameterFactory.<Short>create(173);

    private final ShortParameter leftAttachment =
        (ShortParameter)ParameterFactory.<Short>create(174);
    private final ShortParameter rightAttachment =
        (ShortParameter)ParameterFactory.<Short>create(175);
    private final ShortParameter topAttachment =
        (ShortParameter)ParameterFactory.<Short>create(176);
    private final ShortParameter bottomAttachment =
        (ShortParameter)ParameterFactory.<Short>create(177);

    
    /**
     * Declared apart from the other doubles, but writeBody writes it between landingBlockId and
     * landingGapId.
     */
    private DoubleParameter textHeightId =
        (DoubleParameter)ParameterFactory.<Double>create(44);

    /**
     * The instance initializer assigns the leader point fields. writeBody dereferences them with
     * no null check, so setting one to null makes the next writeBody throw NullPointerException.
     */
    private Point3D2 leaderLinePoints;
    private Point3D2 leaderPoints1;
    private Point3D2 leaderPoints2;
    private Point3D2 leaderPoints3;

    /**
     * Written by delegating to its own writeBody after blockFlag. A null value here would make
     * writeBody throw NullPointerException.
     */
    private MultiLeaderNode leaderBlockContent;

    /**
     * Each block triple is written as three keyed doubles through getX, getY and getZCoordinate
     * under the same numbers it was built with, e.g. blockScales uses 111, 121, 131.
     */
    private Point3D2 blockAttributes;
    private Point3D2 blockScales;
    private Point3D2 blockRotations;
    /**
     * Written under key 297, the number it was created with, right before the nested node's body.
     */
    private final BooleanParameter blockFlag =
        (BooleanParameter)ParameterFactory.<Boolean>create(297);

    /**
     * Written through writeValue immediately after textBottomFlag and before any landing point.
     */
    private StringParameter blockContentHandle =
        (StringParameter)ParameterFactory.<String>create(341);

    /**
     * Unlike the other points, the landing points are not passed to saveTo in the initializer.
     * writeBody writes each one only when its getZProperty().isCached() returns true.
     */
    private Point3D2 firstLandingPoint;
    private Point3D2 secondLandingPoint;
    private Point3D2 thirdLandingPoint;
    
    /**
     * Written after the landing points, followed by blockLeaderHandle and then the leaderLineIds
     * list.
     */
    private DoubleParameter textAttachmentId =
        (DoubleParameter)ParameterFactory.<Double>create(46);
    private IntegerParameter blockLeaderHandle =
        (IntegerParameter)ParameterFactory.<Integer>create(93);
    /**
     * Each element is written under key 47. The list starts empty, and an empty list contributes
     * nothing to the output.
     */
    private ObjectList<DoubleParameter> leaderLineIds = new ObjectList<DoubleParameter>();
    /**
     * Not initialized at declaration. The instance initializer creates them with 272 and 273. They
     * are the last values written before the closing "}".
     */
    private ShortParameter firstSubContentHandle;
    private ShortParameter secondSubContentHandle;

    /**
     * The getters and setters below store or return the field reference directly, with no copy and
     * no null check.
     */
    public final ShortParameter getSecondSubContentHandle()
    {
        return secondSubContentHandle;
    }
    
    public final void setSecondSubContentHandle(ShortParameter value)
    {
        secondSubContentHandle = value;
    }
    
    public final ShortParameter getFirstSubContentHandle()
    {
        return firstSubContentHandle;
    }
    
    public final void setFirstSubContentHandle(ShortParameter value)
    {
        firstSubContentHandle = value;
    }
    
    public final StringParameter getBlockContentHandle()
    {
        return blockContentHandle;
    }
    
    public final void setBlockContentHandle(StringParameter value)
    {
        blockContentHandle = value;
    }
    
    public final Point3D2 getFirstLandingPoint()
    {
        return firstLandingPoint;
    }
    
    public final void setFirstLandingPoint(Point3D2 value)
    {
        firstLandingPoint = value;
    }
    
    public final Point3D2 getSecondLandingPoint()
    {
        return secondLandingPoint;
    }
    
    public final void setSecondLandingPoint(Point3D2 value)
    {
        secondLandingPoint = value;
    }
    
    public final Point3D2 getThirdLandingPoint()
    {
        return thirdLandingPoint;
    }
    
    public final void setThirdLandingPoint(Point3D2 value)
    {
        thirdLandingPoint = value;
    }
    
    public final DoubleParameter getTextAttachmentId()
    {
        return textAttachmentId;
    }
    
    public final void setTextAttachmentId(DoubleParameter value)
    {
        textAttachmentId = value;
    }
    
    public final IntegerParameter getBlockLeaderHandle()
    {
        return blockLeaderHandle;
    }
    
    public final void setBlockLeaderHandle(IntegerParameter value)
    {
        blockLeaderHandle = value;
    }
    
    /**
     * Returns the live list, so elements a caller adds here are written by the next writeBody.
     */
    public final ObjectList<DoubleParameter> getLeaderLineIds()
    {
        return leaderLineIds;
    }
    
    /**
     * Replaces the whole list. A null list would make writeBody throw NullPointerException when it
     * asks for the iterator.
     */
    public final void setLeaderLineIds(ObjectList<DoubleParameter> value)
    {
        leaderLineIds = value;
    }
    
    /**
     * Reads the value inside the final blockFlag parameter rather than returning the parameter
     * itself.
     */
    public final boolean isBlockFlag()
	{
        return blockFlag.getValue();
    }
    
    public final void setBlockFlag(boolean value)
    {
        blockFlag.setValue(value);
    }
    
    public final Point3D2 getBlockRotations()
    {
        return blockRotations;
    }
    
    public final void setBlockRotations(Point3D2 value)
    {
        blockRotations = value;
    }
    
    public final Point3D2 getBlockScales()
    {
        return blockScales;
    }
    
    public final void setBlockScales(Point3D2 value)
    {
        blockScales = value;
    }
    
    public final Point3D2 getBlockAttributes()
    {
        return blockAttributes;
    }
    
    public final void setBlockAttributes(Point3D2 value)
    {
        blockAttributes = value;
    }
    
    public final BooleanParameter getTextLeftFlag()
    {
        return textLeftFlag;
    }
    
    public final void setTextLeftFlag(BooleanParameter value)
    {
        textLeftFlag = value;
    }
    
    public final BooleanParameter getTextRightFlag()
    {
        return textRightFlag;
    }
    
    public final void setTextRightFlag(BooleanParameter value)
    {
        textRightFlag = value;
    }
    
    public final BooleanParameter getTextBottomFlag()
    {
        return textBottomFlag;
    }
    
    public final void setTextBottomFlag(BooleanParameter value)
    {
        textBottomFlag = value;
    }
    
    public final DoubleParameter getTextHeightId()
    {
        return textHeightId;
    }
    
    public final void setTextHeightId(DoubleParameter value)
    {
        textHeightId = value;
    }
    
    /**
     * Bottom, top, left and right attachment accessors read and write through their final
     * parameters. writeBody emits them under keys 174 to 177 in the order left, right, top,
     * bottom.
     */
    public final short getBottomAttachment()
    {
        return bottomAttachment.getValue();
    }
    
    public final void setBottomAttachment(short value)
    {
        bottomAttachment.setValue(value);
    }
    
    public final short getTopAttachment()
    {
        return topAttachment.getValue();
    }
    
    public final void setTopAttachment(short value)
    {
        topAttachment.setValue(value);
    }
    
    public final boolean isContentDefault()
    {
        return contentDefault.getValue();
    }
    
    public final void setContentDefault(boolean value)
    {
        contentDefault.setValue(value);
    }
    
    public final ShortParameter getLeaderLineType()
    {
        return leaderLineType;
    }
    
    public final void setLeaderLineType(ShortParameter value)
    {
        leaderLineType = value;
    }
    
    public final ShortParameter getLeaderLineWeight()
    {
        return leaderLineWeight;
    }
    
    public final void setLeaderLineWeight(ShortParameter value)
    {
        leaderLineWeight = value;
    }
    
    public final BooleanParameter getTextHeightFlag()
    {
        return textHeightFlag;
    }
    
    public final void setTextHeightFlag(BooleanParameter value)
    {
        textHeightFlag = value;
    }
    
    public final BooleanParameter getTextFlag()
    {
        return textFlag;
    }
    
    public final void setTextFlag(BooleanParameter value)
    {
        textFlag = value;
    }
    
    public final StringParameter getLeaderRoot()
    {
        return leaderRoot;
    }
    
    public final void setLeaderRoot(StringParameter value)
    {
        leaderRoot = value;
    }
    
    public final ShortParameter getContentType()
    {
        return contentType;
    }
    
    public final void setContentType(ShortParameter value)
    {
        contentType = value;
    }
    
    public final StringParameter getLeaderSubRoot()
    {
        return leaderSubRoot;
    }
    
    public final void setLeaderSubRoot(StringParameter value)
    {
        leaderSubRoot = value;
    }
    
    public final DoubleParameter getLandingBlockId()
    {
        return landingBlockId;
    }
    
    public final void setLandingBlockId(DoubleParameter value)
    {
        landingBlockId = value;
    }
    
    public final DoubleParameter getLeaderLineId()
    {
        return leaderLineId;
    }
    
    public final void setLeaderLineId(DoubleParameter value)
    {
        leaderLineId = value;
    }
    
    public final DoubleParameter getTextDirectionId()
    {
        return textDirectionId;
    }
    
    public final void setTextDirectionId(DoubleParameter value)
    {
        textDirectionId = value;
    }
    
    public final DoubleParameter getTextAngleId()
    {
        return textAngleId;
    }
    
    public final void setTextAngleId(DoubleParameter value)
    {
        textAngleId = value;
    }
    
    public final IntegerParameter getLandingHandle()
    {
        return landingHandle;
    }
    
    public final void setLandingHandle(IntegerParameter value)
    {
        landingHandle = value;
    }
    
    /**
     * Written under key 145 right after the arrowhead size.
     */
    public final double getLandingGap()
    {
        return landingGap.getValue();
    }
    
    public final void setLandingGap(double value)
    {
        landingGap.setValue(value);
    }
    
    public final BooleanParameter getTextTopFlag()
    {
        return textTopFlag;
    }
    
    public final void setTextTopFlag(BooleanParameter value)
    {
        textTopFlag = value;
    }
    
    public final DoubleParameter getTextStyleId()
    {
        return textStyleId;
    }
    
    public final void setTextStyleId(DoubleParameter value)
    {
        textStyleId = value;
    }
    
    public final DoubleParameter getLandingGapId()
    {
        return landingGapId;
    }
    
    public final void setLandingGapId(DoubleParameter value)
    {
        landingGapId = value;
    }
    
    /**
     * The first value writeBody emits after the opening marker, under key 40.
     */
    public final double getScale()
    {
        return scale.getValue();
    }
    
    public final void setScale(double value)
    {
        scale.setValue(value);
    }
    
    public final DoubleParameter getArrowheadBlockId()
    {
        return arrowheadBlockId;
    }
    
    public final void setArrowheadBlockId(DoubleParameter value)
    {
        arrowheadBlockId = value;
    }

    /**
     * Written under key 41, between the leader line point and the arrowhead size.
     */
    public final double getDogLegLength()
    {
        return dogLegLength.getValue();
    }
    
    public final void setDogLegLength(double value)
    {
        dogLegLength.setValue(value);
    }
    
    public final double getArrowheadSize()
    {
        return arrowheadSize.getValue();
    }
    
    public final void setArrowheadSize(double value)
    {
        arrowheadSize.setValue(value);
    }

    public final Point3D2 getLeaderLinePoints()
    {
        return leaderLinePoints;
    }
    
    public final void setLeaderLinePoints(Point3D2 value)
    {
        leaderLinePoints = value;
    }
    
    public final Point3D2 getLeaderPoints1()
    {
        return leaderPoints1;
    }
    
    public final void setLeaderPoints1(Point3D2 value)
    {
        leaderPoints1 = value;
    }
    
    public final Point3D2 getLeaderPoints2()
    {
        return leaderPoints2;
    }
    
    public final void setLeaderPoints2(Point3D2 value)
    {
        leaderPoints2 = value;
    }
    
    public final Point3D2 getLeaderPoints3()
    {
        return leaderPoints3;
    }
    
    public final void setLeaderPoints3(Point3D2 value)
    {
        leaderPoints3 = value;
    }

    public final MultiLeaderNode getLeaderBlockContent()
    {
        return leaderBlockContent;
    }
    
    public final void setLeaderBlockContent(MultiLeaderNode value)
    {
        leaderBlockContent = value;
    }
    
    public final IntegerParameter getLeaderStyleHandle()
    {
        return leaderStyleHandle;
    }
    
    public final void setLeaderStyleHandle(IntegerParameter value)
    {
        leaderStyleHandle = value;
    }
    
    public final IntegerParameter getLeaderHandle()
    {
        return leaderHandle;
    }
    
    public final void setLeaderHandle(IntegerParameter value)
    {
        leaderHandle = value;
    }
    
    public final ShortParameter getTextStyleType()
    {
        return textStyleType;
    }
    
    public final void setTextStyleType(ShortParameter value)
    {
        textStyleType = value;
    }
    
    public final short getLeftAttachment()
    {
        return leftAttachment.getValue();
    }
    
    public final void setLeftAttachment(short value)
    {
        leftAttachment.setValue(value);
    }
    
    public final short getRightAttachment()
    {
        return rightAttachment.getValue();
    }
    
    public final void setRightAttachment(short value)
    {
        rightAttachment.setValue(value);
    }

    {
        // Runs for every constructor, after all field initializers because it follows them in the
        // class body. Each point field ends up holding the Point3D2.of result, whose three numbers
        // match the keys writeBody uses for that point, e.g. firstLandingPoint gets 14, 24, 34 and
        // is written under 14, 24, 34.
        firstLandingPoint = new Point3D2();
        firstLandingPoint = Point3D2.of(14, 24, 34);
        secondLandingPoint = new Point3D2();
        secondLandingPoint = Point3D2.of(15, 25, 35);
        thirdLandingPoint = new Point3D2();
        thirdLandingPoint = Point3D2.of(16, 26, 36);

        leaderPoints1 = new Point3D2();
        leaderPoints1 = Point3D2.of(11, 21, 31);
        // saveTo is called with the same string and this entity for leaderPoints1,
        // leaderLinePoints, leaderPoints2, leaderPoints3 and the three block triples, in that
        // order. It is not called for the three landing points.
        leaderPoints1.saveTo("MLEADERCONTEXTDATA", this);

        leaderLinePoints = new Point3D2();
        leaderLinePoints = Point3D2.of(10, 20, 30);
        leaderLinePoints.saveTo("MLEADERCONTEXTDATA", this);

        leaderPoints2 = new Point3D2();
        leaderPoints2 = Point3D2.of(12, 22, 32);
        leaderPoints2.saveTo("MLEADERCONTEXTDATA", this);

        leaderPoints3 = new Point3D2();
        leaderPoints3 = Point3D2.of(13, 23, 33);
        leaderPoints3.saveTo("MLEADERCONTEXTDATA", this);

        blockAttributes = new Point3D2();
        blockAttributes = Point3D2.of(110, 120, 130);
        blockAttributes.saveTo("MLEADERCONTEXTDATA", this);

        blockScales = new Point3D2();
        blockScales = Point3D2.of(111, 121, 131);
        blockScales.saveTo("MLEADERCONTEXTDATA", this);

        blockRotations = new Point3D2();
        blockRotations = Point3D2.of(112, 122, 132);
        blockRotations.saveTo("MLEADERCONTEXTDATA", this);
		
		// The sub-content handles get their parameters here instead of at declaration. Their
		// setters can later replace them, even with null.
		firstSubContentHandle = (ShortParameter)ParameterFactory.<Short>create(272);
		secondSubContentHandle = (ShortParameter)ParameterFactory.<Short>create(273);
		// A fresh node per entity, so its body is written empty-initialized unless a caller fills
		// it or swaps it through setLeaderBlockContent.
		leaderBlockContent = new MultiLeaderNode();
    }

    /**
     * Writes the whole context block in one pass. Keyed writes pass a key string built from an int
     * through IntFormatter with the current culture. writeValue writes pass only the parameter
     * object. If any write throws, the remaining values and the closing "}" are not written.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream)
    {
        // Opening marker under key 300. The matching "}" under key 301 is the final write of this
        // method.
        writer.writeKeyedString(stream, IntFormatter.format(300, CultureInfo.getCurrent()), "CONTEXT_DATA{");
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(40, CultureInfo.getCurrent()), getScale());
        // leaderLinePoints is written here as three keyed coordinates 10, 20, 30, well before the
        // other leader points, which come after leaderRoot.
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(10, CultureInfo.getCurrent()), leaderLinePoints.getX());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(20, CultureInfo.getCurrent()), leaderLinePoints.getY());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(30, CultureInfo.getCurrent()), leaderLinePoints.getZCoordinate());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(41, CultureInfo.getCurrent()), getDogLegLength());

        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(140, CultureInfo.getCurrent()), getArrowheadSize());

        writer.<Double>writeKeyedDouble(
            stream,
            IntFormatter.format(145, CultureInfo.getCurrent()),
            getLandingGap());

        // The four attachments go out in left, right, top, bottom order under keys 174, 175, 176,
        // 177, followed by contentDefault under 290.
        writer.<Short>writeKeyedShort(stream, IntFormatter.format(174, CultureInfo.getCurrent()), getLeftAttachment());
        writer.<Short>writeKeyedShort(stream, IntFormatter.format(175, CultureInfo.getCurrent()), getRightAttachment());
        writer.<Short>writeKeyedShort(stream, IntFormatter.format(176, CultureInfo.getCurrent()), getTopAttachment());
        writer.<Short>writeKeyedShort(stream, IntFormatter.format(177, CultureInfo.getCurrent()), getBottomAttachment());
        writer.<Boolean>writeKeyedBoolean(stream, IntFormatter.format(290, CultureInfo.getCurrent()), isContentDefault());

        // From here on most values go through writeValue with no key argument. Only the parameter
        // object is given, so the output order is set purely by the sequence of these calls.
        writer.<String>writeValue(stream, leaderRoot);
        // Each of the three leader point triples is written through getZProperty, getYProperty and
        // getZBinding, in that order, rather than through getX, getY and getZCoordinate.
        writer.<Double>writeValue(stream, leaderPoints1.getZProperty());
        writer.<Double>writeValue(stream, leaderPoints1.getYProperty());
        writer.<Double>writeValue(stream, leaderPoints1.getZBinding());
        writer.<String>writeValue(stream, leaderSubRoot);
        writer.<Double>writeValue(stream, leaderPoints2.getZProperty());
        writer.<Double>writeValue(stream, leaderPoints2.getYProperty());
        writer.<Double>writeValue(stream, leaderPoints2.getZBinding());
        writer.<Double>writeValue(stream, leaderPoints3.getZProperty());
        writer.<Double>writeValue(stream, leaderPoints3.getYProperty());
        writer.<Double>writeValue(stream, leaderPoints3.getZBinding());
        // The id and handle parameters follow in a fixed order that mixes doubles, shorts,
        // integers and booleans. Moving a line changes the position of that value in the output.
        writer.<Double>writeValue(stream, arrowheadBlockId);
        writer.<Double>writeValue(stream, landingBlockId);
        writer.<Double>writeValue(stream, textHeightId);
        writer.<Double>writeValue(stream, landingGapId);
        writer.<Short>writeValue(stream, contentType);
        writer.<Integer>writeValue(stream, leaderStyleHandle);
        writer.<Short>writeValue(stream, textStyleType);
        writer.<Short>writeValue(stream, leaderLineType);
        writer.<Integer>writeValue(stream, leaderHandle);
        writer.<Double>writeValue(stream, textAngleId);
        writer.<Integer>writeValue(stream, landingHandle);
        writer.<Boolean>writeValue(stream, textHeightFlag);
        writer.<Boolean>writeValue(stream, textFlag);
        writer.<Short>writeValue(stream, leaderLineWeight);
        writer.<Boolean>writeValue(stream, textTopFlag);
        writer.<Double>writeValue(stream, textStyleId);
        writer.<Double>writeValue(stream, leaderLineId);
        writer.<Boolean>writeValue(stream, textLeftFlag);
        writer.<Double>writeValue(stream, textDirectionId);
        writer.<Boolean>writeValue(stream, textRightFlag);
        // Unlike its neighbours, textBottomFlag is written with an explicit key, 296, the same
        // number its parameter was created with.
        writer.<Boolean>writeKeyedValue(stream, IntFormatter.format(296, CultureInfo.getCurrent()), textBottomFlag);
        writer.<String>writeValue(stream, blockContentHandle);

        // Each landing point is checked independently, so any subset of the three can appear. When
        // isCached returns false, that point contributes no keys at all.
        if (firstLandingPoint.getZProperty().isCached())
        {
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(14, CultureInfo.getCurrent()), firstLandingPoint.getX());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(24, CultureInfo.getCurrent()), firstLandingPoint.getY());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(34, CultureInfo.getCurrent()), firstLandingPoint.getZCoordinate());
        }

        if (secondLandingPoint.getZProperty().isCached())
        {
            // Second landing point under keys 15, 25, 35, matching the numbers set in the
            // initializer.
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(15, CultureInfo.getCurrent()), secondLandingPoint.getX());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(25, CultureInfo.getCurrent()), secondLandingPoint.getY());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(35, CultureInfo.getCurrent()), secondLandingPoint.getZCoordinate());
        }

        if (thirdLandingPoint.getZProperty().isCached())
        {
            // Third landing point under keys 16, 26, 36.
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(16, CultureInfo.getCurrent()), thirdLandingPoint.getX());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(26, CultureInfo.getCurrent()), thirdLandingPoint.getY());
            writer.<Double>writeKeyedDouble(stream, IntFormatter.format(36, CultureInfo.getCurrent()), thirdLandingPoint.getZCoordinate());
        }

        writer.<Double>writeValue(stream, textAttachmentId);
        writer.<Integer>writeValue(stream, blockLeaderHandle);

        // The iterator is taken from whatever list is held now. The finally block after the loop
        // disposes it when it is Disposable, even if a write inside the loop throws.
        Iterator<DoubleParameter> enumerator = leaderLineIds.iterator();

        try
        {
            while (enumerator.hasNext())
            {
                // This local shadows the leaderLineId field inside the loop. The field itself was
                // already written earlier through writeValue. Each list element is written under
                // key 47 in iteration order, so a list of two entries yields two "47" keyed
                // values.
                DoubleParameter leaderLineId = enumerator.next();
                writer.<Double>writeKeyedValue(stream, IntFormatter.format(47, CultureInfo.getCurrent()), leaderLineId);
            }
        }
        finally
        {
            // Release the iterator when it holds resources
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
            {
                ((Disposable)(enumerator)).dispose();
            }
        }

        // The block triples follow the leader line ids: attributes under 110, 120, 130, scales
        // under 111, 121, 131, rotations under 112, 122, 132, then blockFlag under 297.
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(110, CultureInfo.getCurrent()), blockAttributes.getX());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(120, CultureInfo.getCurrent()), blockAttributes.getY());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(130, CultureInfo.getCurrent()), blockAttributes.getZCoordinate());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(111, CultureInfo.getCurrent()), blockScales.getX());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(121, CultureInfo.getCurrent()), blockScales.getY());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(131, CultureInfo.getCurrent()), blockScales.getZCoordinate());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(112, CultureInfo.getCurrent()), blockRotations.getX());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(122, CultureInfo.getCurrent()), blockRotations.getY());
        writer.<Double>writeKeyedDouble(stream, IntFormatter.format(132, CultureInfo.getCurrent()), blockRotations.getZCoordinate());
        writer.<Boolean>writeKeyedBoolean(stream, IntFormatter.format(297, CultureInfo.getCurrent()), isBlockFlag());
		
		// The nested node writes to the same writer and stream before the sub-content handles, so
		// its output lands inside this block's braces.
		leaderBlockContent.writeBody(writer, stream);
		
		// Written through writeValue with the objects held now, which by default are the ones
		// created with 272 and 273.
		writer.<Short>writeValue(stream, firstSubContentHandle);
		writer.<Short>writeValue(stream, secondSubContentHandle);
		
        // Closing marker under key 301. It is only reached if every earlier write succeeded.
        writer.<String>writeKeyedString(stream, IntFormatter.format(301, CultureInfo.getCurrent()), "}");
    }
}
