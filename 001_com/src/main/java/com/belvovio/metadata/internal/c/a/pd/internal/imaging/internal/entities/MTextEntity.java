package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf.RtfTextExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeChecks;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Represents the MText entity (DXF).
 * 
 */
public class MTextEntity extends ExtrudedEntity
{
	private final StringParameter textTail;
	private ObjectList<StringParameter> textChunks;
	private final ShortParameter attachmentPoint;
	private final IntegerParameter backgroundFlags;
	private final IntegerParameter colorIndex2;
	private final ShortParameter lineSpacingStyle;
	private final ShortParameter columnType;
	private final ShortParameter columnCount;
	private final DoubleParameter lineSpacingFactor;
	private final ObjectList<DoubleParameter> columnsList;
	private final ShortParameter columnAutoFlag;
	private final DoubleParameter lineSpacingValue;
	private Point3D2 xAxisDirection;
	private final ShortParameter columnWidthFlag;
	private final DoubleParameter horizontalWidth;
	private ShortParameter colorValue;
	private final DoubleParameter boxWidth;
	private final DoubleParameter textHeight;
	private Point3D2 insertionPoint;
	private ShortParameter columnHeight;
	private final DoubleParameter rectangleWidth;
	private final DoubleParameter rotationAngle;
	private DoubleParameter verticalSpacingTag;
	private final StringParameter contents;
	private final StringParameter textStyleName;
	private final DoubleParameter columnWidth;
	private DoubleParameter textOffset;
	private final IntegerParameter trueColor0;
	private final IntegerParameter trueColor1;
	private final IntegerParameter trueColor2;
	private final IntegerParameter trueColor3;
	private final IntegerParameter trueColor4;
	private final IntegerParameter trueColor5;
	private final IntegerParameter trueColor6;
	private final IntegerParameter trueColor7;
	private final IntegerParameter trueColor8;
	private final IntegerParameter trueColor9;
	private final StringParameter colorName0;
	private final StringParameter colorName1;
	private final StringParameter colorName2;
	private final StringParameter colorName3;
	private final StringParameter colorName4;
	private final StringParameter colorName5;
	private final StringParameter colorName6;
	private final StringParameter colorName7;
	private final StringParameter colorName8;
	private final StringParameter colorName9;

