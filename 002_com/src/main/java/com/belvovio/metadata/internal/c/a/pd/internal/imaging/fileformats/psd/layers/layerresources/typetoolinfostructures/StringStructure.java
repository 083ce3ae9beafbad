/*
 * Holds one text value as a descriptor entry and writes it as the type key followed by the string
 * in StringSerializer's encoding. create is a shortcut that builds the entry and sets the value in
 * one step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.StringSerializer;

public final class StringStructure extends OSTypeStructure {
    /**
     * Type key, which is repeated as a literal in getKey and saveBody.
     */
    public static final int STRUCTURE_KEY = 1413830740;
    /**
     * May be null, and is passed unchanged to StringSerializer by both getLength and saveBody.
     */
    private String value;

    public StringStructure(ClassID name) {
        super(name);
    }

    public static StringStructure create(ClassID name, String value) {
        StringStructure result = new StringStructure(name);
        result.value = value;
        return result;
    }

    @Override
    public int getKey() {
        return 1413830740;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getLength() {
        // The body size is whatever StringSerializer reports for the value, so the computed size
        // and the written bytes depend on the same serializer.
        return this.getHeaderLength() + StringSerializer.getSize(this.value);
    }

    @Override
    protected void saveBody(StreamContainer container) {
        container.write(ByteConverter.toBytes(1413830740));
        StringSerializer.write(container, this.value);
    }
}
