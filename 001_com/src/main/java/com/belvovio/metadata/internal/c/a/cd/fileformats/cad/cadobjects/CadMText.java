package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.NullableDoubles;
import com.belvovio.metadata.internal.c.a.cd.internal.cadtext.RtfConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfIntCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfShortCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfStringCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfPointCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader.CadObjectVisitor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Represents a MTEXT entity.
 */
public class CadMText extends CadExtrudedEntityBase
{
	/**
	 * Every DXF annotation in this class uses this marker, so all the group codes are read and
	 * written under the AcDbMText subclass.
	 */
	private static final String subclassMarker = "AcDbMText";

	/** 
	 @return The Cad Entity type name. Example: LINE, MTEXT, INSERT, BLOCK, CIRCLE etc.
	*/
	@Override
	public CadEntityTypeName getTypeName()
	{
		return com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName.MTEXT;
	}

	/**
	 * This override exists only to attach the DXF codes 210/220/230 under this subclass marker;
	 * the value itself lives in the base class.
	 */
	@Override
	@AccessorName(name = "getExtrusionDirection")
	@DxfPointCode(xCode = 210, yCode = 220, zCode = 230, optional = 1, subclass = subclassMarker)
	public Cad3DPoint getExtrusionDirection()
	{
		return super.getExtrusionDirection();
	}

