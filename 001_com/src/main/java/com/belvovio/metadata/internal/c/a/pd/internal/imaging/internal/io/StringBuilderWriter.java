/*
 * Implements a text writer that appends characters and strings to a TextBuilder in memory, so the
 * written text can be read back with toString or getBuilder. Once the writer is closed or
 * disposed, each write method throws ObjectDisposedException, while the builder stays readable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FormatProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ApiAttribute;

/**
 * This class implements StringWriter with internal StringBuilder buffer for writing the underlying character stream.
 */
@ApiAttribute
public class StringBuilderWriter extends TypeCast {
    /**
     * Never null, since the constructor checks it; a caller who passes in a builder shares its
     * contents with this writer.
     */
    private final TextBuilder builder;
    private boolean disposed;

    public StringBuilderWriter() {
        this(new TextBuilder());
    }

    public StringBuilderWriter(FormatProvider formatProvider) {
        this(new TextBuilder(), formatProvider);
    }

    public StringBuilderWriter(TextBuilder builder) {
        this(builder, null);
    }

    /**
     * A null builder is rejected at once, while the format provider may be null.
     */
    public StringBuilderWriter(TextBuilder builder, FormatProvider internalFormatProvider) {
        if (builder == null) throw new ArgumentNullException("sb");
        this.builder = builder;
        this.internalFormatProvider = internalFormatProvider;
    }

    /**
     * Always reports the Unicode encoding, whatever the builder holds.
     */
    @Override
    public CodePageEncoding getEncoding() {
        return CodePageEncoding.getUnicode();
    }

    @Override
    public void close() {
        dispose(true);
        disposed = true;
    }

    /**
     * disposed is set after the base dispose so later writes fail; close reaches the same state
     * through this method.
     */
    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        disposed = true;
    }

    public TextBuilder getBuilder() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void write(char value) {
        if (disposed)
            throw new ObjectDisposedException("StringReader", "Cannot write to a closed StringWriter");

        builder.append(value);
    }

    @Override
    public void write(String value) {
        if (disposed)
            throw new ObjectDisposedException("StringReader", "Cannot write to a closed StringWriter");

        builder.append(value);
    }

    /**
     * The disposed check comes first, so a closed writer reports disposal even for a null buffer.
     */
    @Override
    public void write(char[] buffer, int index, int count) {
        if (disposed)
            throw new ObjectDisposedException("StringReader", "Cannot write to a closed StringWriter");

        if (buffer == null) throw new ArgumentNullException("buffer");
        if (index < 0) throw new ArgumentOutOfRangeException("index", "< 0");
        if (count < 0) throw new ArgumentOutOfRangeException("count", "< 0");
        // Written as index > length - count rather than index + count > length, so large values
        // cannot overflow int: for length 10, index 8 and count 3, 8 > 7 holds and the call
        // throws.
        if (index > buffer.length - count) throw new ArgumentException("index + count > buffer.Length");
        builder.append(buffer, index, count);
    }
}
