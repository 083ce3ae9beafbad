/*
 * Rewrites the text in textSource as presentation-form glyphs and ligatures appended to
 * bidiOutput. shape() first gives every character a joining form from 0 to 3, then takes one of
 * two paths: fixed rules that merge U+0644 with one of four following characters, or lookups in
 * one of two static tables whose integer keys pack a character, its form and the unit before it.
 * Both paths take a bidiOutput mark before appending a character, so a later ligature can be
 * emitted from that mark. Both pass the source index with each glyph and call finish() once at the
 * end. The FontFace flags pick the path and the table; with no FontFace the fixed rules are used.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ArabicCharacters;
import com.belvovio.metadata.internal.arabic.internal.FontFace;
import com.belvovio.metadata.internal.arabic.internal.GlyphTable;

/**
 * Subclass of BidiProcessor that supplies shape(); textSource and bidiOutput come from the parent,
 * and each shaping path writes its glyphs in source order.
 */
final class ArabicShaper extends BidiProcessor {
    /**
     * Set once by the constructor and may be null; a null value sends shape() down the fixed
     * U+0644 path. shapeWithTable reads it without a null check because it is only reached after
     * useAlternateTable() has seen a non-null value.
     */
    private FontFace shapingOptions;
    /**
     * Static and shared by every instance; it is filled once by the static initializer below and
     * afterwards only read. shapeWithTable uses it when the options do not ask for the secondary
     * table.
     */
    private static GlyphTable primaryTable = new GlyphTable();
    /**
     * Used instead of primaryTable when shapingOptions.useSecondaryTable() is true; it holds only
     * rows built by packKey, with no packKeyWithNext rows.
     */
    private static GlyphTable secondaryTable = new GlyphTable();

