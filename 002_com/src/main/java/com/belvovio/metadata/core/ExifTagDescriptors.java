/*
 * Builds the property descriptors for the tags of the Exif sub-IFD, one TiffTagDescriptor per tag,
 * each made by a TiffTagFactory helper. Each entry fixes the tag's TIFF field type and grants full
 * access. It then either names a value interpreter or leaves the interpreter to the helper. Some
 * entries also attach a semantic PropertyTag from Tags, so the raw tag also answers to a general
 * property such as comment or creation time. The class keeps no state, so every call to
 * getExifTags builds the descriptors anew.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.tagging.Tags;

/**
 * Exif tag descriptors
 */
class ExifTagDescriptors extends TiffTagFactory {
    /**
     * Returns a new object on every call, so a caller that keeps or changes the result does not
     * affect what later calls return.
     */
    public Iterable<PropertyDescriptor> getExifTags() {
        // An anonymous subclass with an instance initializer: the add calls run while it is
        // constructed, so the object is already filled when it is returned.
        return new l<PropertyDescriptor>() {{
            // createAsciiTag fixes the field type to Ascii, so only the tag and access level are
            // given here; with no semantic tag passed, the override array is empty.
            add(createAsciiTag(TiffTagID.CameraOwnerName, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.BodySerialNumber, PropertyAccessLevels.Full, Tags.getTool().getHardwareVersion()));
            // Undefined-typed tags made with createTypedTag pass no interpreter, leaving that
            // choice to the TiffTagDescriptor constructor overload without one.
            add(createTypedTag(TiffTagID.CfaPattern, TiffTagType.Undefined, PropertyAccessLevels.Full));
            // ExifVersion is stored as Undefined bytes, so its interpreter is named here rather
            // than left to the constructor.
            add(createInterpretedTag(TiffTagID.ExifVersion, TiffTagType.Undefined, PropertyAccessLevels.Full, new ExifVersionInterpreter()));
            add(createTypedTag(TiffTagID.FlashpixVersion, TiffTagType.Undefined, PropertyAccessLevels.Full));
            // ColorSpace is a Short code handed to ColorSpaceInterpreter, while Gamma and the two
            // pixel dimensions below go through createTag and so each get a new
            // ArrayValueInterpreter.
            add(createInterpretedTag(TiffTagID.ColorSpace, TiffTagType.Short, PropertyAccessLevels.Full, new ColorSpaceInterpreter()));
            add(createTag(TiffTagID.Gamma, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.PixelXDimension, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.PixelYDimension, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.ComponentsConfiguration, TiffTagType.Undefined, PropertyAccessLevels.Full, new ComponentsConfigurationInterpreter()));
            // createTag still supplies an ArrayValueInterpreter when a semantic override is given,
            // so this Rational value gets that interpreter and is also exposed under the bitrate
            // property.
            add(createTag(TiffTagID.CompressedBitsPerPixel, TiffTagType.Rational, PropertyAccessLevels.Full, Tags.getPropertyType().getBitrate()));
            add(createTypedTag(TiffTagID.Makernotes, TiffTagType.Undefined, PropertyAccessLevels.Full));
            // UserComment is raw Undefined bytes paired with UndefinedTextInterpreter, the same
            // interpreter the GPS text tags use, and mapped to the content comment tag.
            add(createInterpretedTag(TiffTagID.UserComment, TiffTagType.Undefined, PropertyAccessLevels.Full, new UndefinedTextInterpreter(), Tags.getContent().getComment()));
            add(createAsciiTag(TiffTagID.RelatedSoundFile, PropertyAccessLevels.Full));
            // DateTimeOriginal is the only entry here mapped to the created-time property;
            // DateTimeDigitized below uses the same DateTimeInterpreter but passes no override.
            add(createInterpretedTag(TiffTagID.DateTimeOriginal, TiffTagType.Ascii, PropertyAccessLevels.Full, new DateTimeInterpreter(), Tags.getTime().getCreated()));
            add(createInterpretedTag(TiffTagID.DateTimeDigitized, TiffTagType.Ascii, PropertyAccessLevels.Full, new DateTimeInterpreter()));
            // The offset and subsecond companions of the three timestamps stay separate plain
            // ASCII descriptors, with no interpreter or override.
            add(createAsciiTag(TiffTagID.OffsetTime, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.OffsetTimeOriginal, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.OffsetTimeDigitized, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.SubsecTime, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.SubsecTimeOriginal, PropertyAccessLevels.Full));
            add(createAsciiTag(TiffTagID.SubsecTimeDigitized, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ExposureTime, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FNumber, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.ExposureProgram, TiffTagType.Short, PropertyAccessLevels.Full, new ExposureProgramInterpreter()));
            add(createAsciiTag(TiffTagID.SpectralSensitivity, PropertyAccessLevels.Full));
            // PhotographicSensitivity is Short but built with createTypedTag, so unlike the Long
            // sensitivity tags that follow it gets no ArrayValueInterpreter.
            add(createTypedTag(TiffTagID.PhotographicSensitivity, TiffTagType.Short, PropertyAccessLevels.Full));
            add(createTypedTag(TiffTagID.Oecf, TiffTagType.Undefined, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.SensitivityType, TiffTagType.Short, PropertyAccessLevels.Full, new SensitivityTypeInterpreter()));
            add(createTag(TiffTagID.StandardOutputSensitivity, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.RecommendedExposureIndex, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.IsoSpeed, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ISOSpeedLatitudeYyy, TiffTagType.Long, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ISOSpeedLatitudeZzz, TiffTagType.Long, PropertyAccessLevels.Full));
            // Values that can be negative, such as shutter speed, brightness and exposure bias,
            // are declared SRational, while the aperture values are unsigned Rational.
            add(createTag(TiffTagID.ShutterSpeedValue, TiffTagType.SRational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ApertureValue, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.BrightnessValue, TiffTagType.SRational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ExposureBiasValue, TiffTagType.SRational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.MaxApertureValue, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.SubjectDistance, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.MeteringMode, TiffTagType.Short, PropertyAccessLevels.Full, new MeteringModeInterpreter()));
            add(createInterpretedTag(TiffTagID.LightSource, TiffTagType.Short, PropertyAccessLevels.Full, new LightSourceInterpreter()));
            add(createInterpretedTag(TiffTagID.Flash, TiffTagType.Short, PropertyAccessLevels.Full, new FlashInterpreter()));
            // SubjectArea and SubjectLocation are Short tags built with no interpreter argument,
            // whereas FocalLengthIn35mmFilm, also Short, goes through createTag.
            add(createTypedTag(TiffTagID.SubjectArea, TiffTagType.Short, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FocalLength, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FlashEnergy, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTypedTag(TiffTagID.SpatialFrequencyResponse, TiffTagType.Undefined, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FocalPlaneXResolution, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FocalPlaneYResolution, TiffTagType.Rational, PropertyAccessLevels.Full));
            // FocalPlaneResolutionUnit reuses ResolutionUnitLookup rather than a class named for
            // this tag.
            add(createInterpretedTag(TiffTagID.FocalPlaneResolutionUnit, TiffTagType.Short, PropertyAccessLevels.Full, new ResolutionUnitLookup()));
            add(createTypedTag(TiffTagID.SubjectLocation, TiffTagType.Short, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.ExposureIndex, TiffTagType.Rational, PropertyAccessLevels.Full));
            // Interpreter class names do not always match the tag name, as SensingMethod with
            // SensorTypeInterpreter and SceneType with DirectPhotoInterpreter show, so trace a
            // value by its class.
            add(createInterpretedTag(TiffTagID.SensingMethod, TiffTagType.Short, PropertyAccessLevels.Full, new SensorTypeInterpreter()));
            add(createInterpretedTag(TiffTagID.FileSource, TiffTagType.Undefined, PropertyAccessLevels.Full, new FileSourceInterpreter()));
            add(createInterpretedTag(TiffTagID.SceneType, TiffTagType.Undefined, PropertyAccessLevels.Full, new DirectPhotoInterpreter()));
            add(createInterpretedTag(TiffTagID.CustomRendered, TiffTagType.Short, PropertyAccessLevels.Full, new CustomRenderedInterpreter()));
            add(createInterpretedTag(TiffTagID.ExposureMode, TiffTagType.Short, PropertyAccessLevels.Full, new ExposureModeInterpreter()));
            add(createInterpretedTag(TiffTagID.WhiteBalance, TiffTagType.Short, PropertyAccessLevels.Full, new WhiteBalanceInterpreter()));
            add(createTag(TiffTagID.DigitalZoomRatio, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.FocalLengthIn35mmFilm, TiffTagType.Short, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.SceneCaptureType, TiffTagType.Short, PropertyAccessLevels.Full, new SceneModeInterpreter()));
            add(createInterpretedTag(TiffTagID.GainControl, TiffTagType.Short, PropertyAccessLevels.Full, new GainControlInterpreter()));
            add(createInterpretedTag(TiffTagID.Contrast, TiffTagType.Short, PropertyAccessLevels.Full, new ContrastInterpreter()));
            add(createInterpretedTag(TiffTagID.Sharpness, TiffTagType.Short, PropertyAccessLevels.Full, new SharpnessInterpreter()));
            add(createTypedTag(TiffTagID.DeviceSettingDescription, TiffTagType.Undefined, PropertyAccessLevels.Full));
            add(createInterpretedTag(TiffTagID.CompositeImage, TiffTagType.Short, PropertyAccessLevels.Full, new CompositeImageInterpreter()));
            add(createTypedTag(TiffTagID.SourceImageNumberOfCompositeImage, TiffTagType.Short, PropertyAccessLevels.Full));
            add(createTypedTag(TiffTagID.SourceExposureTimesOfCompositeImage, TiffTagType.Undefined, PropertyAccessLevels.Full));
            // The environment tags keep the sign of their fields: Temperature, WaterDepth and
            // CameraElevationAngle are SRational, while Humidity, Pressure and Acceleration are
            // Rational.
            add(createTag(TiffTagID.Temperature, TiffTagType.SRational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.Humidity, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.Pressure, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.WaterDepth, TiffTagType.SRational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.Acceleration, TiffTagType.Rational, PropertyAccessLevels.Full));
            add(createTag(TiffTagID.CameraElevationAngle, TiffTagType.SRational, PropertyAccessLevels.Full));
            // ImageUniqueID is exposed under the identifier property type. The lens entries that
            // follow map to the Tool hardware manufacturer, hardware version and hardware tags.
            add(createAsciiTag(TiffTagID.ImageUniqueID, PropertyAccessLevels.Full, Tags.getPropertyType().getIdentifier()));
            add(createAsciiTag(TiffTagID.LensMake, PropertyAccessLevels.Full, Tags.getTool().getHardwareManufacturer()));
            add(createAsciiTag(TiffTagID.LensModel, PropertyAccessLevels.Full, Tags.getTool().getHardwareVersion()));
            add(createAsciiTag(TiffTagID.LensSerialNumber, PropertyAccessLevels.Full, Tags.getTool().getHardware()));
        }};
    }
}
