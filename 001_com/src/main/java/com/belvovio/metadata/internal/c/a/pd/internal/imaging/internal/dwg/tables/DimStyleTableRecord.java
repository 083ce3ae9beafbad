/*
 * Models one table record as a set of typed parameter objects, each created by ParameterFactory
 * from a numeric code and tagged with the record marker string. The constructor builds the
 * parameters up front and passes this record along with each one. Codes 73 and 74 are the
 * exception: they are built by createByMode and handed to the inherited registerParameter by hand.
 * Most properties are reached through value accessors that forward to the stored parameter's
 * getValue and setValue. A smaller group exposes the parameter object itself and has setters that
 * swap that object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * registerParameter is not declared here, so the constructor's unqualified calls to it resolve to
 * an inherited method.
 */
public class DimStyleTableRecord extends CadTableRecord
{
	/**
	 * A final field is bound once in the constructor and cannot be rebound afterwards; callers
	 * reach its value only through getValue and setValue forwarding, and suppressLeaderLine is
	 * also handed out as an object.
	 */
	private final ShortParameter altToleranceDecimalPlaces;
	private final ShortParameter altUnitsEnabled;
	private final ShortParameter altToleranceEnabled;
	private final DoubleParameter altScaleFactor;
	private final DoubleParameter linearScaleFactor;
	private final ShortParameter toleranceDecimalPlaces;
	private final ShortParameter toleranceVerticalPosition;
	private final ShortParameter textVerticalPosition;
	private final ShortParameter toleranceJustification;
	private final StringParameter postfix;
	private final DoubleParameter arrowSize;
	private final ShortParameter textFitMode;
	/**
	 * Non-final, like the other fields exposed as whole parameter objects: its setter rebinds the
	 * field after construction instead of changing a value.
	 */
	private BooleanParameter textStyle;
	private final ShortParameter textAlignment;
	private final ShortParameter textOutsideAlignment;
	private final StringParameter alternatePostfix;
	private final StringParameter arrowBlockName;
	private final StringParameter arrowBlock2Name;
	private final DoubleParameter extensionLineOffset;
	private final ShortParameter extensionLineExtension;
	private final ShortParameter baselineSpacing;
	private final ShortParameter suppressExtensionLine1;
	private final ShortParameter suppressExtensionLine2;
	private final DoubleParameter roundingValue;
	private final DoubleParameter extensionLineExtendLength;
	private final ShortParameter dimensionLineColor;
	private final DoubleParameter centerMarkSize;
	private final DoubleParameter textHeight;
	private final ShortParameter extensionLineColor;
	private final ShortParameter dimensionTextColor;
	private final DoubleParameter textGap;
	private final ShortParameter dimensionLineWeight;
	private final StringParameter textPrefix;
	private final DoubleParameter textOffset;
	private final ShortParameter linearUnitFormat;
	private final ShortParameter linearUnitPrecision;
	private final ShortParameter dimensionAngleFormat;
	private final ShortParameter angularPrecision;
	private final StringParameter angularUnitSuffix;
	private final DoubleParameter angularScaleFactor;
	private final ShortParameter fitOptions;
	private final DoubleParameter toleranceUpperValue;
	private final ShortParameter textMovement;
	private final ShortParameter toleranceSuppressZero;
	private final ShortParameter textDirection;
	private final ShortParameter textDirectionFlag;
	private final ShortParameter tickSize;
	private final ShortParameter dimensionDecimalSeparator;
	private final ShortParameter extensionLineTicks;
	private final DoubleParameter textIncrement;
	private final ShortParameter suppressLeaderLine;
	private final ShortParameter dimensionCenterOffset;
	private final DoubleParameter dimensionRadialScale;
	/**
	 * Built from codes 49 and 50 as DoubleParameter, but exposed as objects with rebinding setters
	 * rather than double accessors.
	 */
	private DoubleParameter alternateStyle;
	private DoubleParameter baseStyle;
	/**
	 * Built from code 69 and exposed as the ShortParameter object itself, not as a short value.
	 */
	private ShortParameter arrowHeadType;
	private final ShortParameter dimensionTextMaxLength;
	private final ShortParameter arrowHeadSize;
	private final ShortParameter dimensionTextFixed;
	private final ShortParameter dimensionFixedLength;
	private final ShortParameter dimensionDrawMode;
	private final DoubleParameter toleranceDisplayScale;
	private final DoubleParameter tolerancePlusSign;
	private final DoubleParameter toleranceMinusSign;
	private final StringParameter dimensionTextFormat;
	private final DoubleParameter textUnitDistance;
	private final ShortParameter dimensionBlockFlag;
	private final ShortParameter dimensionLeaderBlock;
	private final ShortParameter dimensionNamespace;
	private final ShortParameter dimensionLabelOffset;
	private final ShortParameter dimensionSpacingRatio;
	private final StringParameter dimensionStyleDescription;
	private StringParameter dimensionTextRectangle;
	private StringParameter dimensionCustomName;
	private StringParameter dimensionDescriptor;
	/**
	 * Built from code 90; it is the only IntegerParameter in the record.
	 */
	private IntegerParameter dimensionHandleStyle;
	/**
	 * As a field initializer this runs after the superclass constructor but before the constructor
	 * body, so code 105 is created first. Unlike every other createParameter call here, its third
	 * argument is StringHelper.empty rather than the record marker string.
	 */
	private StringParameter dimensionStyleName = (StringParameter) ParameterFactory.createParameter(105, this, StringHelper.empty);
	/**
	 * Assigned in the constructor from code 295 and exposed as the BooleanParameter object with a
	 * rebinding setter.
	 */
	private BooleanParameter dimensionLinetype;

