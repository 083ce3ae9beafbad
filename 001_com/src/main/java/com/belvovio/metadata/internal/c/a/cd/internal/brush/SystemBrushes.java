/*
 * Keeps one shared Pen per getter, each built from a SystemColors color on the getter's first call
 * and held in its own static field afterwards. Every getter runs the same steps: test its field
 * for null, build the Pen, clear its modifiable flag, then store and return it. brushForColor
 * works differently: it caches nothing, accepts any color whose isSystemColor test passes and
 * throws ArgumentException otherwise.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Lazily created, read-only brushes for the system colors.
 */
public final class SystemBrushes {
    /**
     * Private so no instance can be made; all state and access go through the static members.
     */
    private SystemBrushes() {
    }

    /**
     * Null until getSystemBrushA first runs; nothing in this class sets it back to null.
     */
    private static Pen systemBrushA;

    public static Pen getSystemBrushA() {
        // The null test alone decides creation, so the color is read from SystemColors only on the
        // first call.
        if (systemBrushA == null) {
            systemBrushA = new Pen(SystemColors.getSystemColorA());
            systemBrushA.modifiable = false;
        }
        // Later calls return this cached instance unchanged, even if getSystemColorA would now
        // give a different color.
        return systemBrushA;
    }

    private static Pen systemBrushB;

    /**
     * Same lazy steps as getSystemBrushA, with the color from getSystemColorB.
     */
    public static Pen getSystemBrushB() {
        if (systemBrushB == null) {
            systemBrushB = new Pen(SystemColors.getSystemColorB());
            systemBrushB.modifiable = false;
        }
        return systemBrushB;
    }

    /**
     * Each getter reads and writes only its own static field.
     */
    private static Pen systemBrushC;

    public static Pen getSystemBrushC() {
        if (systemBrushC == null) {
            systemBrushC = new Pen(SystemColors.getSystemColorC());
            systemBrushC.modifiable = false;
        }
        return systemBrushC;
    }

    private static Pen systemBrushD;

    /**
     * Every caller of this getter shares the one Pen, so state on it is visible to all of them.
     */
    public static Pen getSystemBrushD() {
        if (systemBrushD == null) {
            systemBrushD = new Pen(SystemColors.getSystemColorD());
            systemBrushD.modifiable = false;
        }
        return systemBrushD;
    }

    private static Pen systemBrushE;

    public static Pen getSystemBrushE() {
        // Nothing here checks the returned color; a null from getSystemColorE goes straight to the
        // Pen constructor.
        if (systemBrushE == null) {
            systemBrushE = new Pen(SystemColors.getSystemColorE());
            systemBrushE.modifiable = false;
        }
        return systemBrushE;
    }

    private static Pen systemBrushF;

    public static Pen getSystemBrushF() {
        if (systemBrushF == null) {
            systemBrushF = new Pen(SystemColors.getSystemColorF());
            systemBrushF.modifiable = false;
        }
        return systemBrushF;
    }

    private static Pen systemBrushG;

    /**
     * Once created, this Pen is never released or rebuilt.
     */
    public static Pen getSystemBrushG() {
        if (systemBrushG == null) {
            systemBrushG = new Pen(SystemColors.getSystemColorG());
            systemBrushG.modifiable = false;
        }
        return systemBrushG;
    }

    private static Pen systemBrushH;

    public static Pen getSystemBrushH() {
        // Returns the existing Pen without touching SystemColors once systemBrushH is set.
        if (systemBrushH == null) {
            systemBrushH = new Pen(SystemColors.getSystemColorH());
            systemBrushH.modifiable = false;
        }
        return systemBrushH;
    }

    private static Pen systemBrushI;

    /**
     * Mirrors the other getters: create on first use, clear modifiable, cache, return.
     */
    public static Pen getSystemBrushI() {
        if (systemBrushI == null) {
            systemBrushI = new Pen(SystemColors.getSystemColorI());
            systemBrushI.modifiable = false;
        }
        return systemBrushI;
    }

    private static Pen systemBrushJ;

    public static Pen getSystemBrushJ() {
        if (systemBrushJ == null) {
            systemBrushJ = new Pen(SystemColors.getSystemColorJ());
            systemBrushJ.modifiable = false;
        }
        return systemBrushJ;
    }

