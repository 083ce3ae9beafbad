/*
 * A record that holds a name string plus two required resource names, a class id and a key id.
 * writeContent emits the type id, then the name as a UTF-16 string through PsdIoHelper, then the
 * class id and key id through their own writeTo. getSize adds the same pieces to the base size, so
 * the two methods must change together. The constructor and setters reject null ids, while the
 * name may stay null.
 */
package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

public final class KeyedClassRecord extends DescriptorItem {
    public static final int TYPE_ID = 1886547824; // "prop"
    private ResourceName classId;
    private ResourceName keyId;
    private String name;

    /**
     * Creates a new instance of the KeyedClassRecord class.
     */
    public KeyedClassRecord(ResourceName key, ResourceName classID, ResourceName keyID) {

        super(key);
        // Both ids are refused when null, here and in their setters, because getSize and
        // writeContent call methods on them without any check.
        if (classID == null)
            throw new ArgumentNullException("classID");

        if (keyID == null)
            throw new ArgumentNullException("keyID");

        this.classId = classID;
        this.keyId = keyID;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Gets or sets the name of the value.
     */
    public String getName() {
        return this.name;
    }

    /**
     * No null check: the name is passed unchanged to PsdIoHelper for both sizing and writing.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets or sets the class identifier.
     */
    public ResourceName getClassId() {
        return this.classId;
    }

    public void setClassId(ResourceName value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.classId = value;
    }

    /**
     * Gets or sets the key identifier.
     */
    public ResourceName getKeyId() {
        return this.keyId;
    }

    public void setKeyId(ResourceName value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.keyId = value;
    }

    @Override
    public int getSize() {
        // Each term matches one piece written by writeContent: name, class id and key id. A field
        // added to one method needs the same term in the other.
        return
                getBaseSize()
                        + PsdIoHelper.utf16StringSize(this.name)
                        + this.classId.getSize()
                        + this.keyId.getSize();
    }

    @Override
    protected void writeContent(StreamContainer stream) {
        // The write order is name, class id, key id. The layout depends on this order even though
        // getSize only needs the total.
        stream.write(ByteConverter.getBytes(TYPE_ID));
        PsdIoHelper.writeUtf16String(stream, this.name);
        this.classId.writeTo(stream);
        this.keyId.writeTo(stream);
    }
}
