/*
 * Builds the property descriptors for the tags of the GPS sub-IFD in the same way as the Exif
 * list: one TiffTagDescriptor per tag from a TiffTagFactory helper, all with full access. Most
 * entries also carry the location property type, so their values can be found as location data as
 * well as by tag ID. Reference tags, which give the unit, hemisphere or direction basis of a
 * neighbouring value, are separate ASCII or Byte entries with their own interpreters.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.tagging.Tags;

/**
 * GPS tag descriptors
 */
class GpsTagDescriptors extends TiffTagFactory {
    /**
     * Returns a new object on every call, filled by the instance initializer of an anonymous
     * subclass.
     */
    public Iterable<PropertyDescriptor> getGpsTags() {
        return new l<PropertyDescriptor>() {{
            // Altitude is a Rational that gets an ArrayValueInterpreter from createTag; its
            // reference is the separate GpsAltitudeRef entry, a Byte read by
            // GpsAltitudeRefInterpreter.
            add(createTag(TiffTagID.GpsAltitude, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsAltitudeRef, TiffTagType.Byte, PropertyAccessLevels.Full, new GpsAltitudeRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsAreaInformation, TiffTagType.Undefined, PropertyAccessLevels.Full, new UndefinedTextInterpreter(), Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsDateStamp, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsDateStampInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsDestBearing, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            // GpsBearingRefInterpreter is shared by the three reference tags for destination
            // bearing, image direction and track.
            add(createInterpretedTag(TiffTagID.GpsDestBearingRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsBearingRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsDestDistance, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsDestDistanceRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsDistanceRefInterpreter(), Tags.getPropertyType().getLocation()));
            // Latitude and longitude, for both the destination and the current position, use
            // createTypedTag, so their Rational values get no ArrayValueInterpreter argument,
            // unlike altitude and distance.
            add(createTypedTag(TiffTagID.GpsDestLatitude, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            // GpsLatitudeRefInterpreter and GpsLongitudeRefInterpreter are each reused for the
            // destination and the current-position reference tags.
            add(createInterpretedTag(TiffTagID.GpsDestLatitudeRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsLatitudeRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTypedTag(TiffTagID.GpsDestLongitude, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsDestLongitudeRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsLongitudeRefInterpreter(), Tags.getPropertyType().getLocation()));
            // GpsDifferential is a Short code with its own interpreter, unlike the ASCII reference
            // tags around it.
            add(createInterpretedTag(TiffTagID.GpsDifferential, TiffTagType.Short, PropertyAccessLevels.Full, new GpsDifferentialInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsDop, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsImgDirection, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsImgDirectionRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsBearingRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTypedTag(TiffTagID.GpsLatitude, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsLatitudeRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsLatitudeRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createTypedTag(TiffTagID.GpsLongitude, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsLongitudeRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsLongitudeRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createAsciiTag(TiffTagID.GpsMapDatum, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsMeasureMode, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsMeasureModeInterpreter(), Tags.getPropertyType().getLocation()));
            // GpsProcessingMethod and GpsAreaInformation are Undefined bytes paired with
            // UndefinedTextInterpreter, the interpreter also used for the Exif UserComment.
            add(createInterpretedTag(TiffTagID.GpsProcessingMethod, TiffTagType.Undefined, PropertyAccessLevels.Full, new UndefinedTextInterpreter(), Tags.getPropertyType().getLocation()));
            add(createAsciiTag(TiffTagID.GpsSatellites, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsSpeed, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.GpsSpeedRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsSpeedRefInterpreter(), Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsStatus, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsStatusInterpreter(), Tags.getPropertyType().getLocation()));
            // GpsTimeStamp is kept as typed Rational values with no interpreter argument, separate
            // from the ASCII GpsDateStamp, which has GpsDateStampInterpreter.
            add(createTypedTag(TiffTagID.GpsTimeStamp, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsTrack, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createInterpretedTag(TiffTagID.GpsTrackRef, TiffTagType.Ascii, PropertyAccessLevels.Full, new GpsBearingRefInterpreter(), Tags.getPropertyType().getLocation()));
            // GpsVersionID is a Byte tag built with createTypedTag, so it passes no interpreter
            // argument.
            add(createTypedTag(TiffTagID.GpsVersionID, TiffTagType.Byte, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            add(createTag(TiffTagID.GpsHPositioningError, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
        }};
    }
}
