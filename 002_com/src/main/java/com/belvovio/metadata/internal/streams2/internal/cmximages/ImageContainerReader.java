package com.belvovio.metadata.internal.streams2.internal.cmximages;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.internal.arrays.FieldDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.streams2.internal.cmxio.CmxBinaryReader;
import com.belvovio.metadata.internal.streams2.internal.cmxio.ScalingAwareElement;
import com.belvovio.metadata.internal.streams2.internal.cmxparts.Dimensions;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.streams2.internal.cmxrecord.RecordReader;
import com.belvovio.metadata.internal.streams2.internal.streamwrappers.AxisElement;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/// <summary>
/// Reads the blocks of a CMX (RIFF) container and the images embedded in it.
/// </summary>
public class ImageContainerReader extends RecordReader implements RecordCodec {

    private final BlockDispatcher blockReader;

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageContainerReader"/> class.
    /// </summary>
    public ImageContainerReader() {
        blockReader = new BlockDispatcher(new ItemHandler<ReadContext>() {
            @Override
            public void accept(ReadContext readContext) {
                readExtendedBlock(readContext);
            }
        });
    }

    /// <summary>
    /// Determines whether supported file image format.
    /// </summary>
    /// <param name="reader">The binary reader.</param>
    /// <returns><b>true</b> if supported file image format; otherwise, <b>false</b>.</returns>
    public static boolean isKnownFormat(BinaryReader reader) {
        Stream2 stream = reader.getStream();
        // 12 bytes are needed: a 4-byte signature, a 4-byte size and a 4-byte form type.
        if (stream.getLength() - stream.getPosition() < 12) {
            return false;
        }
        // "CMX3" signature
        long dwSign = reader.readUInt32();
        if ((dwSign & 0xFFFFFFFFL) == 0x33584D43L) {
            return true;
        }
        // RIFF or RIFX container
        if ((dwSign & 0xFFFFFFFFL) == 0x46464952L || (dwSign & 0xFFFFFFFFL) == 0x58464952L) {
            // This skips the 4-byte RIFF size field to reach the form type.
            stream.seek(4L, 1);
            // "CDRX" form type
            if (reader.readInt32() == 0x58524443) {
                return true;
            }
            // Stepping back re-reads the form type one byte at a time for a case-insensitive "CMX"
            // check.
            stream.seek(-4L, 1);
            // Form type starting with "CMX" in any letter case
            char chSign = ObjectConverter.toChar(reader.readByte());
            if (chSign == 'C' || chSign == 'c') {
                chSign = ObjectConverter.toChar(reader.readByte());
                if (chSign == 'M' || chSign == 'm') {
                    chSign = ObjectConverter.toChar(reader.readByte());
                    return (chSign == 'X' || chSign == 'x');
                }
            }
        }
        return false;
    }

    /// <summary>
    /// Read image block to end
    /// </summary>
    /// <param name="context">read context</param>
    /// <returns><b>true</b> if all blocks were read; otherwise, <b>false</b>.</returns>
    public final boolean readToEnd(ReadContext context) {
        return readBlocksUntil(context, -1);
    }