	public DimStyleTableRecord()
	{
		// Each call passes a numeric code, this record and the marker string, then casts the
		// result to the field's wrapper type. If the factory returned another parameter type for a
		// code, the cast would throw ClassCastException and construction would fail.
		dimensionStyleDescription = (StringParameter) ParameterFactory.createParameter(2, this, "AcDbDimStyleTableRecord");
		// The calls run in the order written, not in code order: code 70 comes right after code 2,
		// and codes 71 and 72 come after 148.
		dimensionSpacingRatio = (ShortParameter) ParameterFactory.createParameter(70, this, "AcDbDimStyleTableRecord");
		angularUnitSuffix = (StringParameter) ParameterFactory.createParameter(3, this,
				"AcDbDimStyleTableRecord");
		postfix = (StringParameter) ParameterFactory.createParameter(4, this, "AcDbDimStyleTableRecord");
		dimensionTextRectangle = (StringParameter) ParameterFactory.createParameter(5, this, "AcDbDimStyleTableRecord");
		dimensionCustomName = (StringParameter) ParameterFactory.createParameter(6, this, "AcDbDimStyleTableRecord");
		dimensionDescriptor = (StringParameter) ParameterFactory.createParameter(7, this, "AcDbDimStyleTableRecord");
		// Codes 40 to 48 back double-valued properties, which are exposed through double getters
		// and setters.
		toleranceUpperValue = (DoubleParameter) ParameterFactory.createParameter(40, this, "AcDbDimStyleTableRecord");
		arrowSize = (DoubleParameter) ParameterFactory.createParameter(41, this, "AcDbDimStyleTableRecord");
		textHeight = (DoubleParameter) ParameterFactory.createParameter(42, this, "AcDbDimStyleTableRecord");
		extensionLineExtendLength = (DoubleParameter) ParameterFactory.createParameter(43, this, "AcDbDimStyleTableRecord");
		centerMarkSize = (DoubleParameter) ParameterFactory.createParameter(44, this, "AcDbDimStyleTableRecord");
		angularScaleFactor = (DoubleParameter) ParameterFactory.createParameter(45, this,
				"AcDbDimStyleTableRecord");
		roundingValue = (DoubleParameter) ParameterFactory.createParameter(46, this, "AcDbDimStyleTableRecord");
		toleranceDisplayScale = (DoubleParameter) ParameterFactory.createParameter(47, this, "AcDbDimStyleTableRecord");
		dimensionRadialScale = (DoubleParameter) ParameterFactory.createParameter(48, this, "AcDbDimStyleTableRecord");
		// Codes 49 and 50 are also DoubleParameter objects but are stored in non-final fields, and
		// their accessors hand out the objects themselves.
		alternateStyle = (DoubleParameter) ParameterFactory.createParameter(49, this, "AcDbDimStyleTableRecord");
		baseStyle = (DoubleParameter) ParameterFactory.createParameter(50, this, "AcDbDimStyleTableRecord");
		arrowHeadType = (ShortParameter) ParameterFactory.createParameter(69, this, "AcDbDimStyleTableRecord");
		// Codes 140 to 148 form the second run of double-valued parameters.
		textUnitDistance = (DoubleParameter) ParameterFactory.createParameter(140, this, "AcDbDimStyleTableRecord");
		extensionLineOffset = (DoubleParameter) ParameterFactory.createParameter(141, this, "AcDbDimStyleTableRecord");
		tolerancePlusSign = (DoubleParameter) ParameterFactory.createParameter(142, this, "AcDbDimStyleTableRecord");
		altScaleFactor = (DoubleParameter) ParameterFactory.createParameter(143, this, "AcDbDimStyleTableRecord");
		textOffset = (DoubleParameter) ParameterFactory.createParameter(144, this, "AcDbDimStyleTableRecord");
		toleranceMinusSign = (DoubleParameter) ParameterFactory.createParameter(145, this, "AcDbDimStyleTableRecord");
		textIncrement = (DoubleParameter) ParameterFactory.createParameter(146, this, "AcDbDimStyleTableRecord");
		textGap = (DoubleParameter) ParameterFactory.createParameter(147, this, "AcDbDimStyleTableRecord");
		linearScaleFactor = (DoubleParameter) ParameterFactory.createParameter(148, this, "AcDbDimStyleTableRecord");
		// Codes 71 and 72 are short-valued; the codes that follow, 73 and 74, take the separate
		// createByMode path.
		dimensionFixedLength = (ShortParameter) ParameterFactory.createParameter(71, this, "AcDbDimStyleTableRecord");
		linearUnitFormat = (ShortParameter) ParameterFactory.createParameter(72, this, "AcDbDimStyleTableRecord");
		// These two are created without an owner and registered explicitly
		suppressLeaderLine = (ShortParameter) ParameterFactory.createByMode(73, 1);
		// The argument order here is marker string first, then parameter, which is the reverse of
		// the order the marker takes in createParameter.
		registerParameter("AcDbDimStyleTableRecord", suppressLeaderLine);
		// Same two-step pattern as code 73, with the same mode argument of 1, so that code 74 is
		// also created and registered in separate steps.
		dimensionTextFixed = (ShortParameter) ParameterFactory.createByMode(74, 1);
		registerParameter("AcDbDimStyleTableRecord", dimensionTextFixed);
		// Codes 75 to 79 are short-valued and go back to the usual createParameter call with this
		// record as owner.
		textDirection = (ShortParameter) ParameterFactory.createParameter(75, this, "AcDbDimStyleTableRecord");
		textDirectionFlag = (ShortParameter) ParameterFactory.createParameter(76, this, "AcDbDimStyleTableRecord");
		dimensionDecimalSeparator = (ShortParameter) ParameterFactory.createParameter(77, this, "AcDbDimStyleTableRecord");
		dimensionLabelOffset = (ShortParameter) ParameterFactory.createParameter(78, this, "AcDbDimStyleTableRecord");
		textOutsideAlignment = (ShortParameter) ParameterFactory.createParameter(79, this, "AcDbDimStyleTableRecord");
		dimensionHandleStyle = (IntegerParameter) ParameterFactory.createParameter(90, this, "AcDbDimStyleTableRecord");
		// Codes 170 to 179 are all short-valued parameters.
		altUnitsEnabled = (ShortParameter) ParameterFactory.createParameter(170, this, "AcDbDimStyleTableRecord");
		altToleranceEnabled = (ShortParameter) ParameterFactory.createParameter(171, this, "AcDbDimStyleTableRecord");
		arrowHeadSize = (ShortParameter) ParameterFactory.createParameter(172, this, "AcDbDimStyleTableRecord");
		fitOptions = (ShortParameter) ParameterFactory.createParameter(173, this, "AcDbDimStyleTableRecord");
		dimensionCenterOffset = (ShortParameter) ParameterFactory.createParameter(174, this, "AcDbDimStyleTableRecord");
		tickSize = (ShortParameter) ParameterFactory.createParameter(175, this, "AcDbDimStyleTableRecord");
		extensionLineExtension = (ShortParameter) ParameterFactory.createParameter(176, this, "AcDbDimStyleTableRecord");
		baselineSpacing = (ShortParameter) ParameterFactory.createParameter(177, this, "AcDbDimStyleTableRecord");
		suppressExtensionLine1 = (ShortParameter) ParameterFactory.createParameter(178, this, "AcDbDimStyleTableRecord");
		altToleranceDecimalPlaces = (ShortParameter) ParameterFactory.createParameter(179, this, "AcDbDimStyleTableRecord");
		// Codes 270 to 289 are short-valued; the run breaks at 290, which is read as a
		// BooleanParameter.
		dimensionLeaderBlock = (ShortParameter) ParameterFactory.createParameter(270, this, "AcDbDimStyleTableRecord");
		suppressExtensionLine2 = (ShortParameter) ParameterFactory.createParameter(271, this, "AcDbDimStyleTableRecord");
		extensionLineTicks = (ShortParameter) ParameterFactory.createParameter(272, this, "AcDbDimStyleTableRecord");
		textVerticalPosition = (ShortParameter) ParameterFactory.createParameter(273, this, "AcDbDimStyleTableRecord");
		toleranceDecimalPlaces = (ShortParameter) ParameterFactory.createParameter(274, this, "AcDbDimStyleTableRecord");
		textAlignment = (ShortParameter) ParameterFactory.createParameter(275, this, "AcDbDimStyleTableRecord");
		dimensionTextColor = (ShortParameter) ParameterFactory.createParameter(276, this, "AcDbDimStyleTableRecord");
		linearUnitPrecision = (ShortParameter) ParameterFactory.createParameter(277, this, "AcDbDimStyleTableRecord");
		dimensionLineColor = (ShortParameter) ParameterFactory.createParameter(278, this, "AcDbDimStyleTableRecord");
		dimensionTextMaxLength = (ShortParameter) ParameterFactory.createParameter(279, this, "AcDbDimStyleTableRecord");
		dimensionLineWeight = (ShortParameter) ParameterFactory.createParameter(280, this, "AcDbDimStyleTableRecord");
		textMovement = (ShortParameter) ParameterFactory.createParameter(281, this, "AcDbDimStyleTableRecord");
		toleranceSuppressZero = (ShortParameter) ParameterFactory.createParameter(282, this, "AcDbDimStyleTableRecord");
		dimensionDrawMode = (ShortParameter) ParameterFactory.createParameter(283, this, "AcDbDimStyleTableRecord");
		dimensionBlockFlag = (ShortParameter) ParameterFactory.createParameter(284, this, "AcDbDimStyleTableRecord");
		toleranceJustification = (ShortParameter) ParameterFactory.createParameter(285, this, "AcDbDimStyleTableRecord");
		toleranceVerticalPosition = (ShortParameter) ParameterFactory.createParameter(286, this, "AcDbDimStyleTableRecord");
		extensionLineColor = (ShortParameter) ParameterFactory.createParameter(287, this, "AcDbDimStyleTableRecord");
		dimensionNamespace = (ShortParameter) ParameterFactory.createParameter(288, this, "AcDbDimStyleTableRecord");
		textFitMode = (ShortParameter) ParameterFactory.createParameter(289, this, "AcDbDimStyleTableRecord");
		// Codes 290 and 295 are the only BooleanParameter casts, and both fields are non-final.
		textStyle = (BooleanParameter) ParameterFactory.createParameter(290, this, "AcDbDimStyleTableRecord");
		dimensionLinetype = (BooleanParameter) ParameterFactory.createParameter(295, this, "AcDbDimStyleTableRecord");
		// Codes 340 to 344 are string-valued and kept in final fields.
		dimensionTextFormat = (StringParameter) ParameterFactory.createParameter(340, this,
				"AcDbDimStyleTableRecord");
		textPrefix = (StringParameter) ParameterFactory.createParameter(341, this, "AcDbDimStyleTableRecord");
		alternatePostfix = (StringParameter) ParameterFactory.createParameter(342, this,
				"AcDbDimStyleTableRecord");
		arrowBlockName = (StringParameter) ParameterFactory.createParameter(343, this,
				"AcDbDimStyleTableRecord");
		arrowBlock2Name = (StringParameter) ParameterFactory.createParameter(344, this,
				"AcDbDimStyleTableRecord");
		// Registered with this record only; no field keeps them
		ParameterFactory.createParameter(345, this, "AcDbDimStyleTableRecord");
		ParameterFactory.createParameter(346, this, "AcDbDimStyleTableRecord");
		ParameterFactory.createParameter(347, this, "AcDbDimStyleTableRecord");
		// Codes 371 and 372 are the last parameters created, both short-valued.
		dimensionAngleFormat = (ShortParameter) ParameterFactory.createParameter(371, this, "AcDbDimStyleTableRecord");
		angularPrecision = (ShortParameter) ParameterFactory.createParameter(372, this, "AcDbDimStyleTableRecord");
	}

