package com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.streams.BigEndianStream;
import com.belvovio.metadata.internal.components.external.pd.internal.system.Disposable;

import java.util.Iterator;

public final class ApngChunkReader {
    /**
     * Tested in insertion order; filled once by the static block below.
     */
    private static final ObjectList<ApngChunkLoader> loaders = new ObjectList<ApngChunkLoader>();

    static {
        loaders.addItem(new AnimationControlChunkLoader());
        loaders.addItem(new FrameControlChunkLoader());
        loaders.addItem(new ImageDataChunkLoader());
    }

    public static ApngChunkLoader readChunk(BigEndianStream stream) {
        ApngChunkLoader chunkLoader = null;
        // Type tests run on this separate stream from the buffer start, not from the caller's
        // position. The buffer must therefore begin at a chunk's length field.
        BigEndianStream clonedStream = new BigEndianStream(stream.getBuffer(), false);

        try {
            Iterator iterator = loaders.iterator();
            try {
                while (iterator.hasNext()) {
                    ApngChunkLoader type = (ApngChunkLoader) iterator.next();
                    clonedStream.seekBegin();

                    if (type.matchesType(clonedStream)) {
                        chunkLoader = type;
                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            clonedStream.seekBegin();
        } finally {
            clonedStream.close();
        }

        return chunkLoader;
    }

    private ApngChunkReader() {
    }
}