    /// <summary>
    /// Read image block
    /// </summary>
    /// <param name="context">read context</param>
    /// <param name="skipLength">number of bytes to read; a non-positive value reads to the end of the stream</param>
    /// <returns><b>true</b> if all blocks were read; otherwise, <b>false</b>.</returns>
    public final boolean readBlocksUntil(ReadContext context, long skipLength) {
        // A non-positive skipLength means no limit, marked by -1, so reading stops only at the
        // stream end or when a block fails.
        long until = (skipLength > 0) ? (context.getStream().getPosition() + skipLength) : -1;
        while (!ScalingAwareElement.isAtEnd(context.getStream()) && ((until < 0) || (context.getStream().getPosition() < until))) {
            if (!readBlock(context)) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Reads image block entry
    /// </summary>
    /// <param name="context">image block</param>
    /// <param name="list">The list of image block</param>
    public final void readEntry(ReadContext context, ObjectList<ImageSpec> list) {
        readBitmapEntry(context, list);
    }

    /// <summary>
    /// Read entry if flagged
    /// </summary>
    /// <param name="context">record object context</param>
    /// <param name="list">record object list</param>
    /// <param name="type">type of recordSpec object</param>
    /// <param name="level">nesting level</param>
    public final void readEntryIfFlagged(ReadContext context, ObjectList<ImageSpec> list, byte type, int level) {
        if (type == 1) {
            readBitmapEntry(context, list);
        }
    }

    /// <summary>
    /// Skips record object to end
    /// </summary>
    /// <param name="context">record object</param>
    /// <param name="list">record object list</param>
    /// <param name="level">nesting level</param>
    public final void skipEntry(ReadContext context, ObjectList<ImageSpec> list, int level) {
    }

    /// <summary>
    /// Read image block
    /// </summary>
    /// <param name="context">read context</param>
    /// <returns><b>false</b> if a container block could not be read; otherwise, <b>true</b>.</returns>
    private boolean readBlock(ReadContext context) {
        // If the current record cannot be skipped to its end, the block is treated as consumed
        // instead of failed.
        if (!skipToRecordEnd(context)) {
            return true;
        }
        long blockType = context.getReader().readUInt32();
        // A bare "CMX3" block carries dimensions and has no length field.
        if ((blockType & 0xFFFFFFFFL) == 0x33584D43L) {
            (new Dimensions()).read(context);
            return true;
        }
        long length = context.getReader().readUInt32() & 0xFFFFFFFFL;
        long sizeLeft = ScalingAwareElement.remaining(context.getStream());
        // Block lengths are limited to the remaining data, so nextPos never points past the
        // stream.
        if (length > sizeLeft) {
            length = sizeLeft;
        }
        long nextPos = context.getStream().getPosition() + length;
        switch ((int) blockType) {
            case 0x46464952: // RIFF
            case 0x58464952: // RIFX
            case 0x5453494C: // LIST
                // A container needs at least 4 bytes for its subtype. A shorter one aborts the
                // read.
                if (length < 4) {
                    return false;
                }
                long subType = context.getReader().readUInt32();
                // The frame flag is set only by the "CDRX" subtype, and each container header
                // resets it.
                context.getReader().setFrameFlag((subType & 0xFFFFFFFFL) == 0x58524443L);
                // Children are read within the container body, which is its length less the 4-byte
                // subtype.
                if ((length > 4) && !readBlocksUntil(context, (length - 4))) {
                    return false;
                }
                break;
            default:
                dispatchBlock(context, blockType, length);
                break;
        }
        // Skip to next position to guard against incomplete readers
        ScalingAwareElement.seekTo(context.getStream(), nextPos);
        return true;
    }

    /// <summary>
    /// Reads a LIST block of the "imag" type.
    /// </summary>
    private void readExtendedBlock(ReadContext context) {
        if (!skipToRecordEnd(context)) {
            return;
        }
        long outerBlockType = context.getReader().readUInt32();
        long outerBlockSize = context.getReader().readUInt32();
        long sizeLeft = ScalingAwareElement.remaining(context.getStream());
        // The outer size is limited to the remaining data before it is used for nextPos.
        if ((outerBlockSize & 0xFFFFFFFFL) > sizeLeft) {
            outerBlockSize = sizeLeft & 0xFFFFFFFFL;
        }

        long nextPos = context.getStream().getPosition() + (outerBlockSize & 0xFFFFFFFFL);
        if ((outerBlockType & 0xFFFFFFFFL) != 0x5453494CL) {
            // LIST
            return;
        }
        long innerType = context.getReader().readUInt32();
        if ((innerType & 0xFFFFFFFFL) != 0x67616D69L) {
            // imag
            return;
        }
        // A failed child read returns without seeking to the block end.
        if (((outerBlockSize & 0xFFFFFFFFL) > 4) && !readBlocksUntil(context, ((outerBlockSize & 0xFFFFFFFFL) - 4) & 0xFFFFFFFFL)) {
            return;
        }
        // Skip to end of block
        if (context.getStream().getPosition() < nextPos) {
            context.getStream().seek(nextPos, 0);
        }
    }

    /// <summary>
    /// Dispatch image block
    /// </summary>
    /// <param name="context">image block</param>
    /// <param name="blockType">type of image block</param>
    /// <param name="length">length of image block</param>
    private void dispatchBlock(ReadContext context, long blockType, long length) {
        long nextPos = context.getStream().getPosition() + length;
        switch ((int) blockType) {
            case 0x746E6F63: // cont
            {
                readImageHeader(context);
                break;
            }
            case 0x6B73616D: // mask
            {
                readFrameFlag(context);
                break;
            }
            case 0x61746164: // data
            {
                readPixelBlocks(context);
                break;
            }
            case 0x6F666E69: // info
            {
                // Info blocks add records to the shared item list through this codec. cont, mask
                // and data then act on the last entry.
                readObject(context, context.getObjects().getItems(), this, 0);
                break;
            }
        }
        // Skip to next position to guard against incomplete readers
        ScalingAwareElement.seekTo(context.getStream(), nextPos);
    }

    /// <summary>
    /// Read image header
    /// </summary>
    /// <param name="context">image block</param>
    private void readImageHeader(ReadContext context) {
        // Origin
        context.getObjects().setOriginX(context.getReader().readBits(32));
        context.getObjects().setOriginY(context.getReader().readBits(16));
        // Mode
        long bit = FieldDecoder.decode(context.getReader().readBits(4));
        if (bit == 4) {
            context.getReader().setFlagEnabled(true);
        }
        // Compression
        switch (FieldDecoder.decode(context.getReader().readBits(2))) {
            case 2:
                context.getReader().setCompressionMode(1);
                break;
            case 4:
                context.getReader().setCompressionMode(2);
                break;
            default:
                context.getReader().setCompressionMode(0);
                break;
        }
        // Scale
        context.getObjects().setXScale(FieldDecoder.decode(context.getReader().readBits(4)));
        context.getObjects().setYScale(FieldDecoder.decode(context.getReader().readBits(4)));

        // Data Type
        boolean bitMode = ((context.getReader().readUInt16() & 0xFFFF) == 35);
        // Scale Factor
        float scaleFactor = (float) context.getReader().readDouble();
        // Set parameters to reader
        context.getReader().setBitMode(bitMode ? 1 : 0);
        context.getReader().setScaleFactor(scaleFactor);
        // Skip RESERVED
        context.getStream().seek(12L, 1);
        // Block Offset
        long blockOffset = context.getReader().readUInt32();
        // Reserved Size
        context.getReader().readUInt32();
        // Attached Info
        long attachedOffset = context.getReader().readUInt32();

        context.getObjects().setPayload(context.getReader().readPayload());
        // Read attached info
        if ((attachedOffset & 0xFFFFFFFFL) != 4294967295L) {
            // Remember the current position
            long position = context.getStream().getPosition();
            context.getStream().seek(attachedOffset & 0xFFFFFFFFL, 0);
            // Read nested blocks
            if (context.getReader().hasNestedBlocks()) {
                readNestedBlocks(context);
            }
            // Revert to current position after reading attached info
            context.getStream().seek(position, 0);
        }

        // Read image block
        if ((blockOffset & 0xFFFFFFFFL) != 4294967295L) {
            // While decoding, the compressed flag is set only around the block read and decoding
            // is then stopped. Otherwise the stream position is restored so that later reads
            // continue after the header.
            if (context.isDecoded()) {
                context.setCompressed(true);
                context.getStream().seek(blockOffset & 0xFFFFFFFFL, 0);
                blockReader.readBlocks(context);
                context.setCompressed(false);
                context.stopDecoding();
            } else {
                long location = context.getStream().getPosition();
                context.getStream().seek(blockOffset & 0xFFFFFFFFL, 0);
                blockReader.readBlocks(context);
                context.getStream().seek(location, 0);
            }
        }
    }

    /// <summary>
    /// Reads the nested blocks of the attached info
    /// </summary>
    /// <param name="context">image block</param>
    private void readNestedBlocks(ReadContext context) {
        // Block Type
        int nestedBlockType = context.getReader().readInt32();
        Stream2 stream = context.getStream();
        switch (nestedBlockType) {
            case 0x6B636170: { // pack
                // The placeholder position points back at the 4-byte "pack" type that was already
                // read.
                long currentPosition = stream.getPosition() - 4;
                context.extractEmbeddedStreamPlaceholder(extractEmbeddedStream(context), currentPosition);
                break;
            }
            default: {
                skipBlock(context);
                break;
            }
        }
        // Recursion continues while more than 4 bytes remain, so a long chain of small blocks
        // deepens the call stack once per block.
        if ((stream.getLength() - stream.getPosition()) > 4) {
            readNestedBlocks(context);
        }
    }

    /// <summary>
    /// Skip nested block
    /// </summary>
    /// <param name="context">image block</param>
    private static void skipBlock(ReadContext context) {
        CmxBinaryReader reader = context.getReader();
        long length = reader.readInt32();
        // Non-positive lengths are skipped as zero, and positive lengths are clamped to the rest
        // of the stream.
        if (length > 0) {
            Stream2 stream = reader.getStream();
            long sizeLeft = stream.getLength() - stream.getPosition();
            if (length > sizeLeft) {
                length = sizeLeft;
            }
            stream.seek(length, 1);
        }
    }

    /// <summary>
    /// Extract the embedded stream
    /// </summary>
    /// <param name="context">image block</param>
    /// <returns>the embedded stream</returns>
    private static Stream2 extractEmbeddedStream(ReadContext context) {
        long blockStartPos = context.getStream().getPosition();
        int blockLength = context.getReader().readInt32();

        context.getReader().readInt32(); // skipping the next header field

        int recType = context.getReader().readInt32();
        // Only a "CPng" record with version 1 and flags 4 is extracted. Any other record returns
        // null and leaves the stream inside the block.
        if (recType != 0x676E5043) { // "CPng"
            return null;
        }

        int version = context.getReader().readInt16();
        if (version != 1) {
            return null;
        }

        int flags = context.getReader().readInt16();
        if (flags != 4) {
            return null;
        }

        // The end position comes from the block length read at the start. After copying, the
        // stream is set there no matter how much the wrapper consumed.
        long blockEndPos = blockStartPos + blockLength;
        ByteStream result = new ByteStream();
        byte[] buffer = new byte[8192];
        AxisElement readStream = new AxisElement(context.getStream(), 1);
        try {
            int numRead;
            while ((numRead = readStream.read(buffer, 0, buffer.length)) > 0) {
                result.write(buffer, 0, numRead);
            }
        } finally {
            readStream.dispose();
        }

        result.setPosition(0);
        context.getStream().setPosition(blockEndPos);
        return result;
    }

    /// <summary>
    /// Reads image block entry
    /// </summary>
    /// <param name="context">image block</param>
    /// <param name="list">The list of image block</param>
    private static void readBitmapEntry(ReadContext context, ObjectList<ImageSpec> list) {
        ImageSpec spec = new ImageSpec();
        spec.setFlagged(false);

        CmxBinaryReader reader = context.getReader();
        spec.setX(reader.readUInt16());
        spec.setY(reader.readUInt16());
        spec.setRight(reader.readUInt32());
        spec.setBottom(reader.readUInt32());

        // Save entry to list
        list.addItem(spec);
    }

    /// <summary>
    /// Read frame flag
    /// </summary>
    /// <param name="context">image block</param>
    private void readFrameFlag(ReadContext context) {
        ObjectList<ImageSpec> list = context.getObjects().getItems();
        // Mask and pixel data belong to the most recent entry. Without an entry there is nothing
        // to attach them to.
        if ((list == null) || list.isEmpty()) {
            return;
        }
        // Set a flag for the last item
        ImageSpec entry = list.get_Item(list.size() - 1);
        entry.setFlagged(true);

        // Align
        context.getReader().getStream().seek(3, 1);
        readFormatSignature(context);
    }

    /// <summary>
    /// Reads the pixels blocks.
    /// </summary>
    /// <param name="context">image block</param>
    private void readPixelBlocks(ReadContext context) {
        ObjectList<ImageSpec> list = context.getObjects().getItems();
        if ((list == null) || list.isEmpty()) {
            return;
        }
        ImageSpec entry = list.get_Item(list.size() - 1);
        CmxBinaryReader reader = context.getReader();
        // With record type 2 and 16 bits per pixel, the data is a chain of sub-blocks, each a type
        // byte and a 32-bit length counted from the block start. Type 0xFF ends the chain, and
        // only type 2 holds an embedded image.
        if ((reader.getRecordType() == 2) && ((entry.getBitsPerPixel() & 0xFFFF) == 16)) {
            Stream2 stream = context.getStream();
            byte bType;
            do {
                long start = stream.getPosition();
                bType = reader.readByte();
                if (bType == (byte) 0xFF) {
                    break;
                }

                long length = reader.readUInt32();
                // A length shorter than the 5-byte sub-block header cannot advance the chain
                if ((length & 0xFFFFFFFFL) < 5) {
                    break;
                }
                // Read the embedded image
                if (bType == 2) {
                    readFormatSignature(context);
                }
                // Skip to the next BLOCK
                stream.seek(start + (length & 0xFFFFFFFFL), 0);
            } while (bType != (byte) 0xFF);
        } else {
            if ((reader.getRecordType() == 1) || ((entry.getBitsPerPixel() & 0xFFFF) != 16)) {
                readFormatSignature(context);
            }
        }
    }

    /// <summary>
    /// Read image (Bitmap or RIFF) in a generic way
    /// </summary>
    /// <param name="context">BLOCK stream</param>
    private void readFormatSignature(ReadContext context) {
        // Read the first 2 bytes
        byte byteFirst = context.getReader().readByte();
        byte byteSecond = context.getReader().readByte();
        // 66 and 77 are the ASCII letters "BM" of a bitmap file. 82 and 73 below are "RI", the
        // start of "RIFF".
        if (((byteFirst & 0xFF) == 66) && ((byteSecond & 0xFF) == 77)) {
            long size = context.getReader().readUInt32();
            context.getStream().seek(8L, 1); // skip 8 bytes
            // The BMP file header is 14 bytes: "BM", a 4-byte size and 8 skipped bytes.
            // Subtracting 14 from the total size gives the byte count that follows it.
            readBitmapInfo(context, ((size & 0xFFFFFFFFL) - 14) & 0xFFFFFFFFL);
        } else if (((byteFirst & 0xFF) == 82) && ((byteSecond & 0xFF) == 73)) {
            context.getStream().seek(12L, 1); // Not Used
            readRiffImage(context);
        }
    }

    /// <summary>
    /// Bitmap Info Header
    /// </summary>
    /// <param name="context">image block stream</param>
    /// <param name="size">size of the bitmap data after the file header</param>
    private static void readBitmapInfo(ReadContext context, long size) {
        CmxBinaryReader reader = context.getReader();
        // Header Size
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 40L) {
            return;
        }

        // Read the latest item
        ObjectList<ImageSpec> list = context.getObjects().getItems();
        // readFormatSignature is reached only after a check for a non-empty list, so the last
        // entry exists here.
        ImageSpec entry = list.get_Item(list.size() - 1);

        entry.setWidth(reader.readUInt32());
        entry.setHeight(reader.readUInt32());
        Stream2 stream = context.getStream();
        stream.seek(2L, 1); // Planes
        // The bit count must be 1 or the data is not read. The width and height already set stay
        // on the entry.
        if ((reader.readUInt16() & 0xFFFF) != 1) {
            return;
        }

        stream.seek(4L, 1); // Compression
        long biSizeImage = reader.readUInt32();
        // A zero image size gives no way to locate the pixel data, so nothing is read.
        if ((biSizeImage & 0xFFFFFFFFL) == 0) {
            return;
        }

        // Skip to the image data at the end of the block
        stream.seek(((((size & 0xFFFFFFFFL) - (biSizeImage & 0xFFFFFFFFL)) & 0xFFFFFFFFL) - 24L) & 0xFFFFFFFFL, 1);
        // The read length is limited to what remains in the stream and to int range. A truncated
        // file then yields fewer bytes instead of a failing read.
        entry.setData(reader.readBytes(availableCount(stream, biSizeImage)));
    }

    /// <summary>
    /// Limits a byte count to the number of bytes left in the stream
    /// </summary>
    /// <param name="stream">the stream to read from</param>
    /// <param name="count">the requested number of bytes</param>
    /// <returns>the number of bytes that can be read</returns>
    private static int availableCount(Stream2 stream, long count) {
        long sizeLeft = Math.max(0L, stream.getLength() - stream.getPosition());
        // count is treated as unsigned 32-bit. Negative remaining space becomes 0, and the result
        // never exceeds Integer.MAX_VALUE, so the int cast cannot wrap.
        return (int) Math.min(Math.min(count & 0xFFFFFFFFL, sizeLeft), (long) Integer.MAX_VALUE);
    }

    /// <summary>
    /// Read RIFF Image
    /// </summary>
    /// <param name="context">image block stream</param>
    private void readRiffImage(ReadContext context) {
        // Read the latest item
        ObjectList<ImageSpec> list = context.getObjects().getItems();
        ImageSpec entry = list.get_Item(list.size() - 1);
        CmxBinaryReader reader = context.getReader();
        // Save Header Size
        entry.setHeaderSize(reader.readUInt32());
        // Header size is kept before the skips below. The fixed skips of 4, 4 and 32 bytes assume
        // a fixed field layout, and the pixel array is read from wherever the stream ends up after
        // the optional palette.
        Stream2 stream = context.getStream();
        stream.seek(4L, 1);
        entry.setWidth(reader.readUInt32());
        entry.setHeight(reader.readUInt32());
        stream.seek(4L, 1);
        entry.setXResolution(reader.readUInt32());
        entry.setYResolution(reader.readUInt32());
        long biSizeImage = reader.readUInt32();
        stream.seek(32L, 1);

        // The palette is read only when the mask size is below 24 and compression is neither 5 nor
        // 6. Otherwise the pixel data starts immediately after the 32 skipped bytes.
        if ((entry.getMaskSize() & 0xFFFFFFFFL) < 24) {
            if ((entry.getCompression() & 0xFFFFFFFFL) != 5 && (entry.getCompression() & 0xFFFFFFFFL) != 6) {
                stream.seek(2L, 1);
                // Palette size
                long bV5Reserved12;
                {
                    int[] out = new int[1];
                    out[0] = reader.readUInt16();
                    // The palette count is passed through clampCount before it sizes an array. An
                    // entry count read straight from the file could otherwise allocate up to 65535
                    // ints with no check against the bytes that remain.
                    clampCount(context, out, 3);
                    bV5Reserved12 = out[0];
                }
                int[] comPalette = new int[(int) bV5Reserved12 & 0xFFFF];

                entry.setPalette(comPalette);
                for (int i = 0; (i & 0xFFFF) < (bV5Reserved12 & 0xFFFF); i++) {
                    byte blue = reader.readByte();
                    byte green = reader.readByte();
                    byte red = reader.readByte();
                    // Each palette entry is stored as 3 bytes in blue, green, red order and is
                    // packed as opaque ARGB. For example, B=0x10, G=0x20, R=0x30 gives 0xFF302010.
                    long color = 0xff000000L | (long) ((red & 0xFF) << 16) | (long) ((green & 0xFF) << 8) | (long) (blue & 0xFF);
                    comPalette[i] = (int) (color & 0xFFFFFFFFL);
                }
            }
        }
        if ((biSizeImage & 0xFFFFFFFFL) == 0) {
            return;
        }

        // Read Pixel Array
        entry.setData(reader.readBytes(availableCount(stream, biSizeImage)));
    }

    @Override
    public void skipRecord(ReadContext context, Object list, int level) {
        skipEntry(context, (ObjectList) list, level);
    }

    @Override
    public void readRecordIfFlagged(ReadContext context, Object list, byte type, int level) {
        readEntryIfFlagged(context, (ObjectList) list, type, level);
    }

    @Override
    public void readRecord(ReadContext context, Object list) {
        readEntry(context, (ObjectList) list);
    }
}
