/*
 * Unwraps a java.awt.image.DataBuffer to its backing primitive array, either as an untyped Object
 * picked by the buffer's concrete class or through typed getters that return null for any other
 * class. It holds no state, so calls may come in any order; arrays come from getData, so writes to
 * them change the image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;

class DataBufferAccess {


    /**
     * Returns the DataBuffers primitive array.
     * @param db an DataBuffer
     * @return The java primitive backing data array
     */
    public Object getDataArray(DataBuffer db) {
        // Only the six standard subclasses are matched; any other DataBuffer subclass reaches the
        // exception.
        if (db instanceof DataBufferByte) {
            return ((DataBufferByte) db).getData();
        } else if (db instanceof DataBufferUShort) {
            return ((DataBufferUShort) db).getData();
        } else if (db instanceof DataBufferShort) {
            return ((DataBufferShort) db).getData();
        } else if (db instanceof DataBufferInt) {
            return ((DataBufferInt) db).getData();
        } else if (db instanceof DataBufferFloat) {
            return ((DataBufferFloat) db).getData();
        }else if (db instanceof DataBufferDouble) {
            return ((DataBufferDouble) db).getData();
        } else {
            // A null db also lands here, since instanceof is false for null, and getClass then
            // throws NullPointerException.
            throw new IllegalArgumentException("Wrong Data Buffer type :  " + db.getClass());
        }
    }

    /**
     * Passing a DataBufferByte here yields null rather than an exception, so callers must
     * null-check.
     */
    public int[] getIntData(DataBuffer db){
        return db instanceof DataBufferInt ? ((DataBufferInt) db).getData() : null;
    }

    public byte[] getByteData(DataBuffer db){
        return db instanceof DataBufferByte ? ((DataBufferByte) db).getData() : null;
    }

    public short[] getShortData(DataBuffer db){
        return db instanceof DataBufferShort ? ((DataBufferShort) db).getData() : null;
    }

    /**
     * DataBufferUShort also holds short[], yet getShortData returns null for it; read its values
     * with & 0xFFFF to get 0 to 65535.
     */
    public short[] getUShortData(DataBuffer db){
        return db instanceof DataBufferUShort ? ((DataBufferUShort) db).getData() : null;
    }

    public double[] getDoubleData(DataBuffer db){
        return db instanceof DataBufferDouble ? ((DataBufferDouble) db).getData() : null;
    }

    public float[] getFloatData(DataBuffer db){
        return db instanceof DataBufferFloat ? ((DataBufferFloat) db).getData() : null;
    }
}
