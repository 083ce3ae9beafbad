package com.belvovio.metadata.internal.encoding2;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.Utf8DecoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.Utf8EncoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a UTF-8 encoding of characters.
 */
public class Utf8Encoding extends Encoding {
    static final int codePage = 65001;
    private boolean emitBom;

    /**
     * Initializes a new instance of the {@code Utf8Encoding} class.
     */
    public Utf8Encoding() {
        this(false, false);
    }

    /**
     * Initializes a new instance of the {@code Utf8Encoding} class.
     *
     * @param writeBom If {@code true} then write bom.
     */
    public Utf8Encoding(boolean writeBom) {
        this(writeBom, false);
    }

    /**
     * Initializes a new instance of the {@code Utf8Encoding} class.
     *
     * @param writeBom      If {@code true} then write bom.
     * @param throwOnInvalid If {@code true} then throw on invalid.
     */
    public Utf8Encoding(boolean writeBom, boolean throwOnInvalid) {
        super(codePage);
        emitBom = writeBom;
        // Chooses whether invalid data throws or is replaced; both directions always get fallbacks
        // of the same kind.
        if (throwOnInvalid) {
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            setFallbacks(EncoderFallback.getReplacementFallback(), DecoderFallback.getReplacementFallback());
        }
        headerName = "utf-8";
        bodyName = "utf-8";
        webName = "utf-8";
        encodingName = "Unicode (UTF-8)";
        isBrowserSave = true;
        isBrowserDisplay = true;
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        // Reported as the UTF-16 Windows code page, not 65001.
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // A new encoder per call, so no state carries over between calls.
        return new Utf8EncoderImpl(getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        return new Utf8EncoderImpl(getEncoderFallback()).getBytes(chars, index, count, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf8DecoderImpl(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf8DecoderImpl(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Creates an encoder.
     *
     * @return A new UTF-8 encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new Utf8Encoder(getEncoderFallback());
    }

    /**
     * Creates a decoder.
     *
     * @return A new UTF-8 decoder.
     */
    @Override
    public Decoder getDecoder() {
        return new Utf8Decoder(getDecoderFallback());
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters.
     * @return The maximum number of bytes produced by encoding the specified number of characters.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        // Three bytes per char, with one extra char's worth of slack; for 10 chars this gives 33.
        return (charCount + 1) * 3;
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes.
     * @return The maximum number of characters produced by decoding the specified number of bytes.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        // One char more than the byte count, so even an empty input reserves room for one char.
        return byteCount + 1;
    }

    /**
     * Returns the preamble encoding of the byte order mark.
     *
     * @return The preamble encoding of the byte order mark, or an empty array if no byte order mark is emitted.
     */
    @Override
    public byte[] getPreamble() {
        // The BOM is only offered through the preamble; getBytes never writes it.
        if (emitBom) {
            return new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
        } else {
            return new byte[]{};
        }
    }

    /**
     * Determines whether the specified {@code Object} is equal to the current {@code Utf8Encoding}.
     *
     * @param value The {@code Object} to compare with the current {@code Utf8Encoding}.
     * @return true if value is an instance of Utf8Encoding and is equal to the current Utf8Encoding; otherwise, false.
     */
    @Override
    public boolean equals(Object value) {
        Utf8Encoding that = value instanceof Utf8Encoding ? (Utf8Encoding) value : null;
        // Two instances that differ only in emitBom or fallback compare unequal.
        return that != null
                && this.codePageId == that.codePageId
                && this.emitBom == that.emitBom
                && this.getDecoderFallback().equals(that.getDecoderFallback())
                && this.getEncoderFallback().equals(that.getEncoderFallback());
    }

    /**
     * Returns a hash code for the current {@code Utf8Encoding}.
     *
     * @return A hash code for the current {@code Utf8Encoding}.
     */
    @Override
    public int hashCode() {
        // Uses only the base hash, so instances that compare unequal may still share a hash, which
        // the hashCode contract allows.
        return super.hashCode();
    }

    private static class Utf8Encoder extends EncoderAdapter {

        private Utf8Encoder(EncoderFallback fallback) {
            super(new Utf8EncoderImpl(fallback));
        }
    }

    private static class Utf8Decoder extends DecoderAdapter {

        protected Utf8Decoder(DecoderFallback fallback) {
            super(new Utf8DecoderImpl(fallback));
        }
    }
}
