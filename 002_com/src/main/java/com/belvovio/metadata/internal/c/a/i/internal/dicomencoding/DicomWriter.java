/*
 * Writes a DICOM file to a stream in three calls, which must come in this order: writeDataset
 * once, then writeFrame for each frame, then finish. writeDataset writes the preamble and the
 * header entries, with any caller tags merged in, then the pixel data header. When the options
 * name a compression, it also writes an offset table with placeholder slots. writeFrame records
 * where each frame starts before rendering it. finish uses those recorded positions and
 * pixelDataOffset to fill in the table, closes compressed pixel data with a delimiter, then
 * flushes the writer and the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.FormatSettings;
import com.belvovio.metadata.internal.core.adapters.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.adapters.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.Comparison;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.collections.LongList;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.dicom.tags.DicomTag;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.dicomtags.DicomTags;
import com.belvovio.metadata.internal.dicom.tags.DicomValueType;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.exporting.ImageExporter;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.exporting.ImageExporterFactory;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.imageloading.ImageRenderer;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.loadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.sizing.ByteArrayFactory;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.sizing.SampleSizes;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.streams.BinaryWriter;
import com.belvovio.metadata.internal.core.adapters.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.adapters.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.adapters.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;
import java.util.List;

public class DicomWriter {
    private final BinaryWriter bitWriter;
    private final Stream2 stream;
    private final Rectangle2 bounds = new Rectangle2();
    private final ImageOptions options;
    private final ImageLoadOptions transferSyntax;
    private final int frameCount;
    private final List<TagValue> tags;
    private final PixelFormat pixelFormat;
    private final LongList frameOffsets;
    private long pixelDataOffset;

    /**
     * Validates its arguments and copies the area into the writer's own bounds. The pixel format
     * comes from the options' color type, so an unsupported color type fails here, before anything
     * is written.
     */
    public DicomWriter(
            Stream2 stream,
            Rectangle2 areaToProcess,
            ImageLoadOptions transferSyntax,
            ImageOptions options,
            int frameCount,
            ObjectList<TagValue> tags) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (areaToProcess.getWidth() <= 0 || areaToProcess.getHeight() <= 0) {
            throw new ArgumentException2("areaToProcess");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.stream = stream;
        this.bitWriter = new BinaryWriter(stream);
        areaToProcess.copyTo(bounds);
        this.transferSyntax = transferSyntax;
        this.options = options;
        this.frameCount = frameCount;
        this.tags = tags;

        this.pixelFormat = PixelFormatFactory.create(options);
        this.frameOffsets = new LongList();
    }

    /**
     * Builds the header entries, writes the preamble, merges the caller tags, then writes the
     * group length, the entries and the pixel data header in that order.
     */
    public final void writeDataset() {
        ObjectList<TagValue> entries = HeaderBuilder.build(options, bounds, pixelFormat, frameCount);

        writePreamble();
        // A caller tag whose packed key matches a built entry is dropped, so the built value wins.
        // Caller tags are checked only against the built entries, not against each other.
        if (tags != null && !tags.isEmpty()) {
            final ObjectList<TagValue> list = new ObjectList<TagValue>();
            for (TagValue item : tags) {
                boolean contains = false;
                int packedKey = item.getTag().packedKey();

                Iterator<TagValue> itemEnum = entries.getEnumerator();
                while (itemEnum.hasNext()) {
                    TagValue entry = itemEnum.next();
                    if (entry.getTag().packedKey() == packedKey) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    list.addItem(item);
                }
            }
            entries.addCollection(list);
            // The merge appends at the end, so the list is sorted again to keep the entries in
            // ascending tag order.
            entries.sortWith(new Comparison<TagValue>() {
                @Override
                public int compare(TagValue t1, TagValue t2) {
                    return t1.getTag().compareTags(t2.getTag());
                }
            });
        }

        // The group length is computed over the merged list, so a caller tag from group 2 counts
        // toward it.
        writeGroupLength(entries);
        writeEntries(entries);
        writePixelDataHeader();

        // Compressed data gets a basic offset table right after the pixel data header.
        if (options.getCompression().getType() != 0) {
            writeOffsetTable();
        }
    }

    /**
     * Records the stream position before the exporter writes anything, so that fixOffsetTable can
     * find where this frame starts.
     */
    public final void writeFrame(FormatSettings source) {
        frameOffsets.add(stream.getPosition());

        // A new exporter is created for every frame, and each frame is rendered over the writer's
        // full bounds.
        ImageExporter exporter = ImageExporterFactory.create(stream, source, options);
        DicomFrameLoader loader = new DicomFrameLoader(stream, source, pixelFormat, transferSyntax, exporter);
        ImageRenderer.render(bounds.copy(), loader, source);
    }

    /**
     * Compressed output needs the offset table filled in and a sequence delimitation item with
     * zero length. Uncompressed output only needs flushing.
     */
    public final void finish() {
        if (options.getCompression().getType() != 0) {
            fixOffsetTable();
            writeTagHeader(DicomTags.sequenceDelimitationItem);
            bitWriter.writeInt32(0);
        }

        // The binary writer is flushed before the stream, so that bytes still held in the writer
        // reach the stream first.
        bitWriter.flush();
        stream.flush();
    }

    /**
     * The preamble is 128 zero bytes followed by the four ASCII bytes "DICM".
     */
    private void writePreamble() {
        byte[] preamble = new byte[128];
        byte[] magick = new byte[] { 'D', 'I', 'C', 'M' };

        bitWriter.write(preamble, 0, preamble.length);
        bitWriter.write(magick, 0, magick.length);
    }

    private void writeGroupLength(Enumerable<TagValue> headerEntries) {
        int groupLength = calculateLength(headerEntries);
        // The length is masked to a Long, so ValueConverter writes it as an unsigned 4-byte value.
        writeEntry(DicomTags.fileMetaInformationGroupLength, groupLength & 0xFFFFFFFFL);
    }

    private void writeEntries(Enumerable<TagValue> entries) {
        Iterator<TagValue> enumerator = entries.enumerate();
        try {
            while (enumerator.hasNext()) {
                TagValue item = enumerator.next();
                writeEntry(item.getTag(), item.getValue());
            }
        } finally {
            // The iterator is disposed even when writing a value throws.
            if (ObjectConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private void writePixelDataHeader() {
        final DicomTag tag = DicomTags.pixelData;
        // For compressed data the length is -1, which writeLength writes in long form as
        // 0xFFFFFFFF.
        int length = calculatePixelDataLength();

        writeTagHeader(tag);
        writeVr(tag.vr);
        writeLength(tag.vr.hasShortLength, length);
    }

    /**
     * Writes an item header whose length is four bytes per frame, followed by one zero slot per
     * frame. For example, 3 frames give a length of 12 and 12 zero bytes. pixelDataOffset marks
     * the first slot so that it can be patched later.
     */
    private void writeOffsetTable() {
        // writeTagHeader writes only the group and element here, with no VR.
        writeTagHeader(DicomTags.item);

        bitWriter.writeInt32(frameCount * 4);
        pixelDataOffset = stream.getPosition();

        for (int i = 0; i < frameCount; i++) {
            bitWriter.writeInt32(0);
        }
    }

    // Fills the reserved offset table with each frame's position relative to the first frame.
    private void fixOffsetTable() {
        // With only one recorded frame, its slot keeps its zero. Example: with pixelDataOffset
        // 1000 and three frames, the table size is 12. A frame that starts at 1020 is stored as
        // 1020 - 1000 - 12 = 8.
        if (frameOffsets.size() > 1) {
            long oldOffset = stream.getPosition();
            int offsetTableSize = frameOffsets.size() * 4;

            stream.setPosition(pixelDataOffset);
            LongList.LongIterator enumerator = frameOffsets.longIterator();
            try {
                while (enumerator.moveNext()) {
                    long item = enumerator.current();
                    bitWriter.writeInt32((int) (item - pixelDataOffset - offsetTableSize));
                }
            } finally {
                if (ObjectConverter.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // The old position is restored so that finish keeps appending after the last frame.
            stream.setPosition(oldOffset);
        }
    }

    // Compressed pixel data is written with undefined length.
    private int calculatePixelDataLength() {
        if (options.getCompression().getType() != 0) {
            return -1;
        }

        int sampleSize = SampleSizes.getSampleSize(options.getColorType());
        // Example: a 100 by 100 image with one frame and a sample size of 1 gives 10000, which is
        // then passed through padLength.
        return ByteArrayFactory.padLength(bounds.getWidth() * bounds.getHeight() * frameCount * sampleSize);
    }

    /**
     * Each entry is written as tag, two-character VR, length, then value.
     */
    private void writeEntry(DicomTag tag, Object value) {
        writeTagHeader(tag);
        writeVr(tag.vr);
        writeValue(tag.vr, value);
    }

    private void writeTagHeader(DicomTag tag) {
        bitWriter.writeUInt16(tag.group);
        bitWriter.writeUInt16(tag.element);
    }

    private void writeVr(DicomValueType vr) {
        // Only the first two characters of the VR code are written, one byte each.
        bitWriter.writeByte((byte) vr.code.charAt(0));
        bitWriter.writeByte((byte) vr.code.charAt(1));
    }

    /**
     * Sums the header sizes and padded value lengths of group 2 entries only. Entries from other
     * groups add nothing.
     */
    private static int calculateLength(Enumerable<TagValue> entries) {
        int length = 0;
        Iterator<TagValue> enumerator = entries.enumerate();
        try {
            while (enumerator.hasNext()) {
                TagValue item = enumerator.next();
                if (item.getTag().group == 2) {
                    // The header takes 8 bytes with a short length and 12 with a long length; for
                    // example, a short-length entry whose padded value is 6 bytes adds 14.
                    length += (item.getTag().vr.hasShortLength ? 8 : 12) + ByteArrayFactory.padLength(ValueConverter.getLength(item.getValue()));
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return length;
    }

    private void writeValue(DicomValueType vr, Object value) {
        byte[] bytes = ValueConverter.toBytes(value);
        int paddedLength = ByteArrayFactory.padLength(bytes.length);

        // With no VR, the short form is chosen when the padded length fits in 16 bits.
        writeLength(vr == null ? paddedLength <= 0xFFFF : vr.hasShortLength, paddedLength);
        bitWriter.writeAll(bytes);

        // At most one padding byte is written, and only when the value was shorter than its padded
        // length and a VR is known.
        if (bytes.length < paddedLength && vr != null) {
            writeStringPadding(vr.valueType);
        }
    }

    // Short form is a 16-bit length; long form is two reserved bytes followed by a 32-bit length.
    private void writeLength(boolean shortLength, int value) {
        if (shortLength) {
            bitWriter.writeUInt16(value & 0xFFFF);
        } else {
            bitWriter.writeUInt16(0);
            bitWriter.writeUInt32(value & 0xFFFFFFFFL);
        }
    }

    private void writeStringPadding(TypeDescriptor type) {
        // String values are padded with a space (0x20); every other value type is padded with a
        // zero byte.
        int padding = type == ObjectConverter.getTypeDescriptor(String.class) ? 0x20 : 0;
        bitWriter.writeByte((byte) padding);
    }
}
