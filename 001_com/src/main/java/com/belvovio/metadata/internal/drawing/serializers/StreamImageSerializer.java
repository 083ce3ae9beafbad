/*
 * Embeds an image inside the binary stream. Write saves the image straight into the underlying
 * stream after a placeholder long, then goes back and fills that long with the end position. Read
 * loads the image from the underlying stream and then, whether the load succeeds or not, moves the
 * stream to that stored position so the next record starts after the image.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.Image2;
import com.belvovio.metadata.internal.core.drawing.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.core.drawing.imaging.system.io.Stream2;

public class StreamImageSerializer
        implements Serializer {

        @Override
        public final void write(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianWriter writeFor) {
        writeFor.write(instance != null);
        if (instance == null) {
            return;
        }

            Image2 image = (Image2) instance;

            Stream2 target = writeFor.getStream();

        // Reserve room for the end position, then fill it in after the image is saved
        long sizePosition = target.getPosition();
        writeFor.write(0L);

        image.save(new com.belvovio.metadata.internal.core.drawing.imaging.internal.streams.StreamSlice(target, 0L));
        // The stream length after saving is taken as the end of the image, and the stored value is
        // this absolute position, not a byte count.
        long endPosition = target.getLength();
        target.setPosition(sizePosition);
        writeFor.write(endPosition);

        // Puts the stream back after the image, ready for the next field.
        target.setPosition(endPosition);
    }

    @Override
    public final Object read(com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader readFrom) {
        if (!readFrom.readPresent()) {
            return null;
        }
        // Despite its name, this holds the absolute end position written by write, not a length.
        long size = readFrom.readLong();

        Stream2 source = readFrom.getBaseStream();

            try {
                LoadOptions2 loadOptions = new LoadOptions2();
                // The reader keeps using this stream after the image loads, so the load must not
                // close it.
                loadOptions.setKeepStreamOpen(true);

                return Image2.load(new com.belvovio.metadata.internal.core.drawing.imaging.internal.streams.StreamSlice(source, 0L), loadOptions);
            } catch (RuntimeException ex) {
            return null;
        } finally {
            source.setPosition(size);
        }
    }

    /**
     * Works like read but takes the caller's load options, and it switches keep-stream-open on in
     * that options object as a side effect.
     */
    public Object deserializeWith(com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader readFrom, LoadOptions2 loadOptions) {
        if (!readFrom.readPresent()) {
            return null;
        }
        long size = readFrom.readLong();

        Stream2 source = readFrom.getBaseStream();

            try {
                loadOptions.setKeepStreamOpen(true);

                return Image2.load(new com.belvovio.metadata.internal.core.drawing.imaging.internal.streams.StreamSlice(source, 0L), loadOptions);
            } catch (RuntimeException ex) {
            return null;
        } finally {
            source.setPosition(size);
        }
    }
}
