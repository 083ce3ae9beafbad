/*
 * Points at a value stored at an absolute offset in a shared stream, decoding it with RecordUtil
 * on every get and appending a fresh encoding on every set. Both paths save the stream position,
 * seek, do their work and then restore it, so a caller in the middle of reading is not moved. A
 * type has to be given through setOffsetAndType before setting works; until then getting returns
 * null.
 */
package com.belvovio.metadata.internal.psd.internal.lazy;

import com.belvovio.metadata.internal.formats.imaging.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.records.RecordUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.formats.imaging.psd.system.io.Stream2;

/**
 * Represents the lazily evaluated value.
 */
public class LazyValue {
    private final StreamReader source;
    private long offset;
    private SystemType valueType;
    private Callback<Long> offsetListener;

    public LazyValue(StreamReader source) {
        this.source = source;
    }

    /**
     * Gets the value associated with the reference.
     */
    public final Object getValue() {
        // No caching: every call seeks and decodes again.
        return readValue();
    }

    /**
     * Sets the value associated with the reference.
     */
    public final void setValue(Object value) {
        writeValue(value);
    }

    /**
     * Sets the data location start (absolute offset) in the source stream and value type.
     */
    public final void setOffsetAndType(long value, SystemType type) {
        // A null type keeps the earlier type, so only the offset changes.
        offset = value;
        if (type != null) {
            valueType = type;
        }
    }

    /**
     * Sets the callback for the data location start (absolute offset) changes.
     */
    public final void setOffsetListener(Callback<Long> value) {
        offsetListener = value;
    }

    private Object readValue() {
        if (valueType == null)
            return null;

        Stream2 stream = source.getStream();
        long position = stream.getPosition();

        stream.setPosition(offset);
        Object result = RecordUtil.read(valueType, source);

        stream.setPosition(position);
        return result;
    }

    private void writeValue(Object value) {
        if (valueType == null)
            throw new InvalidDataException("Declared value type is not defined.");

        Stream2 stream = source.getStream();
        long position = stream.getPosition();

        // Appends at the end instead of overwriting, so an encoding of any size fits; offset then
        // points at the new copy.
        stream.setPosition(stream.getLength());
        offset = stream.getPosition();
        RecordUtil.write(value, valueType, new StreamWriter(stream));

        stream.setPosition(position);
        // The listener gets the new offset so its owner can record where the value now lives.
        if (offsetListener != null)
            offsetListener.invoke(offset);
    }
}
