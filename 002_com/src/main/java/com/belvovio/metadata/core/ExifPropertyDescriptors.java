/*
 * Builds the set of EXIF property descriptors in two runs: 77 entries built from c.V(id, 9), and
 * 78 entries built from a string name and an explicit MetadataPropertyType. The two runs line up
 * position by position. The Nth entry of each run carries the same interpreter class and the same
 * PropertyTag links. The last named entry, ImageType, is the only one without a partner.
 * Everything is added in the instance initializer of an anonymous l subclass, which is returned as
 * the Iterable, so an edit to one run usually needs the matching edit in the other.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

/**
 * Holds no fields. Its only member builds the descriptor set on demand, so there is no shared
 * state or call order to respect.
 */
class ExifPropertyDescriptors extends PropertyDescriptorFactory {

    /**
     * Every interpreter object and every named PropertyDescriptor is created with new inside this
     * call. A second call therefore yields fresh instances of those, and nothing is cached in a
     * field of this class.
     */
    public Iterable<PropertyDescriptor> getExifDescriptors() {
        // Double-brace initialization runs the body below as an instance initializer, so every add
        // has completed before the object is returned. As an anonymous class created in an
        // instance method, it also keeps a reference to the enclosing ExifPropertyDescriptors.
        return new l<PropertyDescriptor>() {{

            // Descriptors addressed by numeric tag id and TIFF value type
            add(createDescriptor(c.V(42032, 9), PropertyAccessLevels.Update,
                    Tags.getPerson().getCreator()));

            // The hardware-version tag is linked from four descriptors: this one, 42036,
            // BodySerialNumber and LensModel.
            add(createDescriptor(c.V(42033, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareVersion()));

            // Eleven entries use createArrayDescriptor, and every one pairs with a named entry
            // typed Integer, here CFAPattern. Moving an entry between createDescriptor and
            // createArrayDescriptor changes only this side, so check the named partner as well.
            add(createArrayDescriptor(c.V(41730, 9), 7, PropertyAccessLevels.Update));

            // Type 7 sits beside Integer partners such as ExifVersion, but also beside
            // UserComment, which is String. The numeric type alone therefore does not settle the
            // named MetadataPropertyType.
            add(createDescriptor(c.V(36864, 9), 7, PropertyAccessLevels.Update,
                    new ExifVersionInterpreter()));

            add(createArrayDescriptor(c.V(40960, 9), 7, PropertyAccessLevels.Update));

            // Interpreter instances are not shared between the runs. This ColorSpaceInterpreter is
            // separate from the one given to the named ColorSpace entry, and the same holds for
            // every interpreter class here.
            add(createDescriptor(c.V(40961, 9), 3, PropertyAccessLevels.Update,
                    new ColorSpaceInterpreter()));

            // Every type 5 entry pairs with a named Double: Gamma here, then ExposureTime,
            // FNumber, ApertureValue, FocalLength, ExposureIndex, DigitalZoomRatio and others.
            add(createDescriptor(c.V(42240, 9), 5, PropertyAccessLevels.Update));

            // Type 4 entries pair with the seven Long-typed named entries: PixelXDimension and
            // PixelYDimension here, and 34865 to 34869 further down.
            add(createDescriptor(c.V(40962, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(40963, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37121, 9), 7, PropertyAccessLevels.Update,
                    new ComponentsConfigurationInterpreter()));

            add(createArrayDescriptor(c.V(37500, 9), 7, PropertyAccessLevels.Update));

            // This is the only entry that gives both a type, 7, and a tag link alongside an
            // interpreter.
            add(createDescriptor(c.V(37510, 9), 7, PropertyAccessLevels.Update,
                    new UndefinedTextInterpreter(), Tags.getContent().getComment()));

            add(createDescriptor(c.V(40964, 9), PropertyAccessLevels.Update));

            // Type 2 appears only on this entry and on 36868. Both link the created and modified
            // time tags, in that order, as do their partners DateTimeOriginal and
            // DateTimeDigitized. Four descriptors therefore point at the same two time tags.
            add(createDescriptor(c.V(36867, 9), 2, PropertyAccessLevels.Update,
                    new DateTimeInterpreter(), Tags.getTime().getCreated(), Tags.getTime().getModified()));

            add(createDescriptor(c.V(36868, 9), 2, PropertyAccessLevels.Update,
                    new DateTimeInterpreter(), Tags.getTime().getCreated(), Tags.getTime().getModified()));

            // The six plain entries from 36880 to 37522 pair in order with OffsetTime,
            // OffsetTimeOriginal, OffsetTimeDigitized, SubSecTime, SubSecTimeOriginal and
            // SubSecTimeDigitized.
            add(createDescriptor(c.V(36880, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(36881, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(36882, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37520, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37521, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37522, 9), PropertyAccessLevels.Update));

            add(createDescriptor(c.V(33434, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(33437, 9), 5, PropertyAccessLevels.Update));

            // Type 3 entries with an interpreter pair with Integer named entries that use the same
            // interpreter class.
            add(createDescriptor(c.V(34850, 9), 3, PropertyAccessLevels.Update,
                    new ExposureProgramInterpreter()));

            add(createDescriptor(c.V(34852, 9), PropertyAccessLevels.Update));

            // Pairs with PhotographicSensitivity, so that Integer partner is backed here by an
            // array entry of type 3.
            add(createArrayDescriptor(c.V(34855, 9), 3, PropertyAccessLevels.Update));

            add(createArrayDescriptor(c.V(34856, 9), 7, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(34864, 9), 3, PropertyAccessLevels.Update,
                    new SensitivityTypeInterpreter()));

            add(createDescriptor(c.V(34865, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(34866, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(34867, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(34868, 9), 4, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(34869, 9), 4, PropertyAccessLevels.Update));

            // Type 10 entries are this one, 37379, 37380, 37888, 37891 and 37893. Every one pairs
            // with a Double partner, the same named type that type 5 maps to.
            add(createDescriptor(c.V(37377, 9), 10, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37378, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37379, 9), 10, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37380, 9), 10, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37381, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37382, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37383, 9), 3, PropertyAccessLevels.Update,
                    new MeteringModeInterpreter()));

            add(createDescriptor(c.V(37384, 9), 3, PropertyAccessLevels.Update,
                    new LightSourceInterpreter()));

            add(createDescriptor(c.V(37385, 9), 3, PropertyAccessLevels.Update,
                    new FlashInterpreter()));

            // This run follows the named run's order rather than ascending id. So 37396 sits
            // between 37385 and 37386, just as SubjectArea sits between Flash and FocalLength.
            add(createArrayDescriptor(c.V(37396, 9), 3, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37386, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41483, 9), 5, PropertyAccessLevels.Update));

            add(createArrayDescriptor(c.V(41484, 9), 7, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41486, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41487, 9), 5, PropertyAccessLevels.Update));

            // Pairs with FocalPlaneResolutionUnit, and both sides use ResolutionUnitLookup as
            // their interpreter.
            add(createDescriptor(c.V(41488, 9), 3, PropertyAccessLevels.Update,
                    new ResolutionUnitLookup()));

            add(createArrayDescriptor(c.V(41492, 9), 3, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41493, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41495, 9), 3, PropertyAccessLevels.Update,
                    new SensorTypeInterpreter()));

            add(createDescriptor(c.V(41728, 9), 7, PropertyAccessLevels.Update,
                    new FileSourceInterpreter()));

            add(createDescriptor(c.V(41729, 9), 7, PropertyAccessLevels.Update,
                    new DirectPhotoInterpreter()));

            add(createDescriptor(c.V(41985, 9), 3, PropertyAccessLevels.Update,
                    new CustomRenderedInterpreter()));

            add(createDescriptor(c.V(41986, 9), 3, PropertyAccessLevels.Update,
                    new ExposureModeInterpreter()));

            add(createDescriptor(c.V(41987, 9), 3, PropertyAccessLevels.Update,
                    new WhiteBalanceInterpreter()));

            add(createDescriptor(c.V(41988, 9), 5, PropertyAccessLevels.Update));

            // This is the only type 3 entry with neither an interpreter nor an array form. It
            // pairs with FocalLengthIn35mmFilm.
            add(createDescriptor(c.V(41989, 9), 3, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(41990, 9), 3, PropertyAccessLevels.Update,
                    new SceneModeInterpreter()));

            add(createDescriptor(c.V(41991, 9), 3, PropertyAccessLevels.Update,
                    new GainControlInterpreter()));

            add(createDescriptor(c.V(41992, 9), 3, PropertyAccessLevels.Update,
                    new ContrastInterpreter()));

            add(createDescriptor(c.V(41994, 9), 3, PropertyAccessLevels.Update,
                    new SharpnessInterpreter()));

            add(createArrayDescriptor(c.V(41995, 9), 7, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(42080, 9), 3, PropertyAccessLevels.Update,
                    new CompositeImageInterpreter()));

            add(createArrayDescriptor(c.V(42081, 9), 3, PropertyAccessLevels.Update));

            add(createArrayDescriptor(c.V(42082, 9), 7, PropertyAccessLevels.Update));

            // The six entries from 37888 to 37893 mix types 10 and 5. Their named partners,
            // Temperature through CameraElevationAngle, are all Double.
            add(createDescriptor(c.V(37888, 9), 10, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37889, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37890, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37891, 9), 10, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37892, 9), 5, PropertyAccessLevels.Update));

            add(createDescriptor(c.V(37893, 9), 10, PropertyAccessLevels.Update));

            // The last four entries have no type argument and each links exactly one tag. They
            // match ImageUniqueID, LensMake, LensModel and LensSerialNumber in the same order.
            add(createDescriptor(c.V(42016, 9), PropertyAccessLevels.Update,
                    Tags.getPropertyType().getIdentifier()));

            add(createDescriptor(c.V(42035, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareManufacturer()));

            add(createDescriptor(c.V(42036, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareVersion()));

            // The hardware tag is linked only from this entry and from LensSerialNumber.
            add(createDescriptor(c.V(42037, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardware()));

            // Descriptors addressed by name
            add(new PropertyDescriptor("CameraOwnerName", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getPerson().getCreator()));
            add(new PropertyDescriptor("BodySerialNumber", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareVersion()));
            // Integer is the named type for every partner of an array entry, and also for version
            // and opaque values such as MakerNote and OECF.
            add(new PropertyDescriptor("CFAPattern", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ExifVersion", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExifVersionInterpreter()));
            add(new PropertyDescriptor("FlashpixVersion", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ColorSpace", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ColorSpaceInterpreter()));
            add(new PropertyDescriptor("Gamma", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("PixelXDimension", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("PixelYDimension", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ComponentsConfiguration", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ComponentsConfigurationInterpreter()));
            add(new PropertyDescriptor("MakerNote", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            // Keeps the UndefinedTextInterpreter and comment-tag pairing of 37510. Here the tag
            // sits in an explicit array because an interpreter comes before it.
            add(new PropertyDescriptor("UserComment", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    new UndefinedTextInterpreter(), new PropertyTag[]{Tags.getContent().getComment()}));
            add(new PropertyDescriptor("RelatedSoundFile", MetadataPropertyType.String, PropertyAccessLevels.Update));
            // A DateTimeInterpreter is paired with String storage on both date entries. Created is
            // listed before modified in the tag array, the same order as on the numeric side.
            add(new PropertyDescriptor("DateTimeOriginal", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    new DateTimeInterpreter(), new PropertyTag[]{Tags.getTime().getCreated(), Tags.getTime().getModified()}));
            add(new PropertyDescriptor("DateTimeDigitized", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    new DateTimeInterpreter(), new PropertyTag[]{Tags.getTime().getCreated(), Tags.getTime().getModified()}));
            add(new PropertyDescriptor("OffsetTime", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("OffsetTimeOriginal", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("OffsetTimeDigitized", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SubSecTime", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SubSecTimeOriginal", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SubSecTimeDigitized", MetadataPropertyType.String, PropertyAccessLevels.Update));
            // Double is used from ExposureTime on for values whose numeric partners carry type 5
            // or 10.
            add(new PropertyDescriptor("ExposureTime", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FNumber", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ExposureProgram", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExposureProgramInterpreter()));
            add(new PropertyDescriptor("SpectralSensitivity", MetadataPropertyType.String, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("PhotographicSensitivity", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("OECF", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SensitivityType", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SensitivityTypeInterpreter()));
            // Together with the two pixel dimensions, these five are the only Long-typed entries.
            add(new PropertyDescriptor("StandardOutputSensitivity", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("RecommendedExposureIndex", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ISOSpeed", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ISOSpeedLatitudeyyy", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ISOSpeedLatitudezzz", MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ShutterSpeedValue", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ApertureValue", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("BrightnessValue", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ExposureBiasValue", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("MaxApertureValue", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SubjectDistance", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("MeteringMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new MeteringModeInterpreter()));
            add(new PropertyDescriptor("LightSource", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new LightSourceInterpreter()));
            // Flash shares its interpreter class, but not the instance, with entry 37385.
            add(new PropertyDescriptor("Flash", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FlashInterpreter()));
            add(new PropertyDescriptor("SubjectArea", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FocalLength", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FlashEnergy", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SpatialFrequencyResponse", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FocalPlaneXResolution", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FocalPlaneYResolution", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            // Changing the interpreter here without also changing 41488 would leave the two runs
            // out of step.
            add(new PropertyDescriptor("FocalPlaneResolutionUnit", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ResolutionUnitLookup()));
            add(new PropertyDescriptor("SubjectLocation", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ExposureIndex", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SensingMethod", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SensorTypeInterpreter()));
            add(new PropertyDescriptor("FileSource", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FileSourceInterpreter()));
            add(new PropertyDescriptor("SceneType", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DirectPhotoInterpreter()));
            add(new PropertyDescriptor("CustomRendered", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new CustomRenderedInterpreter()));
            add(new PropertyDescriptor("ExposureMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExposureModeInterpreter()));
            add(new PropertyDescriptor("WhiteBalance", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new WhiteBalanceInterpreter()));
            // DigitalZoomRatio pairs with the type 5 entry 41988.
            add(new PropertyDescriptor("DigitalZoomRatio", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("FocalLengthIn35mmFilm", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SceneCaptureType", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SceneModeInterpreter()));
            add(new PropertyDescriptor("GainControl", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new GainControlInterpreter()));
            add(new PropertyDescriptor("Contrast", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ContrastInterpreter()));
            add(new PropertyDescriptor("Sharpness", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SharpnessInterpreter()));
            add(new PropertyDescriptor("DeviceSettingDescription", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("CompositeImage", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new CompositeImageInterpreter()));
            // These two pair with the array entries 42081 and 42082 and, like every array partner,
            // are typed Integer.
            add(new PropertyDescriptor("SourceImageNumberOfCompositeImage", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("SourceExposureTimesOfCompositeImage", MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("Temperature", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("Humidity", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("Pressure", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("WaterDepth", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("Acceleration", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("CameraElevationAngle", MetadataPropertyType.Double, PropertyAccessLevels.Update));
            // The last four named entries link the same tags as 42016 and 42035 to 42037, so a tag
            // change on one side needs the same change on the other.
            add(new PropertyDescriptor("ImageUniqueID", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getPropertyType().getIdentifier()));
            add(new PropertyDescriptor("LensMake", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareManufacturer()));
            add(new PropertyDescriptor("LensModel", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareVersion()));
            add(new PropertyDescriptor("LensSerialNumber", MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardware()));
            // ImageType is the only entry without a numeric partner. It is also the only one using
            // PropertyAccessLevels.AddOrUpdate, while all others use Update.
            add(new PropertyDescriptor("ImageType", MetadataPropertyType.String, PropertyAccessLevels.AddOrUpdate));
        }};
    }
}
