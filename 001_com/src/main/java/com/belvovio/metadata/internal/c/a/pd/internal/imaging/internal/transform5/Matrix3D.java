/*
 * Holds an immutable sixteen-value 3D transform matrix tagged with the MATRIX3D type code and
 * prints it as a CSS matrix3d() function. The constructor stores its arguments in order and the
 * getters return them unchanged. toString writes them back out in that same order, so an
 * argument's position alone ties it to its place in the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Matrix3D extends Transform {

    /**
     * Field numbering starts at one while format slots start at zero, so elementN always prints in
     * slot {N-1}.
     */
    private final float element1;
    private final float element2;
    private final float element3;
    private final float element4;
    private final float element5;
    private final float element6;
    private final float element7;
    private final float element8;
    private final float element9;
    private final float element10;
    private final float element11;
    private final float element12;
    private final float element13;
    private final float element14;
    private final float element15;
    private final float element16;

    /**
     * Arguments must be given in the order they should appear in the matrix3d() text; their values
     * are not checked, so NaN or infinite floats are stored as given.
     */
    public Matrix3D(
            float element1,
            float element2,
            float element3,
            float element4,
            float element5,
            float element6,
            float element7,
            float element8,
            float element9,
            float element10,
            float element11,
            float element12,
            float element13,
            float element14,
            float element15,
            float element16) {
        // The type code is fixed to MATRIX3D (21), which is distinct from the 2D MATRIX code (11).
        super(TransformType.MATRIX3D);
        this.element1 = element1;
        this.element2 = element2;
        this.element3 = element3;
        this.element4 = element4;
        this.element5 = element5;
        this.element6 = element6;
        this.element7 = element7;
        this.element8 = element8;
        this.element9 = element9;
        this.element10 = element10;
        this.element11 = element11;
        this.element12 = element12;
        this.element13 = element13;
        this.element14 = element14;
        this.element15 = element15;
        this.element16 = element16;
    }

    public float getElement1() {
        return this.element1;
    }

    public float getElement2() {
        return this.element2;
    }

    public float getElement3() {
        return this.element3;
    }

    public float getElement4() {
        return this.element4;
    }

    public float getElement5() {
        return this.element5;
    }

    public float getElement6() {
        return this.element6;
    }

    public float getElement7() {
        return this.element7;
    }

    public float getElement8() {
        return this.element8;
    }

    public float getElement9() {
        return this.element9;
    }

    public float getElement10() {
        return this.element10;
    }

    public float getElement11() {
        return this.element11;
    }

    public float getElement12() {
        return this.element12;
    }

    public float getElement13() {
        return this.element13;
    }

    public float getElement14() {
        return this.element14;
    }

    public float getElement15() {
        return this.element15;
    }

    public float getElement16() {
        return this.element16;
    }

    @Override
    public String toString() {
        // The pattern is joined from five pieces: each of the first four pieces holds four slots
        // and ends with a comma and space, and the last piece closes the parenthesis. Editing a
        // piece must keep exactly the slots {0} to {15}, or the pattern and the argument array
        // fall out of step. In the array, element1 fills {0}, element5 fills {4} and element16
        // fills {15}, with number text from the CSS format provider.
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER,
                StringHelper.concatAll(new String[]{
                        "matrix3d(",
                        "{0}, {1}, {2}, {3}, ",
                        "{4}, {5}, {6}, {7}, ",
                        "{8}, {9}, {10}, {11}, ",
                        "{12}, {13}, {14}, {15})"
                }),
                new Object[]{
                        Float.valueOf(element1),
                        Float.valueOf(element2),
                        Float.valueOf(element3),
                        Float.valueOf(element4),
                        Float.valueOf(element5),
                        Float.valueOf(element6),
                        Float.valueOf(element7),
                        Float.valueOf(element8),
                        Float.valueOf(element9),
                        Float.valueOf(element10),
                        Float.valueOf(element11),
                        Float.valueOf(element12),
                        Float.valueOf(element13),
                        Float.valueOf(element14),
                        Float.valueOf(element15),
                        Float.valueOf(element16)
                }
        );
    }
}
