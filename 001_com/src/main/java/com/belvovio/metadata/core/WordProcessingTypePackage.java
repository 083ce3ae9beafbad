/*
 * File type package for Word Processing formats. It stores the detected format as an integer
 * property, "WordProcessingFileFormat", and its getter turns that raw value back into the enum. It
 * adds a read-only descriptor for that property to the base descriptors, with an enum interpreter
 * and a file-format tag.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

/**
 * Represents package that specifies file type information of supported Word Processing formats.
 */
public class WordProcessingTypePackage extends FileTypePackage
{
	WordProcessingTypePackage (String mimeType, WordProcessingFormat format, String extension)
	{
        super(FileFormat.WordProcessing, mimeType, extension);
        setFormat(format);
	}

    /**
     * Returns a Word Processing format.
     *
     * @return Returns a Word Processing format.
     */
    public final WordProcessingFormat getWordProcessingFormat()
    {
        // If the property is absent, the default is Unknown's raw value, so getByRawValue returns
        // Unknown.
        return WordProcessingFormat.getByRawValue(on("WordProcessingFileFormat").toClassOrDefault(WordProcessingFormat.Unknown.getRawValue()));
    }

    private void setFormat(WordProcessingFormat wordProcessingFormat)
    {
        // Only the enum's raw int is stored, which is why the getter must map it back by raw
        // value.
        setIntegerValue("WordProcessingFileFormat", wordProcessingFormat.getRawValue());
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        PropertyDescriptor wordProcessingFileFormatProp = new PropertyDescriptor(
    	        "WordProcessingFileFormat",
    	        MetadataPropertyType.Integer,
    	        PropertyAccessLevels.Read,
    	        new PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.lang.c.bm(WordProcessingFormat.class)),
    	        new PropertyTag[] { Tags.getContent().getFileFormat() });
        // Appending keeps the base descriptors and adds the format property after them.
        return PropertyDescriptorMerger.append(super.getPropertyDescriptors(), wordProcessingFileFormatProp);
    }
    
}
