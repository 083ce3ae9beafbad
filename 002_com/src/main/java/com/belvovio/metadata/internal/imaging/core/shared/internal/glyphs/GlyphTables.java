/*
 * Builds static reference tables of character shapes: ten digit glyphs, seven symbol glyphs and a
 * map from symbol strings to letters. The class initializer first registers a Glyph factory with
 * ObjectConverter, then fills the digit array, the symbol array and the map, in that order. Each
 * glyph pairs a character with a width and a list of GlyphPoint samples, each given as two floats
 * and a flag.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.glyphs;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.conversion.ObjectFactory;
import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.IntKeyMap;

class GlyphTables
{
    public static Glyph[] digitGlyphs;
    public static Glyph[] symbolGlyphs;
    public static IntKeyMap<String, Character> charCodes;

    static {
        // newInstance delegates to createInstance, so each request returns a fresh Glyph.
        ObjectConverter.registerFactory(Glyph.class, new ObjectFactory() {
            public Glyph createInstance() { return new Glyph(); } @Override public Object newInstance() { return this.createInstance(); }
        });
        initDigitGlyphs();
        initSymbolGlyphs();
        initCharCodes();
    }

    /**
     * Keys are strings made from the symbol characters ':', '|', '*' and '.'. The two keys "|:"
     * and "::" both map to 'A', so several keys can share one letter.
     */
    private static void initCharCodes() {
        charCodes = new IntKeyMap<>();
        charCodes.add("|:", Character.valueOf('A'));
        charCodes.add(".|*", Character.valueOf('B'));
        charCodes.add("||*", Character.valueOf('C'));
        charCodes.add("|||", Character.valueOf('D'));
        charCodes.add("::", Character.valueOf('A'));
    }

    // Each glyph is described by sample points in coordinates relative to its bounds.
    private static void initDigitGlyphs() {
        // Glyphs are stored in digit order, so digitGlyphs[d] holds the glyph for '0' + d. Widths
        // are multiples of one ninth: 7/9 for '0' and '8'; 6/9 for '4', '6' and '9'; 5/9 for '3',
        // '5' and '7'; and 4/9 for '1' and '2'.
        digitGlyphs = new Glyph[10];
        new Glyph();
        Glyph glyph = new Glyph();
        int idx = 0;
        // '0' has five points and flags only its centre true. The other four sit at x 0.1 and 0.9
        // on heights 0.25 and 0.75.
        glyph.character = '0';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.5F, true), new GlyphPoint(0.1F, 0.25F, false), new GlyphPoint(0.9F, 0.25F, false), new GlyphPoint(0.1F, 0.75F, false), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.7777778F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '1';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.25F, 0.25F, false), new GlyphPoint(0.87F, 0.25F, true), new GlyphPoint(0.13F, 0.75F, false), new GlyphPoint(0.5F, 0.75F, false), new GlyphPoint(0.87F, 0.75F, false)
        };
        glyph.width = 0.44444445F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '2';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.13F, 0.25F, true), new GlyphPoint(0.87F, 0.25F, false), new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.13F, 0.75F, false), new GlyphPoint(0.87F, 0.75F, true)
        };
        glyph.width = 0.44444445F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '3';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.1F, 0.25F, true), new GlyphPoint(0.7F, 0.25F, false), new GlyphPoint(0.9F, 0.25F, true), new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.1F, 0.75F, true), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.5555556F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '4';
        // '4' is the only digit with points at both y 0.1 and y 0.9, outside the 0.25..0.75 band
        // that most digits keep to.
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.1F, 0.25F, false), new GlyphPoint(0.5F, 0.1F, true), new GlyphPoint(0.9F, 0.25F, true), new GlyphPoint(0.1F, 0.9F, true), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.6666667F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '5';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.1F, 0.25F, false), new GlyphPoint(0.5F, 0.25F, true), new GlyphPoint(0.9F, 0.25F, true), new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.1F, 0.75F, true), new GlyphPoint(0.5F, 0.75F, true), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.5555556F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '6';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.1F, 0.25F, false), new GlyphPoint(0.9F, 0.1F, true), new GlyphPoint(0.9F, 0.4F, true), new GlyphPoint(0.1F, 0.75F, false), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.6666667F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '7';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.1F, 0.5F, true), new GlyphPoint(0.9F, 0.25F, false), new GlyphPoint(0.1F, 0.75F, true), new GlyphPoint(0.5F, 0.75F, false), new GlyphPoint(0.9F, 0.75F, true)
        };
        glyph.width = 0.5555556F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        // '8' has the five positions of '0' plus (0.5, 0.25) and (0.5, 0.75), with its own flags
        // and the same 7/9 width.
        glyph.character = '8';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.1F, 0.25F, true), new GlyphPoint(0.5F, 0.25F, true), new GlyphPoint(0.9F, 0.25F, true), new GlyphPoint(0.1F, 0.75F, false), new GlyphPoint(0.5F, 0.75F, true), new GlyphPoint(0.9F, 0.75F, false)
        };
        glyph.width = 0.7777778F;
        digitGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '9';
        // '9' has the five positions of '0' plus (0.5, 0.25), which is appended last rather than
        // in position order.
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.1F, 0.25F, false), new GlyphPoint(0.9F, 0.25F, false), new GlyphPoint(0.1F, 0.75F, true), new GlyphPoint(0.9F, 0.75F, false), new GlyphPoint(0.5F, 0.25F, true)
        };
        glyph.width = 0.6666667F;
        digitGlyphs[idx++] = glyph;
    }

    private static void initSymbolGlyphs() {
        // Symbols come in pairs with identical points and flags but two widths: ':' at 2/9 and
        // 3/9, '|' at 1/9 and 2/9, and '*' at 2/9 and 3/9. A single '.' at 2/9 follows. Every
        // symbol sets isSymbol, which the digit glyphs never assign.
        symbolGlyphs = new Glyph[7];
        new Glyph();
        Glyph glyph = new Glyph();
        int idx = 0;
        glyph.character = ':';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.25F, false), new GlyphPoint(0.5F, 0.5F, true), new GlyphPoint(0.5F, 0.75F, false)
        };
        glyph.width = 0.22222222F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = ':';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.25F, false), new GlyphPoint(0.5F, 0.5F, true), new GlyphPoint(0.5F, 0.75F, false)
        };
        glyph.width = 0.33333334F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        // '|' flags its top and bottom points, at y 0.1 and 0.9, true and its middle false, which
        // is the reverse of ':'.
        glyph.character = '|';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.1F, true), new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.5F, 0.9F, true)
        };
        glyph.width = 0.11111111F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '|';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.1F, true), new GlyphPoint(0.5F, 0.5F, false), new GlyphPoint(0.5F, 0.9F, true)
        };
        glyph.width = 0.22222222F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '*';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.1F, false), new GlyphPoint(0.5F, 0.66F, true), new GlyphPoint(0.5F, 0.9F, true)
        };
        glyph.width = 0.22222222F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        glyph.character = '*';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.1F, false), new GlyphPoint(0.5F, 0.66F, true), new GlyphPoint(0.5F, 0.9F, true)
        };
        glyph.width = 0.33333334F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
        glyph = new Glyph();
        // '.' flags its two upper points true and its bottom one false, while '*' flags its lower
        // two.
        glyph.character = '.';
        glyph.points = new GlyphPoint[]{
            new GlyphPoint(0.5F, 0.1F, true), new GlyphPoint(0.5F, 0.33F, true), new GlyphPoint(0.5F, 0.9F, false)
        };
        glyph.width = 0.22222222F;
        glyph.isSymbol = true;
        symbolGlyphs[idx++] = glyph;
    }
}
