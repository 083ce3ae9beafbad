package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * The EMR_ALPHABLEND record specifies the blending to perform on the source bitmap.
 * The source or destination pixels are scaled before they are blended.
 * <p>
 * Blend function are used for the first two bytes of the 4 byte {@link EmfBlendFunction},
 * and alpha source options are used for the last two bytes of the record.
 * The 4 byte record is also kept as one 32 bit integer.
 */
public class EmfBlendFunction extends ValueType<EmfBlendFunction> {
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final byte blendOperation;
    private final byte blendFlags;
    private final byte srcConstantAlpha;
    private final byte alphaFormat;
    private final int value;

    public EmfBlendFunction() {
        this.blendOperation = 0;
        this.blendFlags = 0;
        this.srcConstantAlpha = 0;
        this.alphaFormat = 0;
        value = 0;
    }

    private EmfBlendFunction(EmfBlendFunction source) {
        this.blendOperation = source.blendOperation;
        this.blendFlags = source.blendFlags;
        this.srcConstantAlpha = source.srcConstantAlpha;
        this.alphaFormat = source.alphaFormat;
        value = source.value;
    }

    /**
     * Splits the packed value little end first. For example, 0x01FF0000 gives operation 0, flags
     * 0, constant alpha 0xFF (which reads as -1 as a signed byte), and format 1.
     */
    public EmfBlendFunction(int value) {
        this.blendOperation = (byte) (value & 0xFF);
        this.blendFlags = (byte) ((value & 0xFF00) >> 8);
        this.srcConstantAlpha = (byte) ((value & 0xFF0000) >> 16);
        // The long mask keeps bit 31 from making the mask negative; the shifted result still fits
        // in a byte.
        this.alphaFormat = (byte) ((value & 0xFF00_0000L) >> 24);

        // The packed value is kept too, so toInt returns exactly what was passed in.
        this.value = value;
    }

    /**
     * @return Blending operation between one source and destination bitmap.
     * This member MUST be the following value.
     * {@link com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts.EmfPlusBlendOperation#AC_SRC_OVER}
     */
    public byte getBlendOperation() {
        return blendOperation;
    }

    /**
     * @return Specifies blending options. MUST be set to 0.
     */
    public byte getBlendFlags() {
        return blendFlags;
    }

    /**
     * @return Alpha transparency value used on the entire source bitmap.
     */
    public byte getSrcConstantAlpha() {
        return srcConstantAlpha;
    }

    /**
     * @return Alpha source options. This member MUST be one of the following values.
     */
    public byte getAlphaFormat() {
        return alphaFormat;
    }

    public int toInt() {
        return value;
    }

    /**
     * Always throws, because the fields are final and cannot be written into an existing target;
     * use Clone instead.
     */
    @Override
    public void CloneTo(EmfBlendFunction target) {
        throw new NotImplementedException("MUST NOT be cloned into another!");
    }

    @Override
    public EmfBlendFunction Clone() {
        return new EmfBlendFunction(this);
    }


    /**
     * Compares every field, including the packed value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EmfBlendFunction))
            return false;

        return this.fieldsEqual((EmfBlendFunction)obj);
    }

    private boolean fieldsEqual(EmfBlendFunction right) {
        return right.blendOperation == blendOperation &&
                right.blendFlags == blendFlags &&
                right.srcConstantAlpha == srcConstantAlpha &&
                right.alphaFormat == alphaFormat &&
                right.value == value;
    }

    /**
     * Falls back to the identity hash, so two equal instances can have different hashes, and hash
     * based collections will treat them as different keys.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Throws if left is null.
     */
    public static boolean isEquals(EmfBlendFunction left, EmfBlendFunction right) {
        return left.equals(right);
    }

    public static final class AlphaFormatEnum extends Enum
    {
        /**
         * Select this flag if the source bitmap has no per-pixels alpha information.
         */
        public final static byte NotTransparency = 00;
        /**
         * The source bitmap is 32 bits per pixel and includes per-pixel alpha information.
         * The {@link EmfBlendFunction#srcConstantAlpha} member specifies whether to scale the per-pixel alpha values.
         */
        public final static byte AC_SRC_ALPHA = 01;


        private AlphaFormatEnum()
        {
            super();
        }

        static {
            // Registers the constants by name so the shared Enum helpers can look them up.
            Enum.register(new SimpleEnum(AlphaFormatEnum.class, Byte.class)
            {{
                this.addConstant("NotTransparency", AlphaFormatEnum.NotTransparency);
                this.addConstant("AC_SRC_ALPHA", AlphaFormatEnum.AC_SRC_ALPHA);
            }});
        }
    }
}
