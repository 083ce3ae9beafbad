/*
 * Declares sixteen typed constants with the gap-free codes 0 to 15, each VALUE_n wrapping
 * INT_VALUE_n, and passes the class to the generic EnumBase once they are built. Code that holds a
 * raw int compares it with the INT_VALUE_ fields, while typed code uses the VALUE_ instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class ElementRole extends EnumBase<ElementRole> {

    /**
     * Compile-time int constants that can be used as switch case labels; 15 is the highest, so 16
     * or any negative number matches none.
     */
    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final int INT_VALUE_5 = 5;
    public static final int INT_VALUE_6 = 6;
    public static final int INT_VALUE_7 = 7;
    public static final int INT_VALUE_8 = 8;
    public static final int INT_VALUE_9 = 9;
    public static final int INT_VALUE_10 = 10;
    public static final int INT_VALUE_11 = 11;
    public static final int INT_VALUE_12 = 12;
    public static final int INT_VALUE_13 = 13;
    public static final int INT_VALUE_14 = 14;
    public static final int INT_VALUE_15 = 15;
    /**
     * Each VALUE_n is built from the int with the same suffix; for example, VALUE_12 carries 12.
     */
    public static final ElementRole VALUE_0 = new ElementRole(INT_VALUE_0);
    public static final ElementRole VALUE_1 = new ElementRole(INT_VALUE_1);
    public static final ElementRole VALUE_2 = new ElementRole(INT_VALUE_2);
    public static final ElementRole VALUE_3 = new ElementRole(INT_VALUE_3);
    public static final ElementRole VALUE_4 = new ElementRole(INT_VALUE_4);
    public static final ElementRole VALUE_5 = new ElementRole(INT_VALUE_5);
    public static final ElementRole VALUE_6 = new ElementRole(INT_VALUE_6);
    public static final ElementRole VALUE_7 = new ElementRole(INT_VALUE_7);
    public static final ElementRole VALUE_8 = new ElementRole(INT_VALUE_8);
    public static final ElementRole VALUE_9 = new ElementRole(INT_VALUE_9);
    public static final ElementRole VALUE_10 = new ElementRole(INT_VALUE_10);
    public static final ElementRole VALUE_11 = new ElementRole(INT_VALUE_11);
    public static final ElementRole VALUE_12 = new ElementRole(INT_VALUE_12);
    public static final ElementRole VALUE_13 = new ElementRole(INT_VALUE_13);
    public static final ElementRole VALUE_14 = new ElementRole(INT_VALUE_14);
    public static final ElementRole VALUE_15 = new ElementRole(INT_VALUE_15);

    static {
        // Runs after the sixteen instance fields above, because static initializers execute in
        // textual order.
        register(ElementRole.class);
    }

    /**
     * Takes no code; being final, the class lets protected reach only this package.
     */
    protected ElementRole() {
    }

    protected ElementRole(int intVal) {
        super(intVal);
    }

}
