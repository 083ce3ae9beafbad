/*
 * Holds and writes a descriptor entry naming a property: a class name plus two class IDs, one for
 * the class and one for the key, under the name ID given to the base class. Both IDs are required
 * by the constructor and by their setters, so getLength and saveBody use them without null checks.
 * saveBody writes the type key, the name string, the class ID and then the key ID. getLength adds
 * the header length to the sizes of those same three variable parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.StringSerializer;

public final class PropertyStructure extends OSTypeStructure {
    /**
     * Type key. getKey and saveBody repeat the literal rather than reading this constant, so all
     * three must stay equal.
     */
    public static final int STRUCTURE_KEY = 1886547824;
    private ClassID classId;
    private ClassID keyId;
    private String className;

    /**
     * Throws ArgumentNullException for a null class or key ID, while the name ID goes to the base
     * constructor without a check here.
     */
    public PropertyStructure(ClassID name, ClassID classID, ClassID keyID) {
        super(name);
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        if (keyID == null) {
            throw new ArgumentNullException("keyID");
        }

        this.classId = classID;
        this.keyId = keyID;
    }

    @Override
    public int getKey() {
        return 1886547824;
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

    public ClassID getKeyID() {
        return keyId;
    }

    public void setKeyID(ClassID value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.keyId = value;
    }

    @Override
    public int getLength() {
        // There is no fixed-size trailing field, so nothing is added beyond the header and the
        // three variable parts.
        return this.getHeaderLength() + StringSerializer.getSize(this.className) + classId.getLength() + keyId.getLength();
    }

    @Override
    protected void saveBody(StreamContainer container) {
        container.write(ByteConverter.toBytes(1886547824));
        StringSerializer.write(container, this.className);
        classId.save(container);
        // The key ID is written after the class ID, the same order the constructor takes them in.
        keyId.save(container);
    }
}
