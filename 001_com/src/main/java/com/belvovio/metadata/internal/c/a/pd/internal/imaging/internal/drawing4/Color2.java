package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.NativeColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * Represents portable Color.
 */
public class Color2 {
    /**
     * ARGB 255 240 248 255: Alice blue.
     */
    public static final Color2 ARGB_FFF0F8FF = new Color2(0xFFF0F8FF);
    /**
     * ARGB 255 250 235 215: Antique white.
     */
    public static final Color2 ARGB_FFFAEBD7 = new Color2(0xFFFAEBD7);
    /**
     * ARGB 255  0 255 255: Aqua.
     */
    public static final Color2 ARGB_FF00FFFF = new Color2(0xFF00FFFF);
    /**
     * ARGB 255 127 255 212: Aquamarine.
     */
    public static final Color2 ARGB_FF7FFFD4 = new Color2(0xFF7FFFD4);
    /**
     * ARGB 255 240 255 255: Azure.
     */
    public static final Color2 ARGB_FFF0FFFF = new Color2(0xFFF0FFFF);
    /**
     * ARGB 255 245 245 220: Beige.
     */
    public static final Color2 ARGB_FFF5F5DC = new Color2(0xFFF5F5DC);
    /**
     * ARGB 255 255 228 196: Bisque.
     */
    public static final Color2 ARGB_FFFFE4C4 = new Color2(0xFFFFE4C4);
    /**
     * ARGB 255   0   0   0: Black.
     */
    public static final Color2 ARGB_FF000000 = new Color2(0xFF000000);
    /**
     * ARGB 255 255 235 205: Blanched almond.
     */
    public static final Color2 ARGB_FFFFEBCD = new Color2(0xFFFFEBCD);
    /**
     * ARGB 255   0   0 255: Blue.
     */
    public static final Color2 ARGB_FF0000FF = new Color2(0xFF0000FF);
    /**
     * ARGB 255 138  43 226: Blue violet.
     */
    public static final Color2 ARGB_FF8A2BE2 = new Color2(0xFF8A2BE2);
    /**
     * ARGB 255 165  42  42: Brown.
     */
    public static final Color2 ARGB_FFA52A2A = new Color2(0xFFA52A2A);
    /**
     * ARGB 255 222 184 135: Burly wood.
     */
    public static final Color2 ARGB_FFDEB887 = new Color2(0xFFDEB887);
    /**
     * ARGB 255  95 158 160: Cadet blue.
     */
    public static final Color2 ARGB_FF5F9EA0 = new Color2(0xFF5F9EA0);
    /**
     * ARGB 255 127 255   0: Chartreuse.
     */
    public static final Color2 ARGB_FF7FFF00 = new Color2(0xFF7FFF00);
    /**
     * ARGB 255 210 105  30: Chocolate.
     */
    public static final Color2 ARGB_FFD2691E = new Color2(0xFFD2691E);
    /**
     * ARGB 255 255 127  80: Coral.
     */
    public static final Color2 ARGB_FFFF7F50 = new Color2(0xFFFF7F50);
    /**
     * ARGB 255 100 149 237: Cornflower blue.
     */
    public static final Color2 ARGB_FF6495ED = new Color2(0xFF6495ED);
    /**
     * ARGB 255 255 248 220: Cornsilk.
     */
    public static final Color2 ARGB_FFFFF8DC = new Color2(0xFFFFF8DC);
    /**
     * ARGB 255 220  20  60: Crimson.
     */
    public static final Color2 ARGB_FFDC143C = new Color2(0xFFDC143C);
    /**
     * ARGB 255   0 255 255: Cyan.
     */
    public static final Color2 ARGB_FF00FFFF_ALT = new Color2(0xFF00FFFF);
    /**
     * ARGB 255   0   0 139: Dark blue.
     */
    public static final Color2 ARGB_FF00008B = new Color2(0xFF00008B);
    /**
     * ARGB 255   0 139 139: Dark cyan.
     */
    public static final Color2 ARGB_FF008B8B = new Color2(0xFF008B8B);
    /**
     * ARGB 255 184 134  11: Dark goldenrod.
     */
    public static final Color2 ARGB_FFB8860B = new Color2(0xFFB8860B);
    /**
     * ARGB 255 169 169 169: Dark gray.
     */
    public static final Color2 ARGB_FFA9A9A9 = new Color2(0xFFA9A9A9);
    /**
     * ARGB 255   0 100   0: Dark green.
     */
    public static final Color2 ARGB_FF006400 = new Color2(0xFF006400);
    /**
     * ARGB 255 189 183 107: Dark khaki.
     */
    public static final Color2 ARGB_FFBDB76B = new Color2(0xFFBDB76B);
    /**
     * ARGB 255 139   0 139: Dark magenta.
     */
    public static final Color2 ARGB_FF8B008B = new Color2(0xFF8B008B);
    /**
     * ARGB 255  85 107  47: Dark olive green.
     */
    public static final Color2 ARGB_FF556B2F = new Color2(0xFF556B2F);
    /**
     * ARGB 255 255 140   0: Dark orange.
     */
    public static final Color2 ARGB_FFFF8C00 = new Color2(0xFFFF8C00);
    /**
     * ARGB 255 153  50 204: Dark orchid.
     */
    public static final Color2 ARGB_FF9932CC = new Color2(0xFF9932CC);
    /**
     * ARGB 255 139   0   0: Dark red.
     */
    public static final Color2 ARGB_FF8B0000 = new Color2(0xFF8B0000);
    /**
     * ARGB 255 233 150 122: Dark salmon.
     */
    public static final Color2 ARGB_FFE9967A = new Color2(0xFFE9967A);
    /**
     * ARGB 255 143 188 139: Dark sea green.
     */
    public static final Color2 ARGB_FF8FBC8B = new Color2(0xFF8FBC8B);
    /**
     * ARGB 255  72  61 139: Dark slate blue.
     */
    public static final Color2 ARGB_FF483D8B = new Color2(0xFF483D8B);
    /**
     * ARGB 255  47  79  79: Dark slate gray.
     */
    public static final Color2 ARGB_FF2F4F4F = new Color2(0xFF2F4F4F);
    /**
     * ARGB 255   0 206 209: Dark turquoise.
     */
    public static final Color2 ARGB_FF00CED1 = new Color2(0xFF00CED1);
    /**
     * ARGB 255 148   0 211: Dark violet.
     */
    public static final Color2 ARGB_FF9400D3 = new Color2(0xFF9400D3);
    /**
     * ARGB 255 255  20 147: Deep pink.
     */
    public static final Color2 ARGB_FFFF1493 = new Color2(0xFFFF1493);
    /**
     * ARGB 255   0 191 255: Deep sky blue.
     */
    public static final Color2 ARGB_FF00BFFF = new Color2(0xFF00BFFF);
    /**
     * ARGB 255 105 105 105: Dim gray.
     */
    public static final Color2 ARGB_FF696969 = new Color2(0xFF696969);
    /**
     * ARGB 255  30 144 255: Dodger blue.
     */
    public static final Color2 ARGB_FF1E90FF = new Color2(0xFF1E90FF);
    /**
     * ARGB 255 178  34  34: Firebrick.
     */
    public static final Color2 ARGB_FFB22222 = new Color2(0xFFB22222);
    /**
     * ARGB 255 255 250 240: Floral white.
     */
    public static final Color2 ARGB_FFFFFAF0 = new Color2(0xFFFFFAF0);
    /**
     * ARGB 255 34 139  34: Forest green.
     */
    public static final Color2 ARGB_FF228B22 = new Color2(0xFF228B22);
    /**
     * ARGB 255 255   0 255: Fuchsia.
     */
    public static final Color2 ARGB_FFFF00FF = new Color2(0xFFFF00FF);
    /**
     * ARGB 255 220 220 220: Gainsboro.
     */
    public static final Color2 ARGB_FFDCDCDC = new Color2(0xFFDCDCDC);
    /**
     * ARGB 255 248 248 255: Ghost white.
     */
    public static final Color2 ARGB_FFF8F8FF = new Color2(0xFFF8F8FF);
    /**
     * ARGB 255 255 215   0: Gold.
     */
    public static final Color2 ARGB_FFFFD700 = new Color2(0xFFFFD700);
    /**
     * ARGB 255 128 128 128: Gray.
     */
    public static final Color2 ARGB_FF808080 = new Color2(0xFF808080);
    /**
     * ARGB 255   0 128   0: Green.
     */
    public static final Color2 ARGB_FF008000 = new Color2(0xFF008000);
    /**
     * ARGB 255 173 255  47: Green yellow.
     */
    public static final Color2 ARGB_FFADFF2F = new Color2(0xFFADFF2F);
    /**
     * ARGB 255 218 165  32: Goldenrod.
     */
    public static final Color2 ARGB_FFDAA520 = new Color2(0xFFDAA520);
    /**
     * ARGB 255 240 255 240: Honeydew.
     */
    public static final Color2 ARGB_FFF0FFF0 = new Color2(0xFFF0FFF0);
    /**
     * ARGB 255 255 105 180: Hot pink.
     */
    public static final Color2 ARGB_FFFF69B4 = new Color2(0xFFFF69B4);
    /**
     * ARGB 255 205  92  92: Indian red.
     */
    public static final Color2 ARGB_FFCD5C5C = new Color2(0xFFCD5C5C);
    /**
     * ARGB 255  75   0 130: Indigo.
     */
    public static final Color2 ARGB_FF4B0082 = new Color2(0xFF4B0082);
    /**
     * ARGB 255 255 255 240: Ivory.
     */
    public static final Color2 ARGB_FFFFFFF0 = new Color2(0xFFFFFFF0);
    /**
     * ARGB 255 240 230 140: Khaki.
     */
    public static final Color2 ARGB_FFF0E68C = new Color2(0xFFF0E68C);
    /**
     * ARGB 255 230 230 250: Lavender.
     */
    public static final Color2 ARGB_FFE6E6FA = new Color2(0xFFE6E6FA);
    /**
     * ARGB 255 255 240 245: Lavender blush.
     */
    public static final Color2 ARGB_FFFFF0F5 = new Color2(0xFFFFF0F5);
    /**
     * ARGB 255 124 252   0: Lawn green.
     */
    public static final Color2 ARGB_FF7CFC00 = new Color2(0xFF7CFC00);
    /**
     * ARGB 255 255 250 205: Lemon chiffon.
     */
    public static final Color2 ARGB_FFFFFACD = new Color2(0xFFFFFACD);
    /**
     * ARGB 255 173 216 230: Light blue.
     */
    public static final Color2 ARGB_FFADD8E6 = new Color2(0xFFADD8E6);
    /**
     * ARGB 255 240 128 128: Light coral.
     */
    public static final Color2 ARGB_FFF08080 = new Color2(0xFFF08080);
    /**
     * ARGB 255 224 255 255: Light cyan.
     */
    public static final Color2 ARGB_FFE0FFFF = new Color2(0xFFE0FFFF);
    /**
     * ARGB 255 250 250 210: Light goldenrod yellow.
     */
    public static final Color2 ARGB_FFFAFAD2 = new Color2(0xFFFAFAD2);
    /**
     * ARGB 255 211 211 211: Light gray.
     */
    public static final Color2 ARGB_FFD3D3D3 = new Color2(0xFFD3D3D3);
    /**
     * ARGB 255 144 238 144: Light green.
     */
    public static final Color2 ARGB_FF90EE90 = new Color2(0xFF90EE90);
    /**
     * ARGB 255 255 182 193: Light pink.
     */
    public static final Color2 ARGB_FFFFB6C1 = new Color2(0xFFFFB6C1);
    /**
     * ARGB 255 255 160 122: Light salmon.
     */
    public static final Color2 ARGB_FFFFA07A = new Color2(0xFFFFA07A);
    /**
     * ARGB 255  32 178 170: Light sea green.
     */
    public static final Color2 ARGB_FF20B2AA = new Color2(0xFF20B2AA);
    /**
     * ARGB 255 135 206 250: Light sky blue.
     */
    public static final Color2 ARGB_FF87CEFA = new Color2(0xFF87CEFA);
    /**
     * ARGB 255 119 136 153: Light slate gray.
     */
    public static final Color2 ARGB_FF778899 = new Color2(0xFF778899);
    /**
     * ARGB 255 176 196 222: Light steel blue.
     */
    public static final Color2 ARGB_FFB0C4DE = new Color2(0xFFB0C4DE);
    /**
     * ARGB 255 255 255 224: Light yellow.
     */
    public static final Color2 ARGB_FFFFFFE0 = new Color2(0xFFFFFFE0);
    /**
     * ARGB 255   0 255   0: Lime.
     */
    public static final Color2 ARGB_FF00FF00 = new Color2(0xFF00FF00);
    /**
     * ARGB 255  50 205  50: Lime green.
     */
    public static final Color2 ARGB_FF32CD32 = new Color2(0xFF32CD32);
    /**
     * ARGB 255 250 240 230: Linen.
     */
    public static final Color2 ARGB_FFFAF0E6 = new Color2(0xFFFAF0E6);
    /**
     * ARGB 255 255   0 255: Magenta.
     */
    public static final Color2 ARGB_FFFF00FF_ALT = new Color2(0xFFFF00FF);
    /**
     * ARGB 255 128   0   0: Maroon.
     */
    public static final Color2 ARGB_FF800000 = new Color2(0xFF800000);
    /**
     * ARGB 255 102 205 170: Medium aquamarine.
     */
    public static final Color2 ARGB_FF66CDAA = new Color2(0xFF66CDAA);
    /**
     * ARGB 255   0   0 205: Medium blue.
     */
    public static final Color2 ARGB_FF0000CD = new Color2(0xFF0000CD);
    /**
     * ARGB 255 186  85 211: Medium orchid.
     */
    public static final Color2 ARGB_FFBA55D3 = new Color2(0xFFBA55D3);
    /**
     * ARGB 255 147 112 219: Medium purple.
     */
    public static final Color2 ARGB_FF9370DB = new Color2(0xFF9370DB);
    /**
     * ARGB 255  60 179 113: Medium sea green.
     */
    public static final Color2 ARGB_FF3CB371 = new Color2(0xFF3CB371);
    /**
     * ARGB 255 123 104 238: Medium slate blue.
     */
    public static final Color2 ARGB_FF7B68EE = new Color2(0xFF7B68EE);
    /**
     * ARGB 255   0 250 154: Medium spring green.
     */
    public static final Color2 ARGB_FF00FA9A = new Color2(0xFF00FA9A);
    /**
     * ARGB 255  72 209 204: Medium turquoise.
     */
    public static final Color2 ARGB_FF48D1CC = new Color2(0xFF48D1CC);
    /**
     * ARGB 255 199  21 133: Medium violet red.
     */
    public static final Color2 ARGB_FFC71585 = new Color2(0xFFC71585);
    /**
     * ARGB 255  25  25 112: Midnight blue.
     */
    public static final Color2 ARGB_FF191970 = new Color2(0xFF191970);
    /**
     * ARGB 255 245 255 250: Mint cream.
     */
    public static final Color2 ARGB_FFF5FFFA = new Color2(0xFFF5FFFA);
    /**
     * ARGB 255 255 228 225: Misty rose.
     */
    public static final Color2 ARGB_FFFFE4E1 = new Color2(0xFFFFE4E1);
    /**
     * ARGB 255 255 228 181: Moccasin.
     */
    public static final Color2 ARGB_FFFFE4B5 = new Color2(0xFFFFE4B5);
    /**
     * ARGB 255 255 222 173: Navajo white.
     */
    public static final Color2 ARGB_FFFFDEAD = new Color2(0xFFFFDEAD);
    /**
     * ARGB 255   0   0 128: Navy.
     */
    public static final Color2 ARGB_FF000080 = new Color2(0xFF000080);
    /**
     * ARGB 255 253 245 230: Old lace.
     */
    public static final Color2 ARGB_FFFDF5E6 = new Color2(0xFFFDF5E6);
    /**
     * ARGB 255 128 128   0: Olive.
     */
    public static final Color2 ARGB_FF808000 = new Color2(0xFF808000);
    /**
     * ARGB 255 107 142  35: Olive drab.
     */
    public static final Color2 ARGB_FF6B8E23 = new Color2(0xFF6B8E23);
    /**
     * ARGB 255 255 165   0: Orange.
     */
    public static final Color2 ARGB_FFFFA500 = new Color2(0xFFFFA500);
    /**
     * ARGB 255 255  69   0: Orange red.
     */
    public static final Color2 ARGB_FFFF4500 = new Color2(0xFFFF4500);
    /**
     * ARGB 255 218 112 214: Orchid.
     */
    public static final Color2 ARGB_FFDA70D6 = new Color2(0xFFDA70D6);
    /**
     * ARGB 255 238 232 170: Pale goldenrod.
     */
    public static final Color2 ARGB_FFEEE8AA = new Color2(0xFFEEE8AA);
    /**
     * ARGB 255 152 251 152: Pale green.
     */
    public static final Color2 ARGB_FF98FB98 = new Color2(0xFF98FB98);
    /**
     * ARGB 255 175 238 238: Pale turquoise.
     */
    public static final Color2 ARGB_FFAFEEEE = new Color2(0xFFAFEEEE);
    /**
     * ARGB 255 219 112 147: Pale violet red.
     */
    public static final Color2 ARGB_FFDB7093 = new Color2(0xFFDB7093);
    /**
     * ARGB 255 255 239 213: Papaya whip.
     */
    public static final Color2 ARGB_FFFFEFD5 = new Color2(0xFFFFEFD5);
    /**
     * ARGB 255 255 218 185: Peach puff.
     */
    public static final Color2 ARGB_FFFFDAB9 = new Color2(0xFFFFDAB9);
    /**
     * ARGB 255 205 133  63: Peru.
     */
    public static final Color2 ARGB_FFCD853F = new Color2(0xFFCD853F);
    /**
     * ARGB 255 255 192 203: Pink.
     */
    public static final Color2 ARGB_FFFFC0CB = new Color2(0xFFFFC0CB);
    /**
     * ARGB 255 221 160 221: Plum.
     */
    public static final Color2 ARGB_FFDDA0DD = new Color2(0xFFDDA0DD);
    /**
     * ARGB 255 176 224 230: Powder blue.
     */
    public static final Color2 ARGB_FFB0E0E6 = new Color2(0xFFB0E0E6);
    /**
     * ARGB 255 128   0 128: Purple.
     */
    public static final Color2 ARGB_FF800080 = new Color2(0xFF800080);
    /**
     * ARGB 255 255   0   0: Red.
     */
    public static final Color2 ARGB_FFFF0000 = new Color2(0xFFFF0000);
    /**
     * ARGB 255 188 143 143: Rosy brown.
     */
    public static final Color2 ARGB_FFBC8F8F = new Color2(0xFFBC8F8F);
    /**
     * ARGB 255  65 105 225: Royal blue.
     */
    public static final Color2 ARGB_FF4169E1 = new Color2(0xFF4169E1);
    /**
     * ARGB 255 139  69  19: Saddle brown.
     */
    public static final Color2 ARGB_FF8B4513 = new Color2(0xFF8B4513);
    /**
     * ARGB 255 250 128 114: Salmon.
     */
    public static final Color2 ARGB_FFFA8072 = new Color2(0xFFFA8072);
    /**
     * ARGB 255 244 164  96: Sandy brown.
     */
    public static final Color2 ARGB_FFF4A460 = new Color2(0xFFF4A460);
    /**
     * ARGB 255  46 139  87: Sea green.
     */
    public static final Color2 ARGB_FF2E8B57 = new Color2(0xFF2E8B57);
    /**
     * ARGB 255 255 245 238: Sea shell.
     */
    public static final Color2 ARGB_FFFFF5EE = new Color2(0xFFFFF5EE);
    /**
     * ARGB 255 160  82  45: Sienna.
     */
    public static final Color2 ARGB_FFA0522D = new Color2(0xFFA0522D);
    /**
     * ARGB 255 192 192 192: Silver.
     */
    public static final Color2 ARGB_FFC0C0C0 = new Color2(0xFFC0C0C0);
    /**
     * ARGB 255 135 206 235: Sky blue.
     */
    public static final Color2 ARGB_FF87CEEB = new Color2(0xFF87CEEB);
    /**
     * ARGB 255 106  90 205: Slate blue.
     */
    public static final Color2 ARGB_FF6A5ACD = new Color2(0xFF6A5ACD);
    /**
     * ARGB 255 112 128 144: Slate gray.
     */
    public static final Color2 ARGB_FF708090 = new Color2(0xFF708090);
    /**
     * ARGB 255 255 250 250: Snow.
     */
    public static final Color2 ARGB_FFFFFAFA = new Color2(0xFFFFFAFA);
    /**
     * ARGB 255   0 255 127: Spring green.
     */
    public static final Color2 ARGB_FF00FF7F = new Color2(0xFF00FF7F);
    /**
     * ARGB 255  70 130 180: Steel blue.
     */
    public static final Color2 ARGB_FF4682B4 = new Color2(0xFF4682B4);
    /**
     * ARGB 255 210 180 140: Tan.
     */
    public static final Color2 ARGB_FFD2B48C = new Color2(0xFFD2B48C);
    /**
     * ARGB 255   0 128 128: Teal.
     */
    public static final Color2 ARGB_FF008080 = new Color2(0xFF008080);
    /**
     * ARGB 255 216 191 216: Thistle.
     */
    public static final Color2 ARGB_FFD8BFD8 = new Color2(0xFFD8BFD8);
    /**
     * ARGB 255 255  99  71: Tomato.
     */
    public static final Color2 ARGB_FFFF6347 = new Color2(0xFFFF6347);
    /**
     * ARGB 255  64 224 208: Turquoise.
     */
    public static final Color2 ARGB_FF40E0D0 = new Color2(0xFF40E0D0);
    /**
     * ARGB 255 238 130 238: Violet.
     */
    public static final Color2 ARGB_FFEE82EE = new Color2(0xFFEE82EE);
    /**
     * ARGB 255 245 222 179: Wheat.
     */
    public static final Color2 ARGB_FFF5DEB3 = new Color2(0xFFF5DEB3);
    /**
     * ARGB 255 255 255 255: White.
     */
    public static final Color2 ARGB_FFFFFFFF = new Color2(0xFFFFFFFF);
    /**
     * ARGB 255 245 245 245: White smoke.
     */
    public static final Color2 ARGB_FFF5F5F5 = new Color2(0xFFF5F5F5);
    /**
     * ARGB 255 255 255   0: Yellow.
     */
    public static final Color2 ARGB_FFFFFF00 = new Color2(0xFFFFFF00);
    /**
     * ARGB 255 154 205  50: Yellow green.
     */
    public static final Color2 ARGB_FF9ACD32 = new Color2(0xFF9ACD32);
    /**
     * ARGB   0 255 255 255: Transparent color.
     */
    public static final Color2 ARGB_00FFFFFF = new Color2(0x00FFFFFF);
    /**
     * ARGB 000 000 000 000: Empty Color.
     */
    public static final Color2 ARGB_00000000 = new Color2(0x00000000);

