/*
 * Builds the list of TIFF property descriptors, registering each property twice: first by numeric
 * tag ID, with an optional TIFF type code, and then again by name. Each entry pairs an access
 * level with an optional value interpreter and the PropertyTags that the value feeds. The named
 * half repeats the numeric half in the same order, with matching interpreter classes and tags.
 * Every entry allows Update except the two pairs at the end of each half, which are Read only.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

class TiffPropertyCatalog extends PropertyDescriptorFactory {

    /**
     * Each call builds a new list and new interpreter objects, while the table behind
     * ResolutionUnitLookup stays static and shared.
     */
    public Iterable<PropertyDescriptor> createPropertyDescriptors() {
        // Uses double-brace initialization: an anonymous subclass of l whose instance initializer
        // runs the add calls during construction, so the returned object also keeps a reference to
        // this catalog.
        return new l<PropertyDescriptor>() {{
            // BASIC TAGS
            add(
                    createDescriptor(c.toUInt32(315, 9), PropertyAccessLevels.Update,
                            Tags.getPerson().getCreator()));
            // Entries given no type code use the shorter createDescriptor overload, and each of
            // them is typed String in the named half.
            add(createDescriptor(c.toUInt32(33432, 9), PropertyAccessLevels.Update,
                    Tags.getLegal().getCopyright()));
            // Type code 2 is the ASCII branch of TagValueReader.createTag. The single value is
            // mapped to both the Created and Modified tags through one DateTimeInterpreter.
            add(createDescriptor(c.toUInt32(306, 9), 2, PropertyAccessLevels.Update, new DateTimeInterpreter(),
                    Tags.getTime().getCreated(), Tags.getTime().getModified()));
            add(createDescriptor(c.toUInt32(270, 9), PropertyAccessLevels.Update,
                    Tags.getContent().getTitle(), Tags.getContent().getDescription()));
            // Type code 4 is the unsigned 32-bit RawLongTag branch of TagValueReader.createTag,
            // and its named counterparts are typed Long. This entry and the next feed the same
            // Measure tag.
            add(createDescriptor(c.toUInt32(257, 9), 4, PropertyAccessLevels.Update,
                    Tags.getPropertyType().getMeasure()));
            add(createDescriptor(c.toUInt32(256, 9), 4, PropertyAccessLevels.Update,
                    Tags.getPropertyType().getMeasure()));
            add(createDescriptor(c.toUInt32(271, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareManufacturer()));
            add(createDescriptor(c.toUInt32(272, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getHardware()));
            // One value feeds both the Software and SoftwareVersion tags.
            add(createDescriptor(c.toUInt32(305, 9), PropertyAccessLevels.Update,
                    Tags.getTool().getSoftware(), Tags.getTool().getSoftwareVersion()));

            // IMAGE FORMAT TAGS
            add(createArrayDescriptor(c.toUInt32(258, 9), 3, PropertyAccessLevels.Update));
            // Type code 3 selects the unsigned 16-bit RawShortTag branch of
            // TagValueReader.createTag, and every code-3 entry is typed Integer in the named half.
            add(createDescriptor(c.toUInt32(259, 9), 3, PropertyAccessLevels.Update, new CompressionInterpreter()));
            add(createDescriptor(c.toUInt32(262, 9), 3, PropertyAccessLevels.Update, new PhotometricInterpretationInterpreter()));
            add(createDescriptor(c.toUInt32(274, 9), 3, PropertyAccessLevels.Update, new StringFormatter()));
            add(createDescriptor(c.toUInt32(277, 9), 3, PropertyAccessLevels.Update));
            add(createDescriptor(c.toUInt32(284, 9), 3, PropertyAccessLevels.Update, new PlanarConfigurationInterpreter()));
            add(createDescriptor(c.toUInt32(530, 9), 3, PropertyAccessLevels.Update, new YCbCrSubSamplingInterpreter()));
            add(createDescriptor(c.toUInt32(531, 9), 3, PropertyAccessLevels.Update, new YCbCrPositioningInterpreter()));
            // Type code 5 selects the rational branch of TagValueReader.createTag, where each
            // 8-byte record becomes two unsigned 32-bit values. These entries are typed Double in
            // the named half.
            add(createDescriptor(c.toUInt32(282, 9), 5, PropertyAccessLevels.Update));
            add(createDescriptor(c.toUInt32(283, 9), 5, PropertyAccessLevels.Update));
            // ResolutionUnitLookup names only codes 2 to 5, so a stored 1 gets no name there.
            add(createDescriptor(c.toUInt32(296, 9), 3, PropertyAccessLevels.Update, new ResolutionUnitLookup()));
            // Array entries go through createArrayDescriptor, but the named half has no array
            // variant and uses plain PropertyDescriptor constructors for the same properties.
            add(createArrayDescriptor(c.toUInt32(273, 9), 4, PropertyAccessLevels.Update));
            add(createDescriptor(c.toUInt32(278, 9), 4, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(279, 9), 4, PropertyAccessLevels.Update));
            add(createDescriptor(c.toUInt32(513, 9), 4, PropertyAccessLevels.Update));
            add(createDescriptor(c.toUInt32(514, 9), 4, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(301, 9), 3, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(318, 9), 5, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(319, 9), 5, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(529, 9), 5, PropertyAccessLevels.Update));
            add(createArrayDescriptor(c.toUInt32(532, 9), 5, PropertyAccessLevels.Update));

            // SPECIAL TAGS
            add(createDescriptor(c.toUInt32(34665, 9), 4, PropertyAccessLevels.Read));
            // This entry and the one before it are Read instead of Update, and their named twins
            // EXIF and GpsIfd keep the same level.
            add(createDescriptor(c.toUInt32(34853, 9), 4, PropertyAccessLevels.Read));

            // Same tags, looked up by name
            add(new PropertyDescriptor("Artist",
                    MetadataPropertyType.String, PropertyAccessLevels.Update, Tags.getPerson().getCreator()));
            // Each named entry matches the numeric entry at the same position, so both must keep
            // the same interpreter class and PropertyTags or lookups by ID and by name will give
            // different results.
            add(new PropertyDescriptor("Copyright",
                    MetadataPropertyType.String, PropertyAccessLevels.Update, Tags.getLegal().getCopyright()));
            // Passes the Created and Modified tags as an explicit PropertyTag array after the
            // interpreter, whereas the other entries list their tags directly.
            add(new PropertyDescriptor("DateTime",
                    MetadataPropertyType.String, PropertyAccessLevels.Update, new DateTimeInterpreter(),
                    new PropertyTag[]{Tags.getTime().getCreated(), Tags.getTime().getModified()}));
            add(new PropertyDescriptor("ImageDescription",
                    MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getContent().getTitle(), Tags.getContent().getDescription()));
            // ImageHeight and ImageWidth both feed the single Measure tag, just like their numeric
            // entries.
            add(new PropertyDescriptor("ImageHeight",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update,
                    Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor("ImageWidth",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update,
                    Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor("Make",
                    MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardwareManufacturer()));
            add(new PropertyDescriptor("Model",
                    MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getHardware()));
            add(new PropertyDescriptor("Software",
                    MetadataPropertyType.String, PropertyAccessLevels.Update,
                    Tags.getTool().getSoftware(), Tags.getTool().getSoftwareVersion()));

            // IMAGE FORMAT TAGS
            add(new PropertyDescriptor("BitsPerSample",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            // The named half creates its own interpreter instances, separate from those in the
            // numeric half.
            add(new PropertyDescriptor("Compression",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new CompressionInterpreter()));
            add(new PropertyDescriptor("PhotometricInterpretation",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new PhotometricInterpretationInterpreter()));
            add(new PropertyDescriptor("Orientation",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new StringFormatter()));
            add(new PropertyDescriptor("SamplesPerPixel",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("PlanarConfiguration",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new PlanarConfigurationInterpreter()));
            add(new PropertyDescriptor("YCbCrSubSampling",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new YCbCrSubSamplingInterpreter()));
            add(new PropertyDescriptor("YCbCrPositioning",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new YCbCrPositioningInterpreter()));
            // Double here matches type code 5 in the numeric entry at the same position.
            add(new PropertyDescriptor("XResolution",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("YResolution",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ResolutionUnit",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ResolutionUnitLookup()));
            // Pairs by position with the array entry for tag ID 273.
            add(new PropertyDescriptor("StripOffset",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("RowsPerStrip",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("StripByteCounts",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("JpegInterchangeFormat",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("JpegInterchangeFormatLength",
                    MetadataPropertyType.Long, PropertyAccessLevels.Update));
            // This entry and the four after it are array entries in the numeric half, type 3 for
            // this one and type 5 for the rest.
            add(new PropertyDescriptor("TransferFunction",
                    MetadataPropertyType.Integer, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("WhitePoint",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("PrimaryChromaticities",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("YCbCrCoefficients",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));
            add(new PropertyDescriptor("ReferenceBlackWhite",
                    MetadataPropertyType.Double, PropertyAccessLevels.Update));

            // SPECIAL TAGS
            add(new PropertyDescriptor("EXIF",
                    MetadataPropertyType.Long, PropertyAccessLevels.Read));
            // Last of the Read-only pair; like its numeric twin, it allows no update.
            add(new PropertyDescriptor("GpsIfd",
                    MetadataPropertyType.Long, PropertyAccessLevels.Read));
        }};
    }

}
