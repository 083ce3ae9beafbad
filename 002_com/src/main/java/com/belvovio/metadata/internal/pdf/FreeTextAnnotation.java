/*
 * Builds the appearance stream of a PDF free-text annotation. createAppearance makes sure a normal
 * ("N") form stream exists and sets up a transparency graphics state. It then joins the border and
 * callout operators from createBorderOperators with text operators from buildTextOperators (plain
 * text wrapped into lines) or buildRichTextOperators (rich text parsed as markup). Both text
 * builders take the rotation from Rotate or from the R entry of MK and emit a matching rotation
 * matrix and start position. getRectangle applies the RD insets to the geometry. The text state is
 * created lazily once and then reused.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.exceptions.PdfException;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.ResourceOptions;
import com.belvovio.metadata.internal.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontListEnd;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontNameEntry;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.pdf.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.pdf.internal.xmp.MarkupParser;
import com.belvovio.metadata.internal.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.pdf.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionaryObject;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.color.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.l5v.FontOperand;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.operators.AppendRectangle;
import com.belvovio.metadata.internal.pdf.operators.BeginText;
import com.belvovio.metadata.internal.pdf.operators.ClipPath;
import com.belvovio.metadata.internal.pdf.operators.ConcatMatrix;
import com.belvovio.metadata.internal.pdf.operators.EndPath;
import com.belvovio.metadata.internal.pdf.operators.EndText;
import com.belvovio.metadata.internal.pdf.operators.ExecuteGState;
import com.belvovio.metadata.internal.pdf.operators.FillColorOperator;
import com.belvovio.metadata.internal.pdf.operators.FillPath;
import com.belvovio.metadata.internal.pdf.operators.LineTo;
import com.belvovio.metadata.internal.pdf.operators.MoveTextPosition;
import com.belvovio.metadata.internal.pdf.operators.MoveTo;
import com.belvovio.metadata.internal.pdf.operators.RestoreState;
import com.belvovio.metadata.internal.pdf.operators.SaveState;
import com.belvovio.metadata.internal.pdf.operators.SetDash;
import com.belvovio.metadata.internal.pdf.operators.SetFillColor;
import com.belvovio.metadata.internal.pdf.operators.SetFont;
import com.belvovio.metadata.internal.pdf.operators.SetLineWidth;
import com.belvovio.metadata.internal.pdf.operators.ShowText;
import com.belvovio.metadata.internal.pdf.operators.Stroke;
import com.belvovio.metadata.internal.pdf.operators.StrokePath;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class FreeTextAnnotation extends Annotation {

    private static final Logger LOGGER = LogFactory.createLogger(FreeTextAnnotation.class.getName());

    private int counter = 0;

    /**
     * Each call that finds DA builds a new DefaultAppearance and stores it in the field, so a
     * value set on an instance returned earlier is not carried into the next call. Without DA the
     * last stored instance, or null, is returned.
     */
    public final DefaultAppearance getDefaultAppearance() {
        if (getDictionary().contains("DA")) {
            defaultAppearance = new DefaultAppearance(getDictionary().get("DA"));
        }
        return defaultAppearance;
    }

    /**
     * The IT name is converted by IntentConverter, and isCallout tests the result against 1.
     */
    public int getIntent() {
        return IntentConverter.toIntent(DictionaryHelper.getName(getDictionary(), "IT"));

    }

    public String getDefaultStyle() {
        return DictionaryHelper.getString(getDictionary(), "DS");
    }

    /**
     * Only checks that CL is an array, not its length; getCalloutPoints enforces the minimum of
     * six values.
     */
    private boolean isCallout() {
        return getIntent() == 1 && (getDictionary().contains("CL") && getDictionary().get("CL").asArray() != null);
    }

    /**
     * Sets the fill color from the border color, then draws a polyline through the callout points
     * and adds a line ending between the first two points, sized by the leader line extension.
     * When this is not a callout, the list comes back empty.
     */
    private GenericList<ContentOperator> createCalloutPath() {
        GenericList<ContentOperator> ops = new GenericList<>();
        if (isCallout()) {
            ColorBuilder color = getBorderColor().toBuilder();
            ops.addItem(new FillColorOperator(color.getColorOperands()));
            Point[] points = getCalloutPoints();
            // getCalloutPoints returns either null or exactly three points, so this test passes
            // whenever CL has at least six entries.
            if ((points != null) && (points.length > 2)) {
                ops.addItem(new MoveTo(points[0].getX(), points[0].getY()));
                for (int i = 1; i < points.length; i++) {
                    ops.addItem(new LineTo(points[i].getX(), points[i].getY()));
                }
                ops.addRange(createLineEnding(points[0], points[1], getLeaderLineExtension()));
            }
        }
        return ops;
    }

    /**
     * LE may be a single integer or an array whose first element is an integer; any other form, or
     * a missing LE, gives 0. For example, LE [5 ...] yields 5.
     */
    public int getLeaderLineExtension() {
        int r = 0;
        if (getDictionary().contains("LE")) {
            if (getDictionary().get("LE").asInteger() != null) {
                r = ValueConverter.toInt(getDictionary().get("LE").asInteger().getIntValue());
            } else if ((getDictionary().get("LE").asArray() != null) && (getDictionary().get("LE").asArray().size() > 0)
                    && (getDictionary().get("LE").asArray().get(0).asInteger() != null)) {
                r = ValueConverter.toInt(getDictionary().get("LE").asArray().get(0).asInteger().getIntValue());
            }
        }
        return r;
    }

    /**
     * Q defaults to 0. buildTextOperators centers on 1 and right-aligns on 2, but only when
     * wrapping produces a single line.
     */
    public int getAlignment() {
        return DictionaryHelper.getInt(getDictionary(), "Q", 0);
    }

    private DefaultAppearance defaultAppearance;
    private TextState textStyle;

    FreeTextAnnotation(PdfReference reference, PdfDocument document) {
        super(reference, document);
        reference.asDictionary();
    }

    @Override
    boolean canCreateAppearance() {
        return true;
    }

    /**
     * Created on first use and reused afterwards, so changes made through the returned TextState
     * persist across appearance rebuilds.
     */
    public TextState getTextState() {
        if (textStyle == null) {
            textStyle = new TextState(this);
        }
        return textStyle;
    }

    // True when the rich text can be parsed as markup.
    private boolean isParsableText(String text) {
        // Any RuntimeException thrown by validate counts as not parsable. createAppearance may run
        // this check twice on the same string.
        try {
            MarkupParser x = new MarkupParser();
            x.validate(text);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Uses the text color of the default appearance when there is one. Otherwise it returns a new
     * builder from ColorBuilder.create(), whose alpha then decides in createBorderOperators
     * whether any border is drawn.
     */
    private ColorBuilder getBorderColor() {
        if (getDefaultAppearance() != null) {
            return getDefaultAppearance().getTextColorValue();
        }
        return ColorBuilder.create();
    }

    /**
     * Loads the rich contents into a ContentWriter, then puts a rotation matrix and a start move
     * in front of the writer's operators, with BeginText first of all.
     */
    private GenericList<ContentOperator> buildRichTextOperators() {

        Rectangle2 rect = getRectangle();
        GenericList<ContentOperator> ops = new GenericList<>();
        ContentWriter writer = new ContentWriter(this, true);
        writer.load(getRichContents());
        List<ContentOperator> list = writer.getOperators();
        int rotation = 0;

        // Rotate takes precedence over the R entry of MK. When neither is present the rotation is
        // 0.
        if (getDictionary().contains("Rotate")) {
            rotation = DictionaryHelper.getInt(getDictionary(), "Rotate", 0);
        } else if (getDictionary().contains("MK")) {
            PdfDictionary dict = getDictionary().get("MK").asDictionary();
            if (dict.contains("R")) {
                rotation = DictionaryHelper.getInt(dict, "R", 0);
            }
        }

        // These offsets stay zero, so every start point is a plain rectangle corner expressed in
        // the rotated frame.
        double dx = 0;
        double dy = 0;
        double dz = 0;

        GenericList<ContentOperator> ops2 = new GenericList<>();
        // With cm [a b c d], x' = a·x + c·y and y' = b·x + d·y. For 90 degrees this gives x' = -y
        // and y' = x, so the start (bottom, -left) lands at (left, bottom). For 180 degrees,
        // (-right, -top) maps to (right, top). For 270 degrees, x' = y and y' = -x, so (-top,
        // right) maps to (right, top).
        switch (rotation) {
            case 0:
                ops2.addItem(new ConcatMatrix(1, 0, 0, 1, 0, 0));
                ops2.addItem(new MoveTextPosition(rect.getLeft() + dx, rect.getBottom() + dy));
                break;
            case 90: {
                ops2.addItem(new ConcatMatrix(0, 1, -1, 0, 0, 0));
                ops2.addItem(new MoveTextPosition(rect.getBottom() + dx, -rect.getLeft()));
                break;
            }

            case 180:
                ops2.addItem(new ConcatMatrix(-1, 0, 0, -1, 0, 0));
                ops2.addItem(new MoveTextPosition(-rect.getRight() + dx, -rect.getTop() + dy + dz));
                break;
            case 270:
                ops2.addItem(new ConcatMatrix(0, -1, 1, 0, 0, 0));
                ops2.addItem(new MoveTextPosition(-rect.getTop() + dx, rect.getRight()));
                break;

            // Any angle other than a right multiple, such as 45, stops the build with
            // IllegalStateException. The plain-text path throws PdfException for the same case.
            default:
                throw new IllegalStateException("Unknown rotation angle of the text in free text annotation.");
        }

        // Drops the writer's first operator before splicing the rest in after the matrix and start
        // move; an empty operator list would make this call fail.
        list.remove(0);
        ops2.addRange(GenericList.fromJava(list));
        ops.addItem(new BeginText());
        ops.addRange(ops2);
        return ops;
    }

    /**
     * One piece of a wrapped line; endOfWord says whether a space follows it when the pieces are
     * joined back together.
     */
    private static class TextToken {
        private String text;
        private boolean endOfWord;

        public TextToken(String text, boolean endOfWord) {
            this.text = text;
            this.endOfWord = endOfWord;
        }

        public String getText() {
            return text;
        }

        public boolean isEndOfWord() {
            return endOfWord;
        }
    }

    /**
     * Splits the text into lines, resolves a font through FontLayout, and places the first line
     * from the rectangle, justification and rotation. It then wraps each line by measured width
     * and emits a relative move plus a show-text operator for each output line, closed by EndText.
     */
    private GenericList<ContentOperator> buildTextOperators(String text, FormStream formStream) {

        TextState textState = getTextState();
        Rectangle2 rect = getRectangle();
        GenericList<ContentOperator> ops = new GenericList<>();
        ops.addItem(new BeginText());

        String[] lines = StringUtils.split(text, '\r', '\n');

        FontNameInfo fontInfo = null;
        BaseFont baseFont = null;
        String resourceName = StringUtils.EMPTY;
        String fontName = textState.getFontName();
        double fontSize = 10;
        // The text state's font name wins. Otherwise the name comes from the default appearance's
        // owner if it has one, or from the default appearance itself.
        if (StringUtils.isNullOrEmpty(fontName) && getDefaultAppearance() != null) {
            if (getDefaultAppearance().getOwner() != null) {
                fontName = getDefaultAppearance().getOwner().getFontName();
            } else {
                fontName = getDefaultAppearance().getFontName();
            }

            if (getDefaultAppearance().getFontSize() > 0) {
                fontSize = getDefaultAppearance().getFontSize();
            }
        }
        double defaultFontSize = getTextState().getFontSize();

        // A missing name and the "Helv" alias both resolve to Helvetica, the font that
        // createAppearance registers under "Helv" in a new form stream.
        if (fontName == null) {
            fontName = "Helvetica";
        }

        if ("Helv".equals(fontName)) {
            fontName = "Helvetica";
        }

        FontSource[] fontSource = new FontSource[]{new FontNameEntry(fontName), new FontSourceByName(fontName), new FontListEnd()};

        // Single-element arrays act as out-parameters for FontLayout.layout; their values are
        // copied back right after the call.
        FontNameInfo[] _fontInfo = new FontNameInfo[]{fontInfo};
        BaseFont[] _baseFont = new BaseFont[]{baseFont};
        String[] _resourceName = new String[]{resourceName};

        FontLayout.layout(fontSource,
                DictionaryHelper.createName(text),
                formStream.getResources().getFontResources(),
                FontOptions.FontMode.UseStandardFont,
                true,
                PageContext.getFontContext(),
                _fontInfo,
                _baseFont,
                _resourceName);

        fontInfo = _fontInfo[0];
        baseFont = _baseFont[0];
        resourceName = _resourceName[0];


        // The font is set at the text state size, which is also defaultFontSize, so measurement
        // and rendering use the same size.
        ops.addItem(new SetFont(resourceName, textState.getFontSize()));

        // Measures the font info laid out for the whole text, and uses that width to place the
        // first line by justification.
        double firstLineWidth = baseFont.measureInfoWidth(fontInfo, textState.getFontSize());

        double offsetX = 0;
        double offsetY = 0;
        double margin = 2;
        // Starts the first line at the top of the rectangle, less the border width. For example, a
        // height of 50 with a 1-unit border gives 49, and each line then moves down from there.
        double baseline = -(getBorder() != null ? getBorder().getWidth() : 0) + rect.getHeight();

        // With margin 2, a width of 200 and a measured text width of 100: Left gives 2, Right
        // gives 98, Center gives 52. Any other justification leaves 0.
        switch (textState.getJustification()) {
            case Left:
                offsetX = margin;
                break;
            case Right:
                offsetX = rect.getWidth() - margin - firstLineWidth;
                break;
            case Center:
                offsetX = margin + (rect.getWidth() - firstLineWidth) / 2;
                break;
            default:
        }

        // Available width for wrapping: the full rectangle width at 0 or 180 degrees, and the
        // height minus both margins at 90 or 270 degrees. For example, a height of 60 gives 56.
        double width = rect.getWidth();
        int rotate = 0;

        if (getDictionary().contains("Rotate")) {
            rotate = DictionaryHelper.getInt(getDictionary(), "Rotate", 0);
        } else if (getDictionary().contains("MK")) {
            PdfDictionary dict = getDictionary().get("MK").asDictionary();
            if (dict.contains("R")) {
                rotate = DictionaryHelper.getInt(dict, "R", 0);
            }
        }

        // Uses the same rotation matrices as the rich-text path. At 0 and 180 degrees the start
        // point also includes the justification offset and the baseline.
        switch (rotate) {
            case 0:
                ops.addItem(new ConcatMatrix(1, 0, 0, 1, 0, 0));
                ops.addItem(new MoveTextPosition(rect.getLeft() + offsetX, rect.getBottom() + baseline));
                break;
            case 90:
                ops.addItem(new ConcatMatrix(0, 1, -1, 0, 0, 0));
                ops.addItem(new MoveTextPosition(rect.getBottom() + offsetX, -rect.getLeft()));
                width = rect.getHeight() - 2 * margin;

                break;
            case 180:
                ops.addItem(new ConcatMatrix(-1, 0, 0, -1, 0, 0));
                ops.addItem(new MoveTextPosition(-rect.getRight() + offsetX, -rect.getTop() + baseline + margin));
                break;
            case 270:
                ops.addItem(new ConcatMatrix(0, -1, 1, 0, 0, 0));
                ops.addItem(new MoveTextPosition(-rect.getTop() + offsetX, rect.getRight()));
                width = rect.getHeight() - 2 * margin;
                break;
            default:
                throw new PdfException("Unknown rotation angle of the text in free text annotation.");
        }



        IGenericList<String> textResult = new GenericList<>();

        // Null lines are skipped. Each remaining line is split on spaces, and a word whose width
        // plus both margins exceeds the available width is broken into single characters. Only the
        // word's last character is marked endOfWord, so no spaces appear inside the broken word.
        for (String t : lines) {
            if (t != null) {
                String[] parts = StringUtils.split(t, new char[] { ' ' });
                GenericList<TextToken> tokens = new GenericList<>();
                for (String p : parts) {
                    if (baseFont.measureWidth(p, defaultFontSize) + margin * 2 > (width)) {
                        for (int j = 0; j < p.length(); j++) {
                            char ch = p.charAt(j);
                            tokens.addItem(new TextToken(StringUtils.fromChars(new char[] { ch }), j == p.length() - 1));

                        }
                    } else {
                        tokens.addItem(new TextToken(p, true));
                    }
                }

                // Fills each segment greedily. If "alpha beta " measures 90 and adding "gamma"
                // would reach 120, then 120 + 4 > 100 for a width of 100, so "alpha beta" is
                // emitted and "gamma" starts the next line. A single token that is too wide still
                // causes an empty segment to be emitted before it.
                String textSegment = StringUtils.EMPTY;
                for (int j = 0; j < tokens.size(); j++) {
                    if (baseFont.measureWidth(StringUtils.concatAll(new String[] { textSegment, tokens.get_Item(j).getText() }), defaultFontSize) + margin * 2 > width) {
                        textResult.addItem(StringUtils.trim(textSegment, new char[] { }));
                        textSegment = StringUtils.EMPTY;
                    }

                    textSegment = StringUtils.concat(textSegment, tokens.get_Item(j).getText());

                    if (tokens.get_Item(j).isEndOfWord()) {
                        textSegment = StringUtils.concat(textSegment, " ");
                    }
                }
                // Flushes the remainder, so every non-null input line yields at least one output
                // line, which may be empty.
                textResult.addItem(StringUtils.trim(textSegment, new char[] { }));
            }
        }


        // MoveTextPosition is relative, so fixedX tracks the current x and each line moves only by
        // the difference. The first line drops by the font size and later lines by 2.38 more. At
        // size 12 that is -12 and then -14.38.
        double fixedX = 0;
        int counter = 0;
        for (String line : textResult) {
            double dy = -defaultFontSize;

            if (counter > 0) {
                dy -= 2.38;
            }

            _fontInfo[0] = fontInfo;
            // Resolves the font for this line into the out-array. ensureFont then fills in a
            // missing result, first by laying out the font for the whole text and then with an
            // empty font info.
            baseFont.resolveFontFor(line, _fontInfo);

            FontNameInfo currentFont = _fontInfo[0];

            fontInfo = ensureFont(baseFont, DictionaryHelper.createName(text), currentFont);

            double x = margin;
            double w = baseFont.measureWidth(line, defaultFontSize);

            // Alignment applies only to a single-line result, and it adds to the justification
            // offset already contained in the start position. With a width of 200 and a line width
            // of 60, centering gives x = 70 and right alignment gives 138.
            if (textResult.size() == 1) {
                switch (getAlignment()) {
                    case 1:
                        x = (width - w) / 2;
                        break;
                    case 2:
                        x = width - margin - w;
                        break;
                    default:
                        break;
                }
            }

            double dx = (x - fixedX);

            fixedX += dx;

            ops.addItem(new MoveTextPosition(dx, dy));
            ops.addItem(new ShowText(-1, new FontOperand(fontInfo)));

            counter++;
        }

        ops.addItem(new EndText());
        return ops;
    }

    /**
     * Returns the font info it was given when that is non-null. Otherwise it lays out the font for
     * the text, and if the result is still null it creates an empty-named font info for the
     * document.
     */
    private FontNameInfo ensureFont(BaseFont font, String textElement, FontNameInfo fontInfo) {
        if ((font != null) && (fontInfo == null)) {
            FontNameInfo[] fonts = new FontNameInfo[]{fontInfo};
            FontLayout.layoutFont(font, textElement, new ResourceOptions(true), fonts);
            fontInfo = fonts[0];
        }

        if (fontInfo == null) {
            fontInfo = PdfObjectFactory.createFontInfo(StringUtils.EMPTY, getDocument());
        }

        return fontInfo;
    }

    @Override
    List<ContentOperator> createAppearance(PageContext.AppearanceState state, PageContext context) {
        Rectangle2 rect = getRectangle();

        FormStream formStream = getAppearanceStream();

        // With no appearance stream yet, a new one is created, "Helv" is registered as Helvetica
        // in its fonts, and the stream is stored as the "N" appearance.
        if (formStream == null) {
            formStream = FormStream.create(this.getDocument());
            formStream.getResources().getFonts().add("Helv", "Helvetica");
            getAppearances().add("N", formStream);
        }

        DefaultAppearance appearance = getDefaultAppearance();

        // When the default appearance has an owner font but no resource name, the name is looked
        // up in the stream's font resources and written back. The next getDefaultAppearance call
        // rebuilds from DA whenever DA is present.
        if (appearance != null && appearance.getOwner() != null && appearance.getFontName() == null && formStream.getResources().getFonts() != null) {
            String[] result = new String[]{null};
            formStream.getResources().getFonts().tryGetName(getDefaultAppearance().getOwner(), result);
            String name = result[0];
            getDefaultAppearance().setFontName(name);
        }

        // The matrix moves the lower-left corner of the BBox to the origin. For example, a BBox
        // starting at (100, 200) gives a translation of (-100, -200).
        formStream.setBBox(getBBox());
        formStream.setMatrix(new Matrix(1, 0, 0, 1, -getBBox().getLeft(), -getBBox().getBottom()));
        TextState textState = getTextState();

        DictionaryBase dictionary = CastHelper.cast(context.getDictionary(), DictionaryBase.class);

        // The graphics state carries the annotation opacity for both stroking (CA) and
        // non-stroking (ca), with AIS false. It is wrapped under "TransGs", the name that
        // ExecuteGState refers to.
        PdfDictionary extGState = new PdfDictionaryObject(dictionary);
        extGState.put("Type", new PdfName("ExtGState"));
        extGState.put("AIS", new PdfBoolean(false));
        extGState.put("CA", new PdfNumber(getOpacity()));
        extGState.put("ca", new PdfNumber(getOpacity()));

        PdfDictionary wrapper = new PdfDictionaryObject(dictionary);
        wrapper.put("TransGs", extGState);

        formStream.getResources().getExtGStates().put("ExtGState", wrapper);

        // The border operators are built with this annotation as the context, which satisfies the
        // cast to FreeTextAnnotation in createBorderOperators.
        List<ContentOperator> list = createBorderOperators(new PageContext.AppearanceState("N"), this);
        list.add(0, new SaveState());
        list.add(new SetFillColor(textState.getColor().getColorOperands()));
        String contents = getContents();
        // Plain Contents is preferred. Rich contents that fail markup validation are drawn as
        // plain text. Parsable rich contents go through the rich path, and with neither, only the
        // border is drawn.
        if (contents == null && getRichContents() != null && !isParsableText(getRichContents())) {
            contents = getRichContents();
        }

        if (contents != null) {
            list.addAll(buildTextOperators(contents, formStream));
        } else if (getRichContents() != null && isParsableText(getRichContents())) {
            list.addAll(buildRichTextOperators());
        }

        list.add(new RestoreState());
        // Inserted at the front after everything else, so the opacity state is set before the
        // outer SaveState.
        list.add(0, new ExecuteGState("TransGs"));

        return list;
    }

    // The raw rectangle shrunk by the RD insets, when present.
    @Override
    protected Rectangle2 getRectangle() {
        Rectangle2 rect = getRawRectangle();
        if (getDictionary().contains("RD") && getDictionary().get("RD").asArray() != null) {
            PdfArray rd = getDictionary().get("RD").asArray();
            if (rd.size() >= 4) {

                // Entries that are not numbers count as 0, and an RD with fewer than four entries
                // is ignored. For example, a rectangle (0, 0, 100, 50) with RD [5 5 5 5] becomes
                // (5, 5, 95, 45).
                double[] values = new double[]{0, 0, 0, 0};

                for (int i = 0; i < 4; i++) {
                    if (rd.get(i).asNumber() != null) {
                        values[i] = rd.get(i).asNumber().toDouble();
                    }
                }

                rect = new Rectangle2(
                        rect.getLeft() + values[0],
                        rect.getBottom() + values[1],
                        rect.getRight() - values[2],
                        rect.getTop() - values[3]
                );
            }
        }
        return rect;
    }

    @Override
    void renderTo(Page page, Rectangle2 bounds) {
        // Prepares the appearance for the given bounds, then reads the appearance dictionary; the
        // page itself is not consulted here.
        prepareAppearance(bounds);
        getAppearanceDictionary();
    }

    @Override
    List<ContentOperator> createBorderOperators(PageContext.AppearanceState state, PageContext context) {
        List<ContentOperator> list = new ArrayList<>();
        Rectangle2 rect = context.getRectangle();
        Border border = null;
        ColorBuilder borderColor = ColorBuilder.DEFAULT.toBuilder();
        ColorBuilder backgroundColor = ColorBuilder.DEFAULT.toBuilder();
        double w = 0;
        int style = 0;

        // After this call getBorder() is non-null, so the border variable below is always set.
        if (getBorder() == null) {
            setBorder(new Border(context));
        }

        double lineWidth = 1;
        // The cast requires the context to be a FreeTextAnnotation; createAppearance passes this
        // annotation.
        ColorBuilder fillColor = CastHelper.cast(context, FreeTextAnnotation.class).getTextState().getColor();


        if (context.getBorder() != null) {
            border = context.getBorder();
        } else if (getBorder() != null) {
            border = getBorder();
        }

        if (context.getBackground() != null) {
            if ((context.getBackground().getColor().getAlpha() & 255) != 0) {
                fillColor = ColorBuilder.fromColor(context.getBackground().getColor());
            }
        }

        if (getBackground() != null && (fillColor.getAlpha() & 255) == 0) {


            fillColor = ColorBuilder.fromColor(getBackground().getColor());
        }

        // Only the low byte of the alpha is tested. When it is nonzero, the whole rectangle is
        // filled with the stroke color.
        backgroundColor = getStrokeColor().toBuilder();
        list.add(new SaveState());

        Rectangle2 innerRect = context.getRawRectangle();
        if ((backgroundColor.getAlpha() & 255) != 0) {
            list.add(new SetFillColor(backgroundColor.getColorOperands()));
            list.add(new AppendRectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight()));
            list.add(new FillPath());
        }

        if (border != null) {
            lineWidth = border.getWidth();
            style = border.getStyle();
        }

        // When the border color's alpha is 0, neither the callout nor the border is drawn.
        ColorBuilder color = getBorderColor().toBuilder();
        if ((color.getAlpha() & 255) != 0) {
            list.add(new SaveState());

            list.add(new FillColorOperator(color.getColorOperands()));
            list.addAll(createCalloutPath());

            if (lineWidth > 0) {
                // style is nonzero only when a border was found, so border is non-null in these
                // branches. Style 4 draws a single horizontal line at half the line width. Other
                // styles inset the rectangle by half the line width so the stroke stays inside:
                // (0, 0, 100, 50) with width 2 becomes (1, 1, 98, 48).
                if (style == 4) {
                    list.add(new MoveTo(0, lineWidth / 2));
                    list.add(new LineTo(rect.getWidth(), border.getWidth() / 2.0));
                } else {
                    list.add(new AppendRectangle(rect.getLeft() + lineWidth / 2, rect.getBottom() + lineWidth / 2, rect.getWidth() - lineWidth, rect.getHeight() - lineWidth));
                }

                list.add(new SetLineWidth(lineWidth));

                if (border != null) {
                    // Style 1 uses a dash of [3] unless the border supplies a dash array, in which
                    // case its first and second values are used.
                    if (style == 1) {
                        int[] array = new int[]{3};
                        if (getBorder().getDashArray() != null) {
                            array = new int[]{getBorder().getDashArray().getFirst(), getBorder().getDashArray().getSecond()};
                        }

                        list.add(new SetDash(array, 0));
                    }
                }

                list.add(new Stroke());

                // Styles 2 and 3 add two strokes in gray 64 and gray 192: one along the bottom and
                // right edges, one along the top and left. Style 2 puts the darker gray on the
                // bottom and right, and style 3 swaps the two.
                if (style == 2 || style == 3) {
                    ColorBuilder light = ColorBuilder.fromRgb(192, 192, 192).toBuilder();
                    ColorBuilder dark = ColorBuilder.fromRgb(64, 64, 64).toBuilder();

                    list.add(new FillColorOperator(getBorder().getStyle() == 2 ? dark.getColorOperands() : light.toBuilder().getColorOperands()));

                    list.add(new MoveTo(border.getWidth(), 3 * border.getWidth() / 2));
                    list.add(new LineTo(rect.getWidth() - 3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
                    list.add(new LineTo(rect.getWidth() - 3 * border.getWidth() / 2, rect.getHeight() - 3 * border.getWidth() / 2));
                    list.add(new StrokePath());

                    list.add(new FillColorOperator(border.getStyle() == 2 ? light.getColorOperands() : dark.toBuilder().getColorOperands()));

                    list.add(new MoveTo(rect.getWidth() - border.getWidth(), rect.getHeight() - 3 * border.getWidth() / 2));
                    list.add(new LineTo(3 * border.getWidth() / 2, rect.getHeight() - 3 * border.getWidth() / 2));
                    list.add(new LineTo(3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
                    list.add(new StrokePath());
                }
            }

            list.add(new RestoreState());
        }

        // Pairs with the SaveState at the start of this list. The clip that follows therefore
        // stays in force for the text, until the outer RestoreState added in createAppearance.
        list.add(new RestoreState());


        // Clips to the raw rectangle, without RD, inset by the full line width. For example, (0,
        // 0, 100, 50) with width 1 gives (1, 1, 98, 48). EndPath ends the clip path without
        // painting it.
        list.add(new AppendRectangle(innerRect.getLeft() + lineWidth, innerRect.getBottom() + lineWidth, innerRect.getWidth() - lineWidth * 2, innerRect.getHeight() - lineWidth * 2));
        list.add(new ClipPath());
        list.add(new EndPath());

        return list;
    }

    @Override
    public AnnotationType getType() {
        return AnnotationType.FreeText;
    }

    // Reads the three callout points from the CL array; null when it has fewer than six values.
    public final Point[] getCalloutPoints() {
        if ((getDictionary().contains("CL")) && (getDictionary().get("CL").asArray() != null) && (getDictionary().get("CL").asArray().size() >= 6)) {
            PdfArray points = getDictionary().get("CL").asArray();
            Point[] result = new Point[3];
            // Reads the first six values as three (x, y) pairs; a value that is not a number reads
            // as 0, and any further entries are ignored.
            for (int i = 0; i < 3; i++) {
                double x = 0, y = 0;
                if (points.get(i * 2).asNumber() != null) {
                    x = points.get(i * 2).asNumber().getDoubleValue();
                }
                if (points.get(i * 2 + 1).asNumber() != null) {
                    y = points.get(i * 2 + 1).asNumber().getDoubleValue();
                }
                result[i] = new Point(x, y);
            }

            return result;
        }

        return null;
    }
}
