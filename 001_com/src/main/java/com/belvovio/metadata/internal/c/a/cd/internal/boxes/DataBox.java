/*
 * Holds a box type code and its raw contents, which getBytes hands to Box.write unchanged.
 * Subclasses that build their contents themselves use the type-only constructor and override
 * getBytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;

public class DataBox extends Box {

    private int boxType;

    protected byte[] data;

    public DataBox(int boxType, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.boxType = boxType;
        // Copied so that later changes to the caller's array do not alter the box.
        data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, boxData.length);
    }

    public DataBox(int boxType) {
        this.boxType = boxType;
    }

    @Override
    protected int getBoxType() {
        return boxType;
    }

    @Override
    protected void setBoxType(int value) {
        boxType = value;
    }

    @Override
    protected byte[] getBytes() {
        return data;
    }
}
