package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.FontDescriptor;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.text.FontProvider;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.text.FontResolver;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.text.RenderMode;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.text.TextFragment;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.text.Transform;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.BuilderStrings;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.text.support.WhitespaceChars;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.text.parsing.FormatParser;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.text.parsing.FormatToken;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lays out shape text into one or more lines, writing the result to the line list. Handles word wrapping, alignment,
 * indentation, and tab stops.
 */
class TextLayoutEngine {
    private PathPoint cursor;

    private LineList lines;

    private FontDescriptor primaryFont;
    private FontDescriptor defaultFont;
    private FontDescriptor nonLatinFont;
    private FontDescriptor symbolFont;

    private int scriptCode = 0;
    private RenderMode renderMode = RenderMode.DEFAULT;

    private TextLine currentLine;
    private int alignment = 0;
    private TabCollection tabs;
    private TabCollection tabStops;
    private Para paragraph = null;
    private DoubleMeasure firstLineIndent;
    private DoubleMeasure spaceBefore;
    private DoubleMeasure spaceAfter;
    private int linesWritten = 0;
    private float offsetX;
    private Matrix pageArea;
    private float tabInterval;
    private boolean newLineCreated = false;
    private boolean atLineStart = true;
    private boolean afterBreak = false;

    private float hangingIndent = 0;
    private int blockAlignment = 1;

    private ShapeFormatting textFlow;

    private double scale;
    private FontWarningListener context;

    private int savedLineCount;

    private String plainText = "";
    private int[] charOffsets;
    private Hashtable<TextRun, Integer> runOffsets = new Hashtable<TextRun, Integer>();

    public boolean getSuppressed() {
        return suppressed;

    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;

    }

    private static FormatParser lineBreaker = new FormatParser("");

    private boolean suppressed;

    private boolean autoSpacing = false;
    private boolean isEastAsian = false;

    // CHECKSTYLE.OFF: MagicNumber

    /**
     * Initializes a new instance from the given shape formatting and text scale.
     *
     * @param formatting the shape formatting
     * @param scale      the text scaling factor
     * @param context    the font warning listener
     */
    public TextLayoutEngine(ShapeFormatting formatting, double scale, FontWarningListener context) throws Exception {
        offsetX = formatting.getTextInsetLeft();

        pageArea = formatting.getTextBounds();

        this.context = context;

        if (pageArea.getWidth() == 0 && formatting.isTextWidthFit()) {
            autoSpacing = true;
        }

        blockAlignment = formatting.getTextBlock() != null && !formatting.getTextBlock().isEmpty()
                ? formatting.getTextBlock().getVerticalAlign().getValue()
                : 1;

        lines = new LineList();
        firstLineIndent = new DoubleMeasure(0.0, 65);
        spaceBefore = new DoubleMeasure(0.0, 65);
        spaceAfter = new DoubleMeasure(0.0, 65);
        cursor = new PathPoint(0, 0);
        textFlow = formatting;
        this.scale = scale;

        if (formatting.getTextBlock().getTextDirection().getValue() == 1) {
            currentLine = new TextLine(0, pageArea.getWidth(), textFlow, true, true);
        } else {
            currentLine = new TextLine(0, pageArea.getWidth(), textFlow);
        }

        indexRuns();
    }


    public void moveCursorX(float relativePos) {

        if (relativePos < 0) {
            relativePos = relativePos + primaryFont.getLineHeight();
        }
        cursor.setY(relativePos);
    }


    public void setPrimaryFont(FontDescriptor font) {

        primaryFont = font;
    }


    public void setDefaultFont(FontDescriptor font) {

        defaultFont = font;
    }


    public void setNonLatinFont(FontDescriptor font) {

        nonLatinFont = font;
    }


    public void setSymbolFont(FontDescriptor font) {

        symbolFont = font;
    }


    public void setScriptCode(int code) {

        scriptCode = code;
    }


    public void setRenderMode(RenderMode mode) {

        renderMode = mode;
    }


    public RenderMode getRenderMode() {

        return renderMode;
    }


    public void applyParagraphFormat(Para paragraph) throws Exception {

        if (currentLine.getFragments().getCount() != 0) {
            return;
        }

        this.paragraph = paragraph;

        if (paragraph != null) {
            if (paragraph.getFlags().getValue() == 2) {
                EvaluationContext evaluationContext = new EvaluationContext(textFlow.getShape(), paragraph);
                FormulaEvaluator evaluator = new FormulaEvaluator(evaluationContext);
                double value = evaluator.evaluate(paragraph.getHorizontalAlign().getFormula(),
                        paragraph.getHorizontalAlign().getValue());
                int intValue = (int) value;
                if (intValue == 0) {
                    intValue = 2;
                } else if (intValue == 2) {
                    intValue = 0;
                }

                alignment = intValue;
            } else {
                alignment = paragraph.getHorizontalAlign().getValue();
            }


            firstLineIndent = paragraph.getLineSpacing();
            spaceBefore = paragraph.getSpaceBefore();
            spaceAfter = paragraph.getSpaceAfter();

            if (!paragraph.getIndentLeft().isUndefined()) {
                offsetX = getLeftMargin() + getParagraphIndent();
                if (!paragraph.getBullet().isUndefined()
                        && paragraph.getBullet().getValue() != 0) {
                    hangingIndent = (float) paragraph.getIndentLeft().getValue();
                }
            }
        }
    }


    public void setTabs(TabCollection tabs, float tabInterval) {

        this.tabs = tabs;
        this.tabInterval = tabInterval;
    }


