/*
 * Sixteen integer-backed enum instances with raw values 0 through 15, named in ValueN and MemberN
 * pairs rather than the INDEX_ and VALUE_ pattern of the sibling types. Each MemberN is built from
 * ValueN, so the int and the instance carry the same number. After all sixteen fields are
 * initialized in textual order, the static block passes the class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ExtendedTagEnum extends IntegerEnum<ExtendedTagEnum> {
    /**
     * ValueN is a compile-time constant equal to N, copied into any code that reads it.
     */
    public static final int Value0 = 0;
    public static final ExtendedTagEnum Member0 = new ExtendedTagEnum(Value0);
    public static final int Value1 = 1;
    public static final ExtendedTagEnum Member1 = new ExtendedTagEnum(Value1);
    public static final int Value2 = 2;
    public static final ExtendedTagEnum Member2 = new ExtendedTagEnum(Value2);
    public static final int Value3 = 3;
    public static final ExtendedTagEnum Member3 = new ExtendedTagEnum(Value3);
    public static final int Value4 = 4;
    public static final ExtendedTagEnum Member4 = new ExtendedTagEnum(Value4);
    public static final int Value5 = 5;
    public static final ExtendedTagEnum Member5 = new ExtendedTagEnum(Value5);
    public static final int Value6 = 6;
    public static final ExtendedTagEnum Member6 = new ExtendedTagEnum(Value6);
    public static final int Value7 = 7;
    public static final ExtendedTagEnum Member7 = new ExtendedTagEnum(Value7);
    public static final int Value8 = 8;
    public static final ExtendedTagEnum Member8 = new ExtendedTagEnum(Value8);
    public static final int Value9 = 9;
    public static final ExtendedTagEnum Member9 = new ExtendedTagEnum(Value9);
    public static final int Value10 = 10;
    public static final ExtendedTagEnum Member10 = new ExtendedTagEnum(Value10);
    public static final int Value11 = 11;
    public static final ExtendedTagEnum Member11 = new ExtendedTagEnum(Value11);
    public static final int Value12 = 12;
    public static final ExtendedTagEnum Member12 = new ExtendedTagEnum(Value12);
    public static final int Value13 = 13;
    public static final ExtendedTagEnum Member13 = new ExtendedTagEnum(Value13);
    public static final int Value14 = 14;
    public static final ExtendedTagEnum Member14 = new ExtendedTagEnum(Value14);
    public static final int Value15 = 15;
    /**
     * Highest raw value is 15, so all sixteen values fit in four bits; a new ValueN and MemberN
     * pair placed before the static block is built before registerType runs.
     */
    public static final ExtendedTagEnum Member15 = new ExtendedTagEnum(Value15);
    static{registerType(ExtendedTagEnum.class);}
    /**
     * Protected, so outside this package instances come only from the sixteen MemberN fields.
     */
    protected ExtendedTagEnum() {}

    protected ExtendedTagEnum(int rawValue) {
        super(rawValue);
    }
}
