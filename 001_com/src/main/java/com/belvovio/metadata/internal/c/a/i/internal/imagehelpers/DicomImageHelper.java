/*
 * Builds default DICOM image options and reads DICOM metadata out of an XMP packet.
 * createDefaultOptions makes a new ImageOptions whose DicomOptions use compression type 1 with
 * DefaultCompressionOptions. applyDefaults uses that to fill gaps in caller-supplied options,
 * changing the given object in place and returning it. readDicomMetadata finds the schema
 * registered under the DICOM namespace URI. For each of fourteen schema keys that holds a value,
 * it adds a MetadataProperty paired with the matching tag key.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imagehelpers;

import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.DefaultCompressionOptions;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.SecondaryCompressionOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.properties.MetadataProperty;
import com.belvovio.metadata.internal.imaging.engine.core.internal.schemakeys.DicomSchemaKeys;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.TagKey;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.TagKeys;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.engine.core.xmp.XmpPacket;
import com.belvovio.metadata.internal.imaging.engine.core.xmp.schemas.dicom.DicomSchema;

public final class DicomImageHelper {
    /**
     * Every call creates new option objects, so changing one result leaves later results
     * untouched.
     */
    public static ImageOptions createDefaultOptions() {
        com.belvovio.metadata.internal.imaging.engine.core.fileformats.dicom.DicomOptions dicomOptions = new com.belvovio.metadata.internal.imaging.engine.core.fileformats.dicom.DicomOptions();
        // Compression type 1 is paired here with DefaultCompressionOptions, the same pairing that
        // applyDefaults checks for type 1.
        dicomOptions.setCompressionType(1);
        dicomOptions.setCompressionOptions(new DefaultCompressionOptions());
        ImageOptions options = new ImageOptions();
        options.setDicomOptions(dicomOptions);
        return options;
    }

    /**
     * The result is an empty list, not null, when the packet is null or when tryCast yields null
     * for the schema found under that URI.
     */
    public static ObjectList<MetadataProperty> readDicomMetadata(XmpPacket provider) {
        ObjectList<MetadataProperty> properties = new ObjectList<>();
        if (provider != null) {
            DicomSchema schema = ColorMath.tryCast(provider.findSchema("https://dicom.nema.org/medical/dicom/"), DicomSchema.class);
            if (schema != null) {
                // Keys are read in a fixed order, so present values appear in the list in this
                // order. Absent keys are skipped rather than added with a null value.
                addIfPresent(properties, TagKeys.DICOM_TAG_01, schema.get_Item(DicomSchemaKeys.KEY_01));
                addIfPresent(properties, TagKeys.DICOM_TAG_02, schema.get_Item(DicomSchemaKeys.KEY_02));
                addIfPresent(properties, TagKeys.DICOM_TAG_03, schema.get_Item(DicomSchemaKeys.KEY_03));
                addIfPresent(properties, TagKeys.DICOM_TAG_04, schema.get_Item(DicomSchemaKeys.KEY_04));
                addIfPresent(properties, TagKeys.DICOM_TAG_05, schema.get_Item(DicomSchemaKeys.KEY_05));
                addIfPresent(properties, TagKeys.DICOM_TAG_06, schema.get_Item(DicomSchemaKeys.KEY_06));
                addIfPresent(properties, TagKeys.DICOM_TAG_07, schema.get_Item(DicomSchemaKeys.KEY_07));
                addIfPresent(properties, TagKeys.DICOM_TAG_08, schema.get_Item(DicomSchemaKeys.KEY_08));
                addIfPresent(properties, TagKeys.DICOM_TAG_09, schema.get_Item(DicomSchemaKeys.KEY_09));
                addIfPresent(properties, TagKeys.DICOM_TAG_10, schema.get_Item(DicomSchemaKeys.KEY_10));
                addIfPresent(properties, TagKeys.DICOM_TAG_11, schema.get_Item(DicomSchemaKeys.KEY_11));
                addIfPresent(properties, TagKeys.DICOM_TAG_12, schema.get_Item(DicomSchemaKeys.KEY_12));
                addIfPresent(properties, TagKeys.DICOM_TAG_13, schema.get_Item(DicomSchemaKeys.KEY_13));
                addIfPresent(properties, TagKeys.DICOM_TAG_14, schema.get_Item(DicomSchemaKeys.KEY_14));
            }
        }
        return properties;
    }

    /**
     * A null value is dropped, so the list only ever holds entries that have a value.
     */
    private static void addIfPresent(ObjectList<MetadataProperty> properties, TagKey name, Object value) {
        if (value != null) {
            properties.addItem(new MetadataProperty(name, value, true));
        }
    }

    /**
     * A null argument returns the fresh defaults. Otherwise the caller's object is completed in
     * place and that same object is returned.
     */
    public static ImageOptions applyDefaults(ImageOptions loadOptions) {
        ImageOptions defaultOptions = createDefaultOptions();
        if (loadOptions == null) {
            return defaultOptions;
        }
        com.belvovio.metadata.internal.imaging.engine.core.fileformats.dicom.DicomOptions dicomLoadOptions = loadOptions.getDicomOptions();
        if (dicomLoadOptions == null) {
            // Missing DicomOptions are replaced wholesale by the default set, meaning type 1 with
            // default compression options.
            loadOptions.setDicomOptions(defaultOptions.getDicomOptions());
        } else if (dicomLoadOptions.getCompressionType() == 1 && dicomLoadOptions.getDefaultCompressionOptions() == null) {
            // Type 1 with no DefaultCompressionOptions gets a new instance, and the compression
            // type itself is kept.
            dicomLoadOptions.setCompressionOptions(new DefaultCompressionOptions());
        } else if (dicomLoadOptions.getCompressionType() == 2 && dicomLoadOptions.getSecondaryCompressionOptions() == null) {
            // Type 2 gets SecondaryCompressionOptions in the same way. Any other type, or a type
            // whose matching options are already set, is returned unchanged.
            dicomLoadOptions.setCompressionOptions(new SecondaryCompressionOptions());
        }
        return loadOptions;
    }
}
