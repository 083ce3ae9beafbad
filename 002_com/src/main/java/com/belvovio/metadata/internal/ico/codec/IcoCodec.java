/*
 * Converts between the raw byte block stored for each icon directory entry and Bitmap frames.
 * Reading goes from loadFrames to decodeFrame. decodeFrame loads PNG blocks directly, or wraps a
 * headerless BMP block in a rebuilt file header and then applies the trailing AND mask as alpha.
 * Writing goes through buildEntries, or saveFrame for a single frame. Each frame is saved, the
 * 14-byte BMP file header is dropped, the stored height is doubled and the mask is appended.
 * layoutEntries then assigns file offsets from the data sizes. The doubling on write and the
 * halving on read have to match.
 */
package com.belvovio.metadata.internal.ico.codec;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.core.imaging.engine.imageoptions.ExportOptions2;
import com.belvovio.metadata.internal.core.imaging.engine.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.core.imaging.engine.fileformats.ico.IcoImage;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.imaging.engine.internal.alpha.AlphaRestorer;
import com.belvovio.metadata.internal.core.imaging.engine.internal.icoentries.IcoEntry;
import com.belvovio.metadata.internal.core.imaging.engine.internal.writers.BinaryWriter;
import com.belvovio.metadata.internal.core.imaging.engine.internal.bytes.ByteArrayReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.imaging.engine.system.io.ByteStream;

/**
 * Handles frame-level encoding/decoding of individual ICO entries.
 * Supports both PNG-embedded and raw BMP frames.
 */
public final class IcoCodec {

    /**
     * Each load gets fresh options with keepOpen set, so Bitmap.load is asked not to close the
     * ByteStream it reads from.
     */
    private static LoadOptions2 createLoadOptions() {
        LoadOptions2 options = new LoadOptions2();
        options.setKeepOpen(true);
        return options;
    }

    /**
     * Loads all frames from an ICO container.
     */
    public static ObjectList<Bitmap> loadFrames(IcoImage container) {
        ObjectList<Bitmap> frames = new ObjectList<>();

        if (container.getEntries() == null) {
            return frames;
        }

        OffsetStream stream = container.getDataStream();
        for (IcoEntry entry : container.getEntries()) {
            byte[] frameData;

            // The container's data stream is shared, so the seek and read happen under its sync
            // root. Decoding runs outside the lock, on the copied bytes.
            synchronized (stream.getSyncRoot()) {
                long dataOffset = entry.getOffset();
                int dataSize = entry.getDataSize();
                // Negative sizes or offsets, and blocks that end past the stream, are rejected
                // before any buffer is allocated. For example, with a 1000-byte stream and a
                // 200-byte block, only offsets 0 through 800 pass.
                if (dataSize < 0 || dataOffset < 0 || dataOffset > stream.getLength() - dataSize) {
                    throw new IllegalArgumentException("Frame data lies outside the image stream.");
                }

                frameData = new byte[dataSize];
                stream.setPosition(dataOffset);
                stream.read(frameData);
            }

            frames.addItem(decodeFrame(frameData, entry.getBitsPerPixel()));
        }

        return frames;
    }

    /**
     * Decodes a single frame from raw bytes. Automatically detects PNG vs BMP format.
     */
    public static Bitmap decodeFrame(byte[] frameData, int bpp) {
        // Any block that does not start with the PNG signature is treated as a BMP info header
        // followed by pixel data and mask, with no file header.
        if (detectSignature(frameData) == 16L) {
            return Bitmap.load(new ByteStream(frameData), createLoadOptions());
        }

        // The fixed offsets read and written below (4, 8, 32 and 36, each 4 bytes wide) all fall
        // within these first 40 bytes.
        if (frameData.length < 40) {
            throw new IllegalArgumentException("Frame header is truncated.");
        }

        int width  = ByteConverter.toInt32Unchecked(frameData, 4);
        // The stored height covers both the colour image and the AND mask, so it is halved; a
        // 32x32 icon stores 64. The halved value is written back into the caller's array so the
        // BMP loader sees the real height.
        int height = ByteConverter.toInt32Unchecked(frameData, 8) / 2;
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Frame dimensions are invalid.");
        }
        ByteArrayReader.INSTANCE.putInt32(height, frameData, 8);

