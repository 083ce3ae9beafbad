/*
 * Lays out one run of math text as positioned glyph paths. layoutContent normalizes comma spacing,
 * optionally remaps letters to styled code points, splits the text into pieces that share a font,
 * and places each piece while advancing a running horizontal pen (xOffset). Each piece is shaped
 * by building a throwaway document shape and reading back its layout paths. layoutVertically then
 * sets the bounds from xOffset and lineHeight and, based on the chain of enclosing effect type
 * codes, shifts the element using the ascent and descent gathered from its glyphs. The fields
 * xOffset, lineHeight, ascent, descent and lastFontName are shared working state across these
 * helpers, and spacing rules read the text of neighbouring MathTextElement siblings, which
 * preprocessSpacing may also rewrite.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

/**
 * Math text element (character run).
 */
class MathTextElement extends LabelItem {
    /**
     * Mutable: replaced by preprocessSpacing and mapMathLetters, and trimmed by a preceding
     * sibling's splitTrailingCommaSpacing when that sibling borrows characters from it.
     */
    private String text;
    /**
     * Read from style attribute 730 and passed with highCode to MathSymbolTables.toStyledString
     * when letters are remapped.
     */
    private int lowCode;
    private int highCode;
    private boolean italic;
    private boolean bold;
    /**
     * Set by createTextBox when the measured gap after the previous text element exceeds half a
     * space; while true, placeText adds spaceWidth before every placed piece.
     */
    private boolean primeSpaced;
    /**
     * Running pen position: advanced by placeText, addSpacing, layoutCharacter and appendGlyph;
     * its final value becomes the bounds width in layoutVertically.
     */
    private float xOffset;
    /**
     * Only ever raised: computeLineHeight never returns less than it, and adjustBox takes the
     * maximum with the adjusted box height.
     */
    private float lineHeight;
    /**
     * Computed once at the start of layoutText and reused for prime spacing and as the default gap
     * when there is no previous text element.
     */
    private float spaceWidth;
    /**
     * Maximum ascent and descent seen so far, raised by updateBounds and adjustBox; consumed by
     * layoutVertically and getBounds.
     */
    private float ascent;
    private float descent;

    /**
     * Pattern text: a comma, exactly two whitespace characters, then a non-whitespace character,
     * as in ",  b".
     */
    private com.belvovio.metadata.internal.styles.internal.CssPattern commaSpacePattern = new com.belvovio.metadata.internal.styles.internal.CssPattern(",\\s{2}\\S");
    /**
     * Pattern text: a comma, two whitespace characters, then one of '.', '|' or ',' at the end of
     * the input; the brackets form a character class, so '|' is a literal member.
     */
    private com.belvovio.metadata.internal.styles.internal.CssPattern trailingCommaPattern = new com.belvovio.metadata.internal.styles.internal.CssPattern(",\\s{2}[.|,]$");
    /**
     * The literal comma followed by two spaces, collapsed to commaText in space mode.
     */
    private com.belvovio.metadata.internal.styles.internal.CssPattern doubleSpaceCommaPattern = new com.belvovio.metadata.internal.styles.internal.CssPattern(",  ");

    /**
     * Font of the piece currently being collected; combining marks inherit it, and createContext
     * styles the temporary run with it, so it must still hold the old font when a piece is
     * flushed.
     */
    private String lastFontName;
    /**
     * Set by emitGlyphs when a code point falls back to MS Mincho or has no glyph;
     * layoutVertically then drops the spacing offset from its shifts.
     */
    private boolean usedFallbackFont = false;
    /**
     * Lazily filled caches; once set, later changes to the parent's child list are not seen.
     */
    private LabelItem previousSibling;
    private LabelItem nextSibling;

    /**
     * Type-code tails matched with endsWith against the end of getTypeCodes' chain to decide
     * whether layoutVertically shifts the element.
     */
    private static int[] startMarker21 = new int[]{21};
    private static int[] pattern21x8 = new int[]{21, 8};
    private static int[] pattern13x14 = new int[]{13, 14};
    private static int[] pattern13x8 = new int[]{13, 8};
    private static int[] pattern10x12 = new int[]{10, 12};
    private static int[] pattern10x11 = new int[]{10, 11};
    private static int[] pattern21x25 = new int[]{21, 25};
    private static int[] pattern21x24 = new int[]{21, 24};
    private static int[] pattern6x8 = new int[]{6, 8};
    private static int[] pattern23x8 = new int[]{23, 8};
    private static String commaText = Character.toString(',');

    /**
     * The casts unbox, so attributes 730 and 720 must hold Integer values and 710 and 700 Boolean
     * values, or construction fails.
     */
    MathTextElement(ContainerNode context, String text, AttributeSink style) {
        super(context, style);
        this.text = text;
        lowCode = (int) style.getAttribute(730);
        highCode = (int) style.getAttribute(720);
        italic = (Boolean) style.getAttribute(710);
        bold = (Boolean) style.getAttribute(700);
    }

    @Override
    final void addChild(LabelItem item) {
        // Text elements are leaves; every child is rejected.
        throw new UnsupportedOperationException("Text element cannot have children.");
    }

    @Override
    protected void layoutContent() throws Exception {
        // Empty runs skip all layout work, leaving xOffset, bounds and needsLayout as they were.
        if (text.length() == 0) {
            return;
        }
        // Normalize spacing
        text = preprocessSpacing(text);
        // Select style for characters
        mapMathLetters(textMetrics());
        // Distribute symbols to controls
        layoutText(text);
        // Position baseline for controls
        layoutVertically();
        // Final step after positioning; needsLayout is cleared only when every step above
        // completed without throwing.
        finishLayout();
        needsLayout = false;
    }

    /**
     * Gets the name of the font to be used.
     */
    @Override
    protected final String getFontName() {
        // Cambria Math is forced only when the first character is a math operator and the run is
        // neither italic, inline nor root level; for example a leading operator in a nested,
        // upright run.
        if (text.length() > 0 &&
                MathSymbolTables.isMathOperator(text.charAt(0)) &&
                !italic &&
                !isInline() &&
                !isRootLevel()) {
            return "Cambria Math";
        }
        return super.getFontName();
    }