	/**
	 * Returns the code 105 parameter object rather than its value. Because the field is non-final,
	 * this is whatever setDimensionStyleName last stored, null included.
	 */
	public final StringParameter getDimensionStyleName()
	{
		return dimensionStyleName;
	}

	/**
	 * Only rebinds the field. The new object is not passed to registerParameter or the factory,
	 * and nothing is done here to the object created by the initializer.
	 */
	public final void setDimensionStyleName(StringParameter value)
	{
		dimensionStyleName = value;
	}

	/**
	 * Returns the current code 295 object, or whatever setDimensionLinetype last stored.
	 */
	public final BooleanParameter getDimensionLinetype()
	{
		return dimensionLinetype;
	}

	/**
	 * Rebinds the field only, with no call to registerParameter, so any link to the object built
	 * in the constructor is left to whatever the factory did.
	 */
	public final void setDimensionLinetype(BooleanParameter value)
	{
		dimensionLinetype = value;
	}

	/**
	 * Returns the current code 290 object; despite the field type, no String value is involved.
	 */
	public final BooleanParameter getTextStyle()
	{
		return textStyle;
	}

	public final void setTextStyle(BooleanParameter value)
	{
		textStyle = value;
	}

	/**
	 * Returns the code 5 object or its replacement; getDimensionCustomName and
	 * getDimensionDescriptor do the same for codes 6 and 7.
	 */
	public final StringParameter getDimensionTextRectangle()
	{
		return dimensionTextRectangle;
	}

