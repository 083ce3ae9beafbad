/*
 * Turns the image description and encoding parameters into a big-endian, marker-segmented
 * codestream written to a Stream2, tile by tile. The calls must run in a fixed order: create, then
 * fillLayerInfo, then writeImage, then writeRows, then finish. fillLayerInfo copies the
 * ChannelData settings into one LayerRecord per tile, with one BitStream per component. writeImage
 * copies the ImageInfo, writes the main header segments, builds the encoder and sizes the tile
 * buffer. writeRows encodes each tile into that buffer, patches its size and streams it, and
 * finish writes the closing marker. The methods share state through the writer's fields:
 * layerInfo, imageInfo, encoder, the imageBuffer scratch bytes and tile buffer, and the
 * currentChannel tile counter.
 */
package com.belvovio.metadata.internal.codec.psd.internal.writer;

import com.belvovio.metadata.internal.codec.image.psd.internal.buffer.BufferChunk;
import com.belvovio.metadata.internal.codec.image.psd.internal.buffer.BufferCopier;
import com.belvovio.metadata.internal.codec.image.psd.internal.buffer.BufferStream;
import com.belvovio.metadata.internal.codec.image.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codec.image.psd.internal.encoder.ChannelEncoder;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBinaryWriter;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBitConverter;
import com.belvovio.metadata.internal.codec.image.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.BitHelper;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.BitStream;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.ChannelData;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.ChannelInfo;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.GuideRecord;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.ImageInfo;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.LayerPoint;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.LayerRecord;
import com.belvovio.metadata.internal.codec.image.psd.internal.model.MaskInfo;
import com.belvovio.metadata.internal.codec.image.psd.internal.scanline.ScanlineState;
import com.belvovio.metadata.internal.codec.image.psd.internal.settings.ImageSettings;
import com.belvovio.metadata.internal.libs.core.psd.internal.fileio.StreamWriter;
import com.belvovio.metadata.internal.codec.image.psd.internal.tiling.TileUtil;
import com.belvovio.metadata.internal.codec.image.psd.internal.wavelet.Wavelet;
import com.belvovio.metadata.internal.codec.image.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class PsdWriter {
    /**
     * Holds a scratch byte array for small header segments, grown with Arrays.copyOf when a
     * segment is larger, plus the tile-part and POC-part indexes and the tile buffer that
     * writeChannelData creates and writeRow reads.
     */
    private ImageDataBuffer imageBuffer;
    /**
     * Stays null until initChannels runs inside writeImage, so writeRows must not be called before
     * writeImage.
     */
    private ChannelEncoder encoder;
    /**
     * A private copy made by writeImage, which the header and size code then reads; it is null
     * before writeImage.
     */
    private ImageInfo imageInfo;
    /**
     * Created by create(); fillLayerInfo fills its tile grid, settings and per-tile records.
     */
    private LayerInfo layerInfo;
    /**
     * Used as the index of the tile being written: header segments read record [currentChannel],
     * writeRowHeader writes it as the tile number, and writeRow adds one after each tile so
     * prepareRow accepts the next index.
     */
    private long currentChannel;

    /**
     * Accepts the inclusive range 3..6, so 2 gives false and both 3 and 6 give true.
     */
    public static boolean isSupportedVersion(long version) {
        return version >= 3L && version <= 6L;
    }

    /**
     * Starts with a 1000-byte scratch buffer and an empty LayerInfo; imageInfo and encoder stay
     * null until writeImage.
     */
    public static PsdWriter create() {
        PsdWriter writer = new PsdWriter();
        writer.layerInfo = new LayerInfo(false, new ImageSettings());
        writer.imageBuffer = new ImageDataBuffer();
        writer.imageBuffer.setData(new byte[1000]);
        writer.imageBuffer.setDataLength(1000);
        return writer;
    }

    /**
     * Returns silently if any argument is null, leaving the writer unchanged.
     */
    public static void fillLayerInfo(PsdWriter writer, ChannelData channelData, ImageInfo imageInfo) {
        if (writer == null || channelData == null || imageInfo == null) {
            return;
        }

        LayerInfo layerInfo = writer.layerInfo;

        // Default to a single tile; the grid is recomputed below only when tiling is enabled.
        layerInfo.setTileColumns(1);
        layerInfo.setTileRows(1);

        // Derive the size limit from the last rate, or raise the rates
        // that are below the minimum allowed by the given limit.
        if (channelData.getMaxSize() <= 0) {
            // The negated comparison also treats a NaN last rate as not positive, so with no
            // rates, or a last rate of zero, negative or NaN, the limit stays 0.
            if (channelData.getRateCount() <= 0 || !(channelData.getRates()[channelData.getRateCount() - 1] > 0)) {
                channelData.setMaxSize(0);
            } else {
                // For example, 3 components of 100x100 at 8 bits with dx=dy=1 and a last rate of
                // 10 give 240000 / 80 = 3000, so the limit is 3000.
                channelData.setMaxSize((int) (imageInfo.getComponentCount() * imageInfo.getChannels()[0].getWidth() * imageInfo.getChannels()[0].getHeight() * imageInfo.getChannels()[0].getPrecision() / (8f * channelData.getRates()[channelData.getRateCount() - 1] * imageInfo.getChannels()[0].getDx() * imageInfo.getChannels()[0].getDy())));
            }
        } else {
            boolean repair = false;
            // This is the rate that would exactly meet maxSize, using channel 0's size, precision
            // and steps for every component; for 240000 image bits and a limit of 3000 it is
            // 240000 / (8 * 3000) = 10, so every rate below 10 is raised to 10.
            float minRate = (float) (imageInfo.getComponentCount() * imageInfo.getChannels()[0].getWidth() * imageInfo.getChannels()[0].getHeight() * imageInfo.getChannels()[0].getPrecision()) / (8 * (channelData.getMaxSize() & 0xFFFFFFFFL) * imageInfo.getChannels()[0].getDx() * imageInfo.getChannels()[0].getDy());
            for (int i = 0; i < channelData.getRateCount(); i++) {
                if (channelData.getRates()[i] < minRate) {
                    channelData.getRates()[i] = minRate;
                    repair = true;
                }
            }
        }

        // Define all image settings.
        ImageSettings settings = layerInfo.getSettings();
        // The limit is masked to an unsigned 32-bit value, so a negative int in ChannelData
        // becomes a large positive limit.
        settings.setMaxSize((long) (channelData.getMaxSize() & 0xFFFFFFFFL));

        // Define other fields.
        layerInfo.setProfile(channelData.getProfile());

        // Only the low bit of each ChannelData flag counts, so a value of 2 reads as false.
        settings.setRateAllocation((channelData.getRateAllocation() & 1) != 0);
        settings.setFixedAllocation((channelData.getFixedAllocation() & 1) != 0);
        settings.setFixedQuality((channelData.getFixedQuality() & 1) != 0);

        if (channelData.getFixedAllocation() > 0) {
            if (null != channelData.getAllocationMatrix()) {
            }
        }

        // Define tile sizes and the tile origin.
        layerInfo.setTileWidth(channelData.getTileWidth() & 0xFFFFFFFFL);
        // The tile size and origin are masked to unsigned 32-bit values before they are stored.
        layerInfo.setTileHeight(channelData.getTileHeight() & 0xFFFFFFFFL);
        layerInfo.setTileOriginX(channelData.getTileOriginX() & 0xFFFFFFFFL);
        layerInfo.setTileOriginY(channelData.getTileOriginY() & 0xFFFFFFFFL);
        layerInfo.setComments(channelData.getComments());

        // Compute the tile grid, or use a single tile covering the image.
        if (channelData.isTilingEnabled()) {
            // Columns are ceil((X1 - originX) / tileWidth); for X1 = 1000, origin 0 and width 256
            // this gives 4, and the last column is clipped later in writeChannelData.
            layerInfo.setTileColumns((BitHelper.ceilDiv((int) (imageInfo.getX1() - layerInfo.getTileOriginX()), (int) layerInfo.getTileWidth()) & 0xFFFFFFFFL));
            layerInfo.setTileRows((BitHelper.ceilDiv((int) (imageInfo.getY1() - layerInfo.getTileOriginY()), (int) layerInfo.getTileHeight()) & 0xFFFFFFFFL));
        } else {
            // Without tiling, the single tile spans from the tile origin to the image's right and
            // bottom edges.
            layerInfo.setTileWidth(imageInfo.getX1() - layerInfo.getTileOriginX());
            layerInfo.setTileHeight(imageInfo.getY1() - layerInfo.getTileOriginY());
        }

        // The tile-part flag is copied only when tile parts are enabled; otherwise the settings
        // keep their defaults.
        if (channelData.isTilePartsEnabled()) {
            settings.setTilePartFlag(channelData.getTilePartFlag());
            settings.setTilePartsEnabled(true);
        }

        // Allocate storage for all layer records.
        LayerRecord[] layerRecords = new LayerRecord[(int) (layerInfo.getTileColumns() * layerInfo.getTileRows())];
        layerInfo.setLayerRecords(layerRecords);

        // The records are allocated here, so everything below and all later writers can index any
        // tile from 0 to columns*rows-1.
        for (int i = 0; i < (layerInfo.getTileColumns() * layerInfo.getTileRows()); i += 1) {
            layerRecords[i] = new LayerRecord();
        }

        if (channelData.getProgressionChangeCount() > 0) {
        }

        for (int i = 0; i < (layerInfo.getTileColumns() * layerInfo.getTileRows()); i += 1) {
            LayerRecord layerRecord = layerInfo.getLayerRecords()[i];
            // Each record gets one quality layer per rate entry.
            layerRecord.setLayerCount(channelData.getRateCount() & 0xFFFFFFFFL);
            for (int j = 0; j < layerRecord.getLayerCount(); j += 1) {
                // With fixed quality the distortion ratios are copied; otherwise the rates are.
                // The other array keeps whatever LayerRecord starts with.
                if (settings.isFixedQuality()) {
                    layerRecord.getDistortionRatios()[j] = channelData.getDistortionRatios()[j];
                } else {
                    layerRecord.getRates()[j] = channelData.getRates()[j];
                }
            }
            layerRecord.setCodingStyle((long) (channelData.getCodingStyle() & 0xFFFFFFFFL));
            layerRecord.setProgressionOrder(channelData.getProgressionOrder());
            layerRecord.setColorTransform(channelData.getColorTransform() & 0xFFL);
            long pointCount = 0;
            layerRecord.setProgressionChangesUsed(false);
            if (channelData.getProgressionChangeCount() > 0) {
                layerRecord.setProgressionChangesUsed(true);
                for (int j = 0; j < channelData.getProgressionChangeCount(); j += 1) {
                    // Progression changes name their tile counting from 1, hence the comparison
                    // with i + 1.
                    if ((i + 1) == channelData.getProgressionChanges()[j].getTile()) {
                        LayerPoint layerPoint = layerRecord.getProgressionChanges()[(int) pointCount];
                        layerPoint.setStartResolution(channelData.getProgressionChanges()[j].getStartResolution());
                        layerPoint.setStartComponent(channelData.getProgressionChanges()[j].getStartComponent());
                        layerPoint.setEndLayer(channelData.getProgressionChanges()[j].getEndLayer());
                        layerPoint.setEndResolution(channelData.getProgressionChanges()[j].getEndResolution());
                        layerPoint.setEndComponent(channelData.getProgressionChanges()[j].getEndComponent());
                        layerPoint.setProgressionOrder(channelData.getProgressionChanges()[j].getProgressionOrder());
                        layerPoint.setTile(channelData.getProgressionChanges()[j].getTile());
                        pointCount += 1;
                    }
                }
                // The stored count is the number of matching changes minus one; for example, two
                // changes for this tile store 1. computeTileBytes and computeMetaSize both add the
                // one back.
                layerRecord.setProgressionChangeCount(pointCount - 1);
            } else {
                layerRecord.setProgressionChangeCount(0);
            }

            // Allocate channel data.
            layerRecord.setBitStreams(new BitStream[(int) imageInfo.getComponentCount()]);
            for (int j = 0; j < imageInfo.getComponentCount(); j += 1) {
                layerRecord.getBitStreams()[j] = new BitStream();
            }
            // Initialize channel data.
            for (int j = 0; j < imageInfo.getComponentCount(); j += 1) {
                BitStream bitStream = layerRecord.getBitStreams()[j];
                ChannelInfo ch = imageInfo.getChannels()[j];
                // Unsigned components get a DC level shift of 2^(precision-1), for example 128 at
                // 8 bits; signed components keep the BitStream default.
                if (ch.getSigned() == 0) {
                    bitStream.setDcLevelShift(1 << (int) (ch.getPrecision() - 1));
                }
            }
            // Initialize remaining per-channel values.
            for (int j = 0; j < imageInfo.getComponentCount(); j += 1) {
                BitStream bitStream = layerRecord.getBitStreams()[j];
                // Only bit 0 of the coding style is kept per component; that bit decides below,
                // and in getTileSize and writeTileDescriptor, whether explicit precinct sizes
                // exist.
                bitStream.setCodingStyle((long) ((channelData.getCodingStyle() & 1) & 0xFFFFFFFFL));
                bitStream.setResolutionCount((long) (channelData.getResolutionCount() & 0xFFFFFFFFL));
                // Code-block sizes are stored as floor(log2); a width of 64 becomes 6, and
                // writeTileDescriptor later writes 6 - 2 = 4.
                bitStream.setCodeBlockWidthExponent((long) (BitHelper.floorLog2(channelData.getCodeBlockWidth()) & 0xFFFFFFFFL));
                bitStream.setCodeBlockHeightExponent((long) (BitHelper.floorLog2(channelData.getCodeBlockHeight()) & 0xFFFFFFFFL));
                bitStream.setCodeBlockStyle((long) (channelData.getCodeBlockStyle() & 0xFFFFFFFFL));
                // The irreversible path gives filter 0 and quantization style 2, which uses two
                // bytes per step size; the reversible path gives filter 1 and style 0, which uses
                // one byte.
                bitStream.setFilterId((long) ((channelData.isIrreversible() ? 0 : 1) & 0xFFFFFFFFL));
                bitStream.setQuantizationStyle((long) ((channelData.isIrreversible() ? 2 : 0) & 0xFFFFFFFFL));
                bitStream.setGuardBits(2);
                int mcuLen = 0;
                // Only the component chosen as the ROI component gets the ROI shift;
                // writeChannelOffsets writes a segment only for components whose shift is
                // positive.
                bitStream.setRoiShift(j == channelData.getRoiComponent() ? channelData.getRoiShift() : 0);
                if ((channelData.getCodingStyle() & 1) != 0) {
                    if (bitStream.getResolutionCount() > 0) {
                    }
                    mcuLen = 0;
                    // Precinct sizes are assigned from the highest resolution level down, so the
                    // first given size goes to level R-1. Sizes are stored as log2 exponents, and
                    // any size below 1 is stored as 1.
                    for (int m = (int) bitStream.getResolutionCount() - 1; m >= 0; m -= 1) {
                        if (mcuLen < channelData.getPrecinctCount()) {
                            if (channelData.getPrecinctWidths()[mcuLen] < 1) {
                                bitStream.getPrecinctWidths()[m] = 1;
                            } else {
                                bitStream.getPrecinctWidths()[m] = (BitHelper.floorLog2(channelData.getPrecinctWidths()[mcuLen]) & 0xFFFFFFFFL);
                            }
                            if (channelData.getPrecinctHeights()[mcuLen] < 1) {
                                bitStream.getPrecinctHeights()[m] = 1;
                            } else {
                                bitStream.getPrecinctHeights()[m] = (BitHelper.floorLog2(channelData.getPrecinctHeights()[mcuLen]) & 0xFFFFFFFFL);
                            }
                        } else {
                            // Past the given sizes, halve the last given size per level.
                            int lastIndex = channelData.getPrecinctCount();
                            // For example, given sizes 256 and 128 with 5 levels: level 4 gets 8
                            // and level 3 gets 7. Level 2 shifts 128 right by 1, giving 64 and so
                            // 6; levels 1 and 0 get 5 and 4.
                            int recvVal = channelData.getPrecinctWidths()[lastIndex - 1];
                            int sencVal = channelData.getPrecinctHeights()[lastIndex - 1];
                            recvVal = recvVal >> (mcuLen - (lastIndex - 1));
                            sencVal = sencVal >> (mcuLen - (lastIndex - 1));
                            if (recvVal < 1) {
                                bitStream.getPrecinctWidths()[m] = 1;
                            } else {
                                bitStream.getPrecinctWidths()[m] = (BitHelper.floorLog2(recvVal) & 0xFFFFFFFFL);
                            }
                            if (sencVal < 1) {
                                bitStream.getPrecinctHeights()[m] = 1;
                            } else {
                                bitStream.getPrecinctHeights()[m] = (BitHelper.floorLog2(sencVal) & 0xFFFFFFFFL);
                            }
                        }
                        mcuLen += 1;
                    }
                } else {
                    for (int k = 0; k < bitStream.getResolutionCount(); k++) {
                        // Without explicit precincts every level gets exponent 15.
                        bitStream.getPrecinctWidths()[k] = 0xF;
                        bitStream.getPrecinctHeights()[k] = 0xF;
                    }
                }
                Wavelet.writeSubbands(bitStream, imageInfo.getChannels()[j].getPrecision());
            }
        }
    }

    public static void writeImage(PsdWriter writer, ImageInfo imageInfo, Stream2 stream, MemoryScope scope) {
        if (writer == null || stream == null) {
            return;
        }
        // The copy keeps the header code from reading the caller's ImageInfo fields.
        // System.arraycopy copies references, though, so the ChannelInfo objects themselves are
        // shared with the caller.
        writer.imageInfo = new ImageInfo();
        ImageInfo.copy(imageInfo, writer.imageInfo);
        ChannelInfo[] channelInfos = writer.imageInfo.getChannels();
        System.arraycopy(imageInfo.getChannels(), 0, channelInfos, 0, imageInfo.getChannels().length);
        // Returns only after the main header is written and the encoder and tile buffer exist, so
        // writeRows can follow.
        writeSections(writer, stream, scope);
    }

    public static void writeRows(PsdWriter writer, Stream2 stream, MemoryScope scope) {
        long len = 1000;

        // Tiles are visited in index order, row by row, and the loop stops at the first tile that
        // prepareRow rejects.
        for (int i = 0; i < (writer.layerInfo.getTileRows() * writer.layerInfo.getTileColumns()); i += 1) {
            if (!prepareRow(writer, i, stream, scope)) {
                return;
            }

            // The encoder's reported size for this tile is passed to writeRow, which hands it to
            // copyTileData.
            long rowSize = ChannelEncoder.getEncodedSize(writer.encoder);
            if (rowSize > len) {
                len = rowSize;
            }

            writeRow(writer, i, rowSize, stream, scope);
        }
    }

    private static void writeRow(PsdWriter writer, int rowNumber, long rowSize, Stream2 stream, MemoryScope scope) {
        ChannelEncoder encoder = writer.encoder;
        // The byte budget for this tile is what the image buffer reports as available, not
        // rowSize.
        long availableBytes = writer.imageBuffer.getAvailableBytes();
        long bytesLeft = availableBytes;
        ChannelEncoder.copyTileData(encoder, rowNumber, rowSize);
        long[] segmentSize = new long[]{0};

        BufferCopier bufferManager = writer.imageBuffer.getTileBuffer();

        writeRowData(writer, bufferManager, segmentSize, bytesLeft, stream, scope);

        // Since bytesLeft equals availableBytes, count works out to segmentSize[0], the number of
        // bytes filled from offset 0 of the tile buffer: the 12-byte header, the 2-byte data
        // marker and the encoded data.
        long count = availableBytes - (bytesLeft - segmentSize[0]);
        Iterator iterator = bufferManager.getChunks(0, (int) count, true, false).iterator();
        try {
            while (iterator.hasNext()) {
                BufferChunk chunk = (BufferChunk) iterator.next();
                stream.write(chunk.getArray(), (int) chunk.offset, (int) chunk.length);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this happens even
            // when a write throws.
            if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Advancing the tile counter here is what lets prepareRow accept the next tile index.
        writer.currentChannel += 1;
    }

    private static void writeRowData(PsdWriter writer, BufferCopier bufferManager, long[] segmentSize, long rowSize, Stream2 stream, MemoryScope scope) {
        ChannelEncoder encoder = writer.encoder;
        // Pass and POC-part indexes are reset so each tile starts encoding from its first pass.
        encoder.setPassIndex(0);
        writer.imageBuffer.setPocPartIndex(0);
        long[] headerSize = new long[]{0};
        writeRowHeader(writer, bufferManager, headerSize, stream);
        // The budget left for encoded data is the given budget minus the 12 header bytes.
        long bytesLeft = rowSize - headerSize[0];
        encodeRow(writer, encoder, bufferManager, headerSize, bytesLeft, scope);
        // After encodeRow, headerSize[0] holds the offset reached in the tile buffer, which
        // becomes the size written into the header.
        segmentSize[0] = headerSize[0];
        // Patch the segment size into the header.
        Stream2 segStream = new BufferStream(bufferManager);
        try {
            EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), segStream, true);
            try {
                // Offset 6 is the size field: 2 marker bytes, 2 length bytes and 2 tile-index
                // bytes come before it, so the zero placeholder becomes the real size.
                recv2.seek(6, 0);
                recv2.writeUInt32(segmentSize[0]);
            } finally {
                recv2.dispose();
            }
        } finally {
            segStream.dispose();
        }
    }

    /**
     * Writes the data marker right after the tile header, then hands the remaining budget to
     * encodeTile, which starts at the offset held in headerSize.
     */
    private static void encodeRow(PsdWriter writer, ChannelEncoder encoder, BufferCopier bufferManager, long[] headerSize, long rowSize, MemoryScope scope) {
        ScanlineState scanlineState = new ScanlineState();
        Stream2 stream = new BufferStream(bufferManager);
        try {
            EndianBinaryWriter bW = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, true);
            try {
                // Set the writer to write data at
                // the current position offset.
                bW.seek((int) headerSize[0], 0);
                // The marker lands at offset headerSize[0], which is 12 after writeRowHeader.
                bW.writeUInt16(0xFF93);
                long bytesAvailable = rowSize - 4;
                encoder.setCurrentPocPart(writer.imageBuffer.getPocPartIndex());
                encoder.setCurrentTilePart(writer.imageBuffer.getTilePartIndex());
                // The packet index of the encoder's first tile is reset only for the first tile
                // part, so later parts continue from where the earlier ones stopped.
                if (writer.imageBuffer.getTilePartIndex() == 0) {
                    encoder.getTileImage().getTiles()[0].setPacketIndex(0);
                }
                // Moves past the 2-byte marker, for example from 12 to 14, masked to unsigned 32
                // bits, so encodeTile does not overwrite it.
                headerSize[0] = (headerSize[0] & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL;

                ChannelEncoder.encodeTile(encoder, writer.currentChannel, bufferManager, headerSize, bytesAvailable, scanlineState, scope);
            } finally {
                bW.close();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds the 12-byte tile header at the start of the tile buffer: marker, length 10, tile
     * index, 4-byte size placeholder, part index and part count.
     */
    private static void writeRowHeader(PsdWriter writer, BufferCopier bufferManager, long[] headerSize, Stream2 stream) {
        Stream2 recvStream = new BufferStream(bufferManager);
        try {
            EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), recvStream, true);
            try {
                recv2.writeUInt16(0xFF90);
                // 10 counts the bytes after the marker and its length field: 2 for the index, 4
                // for the size and 1 each for the part index and count.
                recv2.writeInt16((short) 10);       // segment length
                recv2.writeInt16((short) (int) writer.currentChannel);
                // Size placeholder, patched after encoding.
                recv2.writeInt32(0);
                // Part index and part count are cast to one byte each, so only their low 8 bits
                // are kept; 300 would be written as 44.
                recv2.writeByte((byte) (int) writer.imageBuffer.getTilePartIndex());
                recv2.writeByte((byte) (int) writer.layerInfo.getLayerRecords()[(int) writer.currentChannel].getTilePartCount());
                headerSize[0] = 12;
            } finally {
                recv2.close();
            }
        } finally {
            recvStream.dispose();
        }
    }

    /**
     * Rejects any tile index other than currentChannel, so tiles must be written in order;
     * otherwise it resets the part indexes and returns the encoder's tile initialisation result.
     */
    private static boolean prepareRow(PsdWriter writer, int rowNumber, Stream2 stream, MemoryScope scope) {
        if (rowNumber != writer.currentChannel) {
            return false;
        }
        writer.imageBuffer.setTilePartIndex(0);
        writer.imageBuffer.setPocPartIndex(0);
        return ChannelEncoder.initTile(writer.encoder, writer.currentChannel, scope);
    }

    private static void writeSections(PsdWriter writer, Stream2 stream, MemoryScope scope) {
        // Tile-part counts must exist before anything reads them, so writeLayerSizes runs first.
        // The start marker and header segments follow, the encoder is built next, and the tile
        // buffer is sized last.
        writeLayerSizes(writer, stream);
        writeSignature(writer, stream);
        writeLayerInfo(writer, stream);
        writeTileHeader(writer, stream);
        writeTileInfo(writer, stream);
        writeChannelOffsets(writer, stream);
        writeLayerNames(writer, stream);
        // The record segments are written only when bit 8 (0x100) of the profile is set.
        if ((writer.layerInfo.getProfile() & 0b0000_0001_0000_0000) > 0) {
            writeLayerRecords(writer, stream);
        }
        initChannels(writer);
        writeChannelData(writer, stream, scope);
    }

    private static void writeLayerSizes(PsdWriter writer, Stream2 stream) {
        long imageBufferLen = writer.imageBuffer.getTotalTileParts();
        // computeTileBytes stores each tile's part count in its record; writeRowHeader and
        // computeTileSize read those counts later.
        computeTileBytes(writer, writer.layerInfo, imageBufferLen, writer.imageInfo);
        writer.imageBuffer.setTotalTileParts(imageBufferLen);
    }

    private static void writeSignature(PsdWriter writer, Stream2 stream) {
        byte[] header = writer.imageBuffer.getData();
        ByteStream byteStream = new ByteStream(header);
        try {
            EndianBinaryWriter bW = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), byteStream, true);
            try {
                // The marker is encoded into the first two scratch bytes, giving FF 4F, and
                // exactly those two bytes are copied to the stream.
                bW.writeUInt16(0xFF4F);
                stream.write(header, 0, 2);
            } finally {
                bW.close();
            }
        } finally {
            byteStream.dispose();
        }
    }

    private static void writeLayerInfo(PsdWriter writer, Stream2 stream) {
        ImageInfo imageInfo = writer.imageInfo;
        LayerInfo layerInfo = writer.layerInfo;
        long channelCount = imageInfo.getComponentCount();
        // The 40 fixed bytes are the marker (2), length (2), profile (2), eight 32-bit fields (32)
        // and the component count (2); each component adds 3 bytes, so 3 components give 49.
        long size = 40 + 3 * channelCount;
        ChannelInfo[] channelInfos = imageInfo.getChannels();
        if (size > writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }

        EndianBinaryWriter bW2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, false);
        try {
            long st = stream.getPosition();
            bW2.writeUInt16(0xFF51);
            // The length excludes the 2 marker bytes, for example 47 for a 49-byte segment.
            bW2.writeUInt16((int) (size - (long) 2));       // segment length

            bW2.writeUInt16(layerInfo.getProfile());
            // The order is X1, Y1, X0, Y0, then tile width and height, then the tile origin.
            bW2.writeUInt32(imageInfo.getX1());
            bW2.writeUInt32(imageInfo.getY1());
            bW2.writeUInt32(imageInfo.getX0());
            bW2.writeUInt32(imageInfo.getY0());
            bW2.writeUInt32(layerInfo.getTileWidth());
            bW2.writeUInt32(layerInfo.getTileHeight());
            bW2.writeUInt32(layerInfo.getTileOriginX());
            bW2.writeUInt32(layerInfo.getTileOriginY());

            bW2.writeUInt16((int) channelCount);

            // Per channel: precision and sign, then the sampling steps.
            for (int i = 0; i < channelCount; i += 1) {
                // Precision minus one fills the low bits and the sign flag sets bit 7, so signed
                // 12-bit gives 0x8B and unsigned 8-bit gives 0x07.
                bW2.writeByte((byte) (int) (((channelInfos[i].getPrecision() - 1)
                        + (channelInfos[i].getSigned() << 7))));
                bW2.writeByte((byte) (int) channelInfos[i].getDx());
                bW2.writeByte((byte) (int) channelInfos[i].getDy());
            }
            // Sets the position to the segment's start plus size, which is where the fields
            // written above end.
            stream.setPosition(st + (size & 0xFFFFFFFFL));
        } finally {
            bW2.dispose();
        }
    }

    private static void writeChannelData(PsdWriter writer, Stream2 stream, MemoryScope scope) {
        LayerInfo layerInfo = writer.layerInfo;
        ImageInfo imageInfo = writer.imageInfo;
        LayerRecord[] recvAr = layerInfo.getLayerRecords();
        // Channel 0's sampling steps and precision are used for every component when rates are
        // turned into byte counts.
        long bitsPerTile = (8 * imageInfo.getChannels()[0].getDx() * imageInfo.getChannels()[0].getDy());
        long channelNum = imageInfo.getComponentCount() * imageInfo.getChannels()[0].getPrecision();

        // Compute the target bitrates.
        float bitPos = (float) stream.getPosition() / (layerInfo.getTileRows() * layerInfo.getTileColumns());

        // Turns each positive layer rate into a byte target for its tile; rates of zero or below
        // are left as they are.
        for (int i = 0; i < layerInfo.getTileRows(); i += 1) {
            for (int j = 0; j < layerInfo.getTileColumns(); j += 1) {
                int tileIndex = (int) (i * layerInfo.getTileColumns() + j);
                float bitSpos = (layerInfo.getSettings().isTilePartsEnabled()
                        ? (float) ((recvAr[tileIndex].getTilePartCount() - 1) * 14) / recvAr[tileIndex].getLayerCount() : 0);

                // Compute the tile bounds.
                int tlx = BitHelper.max((int) (layerInfo.getTileOriginX() + j * layerInfo.getTileWidth()), (int) imageInfo.getX0());
                // Tile bounds are clipped to the image; with origin 0, width 256 and X1 = 1000,
                // column 3 spans 768 to 1000.
                int tly = BitHelper.max((int) (layerInfo.getTileOriginY() + i * layerInfo.getTileHeight()), (int) imageInfo.getY0());
                int brx = BitHelper.min((int) (layerInfo.getTileOriginX() + (j + 1) * layerInfo.getTileWidth()), (int) imageInfo.getX1());
                int bry = BitHelper.min((int) (layerInfo.getTileOriginY() + (i + 1) * layerInfo.getTileHeight()), (int) imageInfo.getY1());
                int pn = 0;

                // Bits in this tile: for 3 components of 8 bits and a 100x100 tile this is 240000.
                // A rate of 10 with dx = dy = 1 then gives 240000 / 80 = 3000 bytes, minus the
                // tile-part share.
                float targetRate = channelNum * (brx - tlx & 0xFFFFFFFFL) * (bry - tly & 0xFFFFFFFFL);

                if (recvAr[tileIndex].getRates()[pn] > 0) {
                    recvAr[tileIndex].getRates()[pn] = targetRate / (recvAr[tileIndex].getRates()[pn] * bitsPerTile) - bitSpos;
                }
                pn += 1;
                long iter = recvAr[tileIndex].getLayerCount();
                for (int k = 1; k < iter; k++) {
                    if (recvAr[tileIndex].getRates()[pn] > 0) {
                        recvAr[tileIndex].getRates()[pn] = targetRate / (recvAr[tileIndex].getRates()[pn] * bitsPerTile) - bitSpos;
                    }
                    pn += 1;
                }
            }
        }
        // Subtract the header share and keep the rates increasing.
        LayerRecord[] recvList = layerInfo.getLayerRecords();
        // The first layer loses bitPos and is raised to at least 30. Middle layers are adjusted
        // only when layer 0 is positive; the last layer loses bitPos + 2.
        for (int i = 0; i < layerInfo.getTileRows(); i += 1) {
            for (int j = 0; j < layerInfo.getTileColumns(); j += 1) {
                int pn = 0;
                int tileIndex = (int) (i * layerInfo.getTileColumns() + j);
                float[] recvAr1 = recvList[tileIndex].getRates();
                if (recvAr1[0] > 0) {
                    recvAr1[pn] -= bitPos;
                    if (recvAr1[pn] < 30) {
                        recvAr1[pn] = 30;
                    }
                }
                pn += 1;
                long iter = (recvList[tileIndex].getLayerCount() >= 1)
                        ? recvList[tileIndex].getLayerCount() - 1 : 0;
                for (int k = 1; k < iter; k++) {
                    if (recvAr1[0] > 0) {
                        recvAr1[pn] -= bitPos;
                        // A layer closer than 10 bytes to the one before is reset to the previous
                        // value plus 20; for example, a previous 2800 and a current 2805 become
                        // 2820.
                        if (recvAr1[pn] < (recvAr1[pn - 1] + 10)) {
                            recvAr1[pn] = (recvAr1[pn - 1] + 20);
                        }
                    }
                    pn += 1;
                }
                if (recvAr1[pn] > 0) {
                    recvAr1[pn] -= (bitPos + 2);
                    if (recvAr1[pn] < (recvAr1[pn - 1] + 10)) {
                        recvAr1[pn] = (recvAr1[pn - 1] + 20);
                    }
                }
            }
        }
        ChannelInfo[] channelInfos = imageInfo.getChannels();

        long imageSize = 0;

        for (int j = 0; j < imageInfo.getComponentCount(); j += 1) {
            // Sums, over components, the bits in one full tile: subsampled width times subsampled
            // height times precision.
            imageSize += (BitHelper.ceilDivLong((long) (layerInfo.getTileWidth()), (long) (channelInfos[j].getDx()))
                    * BitHelper.ceilDivLong((long) (layerInfo.getTileHeight()), (long) (channelInfos[j].getDy()))
                    * (channelInfos[j].getPrecision()));
        }
        // 0.1625 bits-to-bytes is 1.3 times the raw tile bytes; a 256x256 tile of 3 components at
        // 8 bits gives 255590 bytes, before the header allowance is added.
        long bufferSize = (int) (0.1625 * imageSize) + computeTotalSize(writer);
        writer.imageBuffer.setTileBufferSize(bufferSize);
        // The tile buffer comes from the memory scope with this size; writeRow later writes into
        // it and streams it.
        writer.imageBuffer.setTileBuffer(scope.createByteStream(bufferSize));
    }

    /**
     * Adds up header space for the tile buffer: the tile-part headers, extra per-component space
     * when the profile is 0, and progression-change space.
     */
    private static long computeTotalSize(PsdWriter writer) {
        LayerInfo layerInfo = writer.layerInfo;
        ImageInfo imageInfo = writer.imageInfo;
        long channelCount = Long.valueOf(imageInfo.getComponentCount() - 1);

        long size = computeTileSize(writer);
        // Only a profile of exactly 0 adds (components - 1) times twice computeImageDataSize.
        if (layerInfo.getProfile() == 0) {
            size = size + channelCount * computeImageDataSize(writer)
                    + channelCount * computeAuxSize(writer);
        }

        size += computeMetaSize(writer);
        return size;
    }

    private static long computeAuxSize(PsdWriter writer) {
        return computeImageDataSize(writer);
    }

    /**
     * Takes the largest descriptor size over every tile and component and adds 6; with precincts
     * and 5 levels that is 10 + 6 = 16.
     */
    private static long computeImageDataSize(PsdWriter writer) {
        long result = 0;

        long tileCount = writer.layerInfo.getTileColumns() * writer.layerInfo.getTileRows();
        long channelCount = writer.imageInfo.getComponentCount();
        for (long i = 0; i < tileCount; i++) {
            for (long j = 0; j < channelCount; j++) {
                result = BitHelper.maxLong((long) result, (long) getTileSize(writer, i, j));
            }
        }
        result += 6;
        return result;
    }

    /**
     * Uses the largest stored change count, which is one less than the number of changes, so
     * storing 1 gives 4 + 9 * 2 = 22 and storing 0 gives 13.
     */
    private static long computeMetaSize(PsdWriter writer) {
        long result = 0;

        LayerRecord[] recvList = writer.layerInfo.getLayerRecords();
        long length = writer.layerInfo.getTileRows() * writer.layerInfo.getTileColumns();
        for (int j = 0; j < length; j += 1) {
            result = BitHelper.maxLong((long) result, (long) recvList[j].getProgressionChangeCount());
        }
        result = 4 + 9 * (result + 1);

        return result;
    }

    /**
     * 12 bytes per tile part, taken at the largest part count of any tile; this matches the
     * 12-byte header from writeRowHeader.
     */
    private static long computeTileSize(PsdWriter writer) {
        long result = 0;

        LayerRecord[] recvList = writer.layerInfo.getLayerRecords();
        long length = writer.layerInfo.getTileColumns() * writer.layerInfo.getTileRows();
        for (int j = 0; j < length; j += 1) {
            result = BitHelper.maxLong((long) result, (long) recvList[j].getTilePartCount());
        }
        result = 12 * result;

        return result;
    }

    /**
     * Must run after fillLayerInfo and after writeImage has copied the ImageInfo, because setup
     * reads both.
     */
    private static void initChannels(PsdWriter writer) {
        writer.encoder = ChannelEncoder.create(false);
        ChannelEncoder.setup(writer.encoder, writer.imageInfo, writer.layerInfo);
    }

    /**
     * Uses the record of tile currentChannel, which is 0 while the main header is written. It
     * writes the component-index segment first, then each guide and mask record, then the segment
     * that lists the mask indexes.
     */
    private static void writeLayerRecords(PsdWriter writer, Stream2 stream) {
        writeChannelIndex(writer, stream);
        LayerRecord rec = writer.layerInfo.getLayerRecords()[(int) writer.currentChannel];
        GuideRecord[] layerPoints = rec.getGuideRecords();
        for (int m = 0; m < rec.getGuideRecordCount(); m += 1) {
            writeGuideRecord(writer, layerPoints[m], stream);
        }
        MaskInfo[] layerPointChannels = rec.getMaskInfos();
        for (int m = 0; m < rec.getMaskInfoCount(); m += 1) {
            writeMaskRecord(writer, layerPointChannels[m], stream);
        }
        writeLayerHeader(writer, stream);
    }

    private static void writeLayerHeader(PsdWriter writer, Stream2 stream) {
        LayerRecord rec = writer.layerInfo.getLayerRecords()[(int) writer.currentChannel];

        long count = rec.getMaskInfoCount();
        // 5 fixed units (marker, length, count byte) plus one byte per mask index; two masks give
        // 7, with a length of 5.
        int size = 5 + (int) count;
        if (size > writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }
        ByteStream byteStream = new ByteStream(writer.imageBuffer.getData());
        try {
            StreamWriter bW2 = new StreamWriter(byteStream);
            try {
                bW2.writeTruncatedShort(0xFF77);
                bW2.writeTruncatedShort(size - 2);

                // The count and each index are cast to one byte, so only their low 8 bits are
                // written.
                bW2.writeByte((byte) (int) count);

                for (int i = 0; i < count; i += 1) {
                    bW2.writeByte((byte) (int) rec.getMaskInfos()[i].getIndex());
                }
                stream.write(writer.imageBuffer.getData(), 0, size);
            } finally {
                bW2.close();
            }
        } finally {
            byteStream.dispose();
        }
    }

    private static void writeMaskRecord(PsdWriter writer, MaskInfo maskRecord, Stream2 stream) {
        // Counts above 255 use two bytes per index and set the high flag bit.
        long factor = maskRecord.getComponentCount();
        // Counts above 255 set bit 15 and use two bytes per index; for example, 300 becomes
        // 0x812C.
        int sflg;
        if (factor > 255) {
            sflg = 2;
            factor |= 0b1000_0000_0000_0000;
        } else {
            sflg = 1;
            factor |= 0b0000_0000_0000_0000;
        }
        // 3 components give 19 + 6 = 25; 300 components give 19 + 1200 = 1219.
        int size = (int) (19 + maskRecord.getComponentCount() * 2 * sflg);
        if (size > (int) writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }

        ByteStream byteStream = new ByteStream(writer.imageBuffer.getData());
        try {
            StreamWriter bW2 = new StreamWriter(byteStream);
            try {
                bW2.writeTruncatedShort(0xFF75);
                bW2.writeTruncatedShort(size - 2);

                bW2.writeTruncatedShort(0);

                bW2.writeByte((byte) maskRecord.getIndex());

                bW2.writeTruncatedShort(0);

                bW2.writeTruncatedShort(1);
                bW2.writeByte((byte) 1);
                bW2.writeTruncatedShort((int) factor);

                // The index list 0..count-1 is written twice. The byte form is used only when the
                // count is 255 or less, so each index fits in a byte.
                for (int i = 0; i < maskRecord.getComponentCount(); i += 1) {
                    if (sflg == 1) {
                        bW2.writeByte((byte) i);
                    } else {
                        bW2.writeTruncatedShort(i);
                    }
                }

                bW2.writeTruncatedShort((int) (factor));

                for (int i = 0; i < maskRecord.getComponentCount(); i += 1) {
                    if (sflg == 1) {
                        bW2.writeByte((byte) i);
                    } else {
                        bW2.writeTruncatedShort(i);
                    }
                }

                // factor is reused as the final field: bit 16 holds the irreversible flag, bits
                // 0-7 the first decorrelation index and bits 8-15 the first offset index. Either
                // index is left out when its array is null.
                factor = (((maskRecord.isIrreversible() ? 1 : 0) & 1) << 16);

                if (maskRecord.getDecorrelationRecords() != null) {
                    factor |= maskRecord.getDecorrelationRecords()[0].getIndex();
                }

                if (maskRecord.getOffsetRecords() != null) {
                    factor |= ((long) maskRecord.getOffsetRecords()[0].getIndex()) << 8;
                }
                bW2.writeTruncatedInt(factor);

                stream.write(writer.imageBuffer.getData(), 0, size);
            } finally {
                bW2.close();
            }
        } finally {
            byteStream.dispose();
        }
    }

    private static void writeGuideRecord(PsdWriter writer, GuideRecord record, Stream2 stream) {
        // 10 fixed units plus the record's data size.
        int size = (int) (10 + record.getDataSize());
        if (size > (int) writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }
        ByteStream byteStream = new ByteStream(writer.imageBuffer.getData());
        try {
            StreamWriter recv2 = new StreamWriter(byteStream);
            try {
                recv2.writeTruncatedShort(0xFF74);
                recv2.writeTruncatedShort(size - 2);

                recv2.writeTruncatedShort(0);
                // Packs the low 8 bits of the index, the array type from bit 8 and the element
                // type from bit 10; index 1, array type 1 and element type 2 give 0x0901.
                recv2.writeTruncatedShort((int) (record.getIndex()) & 255
                        | (int) (record.getArrayType()) << 8 | (int) (record.getElementType()) << 10);

                recv2.writeTruncatedShort(0);

                recv2.writeTruncatedShort((int) (record.getDataValue()));

                recv2.writeTruncatedShort(0xFF74);
                stream.write(writer.imageBuffer.getData(), 0, size);
            } finally {
                recv2.close();
            }
        } finally {
            byteStream.dispose();
        }
    }

    private static void writeChannelIndex(PsdWriter writer, Stream2 stream) {
        ImageInfo imageInfo = writer.imageInfo;
        // 6 fixed bytes plus one byte per component; 3 components give 9.
        int size = (6 + (int) writer.imageInfo.getComponentCount());
        if (size > (int) writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }
        ByteStream recvStream = new ByteStream(writer.imageBuffer.getData());
        try {
            StreamWriter recv2 = new StreamWriter(recvStream);
            try {
                recv2.writeTruncatedShort(0xFF78);
                recv2.writeTruncatedShort(size - 2);

                long channelNum = imageInfo.getComponentCount();
                recv2.writeTruncatedShort((int) channelNum);

                // Per channel: sign flag and precision.
                for (int i = 0; i < channelNum; i += 1) {
                    // Same per-component byte as in writeLayerInfo: sign in bit 7 and precision
                    // minus one below it.
                    recv2.writeByte((byte) (int) ((imageInfo.getChannels()[i].getSigned() << 7) |
                            (imageInfo.getChannels()[i].getPrecision() - 1)));
                }
                stream.write(writer.imageBuffer.getData(), 0, size);
            } finally {
                recv2.close();
            }
        } finally {
            recvStream.dispose();
        }
    }

    private static void writeLayerNames(PsdWriter writer, Stream2 stream) {
        String[] layerNames = writer.layerInfo.getComments();
        // A null array or a null entry writes nothing; each other entry gets its own segment.
        if (layerNames != null) {
            for (String layerName : layerNames) {
                if (layerName != null) {
                    // The size counts the marker, length, the registration value 1 and one unit
                    // per char from String.length().
                    int size = 6 + layerName.length();
                    if (size > (int) writer.imageBuffer.getDataLength()) {
                        byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
                        writer.imageBuffer.setData(header);
                        writer.imageBuffer.setDataLength(size);
                    }

                    EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, false);
                    try {
                        recv2.writeUInt16(0xFF64);
                        recv2.writeUInt16(size - 2);
                        recv2.writeUInt16(1);
                        recv2.writeString(layerName);
                    } finally {
                        recv2.dispose();
                    }
                }
            }
        }
    }

    private static void writeTileHeader(PsdWriter writer, Stream2 stream) {
        LayerRecord layerRecord = writer.layerInfo.getLayerRecords()[(int) writer.currentChannel];
        // 9 fixed bytes (marker, length, coding style, progression order, 16-bit layer count,
        // colour transform) plus the descriptor size from getTileSize; 5 levels with precincts
        // give 19.
        int size = (9 + (int) getTileSize(writer, writer.currentChannel, 0));

        int cursize = size;
        if (size > (int) writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }
        byte[] imageData = new byte[size];
        ByteStream recvStream = new ByteStream(imageData);
        try {
            EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), recvStream, true);
            try {
                recv2.writeUInt16(0xFF52);
                recv2.writeUInt16(size - 2);

                recv2.writeByte((byte) layerRecord.getCodingStyle());
                recv2.writeByte((byte) layerRecord.getProgressionOrder());
                recv2.writeUInt16((int) layerRecord.getLayerCount());
                recv2.writeByte((byte) layerRecord.getColorTransform());

                // The segment is written only when the descriptor fills it exactly.
                long[] leftSize = new long[]{cursize - 9 & 0xFFFFFFFFL};
                // The descriptor comes from component 0 of tile currentChannel, so it covers all
                // components.
                writeTileDescriptor(writer, writer.currentChannel, 0, leftSize, recv2);
                if ((int) leftSize[0] != 0) {
                    return;
                }
                stream.write(imageData, 0, size);
            } finally {
                recv2.close();
            }
        } finally {
            recvStream.dispose();
        }
    }

    private static void writeTileInfo(PsdWriter writer, Stream2 stream) {
        // 4 bytes of marker and length plus the quantization body; style 0 with 5 levels gives 4 +
        // 14 = 18, and style 2 gives 4 + 27 = 31.
        int size = (4 + (int) getRowSize(writer, writer.currentChannel, 0));
        int cursize = size;
        if (size > (int) writer.imageBuffer.getDataLength()) {
            byte[] header = Arrays.copyOf(writer.imageBuffer.getData(), (int) size);
            writer.imageBuffer.setData(header);
            writer.imageBuffer.setDataLength(size);
        }
        byte[] imageData = new byte[size];
        ByteStream dataStream = new ByteStream(imageData);
        try {
            EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), dataStream, true);
            try {
                recv2.writeUInt16(0xFF5C);
                recv2.writeUInt16(size - 2);

                long[] leftSize = new long[]{cursize - 4 & 0xFFFFFFFFL};
                writeTileRecord(writer, writer.currentChannel, 0, leftSize, recv2);
                // A body that does not fill the space exactly leaves leftSize nonzero, and then
                // nothing reaches the stream.
                if ((int) leftSize[0] != 0) {
                    return;
                }
                stream.write(imageData, 0, size);
            } finally {
                recv2.close();
            }
        } finally {
            dataStream.dispose();
        }
    }

    /**
     * Writes the style byte, then 1 or 3R-2 step sizes, and reduces leftSize only when everything
     * fits.
     */
    private static void writeTileRecord(PsdWriter writer, long rc, long cc, long[] leftSize, EndianBinaryWriter recv) {
        BitStream bitStream = writer.layerInfo.getLayerRecords()[(int) rc].getBitStreams()[(int) cc];
        // Style 1 writes a single step size; the other styles write 3R-2, for example 13 for 5
        // levels.
        long rng = (bitStream.getQuantizationStyle() == 1) ? 1 : (3 * bitStream.getResolutionCount() - 2);

        BitStream.BitSlot[] recv2 = bitStream.getStepSizes();
        long fbytes;
        if (bitStream.getQuantizationStyle() == 0) {
            // One byte per step size.
            fbytes = (1 + rng);

            if (leftSize[0] < fbytes) {
                return;
            }

            // The style sits in the low bits and the guard bits start at bit 5; style 2 with 2
            // guard bits gives 0x42.
            recv.writeByte((byte) (bitStream.getQuantizationStyle() +
                    (bitStream.getGuardBits() << 5)));

            for (int i = 0; i < rng; i += 1) {
                // Exponent in the high 5 bits of the byte; exponent 9 gives 0x48.
                recv.writeByte((byte) ((recv2[i].getExponent() & 0xFFFFFFFFL) << 3));
            }
        } else {
            // Two bytes per step size.
            fbytes = (1 + 2 * rng);

            if (leftSize[0] < fbytes) {
                return;
            }

            recv.writeByte((byte) (bitStream.getQuantizationStyle() +
                    (bitStream.getGuardBits() << 5)));

            for (int i = 0; i < rng; i += 1) {
                // Exponent in the top 5 bits and the 11-bit mantissa below it; exponent 9 with
                // mantissa 0 gives 0x4800.
                recv.writeUInt16((int) (((recv2[i].getExponent() & 0xFFFFFFFFL) << 11) + (recv2[i].getMantissa() & 0xFFFFFFFFL)));
            }
        }
        leftSize[0] = leftSize[0] - fbytes;
    }

    /**
     * Writes 5 fixed bytes, then one precinct byte per level when bit 0 of the coding style is
     * set. It returns early, without reducing leftSize, when the remaining space is too small.
     */
    private static void writeTileDescriptor(PsdWriter writer, long rc, long cc, long[] leftSize, EndianBinaryWriter recv2) {
        BitStream bitStream = writer.layerInfo.getLayerRecords()[(int) rc].getBitStreams()[(int) cc];
        if (leftSize[0] < 5) {
            return;
        }
        long blockCount = bitStream.getResolutionCount();
        // Decomposition levels are the resolution count minus one; code-block exponents are
        // written minus 2.
        recv2.writeByte((byte) (blockCount - 1));
        recv2.writeByte((byte) (bitStream.getCodeBlockWidthExponent() - (long) 2));
        recv2.writeByte((byte) (bitStream.getCodeBlockHeightExponent() - (long) 2));
        recv2.writeByte((byte) (bitStream.getCodeBlockStyle()));
        recv2.writeByte((byte) (bitStream.getFilterId()));
        leftSize[0] = leftSize[0] - 5;
        if ((bitStream.getCodingStyle() & 1) > 0) {
            if (leftSize[0] < blockCount) {
                return;
            }
            long[] rzAr = bitStream.getPrecinctWidths();
            long[] rndAr = bitStream.getPrecinctHeights();
            for (int i = 0; i < blockCount; i += 1) {
                // Width exponent in the low nibble and height exponent in the high nibble, from
                // level 0 upward; exponents 8 and 8 give 0x88.
                recv2.writeByte((byte) (rzAr[i] + (rndAr[i] << 4)));
            }
            leftSize[0] = leftSize[0] - blockCount;
        }
    }

    /**
     * Checks each component of tile 0 and writes a region segment only where its ROI shift is
     * positive.
     */
    private static void writeChannelOffsets(PsdWriter writer, Stream2 stream) {
        int blockIndex = 0;
        BitStream[] bitStream = writer.layerInfo.getLayerRecords()[0].getBitStreams();
        long channelCount = writer.imageInfo.getComponentCount();
        for (long i = 0; i < channelCount; i += 1) {
            if (bitStream[blockIndex].getRoiShift() > 0) {
                writeChannelHeader(writer, 0, i, channelCount, stream);
            }
            blockIndex += 1;
        }
    }

    private static void writeChannelHeader(PsdWriter writer, long rc, long cc, long channelCount, Stream2 stream) {
        BitStream bitStream = writer.layerInfo.getLayerRecords()[(int) rc].getBitStreams()[(int) cc];
        // The size is 7 for up to 256 components and 8 above that; only the first size bytes of
        // the scratch buffer reach the stream.
        long size = (6 + (channelCount <= 256 ? 1 : 2)) & 0xFFFFFFFFL;
        ByteStream byteStream = new ByteStream(writer.imageBuffer.getData());
        try {
            EndianBinaryWriter recv2 = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), byteStream, true);
            try {
                recv2.writeUInt16(0xFF5E);
                recv2.writeUInt16((int) (size - (long) 2));     // marker length

                // The component index is written as a 32-bit value, followed by a zero byte and
                // the shift.
                recv2.writeUInt32(cc);
                recv2.writeByte((byte) 0);
                recv2.writeByte((byte) bitStream.getRoiShift());
                stream.write(writer.imageBuffer.getData(), 0, (int)size);
            } finally {
                recv2.close();
            }
        } finally {
            byteStream.dispose();
        }
    }

    /**
     * For each tile, calls TileUtil.updateTile, then counts one part per progression change. The
     * loop runs to the stored count inclusive, so a stored 1 gives 2 parts and a stored 0 gives 1.
     */
    private static void computeTileBytes(PsdWriter writer, LayerInfo recvList, long recvListLen, ImageInfo imageInfo) {
        long iter = (recvList.getTileColumns() * recvList.getTileRows());
        LayerRecord[] recvAr = recvList.getLayerRecords();
        long imageBufferLen = 0;

        for (long i = 0; i < iter; i += 1) {
            long cbTile = 0;
            TileUtil.updateTile(imageInfo, recvList, i);
            long rng = recvAr[(int) i].getProgressionChangeCount();
            for (int j = 0; j <= rng; j += 1) {
                long cbTileIt = countChunks(recvList, j, i);
                imageBufferLen += cbTileIt;
                cbTile += cbTileIt;
            }
            recvAr[(int) i].setTilePartCount(cbTile);
        }
    }

    private static long countChunks(LayerInfo recvList, int i, long d) {
        // Returns 1 for any arguments, so each loop step in computeTileBytes adds exactly one
        // part.
        return 1;
    }

    /**
     * Matches what writeTileDescriptor writes: 5 bytes, plus one byte per resolution level when
     * explicit precincts are set.
     */
    private static long getTileSize(PsdWriter writer, long rc, long cc) {
        BitStream bitStream = writer.layerInfo.getLayerRecords()[(int) rc].getBitStreams()[(int) cc];
        if ((bitStream.getCodingStyle() & 1) > 0) {
            long blockSize = bitStream.getResolutionCount();
            blockSize = (5 + blockSize);
            return blockSize;
        }
        long recvSize = 5;
        return recvSize;
    }

    /**
     * Matches what writeTileRecord writes: one style byte plus one byte per step for style 0, or
     * two bytes per step otherwise.
     */
    private static long getRowSize(PsdWriter writer, long rc, long cc) {
        BitStream bitStream = writer.layerInfo.getLayerRecords()[(int) rc].getBitStreams()[(int) cc];
        long blockSize = (bitStream.getQuantizationStyle() == 1) ? 1 : 3 * bitStream.getResolutionCount() - 2;
        long rowSize;
        if (bitStream.getQuantizationStyle() == 0) {
            rowSize = 1 + blockSize;
        } else {
            rowSize = 1 + (2 * blockSize);
        }
        return rowSize;
    }

    /**
     * Writes the closing marker; call it once, after writeRows has written every tile.
     */
    public static void finish(PsdWriter writer, Stream2 stream) {
        writeEndMarker(writer, stream);
    }

    private static void writeEndMarker(PsdWriter writer, Stream2 stream) {
        byte[] header = writer.imageBuffer.getData();
        ByteStream byteStream = new ByteStream(header);
        try {
            EndianBinaryWriter bW = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), byteStream, true);
            try {
                // As with the start marker, FF D9 goes into the first two scratch bytes and only
                // those two bytes are streamed.
                bW.writeUInt16(0xFFD9);
                stream.write(header, 0, 2);
            } finally {
                bW.close();
            }
        } finally {
            byteStream.dispose();
        }
    }
}
