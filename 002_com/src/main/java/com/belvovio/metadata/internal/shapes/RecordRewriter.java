/*
 * Rewrites a stream of type/length records in place, sending record bodies through a Cipher, a
 * RecordFilter or a RecordCodec. Each pass starts at offset zero and reads a 2-byte unsigned type.
 * Most types are followed by a 2-byte length, and their body is read, transformed, then written
 * back over the same bytes by seeking back by its length. A few types are skipped, and type 133
 * keeps its first 4 body bytes. Each transform receives the body's start offset, the position
 * after the read minus the body length.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.spreadsheet.shapes.common.util.ByteConverter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

class RecordRewriter {
    /**
     * Set only by rewriteEncrypted, and decryptBlock relies on it, so decryption goes through that
     * method.
     */
    private Cipher cipher;

    public RecordRewriter() {
    }

    private void setCipher(Cipher value) throws Exception {
        if (value == null) {
            // A null argument falls back to a freshly created cipher rather than leaving the field
            // empty.
            this.cipher = Cipher.create();
        } else {
            this.cipher = value;
        }
    }

    // Walks the record stream and decrypts each record body in place.
    void rewriteEncrypted(SeekableStream stream, Cipher k) throws Exception {
        setCipher(k);
        stream.seekTo(0, 0);
        // The loop ends once the position reaches the stream length, so each record must be
        // consumed exactly; a wrong length field shifts every later type read.
        while (stream.getPosition() < stream.getLength()) {
            byte[] temp2 = new byte[2];
            stream.read(temp2, 0, 2);
            switch (ByteConverter.toUInt16(temp2, 0)) {
                case 47:
                    // This type is passed over unchanged: its length is read and the body skipped.
                    stream.read(temp2, 0, 2);
                    stream.seekTo((long) ByteConverter.toInt16(temp2, 0), 1);
                    break;
                case 133:
                    stream.read(temp2, 0, 2);
                    short length = ByteConverter.toInt16(temp2, 0);
                    // The first 4 body bytes are skipped and kept; only length - 4 bytes are
                    // decrypted, e.g. length 20 decrypts 16 bytes.
                    stream.seekTo((long) 4, 1);
                    byte[] data2 = new byte[length - 4];
                    stream.read(data2, 0, length - 4);
                    byte[] decrypted2 = decryptBlock(stream, data2);
                    // Moves back by length - 4, the decrypted byte count, so the write covers
                    // exactly what was read.
                    stream.seekTo((4 - length), 1);
                    stream.write(decrypted2, 0, length - 4);
                    break;
                case 225:
                    // No length is read for these two types; the cursor jumps a fixed 4 or 18
                    // bytes past the type.
                    stream.seekTo((long) 4, 1);
                    break;
                case 2057:
                    stream.seekTo((long) 18, 1);
                    break;
                default:
                    stream.read(temp2, 0, 2);
                    short _len = ByteConverter.toInt16(temp2, 0);
                    // A zero-length body is left alone and the loop moves to the next type.
                    if (_len != 0) {
                        byte[] _data = new byte[_len];
                        stream.read(_data, 0, _len);
                        byte[] _decrypted = decryptBlock(stream, _data);
                        // Seeking back by the body length puts the write over the original bytes
                        // and leaves the cursor at the record's end, ready for the next type.
                        stream.seekTo((long) -_len, 1);
                        stream.write(_decrypted, 0, _len);
                    }
                    break;
            }
        }
    }

    // Walks the record stream and passes each record body through the filter in place.
    void rewriteWithFilter(SeekableStream stream, RecordFilter filter) throws Exception {
        stream.seekTo(0, 0);
        while (stream.getPosition() < stream.getLength()) {
            byte[] temp2 = new byte[2];
            stream.read(temp2, 0, 2);
            switch (ByteConverter.toUInt16(temp2, 0)) {
                case 47:
                    stream.read(temp2, 0, 2);
                    stream.seekTo((long) ByteConverter.toInt16(temp2, 0), 1);
                    break;
                // Only this pass handles type 92, and the whole body is filtered without skipping
                // any bytes.
                case 92:
                    stream.read(temp2, 0, 2);
                    int length = ByteConverter.toInt16(temp2, 0);
                    byte[] data = new byte[length];
                    stream.read(data, 0, length);
                    byte[] filtered = transformBlock(stream, data, filter);
                    stream.seekTo(-length, 1);
                    stream.write(filtered, 0, length);
                    // The filter is reset to position 0 and then fed the already-written output
                    // with its start offset, e.g. a 16-byte body ending at 120 gives 104.
                    filter.setPosition(0L);
                    filter.update(filtered, stream.getPosition() - length);
                    break;
                case 133:
                    stream.read(temp2, 0, 2);
                    short length2 = ByteConverter.toInt16(temp2, 0);
                    stream.seekTo(4, 1);
                    byte[] data2 = new byte[length2 - 4];
                    stream.read(data2, 0, length2 - 4);
                    byte[] filtered2 = transformBlock(stream, data2, filter);
                    stream.seekTo((4 - length2), 1);
                    stream.write(filtered2, 0, length2 - 4);
                    break;
                case 225:
                    stream.seekTo(4, 1);
                    break;
                case 2057:
                    stream.seekTo(18, 1);
                    break;
                default:
                    stream.read(temp2, 0, 2);
                    short _len = ByteConverter.toInt16(temp2, 0);
                    if (_len != 0) {
                        byte[] _data = new byte[_len];
                        stream.read(_data, 0, _len);
                        byte[] _filtered = transformBlock(stream, _data, filter);
                        stream.seekTo(-_len, 1);
                        stream.write(_filtered, 0, _len);
                    }
                    break;
            }
        }
    }

    private byte[] transformBlock(SeekableStream ms, byte[] data, RecordFilter filter) throws Exception {
        // A 10-byte body that has just been read, with the stream now at 114, started at 104, and
        // 104 is what the filter receives.
        long startIndex = ms.getPosition() - data.length;
        byte[] result = filter.apply(data, startIndex);
        return result;
    }

    private byte[] decryptBlock(SeekableStream stream, byte[] data) throws Exception {
        // The mask offset is computed from the current position, so this must run right after the
        // body is read and before any seek.
        long maskStartIndex = stream.getPosition() - data.length;
        data = cipher.decrypt(data, 0, data.length, maskStartIndex);
        return data;
    }

    private byte[] encodeBlock(SeekableStream stream, byte[] data, RecordCodec codec) throws Exception {
        // The offset is narrowed to int and the length to short before reaching the codec.
        return codec.encode(data, (int) (stream.getPosition() - data.length), (short) data.length);
    }

    private byte[] decodeBlock(SeekableStream stream, byte[] data, RecordCodec codec) throws Exception {
        return codec.decode(data, (int) (stream.getPosition() - data.length), (short) data.length);
    }

    // Walks the record stream and decodes each record body in place.
    void decodeRecords(SeekableStream stream, RecordCodec codec) throws Exception {
        stream.seekTo(0, 0);
        while (stream.getPosition() < stream.getLength()) {
            byte[] temp = new byte[2];
            stream.read(temp, 0, 2);
            switch (ByteConverter.toUInt16(temp, 0)) {
                // Here these three types all read a length and skip that many bytes, unlike the
                // fixed skips in the other passes.
                case 47:
                case 225:
                case 2057:
                    stream.read(temp, 0, 2);
                    stream.seekTo((long) ByteConverter.toInt16(temp, 0), 1);
                    break;
                case 133:
                    stream.read(temp, 0, 2);
                    int length = ByteConverter.toInt16(temp, 0);
                    // The whole body, first 4 bytes included, goes to the codec.
                    byte[] data = new byte[length];
                    stream.read(data, 0, length);
                    byte[] decoded = decodeBlock(stream, data, codec);
                    // Only decoded bytes 4 onward are written, starting 4 bytes into the body, so
                    // the stream's first 4 body bytes stay as they were; length 20 writes
                    // decoded[4..19].
                    stream.seekTo(4 - length, 1);
                    stream.write(decoded, 4, length - 4);
                    break;
                default:
                    stream.read(temp, 0, 2);
                    int length_2 = ByteConverter.toInt16(temp, 0);
                    if (length_2 != 0) {
                        byte[] data_2 = new byte[length_2];
                        stream.read(data_2, 0, length_2);
                        byte[] decoded_2 = decodeBlock(stream, data_2, codec);
                        stream.seekTo(-length_2, 1);
                        stream.write(decoded_2, 0, length_2);
                    }
                    break;
            }
        }
    }

    // Walks the record stream and encodes each record body in place.
    void encodeRecords(SeekableStream stream, RecordCodec codec) throws Exception {
        stream.seekTo(0, 0);
        while (stream.getPosition() < stream.getLength()) {
            byte[] temp = new byte[2];
            stream.read(temp, 0, 2);
            switch (ByteConverter.toUInt16(temp, 0)) {
                case 47:
                    // This type skips a fixed 8 bytes here instead of using its length field.
                    stream.seekTo(8, 1);
                    break;
                case 133:
                    stream.read(temp, 0, 2);
                    int length = ByteConverter.toInt16(temp, 0);
                    byte[] data = new byte[length];
                    stream.read(data, 0, length);
                    byte[] encoded = encodeBlock(stream, data, codec);
                    stream.seekTo(4 - length, 1);
                    // As in decodeRecords, the codec sees the full body but only bytes 4 onward
                    // are written back.
                    stream.write(encoded, 4, length - 4);
                    break;
                case 225:
                    stream.seekTo(4, 1);
                    break;
                case 2057:
                    stream.seekTo(18, 1);
                    break;
                default:
                    stream.read(temp, 0, 2);
                    int length_2 = ByteConverter.toInt16(temp, 0);
                    if (length_2 != 0) {
                        byte[] data_2 = new byte[length_2];
                        stream.read(data_2, 0, length_2);
                        byte[] encoded_2 = encodeBlock(stream, data_2, codec);
                        stream.seekTo(-length_2, 1);
                        stream.write(encoded_2, 0, length_2);
                    }
                    break;
            }
        }
    }
}
