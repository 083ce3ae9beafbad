/*
 * Collects PDF content operators through fluent calls and then writes them, compressed, into a
 * page's content stream. Each public operation appends one or more operator objects to a shared
 * list and returns the builder itself, typed as whichever operation interface fits the next call.
 * `build()` wraps the list in a save/restore pair when needed, serializes it through a
 * ContentWriter, encodes the bytes and hands them to the bound content target, then resets the
 * list, the mark and the text-object flag. The text helpers read the `inTextObject` flag to decide
 * whether to emit their own begin/end text operators. `moveAfterMark` uses `markIndex` to hand
 * over only the operators added since the previous hand-over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.builder;

import com.belvovio.metadata.internal.c.a.pd.internal.clipping.ClipEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.internal.clipping.ClipNonZero;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillCmyk;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillCmykValues;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillGray;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillRgbValues;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeCmyk;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeCmykValues;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeGray;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeRgb;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeRgbValues;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.DashPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.Flatness;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.GraphicsStateName;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.LineWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.MiterLimit;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RenderingIntent;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.RestoreGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.SaveGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.PdfHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineimages.InlineImageBegin;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineimages.InlineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineimages.InlineImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.MarkedContentPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.markedcontent.MarkedContentPointProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ContentOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.output.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.pathconstruction.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments.CurveEndSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments.CurveFromCurrentSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments.CurveToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathconstruction.CurveVSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments.LineToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments.MoveToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathClip;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathClose;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathEnd;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathFill;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathFillEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathFillStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathNoop;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathStart;
import com.belvovio.metadata.internal.c.a.pd.internal.pathpainting.PathStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.textobjects.BeginText;
import com.belvovio.metadata.internal.c.a.pd.internal.textobjects.EndText;
import com.belvovio.metadata.internal.c.a.pd.internal.textpositioning.TextMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.textpositioning.TextMove;
import com.belvovio.metadata.internal.c.a.pd.internal.textpositioning.TextMoveLeading;
import com.belvovio.metadata.internal.c.a.pd.internal.textpositioning.TextNextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.textshow.ShowTextString;
import com.belvovio.metadata.internal.c.a.pd.internal.textshowing.ShowText;
import com.belvovio.metadata.internal.c.a.pd.internal.textshowing.ShowTextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextCharSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextFont;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextHorizontalScaling;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextLeading;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextRenderingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextRise;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.TextWordSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.StreamWriter;

/**
 * Implements every operation interface, and each accessor such as `pathOps()` or `textState()`
 * returns `this`, so a chain that switches between interfaces keeps appending to one operator list
 * and one set of flags.
 */
