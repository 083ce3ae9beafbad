/*
 * Builds a fixed table of CssColor constants and exposes them as public static final fields of the
 * nested Colors class. Each field is created by one CssColor.rgb2 call with three float
 * components. Nothing here reads input or holds mutable state of its own. The values are fixed
 * once, when Colors is first initialized, in the order the fields are written. Callers reach them
 * as CssValues.Colors.fieldName, and what each constant holds depends only on what rgb2 does with
 * its arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssColor;

/**
 * CssValues declares no fields or methods of its own and only encloses Colors; by language rule,
 * using CssValues does not force the static nested Colors class to initialize, so no constant is
 * built until Colors itself is first used.
 */
public final class CssValues {

    // Named CSS color constants built from RGB values.
    public final static class Colors {

        /**
         * Each field name spells out the three arguments handed to rgb2 in order, so 248f, 248f
         * and 255f appear here as 248_248_255; nothing checks the name against the arguments, so
         * keep them in step when editing.
         */
        public final static CssColor colorRgb248_248_255 = CssColor.rgb2(248f, 248f, 255f);
        public final static CssColor colorRgb255_215_0 = CssColor.rgb2(255f, 215f, 0f);
        public final static CssColor colorRgb218_165_32 = CssColor.rgb2(218f, 165f, 32f);
        /**
         * Every component in this table is a whole number from 0 to 255 written as a float
         * literal, so each is held exactly in a float and no rounding happens before rgb2 receives
         * it.
         */
        public final static CssColor colorRgb128_128_128 = CssColor.rgb2(128f, 128f, 128f);
        public final static CssColor colorRgb0_128_0 = CssColor.rgb2(0f, 128f, 0f);
        public final static CssColor colorRgb173_255_47 = CssColor.rgb2(173f, 255f, 47f);
        /**
         * The Alt suffix marks a second field with the same arguments as colorRgb128_128_128; it
         * gets its own rgb2 call, so whether the two fields hold the same object depends on rgb2,
         * and code comparing colors should not rely on reference identity.
         */
        public final static CssColor colorRgb128_128_128Alt = CssColor.rgb2(128f, 128f, 128f);
        public final static CssColor colorRgb240_255_240 = CssColor.rgb2(240f, 255f, 240f);
        public final static CssColor colorRgb255_105_180 = CssColor.rgb2(255f, 105f, 180f);
        public final static CssColor colorRgb205_92_92 = CssColor.rgb2(205f, 92f, 92f);
        public final static CssColor colorRgb75_0_130 = CssColor.rgb2(75f, 0f, 130f);
        public final static CssColor colorRgb255_255_240 = CssColor.rgb2(255f, 255f, 240f);
        public final static CssColor colorRgb240_230_140 = CssColor.rgb2(240f, 230f, 140f);
        public final static CssColor colorRgb230_230_250 = CssColor.rgb2(230f, 230f, 250f);
        public final static CssColor colorRgb255_240_245 = CssColor.rgb2(255f, 240f, 245f);
        public final static CssColor colorRgb124_252_0 = CssColor.rgb2(124f, 252f, 0f);
        public final static CssColor colorRgb255_250_205 = CssColor.rgb2(255f, 250f, 205f);
        public final static CssColor colorRgb173_216_230 = CssColor.rgb2(173f, 216f, 230f);
        public final static CssColor colorRgb240_128_128 = CssColor.rgb2(240f, 128f, 128f);
        public final static CssColor colorRgb224_255_255 = CssColor.rgb2(224f, 255f, 255f);
        public final static CssColor colorRgb250_250_210 = CssColor.rgb2(250f, 250f, 210f);
        public final static CssColor colorRgb211_211_211 = CssColor.rgb2(211f, 211f, 211f);
        public final static CssColor colorRgb144_238_144 = CssColor.rgb2(144f, 238f, 144f);
        /**
         * Same pattern as the earlier Alt field: identical arguments to colorRgb211_211_211, kept
         * as a separate field with its own rgb2 call.
         */
        public final static CssColor colorRgb211_211_211Alt = CssColor.rgb2(211f, 211f, 211f);
        public final static CssColor colorRgb255_182_193 = CssColor.rgb2(255f, 182f, 193f);
        public final static CssColor colorRgb255_160_122 = CssColor.rgb2(255f, 160f, 122f);
        public final static CssColor colorRgb32_178_170 = CssColor.rgb2(32f, 178f, 170f);
        public final static CssColor colorRgb135_206_250 = CssColor.rgb2(135f, 206f, 250f);
        public final static CssColor colorRgb119_136_153 = CssColor.rgb2(119f, 136f, 153f);
        /**
         * This pair shares arguments with colorRgb119_136_153; with the pairs for 128_128_128,
         * 211_211_211 and 112_128_144 there are four such Alt pairs in the table.
         */
        public final static CssColor colorRgb119_136_153Alt = CssColor.rgb2(119f, 136f, 153f);
        public final static CssColor colorRgb176_196_222 = CssColor.rgb2(176f, 196f, 222f);
        public final static CssColor colorRgb255_255_224 = CssColor.rgb2(255f, 255f, 224f);
        /**
         * Here the components sit at both ends of the range, 0f for the first and third and 255f
         * for the second, so rgb2 receives the exact bounds used throughout this table.
         */
        public final static CssColor colorRgb0_255_0 = CssColor.rgb2(0f, 255f, 0f);
        public final static CssColor colorRgb50_205_50 = CssColor.rgb2(50f, 205f, 50f);
        public final static CssColor colorRgb250_240_230 = CssColor.rgb2(250f, 240f, 230f);
        public final static CssColor colorRgb255_0_255 = CssColor.rgb2(255f, 0f, 255f);
        public final static CssColor colorRgb128_0_0 = CssColor.rgb2(128f, 0f, 0f);
        public final static CssColor colorRgb102_205_170 = CssColor.rgb2(102f, 205f, 170f);
        public final static CssColor colorRgb0_0_205 = CssColor.rgb2(0f, 0f, 205f);
        public final static CssColor colorRgb186_85_211 = CssColor.rgb2(186f, 85f, 211f);
        public final static CssColor colorRgb147_112_219 = CssColor.rgb2(147f, 112f, 219f);
        public final static CssColor colorRgb60_179_113 = CssColor.rgb2(60f, 179f, 113f);
        public final static CssColor colorRgb123_104_238 = CssColor.rgb2(123f, 104f, 238f);
        public final static CssColor colorRgb0_250_154 = CssColor.rgb2(0f, 250f, 154f);
        public final static CssColor colorRgb72_209_204 = CssColor.rgb2(72f, 209f, 204f);
        public final static CssColor colorRgb199_21_133 = CssColor.rgb2(199f, 21f, 133f);
        public final static CssColor colorRgb25_25_112 = CssColor.rgb2(25f, 25f, 112f);
        public final static CssColor colorRgb245_255_250 = CssColor.rgb2(245f, 255f, 250f);
        public final static CssColor colorRgb255_228_225 = CssColor.rgb2(255f, 228f, 225f);
        public final static CssColor colorRgb255_228_181 = CssColor.rgb2(255f, 228f, 181f);
        public final static CssColor colorRgb255_222_173 = CssColor.rgb2(255f, 222f, 173f);
        public final static CssColor colorRgb0_0_128 = CssColor.rgb2(0f, 0f, 128f);
        public final static CssColor colorRgb253_245_230 = CssColor.rgb2(253f, 245f, 230f);
        public final static CssColor colorRgb128_128_0 = CssColor.rgb2(128f, 128f, 0f);
        public final static CssColor colorRgb107_142_35 = CssColor.rgb2(107f, 142f, 35f);
        public final static CssColor colorRgb255_165_0 = CssColor.rgb2(255f, 165f, 0f);
        public final static CssColor colorRgb255_69_0 = CssColor.rgb2(255f, 69f, 0f);
        public final static CssColor colorRgb218_112_214 = CssColor.rgb2(218f, 112f, 214f);
        public final static CssColor colorRgb238_232_170 = CssColor.rgb2(238f, 232f, 170f);
        public final static CssColor colorRgb152_251_152 = CssColor.rgb2(152f, 251f, 152f);
        public final static CssColor colorRgb175_238_238 = CssColor.rgb2(175f, 238f, 238f);
        public final static CssColor colorRgb219_112_147 = CssColor.rgb2(219f, 112f, 147f);
        public final static CssColor colorRgb255_239_213 = CssColor.rgb2(255f, 239f, 213f);
        public final static CssColor colorRgb255_218_185 = CssColor.rgb2(255f, 218f, 185f);
        public final static CssColor colorRgb205_133_63 = CssColor.rgb2(205f, 133f, 63f);
        public final static CssColor colorRgb255_192_203 = CssColor.rgb2(255f, 192f, 203f);
        public final static CssColor colorRgb221_160_221 = CssColor.rgb2(221f, 160f, 221f);
        public final static CssColor colorRgb176_224_230 = CssColor.rgb2(176f, 224f, 230f);
        public final static CssColor colorRgb128_0_128 = CssColor.rgb2(128f, 0f, 128f);
        /**
         * Fields are initialized in textual order, so a field declared after this one may read it
         * safely during initialization, while one declared before it would still see null if it
         * referred to it.
         */
        public final static CssColor colorRgb255_0_0 = CssColor.rgb2(255f, 0f, 0f);
        public final static CssColor colorRgb188_143_143 = CssColor.rgb2(188f, 143f, 143f);
        public final static CssColor colorRgb65_105_225 = CssColor.rgb2(65f, 105f, 225f);
        public final static CssColor colorRgb139_69_19 = CssColor.rgb2(139f, 69f, 19f);
        public final static CssColor colorRgb250_128_114 = CssColor.rgb2(250f, 128f, 114f);
        public final static CssColor colorRgb244_164_96 = CssColor.rgb2(244f, 164f, 96f);
        public final static CssColor colorRgb46_139_87 = CssColor.rgb2(46f, 139f, 87f);
        public final static CssColor colorRgb255_245_238 = CssColor.rgb2(255f, 245f, 238f);
        public final static CssColor colorRgb160_82_45 = CssColor.rgb2(160f, 82f, 45f);
        public final static CssColor colorRgb192_192_192 = CssColor.rgb2(192f, 192f, 192f);
        public final static CssColor colorRgb135_206_235 = CssColor.rgb2(135f, 206f, 235f);
        public final static CssColor colorRgb106_90_205 = CssColor.rgb2(106f, 90f, 205f);
        public final static CssColor colorRgb112_128_144 = CssColor.rgb2(112f, 128f, 144f);
        /**
         * The last of the four Alt pairs; its arguments match colorRgb112_128_144 on the line
         * above, and like the others it is a distinct field rather than an alias.
         */
        public final static CssColor colorRgb112_128_144Alt = CssColor.rgb2(112f, 128f, 144f);
        public final static CssColor colorRgb255_250_250 = CssColor.rgb2(255f, 250f, 250f);
        public final static CssColor colorRgb0_255_127 = CssColor.rgb2(0f, 255f, 127f);
        public final static CssColor colorRgb70_130_180 = CssColor.rgb2(70f, 130f, 180f);
        /**
         * If any rgb2 call in this class throws, Colors fails to initialize as a whole: the first
         * access raises ExceptionInInitializerError and later accesses raise NoClassDefFoundError,
         * so no constant here is reachable.
         */
        public final static CssColor colorRgb210_180_140 = CssColor.rgb2(210f, 180f, 140f);

    }



}
