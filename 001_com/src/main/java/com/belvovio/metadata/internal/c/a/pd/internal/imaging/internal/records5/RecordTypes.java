/*
 * Holds byte codes for seven record kinds and, when the class loads, registers each with the enum
 * base under a capitalized name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records5;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class RecordTypes extends EnumBase {
    public static final byte beginPage = 11;
    public static final byte beginLayer = 14;
    public static final byte text = 114;
    public static final byte objectMatrix = 101;
    public static final byte objectContainer = 92;
    public static final byte textStyle = 113;
    public static final byte beginObject = 71;

    static {
        // The static initializer runs this once, on first use of the class.
        register(new RecordTypeLookup());
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private RecordTypes() {
    }

    private static final class RecordTypeLookup extends EnumTypeBuilder {
        RecordTypeLookup() {
            // Byte.class matches the type of the byte fields passed to addConstant below.
            super(RecordTypes.class, Byte.class);

            addConstant("BeginPage", beginPage);
            addConstant("BeginLayer", beginLayer);
            addConstant("Text", text);
            addConstant("ObjectMatrix", objectMatrix);
            addConstant("ObjectContainer", objectContainer);
            addConstant("TextStyle", textStyle);
            addConstant("BeginObject", beginObject);
        }
    }
}
