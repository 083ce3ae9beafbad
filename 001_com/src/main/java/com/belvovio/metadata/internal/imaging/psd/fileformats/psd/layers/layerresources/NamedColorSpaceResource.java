/*
 * Acts as a layer resource that writes a name, as both a Unicode string and a Pascal string,
 * followed by one color encoded through ColorDescriptorFactory. getLength mirrors write step by
 * step: the 4-byte version value 16, the Unicode string, the Pascal string, the 4-byte count 1,
 * and the color descriptor. The descriptor is created with a depth taken from the layer info, or 3
 * when there is none.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colors.ColorDescriptorFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.LengthHelper;

public class NamedColorSpaceResource extends LayerResource {
    private PascalString nameHandle;
    private String unicodeName;

    private Color2 colorSpace = Color2.getDefault().copy();

    public NamedColorSpaceResource() {
        this.unicodeName = "\0";
        this.nameHandle = new PascalString("null");
    }

    public final Color2 getColorSpace() {
        return colorSpace;
    }

    public final void setColorSpace(Color2 value) {
        this.colorSpace = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1399800687;
    }

    @Override
    public int getLength() {
        // The Unicode string costs a 4-byte length plus 2 bytes per char. With the default "\0"
        // name that gives 4 + (4 + 2) = 10, then the Pascal string length. The extra 4 covers the
        // count written before the descriptor.
        int len = 4 + (4 + this.unicodeName.length() * 2) + this.nameHandle.getLength();
        len += 4;
        len += ColorDescriptorFactory.create(this.getColorSpace(), this.getColorSpaceDepth()).getLength();
        return len;
    }

    /**
     * With no layer info the depth defaults to 3, and getLength and write both use this value, so
     * their descriptors match.
     */
    final short getColorSpaceDepth() {
        return this.getInfo() != null ? this.getInfo().getColorDepth() : (short) 3;
    }

    @Override
    public void write(ByteStream streamContainer, int version) {
        this.writeKey(streamContainer);
        final long pos = streamContainer.getPosition();

        streamContainer.write(ArrayWriter.getBytes((int) 16));
        StreamHelper.writeUnicodeString(streamContainer, this.unicodeName);
        nameHandle.write(streamContainer);

        streamContainer.write(ArrayWriter.getBytes((int) 1));
        ColorDescriptorFactory.create(this.getColorSpace(), this.getColorSpaceDepth()).write(streamContainer);

        LengthHelper.writeLength(streamContainer, pos);
    }

    /**
     * Sets the two names together because getLength and write read both. A null name would fail at
     * unicodeName.length() in getLength.
     */
    public final void setNameAndHandle(String name, PascalString handle) {
        this.unicodeName = name;
        this.nameHandle = handle;
    }
}