	/**
	 * Initializes a new instance of the {@see MTextEntity} class.
	 * 
	 */
	public MTextEntity()
	{
		// The base constructor must run first, so that the inherited point read on the next line
		// already exists.
		super();
		setOwnerIndex(26);
		// The inherited point is attached under the "AcDbMText" subclass. writeBody later reads it
		// for codes 210, 220 and 230.
		getInsertionPoint().saveTo("AcDbMText", this);
		
		// This class keeps its own point with codes 10, 20 and 30, separate from the inherited
		// one. Callers reach it through getInsertionPoint2.
		insertionPoint = Point3D2.create(10, 20, 30);
		insertionPoint.saveTo("AcDbMText", this);
		textHeight = new DoubleParameter(40);
		boxWidth = new DoubleParameter(41);
		// Parameters built by the factory with this entity and the subclass name are not passed to
		// registerParameter below. The same holds for codes 90, 63 and 420 to 439.
		textOffset = (DoubleParameter) ParameterFactory.create(46, this, "AcDbMText");
		attachmentPoint = new ShortParameter(71);
		columnWidthFlag = new ShortParameter(72);
		contents = new StringParameter(1);
		textTail = new StringParameter(3);
		textChunks = new ObjectList<StringParameter>();
		// The style parameter is given DxfConstants.DEFAULT_STYLE_NAME here. getTextStyleName
		// still falls back to "STANDARD" whenever no value is cached.
		textStyleName = new StringParameter(7, 1, DxfConstants.DEFAULT_STYLE_NAME);
		xAxisDirection = Point3D2.create(11, 21, 31);
		xAxisDirection.saveTo("AcDbMText", this);
		rectangleWidth = new DoubleParameter(42);
		columnWidth = (DoubleParameter) ParameterFactory.create(43);
		rotationAngle = (DoubleParameter) ParameterFactory.create(50);
		columnHeight = (ShortParameter) ParameterFactory.create(73);
		verticalSpacingTag = (DoubleParameter) ParameterFactory.create(44);
		backgroundFlags = (IntegerParameter) ParameterFactory.create(90, this, "AcDbMText");
		colorValue = (ShortParameter) ParameterFactory.create(63, this, "AcDbMText");
		// Codes 45 through 49 and 441 to 79 are created through the factory with a second argument
		// of 1 and are registered below.
		lineSpacingValue = (DoubleParameter) ParameterFactory.create(45, 1);
		colorIndex2 = (IntegerParameter) ParameterFactory.create(441, 1);
		columnAutoFlag = (ShortParameter) ParameterFactory.create(75, 1);
		columnType = (ShortParameter) ParameterFactory.create(76, 1);
		columnCount = (ShortParameter) ParameterFactory.create(78, 1);
		lineSpacingStyle = (ShortParameter) ParameterFactory.create(79, 1);
		lineSpacingFactor = (DoubleParameter) ParameterFactory.create(48, 1);
		horizontalWidth = (DoubleParameter) ParameterFactory.create(49, 1);
		columnsList = new ObjectList<DoubleParameter>();
		trueColor0 = (IntegerParameter) ParameterFactory.create(420, this, "AcDbMText");
		trueColor1 = (IntegerParameter) ParameterFactory.create(421, this, "AcDbMText");
		trueColor2 = (IntegerParameter) ParameterFactory.create(422, this, "AcDbMText");
		trueColor3 = (IntegerParameter) ParameterFactory.create(423, this, "AcDbMText");
		trueColor4 = (IntegerParameter) ParameterFactory.create(424, this, "AcDbMText");
		trueColor5 = (IntegerParameter) ParameterFactory.create(425, this, "AcDbMText");
		trueColor6 = (IntegerParameter) ParameterFactory.create(426, this, "AcDbMText");
		trueColor7 = (IntegerParameter) ParameterFactory.create(427, this, "AcDbMText");
		trueColor8 = (IntegerParameter) ParameterFactory.create(428, this, "AcDbMText");
		trueColor9 = (IntegerParameter) ParameterFactory.create(429, this, "AcDbMText");
		colorName0 = (StringParameter) ParameterFactory.create(430, this, "AcDbMText");
		colorName1 = (StringParameter) ParameterFactory.create(431, this, "AcDbMText");
		colorName2 = (StringParameter) ParameterFactory.create(432, this, "AcDbMText");
		colorName3 = (StringParameter) ParameterFactory.create(433, this, "AcDbMText");
		colorName4 = (StringParameter) ParameterFactory.create(434, this, "AcDbMText");
		colorName5 = (StringParameter) ParameterFactory.create(435, this, "AcDbMText");
		colorName6 = (StringParameter) ParameterFactory.create(436, this, "AcDbMText");
		colorName7 = (StringParameter) ParameterFactory.create(437, this, "AcDbMText");
		colorName8 = (StringParameter) ParameterFactory.create(438, this, "AcDbMText");
		colorName9 = (StringParameter) ParameterFactory.create(439, this, "AcDbMText");
		// Registration order follows the call order here, and attachmentPoint is registered last.
		// textTail and the chunk list are never registered; only setContents and writeBody handle
		// them.
		registerParameter("AcDbMText", textHeight);
		registerParameter("AcDbMText", boxWidth);
		registerParameter("AcDbMText", columnWidthFlag);
		registerParameter("AcDbMText", contents);
		registerParameter("AcDbMText", textStyleName);
		registerParameter("AcDbMText", rectangleWidth);
		registerParameter("AcDbMText", columnWidth);
		registerParameter("AcDbMText", rotationAngle);
		registerParameter("AcDbMText", columnHeight);
		registerParameter("AcDbMText", verticalSpacingTag);
		registerParameter("AcDbMText", lineSpacingValue);
		registerParameter("AcDbMText", colorIndex2);
		registerParameter("AcDbMText", columnAutoFlag);
		registerParameter("AcDbMText", columnType);
		registerParameter("AcDbMText", columnCount);
		registerParameter("AcDbMText", lineSpacingStyle);
		registerParameter("AcDbMText", lineSpacingFactor);
		registerParameter("AcDbMText", horizontalWidth);
		registerParameter("AcDbMText", attachmentPoint);
	}