    /**
     * Convert to Native Color instance.
     *
     * @return Native Color instance.
     */
    public NativeColor toNativeColor() {
        // Conversion is delegated to DxfTableCollection. Nothing here reads or changes the packed
        // value before it is handed over.
        return DxfTableCollection.convertToNative(this);
    }

    /**
     * Convert from Native Color instance.
     *
     * @param color Native Color instance.
     * @return The portable Color.
     */
    public static Color2 fromNativeColor(NativeColor color) {
        // This is the reverse of toNativeColor, and it is also delegated. No null check is made
        // here, so the handling of a null native color depends on convertFromNative.
        return DxfTableCollection.convertFromNative(color);
    }

    /**
     * Converts the 32-bit integer to a new instance of the Color.
     *
     * @param argb Integer representing a 32-bit ARGB value.
     * @return The color.
     */
    public static Color2 fromArgbValue(int argb) {
        // The int is stored as-is with no masking. The top byte is alpha, so 0x80FF0000 gives a
        // half-transparent red.
        return new Color2(argb);
    }

    /**
     * Creates and initializes a new instance of the Color.
     *
     * @param red   Red component value.
     * @param green Green component value.
     * @param blue  Blue component value.
     * @return The result.
     */
    public static Color2 fromRgb(int red, int green, int blue) {
        // The alpha is fixed at 255, so the result is always opaque. Each component is masked to
        // its low 8 bits, so 256 becomes 0 rather than being clamped.
        return new Color2(red, green, blue);
    }

