/*
 * A typed facade over the tag store inherited from TagValueCache: each get/set pair reads or
 * writes one numeric tag id through the base class's typed helpers, such as getRational,
 * setString, getUndefined and getInt. Setters pass -1 as the trailing child entry index, the same
 * index getItems and setItems use, while the sub-IFD accessors address indexes 0, 1 and 2. Besides
 * that plain mapping, the class keeps a parsed MakerNote cache that setMakerNote and setItems
 * invalidate, decodes the user comment as ASCII, and picks int-array or long-array storage for the
 * pixel dimension tags. The byte order flag is read only when the MakerNote is parsed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.makernote.MakerNoteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.SignedRational;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffDataType2;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.tiff.value.SampleArrayTag;
import com.belvovio.metadata.internal.tiff.value.TiffLongArrayValue;
import com.belvovio.metadata.internal.tiff.value.TiffValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ExifProperties2 extends TagValueCache
{
	/**
	 * Starts true so that the first getMakerNoteItems call with a MakerNote present parses it
	 * instead of returning the empty cache.
	 */
	private boolean itemsStale = true;
	/**
	 * Result of the last MakerNoteReader.read call; reset to null whenever getMakerNoteItems finds
	 * no MakerNote.
	 */
	private TiffDataType2[] cachedItems;
	/**
	 * Defaults to false and is consumed only by getMakerNoteItems, so it has to be set before the
	 * first parse; changing it later takes effect only after setMakerNote or setItems marks the
	 * cache stale.
	 */
	private boolean bigEndian;

	public ExifProperties2() {
	}
	public ExifProperties2(TiffDataType2[] data)
	{
		// Going through setItems rather than setValues also marks the MakerNote cache stale,
		// matching what later calls to setItems do.
		setItems(data);
	}
	public ExifProperties2(TiffDataType2[] subIfd0, TiffDataType2[] subIfd1, TiffDataType2[] subIfd2)
	{
		// Each array goes to its own child index (0, 1, 2); the -1 list that getItems returns is
		// left to whatever the base class starts with.
		setSubIfd0(subIfd0);
		setSubIfd1(subIfd1);
		setSubIfd2(subIfd2);
	}

	public boolean getBigEndian()
	{
		return this.bigEndian;
	}

	public void setBigEndian(boolean value)
	{
		this.bigEndian = value;
	}

	public Rational getApertureValue()
	{
		return getRational(37378);
	}

	public void setApertureValue(Rational value)
	{
		// The trailing -1 is the child entry index (see writeLongTag's parameter), so every named
		// setter writes into the same list that getItems returns, never into a sub-IFD.
		setRational(37378, value, -1);
	}

	public String getBodySerialNumber()
	{
		return getString(42033);
	}

	public void setBodySerialNumber(String value)
	{
		setString(42033, value, -1);
	}

	public SignedRational getBrightnessValue()
	{
		return getSignedRational(37379);
	}

	public void setBrightnessValue(SignedRational value)
	{
		setSignedRational(37379, value, -1);
	}

	public byte[] getCfaPattern()
	{
		return getUndefined(41730);
	}

	public void setCfaPattern(byte[] value)
	{
		setUndefined(41730, value, -1);
	}

	public String getCameraOwnerName()
	{
		return getString(42032);
	}

	public void setCameraOwnerName(String value)
	{
		setString(42032, value, -1);
	}

	public int getColorSpace()
	{
		// getInt's second argument is 1 here, where the other int getters pass 0; the raw int is
		// then passed through toIntClamped with 8 like most int getters in this class.
		return ValueConverter.toIntClamped(getInt(40961, 1), 8);
	}

	public void setColorSpace(int value)
	{
		setInt(40961, value, -1);
	}

	public byte[] getComponentsConfiguration()
	{
		return getUndefined(37121);
	}

	public void setComponentsConfiguration(byte[] value)
	{
		setUndefined(37121, value, -1);
	}

	public Rational getCompressedBitsPerPixel()
	{
		return getRational(37122);
	}

	public void setCompressedBitsPerPixel(Rational value)
	{
		setRational(37122, value, -1);
	}

	public int getContrast()
	{
		return ValueConverter.toIntClamped(getInt(41992, 0), 8);
	}

	public void setContrast(int value)
	{
		setInt(41992, value, -1);
	}

	public int getCustomRendered()
	{
		return ValueConverter.toIntClamped(getInt(41985, 0), 8);
	}

	public void setCustomRendered(int value)
	{
		setInt(41985, value, -1);
	}

	public String getDateTimeDigitized()
	{
		return getString(36868);
	}

	public void setDateTimeDigitized(String value)
	{
		setString(36868, value, -1);
	}

	public String getDateTimeOriginal()
	{
		return getString(36867);
	}

	public void setDateTimeOriginal(String value)
	{
		setString(36867, value, -1);
	}

	public byte[] getDeviceSettingDescription()
	{
		return getUndefined(41995);
	}

	public void setDeviceSettingDescription(byte[] value)
	{

		setUndefined(41995, value, -1);
	}

	public Rational getDigitalZoomRatio()
	{
		return getRational(41988);
	}

	public void setDigitalZoomRatio(Rational value)
	{
		setRational(41988, value, -1);
	}

	public byte[] getExifVersion()
	{
		return getUndefined(36864);
	}

	public void setExifVersion(byte[] value)
	{
		setUndefined(36864, value, -1);
	}

	public SignedRational getExposureBiasValue()
	{
		return getSignedRational(37380);
	}

	public void setExposureBiasValue(SignedRational value)
	{
		setSignedRational(37380, value, -1);
	}

	public Rational getExposureIndex()
	{
		return getRational(41493);
	}

	public void setExposureIndex(Rational value)
	{
		setRational(41493, value, -1);
	}

	public int getExposureMode()
	{
		return ValueConverter.toIntClamped(getInt(41986, 0), 8);
	}

	public void setExposureMode(int value)
	{
		setInt(41986, value, -1);
	}

	public int getExposureProgram()
	{
		return ValueConverter.toIntClamped(getInt(34850, 0), 8);
	}

	public void setExposureProgram(int value)
	{
		setInt(34850, value, -1);
	}

	public Rational getExposureTime()
	{
		return getRational(33434);
	}

	public void setExposureTime(Rational value)
	{
		setRational(33434, value, -1);
	}

	public Rational getFNumber()
	{
		return getRational(33437);
	}

	public void setFNumber(Rational value)
	{
		setRational(33437, value, -1);
	}

	public byte getFileSource()
	{
		byte[] result = getUndefined(41728);
		// Only the first byte of the stored array counts; a missing or zero-length value yields 0,
		// otherwise result[0] goes through toIntClamped with 6 before being narrowed back to a
		// byte.
		return (byte) (result != null && result.length > 0 ? ValueConverter.toIntClamped(result[0], 6) : 0);
	}

	public void setFileSource(byte value)
	{
		// Stores a one-element array, so a later getFileSource reads back just this byte through
		// the same conversion.
		setUndefined(41728, new byte[]{value}, -1);
	}

	public int getFlash()
	{
		return ValueConverter.toIntClamped(getInt(37385, 0), 8);
	}

	public void setFlash(int value)
	{
		setInt(37385, value, -1);
	}

	public Rational getFlashEnergy()
	{
		return getRational(41483);
	}

	public void setFlashEnergy(Rational value)
	{
		setRational(41483, value, -1);
	}

	public byte[] getFlashpixVersion()
	{
		return getUndefined(40960);
	}

	public void setFlashpixVersion(byte[] value)
	{
		setUndefined(40960, value, -1);
	}

	public Rational getFocalLength()
	{
		return getRational(37386);
	}

	public void setFocalLength(Rational value)
	{
		setRational(37386, value, -1);
	}

	public int getFocalLengthIn35mmFilm()
	{
		// Unlike most int getters here, the value from getInt is returned without toIntClamped, as
		// in getSensitivityType, getSharpness and getRawTag30.
		return getInt(41989, 0);
	}

	public void setFocalLengthIn35mmFilm(int value)
	{
		setInt(41989, value, -1);
	}

	public int getFocalPlaneResolutionUnit()
	{
		return ValueConverter.toIntClamped(getInt(41488, 0), 8);
	}

	public void setFocalPlaneResolutionUnit(int value)
	{
		setInt(41488, value, -1);
	}

	public Rational getFocalPlaneXResolution()
	{
		return getRational(41486);
	}

	public void setFocalPlaneXResolution(Rational value)
	{
		setRational(41486, value, -1);
	}

	public Rational getFocalPlaneYResolution()
	{
		return getRational(41487);
	}

	public void setFocalPlaneYResolution(Rational value)
	{
		setRational(41487, value, -1);
	}

	public Rational getRawTag6()
	{
		// The RawTag accessors address small tag ids 0 to 30 under the same -1 index as the named
		// tags, each using the helper that matches its return type, e.g. getRationals for the
		// Rational[] ones and getString for the String ones.
		return getRational(6);
	}

	public void setRawTag6(Rational value)
	{
		setRational(6, value, -1);
	}

	public byte getRawTag5()
	{
		byte[] result = getBytes(5);
		// Tag 5 is read through getBytes rather than getUndefined; a null or empty array gives 0,
		// and the first byte otherwise, before ValueConverter.toByte with 6 is applied.
		byte value = (byte) ((result != null && result.length > 0) ? result[0] : 0);
		return ValueConverter.toByte(Byte.valueOf(value), 6);
	}

	public void setRawTag5(byte value)
	{
		setBytes(5, new byte[]{value}, -1);
	}

	public byte[] getRawTag28()
	{
		return getUndefined(28);
	}

	public void setRawTag28(byte[] value)
	{
		setUndefined(28, value, -1);
	}

	public Rational getRawTag11()
	{
		return getRational(11);
	}

	public void setRawTag11(Rational value)
	{
		setRational(11, value, -1);
	}

	public Rational getRawTag24()
	{
		return getRational(24);
	}

	public void setRawTag24(Rational value)
	{
		setRational(24, value, -1);
	}

	public String getRawTag23()
	{
		return getString(23);
	}

	public void setRawTag23(String value)
	{
		setString(23, value, -1);
	}

	public Rational getRawTag26()
	{
		return getRational(26);
	}

	public void setRawTag26(Rational value)
	{
		setRational(26, value, -1);
	}

	public String getRawTag25()
	{
		return getString(25);
	}

	public void setRawTag25(String value)
	{
		setString(25, value, -1);
	}

	public Rational[] getRawTag20()
	{
		return getRationals(20);
	}

	public void setRawTag20(Rational[] value)
	{
		setRationals(20, value, -1);
	}

	public String getRawTag19()
	{
		return getString(19);
	}

	public void setRawTag19(String value)
	{
		setString(19, value, -1);
	}

	public Rational[] getRawTag22()
	{
		return getRationals(22);
	}

	public void setRawTag22(Rational[] value)
	{
		setRationals(22, value, -1);
	}

	public String getRawTag21()
	{
		return getString(21);
	}

	public void setRawTag21(String value)
	{
		setString(21, value, -1);
	}

	public int getRawTag30()
	{
		return getInt(30, 0);
	}

	public void setRawTag30(int value)
	{
		setInt(30, value, -1);
	}

	public Rational getRawTag17()
	{
		return getRational(17);
	}

	public void setRawTag17(Rational value)
	{
		setRational(17, value, -1);
	}

	public String getRawTag16()
	{
		return getString(16);
	}

	public void setRawTag16(String value)
	{
		setString(16, value, -1);
	}

	public String getRawTag29()
	{
		return getString(29);
	}

	public void setRawTag29(String value)
	{
		setString(29, value, -1);
	}

	public Rational[] getRawTag2()
	{
		return getRationals(2);
	}

	public void setRawTag2(Rational[] value)
	{
		setRationals(2, value, -1);
	}

	public String getRawTag1()
	{
		return getString(1);
	}

	public void setRawTag1(String value)
	{
		setString(1, value, -1);
	}

	public Rational[] getRawTag4()
	{
		return getRationals(4);
	}

	public void setRawTag4(Rational[] value)
	{
		setRationals(4, value, -1);
	}

	public String getRawTag3()
	{
		return getString(3);
	}

	public void setRawTag3(String value)
	{
		setString(3, value, -1);
	}

	public String getRawTag18()
	{
		return getString(18);
	}

	public void setRawTag18(String value)
	{
		setString(18, value, -1);
	}

	public String getRawTag10()
	{
		return getString(10);
	}

	public void setRawTag10(String value)
	{
		setString(10, value, -1);
	}

	public byte[] getRawTag27()
	{
		return getUndefined(27);
	}

	public void setRawTag27(byte[] value)
	{
		setUndefined(27, value, -1);
	}

	public String getRawTag8()
	{
		return getString(8);
	}

	public void setRawTag8(String value)
	{
		setString(8, value, -1);
	}

	public Rational getRawTag13()
	{
		return getRational(13);
	}

	public void setRawTag13(Rational value)
	{
		setRational(13, value, -1);
	}

	public String getRawTag12()
	{
		return getString(12);
	}

	public void setRawTag12(String value)
	{
		setString(12, value, -1);
	}

	public String getRawTag9()
	{
		return getString(9);
	}

	public void setRawTag9(String value)
	{
		setString(9, value, -1);
	}

	public Rational[] getRawTag7()
	{
		return getRationals(7);
	}

	public void setRawTag7(Rational[] value)
	{
		setRationals(7, value, -1);
	}

	public String getRawTag15()
	{
		return getString(15);
	}

	public void setRawTag15(String value)
	{
		setString(15, value, -1);
	}

	public String getRawTag14()
	{
		return getString(14);
	}

	public void setRawTag14(String value)
	{
		setString(14, value, -1);
	}

	public byte[] getRawTag0()
	{
		// Like tag 5, tag 0 uses the getBytes/setBytes pair, not getUndefined/setUndefined.
		return getBytes(0);
	}

	public void setRawTag0(byte[] value)
	{
		setBytes(0, value, -1);
	}

	public int getGainControl()
	{
		return ValueConverter.toIntClamped(getInt(41991, 0), 8);
	}

	public void setGainControl(int value)
	{
		setInt(41991, value, -1);
	}

	public Rational getGamma()
	{
		return getRational(42240);
	}

	public void setGamma(Rational value)
	{
		setRational(42240, value, -1);
	}

	public long getIsoSpeed()
	{
		// Read back with getLong and 0L as the second argument, without the int conversion the
		// setter applies.
		return getLong(34867, 0L);
	}

	public void setIsoSpeed(long value)
	{
		// Before setLong the value goes through toInt with 10, is boxed, then passed through
		// toUnsignedLong with 8; the same chain is used by every long setter here except the pixel
		// dimension setters, which use writeLongTag.
		setLong(34867, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public long getIsoSpeedLatitudeYyy()
	{
		return getLong(34868, 0L);
	}

	public void setIsoSpeedLatitudeYyy(long value)
	{
		setLong(34868, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public long getIsoSpeedLatitudeZzz()
	{
		return getLong(34869, 0L);
	}

	public void setIsoSpeedLatitudeZzz(long value)
	{
		setLong(34869, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public long getIsoSpeedRatings()
	{
		return getLong(34855, 0L);
	}

	public void setIsoSpeedRatings(long value)
	{
		setLong(34855, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public String getImageUniqueId()
	{
		return getString(42016);
	}

	public void setImageUniqueId(String value)
	{
		setString(42016, value, -1);
	}

	public String getLensMake()
	{
		return getString(42035);
	}

	public void setLensMake(String value)
	{
		setString(42035, value, -1);
	}

	public String getLensModel()
	{
		return getString(42036);
	}

	public void setLensModel(String value)
	{
		setString(42036, value, -1);
	}

	public String getLensSerialNumber()
	{
		return getString(42037);
	}

	public void setLensSerialNumber(String value)
	{
		setString(42037, value, -1);
	}

	public Rational[] getLensSpecification()
	{
		return getRationals(42034);
	}

	public void setLensSpecification(Rational[] value)
	{
		setRationals(42034, value, -1);
	}

	public int getLightSource()
	{
		return ValueConverter.toIntClamped(getInt(37384, 0), 8);
	}

	public void setLightSource(int value)
	{
		setInt(37384, value, -1);
	}

	/**
	 * Gets the MakerNote items.
	 */
	public TiffDataType2[] getMakerNoteItems()
	{
		// The parsed MakerNote items are cached and parsed again only after setMakerNote or
		// setItems marks them stale. While no MakerNote is present, null is returned.
		if (getMakerNote() == null)
		{
			// Clearing the cache and re-marking it stale means a MakerNote stored later is parsed
			// fresh on the next call, not served from an old result.
			cachedItems = null;
			itemsStale = true;
		}
		else if (itemsStale)
		{
			// Parsing happens at most once per stale mark; repeated calls return the same
			// cachedItems array until setMakerNote or setItems runs again.
			cachedItems = MakerNoteReader.read(getMakerNote(), getBigEndian());
			itemsStale = false;
		}
		return cachedItems;
	}

	/**
	 * Gets the MakerNote.
	 */
	public byte[] getMakerNote()
	{
		// Stored as an undefined-type byte array under tag 37500; getMakerNoteItems calls this
		// twice per parse, once for the null check and once to read.
		return getUndefined(37500);
	}

	public void setMakerNote(byte[] value)
	{
		// The value is written first and the flag set afterwards, so the next getMakerNoteItems
		// call sees the new bytes when it reparses.
		setUndefined(37500, value, -1);
		this.itemsStale = true;
	}

	public Rational getMaxApertureValue()
	{
		return getRational(37381);
	}

	public void setMaxApertureValue(Rational value)
	{
		setRational(37381, value, -1);
	}

	public int getMeteringMode()
	{
		return ValueConverter.toIntClamped(getInt(37383, 0), 8);
	}

	public void setMeteringMode(int value)
	{
		setInt(37383, value, -1);
	}

	public byte[] getOecf()
	{
		return getUndefined(34856);
	}

	public void setOecf(byte[] value)
	{
		setUndefined(34856, value, -1);
	}

	public long getPixelXDimension()
	{
		// See readLongTag: the first element of an int-array or long-array value is returned, and
		// 0 when the tag is absent, empty or of another type.
		return readLongTag(40962);
	}

	public void setPixelXDimension(long value)
	{
		// Routes through writeLongTag so the storage type depends on the magnitude of value.
		writeLongTag(40962, value, -1);
	}

	public long getPixelYDimension()
	{
		return readLongTag(40963);
	}

	public void setPixelYDimension(long value)
	{
		writeLongTag(40963, value, -1);
	}

	public TiffDataType2[] getItems()
	{
		// Child index -1 is the list all named accessors read and write through.
		return getValues(-1);
	}

	public void setItems(TiffDataType2[] value)
	{
		// Replacing the whole list can replace or remove the MakerNote entry, so the parsed cache
		// is marked stale here too; the sub-IFD setters do not touch the flag.
		setValues(-1, value);
		this.itemsStale = true;
	}

	public long getRecommendedExposureIndex()
	{
		return getLong(34866, 0L);
	}

	public void setRecommendedExposureIndex(long value)
	{
		setLong(34866, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public String getRelatedSoundFile()
	{
		return getString(40964);
	}

	public void setRelatedSoundFile(String value)
	{
		setString(40964, value, -1);
	}

	public int getSaturation()
	{
		return ValueConverter.toIntClamped(getInt(41993, 0), 8);
	}

	public void setSaturation(int value)
	{
		setInt(41993, value, -1);
	}

	public int getSceneCaptureType()
	{
		return ValueConverter.toIntClamped(getInt(41990, 0), 8);
	}

	public void setSceneCaptureType(int value)
	{
		setInt(41990, value, -1);
	}

	public byte getSceneType()
	{
		byte[] result = getUndefined(41729);
		// Returns the first byte unchanged, with no conversion unlike getFileSource; null or empty
		// yields 0.
		return (byte) (result != null && result.length > 0 ? result[0] : 0);
	}

	public void setSceneType(byte value)
	{
		setUndefined(41729, new byte[]{value}, -1);
	}

	public int getSensingMethod()
	{
		return ValueConverter.toIntClamped(getInt(41495, 0), 8);
	}

	public void setSensingMethod(int value)
	{
		setInt(41495, value, -1);
	}

	public int getSensitivityType()
	{
		// Returned as read from getInt with no clamping.
		return getInt(34864, 0);
	}

	public void setSensitivityType(int value)
	{
		setInt(34864, value, -1);
	}

	public int getSharpness()
	{
		return getInt(41994, 0);
	}

	public void setSharpness(int value)
	{
		setInt(41994, value, -1);
	}

	public SignedRational getShutterSpeedValue()
	{
		return getSignedRational(37377);
	}

	public void setShutterSpeedValue(SignedRational value)
	{
		setSignedRational(37377, value, -1);
	}

	public byte[] getSpatialFrequencyResponse()
	{
		return getUndefined(41484);
	}

	public void setSpatialFrequencyResponse(byte[] value)
	{
		setUndefined(41484, value, -1);
	}

	public String getSpectralSensitivity()
	{
		return getString(34852);
	}

	public void setSpectralSensitivity(String value)
	{
		setString(34852, value, -1);
	}

	public long getStandardOutputSensitivity()
	{
		return getLong(34865, 0L);
	}

	public void setStandardOutputSensitivity(long value)
	{
		setLong(34865, ValueConverter.toUnsignedLong(Integer.valueOf(ValueConverter.toInt(Long.valueOf(value), 10)), 8), -1);
	}

	public int[] getSubjectArea()
	{
		// Read as an int array with getInts; the caller receives every element, not just the first
		// as readLongTag does.
		return getInts(37396);
	}

	public void setSubjectArea(int[] value)
	{
		setInts(37396, value, -1);
	}

	public Rational getSubjectDistance()
	{
		return getRational(37382);
	}

	public void setSubjectDistance(Rational value)
	{
		setRational(37382, value, -1);
	}

	public int getSubjectDistanceRange()
	{
		return ValueConverter.toIntClamped(getInt(41996, 0), 8);
	}

	public void setSubjectDistanceRange(int value)
	{
		setInt(41996, value, -1);
	}

	public int[] getSubjectLocation()
	{
		return getInts(41492);
	}

	public void setSubjectLocation(int[] value)
	{
		setInts(41492, value, -1);
	}

	public String getSubSecTime()
	{
		return getString(37520);
	}

	public void setSubSecTime(String value)
	{
		setString(37520, value, -1);
	}

	public String getSubSecTimeDigitized()
	{
		return getString(37522);
	}

	public void setSubSecTimeDigitized(String value)
	{
		setString(37522, value, -1);
	}

	public String getSubSecTimeOriginal()
	{
		return getString(37521);
	}

	public void setSubSecTimeOriginal(String value)
	{
		setString(37521, value, -1);
	}

	/**
	 * Gets a string that contains the user comment.
	 */
	public String getUserComment()
	{
		// getValue returns the raw entry so its concrete type can be checked before decoding.
		TiffDataType2 v = getValue(37510);
		String result = null;

		// Only a SampleArrayTag entry is decoded; an absent tag or any other entry type leaves
		// result null.
		if (ValueConverter.isInstanceOf(v, SampleArrayTag.class))
		{
			final byte[] data = ((SampleArrayTag) v).getValues();
			// The whole byte array is decoded as ASCII, so any leading bytes stored with the
			// comment come back as part of the returned string.
			result = CodePageEncoding.getAscii().getString(data, 0, data.length);
		}

		return result;
	}

	/**
	 * Sets a string that contains the user comment.
	 */
	public void setUserComment(String value)
	{
		// Null is rejected here rather than written, so a user comment cannot be removed through
		// this setter.
		if (value == null)
			throw new ArgumentNullException("value");

		// All value.length() characters are encoded as ASCII and stored as undefined bytes with no
		// prefix added, e.g. "abc" becomes three bytes.
		setUndefined(37510, CodePageEncoding.getAscii().getBytes(StringHelper.toCharArray(value), 0, value.length()), -1);
	}

	public int getWhiteBalance()
	{
		return ValueConverter.toIntClamped(getInt(41987, 0), 8);
	}

	public void setWhiteBalance(int value)
	{
		setInt(41987, value, -1);
	}

	public Rational[] getWhitePoint()
	{
		return getRationals(318);
	}

	public void setWhitePoint(Rational[] value)
	{
		setRationals(318, value, -1);
	}

	public TiffDataType2[] getSubIfd0()
	{
		// Each sub-IFD list lives under its own child index and is independent of the -1 list used
		// by the named accessors.
		return getValues(0);
	}

	public void setSubIfd0(TiffDataType2[] value)
	{
		// Unlike setItems, this does not mark the MakerNote cache stale.
		setValues(0, value);
	}

	public TiffDataType2[] getSubIfd1()
	{
		return getValues(1);
	}

	public void setSubIfd1(TiffDataType2[] value)
	{
		setValues(1, value);
	}

	public TiffDataType2[] getSubIfd2()
	{
		return getValues(2);
	}

	public void setSubIfd2(TiffDataType2[] value)
	{
		setValues(2, value);
	}

	public void removeTagAt(int index)
	{
		removeEntry(index);
	}

	/**
	 * Deletes the tag with the specified tag.
	 *
	 * @param tag The tag of the tag to delete.
	 */
	public void deleteTag(int tag)
	{
		removeEntry(tag);
	}

	protected long readLongTag(int tag)
	{
		// Missing tags fall through both type checks and yield the initial 0L.
		TiffDataType2 value = getValue(tag);
		long result = 0L;

		// Each branch checks both the entry type and that its array is non-empty before reading
		// element 0; later elements are ignored.
		if (ValueConverter.isInstanceOf(value, IntArrayTag.class)
				&& ValueConverter.castTo(value, IntArrayTag.class).getValues().length > 0)
		{
			// An int-array element is widened with toUnsignedLong using 8, e.g. a stored [640]
			// returns 640.
			result = ValueConverter.toUnsignedLong(((IntArrayTag) value).getValues()[0], 8);
		}
		else if (ValueConverter.isInstanceOf(value, TiffLongArrayValue.class)
				&& ValueConverter.castTo(value, TiffLongArrayValue.class).getValues().length > 0)
		{
			// A long-array element is returned as is, with no conversion.
			result = ((TiffLongArrayValue) value).getValues()[0];
		}

		return result;
	}

	// Values up to 0xFFFF are stored as an int array tag, larger ones as a long array tag.
	protected void writeLongTag(int tag, long value, int childEntryIndex)
	{
		TiffValue entry;
		// The value is run through toUnsignedLong with 10 and compared with 0xFFFF passed through
		// toInt; e.g. 4000 takes the int branch and 70000 the long branch.
		if (ValueConverter.toUnsignedLong(value, 10) <= ValueConverter.toInt(Integer.valueOf(0xFFFF), 8))
		{
			IntArrayTag intEntry = new IntArrayTag(tag);
			// The long is narrowed with toInt using 10; the branch condition keeps this path to
			// values that passed the 0xFFFF comparison.
			intEntry.setValues(new int[]{ValueConverter.toInt(Long.valueOf(value), 10)});
			entry = intEntry;
		}
		else
		{
			TiffLongArrayValue longEntry = new TiffLongArrayValue(tag);
			// The long is stored as given in a one-element array, which readLongTag returns
			// directly.
			longEntry.setValues(new long[]{value});
			entry = longEntry;
		}

		// A new one-element entry is created on each call and handed to setValue at
		// childEntryIndex; the pixel dimension setters always pass -1.
		setValue(entry, childEntryIndex);
	}
}