	public final void setDimensionTextRectangle(StringParameter value)
	{
		dimensionTextRectangle = value;
	}

	public final StringParameter getDimensionCustomName()
	{
		return dimensionCustomName;
	}

	public final void setDimensionCustomName(StringParameter value)
	{
		dimensionCustomName = value;
	}

	public final StringParameter getDimensionDescriptor()
	{
		return dimensionDescriptor;
	}

	public final void setDimensionDescriptor(StringParameter value)
	{
		dimensionDescriptor = value;
	}

	/**
	 * Returns the IntegerParameter for code 90, or whatever setDimensionHandleStyle last stored.
	 */
	public final IntegerParameter getDimensionHandleStyle()
	{
		return dimensionHandleStyle;
	}

	public final void setDimensionHandleStyle(IntegerParameter value)
	{
		dimensionHandleStyle = value;
	}

	/**
	 * Forwards to the code 179 parameter; this and the value getters that follow read the stored
	 * object on each call instead of caching.
	 */
	public final short getAltToleranceDecimalPlaces()
	{
		return altToleranceDecimalPlaces.getValue();
	}

	/**
	 * Writes through to the code 179 object, so the change is visible to any holder of that same
	 * object.
	 */
	public final void setAltToleranceDecimalPlaces(short value)
	{
		altToleranceDecimalPlaces.setValue(value);
	}