    /**
     * Creates and initializes a new instance of the Color.
     *
     * @param alpha Alpha component value.
     * @param red   Red component value.
     * @param green Green component value.
     * @param blue  Blue component value.
     * @return The result.
     */
    public static Color2 fromArgb(int alpha, int red, int green, int blue) {
        // Every argument is masked with 0xFF before packing. Out-of-range values therefore wrap
        // instead of throwing, so 300 is stored as 44.
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Blend foreground color with background color.
     *
     * @param foregroundColor Foreground color.
     * @param backgroundColor Color of background (parent).
     * @return Blended <see cref="Color2"/>.
     */
    public static Color2 blend(Color2 foregroundColor, Color2 backgroundColor) {
        // Only the foreground alpha weights the mix. The background alpha is ignored and the
        // result is always opaque. For example, a foreground alpha of 128 gives a weight of about
        // 0.502, and red 200 over a background red of 0 blends to 100.
        double alpha = (double) foregroundColor.getAlpha() / 255;
        // The two weights sum to 1, so each blended channel stays within 0..255 before rounding.
        double reverse = 1.0d - alpha;

        int red = MathUtil.roundToInt((foregroundColor.getRed() * alpha) + (backgroundColor.getRed() * reverse));
        int green = MathUtil.roundToInt((foregroundColor.getGreen() * alpha) + (backgroundColor.getGreen() * reverse));
        int blue = MathUtil.roundToInt((foregroundColor.getBlue() * alpha) + (backgroundColor.getBlue() * reverse));

        // The alpha is forced to 255 because the blend has already been applied to the background.
        return new Color2(255, red, green, blue);
    }

    /**
     * Returns a string representation of the component.
     *
     * @return The result.
     */
    public String toString() {
        // This prints the raw ARGB as eight upper-case hex digits, for example "DrColor
        // [FFFF0000]" for red.
        return StringHelper.format("DrColor [{0}]", new Object[]{CultureFormatter.formatHexUpper8(this.argb)});
    }

    /**
     * These shifts fix the bit layout shown on the argb field. The constructor and the getters
     * must use the same values, or the components read back will not match what was packed.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    // Format:
    // 31 - 24: argb.alpha
    // 23 - 16: argb.red
    // 15 - 8:  argb.green
    // 7 - 0:   argb.blue
    private final int argb;

    /**
     * Initializes a new instance.
     *
     * @param argb An argb representation.
     */
    public Color2(int argb) {
        // No masking is done here. Any 32-bit pattern is accepted, including 0, which isEmpty
        // treats as empty.
        this.argb = argb;
    }

    /**
     * Initializes a new instance.
     *
     * @param alpha Value in the range of 0 to 255 to specify the alpha component of the color.
     * @param red   Value in the range of 0 to 255 to specify the red component of the color.
     * @param green Value in the range of 0 to 255 to specify the green component of the color.
     * @param blue  Value in the range of 0 to 255 to specify the blue component of the color.
     */
    public Color2(int alpha, int red, int green, int blue) {
        // Masking keeps each component inside its own byte. Without it, a negative or oversized
        // value would spill into the neighbouring bits. Alpha 255 shifted by 24 sets the sign bit,
        // so opaque colors are negative ints.
        this.argb = (alpha & 0xFF) << ALPHA_SHIFT
                | (red & 0xFF) << RED_SHIFT
                | (green & 0xFF) << GREEN_SHIFT
                | (blue & 0xFF) << BLUE_SHIFT;
    }

    /**
     * Initializes a new instance of the Color struct.
     *
     * @param alpha An alpha value [0, 255].
     * @param color A color.
     */
    public Color2(int alpha, Color2 color) {
        // Only the RGB is taken from color and its alpha is replaced. Passing a null color throws
        // a NullPointerException.
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Initializes a new instance of the Color struct.
     *
     * @param red   Value in the range of 0 to 255 to specify the red component of the color.
     * @param green Value in the range of 0 to 255 to specify the green component of the color.
     * @param blue  Value in the range of 0 to 255 to specify the blue component of the color.
     */
    public Color2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * Gets the alpha component value for this instance.
     *
     * @return The alpha component value for this instance.
     */
    public int getAlpha() {
        // The & 0xFF is needed because the >> shift is arithmetic. Without it, an opaque color
        // (whose sign bit is set) would return -1 instead of 255.
        return (argb >> ALPHA_SHIFT) & 0xFF;
    }

    /**
     * Gets the red component value for this instance.
     *
     * @return The red component value for this instance.
     */
    public int getRed() {
        return (argb >> RED_SHIFT) & 0xFF;
    }

    /**
     * Gets the green component value for this instance.
     *
     * @return The green component value for this instance.
     */
    public int getGreen() {
        return (argb >> GREEN_SHIFT) & 0xFF;
    }

    /**
     * Gets the blue component value for this instance.
     *
     * @return The blue component value for this instance.
     */
    public int getBlue() {
        return (argb >> BLUE_SHIFT) & 0xFF;
    }

    /**
     * Gets a value indicating whether the component is empty.
     *
     * @return <c>true</c> if the component is empty; otherwise, <c>false</c>.
     */
    public boolean isEmpty() {
        // Only fully zero ARGB counts as empty. Transparent white (0x00FFFFFF) has alpha 0 but is
        // not empty.
        return this.argb == 0;
    }

    /**
     * Gets an integer representing a 32-bit ARGB value for this Color.
     *
     * @return The 32-bit ARGB value.
     */
    public int toArgb() {
        return this.argb;
    }

    /**
     * Returns hash code for the component.
     *
     * @return The hash code.
     */
    public int hashCode() {
        // Using argb as the hash keeps hashCode consistent with equals, which compares argb alone.
        return this.argb;
    }

    /**
     * Tests whether the specified object is a Color2 and is equivalent
     * to this Color2.
     *
     * @param obj The object to test.
     * @return true if obj is equivalent to this Color2 struct; otherwise, false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Color2)) {
            return false;
        }

        // A null argument or one of another type returns false at the instanceof check, so
        // isSameColor never sees null from here.
        return isSameColor(this, (Color2) obj);
    }

    /**
     * Determines whether the two instances of the Color represents the same color.
     *
     * @param a Instance to compare.
     * @param b Instance to compare.
     * @return <c>true</c> if colors represents the same color; otherwise, <c>false</c>.
     */
    public static boolean isSameColor(Color2 a, Color2 b) {
        // This catches the same reference, and also the case where both are null, which counts as
        // equal.
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, a)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(null, b)) {
            return false;
        }

        // Colors are compared by their full 32-bit value, so two colors with the same RGB but
        // different alpha are unequal.
        return a.argb == b.argb;
    }

    /**
     * Determines whether the two instances of the Color represents the same color.
     *
     * @param a Instance to compare.
     * @param b Instance to compare.
     * @return <c>true</c> if colors represents the same color; otherwise, <c>false</c>.
     */
    public static boolean isEqualTo(Color2 a, Color2 b) {
        return isSameColor(a, b);
    }

    /**
     * Determines whether the two instances of the Color represents the same color.
     *
     * @param a Instance to compare.
     * @param b Instance to compare.
     * @return <c>true</c> if colors represents different colors; otherwise, <c>false</c>.
     */
    public static boolean isNotEqualTo(Color2 a, Color2 b) {
        return !isSameColor(a, b);
    }
}
