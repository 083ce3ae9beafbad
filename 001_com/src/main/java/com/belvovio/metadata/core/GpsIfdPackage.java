package com.belvovio.metadata.core;

/**
 * Represents the EXIF GPS IFD fields.
 **/
public final class GpsIfdPackage extends RawDictionaryBasePackage
{
	/**
	 * Creates an empty package with no tags.
	 */
	GpsIfdPackage()
	{
	}

	GpsIfdPackage(RawTag[] rawTags)
	{
		super(rawTags);
	}

	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		// A fresh descriptor set is built on each call.
		return new GpsIfdDescriptors().getDescriptors();
	}

	/**
	 * Get the GPS tag version.
	 **/
	public final byte[] getGPSVersionID()
	{
		// Unboxes the stored values into a primitive array.
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSVersionID").toArray(Byte.class));
	}

	final void setGPSVersionID(byte[] value)
	{
		setProperty("GPSVersionID", value);
	}

	/**
	 * Get the north or south latitude.
	 **/
	public final String getGPSLatitudeRef()
	{
		// The property's toString result is returned here, not a cast of the stored value.
		return on("GPSLatitudeRef").toString();
	}

	final void setGPSLatitudeRef(String value)
	{
		setProperty("GPSLatitudeRef", value);
	}

	/**
	 * Get the latitude.
	 **/
	public final double[] getGPSLatitude()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSLatitude").toArray(Double.class));
	}

	final void setGPSLatitude(double[] value)
	{
		setProperty("GPSLatitude", value);
	}

	/**
	 * Get the east or west longitude.
	 **/
	public final String getGPSLongitudeRef()
	{
		return on("GPSLongitudeRef").toString();
	}

	final void setGPSLongitudeRef(String value)
	{
		setProperty("GPSLongitudeRef", value);
	}

	/**
	 * Get the longitude.
	 **/
	public final double[] getGPSLongitude()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSLongitude").toArray(Double.class));
	}

	final void setGPSLongitude(double[] value)
	{
		setProperty("GPSLongitude", value);
	}

	/**
	 * Get the altitude reference.
	 **/
	public final byte getGPSAltitudeRef()
	{
		// A missing value reads as 0; the long result is narrowed to a byte.
		return (byte) on("GPSAltitudeRef").toNumber(0L).longValue();
	}

	final void setGPSAltitudeRef(byte value)
	{
		// The byte is converted through W before being stored, so the stored value is not the raw
		// Java byte.
		setProperty("GPSAltitudeRef", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 6));
	}

	/**
	 * Get the altitude.
	 **/
	public final float getGPSAltitude()
	{
		// Missing numeric values read as 0.0 and are narrowed from double to float, which can lose
		// precision.
		return (float) on("GPSAltitude").toNumber(0.0).doubleValue();
	}

	final void setGPSAltitude(float value)
	{
		setProperty("GPSAltitude", value);
	}

	/**
	 * Get the GPS time (atomic clock).
	 **/
	public final double[] getGPSTimeStamp()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSTimeStamp").toArray(Double.class));
	}

	final void setGPSTimeStamp(double[] value)
	{
		setProperty("GPSTimeStamp", value);
	}

	/**
	 * Get the GPS satellites used for measurement.
	 **/
	public final String getGPSSatellites()
	{
		return on("GPSSatellites").toString();
	}

	final void setGPSSatellites(String value)
	{
		setProperty("GPSSatellites", value);
	}

	/**
	 * Get the GPS receiver status.
	 **/
	public final String getGPSStatus()
	{
		return on("GPSStatus").toString();
	}

	final void setGPSStatus(String value)
	{
		setProperty("GPSStatus", value);
	}

	/**
	 * Get the GPS measurement mode.
	 **/
	public final String getGPSMeasureMode()
	{
		return on("GPSMeasureMode").toString();
	}

	final void setGPSMeasureMode(String value)
	{
		setProperty("GPSMeasureMode", value);
	}

	/**
	 * Get the measurement precision.
	 **/
	public final float getGPSDOP()
	{
		return (float) on("GPSDOP").toNumber(0.0).doubleValue();
	}

	final void setGPSDOP(float value)
	{
		setProperty("GPSDOP", value);
	}

	/**
	 * Get the speed unit.
	 **/
	public final String getGPSSpeedRef()
	{
		return on("GPSSpeedRef").toString();
	}

	final void setGPSSpeedRef(String value)
	{
		setProperty("GPSSpeedRef", value);
	}

	/**
	 * Get the speed of GPS receiver.
	 **/
	public final float getGPSSpeed()
	{
		return (float) on("GPSSpeed").toNumber(0.0).doubleValue();
	}

	final void setGPSSpeed(float value)
	{
		setProperty("GPSSpeed", value);
	}

	/**
	 * Get the reference for direction of movement.
	 **/
	public final String getGPSTrackRef()
	{
		return on("GPSTrackRef").toString();
	}

	final void setGPSTrackRef(String value)
	{
		setProperty("GPSTrackRef", value);
	}

	/**
	 * Get the direction of movement.
	 **/
	public final float getGPSTrack()
	{
		return (float) on("GPSTrack").toNumber(0.0).doubleValue();
	}

	final void setGPSTrack(float value)
	{
		setProperty("GPSTrack", value);
	}

	/**
	 * Get the reference for direction of image.
	 **/
	public final String getGPSImgDirectionRef()
	{
		return on("GPSImgDirectionRef").toString();
	}

	final void setGPSImgDirectionRef(String value)
	{
		setProperty("GPSImgDirectionRef", value);
	}

	/**
	 * Get the direction of image.
	 **/
	public final float getGPSImgDirection()
	{
		return (float) on("GPSImgDirection").toNumber(0.0).doubleValue();
	}

	final void setGPSImgDirection(float value)
	{
		setProperty("GPSImgDirection", value);
	}

	/**
	 * Get the geodetic survey data used.
	 **/
	public final String getGPSMapDatum()
	{
		return on("GPSMapDatum").toString();
	}

	final void setGPSMapDatum(String value)
	{
		setProperty("GPSMapDatum", value);
	}

	/**
	 * Get the reference for latitude of destination.
	 **/
	public final String getGPSDestLatitudeRef()
	{
		return on("GPSDestLatitudeRef").toString();
	}

	final void setGPSDestLatitudeRef(String value)
	{
		setProperty("GPSDestLatitudeRef", value);
	}

	/**
	 * Get the latitude of destination.
	 **/
	public final double[] getGPSDestLatitude()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSDestLatitude").toArray(Double.class));
	}

	final void setGPSDestLatitude(double[] value)
	{
		setProperty("GPSDestLatitude", value);
	}

	/**
	 * Get the reference for longitude of destination.
	 **/
	public final String getGPSDestLongitudeRef()
	{
		return on("GPSDestLongitudeRef").toString();
	}

	final void setGPSDestLongitudeRef(String value)
	{
		setProperty("GPSDestLongitudeRef", value);
	}

	/**
	 * Get the longitude of destination.
	 **/
	public final double[] getGPSDestLongitude()
	{
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(on("GPSDestLongitude").toArray(Double.class));
	}

	final void setGPSDestLongitude(double[] value)
	{
		setProperty("GPSDestLongitude", value);
	}

	/**
	 * Get the reference for bearing of destination.
	 **/
	public final String getGPSDestBearingRef()
	{
		return on("GPSDestBearingRef").toString();
	}

	final void setGPSDestBearingRef(String value)
	{
		setProperty("GPSDestBearingRef", value);
	}

	/**
	 * Get the bearing of destination.
	 **/
	public final float getGPSDestBearing()
	{
		return (float) on("GPSDestBearing").toNumber(0.0).doubleValue();
	}

	final void setGPSDestBearing(float value)
	{
		setProperty("GPSDestBearing", value);
	}

	/**
	 * Get the reference for distance to destination.
	 **/
	public final String getGPSDestDistanceRef()
	{
		return on("GPSDestDistanceRef").toString();
	}

	final void setGPSDestDistanceRef(String value)
	{
		setProperty("GPSDestDistanceRef", value);
	}

	/**
	 * Get the distance to destination.
	 **/
	public final float getGPSDestDistance()
	{
		return (float) on("GPSDestDistance").toNumber(0.0).doubleValue();
	}

	final void setGPSDestDistance(float value)
	{
		setProperty("GPSDestDistance", value);
	}

	/**
	 * Get the name of GPS processing method.
	 **/
	public final String getGPSProcessingMethod()
	{
		return on("GPSProcessingMethod").toString();
	}

	final void setGPSProcessingMethod(String value)
	{
		setProperty("GPSProcessingMethod", value);
	}

	/**
	 * Get the name of GPS area.
	 **/
	public final int getGPSAreaInformation()
	{
		// Despite its string-like description, this is stored and returned as a number, with a
		// missing value reading as 0.
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(on("GPSAreaInformation").toNumber(0L), 11);
	}

	final void setGPSAreaInformation(int value)
	{
		// The int is converted through W before being stored; the getter converts it back with T.
		setProperty("GPSAreaInformation", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}

	/**
	 * Get the GPS date (atomic clock).
	 **/
	public final String getGPSDateStamp()
	{
		return on("GPSDateStamp").toString();
	}

	final void setGPSDateStamp(String value)
	{
		setProperty("GPSDateStamp", value);
	}

	/**
	 * Get the GPS differential correction.
	 **/
	public final int getGPSDifferential()
	{
		// A missing value reads as 0.
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(on("GPSDifferential").toNumber(0L), 11);
	}

	final void setGPSDifferential(int value)
	{
		setProperty("GPSDifferential", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}

	/**
	 * Get the horizontal positioning error.
	 **/
	public final float getGPSHPositioningError()
	{
		return (float) on("GPSHPositioningError").toNumber(0.0).doubleValue();
	}

	final void setGPSHPositioningError(float value)
	{
		setProperty("GPSHPositioningError", value);
	}
}
