/*
 * Models resource block 0x03ED, the horizontal and vertical resolution with their display units.
 * writeData emits the horizontal group first, then the vertical. Each group holds the integer and
 * fractional parts of its FixedPointDecimal in fixed-point form, then two 16-bit unit values. Both
 * dpi values must be set before writeData runs, since it reads their parts directly, and
 * getDataSize reports a fixed 16 bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Represents resolution info resource.
 */
public final class ResolutionInfoResource extends ResourceBlock {
    /**
     * Horizontal resolution; writeData reads it through getInteger and getFraction, so it has to
     * be non-null when the block is written.
     */
    private FixedPointDecimal hDpi;

    private FixedPointDecimal vDpi;

    /**
     * Display units are kept as int but written as 16-bit values, so only the low 16 bits reach
     * the output.
     */
    private int hResDisplayUnit;

    private int vResDisplayUnit;

    private int widthDisplayUnit;

    private int heightDisplayUnit;

    public ResolutionInfoResource()
    {
        super();
        setID((short) 0x03ED);
    }

    @Override
    public int getDataSize() {
        return 16;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Gets horizontal dpi.
     */
    public FixedPointDecimal getHDpi() {
        return hDpi;
    }

    /**
     * Sets horizontal dpi.
     */
    public void setHDpi(FixedPointDecimal value) {
        hDpi = value;
    }

    /**
     * Gets vertical dpi.
     */
    public FixedPointDecimal getVDpi() {
        return vDpi;
    }

    /**
     * Sets vertical dpi.
     */
    public void setVDpi(FixedPointDecimal value) {
        vDpi = value;
    }

    /**
     * Gets the horizontal resolution display unit.
     */
    public int getHResDisplayUnit() {
        return hResDisplayUnit;
    }

    /**
     * Sets the horizontal resolution display unit.
     */
    public void setHResDisplayUnit(int value) {
        hResDisplayUnit = value;
    }

    /**
     * Gets the vertical resolution display unit.
     */
    public int getVResDisplayUnit() {
        return vResDisplayUnit;
    }

    /**
     * Sets the vertical resolution display unit.
     */
    public void setVResDisplayUnit(int value) {
        vResDisplayUnit = value;
    }

    /**
     * Gets the width display unit.
     */
    public int getWidthDisplayUnit() {
        return widthDisplayUnit;
    }

    /**
     * Sets the width display unit.
     */
    public void setWidthDisplayUnit(int value) {
        widthDisplayUnit = value;
    }

    /**
     * Gets the height display unit.
     */
    public int getHeightDisplayUnit() {
        return heightDisplayUnit;
    }

    /**
     * Sets the height display unit.
     */
    public void setHeightDisplayUnit(int value) {
        heightDisplayUnit = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        // Integer part of the horizontal dpi, converted through TypeHelper and written as
        // fixed-point bytes; the fractional part follows right after.
        byte[] buffer = BigEndianConverter.toFixedBytes(TypeHelper.convert(hDpi.getInteger(), 9));
        s.write(buffer);

        buffer = BigEndianConverter.toFixedBytes(TypeHelper.convert(hDpi.getFraction(), 9));
        s.write(buffer);

        // The horizontal unit pair comes after the horizontal dpi parts: resolution unit, then
        // width unit, each cast to short; for example, 1 becomes 00 01.
        buffer = BigEndianConverter.toBytes((short) hResDisplayUnit);
        s.write(buffer);

        buffer = BigEndianConverter.toBytes((short) widthDisplayUnit);
        s.write(buffer);

        // The vertical group repeats the same layout with vDpi, the vertical resolution unit and
        // the height unit.
        buffer = BigEndianConverter.toFixedBytes(TypeHelper.convert(vDpi.getInteger(), 9));
        s.write(buffer);

        buffer = BigEndianConverter.toFixedBytes(TypeHelper.convert(vDpi.getFraction(), 9));
        s.write(buffer);

        buffer = BigEndianConverter.toBytes((short) vResDisplayUnit);
        s.write(buffer);

        buffer = BigEndianConverter.toBytes((short) heightDisplayUnit);
        s.write(buffer);
    }
}
