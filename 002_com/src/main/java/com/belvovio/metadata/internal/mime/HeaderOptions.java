/*
 * Holds eight independent boolean options, each with its own getter and setter, and copies them by
 * value into another instance or a new one. copy builds a fresh instance and fills it through
 * copyTo, and both clone and Clone return that copy. Equality accepts any non-null instance of
 * this type, whatever its flag values.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class HeaderOptions extends ObjectBase {
    /**
     * Every flag starts false because the constructor leaves them at the Java default.
     */
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;

    public HeaderOptions() {
    }

   
    public final boolean getFlagA() {
        return flagA;
    }

    public final void setFlagA(boolean value) {
        flagA = value;
    }

    public final boolean getFlagB() {
        return flagB;
    }

    public final void setFlagB(boolean value) {
        flagB = value;
    }

    public final boolean getFlagC() {
        return flagC;
    }

    public final void setFlagC(boolean value) {
        flagC = value;
    }

    public final boolean getFlagD() {
        return flagD;
    }

    public final void setFlagD(boolean value) {
        flagD = value;
    }

    public final boolean getFlagE() {
        return flagE;
    }

    public final void setFlagE(boolean value) {
        flagE = value;
    }

    public final boolean getFlagF() {
        return flagF;
    }

    public final void setFlagF(boolean value) {
        flagF = value;
    }

    public final boolean getFlagG() {
        return flagG;
    }

    public final void setFlagG(boolean value) {
        flagG = value;
    }

    public final boolean getFlagH() {
        return flagH;
    }

    public final void setFlagH(boolean value) {
        flagH = value;
    }

    /**
     * Overwrites all eight flags of the target so it matches this one. The target must be
     * non-null, or the first assignment throws NullPointerException.
     */
    public void copyTo(HeaderOptions o) {
        o.flagA = this.flagA;
        o.flagB = this.flagB;
        o.flagC = this.flagC;
        o.flagD = this.flagD;
        o.flagE = this.flagE;
        o.flagF = this.flagF;
        o.flagG = this.flagG;
        o.flagH = this.flagH;
    }

    /**
     * The result is independent, so later setter calls on it leave this instance unchanged.
     */
    public HeaderOptions copy() {
        HeaderOptions clone = new HeaderOptions();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Gives the same result as clone above.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    // Any two instances compare equal; the flags are not compared.
    private boolean matches(HeaderOptions other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Checked first so that equals(null) returns false before the cast is reached.
        if (ObjectEquality.referenceEquals((Object) null, obj)) return false;
        if (ObjectEquality.referenceEquals(this, obj)) return true;
        // Subclass instances also pass this check. For example, a with flagA true equals b with
        // every flag false.
        if (!(obj instanceof HeaderOptions)) return false;
        return this.matches((HeaderOptions) obj);
    }
}
