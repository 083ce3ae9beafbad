/*
 * Holds three integers describing a mesh material selection and gives them value semantics.
 * Copying writes each field into a target, both clone methods return a fresh copy built that way,
 * and equality compares all three fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.iv;

import com.belvovio.metadata.internal.conversion2.i;

/**
 * Material selection for a mesh: material slot index, element count and mapping mode
 * (0 no material, 1 one material for all polygons, 2 one material per polygon).
 */
public class e extends i implements Cloneable {
    public int a;
    public int b;
    public int c;

    public e() {
        this.a = 0;
        this.b = 0;
        this.c = 0;
    }

    public e(int f, int s, int th) {
        this.a = f;
        this.b = s;
        this.c = th;
    }

    /**
     * Copies from this instance into the argument, overwriting all three of its fields, so another
     * must be non-null.
     */
    public void a(e another) {
        another.a = this.a;
        another.b = this.b;
        another.c = this.c;
    }

    public e a() {
        e ret = new e();
        a(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return a();
    }

    @Override
    public Object Clone() {
        return a();
    }

    @Override
    public void CloneTo(Object another) {
        a((e) another);
    }

    /**
     * Field-by-field comparison used by equals once the argument is known to be an e.
     */
    private boolean b(e value1) {
        return value1.a == this.a && value1.b == this.b && value1.c == this.c;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof e))
            return false;

        return b((e) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Delegates to value1.equals, so value1 must be non-null, while a null value2 simply yields
     * false.
     */
    public static boolean a(e value1, e value2) {
        return value1.equals(value2);
    }
}
