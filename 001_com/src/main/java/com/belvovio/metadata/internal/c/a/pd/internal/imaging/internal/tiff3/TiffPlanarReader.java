/*
 * Reads TIFF pixel blocks for a region and hands them to the dithering row converter, covering
 * both interleaved and plane-by-plane sample layouts. decodeTo builds a RegionWriter and passes
 * this object to it as the PixelSource, so block requests come back through readPixels. readPixels
 * picks the layout from planarConfiguration, reads strip bytes by offset and count, optionally
 * decompresses them, decodes them to the target format and assembles them before convertRows. The
 * JPEG decompressor is made once in the constructor and shared by every interleaved read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.ImageAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.RegionWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.Decompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

public class TiffPlanarReader extends DitheringRowConverter implements PixelSource {
    private final TiffImage imageInfo;
    private final int samplesPerPixel;
    private final boolean jpegCompressed;
    private final Decompressor jpegDecoder;

    public TiffPlanarReader(TiffImage tiffFrame, ImageSource stream, RawDataSettings2 targetFormat, BytePixelProcessor writablePixels) {
        super(stream, targetFormat, writablePixels, tiffFrame);
        this.imageInfo = tiffFrame;
        // Masked so the 16-bit field reads as unsigned and can size the plane array.
        samplesPerPixel = getSourceInfo().samplesPerPixel & 0xffff;
        // The decompressor route needs compression code 6 and a photometric value other than 6 or
        // 7; TiffStripReader.getSourceBytes uses the same test.
        jpegCompressed = getSourceInfo().compression == 6 && this.imageInfo.getPhotometric() != 7 && this.imageInfo.getPhotometric() != 6;
        if (jpegCompressed) {
            jpegDecoder = SubsampledImage.createWriter(this.imageInfo.getTags(),
                    this.imageInfo.getWidth(), this.imageInfo.getHeight(), getPixelWriter());
        } else {
            jpegDecoder = null;
        }
    }

    @Override
    public void decodeTo(Rectangle2 region) {
        // Uses the source format when no target format was given; the writer then pulls pixel
        // blocks from this object.
        final RegionWriter writer = new RegionWriter(imageInfo.getBitsPerPixel(), imageInfo.getWidth(),
                imageInfo.getHeight(), processor, this.targetFormat != null ? this.targetFormat : this.sourceFormat,
                colorContext);
        writer.write(region, this);
    }

    @Override
    public final byte[] readPixels(int blockIndex, int xBlockCount, int yBlockCount, Rectangle2 area) {
        // Planar configuration 1 keeps all samples of a pixel together in one strip; any other
        // value is read as one strip per sample plane.
        byte[] bytes = getSourceInfo().planarConfiguration == 1 ?
                readContiguous(blockIndex, xBlockCount, yBlockCount, area)
                : readSeparate(blockIndex, xBlockCount, yBlockCount, area);
        return convertRows(bytes, area);
    }

    @Override
    protected byte[] getSourceBytes(Rectangle2 area) {
        // Pixels arrive through readPixels instead, so this converter hook is not served.
        throw new NotSupportedException();
    }

    private byte[] readContiguous(int blockIndex, int xBlockCount, int yBlockCount, Rectangle2 area) {
        // Table entries are masked to unsigned 32-bit so values above Integer.MAX_VALUE do not
        // turn negative.
        long length = imageInfo.getStripByteCounts()[blockIndex] & 0xffffffffL; //strip size in source file
        long offset = imageInfo.getStripOffsets()[blockIndex] & 0xffffffffL; //strip offset in source file

        //read strip from source (with decomp)
        byte[] buffer = new byte[toBufferLength(length)];
        source.readRange(buffer, 0, offset, length);
        ByteStreamCollection stream = jpegCompressed ?
                jpegDecoder.decompress(buffer)
                : new ByteArray(buffer);

        final int areaLength = area.getWidth() * area.getHeight(); // pixels in the area
        final ScanlineDecoder decoder = imageInfo.createDecoder(targetFormat, getSourceInfo(), area.Clone());

        int[] intStringIndex = {0};
        decoder.decodeInto(stream, stream.size(), areaLength, intStringIndex);

        return ImageAssembler.assemble(stream, area.Clone(), sourceFormat, imageInfo);
    }

    private byte[] readSeparate(int blockIndex, int xBlockCount, int yBlockCount, Rectangle2 area) {
        // collects data from all planes
        byte[][] planes = new byte[samplesPerPixel][];
        SubsampledImage tempImage = null;
        if (jpegCompressed) {
            tempImage = new SubsampledImage(imageInfo.getTags(), imageInfo.getWidth(), imageInfo.getHeight());
        }

        // Planes follow one another in the offset table: with 3 samples and 12 offsets each plane
        // has 4 strips, and strip 1 of plane 2 is at index 2*4+1=9.
        int eachPlaneStripCount = imageInfo.getStripOffsets().length / samplesPerPixel;
        for (int i = 0; i < samplesPerPixel; i++) {
            int index = i * eachPlaneStripCount + blockIndex;
            long length = imageInfo.getStripByteCounts()[index] & 0xffffffffL; //strip size in source file
            long offset = imageInfo.getStripOffsets()[index] & 0xffffffffL; //strip offset in source file

            byte[] buffer = new byte[toBufferLength(length)];
            source.readRange(buffer, 0, offset, length);

            // When compressed, only planes 1 and 2 pass through the upsampler; plane 0 and any
            // later planes are used as read.
            if (i == 1 || i == 2) {
                planes[i] = jpegCompressed ? tempImage.upsample(buffer) : buffer;
            } else {
                planes[i] = buffer;
            }
        }

        // interleave the planes into pixel order
        long length = (long) area.getWidth() * area.getHeight();
        for (int i = 0; i < samplesPerPixel; i++) {
            // The interleave loop reads index x from every plane up to the pixel count, so each
            // plane needs at least one byte per pixel.
            if (planes[i] == null || planes[i].length < length) {
                throw new ImageDecodeException("Plane data is shorter than the area size.");
            }
        }
        byte[] rowOfRgbOfAllPixels = (byte[]) AllocatorFactory.get(0).allocate(byte.class, length * samplesPerPixel);

        // Sample i of pixel x goes to x*samplesPerPixel+i; with 3 samples, pixel 2's second sample
        // lands at index 7.
        for (long x = 0L; x < length; x++) {
            for (long i = 0L; i < samplesPerPixel; i++) {
                rowOfRgbOfAllPixels[(int) (x * samplesPerPixel + i)] = planes[(int) i][(int) x];
            }
        }

        // Decode strip to byte array
        int xDelta = area.getWidth() * area.getHeight();
        final ScanlineDecoder decoder = imageInfo.createDecoder(targetFormat, getSourceInfo(), area);
        int[] intBlockIndex = {0};
        decoder.decodeBytes(rowOfRgbOfAllPixels, rowOfRgbOfAllPixels.length, xDelta, intBlockIndex);

        return ImageAssembler.assemble(rowOfRgbOfAllPixels, area.Clone(), sourceFormat, imageInfo);
    }

    private static int toBufferLength(long length) {
        // Rejects counts that cannot size a Java array, keeping 8 bytes below Integer.MAX_VALUE; a
        // stored 0xFFFFFFFF becomes 4294967295 after masking and is rejected.
        if (length < 0 || length > Integer.MAX_VALUE - 8) {
            throw new ImageDecodeException("Strip byte count is out of range.");
        }
        return (int) length;
    }
}
