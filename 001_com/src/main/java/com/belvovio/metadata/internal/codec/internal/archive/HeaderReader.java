package com.belvovio.metadata.internal.codec.internal.archive;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.codec.system.io.Stream;

class HeaderReader {
    private Stream _stream;
    private FileHeader _archiveHeader;

    public HeaderReader(Stream input, FileHeader output) {
        _stream = input;
        _archiveHeader = output;
    }

    public void readHeader() {
        _stream.setPosition(LayoutOffsets.OffsetAlpha);
        byte[] compressedHeader = new byte[LayoutOffsets.OffsetDelta];
        _stream.read(compressedHeader, 0, LayoutOffsets.OffsetDelta);
        StreamDecoder streamDecoder = new StreamDecoder();
        byte[] decompressedPrefix = streamDecoder.decode(compressedHeader, 3);
        byte[] headerData = new byte[LayoutOffsets.OffsetTheta];
        int compressedHeaderSize = ByteConverter.bytesToInt32(decompressedPrefix, LayoutOffsets.OffsetEpsilon);
        // A non-negative size means the header body is compressed
        if (compressedHeaderSize >= 0) {
            if (compressedHeaderSize > decompressedPrefix.length - LayoutOffsets.OffsetEta) {
                throw new IllegalArgumentException("Header size exceeds the available header data");
            }
            byte[] packedHeader = new byte[compressedHeaderSize];
            SystemArray.copy(decompressedPrefix, LayoutOffsets.OffsetEta, packedHeader, 0, compressedHeaderSize);
            new LzxDecoder(packedHeader, headerData).decompress();
        } else {
            SystemArray.copy(decompressedPrefix, LayoutOffsets.OffsetEta, headerData, 0, -compressedHeaderSize);
        }
        _archiveHeader.setVersion((int) ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetIota));
        _archiveHeader.setFileLength(LayoutOffsets.OffsetBeta + ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetKappa));
        _archiveHeader.setDataOffset(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetLambda));
        _archiveHeader.setTableOffset(LayoutOffsets.OffsetBeta + ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetMu));
        _archiveHeader.setTableSize(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetNu));
        _archiveHeader.setRootOffset(LayoutOffsets.OffsetBeta + ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetXi));
        _archiveHeader.setInfoOffset(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetOmicron));
        _archiveHeader.setInfoSize(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetPi));
        _archiveHeader.setXrefOffset(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetRho));
        _archiveHeader.setXrefSize(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetSigma));
        _archiveHeader.setTrailerOffset(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetTau) - 1L);
        _archiveHeader.setTrailerSize(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetUpsilon));
        _archiveHeader.setStartXrefOffset(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetPhi));
        _archiveHeader.setPageCount(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetChi));
        _archiveHeader.setObjectCount(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetPsi));
        _archiveHeader.setChecksum(ByteConverter.bytesToInt64(headerData, LayoutOffsets.OffsetOmega));
    }

    public final void release() {
    }
}
