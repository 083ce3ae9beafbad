package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.api.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.references.RowGrid;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Process-wide map from stream identity to RefCountedStream. Weak references let an unused wrapper
 * be collected. mapLock guards acquire and release.
 */
public class StreamRegistry implements com.belvovio.metadata.internal.core.api.imaging.internal.contracts.StreamRegistryProvider {
    private static final com.belvovio.metadata.internal.core.api.imaging.internal.contracts.StreamRegistryProvider instance = new StreamRegistry();
    private final HashMap<RefCountedStream.StreamKey, WeakReference<RefCountedStream>> streamMap = new HashMap<RefCountedStream.StreamKey, WeakReference<RefCountedStream>>();
    private final Object mapLock = new Object();
    private int instanceCount = 0;

    public static com.belvovio.metadata.internal.core.api.imaging.internal.contracts.StreamRegistryProvider getInstance() {
        return instance;
    }

    protected StreamRegistry() {
    }

    @Override
    public RefCountedStream acquire(com.belvovio.metadata.internal.streams2.system.io.Stream2 stream) {
        return acquire(stream, false, false);
    }

    @Override
    public RefCountedStream acquire(com.belvovio.metadata.internal.streams2.system.io.Stream2 source, boolean disposeSource, boolean ownsSource) {
        if (source == null) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException("stream");
        }
        // A RefCountedStream passed in is not registered again. It just gains a reference.
        if (source instanceof RefCountedStream) {
            ((RefCountedStream) source).addRef();
            return (RefCountedStream) source;
        }
        synchronized (mapLock) {
            RefCountedStream stream = null;
            RefCountedStream.StreamKey key = new RefCountedStream.StreamKey(source);
            WeakReference<RefCountedStream> weakRef = streamMap.get(key);
            if (weakRef != null) {
                stream = weakRef.get();
            }
            // A registered wrapper is reused only if it is not disposed and its base stream still
            // answers getPosition. Otherwise a fresh wrapper replaces the map entry.
            boolean streamValid = stream != null && !stream.isDisposed();
            if (streamValid) {
                // check if we can still read from the stream
                try {
                    com.belvovio.metadata.internal.streams2.system.io.Stream2 baseStream = stream.getBaseStream();
                    baseStream.getPosition();
                } catch (RuntimeException ex) {
                    streamValid = false;
                }
            }
            if (!streamValid) {
                stream = new RefCountedStream(source, ownsSource);
                // The cleanup handler removes the entry once the wrapper is collected. It closes
                // the source only if ownsSource was set.
                RowGrid<RefCountedStream> weakReference = new RowGrid<RefCountedStream>(stream, new RegistryCleanup(key, ownsSource));
                streamMap.put(key, weakReference);
            } else {
                stream.addRef();
            }
            // try close the incoming stream if the container is created for a stream that is different from 'source'
            if (!source.equals(stream.getBaseStream()) && disposeSource) {
                source.dispose();
            }
            return stream;
        }
    }

    @Override
    public void release(RefCountedStream syncStream) {
        if (syncStream == null) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException("syncStream");
        }
        synchronized (mapLock) {
            RefCountedStream stream = null;
            com.belvovio.metadata.internal.streams2.system.io.Stream2 baseStream = syncStream.getBaseStream();
            // A wrapper whose base stream was already dropped has no key, so nothing is released.
            if (baseStream == null) {
                return;
            }
            RefCountedStream.StreamKey key = new RefCountedStream.StreamKey(baseStream);

            WeakReference<RefCountedStream> wref = streamMap.get(key);
            if (wref != null) {
                stream = wref.get();
            }

            // Only the exact registered instance is decremented. The entry is removed once its
            // count drops to 0 or below.
            if (stream != null && stream == syncStream) {
                if (stream.release() <= 0) {
                    streamMap.remove(key);
                }
            }
        }
    }

    /**
     * Runs under the offset's sync root. The registry reference is released only when the offset
     * will not dispose its stream on close, then the offset is disposed. A null or disposed offset
     * is ignored.
     */
    public static void releaseStream(OffsetStream offset) {
        if (offset != null && !offset.isDisposed()) {
            synchronized (offset.getSyncRoot()) {
                if (!offset.isStreamDisposedOnClose()) {
                    RefCountedStream[] rc = new RefCountedStream[] { null };
                    boolean fnd = RefCountedStream.findWrapper(offset, rc);
                    RefCountedStream wrapper = rc[0];
                    if (fnd) {
                        StreamRegistry.getInstance().release(wrapper);
                    }
                }
                offset.dispose();
            }
        }
    }

    private final static class RegistryCleanup extends com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ItemHandler {
        private final boolean closeStream;
        private final RefCountedStream.StreamKey key;

        RegistryCleanup(RefCountedStream.StreamKey key, boolean closeStream) {
            this.key = key;
            this.closeStream = closeStream;
        }

        public void onReferenceCleared(WeakReference<?> ref) {
            final StreamRegistry map = (StreamRegistry) instance;
            synchronized (map.streamMap) {
                // Removes the entry only if it still holds this cleared reference, so a newer
                // wrapper registered under the same key is kept.
                if (map.streamMap.get(key) == ref) {
                    map.streamMap.remove(key);
                    if (closeStream) {
                        key.stream.close();
                    }
                }
            }
        }

        @Override
        public void handle(Object item) {
            onReferenceCleared((WeakReference) item);
        }
    }
}
