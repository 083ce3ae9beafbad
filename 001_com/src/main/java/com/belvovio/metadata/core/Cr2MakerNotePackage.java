package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Represents Canon CR2 maker note package model.
 */
public final class Cr2MakerNotePackage extends RawMakerNotePackage
{
	/**
	 * Package-private constructor used when a parsed tag set already exists; the tags are handed
	 * to the base class as they are.
	 */
	Cr2MakerNotePackage(RawTag[] tags)
	{
		super(tags);
	}

	/**
	 * Public no-argument constructor for building an empty package; every getter then falls back
	 * to its default.
	 */
	public Cr2MakerNotePackage()
	{
	}

	/**
	 * Builds a fresh descriptor list from a new factory on every call, so no descriptor state is
	 * shared between calls or instances.
	 */
	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		return new PropertyDescriptorFactory().createDescriptors();
	}

	/**
	 * Gets camera settings package.
	 *
	 * @return the property value
	 */
	public final Cr2CameraSettingsPackage getCr2CameraSettingsPackage()
	{
		// The key string here must match the name the descriptor factory registers. Renaming
		// either side alone makes this getter stop finding the property.
		return getPropertyValue("Cr2CameraSettingsPackage").toClass(Cr2CameraSettingsPackage.class);
	}

	/**
	 * Sets camera settings package.
	 *
	 * @param value the property value
	 */
	public final void setCr2CameraSettingsPackage(Cr2CameraSettingsPackage value)
	{
		setPropertyValue("Cr2CameraSettingsPackage", value);
	}

	/**
	 * Gets camera settings value.
	 *
	 * @return the property value
	 */
	public final long getCameraSettings()
	{
		// An absent property reads as 0 because of the 0L default, so 0 cannot be told apart from
		// "not present" through this getter.
		return getPropertyValue("CameraSettings").toLong(0L).longValue();
	}

	/**
	 * Sets camera settings value.
	 *
	 * @param value the property value
	 */
	public final void setCameraSettings(long value)
	{
		setPropertyValue("CameraSettings", value);
	}

	/**
	 * Gets package with focal length parameters.
	 *
	 * @return the property value
	 */
	public final Cr2FocalLengthPackage getCr2FocalLengthPackage()
	{
		// This key carries a "Key" suffix while most package keys here do not. The literal is what
		// the lookup matches, so keep it exactly as written.
		return getPropertyValue("Cr2FocalLengthPackageKey").toClass(Cr2FocalLengthPackage.class);
	}

	/**
	 * Sets package with focal length parameters.
	 *
	 * @param value the property value
	 */
	public final void setCr2FocalLengthPackage(Cr2FocalLengthPackage value)
	{
		// Must use the same literal as the getter above, suffix included, or the written value
		// will not be read back.
		setPropertyValue("Cr2FocalLengthPackageKey", value);
	}

	/**
	 * Gets focal length value.
	 *
	 * @return the property value
	 */
	public final long getCr2FocalLength()
	{
		return getPropertyValue("Cr2FocalLength").toLong(0L).longValue();
	}

	/**
	 * Sets focal length value.
	 *
	 * @param value the property value
	 */
	public final void setCr2FocalLength(long value)
	{
		setPropertyValue("Cr2FocalLength", value);
	}

	/**
	 * Gets some shot information.
	 *
	 * @return the property value
	 */
	public final Cr2ShotInfoPackage getCr2ShotInfoPackage()
	{
		// Also uses the "Key" suffix form; the getter and setter must stay in step with each other
		// and with the descriptor name.
		return getPropertyValue("Cr2ShotInfoPackageKey").toClass(Cr2ShotInfoPackage.class);
	}

	/**
	 * Sets some shot information.
	 *
	 * @param value the property value
	 */
	public final void setCr2ShotInfoPackage(Cr2ShotInfoPackage value)
	{
		// Same suffixed key as the matching getter.
		setPropertyValue("Cr2ShotInfoPackageKey", value);
	}

	/**
	 * Gets shot information value.
	 *
	 * @return the property value
	 */
	public final long getCr2ShotInfo()
	{
		return getPropertyValue("Cr2ShotInfo").toLong(0L).longValue();
	}

	/**
	 * Sets shot information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2ShotInfo(long value)
	{
		setPropertyValue("Cr2ShotInfo", value);
	}

	/**
	 * Gets panoramic camera settings.
	 *
	 * @return the property value
	 */
	public final Cr2PanoramaPackage getCr2PanoramaPackage()
	{
		return getPropertyValue("Cr2PanoramaPackage").toClass(Cr2PanoramaPackage.class);
	}

	/**
	 * Sets panoramic camera settings.
	 *
	 * @param value the property value
	 */
	public final void setCr2PanoramaPackage(Cr2PanoramaPackage value)
	{
		setPropertyValue("Cr2PanoramaPackage", value);
	}

	/**
	 * Gets panorama value.
	 *
	 * @return the property value
	 */
	public final long getCr2Panorama()
	{
		return getPropertyValue("Cr2Panorama").toLong(0L).longValue();
	}

	/**
	 * Sets panorama value.
	 *
	 * @param value the property value
	 */
	public final void setCr2Panorama(long value)
	{
		setPropertyValue("Cr2Panorama", value);
	}

	/**
	 * Gets movie information.
	 *
	 * @return the property value
	 */
	public final Cr2MovieInfoPackage getCr2MovieInfoPackage()
	{
		return getPropertyValue("Cr2MovieInfoPackage").toClass(Cr2MovieInfoPackage.class);
	}

	/**
	 * Sets movie information.
	 *
	 * @param value the property value
	 */
	public final void setCr2MovieInfoPackage(Cr2MovieInfoPackage value)
	{
		setPropertyValue("Cr2MovieInfoPackage", value);
	}

	/**
	 * Gets movie information value.
	 *
	 * @return the property value
	 */
	public final long getCr2MovieInfo()
	{
		return getPropertyValue("Cr2MovieInfo").toLong(0L).longValue();
	}

	/**
	 * Sets movie information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2MovieInfo(long value)
	{
		setPropertyValue("Cr2MovieInfo", value);
	}

	/**
	 * Gets AF information.
	 *
	 * @return the property value
	 */
	final Cr2AFInfoPackage getCr2AFInfoPackage()
	{
		return getPropertyValue("Cr2AFInfoPackage").toClass(Cr2AFInfoPackage.class);
	}

	/**
	 * Sets AF information.
	 *
	 * @param value the property value
	 */
	final void setCr2AFInfoPackage(Cr2AFInfoPackage value)
	{
		setPropertyValue("Cr2AFInfoPackage", value);
	}

	/**
	 * Gets AF information value.
	 *
	 * @return the property value
	 */
	final long getCr2AFInfo()
	{
		return getPropertyValue("Cr2AFInfo").toLong(0L).longValue();
	}

	/**
	 * Sets AF information value.
	 *
	 * @param value the property value
	 */
	final void setCr2AFInfo(long value)
	{
		setPropertyValue("Cr2AFInfo", value);
	}

	/**
	 * Gets second set of AF information.
	 *
	 * @return the property value
	 */
	public final Cr2AFInfo2Package getCr2AFInfo2Package()
	{
		return getPropertyValue("Cr2AFInfo2Package").toClass(Cr2AFInfo2Package.class);
	}

	/**
	 * Sets second set of AF information.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFInfo2Package(Cr2AFInfo2Package value)
	{
		setPropertyValue("Cr2AFInfo2Package", value);
	}

	/**
	 * Gets second AF information value.
	 *
	 * @return the property value
	 */
	public final long getCr2AFInfo2()
	{
		return getPropertyValue("Cr2AFInfo2").toLong(0L).longValue();
	}

	/**
	 * Sets second AF information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFInfo2(long value)
	{
		setPropertyValue("Cr2AFInfo2", value);
	}

	/**
	 * Gets white Balance information.
	 *
	 * @return the property value
	 */
	public final Cr2WBInfoPackage getCr2WBInfoPackage()
	{
		return getPropertyValue("Cr2WBInfoPackage").toClass(Cr2WBInfoPackage.class);
	}

	/**
	 * Sets white Balance information.
	 *
	 * @param value the property value
	 */
	public final void setCr2WBInfoPackage(Cr2WBInfoPackage value)
	{
		setPropertyValue("Cr2WBInfoPackage", value);
	}

	/**
	 * Gets white balance information value.
	 *
	 * @return the property value
	 */
	public final long getCr2WBInfo()
	{
		return getPropertyValue("Cr2WBInfo").toLong(0L).longValue();
	}

	/**
	 * Sets white balance information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2WBInfo(long value)
	{
		setPropertyValue("Cr2WBInfo", value);
	}

	/**
	 * Gets time Info.
	 *
	 * @return the property value
	 */
	public final Cr2TimeInfoPackage getCr2TimeInfoPackage()
	{
		return getPropertyValue("Cr2TimeInfoPackage").toClass(Cr2TimeInfoPackage.class);
	}

	/**
	 * Sets time Info.
	 *
	 * @param value the property value
	 */
	public final void setCr2TimeInfoPackage(Cr2TimeInfoPackage value)
	{
		setPropertyValue("Cr2TimeInfoPackage", value);
	}

	/**
	 * Gets time information value.
	 *
	 * @return the property value
	 */
	public final long getCr2TimeInfo()
	{
		return getPropertyValue("Cr2TimeInfo").toLong(0L).longValue();
	}

	/**
	 * Sets time information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2TimeInfo(long value)
	{
		setPropertyValue("Cr2TimeInfo", value);
	}

	/**
	 * Gets third set of AF information.
	 *
	 * @return the property value
	 */
	public final Cr2AFInfo2Package getCr2AFInfo3Package()
	{
		// The third AF set is read as the same type as the second set; the key differs but the
		// result class is Cr2AFInfo2Package.
		return getPropertyValue("Cr2AFInfo3Package").toClass(Cr2AFInfo2Package.class);
	}

	/**
	 * Sets third set of AF information.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFInfo3Package(Cr2AFInfo2Package value)
	{
		setPropertyValue("Cr2AFInfo3Package", value);
	}

	/**
	 * Gets third AF information value.
	 *
	 * @return the property value
	 */
	public final long getCr2AFInfo3()
	{
		return getPropertyValue("Cr2AFInfo3").toLong(0L).longValue();
	}

	/**
	 * Sets third AF information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFInfo3(long value)
	{
		setPropertyValue("Cr2AFInfo3", value);
	}

	/**
	 * Gets functions for EOS 1D.
	 *
	 * @return the property value
	 */
	public final Cr2Functions1DPackage getCr2Functions1DPackage()
	{
		return getPropertyValue("Cr2Functions1DPackage").toClass(Cr2Functions1DPackage.class);
	}

	/**
	 * Sets functions for EOS 1D.
	 *
	 * @param value the property value
	 */
	public final void setCr2Functions1DPackage(Cr2Functions1DPackage value)
	{
		setPropertyValue("Cr2Functions1DPackage", value);
	}

	/**
	 * Gets EOS 1D functions value.
	 *
	 * @return the property value
	 */
	public final long getCr2Functions1D()
	{
		return getPropertyValue("Cr2Functions1D").toLong(0L).longValue();
	}

	/**
	 * Sets EOS 1D functions value.
	 *
	 * @param value the property value
	 */
	public final void setCr2Functions1D(long value)
	{
		setPropertyValue("Cr2Functions1D", value);
	}

	/**
	 * Gets personal Functions package.
	 *
	 * @return the property value
	 */
	public final Cr2PersonalFuncsPackage getCr2PersonalFuncsPackage()
	{
		return getPropertyValue("Cr2PersonalFuncsPackage").toClass(Cr2PersonalFuncsPackage.class);
	}

	/**
	 * Sets personal Functions package.
	 *
	 * @param value the property value
	 */
	public final void setCr2PersonalFuncsPackage(Cr2PersonalFuncsPackage value)
	{
		setPropertyValue("Cr2PersonalFuncsPackage", value);
	}

	/**
	 * Gets personal functions value.
	 *
	 * @return the property value
	 */
	public final long getCr2PersonalFuncs()
	{
		return getPropertyValue("Cr2PersonalFuncs").toLong(0L).longValue();
	}

	/**
	 * Sets personal functions value.
	 *
	 * @param value the property value
	 */
	public final void setCr2PersonalFuncs(long value)
	{
		setPropertyValue("Cr2PersonalFuncs", value);
	}

	/**
	 * Gets personal Function Values package.
	 *
	 * @return the property value
	 */
	public final Cr2PersonalFuncValuesPackage getCr2PersonalFuncValuesPackage()
	{
		return getPropertyValue("Cr2PersonalFuncValuesPackage").toClass(Cr2PersonalFuncValuesPackage.class);
	}

	/**
	 * Sets personal Function Values package.
	 *
	 * @param value the property value
	 */
	public final void setCr2PersonalFuncValuesPackage(Cr2PersonalFuncValuesPackage value)
	{
		setPropertyValue("Cr2PersonalFuncValuesPackage", value);
	}

	/**
	 * Gets personal function values value.
	 *
	 * @return the property value
	 */
	public final long getCr2PersonalFuncValues()
	{
		return getPropertyValue("Cr2PersonalFuncValues").toLong(0L).longValue();
	}

	/**
	 * Sets personal function values value.
	 *
	 * @param value the property value
	 */
	public final void setCr2PersonalFuncValues(long value)
	{
		setPropertyValue("Cr2PersonalFuncValues", value);
	}

	/**
	 * Gets file Info package.
	 *
	 * @return the property value
	 */
	public final Cr2FileInfoPackage getCr2FileInfoPackage()
	{
		return getPropertyValue("Cr2FileInfoPackage").toClass(Cr2FileInfoPackage.class);
	}

	/**
	 * Sets file Info package.
	 *
	 * @param value the property value
	 */
	public final void setCr2FileInfoPackage(Cr2FileInfoPackage value)
	{
		setPropertyValue("Cr2FileInfoPackage", value);
	}

	/**
	 * Gets file information value.
	 *
	 * @return the property value
	 */
	public final long getCr2FileInfo()
	{
		return getPropertyValue("Cr2FileInfo").toLong(0L).longValue();
	}

	/**
	 * Sets file information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2FileInfo(long value)
	{
		setPropertyValue("Cr2FileInfo", value);
	}

	/**
	 * Gets crop parameters.
	 *
	 * @return the property value
	 */
	public final Cr2CropInfoPackage getCr2CropInfoPackage()
	{
		return getPropertyValue("Cr2CropInfoPackage").toClass(Cr2CropInfoPackage.class);
	}

	/**
	 * Sets crop parameters.
	 *
	 * @param value the property value
	 */
	public final void setCr2CropInfoPackage(Cr2CropInfoPackage value)
	{
		setPropertyValue("Cr2CropInfoPackage", value);
	}

	/**
	 * Gets crop information value.
	 *
	 * @return the property value
	 */
	public final long getCr2CropInfo()
	{
		return getPropertyValue("Cr2CropInfo").toLong(0L).longValue();
	}

	/**
	 * Sets crop information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2CropInfo(long value)
	{
		setPropertyValue("Cr2CropInfo", value);
	}

	/**
	 * Gets second set of functions.
	 *
	 * @return the property value
	 */
	final Cr2Functions2Package getCr2Functions2Package()
	{
		return getPropertyValue("Cr2Functions2Package").toClass(Cr2Functions2Package.class);
	}

	/**
	 * Sets second set of functions.
	 *
	 * @param value the property value
	 */
	final void setCr2Functions2Package(Cr2Functions2Package value)
	{
		setPropertyValue("Cr2Functions2Package", value);
	}

	/**
	 * Gets second functions value.
	 *
	 * @return the property value
	 */
	final long getCr2Functions2()
	{
		return getPropertyValue("Cr2Functions2").toLong(0L).longValue();
	}

	/**
	 * Sets second functions value.
	 *
	 * @param value the property value
	 */
	final void setCr2Functions2(long value)
	{
		setPropertyValue("Cr2Functions2", value);
	}

	/**
	 * Gets aspect information.
	 *
	 * @return the property value
	 */
	public final Cr2AspectInfoPackage getCr2AspectInfoPackage()
	{
		return getPropertyValue("Cr2AspectInfoPackage").toClass(Cr2AspectInfoPackage.class);
	}

	/**
	 * Sets aspect information.
	 *
	 * @param value the property value
	 */
	public final void setCr2AspectInfoPackage(Cr2AspectInfoPackage value)
	{
		setPropertyValue("Cr2AspectInfoPackage", value);
	}

	/**
	 * Gets aspect information value.
	 *
	 * @return the property value
	 */
	public final long getCr2AspectInfo()
	{
		return getPropertyValue("Cr2AspectInfo").toLong(0L).longValue();
	}

	/**
	 * Sets aspect information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2AspectInfo(long value)
	{
		setPropertyValue("Cr2AspectInfo", value);
	}

	/**
	 * Gets processing information package.
	 *
	 * @return the property value
	 */
	public final Cr2ProcessingPackage getCr2ProcessingPackage()
	{
		return getPropertyValue("Cr2ProcessingPackage").toClass(Cr2ProcessingPackage.class);
	}

	/**
	 * Sets processing information package.
	 *
	 * @param value the property value
	 */
	public final void setCr2ProcessingPackage(Cr2ProcessingPackage value)
	{
		setPropertyValue("Cr2ProcessingPackage", value);
	}

	/**
	 * Gets processing value.
	 *
	 * @return the property value
	 */
	public final long getCr2Processing()
	{
		return getPropertyValue("Cr2Processing").toLong(0L).longValue();
	}

	/**
	 * Sets processing value.
	 *
	 * @param value the property value
	 */
	public final void setCr2Processing(long value)
	{
		setPropertyValue("Cr2Processing", value);
	}

	/**
	 * Gets package with color balance information.
	 *
	 * @return the property value
	 */
	public final Cr2ColorBalancePackage getCr2ColorBalancePackage()
	{
		return getPropertyValue("Cr2ColorBalancePackage").toClass(Cr2ColorBalancePackage.class);
	}

	/**
	 * Sets package with color balance information.
	 *
	 * @param value the property value
	 */
	public final void setCr2ColorBalancePackage(Cr2ColorBalancePackage value)
	{
		setPropertyValue("Cr2ColorBalancePackage", value);
	}

	/**
	 * Gets color balance value.
	 *
	 * @return the property value
	 */
	public final long getCr2ColorBalance()
	{
		return getPropertyValue("Cr2ColorBalance").toLong(0L).longValue();
	}

	/**
	 * Sets color balance value.
	 *
	 * @param value the property value
	 */
	public final void setCr2ColorBalance(long value)
	{
		setPropertyValue("Cr2ColorBalance", value);
	}

	/**
	 * Gets modified illumination information.
	 *
	 * @return the property value
	 */
	public final Cr2ModifiedInfoPackage getCr2ModifiedInfoPackage()
	{
		return getPropertyValue("Cr2ModifiedInfoPackage").toClass(Cr2ModifiedInfoPackage.class);
	}

	/**
	 * Sets modified illumination information.
	 *
	 * @param value the property value
	 */
	public final void setCr2ModifiedInfoPackage(Cr2ModifiedInfoPackage value)
	{
		setPropertyValue("Cr2ModifiedInfoPackage", value);
	}

	/**
	 * Gets modified information value.
	 *
	 * @return the property value
	 */
	public final long getCr2ModifiedInfo()
	{
		return getPropertyValue("Cr2ModifiedInfo").toLong(0L).longValue();
	}

	/**
	 * Sets modified information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2ModifiedInfo(long value)
	{
		setPropertyValue("Cr2ModifiedInfo", value);
	}

	/**
	 * Gets sensor information.
	 *
	 * @return the property value
	 */
	public final Cr2SensorInfoPackage getCr2SensorInfoPackage()
	{
		return getPropertyValue("Cr2SensorInfoPackage").toClass(Cr2SensorInfoPackage.class);
	}

	/**
	 * Sets sensor information.
	 *
	 * @param value the property value
	 */
	public final void setCr2SensorInfoPackage(Cr2SensorInfoPackage value)
	{
		setPropertyValue("Cr2SensorInfoPackage", value);
	}

	/**
	 * Gets sensor information value.
	 *
	 * @return the property value
	 */
	public final long getCr2SensorInfo()
	{
		return getPropertyValue("Cr2SensorInfo").toLong(0L).longValue();
	}

	/**
	 * Sets sensor information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2SensorInfo(long value)
	{
		setPropertyValue("Cr2SensorInfo", value);
	}

	/**
	 * Gets color Space information package.
	 *
	 * @return the property value
	 */
	public final Cr2ColorInfoPackage getCr2ColorInfoPackage()
	{
		return getPropertyValue("Cr2ColorInfoPackage").toClass(Cr2ColorInfoPackage.class);
	}

	/**
	 * Sets color Space information package.
	 *
	 * @param value the property value
	 */
	public final void setCr2ColorInfoPackage(Cr2ColorInfoPackage value)
	{
		setPropertyValue("Cr2ColorInfoPackage", value);
	}

	/**
	 * Gets color information value.
	 *
	 * @return the property value
	 */
	public final long getCr2ColorInfo()
	{
		return getPropertyValue("Cr2ColorInfo").toLong(0L).longValue();
	}

	/**
	 * Sets color information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2ColorInfo(long value)
	{
		setPropertyValue("Cr2ColorInfo", value);
	}

	/**
	 * Gets AF MicroAdjust information.
	 *
	 * @return the property value
	 */
	public final Cr2AFMicroAdjPackage getCr2AFMicroAdjPackage()
	{
		return getPropertyValue("Cr2AFMicroAdjPackage").toClass(Cr2AFMicroAdjPackage.class);
	}

	/**
	 * Sets AF MicroAdjust information.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFMicroAdjPackage(Cr2AFMicroAdjPackage value)
	{
		setPropertyValue("Cr2AFMicroAdjPackage", value);
	}

	/**
	 * Gets AF MicroAdjust value.
	 *
	 * @return the property value
	 */
	public final long getCr2AFMicroAdj()
	{
		return getPropertyValue("Cr2AFMicroAdj").toLong(0L).longValue();
	}

	/**
	 * Sets AF MicroAdjust value.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFMicroAdj(long value)
	{
		setPropertyValue("Cr2AFMicroAdj", value);
	}

	/**
	 * Gets data of vignetting corrections.
	 *
	 * @return the property value
	 */
	final Cr2VignettingCorr2Package getCr2VignettingCorr2Package()
	{
		return getPropertyValue("Cr2VignettingCorr2Package").toClass(Cr2VignettingCorr2Package.class);
	}

	/**
	 * Sets data of vignetting corrections.
	 *
	 * @param value the property value
	 */
	final void setCr2VignettingCorr2Package(Cr2VignettingCorr2Package value)
	{
		setPropertyValue("Cr2VignettingCorr2Package", value);
	}

	/**
	 * Gets vignetting correction value.
	 *
	 * @return the property value
	 */
	final long getCr2VignettingCorr2()
	{
		return getPropertyValue("Cr2VignettingCorr2").toLong(0L).longValue();
	}

	/**
	 * Sets vignetting correction value.
	 *
	 * @param value the property value
	 */
	final void setCr2VignettingCorr2(long value)
	{
		setPropertyValue("Cr2VignettingCorr2", value);
	}

	/**
	 * Gets lighting optimization information.
	 *
	 * @return the property value
	 */
	public final Cr2LightingOptPackage getCr2LightingOptPackage()
	{
		return getPropertyValue("Cr2LightingOptPackage").toClass(Cr2LightingOptPackage.class);
	}

	/**
	 * Sets lighting optimization information.
	 *
	 * @param value the property value
	 */
	public final void setCr2LightingOptPackage(Cr2LightingOptPackage value)
	{
		setPropertyValue("Cr2LightingOptPackage", value);
	}

	/**
	 * Gets lighting optimization value.
	 *
	 * @return the property value
	 */
	public final long getCr2LightingOpt()
	{
		return getPropertyValue("Cr2LightingOpt").toLong(0L).longValue();
	}

	/**
	 * Sets lighting optimization value.
	 *
	 * @param value the property value
	 */
	public final void setCr2LightingOpt(long value)
	{
		setPropertyValue("Cr2LightingOpt", value);
	}

	/**
	 * Gets multiple exposure information.
	 *
	 * @return the property value
	 */
	public final Cr2MultiExpPackage getCr2MultiExpPackage()
	{
		return getPropertyValue("Cr2MultiExpPackage").toClass(Cr2MultiExpPackage.class);
	}

	/**
	 * Sets multiple exposure information.
	 *
	 * @param value the property value
	 */
	public final void setCr2MultiExpPackage(Cr2MultiExpPackage value)
	{
		setPropertyValue("Cr2MultiExpPackage", value);
	}

	/**
	 * Gets multiple exposure value.
	 *
	 * @return the property value
	 */
	public final long getCr2MultiExp()
	{
		return getPropertyValue("Cr2MultiExp").toLong(0L).longValue();
	}

	/**
	 * Sets multiple exposure value.
	 *
	 * @param value the property value
	 */
	public final void setCr2MultiExp(long value)
	{
		setPropertyValue("Cr2MultiExp", value);
	}

	/**
	 * Gets log info package.
	 *
	 * @return the property value
	 */
	public final Cr2LogInfoPackage getCr2LogInfoPackage()
	{
		return getPropertyValue("Cr2LogInfoPackage").toClass(Cr2LogInfoPackage.class);
	}

	/**
	 * Sets log info package.
	 *
	 * @param value the property value
	 */
	public final void setCr2LogInfoPackage(Cr2LogInfoPackage value)
	{
		setPropertyValue("Cr2LogInfoPackage", value);
	}

	/**
	 * Gets log information value.
	 *
	 * @return the property value
	 */
	public final long getCr2LogInfo()
	{
		return getPropertyValue("Cr2LogInfo").toLong(0L).longValue();
	}

	/**
	 * Sets log information value.
	 *
	 * @param value the property value
	 */
	public final void setCr2LogInfo(long value)
	{
		setPropertyValue("Cr2LogInfo", value);
	}

	/**
	 * Gets AF configuration package.
	 *
	 * @return the property value
	 */
	public final Cr2AFConfigPackage getCr2AFConfigPackage()
	{
		return getPropertyValue("Cr2AFConfigPackage").toClass(Cr2AFConfigPackage.class);
	}

	/**
	 * Sets AF configuration package.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFConfigPackage(Cr2AFConfigPackage value)
	{
		setPropertyValue("Cr2AFConfigPackage", value);
	}

	/**
	 * Gets AF configuration value.
	 *
	 * @return the property value
	 */
	public final long getCr2AFConfig()
	{
		return getPropertyValue("Cr2AFConfig").toLong(0L).longValue();
	}

	/**
	 * Sets AF configuration value.
	 *
	 * @param value the property value
	 */
	public final void setCr2AFConfig(long value)
	{
		setPropertyValue("Cr2AFConfig", value);
	}

	/**
	 * Gets image type.
	 *
	 * @return the property value
	 */
	public final String getImageType()
	{
		// The value is turned into text with toString rather than read as a typed string, so the
		// result depends on that conversion for an absent entry.
		return getPropertyValue("ImageType").toString();
	}

	/**
	 * Sets image type.
	 *
	 * @param value the property value
	 */
	public final void setImageType(String value)
	{
		setPropertyValue("ImageType", value);
	}

	/**
	 * Gets firmware version.
	 *
	 * @return the property value
	 */
	public final String getFirmwareVersion()
	{
		// Same toString conversion as the image type getter; keep the key identical to the
		// setter's.
		return getPropertyValue("FirmwareVersion").toString();
	}

	/**
	 * Sets firmware version.
	 *
	 * @param value the property value
	 */
	public final void setFirmwareVersion(String value)
	{
		setPropertyValue("FirmwareVersion", value);
	}

	/**
	 * Gets file number.
	 *
	 * @return the property value
	 */
	public final long getFileNumber()
	{
		return getPropertyValue("FileNumber").toLong(0L).longValue();
	}

	/**
	 * Sets file number.
	 *
	 * @param value the property value
	 */
	public final void setFileNumber(long value)
	{
		setPropertyValue("FileNumber", value);
	}

	/**
	 * Gets owner name.
	 *
	 * @return the property value
	 */
	public final String getOwnerName()
	{
		// Read through toString, the same as the other string properties in this class.
		return getPropertyValue("OwnerName").toString();
	}

	/**
	 * Sets owner name.
	 *
	 * @param value the property value
	 */
	public final void setOwnerName(String value)
	{
		setPropertyValue("OwnerName", value);
	}

	/**
	 * Gets serial Number.
	 *
	 * @return the property value
	 */
	public final long getSerialNumber()
	{
		return getPropertyValue("SerialNumber").toLong(0L).longValue();
	}

	/**
	 * Sets serial Number.
	 *
	 * @param value the property value
	 */
	public final void setSerialNumber(long value)
	{
		setPropertyValue("SerialNumber", value);
	}

	/**
	 * Gets file length.
	 *
	 * @return the property value
	 */
	public final long getFileLength()
	{
		return getPropertyValue("FileLength").toLong(0L).longValue();
	}

	/**
	 * Sets file length.
	 *
	 * @param value the property value
	 */
	public final void setFileLength(long value)
	{
		setPropertyValue("FileLength", value);
	}

	/**
	 * Gets camera model ID.
	 *
	 * @return the property value
	 */
	public final long getModelID()
	{
		return getPropertyValue("ModelID").toLong(0L).longValue();
	}

	/**
	 * Sets camera model ID.
	 *
	 * @param value the property value
	 */
	public final void setModelID(long value)
	{
		setPropertyValue("ModelID", value);
	}

	/**
	 * Gets valid area of the thumbnail image.
	 *
	 * @return the property value
	 */
	public final int[] getThumbnailImageValidArea()
	{
		// ArrayUtils.toPrimitive unboxes the Integer array into int[]. It throws
		// NullPointerException if any element is null, and it returns null for a null array.
		return ArrayUtils.toPrimitive(getPropertyValue("ThumbnailImageValidArea").toArray(Integer.class));
	}

	/**
	 * Sets valid area of the thumbnail image.
	 *
	 * @param value the property value
	 */
	public final void setThumbnailImageValidArea(int[] value)
	{
		// Stores the caller's primitive array as given; the getter converts it back through
		// Integer boxing.
		setPropertyValue("ThumbnailImageValidArea", value);
	}

	/**
	 * Gets serial number format.
	 *
	 * @return the property value
	 */
	public final long getSerialNumberFormat()
	{
		return getPropertyValue("SerialNumberFormat").toLong(0L).longValue();
	}

	/**
	 * Sets serial number format.
	 *
	 * @param value the property value
	 */
	public final void setSerialNumberFormat(long value)
	{
		setPropertyValue("SerialNumberFormat", value);
	}

	/**
	 * Gets indicates whether Super Macro was set or not.
	 *
	 * @return the property value
	 */
	public final int getSuperMacro()
	{
		// Reads the stored number with a 0L default before it is narrowed by c.T with argument 11;
		// the setter below stores the value through c.W with argument 8, and the two calls are
		// kept as a pair.
		return c.T(getPropertyValue("SuperMacro").toLong(0L), 11);
	}

	/**
	 * Sets indicates whether Super Macro was set or not.
	 *
	 * @param value the property value
	 */
	public final void setSuperMacro(int value)
	{
		// Written through c.W with argument 8; keep this paired with the c.T call in the getter so
		// a value round-trips.
		setPropertyValue("SuperMacro", c.W(value, 8));
	}

	/**
	 * Gets indicates whether the date has been imprinted to image or not.
	 *
	 * @return the property value
	 */
	public final int getDateStampMode()
	{
		// Same read pattern as the Super Macro getter: 0L default, then c.T with 11.
		return c.T(getPropertyValue("DateStampMode").toLong(0L), 11);
	}

	/**
	 * Sets indicates whether the date has been imprinted to image or not.
	 *
	 * @param value the property value
	 */
	public final void setDateStampMode(int value)
	{
		// Same write pattern as the Super Macro setter: c.W with 8.
		setPropertyValue("DateStampMode", c.W(value, 8));
	}

	/**
	 * Gets color modes.
	 *
	 * @return the property value
	 */
	public final int[] getMyColors()
	{
		// Unboxed with ArrayUtils.toPrimitive; a null element inside the Integer array raises
		// NullPointerException.
		return ArrayUtils.toPrimitive(getPropertyValue("MyColors").toArray(Integer.class));
	}

	/**
	 * Sets color modes.
	 *
	 * @param value the property value
	 */
	public final void setMyColors(int[] value)
	{
		setPropertyValue("MyColors", value);
	}

	/**
	 * Gets contrast information.
	 *
	 * @return the property value
	 */
	public final int[] getContrastInfo()
	{
		// Same Integer-to-int unboxing as the other int[] getters here.
		return ArrayUtils.toPrimitive(getPropertyValue("ContrastInfo").toArray(Integer.class));
	}

	/**
	 * Sets contrast information.
	 *
	 * @param value the property value
	 */
	public final void setContrastInfo(int[] value)
	{
		setPropertyValue("ContrastInfo", value);
	}

	/**
	 * Gets categories.
	 *
	 * @return the property value
	 */
	public final long[] getCategories()
	{
		// Unboxes a Long array into long[]; null elements raise NullPointerException, and a null
		// array yields null.
		return ArrayUtils.toPrimitive(getPropertyValue("Categories").toArray(Long.class));
	}

	/**
	 * Sets categories.
	 *
	 * @param value the property value
	 */
	public final void setCategories(long[] value)
	{
		setPropertyValue("Categories", value);
	}

	/**
	 * Gets image unique ID.
	 *
	 * @return the property value
	 */
	public final byte[] getImageUniqueID()
	{
		// Unboxes a Byte array into byte[] with the same null rules as the other array getters.
		return ArrayUtils.toPrimitive(getPropertyValue("ImageUniqueID").toArray(Byte.class));
	}

	/**
	 * Sets image unique ID.
	 *
	 * @param value the property value
	 */
	public final void setImageUniqueID(byte[] value)
	{
		setPropertyValue("ImageUniqueID", value);
	}

	/**
	 * Gets offset to original decision data.
	 *
	 * @return the property value
	 */
	public final long getOriginalDecisionDataOffset()
	{
		// This is stored as a plain number, so an absent offset reads as 0.
		return getPropertyValue("OriginalDecisionDataOffset").toLong(0L).longValue();
	}

	/**
	 * Sets offset to original decision data.
	 *
	 * @param value the property value
	 */
	public final void setOriginalDecisionDataOffset(long value)
	{
		setPropertyValue("OriginalDecisionDataOffset", value);
	}

	/**
	 * Gets lens model string.
	 *
	 * @return the property value
	 */
	public final String getLensModel()
	{
		// String property read through toString, like the other text values here.
		return getPropertyValue("LensModel").toString();
	}

	/**
	 * Sets lens model string.
	 *
	 * @param value the property value
	 */
	public final void setLensModel(String value)
	{
		setPropertyValue("LensModel", value);
	}

	/**
	 * Gets internal serial Number.
	 *
	 * @return the property value
	 */
	public final String getInternalSerialNumber()
	{
		return getPropertyValue("InternalSerialNumber").toString();
	}

	/**
	 * Sets internal serial Number.
	 *
	 * @param value the property value
	 */
	public final void setInternalSerialNumber(String value)
	{
		setPropertyValue("InternalSerialNumber", value);
	}

	/**
	 * Gets color temperature.
	 *
	 * @return the property value
	 */
	public final int getColorTemperature()
	{
		// Follows the same c.T with 11 read and c.W with 8 write pairing as the other int
		// properties.
		return c.T(getPropertyValue("ColorTemperature").toLong(0L), 11);
	}

	/**
	 * Sets color temperature.
	 *
	 * @param value the property value
	 */
	public final void setColorTemperature(int value)
	{
		setPropertyValue("ColorTemperature", c.W(value, 8));
	}

	/**
	 * Gets measured color data.
	 *
	 * @return the property value
	 */
	public final int[] getMeasuredColor()
	{
		return ArrayUtils.toPrimitive(getPropertyValue("MeasuredColor").toArray(Integer.class));
	}

	/**
	 * Sets measured color data.
	 *
	 * @param value the property value
	 */
	public final void setMeasuredColor(int[] value)
	{
		setPropertyValue("MeasuredColor", value);
	}

	/**
	 * Gets images color space.
	 *
	 * @return the property value
	 */
	public final int getColorSpace()
	{
		// Same c.T read pattern as the color temperature getter.
		return c.T(getPropertyValue("ColorSpace").toLong(0L), 11);
	}

	/**
	 * Sets images color space.
	 *
	 * @param value the property value
	 */
	public final void setColorSpace(int value)
	{
		setPropertyValue("ColorSpace", c.W(value, 8));
	}

	/**
	 * Gets image flags.
	 *
	 * @return the property value
	 */
	public final int getCanonFlags()
	{
		// Same c.T read pattern; the setter below must keep using c.W with 8 to match.
		return c.T(getPropertyValue("CanonFlags").toLong(0L), 11);
	}

	/**
	 * Sets image flags.
	 *
	 * @param value the property value
	 */
	public final void setCanonFlags(int value)
	{
		setPropertyValue("CanonFlags", c.W(value, 8));
	}

	/**
	 * Gets offset to VRD data.
	 *
	 * @return the property value
	 */
	public final long getVRDOffset()
	{
		// Offset stored as a number; it reads as 0 when absent.
		return getPropertyValue("VRDOffset").toLong(0L).longValue();
	}

	/**
	 * Sets offset to VRD data.
	 *
	 * @param value the property value
	 */
	public final void setVRDOffset(long value)
	{
		setPropertyValue("VRDOffset", value);
	}

	/**
	 * Gets style settings for "Picture Style: User Def."
	 *
	 * @return the property value
	 */
	public final int[] getPictureStyleUserDef()
	{
		// Integer array unboxed to int[]; null elements raise NullPointerException.
		return ArrayUtils.toPrimitive(getPropertyValue("PictureStyleUserDef").toArray(Integer.class));
	}

	/**
	 * Sets style settings for "Picture Style: User Def."
	 *
	 * @param value the property value
	 */
	public final void setPictureStyleUserDef(int[] value)
	{
		setPropertyValue("PictureStyleUserDef", value);
	}

	/**
	 * Gets style settings for "Picture Style: PC".
	 *
	 * @return the property value
	 */
	public final int[] getPictureStylePC()
	{
		// Same unboxing rules as the User Def. style getter.
		return ArrayUtils.toPrimitive(getPropertyValue("PictureStylePC").toArray(Integer.class));
	}

	/**
	 * Sets style settings for "Picture Style: PC".
	 *
	 * @param value the property value
	 */
	public final void setPictureStylePC(int[] value)
	{
		setPropertyValue("PictureStylePC", value);
	}

	/**
	 * Gets name of custom picture style file.
	 *
	 * @return the property value
	 */
	public final String getCustomPictureStyleFileName()
	{
		return getPropertyValue("CustomPictureStyleFileName").toString();
	}

	/**
	 * Sets name of custom picture style file.
	 *
	 * @param value the property value
	 */
	public final void setCustomPictureStyleFileName(String value)
	{
		setPropertyValue("CustomPictureStyleFileName", value);
	}

	/**
	 * Gets lens info bytes.
	 *
	 * @return the property value
	 */
	public final byte[] getLensInfo()
	{
		// Byte array unboxed to byte[]; null elements raise NullPointerException.
		return ArrayUtils.toPrimitive(getPropertyValue("LensInfo").toArray(Byte.class));
	}

	/**
	 * Sets lens info bytes.
	 *
	 * @param value the property value
	 */
	public final void setLensInfo(byte[] value)
	{
		setPropertyValue("LensInfo", value);
	}

	/**
	 * Gets Ambience information.
	 *
	 * @return the property value
	 */
	public final long[] getAmbienceInfo()
	{
		// Long array unboxed to long[]; a null array yields null.
		return ArrayUtils.toPrimitive(getPropertyValue("AmbienceInfo").toArray(Long.class));
	}

	/**
	 * Sets Ambience information.
	 *
	 * @param value the property value
	 */
	public final void setAmbienceInfo(long[] value)
	{
		setPropertyValue("AmbienceInfo", value);
	}

	/**
	 * Gets camera info.
	 *
	 * @return the property value
	 */
	public final long getCameraInfo()
	{
		// Stored as a single number here, not as a package; it reads as 0 when absent.
		return getPropertyValue("CameraInfo").toLong(0L).longValue();
	}

	/**
	 * Sets camera info.
	 *
	 * @param value the property value
	 */
	public final void setCameraInfo(long value)
	{
		setPropertyValue("CameraInfo", value);
	}

	/**
	 * Gets custom functions.
	 *
	 * @return the property value
	 */
	public final long getCustomFunctions()
	{
		// Single numeric value with a 0 default, like the other plain long properties.
		return getPropertyValue("CustomFunctions").toLong(0L).longValue();
	}

	/**
	 * Sets custom functions.
	 *
	 * @param value the property value
	 */
	public final void setCustomFunctions(long value)
	{
		setPropertyValue("CustomFunctions", value);
	}

	/**
	 * Gets first face detection value.
	 *
	 * @return the property value
	 */
	public final long getFaceDetect1()
	{
		// Each face detection slot has its own key; a missing slot reads as 0.
		return getPropertyValue("FaceDetect1").toLong(0L).longValue();
	}

	/**
	 * Sets first face detection value.
	 *
	 * @param value the property value
	 */
	public final void setFaceDetect1(long value)
	{
		setPropertyValue("FaceDetect1", value);
	}

	/**
	 * Gets second face detection value.
	 *
	 * @return the property value
	 */
	public final long getFaceDetect2()
	{
		return getPropertyValue("FaceDetect2").toLong(0L).longValue();
	}

	/**
	 * Sets second face detection value.
	 *
	 * @param value the property value
	 */
	public final void setFaceDetect2(long value)
	{
		setPropertyValue("FaceDetect2", value);
	}

	/**
	 * Gets third face detection value.
	 *
	 * @return the property value
	 */
	public final long getFaceDetect3()
	{
		return getPropertyValue("FaceDetect3").toLong(0L).longValue();
	}

	/**
	 * Sets third face detection value.
	 *
	 * @param value the property value
	 */
	public final void setFaceDetect3(long value)
	{
		setPropertyValue("FaceDetect3", value);
	}

	/**
	 * Gets information on a preview image.
	 *
	 * @return the property value
	 */
	public final long getPreviewImageInfo()
	{
		return getPropertyValue("PreviewImageInfo").toLong(0L).longValue();
	}

	/**
	 * Sets information on a preview image.
	 *
	 * @param value the property value
	 */
	public final void setPreviewImageInfo(long value)
	{
		setPropertyValue("PreviewImageInfo", value);
	}

	/**
	 * Gets color data.
	 *
	 * @return the property value
	 */
	public final long getColorData1()
	{
		// Single numeric value; it returns 0 when the property is absent.
		return getPropertyValue("ColorData1").toLong(0L).longValue();
	}

	/**
	 * Sets color data.
	 *
	 * @param value the property value
	 */
	public final void setColorData1(long value)
	{
		setPropertyValue("ColorData1", value);
	}

	/**
	 * Gets vignetting correction data.
	 *
	 * @return the property value
	 */
	public final long getVignettingCorr()
	{
		return getPropertyValue("VignettingCorr").toLong(0L).longValue();
	}

	/**
	 * Sets vignetting correction data.
	 *
	 * @param value the property value
	 */
	public final void setVignettingCorr(long value)
	{
		setPropertyValue("VignettingCorr", value);
	}

	/**
	 * Gets information on HDR image processing.
	 *
	 * @return the property value
	 */
	public final long getHDRInfo()
	{
		return getPropertyValue("HDRInfo").toLong(0L).longValue();
	}

	/**
	 * Sets information on HDR image processing.
	 *
	 * @param value the property value
	 */
	public final void setHDRInfo(long value)
	{
		setPropertyValue("HDRInfo", value);
	}

	/**
	 * Gets raw burst mode roll value.
	 *
	 * @return the property value
	 */
	public final long getRawBurstModeRoll()
	{
		// Single numeric value with a 0 default.
		return getPropertyValue("RawBurstModeRoll").toLong(0L).longValue();
	}

	/**
	 * Sets raw burst mode roll value.
	 *
	 * @param value the property value
	 */
	public final void setRawBurstModeRoll(long value)
	{
		setPropertyValue("RawBurstModeRoll", value);
	}
}