public final class ContentStreamBuilder implements GraphicsStateOps, TextShowOps, ImageOps, TextOps, PathOps,
        ColorOps, TextStateOps, MarkedContentOps, TextObjectOps {
    /**
     * Starts true, and only the three-argument constructor can clear it. While it is false,
     * `checkColored` makes the color-space and Color2 setters throw, while the numeric setters
     * such as `setFillRgb` still append.
     */
    private boolean colored = true;
    /**
     * Pending operators in emission order. `build()` empties the list after writing it, and
     * `setOperators` empties it before copying the new items in.
     */
    private GenericList<ContentOperator> operators =
            new GenericList<ContentOperator>();
    /**
     * True between `beginText` and `endText`, and also reset by `build()`. `writeText` and
     * `showTextLines` check it so they emit begin/end text only when no text object is open. A
     * second `beginText` while it is set throws.
     */
    private boolean inTextObject;
    /**
     * Index of the last operator already handed over by `moveAfterMark`. The value -1 means
     * nothing has been handed over yet, so the next hand-over starts at index 0.
     */
    private int markIndex = -1;
    /**
     * The content target written by `build()`, either a content array, whose last stream receives
     * the bytes, or a stream reference. If it is neither, `build()` writes nothing but still
     * clears its state.
     */
    private EngineObject page;
    /**
     * Supplies the font names, text references and the "Text" resource entry used by the text
     * helpers, and is also passed to DashPattern.
     */
    private ResourceSource resources;

    @Override
    public final GenericList<ContentOperator> getOperators() {
        return this.operators;
    }

    @Override
    public ResourceSource getResources() {
        return this.resources;
    }

    @Override
    public void setResources(ResourceSource value) {
        this.resources = value;
    }

    @Override
    public EngineObject getPage() {
        return this.page;
    }

    @Override
    public void setPage(EngineObject value) {
        this.page = value;
    }

    /**
     * A page without a content entry first gets a newly created and registered empty stream,
     * wrapped into a content entry with the document's filter array. After that the page always
     * has content to bind, and the builder takes that content and the page's resources. Color
     * operations stay enabled.
     */
    public ContentStreamBuilder(PdfPage page) {
        if (page.getDictionary().getContent() == null) {
            PdfStream emptyStream = PdfHelper.registerStream(page, PdfHelper.createStream(StreamFilterFactory.create(2),
                    PdfHelper.createStreamDictionary((EngineContext) page), new byte[0]));
            page.getDictionary().setContent(PdfHelper.createContentEntry(page, page.getDocument().getFilterArray(), 0, emptyStream));
        }
        setPage(page.getDictionary().getContent());
        setResources(page.getDictionary().getResources());
    }

    /**
     * Binds directly to an existing stream and resource source, leaving color operations enabled.
     */
    public ContentStreamBuilder(PdfStream stream, ResourceSource resources) {
        setResources(resources);
        setPage(stream);
    }

    /**
     * Passing true for `uncolored` makes the Color2 and color-space setters throw
     * InvalidOperationException.
     */
    public ContentStreamBuilder(PdfStream stream, ResourceSource resources, boolean uncolored) {
        setResources(resources);
        setPage(stream);
        this.colored = !uncolored;
    }

    /**
     * Returns the same instance, as all the interface accessors below do, so switching interfaces
     * costs nothing and shares all state.
     */
    @Override
    public TextObjectOps textObject() {
        return this;
    }

    @Override
    public PathOps pathOps() {
        return this;
    }

    @Override
    public ColorOps colorOps() {
        return this;
    }

    @Override
    public GraphicsStateOps graphicsState() {
        return this;
    }

    @Override
    public TextShowOps textShow() {
        return this;
    }

    @Override
    public ImageOps imageOps() {
        return this;
    }

    @Override
    public MarkedContentOps markedContent() {
        return this;
    }

    @Override
    public TextStateOps textState() {
        return this;
    }

    /**
     * Example: pending [m, l, S] has no save first, so it becomes [q, m, l, S, Q]. A list that
     * already starts with a save and ends with a restore is left as is, and an empty list gets no
     * wrapper. The result is returned as TextStateOps so a new chain can start at once.
     */
    @Override
    public TextStateOps build() {
        // Wrap the operators in a save/restore pair unless they are already wrapped
        if (this.operators.size() > 0 && (!this.operators.get_Item(0).isSave() ||
                !this.operators.get_Item(this.operators.size() - 1).isRestore())) {
            this.operators.insertItem(0, new SaveGraphicsState());
            this.operators.addItem(new RestoreGraphicsState());
        }

        // Operators serialize themselves in list order into an in-memory buffer, and the `finally`
        // disposes the writer even when one operator's `write` throws.
        MemoryStream memStream = new MemoryStream();
        ContentWriter writer = PdfHelper.createWriter(memStream);
        try {
            writer.seek(0L, 2);
            for (ContentOperator current : this.operators) {
                current.write(writer);
            }
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        // The filter passed to the stream writer and the encoder below come from their factories
        // with the same selector value, so the declared filter matches how the bytes were encoded.
        StreamFilter flateParams = StreamFilterFactory.create(2);
        memStream.seek(0L, 0);
        // The whole serialized buffer is encoded in one call before the memory stream is released.
        byte[] compressedContent = EncoderFactory.create(2).encode(memStream.toByteArray());
        memStream.dispose();

        // The array form is checked first; only its last element is resolved and written, and
        // earlier content streams in the array are not touched.
        if (this.getPage().asArray() != null) {

            PdfArray pageArray = this.getPage().asArray();
            PdfStream lastContentStream = (PdfStream) pageArray.get(pageArray.size() - 1).resolve().asStream();
            lastContentStream.openWriter().write(flateParams, lastContentStream.openWriter().getRef(),
                    new MemoryStream(compressedContent));

        } else if (this.getPage().asStreamRef() != null) {

            // For a single stream reference, the writer gets the same filter and encoded bytes and
            // is disposed after the write.
            StreamWriter streamWriter = this.getPage().asStreamRef().openWriter();
            streamWriter.write(flateParams, streamWriter.getRef(), new MemoryStream(compressedContent));
            streamWriter.dispose();

        }
        // Resetting here lets the builder be reused for another batch. With the mark at -1, the
        // next `moveAfterMark` starts again from the first new operator.
        this.operators.clear();
        this.markIndex = -1;
        this.inTextObject = false;
        return this;
    }

    /**
     * Replaces the pending list with the items of `value` and builds immediately, so the given
     * operators are written out and the pending list is empty on return.
     */
    @Override
    public TextStateOps setOperators(GenericList<ContentOperator> value) {
        this.operators.clear();
        this.operators.addRange(value);
        build();
        return this;
    }

    /**
     * Appends three operators in order: begin, a header holding width, height, color space and
     * bits per component, and the data. The data is encoded through the encoder factory before it
     * is stored, and no text-object check is made.
     */
    @Override
    public ImageOps inlineImage(
            int width,
            int height,
            ColorSpace2 colorSpace,
            int bitsPerComponent,
            byte[] data) {
        this.operators.addItem(new InlineImageBegin());
        this.operators.addItem(new InlineImageHeader(width, height, colorSpace, bitsPerComponent));
        this.operators.addItem(new InlineImageData(EncoderFactory.create(2).encode(data)));
        return this;
    }

    @Override
    public TextShowOps showText(String text) {
        this.operators.addItem(new ShowTextString(text));
        return this;
    }

    /**
     * Brackets the text in save/restore so that the two matrices do not outlive the call. Example:
     * x=10, y=20, width=2, height=3 emits `cm 1 0 0 1 10 20` and then `cm 2 0 0 3 0 0`, so the
     * scale applies in the translated space and the unit square maps to 10–12 by 20–23. No
     * begin/end text or font operator is added.
     */
    @Override
    public TextShowOps showTextTransformed(String text, int x, int y, int width, int height) {
        graphicsState().saveState();
        concatMatrix(1.0, 0.0, 0.0, 1.0, x, y);
        concatMatrix(width, 0.0, 0.0, height, 0.0, 0.0);
        showText(text);
        graphicsState().restoreState();
        return this;
    }

    /**
     * Same sequence as the int overload, with the float arguments widened to double for the
     * matrices.
     */
    @Override
    public final TextShowOps showTextTransformed(String text, float x, float y, float width, float height) {
        graphicsState().saveState();
        concatMatrix(1.0d, 0.0d, 0.0d, 1.0d, x, y);
        concatMatrix(width, 0.0d, 0.0d, height, 0.0d, 0.0d);
        showText(text);
        graphicsState().restoreState();
        return this;
    }

    /**
     * Only one text object may be open; the flag set here is what `writeText` and `showTextLines`
     * test.
     */
    @Override
    public TextObjectOps beginText() {
        if (this.inTextObject) {
            throw new InvalidOperationException("Imposible to use neasted BT operator");
        }
        this.inTextObject = true;
        this.operators.addItem(new BeginText());
        return this;
    }

    /**
     * Clears the flag and appends the end operator without checking that a text object was open.
     */
    @Override
    public TextObjectOps endText() {
        this.inTextObject = false;
        this.operators.addItem(new EndText());
        return this;
    }

    @Override
    public TextObjectOps textMove(double tx, double ty) {
        this.operators.addItem(new TextMove(tx, ty));
        return this;
    }

    @Override
    public TextObjectOps textMoveLeading(double tx, double ty) {
        this.operators.addItem(new TextMoveLeading(tx, ty));
        return this;
    }

    @Override
    public TextObjectOps newLine() {
        this.operators.addItem(new TextNextLine());
        return this;
    }

    @Override
    public TextObjectOps setTextMatrix(double a, double b, double c, double d, double e, double f) {
        this.operators.addItem(new TextMatrix(a, b, c, d, e, f));
        return this;
    }

    /**
     * Delegates with a font size of 12.0.
     */
    @Override
    public TextObjectOps showTextAt(String text, double x, double y, int fontIndex) {
        showTextAt(text, x, y, fontIndex, 12.0);
        return this;
    }

    /**
     * Every piece becomes a text reference through the resources and no font operator is emitted,
     * so the text uses whatever font is current in the stream. Begin/end text wrap the output only
     * when no text object is already open.
     */
    @Override
    public TextObjectOps showTextLines(String lines, double x, double y) {
        // Splits on both carriage return and line feed. Empty pieces are dropped later in
        // `writeTextLines`, except the first, which is always shown.
        String[] strLines = StringHelper.split(lines, new char[]{'\r', '\n'});
        EngineStreamRef[] textRefs = new EngineStreamRef[strLines.length];
        for (int i = 0; i < strLines.length; i++) {
            textRefs[i] = PdfHelper.createTextRef(strLines[i], getResources());
        }

        if (!this.inTextObject) {
            beginText();
            writeTextLines(x, y, textRefs);
            endText();
        } else {
            writeTextLines(x, y, textRefs);
        }
        return this;
    }

    /**
     * The font name comes from the resources by index, but the text references are built through
     * the resources rather than through the font's own encoding. `writeText` then adds the font
     * operator, the move and the lines.
     */
    @Override
    public TextObjectOps showTextAt(String text, double x, double y, int fontIndex, double size) {
        PdfNumber sizeObj = PdfHelper.numberOf(size);
        PdfName font = getResources().getName(fontIndex);

        String[] strLines = StringHelper.split(text, new char[]{'\r', '\n'});
        EngineStreamRef[] textRefs = new EngineStreamRef[strLines.length];
        for (int i = 0; i < strLines.length; i++) {
            textRefs[i] = PdfHelper.createTextRef(strLines[i], getResources());
        }
        writeText(x, y, font, sizeObj, textRefs);

        return this;
    }

    /**
     * Looks the font up in the document's font cache. `tryGetName` reports an existing name
     * through the one-element holder, and when it fails, `getName(font)` supplies the name used in
     * the font operator. Each line is encoded by the font itself, which returns its text reference
     * through the `hook` array.
     */
    @Override
    public TextObjectOps showTextNamedFont(String text, double x, double y, String namedFont, double size) {
        FontResource font = getResources().getDocument().getFontCache().getFont(namedFont);
        PdfName[] objHolder = new PdfName[1];
        boolean needToRegister = !getResources().tryGetName(font, objHolder);
        PdfName fontObj = objHolder[0];

        if (needToRegister) {
            fontObj = getResources().getName(font);
        }

        String[] strLines = StringHelper.split(text, new char[]{'\r', '\n'});
        EngineStreamRef[] textRefs = new EngineStreamRef[strLines.length];
        for (int i = 0; i < strLines.length; i++) {
            EngineStreamRef[] hook = new EngineStreamRef[1];
            font.encode(strLines[i], hook);
            textRefs[i] = hook[0];
        }
        writeText(x, y, fontObj, PdfHelper.numberOf(size), textRefs);

        return this;
    }

    /**
     * Differs from `showTextNamedFont` in two ways: it fetches the font with `getFontLazy`, and it
     * builds the text references through the resources with extra arguments instead of the font's
     * `encode`.
     */
    @Override
    public TextObjectOps showTextNamedFontEncoded(String text, double x, double y, String namedFont, double size) {
        PdfNumber sizeObj = PdfHelper.numberOf(size);
        FontResource font = getResources().getDocument().getFontCache().getFontLazy(namedFont);

        PdfName[] objHolder = new PdfName[1];
        boolean needToRegister = !getResources().tryGetName(font, objHolder);
        PdfName fontObj = objHolder[0];

        if (needToRegister) {
            fontObj = getResources().getName(font);
        }

        String[] strLines = StringHelper.split(text, new char[]{'\r', '\n'});
        EngineStreamRef[] textRefs = new EngineStreamRef[strLines.length];
        for (int i = 0; i < strLines.length; i++) {
            textRefs[i] = PdfHelper.createTextRef(strLines[i], getResources(), false, 2);
        }
        writeText(x, y, fontObj, sizeObj, textRefs);
        return this;
    }

    /**
     * If the font cannot encode a glyph, the whole call falls back to `showTextLines`, which emits
     * no font operator. All lines are encoded before `writeText` runs, so a failure from `encode`
     * adds no operators from the first attempt before the fallback.
     */
    @Override
    public TextObjectOps showTextResource(String text, double x, double y, FontResource font, double size) {

        try {
            PdfNumber sizeObj = PdfHelper.numberOf(size);

            PdfName[] objHolder = new PdfName[1];
            boolean needToRegister = !getResources().tryGetName(font, objHolder);
            PdfName fontObj = objHolder[0];
            if (needToRegister) {
                fontObj = getResources().getName(font);
            }

            String[] strLines = StringHelper.split(text, new char[]{'\r', '\n'});
            EngineStreamRef[] textRefs = new EngineStreamRef[strLines.length];
            for (int i = 0; i < strLines.length; i++) {
                EngineStreamRef[] hook = new EngineStreamRef[1];
                font.encode(strLines[i], hook);
                textRefs[i] = hook[0];
            }
            writeText(x, y, fontObj, sizeObj, textRefs);
        } catch (GlyphNotFoundException e) {
            showTextLines(text, x, y);
        }

        return this;
    }

    /**
     * This and the following text-state setters each append a single operator without checking
     * `inTextObject`, so they may come before `beginText`.
     */
    @Override
    public TextObjectOps setCharSpacing(double value) {
        this.operators.addItem(new TextCharSpacing(value));
        return this;
    }

    @Override
    public TextObjectOps setWordSpacing(double value) {
        this.operators.addItem(new TextWordSpacing(value));
        return this;
    }

    @Override
    public TextObjectOps setHorizontalScaling(double value) {
        this.operators.addItem(new TextHorizontalScaling(value));
        return this;
    }

    @Override
    public TextObjectOps setLeading(double value) {
        this.operators.addItem(new TextLeading(value));
        return this;
    }

    @Override
    public TextObjectOps setFont(String name, double size) {
        this.operators.addItem(new TextFont(name, size));
        return this;
    }

    @Override
    public TextObjectOps setRenderingMode(int value) {
        this.operators.addItem(new TextRenderingMode(value));
        return this;
    }

    @Override
    public TextObjectOps setRise(double value) {
        this.operators.addItem(new TextRise(value));
        return this;
    }

    /**
     * Only the kinds listed in the switch are accepted, and any other kind throws
     * ArgumentOutOfRangeException after the colored check has passed. The operator refers to the
     * color space by its resource name, so that name must be resolvable in the bound resources.
     */
    @Override
    public ColorOps setFillColorSpace(ColorSpace2 colorSpace) {
        checkColored();
        switch (colorSpace.getKind()) {
            case 1:
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new FillSpace(colorSpace.getResourceName()));
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return this;
    }

    /**
     * Same accepted kinds and failure as the fill variant, but appends the stroking color-space
     * operator.
     */
    @Override
    public ColorOps setStrokeColorSpace(ColorSpace2 colorSpace) {
        checkColored();
        switch (colorSpace.getKind()) {
            case 1:
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new StrokeSpace(colorSpace.getResourceName()));
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return this;
    }

    /**
     * The kind selects a gray, RGB or CMYK fill operator, and the color's value is passed through
     * unchanged. Kind 256 has its own branch that produces the same RGB operator as kinds 2 to 64,
     * and unknown kinds throw.
     */
    @Override
    public ColorOps setFillColor(Color2 color) {
        checkColored();

        switch (color.getKind()) {
            case 1:
                this.operators.addItem(new FillGray(color.getValue()));
                break;

            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
                this.operators.addItem(new FillRgb(color.getValue()));
                break;

            case 256:
                this.operators.addItem(new FillRgb(color.getValue()));
                break;

            case 128:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new FillCmyk(color.getValue()));
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
        return this;
    }

    /**
     * The stroking counterpart of `setFillColor`, with the same mapping from kind to gray, RGB or
     * CMYK operator and the same exception.
     */
    @Override
    public ColorOps setStrokeColor(Color2 color) {
        checkColored();

        switch (color.getKind()) {
            case 1:
                this.operators.addItem(new StrokeGray(color.getValue()));
                break;
            case 2:
            case 4:
            case 16:
            case 32:
            case 64:
                this.operators.addItem(new StrokeRgb(color.getValue()));
                break;
            case 256:
                this.operators.addItem(new StrokeRgb(color.getValue()));
                break;
            case 128:
            case 512:
            case 1024:
            case 2048:
                this.operators.addItem(new StrokeCmyk(color.getValue()));
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return this;
    }

    /**
     * These numeric color setters do not call `checkColored`, so they append even when the builder
     * was created uncolored.
     */
    @Override
    public ColorOps setFillRgb(double r, double g, double b) {
        this.operators.addItem(new FillRgbValues(r, g, b));
        return this;
    }

    @Override
    public ColorOps setStrokeRgb(double r, double g, double b) {
        this.operators.addItem(new StrokeRgbValues(r, g, b));
        return this;
    }

    @Override
    public ColorOps setFillGray(double gray) {
        this.operators.addItem(new FillGray(gray));
        return this;
    }

    @Override
    public ColorOps setStrokeGray(double gray) {
        this.operators.addItem(new StrokeGray(gray));
        return this;
    }

    @Override
    public ColorOps setFillCmyk(double c, double m, double y, double k) {
        this.operators.addItem(new FillCmykValues(c, m, y, k));
        return this;
    }

    @Override
    public ColorOps setStrokeCmyk(double c, double m, double y, double k) {
        this.operators.addItem(new StrokeCmykValues(c, m, y, k));
        return this;
    }

    /**
     * Path construction methods append one segment each. Nothing checks that a current point
     * exists, so the caller must order `moveTo` before the other segments.
     */
    @Override
    public PathOps curveV(double x2, double y2, double x3, double y3) {
        this.operators.addItem(new CurveVSegment(x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathOps curveEnd(double x1, double y1, double x3, double y3) {
        this.operators.addItem(new CurveEndSegment(x1, y1, x3, y3));
        return this;
    }

    @Override
    public PathOps curveFromCurrent(double x1, double y1, double x2, double y2) {
        this.operators.addItem(new CurveFromCurrentSegment(x1, y1, x2, y2));
        return this;
    }

    @Override
    public PathOps curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        this.operators.addItem(new CurveToSegment(x1, y1, x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathOps lineTo(double x, double y) {
        this.operators.addItem(new LineToSegment(x, y));
        return this;
    }

    @Override
    public PathOps moveTo(double x, double y) {
        this.operators.addItem(new MoveToSegment(x, y));
        return this;
    }

    @Override
    public PathOps closeSubpath() {
        this.operators.addItem(new ClosePathSegment());
        return this;
    }

    /**
     * Path painting and clipping methods append their operator without tracking path state, so a
     * clip operator must be followed by a painting or end operator placed by the caller.
     */
    @Override
    public PathOps beginPath() {
        this.operators.addItem(new PathStart());
        return this;
    }

    @Override
    public PathOps endPath() {
        this.operators.addItem(new PathEnd());
        return this;
    }

    @Override
    public PathOps fillPath() {
        this.operators.addItem(new PathFill());
        return this;
    }

    @Override
    public PathOps strokePath() {
        this.operators.addItem(new PathStroke());
        return this;
    }

    @Override
    public PathOps closePath() {
        this.operators.addItem(new PathClose());
        return this;
    }

    @Override
    public PathOps clipPath() {
        this.operators.addItem(new PathClip());
        return this;
    }

    @Override
    public PathOps fillEvenOddPath() {
        this.operators.addItem(new PathFillEvenOdd());
        return this;
    }

    @Override
    public PathOps fillStrokePath() {
        this.operators.addItem(new PathFillStroke());
        return this;
    }

    @Override
    public PathOps noopPath() {
        this.operators.addItem(new PathNoop());
        return this;
    }

    @Override
    public PathOps clipNonZero() {
        this.operators.addItem(new ClipNonZero());
        return this;
    }

    @Override
    public PathOps clipEvenOdd() {
        this.operators.addItem(new ClipEvenOdd());
        return this;
    }

    /**
     * Save and restore are not counted, so balancing them is left to the caller; `build()` adds
     * only the outer pair.
     */
    @Override
    public GraphicsStateOps saveState() {
        this.operators.addItem(new SaveGraphicsState());
        return this;
    }

    @Override
    public GraphicsStateOps restoreState() {
        this.operators.addItem(new RestoreGraphicsState());
        return this;
    }

    @Override
    public GraphicsStateOps concatMatrix(double a, double b, double c, double d, double e, double f) {
        this.operators.addItem(new ConcatMatrix(a, b, c, d, e, f));
        return this;
    }

    @Override
    public GraphicsStateOps setFlatness(double value) {
        this.operators.addItem(new Flatness(value));
        return this;
    }

    @Override
    public GraphicsStateOps setLineCap(int value) {
        this.operators.addItem(new LineCap(value));
        return this;
    }

    @Override
    public GraphicsStateOps setLineJoin(int value) {
        this.operators.addItem(new LineJoin(value));
        return this;
    }

    @Override
    public GraphicsStateOps setLineWidth(double value) {
        this.operators.addItem(new LineWidth(value));
        return this;
    }

    @Override
    public GraphicsStateOps setMiterLimit(double value) {
        this.operators.addItem(new MiterLimit(value));
        return this;
    }

    /**
     * The resource source is handed to DashPattern along with the dash array and phase.
     */
    @Override
    public GraphicsStateOps setDashPattern(double[] dashArray, double dashPhase) {
        this.operators.addItem(new DashPattern(dashArray, dashPhase, this.resources));
        return this;
    }

    @Override
    public GraphicsStateOps setRenderingIntent(int value) {
        this.operators.addItem(new RenderingIntent(value));
        return this;
    }

    /**
     * Refers to a named graphics-state parameter set by its string name.
     */
    @Override
    public GraphicsStateOps setGraphicsState(String state) {
        this.operators.addItem(new GraphicsStateName(state));
        return this;
    }

    // Marked Content Operation
    @Override
    public MarkedContentOps beginMarkedContent(PdfName tag) {
        // Marked-content begin and end are appended without nesting checks, so the caller keeps
        // them paired.
        this.operators.addItem(new BeginMarkedContent(tag));
        return this;
    }

    @Override
    public MarkedContentOps endMarkedContent() {
        this.operators.addItem(new EndMarkedContent());
        return this;
    }

    @Override
    public MarkedContentOps markedContentPoint(PdfName tag) {
        this.operators.addItem(new MarkedContentPoint(tag));
        return this;
    }

    @Override
    public MarkedContentOps markedContentPointProperties(PdfName tag, PdfDictionary properties) {
        this.operators.addItem(new MarkedContentPointProperties(tag, properties));
        return this;
    }

    /**
     * Guard for the Color2 and color-space setters, tied to the `uncolored` constructor flag.
     */
    private void checkColored() {
        if (!this.colored) {
            throw new InvalidOperationException("Can't set color or color space since builder is uncolored");
        }
    }

    /**
     * Emits the font operator with the name's value and the size, then the lines. Begin/end text
     * are added only when no text object is open, so a call made inside an open object leaves that
     * object open.
     */
    private void writeText(double x, double y, PdfName font, PdfNumber fontsize, EngineStreamRef[] textRefs) {
        if (!this.inTextObject) {
            beginText();
            setFont(font.getValue(), fontsize.doubleValue());
            writeTextLines(x, y, textRefs);
            endText();
        } else {
            setFont(font.getValue(), fontsize.doubleValue());
            writeTextLines(x, y, textRefs);
        }
    }

    /**
     * Moves to (x, y) and always shows the first line. Later lines are added with the next-line
     * show operator unless they are empty or start with CR or LF. Example: [A, "", B] gives Td,
     * show A, then a next-line show of B. It then makes sure the resources carry a "Text" entry.
     */
    private void writeTextLines(double x, double y, EngineStreamRef[] lines) {
        textMove(x, y);
        this.operators.addItem(new ShowText(lines[0]));
        // Empty lines and lines that start with a line break are skipped
        for (int i = 1; i < lines.length; i++) {
            if (!StringHelper.isEqualOrdinal(lines[i].getText(), StringHelper.Empty) &&
                    lines[i].getText().charAt(0) != '\r' &&
                    lines[i].getText().charAt(0) != '\n') {
                this.operators.addItem(new ShowTextLine(lines[i]));
            }
        }

        PdfHelper.ensureResource(getResources(), "Text");
    }

    /**
     * Double dispatch: the visitor receives the whole builder rather than individual operators.
     */
    @Override
    public void accept(OperatorVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Copies operators after the mark into `target` without removing them here, then moves the
     * mark to the last index. Example: mark -1 with three operators copies indexes 0–2 and sets
     * the mark to 2. After two more appends, the next call copies 3–4 and sets the mark to 4.
     */
    @Override
    public void moveAfterMark(GenericList<ContentOperator> target) {
        for (int i = getMarkIndex() + 1; i < this.operators.size(); i++) {
            target.addItem(this.operators.get_Item(i));
        }

        setMarkIndex(this.operators.size() - 1);
    }

    /**
     * Same behavior as `moveAfterMark`, including advancing the mark.
     */
    @Override
    public final void takeOperators(GenericList<ContentOperator> target) {
        moveAfterMark(target);
    }

    @Override
    public int getMarkIndex() {
        return this.markIndex;
    }

    @Override
    public void setMarkIndex(int value) {
        this.markIndex = value;
    }
}
