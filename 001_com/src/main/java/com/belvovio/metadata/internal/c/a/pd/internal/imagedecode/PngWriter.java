/*
 * Decodes the image data held by the given data chunks and delivers pixels to a PixelWriter.
 * writeImage chooses a ScanlineWriter for the color type and calls writeScanlines. writeScanlines
 * may wrap the writer in a BlockDecoder converter and inflates all chunk payloads into one buffer.
 * It then either runs the non-interlaced path (PredictorEncoder, an optional SampleUnpacker, then
 * the whole image or a cropped rectangle) or hands the raw stream to InterlacePass. Width comes
 * from getPixelsPerUnit and height from getDataLength throughout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.codecs.TiffDeflateDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.colorconvert.BaseColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colorconvert.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imageexceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ByteArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ErrorMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.pngfilters.PredictorEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngState;
import com.belvovio.metadata.internal.c.a.pd.internal.pngchunks.PngChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.pngchunks.TextChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.GrayAlphaWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.GrayWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.IndexedWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.RgbWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.RgbaWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pngscanlines.ScanlineWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.FallbackPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PngWriter implements IFrameSource {
    private final PngState imageInfo;
    /**
     * Data chunks are kept in the order given, and their payloads are joined in this order before
     * decoding.
     */
    private final GenericList<TextChunk> dataChunks;
    /**
     * Set by inflateChunks to whether the decoder reported an unfinished result.
     */
    private boolean needsMore;
    /**
     * Passed on only for full-image requests in writeScanlines.
     */
    private final ColorInfo progressTracker;

    public PngWriter(PngState info, PngChunk[] chunks, ColorInfo progressTracker2) {
        this.imageInfo = info;
        this.progressTracker = progressTracker2;
        this.dataChunks = new GenericList<>();
        // Chunks of other types are dropped; a null array throws on iteration.
        for (PngChunk chunk : chunks) {
            if (ValueConverter.isInstanceOf(chunk, TextChunk.class)) {
                this.dataChunks.addItem(ValueConverter.castTo(chunk, TextChunk.class));
            }
        }
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    public PngState getImageInfo() {
        return this.imageInfo;
    }

    @Override
    public PixelRowSource createFrameHeader() {
        PixelRowSource data = new PixelRowSource();
        data.setPalette(getImageInfo().getPalette());
        // No fallback palette, flags or conversion options are set for this source.
        data.setFallbackPalette((FallbackPalette) null);
        data.setFlags(0);
        data.setConversionOptions((ConversionOptions) null);
        // The stride is the byte width of one full row at this image's width.
        data.setStride(getImageInfo().getBytesForWidth(ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10)));
        // Any other color type throws ErrorMessage, so callers only ever get one of these five
        // models.
        switch (getImageInfo().getColorType()) {
            case 0:
                data.setColorModel(ColorModel2.gray());
                break;
            case 2:
                data.setColorModel(ColorModel2.rgb());
                break;
            case 3:
                data.setColorModel(ColorModel2.indexed());
                break;
            case 4:
                data.setColorModel(ColorModel2.grayAlpha());
                break;
            case 6:
                data.setColorModel(ColorModel2.rgba());
                break;
            default:
                throw new ErrorMessage("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
        }
        return data;
    }

    @Override
    public void writeImage(ImageRectangle rect, PixelLoader loader) {
        ScanlineWriter scanlineWriter;
        // Each ScanlineWriter is built from the loader and the image state, and indexed data also
        // receives the palette.
        switch (getImageInfo().getColorType()) {
            case 0:
                scanlineWriter = new GrayWriter(loader, this.imageInfo);
                break;
            case 2:
                scanlineWriter = new RgbWriter(loader, this.imageInfo);
                break;
            case 3:
                scanlineWriter = new IndexedWriter(loader, getImageInfo().getPalette(), this.imageInfo);
                break;
            case 4:
                scanlineWriter = new GrayAlphaWriter(loader, this.imageInfo);
                break;
            case 6:
                scanlineWriter = new RgbaWriter(loader, this.imageInfo);
                break;
            default:
                throw new ErrorMessage("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
        }
        // The target header comes from the same createFrameHeader, so writeScanlines compares this
        // image's model with itself.
        writeScanlines(rect.getRegion(), createFrameHeader(), scanlineWriter);
    }

    @Override
    public void writeScanlines(ImageRectangle imageRectangle, PixelRowSource targetMetadata, PixelWriter writer) {
        // A fresh header is built here rather than taken from writeImage, so direct callers get
        // the same source description.
        PixelRowSource data = createFrameHeader();
        // A converter is added only when channel count, bits per sample or color mode differ
        // between this image and the target.
        if (data.getColorModel().getChannels() != targetMetadata.getColorModel().getChannels() || data.getColorModel().getBitsPerSample() != targetMetadata.getColorModel().getBitsPerSample() || data.getColorModel().getColorMode() != targetMetadata.getColorModel().getColorMode()) {
            // Target row bytes are width times target bits per sample divided by 8; for example,
            // 100 pixels at 8 bits give 100.
            BaseColorConverter conv = PixelConverterFactory.createConverter(ValueConverter.toIntClamped(getImageInfo().getPixelsPerUnit(), 10), ValueConverter.toIntClamped(getImageInfo().getDataLength(), 10), this.imageInfo.getBytesForWidth(ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10)), getImageInfo().getPalette(), data.getColorModel(), imageRectangle.getRegion(), targetMetadata.getPalette(), targetMetadata.getColorModel(), (imageRectangle.getWidth() * targetMetadata.getColorModel().getBitsPerSample()) / 8, targetMetadata.getLineSize(), targetMetadata.getMode(), targetMetadata.getByteRange(), targetMetadata.getOffset());
            // BlockDecoder sits in front of the original writer, so all later writes below go
            // through the conversion.
            writer = new BlockDecoder(conv, writer);
        }
        // All chunk data is inflated up front, and both interlace paths work on this one buffer.
        MemoryStream2 fixedStream = new MemoryStream2(inflateChunks());
        switch (getImageInfo().getInterlaceMethod()) {
            case 0:
                byte[] pixels = fixedStream.toByteArray();
                // Rows are run through PredictorEncoder with the full row byte width, the bit
                // depth and the channel count before any unpacking.
                byte[] pixels2 = new PredictorEncoder(this.imageInfo.getBytesForWidth(ValueConverter.toIntClamped(Long.valueOf(getImageInfo().getPixelsPerUnit()), 10)), ValueConverter.toIntClamped(getImageInfo().getBitDepth(), 6), this.imageInfo.getChannels()).encode(pixels);
                // For depths other than 1, 2, 4 and 16 no unpacker exists, and the bytes pass on
                // unchanged.
                SampleUnpacker unpacker = PixelUnpackerFactory.createUnpacker(ValueConverter.toIntClamped(this.imageInfo.getBitDepth(), 6), ValueConverter.toIntClamped(this.imageInfo.getPixelsPerUnit(), 10), ValueConverter.toIntClamped(this.imageInfo.getDataLength(), 10), this.imageInfo.getColorType() == 3);
                if (unpacker != null) {
                    pixels2 = unpacker.unpack(pixels2);
                }
                // A request for the whole image at the origin sends everything in one
                // writeRowWithProgress call with the progress tracker. DeflateSink,
                // InterlaceAssembler and PaletteBitWriter answer that call with
                // NotSupportedException3.
                if (imageRectangle.getHeight() == ValueConverter.toUnsignedLong(Long.valueOf(this.imageInfo.getDataLength()), 10) && imageRectangle.getWidth() == ValueConverter.toUnsignedLong(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10) && imageRectangle.getX() == 0 && imageRectangle.getY() == 0) {
                    writer.writeRowWithProgress(imageRectangle.getRegion(), pixels2, new ImageRegion(imageRectangle.getX(), imageRectangle.getY()), new ImageRegion(imageRectangle.getRight(), imageRectangle.getBottom()), this.progressTracker);
                    return;
                }
                // Copy only the requested sub-rectangle out of the full decoded image.
                long imageWidth = ValueConverter.toLong(this.imageInfo.getPixelsPerUnit(), 10);
                long imageHeight = ValueConverter.toLong(this.imageInfo.getDataLength(), 10);
                // Bounds are summed as long so that x plus width can't wrap around. The last test
                // requires the decoded buffer to hold width times height times channels bytes.
                if (imageRectangle.getX() < 0 || imageRectangle.getY() < 0 || imageRectangle.getWidth() < 0 || imageRectangle.getHeight() < 0
                        || (long) imageRectangle.getX() + imageRectangle.getWidth() > imageWidth
                        || (long) imageRectangle.getY() + imageRectangle.getHeight() > imageHeight
                        || imageWidth * imageHeight * this.imageInfo.getChannels() > pixels2.length) {
                    throw new ErrorMessage("Requested area is outside the image.", new ArgumentOutOfRangeException2("Requested area is outside the image."));
                }
                byte[] copy = ByteArrays.allocate(imageRectangle.getHeight() * imageRectangle.getWidth() * this.imageInfo.getChannels());
                // Cropping assumes one byte per channel. For width 10, 3 channels, x 2 and y 1,
                // the start is 2*3 + 1*10*3 = 36; each row copies the request width times 3 bytes,
                // and the source then steps 30 bytes.
                int sourcePos = ValueConverter.toIntClamped((imageRectangle.getX() * this.imageInfo.getChannels()) + ((imageRectangle.getY() * ValueConverter.toLong(this.imageInfo.getPixelsPerUnit(), 10)) * this.imageInfo.getChannels()), 11);
                int destPost = 0;
                for (int row = 0; row < imageRectangle.getHeight(); row++) {
                    System.arraycopy(pixels2, sourcePos, copy, destPost, this.imageInfo.getChannels() * imageRectangle.getWidth());
                    sourcePos += this.imageInfo.getChannels() * ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10);
                    destPost += this.imageInfo.getChannels() * imageRectangle.getWidth();
                }
                // Only the cropped bytes are sent, with the request's corners as the start and end
                // regions.
                writer.writeRow(imageRectangle.getRegion(), copy, new ImageRegion(imageRectangle.getX(), imageRectangle.getY()), new ImageRegion(imageRectangle.getRight(), imageRectangle.getBottom()));
                return;
            case 1:
                // Interlaced data goes to InterlacePass exactly as inflated, with no predictor or
                // unpack step here.
                new InterlacePass(writer, getImageInfo()).decodeInterlaced(imageRectangle.getRegion(), fixedStream.toByteArray(), imageRectangle.getSize().toPoint(), new ImageRegion(imageRectangle.getRight(), imageRectangle.getBottom()));
                return;
            default:
                throw new ImageException2(StringHelper.format("This interlace {0} method is not supported yet.", new Object[]{ValueConverter.cloneIfCloneable(Byte.valueOf(this.imageInfo.getInterlaceMethod()))}), new NotSupportedException2());
        }
    }

    // Raw size: every row carries one extra leading byte; interlaced images sum the seven passes.
    private int getUncompressedSize() {
        if (ValueConverter.toIntClamped(Byte.valueOf(getImageInfo().getInterlaceMethod()), 6) == 0) {
            // For example, a height of 4 and a row byte width of 30 give 4*(30+1) = 124 bytes.
            return ValueConverter.toIntClamped(ValueConverter.toUnsignedLong(ValueConverter.toLong(getImageInfo().getDataLength(), 10) * (this.imageInfo.getBytesForWidth(ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10)) + 1), 11), 11);
        } else if (ValueConverter.toIntClamped(Byte.valueOf(getImageInfo().getInterlaceMethod()), 6) == 1) {
            int requiredSize = 0;
            // Each of the seven passes contributes passHeight rows, each sized at the byte width
            // of passWidth plus one.
            for (int pass = 0; pass < 7; pass++) {
                int width = InterlacePass.passWidth(ValueConverter.toIntClamped(Long.valueOf(getImageInfo().getPixelsPerUnit()), 10), pass);
                requiredSize += InterlacePass.passHeight(ValueConverter.toIntClamped(Long.valueOf(getImageInfo().getDataLength()), 10), pass) * (this.imageInfo.getBytesForWidth(width) + 1);
            }
            return requiredSize;
        } else {
            // Other interlace methods throw here, before any decoding starts.
            throw new ImageException2("Interlace not supported.", new ErrorMessage(StringHelper.format("Interlace {0} method is not supported.", new Object[]{ValueConverter.cloneIfCloneable(Byte.valueOf(getImageInfo().getInterlaceMethod()))})));
        }
    }

    // Concatenates the payloads of the data chunks and inflates them into the expected raw size.
    private byte[] inflateChunks() {
        MemoryStream2 inputStream = new MemoryStream2();
        for (int i = 0; i < this.dataChunks.size(); i++) {
            TextChunk chunk = this.dataChunks.get_Item(i);
            Stream source = chunk.getSource();
            // Each chunk records where its payload lies in its source stream, so the stream is
            // positioned there before reading.
            source.seek(chunk.getOffset(), 0);
            byte[] chunkData = new byte[chunk.getLength()];
            // Only the count actually read is appended, so a short read shortens the joined data
            // rather than adding zeros.
            inputStream.write(chunkData, 0, source.read(chunkData, 0, chunk.getLength()));
        }
        inputStream.seek(0L, 0);
        MemoryStream2 outputStream = new MemoryStream2();
        // The decoder reads all joined payloads as a single input from an in-memory
        // ByteArraySource.
        TiffDeflateDecoder decoder = new TiffDeflateDecoder(new ByteArraySource(inputStream.toByteArray()), true);
        // The size depends on the interlace method, so unsupported methods fail at this point.
        int size = getUncompressedSize();
        // Output is capped at the computed raw size. Bytes the decoder doesn't fill remain zero,
        // and all size bytes are returned.
        byte[] buffer = new byte[size];
        DecodeResult result = decoder.decodeInto(buffer, 0, buffer.length).getResult();
        this.needsMore = !result.finished;
        outputStream.write(buffer, 0, size);
        return outputStream.toByteArray();
    }
}
