/*
 * Static helpers, each of which forwards to a single call. The targets are XpsMetadata methods,
 * the ElementList, ElementReader and ElementStream constructors, or
 * PageMediaSize.PresetMediaSize.findPreset. Arguments are passed on unchanged and results returned
 * as they are, with no checks here, so null handling and errors come from each target.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PrintTicketUtil
{
    public static String getValue(XpsMetadata metadata)
    {
        return metadata.getValue();
    }
    
    public static void setValue(XpsMetadata metadata, String value)
    {
        metadata.setValue(value);
    }
    
    public static String getLabel(XpsMetadata metadata)
    {
        return metadata.getLabel();
    }
    
    /**
     * writeDocumentStructure is passed through unchanged to XpsMetadata.write.
     */
    public static void write(XpsMetadata metadata, Stream stream, boolean writeDocumentStructure)
    {
        metadata.write(stream, writeDocumentStructure);
    }
    
    /**
     * One of two ways to get a writer: from an element name and a stream, or, in createWriterFor,
     * from existing metadata. The reader and stream factories below follow the same pairing.
     */
    public static ElementList createWriter(String elementName, Stream stream)
    {
        return new ElementList(elementName, stream);
    }
    
    public static ElementList createWriterFor(XpsMetadata metadata)
    {
        return new ElementList(metadata);
    }
    
    public static ElementReader createReader(String elementName, Stream stream)
    {
        return new ElementReader(elementName, stream);
    }
    
    public static ElementReader createReaderFor(XpsMetadata metadata)
    {
        return new ElementReader(metadata);
    }
    
    public static ElementStream createStream(String elementName, Stream stream)
    {
        return new ElementStream(elementName, stream);
    }
    
    public static ElementStream createStreamFor(XpsMetadata metadata)
    {
        return new ElementStream(metadata);
    }
    
    /**
     * Looks up the preset media size that findPreset matches to the given size.
     */
    public static PageMediaSize.PresetMediaSize getPresetOption(Size2 size)
    {
        return PageMediaSize.PresetMediaSize.findPreset(size);
    }
    
    public static void addFeatures(XpsMetadata metadata, PrintFeatureItem... features)
    {
        metadata.addFeatures(features);
    }
    
    public static PrintFeatureItem findFeature(XpsMetadata metadata, String name)
    {
        return metadata.findFeature(name);
    }
    
    /**
     * Forwards to XpsMetadata.finish; it is up to that class what finishing requires beforehand.
     */
    public static void finish(XpsMetadata metadata)
    {
        metadata.finish();
    }
}