    private static Pen systemBrushK;

    public static Pen getSystemBrushK() {
        if (systemBrushK == null) {
            systemBrushK = new Pen(SystemColors.getSystemColorK());
            systemBrushK.modifiable = false;
        }
        return systemBrushK;
    }

    private static Pen systemBrushL;

    public static Pen getSystemBrushL() {
        if (systemBrushL == null) {
            systemBrushL = new Pen(SystemColors.getSystemColorL());
            systemBrushL.modifiable = false;
        }
        return systemBrushL;
    }

    private static Pen systemBrushM;

    /**
     * Each getter calls its own SystemColors method, here getSystemColorM, and no other.
     */
    public static Pen getSystemBrushM() {
        if (systemBrushM == null) {
            systemBrushM = new Pen(SystemColors.getSystemColorM());
            systemBrushM.modifiable = false;
        }
        return systemBrushM;
    }

    private static Pen systemBrushN;

    public static Pen getSystemBrushN() {
        // A non-null field means the Pen was built and flagged on an earlier call.
        if (systemBrushN == null) {
            systemBrushN = new Pen(SystemColors.getSystemColorN());
            systemBrushN.modifiable = false;
        }
        return systemBrushN;
    }

    private static Pen systemBrushO;

    /**
     * Returns the same object on every call after the first.
     */
    public static Pen getSystemBrushO() {
        if (systemBrushO == null) {
            systemBrushO = new Pen(SystemColors.getSystemColorO());
            systemBrushO.modifiable = false;
        }
        return systemBrushO;
    }

    /**
     * Creates a read-only brush for the given color, which must be a system color.
     */
    public static Pen brushForColor(Color2 color) {
        // Assigned in the system-color branch only; the other branch throws, so the return never
        // sees it unset.
        Pen brush;
        // A null color throws NullPointerException here before any check of its kind.
        if (color.isSystemColor()) {
            // Unlike the getters, nothing is cached: each call yields a distinct Pen built from
            // color.getValue().
            brush = new Pen(color.getValue());
            // Cleared just as the cached getters do, so these pens carry the same flag.
            brush.modifiable = false;
        } else {
            String message;
            // The {0} placeholder takes color.getValue(), so the message shows the rejected value.
            message = StringHelper.format("The color {0} is not a system color.", new Object[]{color.getValue()});
            // The exception leaves the method before any Pen is created for a non-system color.
            throw new ArgumentException(message);
        }
        return brush;
    }

    private static Pen systemBrushP;

    /**
     * Placed after brushForColor but follows the same cache-once pattern as the getters above.
     */
    public static Pen getSystemBrushP() {
        if (systemBrushP == null) {
            systemBrushP = new Pen(SystemColors.getSystemColorP());
            systemBrushP.modifiable = false;
        }
        return systemBrushP;
    }

    private static Pen systemBrushQ;

    public static Pen getSystemBrushQ() {
        if (systemBrushQ == null) {
            systemBrushQ = new Pen(SystemColors.getSystemColorQ());
            systemBrushQ.modifiable = false;
        }
        return systemBrushQ;
    }

    private static Pen systemBrushR;

    /**
     * Calls getSystemColorR only while systemBrushR is null.
     */
    public static Pen getSystemBrushR() {
        if (systemBrushR == null) {
            systemBrushR = new Pen(SystemColors.getSystemColorR());
            systemBrushR.modifiable = false;
        }
        return systemBrushR;
    }

    private static Pen systemBrushS;

    public static Pen getSystemBrushS() {
        if (systemBrushS == null) {
            systemBrushS = new Pen(SystemColors.getSystemColorS());
            systemBrushS.modifiable = false;
        }
        return systemBrushS;
    }

    private static Pen systemBrushT;

    /**
     * Cached pens live in static fields, so they last as long as the loaded class.
     */
    public static Pen getSystemBrushT() {
        if (systemBrushT == null) {
            systemBrushT = new Pen(SystemColors.getSystemColorT());
            systemBrushT.modifiable = false;
        }
        return systemBrushT;
    }

    private static Pen systemBrushU;

