/*
 * Collects bytes as text: each byte passed to appendByte is decoded on its own as US-ASCII and
 * added to a ByteStringBuilder before the base class sees it, and finish turns that buffer into
 * the string that getResultText returns. The constructor also sets the base class's path and space
 * separators to the ASCII bytes of "/" and " ".
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class ByteTextBuilder extends TextBuilderBase {
    /**
     * Null until finish runs, and null again after reset.
     */
    private String resultText;
    private com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder buffer;

    public ByteTextBuilder(TextBuilderBase parent, byte[] bytes) {
        super(parent, bytes);
        pathSeparators = new byte[][]{
                com.belvovio.metadata.internal.core.api.shared.internal.text.CodePageEncoding.getUsAscii().encodeString("/")};
        spaceSeparators = new byte[][]{
                com.belvovio.metadata.internal.core.api.shared.internal.text.CodePageEncoding.getUsAscii().encodeString(" ")};
        buffer = new com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder();
    }

    public final String getResultText() {
        return resultText;
    }

    @Override
    public void reset() {
        resultText = null;
        // A fresh buffer keeps text from an earlier pass out of the next result.
        buffer = new com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder();
        super.reset();
    }

    @Override
    protected void appendByte(int byteIndex) {

        // Only the single byte at byteIndex is decoded, so each byte yields its own piece of text.
        buffer.append(
                com.belvovio.metadata.internal.core.api.shared.internal.text.CodePageEncoding.getUsAscii().decodeToString(
                        new byte[]{inputBytes[byteIndex]}));

        super.appendByte(byteIndex);
    }

    @Override
    protected void finish() {

        resultText = buffer.toString();

        super.finish();
    }
}
