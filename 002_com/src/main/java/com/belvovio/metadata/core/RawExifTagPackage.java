/*
 * Exposes the tags of an EXIF directory as typed properties on top of the key-value storage
 * inherited from RawDictionaryBasePackage. Every public getter fetches a PropertyValue by a string
 * key through getPropertyValue and converts it: numbers fall back to 0 or 0.0 when the entry is
 * absent, arrays are unboxed with ArrayUtils, and text comes from toString. Every setter is
 * package-private and writes through set under the same literal key its getter reads, so a pair
 * only round-trips while both strings match exactly. The maker-note package accessors differ in
 * taking their key from the makerNoteKey field instead of a literal.
 */
package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Abstract, so only a subclass can be created, and its one constructor is package-private, which
 * keeps those subclasses inside this package. Apart from makerNoteKey, everything it holds lives
 * in the inherited dictionary.
 */
public abstract class RawExifTagPackage extends RawDictionaryBasePackage
{
    /**
     * Key under which the maker-note package is stored and read. Nothing in this class assigns it,
     * so getRawMakerNotePackage and setRawMakerNotePackage use whatever value it holds when they
     * run; they agree only while the field does not change between a write and the later read.
     */
    String makerNoteKey;

    /**
     * Hands the tag array straight to the base constructor; this class adds no checks on it.
     */
    RawExifTagPackage(RawTag[] tags)
    {
        super(tags);
    }

    /**
     * Supplies the EXIF descriptor set in place of the base version. A fresh
     * ExifPropertyDescriptors is built on every call and nothing is cached here, so each call
     * repeats that construction.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        return new ExifPropertyDescriptors().getExifDescriptors();
    }

    /**
     * Reads the entry stored under makerNoteKey, converts it with toClass to Cr2MakerNotePackage
     * whatever the concrete subclass is, and returns it as the wider RawMakerNotePackage type.
     */
    public RawMakerNotePackage getRawMakerNotePackage()
    {
        return getPropertyValue(makerNoteKey).toClass(Cr2MakerNotePackage.class);
    }

    /**
     * Stores the package object under makerNoteKey; the getter reads it back through the same
     * field, so both calls must see the same key.
     */
    void setRawMakerNotePackage(RawMakerNotePackage rawMakerNotePackage)
    {
        set(makerNoteKey, rawMakerNotePackage);
    }

    /**
     * Looks the package up by the class's simple name, which is the string
     * InteroperabilityIFDPointerPackage, the same literal the setter writes. Renaming the class
     * would change the key this getter reads while the setter kept writing the old one.
     */
    public final InteroperabilityIFDPointerPackage getInteroperabilityIFDPointerPackage()
    {
        return getPropertyValue(InteroperabilityIFDPointerPackage.class.getSimpleName()).toClass(InteroperabilityIFDPointerPackage.class);
    }

    final void setInteroperabilityIFDPointerPackage(InteroperabilityIFDPointerPackage value)
    {
        set("InteroperabilityIFDPointerPackage", value);
    }

    /**
     * The pointer number is kept under its own key, apart from the pointer package entry; an
     * absent entry reads as 0L, so a missing pointer and a zero pointer look the same to callers.
     */
    public final long getInteroperabilityIFDPointer()
    {
        return getPropertyValue("InteroperabilityIFDPointer").toValueOrDefault(0L).longValue();
    }

    final void setInteroperabilityIFDPointer(long value)
    {
        set("InteroperabilityIFDPointer", value);
    }

    /**
     * Float getters share one path: toValueOrDefault(0.0) supplies 0.0 when the tag is missing,
     * the value is taken with doubleValue and then narrowed to float. A stored double of 1.0/3
     * comes back as 0.33333334f, so anything more precise than a float loses the extra digits
     * here.
     */
    public final float getExposureTime()
    {
        return (float) getPropertyValue("ExposureTime").toValueOrDefault(0.0).doubleValue();
    }

    /**
     * Float setters box the argument and store it as given; widening a float to double and
     * narrowing it back is exact, so a value written here reads back unchanged.
     */
    final void setExposureTime(float value)
    {
        set("ExposureTime", value);
    }

    public final float getFNumber()
    {
        return (float) getPropertyValue("FNumber").toValueOrDefault(0.0).doubleValue();
    }