	/**
	 * Reads code 170; getAltToleranceEnabled below reads code 171.
	 */
	public final short getAltUnitsEnabled()
	{
		return altUnitsEnabled.getValue();
	}

	public final void setAltUnitsEnabled(short value)
	{
		altUnitsEnabled.setValue(value);
	}

	public final short getAltToleranceEnabled()
	{
		return altToleranceEnabled.getValue();
	}

	public final void setAltToleranceEnabled(short value)
	{
		altToleranceEnabled.setValue(value);
	}

	/**
	 * Reads the code 143 double parameter.
	 */
	public final double getAltScaleFactor()
	{
		return altScaleFactor.getValue();
	}

	public final void setAltScaleFactor(double value)
	{
		altScaleFactor.setValue(value);
	}

	/**
	 * Reads code 148, the last code in the 140 to 148 double run.
	 */
	public final double getLinearScaleFactor()
	{
		return linearScaleFactor.getValue();
	}

	public final void setLinearScaleFactor(double value)
	{
		linearScaleFactor.setValue(value);
	}

	/**
	 * Reads code 274; getTextVerticalPosition reads 273, getToleranceVerticalPosition reads 286
	 * and getToleranceJustification reads 285.
	 */
	public final short getToleranceDecimalPlaces()
	{
		return toleranceDecimalPlaces.getValue();
	}

	public final void setToleranceDecimalPlaces(short value)
	{
		toleranceDecimalPlaces.setValue(value);
	}

	public final short getToleranceVerticalPosition()
	{
		return toleranceVerticalPosition.getValue();
	}

	public final void setToleranceVerticalPosition(short value)
	{
		toleranceVerticalPosition.setValue(value);
	}

	public final short getTextVerticalPosition()
	{
		return textVerticalPosition.getValue();
	}

	public final void setTextVerticalPosition(short value)
	{
		textVerticalPosition.setValue(value);
	}

	public final short getToleranceJustification()
	{
		return toleranceJustification.getValue();
	}

	public final void setToleranceJustification(short value)
	{
		toleranceJustification.setValue(value);
	}

	/**
	 * Reads the code 4 string parameter.
	 */
	public final String getPostfix()
	{
		return postfix.getValue();
	}

	public final void setPostfix(String value)
	{
		postfix.setValue(value);
	}

	/**
	 * Reads code 41. For example, setArrowSize(2.5) calls setValue on this same object, and a
	 * later getArrowSize returns what that object's getValue reports.
	 */
	public final double getArrowSize()
	{
		return arrowSize.getValue();
	}

	public final void setArrowSize(double value)
	{
		arrowSize.setValue(value);
	}

	/**
	 * Reads code 289, the last short in the 270 to 289 run.
	 */
	public final short getTextFitMode()
	{
		return textFitMode.getValue();
	}

	public final void setTextFitMode(short value)
	{
		textFitMode.setValue(value);
	}

	/**
	 * Reads code 275; getTextOutsideAlignment reads code 79.
	 */
	public final short getTextAlignment()
	{
		return textAlignment.getValue();
	}

	public final void setTextAlignment(short value)
	{
		textAlignment.setValue(value);
	}

	public final short getTextOutsideAlignment()
	{
		return textOutsideAlignment.getValue();
	}

	public final void setTextOutsideAlignment(short value)
	{
		textOutsideAlignment.setValue(value);
	}

