/*
 * Hands out scratch streams backed by memory or a temporary file, and keeps each one in a static
 * list so memory and disk usage can be summed against static limits. policy chooses the backing: 0
 * tries memory and falls back to disk, 2 is memory only, and 1 is disk only. Every ScratchStream
 * sends its writes and length changes through reserve, which can move a memory stream onto disk
 * once the memory limit would be exceeded. Disposing a stream closes its backing, deletes any temp
 * file and removes the stream from the list.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.io.FileUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.io.PathUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.io.Stream2;

public class ScratchStreamAllocator {
    /**
     * Every live ScratchStream of either kind, and the source for both usage sums.
     */
    private static final GenericList<ScratchStream> allocations = new GenericList<>();
    // Temporary file behind each live disk stream, deleted when that stream is disposed.
    private static final java.util.Map<Stream2, java.lang.String> tempFiles = new java.util.IdentityHashMap<>();
    /**
     * A limit of 0 means unlimited, for both memory and disk.
     */
    private static int memoryLimit;
    private static int diskLimit;
    private static int policy;
    private static java.lang.String tempDirectory = PathUtils.getTempDirectory();
    /**
     * While false, reserve skips every limit check and never moves streams to disk.
     */
    private static boolean enabled;

    public static long getMemoryUsed() {
        long used = 0;
        for (ScratchStream item : allocations) {
            // Kind 0 is memory and kind 1 is disk. The sums use each stream's tracked length, not
            // a fresh length query.
            if (item.getKind() == 0) {
                used += item.getTrackedLength();
            }
        }
        return used;
    }

    public static long getDiskUsed() {
        long used = 0;
        for (ScratchStream item : allocations) {
            if (item.getKind() == 1) {
                used += item.getTrackedLength();
            }
        }
        return used;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static int getPolicy() {
        return policy;
    }

    public static BoundedStream allocate(long length) {
        ScratchStream stream = null;
        if (policy == 2 || policy == 0) {
            // With memoryLimit 1000, 900 used and a request for 200, the limit is exceeded: policy
            // 2 throws, while policy 0 leaves stream null and falls through to disk.
            if (memoryLimit != 0 && getMemoryUsed() + length > memoryLimit) {
                if (policy == 2) {
                    throw new OutOfMemoryException(StringFormatter.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{length}));
                }
            } else {
                try {
                    // The length is set before the stream is registered, so getMemoryUsed inside
                    // its reserve check does not yet count this stream.
                    stream = new ScratchStream(new ByteStream(), 0);
                    stream.setLength(length);
                    allocations.addItem(stream);
                } catch (RuntimeException ex) {
                    // A partly built stream is disposed, and under policy 0 the error is swallowed
                    // so the disk path is tried.
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }

                    if (policy == 2) {
                        throw ex;
                    }
                }
            }
        }

        if (stream == null && (policy == 1 || policy == 0)) {
            Stream2 ds = allocateOnDisk(length);
            try {
                stream = new ScratchStream(ds, 1);
                allocations.addItem(stream);
            } catch (RuntimeException ex) {
                if (stream != null) {
                    stream.dispose();
                }

                disposeOnDisk(ds);
                throw ex;
            }
        }

        return new BoundedStream(stream, true);
    }

    private static Stream2 allocateOnDisk(long length) {
        Stream2 ds = null;
        // The disk limit is checked up front, and exceeding it throws even when this is a fallback
        // from memory.
        if (diskLimit != 0 && getDiskUsed() + length > diskLimit) {
            throw new OutOfMemoryException(StringFormatter.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{length}));
        }
        java.lang.String tempFile = null;
        try {
            // Random names are tried until one does not exist yet.
            do {
                tempFile = PathUtils.combine(tempDirectory, StringFormatter.concat(new java.lang.String[]{Descriptor.newId().toString(), ".tmp"}));
            } while (FileUtils.exists(tempFile));

            ds = FileUtils.create(tempFile);
            // The file is registered before setLength, so a failed resize still finds and deletes
            // it.
            tempFiles.put(ds, tempFile);
            ds.setLength(length);

            return ds;
        } catch (RuntimeException ex) {
            if (ds != null) {
                disposeOnDisk(ds);
            }

            throw ex;
        }

    }

    private static void disposeOnDisk(Stream2 ds) {
        try {
            // The finally block removes the map entry and deletes the file even if disposing
            // throws. Memory streams have no entry, so they are only disposed.
            ds.dispose();
        } finally {
            java.lang.String tempFile = tempFiles.remove(ds);
            if (tempFile != null) {
                new java.io.File(tempFile).delete();
            }
        }
    }

    private static void release(ScratchStream stream) {
        allocations.removeItem(stream);
    }

    private static void reserve(ScratchStream stream, long newLength) {
        // extra is the growth beyond the tracked length, and shrinking or unchanged lengths pass
        // without checks.
        long extra = newLength - stream.getTrackedLength();
        if (!enabled || extra <= 0) {
            // do nothing.
        } else if (stream.getKind() == 0) {
            // The used total already includes this stream: with a limit of 1000, 800 used and 150
            // extra, the stream stays in memory.
            if (getMemoryLimit() == 0 || getMemoryUsed() + extra <= getMemoryLimit()) {
                return;
            }

            // reallocate to disk if possible.
            if (diskLimit != 0 && getDiskUsed() + newLength > diskLimit) {
                throw new OutOfMemoryException(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{extra}));
            }
            // The temp file starts at the current length, and the caller's pending write or resize
            // grows it afterwards.
            Stream2 ds = allocateOnDisk(stream.getLength());
            try {
                long position = stream.getPosition();

                // make sure the source is at its 0 position before copying.
                stream.seek(0, 0);

                copyStream(stream, ds);

                // make sure new stream is at its 0 position after copying.
                ds.setPosition(0);

                // The old memory backing is disposed and kind becomes 1. trackedLength is
                // unchanged, so the stream's size moves from the memory total to the disk total.
                stream.replaceBacking(ds, 1);

                // restore position of stream.
                ds.setPosition(position);
            } catch (RuntimeException ex) {
                // The new temp file is disposed and deleted before the error propagates.
                disposeOnDisk(ds);
                throw ex;
            }
        } else {
            // Disk streams have no fallback, so going over the disk limit throws.
            if (diskLimit == 0 || getDiskUsed() + extra <= diskLimit) {
                return;
            }

            throw new OutOfMemoryException(StringFormatter.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{extra}));
        }
    }

    private static void copyStream(Stream2 source, Stream2 dest) {
        copyStreamBuffered(source, dest, 4096, source.getLength());
    }

    private static void copyStreamBuffered(Stream2 source, Stream2 dest, int bufferSize, long length) {
        // The buffer holds at most 4096 bytes and never more than length, so a length of 0 gives
        // an empty buffer and the loop never runs.
        byte[] buffer = new byte[(int) Math.min(bufferSize, length)];
        // Copying stops after length bytes or when a read returns 0. For 10000 bytes the reads are
        // 4096, 4096 and 1808.
        for (int read; length > 0 && (read = source.read(buffer, 0, (int) MathUtil.min(buffer.length, length))) > 0; length -= read) {
            dest.write(buffer, 0, read);
        }
    }

    private static final class ScratchStream extends Stream2 {
        /**
         * 0 for memory and 1 for disk, which changes from 0 to 1 when reserve moves the stream to
         * disk.
         */
        private int kind;
        /**
         * The length used in the usage sums, updated only after the backing operation succeeds.
         */
        private long trackedLength;
        private Stream2 backing;

        public ScratchStream(Stream2 stream, int kind) {
            this.backing = stream;
            this.kind = kind;
            this.trackedLength = this.backing.getLength();
        }

        public int getKind() {
            return kind;
        }

        public long getTrackedLength() {
            return trackedLength;
        }

        @Override
        public long getLength() {
            return backing.getLength();
        }

        @Override
        public boolean canRead() {
            return backing.canRead();
        }

        @Override
        public boolean canSeek() {
            return backing.canSeek();
        }

        @Override
        public boolean canWrite() {
            return backing.canWrite();
        }

        @Override
        public long getPosition() {
            return backing.getPosition();
        }

        @Override
        public void setPosition(long value) {
            backing.setPosition(value);
        }

        public void replaceBacking(Stream2 backing, int kind) {
            closeBacking();

            this.backing = backing;
            this.kind = kind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // only a valid range counts towards the reserved length
            int effectiveCount = 0;
            // Invalid arguments reserve nothing extra, but they are still passed to the backing
            // write.
            if (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) {
                effectiveCount = count;
            }

            // With position 90, length 100 and count 20, newLength is 110, while writing inside
            // the existing data keeps the current length and reserves nothing.
            long newLength = MathUtil.max(this.getPosition() + effectiveCount, this.getLength());
            reserve(this, newLength);
            backing.write(buffer, offset, count);

            // Updated after the write, so a failed write leaves trackedLength as it was.
            trackedLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            long newLength = MathUtil.max(this.getPosition() + 1, this.getLength());
            reserve(this, newLength);
            backing.writeByte(value);
            trackedLength = newLength;
        }

        @Override
        public void flush() {
            backing.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return backing.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return backing.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // An unchanged length skips reserve and the backing call.
            if (value == backing.getLength()) {
                return;
            }

            // reserve runs before the backing grows, so limit errors or a move to disk happen
            // first, and shrinking always passes reserve.
            reserve(this, value);
            backing.setLength(value);
            trackedLength = value;
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    // The stream is removed from the allocation list even if closing the backing
                    // fails.
                    closeBacking();
                } finally {
                    release(this);
                }
            }

            super.dispose(disposing);
        }

        private void closeBacking() {
            // Used for both kinds: a disk backing's temp file is deleted, and a memory backing is
            // only disposed.
            ScratchStreamAllocator.disposeOnDisk(backing);
        }
    }
}