    final void setFNumber(float value)
    {
        set("FNumber", value);
    }

    /**
     * Integer getters read the entry with a 0L default and pass it, with the argument 11, to
     * c.toUInt16 to get the int returned. The matching setters pass the int to c.toInt64 with 8
     * before storing, so the stored entry is whatever that call returns, not the int itself.
     */
    public final int getExposureProgram()
    {
        return c.toUInt16(getPropertyValue("ExposureProgram").toValueOrDefault(0L), 11);
    }

    final void setExposureProgram(int value)
    {
        set("ExposureProgram", c.toInt64(value, 8));
    }

    /**
     * String getters return the PropertyValue's toString result directly with no default
     * substituted, so what an absent tag yields depends on PropertyValue, not on this class.
     */
    public final String getSpectralSensitivity()
    {
        return getPropertyValue("SpectralSensitivity").toString();
    }

    final void setSpectralSensitivity(String value)
    {
        set("SpectralSensitivity", value);
    }

    public final int getPhotographicSensitivity()
    {
        return c.toUInt16(getPropertyValue("PhotographicSensitivity").toValueOrDefault(0L), 11);
    }

    final void setPhotographicSensitivity(int value)
    {
        set("PhotographicSensitivity", c.toInt64(value, 8));
    }

    /**
     * Byte-array getters ask for a Byte[] through toArray and unbox it with
     * ArrayUtils.toPrimitive. A null array passes through as null rather than becoming empty, and
     * a null element inside the array makes toPrimitive throw NullPointerException.
     */
    public final byte[] getOECF()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("OECF").toArray(Byte.class));
    }

    final void setOECF(byte[] value)
    {
        set("OECF", value);
    }

    public final int getSensitivityType()
    {
        return c.toUInt16(getPropertyValue("SensitivityType").toValueOrDefault(0L), 11);
    }

    final void setSensitivityType(int value)
    {
        set("SensitivityType", c.toInt64(value, 8));
    }

    /**
     * Long getters return the stored number through longValue with 0L for a missing tag; unlike
     * the int getters they skip the c conversion, and their setters store the long unchanged.
     */
    public final long getStandardOutputSensitivity()
    {
        return getPropertyValue("StandardOutputSensitivity").toValueOrDefault(0L).longValue();
    }

    final void setStandardOutputSensitivity(long value)
    {
        set("StandardOutputSensitivity", value);
    }

    public final long getRecommendedExposureIndex()
    {
        return getPropertyValue("RecommendedExposureIndex").toValueOrDefault(0L).longValue();
    }

    final void setRecommendedExposureIndex(long value)
    {
        set("RecommendedExposureIndex", value);
    }

    public final long getISOSpeed()
    {
        return getPropertyValue("ISOSpeed").toValueOrDefault(0L).longValue();
    }

    final void setISOSpeed(long value)
    {
        set("ISOSpeed", value);
    }

    public final long getISOSpeedLatitudeyyy()
    {
        return getPropertyValue("ISOSpeedLatitudeyyy").toValueOrDefault(0L).longValue();
    }

    final void setISOSpeedLatitudeyyy(long value)
    {
        set("ISOSpeedLatitudeyyy", value);
    }

    public final long getISOSpeedLatitudezzz()
    {
        return getPropertyValue("ISOSpeedLatitudezzz").toValueOrDefault(0L).longValue();
    }

    final void setISOSpeedLatitudezzz(long value)
    {
        set("ISOSpeedLatitudezzz", value);
    }

    public final byte[] getExifVersion()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("ExifVersion").toArray(Byte.class));
    }

    final void setExifVersion(byte[] value)
    {
        set("ExifVersion", value);
    }

    public final String getDateTimeOriginal()
    {
        return getPropertyValue("DateTimeOriginal").toString();
    }

    final void setDateTimeOriginal(String value)
    {
        set("DateTimeOriginal", value);
    }

    public final String getDateTimeDigitized()
    {
        return getPropertyValue("DateTimeDigitized").toString();
    }

    final void setDateTimeDigitized(String value)
    {
        set("DateTimeDigitized", value);
    }

    public final String getOffsetTime()
    {
        return getPropertyValue("OffsetTime").toString();
    }

    final void setOffsetTime(String value)
    {
        set("OffsetTime", value);
    }

    public final String getOffsetTimeOriginal()
    {
        return getPropertyValue("OffsetTimeOriginal").toString();
    }

    final void setOffsetTimeOriginal(String value)
    {
        set("OffsetTimeOriginal", value);
    }

    public final String getOffsetTimeDigitized()
    {
        return getPropertyValue("OffsetTimeDigitized").toString();
    }

    final void setOffsetTimeDigitized(String value)
    {
        set("OffsetTimeDigitized", value);
    }

    public final byte[] getComponentsConfiguration()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("ComponentsConfiguration").toArray(Byte.class));
    }

    final void setComponentsConfiguration(byte[] value)
    {
        set("ComponentsConfiguration", value);
    }

    public final float getShutterSpeedValue()
    {
        return (float) getPropertyValue("ShutterSpeedValue").toValueOrDefault(0.0).doubleValue();
    }

    final void setShutterSpeedValue(float value)
    {
        set("ShutterSpeedValue", value);
    }

    public final float getApertureValue()
    {
        return (float) getPropertyValue("ApertureValue").toValueOrDefault(0.0).doubleValue();
    }

    final void setApertureValue(float value)
    {
        set("ApertureValue", value);
    }

    public final float getBrightnessValue()
    {
        return (float) getPropertyValue("BrightnessValue").toValueOrDefault(0.0).doubleValue();
    }

    final void setBrightnessValue(float value)
    {
        set("BrightnessValue", value);
    }

    public final float getExposureBiasValue()
    {
        return (float) getPropertyValue("ExposureBiasValue").toValueOrDefault(0.0).doubleValue();
    }

    final void setExposureBiasValue(float value)
    {
        set("ExposureBiasValue", value);
    }

    public final float getMaxApertureValue()
    {
        return (float) getPropertyValue("MaxApertureValue").toValueOrDefault(0.0).doubleValue();
    }

    final void setMaxApertureValue(float value)
    {
        set("MaxApertureValue", value);
    }

    public final float getSubjectDistance()
    {
        return (float) getPropertyValue("SubjectDistance").toValueOrDefault(0.0).doubleValue();
    }

    final void setSubjectDistance(float value)
    {
        set("SubjectDistance", value);
    }

    public final int getMeteringMode()
    {
        return c.toUInt16(getPropertyValue("MeteringMode").toValueOrDefault(0L), 11);
    }

    final void setMeteringMode(int value)
    {
        set("MeteringMode", c.toInt64(value, 8));
    }

    public final int getLightSource()
    {
        return c.toUInt16(getPropertyValue("LightSource").toValueOrDefault(0L), 11);
    }

    final void setLightSource(int value)
    {
        set("LightSource", c.toInt64(value, 8));
    }

    public final int getFlash()
    {
        return c.toUInt16(getPropertyValue("Flash").toValueOrDefault(0L), 11);
    }

    final void setFlash(int value)
    {
        set("Flash", c.toInt64(value, 8));
    }

    public final float getFocalLength()
    {
        return (float) getPropertyValue("FocalLength").toValueOrDefault(0.0).doubleValue();
    }

    final void setFocalLength(float value)
    {
        set("FocalLength", value);
    }

    public final int getSubjectArea()
    {
        return c.toUInt16(getPropertyValue("SubjectArea").toValueOrDefault(0L), 11);
    }

    final void setSubjectArea(int value)
    {
        set("SubjectArea", c.toInt64(value, 8));
    }

    public final byte[] getUserComment()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("UserComment").toArray(Byte.class));
    }

    final void setUserComment(byte[] value)
    {
        set("UserComment", value);
    }

    public final String getSubSecTime()
    {
        return getPropertyValue("SubSecTime").toString();
    }

    final void setSubSecTime(String value)
    {
        set("SubSecTime", value);
    }

    public final String getSubSecTimeOriginal()
    {
        return getPropertyValue("SubSecTimeOriginal").toString();
    }

    final void setSubSecTimeOriginal(String value)
    {
        set("SubSecTimeOriginal", value);
    }

    public final String getSubSecTimeDigitized()
    {
        return getPropertyValue("SubSecTimeDigitized").toString();
    }

    final void setSubSecTimeDigitized(String value)
    {
        set("SubSecTimeDigitized", value);
    }

    /**
     * This and the environmental values that follow share the float path, so a reading of exactly
     * zero cannot be told apart from a missing tag.
     */
    public final float getTemperature()
    {
        return (float) getPropertyValue("Temperature").toValueOrDefault(0.0).doubleValue();
    }

    final void setTemperature(float value)
    {
        set("Temperature", value);
    }

    public final float getHumidity()
    {
        return (float) getPropertyValue("Humidity").toValueOrDefault(0.0).doubleValue();
    }

    final void setHumidity(float value)
    {
        set("Humidity", value);
    }

    public final float getPressure()
    {
        return (float) getPropertyValue("Pressure").toValueOrDefault(0.0).doubleValue();
    }

    final void setPressure(float value)
    {
        set("Pressure", value);
    }

    public final float getWaterDepth()
    {
        return (float) getPropertyValue("WaterDepth").toValueOrDefault(0.0).doubleValue();
    }

    final void setWaterDepth(float value)
    {
        set("WaterDepth", value);
    }

    public final float getAcceleration()
    {
        return (float) getPropertyValue("Acceleration").toValueOrDefault(0.0).doubleValue();
    }

    final void setAcceleration(float value)
    {
        set("Acceleration", value);
    }

    public final float getCameraElevationAngle()
    {
        return (float) getPropertyValue("CameraElevationAngle").toValueOrDefault(0.0).doubleValue();
    }

    final void setCameraElevationAngle(float value)
    {
        set("CameraElevationAngle", value);
    }

    public final byte[] getFlashpixVersion()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("FlashpixVersion").toArray(Byte.class));
    }

    final void setFlashpixVersion(byte[] value)
    {
        set("FlashpixVersion", value);
    }

    public final int getColorSpace()
    {
        return c.toUInt16(getPropertyValue("ColorSpace").toValueOrDefault(0L), 11);
    }

    final void setColorSpace(int value)
    {
        set("ColorSpace", c.toInt64(value, 8));
    }

    /**
     * Unlike the other long getters, this passes the value through c.toUInt16 and then c.toInt64
     * before returning, while its setter stores the long directly without either step, so the read
     * path does not mirror the write path.
     */
    public final long getPixelXDimension()
    {
        return c.toInt64(c.toUInt16(getPropertyValue("PixelXDimension").toValueOrDefault(0L), 11), 8);
    }

    final void setPixelXDimension(long value)
    {
        set("PixelXDimension", value);
    }

    public final long getPixelYDimension()
    {
        // Same two-step read and plain write as the X dimension above; keep the two in step when
        // either changes.
        return c.toInt64(c.toUInt16(getPropertyValue("PixelYDimension").toValueOrDefault(0L), 11), 8);
    }

    final void setPixelYDimension(long value)
    {
        set("PixelYDimension", value);
    }

    public final String getRelatedSoundFile()
    {
        return getPropertyValue("RelatedSoundFile").toString();
    }

    final void setRelatedSoundFile(String value)
    {
        set("RelatedSoundFile", value);
    }

    public final float getFlashEnergy()
    {
        return (float) getPropertyValue("FlashEnergy").toValueOrDefault(0.0).doubleValue();
    }

    final void setFlashEnergy(float value)
    {
        set("FlashEnergy", value);
    }

    public final byte[] getSpatialFrequencyResponse()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("SpatialFrequencyResponse").toArray(Byte.class));
    }

    final void setSpatialFrequencyResponse(byte[] value)
    {
        set("SpatialFrequencyResponse", value);
    }

    public final float getFocalPlaneXResolution()
    {
        return (float) getPropertyValue("FocalPlaneXResolution").toValueOrDefault(0.0).doubleValue();
    }

    final void setFocalPlaneXResolution(float value)
    {
        set("FocalPlaneXResolution", value);
    }

    public final float getFocalPlaneYResolution()
    {
        return (float) getPropertyValue("FocalPlaneYResolution").toValueOrDefault(0.0).doubleValue();
    }

    final void setFocalPlaneYResolution(float value)
    {
        set("FocalPlaneYResolution", value);
    }

    public final int getFocalPlaneResolutionUnit()
    {
        return c.toUInt16(getPropertyValue("FocalPlaneResolutionUnit").toValueOrDefault(0L), 11);
    }

    final void setFocalPlaneResolutionUnit(int value)
    {
        set("FocalPlaneResolutionUnit", c.toInt64(value, 8));
    }

    public final int getSubjectLocation()
    {
        return c.toUInt16(getPropertyValue("SubjectLocation").toValueOrDefault(0L), 11);
    }

    final void setSubjectLocation(int value)
    {
        set("SubjectLocation", c.toInt64(value, 8));
    }

    public final float getExposureIndex()
    {
        return (float) getPropertyValue("ExposureIndex").toValueOrDefault(0.0).doubleValue();
    }

    final void setExposureIndex(float value)
    {
        set("ExposureIndex", value);
    }

    public final int getSensingMethod()
    {
        return c.toUInt16(getPropertyValue("SensingMethod").toValueOrDefault(0L), 11);
    }

    final void setSensingMethod(int value)
    {
        set("SensingMethod", c.toInt64(value, 8));
    }

    public final byte[] getFileSource()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("FileSource").toArray(Byte.class));
    }

    final void setFileSource(byte[] value)
    {
        set("FileSource", value);
    }

    public final byte[] getSceneType()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("SceneType").toArray(Byte.class));
    }

    final void setSceneType(byte[] value)
    {
        set("SceneType", value);
    }

    public final byte[] getCFAPattern()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("CFAPattern").toArray(Byte.class));
    }

    final void setCFAPattern(byte[] value)
    {
        set("CFAPattern", value);
    }

    public final int getCustomRendered()
    {
        return c.toUInt16(getPropertyValue("CustomRendered").toValueOrDefault(0L), 11);
    }

    final void setCustomRendered(int value)
    {
        set("CustomRendered", c.toInt64(value, 8));
    }

    public final int getExposureMode()
    {
        return c.toUInt16(getPropertyValue("ExposureMode").toValueOrDefault(0L), 11);
    }

    final void setExposureMode(int value)
    {
        set("ExposureMode", c.toInt64(value, 8));
    }

    public final int getWhiteBalance()
    {
        return c.toUInt16(getPropertyValue("WhiteBalance").toValueOrDefault(0L), 11);
    }

    final void setWhiteBalance(int value)
    {
        set("WhiteBalance", c.toInt64(value, 8));
    }

    public final float getDigitalZoomRatio()
    {
        return (float) getPropertyValue("DigitalZoomRatio").toValueOrDefault(0.0).doubleValue();
    }

    final void setDigitalZoomRatio(float value)
    {
        set("DigitalZoomRatio", value);
    }

    public final int getFocalLengthIn35mmFilm()
    {
        return c.toUInt16(getPropertyValue("FocalLengthIn35mmFilm").toValueOrDefault(0L), 11);
    }

    final void setFocalLengthIn35mmFilm(int value)
    {
        set("FocalLengthIn35mmFilm", c.toInt64(value, 8));
    }

    public final int getSceneCaptureType()
    {
        return c.toUInt16(getPropertyValue("SceneCaptureType").toValueOrDefault(0L), 11);
    }

    final void setSceneCaptureType(int value)
    {
        set("SceneCaptureType", c.toInt64(value, 8));
    }

    /**
     * Uses the float path, unlike Contrast, Saturation and Sharpness just below, so callers must
     * treat its result as a float that reads 0.0f when absent.
     */
    public final float getGainControl()
    {
        return (float) getPropertyValue("GainControl").toValueOrDefault(0.0).doubleValue();
    }

    final void setGainControl(float value)
    {
        set("GainControl", value);
    }

    public final int getContrast()
    {
        return c.toUInt16(getPropertyValue("Contrast").toValueOrDefault(0L), 11);
    }

    final void setContrast(int value)
    {
        set("Contrast", c.toInt64(value, 8));
    }

    public final int getSaturation()
    {
        return c.toUInt16(getPropertyValue("Saturation").toValueOrDefault(0L), 11);
    }

    final void setSaturation(int value)
    {
        set("Saturation", c.toInt64(value, 8));
    }

    public final int getSharpness()
    {
        return c.toUInt16(getPropertyValue("Sharpness").toValueOrDefault(0L), 11);
    }

    final void setSharpness(int value)
    {
        set("Sharpness", c.toInt64(value, 8));
    }

    public final byte[] getDeviceSettingDescription()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("DeviceSettingDescription").toArray(Byte.class));
    }

    final void setDeviceSettingDescription(byte[] value)
    {
        set("DeviceSettingDescription", value);
    }

    public final int getSubjectDistanceRange()
    {
        return c.toUInt16(getPropertyValue("SubjectDistanceRange").toValueOrDefault(0L), 11);
    }

    final void setSubjectDistanceRange(int value)
    {
        set("SubjectDistanceRange", c.toInt64(value, 8));
    }

    public final String getImageUniqueID()
    {
        return getPropertyValue("ImageUniqueID").toString();
    }

    final void setImageUniqueID(String value)
    {
        set("ImageUniqueID", value);
    }

    public final String getCameraOwnerName()
    {
        return getPropertyValue("CameraOwnerName").toString();
    }

    final void setCameraOwnerName(String value)
    {
        set("CameraOwnerName", value);
    }

    public final String getBodySerialNumber()
    {
        return getPropertyValue("BodySerialNumber").toString();
    }

    final void setBodySerialNumber(String value)
    {
        set("BodySerialNumber", value);
    }

    /**
     * The only double-array property: toArray(Double.class) is unboxed to double[], with the same
     * null pass-through and null-element failure as the byte-array getters.
     */
    public final double[] getLensSpecification()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("LensSpecification").toArray(Double.class));
    }

    final void setLensSpecification(double[] value)
    {
        set("LensSpecification", value);
    }

    public final String getLensModel()
    {
        return getPropertyValue("LensModel").toString();
    }

    final void setLensModel(String value)
    {
        set("LensModel", value);
    }

    public final String getLensMake()
    {
        return getPropertyValue("LensMake").toString();
    }

    final void setLensMake(String value)
    {
        set("LensMake", value);
    }

    public final String getLensSerialNumber()
    {
        return getPropertyValue("LensSerialNumber").toString();
    }

    final void setLensSerialNumber(String value)
    {
        set("LensSerialNumber", value);
    }

    public final int getCompositeImage()
    {
        return c.toUInt16(getPropertyValue("CompositeImage").toValueOrDefault(0L), 11);
    }

    final void setCompositeImage(int value)
    {
        set("CompositeImage", c.toInt64(value, 8));
    }

    public final int getSourceImageNumberOfCompositeImage()
    {
        return c.toUInt16(getPropertyValue("SourceImageNumberOfCompositeImage").toValueOrDefault(0L), 11);
    }

    final void setSourceImageNumberOfCompositeImage(int value)
    {
        set("SourceImageNumberOfCompositeImage", c.toInt64(value, 8));
    }

    /**
     * Read as raw bytes like the other byte-array tags, so any structure inside the value is left
     * for the caller to decode.
     */
    public final byte[] getSourceExposureTimesOfCompositeImage()
    {
        return ArrayUtils.toPrimitive(getPropertyValue("SourceExposureTimesOfCompositeImage").toArray(Byte.class));
    }

    final void setSourceExposureTimesOfCompositeImage(byte[] value)
    {
        set("SourceExposureTimesOfCompositeImage", value);
    }

    public final float getGamma()
    {
        return (float) getPropertyValue("Gamma").toValueOrDefault(0.0).doubleValue();
    }

    final void setGamma(float value)
    {
        set("Gamma", value);
    }

    /**
     * Reads the entry literally named MakerNote as a number with a 0L default. This lookup is
     * separate from getRawMakerNotePackage, which uses the makerNoteKey field, so the two reach
     * the same entry only if that field holds the string MakerNote.
     */
    public final long getMakerNote()
    {
        return getPropertyValue("MakerNote").toValueOrDefault(0L).longValue();
    }

    /**
     * Stores the long under MakerNote and leaves the entry under makerNoteKey untouched, even when
     * the two keys differ.
     */
    final void setMakerNote(long value)
    {
        set("MakerNote", value);
    }
}
