/*
 * Integer constants for envelope record keywords. The static block registers each name with its
 * value through D's registration, so names and values can be mapped both ways. The private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class EnvelopeRecordKeywords extends D {
    /**
     * Values are not contiguous (0, 5, 20, 22, ...), so code must not assume a dense range.
     */
    public static final int ModelVersion = 0;
    public static final int Destination = 5;
    public static final int FileFormat = 20;
    public static final int FileFormatVersion = 22;
    public static final int ServiceIdentifier = 30;
    public static final int EnvelopeNumber = 40;
    public static final int ProductID = 50;
    public static final int EnvelopePriority = 60;
    public static final int DataSent = 70;
    public static final int TimeSent = 80;
    public static final int CodedCharacterSet = 90;
    public static final int UNO = 100;
    public static final int ARMIdentifier = 120;
    public static final int ARMVersion = 122;
    
    static {
        // Each registered value must match its field; adding a keyword means adding both a field
        // and an addConstant line.
        register(new D.e(EnvelopeRecordKeywords.class, Integer.class) {{
            addConstant("ModelVersion", 0L);
            addConstant("Destination", 5L);
            addConstant("FileFormat", 20L);
            addConstant("FileFormatVersion", 22L);
            addConstant("ServiceIdentifier", 30L);
            addConstant("EnvelopeNumber", 40L);
            addConstant("ProductID", 50L);
            addConstant("EnvelopePriority", 60L);
            addConstant("DataSent", 70L);
            addConstant("TimeSent", 80L);
            addConstant("CodedCharacterSet", 90L);
            addConstant("UNO", 100L);
            addConstant("ARMIdentifier", 120L);
            addConstant("ARMVersion", 122L);
        }});
    }

    private EnvelopeRecordKeywords() {
    }
}
