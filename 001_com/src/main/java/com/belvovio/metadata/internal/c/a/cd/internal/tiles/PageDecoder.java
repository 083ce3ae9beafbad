/*
 * Base class for the per-compression frame decoders. create picks a subclass from the compression
 * code, readHeader fills the pages table with frame offsets, and loadPage attaches decoded data to
 * one PageEntry. loadRegion then sends a rectangle of that frame down either the pixel path or the
 * raw path. Subclasses rent from and release to the owner pool set through setOwner while
 * decoding, and the page entries are disposed with the decoder. Small stream helpers read 4-byte
 * integers and move the position with bounds checks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class PageDecoder extends DisposableObject implements TableHolder {
    private ArrayPool owner;
    /**
     * pages holds one entry per frame once readHeader has run, and is null before that.
     */
    protected final DicomImageInfo info;
    protected PageEntry[] pages;

    protected PageDecoder(DicomImageInfo info) {
        this.info = info;
    }

    /**
     * Chooses the route in loadRegion: subclasses that return true are served through
     * decodeRegionRaw and need an ImageDecodeOptions.
     */
    public boolean isRawData() {
        return false;
    }

    @Override
    public final ArrayPool getOwner() {
        return owner;
    }

    @Override
    public final void setOwner(ArrayPool value) {
        owner = value;
    }

    public static PageDecoder create(DicomImageInfo info) {
        // Codes 0 to 3 map to the four decoders; any other code raises NotSupportedException
        // naming the compression.
        switch (info.getCompression().getCode()) {
            case 0:
                return new TiledRasterReader(info);
            case 1:
                return new JpegPageDecoder(info);
            case 2:
                return new RawPageDecoder(info);
            case 3:
                return new TiledPageDecoder(info);
            default:
                throw new NotSupportedException(
                        StringHelper.format("This format:'{0}', is not supported", new Object[]{info.getCompression().getName()}));
        }
    }

    public final void loadRegion(Rectangle rectangle, int frame, ImageDataSink pixelLoader,
                                 ImageDecodeOptions rawDataLoader) {
        // Only the loader for the chosen route must be non-null; the other may be null. The
        // rectangle is passed on as a clone.
        if (isRawData()) {
            if (rawDataLoader == null) {
                throw new ArgumentNullException("rawDataLoader");
            }

            decodeRegionRaw(rectangle.Clone(), frame, rawDataLoader);
        } else {
            if (pixelLoader == null) {
                throw new ArgumentNullException("pixelLoader");
            }

            decodeRegion(rectangle.Clone(), frame, pixelLoader);
        }
    }

    public final void releasePage(int pageIndex) {
        PageEntry entry = pages[pageIndex];
        if (entry != null) {
            entry.releaseData();
        }
    }

    public abstract void loadPage(Stream stream, int frame, ColorMap palette);

    public abstract void readHeader(Stream stream);

    @Override
    protected void releaseManagedResources() {
        if (pages != null) {
            PageEntry[] array = pages;
            int pageEntryCount = array.length;
            for (int i = 0; i < pageEntryCount; i++) {
                PageEntry value = array[i];
                if (value != null) {
                    value.dispose();
                }
            }
        }
        super.releaseManagedResources();
    }

    protected final int readInt(Stream stream) {
        // Reads the next 4 bytes and converts them with ByteConverter.toInt32; callers rely on the
        // position moving on by 4.
        byte[] bytes = new byte[4];
        stream.read(bytes, 0, bytes.length);
        return ByteConverter.toInt32(bytes, 0);
    }

    /**
     * Moves relative to the current position, with the same bound check as seekTo.
     */
    protected final void advanceStream(long offset, Stream stream) {
        seekTo(stream.getPosition() + offset, stream);
    }

    protected final void seekTo(long offset, Stream stream) {
        // A target equal to the length is allowed; anything past it raises OverflowException
        // before the stream moves.
        if (offset > stream.getLength()) {
            throw new OverflowException("The stream position out of range.");
        }
        stream.setPosition(offset);
    }

    protected final void copyBytes(Stream source, StreamContainer destination, long count) {
        // Copies from the current position up to count bytes further or to the stream end,
        // whichever comes first, in chunks of up to 1024 bytes. The buffer is reallocated whenever
        // the chunk size changes, so a shorter final chunk gets an exact-size buffer.
        long bufferSize = 1024;
        long position = source.getPosition() + count;
        long endPosition = position < source.getLength() ? position : source.getLength();
        byte[] buffer = new byte[(int) bufferSize];
        while (source.getPosition() < endPosition) {
            bufferSize = source.getPosition() + bufferSize < count ? bufferSize
                    : endPosition - source.getPosition();
            if (bufferSize != buffer.length) {
                buffer = new byte[(int) bufferSize];
            }
            source.read(buffer, 0, buffer.length);
            destination.write(buffer, 0, buffer.length);
        }
    }

    protected final void advanceContainer(long offset, StreamContainer stream) {
        long position = stream.getPosition() + offset;
        if (position > stream.getLength()) {
            throw new OverflowException("The stream position out of range.");
        }
        stream.setPosition(position);
    }

    protected final int getStride() {
        // Gives bytes per pixel as whole bytes per sample times samples per pixel; for example, 16
        // bits allocated and 3 samples give 2 * 3 = 6.
        return (info.getBitsAllocated() >> 3) * info.getSamplesPerPixel();
    }

    protected abstract void decodeRegion(Rectangle rect, int i, ImageDataSink imageDataSink);

    protected abstract void decodeRegionRaw(Rectangle rect, int i, ImageDecodeOptions decodeOptions);
}
