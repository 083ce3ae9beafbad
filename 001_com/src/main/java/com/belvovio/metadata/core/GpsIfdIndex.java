package com.belvovio.metadata.core;

/**
 * The EXIF GPS IFD tag indices.
 **/
public final class GpsIfdIndex extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/**
	* GPS tag version
	**/
	public static final int GPSVersionID = 0x0000;

	/**
	* North or South Latitude
	**/
	public static final int GPSLatitudeRef = 0x0001;

	/**
	* Latitude
	**/
	public static final int GPSLatitude = 0x0002;

	/**
	* East or West Longitude
	**/
	public static final int GPSLongitudeRef = 0x0003;

	/**
	* Longitude
	**/
	public static final int GPSLongitude = 0x0004;

	/**
	* Altitude reference
	**/
	public static final int GPSAltitudeRef = 0x0005;

	/**
	* Altitude
	**/
	public static final int GPSAltitude = 0x0006;

	/**
	* GPS time (atomic clock)
	**/
	public static final int GPSTimeStamp = 0x0007;

	/**
	* GPS satellites used for measurement
	**/
	public static final int GPSSatellites = 0x0008;

	/**
	* GPS receiver status
	**/
	public static final int GPSStatus = 0x0009;

	/**
	* GPS measurement mode
	**/
	public static final int GPSMeasureMode = 0x000a;

	/**
	* Measurement precision
	**/
	public static final int GPSDOP = 0x000b;

	/**
	* Speed unit
	**/
	public static final int GPSSpeedRef = 0x000c;

	/**
	* Speed of GPS receiver
	**/
	public static final int GPSSpeed = 0x000d;

	/**
	* Reference for direction of movement
	**/
	public static final int GPSTrackRef = 0x000e;

	/**
	* Direction of movement
	**/
	public static final int GPSTrack = 0x000f;

	/**
	* Reference for direction of image
	**/
	public static final int GPSImgDirectionRef = 0x0010;

	/**
	* Direction of image
	**/
	public static final int GPSImgDirection = 0x0011;

	/**
	* Geodetic survey data used
	**/
	public static final int GPSMapDatum = 0x0012;

	/**
	* Reference for latitude of destination
	**/
	public static final int GPSDestLatitudeRef = 0x0013;

	/**
	* Latitude of destination
	**/
	public static final int GPSDestLatitude = 0x0014;

	/**
	* Reference for longitude of destination
	**/
	public static final int GPSDestLongitudeRef = 0x0015;

	/**
	* Longitude of destination
	**/
	public static final int GPSDestLongitude = 0x0016;

	/**
	* Reference for bearing of destination
	**/
	public static final int GPSDestBearingRef = 0x0017;

	/**
	* Bearing of destination
	**/
	public static final int GPSDestBearing = 0x0018;

	/**
	* Reference for distance to destination
	**/
	public static final int GPSDestDistanceRef = 0x0019;

	/**
	* Distance to destination
	**/
	public static final int GPSDestDistance = 0x001a;

	/**
	* Name of GPS processing method
	**/
	public static final int GPSProcessingMethod = 0x001b;

	/**
	* Name of GPS area
	**/
	public static final int GPSAreaInformation = 0x001c;

	/**
	* GPS date (atomic clock)
	**/
	public static final int GPSDateStamp = 0x001d;

	/**
	* GPS differential correction
	**/
	public static final int GPSDifferential = 0x001e;

	/**
	* Horizontal positioning error
	**/
	public static final int GPSHPositioningError = 0x001f;

	/**
	 * Not instantiable; only the static constants and their registration are used.
	 */
	private GpsIfdIndex() {}

	/**
	 * Registers each name/value pair so these int constants can be looked up by name and back;
	 * each name must match its field exactly.
	 */
	static
	{
		register(new e(GpsIfdIndex.class, Integer.class)
		{
			{
				k("GPSVersionID", GPSVersionID);
				k("GPSLatitudeRef", GPSLatitudeRef);
				k("GPSLatitude", GPSLatitude);
				k("GPSLongitudeRef", GPSLongitudeRef);
				k("GPSLongitude", GPSLongitude);
				k("GPSAltitudeRef", GPSAltitudeRef);
				k("GPSAltitude", GPSAltitude);
				k("GPSTimeStamp", GPSTimeStamp);
				k("GPSSatellites", GPSSatellites);
				k("GPSStatus", GPSStatus);
				k("GPSMeasureMode", GPSMeasureMode);
				k("GPSDOP", GPSDOP);
				k("GPSSpeedRef", GPSSpeedRef);
				k("GPSSpeed", GPSSpeed);
				k("GPSTrackRef", GPSTrackRef);
				k("GPSTrack", GPSTrack);
				k("GPSImgDirectionRef", GPSImgDirectionRef);
				k("GPSImgDirection", GPSImgDirection);
				k("GPSMapDatum", GPSMapDatum);
				k("GPSDestLatitudeRef", GPSDestLatitudeRef);
				k("GPSDestLatitude", GPSDestLatitude);
				k("GPSDestLongitudeRef", GPSDestLongitudeRef);
				k("GPSDestLongitude", GPSDestLongitude);
				k("GPSDestBearingRef", GPSDestBearingRef);
				k("GPSDestBearing", GPSDestBearing);
				k("GPSDestDistanceRef", GPSDestDistanceRef);
				k("GPSDestDistance", GPSDestDistance);
				k("GPSProcessingMethod", GPSProcessingMethod);
				k("GPSAreaInformation", GPSAreaInformation);
				k("GPSDateStamp", GPSDateStamp);
				k("GPSDifferential", GPSDifferential);
				k("GPSHPositioningError", GPSHPositioningError);
			}
		});
	}
}
