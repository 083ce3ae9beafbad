/*
 * Turns a font's character codes into glyphs of a generated TrueType descriptor, then measures and
 * places the text, one run per descriptor. The protected lI(ld, l0y, l0v) finds or creates a
 * per-font resource entry in the builder's lk() cache, decodes the codes and fills each
 * descriptor's l0l() map from code to character. It can add further descriptors when l0p() is set.
 * The protected lI(ld, l0v, int) either draws l2p glyph procedures directly or groups decoded
 * spans into runs by descriptor. It passes each run to the private layout method, which moves the
 * point by the laid-out extent. The resource caches reached through le().l6h().lj() are the shared
 * state between the two paths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l5v;

import com.belvovio.metadata.internal.c.a.pd.internal.font.lk;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l12h;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l12p;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l12u;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l15k;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l15l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l16if;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l17t;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l17v;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l19v;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l23l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l26t;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l29t;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l34y;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l36v;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l46u;
import com.belvovio.metadata.internal.pdf.signature.lu;
import com.belvovio.metadata.internal.pdf.signature.lv;
import com.belvovio.metadata.internal.c.a.pd.internal.l3f.l0if;
import com.belvovio.metadata.internal.c.a.pd.internal.l4l.ld;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.l0h;
import com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j;
import com.belvovio.metadata.internal.fonts.l0p;
import com.belvovio.metadata.internal.fonts.l0y;
import com.belvovio.metadata.internal.fonts.l1h;
import com.belvovio.metadata.internal.fonts.l2p;
import com.belvovio.metadata.internal.fonts.l2t;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools.l1t;
import com.belvovio.metadata.internal.c.a.pd.internal.l6u.lc;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0v;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.le;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.ly;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6n;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply only the abstract lI(ld, l0y). Everything else here works on the builder's
 * caches and the text position reached through ld().
 */
public abstract class lI extends l0h
{
    /**
     * Logger whose one use records glyph lookup failures at FINER in the registration loop. It is
     * assigned in the static initializer.
     */
    private static final Logger lf_5;
    
    /**
     * The id is passed on to l0h together with a fixed false.
     */
    public lI(final String id) {
        super(id, false);
    }
    
    /**
     * Moves the position by (0, -lineHeight). lineHeight is ld().lv().lb() passed through lb.lh
     * with 14, so a line break goes the opposite way along y from positive values.
     */
    protected void lf(final ld cssBuilder) {
        final float lineHeight = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lh(cssBuilder.ld().lv().lb(), 14);
        cssBuilder.ld().lI(0.0f, -lineHeight);
    }
    
