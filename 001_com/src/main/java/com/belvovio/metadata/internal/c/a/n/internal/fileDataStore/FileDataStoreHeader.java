/*
 * Builds a layout option pair of a position format and a length format through the superclass
 * constructor; the two factory methods differ only in the starting value given to the position
 * format, -1 or 0, and both start length at 0.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

public class FileDataStoreHeader extends LayoutOptions {
    public FileDataStoreHeader(PositionFormat position, LengthFormat length)
    {
        super(position, length);
    }

    public static FileDataStoreHeader ofNegativeOffset(byte positionFormatId, byte lengthFormatId)
    {
        return new FileDataStoreHeader(PositionFormat.Factory.create(positionFormatId, -1L), LengthFormat.Factory.create(lengthFormatId, 0L));
    }

    public static FileDataStoreHeader ofZeroOffset(byte positionFormatId, byte lengthFormatId)
    {
        return new FileDataStoreHeader(PositionFormat.Factory.create(positionFormatId, 0L), LengthFormat.Factory.create(lengthFormatId, 0L));
    }
}
