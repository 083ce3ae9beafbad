/*
 * Wraps another RawImageData that has the same channel count and bit depth. Reads return the
 * wrapped buffer's data directly. Writes reorder the bytes of 16-bit samples before storing them
 * in the wrapped buffer, and the wrapper reports itself to the base class as endian-swapped.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.core.api.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ByteArrayReader;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;

public class EndianReversedBuffer extends RawImageData {
    private final RawImageData source;

    public EndianReversedBuffer(RawImageData buffer) {
        super(buffer.getChannelCount(), buffer.getBitsPerChannel());
        this.source = buffer;
    }

    @Override
    protected boolean isEndianSwapped() {
        return true;
    }

    @Override
    public byte[] getData() {
        return this.source.getData();
    }

    @Override
    public void setData(byte[] value) {
        // Empty arrays skip conversion and are passed to the wrapped buffer as given.
        if (value.length > 0) {
            final byte[] array = new byte[value.length];

            ByteStream output = new ByteStream(array);
            try {
                final BinaryWriter writer = new BinaryWriter(output);

                int bitsPerChannel = this.source.getBitsPerChannel();

                switch (bitsPerChannel) {
                    case 8:
                        // Write directly because order of bytes has no meaning
                        writer.write(value, 0, value.length);
                        break;

                    case 16:
                        // Convert byte-stream of shorts to endian reversed shorts
                        for (int i = 0; i < value.length; i += 2) {
                            writer.writeShort(ByteArrayReader.INSTANCE.readShort(value, i));
                        }
                        break;

                    default:
                        // Any depth other than 8 or 16 throws here, and the finally block still
                        // disposes the stream.
                        throw new CssExceptionFactory("Zip endian reverser supported only for 16-bit data");
                }

                writer.flush();
                value = array;
            } finally {
                output.dispose();
            }
        }

        // Converted bytes are stored through writeData on the wrapped buffer, not through its
        // setData.
        source.writeData(value);
    }
}
