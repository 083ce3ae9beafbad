/*
 * Supplies default DICOM save options and turns XMP DICOM metadata into tag values.
 * createDefaultOptions builds options with pixel type 1 and native options, and normalizeOptions
 * fills in whatever a caller's options lack from those defaults. extractDicomEntries finds the
 * DICOM schema in an XMP packet and copies a fixed set of patient, study and series fields into
 * TagValue entries, skipping any that are absent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicom;

import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomPixelInfo;
import com.belvovio.metadata.internal.bundled.library.imaging.imageoptions.DicomEncapsulatedOptions;
import com.belvovio.metadata.internal.bundled.library.imaging.imageoptions.DicomNativeOptions;
import com.belvovio.metadata.internal.bundled.library.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.dicomencoding.TagValue;
import com.belvovio.metadata.internal.dicom.tags.DicomTag;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.tags.DicomTags;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.xmpkeys.DicomXmpKeys;
import com.belvovio.metadata.internal.bundled.library.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.bundled.library.imaging.xmp.XmpMetadata;
import com.belvovio.metadata.internal.bundled.library.imaging.xmp.schemas.dicom.DicomXmpSchema;

public final class DicomDefaults
{
    /**
     * Builds a new object on each call, so a caller may change it without affecting other callers.
     */
    public static ImageOptions createDefaultOptions()
    {
        DicomPixelInfo pixelInfo = new DicomPixelInfo();
        // normalizeOptions pairs type 1 with native options and type 2 with encapsulated options.
        pixelInfo.setType(1);
        pixelInfo.setNativeOptions(new DicomNativeOptions());

        ImageOptions options = new ImageOptions();
        options.setPixelInfo(pixelInfo);
        return options;
    }

    /**
     * Never returns null: a null packet or a packet without the DICOM schema gives an empty list.
     */
    public static ObjectList<TagValue> extractDicomEntries(XmpMetadata xmp)
    {
        ObjectList<TagValue> entries = new ObjectList<TagValue>();
        if ( xmp != null )
        {
            DicomXmpSchema dicomSchema = ObjectConverter.castTo(xmp.findSchema("https://dicom.nema.org/medical/dicom/"), DicomXmpSchema.class);
            if ( dicomSchema != null )
            {
                // Entries are added in this fixed order, and a key whose value is null is left out
                // rather than added empty.
                addEntry(entries, DicomTags.institutionName, dicomSchema.get_Item(DicomXmpKeys.institutionName));
                addEntry(entries, DicomTags.manufacturer, dicomSchema.get_Item(DicomXmpKeys.manufacturer));
                addEntry(entries, DicomTags.patientsBirthDate, dicomSchema.get_Item(DicomXmpKeys.patientsBirthDate));
                addEntry(entries, DicomTags.patientId, dicomSchema.get_Item(DicomXmpKeys.patientId));
                addEntry(entries, DicomTags.patientsName, dicomSchema.get_Item(DicomXmpKeys.patientsName));
                addEntry(entries, DicomTags.patientsSex, dicomSchema.get_Item(DicomXmpKeys.patientsSex));
                addEntry(entries, DicomTags.seriesDate, dicomSchema.get_Item(DicomXmpKeys.seriesDate));
                addEntry(entries, DicomTags.seriesDescription, dicomSchema.get_Item(DicomXmpKeys.seriesDescription));
                addEntry(entries, DicomTags.modality, dicomSchema.get_Item(DicomXmpKeys.modality));
                addEntry(entries, DicomTags.seriesNumber, dicomSchema.get_Item(DicomXmpKeys.seriesNumber));
                addEntry(entries, DicomTags.studyDate, dicomSchema.get_Item(DicomXmpKeys.studyDate));
                addEntry(entries, DicomTags.studyDescription, dicomSchema.get_Item(DicomXmpKeys.studyDescription));
                addEntry(entries, DicomTags.studyId, dicomSchema.get_Item(DicomXmpKeys.studyId));
                addEntry(entries, DicomTags.nameOfPhysiciansReadingStudy, dicomSchema.get_Item(DicomXmpKeys.nameOfPhysiciansReadingStudy));
            }
        }

        return entries;
    }

    private static void addEntry(ObjectList<TagValue> entries, DicomTag tag, Object value)
    {
        if ( value != null )
        {
            // Each non-null value becomes one entry, passed on as an object with no conversion
            // here.
            entries.addItem(new TagValue(tag, value, true));
        }

    }

    /**
     * A null argument yields fresh defaults; otherwise the given object is changed in place and
     * that same object is returned.
     */
    public static ImageOptions normalizeOptions(ImageOptions options)
    {
        ImageOptions defaults = createDefaultOptions();

        if ( options == null )
        {
            return defaults;
        }

        DicomPixelInfo pixelInfo = options.getPixelInfo();
        // Only one branch runs. Missing pixel info is replaced by the default one; otherwise only
        // the options that match its type are filled in. Options that are already set, and types
        // other than 1 or 2, are left as they are.
        if ( pixelInfo == null )
        {
            // Takes the pixel info from a freshly built default set, so no other caller shares it.
            options.setPixelInfo(defaults.getPixelInfo());
        }
        else if ( pixelInfo.getType() == 1 && pixelInfo.getNativeOptions() == null )
        {
            pixelInfo.setNativeOptions(new DicomNativeOptions());
        }
        else if ( pixelInfo.getType() == 2 && pixelInfo.getEncapsulatedOptions() == null )
        {
            pixelInfo.setEncapsulatedOptions(new DicomEncapsulatedOptions());
        }

        return options;
    }
}
