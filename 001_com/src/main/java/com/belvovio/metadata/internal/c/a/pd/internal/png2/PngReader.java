/*
 * Detects the PNG signature at the start of a stream, then reads chunks in order until the first
 * image data chunk appears. Each chunk is stored in a list, and header, palette, transparency,
 * gamma and physical-dimension chunks also update one shared PngState. When image data is reached,
 * a PngWriter is built from that state and every chunk read so far, and it is returned wrapped in
 * a PngImage. Chunk types with no reader are skipped, and null is returned if the stream ends
 * before any image data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png2;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ErrorMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.imagedecode.PngWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.chunkreaders.ChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.chunkreaders.ChunkReaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngImage;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngState;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.GammaChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.ImageDataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PngChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.TextChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.readers.ImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifBlockOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class PngReader implements ImageReader {
    private static final double PNG_TO_INCHES_FACTOR = 39.3701;
    private static final byte[] PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

    public static byte[] getPngSignature() {
        return PNG_SIGNATURE;
    }

    /**
     * Reads eight bytes from the current position and compares every one of them with
     * PNG_SIGNATURE, without stopping at the first mismatch. The stream is left eight bytes
     * further on, so callers must position it first.
     */
    public static boolean isPngSignature(DataStreamReader dataStream) {
        boolean isSignature = true;
        byte[] srcData = new byte[8];
        dataStream.read(srcData, 0, srcData.length);
        for (int i = 0; i < 8; i++) {
            if (ValueConverter.toInt(srcData[i], 6) != ValueConverter.toInt(getPngSignature()[i], 6)) {
                isSignature = false;
            }
        }
        return isSignature;
    }

    @Override
    public GifBlockOwner readImage(DataStreamReader dataStream, ColorInfo colorInfo) {
        // Rewinding makes signature detection start at offset zero, and a successful check leaves
        // the stream just past the signature, where the first chunk begins.
        dataStream.rewind();
        if (!isPngSignature(dataStream)) {
            throw new InvalidImageException("Not a valid png image.");
        }
        PngDataReader dataReader = new PngDataReader(dataStream.getStream());
        GenericList<PngChunk> listChunks = new GenericList<>();
        GenericList<TextChunk> listTextChunks = new GenericList<>();
        PngState state = new PngState();
        // The loop ends on dataStream's position and length, while chunks are read through
        // dataReader, which is built on dataStream's stream.
        while (dataStream.getPosition() < dataStream.getLength()) {
            ChunkReader chunkReader = ChunkReaderFactory.createReader(dataReader);
            if (chunkReader != null) {
                PngChunk chunk = chunkReader.readChunk(dataReader);
                // Every chunk is added before its type is checked, so the image data chunk that
                // ends the loop is also in the array handed to PngWriter.
                listChunks.addItem(chunk);
                if (ValueConverter.isInstanceOf(chunk, HeaderChunk.class)) {
                    HeaderChunk headerChunk = (HeaderChunk) chunk;
                    state.setWidth(headerChunk.getWidth());
                    state.setHeight(headerChunk.getHeight());
                    state.setBitDepth(headerChunk.getBitDepth());
                    state.setColorType(headerChunk.getColorType());
                    state.setInterlaceMethod(headerChunk.getInterlaceMethod());
                }
                if (ValueConverter.isInstanceOf(chunk, PaletteChunk.class)) {
                    state.setPalette(((PaletteChunk) chunk).getPalette());
                }
                if (ValueConverter.isInstanceOf(chunk, TransparencyChunk.class)) {
                    // The color type comes from state, so transparency is applied only if a header
                    // chunk was read earlier. For any other color type the chunk is kept in the
                    // list but leaves state unchanged.
                    if (state.getColorType() == 0 || state.getColorType() == 2) {
                        TransparencyChunk transparencyChunk = (TransparencyChunk) chunk;
                        state.setHasTransparency(true);
                        byte[] transparencyData = null;
                        // each sample is a big-endian 16-bit value
                        switch (state.getColorType()) {
                            case 0:
                                transparencyData = transparencyChunk.getData();
                                if (transparencyData.length == 2) {
                                    // The two bytes form one value with the first byte as the high
                                    // half. For example, bytes 0x01 and 0x02 give 0x0102, which is
                                    // used for all three channels.
                                    short temp = ValueConverter.toShort((ValueConverter.toInt(transparencyData[0], 6) << 8) | ValueConverter.toInt(transparencyData[1], 6), 9);
                                    state.setTransparentColor(ArgbColors.fromRgb(temp, temp, temp));
                                    break;
                                } else {
                                    // A grey-level transparency chunk must hold exactly two bytes.
                                    // Any other length aborts the whole read.
                                    throw new ImageException2(StringHelper.Empty, new ErrorMessage("Corrupt transparency chunk."));
                                }
                            case 2:
                                transparencyData = transparencyChunk.getData();
                                if (transparencyData.length == 6) {
                                    // Six bytes give three two-byte values, taken as red, green
                                    // and blue in that order, each built the same way as the
                                    // single grey value above.
                                    state.setTransparentColor(ArgbColors.fromRgb(ValueConverter.toShort((ValueConverter.toInt(transparencyData[0], 6) << 8) | ValueConverter.toInt(transparencyData[1], 6), 9), ValueConverter.toShort((ValueConverter.toInt(transparencyData[2], 6) << 8) | ValueConverter.toInt(transparencyData[3], 6), 9), ValueConverter.toShort((ValueConverter.toInt(transparencyData[4], 6) << 8) | ValueConverter.toInt(transparencyData[5], 6), 9)));
                                    break;
                                } else {
                                    throw new ImageException2(StringHelper.Empty, new ErrorMessage("Corrupt transparency chunk."));
                                }
                            default:
                                throw new ArgumentOutOfRangeException2();
                        }
                    }
                }

                if (ValueConverter.isInstanceOf(chunk, GammaChunk.class)) {
                    GammaChunk gammaChunk = (GammaChunk) chunk;
                    state.setHasGamma(true);
                    state.setGamma(gammaChunk.getGamma());
                }
                if (ValueConverter.isInstanceOf(chunk, PhysicalDimensionsChunk.class)) {
                    PhysicalDimensionsChunk dimChunk = ValueConverter.safeCast(chunk, PhysicalDimensionsChunk.class);
                    state.setHasPhysicalDimensions(true);
                    // Pixels per unit are divided by the factor and rounded. For example, 2835 /
                    // 39.3701 is about 72.007, which gives 72 dpi.
                    state.setDpiX(MathHelper.round((dimChunk.getPixelsPerUnitX() / PNG_TO_INCHES_FACTOR)));
                    state.setDpiY(MathHelper.round((dimChunk.getPixelsPerUnitY() / PNG_TO_INCHES_FACTOR)));
                }
                if (ValueConverter.isInstanceOf(chunk, TextChunk.class)) {
                    listTextChunks.addItem((TextChunk) chunk);
                }
                // Reading stops at the first image data chunk, so chunks that come after it are
                // never read or added to the list.
                if (ValueConverter.isInstanceOf(chunk, ImageDataChunk.class)) {
                    PngWriter writer = new PngWriter(state, listChunks.toArray(new PngChunk[0]), colorInfo);
                    PngImage image = new PngImage(state, writer);
                    image.setState(state);
                    return image;
                }
            } else {
                // no reader for this chunk type: skip it
                dataReader.seek(dataReader.getChunkLength() + 8, 1);
            }
        }

        // Reached only when the stream ends before any image data chunk appears.
        return null;
    }
}
