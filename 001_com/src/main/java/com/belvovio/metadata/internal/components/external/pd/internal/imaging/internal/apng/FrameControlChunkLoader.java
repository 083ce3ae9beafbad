package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.streams.BigEndianStream;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.png.PngChunk;

public class FrameControlChunkLoader extends ApngChunkLoader {
    @Override
    public int getChunkType() {
        return ApngChunkTypes.fcTL;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int chunkSize) {
        FrameHeader chunk = new FrameHeader();

        chunk.setSequenceNumber(stream.readInt32());
        chunk.setWidth(stream.readInt32());
        chunk.setHeight(stream.readInt32());
        chunk.setXOffset(stream.readInt32());
        chunk.setYOffset(stream.readInt32());
        chunk.setDelayNumerator(stream.readInt16());
        chunk.setDelayDenominator(stream.readInt16());
        chunk.setDisposeOp((byte) stream.readByte());
        chunk.setBlendOp((byte) stream.readByte());

        return chunk;
    }
}
