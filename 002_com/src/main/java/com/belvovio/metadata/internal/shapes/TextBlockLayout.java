/*
 * Lays out a list of styled text runs inside a rectangle and paints them. The constructor copies
 * each run into a Fragment and may widen the box. computeBounds then splits fragments at line
 * feeds, whitespace and CJK characters, measures each piece, and wraps them into lines with
 * arrangeLines. It shifts the lines for horizontal and vertical alignment, lines up the baselines
 * of mixed sizes, and returns the rectangle covering the text. draw reuses that layout when
 * computeBounds already ran, otherwise runs it itself, then paints each fragment. Fragment kind 0
 * marks a line break, 1 whitespace and 2 a word; renderer and rtl must be set by computeBounds or
 * draw before any measuring helper runs.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.model.shapes.port.system.util.ListUtil;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.ColorFill;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.Font2;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.PlotArea;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.drawing.TextFormat;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.text.regex.RegexMatch;
import com.belvovio.metadata.internal.engine.model.shapes.port.system.text.regex.RegexMatcher;
import com.belvovio.metadata.internal.engine.model.shapes.common.fonts.FontCandidate;
import com.belvovio.metadata.internal.engine.model.shapes.common.fonts.FontDescriptor;
import com.belvovio.metadata.internal.engine.model.shapes.common.fonts.FontText;
import com.belvovio.metadata.internal.engine.model.shapes.common.fonts.TokenMatch;
import com.belvovio.metadata.internal.engine.model.shapes.common.fonts.TokenSource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Layout results are stored in the Fragment objects themselves: each pass rewrites their bounds
 * and sizes in place and inserts or removes entries in fragments, so later passes see the output
 * of earlier ones.
 */
