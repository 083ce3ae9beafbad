/*
 * Contract for turning a char range into bytes: overloads without a byte array return a count,
 * those with one write from byteIndex, and flush and reset control state kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

public interface Encoder {

    public int getBytes(char[] chars, int charIndex, int charCount);

    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush);

    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex);

    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex, boolean flush);

    public void reset();
}
