package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Forwards every call to the wrapped stream while keeping its own position and length. These are
 * counted from the wrapped position at construction.
 */
public class MeteredStreamCounter extends Stream {

    private Stream _stream;
    private long _length;
    private long _origin;
    private long _position;

    public MeteredStreamCounter(Stream stream) {
        _stream = stream;
        // The origin is the wrapped position when wrapping starts; calculated lengths are relative
        // to it.
        _origin = _position = stream.getPosition();
        _length = stream.getLength();
    }

    public Stream getWrappedStream() {
        return _stream;
    }

    /**
     * Gets a value indicating whether the wrapped stream supports seeking.
     */
    @Override
    public boolean canSeek() {
        return _stream.canSeek();
    }

    /**
     * Gets a value indicating whether the wrapped stream supports reading.
     */
    @Override
    public boolean canRead() {
        return _stream.canRead();
    }

    /**
     * Gets a value indicating whether the wrapped stream supports writing.
     */
    @Override
    public boolean canWrite() {
        return _stream.canWrite();
    }

    /**
     * Gets the length in bytes of the wrapped stream.
     */
    @Override
    public long getLength() {
        return _stream.getLength();
    }

    /**
     * Sets the length of the wrapped stream.
     */
    @Override
    public void setLength(long value) {
        _length = _origin + (int) value;
        _stream.setLength(value);
    }

    /**
     * Example: wrapping at position 100 of a 100-byte stream, then writing 50 bytes, gives 150 -
     * 100 = 50.
     */
    public long getCalculatedLength() {
        return _length - _origin;
    }

    /**
     * Gets the position within the wrapped stream.
     */
    @Override
    public long getPosition() {
        return _stream.getPosition();
    }

    /**
     * Sets the position within the wrapped stream.
     */
    @Override
    public void setPosition(long value) {
        _stream.setPosition(value);
    }

    /**
     * Flushes the wrapped stream.
     */
    @Override
    public void flush() {
        _stream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Advances the counted position by the smaller of count and the counted bytes left, not by
        // what the wrapped read returns.
        long l = _length - _position;
        if (l > count) {
            l = count;
        }
        if (l > 0) {
            _position += l;
        }
        return _stream.read(buffer, offset, count);
    }

    @Override
    public int readByte() {
        // The counted position stops advancing once it reaches the counted length.
        if (_position < _length) {
            _position++;
        }
        return _stream.readByte();
    }

    @Override
    public long seek(long offset, int loc) {
        // Case 0 measures from the origin, 1 from the counted position, 2 from the counted length.
        // Targets before the origin, or other loc values, leave the counted position unchanged.
        switch (loc) {
            case 0: {
                long l = _origin + (int) offset;
                if (offset >= 0 && l >= _origin) {
                    _position = l;
                }
                break;
            }
            case 1: {
                long l = _position + (int) offset;
                if (_position + offset >= _origin && l >= _origin) {
                    _position = l;
                }
                break;
            }
            case 2: {
                long l = _length + (int) offset;
                if (_length + offset >= _origin && l >= _origin) {
                    _position = l;
                }
                break;
            }
        }

        // The wrapped stream always receives the original offset and loc.
        return _stream.seek(offset, loc);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // A write that ends past the counted length extends it. Example: position 10, length 12,
        // count 5 gives length 15.
        long l = _position + (int) count;
        if (l >= 0) {
            if (l > _length) {
                _length = l;
            }
            _position = l;
        }
        _stream.write(buffer, offset, count);
    }

    /**
     * Writes a byte to the wrapped stream and advances the counted position by one byte.
     */
    @Override
    public void writeByte(byte value) {
        // A byte written at or past the counted end grows the length by one.
        if (_position >= _length) {
            _length = _position + 1;
        }
        _position++;
        _stream.writeByte(value);
    }
}
