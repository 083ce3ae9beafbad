package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

/**
 * Represents common file type metadata.
 **/
public class FileTypePackage extends CustomPackage {
    /**
     * Initializes a new instance of the FileTypePackage class.
     * @param fileFormat The file format.
     * @param mimeType The MIME type.
     * @param extension The file extension.
     **/
    FileTypePackage(FileFormat fileFormat, String mimeType, String extension) {
        // The metadata type is fixed to FileFormat here so every file type package reports the
        // same kind, whatever format it describes.
        super(MetadataType.FileFormat);

        // All three values are written once at construction; the setters are private, so the
        // package is read-only afterwards.
        setFileFormat(fileFormat);
        setMimeType(mimeType);
        setExtension(extension);
    }

    /**
     * Get the file format.
     **/
    public final FileFormat getFileFormat() {
        // A missing FileFormat property falls back to the raw value of FileFormat.Unknown, so this
        // getter returns Unknown rather than failing on an absent entry.
        return FileFormat.getByRawValue(on("FileFormat").toNumber(FileFormat.Unknown.getRawValue()).intValue());
    }

    private void setFileFormat(FileFormat value) {
        // Stored as the raw integer, not the enum, which is why the getter maps it back with
        // getByRawValue.
        setProperty("FileFormat", value.getRawValue());
    }

    /**
     * Get the MIME type.
     **/
    public final String getMimeType() {
        return on("MimeType").toClass(String.class);
    }

    private void setMimeType(String value) {
        setProperty("MimeType", value);
    }

    /**
     * Get the file extension.
     **/
    public final String getExtension() {
        return on("Extension").toClass(String.class);
    }

    private void setExtension(String value) {
        setProperty("Extension", value);
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // FileFormat is described as a read-only integer interpreted through the enum, so it is
        // shown by name while stored as a number.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {
            {
                add(new PropertyDescriptor(
                        "FileFormat",
                        MetadataPropertyType.Integer,
                        PropertyAccessLevels.Read,
                        new PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.lang.c.bm(FileFormat.class)),
                        new PropertyTag[]{Tags.getContent().getFileFormat()}));
                // MimeType carries the same file format tag as FileFormat; Extension gets no
                // descriptor of its own here.
                add(new PropertyDescriptor("MimeType", Tags.getContent().getFileFormat()));
            }
        };
    }
}
