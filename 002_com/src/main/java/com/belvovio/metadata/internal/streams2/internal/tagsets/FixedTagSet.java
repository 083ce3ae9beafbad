/*
 * Holds a fixed set of baseline TIFF tag numbers. The set is built once in the constructor and
 * kept sorted ascending, with tile layout tags when tiled and strip layout tags otherwise.
 */
package com.belvovio.metadata.internal.streams2.internal.tagsets;

import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;

public class FixedTagSet implements TagSource {
    private final int[] tags;

    public FixedTagSet(boolean tiled) {
        // A capacity of 15 fits the tiled case, which is 11 shared tags plus 4 tile tags; the
        // strip case needs 14.
        IntList intList = new IntList(15);
        intList.append(256); // ImageWidth
        intList.append(257); // ImageLength
        intList.append(259); // Compression

        intList.append(262); // PhotometricInterpretation
        intList.append(258); // BitsPerSample
        intList.append(277); // SamplesPerPixel
        intList.append(338); // ExtraSamples
        intList.append(320); // ColorMap
        intList.append(296); // ResolutionUnit
        intList.append(282); // XResolution
        intList.append(283); // YResolution

        if (tiled) {
            intList.append(322); // TileWidth
            intList.append(323); // TileLength
            intList.append(324); // TileOffsets
            intList.append(325); // TileByteCounts
        } else {
            intList.append(278); // RowsPerStrip
            intList.append(273); // StripOffsets
            intList.append(279); // StripByteCounts
        }

        // As appended, 262 precedes 258, so sorting is what makes readers see 256, 257, 258, 259,
        // 262 in that order.
        intList.sort();
        tags = intList.toArray();
    }

    @Override
    public final int[] getTags() {
        // Returns the internal array itself, so a caller that changes it changes the set for later
        // calls.
        return tags;
    }
}
