/*
 * Keeps a layer name under the luni key as UTF-16 bytes with a length prefix. setName builds these
 * bytes and getName reads them back through PsdIoHelper. save writes the header and then the bytes
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.PsdIoHelper;

public class NameResource extends ImageResource {
    public static final int TYPE_CODE = 0x6c756e69; // 'luni'
    /**
     * Stays null until setName or setData runs, as after the no-argument constructor; getLength
     * then reports 0.
     */
    private byte[] data = (byte[]) null;

    public NameResource() {
    }

    public NameResource(String name) {
        setName(name);
    }

    public String getName() {
        return PsdIoHelper.readUtf16PascalFromStart(data);
    }

    public void setName(String name) {
        data = PsdIoHelper.toUtf16WithLengthPrefix(name);
    }

    @Override
    public int getSignature() {
        return 0x3842494d; // '8BIM'
    }

    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        int result = 0;

        if (data != null) {
            result += data.length;
        }

        return result;
    }

    @Override
    public int getHeaderSize() {
        return 0;
    }

    /**
     * Returns the held array itself, so changes to it change what save writes.
     */
    byte[] getBytes() {
        return this.data;
    }

    /**
     * Stores the bytes as given, without checking them, so getName reads whatever prefix and text
     * they hold.
     */
    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        saveHeader(container);
        container.write(data);
    }
}
