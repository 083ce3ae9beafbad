/*
 * Decodes the pixels of one TIFF frame into a scanline sink, picking a decoder from the frame
 * directory's compression code. The constructor checks and stores the directory, size, stream and
 * decode options, then builds one codec that keeps the progress listener and serves as the
 * settings source. Each loadPixels call locks the stream's sync root, rewinds the stream, wraps it
 * in a writer and array reader, and builds a new codec of the same kind. It then calls
 * Sync.copySettings with the new and stored codecs and decodes the requested bounds. Raw data
 * loading is not offered.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.binary.TiffImageFactory;
import com.belvovio.metadata.internal.ccitt.CcittFaxDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.DeflateDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.JpegDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.LzwDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.OldJpegDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.PackBitsDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcodecs.UncompressedDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.loading.RasterDataLoader;
import com.belvovio.metadata.internal.c.a.s.internal.loading.RawDataLoader;
import com.belvovio.metadata.internal.c.a.s.internal.loading.ScanlineSink;
import com.belvovio.metadata.internal.c.a.s.internal.sync.Sync;
import com.belvovio.metadata.internal.c.a.s.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.c.a.s.internal.tiffoptions.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class TiffFrameSource implements RasterDataLoader {
    private final int width;
    private final int height;
    /**
     * Assigned only through setHeader, which only the constructor calls.
     */
    private ImageFileDirectory header;
    private final SeekableStream dataStream;
    private final DecodeParams decodeOptions;
    /**
     * Built once in the constructor; loadPixels never decodes with it directly.
     */
    private final RasterCodec codec;
    private TiffFrame progressListener;


    public TiffFrameSource(ImageFileDirectory directory, int width, int height, SeekableStream dataStream, DecodeParams decodeOptions) {
        if (directory == null) {
            throw new ArgumentNullException("dataOptions");
        }

        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        setHeader(directory);
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;

        this.decodeOptions = decodeOptions;

        // Must stay last, because createCodec reads the header, width, height and decodeOptions
        // fields set above.
        this.codec = createCodec(decodeOptions);
    }


    public final ImageFileDirectory getHeader() {
        return header;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    /**
     * The listener goes to the stored codec only when the reference changes; codecs built in
     * loadPixels take it from the field instead.
     */
    public final void setProgressListener(TiffFrame value) {
        if (this.progressListener != value) {
            progressListener = value;
            codec.setProgressListener(value);
        }
    }

    public final RasterCodec getCodec() {
        return codec;
    }


    @Override
    public final void loadPixels(Rectangle2 bounds, ScanlineSink to) {
        // Every load rewinds and reads the shared stream, so loads on the same stream are
        // serialized under its sync root.
        synchronized (StreamReader.getSyncRoot(this.dataStream)) {
            boolean completed = false;
            // Decoding starts from offset 0, whatever position an earlier reader left.
            dataStream.seek(0L, 0);
            TiffStreamWriter writer = new TiffStreamWriter(dataStream);
            try {
                ArrayReader imageStream = TiffImageFactory.create(writer, header.getByteOrder());
                // Each call gets its own codec, so decode state from one call is not carried into
                // the next.
                RasterCodec decoder = createCodec(decodeOptions);
                decoder.setProgressListener(progressListener);

                Sync.copySettings(decoder, getCodec(), null, null);
                decoder.decode(imageStream, bounds.toRectangle(), to);
                // Set only after decode returns, so an exception from the factory, codec creation
                // or decoding leaves it false.
                completed = true;
            } finally {
                if (writer != null) {
                    if (!completed) {
                        // Marks the writer failed before disposal whenever decoding did not
                        // finish.
                        writer.setFailed(true);
                    }
                    writer.dispose();
                }
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 bounds, ProcessingState workingBuffer, RawDataLoader workingLock) {
        // Always throws, which matches isRawDataAvailable returning false.
        throw new NotSupportedException();
    }

    // Picks the decoder for the directory's TIFF compression code.
    private RasterCodec createCodec(DecodeParams decodeParams) {
        RasterCodec codec;
        // TIFF compression codes: 1 none, 2 to 4 CCITT, 5 LZW, 6 old-style JPEG, 7 JPEG, 8 and
        // 32946 Deflate, 32773 PackBits; any other code throws.
        switch (header.getCompression()) {
            case 1:
                // Only the JPEG cases use the decodeParams argument; the others use the field,
                // which holds the same object when called from the constructor.
                codec = new UncompressedDecoder(header, width, height, decodeOptions);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittFaxDecoder(header, width, height, decodeOptions);
                break;
            case 5:
                LzwDecoder lzwDecoder = new LzwDecoder(header, width, height, decodeOptions);
                lzwDecoder.setPredictor(header.getPredictor());
                // Masking with 65535 keeps the low 16 bits as an unsigned value, so a value read
                // back as -1 becomes 65535.
                lzwDecoder.setSamplesPerPixel(header.getSamplesPerPixel() & 65535);
                // Bits per sample comes only from the first entry of the directory's array.
                lzwDecoder.setBitsPerSample(header.getBitsPerSample()[0] & 65535);
                // Samples per row is width times samples per pixel; for example, width 100 with 3
                // samples per pixel gives 300.
                lzwDecoder.setSamplesPerRow(width * (header.getSamplesPerPixel() & 65535));
                lzwDecoder.setCodeSize(8);
                codec = lzwDecoder;
                break;
            case 6:
                codec = new OldJpegDecoder(header, width, height, decodeParams);
                break;
            case 7:
                codec = new JpegDecoder(header, width, height, decodeParams);
                break;
            case 8:
            case 32946:
                int flag = 1;
                DeflateDecoder deflateDecoder = new DeflateDecoder(header, width, height, decodeOptions, true);
                // Set up like the LZW case but with no code size.
                deflateDecoder.setPredictor(header.getPredictor());
                deflateDecoder.setSamplesPerPixel(header.getSamplesPerPixel() & 65535);
                deflateDecoder.setBitsPerSample(header.getBitsPerSample()[0] & 65535);
                deflateDecoder.setSamplesPerRow(width * (header.getSamplesPerPixel() & 65535));
                codec = deflateDecoder;
                break;
            case 32773:
                PackBitsDecoder bitsDecoder = new PackBitsDecoder(header, width, height, decodeOptions);
                bitsDecoder.setPredictor(header.getPredictor());
                bitsDecoder.setSamplesPerPixel(header.getSamplesPerPixel() & 65535);
                bitsDecoder.setBitsPerSample(header.getBitsPerSample()[0] & 65535);
                bitsDecoder.setSamplesPerRow(width * (header.getSamplesPerPixel() & 65535));
                codec = bitsDecoder;
                break;
            default:
                // The message names the compression code through the CompressionType enum.
                throw new ArgumentException2(StringHelper.concat("codec not supported - Codec #", EnumHelper.getName(CompressionType.class, header.getCompression())));
        }
        return codec;
    }

    private void setHeader(ImageFileDirectory value) {
        header = value;
    }
}