    /**
     * Ascent comes from l0if().lI() when it is positive, else from lu() when that is positive,
     * else stays 0. Descent comes from lf(), else ld(), each kept only when l13p.lI of it is
     * positive. An l36v whose lt() is non-null overrides both with lt().l0if().lI() and lf(),
     * whatever the earlier checks gave. Example: lI() = 0 and lu() = 900 gives ascent 900.
     */
    private void lI(final l19v font, final double[] outAscent, final double[] outDescent) {
        outAscent[0] = 0.0;
        outDescent[0] = 0.0;
        // Both outputs are reset first, so a font with no positive values reports 0 and 0 rather
        // than stale numbers.
        if (font.l0if().lI() > 0.0) {
            outAscent[0] = font.l0if().lI();
        }
        else if (font.l0if().lu() > 0.0) {
            outAscent[0] = font.l0if().lu();
        }
        if (l13p.lI(font.l0if().lf()) > 0.0) {
            outDescent[0] = font.l0if().lf();
        }
        else if (l13p.lI(font.l0if().ld()) > 0.0) {
            outDescent[0] = font.l0if().ld();
        }
        // The cast at the next step relies on this check having passed. descr itself is not
        // null-checked.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(font, l36v.class)) {
            final l36v descr = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(font, l36v.class);
            if (descr.lt() != null) {
                outAscent[0] = descr.lt().l0if().lI();
                outDescent[0] = descr.lt().l0if().lf();
            }
        }
    }
    
    /**
     * Hook that each concrete subclass implements for a builder and a font.
     */
    public abstract void lI(final ld builder, final l0y font);
    
    /**
     * Makes sure bf has a resource entry with at least one descriptor and that every code in codes
     * has a character mapping in that descriptor. Codes that cannot be placed are recorded through
     * lI(l0y, char, ld). Its l46u branch only registers a descriptor and decodes nothing.
     */
    protected void lI(final ld cssBuilder, final l0y baseFont, final l0v codes) {
        final l0y bf = baseFont;
        // l2p fonts get no entry here; the draw method renders them through their own glyph
        // procedures.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(bf, l2p.class)) {
            return;
        }
        final String fontName = bf.l1h();
        com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI fntRes = null;
        l36v fontDescriptor = null;
        // When the lc() table holds any descriptors and one is found for fontName, nothing else is
        // done. The one-element array is the out-parameter of that lookup.
        if (cssBuilder.le().l6h().lj().lc().lI().size() > 0) {
            final l36v[] descriptors = { fontDescriptor };
            cssBuilder.le().l6h().lj().lc().lI(fontName, descriptors);
            if (descriptors[0] != null) {
                return;
            }
        }
        // The object id is stored once under "OriginalObjectId". The lt() check keeps an earlier
        // value from being overwritten.
        if (bf.l4t() != null && bf.l4t().l4f() && !((l1h)bf).l2u().lt("OriginalObjectId")) {
            ((l1h)bf).l2u().lf("OriginalObjectId", com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lf(bf.l4t().l5k().l3n()));
        }
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(bf.l0y(), l46u.class)) {
            // The tracker, when one is set, is told about bf.l0y() before any descriptor is built.
            final lv tracker = bf.l6h().lt();
            if (tracker != null) {
                tracker.lI(bf.l0y());
            }
            // lk().lI(bf, array) both reports whether an entry exists and hands it back in
            // array[0].
            final com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI[] array = { fntRes };
            final boolean fntResExists = cssBuilder.le().l6h().lj().lk().lI(bf, array);
            fntRes = array[0];
            // An existing entry reuses its first descriptor. Otherwise a descriptor is built, with
            // l0k() deciding whether bf's own program may be reused. The new entry is registered
            // so that later calls for the same bf find it.
            if (fntResExists) {
                fontDescriptor = (l36v)fntRes.lf().get_Item(0);
            }
            else {
                fontDescriptor = this.lI(cssBuilder, bf, cssBuilder.l0k());
                fntRes = new com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI(bf, fontDescriptor);
                cssBuilder.le().l6h().lj().lk().lI(bf, fntRes);
            }
            final com.belvovio.metadata.internal.c.a.pd.internal.l6u.ld table = bf.l0if();
            // Codes with no lk() are given baseFont.l0if() before decoding, but only when
            // l0y().l0l() is non-null.
            if (codes.lk() == null && baseFont.l0y().l0l() != null) {
                codes.lI(baseFont.l0if());
            }
            final l16if[] charCodes = table.lf(codes);
            final String origSource = bf.lI(codes, true);
            // A count mismatch between decoded codes and source characters means positions cannot
            // be paired one to one. A fallback from l0u(), when one exists, then takes over the
            // whole string and the method returns.
            if (charCodes.length != origSource.length() && cssBuilder.l0u() != null) {
                final com.belvovio.metadata.internal.c.a.pd.internal.l5p.lf fallback = cssBuilder.l0u().lI(bf, fontDescriptor);
                if (fallback != null) {
                    fallback.lI(codes, charCodes, cssBuilder, fntRes.lI(fontDescriptor.lu()));
                    return;
                }
            }
            // i indexes origSource and moves on once per handled code, also on the skip paths.
            // Codes beyond origSource's length are ignored by the break below.
            int i = 0;
            for (final l16if c : charCodes) {
                if (i >= origSource.length()) {
                    break;
                }
                // A code is handled when it is non-null and equal to neither l17v.lj() nor
                // l17t.lt(). It is also handled when the helper finds it decodes to 0 while the
                // text holds a non-zero character. Every other position is recorded as unplaced.
                if ((c != null && !l16if.lI(c, l17v.lj()) && !l16if.lI(c, l17t.lt())) || this.lI(bf, c, i, codes, origSource)) {
                    l15k g = null;
                    try {
                        // A missing glyph or a lookup exception skips the position. i is advanced
                        // in both cases, so origSource stays aligned with charCodes.
                        g = bf.l0y().l1if().lI(c);
                        if (g == null) {
                            ++i;
                        }
                        else if (g.l0if().lI() == 0.0 && g.l0if().lj() == 0.0 && g.l0if().lf() == 0.0 && g.l0if().lt() == 0.0) {
                            // A glyph whose four l0if() values are all zero is given
                            // fontDescriptor.l0if().lj() through l29t.lI.
                            l29t.lI(g, fontDescriptor.l0if().lj());
                        }
                    }
                    catch (final Exception ex) {
                        lI.lf_5.log(Level.FINER, "Exception occur for glyph" + c.toString(), ex);
                        g = null;
                        ++i;
                    }
                    if (g == null) {
                        continue;
                    }
                    char origChar = origSource.charAt(i);
                    if (cssBuilder.l0p()) {
                        // tries each font of the entry in turn and adds a new one when none of them can map the glyph
                        boolean unmapped = false;
                        // The loop bound is read on every pass, so a descriptor appended at di ==
                        // size is tried on the very next pass. Example: with two descriptors that
                        // both report unmapped, di 0 and 1 fail and di 2 creates and tries a
                        // third.
                        for (int di = 0; di <= fntRes.lf().size(); ++di) {
                            if (di == fntRes.lf().size()) {
                                fontDescriptor = this.lf(cssBuilder, bf);
                                fntRes.lI(fontDescriptor);
                            }
                            else {
                                fontDescriptor = (l36v)fntRes.lf().get_Item(di);
                            }
                            final com.belvovio.metadata.internal.c.a.pd.internal.l6v.lb calc = fntRes.lI(fontDescriptor.lu());
                            final char before = origChar;
                            final char[] chars = { origChar };
                            final boolean[] changed = { false };
                            final boolean[] unmappedRef = { unmapped };
                            // calc may rewrite the character through chars and report, through the
                            // two flags, whether it changed and whether it stayed unmapped.
                            calc.lI(c, chars, cssBuilder.l0y(), changed, unmappedRef);
                            origChar = chars[0];
                            final boolean wasChanged = changed[0];
                            unmapped = unmappedRef[0];
                            if (!unmapped) {
                                // When a mapped l17v code had its character rewritten, the (3, 8)
                                // table of the descriptor maps the code's low 16 bits to the new
                                // character. That table is the one lI(ld, l0y, boolean) adds when
                                // l0p() is set. Example: lt() = 0x1F041 stores 0xF041.
                                if (before != origChar && wasChanged && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(c, l17v.class)) {
                                    final l34y cmap = fontDescriptor.lj().le().lI(3, 8)[0];
                                    if (cmap != null) {
                                        l29t.lI(cmap, ((l17v)c).lt() & 0xFFFFL, origChar);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // A glyph slot is allocated only when the descriptor has no usable code for
                    // origChar yet, so a character repeated in the text takes one slot. The slot
                    // number is masked to 16 bits. Example: 0x10005 is stored as 5.
                    final l16if renderCode = fontDescriptor.l0l().lI(origChar);
                    if (renderCode == null || l16if.lI(renderCode, l17v.lj()) || l16if.lI(renderCode, l17t.lt())) {
                        final int code = l29t.lI(fontDescriptor, g);
                        fontDescriptor.l0l().lI(code & 0xFFFF, origChar);
                    }
                    ++i;
                }
                else {
                    // Unplaced characters are kept per font for later use.
                    this.lI(bf, origSource.charAt(i), cssBuilder);
                    ++i;
                }
            }
        }
        else {
            final com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI[] array = { fntRes };
            final boolean fntResMissing = !cssBuilder.le().l6h().lj().lk().lI(bf, array);
            fntRes = array[0];
            if (fntResMissing) {
                fontDescriptor = (l36v)l12p.lI(com.belvovio.metadata.internal.c.a.pd.internal.l6n.lI.lf(bf).iEb());
                if (fntRes == null) {
                    fntRes = new com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI(bf);
                }
                fntRes.lI(fontDescriptor);
                cssBuilder.le().l6h().lj().lk().lI(bf, fntRes);
            }
        }
    }
    
    /**
     * Puts a backslash before each character that appears in the special set, so the name matches
     * itself literally inside a regular expression. Example: "A.B+" becomes "A\.B\+".
     */
    private String lf(final String str) {
        final String special = "?+*\\[]^$.|().";
        String result = "";
        for (int i = 0; i < str.length(); ++i) {
            final char c = str.charAt(i);
            if (l10l.lt(special, c) != -1) {
                result = l10l.lI(new String[] { result, "\\" });
            }
            result = l10l.lf(result, c);
        }
        return result;
    }
    
    /**
     * Always builds a fresh descriptor and never reuses bf's own program. The l0p() path calls it
     * when every descriptor of an entry failed to map a glyph.
     */
    private l36v lf(final ld cssBuilder, final l0y bf) {
        return this.lI(cssBuilder, bf, false);
    }
    
    /**
     * Builds a TrueType descriptor for bf. When useOld is set and the source is already TTF with
     * le(), l0v() and lb() tables, the source object itself is returned after the adjustments
     * below. Otherwise l23l.lI converts the program. The ascent and descent from the helper go
     * into l0if() and, for converted or table-less sources, into l0v(). A display name is then
     * chosen and written to the name table.
     */
    private l36v lI(final ld cssBuilder, final l0y bf, final boolean useOld) {
        l36v fd = null;
        if (useOld) {
            switch (bf.l0y().lb()) {
                case TTF: {
                    fd = (l36v)bf.l0y();
                    // A TTF source missing any of the three tables is converted instead of reused.
                    if (fd.lj().le() != null && fd.lj().l0v() != null && fd.lj().lb() != null) {
                        break;
                    }
                    fd = null;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (fd == null) {
            fd = (l36v)l23l.lI(l15l.TTF, (l12p)bf.l0y(), new l12u(true));
        }
        // lb().ly() is raised to 255 when its unsigned value is lower. Larger values stay.
        if ((fd.lj().lb().ly() & 0xFFFF) < 255) {
            l29t.lI(fd.lj().lb(), 255);
        }
        final double[] ascentRef = { 0.0 };
        final double[] descentRef = { 0.0 };
        this.lI(bf.l0y(), ascentRef, descentRef);
        final double ascent = ascentRef[0];
        final double descent = descentRef[0];
        // Ascent and descent are each written twice, once through lI/lf and once through lt/lj.
        fd.l0if().lI(bf.l0y().l0if().lb());
        fd.l0if().lI(ascent);
        fd.l0if().lf(descent);
        fd.l0if().lt(ascent);
        fd.l0if().lj(descent);
        // Converted non-TTF programs always get l0v() values from ascent and l13p.lI(descent), via
        // lb.lt with 14. TTF sources get them only when their own l0v() table is null.
        if (bf.l0y().lb() != l15l.TTF) {
            l29t.lf(fd.lj().l0v(), com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(Double.valueOf(ascent), 14));
            l29t.lj(fd.lj().l0v(), com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(Double.valueOf(l13p.lI(descent)), 14));
        }
        else {
            final l36v activeFontDescriptorBase = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(bf.l0y(), l36v.class);
            if (activeFontDescriptorBase != null && activeFontDescriptorBase.lj() != null && activeFontDescriptorBase.lj().l0v() == null) {
                l29t.lf(fd.lj().l0v(), com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(Double.valueOf(ascent), 14));
                l29t.lj(fd.lj().l0v(), com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(Double.valueOf(l13p.lI(descent)), 14));
            }
        }
        if (bf.l0y().lb() == l15l.TTF) {
            final l36v ofd = (l36v)bf.l0y();
            // 64 is set through l29t.lI on the new l0v() only when the source l0v().l0n() exceeds
            // 127 and the new lf() is below 4, both as unsigned 16-bit values.
            if (ofd.lj().l0v() != null && (ofd.lj().l0v().l0n() & 0xFFFF) > 127 && (fd.lj().l0v().lf() & 0xFFFF) < 4) {
                l29t.lI(fd.lj().l0v(), 64);
            }
        }
        String substName = bf.l1u();
        // subset font names carry a six-letter tag prefix
        final String pfx = l10l.lI(new String[] { "[A-Z]{6}\\+", this.lf(bf.l1u()) });
        if (fd.lu() != null && !com.belvovio.metadata.internal.c.a.pd.internal.l67f.lv.lb(fd.lu(), pfx)) {
            substName = fd.lu();
        }
        // FontFamily and UniqueFontId read fd.lu() after the rename on this step. Description
        // keeps bf.l1h().
        l29t.lI((l12p)fd, l1h.lI(substName));
        l29t.lI(fd.lj().lt(), l26t.FontFamily, fd.lu());
        l29t.lI(fd.lj().lt(), l26t.UniqueFontId, fd.lu());
        l29t.lI(fd.lj().lt(), l26t.Description, bf.l1h());
        if (cssBuilder.l0p()) {
            // The (3, 8) table added here is the one the l0p() glyph loop writes remapped codes
            // into.
            l29t.lI(fd.lj().le(), 3, 8, 4);
        }
        return fd;
    }
    
    /**
     * Fills the descriptor's character map from a composite font's code-to-values table. It
     * returns without changes unless font.l0if() is an l6u.lI, font is an l2t whose l0if() is an
     * l6u.lj, lh().lv() is non-null and lf() is true, lb() is non-null and a resource entry
     * already exists.
     */
    private void lI(final l0y font, final l36v fontDescriptor, final l0v subarray, final l16if[] allGlyphs, final ld cssBuilder) {
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(font.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI.class)) {
            return;
        }
        final l2t compositeFont = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(font, l2t.class);
        if (compositeFont == null) {
            return;
        }
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(compositeFont.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lj.class) || compositeFont.lh().lv() == null || !compositeFont.lh().lv().lf()) {
            return;
        }
        if (compositeFont.lb() == null) {
            return;
        }
        final com.belvovio.metadata.internal.c.a.pd.internal.l6u.lj cidInfo = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(compositeFont.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lj.class);
        final l0t codes = cidInfo.lI().lI(subarray);
        final com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI[] ca = { null };
        final boolean fntResExists = cssBuilder.le().l6h().lj().lk().lI(font, ca);
        final com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI fntRes = ca[0];
        if (!fntResExists) {
            return;
        }
        final com.belvovio.metadata.internal.c.a.pd.internal.l6v.lb calc = fntRes.lI(fontDescriptor.lu());
        final Iterator iterator = codes.iterator();
        while (iterator.hasNext()) {
            // Codes with no values are skipped. Otherwise the first value is the character, which
            // calc refines when several values exist or when l0p() is set.
            final long code = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(iterator.next(), long.class).longValue();
            final l0t values = compositeFont.lb().lf().ld(code);
            if (values.size() == 0) {
                continue;
            }
            final l17v g = new l17v(cidInfo.lI().lI().lf().lf(code));
            final l15k fontGlyph = font.l0y().l1if().lI(g);
            char ch = (char)((Integer)values.get_Item(0)).intValue();
            if (values.size() != 1) {
                final char[] ca2 = { ch };
                final boolean[] flags = { false };
                calc.lI(g, values, cssBuilder.l0y(), ca2, flags);
                ch = ca2[0];
            }
            else if (cssBuilder.l0p()) {
                final char[] ca3 = { ch };
                final boolean[] array = { false };
                calc.lI(g, ca3, cssBuilder.l0y(), array);
                ch = ca3[0];
            }
            // The glyph slot is allocated only when lk.lI accepts the descriptor's current code
            // for ch, and it is masked to 16 bits as in the registration loop.
            if (lk.lI(fontDescriptor.l0l().lI(ch))) {
                final int gid = l29t.lI(fontDescriptor, fontGlyph);
                fontDescriptor.l0l().lI(gid & 0xFFFF, ch);
            }
        }
    }
    
    /**
     * Draws codes and moves the position. kerning is applied once, after the last glyph or run.
     */
    protected void lI(final ld builder, final l0v codes, final int kerning) {
        final l0y baseFont = (l0y)builder.ld().lv().lv();
        l0p fontProg = null;
        final boolean deferredFont = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(baseFont, l2p.class);
        // l2p fonts outside ly() mode are drawn glyph by glyph from their own procedures. Only
        // l17t codes that defFont.lh().lt accepts produce output or advance.
        if (deferredFont && !builder.ly()) {
            final l2p defFont = (l2p)baseFont;
            final com.belvovio.metadata.internal.c.a.pd.internal.l6u.ld table2 = baseFont.l0if();
            final l16if[] charCodes = table2.lf(codes);
            for (final l16if code : charCodes) {
                if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(code, l17t.class)) {
                    final String charCode = ((l17t)code).lj();
                    if (!defFont.lh().lt(charCode)) {
                        continue;
                    }
                    final int gi = ((lc)table2).lf().lf(charCode);
                    float width2;
                    // Indexes at or above bu_() read the width list at gi - bu_(). Lower indexes
                    // use defFont.ly(). Example: bu_() = 32 and gi = 40 read entry 8.
                    if (gi >= defFont.bu_()) {
                        final int wi = gi - defFont.bu_();
                        width2 = ((ly)defFont.lj().get_Item(wi)).lh();
                    }
                    else {
                        width2 = (float)defFont.ly();
                    }
                    width2 += (float)builder.ld().lv().lI();
                    // Drawing is skipped when lv().ld() is 7 or 3, but the advance below still
                    // happens.
                    if (builder.ld().lv().ld() != 7 && builder.ld().lv().ld() != 3) {
                        try {
                            // l0t() is paired with l0v() in the outer finally, and
                            // builder.lf(parent) with builder.lk() in the inner one. Both are
                            // undone even when the procedure fails.
                            builder.ld().l0t();
                            builder.ld().lI(builder.ld().lv().lh().lf(), builder.ld().lv().lh().lj(), builder.ld().lv().lh().lt(), builder.ld().lv().lh().lb(), builder.ld().lv().lh().ld(), builder.ld().lv().lh().lu());
                            // The six values of defFont.le() are applied on top of lh(). The first
                            // is scaled by lv().lf()/100 and by lv().lj(), the next three by
                            // lv().lj(), and the last two are used as they are.
                            builder.ld().lI(defFont.le().lI(0).l6if().lh() * (float)builder.ld().lv().lf() / 100.0f * (float)builder.ld().lv().lj(), defFont.le().lI(1).l6if().lh() * (float)builder.ld().lv().lj(), defFont.le().lI(2).l6if().lh() * (float)builder.ld().lv().lj(), defFont.le().lI(3).l6if().lh() * (float)builder.ld().lv().lj(), defFont.le().lI(4).l6if().lh(), defFont.le().lI(5).l6if().lh());
                            final le subset = defFont.lh().lj(charCode).l5v();
                            final com.belvovio.metadata.internal.c.a.pd.internal.l4p.l0t cache = new l0if();
                            cache.lt(true);
                            final com.belvovio.metadata.internal.c.a.pd.internal.l3f.lk parent = (defFont.lk() != null) ? defFont.lk() : builder.le();
                            builder.lf(parent);
                            try {
                                cache.lf(builder.lb(), subset, parent, builder);
                            }
                            finally {
                                builder.lk();
                            }
                        }
                        finally {
                            builder.ld().l0v();
                        }
                    }
                    // Advance along x is width2 × le() entry 0 × lj() × lf()/100. Example: 500 ×
                    // 0.001 × 12 × 100/100 = 6.
                    builder.ld().lv().lh().lI(width2 * defFont.le().lI(0).l6if().lh() * (float)builder.ld().lv().lj() * (float)builder.ld().lv().lf() / 100.0f, 0.0f);
                }
            }
            if (kerning != 0) {
                // Example: kerning 250 at lj() = 12 moves by -3.0 along x.
                builder.ld().lv().lh().lI((float)(-kerning / 1000.0 * builder.ld().lv().lj()), 0.0f);
            }
        }
        else {
            if (baseFont == null) {
                throw new l6n("Fatal: Font is not defined");
            }
            com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths = null;
            double width = 0.0;
            double spaceWidth = 0.0;
            boolean autosize = false;
            final l0t runs = new l0t<>();
            // When ld() is an l11n.ld, baseFont is added to its font set if absent before the
            // codes are decoded against that set. Otherwise encoding.lj decodes them alone.
            final com.belvovio.metadata.internal.c.a.pd.internal.l6u.lu encoding = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(baseFont.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lu.class);
            final com.belvovio.metadata.internal.c.a.pd.internal.l11n.ld fsp = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(builder.ld(), com.belvovio.metadata.internal.c.a.pd.internal.l11n.ld.class);
            com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj runAll;
            if (fsp != null) {
                final com.belvovio.metadata.internal.c.a.pd.internal.l4n.lf fontSet = fsp.lI();
                if (!fontSet.lI(baseFont)) {
                    fontSet.lf(baseFont);
                }
                runAll = encoding.lI(codes, true, fontSet);
            }
            else {
                runAll = encoding.lj(codes, true);
            }
            l19v curFont = baseFont.l0y();
            // In lc() mode the decoded text is split into runs, one per descriptor change.
            // Otherwise runs stays empty and the whole text is handled as one unit after the loop.
            if (builder.lc()) {
                l36v fd = null;
                com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI resEntry = null;
                if (builder.le().l6h().lj().lc().lI().size() > 0) {
                    final l36v[] ca = { fd };
                    // When the lc() table has entries, the entry is built from its lookup even if
                    // the descriptor found is null. A null result still triggers the lv() lookup.
                    builder.le().l6h().lj().lc().lI(baseFont.l1h(), ca);
                    fd = ca[0];
                    resEntry = new com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI(baseFont, fd);
                }
                if (fd == null) {
                    final com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI[] ca2 = { resEntry };
                    builder.le().l6h().lj().lv().lI(baseFont, ca2);
                    resEntry = ca2[0];
                }
                // With no entry, or for an l2p font in ly() mode, a substitute chosen by l6n.lI.lI
                // from the text and 1 supplies both the program and the descriptor.
                if (resEntry == null || deferredFont && builder.ly()) {
                    final l19v substituteFont = com.belvovio.metadata.internal.c.a.pd.internal.l6n.lI.lI(runAll.lf(), 1);
                    if (substituteFont != null) {
                        fontProg = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(builder.le(), substituteFont);
                    }
                    resEntry = new com.belvovio.metadata.internal.c.a.pd.internal.l5u.lI(fontProg);
                    resEntry.lI(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(substituteFont, l36v.class));
                }
                if (resEntry == null) {
                    throw new l6n("Fatal: Font is not defined");
                }
                l36v activeFontDescriptor = null;
                com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj curRun = new com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj();
                curRun.lI(new l0t<com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI>());
                int spanIdx = 0;
                // splits the text into runs that share the same font
                for (int gi2 = 0; gi2 < runAll.lf().length(); ++gi2) {
                    final char ch = runAll.lf().charAt(gi2);
                    char remapped = ch;
                    if (spanIdx == runAll.lI().size()) {
                        break;
                    }
                    final l16if code2 = ((com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI)runAll.lI().get_Item(spanIdx)).lf();
                    fd = resEntry.lI(code2);
                    if (fd == null) {
                        fd = (l36v)resEntry.lf().get_Item(0);
                    }
                    if (builder.l0p()) {
                        final com.belvovio.metadata.internal.c.a.pd.internal.l6v.lb calc = resEntry.lI(fd.lu());
                        if (calc != null) {
                            remapped = calc.lI(new l16if[] { code2 }, l1y.l0j(ch)).charAt(0);
                        }
                    }
                    // Runs change on descriptor identity. Example: descriptors A, A, B, A give
                    // three runs, [0,1] with A, [2] with B and [3] with A, because a later A does
                    // not rejoin the first run.
                    if (activeFontDescriptor == null) {
                        activeFontDescriptor = fd;
                        runs.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>(curRun, fd));
                    }
                    if (activeFontDescriptor != fd) {
                        curRun = new com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj();
                        curRun.lI(new l0t<com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI>());
                        runs.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>(curRun, fd));
                    }
                    activeFontDescriptor = fd;
                    final l16if mapped = fd.l0l().lf(remapped);
                    // The span's code is replaced only when the lookup result passes l16if.lf
                    // against both l17v.lj() and l17t.lt().
                    if (mapped != null && l16if.lf(mapped, l17v.lj()) && l16if.lf(mapped, l17t.lt())) {
                        ((com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI)runAll.lI().get_Item(spanIdx)).lI(mapped);
                    }
                    curRun.lI().addItem(runAll.lI().get_Item(spanIdx));
                    // The run text collects the remapped characters, while the spans keep their
                    // codes.
                    curRun.lI(l10l.lI(new String[] { curRun.lf(), l1y.l0j(remapped) }));
                    ++spanIdx;
                }
            }
            int ri = 0;
            final Iterator iterator = runs.iterator();
            while (iterator.hasNext()) {
                final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly item = (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly)iterator.next();
                int currentKerning;
                // Only the last run receives kerning. Example: three runs with kerning 120 give 0,
                // 0 and 120.
                if (runs.size() > 0 && ri == runs.size() - 1) {
                    currentKerning = kerning;
                }
                else {
                    currentKerning = 0;
                }
                final com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj run = (com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj)item.lI();
                curFont = (l19v)item.lf();
                final l1j line = new l1j();
                final Iterator entries = run.lI().iterator();
                while (entries.hasNext()) {
                    line.lI((char)((com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI)entries.next()).lb());
                }
                // The substitute program, when there is one, supplies the l1t measurer for every
                // run. A font with no measurer is measured from the run's characters and always
                // counts as autosize.
                final l1t renderer = (fontProg != null) ? com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(fontProg, l1t.class) : com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(baseFont, l1t.class);
                if (renderer == null) {
                    autosize = true;
                    final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[][] refSlots = { widths };
                    width = baseFont.lI(line.toString(), builder.ld().lv().lj(), refSlots);
                    widths = refSlots[0];
                }
                else {
                    final double[] refVector = { width };
                    final double[] refVector2 = { spaceWidth };
                    final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[][] refSlots2 = { widths };
                    final boolean[] refAutosize = { autosize };
                    // width, spaceWidth, widths and autosize come back through one-element arrays.
                    // They are not reset between runs, so a run starts from the previous run's
                    // values.
                    renderer.lI(curFont, run, builder.ld().lv().lj(), refVector, refVector2, refSlots2, refAutosize, true);
                    width = refVector[0];
                    spaceWidth = refVector2[0];
                    widths = refSlots2[0];
                    autosize = refAutosize[0];
                }
                this.lI(builder, baseFont, run, width, autosize, widths, curFont, currentKerning);
                ++ri;
            }
            // With no runs, the whole decoded text is measured through baseFont's l1t or, when it
            // has none, through baseFont directly from codes. It is then laid out with the full
            // kerning.
            if (runs.size() == 0) {
                if (com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0v.lj().lu() && !l10l.lf(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0v.lj().ld())) {
                    runAll.lI(curFont);
                }
                final l1t renderer2 = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(baseFont, l1t.class);
                if (renderer2 == null) {
                    final double[] refVector = { width };
                    final double[] refVector2 = { spaceWidth };
                    final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[][] refSlots = { widths };
                    final boolean[] refAutosize = { autosize };
                    baseFont.lI(codes, builder.ld().lv().lj(), refVector, refVector2, refSlots, refAutosize, true);
                    width = refVector[0];
                    spaceWidth = refVector2[0];
                    widths = refSlots[0];
                    autosize = refAutosize[0];
                }
                else {
                    final double[] refVector = { width };
                    final double[] refVector2 = { spaceWidth };
                    final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[][] refSlots = { widths };
                    final boolean[] refAutosize = { autosize };
                    renderer2.lI(curFont, runAll, builder.ld().lv().lj(), refVector, refVector2, refSlots, refAutosize, true);
                    width = refVector[0];
                    spaceWidth = refVector2[0];
                    widths = refSlots[0];
                    autosize = refAutosize[0];
                }
                this.lI(builder, baseFont, runAll, width, autosize, widths, curFont, kerning);
            }
        }
        // Runs after either branch finishes normally.
        codes.ly();
    }
    
    /**
     * Lays out one run and moves the position by its extent. spacing is bf.ly() × lj() / 1000, for
     * example 200 × 10 / 1000 = 2.0.
     */
    private void lI(final ld cssBuilder, final l0y bf, final com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj run, final double width, final boolean autosize, final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths, final l19v curFont, final int kerning) {
        final double spacing = bf.ly() * cssBuilder.ld().lv().lj() / 1000.0;
        int fs = 0;
        // Style flags are combined bitwise: l1if adds 4, l1t adds 2 and l1v adds 1. Example: l1if
        // and l1v give 5.
        if (bf.l1if()) {
            fs |= 0x4;
        }
        if (bf.l1t()) {
            fs |= 0x2;
        }
        if (bf.l1v()) {
            fs |= 0x1;
        }
        final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf pairWidths = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>();
        final boolean[] array = { false };
        // The helper fills pairWidths from widths and reports in array[0] whether spacing applies,
        // which is passed on to the layout call.
        this.lI(cssBuilder, bf, run, widths, pairWidths, array);
        final boolean addSpacing = array[0];
        final com.belvovio.metadata.internal.c.a.pd.internal.l12j.l0v glyphLayout = com.belvovio.metadata.internal.c.a.pd.internal.l11n.ly.lI(cssBuilder.ld(), curFont, run, addSpacing, width, pairWidths, fs, spacing, kerning, autosize);
        // The layout is handed to ld(), and lf() marked, when cssBuilder.lI().lI() holds and
        // either ld() is an l11k.lI with l2k() set or lv().ld() is not 3.
        if (cssBuilder.lI().lI() && (cssBuilder.ld() instanceof com.belvovio.metadata.internal.c.a.pd.internal.l11k.lI && ((com.belvovio.metadata.internal.c.a.pd.internal.l11k.lI)cssBuilder.ld()).l2k() || cssBuilder.ld().lv().ld() != 3)) {
            cssBuilder.ld().lI(glyphLayout);
            cssBuilder.lf().lI(true);
        }
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // Autosize runs advance along x by l0l() - l0h() of the layout. Other runs advance along y
        // by l0t() - l0h().
        if (autosize) {
            offsetX = (float)(glyphLayout.ld().l0l() - glyphLayout.ld().l0h());
        }
        else {
            offsetY = (float)glyphLayout.ld().l0t() - (float)glyphLayout.ld().l0h();
        }
        cssBuilder.ld().lv().lh().lI(offsetX, offsetY);
    }
    
    /**
     * Builds the width table from codes and returns the codes used. An l6u.lI code source yields
     * its stored long codes and no spacing. Any other source yields the characters of lu(),
     * widened to long, and spacing on.
     */
    private void lI(final ld cssBuilder, final l0v codes, final l0y bf, final l16if[] charCodes, final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths, final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l6h.le> pairWidths, final long[][] outCodes, final boolean[] addSpacing) {
        if (codes.lk() != null && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(codes.lk(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI.class)) {
            for (int idx = 0; idx < codes.lc().lI().length; ++idx) {
                this.lI(idx, codes.lc().lI()[idx], cssBuilder, codes, bf, charCodes, widths, pairWidths);
            }
            addSpacing[0] = false;
            outCodes[0] = codes.lc().lI();
            return;
        }
        outCodes[0] = new long[codes.lu().length()];
        for (int idx = 0; idx < codes.lu().length(); ++idx) {
            this.lI(idx, codes.lu().charAt(idx), cssBuilder, codes, bf, charCodes, widths, pairWidths);
            outCodes[0][idx] = codes.lu().charAt(idx);
        }
        addSpacing[0] = true;
    }
    
    /**
     * Adds one entry to pairWidths for code, keyed by lb.lb(code, 10). Only the first occurrence
     * of a key is stored, so repeated codes keep the first width. The stored value is the slot
     * from widths[offset].lj(), increased by a correction.
     */
    private void lI(final int offset, final long code, final ld cssBuilder, final l0v codes, final l0y bf, final l16if[] charCodes, final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths, final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l6h.le> pairWidths) {
        double previousWidth = 0.0;
        // ZapfDingbats glyphs get corrected by the difference between the embedded and the standard metrics
        if (bf.l1l() && bf.l0k() instanceof l46u && bf.l0k().lu().contains("Zapf")) {
            final l16if charMetric = bf.l0if().lj(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(Long.valueOf(code), 10), true);
            final l46u t1 = (l46u)bf.l0k();
            final l12h cwi = t1.l0if().lt(charMetric);
            final l15k glyph = bf.l0y().l1if().lI(charCodes[offset]);
            previousWidth = glyph.lh() * cssBuilder.ld().lv().lj() / glyph.ly() - cwi.lI() * cssBuilder.ld().lv().lj() / t1.l0if().lb();
        }
        if (!pairWidths.containsKey(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(code, 10))) {
            final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le widthSlot = widths[offset].lj();
            widthSlot.lj(widthSlot.ld() + previousWidth);
            pairWidths.addItem(Integer.valueOf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(Long.valueOf(code), 10)), widthSlot.lj());
        }
    }
    
    /**
     * Run-based form of the width table. Each span's lb() is masked to an unsigned 32-bit code, so
     * -1 becomes 4294967295. Spacing is on unless bf.l0if() is an l6u.lI.
     */
    private void lI(final ld cssBuilder, final l0y bf, final com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj glyphRun, final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths, final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l6h.le> pairWidths, final boolean[] addSpacing) {
        for (int i = 0; i < glyphRun.lI().size(); ++i) {
            this.lI(i, ((com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI)glyphRun.lI().get_Item(i)).lb() & 0xFFFFFFFFL, cssBuilder, null, bf, glyphRun, widths, pairWidths);
        }
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(bf.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI.class)) {
            addSpacing[0] = true;
        }
        else {
            addSpacing[0] = false;
        }
    }
    
    /**
     * Same correction and first-wins rule as the code-based form. Here the glyph comes from the
     * run's span at offset, and the metric scale passes through lb.lk with 10.
     */
    private void lI(final int offset, final long code, final ld cssBuilder, final l0v codes, final l0y bf, final com.belvovio.metadata.internal.c.a.pd.internal.l4n.lj glyphRun, final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le[] widths, final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l6h.le> pairWidths) {
        double previousWidth = 0.0;
        if (bf.l1l() && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(bf.l0k(), l46u.class) && l10l.le(bf.l0k().lu(), "Zapf") != -1) {
            final l16if charMetric = bf.l0if().lj(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(Long.valueOf(code), 10), true);
            final l46u t1 = (l46u)bf.l0k();
            final l12h cwi = t1.l0if().lt(charMetric);
            final l15k glyph = bf.l0y().l1if().lI(((com.belvovio.metadata.internal.c.a.pd.internal.l4n.lI)glyphRun.lI().get_Item(offset)).lf());
            previousWidth = glyph.lh() * cssBuilder.ld().lv().lj() / glyph.ly() - cwi.lI() * cssBuilder.ld().lv().lj() / com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lk(t1.l0if().lb(), 10);
        }
        if (!pairWidths.containsKey(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(code, 10))) {
            final com.belvovio.metadata.internal.c.a.pd.internal.l6h.le widthSlot = widths[offset].lj();
            widthSlot.lj(widthSlot.ld() + previousWidth);
            pairWidths.addItem(Integer.valueOf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(Long.valueOf(code), 10)), widthSlot.lj());
        }
    }
    
    /**
     * The list for bf is created on first use, and later characters are appended, duplicates
     * included.
     */
    private void lI(final l0y bf, final char origChar, final ld cssBuilder) {
        if (!cssBuilder.le().l6h().lj().l0h().lI().lf(bf)) {
            cssBuilder.le().l6h().lj().l0h().lI().lf(bf, new l0t());
        }
        ((l0t)cssBuilder.le().l6h().lj().l0h().lI().lI(bf)).addItem(origChar);
    }
    
    /**
     * True only when the source code at offset resolves to 0 while the text there holds a non-zero
     * character. That case lets the registration loop try the glyph anyway. Null codes, l1l()
     * fonts and composite encodings whose font is not an l2t give false.
     */
    private boolean lI(final l0y bf, final l16if code, final int offset, final l0v origCodes, final String origText) {
        if (code == null) {
            return false;
        }
        if (bf.l1l()) {
            return false;
        }
        int charCode = -1;
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(bf.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI.class)) {
            charCode = origCodes.lu().charAt(offset);
        }
        else {
            final l2t composite = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(bf, l2t.class);
            if (composite == null) {
                return false;
            }
            final com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI cidInfo = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(composite.l0if(), com.belvovio.metadata.internal.c.a.pd.internal.l6u.lI.class);
            // lk().lc() picks the decoding. With 0 the character at offset is used. With 1, two
            // characters from offset × 2 are decoded, so offset 3 reads positions 6 and 7. Any
            // other value takes item offset of the fully decoded list.
            switch (composite.lk().lc()) {
                case 0: {
                    charCode = origCodes.lu().charAt(offset);
                    break;
                }
                case 1: {
                    charCode = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lb(cidInfo.lI().lI(origCodes.lu(), offset * 2, 2), 10);
                    break;
                }
                default: {
                    charCode = (char)((Long)cidInfo.lI().lI(origCodes).get_Item(offset)).intValue();
                    break;
                }
            }
        }
        return charCode == 0 && origText.charAt(offset) != '\0';
    }
    
    static {
        // The logger is named after this class.
        lf_5 = lu.lI(lI.class.getName());
    }
}