	/**
	 * Reads code 342; getArrowBlockName and getArrowBlock2Name read codes 343 and 344.
	 */
	public final String getAlternatePostfix()
	{
		return alternatePostfix.getValue();
	}

	public final void setAlternatePostfix(String value)
	{
		alternatePostfix.setValue(value);
	}

	public final String getArrowBlockName()
	{
		return arrowBlockName.getValue();
	}

	public final void setArrowBlockName(String value)
	{
		arrowBlockName.setValue(value);
	}

	public final String getArrowBlock2Name()
	{
		return arrowBlock2Name.getValue();
	}

	public final void setArrowBlock2Name(String value)
	{
		arrowBlock2Name.setValue(value);
	}

	/**
	 * Reads code 141; getExtensionLineExtension reads 176 and getBaselineSpacing reads 177.
	 */
	public final double getExtensionLineOffset()
	{
		return extensionLineOffset.getValue();
	}

	public final void setExtensionLineOffset(double value)
	{
		extensionLineOffset.setValue(value);
	}

	public final short getExtensionLineExtension()
	{
		return extensionLineExtension.getValue();
	}

	public final void setExtensionLineExtension(short value)
	{
		extensionLineExtension.setValue(value);
	}

	public final short getBaselineSpacing()
	{
		return baselineSpacing.getValue();
	}

	public final void setBaselineSpacing(short value)
	{
		baselineSpacing.setValue(value);
	}

	/**
	 * Reads code 178, while getSuppressExtensionLine2 reads code 271, so the two halves of this
	 * pair are far apart in code order.
	 */
	public final short getSuppressExtensionLine1()
	{
		return suppressExtensionLine1.getValue();
	}

	public final void setSuppressExtensionLine1(short value)
	{
		suppressExtensionLine1.setValue(value);
	}

	public final short getSuppressExtensionLine2()
	{
		return suppressExtensionLine2.getValue();
	}

	public final void setSuppressExtensionLine2(short value)
	{
		suppressExtensionLine2.setValue(value);
	}

	/**
	 * Reads code 46; getExtensionLineExtendLength reads 43.
	 */
	public final double getRoundingValue()
	{
		return roundingValue.getValue();
	}

	public final void setRoundingValue(double value)
	{
		roundingValue.setValue(value);
	}

	public final double getExtensionLineExtendLength()
	{
		return extensionLineExtendLength.getValue();
	}

	public final void setExtensionLineExtendLength(double value)
	{
		extensionLineExtendLength.setValue(value);
	}

	/**
	 * Reads code 278; getExtensionLineColor reads 287 and getDimensionTextColor reads 276.
	 */
	public final short getDimensionLineColor()
	{
		return dimensionLineColor.getValue();
	}

	public final void setDimensionLineColor(short value)
	{
		dimensionLineColor.setValue(value);
	}

	/**
	 * Reads code 44; getTextHeight reads 42.
	 */
	public final double getCenterMarkSize()
	{
		return centerMarkSize.getValue();
	}

	public final void setCenterMarkSize(double value)
	{
		centerMarkSize.setValue(value);
	}

	public final double getTextHeight()
	{
		return textHeight.getValue();
	}

	public final void setTextHeight(double value)
	{
		textHeight.setValue(value);
	}

	public final short getExtensionLineColor()
	{
		return extensionLineColor.getValue();
	}

	public final void setExtensionLineColor(short value)
	{
		extensionLineColor.setValue(value);
	}

	public final short getDimensionTextColor()
	{
		return dimensionTextColor.getValue();
	}

	public final void setDimensionTextColor(short value)
	{
		dimensionTextColor.setValue(value);
	}

	/**
	 * Reads code 147; getDimensionLineWeight reads code 280.
	 */
	public final double getTextGap()
	{
		return textGap.getValue();
	}

	public final void setTextGap(double value)
	{
		textGap.setValue(value);
	}

	public final short getDimensionLineWeight()
	{
		return dimensionLineWeight.getValue();
	}

	public final void setDimensionLineWeight(short value)
	{
		dimensionLineWeight.setValue(value);
	}

	/**
	 * Reads code 341; getTextOffset reads code 144.
	 */
	public final String getTextPrefix()
	{
		return textPrefix.getValue();
	}

	public final void setTextPrefix(String value)
	{
		textPrefix.setValue(value);
	}

	public final double getTextOffset()
	{
		return textOffset.getValue();
	}

	public final void setTextOffset(double value)
	{
		textOffset.setValue(value);
	}

	/**
	 * Reads code 72; getLinearUnitPrecision reads code 277.
	 */
	public final short getLinearUnitFormat()
	{
		return linearUnitFormat.getValue();
	}

	public final void setLinearUnitFormat(short value)
	{
		linearUnitFormat.setValue(value);
	}

	public final short getLinearUnitPrecision()
	{
		return linearUnitPrecision.getValue();
	}