    public static Pen getSystemBrushU() {
        if (systemBrushU == null) {
            systemBrushU = new Pen(SystemColors.getSystemColorU());
            systemBrushU.modifiable = false;
        }
        return systemBrushU;
    }

    private static Pen systemBrushV;

    /**
     * Once the Pen exists, a repeated call costs only a null test.
     */
    public static Pen getSystemBrushV() {
        if (systemBrushV == null) {
            systemBrushV = new Pen(SystemColors.getSystemColorV());
            systemBrushV.modifiable = false;
        }
        return systemBrushV;
    }

    private static Pen systemBrushW;

    public static Pen getSystemBrushW() {
        if (systemBrushW == null) {
            systemBrushW = new Pen(SystemColors.getSystemColorW());
            systemBrushW.modifiable = false;
        }
        return systemBrushW;
    }

    private static Pen systemBrushX;

    /**
     * Same lazy steps, with the color from getSystemColorX.
     */
    public static Pen getSystemBrushX() {
        if (systemBrushX == null) {
            systemBrushX = new Pen(SystemColors.getSystemColorX());
            systemBrushX.modifiable = false;
        }
        return systemBrushX;
    }

    private static Pen systemBrushY;

    public static Pen getSystemBrushY() {
        if (systemBrushY == null) {
            systemBrushY = new Pen(SystemColors.getSystemColorY());
            systemBrushY.modifiable = false;
        }
        return systemBrushY;
    }

    private static Pen systemBrushZ;

    /**
     * The flag is set on the shared instance, so it holds for every later caller too.
     */
    public static Pen getSystemBrushZ() {
        if (systemBrushZ == null) {
            systemBrushZ = new Pen(SystemColors.getSystemColorZ());
            systemBrushZ.modifiable = false;
        }
        return systemBrushZ;
    }

    /**
     * The two-letter suffixes continue the single-letter series, each with its own field and
     * getter.
     */
    private static Pen systemBrushAA;

    public static Pen getSystemBrushAA() {
        if (systemBrushAA == null) {
            systemBrushAA = new Pen(SystemColors.getSystemColorAA());
            systemBrushAA.modifiable = false;
        }
        return systemBrushAA;
    }

    private static Pen systemBrushAB;

    /**
     * Same steps as getSystemBrushAA, with getSystemColorAB as the color source.
     */
    public static Pen getSystemBrushAB() {
        if (systemBrushAB == null) {
            systemBrushAB = new Pen(SystemColors.getSystemColorAB());
            systemBrushAB.modifiable = false;
        }
        return systemBrushAB;
    }

    private static Pen systemBrushAC;

    /**
     * Creating the Pen and clearing its flag both happen inside the null branch, so they run once.
     */
    public static Pen getSystemBrushAC() {
        if (systemBrushAC == null) {
            systemBrushAC = new Pen(SystemColors.getSystemColorAC());
            systemBrushAC.modifiable = false;
        }
        return systemBrushAC;
    }

    private static Pen systemBrushAD;

    /**
     * Like its neighbours, it creates nothing until first called.
     */
    public static Pen getSystemBrushAD() {
        if (systemBrushAD == null) {
            systemBrushAD = new Pen(SystemColors.getSystemColorAD());
            systemBrushAD.modifiable = false;
        }
        return systemBrushAD;
    }

    private static Pen systemBrushAE;

    public static Pen getSystemBrushAE() {
        if (systemBrushAE == null) {
            systemBrushAE = new Pen(SystemColors.getSystemColorAE());
            systemBrushAE.modifiable = false;
        }
        return systemBrushAE;
    }

    private static Pen systemBrushAF;

    public static Pen getSystemBrushAF() {
        if (systemBrushAF == null) {
            systemBrushAF = new Pen(SystemColors.getSystemColorAF());
            systemBrushAF.modifiable = false;
        }
        return systemBrushAF;
    }

    private static Pen systemBrushAG;

    /**
     * Last cached getter; like all the others it returns the same Pen after the first call.
     */
    public static Pen getSystemBrushAG() {
        if (systemBrushAG == null) {
            systemBrushAG = new Pen(SystemColors.getSystemColorAG());
            systemBrushAG.modifiable = false;
        }
        return systemBrushAG;
    }
}