	/**
	 * 420: Color value of the 1st background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor0()
	{
		return trueColor0.getValue();
	}

	/**
	 * 420: Color value of the 1st background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor0(int value)
	{
		trueColor0.setValue(value);
	}

	/**
	 * 421: Color value of the 2nd background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor1()
	{
		return trueColor1.getValue();
	}

	/**
	 * 421: Color value of the 2nd background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor1(int value)
	{
		trueColor1.setValue(value);
	}

	/**
	 * 422: Color value of 3rd background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor2()
	{
		return trueColor2.getValue();
	}

	/**
	 * 422: Color value of 3rd background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor2(int value)
	{
		trueColor2.setValue(value);
	}

	/**
	 * 423: Color value of 4th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor3()
	{
		return trueColor3.getValue();
	}

	/**
	 * 423: Color value of 4th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor3(int value)
	{
		trueColor3.setValue(value);
	}

	/**
	 * 424: Color value of 5th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor4()
	{
		return trueColor4.getValue();
	}

	/**
	 * 424: Color value of 5th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor4(int value)
	{
		trueColor4.setValue(value);
	}

	/**
	 * 425 Color value of 6th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor5()
	{
		return trueColor5.getValue();
	}

	/**
	 * 425 Color value of 6th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor5(int value)
	{
		trueColor5.setValue(value);
	}

	/**
	 * 426 Color value of 7th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor6()
	{
		return trueColor6.getValue();
	}

	/**
	 * 426 Color value of 7th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor6(int value)
	{
		trueColor6.setValue(value);
	}

	/**
	 * 427 Color value of 8th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor7()
	{
		return trueColor7.getValue();
	}

	/**
	 * 427 Color value of 8th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor7(int value)
	{
		trueColor7.setValue(value);
	}

	/**
	 * 428 Color value of 9th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor8()
	{
		return trueColor8.getValue();
	}

	/**
	 * 428 Color value of 9th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor8(int value)
	{
		trueColor8.setValue(value);
	}

	/**
	 * 429 Color value of 10th background color (RGB value)
	 * 
	 * @return the value.
	 */
	public final int getTrueColor9()
	{
		return trueColor9.getValue();
	}

	/**
	 * 429 Color value of 10th background color (RGB value)
	 * 
	 * @param value the value.
	 */
	public final void setTrueColor9(int value)
	{
		trueColor9.setValue(value);
	}

	/**
	 * 430 Color name of 1st background color
	 * 
	 * @return the value.
	 */
	public final String getColorName0()
	{
		return colorName0.getValue();
	}

	/**
	 * 430 Color name of 1st background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName0(String value)
	{
		colorName0.setValue(value);
	}

	/**
	 * 431 Color name of 2nd background color
	 * 
	 * @return the value.
	 */
	public final String getColorName1()
	{
		return colorName1.getValue();
	}

	/**
	 * 431 Color name of 2nd background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName1(String value)
	{
		colorName1.setValue(value);
	}

	/**
	 * 432 Color name of 3rd background color
	 * 
	 * @return the value.
	 */
	public final String getColorName2()
	{
		return colorName2.getValue();
	}

	/**
	 * 432 Color name of 3rd background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName2(String value)
	{
		colorName2.setValue(value);
	}

	/**
	 * 433 Color name of 4th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName3()
	{
		return colorName3.getValue();
	}

	/**
	 * 433 Color name of 4th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName3(String value)
	{
		colorName3.setValue(value);
	}

	/**
	 * 434 Color name of 5th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName4()
	{
		return colorName4.getValue();
	}

	/**
	 * 434 Color name of 5th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName4(String value)
	{
		colorName4.setValue(value);
	}

	/**
	 * 435 Color name of 6th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName5()
	{
		return colorName5.getValue();
	}

	/**
	 * 435 Color name of 6th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName5(String value)
	{
		colorName5.setValue(value);
	}

	/**
	 * 436 Color name of 7th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName6()
	{
		return colorName6.getValue();
	}

	/**
	 * 436 Color name of 7th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName6(String value)
	{
		colorName6.setValue(value);
	}

	/**
	 * 437 Color name of 8th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName7()
	{
		return colorName7.getValue();
	}

	/**
	 * 437 Color name of 8th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName7(String value)
	{
		colorName7.setValue(value);
	}

	/**
	 * 438 Color name of 9th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName8()
	{
		return colorName8.getValue();
	}

	/**
	 * 438 Color name of 9th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName8(String value)
	{
		colorName8.setValue(value);
	}

	/**
	 * 439 Color name of 10th background color
	 * 
	 * @return the value.
	 */
	public final String getColorName9()
	{
		return colorName9.getValue();
	}

