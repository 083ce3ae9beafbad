/*
 * Holds fixed scan parameters behind simple public getters, plus a static helper that wraps each
 * valid codeword between two fixed byte segments.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;

class RssReader extends ScanMathUtils {

    /**
     * Both markers start as null, and nothing in this class assigns them.
     */
    public BarPatternClusterer leftMarker = null;
    public BarPatternClusterer rightMarker = null;

    /**
     * Builds a new list with one entry per valid codeword, in input order, without modifying the
     * inputs. Each entry's bytes are segment0, then the codeword, then segment1, and its start is
     * shifted by startPos. With segments of 2 and 1 bytes, a 3-byte codeword starting at 4 and a
     * startPos of 10, the entry has 6 bytes and starts at 14.
     */
    protected static PointList<PatternCode> concatenateSegments(PatternCode segment0, PatternCode segment1, PointList<PatternCode> validCodewords, int startPos) {
        PointList<PatternCode> codewords = new PointList<PatternCode>();
        int index = 0;
        while (index < validCodewords.size()) {
            PatternCode codeword2 = validCodewords.itemAt(index);
            int startpos = codeword2.start + startPos;
            byte[] buffer = new byte[codeword2.bytes.length + segment0.bytes.length + segment1.bytes.length];
            int i = 0;
            System.arraycopy(segment0.bytes, 0, buffer, i, segment0.bytes.length);
            i += segment0.bytes.length;
            System.arraycopy(codeword2.bytes, 0, buffer, i, codeword2.bytes.length);
            i += codeword2.bytes.length;
            System.arraycopy(segment1.bytes, 0, buffer, i, segment1.bytes.length);
            codewords.addItem(new PatternCode(buffer, startpos));

            ++index;
        }
        return codewords;
    }

    /**
     * Every getter returns a constant; since the methods are public and not final, a subclass can
     * override them to change the parameters.
     */
    public float getScale() {
        return 0.75F;
    }

    public float getThreshold() {
        return 0.5F;
    }

    public int getRadius() {
        return 6;
    }

    public int getStep() {
        return 6;
    }

    public int getOffset() {
        return 0;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getMinLength() {
        return 0;
    }

    public int getMaxLength() {
        return 0;
    }

    public int getPadding() {
        return 0;
    }

    public int getWindowSize() {
        return 8;
    }
}