	public final void setLinearUnitPrecision(short value)
	{
		linearUnitPrecision.setValue(value);
	}

	/**
	 * Reads code 371 and getAngularPrecision reads 372, the last two parameters the constructor
	 * creates.
	 */
	public final short getDimensionAngleFormat()
	{
		return dimensionAngleFormat.getValue();
	}

	public final void setDimensionAngleFormat(short value)
	{
		dimensionAngleFormat.setValue(value);
	}

	public final short getAngularPrecision()
	{
		return angularPrecision.getValue();
	}

	public final void setAngularPrecision(short value)
	{
		angularPrecision.setValue(value);
	}

	/**
	 * Reads code 3; getAngularScaleFactor reads code 45.
	 */
	public final String getAngularUnitSuffix()
	{
		return angularUnitSuffix.getValue();
	}

	public final void setAngularUnitSuffix(String value)
	{
		angularUnitSuffix.setValue(value);
	}

	public final double getAngularScaleFactor()
	{
		return angularScaleFactor.getValue();
	}

	public final void setAngularScaleFactor(double value)
	{
		angularScaleFactor.setValue(value);
	}

	/**
	 * Reads code 173; getToleranceUpperValue reads code 40.
	 */
	public final short getFitOptions()
	{
		return fitOptions.getValue();
	}

	public final void setFitOptions(short value)
	{
		fitOptions.setValue(value);
	}

	public final double getToleranceUpperValue()
	{
		return toleranceUpperValue.getValue();
	}

	public final void setToleranceUpperValue(double value)
	{
		toleranceUpperValue.setValue(value);
	}

	/**
	 * Reads code 281; getToleranceSuppressZero reads code 282.
	 */
	public final short getTextMovement()
	{
		return textMovement.getValue();
	}

	public final void setTextMovement(short value)
	{
		textMovement.setValue(value);
	}

	public final short getToleranceSuppressZero()
	{
		return toleranceSuppressZero.getValue();
	}

	public final void setToleranceSuppressZero(short value)
	{
		toleranceSuppressZero.setValue(value);
	}

	/**
	 * Reads code 75; getTextDirectionFlag reads code 76.
	 */
	public final short getTextDirection()
	{
		return textDirection.getValue();
	}

	public final void setTextDirection(short value)
	{
		textDirection.setValue(value);
	}

	public final short getTextDirectionFlag()
	{
		return textDirectionFlag.getValue();
	}

	public final void setTextDirectionFlag(short value)
	{
		textDirectionFlag.setValue(value);
	}

	/**
	 * Reads code 175; getDimensionDecimalSeparator reads 77 and getExtensionLineTicks reads 272.
	 */
	public final short getTickSize()
	{
		return tickSize.getValue();
	}

	public final void setTickSize(short value)
	{
		tickSize.setValue(value);
	}

	public final short getDimensionDecimalSeparator()
	{
		return dimensionDecimalSeparator.getValue();
	}

	public final void setDimensionDecimalSeparator(short value)
	{
		dimensionDecimalSeparator.setValue(value);
	}

	public final short getExtensionLineTicks()
	{
		return extensionLineTicks.getValue();
	}

	public final void setExtensionLineTicks(short value)
	{
		extensionLineTicks.setValue(value);
	}

	/**
	 * Reads code 146.
	 */
	public final double getTextIncrement()
	{
		return textIncrement.getValue();
	}

	public final void setTextIncrement(double value)
	{
		textIncrement.setValue(value);
	}

	/**
	 * Reads the code 73 object built by createByMode; getSuppressLeaderLineProperty returns that
	 * same object.
	 */
	public final short getSuppressLeaderLine()
	{
		return suppressLeaderLine.getValue();
	}

	public final void setSuppressLeaderLine(short value)
	{
		suppressLeaderLine.setValue(value);
	}

	/**
	 * Reads code 174; getDimensionRadialScale reads code 48.
	 */
	public final short getDimensionCenterOffset()
	{
		return dimensionCenterOffset.getValue();
	}

	public final void setDimensionCenterOffset(short value)
	{
		dimensionCenterOffset.setValue(value);
	}

	public final double getDimensionRadialScale()
	{
		return dimensionRadialScale.getValue();
	}

	public final void setDimensionRadialScale(double value)
	{
		dimensionRadialScale.setValue(value);
	}

	/**
	 * Returns the code 49 object or its replacement; getBaseStyle does the same for code 50.
	 */
	public final DoubleParameter getAlternateStyle()
	{
		return alternateStyle;
	}

	public final void setAlternateStyle(DoubleParameter value)
	{
		alternateStyle = value;
	}

	public final DoubleParameter getBaseStyle()
	{
		return baseStyle;
	}

	public final void setBaseStyle(DoubleParameter value)
	{
		baseStyle = value;
	}