	/**
	 * 439 Color name of 10th background color
	 * 
	 * @param value the value.
	 */
	public final void setColorName9(String value)
	{
		colorName9.setValue(value);
	}

	/**
	 * 46: Text offset parameter.
	 * 
	 * @return the value.
	 */
	public final DoubleParameter getTextOffset()
	{
		return textOffset;
	}

	/**
	 * 46: Text offset parameter.
	 * 
	 * @param value the value.
	 */
	public final void setTextOffset(DoubleParameter value)
	{
		// This replaces the parameter written under group code 46 by writeBody.
		textOffset = value;
	}

	/**
	 * 3: Leading text made of all full 250-character chunks, if any.
	 * 
	 * @return the value.
	 */
	public final String getTextTail()
	{
		return textTail.getValue();
	}

	/**
	 * 3: Leading text made of all full 250-character chunks, if any.
	 * 
	 * @param value the value.
	 */
	public final void setTextTail(String value)
	{
		textTail.setValue(value);
	}

	/**
	 * Gets the text chunks.
	 * 
	 * @return the value.
	 */
	public final ObjectList<StringParameter> getTextChunks()
	{
		return textChunks;
	}

	/**
	 * Sets the text chunks.
	 * 
	 * @param value the value.
	 */
	public final void setTextChunks(ObjectList<StringParameter> value)
	{
		// writeBody and setContents both use this list, so it must not be null when either is
		// called. setContents with long text replaces it again.
		textChunks = value;
	}

	/**
	 * 71: Attachment point.
	 * 
	 * @return the value.
	 */
	public final int getAttachmentPoint()
	{
		return attachmentPoint.getValue();
	}

	/**
	 * 71: Attachment point.
	 * 
	 * @param value the value.
	 */
	public final void setAttachmentPoint(int value)
	{
		// The int is narrowed to short, so values outside -32768 to 32767 wrap around.
		attachmentPoint.setValue((short)value);
	}

	/**
	 * 90: Background flags.
	 * 
	 * @return the value.
	 */
	public final int getBackgroundFlags()
	{
		return backgroundFlags.getValue();
	}

	/**
	 * 90: Background flags.
	 * 
	 * @param value the value.
	 */
	public final void setBackgroundFlags(int value)
	{
		// Only the low 16 bits are kept. For example, 0x12345 is stored as 0x2345.
		backgroundFlags.setValue(value & 0xFFFF);
	}

	/**
	 * 441: Background color index.
	 * 
	 * @return the value.
	 */
	public final int getColorIndex()
	{
		return colorIndex2.getValue();
	}

	/**
	 * 441: Background color index.
	 * 
	 * @param value the value.
	 */
	public final void setColorIndex(int value)
	{
		colorIndex2.setValue(value);
	}

	/**
	 * Gets the color value.
	 * 
	 * @return the value.
	 */
	public final ShortParameter getColorValue()
	{
		return colorValue;
	}

	/**
	 * Sets the color value.
	 * 
	 * @param value the value.
	 */
	public final void setColorValue(ShortParameter value)
	{
		// This replaces the parameter passed to writer.writeValue in writeBody.
		colorValue = value;
	}

	/**
	 * 79: Line spacing style.
	 * 
	 * @return the value.
	 */
	public final short getLineSpacingStyle()
	{
		return lineSpacingStyle.getValue();
	}

	/**
	 * 79: Line spacing style.
	 * 
	 * @param value the value.
	 */
	public final void setLineSpacingStyle(short value)
	{
		lineSpacingStyle.setValue(value);
	}

