/*
 * Gives each kind of property value an int code from 1 to 15 and, when the class is loaded,
 * registers the same name and number pairs with D so the codes can also be handled by name through
 * that registry. The private constructor makes the class only a holder for the constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MetadataPropertyType extends D {
    /**
     * Codes are contiguous and follow declaration order, so a new kind would take 16 and would
     * need its own addConstant line below.
     */
    public static final int String = 1;
    public static final int Boolean = 2;
    public static final int DateTime = 3;
    public static final int TimeSpan = 4;
    public static final int Integer = 5;
    public static final int Long = 6;
    public static final int Double = 7;
    public static final int StringArray = 8;
    public static final int ByteArray = 9;
    public static final int XmlString = 10;
    public static final int DoubleArray = 11;
    public static final int IntegerArray = 12;
    public static final int LongArray = 13;
    public static final int Metadata = 14;
    public static final int MetadataArray = 15;

    private MetadataPropertyType() {
    }

    static {
        // Each registered name and value must match its field above, or lookups through D
        // will disagree with the constants.
        D.register(new D.e(MetadataPropertyType.class, Integer.class) {
            {
                // Numbers are passed as long although the fields are int; each literal here equals
                // the int of its field.
                this.addConstant("String", 1L);
                this.addConstant("Boolean", 2L);
                this.addConstant("DateTime", 3L);
                this.addConstant("TimeSpan", 4L);
                this.addConstant("Integer", 5L);
                this.addConstant("Long", 6L);
                this.addConstant("Double", 7L);
                this.addConstant("StringArray", 8L);
                this.addConstant("ByteArray", 9L);
                this.addConstant("XmlString", 10L);
                this.addConstant("DoubleArray", 11L);
                this.addConstant("IntegerArray", 12L);
                this.addConstant("LongArray", 13L);
                this.addConstant("Metadata", 14L);
                this.addConstant("MetadataArray", 15L);
            }
        });
    }
}