    /**
     * Applies symbol mapping.
     */
    private void layoutText(String text) throws Exception {
        // Walks the text one UTF-16 unit at a time, collecting characters that share a font into
        // builder. A font change flushes the pending piece, operators outside space mode are
        // placed singly by layoutCharacter, primes in space mode become a prime glyph, and other
        // characters get leading space and are collected.
        boolean spaceMode;
        String fontName;
        com.belvovio.metadata.internal.styles.internal.FontFace cambria = document().fontCache().getFont("Cambria Math", 0);

        spaceWidth = MathSymbolTables.getSpaceWidth(this);

        // Space mode (flag 24 or 25) disables operator spacing and enables prime handling.
        spaceMode = isFlagged(24) || isFlagged(25);
        StringBuilder builder = new StringBuilder();
        lastFontName = getDefaultFont();

        if (styles().isBypassed()) {
            resetLayout(false);
        }

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // '#' is dropped entirely when the great-grandparent's root node has type 9.
            if (isNestedInSpecial() && c == '#') {
                continue;
            }
            fontName = selectFontFor(text, i, cambria);
            // Seeding with the first character's font keeps the first iteration from flushing an
            // empty builder or taking the font-change branch.
            if (i == 0) {
                lastFontName = fontName;
            }
            // flushBuilder runs before lastFontName is updated so the flushed piece is shaped with
            // the font it was collected under; the new character itself is appended without
            // operator, prime or spacing handling.
            if (!com.belvovio.metadata.internal.styles.internal.StringUtils2.sameText(lastFontName, fontName)) {
                builder = flushBuilder(builder);
                builder.append(c);
                lastFontName = fontName;
            } else if (MathSymbolTables.isMathOperator(c) && !spaceMode) {
                builder = layoutCharacter(c, builder, i);
            } else if (MathSymbolTables.isPrime(c) && spaceMode) {
                builder = flushBuilder(builder);
                emitPrime();
            } else {
                if (!spaceMode) {
                    // The gap is a width measured from the previous text element, or spaceWidth
                    // when there is none; addSpacing still decides whether it is applied.
                    addSpacing(i, getPreviousText() == null ? spaceWidth : MathSymbolTables.measureStringWidth(getPreviousText()));
                }
                builder.append(c);
            }
        }
        // A trailing space becomes a no-break space (U+00A0) before the last piece is emitted.
        replaceTrailingSpace(builder);