	/**
	 * 76: Column type.
	 * 
	 * @return the value.
	 */
	public final short getColumnType()
	{
		return columnType.getValue();
	}

	/**
	 * 76: Column type.
	 * 
	 * @param value the value.
	 */
	public final void setColumnType(short value)
	{
		columnType.setValue(value);
	}

	/**
	 * 78: Column count
	 * 
	 * @return the value.
	 */
	public final short getColumnCount()
	{
		return columnCount.getValue();
	}

	/**
	 * 78: Column count
	 * 
	 * @param value the value.
	 */
	public final void setColumnCount(short value)
	{
		columnCount.setValue(value);
	}

	/**
	 * 48: Line spacing factor.
	 * 
	 * @return the value.
	 */
	public final double getLineSpacingFactor()
	{
		return lineSpacingFactor.getValue();
	}

	/**
	 * 48: Line spacing factor.
	 * 
	 * @param value the value.
	 */
	public final void setLineSpacingFactor(double value)
	{
		lineSpacingFactor.setValue(value);
	}

	/**
	 * 75: Column auto-height flag
	 * 
	 * @return the value.
	 */
	public final short getColumnAutoFlag()
	{
		return columnAutoFlag.getValue();
	}

	/**
	 * 75: Column auto-height flag
	 * 
	 * @param value the value.
	 */
	public final void setColumnAutoFlag(short value)
	{
		columnAutoFlag.setValue(value);
	}

	/**
	 * 45: Line spacing value.
	 * 
	 * @return the value.
	 */
	public final double getLineSpacingValue()
	{
		return lineSpacingValue.getValue();
	}

	/**
	 * 45: Line spacing value.
	 * 
	 * @param value the value.
	 */
	public final void setLineSpacingValue(double value)
	{
		lineSpacingValue.setValue(value);
	}

	/**
	 * Gets the x axis direction.
	 * 
	 * @return the value.
	 */
	public final Point3D2 getXAxisDirection()
	{
		return xAxisDirection;
	}

	/**
	 * Sets the x axis direction.
	 * 
	 * @param value the value.
	 */
	public final void setXAxisDirection(Point3D2 value)
	{
		// writeBody reads its coordinates for codes 11, 21 and 31, so it must not be null.
		xAxisDirection = value;
	}

	/**
	 * 72: Column width flag
	 * 
	 * @return the value.
	 */
	public final int getColumnWidthFlag()
	{
		return columnWidthFlag.getValue();
	}

	/**
	 * 72: Column width flag
	 * 
	 * @param value the value.
	 */
	public final void setColumnWidthFlag(int value)
	{
		// The int is narrowed to short, so values outside -32768 to 32767 wrap around.
		columnWidthFlag.setValue((short)value);
	}

	/**
	 * 49: Horizontal width.
	 * 
	 * @return the value.
	 */
	public final double getHorizontalWidth()
	{
		return horizontalWidth.getValue();
	}

	/**
	 * 49: Horizontal width.
	 * 
	 * @param value the value.
	 */
	public final void setHorizontalWidth(double value)
	{
		horizontalWidth.setValue(value);
	}

	/**
	 * 41: Reference rectangle width
	 * 
	 * @return the value.
	 */
	public final double getBoxWidth()
	{
		return boxWidth.getValue();
	}

	/**
	 * 41: Reference rectangle width
	 * 
	 * @param value the value.
	 */
	public final void setBoxWidth(double value)
	{
		boxWidth.setValue(value);
	}

	/**
	 * 40: Nominal (initial) text height
	 * 
	 * @return the value.
	 */
	public final double getTextHeight()
	{
		return textHeight.getValue();
	}

	/**
	 * 40: Nominal (initial) text height
	 * 
	 * @param value the value.
	 */
	public final void setTextHeight(double value)
	{
		textHeight.setValue(value);
	}

	/**
	 * 10, 20, 30: Insertion point
	 * 
	 * @return the value.
	 */
	public final Point3D2 getInsertionPoint2()
	{
		return insertionPoint;
	}

