/*
 * Seven plain int constants, 0 to 6, registered with the Enum framework under names matching their
 * field names through a SimpleEnum keyed to Integer values.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.system.Enum;

final class TextMatchModeEnum extends Enum {
    public static final int EqualName = 0;
    public static final int EqualValue = 1;
    public static final int InList = 2;
    public static final int Hyphenated = 3;
    public static final int BeginsWith = 4;
    public static final int EndsWith = 5;
    public static final int Contains = 6;

    static {
        // The double-brace anonymous subclass runs addConstant in its instance initializer, so all
        // seven names are added before register receives the object.
        Enum.register(new Enum.SimpleEnum(TextMatchModeEnum.class, Integer.class) {{
            addConstant("EqualName", EqualName);
            addConstant("EqualValue", EqualValue);
            addConstant("InList", InList);
            addConstant("Hyphenated", Hyphenated);
            addConstant("BeginsWith", BeginsWith);
            addConstant("EndsWith", EndsWith);
            addConstant("Contains", Contains);
        }});
    }

    /**
     * Private, so the class is not instantiated; only its constants and static registration are
     * used.
     */
    private TextMatchModeEnum() {
    }
}