	@Override
	@AccessorName(name = "setExtrusionDirection")
	@DxfPointCode(xCode = 210, yCode = 220, zCode = 230, optional = 1, subclass = subclassMarker)
	public void setExtrusionDirection(Cad3DPoint value)
	{
		super.setExtrusionDirection(value);
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb420")
	@DxfIntCode(code = 420, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb420()
	{
		// Integer.MIN_VALUE is the "absent" marker for the optional codes 420–429. A stored value
		// equal to it is reported as null, and passing null to the setter stores the marker.
		return (Integer.MIN_VALUE != backgroundColorRgb420 ? backgroundColorRgb420 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb420")
	@DxfIntCode(code = 420, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb420(Integer value)
	{
		// Null is mapped back to the sentinel so the primitive field can represent an optional
		// group code.
		backgroundColorRgb420 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb421")
	@DxfIntCode(code = 421, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb421()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb421 ? backgroundColorRgb421 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb421")
	@DxfIntCode(code = 421, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb421(Integer value)
	{
		backgroundColorRgb421 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb422")
	@DxfIntCode(code = 422, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb422()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb422 ? backgroundColorRgb422 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb422")
	@DxfIntCode(code = 422, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb422(Integer value)
	{
		backgroundColorRgb422 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb423")
	@DxfIntCode(code = 423, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb423()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb423 ? backgroundColorRgb423 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb423")
	@DxfIntCode(code = 423, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb423(Integer value)
	{
		backgroundColorRgb423 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb424")
	@DxfIntCode(code = 424, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb424()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb424 ? backgroundColorRgb424 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb424")
	@DxfIntCode(code = 424, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb424(Integer value)
	{
		backgroundColorRgb424 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb425")
	@DxfIntCode(code = 425, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb425()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb425 ? backgroundColorRgb425 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb425")
	@DxfIntCode(code = 425, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb425(Integer value)
	{
		backgroundColorRgb425 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb426")
	@DxfIntCode(code = 426, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb426()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb426 ? backgroundColorRgb426 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb426")
	@DxfIntCode(code = 426, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb426(Integer value)
	{
		backgroundColorRgb426 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb427")
	@DxfIntCode(code = 427, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb427()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb427 ? backgroundColorRgb427 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb427")
	@DxfIntCode(code = 427, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb427(Integer value)
	{
		backgroundColorRgb427 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb428")
	@DxfIntCode(code = 428, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb428()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb428 ? backgroundColorRgb428 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb428")
	@DxfIntCode(code = 428, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb428(Integer value)
	{
		backgroundColorRgb428 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorRgb429")
	@DxfIntCode(code = 429, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundColorRgb429()
	{
		return (Integer.MIN_VALUE != backgroundColorRgb429 ? backgroundColorRgb429 : null);
	}

	@AccessorName(name = "setBackgroundColorRgb429")
	@DxfIntCode(code = 429, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorRgb429(Integer value)
	{
		backgroundColorRgb429 = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName430")
	@DxfStringCode(code = 430, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName430()
	{
		return backgroundColorName430;
	}

	@AccessorName(name = "setBackgroundColorName430")
	@DxfStringCode(code = 430, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName430(String value)
	{
		backgroundColorName430 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName431")
	@DxfStringCode(code = 431, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName431()
	{
		return backgroundColorName431;
	}

	@AccessorName(name = "setBackgroundColorName431")
	@DxfStringCode(code = 431, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName431(String value)
	{
		backgroundColorName431 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName432")
	@DxfStringCode(code = 432, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName432()
	{
		return backgroundColorName432;
	}

	@AccessorName(name = "setBackgroundColorName432")
	@DxfStringCode(code = 432, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName432(String value)
	{
		backgroundColorName432 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName433")
	@DxfStringCode(code = 433, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName433()
	{
		return backgroundColorName433;
	}

	@AccessorName(name = "setBackgroundColorName433")
	@DxfStringCode(code = 433, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName433(String value)
	{
		backgroundColorName433 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName434")
	@DxfStringCode(code = 434, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName434()
	{
		return backgroundColorName434;
	}

	@AccessorName(name = "setBackgroundColorName434")
	@DxfStringCode(code = 434, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName434(String value)
	{
		backgroundColorName434 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName435")
	@DxfStringCode(code = 435, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName435()
	{
		return backgroundColorName435;
	}

	@AccessorName(name = "setBackgroundColorName435")
	@DxfStringCode(code = 435, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName435(String value)
	{
		backgroundColorName435 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName436")
	@DxfStringCode(code = 436, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName436()
	{
		return backgroundColorName436;
	}

	@AccessorName(name = "setBackgroundColorName436")
	@DxfStringCode(code = 436, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName436(String value)
	{
		backgroundColorName436 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName437")
	@DxfStringCode(code = 437, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName437()
	{
		return backgroundColorName437;
	}

	@AccessorName(name = "setBackgroundColorName437")
	@DxfStringCode(code = 437, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName437(String value)
	{
		backgroundColorName437 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName438")
	@DxfStringCode(code = 438, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName438()
	{
		return backgroundColorName438;
	}

	@AccessorName(name = "setBackgroundColorName438")
	@DxfStringCode(code = 438, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName438(String value)
	{
		backgroundColorName438 = value;
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	@AccessorName(name = "getBackgroundColorName439")
	@DxfStringCode(code = 439, optional = 1, subclass = subclassMarker)
	public final String getBackgroundColorName439()
	{
		return backgroundColorName439;
	}

	@AccessorName(name = "setBackgroundColorName439")
	@DxfStringCode(code = 439, optional = 1, subclass = subclassMarker)
	public final void setBackgroundColorName439(String value)
	{
		backgroundColorName439 = value;
	}

	/** 
	 Group code 46.
	*/
	@AccessorName(name = "getDefinedAnnotationHeight")
	@DoubleTag(code = 46, optional = 1, subclass = subclassMarker)
	public final Double getDefinedAnnotationHeight()
	{
		// NaN marks the optional double as absent. The getter returns null for NaN, and the setter
		// stores NaN for null.
		return (!DoubleUtils.isNaN(definedAnnotationHeight) ? definedAnnotationHeight : null);
	}

	@AccessorName(name = "setDefinedAnnotationHeight")
	@DoubleTag(code = 46, optional = 1, subclass = subclassMarker)
	public final void setDefinedAnnotationHeight(Double value)
	{
		definedAnnotationHeight = (value == null) ? Double.NaN : value;
	}

	/**
	 The text string
	*/
	public final String getAdditionalText()
	{
		return additionalText;
	}

	public final void setAdditionalText(String value)
	{
		additionalText = value;
	}

	/**
	 The text items list
	*/
	public final java.util.List<String> getAdditionalTextList()
	{
		// This returns a java.util view or copy of the internal item list, converted on every
		// call.
		return List.toJava(getAdditionalTextItems());
	}

	public final List<String> getAdditionalTextItems()
	{
		return additionalTextItems;
	}

	public final void setAdditionalTextList(java.util.List<String> value)
	{
		setAdditionalTextItems(List.fromJava(value));
	}

	public final void setAdditionalTextItems(List<String> value)
	{
		additionalTextItems = value;
	}

	/**
	 Attachment point:
	 1 = Top left;
	 2 = Top center;
	 3 = Top right;
	 4 = Middle left;
	 5 = Middle center;
	 6 = Middle right;
	 7 = Bottom left;
	 8 = Bottom center;
	 9 = Bottom right
	*/
	@AccessorName(name = "getInternalAttachmentPoint")
	@DxfShortCode(code = 71, optional = 0, subclass = subclassMarker)
	public final short getInternalAttachmentPoint()
	{
		return internalAttachmentPoint;
	}

	@AccessorName(name = "setInternalAttachmentPoint")
	@DxfShortCode(code = 71, optional = 0, subclass = subclassMarker)
	public final void setInternalAttachmentPoint(short value)
	{
		internalAttachmentPoint = value;
	}

	/**
	 Attachment point:
	 1 = Top left;
	 2 = Top center;
	 3 = Top right;
	 4 = Middle left;
	 5 = Middle center;
	 6 = Middle right;
	 7 = Bottom left;
	 8 = Bottom center;
	 9 = Bottom right
	*/
	public final int getAttachmentPoint()
	{
		return getInternalAttachmentPoint();
	}

	public final void setAttachmentPoint(int value)
	{
		// The cast keeps only the low 16 bits, so values outside the short range wrap around
		// instead of failing.
		setInternalAttachmentPoint((short) value);
	}

	/**
	 Bit-coded, meaningful if bit-code flag 16 is set
	 1 = use background color;
	 2 = use drawing window color as background color;
	 else off
	*/
	@AccessorName(name = "getInternalBackgroundFillSetting")
	@DxfIntCode(code = 90, optional = 0, subclass = subclassMarker)
	public final int getInternalBackgroundFillSetting()
	{
		return internalBackgroundFillSetting;
	}

	@AccessorName(name = "setInternalBackgroundFillSetting")
	@DxfIntCode(code = 90, optional = 0, subclass = subclassMarker)
	public final void setInternalBackgroundFillSetting(int value)
	{
		internalBackgroundFillSetting = value;
	}

	/**
	 Bit-coded, meaningful if bit-code flag 16 is set
	 1 = use background color;
	 2 = use drawing window color as background color;
	 else off
	*/
	public final int getBackgroundFillSetting()
	{
		return getInternalBackgroundFillSetting();
	}

	public final void setBackgroundFillSetting(int value)
	{
		setInternalBackgroundFillSetting(value);
	}

	/**
	 Group code 441. Value is 0x0m00nnnn, mm=transparency method(0x02:save, 0x03:ignore), nnnn=transparency percentage
	*/
	@AccessorName(name = "getBackgroundTransparency")
	@DxfIntCode(code = 441, optional = 1, subclass = subclassMarker)
	public final Integer getBackgroundTransparency()
	{
		// The same Integer.MIN_VALUE sentinel marks code 441 as absent. A genuine value of
		// Integer.MIN_VALUE cannot be told apart from "not set".
		return (Integer.MIN_VALUE != backgroundTransparency ? backgroundTransparency : null);
	}

	@AccessorName(name = "setBackgroundTransparency")
	@DxfIntCode(code = 441, optional = 1, subclass = subclassMarker)
	public final void setBackgroundTransparency(Integer value)
	{
		backgroundTransparency = (value == null) ? Integer.MIN_VALUE : value;
	}

	/**
	 Present, if bit-code flag 16 is set
	*/
	@AccessorName(name = "getFillColor")
	@DxfShortCode(code = 63, optional = 1, subclass = subclassMarker, hasDefault = true)
	public final short getFillColor()
	{
		// An unset fill color (Short.MIN_VALUE) is reported as 0, which matches hasDefault = true.
		// The field is public, so direct writes bypass this getter.
		return (fillColor == Short.MIN_VALUE ? (short) 0 : (short) fillColor);
	}

	@AccessorName(name = "setFillColor")
	@DxfShortCode(code = 63, optional = 1, subclass = subclassMarker, hasDefault = true)
	public final void setFillColor(short value)
	{
		fillColor = value;
	}

	/**
	 Column height autoheight flag value:
	 0 = Specified number of columns is specified to be flowing
	 columns. The column height will not exceed value set in elements 46, 46 and 43.
	 1 = Dynamic Column Height
	*/
	@AccessorName(name = "getColumnAutoHeight")
	@DxfShortCode(code = 79, optional = 0, subclass = subclassMarker)
	public final short getColumnAutoHeight()
	{
		return columnAutoHeight;
	}

	@AccessorName(name = "setColumnAutoHeight")
	@DxfShortCode(code = 79, optional = 0, subclass = subclassMarker)
	public final void setColumnAutoHeight(short value)
	{
		columnAutoHeight = value;
	}

	/**
	 Present if column type is not 0
	*/
	@AccessorName(name = "getColumnCount")
	@DxfShortCode(code = 76, optional = 0, subclass = subclassMarker)
	public final short getColumnCount()
	{
		return columnCount;
	}

	@AccessorName(name = "setColumnCount")
	@DxfShortCode(code = 76, optional = 0, subclass = subclassMarker)
	public final void setColumnCount(short value)
	{
		columnCount = value;
	}

	/**
	 Column flow reversal flag:
	 0 = columns increase from left to right;
	 1 = columns increase from right to left
	*/
	@AccessorName(name = "getColumnFlow")
	@DxfShortCode(code = 78, optional = 0, subclass = subclassMarker)
	public final short getColumnFlow()
	{
		return columnFlow;
	}

	@AccessorName(name = "setColumnFlow")
	@DxfShortCode(code = 78, optional = 0, subclass = subclassMarker)
	public final void setColumnFlow(short value)
	{
		columnFlow = value;
	}

	/**
	 Present if column type is not 0
	*/
	@AccessorName(name = "getColumnGutter")
	@DoubleTag(code = 49, optional = 0, subclass = subclassMarker)
	public final double getColumnGutter()
	{
		return columnGutter;
	}

	@AccessorName(name = "setColumnGutter")
	@DoubleTag(code = 49, optional = 0, subclass = subclassMarker)
	public final void setColumnGutter(double value)
	{
		columnGutter = value;
	}

	/**
	 Column type:
	 0 = no columns;
	 1 = static columns;
	 2 = dynamic columns
	*/
	@AccessorName(name = "getColumnType")
	@DxfShortCode(code = 75, optional = 0, subclass = subclassMarker)
	public final short getColumnType()
	{
		return columnType;
	}

	@AccessorName(name = "setColumnType")
	@DxfShortCode(code = 75, optional = 0, subclass = subclassMarker)
	public final void setColumnType(short value)
	{
		columnType = value;
	}

	/** 
	 Present if column type is not 0
	*/
	@AccessorName(name = "getColumnWidth")
	@DoubleTag(code = 48, optional = 0, subclass = subclassMarker)
	public final double getColumnWidth()
	{
		return columnWidth;
	}

	@AccessorName(name = "setColumnWidth")
	@DoubleTag(code = 48, optional = 0, subclass = subclassMarker)
	public final void setColumnWidth(double value)
	{
		columnWidth = value;
	}

	/** 
	 Direction vector (in WCS)
	*/
	@AccessorName(name = "getDirectionVector")
	@DxfPointCode(xCode = 11, yCode = 21, zCode = 31, optional = 1, subclass = subclassMarker)
	public final Cad3DPoint getDirectionVector()
	{
		return directionVector;
	}

	@AccessorName(name = "setDirectionVector")
	@DxfPointCode(xCode = 11, yCode = 21, zCode = 31, optional = 1, subclass = subclassMarker)
	public final void setDirectionVector(Cad3DPoint value)
	{
		directionVector = value;
	}

	/**
	 Drawing direction
	 1 = left to right;
	 3 = top to bottom;
	 5 = by style (the flow direction is inherited from the associated text style)
	*/
	@AccessorName(name = "getInternalDrawingDirection")
	@DxfShortCode(code = 72, optional = 0, subclass = subclassMarker)
	public final short getInternalDrawingDirection()
	{
		return internalDrawingDirection;
	}

	@AccessorName(name = "setInternalDrawingDirection")
	@DxfShortCode(code = 72, optional = 0, subclass = subclassMarker)
	public final void setInternalDrawingDirection(short value)
	{
		internalDrawingDirection = value;
	}

	/**
	 Drawing direction
	 1 = left to right;
	 3 = top to bottom;
	 5 = by style (the flow direction is inherited from the associated text style)
	*/
	public final int getDrawingDirection()
	{
		return getInternalDrawingDirection();
	}

	public final void setDrawingDirection(int value)
	{
		// The cast truncates in the same way as setAttachmentPoint: values outside the short range
		// wrap.
		setInternalDrawingDirection((short) value);
	}

	/** 
	 Present if bit-code flag 16 is set. Scale factor of fill box value must be greater or equal to 1.0
	*/
	@AccessorName(name = "getFillBoxScale")
	@DoubleTag(code = 45, optional = 1, subclass = subclassMarker)
	public final Double getFillBoxScale()
	{
		return (!DoubleUtils.isNaN(fillBoxScale) ? fillBoxScale : null);
	}

	@AccessorName(name = "setFillBoxScale")
	@DoubleTag(code = 45, optional = 1, subclass = subclassMarker)
	public final void setFillBoxScale(Double value)
	{
		fillBoxScale = (value == null) ? Double.NaN : value;
	}

	@AccessorName(name = "getHorizontalWidth")
	@DoubleTag(code = 42, optional = 1, subclass = subclassMarker)
	public final Double getHorizontalWidth()
	{
		return (!DoubleUtils.isNaN(horizontalWidth) ? horizontalWidth : null);
	}

	@AccessorName(name = "setHorizontalWidth")
	@DoubleTag(code = 42, optional = 1, subclass = subclassMarker)
	public final void setHorizontalWidth(Double value)
	{
		horizontalWidth = (value == null) ? Double.NaN : value;
	}

	@AccessorName(name = "getInitialTextHeight")
	@DoubleTag(code = 40, optional = 0, subclass = subclassMarker)
	public final double getInitialTextHeight()
	{
		return initialTextHeight;
	}

	@AccessorName(name = "setInitialTextHeight")
	@DoubleTag(code = 40, optional = 0, subclass = subclassMarker)
	public final void setInitialTextHeight(double value)
	{
		initialTextHeight = value;
	}

	/**
	 Insertion point (in WCS)
	*/
	@AccessorName(name = "getInsertionPoint")
	@DxfPointCode(xCode = 10, yCode = 20, zCode = 30, optional = 0, subclass = subclassMarker)
	public final Cad3DPoint getInsertionPoint()
	{
		return insertionPoint;
	}

	@AccessorName(name = "setInsertionPoint")
	@DxfPointCode(xCode = 10, yCode = 20, zCode = 30, optional = 0, subclass = subclassMarker)
	public final void setInsertionPoint(Cad3DPoint value)
	{
		insertionPoint = value;
	}

	/**
	 Line spacing style. Meaningful values:
	 1 = at least by the line spacing factor
	 2 = exact (value is multiplied by a factor of 2.25 to calculate the distance between lines).
	*/
	public final int getLineSpacingStyle()
	{
		// When code 73 is absent, the style reads as 0. The int setter truncates to short, so
		// 65537 is stored as 1.
		return NullableDoubles.getValueOrDefault(getInternalLineSpacingStyle(), (short) 0).shortValue();
	}

	public final void setLineSpacingStyle(int value)
	{
		setInternalLineSpacingStyle((short) value);
	}

	/**
	 Line spacing style. Meaningful values:
	 1 = at least by the line spacing factor
	 2 = exact (value is multiplied by a factor of 2.25 to calculate the distance between lines).
	*/
	@AccessorName(name = "getInternalLineSpacingStyle")
	@DxfShortCode(code = 73, optional = 1, subclass = subclassMarker)
	public final Short getInternalLineSpacingStyle()
	{
		// The literal -32768 is the same value as Short.MIN_VALUE, the sentinel written by the
		// setter, so absent values read as null.
		return ((-32768 != internalLineSpacingStyle) ? internalLineSpacingStyle : null);
	}

	@AccessorName(name = "setInternalLineSpacingStyle")
	@DxfShortCode(code = 73, optional = 1, subclass = subclassMarker)
	public final void setInternalLineSpacingStyle(Short value)
	{
		internalLineSpacingStyle = (value == null) ? Short.MIN_VALUE : value;
	}

	@AccessorName(name = "getReferenceRectangleWidth")
	@DoubleTag(code = 41, optional = 0, subclass = subclassMarker)
	public final double getReferenceRectangleWidth()
	{
		return referenceRectangleWidth;
	}

	@AccessorName(name = "setReferenceRectangleWidth")
	@DoubleTag(code = 41, optional = 0, subclass = subclassMarker)
	public final void setReferenceRectangleWidth(double value)
	{
		referenceRectangleWidth = value;
	}

	/**
	 Rotation angle in radians
	*/
	@AccessorName(name = "getRotationAngleRad")
	@DoubleTag(code = 50, optional = 0, subclass = subclassMarker)
	public final double getRotationAngleRad()
	{
		return rotationAngleRad;
	}

	@AccessorName(name = "setRotationAngleRad")
	@DoubleTag(code = 50, optional = 0, subclass = subclassMarker)
	public final void setRotationAngleRad(double value)
	{
		rotationAngleRad = value;
	}

	/**
	 Line space factor: value must be greater or equal to 0.25 and less or equal to 4.0
	*/
	@AccessorName(name = "getSpacingFactor")
	@DoubleTag(code = 44, optional = 1, subclass = subclassMarker, hasDefault = true)
	public final double getSpacingFactor()
	{
		// An unset factor (NaN) reads as 0.0 rather than null. That value lies outside the
		// documented range of 0.25–4.0, so callers can detect that no factor was set.
		return (DoubleUtils.isNaN(spacingFactor) ? 0.0 : spacingFactor);
	}

	@AccessorName(name = "setSpacingFactor")
	@DoubleTag(code = 44, optional = 1, subclass = subclassMarker, hasDefault = true)
	public final void setSpacingFactor(double value)
	{
		spacingFactor = value;
	}

	/**
	 Text string, a MTEXT consists of one internal and some additional text. The texts compose a text string.
	*/
	@AccessorName(name = "getInternalText")
	@DxfStringCode(code = 1, optional = 0, subclass = subclassMarker)
	public final String getInternalText()
	{
		return internalText;
	}

	@AccessorName(name = "setInternalText")
	@DxfStringCode(code = 1, optional = 0, subclass = subclassMarker)
	public final void setInternalText(String value)
	{
		internalText = value;
	}

	/**
	 Text string, a MTEXT consists of one internal and some additional text. The texts compose a text string.
	*/
	public final String getText()
	{
		return getInternalText();
	}

	public final void setText(String value)
	{
		// Text longer than 250 characters is split into full 250-character chunks plus a
		// remainder. For a 600-character value, n = 2 and sub = 100: the items get characters
		// 0–249 and 250–499, the additional text gets the first 500 characters, and the internal
		// text gets the last 100.
		if (value != null && value.length() > 250)
		{
			int k = 250;
			int[] remainder = {0};
			int n = MathUtils.divRem(value.length(), k, remainder);
			// When the length is an exact multiple of 250 (for example 500), sub is 0. The
			// internal text then becomes empty and all characters go to the additional text and
			// the items.
			int sub = remainder[0]; //Remainder is the number of chars in the last chunk
			// This replaces the item list instead of appending to it, so chunks from an earlier
			// call never remain.
			setAdditionalTextItems(new List<String>(n));
			int x = 0;
			for (int i = 0; i < n; i++)
			{
				// StringHelper.substring is called with a start index and a length here. Each call
				// takes exactly k characters starting at x, and the loop runs only over full
				// chunks.
				getAdditionalTextItems().addItem(StringHelper.substring(value, x, k));
				//MText uses 250 chars for each additional text entity
				x = x + k;
			}
			// Here x equals n * 250, so the additional text holds every full chunk in order, with
			// no separator.
			setAdditionalText(StringHelper.substring(value, 0, x));
			setInternalText((sub > 0) ? StringHelper.substring(value, x, sub) : StringHelper.EMPTY);
		}
		else
		{
			// A null value, or one of 250 characters or fewer, is stored entirely as internal
			// text. The additional text and its items are reset so getFullText returns only this
			// value.
			setInternalText(value);
			setAdditionalText(null);
			// This relies on the item list being non-null, which the constructor guarantees unless
			// setAdditionalTextItems was given null.
			getAdditionalTextItems().clear();
		}
	}

	/**
	 All text in a single string.
	*/
	public final String getFullText()
	{
		// With no additional text, the internal text alone is the full text. This result may be
		// null if the text was never set.
		if (StringHelper.isNullOrEmpty(getAdditionalText()))
		{
			return getText();
		}
		else
		{
			// An internal text shorter than 250 characters is treated as the trailing remainder,
			// which is the layout setText produces, so the chunks come first. For example, 500
			// additional characters plus 100 internal characters give the original 600-character
			// order.
			if (getText().length() < 250)
			{
				return StringHelper.concat(new String[] {getAdditionalText(), getText()});
			}
			else
			{
				// An internal text of 250 or more characters is placed before the additional text.
				return StringHelper.concat(new String[] {getText(), getAdditionalText()});
			}
		}
	}

	/**
	 Text clear out of RTF.
	*/
	public final String getFullClearText()
	{
		// RTF-style formatting is stripped from the combined string, so the chunk order chosen by
		// getFullText also determines the order of the plain text.
		return RtfConverter.extractText(getFullText());
	}

	/**
	 Text style name
	*/
	@AccessorName(name = "getTextStyleName")
	@DxfStringCode(code = 7, optional = 1, subclass = subclassMarker)
	public final String getTextStyleName()
	{
		// A missing style name reads as "STANDARD". The field is public, so it can still hold null
		// directly.
		return textStyleName != null ? textStyleName : "STANDARD";
	}

	@AccessorName(name = "setTextStyleName")
	@DxfStringCode(code = 7, optional = 1, subclass = subclassMarker)
	public final void setTextStyleName(String value)
	{
		textStyleName = value;
	}

	@AccessorName(name = "getVerticalHeight")
	@DoubleTag(code = 43, optional = 1, subclass = subclassMarker)
	public final Double getVerticalHeight()
	{
		return (!DoubleUtils.isNaN(verticalHeight) ? verticalHeight : null);
	}

	@AccessorName(name = "setVerticalHeight")
	@DoubleTag(code = 43, optional = 1, subclass = subclassMarker)
	public final void setVerticalHeight(Double value)
	{
		verticalHeight = (value == null) ? Double.NaN : value;
	}

	/**
	 Overall height of the MTEXT entity
	*/
	public final double getReferenceRectangleHeight()
	{
		return referenceRectangleHeight;
	}

	public final void setReferenceRectangleHeight(double value)
	{
		referenceRectangleHeight = value;
	}

	/**
	 Horizontal width of the characters that make up the mtext entity. This value will always be equal to or less than the reference rectangle width.
	*/
	public final double getExtents()
	{
		return extents;
	}

	public final void setExtents(double value)
	{
		extents = value;
	}

	public final short getVersion()
	{
		return version;
	}

	public final void setVersion(short value)
	{
		version = value;
	}

	/**
	 1 = No overrides are active (default)
	*/
	public final boolean getDefaultFlag()
	{
		return defaultFlag;
	}

	public final void setDefaultFlag(boolean value)
	{
		defaultFlag = value;
	}

	/**
	 Meaningful only when MTEXT is attached to a dimension entity.
	*/
	public final boolean isNotAnnotative()
	{
		return notAnnotative;
	}

	public final void setNotAnnotative(boolean value)
	{
		notAnnotative = value;
	}

	/**
	 Additional properties of the MTEXT object
	*/
	private List<Double> doubleValues;
	public final List<Double> getDoubleValues()
	{
		return doubleValues;
	}

	public final void setDoubleValues(List<Double> value)
	{
		doubleValues = value;
	}

	/**
	 * Both points and both lists start non-null, so the getters and setText can use them without
	 * null checks.
	 */
	public CadMText()
	{
		setInsertionPoint(new Cad3DPoint());
		setDirectionVector(new Cad3DPoint());
		setAdditionalTextItems(new List<String>());
		setDoubleValues(new List<Double>());
	}

	@Override
	public int getTypeCode()
	{
		// entity type code of MTEXT
		return 44;
	}

	@Override
	public void accept(CadObjectVisitor visitor)
	{
		// Double dispatch: the visitor handles this entity through its MTEXT-specific method.
		visitor.visitMText(this);
	}

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb420 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb421 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb422 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb423 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb424 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb425 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb426 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb427 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb428 = Integer.MIN_VALUE;

	/**
	 Meaningful if bit-code flag 16 is set
	*/
	private int backgroundColorRgb429 = Integer.MIN_VALUE;

	private String backgroundColorName430;
	private String backgroundColorName431;
	private String backgroundColorName432;
	private String backgroundColorName433;
	private String backgroundColorName434;
	private String backgroundColorName435;
	private String backgroundColorName436;
	private String backgroundColorName437;
	private String backgroundColorName438;
	private String backgroundColorName439;

	/**
	 Group code 46.
	*/
	private double definedAnnotationHeight = Double.NaN;

	private String additionalText;
	private List<String> additionalTextItems;
	/**
	 * This holds group code 71. The int accessors only widen or narrow this field.
	 */
	private short internalAttachmentPoint;
	private int internalBackgroundFillSetting;

	/**
	 Group code 441. Value is 0x0m00nnnn, mm=transparency method(0x02:save, 0x03:ignore), nnnn=transparency percentage
	*/
	private int backgroundTransparency = Integer.MIN_VALUE;

	/**
	 Present, if bit-code flag 16 is set
	*/
	public short fillColor = Short.MIN_VALUE;

	private short columnAutoHeight;
	private short columnCount;
	private short columnFlow;
	private double columnGutter;
	private short columnType;
	private double columnWidth;
	private Cad3DPoint directionVector;
	private short internalDrawingDirection;

	/** 
	 Present if bit-code flag 16 is set. Scale factor of fill box value must be greater or equal to 1.0
	*/
	private double fillBoxScale = Double.NaN;

	private double horizontalWidth = Double.NaN;
	private double initialTextHeight;
	private Cad3DPoint insertionPoint;

	/**
	 Line spacing style. Meaningful values:
	 1 = at least by the line spacing factor
	 2 = exact (value is multiplied by a factor of 2.25 to calculate the distance between lines).
	*/
	private short internalLineSpacingStyle = Short.MIN_VALUE;

	/**
	 Line space factor: value must be greater or equal to 0.25 and less or equal to 4.0
	*/
	public double spacingFactor = Double.NaN;

	private double referenceRectangleWidth;

	/**
	 Rotation angle in radians
	*/
	private double rotationAngleRad;

	/**
	 Text string, a MTEXT consists of one internal and some additional text. The texts compose a text string.
	*/
	private String internalText;

	/**
	 Text style name
	*/
	public String textStyleName;

	private double verticalHeight = Double.NaN;
	private double referenceRectangleHeight;
	private double extents;
	private short version;

	/**
	 1 = No overrides are active (default)
	*/
	private boolean defaultFlag;

	/**
	 Meaningful only when MTEXT is attached to a dimension entity.
	*/
	private boolean notAnnotative;
}
