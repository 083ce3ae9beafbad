package com.belvovio.metadata.legacy;

/** 
 Represents metadata property as EXIF
*/
@Deprecated
public interface IExif extends com.belvovio.metadata.internal.c.a.ms.e.R
{
    /** 
     Specifies if metadata supports EXIF specification.
     @return The EXIF metadata if available.
    */
    ExifInfo getExifValues();

    /** 
     Specifies if metadata supports EXIF specification.
     @return The EXIF metadata if available.
    */
    ExifInfo getExifInfo();

    /** 
     Update exif information in file
     
     @param info The exif information
     @return {@code true}, if operation is performed successfully (document exif updated succesfully)
    */
    boolean updateExifInfo(ExifInfo info);

    /** 
     removes exif information from file
     @return {@code true}, if operation is performed successfully (document exif removed succesfully)
    */
    boolean removeExifInfo();

    /** 
     Removes the GPS location from file
     @return {@code true} if operation is performed successfully (document GPS location removed successfully)
    */
    boolean removeGpsLocation();

    /** 
     Gets the GPS location
     
     @return The gps location.
    */
    GpsLocation getGpsLocation();
}
