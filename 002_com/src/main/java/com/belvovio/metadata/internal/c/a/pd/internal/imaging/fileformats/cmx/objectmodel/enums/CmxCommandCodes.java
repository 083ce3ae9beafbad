/*
 * Names 40 command codes as short constants and registers the same names and values with the Enum
 * base in a static block, which runs once when the class is first initialized. The codes are all
 * distinct but not contiguous, spanning 0x02 to 0x6F, so a number read from data matches at most
 * one name here and some numbers in that range match none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Each constant is a compile-time short, so callers compile the number into their own code;
 * changing a value needs those callers rebuilt as well as the matching entry in the registration
 * below edited.
 */
public final class CmxCommandCodes extends Enum {
    public static final short AddClippingRegion = 0x58;
    public static final short AddGlobalTransform = 0x5E;
    public static final short BeginEmbedded = 0x16;
    public static final short BeginGroup = 0x0D;
    public static final short BeginLayer = 0x0B;
    /**
     * Each Begin name has its End counterpart at the next value, as BeginPage 0x09 and EndPage
     * 0x0A or BeginGroup 0x0D and EndGroup 0x0E, while BeginProcedure 0x11 is followed by
     * EndSection 0x12.
     */
    public static final short BeginPage = 0x09;
    public static final short BeginParagraph = 0x63;
    public static final short BeginProcedure = 0x11;
    public static final short BeginTextGroup = 0x48;
    public static final short BeginTextObject = 0x46;
    public static final short BeginTextStream = 0x14;
    public static final short CharInfo = 0x65;
    public static final short Characters = 0x66;
    /**
     * AddClippingRegion 0x58, RemoveLastClippingRegion 0x59 and ClearClipping 0x5A form one run,
     * and SetGlobalTransfo, AddGlobalTransform and RestoreLastGlobalTransfo follow at 0x5D to
     * 0x5F.
     */
    public static final short ClearClipping = 0x5A;
    public static final short Comment = 0x02;
    public static final short DrawImage = 0x45;
    public static final short DrawChars = 0x41;
    public static final short Ellipse = 0x42;
    public static final short EndEmbedded = 0x17;
    public static final short EndGroup = 0x0E;
    public static final short EndLayer = 0x0C;
    public static final short EndPage = 0x0A;
    public static final short EndParagraph = 0x64;
    public static final short EndSection = 0x12;
    public static final short EndTextGroup = 0x49;
    public static final short EndTextObject = 0x47;
    public static final short EndTextStream = 0x15;
    public static final short JumpAbsolute = 0x6F;
    public static final short PolyCurve = 0x43;
    /**
     * PopMappingMode 0x5C comes right after PushMappingMode 0x5B, as PopTint 0x68 comes right
     * after PushTint 0x67.
     */
    public static final short PopMappingMode = 0x5C;
    public static final short PopTint = 0x68;
    public static final short PushMappingMode = 0x5B;
    public static final short PushTint = 0x67;
    public static final short Rectangle = 0x44;
    public static final short RemoveLastClippingRegion = 0x59;
    public static final short RestoreLastGlobalTransfo = 0x5F;
    public static final short SetCharStyle = 0x55;
    public static final short SetGlobalTransfo = 0x5D;
    public static final short SimpleWideText = 0x56;
    public static final short TextFrame = 0x62;

    static {
        // Each addConstant entry must repeat a field's name and value exactly, written as a long
        // literal such as 0x58L for 0x58; a field with no entry, or an entry whose number drifts
        // from its field, leaves the constant and its registered name disagreeing.
        register(new SimpleEnum(CmxCommandCodes.class, Short.class) {
            {
                addConstant("AddClippingRegion", 0x58L);
                addConstant("AddGlobalTransform", 0x5EL);
                addConstant("BeginEmbedded", 0x16L);
                addConstant("BeginGroup", 0x0DL);
                addConstant("BeginLayer", 0x0BL);
                addConstant("BeginPage", 0x09L);
                addConstant("BeginParagraph", 0x63L);
                addConstant("BeginProcedure", 0x11L);
                addConstant("BeginTextGroup", 0x48L);
                addConstant("BeginTextObject", 0x46L);
                addConstant("BeginTextStream", 0x14L);
                addConstant("CharInfo", 0x65L);
                addConstant("Characters", 0x66L);
                addConstant("ClearClipping", 0x5AL);
                addConstant("Comment", 0x02L);
                addConstant("DrawImage", 0x45L);
                addConstant("DrawChars", 0x41L);
                addConstant("Ellipse", 0x42L);
                addConstant("EndEmbedded", 0x17L);
                addConstant("EndGroup", 0x0EL);
                addConstant("EndLayer", 0x0CL);
                addConstant("EndPage", 0x0AL);
                addConstant("EndParagraph", 0x64L);
                addConstant("EndSection", 0x12L);
                addConstant("EndTextGroup", 0x49L);
                addConstant("EndTextObject", 0x47L);
                addConstant("EndTextStream", 0x15L);
                addConstant("JumpAbsolute", 0x6FL);
                addConstant("PolyCurve", 0x43L);
                addConstant("PopMappingMode", 0x5CL);
                addConstant("PopTint", 0x68L);
                addConstant("PushMappingMode", 0x5BL);
                addConstant("PushTint", 0x67L);
                addConstant("Rectangle", 0x44L);
                addConstant("RemoveLastClippingRegion", 0x59L);
                addConstant("RestoreLastGlobalTransfo", 0x5FL);
                addConstant("SetCharStyle", 0x55L);
                addConstant("SetGlobalTransfo", 0x5DL);
                addConstant("SimpleWideText", 0x56L);
                addConstant("TextFrame", 0x62L);
            }
        });
    }

    private CmxCommandCodes() {
    }
}
