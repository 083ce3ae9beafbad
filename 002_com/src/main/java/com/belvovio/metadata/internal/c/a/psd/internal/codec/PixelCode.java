package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.codes.CodeType;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.OptionalValue;
import com.belvovio.metadata.internal.c.a.psd.system.EnumHelper;

/**
 *  Represents code, assigned to a pixel.
 */
public class PixelCode {
    private final OptionalValue owner = new OptionalValue();
    private byte code;
    private int count;
    private byte extra;


    /**
     * The default code uses the value 12, no extra and a zero count, with an owner that holds a
     * null value.
     */
    public static PixelCode createDefault() {
        OptionalValue o = new OptionalValue();
        o.hasValue = true;
        o.value = null;
        return new PixelCode((byte) 12, (byte) 0, 0, o.copy());
    }

    private PixelCode(byte code, byte extra, int count, OptionalValue owner) {
        this.code = code; this.extra = extra; this.count = count;
        owner.copyTo(this.owner);
    }


    /**
     *  Gets code value, assigned to a pixel.
     */
    public byte getCode() { return code; }

    public byte getExtra() { return extra; }

    /**
     *  Gets the number of times to process pixel.
     */
    public int getCount() { return count; }


    /**
     *  Returns new instance of <see cref="PixelCode"/> with parameters, read from the {@code source} array, starting from the {@code index}.
     * @param source Source array.
     * @param index Starting index in source array.
     *
     * @return Returns new instance of <see cref="PixelCode"/> with parameters, read from the {@code source} array, starting from the {@code index}.
     */
    public static PixelCode fromArray(int[] source, int index) {
        // The source holds three ints per code (code, extra, count), so entry index starts at
        // index*3.
        int p = index * 3;
        // code and extra are narrowed to byte, so only the low 8 bits of those entries are kept.
        byte code = (byte) source[p];
        byte extra = (byte) source[p+1];
        int count = source[p+2];
        OptionalValue o = new OptionalValue();
        o.hasValue = true;
        return new PixelCode(code, extra, count, o.copy());
    }


    @Override
    public String toString() {
        // Formats the enum name of code together with count, so codes with no CodeType constant
        // depend on how EnumHelper renders unknown values.
        return StringFormatter.format(new Object[]{EnumHelper.toString(CodeType.class, code), Integer.valueOf(count)});
    }

}
