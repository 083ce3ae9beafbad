/*
 * Builds typed byte-array options through static factories over two private constructors, one that
 * takes a tag and one that does not. Text passed to put is converted to bytes by ValueConverter
 * and then goes through the put overload that takes a byte array.
 */
package com.aspose.messages;

final class ByteArrayOption extends TypedOption<byte[]> implements RecordSink
{
    private ByteArrayOption(int tag, boolean isByRef, boolean allowDuplicates)
    {
        super(byte[].class, tag, isByRef, allowDuplicates);
    }

    private ByteArrayOption(boolean isByRef, boolean allowDuplicates)
    {
        super(byte[].class, isByRef, allowDuplicates);
    }

    @Override
    public final void put(int tag, String value)
    {
        // The put call here takes the converted byte array, so string and byte inputs end up on
        // the same storage path.
        put(tag, ValueConverter.toBytes(value));
    }

    public static ByteArrayOption withFlags(int tag, boolean isByRef, boolean allowDuplicates)
    {
        return new ByteArrayOption(tag, isByRef, allowDuplicates);
    }

    public static ByteArrayOption ofLength(int length)
    {
        return new ByteArrayOption(length, true, false);
    }

    public static ByteArrayOption ofFlag(boolean isByRef)
    {
        return new ByteArrayOption(true, isByRef);
    }

    public static ByteArrayOption empty()
    {
        return new ByteArrayOption(false, false);
    }
}
