/*
 * Static helpers for byte arrays and bit strings: copying arrays, narrowing a string's chars to
 * bytes, reading a font's offsets, taking the length of a 2-D vector, and printing an int or a
 * byte as '0'/'1' characters in the reverse of the bit enumerator's order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.bits.BitArray;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.bits.BitEnumerator;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.core.ArrayHelper;
import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.drawing.DrawingFont;
import com.belvovio.metadata.internal.thirdparty.rendering.engine.internal.interop.Operators;

public class ByteUtils {

    @BoolFlagAttribute(false)
    public static byte[] copyBytes(byte[] src) {
        // Copies element by element into a fresh array of the same length, so the result never
        // shares storage with src; a null src throws on src.length.
        byte[] buf = new byte[src.length];
        for (int i = 0; i < src.length; i++)
            buf[i] = src[i];
        return buf;
    }
    @BoolFlagAttribute(false)
    public static byte[] duplicateBytes(byte[] buf) {
        return copyBytes(buf);
    }

    public static byte[] toBytes(String str) {
        byte[] buf = new byte[str.length()];
        for (int i = 0; i < str.length(); i++)
            buf[i] = (byte) str.charAt(i);
        return buf;
    }

    public static float getOffsetX(DrawingFont font2) {
        return font2.getOffsetX();
    }

    public static float getOffsetY(DrawingFont font2) {
        return font2.getOffsetY();
    }

    public static double distance(float x, float y) {
        // Euclidean length of (x, y); for (3, 4) this is sqrt(9 + 16) = 5.
        return MathUtils.sqrt(MathUtils.pow(x, 2.0) + MathUtils.pow(y, 2.0));

    }

    public static String intToBitString(int i) {
        byte[] bytes = ByteConverter.getBytes(i);
        BitEnumerator bits = (new BitArray(bytes)).iterator();
        // Sized for the 32 bits of an int; the loop writes one char per enumerated bit.
        char[] chars = new char[32];
        int chi = 0;
        while (bits.hasNext()) {
            chars[chi] = !Operators.unbox(bits.next(), boolean.class).booleanValue() ? '0' : '1';
            ++chi;
        }
        // Reversing puts the last enumerated bit first in the returned string.
        ArrayHelper.reverse(ArrayHelper.wrap(chars));
        return StringHelper.fromChars(chars);
    }

    public static String byteToBitString(byte b) {
        BitEnumerator bits = (new BitArray(new byte[] { b })).iterator();
        // One slot for each bit of the single byte.
        char[] chars = new char[8];
        int chi = 0;
        while (bits.hasNext()) {
            chars[chi] = !Operators.unbox(bits.next(), boolean.class).booleanValue() ? '0' : '1';
            ++chi;
        }
        ArrayHelper.reverse(ArrayHelper.wrap(chars));
        return StringHelper.fromChars(chars);
    }
}