        emitText(builder.toString());
    }

    /**
     * Returns the first matching rule: CJK brackets use MS Mincho; operators and punctuation in
     * spaced-letter, non-standalone runs use Cambria Math; combining marks keep the current font;
     * code points the given face can draw use the default or theme font; otherwise MS Mincho, East
     * Asian or default font rules apply. emitGlyphs passes the element's own face as the cambria
     * argument.
     */
    private String selectFontFor(String text, int pos, com.belvovio.metadata.internal.styles.internal.FontFace cambria) {
        FontReference fontRef = styles().getFontRef();
        char c;
        c = text.charAt(pos);
        if (MathSymbolTables.isCjkBracket(c)) {
            return "MS Mincho";
        }
        if ((MathSymbolTables.isMathOperator(c) || MathSymbolTables.isPunctuation(c)) && !isStandalone() && isSpacedLetters()) {
            return "Cambria Math";
        }
        if (com.belvovio.metadata.internal.styles.internal.CodePoints.isCombiningMark(c)) {
            // Keeps a combining mark with the font of the character it follows.
            return lastFontName;
        }
        int codePoint = com.belvovio.metadata.internal.styles.internal.CodePoints.codePointAt(text, pos);
        if (cambria.getCmap().hasGlyph(codePoint)) {
            // Keep paragraph font if Cambria Math is paragraph font
            if ("Cambria Math".equals(getDefaultFont()) || styles().getThemeFontRef().isThemeFont()) {
                return getDefaultFont();
            }
            // Otherwise use the explicit font name
            return styles().getThemeFontRef().getName();
        }
        // Because && binds tighter than ||, this reads as (theme font 131075 with default font
        // Cambria Math) or (explicit font named Cambria Math).
        if (fontRef.isThemeFont() && fontRef.getThemeFontId() == 131075 &&
                "Cambria Math".equals(getDefaultFont()) ||
                !fontRef.isThemeFont() && "Cambria Math".equals(fontRef.getName())) {
            //  If Cambria Math font is in paragraph, set MS Mincho
            return "MS Mincho";
        }
        // Matches either font index 1 with an explicit MS Mincho font reference, or an explicit MS
        // Mincho East Asian font.
        if ((styles().getFontIndex() == 1 && !styles().getFontRef().isThemeFont() && "MS Mincho".equals(styles().getFontRef().getName())) ||
                (!styles().getEastAsianFontRef().isThemeFont() && "MS Mincho".equals(styles().getEastAsianFontRef().getName()))) {
            // If EAST_ASIAN font is MS Mincho, set MS Mincho
            return "MS Mincho";
        }
        if (!styles().getEastAsianFontRef().isThemeFont() && !"Times New Roman".equals(styles().getEastAsianFontRef().getName())) {
            // If EAST_ASIAN font is not theme and not Times New Roman, set EAST_ASIAN font
            return styles().getEastAsianFontRef().getName();
        }
        // Otherwise set paragraph font
        return getDefaultFont();
    }

    /**
     * Processes spaces between characters of the operand.
     */
    private String preprocessSpacing(String text) {
        // Rewrites ",  " spacing around commas: collapsed in space mode or for a group start whose
        // parent is in display mode, widened only when neither the group-start flag nor the
        // parent's display mode is set, and left alone in every other case or when styles are
        // bypassed.
        boolean groupStart, inlineMode;

        if (styles().isBypassed()) {
            return text;
        }
        groupStart = isFlagged(10);
        inlineMode = ((parent() != null) && parent().isDisplayMode());
        if (isFlagged(24) || isFlagged(25) || groupStart && inlineMode) {
            // Collapses each comma-plus-two-spaces, for example "a,  b" to "a,b".
            return doubleSpaceCommaPattern.replaceLiteral(text, commaText);
        }
        if (!groupStart && !inlineMode) {
            if (isFlagged(24) || isFlagged(25)) {
                text = doubleSpaceCommaPattern.replaceLiteral(text, commaText);
            }
            // Must run before the widening loop because it may rewrite the tail and trim following
            // siblings.
            text = splitTrailingCommaSpacing(text);
            com.belvovio.metadata.internal.styles.internal.MatchCollection pairs = commaSpacePattern.findAll(text);
            Iterator iterator = pairs.iterator();
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.styles.internal.FontMatch pair = (com.belvovio.metadata.internal.styles.internal.FontMatch) iterator.next();
                String oldStr = pair.getText();
                // Widens a match to a comma plus nine spaces, for example "a,  b" to "a,
                // b"; text.replace changes every occurrence of the matched text, not only the
                // matched position.
                String newStr = oldStr.replace(",  ", ",         ");
                text = text.replace(pair.getText(), newStr);
            }
            return text;
        }
        return text;
    }

    /**
     * Examines the tail starting at the last comma; when it is shorter than five characters,
     * borrows leading characters from following text siblings to build a five-character probe,
     * tests the spacing patterns on it, and if they apply rewrites this tail and trims spaces from
     * the siblings it borrowed from.
     */
    private String splitTrailingCommaSpacing(String text) {
        int start = text.lastIndexOf(',');
        // When ",  ," occurs, the start moves back three places; for "x,  ," the last comma is at
        // 4, so start becomes 1, the first comma of the pair.
        if (com.belvovio.metadata.internal.styles.internal.StringUtils2.containsOrdinal(text, ",  ,",
                com.belvovio.metadata.internal.styles.internal.ProductKind.ORDINAL)) {
            start = start - 3;
        }
        // For "a,  b" start is 1 and len is 4; no comma gives start -1, and tails of five or more
        // characters are kept unchanged.
        int len = text.length() - start;
        if (start < 0 || len >= 5) {
            return text;
        }
        // Too few characters after the last comma: borrow from the following text elements
        if (len == 4 && (!trailingCommaPattern.matches(text) || !isTrailingGroup())) {
            return text;
        }
        boolean matches, commonTail, volatileTail;
        String postText = text.substring(start, start + len);
        String[] addText = new String[4];
        MathTextElement[] nextElements = new MathTextElement[4];
        // The idx < required test can end borrowing early. For "a," (len 1, required 4) and a next
        // sibling "  b": three characters are taken, required drops to 1 and idx rises to 1, so
        // the loop stops with the probe ",  b".
        int required = 5 - len;
        int idx = 0;
        MathTextElement next = getNextText();
        while (required > 0 && idx < required && next != null) {
            int char_len = Math.min(next.text.length(), required);
            String _text = next.text.substring(0, char_len);
            addText[idx] = _text;
            nextElements[idx] = next;
            postText = com.belvovio.metadata.internal.styles.internal.StringUtils2.concat(postText, _text);
            required = required - char_len;
            next = next.getNextText();
            idx++;
        }

        matches = trailingCommaPattern.matches(postText);
        // commonTail requires the grandparent to be a MathRoot and the probe to contain a comma
        // followed by two spaces.
        commonTail = isInRootContainer() &&
                com.belvovio.metadata.internal.styles.internal.StringUtils2.containsOrdinal(postText, ",  ",
                        com.belvovio.metadata.internal.styles.internal.ProductKind.ORDINAL);
        volatileTail = commaSpacePattern.matches(postText) || commonTail;
        if (!volatileTail) {
            return text;
        }
        // postText is reset to this element's own tail; the borrowed characters only served the
        // pattern tests.
        String preText = text.substring(0, start);
        postText = text.substring(start, start + len);
        // Precedence gives (trailing group and trailing match) or (common tail and not last in
        // run): that case strips TileGrid.BLANK from the tail; otherwise the whole tail is
        // replaced by a comma and nine spaces, dropping any characters after the comma.
        if (isTrailingGroup() && matches || commonTail && !isLastInRun()) {
            postText = postText.replace(TileGrid.BLANK, "");
            postText = com.belvovio.metadata.internal.styles.internal.StringUtils2.concat(preText, postText);
        } else {
            postText = com.belvovio.metadata.internal.styles.internal.StringUtils2.concat(preText, ",         ");
        }
        // Every sibling that contributed non-empty characters has ' ' trimmed from its text, so
        // this must happen before those siblings lay out.
        for (int i = 0; i < 4; i++) {
            if (!com.belvovio.metadata.internal.styles.internal.StringUtils2.isNullOrEmpty(addText[i])) {
                nextElements[i].text = com.belvovio.metadata.internal.styles.internal.StringUtils2.trimChar(nextElements[i].text, ' ');
            }
        }
        return postText;
    }

    /**
     * Flushes the pending piece first so the operator is placed on its own. In display mode with a
     * symbol map the glyph may be swapped through the fraction symbol map; bypassed styles place
     * it plainly; otherwise space is added before it and, for the last character of the last text
     * element outside display mode, after it.
     */
    private StringBuilder layoutCharacter(char character, StringBuilder builder, int pos) throws Exception {
        boolean inline;
        float width;

        builder = flushBuilder(builder);
        String text = Character.toString(character);

        if (isInDisplayMode() && hasSymbolMap()) {
            com.belvovio.metadata.internal.styles.internal.IntAliasMap map = MathSymbolTables.fractionSymbolMap();
            int glyph = fontFace().getCmap().getGlyphIndex(character);
            if (map.containsKey(glyph)) {
                appendGlyph(map.get(glyph), text);
            } else {
                emitText(text);
            }
            return builder;
        } else if (styles().isBypassed()) {
            emitText(text);
            return builder;
        }

        width = MathSymbolTables.measureStringWidth(this);
        inline = FormulaHelper.isOperandNode(getPreviousSibling()) ||
                isBoundary(getPreviousSibling());
        // For a leading operator after an operand or boundary, half the width is added; with width
        // 10 and a previous sibling that adds 5. A boundary implies no previous sibling, so that
        // case adds 0.
        if (pos == 0 && inline) {
            xOffset += getPreviousSibling() == null ? 0 : width / 2;
        } else {
            addSpacing(pos, width);
        }
        emitText(text);
        if (isBoundary(getNextSibling())) {
            return builder;
        }
        // Trailing space after the final operator: with width 10 this adds 5 when the next sibling
        // is an operand node, otherwise 10; it is skipped when the next sibling is a boundary.
        if (pos == this.text.length() - 1 && getNextText() == null && !isInDisplayMode()) {
            xOffset += FormulaHelper.isOperandNode(getNextSibling()) ? width * 0.5f : width;
        }
        return builder;
    }

    /**
     * True only for a missing sibling when the parent is not a display-mode math parent and flag 9
     * is unset.
     */
    private boolean isBoundary(LabelItem sibling) {
        return sibling == null && !hasMathParent() && !isFlagged(9);
    }

    /**
     * Draws glyph id sym from the current face as a single-glyph path. The glyph is offset
     * symSize/15 to the right inside its own style, and xOffset then gains a further 2*symSize/15;
     * with font size 15 that is an offset of 1 and an extra advance of 2.
     */
    private void appendGlyph(int sym, String text) throws Exception {
        com.belvovio.metadata.internal.styles.internal.RectF glyphBounds;
        com.belvovio.metadata.internal.styles.internal.FontSelector selector;
        com.belvovio.metadata.internal.styles.internal.GlyphInfo info;
        com.belvovio.metadata.internal.styles.internal.PathList paths = new com.belvovio.metadata.internal.styles.internal.PathList();

        float symSize = textMetrics().getFontSize();
        selector = new com.belvovio.metadata.internal.styles.internal.FontSelector(fontFace(), symSize, sym);
        info = selector.selectAt(sym);

        glyphBounds = info.getBox();
        // Vertical position: glyph baseline offset plus font size minus base descent.
        float y = glyphBounds.getBaselineOffset() + textMetrics().getFontSize() - textMetrics().getBaseDescent();

        paths.append(new com.belvovio.metadata.internal.styles.internal.TextStyle(
                new com.belvovio.metadata.internal.styles.internal.TextMetrics(textMetrics().getFontSize(), fontFace().getFontScale(), fontFace()),
                getRunStyle(),
                com.belvovio.metadata.internal.styles.internal.ColorValue.AUTO,
                com.belvovio.metadata.internal.styles.internal.PointPacker.pack(symSize / 15, y),
                text, 0L, 0f, false, new GlyphRunGroup[]{
                new GlyphRunGroup(new int[]{com.belvovio.metadata.internal.styles.internal.CodePoints.codePointAt(text, 0)},
                        new TextUtil[]{new TextUtil(sym, (short) info.getStyleId(), (short) 0, (short) 0)})
        }));
        placeText(text, paths, glyphBounds);
        xOffset += (symSize / 15) * 2;
    }

    /**
     * Arrange for math controls.
     */
    private void layoutVertically() throws Exception {
        // Bounds keep their left and top; width becomes the pen position reached and height the
        // accumulated line height.
        setBounds(new com.belvovio.metadata.internal.styles.internal.RectF(bounds().getLeft(), bounds().getTop(), xOffset, lineHeight));
        setYOffset(computeTopOffset());
        if (isStandalone()) {
            return;
        }

        // Non-standalone elements are re-centred on half the line height before any pattern shift.
        setYOffset(getOffsetTop() + getLineHeight() / 2);
        final int[] typeCodes = getTypeCodes();
        boolean pattern21 = FormulaHelper.containsCode(21, typeCodes);
        boolean pattern2 = FormulaHelper.containsCode(2, typeCodes);
        boolean pattern13 = FormulaHelper.containsCode(13, typeCodes);
        boolean pattern23 = FormulaHelper.containsCode(23, typeCodes);

        boolean patternSpace = needsSpacing(typeCodes);
        boolean patternBar = endsWith(typeCodes, pattern6x8) || endsWith(typeCodes, new int[]{6});

        // Type code 2 gathers glyph metrics but is excluded from the shift test below, so on its
        // own it changes only ascent and descent.
        boolean blockStart = pattern21 || pattern2 || pattern13;
        if (blockStart || isFlagged(10) || patternSpace || patternBar || pattern23) {
            emitGlyphs(text);
        }
        if (!pattern21 && !pattern13 && !isFlagged(10) && !patternSpace && !patternBar && !pattern23) {
            return;
        }

        boolean pattern21x25 = endsWith(typeCodes, MathTextElement.pattern21x25);
        boolean pattern21x24 = endsWith(typeCodes, MathTextElement.pattern21x24);
        boolean pattern13End = endsWith(typeCodes, pattern13x14) || endsWith(typeCodes, pattern13x8);
        // The shift applies only when the type-code chain ends in one of the listed tails, when
        // needsSpacing holds, or for the bar pattern; a tail of 13 followed by 14 or 8 counts only
        // without flag 10.
        boolean blockEnd = endsWith(typeCodes, startMarker21) || endsWith(typeCodes, pattern21x8) ||
                patternSpace || pattern21x25 || pattern21x24 ||
                pattern13End && !isFlagged(10) ||
                endsWith(typeCodes, MathTextElement.pattern10x11) ||
                endsWith(typeCodes, MathTextElement.pattern10x12) || patternBar ||
                endsWith(typeCodes, MathTextElement.pattern23x8);
        if (blockEnd) {
            float fontAscent = textMetrics().getBaseAscent();
            float descent = textMetrics().getBaseDescent();
            // Fallback-font glyphs carry no spacing offset into the shift.
            float spacing = usedFallbackFont ? 0f : textMetrics().getSpacingOffset();
            FormulaHelper.shiftX(this, ascent - (bounds().getHeight() - descent) - spacing);
            FormulaHelper.shiftY(this, this.descent - descent + spacing);

            // Italic runs containing the surrogate pair literal or "q" get an extra vertical nudge
            // scaled by font size.
            if (FormulaHelper.isItalicFont(this) && (text.contains("\uD835\uDC53") || text.contains("q"))) {
                adjustItalicF();
            }

            setYOffset(getOffsetTop() + (ascent - fontAscent - getLineHeight() / 2));
        }
    }

    private void adjustItalicF() {
        float scale = getItalicScale();
        FormulaHelper.shiftY(this, getFontSizeValue() * scale);
    }

    /**
     * Returns -0.025 only when the text contains the surrogate pair literal and the font size
     * value equals twice a listed size, for example 24 (twice 12); 22 is not twice any entry, so
     * it gets 0.06723. The comparison is exact float equality.
     */
    private float getItalicScale() {
        if (!text.contains("\uD835\uDC53")) return 0.06723f;

        float[] fontSizes = {26f, 22.5f, 20.5f, 19f, 17f, 15.5f, 15f, 13.5f, 13f, 12f, 10f, 8.5f, 8f, 7.5f, 6.5f, 6f, 5f, 4.5f, 4f, 3f, 2.5f, 2f, 1.5f, 1f};
        for (int i = 0; i < 24; i++) {
            if (getFontSizeValue() == fontSizes[i] * 2) return -0.025f;
        }

        return 0.06723f;
    }

    /**
     * Compares the arrays right-aligned: {21, 13, 8} ends with {13, 8} but not with {21, 8}. An
     * empty tail always matches; a tail longer than the array never does.
     */
    private static boolean endsWith(int[] array, int[] tail) {
        int i = array.length - 1;
        int j = tail.length - 1;
        if (array.length < tail.length) {
            return false;
        }
        for (int k = 0; k < tail.length; k++) {
            if (array[i - k] != tail[j - k]) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the chain ends in 25 or 24, or in 8 preceded by 26, 27, 28 or 29.
     */
    private static boolean needsSpacing(int[] array) {
        boolean pattern25, pattern24;
        pattern25 = endsWith(array, new int[]{25});
        pattern24 = endsWith(array, new int[]{24});
        boolean pattern27 =
                endsWith(array, new int[]{27, 8}) ||
                        endsWith(array, new int[]{29, 8}) ||
                        endsWith(array, new int[]{28, 8}) ||
                        endsWith(array, new int[]{26, 8}) ||
                        endsWith(array, new int[]{27, 8});
        if (pattern25 || pattern24 || pattern27) {
            return true;
        }

        return false;
    }

    /**
     * Collects type codes top-down: the element's effect node, then each first child while that
     * child has node type 35. Returns an empty array when there is no effect node.
     */
    private int[] getTypeCodes() {
        EffectProvider cur;
        com.belvovio.metadata.internal.styles.internal.IntList list = new com.belvovio.metadata.internal.styles.internal.IntList();
        if ((cur = effectNode()) != null) {
            list.add(cur.getType());
        }
        while (cur != null && cur.getFirstChild() != null &&
                cur.getFirstChild().getNodeType() == 35) {
            cur = (EffectProvider) cur.getFirstChild();
            list.add(cur.getType());
        }
        list.trim();
        return list.toArray();
    }

    /**
     * Callers must keep the returned builder: a new one is returned only after the old content has
     * been emitted, otherwise the same instance comes back.
     */
    private StringBuilder flushBuilder(StringBuilder builder) throws Exception {
        if (builder.length() > 0) {
            emitText(builder.toString());
            builder = new StringBuilder();
        }
        return builder;
    }

    private void addSpacing(int pos, float width) {
        // charBefore(0) gives the last character of the previous text element, or '\0' when there
        // is none.
        char prevChar = charBefore(0);
        // Bypassed styles skip spacing after a previous sibling unless that sibling's last
        // character is an operator and the sibling itself is not bypassed.
        if (styles().isBypassed() &&
                getPreviousSibling() != null &&
                (!MathSymbolTables.isMathOperator(prevChar) || getPreviousSibling().styles().isBypassed())) {
            return;
        }
        if (needSpaceBefore(pos)) {
            xOffset += width;
        }
    }

    /**
     * Decides spacing before the character at index: never in display mode. An operator after a
     * non-operator, or any additive operator, gets space; a non-operator after a non-additive
     * operator gets space. After an additive operator the answer depends on isWordBoundary, and
     * for an operator also on it not being a relation operator.
     */
    private boolean needSpaceBefore(int index) {
        if (isInDisplayMode()) {
            return false;
        }
        char current = text.charAt(index);
        boolean curOperator = MathSymbolTables.isMathOperator(current);
        boolean curAdditive = MathSymbolTables.isAdditiveOperator(current);
        boolean curRelation = MathSymbolTables.isRelationOperator(current);
        char prevChar = charBefore(index);
        boolean prevOperator = MathSymbolTables.isMathOperator(prevChar);
        boolean prevAdditive = MathSymbolTables.isAdditiveOperator(prevChar);

        if (curOperator) {
            if (!prevOperator) {
                return true;
            }
            if (curAdditive) {
                return true;
            }
            if (prevAdditive && !curRelation && isWordBoundary(index)) {
                return true;
            }
        } else {
            if (prevOperator && !prevAdditive) {
                return true;
            }
            if (prevAdditive && isWordBoundary(index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks one character back, crossing into the previous text element at index 0; returns '\0'
     * when there is none or it is empty.
     */
    private char charBefore(int index) {
        int len;
        if (index > 0) {
            return text.charAt(index - 1);
        }
        if (getPreviousText() == null) {
            return '\0';
        }
        len = getPreviousText().text.length();
        if (len == 0) {
            return '\0';
        }
        return getPreviousText().text.charAt(len - 1);
    }

    /**
     * Counts operators in the run leading up to index, including the current character if it is an
     * operator, walking back through previous text elements while their text is operators from the
     * start. The parity of the total, tested by MathUtil.isOddLong, is the result.
     */
    private boolean isWordBoundary(int index) {
        MathTextElement cur = this;
        int count = 0;
        int pos = index;

        if (MathSymbolTables.isMathOperator(text.charAt(index))) {
            count++;
        }

        while (cur != null) {
            if (pos > 0) {
                int countChars = countPrecedingLetters(cur.text, pos);
                count += countChars;
                char first = cur.text.charAt(0);
                // The walk stops inside this element when a non-operator or a non-additive
                // operator ended the scan.
                if (isSpaceLimit(first, pos, countChars)) {
                    return com.belvovio.metadata.internal.styles.internal.MathUtil.isOddLong(count);
                }
            }
            // A previous sibling that is not a text element ends the walk without counting a line
            // start.
            if (cur.getPreviousText() == null && cur.getPreviousSibling() != null) {
                return com.belvovio.metadata.internal.styles.internal.MathUtil.isOddLong(count);
            }
            cur = cur.getPreviousText();
            // Continues scanning from the end of the previous element's text.
            pos = cur == null ? 0 : cur.text.length();
        }
        // Reaching the start of the chain counts as one more.
        count++; // include start of line
        return com.belvovio.metadata.internal.styles.internal.MathUtil.isOddLong(count);
    }

    /**
     * False only when every character before pos was counted and the text starts with an additive
     * operator, meaning the run may continue into the previous element; count never exceeds pos.
     */
    private static boolean isSpaceLimit(char first, int pos, int count) {
        if (count >= pos && (count != pos || MathSymbolTables.isAdditiveOperator(first))) {
            return false;
        }
        return true;
    }

    /**
     * Counts consecutive additive operators immediately before pos, plus one non-additive operator
     * that ends them; any other character stops the count. For "a+-" with pos 3 the count is 2 if
     * both are additive.
     */
    private static int countPrecedingLetters(String text, int pos) {
        int count = 0;
        if (pos == 0) {
            return 0;
        }
        int i = pos - 1;
        while (i >= 0) {
            if (MathSymbolTables.isAdditiveOperator(text.charAt(i))) {
                count++;
                i--;
            } else if (MathSymbolTables.isMathOperator(text.charAt(i))) {
                count++;
                return count;
            } else {
                return count;
            }
        }
        return count; // start of run
    }

    private static void replaceTrailingSpace(StringBuilder builder) {
        boolean isSpace;
        if (builder.length() == 0) {
            return;
        }
        int last = builder.length() - 1;
        isSpace = builder.charAt(last) == ' ';
        if (isSpace) {
            builder.delete(last, last + 1);
            builder.append('\u00A0');
        }
    }

    /**
     * Appends glyphs for a string.
     */
    private void emitText(String text) throws Exception {
        // Strings that StringUtils.hasText rejects place nothing and leave xOffset unchanged.
        if (!com.belvovio.metadata.internal.styles.internal.StringUtils.hasText(text)) return;

        com.belvovio.metadata.internal.styles.internal.PathList symbol = createTextBox(text);
        com.belvovio.metadata.internal.styles.internal.RectF box = layoutEngine().measure(symbol);
        placeText(text, symbol, box);
    }

    /**
     * Updates ascent and descent from the glyphs of a string.
     */
    private void emitGlyphs(String text) throws Exception {
        // Raises ascent and descent from each code point: fallback-font or glyph-less code points
        // use the fallback font's base ascent and its base descent plus minimum line height, while
        // the rest use the glyph's advance and the negated bearing clamped at zero.
        String fontName;
        int glyphIndex;

        int i = 0;
        com.belvovio.metadata.internal.styles.internal.FontSelector selector = new com.belvovio.metadata.internal.styles.internal.FontSelector(textMetrics(), this.text);
        com.belvovio.metadata.internal.styles.internal.GlyphIterator iterator = new com.belvovio.metadata.internal.styles.internal.GlyphIterator(text);

        for (int uc : iterator) {
            fontName = selectFontFor(text, i, fontFace());
            glyphIndex = fontFace().getCmap().getGlyphIndex(uc);
            if ("MS Mincho".equals(fontName) || glyphIndex == 0) {
                usedFallbackFont = true;
                com.belvovio.metadata.internal.styles.internal.TextMetrics tm = textMeasurer().measureText(fontName, getMeasureScale(), getStyleKey());
                float ascent = tm.getBaseAscent();
                float descent = tm.getBaseDescent() + tm.getMinLineHeight();
                updateBounds(ascent, descent);
            } else {
                com.belvovio.metadata.internal.styles.internal.GlyphInfo si = selector.selectGlyph(uc);
                updateBounds(si.getAdvance(), Math.max(-si.getBearing(), 0.0f));
            }
            // Steps by UTF-16 units so the index passed to selectFontFor stays aligned with code
            // points that use surrogate pairs.
            i += Character.charCount(uc);
        }
    }

    private void updateBounds(float emAscent, float emDescent) {
        this.ascent = Math.max(this.ascent, emAscent);
        this.descent = Math.max(this.descent, emDescent);
    }

    /**
     * Places U+2032 using a box reshaped by adjustBox, which also raises ascent and lineHeight.
     */
    private void emitPrime() throws Exception {
        com.belvovio.metadata.internal.styles.internal.RectF box;
        String text = Character.toString('\u2032');

        com.belvovio.metadata.internal.styles.internal.PathList symbol = createTextBox(text);
        box = adjustBox(layoutEngine().measure(symbol));
        placeText(text, symbol, box);
    }

    /**
     * Places one shaped piece at the pen and advances the pen. Prime spacing is added first, the
     * left bearing is cancelled, and the advance is the box width, or with a scale percent other
     * than 100 the measured width scaled, for example 20 at 50% gives 10.
     */
    private void placeText(String text, com.belvovio.metadata.internal.styles.internal.PathList symbol, com.belvovio.metadata.internal.styles.internal.RectF box) throws Exception {
        float x, y;
        float symWidth;

        if (symbol.getTransform() == null) {
            symbol.setTransform(new com.belvovio.metadata.internal.styles.internal.AffineMatrix());
        }

        xOffset += primeSpaced ? spaceWidth : 0;
        x = -box.getLeftBearing() + xOffset;
        // The box's baseline offset is passed as the descent argument.
        y = computeBaseline(box.getBaselineOffset());

        symbol.getTransform().translate(x, y, 0);
        symWidth = box.getWidth();
        if (styles().getScalePercent() != 100) {
            symWidth = textMetrics().measureWidth(text) * styles().getScalePercent() / 100f;
        }
        xOffset += symWidth;
        lineHeight = computeLineHeight(box);
        pathSink().append(symbol);
    }

    /**
     * Builds the vertical translation from the negated descent, the left offset, a centring term
     * when the piece's font differs from the default font, and an overhang correction; standalone
     * or italic runs with align mode 2 replace all of that with the midpoint of the font's scaled
     * bearings.
     */
    private float computeBaseline(float descent) throws Exception {
        float y = -descent;

        y += computeLeftOffset();

        if (!com.belvovio.metadata.internal.styles.internal.StringUtils2.sameText(lastFontName, getDefaultFont())) {
            float fontAscent = measureFontHeight(lastFontName);
            y += getBaseline() - fontAscent / 2f;
        }
        // Precedence gives root level, or (inline and legacy mode and flag 10 unset).
        if (isRootLevel() || isInline() && styles().isLegacyMode() && !isFlagged(10)) {
            if (textMetrics().hasOverhang() && com.belvovio.metadata.internal.styles.internal.StringUtils2.sameText(parent().textMetrics().getFamily(), textMetrics().getFamily())) {
                y += -textMetrics().getSpacingMetrics().getLineGap() * 1.5f;
            }
        }
        if ((isStandalone() || italic) && styles().getAlignMode() == 2) {
            com.belvovio.metadata.internal.styles.internal.TextMetrics tm = textMeasurer().measureText(lastFontName, getMeasureScale(), getStyleKey());
            com.belvovio.metadata.internal.styles.internal.FontFace fontMetrics = tm.getGlyphMetrics();
            com.belvovio.metadata.internal.styles.internal.GlyphBounds bearings = fontMetrics.isAbsolute() ? fontMetrics.getPrimary() : fontMetrics.getSecondary();
            y = (-descent + fontMetrics.scaleValue(bearings.getStart(), getMeasureScale()) +
                    fontMetrics.scaleValue(bearings.getEnd() - bearings.getShift(), getMeasureScale())) / 2f;
        }

        return y;
    }

    /**
     * At least the current line height and font size. Under a parent whose effect type is 0 or 1,
     * a box taller than twice the font size sets the height, and a zero minimum line height
     * overrides that with font size plus twice the x-height, for example 10 + 2*4 = 18.
     */
    private float computeLineHeight(com.belvovio.metadata.internal.styles.internal.RectF box) throws Exception {
        float height = Math.max(lineHeight, textMetrics().getFontSize());
        if (parent() != null &&
                (parent().effectNode().getType() == 0 ||
                        parent().effectNode().getType() == 1)) {
            if (box.getHeight() > textMetrics().getFontSize() * 2) {
                height = box.getHeight();
            }
            if (textMetrics().getMinLineHeight() == 0) {
                height = textMetrics().getFontSize() + textMetrics().getSpacingMetrics().getXHeight() *
                        2;
            }
        }

        return height;
    }

    /**
     * With property 400 equal to 1, the box is rebuilt one font size wide. For a super- or
     * subscript effect with box height 10, top moves up 1.5, left moves 2 and height becomes 12;
     * otherwise left moves 0.2 font sizes and height becomes 9. Without that property, top is
     * negated and height quartered. lineHeight is raised to the result.
     */
    private com.belvovio.metadata.internal.styles.internal.RectF adjustBox(com.belvovio.metadata.internal.styles.internal.RectF box) throws Exception {
        float top, lineHeight, left, width;
        com.belvovio.metadata.internal.styles.internal.RectF result;

        if (styles().hasProperty(400) &&
                (int) styles().getProperty(400) == 1) {
            // Falls back to the parent's effect provider; with neither, superscript stays false.
            // Property 390 must then hold an Integer.
            EffectProvider cur = effectProvider() == null
                    ? parent().effectProvider()
                    : effectProvider();
            int pr;
            boolean superscript = false;
            if (cur != null) {
                pr = (Integer) cur.getFormat().getStyleData().getPropertyBag().getProperty(390);
                superscript = PropertyHelper.isSuperscript(pr) || PropertyHelper.isSubscript(pr);
            }
            width = textMetrics().getFontSize();
            top = superscript ? box.getTop() - box.getHeight() * 0.15f : box.getTop();
            left = superscript ? box.getLeft() - box.getHeight() * 0.2f : box.getLeft() - width * 0.2f;
            lineHeight = superscript ? box.getHeight() * 1.2f : box.getHeight() * 0.9f;
            result = new com.belvovio.metadata.internal.styles.internal.RectF(left, top, width, lineHeight);
            this.ascent = Math.max(ascent, superscript ? textMetrics().getScaledLineHeight() * 0.95f : textMetrics().getBaseAscent() * 1.1f);
        } else {
            result = new com.belvovio.metadata.internal.styles.internal.RectF(box.getLeft(), -box.getTop(), box.getWidth(), box.getHeight() * 0.25f);
        }
        this.lineHeight = Math.max(this.lineHeight, result.getHeight());
        return result;
    }

    /**
     * Creates a shape for separate math part.
     */
    private com.belvovio.metadata.internal.styles.internal.PathList createTextBox(String text) throws Exception {
        // Shapes text by building a temporary page-sized frame holding one zero-spacing paragraph
        // and reading its layout paths. With the marked option set, a previous text sibling and
        // index above 0, the previous text is laid out alongside it to set primeSpaced: true when
        // combined width minus the previous pen position minus this width exceeds half a space,
        // for example 30 - 18 - 10 = 2 > 1.5 with a space of 3. Each return passes through finish
        // to restore the flag.
        boolean checkMode;
        DocumentContext ctx;
        com.belvovio.metadata.internal.styles.internal.PathList mathPaths;

        ctx = document().docFactory().create(true);

        checkMode = ctx.getOptions().isFlagSet();

        // Turn the flag off while building the temporary shape; finish() restores it
        ctx.getOptions().setFlag(false);

        ClippableShape shape = createFrame(ctx);
        AttributeSink styleCtx = createContext();
        styleCtx.applyColorScheme(SchemeValue.PRIMARY);

        PropertySet props = new PropertySet();
        props.setSpacingBefore(0);
        props.resetLineSpacing(0);
        props.setSpacingAfter(0);

        ParagraphNode paragraph = new ParagraphNode(ctx, props, styleCtx);
        paragraph.getRun(0).getRunProps().setBold(false);
        paragraph.getRun(0).getRunProps().setItalic(false);
        paragraph.getParagraphProps().setLineSpacing(0.0);
        TextRun textRun = new TextRun(ctx, text, styleCtx);
        paragraph.add(textRun);

        shape.add(paragraph);
        ctx.getDocumentRoot().getBodyLayer().getMainList().add(shape);

        mathPaths = getLayoutBox(shape);

        if (!ctx.getOptions().isMarked()) {
            return finish(mathPaths, ctx, checkMode);
        }
        if (index() == 0) {
            return finish(mathPaths, ctx, checkMode);
        }
        if (getPreviousText() == null) {
            return finish(mathPaths, ctx, checkMode);
        }

        paragraph.add(new TextRun(ctx, getPreviousText().text, getPreviousText().styles()), textRun);
        ctx.endBuild();

        com.belvovio.metadata.internal.styles.internal.PathList _paths = getLayoutBox(shape);
        float currentWidth = layoutEngine().measure(mathPaths).getWidth();

        float prevWidth = layoutEngine().measure(_paths).getWidth();
        // The previous element's own prime space is removed from its pen position before
        // comparing.
        float prevX = getPreviousText().primeSpaced ? getPreviousText().xOffset - spaceWidth : getPreviousText().xOffset;

        primeSpaced = prevWidth - prevX - currentWidth > spaceWidth / 2;
        return finish(mathPaths, ctx, checkMode);
    }

    /**
     * A borderless, unfilled frame the size of the page with wrap mode 2 and zero insets.
     */
    private static ClippableShape createFrame(DocumentContext ctx) throws Exception {
        ClippableShape shape = new ClippableShape(ctx);
        shape.setLineVisible(false);
        shape.setFilled(false);
        shape.setWidth(ctx.getDocumentRoot().getPageSize().getPageWidth());
        shape.setHeight(ctx.getDocumentRoot().getPageSize().getPageHeight());
        shape.getGeometry().setWrapMode(2);
        shape.getGeometry().setInsetLeft(0.0);
        shape.getGeometry().setInsetTop(0.0);
        shape.getGeometry().setInsetRight(0.0);
        shape.getGeometry().setInsetBottom(0.0);
        return shape;
    }

    /**
     * Clones the element's styles for the temporary run: font size converted to half points, font
     * set to lastFontName, automatic colour and fill. Formats, underline and the space flag are
     * cleared for non-standalone runs (the space flag only if not italic), no-break is cleared in
     * space mode or when isEmptyParagraph holds, then applyStyle sets scheme values.
     */
    private AttributeSink createContext() throws Exception {
        AttributeSink styles = (AttributeSink) styles().cloneStyles();
        if (!isStandalone()) {
            styles.getFormats().clear();
        }
        styles.setFontSize(com.belvovio.metadata.internal.styles.internal.TypeCaster.toHalfPoints(textMetrics().getFontSize()));
        styles.setFontName(lastFontName);
        styles.setProperty(20, com.belvovio.metadata.internal.styles.internal.ColorValue.AUTO);
        styles.getFillInfo().setFill(com.belvovio.metadata.internal.styles.internal.ColorValue.AUTO);
        if (isFlagged(24) || isFlagged(25) || isEmptyParagraph()) {
            styles.setNoBreak(0);
        }
        if (!isStandalone()) {
            styles.setUnderline(0);
        }
        if (!isStandalone() && !italic) {
            styles.setSpaceFlag(0);
        }
        applyStyle(styles);
        return styles;
    }

    private void applyStyle(AttributeSink styles) {
        // Only the Cambria Math and MS Mincho fonts get scheme values.
        if (!"Cambria Math".equals(lastFontName) && !"MS Mincho".equals(lastFontName)) {
            return;
        }
        // Non-standalone MS Mincho sets SECONDARY on property 60, 70 or both according to style
        // tier 1, 2 or 3, and leaves other tiers unchanged; Cambria Math and standalone MS Mincho
        // set PRIMARY on both.
        if (!"Cambria Math".equals(lastFontName) && !isStandalone()) {
            switch (styles.getStyleTier()) {
                case 1:
                    styles.setProperty(60, SchemeValue.SECONDARY);
                    break;
                case 2:
                    styles.setProperty(70, SchemeValue.SECONDARY);
                    break;
                case 3:
                    styles.setProperty(70, SchemeValue.SECONDARY);
                    styles.setProperty(60, SchemeValue.SECONDARY);
                    break;
            }
        } else {
            styles.setProperty(70, SchemeValue.PRIMARY);
            styles.setProperty(60, SchemeValue.PRIMARY);
        }
    }

    /**
     * Restores the option flag saved in createTextBox and passes the paths through.
     */
    private static com.belvovio.metadata.internal.styles.internal.PathList finish(com.belvovio.metadata.internal.styles.internal.PathList mathPaths, DocumentContext ctx, boolean checkChanges) {
        ctx.getOptions().setFlag(checkChanges);
        return mathPaths;
    }

    private static com.belvovio.metadata.internal.styles.internal.PathList getLayoutBox(ClippableShape shape) throws Exception {
        LayoutTreeWalker layoutWalker = shape.createWalker();
        return layoutWalker.getRootLayer();
    }

    /**
     * With absolute glyph metrics the offset is twice the baseline minus base ascent, for example
     * 2*8 - 12 = 4; otherwise 0.
     */
    private float computeLeftOffset() throws Exception {
        if (textMetrics().getGlyphMetrics().isAbsolute()) {
            return getBaseline() * 2 - textMetrics().getBaseAscent();
        }
        return 0f;
    }

    /**
     * Mirrors the baseline Y around the baseline unless root level, inline or already equal:
     * baseline 10 and baseline Y 12 give 8.
     */
    private float computeTopOffset() throws Exception {
        if (isRootLevel() || isInline() || getBaselineY() == getBaseline()) {
            return getBaseline();
        }
        return getBaseline() * 2 - getBaselineY();
    }

    /**
     * Maps each character for the Cambria Math font unless italic or bold is set.
     */
    private void mapMathLetters(com.belvovio.metadata.internal.styles.internal.TextMetrics metrics) {
        // Remaps each UTF-16 unit through MathSymbolTables.toStyledString using lowCode and
        // highCode, only when the measured family is Cambria Math and neither italic nor bold is
        // set.
        if (!"Cambria Math".equals(metrics.getFamily())) {
            return;
        }
        if (italic || bold) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            com.belvovio.metadata.internal.styles.internal.TypeCaster.append(builder, MathSymbolTables.toStyledString(text.charAt(i), lowCode, highCode));
        }
        text = builder.toString();
    }

    /**
     * Check math mode.
     */
    @Override
    protected final boolean shouldUseMathFont() {
        // True for non-standalone flagged styles unless the effect type is 1, or for an explicit
        // MS Mincho font reference in property 235 when the style tier is not 2; otherwise the
        // inherited rule decides.
        if (!isStandalone() && styles().isFlagged() && effectNode().getType() != 1) {
            return true;
        }
        if (styles().hasProperty(235) &&
                styles().getStyleTier() != 2) {
            FontReference ref = (FontReference) styles().getProperty(235);
            FontReference thRef = FontReference.fromThemeFont(131075);
            if (thRef.isThemeFont() && thRef.getThemeFontId() == 131075) {
                if (!ref.isThemeFont() && "MS Mincho".equals(ref.getName())) {
                    return true;
                }
            }
        }
        return super.shouldUseMathFont();
    }

    @Override
    final com.belvovio.metadata.internal.styles.internal.RectF getBounds() throws Exception {
        // With flag 21 the box is fitted to the gathered glyph extent: base ascent 12, ascent 14
        // and descent 3 give top -2 and height 17.
        if (isFlagged(21)) {
            return new com.belvovio.metadata.internal.styles.internal.RectF(bounds().getLeft(),
                    textMetrics().getBaseAscent() - ascent,
                    bounds().getWidth(),
                    ascent + descent);
        }
        return bounds();
    }

    @Override
    final boolean isPlaceholder() {
        return false;
    }

    final String getText() {
        return text;
    }

    final float getAscent() {
        return ascent;
    }

    /**
     * Null without a parent or for the first child; a found sibling is cached in previousSibling,
     * while a null result is recomputed on each call.
     */
    private LabelItem getPreviousSibling() {
        if (parent() == null) {
            return null;
        }
        if (previousSibling != null) {
            return previousSibling;
        }
        if (index() <= 0) {
            return null;
        }
        previousSibling = (LabelItem) parent().children().get(index() - 1);
        return previousSibling;
    }

    private MathTextElement getPreviousText() {
        return com.belvovio.metadata.internal.styles.internal.TypeCaster.castTo(getPreviousSibling(), MathTextElement.class);
    }

    /**
     * Null without a parent or for the last child; a found sibling is cached in nextSibling.
     */
    private LabelItem getNextSibling() {
        if (parent() == null) {
            return null;
        }
        if (nextSibling != null) {
            return nextSibling;
        }
        if (index() == parent().children().size() - 1) {
            return null;
        }
        nextSibling = (LabelItem) parent().children().get(index() + 1);
        return nextSibling;
    }

    private MathTextElement getNextText() {
        return com.belvovio.metadata.internal.styles.internal.TypeCaster.castTo(getNextSibling(), MathTextElement.class);
    }

    /**
     * True when the effect at position 0 has a Shape2 shape whose border mode is 0.
     */
    private boolean isEmptyParagraph() {
        EffectProvider first = findEffectAt(0);
        Shape2 mr;
        if (first != null && (first.getShape() instanceof Shape2)) {
            mr = (Shape2) first.getShape();
            if (mr.getStyleProps().getBorderMode() == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isInRootContainer() {
        if (parent() != null && parent().parent() != null && parent().parent() instanceof MathRoot) {
            return true;
        }
        return false;
    }

    /**
     * Requires a MathRoot grandparent, a parent that is not the grandparent's last child, and flag
     * 9.
     */
    private boolean isLastInRun() {
        return isInRootContainer() && parent().index() < parent().parent().children().size() - 1 && isFlagged(9);
    }

    /**
     * Display mode needs both a display-mode math parent and flag 10.
     */
    private boolean isInDisplayMode() {
        return (hasMathParent() && isFlagged(10));
    }

    private boolean hasMathParent() {
        return (parent() != null && parent().effectProvider() != null &&
                parent().isDisplayMode());
    }

    /**
     * True when the great-grandparent's effect provider has a root node of type 9.
     */
    private boolean isNestedInSpecial() {
        return (parent() != null &&
                parent().parent() != null &&
                parent().parent().parent() != null &&
                parent().parent().parent().effectProvider().getRootNode().getType() == 9);
    }

}