	/**
	 * 10, 20, 30: Insertion point
	 * 
	 * @param value the value.
	 */
	public final void setInsertionPoint2(Point3D2 value)
	{
		// writeBody reads its coordinates for codes 10, 20 and 30, so it must not be null. This is
		// separate from the base class point returned by getInsertionPoint.
		insertionPoint = value;
	}

	/**
	 * 73: Column height
	 * 
	 * @return the value.
	 */
	public final int getColumnHeight()
	{
		return columnHeight.getValue();
	}

	/**
	 * 73: Column height
	 * 
	 * @param value the value.
	 */
	public final void setColumnHeight(int value)
	{
		// The int is narrowed to short, so values outside -32768 to 32767 wrap around. This writes
		// into the same parameter object that getColumnHeightTag returns.
		columnHeight.setValue((short)value);
	}

	/**
	 * Gets the column height tag.
	 * 
	 * @return the value.
	 */
	public final ShortParameter getColumnHeightTag()
	{
		return columnHeight;
	}

	/**
	 * Sets the column height tag.
	 * 
	 * @param value the value.
	 */
	public final void setColumnHeightTag(ShortParameter value)
	{
		// This replaces the parameter behind getColumnHeight, setColumnHeight and the write of
		// columnHeight in writeBody. It must not be null before writeBody runs.
		columnHeight = value;
	}

	/**
	 * 42: Actual width of the MText object
	 * 
	 * @return the value.
	 */
	public final double getRectangleWidth()
	{
		return rectangleWidth.getValue();
	}

	/**
	 * 42: Actual width of the MText object
	 * 
	 * @param value the value.
	 */
	public final void setRectangleWidth(double value)
	{
		rectangleWidth.setValue(value);
	}

	/**
	 * 50: Rotation angle
	 * 
	 * @return the value.
	 */
	public final double getRotationAngle()
	{
		return rotationAngle.getValue();
	}

	/**
	 * 50: Rotation angle
	 * 
	 * @param value the value.
	 */
	public final void setRotationAngle(double value)
	{
		rotationAngle.setValue(value);
	}

	/**
	 * Gets the vertical spacing tag.
	 * 
	 * @return the value.
	 */
	public final DoubleParameter getVerticalSpacingTag()
	{
		return verticalSpacingTag;
	}

	/**
	 * Sets the vertical spacing tag.
	 * 
	 * @param value the value.
	 */
	public final void setVerticalSpacingTag(DoubleParameter value)
	{
		// This replaces the parameter passed to writer.writeValue in writeBody.
		verticalSpacingTag = value;
	}

	/**
	 * 1: Text string. Text longer than 250 characters is split into 250-character chunks written with tag 3;
	 * only the remainder is kept here.
	 * 
	 * @return the value.
	 */
	public final String getContents()
	{
		return contents.getValue();
	}

	/**
	 * 1: Text string. Text longer than 250 characters is split into 250-character chunks written with tag 3;
	 * only the remainder is kept here.
	 * 
	 * @param value the value.
	 */
	public final void setContents(String value)
	{
		// Only text longer than 250 characters is split. Text of exactly 250 characters, or null,
		// takes the else branch and is stored whole in contents.
		if (value != null && value.length() > 250)
		{
			int remainder[] = { 0 }; // ByRef arguments
			// The quotient is the number of full 250-character chunks, and the remainder goes into
			// remainder[0]. For a length of 600, this gives 2 chunks with a remainder of 100. For
			// a length of 500, it gives 2 chunks with a remainder of 0.
			int chunksCnt = MathUtils.divide(value.length(), 250, remainder);

			int tailLen = remainder[0];

			// Any earlier chunk list is replaced, not appended to, so setting the contents twice
			// never mixes chunks from both values.
			this.textChunks = new ObjectList<StringParameter>(chunksCnt);

			int start = 0;

			for (int i = 0; i < chunksCnt; i++)
			{
				// Each chunk is a new tag-3 parameter. These parameters are only held in
				// textChunks and are not passed to registerParameter.
				StringParameter param = (StringParameter) ParameterFactory.create(3);
				param.setValue(StringHelper.substring(value, start, 250));
				textChunks.addItem(param);

				// After the loop, start equals chunksCnt * 250. For a length of 600, start is 500.
				start += 250;
			}

			// The tail holds every full chunk joined together, which is the first start
			// characters. For a length of 600, these are characters 0 to 499.
			textTail.setValue(StringHelper.substring(value, 0, start));
			// Contents keeps only the leftover characters. For a length of 600, these are the last
			// 100 characters. When the length is an exact multiple of 250, contents becomes empty
			// rather than null.
			contents.setValue((tailLen > 0 ? StringHelper.substring(value, start, tailLen) : StringHelper.empty));
		}
		else
		{
			// Short or null text is stored as is. The tail and chunks are reset so that
			// getFullText and writeBody see no stale pieces from an earlier long value.
			contents.setValue(value);
			textTail.setValue(null);
			textChunks.clear();
		}

	}