    public void writeRun(TextRun run) throws Exception {

        if (run.getText().length() == 0) {
            return;
        }
        String runText = run.getText();

        computeTabStops();

        if (currentLine.isParagraphStart() && currentLine.getFragments().getCount() == 0
                && cursor.getX() == 0
                && textFlow.getTextBlock().getTextDirection().getValue() == 1) {
            cursor.setY(cursor.getY() + (float) paragraph.getIndentLeft().getValue()
                    + (float) paragraph.getIndentFirst().getValue());
        }

        boolean containsSpacesInMiddle = ElementMatcher.containsInnerSpaces(runText);
        this.isEastAsian = ElementMatcher.hasEastAsianChars(runText);

        if (containsSpacesInMiddle || isEastAsian) {
            int firstIndex = runText.indexOf("\r\n");
            String restWord = "";
            TextTransformer transformer = new TextTransformer();
            if (firstIndex != -1) {
                String[] words = StringHelper.splitAny(runText, new char[]{});
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() != 0) {
                        if (ElementMatcher.hasEastAsianChars(word)) {
                            word = transformer.transform(word, containsSpacesInMiddle);
                            restWord += word;
                        } else {
                            restWord += word;
                        }
                        if (j < (words.length - 1)) {
                            restWord += "\r\n";
                        }
                    }
                }

                runText = restWord;
            } else if (isEastAsian) {
                runText = transformer.transform(runText, containsSpacesInMiddle);
            }
        }


        FontDescriptor font = defaultFont;
        if (!(font.getCaseFormat() == null || font.getCaseFormat().isDefault())) {
            if (font.getCaseFormat().getValue() == 1) {
                runText = runText.toUpperCase();
            } else if (font.getCaseFormat().getValue() == 2) {
                runText = capitalizeRun(run);
            }
        }

        if ("\r\n".equals(runText) || "\n".equals(runText)) {

            afterBreak = true;
            atLineStart = true;
            finishLine(true, false);
            return;
        }

        if ("\t".equals(runText)) {
            syncLinePosition();
            moveToTabStop("");
            return;
        }


        writeSegment(runText, isWordStart(run), isAfterTab(run));
    }


    private void computeTabStops() throws Exception {

        if (tabStops == null) {
            tabStops = new TabCollection(null);
        } else {
            tabStops.clear();
        }

        if (tabInterval <= 0.001) {
            tabInterval = 0.5f;
        }

        float nextTab;
        if (tabs != null && tabs.getCount() != 0) {
            for (Tab tab : (Iterable<Tab>) tabs) {
                Tab localTab = new Tab(null);
                localTab.getPosition().setValue(tab.getPosition().getValue()
                        + getLeftMargin());
                tabStops.add(localTab);
            }

            nextTab = (float) tabStops.get(
                    tabStops.getCount() - 1).getPosition().getValue();
        } else {
            if (getParagraphIndent() < 0) {
                nextTab = getLeftMargin();
            } else {
                nextTab = getLeftMargin() + getParagraphIndent();
            }

            Tab defaultTab = new Tab(null);
            defaultTab.getPosition().setValue(nextTab);
            tabStops.add(defaultTab);
        }

        int tabCount = (int) (pageArea.getWidth() / tabInterval) + 1;
        for (int k = 0; k <= tabCount; ++k) {
            if (tabInterval * (float) k + getLeftMargin() > nextTab + 0.00001) {
                nextTab = tabInterval * (float) k + getLeftMargin();
                Tab autoTab = new Tab(null);
                autoTab.getPosition().setValue(nextTab);
                tabStops.add(autoTab);
            }
        }
    }

    /**
     * Writes the text, handling word wrapping and line breaks.
     *
     * @param text the text to write
     */
    public void writeText(String text) throws Exception {

        if ("\r\n".equals(text) || "\n".equals(text)) {
            afterBreak = true;
            atLineStart = true;
            startNewLine(true);
            return;
        }

        writeSegment(text, true, false);
    }


    public FragmentList collectLines() throws Exception {

        FragmentList result = new FragmentList();

        if (currentLine.getFragments().getCount() > 0) {
            startNewLine(false);
        } else if (!currentLine.isParagraphStart()) {
            startNewLine(false);
        }

        for (TextLine line : (Iterable<TextLine>) lines) {
            for (TextFragment fragment : (Iterable<TextFragment>) line.getFragments()) {
                result.add(fragment);
            }
        }

        return result;
    }


    private Size createLayoutArea() throws Exception {

        Size size = new Size();
        TextBlock markupData = textFlow.getTextBlock();

        float topMargin = !markupData.getRightMargin().isUndefined()
                ? (float) markupData.getRightMargin().getValue()
                : 0.0f;
        float bottomMargin = !markupData.getLeftMargin().isUndefined()
                ? (float) markupData.getLeftMargin().getValue()
                : 0.0f;
        size.setWidth(textFlow.getTextBounds().getWidth() + topMargin + bottomMargin);
        size.setHeight(textFlow.getTextBounds().getHeight());

        return size;
    }


    private boolean usesHangingIndent() {

        return paragraph != null
                && !paragraph.getBullet().isUndefined()
                && paragraph.getBullet().getValue() != 0
                && currentLine.isParagraphStart();
    }


    private float getRightMargin() throws Exception {

        TextBlock markupData = textFlow.getTextBlock();
        return !markupData.getRightMargin().isUndefined()
                ? (float) markupData.getRightMargin().getValue() / textFlow.getScaleFactor()
                : 0.0f;
    }


    private float getLeftMargin() throws Exception {

        TextBlock markupData = textFlow.getTextBlock();
        return !markupData.getLeftMargin().isUndefined()
                ? (float) markupData.getLeftMargin().getValue() / textFlow.getScaleFactor()
                : 0.0f;
    }


    private float getTopMargin() throws Exception {

        TextBlock markupData = textFlow.getTextBlock();
        return !markupData.getTopMargin().isUndefined()
                ? (float) markupData.getTopMargin().getValue() / textFlow.getScaleFactor()
                : 0.0f;
    }


    private float getBottomMargin() throws Exception {

        TextBlock markupData = textFlow.getTextBlock();
        return !markupData.getBottomMargin().isUndefined()
                ? (float) markupData.getBottomMargin().getValue() / textFlow.getScaleFactor()
                : 0.0f;
    }

    private float getParagraphIndent() {
        if (paragraph != null) {
            return (float) paragraph.getIndentLeft().getValue() / textFlow.getScaleFactor();
        }
        return 0;
    }

    private float getTrailingSpace() {
        if (paragraph != null) {
            return (float) paragraph.getIndentRight().getValue() / textFlow.getScaleFactor();
        }
        return 0;
    }

    private float getRightIndent() {
        if (paragraph != null && !paragraph.getIndentFirst().isUndefined()) {
            return (float) paragraph.getIndentFirst().getValue() / textFlow.getScaleFactor();
        }
        return 0;
    }


    private TabCollection getTabStops() throws Exception {

        if (tabStops == null) {
            computeTabStops();
        }

        return tabStops;
    }


    private boolean hasUnflushedContent() {

        return currentLine.getFragments().getCount() > 0
                || cursor.getX() != currentLine.getLocation().getX();
    }

    private void syncLinePosition() throws Exception {

        if (currentLine.hasFixedStart() || hasUnflushedContent()) {
            return;
        }

        // Start from the left margin and add the paragraph-specific offset.
        // Without paragraph indentation this reduces to the left margin.
        cursor.setX(getParagraphIndent() + getLeftMargin());

        if (currentLine.isParagraphStart()) {
            // The first line of a paragraph also gets the first-line indent.
            cursor.setX(cursor.getX() + getRightIndent());
        }
        // Negative indents move past the left margin; clamp to avoid a negative cursor.
        if (cursor.getX() < 0) {
            cursor.setX(0);
        }

        currentLine.setX(cursor.getX());
    }

    private float measureTextWidth(String text) throws Exception {

        float charSpacing = 0.0f;
        FontDescriptor font = selectFont(text);
        if (!(font.getCharSpacing() == 0.0f || Float.isInfinite(font.getCharSpacing()))) {
            charSpacing = font.getCharSpacing();
        }

        if (!getSuppressed()) {
            if (ElementMatcher.hasEastAsianChars(text)) {
                if (!StringHelper.equalsNullSafe(font.getFamilyName(), primaryFont.getFamilyName())) {
                    String[] words = StringHelper.splitChar(text, ' ');
                    float textLenth = 0.0f;
                    for (String word : words) {
                        textLenth += font.getTextWidth(word);
                    }

                    textLenth += primaryFont.getTextWidth(" ") * (words.length - 1) + charSpacing * (text.length());
                    return textLenth;
                }
            }
            return font.getTextWidth(text) + charSpacing * text.length();
        } else {
            String textUpper = text.toUpperCase();
            if (StringHelper.equalsNullSafe(textUpper, text)) {
                return font.getTextWidth(text) + charSpacing * text.length();
            }
            FontDescriptor capitalFont = FontProvider.getInstance().getFont(font.getFamilyName(),
                    font.getSize() * 0.78f, font.getStyle());
            float caplWidth = 0.0f;
            for (int k = 0; k < text.length(); ++k) {
                if (textUpper.charAt(k) == text.charAt(k)) {
                    caplWidth += font.getTextWidth("" + textUpper.charAt(k)) + charSpacing;
                } else {
                    caplWidth += capitalFont.getTextWidth("" + textUpper.charAt(k)) + charSpacing * 0.78f;
                }
            }

            return caplWidth;
        }
    }

    private void indexRuns() {

        if (textFlow == null || textFlow.getText() == null) {
            return;
        }

        for (int i = 0; i < textFlow.getText().getItems().getCount(); ++i) {
            ContentItem item = textFlow.getText().getItems().get(i);
            if (item instanceof TextRun) {
                TextRun run = (TextRun) item;

                runOffsets.put(run, plainText.length());
                plainText += run.getText();
            }
        }

        String[] split = plainText.split("");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if (split[i] != null && split[i].length() > 0) {
                list.add(split[i]);
            }
        }
        split = list.toArray(new String[list.size()]);

        charOffsets = new int[split.length];
        if (split.length > 0) {
            charOffsets[0] = plainText.indexOf(split[0], 0);
            for (int i = 1; i < split.length; ++i) {
                charOffsets[i] = plainText.indexOf(split[i],
                        charOffsets[i - 1] + split[i - 1].length());
            }
        }
    }

    private boolean isCjkScriptCode(int code) {
        // Chinese, Japanese and Korean locale ids.
        switch (code) {
            case 4:
            case 31748:
            case 2052:
            case 3076:
            case 5124:
            case 4100:
            case 1028:
            case 1041:
            case 17:
            case 1042:
            case 18:
                return true;
        }

        return false;
    }

    private FontDescriptor selectFont(String text) throws Exception {

        FontDescriptor font = defaultFont;

        if (!isLatin1Only(text)) {
            if ((scriptCode == 1037 || scriptCode == 2057
                    || scriptCode == 1025)
                    && symbolFont != null) {
                font = symbolFont;
            } else if (nonLatinFont != null) {
                font = nonLatinFont;
            }
        }

        if (!FontResolver.canRender(font, text)) {
            font.getFamilyName();
            font = FontResolver.getFallback(font, text);
        }

        return font;
    }

    private boolean isLatin1Only(String text) {

        if (text == null) {
            return true;
        }

        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            if (!isLatin1Char(chars[index])) {
                return false;
            }
        }

        return true;
    }

    private boolean isLatin1Char(char c) {

        return c <= 0xFF;
    }

    private void writeWrappedText(String text, boolean spaceBefore) throws Exception {

        if (text.toCharArray()[0] == '\n' || text.toCharArray()[0] == '\u2028') {
            startNewLine(true);
        }

        String[] words = StringHelper.splitAny(text, new char[] {});

        if (words.length == 0) {
            return;
        }


        boolean tabsOnly = false;
        for (int line = 0; line < words.length; line++) {
            String word = words[line];

            boolean isControlChar =
                    !StringHelper.equalsNullSafe(stripControlChars(word), "");

            if (isControlChar) {
                if (word.indexOf('\t') >= 0) {
                    String currentLine =
                            StringHelper.trimStartChars(words[line],
                                    " ".toCharArray());
                    if (currentLine.indexOf('\t') > 0) {
                        int writeEnd = words[line].indexOf('\t');
                        emitText(word.substring(0, 0 + writeEnd));
                        word = StringHelper.removeRange(words[line],
                                0, writeEnd);
                    }

                    String[] chunks = StringHelper.splitChar(word, '\t');
                    for (int i = 0; i < chunks.length; ++i) {
                        String chunk = stripControlChars(chunks[i]);
                        if (StringHelper.equalsNullSafe(
                                chunk.trim(), "")) {
                            if (getTabAlignedX(chunk) > pageArea.getWidth()) {
                                startNewLine(false);
                                moveToTabStop(chunk);
                            }

                            if (i > 1) {
                                tabsOnly = true;
                            }

                            continue;
                        }

                        if (cursor.getX() + measureTextWidth(chunk)
                                > pageArea.getWidth() + 0.055) {
                            moveToTabStop(chunk);
                            if (tabsOnly) {
                                moveToTabStop("");
                            }
                        } else {
                            moveToTabStop(chunk);
                        }

                        writeSegment(chunk, spaceBefore || i > 0, false);
                    }
                } else {
                    writeSegment(word, spaceBefore, false);

                    if (line < words.length - 1) {
                        startNewLine(true);
                    }
                    continue;
                }
            }

            if (line < words.length - 1) {
                startNewLine(true);
                if (text.charAt(text.length() - 1) == '\t') {
                    moveToTabStop("");
                }
            }
        }
    }

    private float getTabAlignedX(String text) throws Exception {

        int alignment = 0;
        float nextTabX = cursor.getX();

        cursor.getX();
        TabCollection tabStops = this.getTabStops();
        for (Tab tabStop : (Iterable<Tab>) tabStops) {
            if ((float) tabStop.getPosition().getValue() > cursor.getX() + 1e-05) {
                nextTabX = (float) tabStop.getPosition().getValue();
                alignment = tabStop.getAlignment().getValue();
                break;
            }
        }

        float targetPosition;
        switch (alignment) {
            case 1:
                targetPosition = nextTabX - measureTextWidth(text) / 2;
                break;
            case 2:
                targetPosition = nextTabX - measureTextWidth(text);
                break;
            default:
                targetPosition = nextTabX;
                break;
        }

        return targetPosition;
    }

    private void moveToTabStop(String text) throws Exception {
        if (textFlow.getTextBlock().getTextDirection().getValue() == 1) {
            moveToVerticalTabStop(text);
            return;
        }

        int alignment = 0;
        float nextTabX = cursor.getX();
        if (cursor.getX() < 0) {
            nextTabX = 0;
            alignment = 0;
        } else {
            TabCollection tabStops = getTabStops();
            for (Tab tabStop : (Iterable<Tab>) tabStops) {
                if ((float) tabStop.getPosition().getValue() > cursor.getX() + 1e-05) {
                    nextTabX = (float) tabStop.getPosition().getValue();
                    alignment = tabStop.getAlignment().getValue();

                    break;
                }
            }
        }

        switch (alignment) {
            case 1:
                cursor.setX(nextTabX - measureTextWidth(text) / 2);
                break;
            case 2:
                cursor.setX(nextTabX - measureTextWidth(text));
                break;
            default:
                cursor.setX(nextTabX);
                break;
        }
    }

    private boolean isWordStart(TextRun run) {

        int runStart = runOffsets.get(run);
        for (int i = 0; i < charOffsets.length; ++i) {
            if (charOffsets[i] == runStart) {
                return true;
            }
        }

        return run.getText().startsWith(" ");
    }

    private boolean isAfterTab(TextRun run) {
        int runStart = runOffsets.get(run);
        return runStart > 0 && plainText.charAt(runStart - 1) == '\t';
    }

    String capitalizeRun(TextRun run) {

        String output = run.getText();
        int runStart = runOffsets.get(run);
        for (int i = 0; i < charOffsets.length && charOffsets[i] < runStart + run.getText().length(); ++i) {
            if (charOffsets[i] >= runStart) {
                int pos = charOffsets[i] - runStart;
                output = output.substring(0, 0 + pos)
                        + output.substring(pos, pos + 1).toUpperCase()
                        + output.substring(pos + 1);
            }
        }

        return output;
    }

    private void writeBullet() throws Exception {
        String bullet = ParagraphTextExtractor.getBulletText(paragraph);
        if (bullet.length() == 0) {
            return;
        }

        syncLinePosition();

        float bulletSizeScale = 1.0f;
        if (paragraph.getBullet().getValue() == 1) {
            bulletSizeScale = 0.8f;
        }
        float bulletSize = (primaryFont.getSize() * bulletSizeScale);

        if (!paragraph.getBulletFontSize().isUndefined()
                && paragraph.getBulletFontSize().getValue() > 0) {
            bulletSize = (float) paragraph.getBulletFontSize().getValue() * bulletSizeScale;
        }

        float textIndent = getLeftMargin() + getParagraphIndent() + getRightIndent();
        textIndent = (textIndent > 0) ? textIndent : 0;

        FontDescriptor bulletFont = FontProvider.getInstance().getFont(
                "Arial Unicode MS",
                bulletSize,
                primaryFont.getStyle()
        );

        if (paragraph.getBulletString() != null && paragraph.getBulletString().getValue().length() > 0) {
            bullet = paragraph.getBulletString().getValue();
            bulletFont = primaryFont;
        }

        if (textFlow.getTextBlock().getTextDirection().getValue() == 1) {
            TextFragment nextFragment = new TextFragment(
                    bulletFont,
                    renderMode,
                    RenderMode.OPAQUE,
                    new PathPoint(cursor.getX(), cursor.getY()),
                    bullet,
                    primaryFont.getGlyphIndices(bullet),
                    0);
            nextFragment.setTransform(new Transform(1, 0, 0, -1, 0, pageArea.getHeight() * 72));
            currentLine.add(nextFragment);
            cursor.setY(cursor.getY() + getParagraphIndent());
            atLineStart = false;
            return;
        }

        float bulletWidth = bulletFont.getTextWidth(bullet);
        int maskWidth = 50;
        float positionX = bulletWidth + textIndent;
        if (paragraph.getTextPosAfterBullet().isUndefined()
                || !(paragraph.getTextPosAfterBullet().getValue() > bulletWidth)) {
            for (int i = 0; i < maskWidth; i++) {
                if (tabInterval * i > bulletWidth + textIndent) {
                    positionX = tabInterval * i;
                    break;
                }

            }
            if (textIndent > 1e-6) {
                if ((getLeftMargin() + getParagraphIndent()) > 0) {
                    positionX = Math.min(positionX, getLeftMargin() + getParagraphIndent());
                }
            } else {
                if (getParagraphIndent() > 0) {
                    positionX = Math.min(positionX, getParagraphIndent());
                }
            }
        } else {
            positionX = (float) paragraph.getTextPosAfterBullet().getValue() + textIndent;
        }

        hangingIndent = positionX - textIndent;
        float bulletBaseline = (pageArea.getHeight() / 2 + getParagraphSpacing(false) / 2);
        if (isEastAsian) {
            cursor.setX(cursor.getX() + hangingIndent);
        }

        TextFragment nextFragment = new TextFragment(
                bulletFont,
                renderMode,
                RenderMode.OPAQUE,
                new PathPoint(cursor.getX(), cursor.getY()),
                bullet,
                primaryFont.getGlyphIndices(bullet),
                0);
        if (
                paragraph.getBullet().getValue() == 3) {
            nextFragment.setTransform(new Transform(1, 0, 0, -1,
                    bulletFont.getTextWidth(bullet) * 72 * -0.1f, bulletBaseline * 72));
        } else {
            nextFragment.setTransform(new Transform(1, 0, 0, -1,
                    0, bulletBaseline * 72));
        }
        currentLine.add(nextFragment);
        atLineStart = false;
        // Position the cursor after the bullet
        if (!isEastAsian) {
            cursor.setX(positionX);
        }
        currentLine.markBreak();
    }

    static void splitWords(String line, ArrayList result) {
        int lineLen = line.length();
        if (lineLen < 1) {
            return;
        }

        boolean foundWord = false;
        int index = 0;
        while (index < lineLen) {
            FormatToken token = lineBreaker.match(line, index);
            if (token.isSuccess()) {
                index += token.getLength();
                if (index != lineLen) {
                    if (token.getGroups().get(1).isSuccess()) {
                        CollectionUtil.add(result, token.getValue());
                        foundWord = true;
                    } else {
                        CollectionUtil.add(result, token.getValue());
                    }
                } else {
                    if (token.getGroups().get(1).isSuccess()
                            || token.getGroups().get(5).isSuccess() || token.getGroups().get(6).isSuccess()) {
                        CollectionUtil.add(result, token.getValue());
                    }

                    return;
                }
            } else {
                return;
            }
        }
    }

    private void wrapLineChars(String text, boolean spaceBefore) throws Exception {
        char[] ch = text.toCharArray();
        float lineWidth = pageArea.getHeight();
        StringBuilder textBuffer = new StringBuilder();

        boolean isTabCommand = false;

        if (usesHangingIndent() && atLineStart) {
            writeBullet();
        }

        for (int k = 0; k < ch.length; ++k) {
            if (isNewlineChar(ch[k])) {
                if (ch[k] != '\u2028') {
                    atLineStart = true;
                    afterBreak = true;
                }

                emitGlyphs(BuilderStrings.asString(textBuffer));
                finishVerticalBlock(true);
                ++linesWritten;
                textBuffer.delete(0, 0 + textBuffer.length());
                if (usesHangingIndent() && ch[k] == '\n'
                        && k + 1 != ch.length) {
                    writeBullet();
                }

                continue;
            }

            if (ch[k] == '\u0009') {
                afterBreak = false;
                String textChunk = text.substring(k);
                if (k < ch.length - 1 && ch[k + 1] == '\t'
                        && !(cursor.getY() == 0.0f && StringHelper
                        .trimChars(BuilderStrings.asString(textBuffer),
                                " ".toCharArray()).length() == 0)) {
                    isTabCommand = true;
                    emitGlyphs(BuilderStrings.asString(textBuffer));
                }

                if (textChunk.indexOf("\n") == -1
                        && cursor.getY() + getVerticalTabX(textChunk)
                        > lineWidth
                        && StringHelper.replaceOrRemove(
                        stripControlChars(textChunk), "\t", "").length() > 0) {
                    finishVerticalBlock(false);
                }

                if (!isTabCommand && !(cursor.getY() == 0.0f && StringHelper
                        .trimChars(BuilderStrings.asString(textBuffer),
                                " ".toCharArray()).length() == 0)) {
                    emitGlyphs(BuilderStrings.asString(textBuffer));
                }

                if ("\t".equals(StringHelper.trimChars(
                        textChunk, " ".toCharArray()))) {
                    moveToTabStop("");
                    return;
                }

                if (k + 1 < ch.length && !isWhitespaceChar(ch[k + 1])
                        && cursor.getY()
                        + measureRunWidth(readWordAt(ch, k + 1))
                        > lineWidth) {
                    finishVerticalBlock(false);
                    moveToTabStop("");
                    textBuffer.delete(0, 0 + textBuffer.length());
                } else {
                    if (k + 1 >= ch.length) {
                        writeWrappedText(textChunk, spaceBefore);
                        return;
                    }

                    textBuffer.delete(0, 0 + textBuffer.length());
                    moveToTabStop("");
                }

                continue;
            }

            afterBreak = false;
            float maskLineHeight = offsetX;

            textBuffer.append(ch[k]);
            String nextCharStr =
                    k + 1 < ch.length
                            ? Character.toString(ch[k + 1]) : "";

            if (isBreakableChar(ch[k]) && k < ch.length
                    || lineWidth != 0
                    && cursor.getY() + maskLineHeight + hangingIndent
                    + measureRunWidth(
                    BuilderStrings.asString(textBuffer) + nextCharStr)
                    > lineWidth) {
                String nextWord = readWordAt(ch, k + 1);
                if ("MS PGothic".equals(primaryFont.getFamilyName())
                        || ("".equals(primaryFont.getFamilyName())
                        && !"\r".equals(nextCharStr)
                        && !NumberFormatter.isNumeric(text))) {
                    nextWord = nextCharStr;
                }

                float effectWidth = maskLineHeight
                        - getTopMargin();
                if ((cursor.getY() + hangingIndent
                        + measureRunWidth(
                        BuilderStrings.asString(textBuffer)
                                + nextWord)
                        > lineWidth && nextWord.length() != 0
                        && !"\r".equals(nextCharStr))
                        || (cursor.getX() + effectWidth + hangingIndent
                        + measureRunWidth(
                        BuilderStrings.asString(textBuffer)
                                + nextWord)
                        > lineWidth && (alignment == 0
                        || alignment == 3))) {
                    ArrayList wordList = new ArrayList();
                    String line = BuilderStrings.asString(textBuffer);
                    splitWords(line, wordList);
                    if (wordList.size() == 0 || wordList.size() == 1) {
                        ArrayList bigWordList = new ArrayList();
                        splitWords(line + nextWord, bigWordList);
                        if (text.equals(textFlow.getText().getItems().getText())
                                || (!" ".equals(line)
                                && bigWordList.size() != 0)) {
                            emitGlyphs(line);
                            boolean noBreak = line.length() == 1
                                    && isBreakableChar(line.charAt(0));
                            if (k + 1 != ch.length && !noBreak
                                    && !isNewlineChar(ch[k + 1])
                                    && !(ch[k + 1] == '\r')) {
                                finishVerticalBlock(false);
                            }

                            if (k + 1 != ch.length && ch[k + 1] == '\t') {
                                moveToTabStop("");
                            }

                            textBuffer.delete(0,
                                    0 + textBuffer.length());
                        } else {
                            finishVerticalBlock(false);

                        }
                    } else {
                        String lastWord =
                                (String) wordList.get(wordList.size()
                                        - 1);
                        String lastChar = BuilderStrings.asString(textBuffer);
                        char ch_last = lastChar.charAt(lastChar.length() - 1);
                        if (isBreakableChar(ch_last)
                                || (lastWord.length() == 1
                                && isBreakableChar(lastWord.charAt(0)))) {
                            if (ch_last == '(' || ch_last == '\uFF08') {
                                emitGlyphs(StringHelper.removeRange(
                                        lastChar,
                                        lastChar.length() - 1, 1));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k
                                        + 1])) {
                                    finishVerticalBlock(false);
                                }

                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + (textBuffer.length() - 1));
                            } else {
                                emitGlyphs(BuilderStrings.asString(textBuffer));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k
                                        + 1])) {
                                    finishVerticalBlock(false);
                                }

                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + textBuffer.length());
                            }
                        } else {
                            if ("(".equals(nextCharStr)
                                    || ch_last > 255) {
                                emitGlyphs(BuilderStrings.asString(textBuffer));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k + 1])) {
                                    finishVerticalBlock(false);
                                }

                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + textBuffer.length());
                            } else {
                                emitGlyphs(BuilderStrings.asString(textBuffer)
                                        .substring(0, 0 + (textBuffer.length() - 1)));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k + 1])) {
                                    finishVerticalBlock(false);
                                }

                                if (k + 1 != ch.length && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + (textBuffer.length()
                                                - lastWord.length()));
                            }
                        }
                    }
                }
            }

            if (isBreakableChar(ch[k]) && k == text.length() - 1
                    && BuilderStrings.asString(textBuffer).length() > 1
                    && cursor.getY() + maskLineHeight + hangingIndent
                    + measureRunWidth(BuilderStrings.asString(textBuffer))
                    > lineWidth && (ch[k] == '(' || ch[k] == '\uFF08')) {
                emitGlyphs(StringHelper.removeRange(
                        BuilderStrings.asString(textBuffer),
                        BuilderStrings.asString(textBuffer).length() - 1, 1));
                finishVerticalBlock(false);
                textBuffer.delete(0, 0 + (textBuffer.length() - 1));
            }
        }

        if (BuilderStrings.asString(textBuffer).length() > 0) {
            emitGlyphs(BuilderStrings.asString(textBuffer));
        }
    }

    private void writeSegment(String text, boolean spaceBefore,
                              boolean spaceAfter) throws Exception {
        if (textFlow.getTextBlock().getTextDirection().getValue() == 1) {
            wrapLineChars(text, spaceBefore);
            return;
        }

        syncLinePosition();

        final float lineWidth = pageArea.getWidth();
        FontDescriptor font = selectFont(text);
        float textSize = lineWidth;
        if (autoSpacing) {
            textSize += font.getTextWidth(text) * 1.01f;
        }
        StringBuilder textBuffer = new StringBuilder();

        int wordBreakIndex = 0;
        int currentLineStart = 0;
        int wordEnd = 0;
        boolean useLineFallback = false;
        char[] ch = text.toCharArray();

        String nextWord = readWordAt(ch, 0);
        if (!isWhitespaceChar(ch[0])
                && cursor.getX() + measureTextWidth(nextWord)
                > textSize + getLeftMargin()
                && hasUnflushedContent()) {
            if (savedLineCount > 0 && !spaceBefore) {
                alignTrailingLines();
            } else if (spaceBefore) {
                if (spaceAfter) {
                    startNewLine(false);
                    syncLinePosition();
                    moveToTabStop("");
                } else {
                    startNewLine(false);
                }
            }
        }

        if (usesHangingIndent() && atLineStart && !isEastAsian) {
            writeBullet();
            useLineFallback = true;
        }

        for (int k = 0; k < ch.length; ++k) {
            syncLinePosition();

            if (isNewlineChar(ch[k])) {
                resetSavedLineCount();

                if (ch[k] != '\u2028') {
                    atLineStart = true;
                    afterBreak = true;
                }

                boolean flag = this.blockAlignment == 1
                        && k == text.length() - 1
                        && StringHelper.trimChars(text, " \r\n".toCharArray())
                        .length() != 0
                        && cursor.getY() * 3.0f > this.pageArea.getHeight()
                        && textBuffer.length() > 0
                        && StringHelper.trimChars(
                        BuilderStrings.asString(textBuffer),
                        " ".toCharArray()).length() == 0;
                boolean flag2 = k == text.length() - 1
                        && textBuffer.length() == 0
                        && k > 3 && text.charAt(k - 3) == ')'
                        && text.charAt(k - 2) == ' '
                        && text.charAt(k - 1) == '\r';

                if (!flag && !flag2) {
                    emitText(BuilderStrings.asString(textBuffer));

                    if (usesHangingIndent()) {
                        if (isEastAsian) {
                            writeBullet();
                            useLineFallback = true;
                        }
                    }
                    finishLine(ch[k] != '\u2028', false);

                    ++linesWritten;
                }

                textBuffer.delete(0, 0 + textBuffer.length());
                if (usesHangingIndent() && !isEastAsian
                        && ch[k] == '\n'
                        && k + 1 != ch.length) {
                    writeBullet();
                    useLineFallback = true;
                }

                continue;
            }

            if (ch[k] == '\u0009') {
                resetSavedLineCount();

                currentLine.markBreak();
                afterBreak = false;
                if (BuilderStrings.asString(textBuffer).length() != 0) {
                    emitText(BuilderStrings.asString(textBuffer));
                    textBuffer.delete(0, 0 + textBuffer.length());
                }

                if (k + 1 == ch.length) {
                    if (getTabAlignedX("") > pageArea.getWidth()) {
                        startNewLine(false);
                        syncLinePosition();
                    }

                    moveToTabStop("");
                    return;
                }

                if (!isWhitespaceChar(ch[k + 1])
                        && (getTabAlignedX("")
                        + measureTextWidth(readWordAt(ch, k + 1))
                        > pageArea.getWidth() + getLeftMargin())) {
                    //wrap the end word
                    startNewLine(false);
                    syncLinePosition();
                    moveToTabStop("");
                } else {
                    moveToTabStop("");
                    if (ch[k + 1] == '\t'
                            && (getTabAlignedX("") > pageArea.getWidth())) {
                        startNewLine(false);
                        syncLinePosition();
                    }
                }

                continue;
            }

            afterBreak = false;

            if (!isWhitespaceChar(ch[k])) {
                if (!isSoftHyphen(ch[k])) {
                    textBuffer.append(ch[k]);
                }
            }
            if (ch[k] == ' ') {
                resetSavedLineCount();
            }

            String nextCharStr =
                    k + 1 < ch.length
                            ? Character.toString(ch[k + 1]) : "";

            if (isBreakableChar(ch[k]) || cursor.getX()
                    + measureTextWidth(BuilderStrings.asString(textBuffer) + nextCharStr)
                    > textSize + getLeftMargin()) {
                String word = readWordAt(ch, k + 1);
                if ("MS PGothic".equals(primaryFont.getFamilyName())
                        || ("".equals(primaryFont.getFamilyName()) && !"\r".equals(nextCharStr)
                        && !NumberFormatter.isNumeric(text))) {
                    word = nextCharStr;
                }
                if (word.length() != 0 && !"\r".equals(nextCharStr)
                        && (cursor.getX()
                        + measureTextWidth(BuilderStrings.asString(textBuffer) + word)
                        > textSize + getLeftMargin())) {
                    ArrayList wordList = new ArrayList();
                    String line = BuilderStrings.asString(textBuffer);
                    splitWords(line, wordList);
                    if (wordList.size() == 0 || wordList.size() == 1) {

                        ArrayList list = new ArrayList();
                        ArrayList bigWordList = new ArrayList();
                        String bigWord = line + word;
                        splitWords(text, list);
                        splitWords(bigWord, bigWordList);

                        if (!text.equals(textFlow.getText().getItems().getText())
                                && (list.size() == 0
                                || (line.length() == 1
                                && list.size() == 1
                                && isBreakableChar(line.charAt(0)))
                                || " ".equals(line)
                                || bigWordList.size() == 0
                                || (ch[k] >= '\uD800'
                                && ch[k] <= '\uDBFF'))) {
                            startNewLine(false);
                        } else {
                            emitText(line);
                            boolean noBreak = line.length() == 1
                                    && isBreakableChar(line.charAt(0));
                            if (k + 1 != ch.length && !noBreak
                                    && !isNewlineChar(ch[k + 1])
                                    && ch[k + 1] != '\r') {
                                startNewLine(false);
                            }

                            if (k + 1 != ch.length && ch[k + 1] == '\t') {
                                moveToTabStop("");
                            }

                            textBuffer.delete(0, 0 + textBuffer.length());

                        }
                    } else {
                        String lastWord =
                                (String) wordList
                                        .get(wordList.size() - 1);

                        String lastChar = BuilderStrings.asString(textBuffer);
                        char ch_last = lastChar.charAt(lastChar.length() - 1);
                        if (isBreakableChar(ch_last)
                                || ((lastWord.length() == 1
                                && isBreakableChar(lastWord.charAt(0))))) {
                            if (ch_last == '(' || ch_last == '\uFF08') {
                                emitText(StringHelper.removeRange(
                                        lastChar,
                                        lastChar.length() - 1, 1));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k
                                        + 1])) {
                                    startNewLine(false);
                                }
                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + (textBuffer.length() - 1));
                            } else {
                                emitText(BuilderStrings.asString(textBuffer));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k
                                        + 1])) {
                                    startNewLine(false);
                                }

                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + textBuffer.length());
                            }
                        } else {
                            if ("(".equals(nextCharStr) || ch_last > 255) {
                                emitText(BuilderStrings.asString(textBuffer));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k + 1])) {
                                    startNewLine(false);
                                }

                                if (k + 1 != ch.length
                                        && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + textBuffer.length());
                            } else {
                                emitText(StringHelper.removeRange(
                                        lastChar,
                                        lastChar.length() - lastWord.length(),
                                        lastWord.length()));
                                if (k + 1 != ch.length
                                        && !isNewlineChar(ch[k + 1])) {
                                    startNewLine(false);
                                }

                                if (k + 1 != ch.length && ch[k + 1] == '\t') {
                                    moveToTabStop("");
                                }

                                textBuffer.delete(0,
                                        0 + (textBuffer.length() - lastWord.length()));
                            }
                        }
                    }
                }
            }

            if (isBreakableChar(ch[k]) && k == text.length() - 1
                    && BuilderStrings.asString(textBuffer).length() > 1
                    && cursor.getX()
                    + measureTextWidth(BuilderStrings.asString(textBuffer))
                    > textSize + getLeftMargin()
                    && (ch[k] == '(' || ch[k] == '\uFF08')) {
                emitText(StringHelper.removeRange(
                        BuilderStrings.asString(textBuffer),
                        BuilderStrings.asString(textBuffer).length() - 1, 1));
                startNewLine(false);
                textBuffer.delete(0, 0 + (textBuffer.length() - 1));
            }
        }

        String textPiece = BuilderStrings.asString(textBuffer);
        if (textPiece.length() > 0) {

            if (this.currentLine.getFragments().getCount() != 0
                    && this.savedLineCount == 0
                    && spaceBefore && !textPiece.endsWith(" ")) {
                int spaceIndex = textPiece.lastIndexOf(" ");
                String firstHalf = textPiece.substring(0, 0 + spaceIndex + 1);
                String secondHalf = textPiece.substring(spaceIndex + 1);
                emitText(firstHalf);
                markLineStart();
                emitText(secondHalf);
            } else {
                if (isEastAsian) {
                    if (lines.getCount() > 1 && newLineCreated) {
                        if ((lines.get(lines.getCount() - 2).getLocation().getY()
                                - lines.get(lines.getCount() - 1).getLocation().getY()) > 0) {
                            cursor.setY(cursor.getY()
                                    - lines.get(lines.getCount() - 1).getLocation().getY()
                                    + lines.get(lines.getCount() - 2).getLocation().getY());
                        }
                    }
                }
                emitText(textPiece);
            }
        }

        if (usesHangingIndent() && !useLineFallback) {
            if (isEastAsian) {
                writeBullet();
            }
        }

    }

    private void markLineStart() {
        savedLineCount = currentLine.getFragments().getCount();
    }

    private void resetSavedLineCount() {
        savedLineCount = 0;
    }

    private void alignTrailingLines() throws Exception {
        if (savedLineCount > 0 && savedLineCount < currentLine.getFragments().getCount()) {
            TextLine staleLine = currentLine;
            FragmentList fragmentList = staleLine.getFragments();
            finishLine(false, false);
            syncLinePosition();

            float savedLeft = fragmentList.get(savedLineCount).getPosition().getX();
            float savedRight =
                    fragmentList.get(fragmentList.getCount() - 1).getPosition().getX()
                            + fragmentList.get(fragmentList.getCount() - 1).getExtent().getWidth();
            float deltaLeft = savedLeft - cursor.getX();
            while (savedLineCount < fragmentList.getCount()) {
                TextFragment nextFragment =
                        fragmentList.get(savedLineCount);
                nextFragment.setPosition(new PathPoint(nextFragment.getPosition().getX() - deltaLeft,
                        nextFragment.getPosition().getY()));
                cursor.setX(nextFragment.getPosition().getX() + nextFragment.getExtent().getWidth());
                currentLine.add(nextFragment);
                fragmentList.removeAt(savedLineCount);
            }
            switch (alignment) {
                case 1:
                    staleLine.setX(
                            staleLine.getLocation().getX()
                                    + (savedRight - savedLeft) / 2);
                    break;
                case 2:
                    staleLine.setX(
                            staleLine.getLocation().getX()
                                    + (savedRight - savedLeft));
                    break;

                case 3:
                    staleLine.justify();
                    break;
                case 4:
                    staleLine.justify();
                    break;
            }

            resetSavedLineCount();
        }
    }


    private void justifyLine() {

        if (alignment == 3 || alignment == 4) {
            currentLine.justify();
        }
    }


    private void applyBlockSpacing() throws Exception {

        float spacingAdjust = getParagraphSpacing(true);
        if (blockAlignment == 0) {
            cursor.setY(cursor.getY() + spacingAdjust);
        } else if (blockAlignment == 2) {
            for (TextLine line : (Iterable<TextLine>) lines) {
                line.setY(line.getLocation().getY() - spacingAdjust);
            }
            if (lines.getCount() == 0) {
                cursor.setY(cursor.getY() + spacingAdjust / 4.0f);
            }
        } else if (isEastAsian) {
            for (TextLine line : (Iterable<TextLine>) lines) {
                line.setY(line.getLocation().getY() + spacingAdjust);
            }
            if (lines.getCount() == 0) {
                cursor.setY(cursor.getY() + spacingAdjust);
            } else {
                cursor.setY(cursor.getY() - spacingAdjust);
            }
        } else {
            for (TextLine line : (Iterable<TextLine>) lines) {
                line.setY(line.getLocation().getY() - spacingAdjust);
            }
            cursor.setY(cursor.getY() + spacingAdjust);
        }
    }

    private float getParagraphSpacing(boolean addHalf) {
        float baseSpacing = 0.0f;
        float indentOffset;
        if (NumberFormatter.isValidNumber(firstLineIndent.getValue())) {
            if (firstLineIndent.getValue() > 0) {
                indentOffset = (float) firstLineIndent.getValue() / 2.0f
                        / (float) scale;
            } else if (firstLineIndent.getValue() < 0) {
                if (newLineCreated) {
                    baseSpacing =
                            (float) (primaryFont.getSize()
                                    * -firstLineIndent.getValue()) / 2.0f;
                } else {
                    baseSpacing = (float) (textFlow.scaleFontSize(
                            primaryFont.getSize())
                            * -firstLineIndent.getValue()) / 2.0f;
                }
                if (usesHangingIndent()) {
                    if (!paragraph.getBulletFontSize().isUndefined()
                            && paragraph.getBulletFontSize().getValue() > 0) {
                        baseSpacing = (float) (paragraph.getBulletFontSize()
                                .getValue() * -firstLineIndent
                                .getValue()) / 2.0f;
                    }
                }
                indentOffset = baseSpacing;
            } else {
                baseSpacing = primaryFont.getSize() / 2.0f;
                if (usesHangingIndent()) {
                    if (!paragraph.getBulletFontSize().isUndefined()
                            && paragraph.getBulletFontSize().getValue() > 0) {
                        baseSpacing = (float) paragraph.getBulletFontSize()
                                .getValue() / 2.0f;
                    }
                }
                indentOffset = baseSpacing;
            }
        } else {
            baseSpacing = primaryFont.getSize() / 2.0f;
            if (usesHangingIndent()) {
                if (!paragraph.getBulletFontSize().isUndefined()
                        && paragraph.getBulletFontSize().getValue() > 0) {
                    baseSpacing = (float) paragraph.getBulletFontSize().getValue() / 2.0f;
                }
            }
            indentOffset = baseSpacing;
        }

        if (this.blockAlignment == 2) {
            indentOffset *= 2.0f;
        }

        if (this.blockAlignment == 0) {
            indentOffset *= 2.0f;
        }

        return indentOffset;
    }

    private float getSpacingOffset(boolean addBulletSpacing) {
        float baseSpacing = 0.0f;
        float indentValue = (float) firstLineIndent.getValue();
        if (NumberFormatter.isValidNumber(firstLineIndent.getValue())) {
            if (indentValue > 0) {
                baseSpacing = indentValue / 2.0f;
            } else if (indentValue < 0) {
                baseSpacing = primaryFont.getSize()
                        * -indentValue / 2.0f;
                if (usesHangingIndent()) {
                    if (!paragraph.getBulletFontSize().isUndefined()
                            && paragraph.getBulletFontSize().getValue() > 0) {
                        baseSpacing =
                                (float) (paragraph.getBulletFontSize()
                                        .getValue() * -indentValue)
                                        / 2.0f;
                    }
                }
            } else {
                baseSpacing = primaryFont.getSize() / 2.0f;
                if (usesHangingIndent()) {
                    if (!paragraph.getBulletFontSize().isUndefined()
                            && paragraph.getBulletFontSize().getValue() > 0) {
                        baseSpacing = (float) paragraph.getBulletFontSize().getValue() / 2.0f;
                    }
                }
            }
        } else {
            baseSpacing = primaryFont.getSize() / 2.0f;
            if (usesHangingIndent()) {
                if (!paragraph.getBulletFontSize().isUndefined()
                        && paragraph.getBulletFontSize().getValue() > 0) {
                    baseSpacing = (float) paragraph.getBulletFontSize().getValue() / 2.0f;
                }
            }
        }

        if (this.blockAlignment == 2) {
            baseSpacing *= 2.0f;
        }

        if (this.blockAlignment == 0) {
            baseSpacing *= 2.0f;
        }

        if (NumberFormatter.isValidNumber(spaceBefore.getValue())
                && spaceBefore.getValue() != 0
                && linesWritten != 0 && addBulletSpacing) {
            if (spaceAfter.getValue() < 0) {
                baseSpacing +=
                        (float) spaceBefore.getValue() + (float) spaceAfter.getValue();
            } else {
                baseSpacing += (float) spaceBefore.getValue();
            }
        }
        if (spaceAfter != null && NumberFormatter.isValidNumber(spaceAfter.getValue())
                && spaceAfter.getValue() != 0
                && indentValue > 0
                && paragraph != null && paragraph.getIndex() == 0) {
            baseSpacing += (float) spaceAfter.getValue() * 72 / 2;
        }

        if (spaceAfter != null && NumberFormatter.isValidNumber(spaceAfter.getValue())
                && spaceAfter.getValue() != 0
                && spaceBefore.getValue() != 0
                && indentValue < 0 && paragraph != null && paragraph.getIndex() == 0
                && afterBreak) {
            if (spaceAfter.getValue() < 0) {
                baseSpacing +=
                        (float) spaceAfter.getValue() + 0.01f;
            } else {
                baseSpacing += (float) -spaceAfter.getValue() + 0.01f;
            }
        }

        return baseSpacing;
    }

    private float measureRunWidth(String word) throws Exception {

        float width = 0.0f;
        char[] ch = word.toCharArray();
        FontDescriptor font = selectFont(word);
        for (char aCh : ch) {
            if (isPlainChar(aCh)) {
                width += font.getCharWidth(aCh);
            } else {
                width += font.getMaxCharWidth();
            }
        }

        return width;
    }

    private boolean isPlainChar(char ch) {

        return Character.isDigit(ch)
                || Character.isLowerCase(ch)
                || Character.isUpperCase(ch)
                || ch == ' ';
    }

    private float getVerticalTabX(String text) throws Exception {
        int alignment = 0;
        float nextTabX = cursor.getY();
        if (tabs == null || tabs.getCount() == 0) {
            return 0;
        } else {
            cursor.getY();
            for (Tab tabStop : (Iterable<Tab>) tabs) {
                if ((float) tabStop.getPosition().getValue() > cursor
                        .getY()) {
                    nextTabX = (float) tabStop.getPosition().getValue();

                    alignment = tabStop.getAlignment().getValue();
                    break;
                }

            }
        }

        float targetPosition;
        switch (alignment) {
            case 1:
                targetPosition = nextTabX - selectFont(text).getTextWidth(text) / 2;
                break;
            case 2:
                targetPosition = nextTabX - selectFont(text).getTextWidth(text);
                break;
            default:
                targetPosition = nextTabX;
                break;
        }

        return targetPosition;
    }

    private void moveToVerticalTabStop(String text) throws Exception {
        int alignment = 0;
        float nextTabX = cursor.getY();

        if (tabs == null || tabs.getCount() == 0) {
            return;
        }

        if (cursor.getY() < 0) {
            nextTabX = 0;
            alignment = 0;
        } else {
            for (Tab tabStop : (Iterable<Tab>) tabs) {
                if ((float) tabStop.getPosition().getValue() > cursor
                        .getY()) {
                    nextTabX = (float) tabStop.getPosition().getValue();

                    alignment = tabStop.getAlignment().getValue();

                    break;
                }

            }
        }

        switch (alignment) {
            case 1:
                cursor.setY(nextTabX - measureRunWidth(text) / 2);
                break;
            case 2:
                cursor.setY(nextTabX - measureRunWidth(text));
                break;
            default:
                cursor.setY(nextTabX);
                break;
        }
    }

    private String stripControlChars(String str) {

        if (str.indexOf('\r') != -1) {
            str = StringHelper.removeRange(str, str.indexOf('\r'), 1);
        }
        if (str.indexOf('\n') != -1) {
            str = StringHelper.removeRange(str, str.indexOf('\n'), 1);
        }
        if (str.indexOf('\t') != -1) {
            str = StringHelper.removeRange(str, str.indexOf('\t'), 1);
        }
        if (str.indexOf('\u2028') != -1) {
            str = StringHelper.removeRange(str, str.indexOf('\u2028'), 1);
        }
        if (str.indexOf('\uF020') != -1) {
            if ("Wingdings".equals(defaultFont.getFamilyName())) {
                str = StringHelper.removeRange(str, str.indexOf('\uF020'), 1);
            }
        }

        return str;
    }

    private void finishLine(boolean addSpace, boolean applyJustify) throws Exception {
        if (this.textFlow.getTextBlock().getTextDirection().getValue() == 1) {
            finishVerticalBlock(addSpace);
            return;
        }

        if (this.currentLine.getFragments().getCount() > 0) {
            int trimIndex = this.currentLine.getFragments().getCount() - 1;
            for (; trimIndex >= 0; --trimIndex) {
                TextFragment last = this.currentLine.getFragments().get(trimIndex);
                String trimmed = StringHelper.trimEndChar(
                        last.getText(), ' ');
                if (trimmed.length() > 0) {
                    last.setText(trimmed);
                    break;
                }

                this.currentLine.getFragments().removeAt(trimIndex);
            }

            float lineStartX;
            if (getParagraphIndent() > 0.0f
                    && getLeftMargin() + getRightMargin()
                    > (this.createLayoutArea().getWidth()
                    - getParagraphIndent()) / 2.0f) {
                float layoutStart = Math.max(
                        Math.max(getLeftMargin(), getRightMargin()),
                        this.createLayoutArea().getWidth()
                                - getLeftMargin());
                if (((layoutStart + getRightMargin()) + this.currentLine.getWidth()
                        > this.createLayoutArea().getWidth())) {
                    lineStartX = layoutStart;
                } else {
                    switch (alignment) {
                        case 1:
                            lineStartX = (this.createLayoutArea().getWidth()
                                    - this.currentLine.getWidth() - layoutStart
                                    - getRightMargin()) / 2.0f
                                    + layoutStart;
                            break;
                        case 2:
                            lineStartX = this.createLayoutArea().getWidth()
                                    - this.currentLine.getWidth()
                                    - getRightMargin();
                            break;
                        default:
                            lineStartX = layoutStart;
                            break;
                    }
                }
            } else {
                lineStartX = getLineStartX();
            }

            if (this.currentLine.getFragments().getCount() > 0
                    && (this.currentLine.getFragments().get(0).getLeft() + lineStartX) < 0) {
                lineStartX = -this.currentLine.getFragments().get(0).getLeft();
            }

            this.currentLine.setX(lineStartX);
            if (applyJustify) {
                this.justifyLine();
            }
        }
        this.applyBlockSpacing();

        if (usesHangingIndent() && this.currentLine.isParagraphStart()) {
            float marginOffsetRatio = 0.015f;
            if (paragraph.getBullet().getValue() == 2) {
                marginOffsetRatio = 0.012f;
            }
            cursor.setY(
                    cursor.getY() + (currentLine.getHeight() * marginOffsetRatio));
        }

        this.currentLine.setY(this.cursor.getY());
        this.lines.add(this.currentLine);
        if (addSpace && !this.spaceAfter.isUndefined()
                && !this.spaceBefore.isUndefined()) {
            this.cursor.setY(this.cursor.getY()
                    + (((float) this.spaceAfter.getValue()
                    + (float) this.spaceBefore.getValue()) / (float) this.scale));
        }

        this.currentLine = new TextLine(this.cursor.getY(),
                this.pageArea.getWidth(),
                this.textFlow,
                addSpace,
                false);
        this.cursor.setX(this.currentLine.getLocation()
                .getX());
        this.newLineCreated = true;
    }

    private void finishVerticalBlock(boolean addSpace) throws Exception {

        float spacing = currentLine.getWidth()
                + getSpacingOffset(false);
        switch (blockAlignment) {
            case 0:
                currentLine.setX(pageArea.getWidth()
                        + getLeftMargin() - currentLine.getWidth());
                for (TextLine line : (Iterable<TextLine>) lines) {
                    line.setX(line.getLocation().getX() - spacing);
                }
                break;
            case 2:
                currentLine.setX(getLeftMargin());
                for (TextLine line : (Iterable<TextLine>) lines) {
                    line.setX(line.getLocation().getX() + spacing);
                }
                break;
            default:
                float totalHeight = 0.0f;
                for (TextLine line : (Iterable<TextLine>) lines) {
                    line.setX(line.getLocation().getX() + spacing / 2.0f);
                    totalHeight += line.getWidth();
                }
                currentLine
                        .setX((pageArea.getWidth() - spacing - totalHeight)
                        / 2.0f + getLeftMargin());
                break;
        }
        switch (alignment) {
            case 1:
                currentLine
                        .setY((pageArea.getHeight() - currentLine.getHeight())
                        / 2.0f + getTopMargin());
                break;
            case 2:
                currentLine.setY(pageArea.getHeight()
                        - currentLine.getHeight() - getBottomMargin());
                break;

            default:
                currentLine.setY(getTopMargin());
                break;
        }

        lines.add(currentLine);
        cursor.setY(getParagraphIndent());
        currentLine = new TextLine(0, pageArea.getHeight(), textFlow, addSpace, true);
        if (addSpace) {
            cursor.setY(cursor.getY() + getRightIndent());
        }

    }

    private float getLineStartX() throws Exception {
        float lineStartX = 0.0f;
        switch (this.alignment) {
            case 1:
                float used = this.createLayoutArea().getWidth()
                        - this.currentLine.getLocation().getX()
                        - this.currentLine.getWidth()
                        - getRightMargin()
                        - getTrailingSpace();
                if (used > 0.0f) {
                    lineStartX = used / 2.0f
                            + this.currentLine.getLocation().getX();
                } else {
                    lineStartX = this.currentLine.getLocation().getX();
                }
                break;
            case 2:
                lineStartX = this.createLayoutArea().getWidth()
                        - this.currentLine.getWidth() - getRightMargin();
                if (lineStartX < this.currentLine.getLocation().getX()) {
                    lineStartX = this.currentLine.getLocation().getX();
                }
                break;
            default:
                lineStartX = this.currentLine.getLocation().getX();
                break;
        }

        if (pageArea.getWidth() == 0.0f) {
            lineStartX = 0.0f;
        }
        return lineStartX;
    }

    private boolean isNewlineChar(char c) {

        return c == '\n' || c == '\u2028';
    }

    private boolean isWhitespaceChar(char c) {

        return c == '\n' || c == '\r' || c == '\t' || c == '\u2028';
    }

    private boolean isSoftHyphen(char c) {

        return c == 141;
    }

    private boolean isBreakableChar(char c) {

        return c == ' ' || c == '-' || c == '+' || c == '(' || c == ')'
                || c == '?' || c == '/'
                || c == '\uFF08' || c == '\u25CF';
    }

    private String readWordAt(char[] charArray, int startChar) {

        StringBuilder wordBuffer = new StringBuilder();

        if (startChar > 0 && startChar < charArray.length) {
            if (charArray[startChar - 1] == '('
                    && charArray[startChar] != ')') {
                String originalText = textFlow.getShape().getText();
                if (originalText.length() > 0
                        && (originalText.indexOf("\r\n") == -1
                        || "\r\n".equals(originalText.substring(originalText.length() - 2, (originalText.length() - 2) + 2)))) {
                    return readSimpleWordAt(originalText.toCharArray(),
                            originalText.indexOf("(") + 1);
                }
            }
        }

        for (int w = startChar; w < charArray.length; w++) {
            if (isBreakableChar(charArray[w])) {
                wordBuffer.append(charArray[w]);
                break;
            }

            if (isWhitespaceChar(charArray[w])) {
                break;
            }

            wordBuffer.append(charArray[w]);
        }

        return StringHelper.trimEndChars(
                BuilderStrings.asString(wordBuffer),
                " ".toCharArray());
    }

    static String readSimpleWordAt(char[] charArray,
                                   int startChar) {
        StringBuilder wordBuilder = new StringBuilder();
        for (int w = startChar; w < charArray.length; ++w) {
            if (charArray[w] == ' ' || charArray[w] == ')') {
                wordBuilder.append(charArray[w]);
                break;
            }

            wordBuilder.append(charArray[w]);
        }

        return StringHelper.trimEndChars(
                BuilderStrings.asString(wordBuilder),
                " ".toCharArray());
    }

    private void emitGlyphs(String text) throws Exception {
        if (StringHelper.equalsNullSafe(
                stripControlChars(text), "")) {
            return;
        }

        FontDescriptor font = selectFont(text);
        if (font.isSuperscript() || font.isSubscript()) {
            font = FontProvider.getInstance().getFont(font.getFamilyName(),
                    font.getSize() * 0.68f,
                    font.getStyle());
        }
        textFlow.getTextBlock();

        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            TextFragment fragment = null;

            if (isPlainChar(charArray[i])) {
                fragment = new TextFragment(
                        font, // Font.
                        renderMode, // Mode.
                        RenderMode.OPAQUE, // Special.
                        new PathPoint(cursor.getX(), cursor.getY()),
                        text.substring(i, i + 1),
                        font.getGlyphIndices(
                                text.substring(i, i + 1)),
                        0); // Width.
                cursor.setY(cursor.getY() + fragment.getExtent()
                        .getWidth());
            } else if (!WhitespaceChars.isWhiteSpace(charArray[i])) {
                if (charArray[i] == '\u3002' || charArray[i] == '\u302A'
                        || charArray[i] == '\u302D') {
                    charArray[i] = '\u302C';
                }
                String charStr =
                        Character.toString(charArray[i]);

                fragment = new TextFragment(font, renderMode,
                        RenderMode.OPAQUE,
                        new PathPoint(cursor.getX(),
                                cursor.getY() + font.getAscent()),
                        charStr, font.getGlyphIndices(charStr), 0);

                fragment.setTransform(new Transform(1, 0, 0, -1, 0,
                        pageArea.getHeight() * 72)); // Mirror.

                cursor.setY(cursor.getY()
                        + fragment.getExtent().getHeight());
            }

            if (fragment == null) {
                continue;
            }

            currentLine.add(fragment);
        }
    }

    private void emitText(String text) throws Exception {

        if (alignment == 3
                || alignment == 4) {
            if (isCjkScriptCode(scriptCode)) {
                for (int i = 0; i < text.length(); ++i) {
                    emitTextRun("" + text.charAt(i));
                }
            } else {
                Iterable<FormatToken> words =
                        (Iterable<FormatToken>) new FormatParser("").matches(text);
                for (FormatToken word : words) {
                    if (word.isSuccess()) {
                        emitTextRun(word.getValue());
                    }
                }
            }
            return;
        }

        emitTextRun(text);
    }

    private void emitTextRun(String text) throws Exception {

        String originalText = text;
        text = stripControlChars(text);
        if (StringHelper.equalsNullSafe(text, "")) {
            return;
        }

        syncLinePosition();

        FontDescriptor font = selectFont(originalText);
        if (Float.isInfinite(font.getTextWidth(text))) {
            return;
        }
        if (font.isSuperscript() || font.isSubscript()) {
            boolean bold = font.isSuperscript();
            boolean italic = font.isSubscript();

            font = FontProvider.getInstance().getFont(font.getFamilyName(),
                    font.getSize() * 0.68f,
                    font.getStyle());

            font.setSuperscript(bold);
            font.setSubscript(italic);
        }

        String textUpper = text.toUpperCase();
        if (getSuppressed() && !StringHelper.equalsNullSafe(text, textUpper)) {
            FontDescriptor capitalFont = FontProvider.getInstance().getFont(font.getFamilyName(),
                    font.getSize() * 0.78f,
                    font.getStyle());

            for (int i = 0; i < text.length(); ++i) {
                if (textUpper.charAt(i) == text.charAt(i)) {
                    emitGlyph("" + textUpper.charAt(i), font);
                } else {
                    emitGlyph("" + textUpper.charAt(i), capitalFont);
                }
            }

            return;
        }

        if (font.getCharSpacing() == 0.0f || Float.isInfinite(font.getCharSpacing())) {

            if (!isEastAsian) {
                TextFragment fragment =
                        new TextFragment(font, renderMode,
                                RenderMode.OPAQUE,
                                new PathPoint(cursor.getX(), cursor.getY()),
                                text, font.getGlyphIndices(text), 0);

                float offsetY = pageArea.getHeight() / 2 + getParagraphSpacing(false) / 2 ;

                if (font.isSuperscript()) {
                    offsetY *= 0.98f;
                }
                else if (font.isSubscript()) {
                    offsetY += 0.05f;
                }

                fragment.setTransform(new Transform(1, 0, 0, -1, 0, offsetY * 72));

                currentLine.add(fragment);
                cursor.setX(cursor.getX() + font.getTextWidth(originalText));
            } else {
                for (int i = 0; i < text.length(); i++) {
                    FontDescriptor localfont = font;
                    if (text.charAt(i) == ' ') {
                        localfont = primaryFont;
                    }

                    float charSpacing = font.getCharSpacing();
                    TextFragment fragment =
                            new TextFragment(localfont, renderMode,
                                    RenderMode.OPAQUE,
                                    new PathPoint(cursor.getX(), cursor.getY()),
                                    "" + text.charAt(i),
                                    localfont.getGlyphIndices("" + text.charAt(i)),
                                    0);

                    float fragmentOffsetY = pageArea.getHeight() / 2 + getParagraphSpacing(false) / 2 ;

                    if (font.isSuperscript()) {
                        fragmentOffsetY *= 0.98f;
                    }
                    else if (font.isSubscript()) {
                        fragmentOffsetY += 0.05f;
                    }

                    fragment.setTransform(new Transform(1, 0, 0, -1, 0, fragmentOffsetY * 72));

                    currentLine.add(fragment);
                    cursor.setX(cursor.getX()
                            + localfont.getTextWidth(
                            "" + text.charAt(i)) + charSpacing);
                }
            }
        } else {
            for (int i = 0; i < text.length(); ++i) {
                FontDescriptor localfont = font;

                if (text.charAt(i) == ' ') {
                    localfont = primaryFont;
                }

                float charSpacing = font.getCharSpacing();
                TextFragment fragment =
                        new TextFragment(localfont, renderMode,
                                RenderMode.OPAQUE,
                                new PathPoint(cursor.getX(), cursor.getY()),
                                "" + text.charAt(i),
                                localfont.getGlyphIndices("" + text.charAt(i)),
                                0);

                float offsetY = pageArea.getHeight() / 2 + getParagraphSpacing(false) / 2;

                if (font.isSuperscript()) {
                    offsetY *= 0.98f;
                }
                else if (font.isSubscript()) {
                    offsetY += 0.05f;
                }

                fragment.setTransform(new Transform(1, 0, 0, -1, 0, offsetY * 72));

                currentLine.add(fragment);
                cursor.setX(cursor.getX()
                        + localfont.getTextWidth("" + text.charAt(i)) + charSpacing);
            }
        }
    }

    private void emitGlyph(String text, FontDescriptor font) {

        TextFragment fragment = new TextFragment(font, renderMode,
                RenderMode.OPAQUE,
                new PathPoint(cursor.getX(), cursor.getY()),
                text, font.getGlyphIndices(text), 0);
        float offsetY = pageArea.getHeight() / 2 + getParagraphSpacing(false) / 2;

        if (font.isSuperscript()) {
            offsetY *= 0.98f;
        }
        else if (font.isSubscript()) {
            offsetY += 0.05f;
        }

        fragment.setTransform(new Transform(1, 0, 0, -1, 0, offsetY * 72));

        currentLine.add(fragment);
        cursor.setX(cursor.getX() + font.getTextWidth(text));
    }

    private void startNewLine(boolean appendSpacing) throws Exception {

        finishLine(appendSpacing, true);
    }
}
