/*
 * Packs a non-empty list of decoded zebra patterns, all of one module count and module width, into
 * one BitMatrix and keeps each pattern's position in a parallel list. The constructor takes the
 * length and width from the first pattern, then fillMatrix checks every pattern against them while
 * copying.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry2;

import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.barcode.core.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.matrix.BitMatrix;

import java.util.ArrayList;
import java.util.List;

public class ZebraPattern {
    /**
     * Module count per pattern, which also sets the stride between patterns in bits.data.
     */
    public int patternLength = 0;
    public int moduleWidth = 0;
    public BarcodeHint hint = BarcodeDefaults.defaultHint;
    public BitMatrix bits = null;
    public List<Integer> positions = null;

    protected void fillMatrix(List<DecodeResult> zebras) {
        // Pattern i's modules go to offset i * patternLength, so with a length of 8 the third
        // pattern fills bytes 16 to 23, and positions.get(i) belongs to it.
        bits = new BitMatrix(patternLength, zebras.size());
        positions = new ArrayList<Integer>(zebras.size());
        byte[] bitmap = bits.data;

        for (int i = 0; i < zebras.size(); ++i) {
            DecodeResult pattern = zebras.get(i);
            // A mismatch throws partway through, leaving the earlier patterns written and
            // positions holding only their entries.
            if ((pattern.modules.length != patternLength) || (pattern.moduleWidth != moduleWidth)) {
                throw new ArgumentException("Count and width of zebra must be the same.");
            }
            for (int j = 0; j < patternLength; ++j) {
                bitmap[(i * patternLength) + j] = pattern.modules[j];
            }
            positions.add(pattern.position);
        }
    }

    public ZebraPattern(List<DecodeResult> zebras, BarcodeHint hint) {
        // An empty list throws before any field is set, and the first pattern's values become the
        // ones every other pattern must match.
        if (zebras.size() <= 0) {
            throw new ArgumentException("Must be at least one pattern");
        }
        patternLength = zebras.get(0).modules.length;
        moduleWidth = zebras.get(0).moduleWidth;
        this.hint = hint;
        fillMatrix(zebras);
    }

}