        // Palette depths get 2^bpp colours (4 bpp gives 16, 8 bpp gives 256), and deeper formats
        // get 0. The count is written into both colour-count fields.
        int colorCount = bpp <= 8
                ? ObjectConverter.doubleToInt(MathHelper.pow(2.0, bpp))
                : 0;

        ByteArrayReader.INSTANCE.putInt32(colorCount, frameData, 32);
        ByteArrayReader.INSTANCE.putInt32(colorCount, frameData, 36);

        // headerOffset is the mask length from IcoLayout. Only the bytes before that trailing mask
        // are copied in behind the new 14-byte file header.
        int headerOffset = IcoLayout.getMaskLength(width, height);
        if (headerOffset < 0 || headerOffset > frameData.length) {
            throw new IllegalArgumentException("Frame mask exceeds frame data.");
        }
        int dataLength   = frameData.length - headerOffset;

        byte[] bmpHeader   = createBmpHeader(dataLength, bpp);
        byte[] bmpComplete = new byte[bmpHeader.length + frameData.length];

        System.arraycopy(bmpHeader, 0, bmpComplete, 0, bmpHeader.length);
        System.arraycopy(frameData, 0, bmpComplete, bmpHeader.length, dataLength);

        BmpFrame frame = ObjectConverter.castTo(
                Bitmap.load(new ByteStream(bmpComplete), createLoadOptions()),
                BmpFrame.class);

        // The mask is read from the end of frameData using the real width and height, then passed
        // to applyAlpha to set the frame's transparency.
        AlphaRestorer restorer = new AlphaRestorer();
        restorer.add(new Size(width, height));
        restorer.add(IcoLayout.readMask(frameData, width, height));
        frame.applyAlpha(restorer);

