package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Writes into the caller's map array, translating indices of fromColorType into indices of
 * toColorType.
 */
public interface IIndexedColorConverter {

    /**
     * Fills the indexedto indexed map.
     *
     * @param map           The map.
     * @param fromColorType Type of from color.
     * @param toColorType   Type of to color.
     */
    void fillIndexedtoIndexedMap(byte[] map, PixelDataFormat fromColorType, PixelDataFormat toColorType);
}
