/*
 * A record that holds a required class id, an optional name and an integer version. writeContent
 * emits the type id, then the UTF-16 name, then the class id, then the version as four bytes.
 * getSize sums the same pieces on top of the base size.
 */
package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

public final class NamedClassRecord extends DescriptorItem {
    public static final int TYPE_ID = 1919249509; // "rele"
    private ResourceName classId;
    private String name;
    private int version;

    /**
     * Initializes a new instance of the NamedClassRecord class.
     */
    public NamedClassRecord(ResourceName key, ResourceName classID) {

        super(key);

        // Refused when null, as in setClassId, because getSize and writeContent call methods on
        // classId directly.
        if (classID == null)
            throw new ArgumentNullException("classID");

        this.classId = classID;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Gets or sets the name of the record.
     */
    public String getName() {
        return this.name;
    }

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
     * Gets or sets the class version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * The version stays 0 unless set and is always written, so it always takes four bytes.
     */
    public void setVersion(int value) {
        this.version = value;
    }

    @Override
    public int getSize() {
        // The trailing 4 is the version int. The terms are not in write order, but only their sum
        // matters here.
        return getBaseSize() + this.classId.getSize() + PsdIoHelper.utf16StringSize(this.name) + 4;
    }

    @Override
    protected void writeContent(StreamContainer stream) {
        // The name is written before the class id, so swapping these calls changes the layout even
        // though getSize would not change.
        stream.write(ByteConverter.getBytes(TYPE_ID));
        PsdIoHelper.writeUtf16String(stream, this.name);
        this.classId.writeTo(stream);
        stream.write(ByteConverter.getBytes(this.version));
    }
}
