package com.belvovio.metadata.core;

import java.util.Iterator;

/// Represents a compressed textual data packet of the PNG file.
public class PngCompressedTextChunk extends PngTextChunk {

    /// Gets the method of compression that was used to compress the compressed text field. In PNG file format the case 0 value is only defined.
    public final PngCompressionMethod getCompressionMethod()
    {
        // A missing property falls back to Deflate's raw value, 0. A stored raw value with no
        // matching constant makes this return null.
        return PngCompressionMethod.getByRawValue(this.on("CompressionMethod").getValueOrDefault((PngCompressionMethod.Deflate).getRawValue()));
    }

    final void setCompressionMethod(PngCompressionMethod value)
    {
        this.setProperty("CompressionMethod", value.getRawValue());
    }
    PngCompressedTextChunk(String keyword) {
        super(keyword);
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor> descriptors = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<>();
        // The base descriptors are copied first and CompressionMethod is appended last. The
        // iterator is disposed in finally even if copying throws.
        Iterator iterator = super.getPropertyDescriptors().iterator();
        try {
            while (iterator.hasNext()) {
                descriptors.add((PropertyDescriptor) iterator.next());
            }
        } finally {
            // release the iterator if it holds resources
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        // Declared as an Integer with read access only. The interpreter reaches
        // PngCompressionMethod through its static getFirst().
        descriptors.add(new PropertyDescriptor("CompressionMethod", MetadataPropertyType.Integer, PropertyAccessLevels.Read,
                new PlatformEnumValueInterpreter(com.belvovio.metadata.internal.c.a.ms.lang.c.bm(PngCompressionMethod.class))
        ));
        return descriptors;
    }
}
