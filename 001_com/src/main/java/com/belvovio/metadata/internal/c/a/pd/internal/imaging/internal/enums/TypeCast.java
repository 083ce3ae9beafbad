/*
 * Declares eighteen constant instances of an EnumBase subtype, with indexes 0 through 17 in
 * declaration order, and passes the class to register once all of them are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class TypeCast extends EnumBase<TypeCast> {
    /**
     * Public, so code anywhere can create an instance that is none of the eighteen constants,
     * built through EnumBase's no-argument constructor rather than an index.
     */
    public TypeCast() {
    }

    /**
     * Every constant below goes through this constructor, handing its int index to EnumBase.
     */
    protected TypeCast(int index) {
        super(index);
    }

    /**
     * Index fields are compile-time constants: callers may use them as switch labels and get the
     * numbers inlined, so renumbering one needs those callers recompiled.
     */
    public static final int index0 = 0;
    public static final TypeCast value0 = new TypeCast(index0);

    public static final int index1 = 1;
    public static final TypeCast value1 = new TypeCast(index1);

    public static final int index2 = 2;
    public static final TypeCast value2 = new TypeCast(index2);

    public static final int index3 = 3;
    public static final TypeCast value3 = new TypeCast(index3);

    public static final int index4 = 4;
    public static final TypeCast value4 = new TypeCast(index4);

    public static final int index5 = 5;
    public static final TypeCast value5 = new TypeCast(index5);

    public static final int index6 = 6;
    public static final TypeCast value6 = new TypeCast(index6);

    public static final int index7 = 7;
    public static final TypeCast value7 = new TypeCast(index7);

    public static final int index8 = 8;
    public static final TypeCast value8 = new TypeCast(index8);

    public static final int index9 = 9;
    public static final TypeCast value9 = new TypeCast(index9);

    public static final int index10 = 10;
    public static final TypeCast value10 = new TypeCast(index10);

    public static final int index11 = 11;
    public static final TypeCast value11 = new TypeCast(index11);

    public static final int index12 = 12;
    public static final TypeCast value12 = new TypeCast(index12);

    public static final int index13 = 13;
    public static final TypeCast value13 = new TypeCast(index13);

    public static final int index14 = 14;
    public static final TypeCast value14 = new TypeCast(index14);

    public static final int index15 = 15;
    public static final TypeCast value15 = new TypeCast(index15);

    public static final int index16 = 16;
    public static final TypeCast value16 = new TypeCast(index16);

    public static final int index17 = 17;
    public static final TypeCast value17 = new TypeCast(index17);

    static {
        // Static initializers run top to bottom, so all eighteen value fields are set before this
        // call; any constant declared after this block would still be null here.
        register(TypeCast.class);
    }
}
