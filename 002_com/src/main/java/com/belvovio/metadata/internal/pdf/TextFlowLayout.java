/*
 * Lays out styled text inside the rectangle of a page context and turns it into PDF content-stream
 * operators. addText splits text on spaces into TextRun objects, and each one resolves its fonts
 * and measures its width as soon as it is built. With word wrap on, any run wider than the
 * rectangle is cut into pieces. toOperators first calls arrangeLines, which groups the runs into
 * TextLine rows, aligns each row and gives it a baseline. It then writes one text object holding
 * position, colour, font and show-text operators, followed by strokes for underline and
 * line-through. TextStyle holds the CSS-like declarations that each run reads its size, font,
 * colour, alignment and decoration from.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.EmbeddedFontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontListEnd;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontNameEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CmapProvider;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCopyable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.l5v.FontOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.strings.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextFlowLayout {
    private static final Logger logger = LogFactory.getLogger(TextFlowLayout.class.getName());
    private PageContext context;
    /**
     * Runs in the order addText produced them. arrangeLines walks this list in order to assign
     * runs to lines.
     */
    private List<TextRun> words = new ArrayList<TextRun>();
    /**
     * Filled by arrangeLines and never cleared, so every call appends another full set of lines;
     * toOperators calls arrangeLines itself and should run once per layout.
     */
    private List<TextLine> lines = new ArrayList<TextLine>();
    /**
     * When true, over-wide words are split and lines break at the rectangle width, with the block
     * anchored at the top; when false, only newline runs break lines and the block is centred
     * vertically.
     */
    private boolean wordWrap;

    TextFlowLayout(PageContext context, boolean wordWrap) {
        this.context = context;
        this.wordWrap = wordWrap;
    }

    /**
     * Returns the longest prefix of str that fits within the rectangle width less a 2.0 margin on
     * each side, found by binary search over prefix lengths; it never returns fewer than one
     * character.
     */
    private TextRun fitWord(String str, TextStyle style) {
        double maxWidth = context.getRect().getWidth() - 2 * 2.0;
        TextRun tr = new TextRun(context, str, style);
        // The early return tests against the full rectangle width, not maxWidth, so a string that
        // lands between the two widths is returned whole.
        if (!(tr.getWidth6() > context.getRect().getWidth())) {
            return tr;
        }
        // lo starts at 1, so the result keeps at least one character, which lets splitWord always
        // consume input and end.
        int lo = 1;
        int hi = str.length();

        // Example: a 10-character string whose prefixes fit up to 6 characters. Probes are mid 5
        // (fits, lo=5), mid 7 (too wide, hi=7), mid 6 (fits, lo=6); the loop stops with hi=lo+1
        // and tr is the 6-character prefix.
        while (hi > lo + 1) {
            int mid = (lo + hi) / 2;
            tr = new TextRun(context, StringUtils.substring(str, 0, mid), style);
            if (tr.getWidth6() > maxWidth) {
                hi = mid;
            } else {
                lo = mid;
            }
        }

        // tr is the last probed prefix. If that probe was too wide, it sat at hi=lo+1, so dropping
        // one character gives the lo-length prefix. Example: 5 fits and 6 does not; the probes are
        // 5, 7, 6, the last is too wide, and the result is 5 characters.
        if (tr.getWidth6() > maxWidth && tr.getText().length() > 1) {
            tr = new TextRun(context, StringUtils.substring(str, 0, tr.getText().length() - 1),
                    style);
        }

        return tr;
    }

    /**
     * Cuts a run into consecutive pieces, each sized by fitWord, until no text is left. All pieces
     * share the original run's style object.
     */
    private List<TextRun> splitWord(TextRun word) {
        List<TextRun> lx = new ArrayList<TextRun>();
        String remaining = word.toString();
        TextStyle style = word.getStyle();
        while (remaining.length() > 0) {
            TextRun wx = fitWord(remaining, style);
            lx.add(wx);
            int fit = wx.toString().length();
            // StringUtils.substring is called as start and length here, so it drops the fitted
            // prefix. Example: "abcdefgh" with fit 3 gives start 3 and length 5, which is "defgh".
            remaining = StringUtils.substring(remaining, fit, remaining.length() - fit);
        }

        return lx;
    }

    /**
     * Appends runs for text to words. Each space-separated piece becomes a run carrying its own
     * clone of style.
     */
    void addText(String text, TextStyle style) {
        String[] spl = StringUtils.split(text, ' ');
        for (int i = 0; i < spl.length; i++) {
            String str = spl[i];
            // Every piece except the last keeps its trailing space, so a run's measured width
            // includes the gap after it; "a b" becomes the runs "a " and "b".
            if (i < spl.length - 1) {
                str = StringUtils.concat(str, " ");
            }

            // Only a final empty piece is skipped, as from text ending in a space. Two spaces in a
            // row give a run holding a single space.
            if (!StringUtils.areEqual(str, StringUtils.EMPTY)) {
                // Cloning gives each run its own TextStyle instance, so runs from one call do not
                // share a style object.
                TextRun wr = new TextRun(context, str,
                        CastHelper.cast(style.deepClone(), TextStyle.class));
                // A run is split only when it is wider than the whole rectangle and wrapping is
                // on; otherwise it is added whole, even if it overflows.
                if (wr.getWidth6() > context.getRect().getWidth() && wordWrap) {
                    for (TextRun tr : splitWord(wr)) {
                        words.add(tr);
                    }
                } else {
                    words.add(wr);
                }
            }
        }

    }

    /**
     * Groups runs into lines, giving x positions from a 2.0 left margin. It then sets each line's
     * horizontal alignment and its baseline, stacking lines downward from the first.
     */
    void arrangeLines() {
        double startX = 2.0;
        TextLine line = null;
        for (TextRun word : words) {
            // A new line starts for the first run, for a run whose text is exactly "\n", or when
            // wrapping is on and the run would pass the rectangle width. Example: width 100, runs
            // of 50 and 40 end at 92; a further run of 20 would reach 112, so it opens a new line
            // at x 2.0.
            if (line == null || startX + word.getWidth6() > context.getRect().getWidth() && wordWrap || "\n".equals(word.getText())) {
                startX = 2.0;
                line = new TextLine(context);
                lines.add(line);
            }

            // A newline run only forces the break and is not placed on any line.
            if (!"\n".equals(word.getText())) {
                word.setX(startX);
                startX += word.getWidth6();
                line.addWord(word);
            }
        }

        double height = 0.0;
        for (TextLine line2 : lines) {
            if (height + line2.measureHeight() < (context.getRect().getHeight() - 2.0)) {
                height += line2.measureHeight();
            }
        }

        if (lines.size() > 0) {
            // Baseline of the first line. With wrap it sits at the top: H - 2 - firstLineHeight.
            // Without wrap it is centred on the first line's height only. Example: H 40 and line
            // height 12 give 26 with wrap and 2 + 14 = 16 without.
            double nextY = wordWrap ? context.getRect().getHeight() - 2.0
                                     - CastHelper.cast(lines.get(0), TextLine.class).measureHeight()
                                 : 2.0 + (context.getRect().getHeight()
                                     - CastHelper.cast(lines.get(0), TextLine.class).measureHeight()) / 2.0;
            for (TextLine lx : lines) {
                int align = 0;
                // Alignment comes from the first run of the line. An empty line, as from two
                // newline runs in a row, keeps the default left alignment.
                if (lx.words.size() > 0) {
                    align = CastHelper.cast(lx.words.get_Item(0), TextRun.class).getAlign();
                }

                switch (align) {
                    case 1:
                        // center
                        lx.setStartX((context.getRect().getWidth() - 2 * 2.0 - lx.measureWidth()) / 2.0);
                        break;
                    case 2:
                        // right
                        lx.setStartX(context.getRect().getWidth() - 2 * 2.0 - lx.measureWidth());
                        break;
                    case 3:
                        // justify
                        if (lx.words.size() > 1) {
                            // The leftover width is shared equally among the gaps between runs.
                            // Example: width 104, line width 60 and 3 runs give an extra 40 / 2 =
                            // 20 after each of the first two runs.
                            lx.justify(2.0, (context.getRect().getWidth() - 2 * 2.0 - lx.measureWidth())
                                    / (lx.words.size() - 1));
                        } else {
                            // A single run has no gap to widen, so it is placed at the left
                            // margin.
                            lx.setStartX(2.0);
                        }

                        break;
                    default:
                        // left start alignment
                        break;
                }

                lx.setBaseline(nextY);
                // setBaseline moves every run in the line by the same y, so measureHeight gives
                // the same span before and after. Each following line sits lower by that height.
                nextY -= lx.measureHeight();
            }
        }
    }

    /**
     * Arranges the lines, then writes every run's text operators inside one BeginText/EndText pair
     * and adds the decoration strokes afterwards.
     */
    List<ContentOperator> toOperators() {
        arrangeLines();
        double runningX = 0;
        double runningY = 0;
        List<ContentOperator> ops = new ArrayList<ContentOperator>();
        List<ContentOperator> decors = new ArrayList<ContentOperator>();
        List<ContentOperator> allOps = new ArrayList<ContentOperator>();

        for (TextLine line : lines) {
            for (Iterator<TextRun> it = line.wordIterator(); it.hasNext(); ) {
                TextRun wr = it.next();
                // Text positions are moved relative to the previous run, so the running
                // coordinates hold the last absolute position. Example: a run at (2, 80) then one
                // at (30, 80) gives moves of (2, 80) and (28, 0).
                ops.add(new MoveTextPosition(wr.getX() - runningX, wr.getBottom() - runningY));
                runningX = wr.getX();
                runningY = wr.getBottom();
                // Both colour operators are written with the run's colour before its text.
                ops.add(new SetFillColor(wr.getColor()));
                ops.add(new FillColorOperator(wr.getColor()));

                // A run whose text was resolved character by character has one segment per
                // character; each segment selects its font at the run's size and then shows its
                // text.
                for (TextRun.FontSegment fs : wr.segments) {
                    ops.add(new SetFont(fs.getText(), wr.getFontSize()));
                    ops.add(new ShowText(-1, new FontOperand(fs.getResource())));
                }

                // Decoration strokes go into a separate list so they can be emitted after the text
                // object ends.
                if (wr.getDecoration() != 0) {
                    decors.add(new SetFillColor(wr.getColor()));
                    decors.add(new FillColorOperator(wr.getColor()));
                    decors.add(new SetLineWidth(0.5));
                    double adjust;
                    double dec = wr.getBottom();
                    // 2 is line-through, otherwise underline
                    if (wr.getDecoration() == 2) {
                        // Example: bottom 80 and font size 12 put a line-through at 86; an
                        // underline sits at 78, 2 units below the bottom.
                        adjust = wr.getFontSize() / 2;
                    } else {
                        adjust = -2;
                    }

                    decors.add(new MoveTo(wr.getX(), dec + adjust));
                    decors.add(new LineTo(wr.getX() + wr.getWidth6(), dec + adjust));
                    decors.add(new StrokePath());
                }
            }

        }

        // PDF does not allow path construction or painting inside a text object, so the collected
        // strokes come after EndText.
        allOps.add(new BeginText());
        allOps.addAll(ops);
        allOps.add(new EndText());
        allOps.addAll(decors);
        return allOps;
    }

    /**
     * One laid-out row of runs, positioned as a group by arrangeLines.
     */
    static class TextLine implements Iterable<TextRun> {
        GenericList<TextRun> words = new GenericList<>();

        /**
         * The context argument is not stored.
         */
        TextLine(PageContext context) {
        }

        void addWord(TextRun word) {
            words.add(word);
        }

        public GenericIterator<TextRun> wordIterator() {
            return words.iterator();
        }

        /**
         * Sets the same y on every run; getBottom then adds each run's own vertical-align offset.
         */
        void setBaseline(double y) {
            for (TextRun word : words) {
                word.setY(y);
            }

        }

        /**
         * Left and centre placement are justify with no extra space between runs.
         */
        void setStartX(double startX) {
            justify(startX, 0);
        }

        /**
         * Places runs left to right from startX, adding spaceAdvance after each run's width.
         */
        void justify(double startX, double spaceAdvance) {
            double x = startX;
            for (TextRun word : words) {
                word.setX(x);
                x += word.getWidth6() + spaceAdvance;
            }

        }

        /**
         * Height is the span from the lowest run bottom to the highest run top, where a run's top
         * is its bottom plus its line height, or its font size when no positive line height is
         * set. Example: runs of size 12 and 16 with no offsets give 16. An empty line gives 0.
         */
        double measureHeight() {
            double min = 0.0;
            double max = 0.0;

            for (int i = 0; i < words.size(); i++) {
                TextRun word = CastHelper.cast(words.get_Item(i), TextRun.class);
                double h = word.getFontSize();
                if (word.getStyle().getLineHeight() > 0) {
                    h = word.getStyle().getLineHeight();
                }

                if (i == 0) {
                    min = word.getBottom();
                    max = word.getBottom() + h;
                } else {
                    if (min > word.getBottom()) {
                        min = word.getBottom();
                    }

                    if (max < word.getBottom() + h) {
                        max = word.getBottom() + h;
                    }
                }
            }

            return max - min;
        }

        /**
         * Sum of run widths, which includes the trailing spaces kept by addText.
         */
        double measureWidth() {
            double w = 0.0;
            for (TextRun word : words) {
                w += word.getWidth6();
            }

            return w;
        }

        @Override
        public Iterator iterator() {
            return wordIterator();
        }
    }

    /**
     * A piece of text with one style, measured as soon as it is built and positioned later by the
     * layout.
     */
    static class TextRun {
        /**
         * Consecutive font pieces that together cover text, produced by resolveFonts.
         */
        FontSegment[] segments;
        private PageContext context;
        private String text;
        private TextStyle style;
        private double verticalAlign;
        /**
         * java.awt.Color(0, true) is fully transparent black; measure replaces it with the style
         * colour.
         */
        private Color color = new Color(0, true);
        private int decoration;
        private int align;
        private double width;
        private double fontSize;
        private double x;
        private double y;

        String getText() {
            return text;
        }

        TextStyle getStyle() {
            return style;
        }

        @Override
        public String toString() {
            return text;
        }

        int getDecoration() {
            return decoration;
        }

        int getAlign() {
            return align;
        }

        Color getColor() {
            return color;
        }

        double getX() {
            return x;
        }

        void setX(double value) {
            x = value;
        }

        void setY(double value) {
            y = value;
        }

        /**
         * Bottom edge used for drawing: the baseline y set by the line plus the style's
         * vertical-align offset.
         */
        double getBottom() {
            return y + verticalAlign;
        }

        double getWidth6() {
            return width;
        }

        double getFontSize() {
            return fontSize;
        }

        /**
         * Measuring in the constructor means each construction resolves fonts again; fitWord
         * builds a run for every prefix it probes.
         */
        TextRun(PageContext context, String text, TextStyle style) {
            this.context = context;
            this.text = text;
            this.style = style;
            measure();
        }

        // Index of the standard font for the family and style
        private int fontIndex(String family, boolean italic, boolean bold) {
            // Italic adds 2 and bold adds 1, so bold italic gives 3. Families are matched by
            // prefix, and the result is passed to createStandardFont.
            int delta = (italic ? 2 : 0) + (bold ? 1 : 0);
            int fontIdx;
            if (StringUtils.startsWith(family, "Courier")) {
                switch (delta) {
                    default:
                        fontIdx = 1;
                        break;
                    case 0:
                        fontIdx = 2;
                        break;
                    case 1:
                        fontIdx = 6;
                        break;
                    case 2:
                        fontIdx = 10;
                        break;
                    case 3:
                        fontIdx = 13;
                        break;
                }
            } else if (StringUtils.startsWith(family, "Times")) {
                switch (delta) {
                    default:
                        fontIdx = 0;
                        break;
                    case 1:
                        fontIdx = 4;
                        break;
                    case 2:
                        fontIdx = 8;
                        break;
                    case 3:
                        fontIdx = 13;
                        break;
                }
            } else {
                switch (delta) {
                    default:
                        fontIdx = 1;
                        break;
                    case 1:
                        fontIdx = 5;
                        break;
                    case 2:
                        fontIdx = 9;
                        break;
                    case 3:
                        fontIdx = 12;
                        break;
                }
            }

            return fontIdx;
        }

        /**
         * True only when the font exists, its name starts with family, and its style flags equal
         * the requested set exactly.
         */
        private boolean matchesFont(BaseFont font, String family, boolean italic, boolean bold) {
            if (font == null) {
                return false;
            } else if (!font.getFontName().startsWith(family)) {
                return false;
            } else {
                // style flags: 1 regular, 4 italic, 2 bold
                int flags = 1;
                // Italic and bold each clear the regular bit. Example: bold italic gives (1 & ~1 |
                // 4) & ~1 | 2 = 6.
                if (italic) {
                    flags = flags & ~1 | 4;
                }

                if (bold) {
                    flags = flags & ~1 | 2;
                }

                if (flags != font.getStyle().getFlags()) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Removes every single and double quote character anywhere in the string, not only at the
         * ends.
         */
        private String stripQuotes(String family) {
            StringBuilder sb = new StringBuilder();
            for (char c : family.toCharArray()) {
                if (c != '"' && c != '\'') {
                    sb.append(c);
                }
            }

            return sb.toString();
        }

        /**
         * Picks fonts for text from the normal appearance's resources plus a standard font. The
         * result is a single segment when one font fits the whole text, otherwise one segment per
         * character.
         */
        private FontSegment[] resolveFonts(String family, String custom, boolean italic,
                                           boolean bold, String text) {
            List<FontSegment> segments = new ArrayList<>();
            BaseFont font = null;
            FontNameInfo fontName = null;
            String fontText = null;
            // Fonts are looked up in the resources of the "N" entry of the context's appearance
            // dictionary.
            ResourceCache resources = PdfObjectFactory.createResourceCache(context.getAppearance().get("N")
                    .getResources()
                    .getEngineResources());
            if (family == null) {
                family = "Helvetica";
            }

            // Only the first comma-separated family is used, with quotes removed. Example: "'Times
            // New Roman', serif" becomes Times New Roman.
            family = stripQuotes(family.split(",")[0]);
            // With neither a family nor a custom resource name, FontLayout.findFont chooses a font
            // from the text alone.
            if (StringChecks.isNullOrEmpty(family) && StringChecks.isNullOrEmpty(custom)) {
                // One-element arrays act as out parameters for the FontLayout calls and are read
                // back afterwards.
                String[] nameHolder = {fontText};
                FontNameInfo[] fontNameHolder = {fontName};
                BaseFont[] fontHolder = {font};
                FontLayout.findFont(text, resources, fontNameHolder, fontHolder, nameHolder);
                fontName = fontNameHolder[0];
                font = fontHolder[0];
                fontText = nameHolder[0];
                segments.add(new FontSegment(font, fontText, fontName));
            } else {
                List<FontSource> fonts = new ArrayList<>();
                // A named custom font resource, when present, is the first candidate in the list.
                if (!StringChecks.isNullOrEmpty(custom)) {
                    try {
                        AcroForm customFont = context.getAppearance().get("N").getResources()
                                .getFonts()
                                .getFont(custom);
                        if (customFont != null) {
                            fonts.add(new EmbeddedFontEntry(customFont.getEngineFont(), custom));
                        }
                    } catch (ResourceException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        DictionaryHelper.reportException(e);
                    }
                }

                if (!StringChecks.isNullOrEmpty(family)) {
                    for (String f : family.split(",")) {
                        // Scans every font key in the resource dictionary and keeps those whose
                        // name and style match.
                        Iterator keys = context.getAppearance().get("N").getResources().getFonts()
                                .getEngineDictionary().getKeys().iterator();
                        while (keys.hasNext()) {
                            String fi = (String) keys.next();
                            BaseFont ttf = context.getAppearance().get("N").getResources().getFonts().getFont(fi).getEngineFont();
                            if (matchesFont(ttf, f, italic, bold)) {
                                fonts.add(new EmbeddedFontEntry(ttf, fi));
                                // Each matching resource font is added twice, as an embedded font
                                // entry and as a name entry.
                                fonts.add(new FontNameEntry(fi));
                            }
                        }

                        // A standard font chosen by fontIndex comes after the resource matches for
                        // the family.
                        BaseFont ttf = PdfObjectFactory.createStandardFont(CastHelper.cast(context.getEngineObject(), DictionaryBase.class),
                                fontIndex(f, italic, bold));
                        fonts.add(new FontSourceByName(ttf));
                    }
                }

                // FontListEnd closes the candidate list handed to selectFont.
                fonts.add(new FontListEnd());
                FontSource[] fontArray = new FontSource[fonts.size()];

                for (int i = 0; i < fonts.size(); ++i) {
                    fontArray[i] = CastHelper.cast(fonts.get(i), FontSource.class);
                }

                String[] nameHolder = {fontText};
                FontNameInfo[] fontNameHolder = {fontName};
                BaseFont[] fontHolder = {font};
                FontLayout.selectFont(fontArray, text, resources, FontSettings.FontMode.UseStandardFont,
                        true, PageContext.getDefaultFontOptions(), fontNameHolder, fontHolder,
                        nameHolder);
                fontName = fontNameHolder[0];
                font = fontHolder[0];
                fontText = nameHolder[0];
                // When the font chosen for the whole text does not match the requested family and
                // style, or is null, each character is resolved on its own.
                if (!matchesFont(font, family, italic, bold)) {
                    // no single font fits the whole text: resolve each character on its own
                    for (char c : text.toCharArray()) {
                        String cc = new String(new char[]{c});
                        // Each per-character call starts from the holders set to the previous
                        // result.
                        fontNameHolder[0] = fontName;
                        fontHolder[0] = font;
                        nameHolder[0] = fontText;
                        FontLayout.selectFont(fontArray, cc, resources, FontSettings.FontMode.UseStandardFont,
                                true, PageContext.getDefaultFontOptions(), fontNameHolder, fontHolder,
                                nameHolder);
                        fontName = fontNameHolder[0];
                        font = fontHolder[0];
                        fontText = nameHolder[0];
                        segments.add(new FontSegment(font, fontText, fontName));
                    }
                } else {
                    segments.add(new FontSegment(font, fontText, fontName));
                }
            }

            FontSegment[] arr = new FontSegment[segments.size()];

            for (int i = 0; i < segments.size(); ++i) {
                arr[i] = CastHelper.cast(segments.get(i), FontSegment.class);
            }

            return arr;
        }

        /**
         * Reads the size, fonts and style values into the run and sums the width of each font
         * segment at that size.
         */
        void measure() {
            fontSize = style.getFontSize();
            segments = resolveFonts(style.getFontFamily(), style.getFontResource(),
                    style.isItalic(), style.isBold(), text);
            width = 0;

            for (FontSegment fs : segments) {
                width += fs.getFont().measureString(fs.getResource(), fontSize);
            }

            // The style values are copied now, so later changes to the style do not reach an
            // already measured run.
            verticalAlign = style.getVerticalAlign();
            color = style.getColor();
            decoration = style.getDecoration();
            align = style.getAlignment();
        }

        /**
         * One font piece of a run. text is passed as the font name to SetFont, resource feeds the
         * ShowText operand, and font measures the width.
         */
        class FontSegment {
            private String text;
            private FontNameInfo resource;
            private BaseFont font;

            FontSegment(BaseFont font, String text, FontNameInfo name) {
                this.font = font;
                this.text = text;
                this.resource = name;
            }

            String getText() {
                return text;
            }

            FontNameInfo getResource() {
                return resource;
            }

            BaseFont getFont() {
                return font;
            }
        }
    }

    /**
     * Text style stored as CSS-like property/value pairs and read through typed getters, each with
     * its own default.
     */
    static class TextStyle implements DeepCopyable {
        /**
         * Property names map to raw string values; a later set on the same key replaces the
         * earlier value.
         */
        KeyedMap<String, String> properties;

        /**
         * Adds or overrides declarations from a "name: value; ..." string, then expands any font
         * shorthand.
         */
        void parse(String css) {
            // Each match is a name and a value, neither holding ':' or ';'; a value that itself
            // contains ':' is cut at that point.
            Matcher matcher = Pattern.compile("([^:;]+)\\s*:\\s*([^:;]+)").matcher(css);

            while (matcher.find()) {
                String key = StringUtils.trim(matcher.group(1));
                String value = StringUtils.trim(matcher.group(2));
                properties.set(key, value);
            }

            // Expansion runs after all declarations are read, so the shorthand wins over longhands
            // in the same string. Example: "font-size: 20pt; font: 12pt Arial" leaves font-size at
            // 12pt.
            expandFontShorthand();
        }

        /**
         * Applies extra declarations to a clone from deepClone and returns the clone.
         */
        TextStyle withStyle(String other) {
            TextStyle copy = (TextStyle) deepClone();
            copy.parse(other);
            return copy;
        }

        /**
         * Returns the number captured by the first group of regex in the property value, or
         * defaultValue when the property is missing, the regex fails or the number does not parse.
         */
        private double readLength(String property, double defaultValue, String regex) {
            double out = defaultValue;
            if (properties.containsKey(property)) {
                RegexMatch match = RegexHelper.match(properties.get(property), regex);
                if (match.isSuccess()) {
                    double[] result = {0.0};
                    // Parsing uses the invariant culture, so "12.5" is read with a dot as the
                    // decimal separator.
                    boolean parsed = NumberParser.tryParse(match.getGroups()
                                    .get(1).getValue(), 167, CmapProvider.getInvariant(), result);
                    if (parsed) {
                        out = result[0];
                    }
                }
            }

            return out;
        }

        /**
         * Only point values count. Example: "12pt" gives 12, while "12px" falls back to the
         * default.
         */
        private double readPointProperty(String property, double defaultValue) {
            return readLength(property, defaultValue, "([0-9\\.\\-]+)\\s*pt");
        }

        /**
         * "normal" gives 400, "bold" gives 700, and a number is used as written; a missing or
         * unparsable value gives 400.
         */
        double getFontWeight() {
            double weight = 400.0;
            if (properties.containsKey("font-weight")) {
                String value = properties.get("font-weight");
                if ("normal".equals(value)) {
                    weight = 400.0;
                } else if ("bold".equals(value)) {
                    weight = 700.0;
                } else {
                    double[] result = {0.0};
                    boolean parsed = NumberParser.tryParse(value, 167, CmapProvider.getInvariant(), result);
                    if (parsed) {
                        weight = result[0];
                    }
                }
            }

            return weight;
        }

        /**
         * -1 means no line height, which makes measureHeight use the font size. A value that is
         * present but not in pt gives 16.
         */
        double getLineHeight() {
            if (!properties.containsKey("line-height")) {
                return -1.0;
            } else {
                double weight = readPointProperty("line-height", 1.0 * 16.0);
                return weight;
            }
        }

        /**
         * Example: weight 600 counts as bold, 500 does not.
         */
        boolean isBold() {
            return getFontWeight() > 500.0;
        }

        void setBold(boolean value) {
            properties.set("font-weight", value ? "bold" : "normal");
        }

        /**
         * Codes: 0 left (the default, also for unknown values), 1 center, 2 right, 3 justify,
         * matching the switch in arrangeLines.
         */
        int getAlignment() {
            int text = 0;
            if (properties.containsKey("text-align")) {
                String align = properties.get("text-align");
                if ("center".equals(align)) {
                    text = 1;
                } else if ("right".equals(align)) {
                    text = 2;
                } else if ("justify".equals(align)) {
                    text = 3;
                }
            }

            return text;
        }

        /**
         * Only the exact value "italic" counts; any other value is treated as upright.
         */
        boolean isItalic() {
            boolean style = false;
            return properties.containsKey("font-style") && "italic".equals(properties.get("font-style")) ? true : style;
        }

        void setItalic(boolean value) {
            properties.set("font-style", value ? "italic" : "normal");
        }

        String getFontFamily() {
            String family = null;
            if (properties.containsKey("font-family")) {
                family = properties.get("font-family");
            }

            return family;
        }

        void setFontFamily(String value) {
            properties.set("font-family", value);
        }

        /**
         * Name of a font resource in the appearance resources, passed to resolveFonts as the
         * custom font.
         */
        String getFontResource() {
            String font = null;
            if (properties.containsKey("$font-resource")) {
                font = properties.get("$font-resource");
            }

            return font;
        }

        /**
         * Offset in points added to the run's baseline by getBottom; 0 when missing.
         */
        double getVerticalAlign() {
            return readPointProperty("vertical-align", 0);
        }

        /**
         * Defaults to 16 when the property is missing or not given in pt.
         */
        double getFontSize() {
            return readPointProperty("font-size", 1.0 * 16.0);
        }

        /**
         * Stores the size with a pt suffix so getFontSize can read it back.
         */
        void setFontSize(double size) {
            properties.set("font-size",
                    StringUtils.formatWithProvider(CmapProvider.getInvariant().getNumberFormat(), "{0,1:G}pt",
                            new Object[]{size}));
        }

        /**
         * Codes: 0 none, 1 underline, 2 line-through; any other value gives 0.
         */
        int getDecoration() {
            int decoration = 0;
            if (properties.containsKey("text-decoration")) {
                String text = properties.get("text-decoration");
                if ("underline".equals(text)) {
                    decoration = 1;
                } else if ("line-through".equals(text)) {
                    decoration = 2;
                }
            }

            return decoration;
        }

        /**
         * Shifts 4 bits per character and adds its hex value. Example: "1F" gives 1 * 16 + 15 =
         * 31. A non-hex character still shifts but adds 0.
         */
        private int parseHexDigits(String str) {
            int value = 0;

            for (int i = 0; i < str.length(); ++i) {
                char digit = str.charAt(i);
                value <<= 4;
                if (digit >= '0' && digit <= '9') {
                    value += (byte) digit - 48;
                } else if (digit >= 'a' && digit <= 'f') {
                    value += (byte) digit - 97 + 10;
                } else if (digit >= 'A' && digit <= 'F') {
                    value += (byte) digit - 65 + 10;
                }
            }

            return value;
        }

        /**
         * Accumulates base-10 digits. Example: "255" gives 255. The rgb() pattern allows 1 to 3
         * digits, so results run from 0 to 999.
         */
        private int parseDecimal(String str) {
            int value = 0;
            int len = str.length();

            for (int i = 0; i < len; ++i) {
                value = value * 10 + str.charAt(i) - 48;
            }

            return value;
        }

        /**
         * Accepts "#rrggbb" or "rgb(r, g, b)"; anything else, such as "#abc" or a colour name,
         * returns the empty ColorBuilder copy.
         */
        private ColorBuilder parseColor(String text) {
            ColorBuilder color = ColorBuilder.getEmpty().copy();
            RegexMatch match = RegexHelper.match(text, "#([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})");
            if (match.isSuccess()) {
                ColorBuilder.fromRgb(parseHexDigits(match.getGroups().get(1).getValue()),
                        parseHexDigits(match.getGroups().get(2).getValue()),
                        parseHexDigits(match.getGroups().get(3).getValue())).copyTo(color);
            } else {
                RegexMatch match2 = RegexHelper.match(text,
                        "rgb\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)");
                if (match2.isSuccess()) {
                    ColorBuilder.fromRgb(parseDecimal(match2.getGroups().get(1).getValue()),
                            parseDecimal(match2.getGroups().get(2).getValue()),
                            parseDecimal(match2.getGroups().get(3).getValue()))
                            .copyTo(color);
                }
            }

            return color;
        }

        /**
         * Black when no colour is set.
         */
        Color getColor() {
            Color color = Color.BLACK;
            if (properties.containsKey("color")) {
                color = parseColor(properties.get("color")).toColor();
            }

            return color;
        }

        /**
         * Writes each component as two hex digits, the #rrggbb form parseColor reads back; alpha
         * is dropped. Example: RGB (255, 128, 0) is stored as "#FF8000".
         */
        void setColor(Color value) {
            properties.set("color",
                    StringUtils.format("#{0:X2}{1:X2}{2:X2}", new Object[]{
                            value.getRed(), value.getGreen(), value.getBlue()}));
        }

        /**
         * Splits the shorthand on spaces into longhand properties and copies them into properties.
         * Example: "italic bold 14pt Arial" sets font-style italic, font-weight bold, font-size
         * 14pt and font-family Arial.
         */
        private void parseFontShorthand(String font) {
            FontNameMap<String, String> parsed = new FontNameMap<>();
            // Weight and style start as normal, so a shorthand without them resets any earlier
            // bold or italic.
            parsed.set_Item("font-weight", "normal");
            parsed.set_Item("font-style", "normal");

            for (String part : StringUtils.split(font, ' ')) {
                if (!StringUtils.areEqual(StringUtils.trim(part), StringUtils.EMPTY)) {
                    if ("italic".equals(part)) {
                        parsed.set_Item("font-style", part);
                    } else if ("bold".equals(part)) {
                        parsed.set_Item("font-weight", part);
                    } else if (RegexHelper.match(part, "\\d+(\\.\\d*){0,1}pt").isSuccess()) {
                        parsed.set_Item("font-size", part);
                    } else if (RegexHelper.match(part, "\\d00").isSuccess()) {
                        parsed.set_Item("font-weight", part);
                    } else {
                        // Every unrecognised part overwrites the family, so "12pt Times New Roman"
                        // leaves family "Roman".
                        parsed.set_Item("font-family", part);
                    }
                }
            }

            Iterator keys = parsed.getKeys().iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Shorthand results replace existing properties with the same key.
                properties.set(key, parsed.get_Item(key));
            }

        }

        /**
         * The "font" key is removed after expansion; otherwise each later parse, such as one from
         * withStyle, would expand it again and override newer longhands.
         */
        private void expandFontShorthand() {
            if (properties.containsKey("font")) {
                String font = properties.get("font");
                parseFontShorthand(font);
                properties.removeItemByKey("font");
            }

        }

        public TextStyle() {
            this.properties = new KeyedMap<>();
        }

        /**
         * Builds an empty style and then parses css into it.
         */
        public TextStyle(String css) {
            this();
            this.parse(css);
        }

        /**
         * The copy starts from a map built from toCopy's properties.
         */
        public TextStyle(TextStyle toCopy) {
            this.properties = new KeyedMap<>(toCopy.properties);
        }

        /**
         * Returns a new TextStyle made by the copy constructor.
         */
        @Override
        public Object deepClone() {
            return new TextStyle(this);
        }
    }
}