	/**
	 * Returns the code 69 object itself; unlike getArrowHeadSize (code 172), it gives no short
	 * value.
	 */
	public final ShortParameter getArrowHeadType()
	{
		return arrowHeadType;
	}

	public final void setArrowHeadType(ShortParameter value)
	{
		arrowHeadType = value;
	}

	/**
	 * Reads code 279.
	 */
	public final short getDimensionTextMaxLength()
	{
		return dimensionTextMaxLength.getValue();
	}

	public final void setDimensionTextMaxLength(short value)
	{
		dimensionTextMaxLength.setValue(value);
	}

	public final short getArrowHeadSize()
	{
		return arrowHeadSize.getValue();
	}

	public final void setArrowHeadSize(short value)
	{
		arrowHeadSize.setValue(value);
	}

	/**
	 * Reads the code 74 object from createByMode; getDimensionFixedLength reads code 71.
	 */
	public final short getDimensionTextFixed()
	{
		return dimensionTextFixed.getValue();
	}

	public final void setDimensionTextFixed(short value)
	{
		dimensionTextFixed.setValue(value);
	}

	public final short getDimensionFixedLength()
	{
		return dimensionFixedLength.getValue();
	}

	public final void setDimensionFixedLength(short value)
	{
		dimensionFixedLength.setValue(value);
	}

	/**
	 * Reads code 283; getToleranceDisplayScale reads 47.
	 */
	public final short getDimensionDrawMode()
	{
		return dimensionDrawMode.getValue();
	}

	public final void setDimensionDrawMode(short value)
	{
		dimensionDrawMode.setValue(value);
	}

	public final double getToleranceDisplayScale()
	{
		return toleranceDisplayScale.getValue();
	}

	public final void setToleranceDisplayScale(double value)
	{
		toleranceDisplayScale.setValue(value);
	}

	/**
	 * Reads code 142; getToleranceMinusSign reads code 145.
	 */
	public final double getTolerancePlusSign()
	{
		return tolerancePlusSign.getValue();
	}

	public final void setTolerancePlusSign(double value)
	{
		tolerancePlusSign.setValue(value);
	}

	public final double getToleranceMinusSign()
	{
		return toleranceMinusSign.getValue();
	}

	public final void setToleranceMinusSign(double value)
	{
		toleranceMinusSign.setValue(value);
	}

	/**
	 * Reads the code 340 string; getTextUnitDistance reads code 140.
	 */
	public final String getDimensionTextFormat()
	{
		return dimensionTextFormat.getValue();
	}

	public final void setDimensionTextFormat(String value)
	{
		dimensionTextFormat.setValue(value);
	}

	public final double getTextUnitDistance()
	{
		return textUnitDistance.getValue();
	}

	public final void setTextUnitDistance(double value)
	{
		textUnitDistance.setValue(value);
	}

	/**
	 * Reads code 284; getDimensionLeaderBlock reads 270 even though it returns a short.
	 */
	public final short getDimensionBlockFlag()
	{
		return dimensionBlockFlag.getValue();
	}

	public final void setDimensionBlockFlag(short value)
	{
		dimensionBlockFlag.setValue(value);
	}

	public final short getDimensionLeaderBlock()
	{
		return dimensionLeaderBlock.getValue();
	}

	public final void setDimensionLeaderBlock(short value)
	{
		dimensionLeaderBlock.setValue(value);
	}

	/**
	 * Reads code 288; getDimensionLabelOffset reads 78.
	 */
	public final short getDimensionNamespace()
	{
		return dimensionNamespace.getValue();
	}

	public final void setDimensionNamespace(short value)
	{
		dimensionNamespace.setValue(value);
	}

	public final short getDimensionLabelOffset()
	{
		return dimensionLabelOffset.getValue();
	}

	public final void setDimensionLabelOffset(short value)
	{
		dimensionLabelOffset.setValue(value);
	}

	/**
	 * Reads code 70, the parameter created right after code 2.
	 */
	public final short getDimensionSpacingRatio()
	{
		return dimensionSpacingRatio.getValue();
	}

	public final void setDimensionSpacingRatio(short value)
	{
		dimensionSpacingRatio.setValue(value);
	}

	/**
	 * Reads code 2, the first parameter the constructor body creates.
	 */
	public final String getDimensionStyleDescription()
	{
		return dimensionStyleDescription.getValue();
	}

	public final void setDimensionStyleDescription(String value)
	{
		dimensionStyleDescription.setValue(value);
	}

	/**
	 * Hands out the code 73 object that getSuppressLeaderLine and setSuppressLeaderLine use.
	 * Calling setValue on it changes what getSuppressLeaderLine reports. It is the only final
	 * field exposed as an object.
	 */
	public final ShortParameter getSuppressLeaderLineProperty()
	{
		return suppressLeaderLine;
	}
}
