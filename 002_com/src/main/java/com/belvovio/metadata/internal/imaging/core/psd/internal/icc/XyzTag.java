/*
 * Reads an XYZ tag made of a signature, a reserved word and three fixed-point components into one
 * XyzNumber, which getColorant returns as the live field.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

/**
 * Holds a single XYZ colorant stored as three signed 15.16 fixed-point values.
 */
class XyzTag extends ProfileTagBase
{
    private XyzNumber colorant = new XyzNumber();

    public void read(TagReader ms)
    {
        signature = TypeUtils.castToInt32(Long.valueOf(ms.readUInt32()), 10);
        checkSignature();
        reserved = ms.readUInt32();
        // Casting to int reads the unsigned word as signed before scaling, so 0x00010000 gives 1.0
        // and 0xFFFF0000 gives -1.0.
        colorant.xComponent = (float)(int) ms.readUInt32() / 65536.0F;
        colorant.yComponent = (float)(int) ms.readUInt32() / 65536.0F;
        colorant.zComponent = (float)(int) ms.readUInt32() / 65536.0F;
    }

    protected void checkSignature()
    {
        if (signature != 1482250784)
            throw new InvalidProfileException();
    }

    public XyzNumber getColorant()
    {
        return colorant;
    }
}
