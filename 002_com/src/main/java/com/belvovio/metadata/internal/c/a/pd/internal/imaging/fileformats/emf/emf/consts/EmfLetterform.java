/*
 * Lists sixteen byte codes for letterform, 0 through 15, and registers them under the same names
 * with Byte as the value type. After 0 (any) and 1 (no fit), the codes form two groups of seven:
 * normal 2 to 8 and oblique 9 to 15. Each group follows the same order of contact, weighted,
 * boxed, flattened, rounded, off-center and square.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * The class is final and its constructor private, so it is never instantiated or extended; only
 * its static constants and registration are used.
 */
public final class EmfLetterform extends Enum {
    public static final byte PAN_ANY = 0;
    public static final byte PAN_NO_FIT = 1;
    public static final byte PAN_LETT_NORMAL_CONTACT = 2;
    public static final byte PAN_LETT_NORMAL_WEIGHTED = 3;
    public static final byte PAN_LETT_NORMAL_BOXED = 4;
    public static final byte PAN_LETT_NORMAL_FLATTENED = 5;
    public static final byte PAN_LETT_NORMAL_ROUNDED = 6;
    public static final byte PAN_LETT_NORMAL_OFF_CENTER = 7;
    public static final byte PAN_LETT_NORMAL_SQUARE = 8;
    public static final byte PAN_LETT_OBLIQUE_CONTACT = 9;
    public static final byte PAN_LETT_OBLIQUE_WEIGHTED = 10;
    public static final byte PAN_LETT_OBLIQUE_BOXED = 11;
    public static final byte PAN_LETT_OBLIQUE_FLATTENED = 12;
    public static final byte PAN_LETT_OBLIQUE_ROUNDED = 13;
    public static final byte PAN_LETT_OBLIQUE_OFF_CENTER = 14;
    public static final byte PAN_LETT_OBLIQUE_SQUARE = 15;

    static {
        // Each oblique code is its normal counterpart plus 7, for example PAN_LETT_NORMAL_BOXED 4
        // + 7 = 11 = PAN_LETT_OBLIQUE_BOXED. Values are passed as longs, but the largest is 15, so
        // every value fits in the byte fields.
        register(new SimpleEnum(EmfLetterform.class, Byte.class) {
            {
                addConstant("PAN_ANY",0L);
                addConstant("PAN_NO_FIT",1L);
                addConstant("PAN_LETT_NORMAL_CONTACT",2L);
                addConstant("PAN_LETT_NORMAL_WEIGHTED",3L);
                addConstant("PAN_LETT_NORMAL_BOXED",4L);
                addConstant("PAN_LETT_NORMAL_FLATTENED",5L);
                addConstant("PAN_LETT_NORMAL_ROUNDED",6L);
                addConstant("PAN_LETT_NORMAL_OFF_CENTER",7L);
                addConstant("PAN_LETT_NORMAL_SQUARE",8L);
                addConstant("PAN_LETT_OBLIQUE_CONTACT",9L);
                addConstant("PAN_LETT_OBLIQUE_WEIGHTED",10L);
                addConstant("PAN_LETT_OBLIQUE_BOXED",11L);
                addConstant("PAN_LETT_OBLIQUE_FLATTENED",12L);
                addConstant("PAN_LETT_OBLIQUE_ROUNDED",13L);
                addConstant("PAN_LETT_OBLIQUE_OFF_CENTER",14L);
                addConstant("PAN_LETT_OBLIQUE_SQUARE",15L);
            }
        });
    }

    private EmfLetterform() {
    }
}
