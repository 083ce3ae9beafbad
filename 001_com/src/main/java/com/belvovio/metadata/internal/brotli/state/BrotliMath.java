/*
 * Static numeric helpers: a multiplicative hash over four buffer entries and two estimates that
 * scale an integer by 5.4 and subtract a correction looked up by index. The static initializer
 * sets the constant tables and the multiplier LineLinker. Java class initialization runs it before
 * any static method can be called, so multiplyHash always sees LineLinker set.
 */
package com.belvovio.metadata.internal.brotli.state;

class BrotliMath extends BaseObject
{
    public static ItemDictionary<Object> lengthCodes;
    public static ItemDictionary<Object> distanceOffsets;
    public static int LineLinker;
    public static int IntegerCollection;

    public BrotliMath(Options options)
    {
    }

    public BrotliMath()
    {
        initialize(this);
    }

    public static void initialize(BrotliMath ref)
    {
    }

    /**
     * Reads buffer[pos] through buffer[pos + 3], so pos + 3 must be a valid index. With hashBits
     * 14 the unsigned shift is 18, which keeps the top 14 bits of the product and gives a result
     * from 0 to 16383.
     */
    public static int multiplyHash(int hashBits, int[] buffer, int pos)
    {
        // Loads four bytes little-endian, multiplies by the hash constant and keeps the top hashBits bits.
        return ((buffer[pos + 3] << 24 | buffer[pos + 2] << 16 | buffer[pos + 1] << 8 | buffer[pos]) * LineLinker & ~0) >>> (32 - hashBits);
    }

    public static double computeLength(int a, int b)
    {
        // The correction is 1.2 times the value TOKEN_KIND_55 returns for b. With a = 2 and a
        // looked-up value of 1, the result is 10.8 - 1.2 = 9.6.
        return 5.4 * a - (1.2 * TOKEN_KIND_55.lookup(b));
    }

    public static double computeDistance(int a, int b)
    {
        // Subtracts entry b of a 16-entry table. For a = 2 and b = 0 the result is 10.8 - (-0.6) =
        // 11.4. For a = 1 and b = 2 it is 5.4 - 1.17 = 4.23.
        return 5.4 * a - TypeConverter.toDouble(new ItemDictionary(new Object[]{Double.valueOf(-0.6), Double.valueOf(0.95), Double.valueOf(1.17), Double.valueOf(1.27), Double.valueOf(0.93), Double.valueOf(0.93), Double.valueOf(0.96), Double.valueOf(0.96), Double.valueOf(0.99), Double.valueOf(0.99), Double.valueOf(1.05), Double.valueOf(1.05), Double.valueOf(1.15), Double.valueOf(1.15), Double.valueOf(1.25), Double.valueOf(1.25)}).get(b));
    }

    static
    {
        lengthCodes = new ItemDictionary(new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1)});
        // Entries 0 to 3 are zero, followed by the pairs -1/1, -2/2, -3/3, and then those three
        // pairs again.
        distanceOffsets = new ItemDictionary(new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(-1), Integer.valueOf(1), Integer.valueOf(-2), Integer.valueOf(2), Integer.valueOf(-3), Integer.valueOf(3), Integer.valueOf(-1), Integer.valueOf(1), Integer.valueOf(-2), Integer.valueOf(2), Integer.valueOf(-3), Integer.valueOf(3)});
        LineLinker = 506832829;
        IntegerCollection = 325;
    }
}
