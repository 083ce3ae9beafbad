/*
 * Exposes the Camera Raw settings namespace, prefix crs, as typed getters and setters over the
 * property storage inherited from XmpPackage. Getters read through getBoolean, getInteger, getReal
 * or getString. Setters check a range where one applies, then store the value, or remove the
 * property when given null. The set(String, String) override handles raw text: the position of a
 * name in cameraRawNames picks a boolean, integer or real parser, so that list's order and the
 * switch's case numbers must change together. getPropertyDescriptors lists each property with its
 * XMP type and access level, and those types match the parsers the switch picks.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

public final class XmpCameraRawPackage extends XmpPackage
{
	/**
	 * Lookup table for set(String, String): positions 0 to 5 are booleans, 6 to 26 are integers
	 * and 27 to 34 are reals. Inserting or reordering a name shifts every later index and sends
	 * names to the wrong parser unless the case labels are renumbered as well.
	 */
	private static final f cameraRawNames = new f(
		"crs:AutoBrightness",
		"crs:AutoContrast",
		"crs:AutoExposure",
		"crs:AutoShadows",
		"crs:HasCrop",
		"crs:HasSettings",
		"crs:BlueHue",
		"crs:BlueSaturation",
		"crs:Brightness",
		"crs:ChromaticAberrationB",
		"crs:ChromaticAberrationR",
		"crs:ColorNoiseReduction",
		"crs:Contrast",
		"crs:CropUnits",
		"crs:GreenHue",
		"crs:GreenSaturation",
		"crs:LuminanceSmoothing",
		"crs:RedHue",
		"crs:RedSaturation",
		"crs:Saturation",
		"crs:Shadows",
		"crs:ShadowTint",
		"crs:Sharpness",
		"crs:Temperature",
		"crs:Tint",
		"crs:VignetteAmount",
		"crs:VignetteMidpoint",
		"crs:CropTop",
		"crs:CropLeft",
		"crs:CropBottom",
		"crs:CropRight",
		"crs:CropAngle",
		"crs:CropWidth",
		"crs:CropHeight",
		"crs:Exposure");

	public XmpCameraRawPackage()
	{
		// Binds the prefix crs to the Camera Raw settings namespace URI in the base class.
		super("crs", "http://ns.adobe.com/camera-raw-settings/1.0/");
	}

	public final Boolean getAutoBrightness()
	{
		return getBoolean(CameraRawNames.crsAutoBrightness);
	}

	public final void setAutoBrightness(Boolean value)
	{
		// Boolean setters do no range check; the value, null included, goes straight to
		// setBooleanOrRemove.
		setBooleanOrRemove(CameraRawNames.crsAutoBrightness, value);
	}

	public final Boolean getAutoContrast()
	{
		return getBoolean(CameraRawNames.crsAutoContrast);
	}

	public final void setAutoContrast(Boolean value)
	{
		setBooleanOrRemove(CameraRawNames.crsAutoContrast, value);
	}

	public final Boolean getAutoExposure()
	{
		return getBoolean(CameraRawNames.crsAutoExposure);
	}

	public final void setAutoExposure(Boolean value)
	{
		setBooleanOrRemove(CameraRawNames.crsAutoExposure, value);
	}

	public final Boolean getAutoShadows()
	{
		return getBoolean(CameraRawNames.crsAutoShadows);
	}

	public final void setAutoShadows(Boolean value)
	{
		setBooleanOrRemove(CameraRawNames.crsAutoShadows, value);
	}

	public final Integer getBlueHue()
	{
		return getInteger(CameraRawNames.crsBlueHue);
	}

	public final void setBlueHue(Integer value)
	{
		// The hue, saturation, aberration, vignette-amount and shadow-tint setters all pass the
		// bounds -100 and 100, together with a label that names the property in the range check.
		setRangedInteger(value, CameraRawNames.crsBlueHue, "BlueHue", -100, 100);
	}

	public final Integer getBlueSaturation()
	{
		return getInteger(CameraRawNames.crsBlueSaturation);
	}

	public final void setBlueSaturation(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsBlueSaturation, "BlueSaturation", -100, 100);
	}

	public final Integer getBrightness()
	{
		return getInteger(CameraRawNames.crsBrightness);
	}

	public final void setBrightness(Integer value)
	{
		// Brightness uses the bounds 0 and 150 rather than the -100 and 100 of the hue setters.
		// For example, setBrightness(200) fails the check in setRangedInteger before anything is
		// stored, and setBrightness(null) removes the property.
		setRangedInteger(value, CameraRawNames.crsBrightness, "Brightness", 0, 150);
	}

	public final String getCameraProfile()
	{
		return getString(CameraRawNames.crsCameraProfile);
	}

	public final void setCameraProfile(String value)
	{
		// Calls the base set directly with the text as is, so the type routing in this class's
		// set(String, String) override is not applied; rawFileName and version are written the
		// same way.
		super.set(CameraRawNames.crsCameraProfile, value);
	}

	public final Integer getChromaticAberrationB()
	{
		return getInteger(CameraRawNames.crsChromaticAberrationB);
	}

	public final void setChromaticAberrationB(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsChromaticAberrationB, "ChromaticAberrationB", -100, 100);
	}

	public final Integer getChromaticAberrationR()
	{
		return getInteger(CameraRawNames.crsChromaticAberrationR);
	}

	public final void setChromaticAberrationR(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsChromaticAberrationR, "ChromaticAberrationR", -100, 100);
	}

	public final Integer getColorNoiseReduction()
	{
		return getInteger(CameraRawNames.crsColorNoiseReduction);
	}

	public final void setColorNoiseReduction(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsColorNoiseReduction, "ColorNoiseReduction", 0, 100);
	}

	public final Integer getContrast()
	{
		return getInteger(CameraRawNames.crsContrast);
	}

	public final void setContrast(Integer value)
	{
		// The lower bound of -50 makes the contrast range lopsided, unlike the hue and saturation
		// setters, which are centred on zero.
		setRangedInteger(value, CameraRawNames.crsContrast, "Contrast", -50, 100);
	}

	public final Double getCropTop()
	{
		return getReal(CameraRawNames.crsCropTop);
	}

	public final void setCropTop(Double value)
	{
		// Crop edges, angle, width and height take any Double with no range check; null is passed
		// unchanged to setDoubleOrRemove.
		setDoubleOrRemove(CameraRawNames.crsCropTop, value);
	}

	public final Double getCropLeft()
	{
		return getReal(CameraRawNames.crsCropLeft);
	}

	public final void setCropLeft(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropLeft, value);
	}

	public final Double getCropBottom()
	{
		return getReal(CameraRawNames.crsCropBottom);
	}

	public final void setCropBottom(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropBottom, value);
	}

	public final Double getCropRight()
	{
		return getReal(CameraRawNames.crsCropRight);
	}

	public final void setCropRight(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropRight, value);
	}

	public final Double getCropAngle()
	{
		return getReal(CameraRawNames.crsCropAngle);
	}

	public final void setCropAngle(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropAngle, value);
	}

	public final Double getCropWidth()
	{
		return getReal(CameraRawNames.crsCropWidth);
	}

	public final void setCropWidth(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropWidth, value);
	}

	public final Double getCropHeight()
	{
		return getReal(CameraRawNames.crsCropHeight);
	}

	public final void setCropHeight(Double value)
	{
		setDoubleOrRemove(CameraRawNames.crsCropHeight, value);
	}

	public final XmpCropUnit getCropUnits()
	{
		// When getInteger yields null, valueOrDefault substitutes the raw value of Pixels, so an
		// absent crop-units property reads as XmpCropUnit.Pixels rather than null.
		return XmpCropUnit.getByRawValue(DoubleConverter.valueOrDefault(getInteger(CameraRawNames.crsCropUnits), XmpCropUnit.Pixels.getRawValue()));
	}

	public final void setCropUnits(XmpCropUnit value)
	{
		set(CameraRawNames.crsCropUnits, value.getRawValue());
	}

	public final Double getExposure()
	{
		return getReal(CameraRawNames.crsExposure);
	}

	public final void setExposure(Double value)
	{
		if (value != null)
		{
			// Exposure is the only real-valued property with bounds, -4.0 and 4.0. The check runs
			// before set, so when it throws for a value such as 5.0, nothing is written.
			Throw.ifNotInRange(value, -4.0, 4.0, "Exposure");
			set(CameraRawNames.crsExposure, value.doubleValue());
		}
		else
		{
			// Null clears the property outright instead of storing any default.
			remove(CameraRawNames.crsExposure);
		}
	}

	public final Integer getGreenHue()
	{
		return getInteger(CameraRawNames.crsGreenHue);
	}

	public final void setGreenHue(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsGreenHue, "GreenHue", -100, 100);
	}

	public final Integer getGreenSaturation()
	{
		return getInteger(CameraRawNames.crsGreenSaturation);
	}

	public final void setGreenSaturation(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsGreenSaturation, "GreenSaturation", -100, 100);
	}

	public final Boolean hasCrop()
	{
		return getBoolean(CameraRawNames.crsHasCrop);
	}

	public final void setCrop(Boolean value)
	{
		// Writes the same property that hasCrop reads; setSettings below pairs with hasSettings in
		// the same way.
		setBooleanOrRemove(CameraRawNames.crsHasCrop, value);
	}

	public final Boolean hasSettings()
	{
		return getBoolean(CameraRawNames.crsHasSettings);
	}

	public final void setSettings(Boolean value)
	{
		setBooleanOrRemove(CameraRawNames.crsHasSettings, value);
	}

	public final Integer getLuminanceSmoothing()
	{
		return getInteger(CameraRawNames.crsLuminanceSmoothing);
	}

	public final void setLuminanceSmoothing(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsLuminanceSmoothing, "LuminanceSmoothing", 0, 100);
	}

	public final String getRawFileName()
	{
		return getString(CameraRawNames.crsRawFileName);
	}

	public final void setRawFileName(String value)
	{
		super.set(CameraRawNames.crsRawFileName, value);
	}

	public final Integer getRedHue()
	{
		return getInteger(CameraRawNames.crsRedHue);
	}

	public final void setRedHue(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsRedHue, "RedHue", -100, 100);
	}

	public final Integer getRedSaturation()
	{
		return getInteger(CameraRawNames.crsRedSaturation);
	}

	public final void setRedSaturation(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsRedSaturation, "RedSaturation", -100, 100);
	}

	public final Integer getSaturation()
	{
		return getInteger(CameraRawNames.crsSaturation);
	}

	public final void setSaturation(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsSaturation, "Saturation", -100, 100);
	}

	public final Integer getShadows()
	{
		return getInteger(CameraRawNames.crsShadows);
	}

	public final void setShadows(Integer value)
	{
		// Shadows, sharpness, colour noise reduction, luminance smoothing and vignette midpoint
		// all start at 0. The hue, saturation and tint-style setters run from a negative bound
		// instead.
		setRangedInteger(value, CameraRawNames.crsShadows, "Shadows", 0, 100);
	}

	public final Integer getShadowTint()
	{
		return getInteger(CameraRawNames.crsShadowTint);
	}

	public final void setShadowTint(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsShadowTint, "ShadowTint", -100, 100);
	}

	public final Integer getSharpness()
	{
		return getInteger(CameraRawNames.crsSharpness);
	}

	public final void setSharpness(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsSharpness, "Sharpness", 0, 100);
	}

	public final Integer getTemperature()
	{
		return getInteger(CameraRawNames.crsTemperature);
	}

	public final void setTemperature(Integer value)
	{
		// Temperature has the widest range here, 2000 to 50000. For example, setTemperature(1500)
		// fails the check, while null removes the property.
		setRangedInteger(value, CameraRawNames.crsTemperature, "Temperature", 2000, 50000);
	}

	public final Integer getTint()
	{
		return getInteger(CameraRawNames.crsTint);
	}

	public final void setTint(Integer value)
	{
		// Tint allows -150 to 150, which is wider than the -100 to 100 used for shadow tint.
		setRangedInteger(value, CameraRawNames.crsTint, "Tint", -150, 150);
	}

	public final String getVersion()
	{
		// Read back as plain text; the descriptor for this property is the only one given the
		// tool's software version.
		return getString(CameraRawNames.crsVersion);
	}

	public final void setVersion(String value)
	{
		super.set(CameraRawNames.crsVersion, value);
	}

	public final Integer getVignetteAmount()
	{
		return getInteger(CameraRawNames.crsVignetteAmount);
	}

	public final void setVignetteAmount(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsVignetteAmount, "VignetteAmount", -100, 100);
	}

	public final Integer getVignetteMidpoint()
	{
		return getInteger(CameraRawNames.crsVignetteMidpoint);
	}

	public final void setVignetteMidpoint(Integer value)
	{
		setRangedInteger(value, CameraRawNames.crsVignetteMidpoint, "VignetteMidpoint", 0, 100);
	}

	public final String getWhiteBalance()
	{
		// Returns the stored text as is; there is no conversion back to XmpWhiteBalance, even
		// though the setter takes that type.
		return getString(CameraRawNames.crsWhiteBalance);
	}

	@Override
	public void set(String name, String value)
	{
		// The index of the name in cameraRawNames selects the parser. For example,
		// set("crs:Brightness", "200") finds index 8 and reaches setIntegerString with the text
		// still unparsed. This switch itself applies none of the ranges that setBrightness checks.
		switch (cameraRawNames.indexOf(name))
		{
			case 0: // crs:AutoBrightness
			case 1: // crs:AutoContrast
			case 2: // crs:AutoExposure
			case 3: // crs:AutoShadows
			case 4: // crs:HasCrop
			case 5: // crs:HasSettings
				setXmpBoolean(name, value);
				break;
			case 6: // crs:BlueHue
			case 7: // crs:BlueSaturation
			case 8: // crs:Brightness
			case 9: // crs:ChromaticAberrationB
			case 10: // crs:ChromaticAberrationR
			case 11: // crs:ColorNoiseReduction
			case 12: // crs:Contrast
			case 13: // crs:CropUnits
			case 14: // crs:GreenHue
			case 15: // crs:GreenSaturation
			case 16: // crs:LuminanceSmoothing
			case 17: // crs:RedHue
			case 18: // crs:RedSaturation
			case 19: // crs:Saturation
			case 20: // crs:Shadows
			case 21: // crs:ShadowTint
			case 22: // crs:Sharpness
			case 23: // crs:Temperature
			case 24: // crs:Tint
			case 25: // crs:VignetteAmount
			case 26: // crs:VignetteMidpoint
				setIntegerString(name, value);
				break;
			case 27: // crs:CropTop
			case 28: // crs:CropLeft
			case 29: // crs:CropBottom
			case 30: // crs:CropRight
			case 31: // crs:CropAngle
			case 32: // crs:CropWidth
			case 33: // crs:CropHeight
			case 34: // crs:Exposure
				setRealString(name, value);
				break;
			default:
				// Any other index goes to the base implementation with the raw text, which is
				// where the text-valued properties end up.
				super.set(name, value);
				break;
		}
	}

	public final void setWhiteBalance(XmpWhiteBalance whiteBalance)
	{
		// Unlike the nullable setters, a null argument is handed to Throw.ifNull instead of
		// removing the property; only the string from getValue is stored.
		Throw.ifNull(whiteBalance, "whiteBalance");
		super.set(CameraRawNames.crsWhiteBalance, whiteBalance.getValue());
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		// A new anonymous instance is built on each call, and its instance initializer adds one
		// descriptor per property. Each declared type mirrors the parser chosen in set(String,
		// String), so crop units is an integer while the crop values and exposure are reals.
		return new l<PropertyDescriptor>()
		{{
			// Only the version entry passes a fourth argument, taken from
			// Tags.getTool().getSoftwareVersion(); every entry in this list gets
			// PropertyAccessLevels.Full.
			add(PropertyDescriptors.create(CameraRawNames.crsVersion, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full,
				Tags.getTool().getSoftwareVersion()));
			add(PropertyDescriptors.create(CameraRawNames.crsAutoBrightness, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsAutoContrast, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsAutoExposure, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsAutoShadows, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsBlueHue, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsBlueSaturation, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsBrightness, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCameraProfile, c.getTypeInfo(XmpText.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsChromaticAberrationB, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsChromaticAberrationR, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsColorNoiseReduction, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsContrast, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropTop, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropLeft, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropBottom, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropRight, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropAngle, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropWidth, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropHeight, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsCropUnits, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsExposure, c.getTypeInfo(XmpReal.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsGreenHue, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsGreenSaturation, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsHasCrop, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsHasSettings, c.getTypeInfo(XmpBoolean.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsLuminanceSmoothing, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsRawFileName, c.getTypeInfo(XmpText.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsRedHue, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsRedSaturation, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsSaturation, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsShadows, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsShadowTint, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsSharpness, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsTemperature, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsTint, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsVignetteAmount, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			add(PropertyDescriptors.create(CameraRawNames.crsVignetteMidpoint, c.getTypeInfo(XmpInteger.class),
				PropertyAccessLevels.Full));
			// White balance is declared as plain text, which matches getWhiteBalance returning a
			// String.
			add(PropertyDescriptors.create(CameraRawNames.crsWhiteBalance, c.getTypeInfo(XmpText.class),
				PropertyAccessLevels.Full));
		}};
	}

	/**
	 * Shared path for every bounded integer setter. Null removes the property; otherwise the value
	 * is widened to double for Throw.ifNotInRange and, only if that call returns, stored as an
	 * int. For example, setTint(-151) compares -151.0 with -150 and 150, while setTint(-20) lies
	 * inside and stores -20.
	 */
	private void setRangedInteger(Integer value, String name, String propertyName, int min, int max)
	{
		if (value != null)
		{
			Throw.ifNotInRange(value.doubleValue(), min, max, propertyName);
			set(name, value.intValue());
		}
		else
		{
			remove(name);
		}
	}
}