	/**
	 * Gets the full text.
	 * 
	 * @return the value.
	 */
	public final String getFullText()
	{
		// With no tail, the text was never split, so contents alone is the full text. This also
		// covers a null contents.
		if (StringHelper.isNullOrEmpty(getTextTail()))
		{
			return getContents();
		}
		else if (getContents().length() < 250)
		{
			return StringHelper.concatAll(new String[] { getTextTail(), getContents() });
		}
		else
		{
			return StringHelper.concatAll(new String[] { getContents(), getTextTail() });
		}
	}

	/**
	 * Gets the plain text.
	 * 
	 * @return the value.
	 */
	public final String getPlainText()
	{
		// The full text is rebuilt before markup is stripped, so any formatting that spans a chunk
		// boundary is handled as one string.
		return RtfTextExtractor.toPlainText(getFullText());
	}

	/**
	 * 7: Text style name for MText; STANDARD when no value is cached.
	 * 
	 * @return the value.
	 */
	public final String getTextStyleName()
	{
		// An uncached style parameter returns "STANDARD" instead of the parameter's stored value.
		// A value set through setTextStyleName is returned as given.
		if (textStyleName.isCached())
			return textStyleName.getValue();
		else
			return "STANDARD";
	}

	/**
	 * 7: Text style name for MText.
	 * 
	 * @param value the value.
	 */
	public final void setTextStyleName(String value)
	{
		textStyleName.setValue(value);
	}

	/**
	 * 43: Column width.
	 * 
	 * @return the value.
	 */
	public final double getColumnWidth()
	{
		return columnWidth.getValue();
	}

	/**
	 * 43: Column width.
	 * 
	 * @param value the value.
	 */
	public final void setColumnWidth(double value)
	{
		columnWidth.setValue(value);
	}

	/**
	 * Gets the columns list.
	 * 
	 * @return the value.
	 */
	public final ObjectList<DoubleParameter> getColumnsList()
	{
		return columnsList;
	}

