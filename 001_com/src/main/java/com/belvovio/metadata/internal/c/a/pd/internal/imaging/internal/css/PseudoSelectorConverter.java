/*
 * Converts between SampleFormat constants and pseudo-class or pseudo-element names such as
 * first-line, before, hover and marker. format maps integer values 1 to 16 to names. tryParse
 * looks up the input in a keyword table whose order differs from those values. tryParse passes the
 * input to the lookup without any lower-casing step, and always writes result[0], even when no
 * name matches.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.SampleFormat;

class PseudoSelectorConverter
        extends EnumConverter<SampleFormat> {
    /**
     * Sixteen entries. Here before precedes after and marker comes last, whereas format gives 3 to
     * after, 4 to before and 5 to marker.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"first-line", "first-letter", "before", "after", "first", "left", "right", "link", "visited", "focus", "active", "hover", "target", "default", "selection", "marker"});


    /**
     * There is no case for integer value 0. SAMPLE_0, which tryParse stores when nothing matches,
     * therefore reaches the throw below whenever its getValue() returns 0.
     */
    @Override
    public String format(SampleFormat value) {
        switch (value.getValue()) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 3:
                return "after";
            case 4:
                return "before";
            case 5:
                return "marker";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
        }
        // Any integer outside 1 to 16 throws.
        throw new ArgumentException("value");
    }


    /**
     * Table positions are translated to constants individually. For example, "before" at position
     * 2 gives SAMPLE_4 and "marker" at position 15 gives SAMPLE_5, so the SAMPLE numbers do not
     * follow the position order.
     */
    @Override
    public boolean tryParse(String value, SampleFormat[] result) {
        // value is passed unchanged, unlike the other converters here, which apply
        // StringHelper.toLowerCurrent first.
        switch (keywords.indexOf(value)) {
            case 0:
                result[0] = SampleFormat.SAMPLE_1;
                return true;
            case 1:
                result[0] = SampleFormat.SAMPLE_2;
                return true;
            case 2:
                result[0] = SampleFormat.SAMPLE_4;
                return true;
            case 3:
                result[0] = SampleFormat.SAMPLE_3;
                return true;
            case 4:
                result[0] = SampleFormat.SAMPLE_6;
                return true;
            case 5:
                result[0] = SampleFormat.SAMPLE_7;
                return true;
            case 6:
                result[0] = SampleFormat.SAMPLE_8;
                return true;
            case 7:
                result[0] = SampleFormat.SAMPLE_9;
                return true;
            case 8:
                result[0] = SampleFormat.SAMPLE_10;
                return true;
            case 9:
                result[0] = SampleFormat.SAMPLE_11;
                return true;
            case 10:
                result[0] = SampleFormat.SAMPLE_12;
                return true;
            case 11:
                result[0] = SampleFormat.SAMPLE_13;
                return true;
            case 12:
                result[0] = SampleFormat.SAMPLE_14;
                return true;
            case 13:
                result[0] = SampleFormat.SAMPLE_15;
                return true;
            case 14:
                result[0] = SampleFormat.SAMPLE_16;
                return true;
            case 15:
                result[0] = SampleFormat.SAMPLE_5;
                return true;
            // Any position outside 0 to 15 lands here. result[0] is still overwritten with
            // SAMPLE_0, so a caller cannot rely on its earlier contents after a false return.
            default:
                result[0] = SampleFormat.SAMPLE_0;
                return false;
        }
    }
}
