/*
 * Static helpers that build arrays, and one dictionary, of a requested length with every slot
 * already filled. Object slots each get their own new default instance, so changing one element
 * never changes another. Primitive slots are set to zero or false. The constructors keep no state:
 * the no-argument one calls initialize, which has an empty body.
 */
package com.belvovio.metadata.internal.brotli.state;

class ArrayFactory extends BaseObject
{
    public ArrayFactory(Options options)
    {
    }

    public ArrayFactory()
    {
        initialize(this);
    }

    public static void initialize(ArrayFactory ref)
    {
    }

    /**
     * Starts from an empty dictionary and calls set for keys 0 through length-1, so a length of 3
     * gives keys 0, 1 and 2, each holding a separate ItemValue. A length of zero or less skips the
     * loop and returns the empty dictionary.
     */
    public static ItemDictionary<ItemValue> newItemValues(Class responsive, int length)
    {
        ItemDictionary<ItemValue> result = new ItemDictionary();
        for (int index = 0; index < length; index++)
        {
            result.set(index, new ItemValue());
        }

        return result;
    }

    public static EncodeCommand[] newEncodeCommands(Class responsive, int length)
    {
        // A negative length makes the array allocation throw NegativeArraySizeException before the
        // loop runs, and the same holds for each array helper below.
        EncodeCommand[] result = (EncodeCommand[]) new EncodeCommand[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = new EncodeCommand();
        }

        return result;
    }

    public static DoublePair[] newDoublePairs(Class responsive, int length)
    {
        DoublePair[] result = (DoublePair[]) new DoublePair[length];
        for (int index = 0; index < length; index++)
        {
            // Every slot gets its own DoublePair of 0 and 0.0, not one pair shared by all slots.
            result[index] = new DoublePair(0, 0.0);
        }

        return result;
    }

    public static HuffmanCode[] newHuffmanCodes(Class responsive, int length)
    {
        HuffmanCode[] result = (HuffmanCode[]) new HuffmanCode[length];
        for (int index = 0; index < length; index++)
        {
            // Each HuffmanCode starts with both values at 0.
            result[index] = new HuffmanCode(0, 0);
        }

        return result;
    }

    public static HuffmanGroup[] newHuffmanGroups(Class responsive, int length)
    {
        HuffmanGroup[] result = (HuffmanGroup[]) new HuffmanGroup[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = new HuffmanGroup();
        }

        return result;
    }

    public static int[] newIntArray(int length)
    {
        int[] result = (int[]) new int[length];
        for (int index = 0; index < length; index++)
        {
            // Java already zero-fills a new int array, so this loop only states that starting
            // value. newIntBuffer below builds the same result.
            result[index] = 0;
        }

        return result;
    }

    public static int[] newIntBuffer(int length)
    {
        int[] result = (int[]) new int[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = 0;
        }

        return result;
    }

    public static double[] newDoubleArray(int length)
    {
        double[] result = (double[]) new double[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = 0.0;
        }

        return result;
    }

    public static boolean[] newBooleanArray(int length)
    {
        boolean[] result = (boolean[]) new boolean[length];
        for (int index = 0; index < length; index++)
        {
            result[index] = false;
        }

        return result;
    }
}