	@Override
	public int getTypeCode()
	{
		// The type code is fixed for every instance of this class.
		return 44;
	}

	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// The visitor receives this entity through the general visitEntity callback.
		visitor.visitEntity(this);
	}

	@Override
	public void writeBody(DwgObjectWriter writer, DxfTextSink sink)
	{
		// Common entity data comes first, then the subclass marker. All of the MText codes after
		// this follow the "AcDbMText" marker.
		writeEntity(writer, sink);
		writer.writeTaggedString(sink, "100", "AcDbMText");

		// The own insertion point is written directly under codes 10, 20 and 30, while the
		// inherited point supplies codes 210, 220 and 230 through the mapped writer.
		writer.writeNamedDouble(sink, IntFormatter.format(10, CultureInfo.getInvariant()), insertionPoint.getXCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(20, CultureInfo.getInvariant()), insertionPoint.getYCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(30, CultureInfo.getInvariant()), insertionPoint.getZCoordinate());
		writer.writeMappedDouble(groupCodes, sink, 210, getInsertionPoint().getXCoordinate(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 220, getInsertionPoint().getYCoordinate(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 230, getInsertionPoint().getZCoordinate(), "AcDbMText");
		writer.writeNamedDouble(sink, IntFormatter.format(40, CultureInfo.getInvariant()), getTextHeight());
		writer.writeNamedDouble(sink, IntFormatter.format(41, CultureInfo.getInvariant()), getBoxWidth());
		writer.writeMappedDouble(groupCodes, sink, 50, getRotationAngle(), "AcDbMText");

		// The offset parameter itself is handed over, not its value, so the writer works on
		// whatever setTextOffset last installed.
		writer.writeMappedValue(groupCodes, sink, 46, textOffset, "AcDbMText");

		writer.writeNamedShort(sink, IntFormatter.format(71, CultureInfo.getInvariant()), (short)this.getAttachmentPoint());
		writer.writeNamedShort(sink, IntFormatter.format(72, CultureInfo.getInvariant()), (short)this.getColumnWidthFlag());

		// All tag-3 chunks are written before tag 1, so a reader that appends them in order gets
		// the chunks followed by the remainder. This matches the split done in setContents.
		Iterator iterator = textChunks.iterator();
		try
		{
			while (iterator.hasNext())
			{
				StringParameter param = (StringParameter) iterator.next();
				writer.writeTaggedString(sink, IntFormatter.format(3, CultureInfo.getInvariant()), param.getValue());
			}
		}
		finally
		{
			// The iterator is disposed in finally only when it implements Disposable, so a failed
			// write still releases it.
			if (TypeChecks.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Tag 1 carries only the remainder after chunking. This may be an empty string when the
		// length was a multiple of 250.
		writer.writeTaggedString(sink, IntFormatter.format(1, CultureInfo.getInvariant()), this.getContents());

		writer.writeMappedString(groupCodes, sink, 7, this.getTextStyleName(), "AcDbMText");

		writer.writeMappedDouble(groupCodes, sink, 11, xAxisDirection.getXCoordinate(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 21, xAxisDirection.getYCoordinate(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 31, xAxisDirection.getZCoordinate(), "AcDbMText");

		writer.writeMappedDouble(groupCodes, sink, 42, getRectangleWidth(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 43, getColumnWidth(), "AcDbMText");

		// columnHeight and verticalSpacingTag are written as parameters with their own codes, in
		// this fixed position between code 43 and code 90.
		writer.writeValue(sink, columnHeight);
		writer.writeValue(sink, verticalSpacingTag);

		writer.writeMappedInt(groupCodes, sink, 90, getBackgroundFlags(), "AcDbMText");
		// The ten true colors (420 to 429) are written in index order, followed by the ten color
		// names (430 to 439).
		writer.writeMappedInt(groupCodes, sink, 420, getTrueColor0(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 421, getTrueColor1(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 422, getTrueColor2(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 423, getTrueColor3(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 424, getTrueColor4(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 425, getTrueColor5(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 426, getTrueColor6(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 427, getTrueColor7(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 428, getTrueColor8(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 429, getTrueColor9(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 430, getColorName0(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 431, getColorName1(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 432, getColorName2(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 433, getColorName3(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 434, getColorName4(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 435, getColorName5(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 436, getColorName6(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 437, getColorName7(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 438, getColorName8(), "AcDbMText");
		writer.writeMappedString(groupCodes, sink, 439, getColorName9(), "AcDbMText");

		writer.writeValue(sink, colorValue);
		writer.writeMappedDouble(groupCodes, sink, 45, getLineSpacingValue(), "AcDbMText");
		writer.writeMappedInt(groupCodes, sink, 441, getColorIndex(), "AcDbMText");

		writer.writeMappedShort(groupCodes, sink, 75, getColumnAutoFlag(), "AcDbMText");
		writer.writeMappedShort(groupCodes, sink, 76, getColumnType(), "AcDbMText");
		writer.writeMappedShort(groupCodes, sink, 78, getColumnCount(), "AcDbMText");
		writer.writeMappedShort(groupCodes, sink, 79, getLineSpacingStyle(), "AcDbMText");

		writer.writeMappedDouble(groupCodes, sink, 48, getLineSpacingFactor(), "AcDbMText");
		writer.writeMappedDouble(groupCodes, sink, 49, getHorizontalWidth(), "AcDbMText");

		// The current block and the child entities come last, after every MText code has been
		// written.
		writer.writeEntity(sink, this.getCurrentBlock());
		writer.writeEntity(sink, this.getChildren());
	}
}
