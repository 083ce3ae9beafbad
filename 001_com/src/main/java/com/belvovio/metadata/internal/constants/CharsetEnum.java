/*
 * Six integer-backed enum instances, raw values 0 to 5; unlike most sibling types its no-argument
 * constructor is public, so code outside the package can create instances.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class CharsetEnum extends IntegerEnum<CharsetEnum> {
    public static final int INDEX_0 = 0;
    public static final CharsetEnum VALUE_0 = new CharsetEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CharsetEnum VALUE_1 = new CharsetEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CharsetEnum VALUE_2 = new CharsetEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CharsetEnum VALUE_3 = new CharsetEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CharsetEnum VALUE_4 = new CharsetEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final CharsetEnum VALUE_5 = new CharsetEnum(INDEX_5);
    static{registerType(CharsetEnum.class);}
    /**
     * Sets no raw value itself; the instance gets whatever IntegerEnum's own no-argument
     * constructor leaves.
     */
    public CharsetEnum() {}

    /**
     * Only this class's static fields call it, each passing the int constant declared just above.
     */
    protected CharsetEnum(int rawValue) {
        super(rawValue);
    }
}
