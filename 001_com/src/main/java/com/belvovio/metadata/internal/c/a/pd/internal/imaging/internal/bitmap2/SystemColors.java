/*
 * Defines 174 int color identifiers and, when the class loads, registers each name with the same
 * number through an EnumBase type builder. Values 1 to 27 go to window and control element names
 * plus Transparent, and 28 to 167 go to named colors in alphabetical order. Values 168 to 174 go
 * to seven further element names. The fields are listed by name, not by value, and the static
 * block repeats them in the same order, so each constant exists twice: once as a Java field and
 * once as a registered name and value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * The constants are plain int fields rather than Java enum values, so comparisons and switches on
 * them work on raw numbers and any int can be passed where one is expected.
 */
public final class SystemColors extends EnumBase {
    /**
     * ActiveBorder opens the 1-to-27 block. Members of that block are scattered through the
     * alphabetical list, so a new constant's number must be checked against the whole list (the
     * next unused value is 175), not against its neighbours.
     */
    public static final int ActiveBorder = 1;
    public static final int ActiveCaption = 2;
    public static final int ActiveCaptionText = 3;
    /**
     * AliceBlue at 28 starts the named-color run, which rises by one per name in alphabetical
     * order up to YellowGreen at 167. Names from the other blocks interrupt the run in the listing
     * but take no numbers from it.
     */
    public static final int AliceBlue = 28;
    public static final int AntiqueWhite = 29;
    /**
     * AppWorkspace belongs to the element block even though it sits among colors: its 4 follows
     * ActiveCaptionText at 3.
     */
    public static final int AppWorkspace = 4;
    public static final int Aqua = 30;
    public static final int Aquamarine = 31;
    public static final int Azure = 32;
    public static final int Beige = 33;
    public static final int Bisque = 34;
    public static final int Black = 35;
    public static final int BlanchedAlmond = 36;
    public static final int Blue = 37;
    public static final int BlueViolet = 38;
    public static final int Brown = 39;
    public static final int BurlyWood = 40;
    /**
     * ButtonFace, ButtonHighlight and ButtonShadow take 168 to 170, the start of the last block,
     * which lies above every named color.
     */
    public static final int ButtonFace = 168;
    public static final int ButtonHighlight = 169;
    public static final int ButtonShadow = 170;
    public static final int CadetBlue = 41;
    public static final int Chartreuse = 42;
    public static final int Chocolate = 43;
    /**
     * Control through ControlText form one contiguous run, 5 to 10, in both name order and number
     * order.
     */
    public static final int Control = 5;
    public static final int ControlDark = 6;
    public static final int ControlDarkDark = 7;
    public static final int ControlLight = 8;
    public static final int ControlLightLight = 9;
    public static final int ControlText = 10;
    public static final int Coral = 44;
    public static final int CornflowerBlue = 45;
    public static final int Cornsilk = 46;
    public static final int Crimson = 47;
    public static final int Cyan = 48;
    public static final int DarkBlue = 49;
    public static final int DarkCyan = 50;
    public static final int DarkGoldenrod = 51;
    public static final int DarkGray = 52;
    public static final int DarkGreen = 53;
    public static final int DarkKhaki = 54;
    public static final int DarkMagenta = 55;
    public static final int DarkOliveGreen = 56;
    public static final int DarkOrange = 57;
    public static final int DarkOrchid = 58;
    public static final int DarkRed = 59;
    public static final int DarkSalmon = 60;
    public static final int DarkSeaGreen = 61;
    public static final int DarkSlateBlue = 62;
    public static final int DarkSlateGray = 63;
    public static final int DarkTurquoise = 64;
    public static final int DarkViolet = 65;
    public static final int DeepPink = 66;
    public static final int DeepSkyBlue = 67;
    /**
     * Desktop is 11, continuing the element block after ControlText at 10.
     */
    public static final int Desktop = 11;
    public static final int DimGray = 68;
    public static final int DodgerBlue = 69;
    public static final int Firebrick = 70;
    public static final int FloralWhite = 71;
    public static final int ForestGreen = 72;
    public static final int Fuchsia = 73;
    public static final int Gainsboro = 74;
    public static final int GhostWhite = 75;
    public static final int Gold = 76;
    public static final int Goldenrod = 77;
    /**
     * The two gradient caption names take 171 and 172 in the upper block, between the button names
     * and the menu names.
     */
    public static final int GradientActiveCaption = 171;
    public static final int GradientInactiveCaption = 172;
    public static final int Gray = 78;
    /**
     * GrayText is 12 while Gray just above is 78: neighbours in the list can belong to different
     * blocks, so position in the list gives no hint of the value.
     */
    public static final int GrayText = 12;
    public static final int Green = 79;
    public static final int GreenYellow = 80;
    /**
     * Highlight and HighlightText (13, 14), HotTrack (15), the three Inactive names (16 to 18) and
     * Info and InfoText (19, 20) carry the element block on in alphabetical order.
     */
    public static final int Highlight = 13;
    public static final int HighlightText = 14;
    public static final int Honeydew = 81;
    public static final int HotPink = 82;
    public static final int HotTrack = 15;
    public static final int InactiveBorder = 16;
    public static final int InactiveCaption = 17;
    public static final int InactiveCaptionText = 18;
    public static final int IndianRed = 83;
    public static final int Indigo = 84;
    public static final int Info = 19;
    public static final int InfoText = 20;
    public static final int Ivory = 85;
    public static final int Khaki = 86;
    public static final int Lavender = 87;
    public static final int LavenderBlush = 88;
    public static final int LawnGreen = 89;
    public static final int LemonChiffon = 90;
    public static final int LightBlue = 91;
    public static final int LightCoral = 92;
    public static final int LightCyan = 93;
    public static final int LightGoldenrodYellow = 94;
    public static final int LightGray = 95;
    public static final int LightGreen = 96;
    public static final int LightPink = 97;
    public static final int LightSalmon = 98;
    public static final int LightSeaGreen = 99;
    public static final int LightSkyBlue = 100;
    public static final int LightSlateGray = 101;
    public static final int LightSteelBlue = 102;
    public static final int LightYellow = 103;
    public static final int Lime = 104;
    public static final int LimeGreen = 105;
    public static final int Linen = 106;
    public static final int Magenta = 107;
    public static final int Maroon = 108;
    public static final int MediumAquamarine = 109;
    public static final int MediumBlue = 110;
    public static final int MediumOrchid = 111;
    public static final int MediumPurple = 112;
    public static final int MediumSeaGreen = 113;
    public static final int MediumSlateBlue = 114;
    public static final int MediumSpringGreen = 115;
    public static final int MediumTurquoise = 116;
    public static final int MediumVioletRed = 117;
    /**
     * Menu and MenuText keep 21 and 22 in the element block, while MenuBar and MenuHighlight
     * between them jump to 173 and 174, the highest values in the class.
     */
    public static final int Menu = 21;
    public static final int MenuBar = 173;
    public static final int MenuHighlight = 174;
    public static final int MenuText = 22;
    public static final int MidnightBlue = 118;
    public static final int MintCream = 119;
    public static final int MistyRose = 120;
    public static final int Moccasin = 121;
    public static final int NavajoWhite = 122;
    public static final int Navy = 123;
    public static final int OldLace = 124;
    public static final int Olive = 125;
    public static final int OliveDrab = 126;
    public static final int Orange = 127;
    public static final int OrangeRed = 128;
    public static final int Orchid = 129;
    public static final int PaleGoldenrod = 130;
    public static final int PaleGreen = 131;
    public static final int PaleTurquoise = 132;
    public static final int PaleVioletRed = 133;
    public static final int PapayaWhip = 134;
    public static final int PeachPuff = 135;
    public static final int Peru = 136;
    public static final int Pink = 137;
    public static final int Plum = 138;
    public static final int PowderBlue = 139;
    public static final int Purple = 140;
    public static final int Red = 141;
    public static final int RosyBrown = 142;
    public static final int RoyalBlue = 143;
    public static final int SaddleBrown = 144;
    public static final int Salmon = 145;
    public static final int SandyBrown = 146;
    /**
     * ScrollBar is 23. Window, WindowFrame and WindowText below finish the element names at 24 to
     * 26.
     */
    public static final int ScrollBar = 23;
    public static final int SeaGreen = 147;
    public static final int SeaShell = 148;
    public static final int Sienna = 149;
    public static final int Silver = 150;
    public static final int SkyBlue = 151;
    public static final int SlateBlue = 152;
    public static final int SlateGray = 153;
    public static final int Snow = 154;
    public static final int SpringGreen = 155;
    public static final int SteelBlue = 156;
    public static final int Tan = 157;
    public static final int Teal = 158;
    public static final int Thistle = 159;
    public static final int Tomato = 160;
    /**
     * Transparent is 27, the last number below the named colors, although its name places it among
     * them in the listing.
     */
    public static final int Transparent = 27;
    public static final int Turquoise = 161;
    public static final int Violet = 162;
    public static final int Wheat = 163;
    public static final int White = 164;
    public static final int WhiteSmoke = 165;
    public static final int Window = 24;
    public static final int WindowFrame = 25;
    public static final int WindowText = 26;
    public static final int Yellow = 166;
    /**
     * YellowGreen at 167 tops the named-color run; the only values above it are the seven in the
     * 168-to-174 block.
     */
    public static final int YellowGreen = 167;

