/*
 * Holds a layer name as encoded Unicode bytes and writes it as a layer resource: the string setter
 * encodes, the getter decodes on every call, and save writes the common header followed by the raw
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringBytes;

public class LuniResource extends LayerResource {
    public static final int TYPE_TOOL_KEY = 1819635305;
    private byte[] nameBytes;

    /**
     * Decodes the stored bytes each time, so a change made through setNameBytes shows up here.
     */
    public String getName() {
        return StringBytes.decodeUnicode(this.nameBytes);
    }

    public void setName(String value) {
        this.nameBytes = StringBytes.encodeUnicode(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819635305;
    }

    @Override
    public int getLength() {
        // Body length is the byte count alone; unset bytes count as 0.
        return 0 + (this.nameBytes != null ? this.nameBytes.length : 0);
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    byte[] getNameBytes() {
        return this.nameBytes;
    }

    public void setNameBytes(byte[] value) {
        this.nameBytes = value;
    }

    @Override
    public void save(StreamContainer writer, int psdVersion) {
        saveHeader(writer);
        writer.write(this.nameBytes);
    }
}
