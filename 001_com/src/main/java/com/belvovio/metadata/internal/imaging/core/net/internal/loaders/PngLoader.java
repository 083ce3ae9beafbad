/*
 * Turns a stream into a PNG image by first checking its eight-byte signature, then reading chunks
 * in order and copying header, gamma, transparency, palette and physical-size values into one
 * shared PngState. The first image-data chunk builds the decoder from every chunk read so far plus
 * that state, and the finished image is returned at once. For this to work, the header chunk has
 * to come before the chunks that depend on its colour type. Text chunks are gathered into a
 * separate list.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.loaders;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.PngChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.GammaChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.TextChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunks.ImageDataChunk;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.chunktypes.ChunkTypeRegistry;
import com.belvovio.metadata.internal.imaging.core.port.internal.png.ImageDataDecoder;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.diagnostics.ErrorDetail;
import com.belvovio.metadata.internal.converted.imaging.dotnet.internal.interop.Arithmetic;
import com.belvovio.metadata.internal.png.internal.codec.PngState;
import com.belvovio.metadata.internal.png.internal.codec.PngImage;
import com.belvovio.metadata.internal.png.internal.codec.PngDataStream;
import com.belvovio.metadata.internal.converted.imaging.dotnet.system.collections.Generic.List;
import com.belvovio.metadata.internal.converted.imaging.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class PngLoader implements ImageLoader {
    /**
     * The eight bytes that isPngSignature compares against; getSignature hands out this same
     * array, so any write to it would change later checks.
     */
    private static final byte[] signature = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    /**
     * Divisor that turns the pixels-per-meter values of the physical dimensions chunk into dots
     * per inch.
     */
    private static final double inchesPerMeter = 39.3701;

    public static byte[] getSignature() {
        return signature;
    }

    /**
     * Reads eight bytes from the current position, so on return the stream sits just past the
     * signature; callers that want to start at the beginning must rewind first, as load does.
     */
    public static boolean isPngSignature(SubStream stream) {
        boolean result = true;

        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        // Compares all eight positions and does not stop early, so one mismatched byte anywhere
        // gives false.
        for (int i = 0; i < 8; i++) {
            if (Arithmetic.convertToByte(buffer[i], 6) != Arithmetic.convertToByte(getSignature()[i], 6)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public ImageBase load(SubStream stream, ImageOptions imageOptions) {
        // Rewinding makes the signature check start at offset zero even if the stream was read
        // earlier, and the check leaves the position at the first chunk.
        stream.rewind();
        if (!isPngSignature(stream)) {
            throw new ImageFormatException("Not a valid png image.");
        }

        PngDataStream pngDataStream = new PngDataStream(stream.getBaseStream());
        List<PngChunk> chunks = new List<PngChunk>();
        List<TextChunk> textData = new List<TextChunk>();
        PngState pngState = new PngState();
        // Loops until the SubStream position reaches its length, while chunks are read through
        // pngDataStream over the base stream; the loop depends on both seeing the same position.
        while (stream.getPosition() < stream.getLength()) {
            ChunkType chunkType = ChunkTypeRegistry.readChunkType(pngDataStream);

            if (chunkType != null) {
                PngChunk chunk = chunkType.readChunk(pngDataStream);
                chunks.addItem(chunk);

                if (Arithmetic.isInstanceOf(chunk, HeaderChunk.class)) {
                    HeaderChunk hdr = (HeaderChunk) chunk;
                    pngState.setWidth(hdr.getWidth());
                    pngState.setHeight(hdr.getHeight());
                    pngState.setBitDepth(hdr.getBitDepth());
                    pngState.setColorType(hdr.getColorType());
                    pngState.setInterlaceMethod(hdr.getInterlaceMethod());
                }

                if (Arithmetic.isInstanceOf(chunk, GammaChunk.class)) {
                    pngState.setGamma(((GammaChunk) chunk).getGamma());
                }

                // Colour type is taken from pngState, which only the header chunk sets, so a
                // transparency chunk seen before the header is judged against PngState's initial
                // colour type; for other colour types the chunk is kept in chunks but does not
                // change the state.
                if (Arithmetic.isInstanceOf(chunk, TransparencyChunk.class) && (pngState.getColorType() == 0 || pngState.getColorType() == 2)) {
                    TransparencyChunk trcs = (TransparencyChunk) ((chunk instanceof TransparencyChunk) ? chunk : null);

                    pngState.setHasTransparency(true);
                    switch (pngState.getColorType()) {
                        case 0: {
                            // Grayscale: one 16-bit big-endian sample
                            byte[] ttrcs = trcs.getData();

                            if (ttrcs.length != 2) {
                                throw new ImageDecodeException(StringUtils.EMPTY, new ErrorDetail("Corrupt transparency chunk."));
                            }
                            // The first byte is the high byte: it is shifted left by 8 and ORed
                            // with the second byte, and the same value fills all three channels of
                            // the transparent colour.
                            short v = (Arithmetic.convertToShort(((Arithmetic.convertToByte(ttrcs[0], 6) << 8) | Arithmetic.convertToByte(ttrcs[1], 6)), 9));
                            pngState.setTransparentColor(ColorUtils.fromRgb(v, v, v));
                            break;
                        }
                        case 2: {
                            // Truecolor: three 16-bit big-endian samples (R, G, B)
                            byte[] trc3 = trcs.getData();

                            if (trc3.length != 6) {
                                throw new ImageDecodeException(StringUtils.EMPTY, new ErrorDetail("Corrupt transparency chunk."));
                            }
                            // The same high-then-low pairing as the grayscale case, applied to
                            // bytes 0–1, 2–3 and 4–5 for red, green and blue.
                            pngState.setTransparentColor(ColorUtils.fromRgb(Arithmetic.convertToShort(((Arithmetic.convertToByte(trc3[0], 6) << 8) | Arithmetic.convertToByte(trc3[1], 6)), 9), Arithmetic.convertToShort(((Arithmetic.convertToByte(trc3[2], 6) << 8) | Arithmetic.convertToByte(trc3[3], 6)), 9), Arithmetic.convertToShort(((Arithmetic.convertToByte(trc3[4], 6) << 8) | Arithmetic.convertToByte(trc3[5], 6)), 9)));
                            break;
                        }
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                }
                if (Arithmetic.isInstanceOf(chunk, PaletteChunk.class)) {
                    PaletteChunk plt = (PaletteChunk) ((chunk instanceof PaletteChunk) ? chunk : null);
                    pngState.setHasPalette(true);
                    pngState.setPalette(plt.getPalette());
                }
                if (Arithmetic.isInstanceOf(chunk, PhysicalDimensionsChunk.class)) {
                    PhysicalDimensionsChunk phy = Arithmetic.castAs(chunk, PhysicalDimensionsChunk.class);

                    // Pixels per meter converted to dots per inch
                    pngState.setHasPhysicalDimensions(true);
                    // Each axis is divided and rounded on its own; for example, 2835 pixels per
                    // meter divided by 39.3701 is about 72.008, which rounds to 72 dpi.
                    pngState.setHorizontalResolution(MathUtils.round((phy.getPixelsPerUnitX() / inchesPerMeter)));
                    pngState.setVerticalResolution(MathUtils.round((phy.getPixelsPerUnitY() / inchesPerMeter)));
                }
                if (Arithmetic.isInstanceOf(chunk, TextChunk.class)) {
                    textData.addItem(((TextChunk) chunk));
                }
                if (Arithmetic.isInstanceOf(chunk, ImageDataChunk.class)) {
                    // The decoder gets every chunk collected so far as an array, including this
                    // image-data chunk, along with the state built from the earlier chunks.
                    ImageDataDecoder idat = new ImageDataDecoder(pngState, chunks.toArray(new PngChunk[0]), imageOptions);
                    PngImage pngImage = new PngImage(pngState, idat);
                    // Pixels are committed with the same state that was used to build the decoder,
                    // just before returning, so no chunks after this first image-data chunk are
                    // read.
                    pngImage.commitPixels(pngState);
                    return pngImage;
                }
            } else {
                // Unrecognised chunk: skip 8 bytes from the current position
                pngDataStream.seek(8, 1);
            }
        }
        // Reached when the stream ends before any image-data chunk appears, so callers get null
        // and not an exception in that case.
        return null;
    }
}