class TextBlockLayout {
    private RenderContext2 renderer;
    /**
     * Right-to-left flag from the latest computeBounds or draw call; it is passed to every
     * measurement and changes how adjustBaselines shifts the last line.
     */
    private boolean rtl = false;
    /**
     * Layout box that arrangeLines wraps against; a RectangleF given to the constructor is stored
     * as given, and the constructor may widen it and move its X.
     */
    private RectangleF bounds;
    private TextAlignment alignment;
    private Font2 font;
    /**
     * Default line advance, set by computeBounds; used when no word on the current line has
     * recorded a height, and for blank lines in alignVerticalBox.
     */
    private float lineHeight;
    /**
     * Multiplier applied to every measured width; 1 in the constructors that do not take it.
     */
    private float widthScale;
    /**
     * Multiplier applied to every measured height and to the baseline shifts in adjustBaselines; 1
     * in the constructors that do not take it.
     */
    private float heightScale;
    /**
     * Raw list of Fragment; splitting inserts pieces before an entry and removes the entry, so
     * indices shift during each pass.
     */
    ArrayList fragments;
    /**
     * Set by computeBounds after a full layout; draw skips its own layout when it is true.
     */
    private boolean measured = false;
    /**
     * True only when draw started the layout, and only then does arrangeLines finish with
     * justifyLines.
     */
    private boolean measuredInternally = false;
    private boolean justify = false;
    /**
     * When set, it turns on CJK splitting, family substitution for CJK text in resolveFont, and
     * the symbol-font check in draw; none of the constructors set it.
     */
    RichFontData fontFace;
    SymbolFont symbolFont = null;
    /**
     * Lets adjustBaselines realign the final line; earlier lines are realigned whether or not this
     * is set.
     */
    boolean adjustLastLine = true;
    boolean autoFit = false;
    /**
     * Same as the six-argument PlotArea form but also sets breakWords. When breakWords is false, a
     * word that follows whitespace stays on the current line even if it overflows.
     */
    public TextBlockLayout(PlotArea bounds, TextAlignment alignment, TextRunList runList, Font2 font, boolean justify, boolean breakWords, boolean breakOnAdjustToFit) {
        // The PlotArea values are copied into a new RectangleF, so widening in the main
        // constructor leaves the caller's area unchanged.
        this(new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), alignment, runList, font, justify, breakOnAdjustToFit);
        this.breakWords = breakWords;
    }
    public TextBlockLayout(PlotArea bounds, TextAlignment alignment, TextRunList runList, Font2 font, boolean justify, boolean breakOnAdjustToFit) {
        this(new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), alignment, runList, font, justify, breakOnAdjustToFit);
    }
    /**
     * Uses unit scales, so sizes are kept exactly as the renderer measures them.
     */
    public TextBlockLayout(RectangleF bounds, TextAlignment alignment, TextRunList runList, Font2 font, boolean justify, boolean breakOnAdjustToFit) {
        this(bounds, alignment, runList, font, justify, 1.0f, 1.0f, breakOnAdjustToFit);
    }
    /**
     * Copies each run into a Fragment with its text, font, brush, style, kind and spacing, and
     * records the largest spacing seen, which decides whether the box is widened.
     */
    public TextBlockLayout(RectangleF bounds, TextAlignment alignment, TextRunList runList, Font2 font, boolean justify, float widthScale, float heightScale, boolean breakOnAdjustToFit) {
        this.bounds = bounds;
        this.alignment = alignment;
        float maxSpacing = 0;
        this.fragments = new ArrayList();
        for (int i = 0; i < runList.getCount(); i++) {
            TextRun run = runList.runAt(i);
            ListUtil.add(fragments, new Fragment(run.getText(), run.getFont(), run.getBrush(), run.getStyle(), run.getKind(), run.getSpacing()));
            if (run.getSpacing() > maxSpacing)
                maxSpacing = (float) run.getSpacing();
        }
        this.font = font;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.justify = justify;
        // Spacing above 0.95 multiplies the width by maxSpacing + 0.1; width 200 with max spacing
        // 1.5 becomes 320. With breakOnAdjustToFit, X moves left by half the growth, here 60, so
        // the wider box keeps the old centre.
        if (maxSpacing > 0.95) {
            float proposedWidth = this.bounds.getWidth();
            this.bounds.setWidth(this.bounds.getWidth() * (maxSpacing + 0.1f));
            if (breakOnAdjustToFit) {
                this.bounds.setX(this.bounds.getX() - (this.bounds.getWidth() - proposedWidth) / 2);
            }
        }

    }
    /**
     * Runs the full layout and returns the smallest rectangle covering every word and whitespace
     * fragment. A box with non-positive width or height, or an empty fragment list, gives an empty
     * rectangle. Fragments are left split and positioned, and the measured flag lets a later draw
     * reuse them.
     */
    public RectangleF computeBounds(RenderContext2 renderer, boolean rtl) throws Exception {
        // Stored first because splitting, measuring and wrapping all read this.renderer and
        // this.rtl.
        this.renderer = renderer;
        this.rtl = rtl;
        boolean useCenter = false;
        // A CenteredContext renderer makes adjustBaselines treat the last line as it treats
        // right-to-left text, aligning by ascent only.
        if (renderer instanceof CenteredContext) {
            useCenter = true;
        }

        if (!hasValidBounds())
            return RectangleF.empty();
        this.lineHeight = this.renderer.measureText("A", this.font).getHeight() * this.heightScale;
        if (fragments != null && fragments.size() > 0) {
            TextFormat textFormat = new TextFormat();
            textFormat.setHorizontal(alignment.getHorizontal());
            textFormat.setVertical(alignment.getVertical());
            // Splitting must come before wrapping: arrangeLines works on single words, whitespace
            // runs and break markers, each already measured.
            splitFragments(fragments);

            // Vertical 0 leaves lines where wrapping put them, 2 moves the block down so it ends
            // at the bottom edge, and other values centre it. Horizontal 0 keeps lines at the
            // left, 1 centres each line, and other values push each line to the right edge.
            // Baselines are adjusted last in each branch, after all other shifts.
            if (this.alignment.getVertical() == 0) {
                if (this.alignment.getHorizontal() == 0) {
                    arrangeLines(fragments);
                    adjustBaselines(fragments, useCenter);
                }
                else if (this.alignment.getHorizontal() == 1) {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, true);
                    adjustBaselines(fragments, useCenter);
                }
                else {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, false);
                    adjustBaselines(fragments, useCenter);
                }
            }
            else if (this.alignment.getVertical() == 2) {
                if (this.alignment.getHorizontal() == 0) {
                    arrangeLines(fragments);
                    alignVerticalBox(fragments, false);
                    adjustBaselines(fragments, useCenter);
                }
                else if (this.alignment.getHorizontal() == 1) {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, true);
                    alignVerticalBox(fragments, false);
                    adjustBaselines(fragments, useCenter);
                }
                else {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, false);
                    alignVerticalBox(fragments, false);
                    adjustBaselines(fragments, useCenter);
                }

            }
            else {
                if (this.alignment.getHorizontal() == 0) {
                    arrangeLines(fragments);
                    alignVerticalBox(fragments, true);
                    adjustBaselines(fragments, useCenter);
                }
                else if (this.alignment.getHorizontal() == 1) {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, true);
                    alignVerticalBox(fragments, true);
                    adjustBaselines(fragments, useCenter);
                }
                else
                {
                    arrangeLines(fragments);
                    alignHorizontal(fragments, bounds, false);
                    alignVerticalBox(fragments, true);
                    adjustBaselines(fragments, useCenter);
                }
            }
            // Union of word and whitespace boxes; break markers are left out because arrangeLines
            // gives them the full box width.
            float minX = 0, minY = 0, maxX = 0, maxY = 0;
            boolean isFirstEntry = true;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = (Fragment) fragments.get(i);
                if (fragment.getKind() == 2 || fragment.getKind() == 1)
                    if (isFirstEntry) {
                        minX = fragment.bounds.getLeft();
                        minY = fragment.bounds.getTop();
                        maxX = fragment.bounds.getRight();
                        maxY = fragment.bounds.getBottom();
                        isFirstEntry = false;
                    }
                    else {
                        if (fragment.bounds.getLeft() < minX)
                            minX = fragment.bounds.getLeft();
                        if (fragment.bounds.getTop() < minY)
                            minY = fragment.bounds.getTop();
                        if (fragment.bounds.getRight() > maxX)
                            maxX = fragment.bounds.getRight();
                        if (fragment.bounds.getBottom() > maxY)
                            maxY = fragment.bounds.getBottom();
                    }
            }
            // Marks the layout as done so a later draw does not run it again.
            measured = true;
            // Width and height pass through MathUtil.toInt while X and Y stay fractional.
            int width = MathUtil.toInt(maxX - minX);
            int height = MathUtil.toInt(maxY - minY);

            RectangleF result = new RectangleF(minX, minY, width, height);
            return result;
        }
        return RectangleF.empty();
    }
    /**
     * Defaults to true; only the seven-argument constructor changes it.
     */
    boolean breakWords = true;
    /**
     * Paints the fragments at the positions from the layout, running the layout first if
     * computeBounds has not run. Words are drawn, and whitespace is drawn only when its font has a
     * space glyph; break markers never are. Symbol-styled fragments take their own path. Those
     * whose font has a space glyph are merged per line and painted after everything else.
     */
    public void draw(RenderContext2 renderer, boolean rtl) throws Exception {
        this.rtl = rtl;
        // Before a layout runs here, every fragment is moved back to the block origin.
        if (!measured)
            for (Fragment fragment: (ArrayList<Fragment>) fragments) {
            fragment.bounds.setX(this.bounds.getX());
            fragment.bounds.setY(this.bounds.getY());
        }
        // Starts as the block box and becomes the computed union when the layout runs here;
        // justified alignment below uses its width.
        RectangleF currentTextBounds = this.bounds;
        if (!measured) {
            // Set before computeBounds so that arrangeLines calls justifyLines during this layout.
            measuredInternally = true;
            currentTextBounds = computeBounds(renderer, rtl);
        }
        else {
            // Layout already done, so only the renderer is updated, since all painting goes
            // through this.renderer.
            this.renderer = renderer;
        }
        ArrayList moveFragments = new ArrayList();
        // Y of the line whose space-glyph symbol text is being merged; -1 means no merge is open,
        // and a fragment with a greater Y starts a new merged fragment.
        float agregated = -1;
        // With justify and horizontal 0, each line is shifted by the current bounds' width minus
        // the line width, the shift alignHorizontal applies with center false.
        if (justify && this.alignment.getHorizontal() == 0)
            alignHorizontal(fragments, currentTextBounds, false);
        for (Fragment fragment: (ArrayList<Fragment>) fragments) {
            if (fragment.getKind() == 2 || (fragment.getKind() == 1 && fragment.getFont().hasSpaceGlyph())) {
                Font2 currentFont = fontOf(fragment);

                float measuredHeight = this.lineHeightOf(currentFont);
                // Metrics are in font units; dividing by unitsPerEm and multiplying by the rounded
                // line height converts them. With height 20, ascent 1800, descent 400, line
                // spacing 2400 and 2048 units per em, ascent is about 17.6, descent 3.9, and the
                // lineHeight below is the leftover gap, about 1.9.
                float ascent = measuredHeight * currentFont.getMetrics().ascent(currentFont.getStyle()) / currentFont.getMetrics().unitsPerEm(currentFont.getStyle());
                float descent = measuredHeight * currentFont.getMetrics().descent(currentFont.getStyle()) / currentFont.getMetrics().unitsPerEm(currentFont.getStyle());
                float lineHeight = measuredHeight * currentFont.getMetrics().lineSpacing(currentFont.getStyle()) / currentFont.getMetrics().unitsPerEm(currentFont.getStyle()) - ascent - descent;
                // Raises the text by half of how much ascent plus descent plus gap exceeds the
                // measured height; with the numbers above, (23.44 - 20) / 2 is about 1.72.
                float yShift = fragment.bounds.getY() - (ascent + descent + lineHeight - measuredHeight) / 2;
                TextFormat format = new TextFormat(TextFormat.defaults());

                // Baseline position, one ascent below the shifted top; baseline-shifted text is
                // placed relative to it.
                float top = ascent + yShift;
                RunStyle style = fragment.getStyle();

                if (style.isSymbol()) {
                    if (!fragment.getFont().hasSpaceGlyph()) {
                        // The symbol renderer is used only when the font face qualifies and a
                        // symbolFont was supplied; otherwise the text is drawn plainly with the
                        // resolved font at the fragment's location.
                        if (this.usesSymbolFont() && symbolFont != null)
                            TextRenderer.drawSymbol(this.renderer, symbolFont, fragment.getText(), fragment.getFont(), fragment.getStyle(), new ColorFill(fragment.getBrush()), fragment.bounds, format);
                        else
                            this.renderer.drawText(fragment.getText(), currentFont, new ColorFill(fragment.getBrush()), fragment.bounds.getLocation(), format);
                        // Any directly drawn symbol fragment closes the open merge, so the next
                        // space-glyph fragment starts a new one.
                        agregated = -1;
                    }
                    else {
                        // The first such fragment on a lower line opens a merged fragment that
                        // shares this fragment's bounds and size objects. Later ones with the same
                        // or a smaller Y append their text to the most recent merged fragment.
                        if (fragment.bounds.getLocation().getY() > agregated) {
                            agregated = fragment.bounds.getLocation().getY();
                            Fragment moveFragment = new Fragment(fragment.getText(), fragment.getFont(), fragment.getBrush(), fragment.getStyle(), fragment.kind, 0);
                            moveFragment.bounds = fragment.bounds;
                            moveFragment.size = fragment.size;
                            ListUtil.add(moveFragments, moveFragment);
                        }
                        else {
                            int agregatedWords = moveFragments.size();
                            if (agregatedWords > 0) {
                                Fragment moveFragment = (Fragment) moveFragments.get(agregatedWords - 1);
                                moveFragment.setText(moveFragment.getText() + fragment.getText());
                            }

                        }
                    }

                    // Symbol fragments skip the caps, size and baseline handling below.
                    continue;
                }
                String fragmentText = fragment.getText();

                // All-caps and small-caps are both drawn as uppercase at the same size; small caps
                // get no size change here.
                if (style.isAllCaps() || style.isSmallCaps()) {
                    fragmentText = fragmentText.toUpperCase();
                }
                // Superscript multiplies the size by 1.2 and both subscript styles by 0.7, so a
                // 10-point font becomes 12 or 7.
                float desiredSize = fragment.getFont().getSize();
                if (style.isSuperscript()) {
                    desiredSize *= 1.2f;
                }
                else if (style.isSubscript() || style.isSubscriptAlt()) {
                    desiredSize *= 0.7f;
                }
                // Keeps the resolved font's metrics but takes the style from the fragment's own
                // font and uses the adjusted size.
                Font2 measuredFont = new Font2(currentFont.getMetrics(), desiredSize, fragment.getFont().getStyle());

                PointF textLocation = new PointF(fragment.bounds.getLocation().getX(), fragment.bounds.getLocation().getY());

                // A nonzero baseline shift is a percentage of the line height. The text top is set
                // to the baseline minus its own ascent, then raised by that percentage of
                // measuredHeight; 30 with measuredHeight 20 raises it by 6, and negative values
                // lower it.
                if (style.getBaselineShift() != 0) {
                    float measuredHeightRise = this.lineHeightOf(measuredFont);
                    float descentRise = measuredHeightRise * measuredFont.getMetrics().descent(measuredFont.getStyle()) / measuredFont.getMetrics().unitsPerEm(measuredFont.getStyle());
                    float ascentRise = measuredHeightRise * measuredFont.getMetrics().ascent(measuredFont.getStyle()) / measuredFont.getMetrics().unitsPerEm(measuredFont.getStyle());
                    float lineHeightRise = measuredHeightRise * measuredFont.getMetrics().lineSpacing(measuredFont.getStyle()) / measuredFont.getMetrics().unitsPerEm(measuredFont.getStyle()) - ascentRise - descentRise;
                    textLocation.setY(top - ascentRise - (float) (style.getBaselineShift() / 100.0 * measuredHeight));
                }

                this.renderer.drawText(fragmentText, measuredFont, new ColorFill(fragment.getBrush()), textLocation, format);
            }
        }
        // Merged space-glyph symbol fragments are painted after every other fragment, each with
        // the font resolved for its combined text.
        if (moveFragments.size() > 0) {
            for (Fragment moveFragment: (ArrayList<Fragment>) moveFragments) {
                Font2 currentFont = fontOf(moveFragment);
                float height = this.lineHeightOf(currentFont);
                TextFormat format = new TextFormat(TextFormat.defaults());
                this.renderer.drawText(moveFragment.getText(), currentFont, new ColorFill(moveFragment.getBrush()), moveFragment.bounds.getLocation(), format);
            }
        }
    }
    // True when the font face is Wingdings and has font data.
    boolean usesSymbolFont() {
        boolean result = false;
        if (this.fontFace != null && this.fontFace.fontData() != null) {
            if ("Wingdings".equals(this.fontFace.getName()))
                result = true;
        }
        return result;
    }
    /**
     * Resolves against the fragment's own text, so the chosen family can depend on which
     * characters the piece holds.
     */
    private Font2 fontOf(Fragment fragment) throws Exception {
        return resolveFont(fragment.getText(), fragment.getFont());
    }

    /**
     * Returns a font able to render text. With a font face set and CJK characters present, the
     * face's family is used when the provider has it for this style and text. Otherwise the given
     * font is kept if its family covers the text. If not, a font of the same size and style is
     * built from a page-settings alias, else the provider's fallback, else the original family.
     * Each rebuild is reported to warningSink when one is set.
     */
    private Font2 resolveFont(String text, Font2 font) throws Exception {
        Font2 resolved = font;

        if (hasFontInfo()
             && containsCjk(text)) {
            if (FontProvider2.instance().hasFont(fontFace.familyName(), resolved.getStyle(), text))
                return new FontDescriptor(fontFace.familyName(), resolved.getSize(), resolved.getStyle()).build(true);
        }

        String family = resolved.getName();

        if (!FontProvider2.instance().hasFont(family, resolved.getStyle(), text)) {
            // The alias from page settings takes priority; the provider's fallback candidate is
            // asked for only when no alias exists.
            String alias = new PageSettings().resolveAlias(family, resolved.getStyle(), text);

            if (alias == null) {
                FontCandidate candidate = FontProvider2.instance().fallbackFor(resolved.getStyle(), text);

                if (candidate != null)
                    alias = candidate.name();
            }

            if (alias != null)
                family = alias;

            // The font is rebuilt even when neither alias nor fallback was found, so a warning is
            // still reported with the original family.
            resolved = new FontDescriptor(family, resolved.getSize(), resolved.getStyle()).build(true);

            if (this.warningSink != null)
                this.warningSink.report(new FontWarning(0, FontText.describe(resolved)));
        }

        return resolved;
    }

    /**
     * A zero or negative width or height leaves no room, and computeBounds returns an empty
     * rectangle.
     */
    private boolean hasValidBounds() {
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
            return false;
        return true;
    }

    private boolean hasFontInfo() {
        return fontFace != null;
    }

    /**
     * Stops at the first character isCjk accepts; an empty string gives false.
     */
    static boolean containsCjk(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isCjk(text.charAt(i)))
                return true;
        }

        return false;
    }

    /**
     * Accepts three Unicode ranges: 0x2E80 to 0x9FFF (CJK radicals, symbols and punctuation, kana,
     * Bopomofo and the unified ideographs), the compatibility ideographs, and the halfwidth and
     * fullwidth forms. Hangul syllables fall outside these ranges, and characters outside the
     * Basic Multilingual Plane arrive as surrogate halves that never match.
     */
    static boolean isCjk(char ch) {
        if (ch >= 0x2E80 && ch <= 0x9FFF)
            return true;
        if (ch >= 0xF900 && ch <= 0xFAFF)
            return true;
        return ch >= 0xFF00 && ch <= 0xFFEF;

    }

    /**
     * Rewrites the list in place: line-feed splitting, whitespace splitting, optional CJK
     * splitting, then measuring. Each pass inserts pieces before the original at index i,
     * advancing i past each one. It then removes the original and steps i back so the loop's i++
     * lands on the next entry.
     */
    private void splitFragments(ArrayList fragments) throws Exception {
        // Split at line feeds; empty fragments of kind 0 mark the breaks
        RegexMatcher newline = new RegexMatcher("\\n");
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            // Only text containing a line feed is split. For example, parts ab, empty, cd give the
            // word ab, a break, a break and the word cd, so an empty part between two line feeds
            // yields a blank line.
            String[] parts = newline.split(fragment.getText());
            if (parts.length > 1) {

                for (int j = 0; j < parts.length; j++) {
                    if (!"".equals(parts[j])) {
                        Fragment part = new Fragment(parts[j], fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 2, 0);
                        fragments.add(i, part);
                        i++;
                    }

                    else if ("".equals(parts[j]) && j == parts.length - 1)
                        break;

                    if (j != parts.length - 1) {
                        Fragment part = new Fragment("", fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 0, 0);
                        fragments.add(i, part);
                        i++;
                    }
                }
                fragments.remove(i);
                i--;
            }
        }
        // Split words from whitespace runs
        RegexMatcher spaces = new RegexMatcher("(\\s){1,}");
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            // Each match is one whitespace run. Text before a match becomes a word, the match a
            // whitespace fragment, and any tail after the last match another word; all keep the
            // run's spacing. "hi  there" gives hi, the two spaces and there. Break markers and
            // text without whitespace have no matches and stay as they are.
            RegexMatch matches = spaces.find(fragment.getText());
            if (matches.count() > 0) {
                int lastPosition = 0;
                for (int j = 0; j < matches.count(); j++) {
                    if (matches.matchAt(j).index() > lastPosition) {
                        String subStr = fragment.getText().substring(lastPosition, lastPosition + (matches.matchAt(j).index() - lastPosition));
                        Fragment part = new Fragment(subStr, fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 2, fragment.getSpacing());
                        fragments.add(i, part);
                        i++;
                    }
                    Fragment white = new Fragment(matches.matchAt(j).value(), fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 1, fragment.getSpacing());
                    fragments.add(i, white);
                    i++;
                    lastPosition = matches.matchAt(j).index() + matches.matchAt(j).value().length();
                    // The tail is added only when characters remain after the last match.
                    if (j == matches.count() - 1 && lastPosition <= fragment.getText().length() - 1) {
                        String subStr = fragment.getText().substring(lastPosition, lastPosition + (fragment.getText().length() - lastPosition));
                        Fragment partEnd = new Fragment(subStr, fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 2, fragment.getSpacing());
                        fragments.add(i, partEnd);
                        i++;
                    }
                }
                fragments.remove(i);
                i--;
            }
        }

        // CJK splitting needs fontFace, since resolveFont consults it for CJK text.
        if (hasFontInfo())
            splitCjk(fragments);

        TextFormat defFormat = new TextFormat();
        defFormat.setOptions(2048);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);

            // Words and whitespace are measured with the font resolved for their text; every size
            // is then scaled by widthScale and heightScale.
            if (fragment.getKind() != 0) {
                SizeF size = new SizeF(0, 0);

                String measuredText = fragment.getText();

                // With nonzero spacing the text is broken into tokens from TokenSource. Each token
                // is inserted as its own fragment of the same kind and spacing, measured with the
                // font resolved for the whole fragment, widened by MathUtil.spacingOf(spacing) and
                // then scaled. The original is removed afterwards.
                if (fragment.getSpacing() != 0) {
                    for (TokenMatch addtoken: TokenSource.instance().tokensOf(measuredText)) {
                        String fragText = TokenSource.instance().textAt(addtoken.start);
                        size = MathUtil.measure(renderer, rtl, fragText, fontOf(fragment));
                        Fragment subFrag = new Fragment(fragText, fragment.getFont(), fragment.getBrush(), fragment.getStyle(), fragment.getKind(), fragment.getSpacing());
                        fragments.add(i, subFrag);
                        i++;
                        size.setWidth(size.getWidth() + MathUtil.spacingOf(fragment.getSpacing()));
                        size.setWidth(size.getWidth() * widthScale);
                        size.setHeight(size.getHeight() * heightScale);
                        subFrag.size = size;
                    }
                    fragments.remove(i);
                    i--;
                }
                else {
                    size = MathUtil.measure(renderer, rtl, measuredText, fontOf(fragment));
                }

                size.setWidth(size.getWidth() * widthScale);
                size.setHeight(size.getHeight() * heightScale);
                fragment.size = size;
            }
            else {
                // Break markers are measured with the letter A in their own, unresolved font, so
                // each carries the height of a normal text line.
                SizeF size = MathUtil.measure(renderer, rtl, "A", fragment.getFont());
                size.setWidth(size.getWidth() * widthScale);
                size.setHeight(size.getHeight() * heightScale);
                fragment.size = size;
            }
        }
    }

    /**
     * Splits each non-empty word so that every run of consecutive CJK characters becomes its own
     * fragment with a font resolved for that run. The non-CJK stretches around them become
     * separate fragments, all with spacing 0. "abc漢字def" gives abc, 漢字 and def. A word with no CJK
     * character is left whole.
     */
    private void splitCjk(ArrayList fragments) throws Exception {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);

            if (fragment.getKind() == 2
                 && fragment.getText() != null
                 && fragment.getText().length() > 0) {
                String currentFrag = "";

                boolean addCurrent = false;
                boolean lastIsSpecial = false;
                Font2 fragmentFont = fragment.getFont();

                for (int j = 0; j < fragment.getText().length(); j++) {
                    char ch = fragment.getText().charAt(j);
                    boolean addFrag = false;
                    boolean isCjk = isCjk(ch);

                    // Reaching a CJK character closes the non-CJK text gathered so far as its own
                    // fragment.
                    if (currentFrag.length() > 0) {
                        if (isCjk || lastIsSpecial) {
                            addFrag = true;
                            Font2 cjkFont = resolveFont(currentFrag, fragment.getFont());
                            Fragment subFrag = new Fragment(currentFrag, cjkFont, fragment.getBrush(), fragment.getStyle(), 2, 0);

                            fragments.add(i++, subFrag);
                            currentFrag = Character.toString(ch);
                        }
                    }

                    if (isCjk) {
                        currentFrag = Character.toString(ch);
                        // Consumes the whole CJK run. At the first non-CJK character, j steps back
                        // so the outer loop's j++ handles that character next.
                        j++;
                        while (j < fragment.getText().length()) {
                            ch = fragment.getText().charAt(j);

                            if (isCjk(ch)) {
                                currentFrag += ch;
                                j++;
                            }
                            else {
                                j--;
                                break;
                            }
                        }
                        Font2 cjkFont = resolveFont(currentFrag, fragment.getFont());
                        Fragment subFrag = new Fragment(currentFrag, cjkFont, fragment.getBrush(), fragment.getStyle(), 2, 0);
                        fragments.add(i++, subFrag);
                        addFrag = true;
                        currentFrag = "";
                    }

                    lastIsSpecial = false;

                    if (addFrag) {
                        addCurrent = true;
                    }
                    else
                        currentFrag += ch;
                }

                // A leftover shorter than the whole text means earlier pieces were split off, so
                // it becomes the last piece. A leftover equal to the whole text means no CJK was
                // found, and the word stays as it was.
                if (currentFrag.length() > 0 && currentFrag.length() < fragment.getText().length()) {
                    Font2 subFont = resolveFont(currentFrag, fragment.getFont());

                    Fragment subFrag = new Fragment(currentFrag, fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 2, 0);
                    fragments.add(i++, subFrag);
                    addCurrent = true;
                }

                // Removes the original and steps i back so the loop continues after the inserted
                // pieces.
                if (addCurrent) {
                    currentFrag = "";
                    fragments.remove(i);
                    i--;
                }

            }
        }
    }

    /**
     * Returns the longest prefix whose measured width fits fragWidth, plus the remainder. It
     * measures prefixes one character longer each step and stops at the first one that is too
     * wide; if "ab" fits 20 and "abc" measures 24, the result is ab and the rest. If the first
     * character alone is too wide, the prefix is empty.
     */
    private String[] splitToFit(String text, float fragWidth, Font2 fragmentFont) throws Exception {
        if (text == null || text.length() < 1)
            return new String[] {"", ""};
        String startValue = "";
        int startPosition = 0;
        String[] result = new String[2];
        int length = 0;
        if (text.length() == 1)
            return new String[] {text, ""};
        for (int i = 1; i <= text.length(); i++) {
            startValue = text.substring(startPosition, startPosition + length + 1);
            if (MathUtil.measure(renderer, rtl, startValue, fragmentFont).getWidth() > fragWidth) {
                result[0] = text.substring(startPosition, startPosition + (length));
                result[1] = text.substring(length);
                return result;
            }
            length++;
        }
        // Every prefix fitted, so the remainder is empty.
        return new String[] {text, ""};
    }

    // Measures text and applies widthScale and heightScale
    private SizeF measureScaled(String text, Font2 fragmentFont) throws Exception {
        SizeF size = MathUtil.measure(renderer, rtl, text, fragmentFont);
        size.setWidth(size.getWidth() * widthScale);
        size.setHeight(size.getHeight() * heightScale);
        return size;
    }

    /**
     * Moves a pen through the list once from the box's top-left and gives every fragment a
     * position. Words advance X. A wrap resets X to the left edge and adds nextLineHeight, the
     * tallest word on the line, or lineHeight when none was recorded; -Float.MAX_VALUE means none.
     * Overlong words are split and the first part inserted before the rest, so the list grows
     * during the walk. Only the right edge limits placement; Y may pass the bottom.
     */
    private void arrangeLines(ArrayList fragments) throws Exception {
        float nextLineHeight = -Float.MAX_VALUE;
        PointF currentPosition = bounds.getLocation();

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            float availableSpace = bounds.getRight() - currentPosition.getX();

            // A break marker spans the full box width at the current Y and returns the pen to the
            // left. It always moves the pen down unless the pen was mid-line after whitespace;
            // then it moves down only if scanning back through that line finds a word. With no
            // recorded height it advances by the marker's own height.
            if (fragment.getKind() == 0) {
                fragment.bounds = new RectangleF(bounds.getX(), currentPosition.getY(), bounds.getWidth(), fragment.size.getHeight());

                currentPosition.setX(bounds.getLocation().getX());
                Fragment previousFragment = null;
                if (i > 0)
                    previousFragment = (Fragment) fragments.get(i - 1);
                if (availableSpace != bounds.getRight() - bounds.getLeft() && previousFragment != null && previousFragment.getKind() == 1) {

                    boolean breakTrigger = false;
                    int k = i - 1;
                    while (i > 0) {
                        Fragment prevFragment = (Fragment) fragments.get(k);
                        if (prevFragment.getKind() == 2) {
                            breakTrigger = true;
                            break;
                        }
                        k--;
                        if (prevFragment.bounds.getX() == bounds.getX())
                            break;

                    }
                    if (breakTrigger)
                        currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? fragment.size.getHeight() : nextLineHeight));

                }
                else
                    currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? fragment.size.getHeight() : nextLineHeight));
                // Every break starts a new line, so the tallest-height tracker resets.
                nextLineHeight = -Float.MAX_VALUE;
            }
            else if (fragment.getKind() == 1) {

                if (fragment.size.getWidth() <= availableSpace) {
                    fragment.bounds.setLocation(currentPosition);
                    fragment.bounds.setSize(fragment.size);
                    currentPosition.setX(currentPosition.getX() + fragment.size.getWidth());
                }

                else if (availableSpace != 0) {
                    fragment.size.setWidth(availableSpace);
                    fragment.bounds.setLocation(currentPosition);
                    fragment.bounds.setSize(fragment.size);
                    currentPosition.setX(bounds.getX());
                    currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                    nextLineHeight = -Float.MAX_VALUE;
                }
                else {
                    fragment.size.setWidth(availableSpace);
                    fragment.bounds.setLocation(currentPosition);
                    fragment.bounds.setSize(fragment.size);
                    currentPosition.setX(bounds.getX());
                    nextLineHeight = -Float.MAX_VALUE;
                }
            }

            else if (fragment.getKind() == 2) {
                Fragment nextFragment = null;
                Fragment prevFragment = null;
                if (i > 0)
                    prevFragment = (Fragment) fragments.get(i - 1);
                if (i + 1 < fragments.size())
                    nextFragment = (Fragment) fragments.get(i + 1);

                if (prevFragment != null && prevFragment.getKind() == 1) {

                    // Enters when the first word fits or breakWords is false; otherwise the else
                    // branch below wraps first.
                    if (fragment.size.getWidth() <= availableSpace || !breakWords) {
                        int j = i + 1;
                        float size = fragment.size.getWidth();

                        // Adds the widths of the following words and stops once the total exceeds
                        // the space. j ends at the first index not counted, but size still
                        // includes the word that overflowed.
                        while (j < fragments.size() && nextFragment.getKind() == 2) {
                            nextFragment = (Fragment) fragments.get(j);
                            if (nextFragment.getKind() != 2)
                                break;
                            size += nextFragment.size.getWidth();
                            if (size > availableSpace)
                                break;
                            j++;
                        }
                        // The chain fits, or breaking is off: place each word, track the tallest,
                        // and step i back so the loop resumes at index j.
                        if (size <= availableSpace || !breakWords) {
                            while (i < j) {
                                nextFragment = (Fragment) fragments.get(i);
                                nextFragment.bounds.setLocation(currentPosition);

                                nextFragment.bounds.setSize(nextFragment.size);
                                if (nextLineHeight < nextFragment.size.getHeight())
                                    nextLineHeight = nextFragment.size.getHeight();
                                currentPosition.setX(currentPosition.getX() + nextFragment.size.getWidth());
                                i++;
                            }
                            i--;

                            continue;
                        }
                        // A total over the space by less than 0.0001 counts as an exact fit: the
                        // chain is placed and the pen moves down by the last word's height.
                        if (Math.abs(size - availableSpace) < 0.0001) {
                            while (i < j) {
                                nextFragment = (Fragment) fragments.get(i);
                                nextFragment.bounds.setLocation(currentPosition);

                                nextFragment.bounds.setSize(nextFragment.size);
                                if (nextLineHeight < nextFragment.size.getHeight())
                                    nextLineHeight = nextFragment.size.getHeight();
                                currentPosition.setX(currentPosition.getX() + nextFragment.size.getWidth());
                                i++;
                            }
                            i--;
                            currentPosition.setY(currentPosition.getY() + nextFragment.size.getHeight());
                            nextLineHeight = -Float.MAX_VALUE;
                        }
                        else {
                            // The chain overflows mid-line: the pen wraps and i steps back, so
                            // this word is tried again at the start of the next line.
                            if (currentPosition.getX() != bounds.getX()) {
                                currentPosition.setX(bounds.getX());
                                currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                                nextLineHeight = -Float.MAX_VALUE;
                                if (j > i)
                                    i--;
                            }
                            else {
                                // The chain overflows from the left edge: words are placed until
                                // one drives availableSpace below zero. If earlier words already
                                // sit on this line, the pen wraps and that word is left for the
                                // next iteration. Otherwise the word is split.
                                while (i < j) {
                                    nextFragment = (Fragment) fragments.get(i);
                                    availableSpace -= nextFragment.size.getWidth();

                                    if (availableSpace < 0) {
                                        // append part of frag to current line and then jump
                                        if (currentPosition.getX() != bounds.getX()) {
                                            currentPosition.setX(bounds.getX());
                                            currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                                            nextLineHeight = -Float.MAX_VALUE;
                                            break;
                                        }
                                        else {

                                            Font2 splitFragmentFont = fontOf(nextFragment);
                                            String[] parts = splitToFit(nextFragment.getText(), bounds.getWidth(), splitFragmentFont);
                                            Fragment newFragment = new Fragment(parts[0], splitFragmentFont, nextFragment.getBrush(), fragment.getStyle(), 2, 0);
                                            // The first part gets the width that remained before
                                            // this word. In a box 100 wide, a 130-wide word at the
                                            // left edge leaves -30, so the part is -30 + 130 = 100
                                            // wide.
                                            newFragment.bounds = new RectangleF(currentPosition, new SizeF(availableSpace + nextFragment.size.getWidth(), nextFragment.size.getHeight()));
                                            newFragment.size = newFragment.bounds.getSize();
                                            fragments.add(i, newFragment);
                                            // The original fragment keeps the remainder, which is
                                            // measured again and placed on the new line.
                                            nextFragment.setText(parts[1]);
                                            nextFragment.size = measureScaled(nextFragment.getText(), splitFragmentFont);
                                            if (nextLineHeight < nextFragment.size.getHeight())
                                                nextLineHeight = nextFragment.size.getHeight();
                                            currentPosition.setX(bounds.getX());
                                            currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                                            nextLineHeight = -Float.MAX_VALUE;

                                        }
                                    }
                                    nextFragment.bounds.setLocation(currentPosition);
                                    nextFragment.bounds.setSize(nextFragment.size);

                                    if (nextLineHeight < nextFragment.size.getHeight())
                                        nextLineHeight = nextFragment.size.getHeight();

                                    currentPosition.setX(currentPosition.getX()
                                            + nextFragment.size.getWidth());
                                    i++;

                                }
                                i--;
                            }
                        }
                    }
                    else {
                        // The first word overflows mid-line while breaking is on. The pen moves to
                        // a new line, this word's height starts that line's tallest height, and
                        // the word is tested again against the full width.
                        currentPosition.setX(bounds.getX());
                        currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                        nextLineHeight = fragment.size.getHeight();
                        availableSpace = bounds.getRight() - currentPosition.getX();
                        if (fragment.size.getWidth() < availableSpace) {
                            fragment.bounds.setLocation(currentPosition);
                            fragment.bounds.setSize(fragment.size);
                            currentPosition.setX(currentPosition.getX() + fragment.size.getWidth());
                        }
                        else if (Math.abs(fragment.size.getWidth() - availableSpace) < 0.0001) {
                            fragment.bounds.setLocation(currentPosition);
                            fragment.bounds.setSize(fragment.size);
                            currentPosition.setX(bounds.getX());
                            currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                            nextLineHeight = -Float.MAX_VALUE;

                        }
                        else {
                            Font2 splitFragmentFont = fontOf(fragment);
                            String[] parts = splitToFit(fragment.getText(), availableSpace, splitFragmentFont);
                            // At the left edge, an empty prefix or an empty remainder means no
                            // useful split here, so only the pen moves down.
                            if (currentPosition.getX() == bounds.getX() && parts.length == 2

                                    && ("".equals(parts[0]) || "".equals(parts[1]))) {

                                currentPosition.setX(bounds.getX());
                                currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                                nextLineHeight = -Float.MAX_VALUE;
                            }
                            else {
                                if ("".equals(parts[0])) {
                                    i--;

                                    if (nextLineHeight < fragment.size.getHeight())
                                        nextLineHeight = fragment.size.getHeight();
                                }
                                else {
                                    // The fitting prefix is inserted before the word with the
                                    // available width and the word keeps the remainder. The next
                                    // index is that remainder, now preceded by a word, so the
                                    // single-word branch handles it on the new line.
                                    Fragment newFragment = new Fragment(parts[0], splitFragmentFont, fragment.getBrush(), fragment.getStyle(), 2, 0);
                                    newFragment.bounds = new RectangleF(currentPosition, new SizeF(availableSpace, fragment.size.getHeight()));
                                    newFragment.size = newFragment.bounds.getSize();
                                    fragments.add(i, newFragment);
                                    fragment.setText(parts[1]);
                                    fragment.size = measureScaled(fragment.getText(), splitFragmentFont);
                                    if (nextLineHeight < fragment.size.getHeight())
                                        nextLineHeight = fragment.size.getHeight();
                                    currentPosition.setX(bounds.getX());
                                    currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                                    nextLineHeight = -Float.MAX_VALUE;
                                }
                            }
                        }
                    }
                }
                else {
                    // A lone word fits only when strictly narrower than the space left; equality
                    // within 0.0001 is handled next.
                    if (fragment.size.getWidth() < availableSpace) {
                        fragment.bounds.setLocation(currentPosition);
                        fragment.bounds.setSize(fragment.size);
                        if (nextLineHeight < fragment.size.getHeight())
                            nextLineHeight = fragment.size.getHeight();
                        currentPosition.setX(currentPosition.getX() + fragment.size.getWidth());
                    }
                    else if (Math.abs(fragment.size.getWidth() - availableSpace) < 0.0001) {
                        fragment.bounds.setLocation(currentPosition);
                        fragment.bounds.setSize(fragment.size);
                        if (nextLineHeight < fragment.size.getHeight())
                            nextLineHeight = fragment.size.getHeight();
                        currentPosition.setX(currentPosition.getX() + fragment.size.getWidth());
                        currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                        nextLineHeight = -Float.MAX_VALUE;

                        if (nextFragment != null && nextFragment.getKind() == 0) {
                            nextFragment.bounds = new RectangleF(bounds.getX(), currentPosition.getY(), 0, lineHeight);
                            currentPosition.setX(bounds.getX());
                            i++;
                        }
                    }
                    else {
                        // Splits against the space left. At the left edge an empty part just moves
                        // the pen down. Elsewhere an empty prefix steps i back so the word is
                        // retried on the next line. Otherwise the prefix is inserted with the
                        // space left, and the remainder follows on the new line.
                        Font2 splitFragmentFont = fontOf(fragment);
                        String[] parts = splitToFit(fragment.getText(), availableSpace, splitFragmentFont);
                        if (currentPosition.getX() == bounds.getX() && parts.length == 2 && ("".equals(parts[0]) || "".equals(parts[1]))) {
                            currentPosition.setX(bounds.getX());
                            currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                            nextLineHeight = -Float.MAX_VALUE;

                        }
                        else {
                            if ("".equals(parts[0])) {
                                i--;
                                if (nextLineHeight < fragment.size.getHeight())
                                    nextLineHeight = fragment.size.getHeight();
                            }
                            else {
                                Fragment newFragment = new Fragment(parts[0], fragment.getFont(), fragment.getBrush(), fragment.getStyle(), 2, 0);
                                newFragment.bounds = new RectangleF(currentPosition, new SizeF(availableSpace, fragment.size.getHeight()));
                                newFragment.size = newFragment.bounds.getSize();
                                fragments.add(i, newFragment);
                                fragment.setText(parts[1]);
                                fragment.size = measureScaled(fragment.getText(), fontOf(fragment));
                                if (nextLineHeight < fragment.size.getHeight())
                                    nextLineHeight = fragment.size.getHeight();

                            }
                            currentPosition.setX(bounds.getX());
                            currentPosition.setY(currentPosition.getY() + (nextLineHeight == -Float.MAX_VALUE ? lineHeight : nextLineHeight));
                            nextLineHeight = -Float.MAX_VALUE;
                        }
                    }
                }
            }
        }
        // Only layouts started from draw pack lines with justifyLines.
        if (measuredInternally)
            justifyLines(fragments);
    }

    /**
     * Groups non-break fragments into lines, starting a new line whenever Y grows, and shifts each
     * line by the box width minus the line width, halved when centring. Trailing whitespace after
     * a line's last word is not counted; words 50 and 40 plus a trailing space of 10 in a box 200
     * wide shift by 55 centred or 110 to the right. The parameter shadows the field; draw passes
     * the computed union.
     */
    private void alignHorizontal(ArrayList fragments, RectangleF bounds, boolean center) {
        float totalWidth = 0;
        int startIndex = 0;
        float startY = Float.MAX_VALUE;
        for (int t = 0; t < fragments.size(); t++) {
            Fragment fragment = (Fragment) fragments.get(t);
            if (fragment.getKind() == 0)
                continue;

            // startY starts at Float.MAX_VALUE, so the first fragment never closes a line.
            if (fragment.bounds.getY() > startY)
            {
                for (int j = t - 1; j > startIndex; j--)
                {
                    Fragment last = (Fragment) fragments.get(j);
                    if (last.getKind() == 2)
                        break;
                    else if (last.getKind() == 1)
                        totalWidth -= last.size.getWidth();

                }
                float x;
                if (center)
                    x = (bounds.getWidth() - totalWidth) / 2;
                else
                    x = bounds.getWidth() - totalWidth;

                // Every entry from the line's start up to the fragment that begins the next line
                // is shifted, break markers included.
                for (int j = startIndex; j < t; j++) {
                    Fragment last = (Fragment) fragments.get(j);
                    last.bounds.setX(last.bounds.getX() + x);
                }

                totalWidth = 0;
                startIndex = t;
            }
            totalWidth += fragment.size.getWidth();
            startY = fragment.bounds.getY();
        }

        // The final line is closed after the loop the same way, shifting everything from its start
        // to the end of the list.
        for (int i = fragments.size() - 1; i > startIndex; i--)
        {
            Fragment last = (Fragment) fragments.get(i);
            if (last.getKind() == 2)
                break;
            else if (last.getKind() == 1)
                totalWidth -= last.size.getWidth();

        }
        float adjustment = 0;
        if (center)
            adjustment = (bounds.getWidth() - totalWidth) / 2;
        else
            adjustment = bounds.getWidth() - totalWidth;
        for (int k = startIndex; k < fragments.size(); k++)
        {
            Fragment fragment = (Fragment) fragments.get(k);
            fragment.bounds.setX(fragment.bounds.getX() + adjustment);
        }
    }
    /**
     * Finds lines as runs of words whose Y does not grow. In each line where word heights differ,
     * every word more than 1 shorter than the tallest is shifted by (tallest ascent - own ascent -
     * tallest gap) times heightScale, with metrics converted as in draw. An ascent of 17.6 against
     * 8.8 with a gap of 1.9 gives 6.9. The last line is handled after the loop.
     */
    private void adjustBaselines(ArrayList fragments, boolean useCenterJustification) throws Exception {

        int index = 0;
        // maxYDiff holds the smallest word height on the current line and YDiff the largest; when
        // they are equal, every word shares a height and the line is skipped.
        float maxYDiff = Float.MAX_VALUE;

        float YDiff = -Float.MAX_VALUE;
        float lastY = Float.MAX_VALUE;
        Fragment maxYDiffTextFragment = null;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            if (fragment.getKind() == 2) {

                if (fragment.bounds.getY() > lastY)
                {
                    if (maxYDiff != YDiff)
                    {
                        Font2 maxFont = fontOf(maxYDiffTextFragment);

                        float height = this.lineHeightOf(maxFont);
                        float maxAscent = height * maxFont.getMetrics().ascent(maxFont.getStyle()) / maxFont.getMetrics().unitsPerEm(maxFont.getStyle());
                        float maxDescent = height * maxFont.getMetrics().descent(maxFont.getStyle()) / maxFont.getMetrics().unitsPerEm(maxFont.getStyle());
                        float maxHeight = height * maxFont.getMetrics().lineSpacing(maxFont.getStyle()) / maxFont.getMetrics().unitsPerEm(maxFont.getStyle()) - maxAscent - maxDescent;

                        for (int j = index; j < i; j++)
                        {
                            Fragment jumpFragment = (Fragment) fragments.get(j);
                            // The +1 tolerance leaves words within one unit of the tallest height
                            // in place.
                            if (jumpFragment.getKind() == 2 && jumpFragment.bounds.getHeight() + 1 < YDiff)
                            {
                                Font2 jumpFont = fontOf(jumpFragment);

                                height = this.lineHeightOf(jumpFont);
                                float jumpDescent = height * jumpFont.getMetrics().descent(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle());
                                float jumpAscent = height * jumpFont.getMetrics().ascent(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle());
                                float jumpHeight = height * jumpFont.getMetrics().lineSpacing(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle()) - jumpAscent - jumpDescent;

                                float shift = maxAscent - jumpAscent - maxHeight;
                                jumpFragment.bounds.setY(jumpFragment.bounds.getY() + shift * heightScale);
                            }
                        }
                    }
                    // A new line starts at this word, so the height trackers reset before it is
                    // counted.
                    index = i;
                    maxYDiff = Float.MAX_VALUE;
                    YDiff = -Float.MAX_VALUE;
                }

                lastY = fragment.bounds.getY();
                if (fragment.size.getHeight() < maxYDiff)
                    maxYDiff = fragment.size.getHeight();

                if (fragment.size.getHeight() > YDiff) {
                    YDiff = fragment.size.getHeight();
                    maxYDiffTextFragment = fragment;
                }
            }
        }

        // The last line is shifted only when adjustLastLine is set and it holds words of differing
        // heights.
        if (maxYDiff != YDiff && maxYDiff != Float.MAX_VALUE && YDiff != -Float.MAX_VALUE
            && maxYDiffTextFragment != null && this.adjustLastLine)
        {
            Font2 maxYDiffFont = fontOf(maxYDiffTextFragment);

            float height = this.lineHeightOf(maxYDiffFont);
            float maxYDiffAscent = height * maxYDiffFont.getMetrics().ascent(maxYDiffFont.getStyle()) / maxYDiffFont.getMetrics().unitsPerEm(maxYDiffFont.getStyle());
            float maxYDiffDescent = height * maxYDiffFont.getMetrics().descent(maxYDiffFont.getStyle()) / maxYDiffFont.getMetrics().unitsPerEm(maxYDiffFont.getStyle());
            float maxYDiffHeight = height * maxYDiffFont.getMetrics().lineSpacing(maxYDiffFont.getStyle()) / maxYDiffFont.getMetrics().unitsPerEm(maxYDiffFont.getStyle()) - maxYDiffAscent - maxYDiffDescent;

            for (int i = index; i < fragments.size(); i++)
            {
                Fragment jumpFragment = (Fragment) fragments.get(i);
                if (jumpFragment.getKind() == 2 && jumpFragment.bounds.getHeight() + 1 < YDiff)
                {
                    Font2 jumpFont = fontOf(jumpFragment);

                    height = this.lineHeightOf(jumpFont);
                    float jumpDescent = height * jumpFont.getMetrics().descent(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle());
                    float jumpAscent = height * jumpFont.getMetrics().ascent(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle());
                    float jumpHeight = height * jumpFont.getMetrics().lineSpacing(jumpFont.getStyle()) / jumpFont.getMetrics().unitsPerEm(jumpFont.getStyle()) - jumpAscent - jumpDescent;

                    // Right-to-left text or a CenteredContext renderer drops the gap term and
                    // aligns by ascent alone.
                    if (this.rtl || useCenterJustification)
                    {
                        float shift = maxYDiffAscent - jumpAscent;
                        jumpFragment.bounds.setY(jumpFragment.bounds.getY() + shift * heightScale);
                    }
                    else
                    {
                        float shift = maxYDiffAscent - jumpAscent - maxYDiffHeight;
                        jumpFragment.bounds.setY(jumpFragment.bounds.getY() + shift * heightScale);
                    }
                }
            }
        }
    }
    /**
     * Walks backwards to total the text height. Each visual line adds its tallest word height, and
     * a line change shows as Y going down. A break marker adds the following line's height when a
     * word follows it, else lineHeight. Everything then moves down by box height minus total,
     * halved when centring; height 100 with two 20-high lines gives 30 centred or 60 at the
     * bottom. A negative result moves the text up.
     */
    private void alignVerticalBox(ArrayList fragments, boolean center) {
        float totalHeight = 0;
        String lastFont = "";
        float buffer = -Float.MAX_VALUE;
        float normalY = -Float.MAX_VALUE;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = (Fragment) fragments.get(i);
            if (fragment.getKind() == 0)
            {

                if (i < fragments.size() - 1)
                {
                    if (((Fragment) fragments.get(i + 1)).getKind() == 2)
                        totalHeight += buffer;
                    else
                        totalHeight += lineHeight;

                }
                buffer = -Float.MAX_VALUE;
                normalY = -Float.MAX_VALUE;
            }

            else if (fragment.getKind() == 2)
            {
                if (fragment.bounds.getY() < normalY)
                {
                    totalHeight += buffer;
                    buffer = -Float.MAX_VALUE;
                }
                normalY = fragment.bounds.getY();

                if (fragment.size.getHeight() > buffer)
                {
                    buffer = fragment.size.getHeight();
                    lastFont = fragment.getFont().getName();
                }

            }

            else if (fragment.getKind() == 1)
            {
            }
        }
        // Adds the first line, which no earlier marker or Y change closed.
        if (buffer != -Float.MAX_VALUE)
            totalHeight += buffer;
        float shift = 0;
        if (center) {
            Fragment first = (Fragment) fragments.get(0);
            Fragment last = (Fragment) fragments.get(fragments.size() - 1);

            shift = (bounds.getHeight() - totalHeight);
            shift /= 2;
        }
        else
            shift = bounds.getHeight() - totalHeight;

        for (int j = fragments.size() - 1; j >= 0; j--) {
            Fragment fragment = (Fragment) fragments.get(j);
            fragment.bounds.setY(fragment.bounds.getY() + shift);
        }

    }
    /**
     * Cuts the list into segments of non-break fragments on one line, starting a new segment when
     * Y grows, with break markers as separators, and passes each to justifySegment. The last
     * segment is passed after the loop.
     */
    private void justifyLines(ArrayList fragments) {
        int index = 0;
        float maxYDiff = Float.MAX_VALUE;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            if (fragment.getKind() != 0)
            {

                // maxYDiff holds the previous fragment's Y here and starts at Float.MAX_VALUE, so
                // the first fragment never closes a segment.
                if (fragment.bounds.getY() > maxYDiff) {
                    if ((i - 1) >= index)
                    {
                        justifySegment(fragments, index, i - 1);
                    }
                    index = i;
                }
                maxYDiff = fragment.bounds.getY();
            }
            else
            {
                if ((i - 1) >= index)
                {
                    justifySegment(fragments, index, i - 1);
                }
                // The next segment starts after the marker, so markers are never packed.
                index = i + 1;
                maxYDiff = fragment.bounds.getY();
            }
        }
        justifySegment(fragments, index, fragments.size() - 1);
    }

    // Places the segment from the left edge, in order up to its last text fragment.
    private void justifySegment(ArrayList fragments, int start, int end) {

        // Does nothing unless justify is set. Fragments from start to the segment's last word are
        // placed edge to edge from the box's left, each advancing by its box width; whitespace
        // after that word keeps its X. Words 30 and 40 with a 5-wide space between, box left 10,
        // get X 10, 40 and 45. A segment without words is left unchanged.
        if (this.justify)
        {
            float leftMargin = bounds.getLeft();
            int i = end;
            while (i >= start && i >= 0) {
                Fragment fragment = (Fragment) fragments.get(i);

                if (fragment.getKind() == 2) {
                    break;
                }
                i--;
            }
            int last = i;
            i = start;
            while (i <= last) {
                Fragment fragment = (Fragment) fragments.get(i);
                fragment.bounds.setX(leftMargin);
                leftMargin += fragment.bounds.getWidth();

                i++;
            }
        }
    }
    /**
     * Line height from the renderer's line metrics, rounded up to a whole number, so 19.2 becomes
     * 20; every ascent and descent conversion in draw and adjustBaselines scales by this value.
     */
    private float lineHeightOf(Font2 font) {
        return (int) Math.ceil(this.renderer.lineMetrics().heightOf(font));
    }
    /**
     * Receives a FontWarning each time resolveFont rebuilds a font; when null, nothing is
     * reported.
     */
    ImageOptions warningSink;

    /**
     * Forwards drawingColor to the font face, when set, and to each fragment currently in the
     * list. Called after a layout, it reaches the split pieces; called before, it reaches only the
     * copies of the original runs.
     */
    void applyState(DrawingColor drawingColor)
    {
        if (this.fontFace != null)
            this.fontFace.applyBrush(drawingColor);

        if (this.fragments != null && this.fragments.size() > 0) {
            Iterator i = this.fragments.iterator();
            while (i.hasNext()) {
                Fragment fragment = (Fragment) i.next();
                fragment.applyState(drawingColor);
            }
        }
    }
}
