/*
 * Builds the box headers that wrap an encoded codestream and writes them around it. The calls must
 * come in order. create comes first. populate then derives the header values from a RowGrid and
 * Dimensions. write emits the signature, file-type and header boxes, reserves an 8-byte codestream
 * header and encodes through the CodestreamWriter. finish closes the codestream and patches the
 * reserved header with the real length. The table objects built in writeDataInfo receive this
 * writer itself.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.container;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.binary.EndianBinaryWriter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.binary.EndianBitConverter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.codestream.CodestreamWriter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.boxes.ChunkOffsetTable;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.boxes.ModuleContext;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.boxes.MovieHeader;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.boxes.SampleSizeTable;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.boxes.TableReader;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.model.ClutBase;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.model.Dimensions;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.model.RowGrid;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.model.SampleEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ContainerWriter {

    private long majorBrand;
    private long minorVersion;
    private long trackCount;
    private long[] entries;
    private final SampleTables.DataDescriptor chunkInfo = new SampleTables.DataDescriptor();
    private long height;
    private long width;
    private long sampleCount;
    private long flags;
    private SampleEntry[] sampleEntries;
    private long sampleTableType;
    private long timeToSampleType;
    private long chunkOffsetType;
    private long sampleFormat;
    private long sampleSizeMode;
    private long colorspaceUnknown;
    private long intellectualProperty;
    /**
     * Stream position of the reserved codestream header; writeLengthPlaceholder sets it and
     * patchLength seeks back to it.
     */
    private long startPosition;
    private CodestreamWriter source;
    private Dimensions trackInfo;

    public CodestreamWriter getSource() {
        return this.source;
    }

    public long getHeight() {
        return this.height;
    }
    
    public long getWidth() {
        return this.width;
    }

    public long getSampleCount() {
        return this.sampleCount;
    }

    public long getFlags() {
        return this.flags;
    }

    public SampleEntry[] getSampleEntries() {
        return this.sampleEntries;
    }

    public Dimensions getTrackInfo() {
        return this.trackInfo;
    }

    public final SampleTables.DataDescriptor getChunkInfo() {
        return this.chunkInfo;
    }

    public final long getSampleTableType() {
        return this.sampleTableType;
    }

    public final long getTimeToSampleType() {
        return this.timeToSampleType;
    }

    public final long getChunkOffsetType() {
        return this.chunkOffsetType;
    }

    public final long getSampleFormat() {
        return this.sampleFormat;
    }

    public final long getSampleSizeMode() {
        return this.sampleSizeMode;
    }

    public final long getColorspaceUnknown() {
        return this.colorspaceUnknown;
    }

    public final long getIntellectualProperty() {
        return this.intellectualProperty;
    }

    /**
     * Starts with a fresh CodestreamWriter and an empty chunk descriptor. The header fields stay
     * zero until populate runs.
     */
    public static ContainerWriter create() {
        final ContainerWriter container = new ContainerWriter();
        container.source = CodestreamWriter.create();
        container.chunkInfo.data = null;
        container.chunkInfo.length = 0;
        container.chunkInfo.chunks = null;
        container.chunkInfo.tables = null;
        container.chunkInfo.compact = false;
        return container;
    }

    /**
     * Returns without changes when any argument is null or the component count falls outside 1 to
     * 16384, which leaves the writer unpopulated. The count is read as unsigned, so a negative int
     * becomes a large value and is rejected.
     */
    public static void populate(ContainerWriter container, Dimensions trackInfo, RowGrid image) {
        if (container == null || trackInfo == null || image == null) {
            return;
        }
        final long sampleCount = image.getComponentCount() & 0xFFFFFFFFL;
        if (sampleCount < 1l || sampleCount > 16384l) {
            return;
        }
        CodestreamWriter.setupCodingParams(container.source, trackInfo, image);
        // "jp2 "
        container.majorBrand = 0x6a703220;
        container.minorVersion = 0;
        container.trackCount = 1;
        container.entries = new long[(int) container.trackCount];
        container.entries[0] = container.majorBrand;
        container.sampleCount = image.getComponentCount();
        container.sampleEntries = new SampleEntry[(int) container.sampleCount];
        // Width and height are end minus start in unsigned 32-bit arithmetic; x0 = 10 and x1 = 110
        // give 100.
        container.width = ((image.getX1() & 0xFFFFFFFFl) - (image.getX0() & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
        container.height = ((image.getY1() & 0xFFFFFFFFl) - (image.getY0() & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
        final ClutBase[] tileData = image.getComponents();
        // head is the first component's precision minus one. With the sign flag added below, an
        // 8-bit signed first component packs to 7 + 128 = 135 and an unsigned one to 7.
        long head = ((tileData[0].getPrecision() & 0xFFFFFFFFl) - 1) & 0xFFFFFFFFl;
        // Precision minus one, with the sign flag in bit 7
        container.sampleSizeMode = ((head & 0xFFFFFFFFl) + (((tileData[0].getSigned() & 0xFFFFFFFFl) << 7) & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
        // Only precisions are compared, not signedness, so components that differ only in sign
        // keep the first component's packed value.
        for (int i = 0; i < sampleCount; ++i) {
            if ((head & 0xFFFFFFFFl) != ((((tileData[i].getPrecision() & 0xFFFFFFFFl) - 1) & 0xFFFFFFFFl) & 0xFFFFFFFFl)) {
                // Components differ in precision
                container.sampleSizeMode = 0xFF;
                break;
            }
        }
        container.flags = 7;
        container.colorspaceUnknown = 0;
        container.intellectualProperty = 0;
        final SampleEntry[] sampleEntries = container.getSampleEntries();
        for (int i = 0; i < sampleCount; ++i) {
            sampleEntries[i] = new SampleEntry();
            // Uses the same packing as sampleSizeMode: this component's precision minus one, plus
            // its own sign flag shifted to bit 7. A 12-bit unsigned component gives 11.
            sampleEntries[i].setOffset((((((tileData[i].getPrecision() & 0xFFFFFFFFl) - 1) & 0xFFFFFFFFl) + (((tileData[i].getSigned() & 0xFFFFFFFFl) << 7) & 0xFFFFFFFFl)) & 0xFFFFFFFFl));
        }
        // A non-empty ICC profile selects table type 2 with format 0. Otherwise type 1 is chosen,
        // with format 16, 17 or 18 for colour spaces 1, 2 or 3. Any other colour space leaves
        // sampleFormat at its previous value, which is 0 on a fresh writer.
        if ((image.getIccProfileLength() & 0xFFFFFFFFl) > 0) {
            container.sampleTableType = 2L;
            container.sampleFormat = 0L;
        } else {
            container.sampleTableType = 1L;
            if (image.getColorSpace() == 1L) {
                container.sampleFormat = 16L;
            } else if (image.getColorSpace() == 2L) {
                container.sampleFormat = 17L;
            } else if (image.getColorSpace() == 3L) {
                container.sampleFormat = 18L;
            }
        }
        container.timeToSampleType = 0L;
        container.chunkOffsetType = 0L;
        container.trackInfo = trackInfo;
    }

    /**
     * Emits every box header and the reserved codestream header, then encodes the image after
     * them. It returns false only for a null container or image. finish must be called afterwards
     * to fill in the reserved header.
     */
    public static boolean write(ContainerWriter container, RowGrid image, Stream2 stream, ImageOptions options) {
        if (container == null || image == null) {
            return false;
        }
        ContainerWriter.writeAll(container, stream);
        CodestreamWriter.encode(container.source, image, stream, options);
        return true;
    }

    /**
     * The CodestreamWriter completes its output first, so the stream position afterwards marks the
     * codestream end that patchLength measures.
     */
    public static void finish(ContainerWriter container, Stream2 stream) {
        CodestreamWriter.finish(container.source, stream);
        patchLength(container, stream);
    }

    private static void writeAll(ContainerWriter container, Stream2 stream) {
        if (container == null) {
            return;
        }
        // The boxes are written back to back in this order. The placeholder comes last so that the
        // position it records lies directly before the codestream that write encodes.
        writeFileType(stream);
        writeSampleTables(container, stream);
        writeDataInfo(container, stream);
        writeLengthPlaceholder(container, stream);
    }

    private static void writeSampleTables(ContainerWriter container, Stream2 stream) {
        // The box length covers the 4-byte length, the 4-byte type, the brand, the minor version
        // and 4 bytes per entry; with one track that is 16 + 4 = 20.
        final long length = (16 + (4 * (container.trackCount & 0xFFFFFFFFl)) & 0xFFFFFFFFl);
        // This writer does not own the stream, so disposing it in finally leaves the stream open
        // for the next box.
        final EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getInstance(), stream, false);
        try {
            writer.writeUInt(length);
            // "ftyp"
            writer.writeInt(0x66747970);
            writer.writeUInt(container.majorBrand);
            writer.writeUInt(container.minorVersion);
            for (int i = 0; i < (container.trackCount & 0xFFFFFFFFL); i++) {
                writer.writeUInt(container.entries[i]);
            }
        } finally {
            writer.dispose();
        }
    }

    private static void writeDataInfo(ContainerWriter container, Stream2 stream) {
        // Three tables when component precisions differ (sampleSizeMode 0xFF), with
        // SampleSizeTable between MovieHeader and ChunkOffsetTable; otherwise two. A module
        // context adds one more table, always placed last.
        int tableCount = (container.sampleSizeMode & 0xFFFFFFFFL) == 0xFF ? 3 : 2;
        if (container.trackInfo.hasModuleContext()) {
            ++tableCount;
        }
        final TableReader[] tables = new TableReader[tableCount];
        if ((container.sampleSizeMode & 0xFFFFFFFFL) == 0xFF) {
            tables[0] = new MovieHeader(container);
            tables[1] = new SampleSizeTable(container);
            tables[2] = new ChunkOffsetTable(container);
        } else {
            tables[0] = new MovieHeader(container);
            tables[1] = new ChunkOffsetTable(container);
        }
        if (container.trackInfo.hasModuleContext()) {
            tables[tableCount - 1] = new ModuleContext(container);
        }
        // Starts at 8 for this box's own length and type fields, then adds every table's length,
        // all kept to 32 bits, so the total is known before any table is written.
        long length = 8l;
        final EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getInstance(), stream, false);
        try {
            for (int i = 0; i < tableCount; ++i) {
                length = (length & 0xFFFFFFFFl) + (tables[i].getLength() & 0xFFFFFFFFl) & 0xFFFFFFFFl;
            }
            writer.writeUInt(length);
            // "jp2h"
            writer.writeInt(0x6a703268);
            for (int i = 0; i < tableCount; ++i) {
                tables[i].write(writer);
            }
        } finally {
            writer.dispose();
        }
    }

    private static void patchLength(ContainerWriter container, Stream2 stream) {
        // Remembers the codestream end and overwrites the 8 reserved bytes with the box length and
        // type. It then seeks back to the end so later writes continue from there.
        final long pos = stream.getPosition();
        stream.seek(container.startPosition, 0);
        final EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getInstance(), stream, false);
        try {
            // The length runs from the reserved header to the current end, so it includes those 8
            // bytes: a 1000-byte codestream gives 1008.
            writer.writeUInt(pos - container.startPosition & 0xFFFFFFFFl);
            // "jp2c"
            writer.writeInt(0x6a703263);
        } finally {
            writer.dispose();
        }
        stream.seek(pos, 0);
    }

    private static void writeLengthPlaceholder(ContainerWriter container, Stream2 stream) {
        // Eight zero bytes, the size of a length field plus a type field, which patchLength
        // overwrites once the codestream length is known.
        byte[] buffer = new byte[8];
        container.startPosition = stream.getPosition();
        stream.write(buffer, 0, buffer.length);
    }

    private static void writeFileType(Stream2 stream) {
        final EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getInstance(), stream, false);
        try {
            // A fixed 12-byte box made of its length, its type and a 4-byte signature.
            writer.writeInt(12);
            // "jP  " followed by CR LF 0x87 LF
            writer.writeInt(0x6a502020);
            writer.writeInt(0x0d0a870a);
        } finally {
            writer.dispose();
        }
    }
}