    /**
     * The class declares no instance fields, so an instance holds no state beyond what EnumBase
     * gives it; the constants are read statically.
     */
    public SystemColors() {
    }

    static {
        // Runs once, at class initialisation. The builder is an anonymous subclass whose instance
        // initialiser makes every addConstant call while the builder is being constructed, so
        // register receives it already filled. The value type is given as Integer.class.
        register(new EnumBase.EnumTypeBuilder(SystemColors.class, Integer.class) {
            {
                // Each value is widened to long for addConstant although the fields are int. Every
                // name registered here matches a field of the same name and value, so adding or
                // renumbering a constant means editing both places in step.
                this.addConstant("ActiveBorder", (long)1);
                this.addConstant("ActiveCaption", (long)2);
                this.addConstant("ActiveCaptionText", (long)3);
                this.addConstant("AliceBlue", (long)28);
                this.addConstant("AntiqueWhite", (long)29);
                this.addConstant("AppWorkspace", (long)4);
                this.addConstant("Aqua", (long)30);
                this.addConstant("Aquamarine", (long)31);
                this.addConstant("Azure", (long)32);
                this.addConstant("Beige", (long)33);
                this.addConstant("Bisque", (long)34);
                this.addConstant("Black", (long)35);
                this.addConstant("BlanchedAlmond", (long)36);
                this.addConstant("Blue", (long)37);
                this.addConstant("BlueViolet", (long)38);
                this.addConstant("Brown", (long)39);
                this.addConstant("BurlyWood", (long)40);
                // The 168-to-170 button names are registered at their alphabetical place,
                // mirroring the field list rather than numeric order.
                this.addConstant("ButtonFace", (long)168);
                this.addConstant("ButtonHighlight", (long)169);
                this.addConstant("ButtonShadow", (long)170);
                this.addConstant("CadetBlue", (long)41);
                this.addConstant("Chartreuse", (long)42);
                this.addConstant("Chocolate", (long)43);
                this.addConstant("Control", (long)5);
                this.addConstant("ControlDark", (long)6);
                this.addConstant("ControlDarkDark", (long)7);
                this.addConstant("ControlLight", (long)8);
                this.addConstant("ControlLightLight", (long)9);
                this.addConstant("ControlText", (long)10);
                this.addConstant("Coral", (long)44);
                this.addConstant("CornflowerBlue", (long)45);
                this.addConstant("Cornsilk", (long)46);
                this.addConstant("Crimson", (long)47);
                this.addConstant("Cyan", (long)48);
                this.addConstant("DarkBlue", (long)49);
                this.addConstant("DarkCyan", (long)50);
                this.addConstant("DarkGoldenrod", (long)51);
                this.addConstant("DarkGray", (long)52);
                this.addConstant("DarkGreen", (long)53);
                this.addConstant("DarkKhaki", (long)54);
                this.addConstant("DarkMagenta", (long)55);
                this.addConstant("DarkOliveGreen", (long)56);
                this.addConstant("DarkOrange", (long)57);
                this.addConstant("DarkOrchid", (long)58);
                this.addConstant("DarkRed", (long)59);
                this.addConstant("DarkSalmon", (long)60);
                this.addConstant("DarkSeaGreen", (long)61);
                this.addConstant("DarkSlateBlue", (long)62);
                this.addConstant("DarkSlateGray", (long)63);
                this.addConstant("DarkTurquoise", (long)64);
                this.addConstant("DarkViolet", (long)65);
                this.addConstant("DeepPink", (long)66);
                this.addConstant("DeepSkyBlue", (long)67);
                this.addConstant("Desktop", (long)11);
                this.addConstant("DimGray", (long)68);
                this.addConstant("DodgerBlue", (long)69);
                this.addConstant("Firebrick", (long)70);
                this.addConstant("FloralWhite", (long)71);
                this.addConstant("ForestGreen", (long)72);
                this.addConstant("Fuchsia", (long)73);
                this.addConstant("Gainsboro", (long)74);
                this.addConstant("GhostWhite", (long)75);
                this.addConstant("Gold", (long)76);
                this.addConstant("Goldenrod", (long)77);
                this.addConstant("GradientActiveCaption", (long)171);
                this.addConstant("GradientInactiveCaption", (long)172);
                this.addConstant("Gray", (long)78);
                this.addConstant("GrayText", (long)12);
                this.addConstant("Green", (long)79);
                this.addConstant("GreenYellow", (long)80);
                this.addConstant("Highlight", (long)13);
                this.addConstant("HighlightText", (long)14);
                this.addConstant("Honeydew", (long)81);
                this.addConstant("HotPink", (long)82);
                this.addConstant("HotTrack", (long)15);
                this.addConstant("InactiveBorder", (long)16);
                this.addConstant("InactiveCaption", (long)17);
                this.addConstant("InactiveCaptionText", (long)18);
                this.addConstant("IndianRed", (long)83);
                this.addConstant("Indigo", (long)84);
                this.addConstant("Info", (long)19);
                this.addConstant("InfoText", (long)20);
                this.addConstant("Ivory", (long)85);
                this.addConstant("Khaki", (long)86);
                this.addConstant("Lavender", (long)87);
                this.addConstant("LavenderBlush", (long)88);
                this.addConstant("LawnGreen", (long)89);
                this.addConstant("LemonChiffon", (long)90);
                this.addConstant("LightBlue", (long)91);
                this.addConstant("LightCoral", (long)92);
                this.addConstant("LightCyan", (long)93);
                this.addConstant("LightGoldenrodYellow", (long)94);
                this.addConstant("LightGray", (long)95);
                this.addConstant("LightGreen", (long)96);
                this.addConstant("LightPink", (long)97);
                this.addConstant("LightSalmon", (long)98);
                this.addConstant("LightSeaGreen", (long)99);
                this.addConstant("LightSkyBlue", (long)100);
                this.addConstant("LightSlateGray", (long)101);
                this.addConstant("LightSteelBlue", (long)102);
                this.addConstant("LightYellow", (long)103);
                this.addConstant("Lime", (long)104);
                this.addConstant("LimeGreen", (long)105);
                this.addConstant("Linen", (long)106);
                this.addConstant("Magenta", (long)107);
                this.addConstant("Maroon", (long)108);
                this.addConstant("MediumAquamarine", (long)109);
                this.addConstant("MediumBlue", (long)110);
                this.addConstant("MediumOrchid", (long)111);
                this.addConstant("MediumPurple", (long)112);
                this.addConstant("MediumSeaGreen", (long)113);
                this.addConstant("MediumSlateBlue", (long)114);
                this.addConstant("MediumSpringGreen", (long)115);
                this.addConstant("MediumTurquoise", (long)116);
                this.addConstant("MediumVioletRed", (long)117);
                this.addConstant("Menu", (long)21);
                // MenuBar and MenuHighlight register 173 and 174 here, between Menu at 21 and
                // MenuText at 22, as in the field list.
                this.addConstant("MenuBar", (long)173);
                this.addConstant("MenuHighlight", (long)174);
                this.addConstant("MenuText", (long)22);
                this.addConstant("MidnightBlue", (long)118);
                this.addConstant("MintCream", (long)119);
                this.addConstant("MistyRose", (long)120);
                this.addConstant("Moccasin", (long)121);
                this.addConstant("NavajoWhite", (long)122);
                this.addConstant("Navy", (long)123);
                this.addConstant("OldLace", (long)124);
                this.addConstant("Olive", (long)125);
                this.addConstant("OliveDrab", (long)126);
                this.addConstant("Orange", (long)127);
                this.addConstant("OrangeRed", (long)128);
                this.addConstant("Orchid", (long)129);
                this.addConstant("PaleGoldenrod", (long)130);
                this.addConstant("PaleGreen", (long)131);
                this.addConstant("PaleTurquoise", (long)132);
                this.addConstant("PaleVioletRed", (long)133);
                this.addConstant("PapayaWhip", (long)134);
                this.addConstant("PeachPuff", (long)135);
                this.addConstant("Peru", (long)136);
                this.addConstant("Pink", (long)137);
                this.addConstant("Plum", (long)138);
                this.addConstant("PowderBlue", (long)139);
                this.addConstant("Purple", (long)140);
                this.addConstant("Red", (long)141);
                this.addConstant("RosyBrown", (long)142);
                this.addConstant("RoyalBlue", (long)143);
                this.addConstant("SaddleBrown", (long)144);
                this.addConstant("Salmon", (long)145);
                this.addConstant("SandyBrown", (long)146);
                this.addConstant("ScrollBar", (long)23);
                this.addConstant("SeaGreen", (long)147);
                this.addConstant("SeaShell", (long)148);
                this.addConstant("Sienna", (long)149);
                this.addConstant("Silver", (long)150);
                this.addConstant("SkyBlue", (long)151);
                this.addConstant("SlateBlue", (long)152);
                this.addConstant("SlateGray", (long)153);
                this.addConstant("Snow", (long)154);
                this.addConstant("SpringGreen", (long)155);
                this.addConstant("SteelBlue", (long)156);
                this.addConstant("Tan", (long)157);
                this.addConstant("Teal", (long)158);
                this.addConstant("Thistle", (long)159);
                this.addConstant("Tomato", (long)160);
                // Transparent registers 27 among the named colors, the same value as its field.
                this.addConstant("Transparent", (long)27);
                this.addConstant("Turquoise", (long)161);
                this.addConstant("Violet", (long)162);
                this.addConstant("Wheat", (long)163);
                this.addConstant("White", (long)164);
                this.addConstant("WhiteSmoke", (long)165);
                this.addConstant("Window", (long)24);
                this.addConstant("WindowFrame", (long)25);
                this.addConstant("WindowText", (long)26);
                this.addConstant("Yellow", (long)166);
                // YellowGreen is the last of the 174 registrations, matching the last field.
                this.addConstant("YellowGreen", (long)167);
            }
        });
    }
}
