/*
 * Writes an image to a stream as a DICOM file in three calls that must run in order: write() emits
 * the preamble, the group length, the elements built from the options and the pixel data header;
 * writeFrame() then runs once per frame; finish() ends the file. Each writeFrame records where its
 * frame starts in the shared offsets list. With compression on, finish() seeks back to the zeroed
 * offset table reserved by write() and fills it from that list. Each element is written as tag,
 * two-character VR, length and a value padded to even size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.DicomTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom2.DicomTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom2.ValueRepresentation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5.ColorTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.CodecOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class DicomImageWriter {
    private final DataStream stream;
    private final BinaryWriter writer;
    /**
     * Filled from the caller's rectangle by CloneTo in the constructor, and handed out as a fresh
     * clone on each writeFrame call.
     */
    private final Rectangle2 area;
    private final CodecOptions options;
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope source;
    private final int frameCount;
    private final ImageLayout layout;
    /**
     * Start position of each frame in the stream, in the order writeFrame was called; read only by
     * backpatchOffsets.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection offsets;

    /**
     * Position of the first entry of the reserved offset table; only writeOffsetPlaceholders sets
     * it, so it stays 0 when compression is off.
     */
    private long offsetTablePosition;

    public DicomImageWriter(DataStream stream, Rectangle2 areaToProcess, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope source, CodecOptions options, int frameCount) {
        area = new Rectangle2();
        if (stream == null) throw new ArgumentNullException("stream");
        // A zero or negative width or height is rejected, because the pixel data size is width
        // times height.
        if ((areaToProcess.getWidth() <= 0) || (areaToProcess.getHeight() <= 0)) throw new ArgumentOutOfRangeException("areaToProcess");
        if (options == null) throw new ArgumentNullException("options");

        this.stream = stream;
        this.writer = new BinaryWriter(stream);
        areaToProcess.CloneTo(area);
        this.source = source;
        this.options = options;
        this.frameCount = frameCount;

        // One layout, derived from the options, is shared by the element builder and every
        // FrameWriter.
        layout = LayoutFactory.create(options);
        offsets = new LongCollection();
    }

    public final void write() {
        // The sequence is enumerated twice, once in computeDataLength and once in writeElements,
        // so it must yield the same elements both times or the group length will not match what is
        // written.
        final Enumerable<DicomElement> elements = TypeCast.buildElements(options, area, layout, frameCount);

        writeHeader();
        writeOffsetTable(elements);
        writeElements(elements);
        // Only the pixel data header is written here; the frame bytes follow through writeFrame.
        writeFileMeta();

        // For any nonzero compression type the pixel data is encapsulated, so an item holding one
        // zeroed offset per frame follows the header.
        if (options.getCompression().getType() != 0) {
            writeOffsetPlaceholders();
        }
    }

    public final void writeFrame(ImageSource frame) {
        // The position is taken before the encoder writes anything, so the offset points at the
        // frame's first byte.
        offsets.add(stream.getPosition());
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.FrameEncoder encoder = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.FrameEncoderFactory.create(stream, frame, options);
        FrameWriter frameWriter = new FrameWriter(stream, frame, layout, source, encoder);
        DrawingUtils.processArea(area.Clone(), frameWriter, frame);
    }

    public final void finish() {
        // Compressed output is closed by filling the offset table and then a sequence delimitation
        // tag with a zero length.
        if (options.getCompression().getType() != 0) {
            backpatchOffsets();
            writeTag(DicomTags.SequenceDelimitationItem);
            writer.writeInt32(0);
        }

        // The writer is flushed before the stream so that its buffered bytes reach the stream
        // first.
        writer.flush();
        stream.flush();
    }

    private void writeHeader() {
        final byte[] preamble = new byte[128]; // Always all zeroes
        final byte[] magic = new byte[]{0x44, 0x49, 0x43, 0x4D}; // 'D', 'I', 'C', 'M'
        writer.write(preamble, 0, preamble.length);
        writer.write(magic, 0, magic.length);
    }

    private void writeOffsetTable(Enumerable<DicomElement> elements) {
        final int length = computeDataLength(elements);
        // Only group 2 elements count toward this length: each header plus its value rounded up
        // to an even size.
        writeElement(DicomTags.FileMetaInformationGroupLength, (long)(length & 0xFFFFFFFFL));
    }

    private void writeElements(Enumerable<DicomElement> elements) {
        Iterator<DicomElement> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                final DicomElement element = iterator.next();
                writeElement(element.getTag(), element.getValue());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if writing an
            // element throws.
            if (ValueConverter.tryCast(iterator, Disposable.class) != null) ((Disposable) iterator).dispose();
        }
    }

    private void writeFileMeta() {
        final DicomTag tag = DicomTags.PixelData;
        final int length = computeEncodedSize();

        writeTag(tag);
        writeVr(tag.vr);
        // For compressed output the length is -1, which writeLength masks to all one bits in
        // whichever field width it uses.
        writeLength(tag.vr.longLength, length);
    }

    // Offset table item with one zeroed entry per frame, filled in later by backpatchOffsets
    private void writeOffsetPlaceholders() {
        writeTag(DicomTags.Item);
        // The item length is 4 bytes per frame, so 3 frames give 12.
        writer.writeInt32(4 * frameCount);
        // Saved after the item header, so it marks the first offset entry rather than the tag.
        this.offsetTablePosition = stream.getPosition();
        for (int i = 0; i < frameCount; i++) {
            writer.writeInt32(0);
        }
    }

    private void backpatchOffsets() {
        // Offsets are only written back when there is more than one frame
        if (offsets.size() <= 1) {
            return;
        }

        long position = stream.getPosition();
        int frameTableLength = (offsets.size() * 4);
        stream.setPosition(offsetTablePosition);
        LongCollection.LongEnumerator enumerator = offsets.getEnumerator();
        try {
            while (enumerator.moveNext()) {
                long offset = enumerator.getCurrent();
                // Each entry is the frame start minus the end of the table: with the table at 1000
                // and three frames (12 bytes), a frame starting at 1020 is stored as 8.
                writer.writeInt32((int) (offset - offsetTablePosition - frameTableLength));
            }
        } finally {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
        }

        // Restoring the saved position lets finish() write the delimitation item at the end of the
        // data.
        stream.setPosition(position);
    }

    private int computeEncodedSize() {
        if (options.getCompression().getType() != 0) {
            return -1;
        }

        final int channels = ColorTypeMapper.toChannelCount(options.getImageInfo());
        // Uncompressed size is one byte per channel per pixel per frame, rounded to even: a 3 by 3
        // area, 1 frame and 3 channels give 27, written as 28.
        return DxfTableCollection.roundUpToEven(area.getWidth() * area.getHeight() * frameCount * channels);
    }

    private void writeElement(DicomTag tag, Object value) {
        writeTag(tag);
        writeVr(tag.vr);
        writeValueElement(tag.vr, value);
    }

    private void writeTag(DicomTag tag) {
        // Group then element, each as a 16-bit value.
        writer.writeUInt16(tag.group);
        writer.writeUInt16(tag.element);
    }

    private void writeVr(ValueRepresentation vr) {
        // Each of the two VR characters is written as a single byte.
        writer.writeByte((byte) vr.code.charAt(0));
        writer.writeByte((byte) vr.code.charAt(1));
    }

    private static int computeDataLength(Enumerable<DicomElement> elements) {
        int dataLength = 0;
        Iterator<DicomElement> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                final DicomElement element = iterator.next();
                if (element.getTag().group != 2) {
                    continue;
                }
                // The header counts as 8 or 12 bytes by the VR's longLength flag; a 5-byte string
                // with longLength set adds 8 + 6 = 14.
                dataLength += (element.getTag().vr.longLength ? 8 : 12) + DxfTableCollection.roundUpToEven(DicomValueConverter.getValueLength(element.getValue()));
            }
        } finally {
            if (ValueConverter.tryCast(iterator, Disposable.class) != null) ((Disposable) iterator).dispose();
        }
        return dataLength;
    }

    private void writeValueElement(ValueRepresentation vr, Object value) {
        final byte[] data = DicomValueConverter.getValueBytes(value);
        final int length = DxfTableCollection.roundUpToEven(data.length);
        // The length field holds the padded size, so a value of odd length still states an even
        // count.
        writeLength(vr.longLength, length);
        writer.write(data);
        if (data.length < length) { // odd length, needs one byte of padding
            writeStringPadding(vr.valueType);
        }
    }

    /**
     * With longLength set only a 16-bit length is written; otherwise two zero bytes precede a
     * 32-bit length, matching the 12-byte header counted in computeDataLength.
     */
    private void writeLength(boolean longLength, int length) {
        if (longLength) {
            writer.writeUInt16(length & 0xFFFF);
        } else {
            writer.writeUInt16(0);
            writer.writeUInt32(length & 0xFFFFFFFFL);
        }
    }

    private void writeStringPadding(TypeDescriptor type) {
        // String values are padded with a space (0x20); all other values are padded with a zero
        // byte.
        final int padding = (type == ValueConverter.getTypeDescriptor(String.class)) ? 0x20 : 0;
        writer.writeByte((byte) padding);
    }
}