    static {
        // Ligature lookup tables - map a packed key (joining form | character | previous form | previous character)
        // to a ligature glyph.
        primaryTable.put(packKey(2, 1605, 0, 1576), (char)0xf202);
        // Worked key for this row: (1605 - 1568) is 37, form 2 << 6 is 128, (1578 - 1568) << 8 is
        // 2560 and form 0 << 14 is 0, so the stored key is 2725.
        primaryTable.put(packKey(2, 1605, 0, 1578), (char)0xf203);
        primaryTable.put(packKey(1, 1605, 0, 1579), (char)0xf204);
        primaryTable.put(packKey(2, 1605, 0, 1604), (char)0xf205);
        primaryTable.put(packKey(2, 1605, 0, 1606), (char)0xf206);
        primaryTable.put(packKey(2, 1580, 0, 1604), (char)0xf212);
        primaryTable.put(packKey(2, 1581, 0, 1604), (char)0xf213);
        primaryTable.put(packKey(2, 1582, 0, 1604), (char)0xf214);
        // Rows come in pairs that differ only in the first argument, 1 or 2, and map to the same
        // glyph, so the ligature applies whichever of those two forms classifyJoining gave the
        // current character.
        primaryTable.put(packKey(1, 1585, 1, 1576), (char)0xf215);
        primaryTable.put(packKey(2, 1585, 1, 1576), (char)0xf215);
        primaryTable.put(packKey(1, 1585, 1, 1578), (char)0xf216);
        primaryTable.put(packKey(2, 1585, 1, 1578), (char)0xf216);
        primaryTable.put(packKey(1, 1585, 1, 1610), (char)0xf217);
        primaryTable.put(packKey(2, 1585, 1, 1610), (char)0xf217);
        primaryTable.put(packKey(1, 1605, 0, 1587), (char)0xf218);
        primaryTable.put(packKey(1, 1605, 0, 1588), (char)0xf219);
        primaryTable.put(packKey(1, 1607, 0, 1604), (char)0xf21a);
        primaryTable.put(packKey(2, 1610, 1, 1576), (char)0xf21d);
        primaryTable.put(packKey(2, 1610, 1, 1578), (char)0xf21e);
        primaryTable.put(packKey(2, 1610, 1, 1606), (char)0xf21f);
        primaryTable.put(packKey(1, 1580, 0, 1576), (char)0xf280);
        primaryTable.put(packKey(1, 1581, 0, 1576), (char)0xf281);
        primaryTable.put(packKey(1, 1582, 0, 1576), (char)0xf282);
        primaryTable.put(packKey(1, 1580, 0, 1578), (char)0xf283);
        primaryTable.put(packKey(1, 1581, 0, 1578), (char)0xf284);
        primaryTable.put(packKey(1, 1582, 0, 1578), (char)0xf285);
        primaryTable.put(packKey(1, 1580, 0, 1604), (char)0xf286);
        primaryTable.put(packKey(1, 1581, 0, 1604), (char)0xf287);
        primaryTable.put(packKey(1, 1582, 0, 1604), (char)0xf288);
        primaryTable.put(packKey(1, 1580, 0, 1605), (char)0xf289);
        primaryTable.put(packKey(1, 1581, 0, 1605), (char)0xf28a);
        primaryTable.put(packKey(1, 1582, 0, 1605), (char)0xf28b);
        primaryTable.put(packKey(1, 1580, 0, 1606), (char)0xf28c);
        primaryTable.put(packKey(1, 1581, 0, 1606), (char)0xf28d);
        primaryTable.put(packKey(1, 1582, 0, 1606), (char)0xf28e);
        primaryTable.put(packKey(1, 1580, 0, 1610), (char)0xf28f);
        primaryTable.put(packKey(1, 1581, 0, 1610), (char)0xf290);
        primaryTable.put(packKey(1, 1582, 0, 1610), (char)0xf291);
        primaryTable.put(packKey(2, 1606, 1, 1576), (char)0xf292);
        primaryTable.put(packKey(2, 1606, 1, 1578), (char)0xf293);
        primaryTable.put(packKey(2, 1606, 1, 1610), (char)0xf294);
        primaryTable.put(packKey(2, 1609, 0, 1604), (char)0xf295);
        primaryTable.put(packKey(1, 1605, 0, 1576), (char)0xf296);
        primaryTable.put(packKey(1, 1605, 0, 1578), (char)0xf297);
        primaryTable.put(packKey(1, 1605, 0, 1606), (char)0xf298);
        primaryTable.put(packKey(1, 1605, 0, 1610), (char)0xf299);
        primaryTable.put(packKey(1, 1605, 0, 1580), (char)0xf29a);
        primaryTable.put(packKey(1, 1605, 0, 1581), (char)0xf29b);
        primaryTable.put(packKey(1, 1605, 0, 1582), (char)0xf29c);
        primaryTable.put(packKey(1, 1605, 0, 1604), (char)0xf29d);
        primaryTable.put(packKey(1, 1605, 0, 1605), (char)0xf29e);
        primaryTable.put(packKey(2, 1610, 0, 1601), (char)0xf29f);
        primaryTable.put(packKey(1, 1575, 0, 1604), (char)0xf2dc);
        primaryTable.put(packKey(2, 1575, 0, 1604), (char)0xf2dc);
        primaryTable.put(packKey(1, 1575, 1, 1604), (char)0xf2dd);
        primaryTable.put(packKey(2, 1575, 1, 1604), (char)0xf2dd);
        primaryTable.put(packKey(1, 1571, 0, 1604), (char)0xf2de);
        primaryTable.put(packKey(2, 1571, 0, 1604), (char)0xf2de);
        primaryTable.put(packKey(1, 1571, 1, 1604), (char)0xf2df);
        primaryTable.put(packKey(2, 1571, 1, 1604), (char)0xf2df);
        primaryTable.put(packKey(1, 1570, 0, 1604), (char)0xf2e0);
        primaryTable.put(packKey(2, 1570, 0, 1604), (char)0xf2e0);
        primaryTable.put(packKey(1, 1570, 1, 1604), (char)0xf2e1);
        primaryTable.put(packKey(2, 1570, 1, 1604), (char)0xf2e1);
        primaryTable.put(packKey(1, 1573, 0, 1604), (char)0xf2e2);
        primaryTable.put(packKey(2, 1573, 0, 1604), (char)0xf2e2);
        primaryTable.put(packKey(1, 1573, 1, 1604), (char)0xf2e3);
        primaryTable.put(packKey(2, 1573, 1, 1604), (char)0xf2e3);
        // Each block of sixteen rows for 1617 lists every combination of current form and previous
        // form from 0 to 3 for one pair of characters and maps all of them to one glyph, so the
        // joining forms never decide whether these pairs combine.
        primaryTable.put(packKey(3, 1617, 3, 1614), (char)0xf2ec);
        primaryTable.put(packKey(3, 1617, 0, 1614), (char)0xf2ec);
        primaryTable.put(packKey(3, 1617, 1, 1614), (char)0xf2ec);
        primaryTable.put(packKey(3, 1617, 2, 1614), (char)0xf2ec);
        primaryTable.put(packKey(0, 1617, 3, 1614), (char)0xf2ec);
        primaryTable.put(packKey(0, 1617, 0, 1614), (char)0xf2ec);
        primaryTable.put(packKey(0, 1617, 1, 1614), (char)0xf2ec);
        primaryTable.put(packKey(0, 1617, 2, 1614), (char)0xf2ec);
        primaryTable.put(packKey(1, 1617, 3, 1614), (char)0xf2ec);
        primaryTable.put(packKey(1, 1617, 0, 1614), (char)0xf2ec);
        primaryTable.put(packKey(1, 1617, 1, 1614), (char)0xf2ec);
        primaryTable.put(packKey(1, 1617, 2, 1614), (char)0xf2ec);
        primaryTable.put(packKey(2, 1617, 3, 1614), (char)0xf2ec);
        primaryTable.put(packKey(2, 1617, 0, 1614), (char)0xf2ec);
        primaryTable.put(packKey(2, 1617, 1, 1614), (char)0xf2ec);
        primaryTable.put(packKey(2, 1617, 2, 1614), (char)0xf2ec);
        primaryTable.put(packKey(3, 1617, 3, 1615), (char)0xf2ed);
        primaryTable.put(packKey(3, 1617, 0, 1615), (char)0xf2ed);
        primaryTable.put(packKey(3, 1617, 1, 1615), (char)0xf2ed);
        primaryTable.put(packKey(3, 1617, 2, 1615), (char)0xf2ed);
        primaryTable.put(packKey(0, 1617, 3, 1615), (char)0xf2ed);
        primaryTable.put(packKey(0, 1617, 0, 1615), (char)0xf2ed);
        primaryTable.put(packKey(0, 1617, 1, 1615), (char)0xf2ed);
        primaryTable.put(packKey(0, 1617, 2, 1615), (char)0xf2ed);
        primaryTable.put(packKey(1, 1617, 3, 1615), (char)0xf2ed);
        primaryTable.put(packKey(1, 1617, 0, 1615), (char)0xf2ed);
        primaryTable.put(packKey(1, 1617, 1, 1615), (char)0xf2ed);
        primaryTable.put(packKey(1, 1617, 2, 1615), (char)0xf2ed);
        primaryTable.put(packKey(2, 1617, 3, 1615), (char)0xf2ed);
        primaryTable.put(packKey(2, 1617, 0, 1615), (char)0xf2ed);
        primaryTable.put(packKey(2, 1617, 1, 1615), (char)0xf2ed);
        primaryTable.put(packKey(2, 1617, 2, 1615), (char)0xf2ed);
        primaryTable.put(packKey(3, 1617, 3, 1616), (char)0xf2f0);
        primaryTable.put(packKey(3, 1617, 0, 1616), (char)0xf2f0);
        primaryTable.put(packKey(3, 1617, 1, 1616), (char)0xf2f0);
        primaryTable.put(packKey(3, 1617, 2, 1616), (char)0xf2f0);
        primaryTable.put(packKey(0, 1617, 3, 1616), (char)0xf2f0);
        primaryTable.put(packKey(0, 1617, 0, 1616), (char)0xf2f0);
        primaryTable.put(packKey(0, 1617, 1, 1616), (char)0xf2f0);
        primaryTable.put(packKey(0, 1617, 2, 1616), (char)0xf2f0);
        primaryTable.put(packKey(1, 1617, 3, 1616), (char)0xf2f0);
        primaryTable.put(packKey(1, 1617, 0, 1616), (char)0xf2f0);
        primaryTable.put(packKey(1, 1617, 1, 1616), (char)0xf2f0);
        primaryTable.put(packKey(1, 1617, 2, 1616), (char)0xf2f0);
        primaryTable.put(packKey(2, 1617, 3, 1616), (char)0xf2f0);
        primaryTable.put(packKey(2, 1617, 0, 1616), (char)0xf2f0);
        primaryTable.put(packKey(2, 1617, 1, 1616), (char)0xf2f0);
        primaryTable.put(packKey(2, 1617, 2, 1616), (char)0xf2f0);
        primaryTable.put(packKey(3, 1617, 3, 1611), (char)0xf2ee);
        primaryTable.put(packKey(3, 1617, 0, 1611), (char)0xf2ee);
        primaryTable.put(packKey(3, 1617, 1, 1611), (char)0xf2ee);
        primaryTable.put(packKey(3, 1617, 2, 1611), (char)0xf2ee);
        primaryTable.put(packKey(0, 1617, 3, 1611), (char)0xf2ee);
        primaryTable.put(packKey(0, 1617, 0, 1611), (char)0xf2ee);
        primaryTable.put(packKey(0, 1617, 1, 1611), (char)0xf2ee);
        primaryTable.put(packKey(0, 1617, 2, 1611), (char)0xf2ee);
        primaryTable.put(packKey(1, 1617, 3, 1611), (char)0xf2ee);
        primaryTable.put(packKey(1, 1617, 0, 1611), (char)0xf2ee);
        primaryTable.put(packKey(1, 1617, 1, 1611), (char)0xf2ee);
        primaryTable.put(packKey(1, 1617, 2, 1611), (char)0xf2ee);
        primaryTable.put(packKey(2, 1617, 3, 1611), (char)0xf2ee);
        primaryTable.put(packKey(2, 1617, 0, 1611), (char)0xf2ee);
        primaryTable.put(packKey(2, 1617, 1, 1611), (char)0xf2ee);
        primaryTable.put(packKey(2, 1617, 2, 1611), (char)0xf2ee);
        primaryTable.put(packKey(3, 1617, 3, 1612), (char)0xf2ef);
        primaryTable.put(packKey(3, 1617, 0, 1612), (char)0xf2ef);
        primaryTable.put(packKey(3, 1617, 1, 1612), (char)0xf2ef);
        primaryTable.put(packKey(3, 1617, 2, 1612), (char)0xf2ef);
        primaryTable.put(packKey(0, 1617, 3, 1612), (char)0xf2ef);
        primaryTable.put(packKey(0, 1617, 0, 1612), (char)0xf2ef);
        primaryTable.put(packKey(0, 1617, 1, 1612), (char)0xf2ef);
        primaryTable.put(packKey(0, 1617, 2, 1612), (char)0xf2ef);
        primaryTable.put(packKey(1, 1617, 3, 1612), (char)0xf2ef);
        primaryTable.put(packKey(1, 1617, 0, 1612), (char)0xf2ef);
        primaryTable.put(packKey(1, 1617, 1, 1612), (char)0xf2ef);
        primaryTable.put(packKey(1, 1617, 2, 1612), (char)0xf2ef);
        primaryTable.put(packKey(2, 1617, 3, 1612), (char)0xf2ef);
        primaryTable.put(packKey(2, 1617, 0, 1612), (char)0xf2ef);
        primaryTable.put(packKey(2, 1617, 1, 1612), (char)0xf2ef);
        primaryTable.put(packKey(2, 1617, 2, 1612), (char)0xf2ef);
        primaryTable.put(packKey(3, 1617, 3, 1613), (char)0xf2ff);
        primaryTable.put(packKey(3, 1617, 0, 1613), (char)0xf2ff);
        primaryTable.put(packKey(3, 1617, 1, 1613), (char)0xf2ff);
        primaryTable.put(packKey(3, 1617, 2, 1613), (char)0xf2ff);
        primaryTable.put(packKey(0, 1617, 3, 1613), (char)0xf2ff);
        primaryTable.put(packKey(0, 1617, 0, 1613), (char)0xf2ff);
        primaryTable.put(packKey(0, 1617, 1, 1613), (char)0xf2ff);
        primaryTable.put(packKey(0, 1617, 2, 1613), (char)0xf2ff);
        primaryTable.put(packKey(1, 1617, 3, 1613), (char)0xf2ff);
        primaryTable.put(packKey(1, 1617, 0, 1613), (char)0xf2ff);
        primaryTable.put(packKey(1, 1617, 1, 1613), (char)0xf2ff);
        primaryTable.put(packKey(1, 1617, 2, 1613), (char)0xf2ff);
        primaryTable.put(packKey(2, 1617, 3, 1613), (char)0xf2ff);
        primaryTable.put(packKey(2, 1617, 0, 1613), (char)0xf2ff);
        primaryTable.put(packKey(2, 1617, 1, 1613), (char)0xf2ff);
        primaryTable.put(packKey(2, 1617, 2, 1613), (char)0xf2ff);
        // 62109 equals 0xf29d, the glyph stored by the row for packKey(1, 1605, 0, 1604). Because
        // shapeWithTable makes an emitted ligature the previous unit with form 3, these two rows
        // let the next character merge with that ligature into a further glyph.
        primaryTable.put(packKey(1, 1581, 3, 62109), (char)0xf210);
        primaryTable.put(packKey(1, 1580, 3, 62109), (char)0xf211);
        // The only three-character row. In shapeWithTable's call the first pair is the next
        // character 1607 with form 2, the second pair is the current character 1604 with form 1,
        // and the last pair is the previously emitted 1604 with form 0. Its key is packKey(2,
        // 1607, 1, 1604) = 39 | 128 | 9216 | 16384 = 25767, OR'd with 1604 << 16 = 105119744,
        // giving 105145511.
        primaryTable.put(packKeyWithNext(2, 1607, 1, 1604, 0, 1604), (char)0xf201);
        // Alternative table, used when the shaping options select it.
        secondaryTable.put(packKey(1, 1575, 0, 1604), (char)0xf1bc);
        secondaryTable.put(packKey(1, 1575, 1, 1604), (char)0xf1bc);
        secondaryTable.put(packKey(2, 1575, 0, 1604), (char)0xf1bc);
        secondaryTable.put(packKey(2, 1575, 1, 1604), (char)0xf1bc);
        // These rows cover a Lam in form 1. They repeat some keys of the rows just above; the later
        // put replaces the earlier value, so a Lam in form 1 gets the glyph from these rows.
        secondaryTable.put(packKey(1, 1575, 1, 1604), (char)0xf1bd);
        secondaryTable.put(packKey(2, 1575, 1, 1604), (char)0xf1bd);
        // The next three groups follow the same pattern as the rows above: four rows give one
        // glyph for forms 1 and 2 of the current character with a preceding form of 0 or 1, then
        // two rows replace the glyph when the preceding form is 1.
        secondaryTable.put(packKey(1, 1571, 0, 1604), (char)0xf1be);
        secondaryTable.put(packKey(1, 1571, 1, 1604), (char)0xf1be);
        secondaryTable.put(packKey(2, 1571, 0, 1604), (char)0xf1be);
        secondaryTable.put(packKey(2, 1571, 1, 1604), (char)0xf1be);
        secondaryTable.put(packKey(1, 1571, 1, 1604), (char)0xf1bf);
        secondaryTable.put(packKey(2, 1571, 1, 1604), (char)0xf1bf);
        secondaryTable.put(packKey(1, 1570, 0, 1604), (char)0xf1c0);
        secondaryTable.put(packKey(1, 1570, 1, 1604), (char)0xf1c0);
        secondaryTable.put(packKey(2, 1570, 0, 1604), (char)0xf1c0);
        secondaryTable.put(packKey(2, 1570, 1, 1604), (char)0xf1c0);
        secondaryTable.put(packKey(1, 1570, 1, 1604), (char)0xf1c1);
        secondaryTable.put(packKey(2, 1570, 1, 1604), (char)0xf1c1);
        secondaryTable.put(packKey(1, 1573, 0, 1604), (char)0xf1c2);
        secondaryTable.put(packKey(1, 1573, 1, 1604), (char)0xf1c2);
        secondaryTable.put(packKey(2, 1573, 0, 1604), (char)0xf1c2);
        secondaryTable.put(packKey(2, 1573, 1, 1604), (char)0xf1c2);
        secondaryTable.put(packKey(1, 1573, 1, 1604), (char)0xf1c3);
        secondaryTable.put(packKey(2, 1573, 1, 1604), (char)0xf1c3);
        // The 1617 blocks repeat the primary table's sixteen form combinations per second
        // character, with different glyph values.
        secondaryTable.put(packKey(3, 1617, 3, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(3, 1617, 0, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(3, 1617, 1, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(3, 1617, 2, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(0, 1617, 3, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(0, 1617, 0, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(0, 1617, 1, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(0, 1617, 2, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(1, 1617, 3, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(1, 1617, 0, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(1, 1617, 1, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(1, 1617, 2, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(2, 1617, 3, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(2, 1617, 0, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(2, 1617, 1, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(2, 1617, 2, 1614), (char)0xf1cc);
        secondaryTable.put(packKey(3, 1617, 3, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(3, 1617, 0, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(3, 1617, 1, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(3, 1617, 2, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(0, 1617, 3, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(0, 1617, 0, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(0, 1617, 1, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(0, 1617, 2, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(1, 1617, 3, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(1, 1617, 0, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(1, 1617, 1, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(1, 1617, 2, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(2, 1617, 3, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(2, 1617, 0, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(2, 1617, 1, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(2, 1617, 2, 1615), (char)0xf1cd);
        secondaryTable.put(packKey(3, 1617, 3, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(3, 1617, 0, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(3, 1617, 1, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(3, 1617, 2, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(0, 1617, 3, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(0, 1617, 0, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(0, 1617, 1, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(0, 1617, 2, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(1, 1617, 3, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(1, 1617, 0, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(1, 1617, 1, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(1, 1617, 2, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(2, 1617, 3, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(2, 1617, 0, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(2, 1617, 1, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(2, 1617, 2, 1616), (char)0xf1d0);
        secondaryTable.put(packKey(3, 1617, 3, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(3, 1617, 0, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(3, 1617, 1, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(3, 1617, 2, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(0, 1617, 3, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(0, 1617, 0, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(0, 1617, 1, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(0, 1617, 2, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(1, 1617, 3, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(1, 1617, 0, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(1, 1617, 1, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(1, 1617, 2, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(2, 1617, 3, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(2, 1617, 0, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(2, 1617, 1, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(2, 1617, 2, 1611), (char)0xf1ce);
        secondaryTable.put(packKey(3, 1617, 3, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(3, 1617, 0, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(3, 1617, 1, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(3, 1617, 2, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(0, 1617, 3, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(0, 1617, 0, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(0, 1617, 1, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(0, 1617, 2, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(1, 1617, 3, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(1, 1617, 0, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(1, 1617, 1, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(1, 1617, 2, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(2, 1617, 3, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(2, 1617, 0, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(2, 1617, 1, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(2, 1617, 2, 1612), (char)0xf1cf);
        secondaryTable.put(packKey(3, 1617, 3, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(3, 1617, 0, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(3, 1617, 1, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(3, 1617, 2, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(0, 1617, 3, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(0, 1617, 0, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(0, 1617, 1, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(0, 1617, 2, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(1, 1617, 3, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(1, 1617, 0, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(1, 1617, 1, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(1, 1617, 2, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(2, 1617, 3, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(2, 1617, 0, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(2, 1617, 1, 1613), (char)0xf1d1);
        secondaryTable.put(packKey(2, 1617, 2, 1613), (char)0xf1d1);
    }

    /**
     * Hands context to BidiProcessor and keeps options as given; null is allowed and selects the
     * fixed-rule path in shape().
     */
    ArabicShaper(Context context, FontFace options) {
        super(context);
        shapingOptions = options;
    }

    /** Transforms Arabic text into presentation forms for drawing. */
    @Override
    final void shape() {
        // Forms are computed once up front because both paths read them by index, and the U+0644
        // path also looks back at the form of an earlier character, not only the current one.
        int[] joiningTypes = classifyJoining();
        // Either flag on the options selects the table path; which of the two tables is used is
        // decided again inside shapeWithTable from useSecondaryTable() alone.
        if (useAlternateTable())
            shapeWithTable(joiningTypes);
        else
            applyLamAlefLigatures(joiningTypes);
    }

    /** Computes the joining form of each character. */
    private int[] classifyJoining() {
        // One entry per character; the loop writes every slot, and an entry can be rewritten once
        // more when the next joining character arrives.
        int[] joiningTypes = new int[textSource.length()];
        // prevType and prevState describe the last character that was not type 5. Starting
        // prevType at 4 means the first character can never join backwards, since the join test
        // accepts only previous types 1, 2 and 3.
        int prevType = 4, prevState = 3;
        int lastIndex = 0;
        // Reads the first character before the loop, so the text must hold at least one character.
        // prev is the immediately preceding character of any type and is used only for the U+200C
        // test.
        char prev = textSource.charAt(0);
        for (int i = 0; i < textSource.length(); i++) {
            char c = textSource.charAt(i);
            boolean isCombiner = textSource.isCombiner(i);
            int type;
            // A join needs all four: current type 0, 2 or 3; last non-type-5 type 1, 2 or 3; no
            // U+200C directly before; current not a combiner. Example with three type-2
            // characters: index 0 gets 3; index 1 joins, rewrites index 0 to 0 and gets 2; index 2
            // joins, rewrites index 1 to 1 and gets 2, giving 0, 1, 2.
            if (((type = ArabicCharacters.joiningType(c)) == 0 || type == 2 || type == 3) &&
                    (prevType == 1 || prevType == 2 || prevType == 3) && prev != '\u200c' && !isCombiner) {
                // The earlier character is revised from the state it was left in: a standalone one
                // (state 3) becomes 0 if its type is 1 or 2, and one that had already joined
                // backwards (state 2) becomes 1 only if its type is 2; every other case keeps its
                // entry.
                if (prevState == 3 && (prevType == 2 || prevType == 1))
                    joiningTypes[lastIndex] = 0;
                else if (prevState == 2 && prevType == 2)
                    joiningTypes[lastIndex] = 1;
                // On a join the current character gets 2 and becomes the reference that the next
                // character is tested against.
                joiningTypes[i] = 2;
                prevState = 2;
                prevType = type;
                lastIndex = i;
            }
            else if (type != 5) {
                // Any non-joining character other than type 5 gets 3 and resets the reference, so
                // a later character can no longer reach back past it.
                joiningTypes[i] = 3;
                prevState = 3;
                prevType = type;
                lastIndex = i;
            }
            else
                joiningTypes[i] = 3; // type 5 leaves the previous joining state untouched
            // Updated for every character, type 5 included, so U+200C blocks a join only when it
            // sits directly before the current character.
            prev = c;
        }

        // Each entry is 0, 1, 2 or 3, the range packKey assumes for its two-bit form fields.
        return joiningTypes;
    }

    /** Applies Lam + Alef ligatures and the presentation forms of the other characters. */
    private void applyLamAlefLigatures(int[] joiningTypes) {
        char lam = '\uffff';
        // lamIndex locates the form that picks the ligature variant; lamMarker is the output mark
        // taken before the U+0644 itself was appended, so the ligature is emitted from that point.
        int lamIndex = 0, lamMarker = 0;
        for (int i = 0; i < textSource.length(); i++) {
            char c = textSource.charAt(i);
            int type = ArabicCharacters.joiningType(c);
            // Because && binds tighter than ||, U+200C clears a pending U+0644 unconditionally.
            // Any other character clears it only if it is none of the four partner characters and
            // not type 5, so type 5 characters may sit between the two and are appended normally.
            if (lam == '\u0644' && c != '\u0627' && c != '\u0622' && c != '\u0623' && c != '\u0625' && type != 5 || c == '\u200c')
                lam = '\uffff';
            // A new U+0644 replaces any pending one. No switch case below matches it, so it is
            // then appended with its own presentation form.
            if (c == '\u0644') {
                lam = c;
                lamIndex = i;
                lamMarker = bidiOutput.mark();
            }
            if (lam == '\u0644') {
                // Only forms 1 and 0 of the U+0644 have ligature variants; with form 2 or 3 the
                // partner character is shaped on its own.
                if (joiningTypes[lamIndex] == 1) {
                    switch (c) {
                        case '\u0627':
                            // continue skips the normal append, so the partner character gets no
                            // separate glyph; emitLigature receives the mark from before the
                            // U+0644 and the partner's index.
                            emitLigature('\ufefc', lamMarker, i);
                            lam = '\ufefc';
                            continue;
                        case '\u0623':
                            emitLigature('\ufef8', lamMarker, i);
                            lam = '\ufef8';
                            continue;
                        case '\u0625':
                            emitLigature('\ufefa', lamMarker, i);
                            lam = '\ufefa';
                            continue;
                        case '\u0622':
                            emitLigature('\ufef6', lamMarker, i);
                            lam = '\ufef6';
                            continue;
                    }
                }
                else if (joiningTypes[lamIndex] == 0) {
                    // Same four partners as above, with the glyph variants used when the U+0644
                    // has form 0.
                    switch (c) {
                        case '\u0627':
                            emitLigature('\ufefb', lamMarker, i);
                            lam = '\ufefb';
                            continue;
                        case '\u0623':
                            emitLigature('\ufef7', lamMarker, i);
                            lam = '\ufef7';
                            continue;
                        case '\u0625':
                            emitLigature('\ufef9', lamMarker, i);
                            lam = '\ufef9';
                            continue;
                        case '\u0622':
                            emitLigature('\ufef5', lamMarker, i);
                            lam = '\ufef5';
                            continue;
                    }
                }
            }

            // Set this presentation form glyph, based on the appropriate form
            // for its joining behavior.
            char shaped = ArabicCharacters.presentationForm(c, joiningTypes[i]);
            // Each glyph goes out with its source index i, the same kind of index emitLigature
            // receives for a partner character.
            bidiOutput.append(shaped, i);
        }

        // Called once after the last character, as the table path also does.
        bidiOutput.finish();
    }

    /** Apply shaping by using a ligature lookup table. */
    private void shapeWithTable(int[] joiningTypes) {
        // shapingOptions is non-null here because shape() calls this only after
        // useAlternateTable() checked it.
        GlyphTable table = shapingOptions.useSecondaryTable() ? secondaryTable : primaryTable;

        // Apply 2-character ligatures.
        boolean skip = false;
        // key ends up as the two-character key when a pair matched, or as the three-character key
        // when that lookup ran and matched; the else branch reads the glyph with whichever was
        // built last.
        int key;
        boolean found = false;
        char prev = '\uffff';
        // prevMarker is the output mark taken just before the last source character was appended;
        // a ligature is emitted from there so it covers that character as well. Emitting a
        // ligature does not move it, so a chained ligature starts from the same mark.
        int prevMarker = 0;
        int prevForm = 0;
        for (int i = 0; i < textSource.length(); i++) {
            char c = textSource.charAt(i);
            // Worked key: character 1605 with form 2 after character 1576 with form 0 gives 37 |
            // 128 | 2048 | 0 = 2213, the key of the first primary row.
            key = packKey(joiningTypes[i], c, prevForm, prev);
            found = table.containsKey(key);

            // If no 2-character match is found, check if a 3-character ligature applies.
            if (!textSource.isCombiner(i + 1) && !found && i + 1 < textSource.length()) {
                key = packKeyWithNext(joiningTypes[i + 1], textSource.charAt(i + 1), joiningTypes[i], c, prevForm, prev);
                skip = table.containsKey(key);
            }

            if (!found && !skip) {
                // No ligature found. Emit the character's presentation form.
                prev = c;
                prevForm = joiningTypes[i];
                // The mark is taken before appending, so it points at this character's glyph if
                // the next character forms a pair ligature with it.
                prevMarker = bidiOutput.mark();
                char shaped = ArabicCharacters.presentationForm(c, joiningTypes[i]);
                bidiOutput.append(shaped, i);
            }
            else {
                // Emit the ligature glyph.
                char ligature = table.get(key);
                // For a three-character match, i is advanced below so the next character is
                // consumed by this ligature and gets no glyph of its own.
                emitLigature(ligature, prevMarker, i);
                prev = ligature;
                // Making the ligature the previous unit with form 3 lets rows whose previous
                // character is a ligature glyph, such as those keyed on 62109, chain onto it.
                prevForm = 3;
                if (skip) i++;
                // Cleared so the next character starts without a pending three-character match.
                skip = false;
            }
        }

        bidiOutput.finish();
    }

    // Characters are stored as offsets from U+0620.
    private static int packKey(int joining, int c, int prevForm, int prev) {
        // Bits 0-5 hold the character offset, bits 6-7 its form, bits 8-13 the previous
        // character's offset and bits 14-15 its form; the fields stay apart only for offsets 0 to
        // 63 and forms 0 to 3. Example: packKey(1, 1580, 0, 1604) is 12 | 64 | 9216 | 0 = 9292.
        return (c - 1568) | (joining << 6) | ((prev - 1568) << 8) | (prevForm << 14);
    }

    /**
     * Adds the unit before the pair: prev2 is shifted by 16 as its full value rather than as an
     * offset, and prev2Form by 22. Stored keys and lookups are both built here, so they agree bit
     * for bit.
     */
    private static int packKeyWithNext(int joining, int c, int prevForm, int prev, int prev2Form, int prev2) {
        return packKey(joining, c, prevForm, prev) | (prev2 << 16) | (prev2Form << 22);
    }
    /** Indicates whether or not the alternate shaping logic should be applied (look up presentation forms in a table). */
    private boolean useAlternateTable() {
        // Either flag selects the table path; both false, or no options at all, selects the fixed
        // U+0644 rules in applyLamAlefLigatures.
        if (shapingOptions != null && (shapingOptions.useSecondaryTable() || shapingOptions.useLigatureTable()))
            return true;

        return false;
    }
}
