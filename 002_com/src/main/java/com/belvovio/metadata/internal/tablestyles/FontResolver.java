/*
 * Resolves a requested family name and style flags to a loaded font and wraps the result in a
 * FontHandle. The static create builds a one-use resolver, and findFace rewrites its name and
 * style fields as it tries fallbacks: the exact name, the name with a known style word removed
 * (bold words also set the bold bit), a trailing number dropped, the style's enum name appended,
 * and finally a " Unicode" suffix. resolve may then swap real bold for synthetic bold and loads
 * the font from the provider. It keeps the font only if the family checks out; otherwise a
 * qualifying OpenType file is parsed and registered with FontCache, and null is returned.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.tablestyles.internal.brush.FontStyleFlags;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.Logger;
import com.belvovio.metadata.internal.tablestyles.internal.files.FontFileLoader;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.FallbackFaceProvider;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.FontFaceProvider;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.tablestyles.internal.parsing.FontParser;
import com.belvovio.metadata.internal.tablestyles.internal.text.FontScale;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class FontResolver {
    /**
     * Requested family name; findFace replaces it with whichever fallback name matched, and
     * resolve uses that value when loading the font.
     */
    private String fontName;
    /**
     * Style bit flags in which 0x1 is bold; findFace may add that bit and applySyntheticStyle may
     * clear it before the font is loaded.
     */
    private int fontStyle;
    /**
     * Set only by applySyntheticStyle and handed to FontHandle, so bold can be drawn on a face
     * that is not bold.
     */
    private boolean syntheticBold;
    /**
     * Lowercase style words with a leading space, compared against the lowercased name; list order
     * decides which word wins, since splitStyleSuffix returns the first entry found anywhere in
     * the name.
     */
    private static final ItemList<String> styleSuffixes = new ItemList<String>();

    static {
        styleSuffixes.addItem(" hairline");
        styleSuffixes.addItem(" ultralight");
        styleSuffixes.addItem(" extralight");
        styleSuffixes.addItem(" light");
        styleSuffixes.addItem(" normal");
        styleSuffixes.addItem(" medium");
        styleSuffixes.addItem(" demibold");
        styleSuffixes.addItem(" bold");
        styleSuffixes.addItem(" ultrabold");
        styleSuffixes.addItem(" extrabold");
        styleSuffixes.addItem(" heavy");
        styleSuffixes.addItem(" condensed");
        styleSuffixes.addItem(" semicondensed");
        styleSuffixes.addItem(" semibold");
        styleSuffixes.addItem(" semilight");
    }

    /**
     * Private: instances come only from create, and each one resolves a single request.
     */
    private FontResolver(final String name, final int style) {
        this.fontName = name;
        this.fontStyle = style;
    }

    public static FontHandle create(final String fontName, final int fontStyle, final FontFaceProvider fontProvider, final boolean strict, final float size, final byte charset, final int bounds, final boolean hasFont) {
        return new FontResolver(fontName, fontStyle).resolve(fontProvider, strict, size, charset, bounds, hasFont);
    }

    /**
     * originalName and originalStyle are captured before findFace and applySyntheticStyle change
     * the fields, so the handle reports what the caller asked for, including a null name.
     */
    private FontHandle resolve(final FontFaceProvider provider, final boolean strict, final float size, final byte charset, final int bounds, final boolean hasFont) {
        final int originalStyle = this.fontStyle;
        final String originalName = this.fontName;
        // Null becomes empty so the string helpers in findFace get a value; FontHandle still
        // receives the original null.
        if (this.fontName == null) {
            this.fontName = "";
        }
        // hasFont is passed as findFace's strict flag, which sends every lookup to the shared
        // FontProvider instead of the given provider.
        final TextMetrics metrics = this.findFace(provider, hasFont);
        if (metrics == null) {
            return null;
        }
        // The size is scaled by 4/3 (12 becomes 16), and the mode argument is 2 when strict and 1
        // otherwise; FontScale is built before applySyntheticStyle runs, so it still sees any bold
        // bit.
        final FontScale fontScale = new FontScale(size * 4.0f / 3.0f, this.fontStyle, metrics, strict ? 2 : 1);
        // FontStore providers skip synthetic bold, so their style bits stay as findFace left them.
        if (!TypeConverter.isInstanceOf(provider, FontStore.class)) {
            this.applySyntheticStyle(metrics);
        }
        // The face name chosen by FontScale is tried first, then the resolved family name.
        Font2 target = provider.loadFont(fontScale.getFaceName(), size, this.fontStyle);
        if (target == null) {
            target = provider.loadFont(this.fontName, size, this.fontStyle);
        }
        // The grouping is (loaded && (fallback provider || family matches)) || hasFont, so when
        // hasFont is true a handle is built even if no font loaded.
        if (target != null && (TypeConverter.isInstanceOf(provider, FallbackFaceProvider.class) || metrics.matches(target.getDescriptor().getFamilyName(), true)) || hasFont) {
            return new FontHandle(originalName, charset, bounds, size, originalStyle, strict, !hasFont, fontScale, target, this.syntheticBold);
        }
        // Reached only when no handle was built: a FontProvider face whose path ends in .otf (in
        // any case) and whose source FontCache has not blocked is read, and parsed and registered
        // when its first four bytes decode to "OTTO"; this call still returns null.
        if (TypeConverter.isInstanceOf(provider, FontProvider.class) && StringHelper.endsWith(StringHelper.toLowerInvariant(metrics.getFilePath()), ".otf") && !FontCache.isBlocked(metrics.getSourceName())) {
            try {
                final byte[] data = FontFileLoader.readBytes(metrics.getFilePath());
                if ("OTTO".equals(CodePageEncoding.getUtf8().decodeRangeToString(data, 0, 4))) {
                    FontCache.register(FontParser.parse(data));
                }
            }
            catch (RuntimeException ex) {
                // Read or parse errors are logged and swallowed, so resolution ends with null
                // rather than an exception.
                Logger.log(ex);
            }
        }
        return null;
    }

    /**
     * Each step calls matchFace and, on a hit, stores the name and style that worked; the final "
     * Unicode" step still runs when the space-split steps fail.
     */
    private TextMetrics findFace(final FontFaceProvider provider, final boolean strict) {
        TextMetrics metrics = matchFace(provider, strict, this.fontName, this.fontStyle);
        if (metrics != null) {
            return metrics;
        }
        if (StringHelper.contains(this.fontName, " ")) {
            String style = null;
            int start = 0;
            final String[] ref_style = { style };
            final int[] ref_start = { start };
            final boolean flag = splitStyleSuffix(this.fontName, ref_style, ref_start);
            style = ref_style[0];
            start = ref_start[0];
            if (flag) {
                // Cuts the matched word out at its index: "Foo Bold" matches " bold" at 3, giving
                // "Foo" plus "" = "Foo".
                final String fontName = StringHelper.concat(StringHelper.substringTo(this.fontName, start), StringHelper.substringFrom(this.fontName, start + style.length()));
                int fontStyle = this.fontStyle;
                // Any bold variant (" bold", " semibold", " demibold", " extrabold", " ultrabold")
                // sets the bold bit, since each contains "bold".
                if (StringHelper.contains(style, "bold")) {
                    fontStyle |= 0x1;
                }
                metrics = matchFace(provider, strict, fontName, fontStyle);
                if (metrics != null) {
                    this.fontName = fontName;
                    this.fontStyle = fontStyle;
                    return metrics;
                }
                // If the stripped name still has a space and the text from that space parses as an
                // integer, the part before it is tried, e.g. "Foo 2" falls back to "Foo" when " 2"
                // parses.
                final int num = StringHelper.indexOfChar(fontName, ' ');
                if (num > -1) {
                    String text = StringHelper.substringFrom(fontName, num);
                    int num2 = 0;
                    final int[] ref_value = { num2 };
                    final boolean value = IntegerFormatter.tryParse(text, ref_value);
                    num2 = ref_value[0];
                    if (value) {
                        text = StringHelper.substringTo(fontName, num);
                        metrics = matchFace(provider, strict, text, fontStyle);
                        if (metrics != null) {
                            this.fontName = text;
                            this.fontStyle = fontStyle;
                            return metrics;
                        }
                    }
                }
            }
            else {
                // Try the name followed by the style's enum name, without commas
                final ByteStringBuilder builder = new ByteStringBuilder();
                builder.append(this.fontName);
                builder.appendChar(' ');
                builder.append(EnumHelper.getName(FontStyleFlags.class, this.fontStyle));
                // The i-- after removeAt re-checks the same index, which now holds the following
                // character.
                for (int i = 0; i < builder.length(); i++) {
                    if (builder.charAt(i) == ',') {
                        builder.removeAt(i--, 1);
                    }
                }
                final String name2 = builder.toString();
                metrics = matchFace(provider, strict, name2, this.fontStyle);
                if (metrics != null) {
                    this.fontName = name2;
                    return metrics;
                }
            }
        }
        // The case-insensitive check avoids appending a second Unicode suffix.
        if (!StringHelper.endsWith(StringHelper.toLowerInvariant(this.fontName), "unicode")) {
            metrics = matchFace(provider, strict, StringHelper.concat(this.fontName, " Unicode"), this.fontStyle);
            if (metrics != null) {
                // On a hit, the stored name stays without the added suffix.
                this.fontName = StringHelper.trimSuffix(this.fontName, " Unicode");
                return metrics;
            }
        }
        return null;
    }

    /**
     * When strict is true, the given provider is ignored and the FontProvider singleton is asked
     * instead, with null as the third argument.
     */
    private static TextMetrics matchFace(final FontFaceProvider provider, final boolean strict, final String familyName, final int style) {
        return strict ? FontProvider.getInstance().lookupMetrics(familyName, style, null) : provider.findMetrics(familyName, style);
    }

    private void applySyntheticStyle(final TextMetrics metrics) {
        // Bold is requested but the face found is not bold: render it synthetically
        if (((metrics.getStyle() ^ this.fontStyle) & 0x3 & 0x1) == 0x1 && (this.fontStyle & 0x1) == 0x1) {
            // E.g. requested style 3 against a face of style 2: (2^3)&1 is 1 and 3&1 is 1, so
            // syntheticBold is set and the style becomes 2, and loadFont then asks for the
            // non-bold face.
            this.syntheticBold = true;
            this.fontStyle &= ~0x1;
        }
    }

    /**
     * Out values use one-element arrays: style[0] gets the first matching entry and start[0] its
     * index in the lowercased name, or null and -1 when nothing matches; matching uses contains,
     * so a word in the middle of the name counts.
     */
    private static boolean splitStyleSuffix(final String name, final String[] style, final int[] start) {
        style[0] = null;
        start[0] = -1;
        final String nameLower = StringHelper.toLowerInvariant(name);
        Iterator iterator = styleSuffixes.iterator();
        try {
            while (iterator.hasNext()) {
                final String value = (String) iterator.next();
                if (StringHelper.contains(nameLower, value)) {
                    style[0] = value;
                    start[0] = StringHelper.indexOf(nameLower, value);
                    return true;
                }
            }
            return false;
        }
        finally {
            // The iterator is disposed when it supports disposal, on both the found and the
            // not-found return.
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
