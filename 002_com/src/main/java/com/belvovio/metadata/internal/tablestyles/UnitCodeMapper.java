/*
 * Converts between style entry codes and the byte style indices stored on a render target. apply
 * reads the source styles' descriptor and writes the mapped index onto the target's style info,
 * and mapIndexToCode turns an index back into a code. The two switches are inverses across codes
 * 136 to 175: most codes map to the code minus 135, but 154 and 155 go to indices 39 and 40 while
 * 174 and 175 take indices 19 and 20.
 */
package com.belvovio.metadata.internal.tablestyles;

class UnitCodeMapper {
    public static void apply(RenderContext3 renderContext) {
        com.belvovio.metadata.internal.c.a.s.internal.powerpoint.StyleDescriptor descriptor = renderContext.getSourceStyles().getDescriptor();

        // A descriptor without a style entry, or with a code not listed below, stores -1.
        renderContext.getTarget().properties.getStyleInfo().setStyleIndex(mapCodeToIndex(descriptor));
    }

    /**
     * Codes 136 to 153 map to 1 to 18 and 156 to 173 map to 21 to 38, each being the code minus
     * 135. Code 188 also maps to 23, the same index as 158, so it comes back from mapIndexToCode
     * as 158, not 188.
     */
    private static byte mapCodeToIndex(com.belvovio.metadata.internal.c.a.s.internal.powerpoint.StyleDescriptor styleDescriptor) {
        if (styleDescriptor.getStyleEntry() == null) return -1;

        switch (styleDescriptor.getStyleEntry().getCode()) {
            case 136:
                return 1;
            case 137:
                return 2;
            case 138:
                return 3;
            case 139:
                return 4;
            case 140:
                return 5;
            case 141:
                return 6;
            case 142:
                return 7;
            case 143:
                return 8;
            case 144:
                return 9;
            case 145:
                return 10;
            case 146:
                return 11;
            case 147:
                return 12;
            case 148:
                return 13;
            case 149:
                return 14;
            case 150:
                return 15;
            case 151:
                return 16;
            case 152:
                return 17;
            case 153:
                return 18;
            // Codes 154 and 155 take indices 39 and 40, because indices 19 and 20 belong to codes
            // 174 and 175.
            case 154:
                return 39;
            case 155:
                return 40;
            case 156:
                return 21;
            case 157:
                return 22;
            case 158:
                return 23;
            case 159:
                return 24;
            case 160:
                return 25;
            case 161:
                return 26;
            case 162:
                return 27;
            case 163:
                return 28;
            case 164:
                return 29;
            case 165:
                return 30;
            case 166:
                return 31;
            case 167:
                return 32;
            case 168:
                return 33;
            case 169:
                return 34;
            case 170:
                return 35;
            case 171:
                return 36;
            case 172:
                return 37;
            case 173:
                return 38;
            case 174:
                return 19;
            case 175:
                return 20;
            case 188:
                return 23;
            default:
                return -1;
        }
    }

    /**
     * Inverse of mapCodeToIndex for indices 1 to 40; for example, 5 gives 5 + 135 = 140. Any other
     * index, including the -1 stored for unknown codes, falls through to code 1.
     */
    static int mapIndexToCode(byte index) {
        switch (index) {
            case 1:
                return 136;
            case 2:
                return 137;
            case 3:
                return 138;
            case 4:
                return 139;
            case 5:
                return 140;
            case 6:
                return 141;
            case 7:
                return 142;
            case 8:
                return 143;
            case 9:
                return 144;
            case 10:
                return 145;
            case 11:
                return 146;
            case 12:
                return 147;
            case 13:
                return 148;
            case 14:
                return 149;
            case 15:
                return 150;
            case 16:
                return 151;
            case 17:
                return 152;
            case 18:
                return 153;
            // Indices 19 and 20 return 174 and 175, undoing the swap in mapCodeToIndex.
            case 19:
                return 174;
            case 20:
                return 175;
            case 21:
                return 156;
            case 22:
                return 157;
            case 23:
                return 158;
            case 24:
                return 159;
            case 25:
                return 160;
            case 26:
                return 161;
            case 27:
                return 162;
            case 28:
                return 163;
            case 29:
                return 164;
            case 30:
                return 165;
            case 31:
                return 166;
            case 32:
                return 167;
            case 33:
                return 168;
            case 34:
                return 169;
            case 35:
                return 170;
            case 36:
                return 171;
            case 37:
                return 172;
            case 38:
                return 173;
            // Indices 39 and 40 return 154 and 155, the other half of that swap.
            case 39:
                return 154;
            case 40:
                return 155;
        }

        return 1;
    }
}
