/*
 * Reads a storage entry's whole stream into a byte array, in chunks of at most 8192 bytes, and
 * disposes the stream afterwards.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.tablestyles.internal.storage.BufferWriter;
import com.belvovio.metadata.internal.tablestyles.internal.storage.EntryStream;
import com.belvovio.metadata.internal.tablestyles.internal.storage.StorageEntry;

class StreamReader {
    StreamContext context;
    Object syncRoot;

    static byte[] readAllBytes(BufferWriter streamWrapper, StorageEntry streamOwner) {
        long length = streamOwner.getLength();
        // Lengths outside 0 to Integer.MAX_VALUE are rejected because the result size and the read
        // offsets are ints.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Stream length out of range: " + length);
        }
        int total = (int) length;
        EntryStream reader = streamOwner.openStream();
        int reed = 0;
        try {
            // For a length of 20000 the buffer is 8192 bytes and the reads request 8192, 8192 and
            // 3616 bytes. A length of 0 skips the loop and returns an empty array.
            int chunk = Math.min(total, 8192);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk);
            byte[] buffer = new byte[chunk];
            while (reed < total) {
                int count = reader.read(buffer, 0, Math.min(buffer.length, total - reed));
                // A read that returns zero or less ends the loop, so a stream shorter than
                // getLength reported gives fewer bytes without an error.
                if (count <= 0) {
                    break;
                }
                bytes.write(buffer, 0, count);
                reed += count;
            }
            return bytes.toByteArray();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
}
