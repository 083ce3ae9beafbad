/*
 * Represents a 3D lighting scheme as an integer code from 0 to 11. Each code has a shared
 * constant, and a second constructor maps a scheme name to its code. The order of NAMES matches
 * the codes of the constants, so "Day" gives 3, the same code as DAY.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;

/**
 Represents the lighting scheme.
*/
public class Pdf3DLightingScheme {
    private int type;

    public int getType() {
        return type;
    }

    public static final Pdf3DLightingScheme ARTWORK = new Pdf3DLightingScheme(0);

    public static final Pdf3DLightingScheme NONE = new Pdf3DLightingScheme(1);

    public static final Pdf3DLightingScheme WHITE = new Pdf3DLightingScheme(2);

    public static final Pdf3DLightingScheme DAY = new Pdf3DLightingScheme(3);

    public static final Pdf3DLightingScheme NIGHT = new Pdf3DLightingScheme(4);

    public static final Pdf3DLightingScheme HARD = new Pdf3DLightingScheme(5);

    public static final Pdf3DLightingScheme PRIMARY = new Pdf3DLightingScheme(6);

    public static final Pdf3DLightingScheme BLUE = new Pdf3DLightingScheme(7);

    public static final Pdf3DLightingScheme RED = new Pdf3DLightingScheme(8);

    public static final Pdf3DLightingScheme CUBE = new Pdf3DLightingScheme(9);

    public static final Pdf3DLightingScheme CAD = new Pdf3DLightingScheme(10);

    public static final Pdf3DLightingScheme HEADLAMP = new Pdf3DLightingScheme(11);

    /**
     * Stores any integer as given, without a range check.
     */
    public Pdf3DLightingScheme(int type) {
        this.type = type;
    }

    /**
     * Uses the name's position in NAMES as the code, so "CAD" becomes 10. Each case stores its
     * index unchanged, and a name that is not found throws FontLoadException.
     */
    public Pdf3DLightingScheme(String nameOrType) {

        switch (NAMES.indexOf(nameOrType)) {
            case 0:
                this.type = 0;
                break;
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8:
                this.type = 8;
                break;
            case 9:
                this.type = 9;
                break;
            case 10:
                this.type = 10;
                break;
            case 11:
                this.type = 11;
                break;
            default:
                throw new FontLoadException("Unknown lighting scheme type argument");
        }
    }

    /**
     * Each name's position is its code, so reordering or inserting names would change what the
     * string constructor produces.
     */
    private static final StringSet NAMES = new StringSet("Artwork", "None", "White", "Day", "Night", "Hard", "Primary", "Blue", "Red", "Cube", "CAD", "Headlamp");

}
