/*
 * Holds and writes one descriptor entry made of a class name, a class ID and an integer value,
 * under the name ID passed to the base class. The setters fill the fields. getLength sizes the
 * entry for the caller, and saveBody writes the type key, the name string, the class ID and the
 * value in that order, so any layout change must be made in both methods together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.StringSerializer;

public final class OffsetStructure extends OSTypeStructure {
    /**
     * Type key returned by getKey and written at the start of the body by saveBody.
     */
    public static final int STRUCTURE_KEY = 1919249509;
    /**
     * Never null, because the constructor and setClassID reject null, so getLength and saveBody
     * use it without a check.
     */
    private ClassID classId;
    /**
     * Left null until setClassName is called, and passed to StringSerializer unchanged.
     */
    private String className;
    private int value;

    public OffsetStructure(ClassID name, ClassID classID) {
        super(name);
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        this.classId = classID;
    }

    @Override
    public int getKey() {
        return STRUCTURE_KEY;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public ClassID getClassID() {
        return classId;
    }

    public void setClassID(ClassID value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.classId = value;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getLength() {
        // The trailing 4 counts the integer value that saveBody writes last, while the class name
        // and ID add their own serialized sizes.
        return this.getHeaderLength() + this.classId.getLength() + StringSerializer.getSize(this.className) + 4;
    }

    @Override
    protected void saveBody(StreamContainer container) {
        // Order matters: key, then name, then class ID, then value.
        container.write(ByteConverter.toBytes(STRUCTURE_KEY));
        StringSerializer.write(container, this.className);
        classId.save(container);
        container.write(ByteConverter.toBytes(value));
    }
}
