/*
 * Exposes typed get and set accessors over a tag store inherited from PropertyCache. Each accessor
 * addresses one numeric tag id through the inherited helper that fits its value kind: rational
 * items, fractions, strings, raw or plain bytes, ints, longs or arrays. Each single-tag setter
 * passes -1 as its index, while the value-array accessors address slots -1, 0, 1 and 2 through
 * getValues and setValues. The raw bytes under tag 0x927c are also parsed lazily into a
 * TiffDataType2 array by ImageLoader, using the byte order flag, and the dirty field ties that
 * parse to setValueBytes. Integer-like tags are narrowed with 16-bit masks, and getTagValue and
 * setTagValue choose between ShortEntry and LongEntry by magnitude.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.LongEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.TagData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.UndefinedEntry;
import com.belvovio.metadata.internal.imaging.internal.tiff.Fraction;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

public class TiffTagSet extends PropertyCache
{
	/**
	 * Starts true so the first getValueArray call parses whatever bytes tag 0x927c holds;
	 * setValueBytes sets it back to true and a finished parse clears it.
	 */
	private boolean dirty = true;
	/**
	 * Cache of the last parse of the 0x927c bytes; it stays null until getValueArray finds bytes
	 * to parse, and it is separate from the arrays held in slots by getValues.
	 */
	private TiffDataType2[] valueArray;
	/**
	 * Byte order handed to ImageLoader.load when the 0x927c bytes are parsed; changing it alone
	 * does not set dirty, so an already parsed valueArray keeps the old order until setValueBytes
	 * runs again.
	 */
	private boolean byteOrderFlag;

	/**
	 * Leaves every slot unset, with valueArray null and dirty true.
	 */
	public TiffTagSet()
	{
	}

	/**
	 * Stores the given array in slot -1, the same slot read back by getValueArrayAt and written by
	 * setValueArrayAt.
	 */
	public TiffTagSet(TiffDataType2[] values)
	{
		setValueArrayAt(values);
	}

	/**
	 * Fills slots 0, 1 and 2 in that order, matching getValueArrayAt0, getValueArrayAt1 and
	 * getValueArrayAt2.
	 */
	public TiffTagSet(TiffDataType2[] array0, TiffDataType2[] array1, TiffDataType2[] array2)
	{
		setValueArrayAt0(array0);
		setValueArrayAt1(array1);
		setValueArrayAt2(array2);
	}

	public boolean getByteOrderFlag()
	{
		return byteOrderFlag;
	}

	public void setByteOrderFlag(boolean value)
	{
		byteOrderFlag = value;
	}

	/**
	 * Rational-valued tags go through getItem and setItem, with the tag id alone selecting the
	 * entry.
	 */
	public Rational getApertureValue()
	{
		return getItem(0x9202);
	}

	public void setApertureValue(Rational value)
	{
		setItem(0x9202, value, -1);
	}

	public String getBodySerialNumber()
	{
		return getStringValue(0xa431);
	}

	public void setBodySerialNumber(String value)
	{
		setStringValue(0xa431, value, -1);
	}

	/**
	 * Fraction-valued tags use getObjectValue and setObjectValue instead of getItem, so
	 * BrightnessValue, ExposureBiasValue and ShutterSpeedValue are read through a different helper
	 * than the Rational tags.
	 */
	public Fraction getBrightnessValue()
	{
		return getObjectValue(0x9203);
	}

	public void setBrightnessValue(Fraction value)
	{
		setObjectValue(0x9203, value, -1);
	}

	/**
	 * Byte-array tags such as this one return whatever getRawBytes yields for the id, with no
	 * length check here.
	 */
	public byte[] getCfaPattern()
	{
		return getRawBytes(0xa302);
	}

	public void setCfaPattern(byte[] value)
	{
		setRawBytes(0xa302, value, -1);
	}

	public String getCameraOwnerName()
	{
		return getStringValue(0xa430);
	}

	public void setCameraOwnerName(String value)
	{
		setStringValue(0xa430, value, -1);
	}

	/**
	 * The default passed to getIntValue is 1, unlike the 0 used by most other int tags; the 0xffff
	 * mask keeps the result in 0..65535, so a stored -1 reads back as 65535.
	 */
	public int getColorSpace()
	{
		return getIntValue(0xa001, 1) & 0xffff;
	}

	/**
	 * The value is stored as given; the 16-bit mask is only applied when reading.
	 */
	public void setColorSpace(int value)
	{
		setIntValue(0xa001, value, -1);
	}

	public byte[] getComponentsConfiguration()
	{
		return getRawBytes(0x9101);
	}

	public void setComponentsConfiguration(byte[] value)
	{
		setRawBytes(0x9101, value, -1);
	}

	public Rational getCompressedBitsPerPixel()
	{
		return getItem(0x9102);
	}

	public void setCompressedBitsPerPixel(Rational value)
	{
		setItem(0x9102, value, -1);
	}

	/**
	 * Like most int tags here, the default is 0 and the result is masked to 0..65535.
	 */
	public int getContrast()
	{
		return getIntValue(0xa408, 0) & 0xffff;
	}

	public void setContrast(int value)
	{
		setIntValue(0xa408, value, -1);
	}

	public int getCustomRendered()
	{
		return getIntValue(0xa401, 0) & 0xffff;
	}

	public void setCustomRendered(int value)
	{
		setIntValue(0xa401, value, -1);
	}

	public String getDateTimeDigitized()
	{
		return getStringValue(0x9004);
	}

	public void setDateTimeDigitized(String value)
	{
		setStringValue(0x9004, value, -1);
	}

	public String getDateTimeOriginal()
	{
		return getStringValue(0x9003);
	}

	public void setDateTimeOriginal(String value)
	{
		setStringValue(0x9003, value, -1);
	}

	public byte[] getDeviceSettingDescription()
	{
		return getRawBytes(0xa40b);
	}

	public void setDeviceSettingDescription(byte[] value)
	{
		setRawBytes(0xa40b, value, -1);
	}

	public Rational getDigitalZoomRatio()
	{
		return getItem(0xa404);
	}

	public void setDigitalZoomRatio(Rational value)
	{
		setItem(0xa404, value, -1);
	}

	public byte[] getExifVersion()
	{
		return getRawBytes(0x9000);
	}

	public void setExifVersion(byte[] value)
	{
		setRawBytes(0x9000, value, -1);
	}

	public Fraction getExposureBiasValue()
	{
		return getObjectValue(0x9204);
	}

	public void setExposureBiasValue(Fraction value)
	{
		setObjectValue(0x9204, value, -1);
	}

	public Rational getExposureIndex()
	{
		return getItem(0xa215);
	}

	public void setExposureIndex(Rational value)
	{
		setItem(0xa215, value, -1);
	}

	public int getExposureMode()
	{
		return getIntValue(0xa402, 0) & 0xffff;
	}

	public void setExposureMode(int value)
	{
		setIntValue(0xa402, value, -1);
	}

	public int getExposureProgram()
	{
		return getIntValue(0x8822, 0) & 0xffff;
	}

	public void setExposureProgram(int value)
	{
		setIntValue(0x8822, value, -1);
	}

	public Rational getExposureTime()
	{
		return getItem(0x829a);
	}

	public void setExposureTime(Rational value)
	{
		setItem(0x829a, value, -1);
	}

	public Rational getFNumber()
	{
		return getItem(0x829d);
	}

	public void setFNumber(Rational value)
	{
		setItem(0x829d, value, -1);
	}

	/**
	 * Only the first byte of the raw entry is returned; an absent or empty entry yields 0, and the
	 * setter always writes a one-byte array.
	 */
	public byte getFileSource()
	{
		byte[] bytes = getRawBytes(0xa300);
		return (bytes != null) && (bytes.length > 0) ? bytes[0] : 0;
	}

	public void setFileSource(byte value)
	{
		setRawBytes(0xa300, new byte[] {value}, -1);
	}

	public int getFlash()
	{
		return getIntValue(0x9209, 0) & 0xffff;
	}

	public void setFlash(int value)
	{
		setIntValue(0x9209, value, -1);
	}

	public Rational getFlashEnergy()
	{
		return getItem(0xa20b);
	}

	public void setFlashEnergy(Rational value)
	{
		setItem(0xa20b, value, -1);
	}

	public byte[] getFlashpixVersion()
	{
		return getRawBytes(0xa000);
	}

	public void setFlashpixVersion(byte[] value)
	{
		setRawBytes(0xa000, value, -1);
	}

	public Rational getFocalLength()
	{
		return getItem(0x920a);
	}

	public void setFocalLength(Rational value)
	{
		setItem(0x920a, value, -1);
	}

	/**
	 * The result is returned as getIntValue yields it, without the 0xffff mask used by the
	 * neighbouring int getters.
	 */
	public int getFocalLengthIn35mmFilm()
	{
		return getIntValue(0xa405, 0);
	}

	public void setFocalLengthIn35mmFilm(int value)
	{
		setIntValue(0xa405, value, -1);
	}

	public int getFocalPlaneResolutionUnit()
	{
		return getIntValue(0xa210, 0) & 0xffff;
	}

	public void setFocalPlaneResolutionUnit(int value)
	{
		setIntValue(0xa210, value, -1);
	}

	public Rational getFocalPlaneXResolution()
	{
		return getItem(0xa20e);
	}

	public void setFocalPlaneXResolution(Rational value)
	{
		setItem(0xa20e, value, -1);
	}

	public Rational getFocalPlaneYResolution()
	{
		return getItem(0xa20f);
	}

	public void setFocalPlaneYResolution(Rational value)
	{
		setItem(0xa20f, value, -1);
	}

	/**
	 * GPS tags use the low ids 0x0000 to 0x001e and pass through the same helpers as the other
	 * tags, keyed only by id and index.
	 */
	public Rational getGpsAltitude()
	{
		return getItem(0x0006);
	}

	public void setGpsAltitude(Rational value)
	{
		setItem(0x0006, value, -1);
	}

	/**
	 * Reads through getBytes rather than the getRawBytes used by FileSource and SceneType, yet
	 * keeps the same first-byte-or-0 rule for an absent or empty entry.
	 */
	public byte getGpsAltitudeRef()
	{
		byte[] bytes = getBytes(0x0005);
		return (bytes != null) && (bytes.length > 0) ? bytes[0] : 0;
	}

	public void setGpsAltitudeRef(byte value)
	{
		setBytes(0x0005, new byte[] {value}, -1);
	}

	public byte[] getGpsAreaInformation()
	{
		return getRawBytes(0x001c);
	}

	public void setGpsAreaInformation(byte[] value)
	{
		setRawBytes(0x001c, value, -1);
	}

	public Rational getGpsDop()
	{
		return getItem(0x000b);
	}

	public void setGpsDop(Rational value)
	{
		setItem(0x000b, value, -1);
	}

	public Rational getGpsDestBearing()
	{
		return getItem(0x0018);
	}

	public void setGpsDestBearing(Rational value)
	{
		setItem(0x0018, value, -1);
	}

	public String getGpsDestBearingRef()
	{
		return getStringValue(0x0017);
	}

	public void setGpsDestBearingRef(String value)
	{
		setStringValue(0x0017, value, -1);
	}

	public Rational getGpsDestDistance()
	{
		return getItem(0x001a);
	}

	public void setGpsDestDistance(Rational value)
	{
		setItem(0x001a, value, -1);
	}

	public String getGpsDestDistanceRef()
	{
		return getStringValue(0x0019);
	}

	public void setGpsDestDistanceRef(String value)
	{
		setStringValue(0x0019, value, -1);
	}

	/**
	 * Coordinate-like GPS tags are Rational arrays, read and written whole through getItemArray
	 * and setItemArray.
	 */
	public Rational[] getGpsDestLatitude()
	{
		return getItemArray(0x0014);
	}

	public void setGpsDestLatitude(Rational[] value)
	{
		setItemArray(0x0014, value, -1);
	}

	public String getGpsDestLatitudeRef()
	{
		return getStringValue(0x0013);
	}

	public void setGpsDestLatitudeRef(String value)
	{
		setStringValue(0x0013, value, -1);
	}

	public Rational[] getGpsDestLongitude()
	{
		return getItemArray(0x0016);
	}

	public void setGpsDestLongitude(Rational[] value)
	{
		setItemArray(0x0016, value, -1);
	}

	public String getGpsDestLongitudeRef()
	{
		return getStringValue(0x0015);
	}

	public void setGpsDestLongitudeRef(String value)
	{
		setStringValue(0x0015, value, -1);
	}

	/**
	 * Returned without the 16-bit mask, like FocalLengthIn35mmFilm.
	 */
	public int getGpsDifferential()
	{
		return getIntValue(0x001e, 0);
	}

	public void setGpsDifferential(int value)
	{
		setIntValue(0x001e, value, -1);
	}

	public Rational getGpsImgDirection()
	{
		return getItem(0x0011);
	}

	public void setGpsImgDirection(Rational value)
	{
		setItem(0x0011, value, -1);
	}

	public String getGpsImgDirectionRef()
	{
		return getStringValue(0x0010);
	}

	public void setGpsImgDirectionRef(String value)
	{
		setStringValue(0x0010, value, -1);
	}

	public String getGpsDateStamp()
	{
		return getStringValue(0x001d);
	}

	public void setGpsDateStamp(String value)
	{
		setStringValue(0x001d, value, -1);
	}

	public Rational[] getGpsLatitude()
	{
		return getItemArray(0x0002);
	}

	public void setGpsLatitude(Rational[] value)
	{
		setItemArray(0x0002, value, -1);
	}

	public String getGpsLatitudeRef()
	{
		return getStringValue(0x0001);
	}

	public void setGpsLatitudeRef(String value)
	{
		setStringValue(0x0001, value, -1);
	}

	public Rational[] getGpsLongitude()
	{
		return getItemArray(0x0004);
	}

	public void setGpsLongitude(Rational[] value)
	{
		setItemArray(0x0004, value, -1);
	}

	public String getGpsLongitudeRef()
	{
		return getStringValue(0x0003);
	}

	public void setGpsLongitudeRef(String value)
	{
		setStringValue(0x0003, value, -1);
	}

	public String getGpsMapDatum() {
		return getStringValue(0x0012);
	}

	public void setGpsMapDatum(String value)
	{
		setStringValue(0x0012, value, -1);
	}

	public String getGpsMeasureMode() {
		return getStringValue(0x000a);
	}

	public void setGpsMeasureMode(String value) {
		setStringValue(0x000a, value, -1);
	}

	public byte[] getGpsProcessingMethod() {
		return getRawBytes(0x001b);
	}

	public void setGpsProcessingMethod(byte[] value)
	{
		setRawBytes(0x001b, value, -1);
	}

	public String getGpsSatellites() {
		return getStringValue(0x0008);
	}

	public void setGpsSatellites(String value)
	{
		setStringValue(0x0008, value, -1);
	}

	public Rational getGpsSpeed() {
		return getItem(0x000d);
	}

	public void setGpsSpeed(Rational value)
	{
		setItem(0x000d, value, -1);
	}

	public String getGpsSpeedRef() {
		return getStringValue(0x000c);
	}

	public void setGpsSpeedRef(String value) {
		setStringValue(0x000c, value, -1);
	}

	public String getGpsStatus() {
		return getStringValue(0x0009);
	}

	public void setGpsStatus(String value) {
		setStringValue(0x0009, value, -1);
	}

	public Rational[] getGpsTimeStamp()
	{
		return getItemArray(0x0007);
	}

	public void setGpsTimeStamp(Rational[] value)
	{
		setItemArray(0x0007, value, -1);
	}

	/**
	 * Track is handled as a string through getStringValue, not through getItem like GpsSpeed and
	 * GpsImgDirection.
	 */
	public String getGpsTrack()
	{
		return getStringValue(0x000f);
	}

	public void setGpsTrack(String value)
	{
		setStringValue(0x000f, value, -1);
	}

	public String getGpsTrackRef()
	{
		return getStringValue(0x000e);
	}

	public void setGpsTrackRef(String value)
	{
		setStringValue(0x000e, value, -1);
	}


	/**
	 * The version id uses getBytes and setBytes, the same pair as GpsAltitudeRef, and returns the
	 * array as the helper gives it.
	 */
	public byte[] getGpsVersionId()
	{
		return getBytes(0x0000);
	}

	public void setGpsVersionId(byte[] value)
	{
		setBytes(0x0000, value, -1);
	}

	public int getGainControl()
	{
		return getIntValue(0xa407, 0) & 0xffff;
	}

	public void setGainControl(int value)
	{
		setIntValue(0xa407, value, -1);
	}

	public Rational getGamma()
	{
		return getItem(0xa500);
	}

	public void setGamma(Rational value)
	{
		setItem(0xa500, value, -1);
	}

	/**
	 * Read back unmasked through getLongValue with default 0L; the 16-bit mask is applied only on
	 * writing.
	 */
	public long getIsoSpeed()
	{
		return getLongValue(0x8833, 0L);
	}

	public void setIsoSpeed(long value)
	{
		// Only the low 16 bits are kept: 70000 (0x11170) is stored as 4464 (0x1170), and -1 as
		// 65535.
		setLongValue(0x8833, value & 0xffffL, -1);
	}

	public long getIsoSpeedLatitudeYyy()
	{
		return getLongValue(0x8834, 0L);
	}

	public void setIsoSpeedLatitudeYyy(long value)
	{
		setLongValue(0x8834, value & 0xffffL, -1);
	}

	public long getIsoSpeedLatitudeZzz()
	{
		return getLongValue(0x8835, 0L);
	}

	public void setIsoSpeedLatitudeZzz(long value)
	{
		setLongValue(0x8835, value & 0xffffL, -1);
	}

	public long getIsoSpeedRatings()
	{
		return getLongValue(0x8827, 0L);
	}

	public void setIsoSpeedRatings(long value)
	{
		setLongValue(0x8827, value & 0xffffL, -1);
	}

	public String getImageUniqueId()
	{
		return getStringValue(0xa420);
	}

	public void setImageUniqueId(String value)
	{
		setStringValue(0xa420, value, -1);
	}

	public String getLensMake()
	{
		return getStringValue(0xa433);
	}

	public void setLensMake(String value)
	{
		setStringValue(0xa433, value, -1);
	}

	public String getLensModel()
	{
		return getStringValue(0xa434);
	}

	public void setLensModel(String value)
	{
		setStringValue(0xa434, value, -1);
	}

	public String getLensSerialNumber()
	{
		return getStringValue(0xa435);
	}

	public void setLensSerialNumber(String value)
	{
		setStringValue(0xa435, value, -1);
	}

	public Rational[] getLensSpecification()
	{
		return getItemArray(0xa432);
	}

	public void setLensSpecification(Rational[] value)
	{
		setItemArray(0xa432, value, -1);
	}

	public int getLightSource()
	{
		return getIntValue(0x9208, 0) & 0xffff;
	}

	public void setLightSource(int value)
	{
		setIntValue(0x9208, value, -1);
	}

	/**
	 * Returns the parsed form of the 0x927c bytes, distinct from the slot -1 array returned by
	 * getValueArrayAt; on a fresh set with no bytes stored the result is null.
	 */
	public TiffDataType2[] getValueArray()
	{
		// parse the raw bytes again only after they have been replaced
		if (dirty && (getValueBytes() != null))
		{
			// The stored bytes are fetched a second time here, and load decodes them with the byte
			// order flag as it stands at this call.
			valueArray = ImageLoader.load(getValueBytes(), getByteOrderFlag());
			// Cleared only after load returns, so an exception from load leaves dirty true and the
			// next call tries the parse again.
			dirty = false;
		}

		return valueArray;
	}

	public byte[] getValueBytes()
	{
		return getRawBytes(0x927c);
	}

	public void setValueBytes(byte[] value)
	{
		// The bytes are written first, then dirty is set so the next getValueArray reparses
		// instead of returning the earlier array.
		setRawBytes(0x927c, value, -1);
		dirty = true;
	}

	public Rational getMaxApertureValue()
	{
		return getItem(0x9205);
	}

	public void setMaxApertureValue(Rational value)
	{
		setItem(0x9205, value, -1);
	}

	public int getMeteringMode()
	{
		return getIntValue(0x9207, 0) & 0xffff;
	}

	public void setMeteringMode(int value)
	{
		setIntValue(0x9207, value, -1);
	}

	public byte[] getOecf()
	{
		return getRawBytes(0x8828);
	}

	public void setOecf(byte[] value)
	{
		setRawBytes(0x8828, value, -1);
	}

	/**
	 * Pixel dimensions go through getTagValue, so either a SHORT or a LONG entry is accepted; any
	 * other entry type or a missing tag gives 0.
	 */
	public long getPixelXDimension()
	{
		return getTagValue(0xa002);
	}

	/**
	 * setTagValue picks the entry width from the value, so 4000 becomes a ShortEntry and 70000 a
	 * LongEntry.
	 */
	public void setPixelXDimension(long value)
	{
		setTagValue(0xa002, value, -1);
	}

	public long getPixelYDimension()
	{
		return getTagValue(0xa003);
	}

	public void setPixelYDimension(long value)
	{
		setTagValue(0xa003, value, -1);
	}

	/**
	 * Slot -1 is the same index each single-tag setter passes; this reads that slot's whole array.
	 */
	public TiffDataType2[] getValueArrayAt()
	{
		return getValues(-1);
	}

	public void setValueArrayAt(TiffDataType2[] value)
	{
		setValues(-1, value);
	}

	public long getRecommendedExposureIndex()
	{
		return getLongValue(0x8832, 0L);
	}

	public void setRecommendedExposureIndex(long value)
	{
		setLongValue(0x8832, value & 0xffffL, -1);
	}

	public String getRelatedSoundFile()
	{
		return getStringValue(0xa004);
	}

	public void setRelatedSoundFile(String value)
	{
		setStringValue(0xa004, value, -1);
	}

	//field Saturation
	//The saturation of the image
	public int getSaturation()
	{
		return getIntValue(0xa409, 0) & 0xffff;
	}

	public void setSaturation(int value)
	{
		setIntValue(0xa409, value, -1);
	}

	//field Scene Capture Type
	//The type of scene that was shot
	public int getSceneCaptureType()
	{
		return getIntValue(0xa406, 0) & 0xffff;
	}

	public void setSceneCaptureType(int value)
	{
		setIntValue(0xa406, value, -1);
	}

	public byte getSceneType()
	{
		// Same first-byte rule as FileSource: 0 when the raw entry is absent or empty, and the
		// setter writes a one-byte array.
		byte[] bytes = getRawBytes(0xa301);
		return (bytes != null) && (bytes.length > 0) ? bytes[0] : 0;
	}

	public void setSceneType(byte value)
	{
		setRawBytes(0xa301, new byte[] {value}, -1);
	}

	public int getSensingMethod()
	{
		return getIntValue(0xa217, 0) & 0xffff;
	}

	public void setSensingMethod(int value)
	{
		setIntValue(0xa217, value, -1);
	}

	public int getSensitivityType()
	{
		// SensitivityType and Sharpness are also returned without the 0xffff mask.
		return getIntValue(0x8830, 0);
	}

	public void setSensitivityType(int value)
	{
		setIntValue(0x8830, value, -1);
	}

	public int getSharpness()
	{
		return getIntValue(0xa40a, 0);
	}

	public void setSharpness(int value)
	{
		setIntValue(0xa40a, value, -1);
	}

	public Fraction getShutterSpeedValue()
	{
		return getObjectValue(0x9201);
	}

	public void setShutterSpeedValue(Fraction value)
	{
		setObjectValue(0x9201, value, -1);
	}

	public byte[] getSpatialFrequencyResponse()
	{
		return getRawBytes(0xa20c);
	}

	public void setSpatialFrequencyResponse(byte[] value)
	{
		setRawBytes(0xa20c, value, -1);
	}

	public String getSpectralSensitivity()
	{
		return getStringValue(0x8824);
	}

	public void setSpectralSensitivity(String value) {
		setStringValue(0x8824, value, -1);
	}

	public long getStandardOutputSensitivity()
	{
		return getLongValue(0x8831, 0L);
	}

	public void setStandardOutputSensitivity(long value)
	{
		setLongValue(0x8831, value & 0xffffL, -1);
	}

	public int[] getIntArrayValue()
	{
		// Int-array tag 0x9214 goes through getIntArray; getIntArrayValueAlt does the same for tag
		// 0xa214.
		return getIntArray(0x9214);
	}

	public void setIntArrayValue(int[] value)
	{
		setIntArray(0x9214, value, -1);
	}

	public Rational getSubjectDistance()
	{
		return getItem(0x9206);
	}

	public void setSubjectDistance(Rational value)
	{
		setItem(0x9206, value, -1);
	}

	public int getSubjectDistanceRange()
	{
		return getIntValue(0xa40c, 0) & 0xffff;
	}

	public void setSubjectDistanceRange(int value)
	{
		setIntValue(0xa40c, value, -1);
	}

	public int[] getIntArrayValueAlt()
	{
		return getIntArray(0xa214);
	}

	public void setIntArrayValueAlt(int[] value)
	{
		setIntArray(0xa214, value, -1);
	}

	public String getSubsecTime()
	{
		return getStringValue(0x9290);
	}

	public void setSubsecTime(String value)
	{
		setStringValue(0x9290, value, -1);
	}

	//field Subsecond Time Digitized
	//Subsecond time that the image was digitized
	public String getSubsecTimeDigitized()
	{
		return getStringValue(0x9292);
	}

	public void setSubsecTimeDigitized(String value)
	{
		setStringValue(0x9292, value, -1);
	}

	//field Subsecond Time Original
	//Subsecond time that the image was taken
	public String getSubsecTimeOriginal()
	{
		return getStringValue(0x9291);
	}

	public void setSubsecTimeOriginal(String value)
	{
		setStringValue(0x9291, value, -1);
	}

	//field User Comment
	//User comments

	public String getUserComment()
	{
		// Only an UndefinedEntry yields text; a missing tag or an entry of any other type leaves
		// the result null.
		TiffDataType2 value = getValue(0x9286);
		String result = null;
		if (value instanceof UndefinedEntry)
		{
			byte[] bytes = ((UndefinedEntry) value).getData();
			// The whole data array is decoded as ASCII from offset 0 to its end.
			result = CodePageEncoding.getAscii().getString(bytes, 0, bytes.length);
		}

		return result;
	}

	public void setUserComment(String value)
	{
		// Null is rejected up front because value.length() and the char conversion below need a
		// real string.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// All value.length() chars are encoded as ASCII and stored as raw bytes under 0x9286 with
		// index -1.
		byte[] bytes = CodePageEncoding.getAscii().getBytes(StringHelper.toCharArray(value), 0, value.length());
		setRawBytes(0x9286, bytes, -1);
	}

	public int getWhiteBalance()
	{
		return getIntValue(0xa403, 0) & 0xffff;
	}

	public void setWhiteBalance(int value)
	{
		setIntValue(0xa403, value, -1);
	}

	public Rational[] getWhitePoint()
	{
		// WhitePoint uses id 0x013e, below the ranges used by the other tags here, through the
		// same array helpers.
		return getItemArray(0x013e);
	}

	public void setWhitePoint(Rational[] value)
	{
		setItemArray(0x013e, value, -1);
	}

	public TiffDataType2[] getValueArrayAt0()
	{
		// Slots 0, 1 and 2 hold separate arrays, set by the three-array constructor or by these
		// setters.
		return getValues(0);
	}

	public void setValueArrayAt0(TiffDataType2[] value)
	{
		setValues(0, value);
	}

	public TiffDataType2[] getValueArrayAt1()
	{
		return getValues(1);
	}

	public void setValueArrayAt1(TiffDataType2[] value)
	{
		setValues(1, value);
	}

	public TiffDataType2[] getValueArrayAt2()
	{
		return getValues(2);
	}

	public void setValueArrayAt2(TiffDataType2[] values)
	{
		setValues(2, values);
	}


	public void removeTag(int id)
	{
		// removeTag and deleteTag both delegate to removeEntry with the same id, so they behave
		// alike.
		removeEntry(id);
	}

	public  void deleteTag(int id)
	{
		removeEntry(id);
	}

	// reads the first value of a SHORT or LONG entry
	protected long getTagValue(int id)
	{
		// A missing tag gives null here, which fails both instanceof checks and leaves the result
		// at 0.
		TiffDataType2 q = getValue(id);
		long value = 0;
		// Each branch checks for a non-empty values array before indexing, so an empty entry also
		// gives 0; SHORT values are masked to 0..65535 while LONG values are taken as they are.
		if ((q instanceof ShortEntry) && (((ShortEntry)q).getValues().length > 0))
			value = ((ShortEntry)q).getValues()[0] & 0xffff;
		else if ((q instanceof LongEntry) && (((LongEntry)q).getValues().length > 0))
			value = ((LongEntry)q).getValues()[0];

		return value;
	}

	// stores the value as SHORT when it fits, otherwise as LONG
	protected void setTagValue(int id, long value, int index)
	{
		TagData tagValue;
		// Negative values also take this branch: -1 passes the test and is stored as SHORT 65535
		// after masking; 65535 itself stays SHORT and 65536 becomes LONG.
		if (value <= 0xffff)
		{
			tagValue = new ShortEntry(id);
			((ShortEntry)tagValue).setValues(new int[] {(int)(value & 0xffff)});
		}
		else
		{
			tagValue = new LongEntry(id);
			((LongEntry)tagValue).setValues(new long[] {value});
		}

		// The new entry is handed to setValue with the caller's index; both callers in this class
		// pass -1.
		setValue(tagValue, index);
	}
}
