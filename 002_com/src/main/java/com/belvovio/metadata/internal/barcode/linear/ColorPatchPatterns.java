/*
 * Configures a reader for interleaved two-of-five symbols. It builds one hundred two-digit data
 * patterns from ten five-element digit patterns, plus start and stop pattern sets. The constructor
 * fills three MarkerRegistry instances: one for the start set, one for the data set and one for
 * the stop set. Each registry gets the same decode type after its patterns are added. The
 * remaining overrides return fixed geometry and threshold values to the base reader.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shaded.vendor.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.collections.PointList;

class ColorPatchPatterns extends RssReader {
    /**
     * Built eagerly when the class loads and shared by every caller; the protected constructor
     * still lets subclasses create their own instances.
     */
    public static final ColorPatchPatterns INSTANCE = new ColorPatchPatterns();

    protected ColorPatchPatterns() {
        // Set first because each of the three registries below is given this value.
        decodeType = BarcodeDefaults.INTERLEAVED_2_OF_5;
        final PointList<PatternCode> patterns = createPatternSet();
        final PatternCode firstPattern = new PatternCode(new int[]{1, 1, 1, 1}, 10000);
        final PatternCode secondPattern = new PatternCode(new int[]{3, 1, 1}, 20000);

        final PointList<PatternCode> startSet = withStartPattern(firstPattern, patterns);
        final PointList<PatternCode> stopSet = withStopPattern(secondPattern, patterns);
        // The stop registry also receives the patterns that withStartAndStopPatterns builds from
        // both elements with 30000, so it holds more entries than the start registry.
        stopSet.addRange(withStartAndStopPatterns(firstPattern, secondPattern, patterns, 30000));

        symbolPatterns = new MarkerRegistry();
        symbolPatterns.addPatterns(startSet);
        symbolPatterns.setDecodeType(decodeType);

        dataPatterns = new MarkerRegistry();
        dataPatterns.addPatterns(patterns);
        dataPatterns.setDecodeType(decodeType);

        stopPatterns = new MarkerRegistry();
        stopPatterns.addPatterns(stopSet);
        stopPatterns.setDecodeType(decodeType);
    }

    // Builds the ten single-digit patterns and combines every pair of them into a two-digit pattern.
    protected static PointList<PatternCode> createPatternSet() {
        final PointList<PatternCode> set1 = new PointList<>();
        set1.add(new PatternCode(new byte[]{1, 1, 3, 3, 1}, 0));
        set1.add(new PatternCode(new byte[]{3, 1, 1, 1, 3}, 1));
        set1.add(new PatternCode(new byte[]{1, 3, 1, 1, 3}, 2));
        set1.add(new PatternCode(new byte[]{3, 3, 1, 1, 1}, 3));
        set1.add(new PatternCode(new byte[]{1, 1, 3, 1, 3}, 4));
        set1.add(new PatternCode(new byte[]{3, 1, 3, 1, 1}, 5));
        set1.add(new PatternCode(new byte[]{1, 3, 3, 1, 1}, 6));
        set1.add(new PatternCode(new byte[]{1, 1, 1, 3, 3}, 7));
        set1.add(new PatternCode(new byte[]{3, 1, 1, 3, 1}, 8));
        set1.add(new PatternCode(new byte[]{1, 3, 1, 3, 1}, 9));

        final PointList<PatternCode> setOut = new PointList<>();
        // The outer index is the first digit and the inner index the second, so the pattern at
        // position 27 has value 27 (2 * 10 + 7), one hundred entries in all.
        for (int i = 0; i < set1.size(); i++) {
            for (int j = 0; j < set1.size(); j++) {
                setOut.add(combinePatterns(set1.get(i), set1.get(j)));
            }
        }
        return setOut;
    }

    @Override
    public float getThreshold() {
        return 0.65F;
    }

    @Override
    public int getBarCount() {
        return 12;
    }

    @Override
    public int getSpaceCount() {
        return 6;
    }

    @Override
    public int getGuardCount() {
        return 6;
    }

    @Override
    public int getModuleCount() {
        return 7;
    }

    @Override
    public int getMinWidth() {
        return 0x1;
    }

    @Override
    public int getStartOffset() {
        return 0x0;
    }

    @Override
    public int getEndOffset() {
        return 0x0;
    }

    // Interleaves the elements of both patterns; the value is the two digits joined.
    protected static PatternCode combinePatterns(final PatternCode first, final PatternCode second) {
        // Twice the first pattern's length: the first pattern's widths go to even slots and the
        // second's to odd slots. Example: digit 1 {3,1,1,1,3} with digit 2 {1,3,1,1,3} gives
        // {3,1,1,3,1,1,1,1,3,3} and value 12. The second pattern needs at least as many widths as
        // the first.
        final byte[] elements = new byte[first.widths.length * 2];
        for (int i = 0; i < first.widths.length; i++) {
            for (int j = 0; j < 2; j++) {
                if (0 == j) {
                    elements[i * 2 + j] = first.widths[i];
                } else {
                    elements[i * 2 + j] = second.widths[i];
                }
            }
        }
        final int id = first.value * 10 + second.value;
        final PatternCode result = new PatternCode(elements, id);
        return result;
    }
}
