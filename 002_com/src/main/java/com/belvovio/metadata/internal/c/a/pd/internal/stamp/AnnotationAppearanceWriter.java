/*
 * Turns annotation appearance objects (text blocks, images and vector shapes) into PDF
 * content-stream operators, appended to one shared list that grows across calls. drawAppearance
 * sends each object to its drawer by type. Drawing also changes the page's resources: text
 * registers a font, and images add an XObject entry. Layout coordinates run top-down, so each
 * drawer flips y against pageHeight's height and converts through UnitConverter.toPdf. Callers
 * read the result with toOperatorArray after one or more drawAppearance calls; nothing ever clears
 * the list, so repeated calls accumulate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.stamp;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.streams.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.providers.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Style;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceSet;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.FallbackAppearance;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.CssStyleBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ImageAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.runs.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToV;
import com.belvovio.metadata.internal.c.a.pd.operators.DrawXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.FillPath;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;

class AnnotationAppearanceWriter {
    /**
     * Supplies fonts and image streams, each looked up through resourceSet.
     */
    private final PdfDocument document;
    private final ResourceSet resourceSet;
    /**
     * Receives registered fonts and image XObject entries, so drawing changes this resource
     * dictionary as well as the operator list.
     */
    private final ResourceDict page;
    /**
     * Only the height is read, as the reference for flipping top-down layout y values into PDF's
     * bottom-up space.
     */
    private final Box pageHeight;
    /**
     * Used only by resolveRgb, as the colour source when an appearance has no colour of its own.
     */
    private final FallbackAppearance fallbackAppearance;
    /**
     * Accumulates every operator emitted by any drawer, in emission order.
     */
    private final GenericList<ContentOperator> operators = new GenericList<>();
    /**
     * addPathOperator's switch depends on the position of each letter here: S and M (0, 1) move, L
     * (2) lines, C (3) closes, B (4) is a full curve and Q (5) a two-point curve. A (6) has no
     * case and emits nothing.
     */
    private static final StringSet PATH_COMMANDS = new StringSet("S", "M", "L", "C", "B", "Q", "A");

    /**
     * Copies what has accumulated so far; later drawAppearance calls keep appending to the same
     * list.
     */
    final ContentOperator[] toOperatorArray() {
        return this.operators.toArray(new ContentOperator[0]);
    }

    AnnotationAppearanceWriter(PdfDocument document, ResourceSet resourceSet, ResourceDict page, Box pageHeight, FallbackAppearance fallbackAppearance) {
        this.document = document;
        this.resourceSet = resourceSet;
        this.page = page;
        this.pageHeight = pageHeight;
        this.fallbackAppearance = fallbackAppearance;
    }

    /**
     * The three type checks are independent, so an object of none of these types adds no
     * operators. A null from any cast just skips that drawer.
     */
    final void drawAppearance(Page pdfPage, Object appearance) {
        TextBlock textBlock = CastHelper.cast(appearance, TextBlock.class);
        if (textBlock != null) {
            this.drawTextBlock(textBlock);
        }

        ImageAnnotation imageAnnotation = CastHelper.cast(appearance, ImageAnnotation.class);
        if (imageAnnotation != null) {
            this.drawImageAnnotation(imageAnnotation, pdfPage);
        }

        CssStyleBuilder shape = CastHelper.cast(appearance, CssStyleBuilder.class);
        if (shape != null) {
            this.drawShape(shape);
        }

    }

    /**
     * Gives the component array for the colour, otherwise for the fallback colour, otherwise null;
     * callers skip setting a fill colour on null.
     */
    private double[] resolveRgb(Color color) {
        if (color != null) {
            return UnitConverter.toRgbArray(color.getComponents());
        } else {
            return this.fallbackAppearance != null && this.fallbackAppearance.getColor() != null ? UnitConverter.toRgbArray(this.fallbackAppearance.getColor().getComponents()) : null;
        }
    }

    /**
     * Emits nothing unless at least one run has non-blank text; an empty run array counts as all
     * blank. Otherwise the output is wrapped in save/restore state so the font and colour stay
     * local to this block.
     */
    private void drawTextBlock(TextBlock textBlock) {
        boolean allBlank = true;
        TextRun[] runs = textBlock.getRuns();

        // allBlank becomes false at the first non-blank run, and the loop stops there.
        for (TextRun run : runs) {
            allBlank &= StringUtils.isBlank(run.getText());
            if (!allBlank) {
                break;
            }
        }

        if (!allBlank) {
            this.operators.addItem(new SaveState());

            Box box = Box.parse(textBlock.getBounds());
            Style style = Style.parse(textBlock.getStyle());
            double fontSize;
            // The style scale applies only to an absolute style with a positive scale: a font size
            // of 12 with scale 1.5 gives 18. A relative style, a zero scale or no style keeps 12.
            if (style != null && !style.isRelative() && style.getScale() > 0.0D) {
                fontSize = textBlock.getFontSize() * style.getScale();
            } else {
                fontSize = textBlock.getFontSize();
            }

            AcroForm font = this.document.getFont(this.resourceSet, textBlock.getFontName());
            // The page is marked dirty before its font resources change, so the new font entry is
            // treated as a modification.
            ObjectBridge.setDirtyFlag(this.page, true);
            String[] fontName = new String[1];
            // registerFont returns the resource name it assigned through this one-element array;
            // SetFont must use that name.
            this.page.getFonts().registerFont(font, fontName);
            this.operators.add(new SetFont(fontName[0], UnitConverter.toPdf(fontSize)));
            double[] rgb = this.resolveRgb(textBlock.getColor());
            if (rgb != null) {
                // Components are divided by 255, so a component of 255 becomes 1.0 and 128 about
                // 0.5.
                this.operators.add(new SetFillColor(rgb[0] / 255.0D, rgb[1] / 255.0D, rgb[2] / 255.0D));
            }

            for (TextRun run : textBlock.getRuns()) {
                // Decode the HTML entities the run text may carry
                String runText = run.getText().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("\n", "").replace("&nbsp;", " ").replace("&quot;", "\"").replace("&copy;", "").replace("&apos;", "'");
                // Both offset arrays are sized against the decoded text, not the raw run text.
                double[] glyphX = UnitConverter.convertGlyphX(run.getGlyphX(), runText.length(), style);
                double[] glyphY = UnitConverter.convertGlyphY(run.getGlyphY(), runText.length(), style);
                // Run positions are relative to the block's bounds, so the box origin is added to
                // get layout coordinates.
                double x = run.getX() + box.getX();
                double y = run.getY() + box.getY();
                double rotate = style != null ? style.getAngle() : 0.0D;
                // A rotated style draws each run as a single string and ignores the per-glyph
                // offsets; only an angle of exactly zero uses them.
                if (rotate == 0.0D) {
                    drawSpacedText(font, this.operators, x, y, this.pageHeight, runText, glyphX, glyphY);
                } else {
                    this.drawRotatedText(font, this.operators, x, y, this.pageHeight, runText, rotate);
                }
            }

            this.operators.add(new RestoreState());
        }
    }

    /**
     * Positions text through the transformation matrix, not a text move. The identity, then the
     * rotation, then the translation to (tx, ty) rotates the glyphs about their own origin before
     * placing them. The extra save/restore keeps the rotation from reaching later runs.
     */
    private void drawRotatedText(AcroForm font, GenericList<ContentOperator> operatorList, double x, double y, Box box, String text, double rotate) {
        double tx = UnitConverter.toPdf(x);
        // Flips y against the reference height: with a height of 800 and y of 100, the baseline
        // lands at 700 before toPdf.
        double ty = UnitConverter.toPdf(box.getHeight() - y);
        operatorList.addItem(new SaveState());
        operatorList.addItem(new BeginText());
        Matrix m1 = new Matrix(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
        Matrix m2 = Matrix.rotation(rotate);
        Matrix m3 = new Matrix(1.0, 0.0, 0.0, 1.0, tx, ty);
        Matrix m4 = m1.multiply(m2).multiply(m3);
        operatorList.addItem(new ConcatMatrix(m4));
        operatorList.addItem(new ShowText(text, font));
        operatorList.addItem(new EndText());
        operatorList.addItem(new RestoreState());
    }

    /**
     * Vertical offsets split the text into separately placed pieces; without them the whole string
     * is one run starting at x.
     */
    private void drawSpacedText(AcroForm font, GenericList<ContentOperator> operatorList, double x, double y, Box box, String text, double[] glyphX, double[] glyphY) {
        if (glyphY != null) {
            drawPerGlyphText(font, operatorList, x, y, box, text, glyphX, glyphY);
        } else {
            double[] xHolder = new double[]{x};
            drawGlyphRun(font, operatorList, xHolder, y, box, text, 0, glyphX);
            double x2 = xHolder[0];
        }

    }

    /**
     * A nonzero vertical offset after a character ends the current piece. For "abc" with glyphY
     * {0, 5, 0}, "ab" is drawn at (x, y) with start index 0, then y grows by 5 and "c" is drawn
     * from start index 2.
     */
    private void drawPerGlyphText(AcroForm font, GenericList<ContentOperator> operatorList, double x, double y, Box box, String text, double[] glyphX, double[] glyphY) {
        TextLine textLine = new TextLine();
        int startIndex = 0;

        // Characters beyond glyphY's length are never appended, so any text longer than the offset
        // array is dropped.
        for(int i = 0; i < glyphY.length && i < text.length(); ++i) {
            textLine.append(text.charAt(i));
            double skip = glyphY[i];
            if (skip != 0.0D) {
                double[] xHolder = new double[]{x};
                // The start index keeps glyphX lookups aligned with positions in the whole string,
                // not in the piece.
                drawGlyphRun(font, operatorList, xHolder, y, box, textLine.toString(), startIndex, glyphX);
                // Carries the x advance from this piece into the next piece.
                x = xHolder[0];
                y += skip;
                textLine = new TextLine();
                startIndex = i + 1;
            }
        }

        // Flushes the characters after the last nonzero vertical offset, which no split has drawn
        // yet.
        if (textLine.length() > 0) {
            double[] xHolder = new double[]{x};
            drawGlyphRun(font, operatorList, xHolder, y, box, textLine.toString(), startIndex, glyphX);
            double x2 = xHolder[0];
        }

    }

    /**
     * x is an in/out holder, so callers can continue from the advanced position. With glyphX
     * present, each character gets its own text object. For "ab", x=100 and glyphX {10, 12}, 'a'
     * is drawn at 100 and 'b' at 110, and x ends at 122.
     */
    private void drawGlyphRun(AcroForm font, GenericList<ContentOperator> operatorList, double[] x, double y, Box box, String text, int startIndex, double[] glyphX) {
        if (glyphX != null) {
            for(int i = 0; i < text.length(); ++i) {
                String s = CharUtils.charToString(text.charAt(i));
                drawTextAt(font, operatorList, x[0], y, box, s);
                int glyphIndex = startIndex + i;
                // Indexes past the end of glyphX advance by zero, so the remaining characters
                // overlap.
                double skip = glyphIndex < glyphX.length ? glyphX[glyphIndex] : 0.0D;
                x[0] += skip;
            }
        } else {
            drawTextAt(font, operatorList, x[0], y, box, text);
        }

    }

    /**
     * Opens and closes a text object for every call, so each string is positioned absolutely and
     * no text state carries over.
     */
    private void drawTextAt(AcroForm font, GenericList<ContentOperator> operatorList, double x, double y, Box box, String s) {
        double tx = UnitConverter.toPdf(x);
        double ty = UnitConverter.toPdf(box.getHeight() - y);
        operatorList.addItem(new BeginText());
        operatorList.addItem(new MoveTextPosition(tx, ty));
        operatorList.addItem(new ShowText(s, font));
        operatorList.addItem(new EndText());
    }

    /**
     * Parses space-separated path data in which each non-numeric token is a command and the
     * numbers after it are its arguments. The whole path is filled once at the end, inside
     * save/restore state.
     */
    private void drawShape(CssStyleBuilder shape) {
        this.operators.addItem(new SaveState());

        Box box = Box.parse(shape.getBounds());
        double lineWidth = shape.getLineWidth();
        Style style = Style.parse(shape.getStyle());
        if (style != null) {
            // The line width scales by the style scale with no sign check, unlike the font-size
            // rule for text.
            lineWidth *= style.getScale();
        }

        this.operators.addItem(new SetLineWidth(UnitConverter.toPdf(lineWidth)));
        double[] rgb = this.resolveRgb(shape.getColor());
        if (rgb != null) {
            this.operators.addItem(new FillColorOperator(rgb[0] / 255.0D, rgb[1] / 255.0D, rgb[2] / 255.0D));
        }

        String[] path = StringUtils.split(shape.getPathData(), new char[]{' '}, (short)1);
        // Holds up to three x/y pairs; numbers beyond six for one command are dropped.
        double[] data = new double[6];
        int dataIndex = 0;
        String command = null;

        // Numbers are collected as arguments of the last command token seen
        for(int i = 0; i < path.length; ++i) {
            String token = path[i];
            double[] number = new double[1];
            if (NumberParser.tryParse(token, 36, CmapProvider.getInstance(), number)) {
                if (dataIndex < data.length) {
                    data[dataIndex] = number[0];
                    ++dataIndex;
                }
            } else {
                // The arguments gathered so far belong to the previous command, so it is emitted
                // when the next command token arrives; the first command has nothing to flush.
                if (command != null) {
                    this.addPathOperator(command, data, style, box);
                    dataIndex = 0;
                }

                command = token;
            }
        }

        // Emits the final command, which the loop never flushes because no command token follows
        // it.
        this.addPathOperator(command, data, style, box);
        this.operators.addItem(new FillPath());
        this.operators.addItem(new RestoreState());
    }

    /**
     * Converts every pair in place, whatever the command, before choosing the operator. Each point
     * is shifted by the box origin, flipped against the page height and converted to PDF units, so
     * the array holds PDF coordinates afterwards.
     */
    private void addPathOperator(String command, double[] data, Style style, Box box) {
        for(int i = 1; i < data.length; i += 2) {
            double x = box.getX() + UnitConverter.transformX(data[i - 1], data[i], style);
            // transformX and transformY each take the full pair, so the style can mix the two
            // axes.
            double y = this.pageHeight.getHeight() - (box.getY() + UnitConverter.transformY(data[i - 1], data[i], style));
            data[i - 1] = UnitConverter.toPdf(x);
            data[i] = UnitConverter.toPdf(y);
        }

        switch (PATH_COMMANDS.indexOf(command)) {
            case 0:
            case 1:
                this.operators.addItem(new MoveTo(data[0], data[1]));
                break;
            case 2:
                this.operators.addItem(new LineTo(data[0], data[1]));
                break;
            case 3:
                this.operators.addItem(new ClosePath());
                break;
            case 4:
                this.operators.addItem(new CurveTo(data[0], data[1], data[2], data[3], data[4], data[5]));
                break;
            case 5:
                this.operators.addItem(new CurveToV(data[0], data[1], data[2], data[3]));
        }

    }

    /**
     * The resource name is "Im" followed by the image index: index 3 gives "Im3". The same name
     * keys both the page's XObject entry and the draw operator.
     */
    private void drawImageAnnotation(ImageAnnotation annotation, Page pdfPage) {
        Box box = Box.parse(annotation.getBounds());
        Style style = Style.parse(annotation.getStyle());
        String imageName = StringUtils.join(new String[]{"Im", IntegerFormatter.format(annotation.getImageIndex())});
        Stream stream = this.document.loadStream(this.resourceSet, annotation.getImageIndex());

        // A runtime failure while building the XObject switches to the raw-image path with the
        // same name, box and stream.
        try {
            this.drawImageXObject(pdfPage, imageName, box, style, stream);
        } catch (RuntimeException e) {
            // Fall back to writing the stream as a 1-bit DeviceGray image
            this.drawRawImage(pdfPage, imageName, box, stream);
        }

    }

    private void drawImageXObject(Page pdfPage, String imageName, Box box, Style style, Stream stream) {
        DictionaryBase dicBase = pdfPage.getDocumentBase();
        FontSubsetInfo subsetInfo = ObjectBridge.createSubsetInfo(stream, 100, dicBase);
        PdfReference xobject = PdfObjectFactory.createStreamReference(dicBase, dicBase.getDocument().getIdGenerator(), 0, subsetInfo);
        xobject.getDictionary().put("Name", new PdfName(imageName));
        // Creates the page's XObject dictionary on first use, so later images add to the same
        // dictionary.
        if (!ObjectBridge.getRootOf(this.page).containsKey("XObject")) {
            ObjectBridge.getRootOf(this.page).put("XObject", new PdfDictionary2(dicBase));
        }

        ObjectBridge.getRootOf(this.page).get("XObject").getValueDictionary().put(imageName, xobject);
        // The corners are the box's top-left and bottom-right in bottom-up space. With a page
        // height of 800, a box at y=100 with height 50 gives y values of 700 and 650 before toPdf.
        Rectangle2 rect = new Rectangle2(UnitConverter.toPdf(box.getX()), UnitConverter.toPdf(this.pageHeight.getHeight() - box.getY()), UnitConverter.toPdf(box.getX() + box.getWidth()), UnitConverter.toPdf(this.pageHeight.getHeight() - box.getY() - box.getHeight()));
        Matrix matrix = this.buildPlacementMatrix(rect);
        // Drawing is tagged as Artifact marked content, and the state save/restore keeps the
        // placement matrix from reaching later operators.
        this.operators.addItem(new BeginMarkedContent("Artifact"));
        this.operators.addItem(new SaveState());
        this.operators.addItem(new ConcatMatrix(matrix));
        this.operators.addItem(new DrawXObject(imageName));
        this.operators.addItem(new RestoreState());
        this.operators.addItem(new EndMarkedContent());
    }

    /**
     * Places the image with no extra scaling; the rotation holder is passed empty.
     */
    private Matrix buildPlacementMatrix(Rectangle2 rect) {
        return this.buildPlacementMatrix(rect, new Double[1], 1.0D, 1.0D);
    }

    /**
     * Image XObjects draw into a unit square, so scaling by the rectangle's width and height and
     * then translating to its left and bottom fills the rectangle. The extra scale is multiplied
     * in only when either factor differs from 1.
     */
    private Matrix buildPlacementMatrix(Rectangle2 rect, Double[] rotation, double scaleX, double scaleY) {
        Matrix matrix = new Matrix(rect.getWidth(), 0.0D, 0.0D, rect.getHeight(), 0.0D, 0.0D);
        if (scaleX != 1.0D || scaleY != 1.0D) {
            Matrix scale = new Matrix(scaleX, 0.0D, 0.0D, scaleY, 0.0D, 0.0D);
            matrix = matrix.multiply(scale);
        }

        Matrix translation = new Matrix(1.0D, 0.0D, 0.0D, 1.0D, rect.getLeft(), rect.getBottom());
        return matrix.multiply(translation);
    }

    /**
     * Builds the image dictionary by hand: 1-bit DeviceGray, with pixel width and height taken
     * from the box size in PDF units. The stream is wrapped as this image's data, then registered
     * and placed exactly as drawImageXObject does.
     */
    private void drawRawImage(Page pdfPage, String imageName, Box box, Stream stream) {
        DictionaryBase dicBase = pdfPage.getDocumentBase();
        PdfDictionary3 dependency = PdfObjectFactory.createDictionary(dicBase);
        dependency.put("Type", new PdfName("XObject"));
        dependency.put("Subtype", new PdfName("Image"));
        dependency.put("ColorSpace", new PdfName("DeviceGray"));
        dependency.put("Width", new PdfNumber(UnitConverter.toPdf(box.getWidth())));
        dependency.put("Height", new PdfNumber(UnitConverter.toPdf(box.getHeight())));
        dependency.put("BitsPerComponent", new PdfNumber(1.0D));
        StreamSource source = PdfObjectFactory.createStreamSource(FilterFactory.createFilter(7), dependency, stream);
        PdfStream pdfStream = new PdfStream(dicBase, source);
        PdfReference xobject = PdfObjectFactory.createStreamReference(dicBase, dicBase.getDocument().getIdGenerator(), 0, pdfStream);
        xobject.getDictionary().put("Name", new PdfName(imageName));
        if (!ObjectBridge.getRootOf(this.page).containsKey("XObject")) {
            ObjectBridge.getRootOf(this.page).put("XObject", new PdfDictionary2(dicBase));
        }

        ObjectBridge.getRootOf(this.page).get("XObject").getValueDictionary().put(imageName, xobject);
        Rectangle2 rect = new Rectangle2(UnitConverter.toPdf(box.getX()), UnitConverter.toPdf(this.pageHeight.getHeight() - box.getY()), UnitConverter.toPdf(box.getX() + box.getWidth()), UnitConverter.toPdf(this.pageHeight.getHeight() - box.getY() - box.getHeight()));
        Matrix matrix = this.buildPlacementMatrix(rect);
        this.operators.addItem(new BeginMarkedContent("Artifact"));
        this.operators.addItem(new SaveState());
        this.operators.addItem(new ConcatMatrix(matrix));
        this.operators.addItem(new DrawXObject(imageName));
        this.operators.addItem(new RestoreState());
        this.operators.addItem(new EndMarkedContent());
    }
}