        return frame;
    }

    /**
     * Saves single frame to stream.
     */
    public static ByteStream saveFrame(Bitmap frame, ExportOptions2 options) {
        ByteStream output = new ByteStream();
        frame.saveAs(output, options.createOptionsFor(frame), Rectangle2.empty());

        // 2 is the same value detectSignature returns for non-PNG data. The saved file still
        // starts with its 14-byte file header, so position 22 (14 + 8) is the info header's height
        // field. It is set to twice the height to account for the mask appended below.
        if (options.getTargetFormat() == 2L) {
            output.setPosition(22L);
            output.write(ByteConverter.getBytesInt32(frame.getHeight() * 2), 0, 4);

            byte[] alphaMap = IcoLayout.createMask(
                    ObjectConverter.castTo(frame, AlphaImage.class)
                            .getArgbPixels(frame.getBounds()),
                    frame.getWidth(),
                    frame.getHeight());

            output.setPosition(output.getLength());
            output.write(alphaMap, 0, alphaMap.length);

            try {
                // The returned stream skips the 14-byte file header and keeps everything after it,
                // mask included. It is built from output's bytes before output is disposed. Other
                // formats return output itself.
                return new ByteStream(
                        output.toArray(),
                        14,
                        (int)(output.getLength() - 14));
            } finally {
                output.dispose();
            }
        }

        return output;
    }

    /**
     * Builds complete entry list from frames.
     */
    public static ItemMap<IcoEntry, ByteStream> buildEntries(IcoImage container) {
        Bitmap[] bitmaps = container.getPages();

        ObjectList<IcoEntry>   entries = new ObjectList<>();
        ObjectList<ByteStream> streams  = new ObjectList<>();

        for (Bitmap frame : bitmaps) {
            ByteStream frameStream = new ByteStream();
            frame.save(frameStream);

            int dataLength = (int) frameStream.getLength();

            if (ObjectConverter.isInstanceOf(frame, BmpFrame.class)) {
                BmpFrame bmpFrame = ObjectConverter.castTo(frame, BmpFrame.class);
                // The size stored for a BMP frame is the saved length, minus the 14-byte file
                // header, plus the mask. For example, a 1078-byte file with a 128-byte mask gives
                // 1192.
                dataLength = dataLength - 14 +
                        IcoLayout.getMaskLength(bmpFrame.getWidth(), bmpFrame.getHeight());

                byte[] alphaMap = IcoLayout.createMask(
                        bmpFrame.getArgbPixels(bmpFrame.getBounds()),
                        bmpFrame.getWidth(),
                        bmpFrame.getHeight());

                frameStream.setPosition(frameStream.getLength());
                frameStream.write(alphaMap, 0, alphaMap.length);

                try {
                    ByteStream strippedFrame = new ByteStream(
                            frameStream.toArray(), 14, dataLength);

                    // Offset 8 in the stripped stream is the height field that sat at offset 22 in
                    // the full file. It is doubled here to cover the appended mask.
                    strippedFrame.setPosition(8);
                    strippedFrame.write(
                            ByteConverter.getBytesInt32(bmpFrame.getHeight() * 2),
                            0, 4);
                    streams.addItem(strippedFrame);
                } finally {
                    frameStream.dispose();
                }
            } else {
                streams.addItem(frameStream);
            }

            // Frames without a palette record 0 colours.
            int paletteSize = frame.getPalette() == null ? 0 : frame.getPalette().getEntriesCount();
            IcoEntry entry = new IcoEntry(
                    frame.getWidth(),
                    frame.getHeight(),
                    paletteSize,
                    frame.getBitsPerPixel());
            entry.setDataSize(dataLength);

            entries.addItem(entry);
        }

        ItemMap<IcoEntry, ByteStream> result = new ItemMap<>();
        // entries and streams were filled in the same loop, so index i pairs each entry with its
        // own data.
        for (int i = 0; i < streams.size(); i++) {
            result.addItem(entries.get_Item(i), streams.get_Item(i));
        }

        // Offsets can only be laid out after every entry's data size is known.
        layoutEntries(result);
        return result;
    }

    /**
     * Calculates file offsets for all entries.
     */
    public static void layoutEntries(ItemMap<IcoEntry, ByteStream> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        ObjectList<IcoEntry> keys = new ObjectList<>(map.getKeys());

        // First frame data follows the 6-byte header and the 16-byte directory entries
        IcoEntry first = keys.get_Item(0);
        first.setOffset(6 + 16 * map.size());

        // Each later entry starts where the previous entry's data ends. For example, two entries
        // of 100 and 200 bytes get offsets 38 and 138. Order follows getKeys.
        int offset = first.getOffset() + first.getDataSize();

        for (int i = 1; i < keys.size(); i++) {
            IcoEntry current = keys.get_Item(i);
            current.setOffset(offset);
            offset += current.getDataSize();
        }
    }

    // Returns 16 when the data starts with the PNG signature, 2 otherwise
    private static long detectSignature(byte[] data) {
        byte[] pngSignature = new byte[] {-119, 80, 78, 71, 13, 10, 26, 10};
        // Data shorter than the signature cannot match, so it is treated as BMP.
        if (data.length < pngSignature.length) {
            return 2L;
        }
        boolean isPng = true;
        for (int i = 0; i < pngSignature.length; i++) {
            // Both sides are masked to unsigned values before comparing, and the loop stops at the
            // first mismatch.
            if ((data[i] & 0xFF) != (pngSignature[i] & 0xFF)) {
                isPng = false;
                break;
            }
        }
        return isPng ? 16L : 2L;
    }

    private static byte[] createBmpHeader(int totalSize, int bitsPerPixel) {
        ByteStream memStream = new ByteStream(14);
        try {
            BinaryWriter writer = new BinaryWriter(memStream);
            try {
                // Writes only the 14-byte BMP file header: the BM signature, the total file size,
                // a reserved zero, and the pixel data offset.
                writer.writeInt16((short) 0x4D42);
                writer.writeInt32(14 + totalSize);
                writer.writeInt32(0);
                // The pixel data offset is 54 (the 14-byte file header plus the 40-byte info
                // header), plus 4 bytes per palette colour at depths up to 8. So 8 bpp gives 54 +
                // 256 * 4 = 1078, and 32 bpp gives 54.
                writer.writeInt32(54 + (bitsPerPixel <= 8
                        ? ObjectConverter.doubleToInt(MathHelper.pow(2.0, bitsPerPixel)) * 4
                        : 0));
                return memStream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            memStream.dispose();
        }
    }
}
