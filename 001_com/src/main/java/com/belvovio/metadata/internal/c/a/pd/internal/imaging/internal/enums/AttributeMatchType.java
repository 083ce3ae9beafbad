/*
 * Declares seven int codes for attribute match kinds and registers them, each paired with a string
 * name, through a builder that the system EnumBase receives in a static initializer. Callers use
 * plain ints, since no instance of the class exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class AttributeMatchType extends EnumBase {

    public static final int EQUAL_NAME = 0;

    public static final int EQUAL_VALUE = 1;

    public static final int IN_LIST = 2;

    public static final int HYPHENATED = 3;

    public static final int BEGINS_WITH = 4;

    public static final int ENDS_WITH = 5;

    public static final int CONTAINS = 6;

    static {
        register(new Builder());
    }

    private static final class Builder extends EnumBase.EnumTypeBuilder {

        Builder() {
            // The super call supplies the enum class and Integer as the value type before any name
            // is added.
            super(AttributeMatchType.class, Integer.class);
            addConstant("EqualName", EQUAL_NAME);
            addConstant("EqualValue", EQUAL_VALUE);
            addConstant("InList", IN_LIST);
            addConstant("Hyphenated", HYPHENATED);
            addConstant("BeginsWith", BEGINS_WITH);
            addConstant("EndsWith", ENDS_WITH);
            addConstant("Contains", CONTAINS);
        }
    }

    /**
     * Private and empty, so the class is never instantiated and only its static codes are used.
     */
    private AttributeMatchType() {
    }
}
