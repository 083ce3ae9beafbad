/*
 * Turns a rendered page tree into page canvases and then into the converted output bytes, by
 * overriding the visit callbacks of RenderVisitor. visitPageStart opens a PageCanvas in
 * currentPage, the glyph, path and image callbacks fill it, and visitPageEnd hands it to the
 * ExportOptions builder. Path callbacks depend on order: a figure attaches to the last added path,
 * and a segment attaches to that path's current paragraph. writeTo should run after all pages are
 * visited, because it converts whatever the builder holds at that moment. When options has an
 * outputPrefix, images and an intermediate text dump are also written to files.
 */
package com.belvovio.metadata.internal.c.a.pd;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.converter.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.converter.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.PageCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.BezierCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.DrawPath;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.PolyLine;
import com.belvovio.metadata.internal.c.a.pd.internal.pagemodel.PolyPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageDataBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RasterImage2 extends RenderVisitor {
    private static final Logger logger = ExceptionLogger.createLogger(RasterImage2.class.getName());
    /**
     * May be null; every read of outputPrefix checks for null first.
     */
    private final RenderOptions options;
    /**
     * Collects each finished PageCanvas in visit order and later produces both the intermediate
     * text and the final bytes.
     */
    ExportOptions builder = new ExportOptions();
    /**
     * Set only by visitPageStart, so a glyph, path or image visited before any page start calls a
     * method on null and throws NullPointerException.
     */
    PageCanvas currentPage;
    /**
     * Starts at 1 and is advanced at each page end; it is used only to name dumped image files.
     */
    private int pageNumber = 1;
    /**
     * Per-page image counter, starting at 1, reset at page end and advanced after every image
     * whether or not it was dumped.
     */
    private int imageNumber = 1;
    protected boolean hasError = false;

    public RasterImage2(TextFormat textFormat, RenderOptions options) {
        this.options = options;
    }

    @Override
    public void visitPageStart(Page2 page) {
        // The canvas takes the page's width and height; everything drawn until visitPageEnd lands
        // on it.
        currentPage = new PageCanvas(page.getWidth(), page.getHeight());
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // The counters move to the next page before this canvas is queued, so images on the next
        // page are named with the new page number starting from image 1.
        pageNumber++;
        imageNumber = 1;
        builder.addPage(currentPage);
    }

    public void renderNode(ApsNode node) {
        // The node's accept method calls back into the visit method that matches its type.
        node.accept(this);
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {

        // Runs that are empty or whitespace only add nothing to the page.
        if (glyphs.getText().trim().equals("")) {
            return;
        }

        if (glyphs.getTextMatrix() == null) {
            // A missing text matrix becomes a new Matrix2 so resolveFont can read its width and
            // height, and addTextRun, called only from here, always finds a matrix.
            glyphs.setTextMatrix(new Matrix2());
        }

        boolean hasStroke = (glyphs.getStrokeStyle() != null && glyphs.getStrokeStyle().getWidth() >= 1);
        boolean isBold = false;

        Matrix2 textMatrix = glyphs.getTextMatrix();
        int index = 0;

        // One-element arrays act as out parameters that resolveFont fills.
        boolean[] outIsMatrixApplied = new boolean[]{false};
        ApsFont[] outSelectedFont = new ApsFont[]{null};

        // Resolution fails only when the provider returns a font of size zero; then the run is
        // dropped.
        boolean cannotResolveFont = !resolveFont(glyphs, textMatrix, outIsMatrixApplied, outSelectedFont, isBold, hasStroke);

        boolean isMatrixApplied = outIsMatrixApplied[0];
        ApsFont selectedFont = outSelectedFont[0];

        if (cannotResolveFont) {
            return;
        }

        String text = glyphs.getText();

        int startFromExceededGlyphIndex = 0;
        String textPart = "";
        // Box of the fragment not yet emitted; it is moved right each time a word is flushed.
        RectangleF2 textFragmentBB = glyphs.getBoundingBox().copy();
        float widthForShow;

        if (glyphs.getDecoration() != null) {
            // Values from the decoration map are read as per-glyph advances, where -1 means no
            // advance was given.
            FlagIndexMap flagIndexMap = new FlagIndexMap(glyphs.getDecoration(), text.length());
            boolean isSplitNeeded = true;

            // Skip leading spaces that have no explicit offset
            for (int i = 0; i < flagIndexMap.getCount(); i++) {
                // Counts leading spaces that have a space glyph in the selected font and no
                // advance, and stops at the first other character or at the end of the text.
                if (i >= text.length() || !(text.charAt(i) == ' ' && GeometryUtil.hasSpaceGlyph(selectedFont) && FloatHelper.areEqual(flagIndexMap.getFirstValue(i), -1))) {
                    break;
                }
                startFromExceededGlyphIndex++;
            }

            // widthForShow sums the advances of the word being built, and previousGlyphOffset
            // keeps the advance of the last character that was counted.
            widthForShow = 0f;
            char currentCharacter = (char) 0;
            float previousGlyphOffset = 0f;
            for (int i = startFromExceededGlyphIndex; i < flagIndexMap.getCount(); i++) {
                if (i < text.length()) {
                    currentCharacter = text.charAt(i);

                    float glyphWidth = glyphs.getFont().getGlyphSize(CharHelper.charToString(currentCharacter)).getWidth();
                    float glyphOffset = flagIndexMap.getFirstValue(i);

                    // A character with zero advance and zero width is skipped unless it is a
                    // combining diacritical mark or Devanagari. A skipped character adds no width
                    // and leaves previousGlyphOffset unchanged.
                    if (FloatHelper.areEqual(glyphOffset, 0) && FloatHelper.areEqual(glyphWidth, 0) &&
                            !((Character.UnicodeBlock.of(currentCharacter) == Character.UnicodeBlock.COMBINING_DIACRITICAL_MARKS) ||
                                    Character.UnicodeBlock.of(currentCharacter) == Character.UnicodeBlock.DEVANAGARI &&
                                            Character.UnicodeBlock.of(currentCharacter) == Character.UnicodeBlock.DEVANAGARI)
                    ) {
                        continue;  //Condition for zero width spaces
                    }

                    // U+202A to U+202E are the bidirectional embedding and override characters;
                    // they are skipped in the same way.
                    if (currentCharacter >= '\u202a' && currentCharacter <= '\u202e') {
                        continue;  //Condition for control symbols
                    }

                    if (FloatHelper.areEqual(glyphOffset, -1)) {
                        // A missing advance falls back to the width measured by the run's own
                        // font, not by the selected font.
                        glyphOffset = glyphWidth;
                    }

                    // A glyph of zero height gets its size from the font metrics
                    SizeF2 glyphSymbolSize = selectedFont.getGlyphSize(CharHelper.charToString(currentCharacter));
                    if (FloatHelper.areEqual(glyphSymbolSize.getHeight(), 0)) {
                        glyphSymbolSize.setWidth((float) (selectedFont.getMetrics().getAscent() - selectedFont.getMetrics().getDescent()) /
                                selectedFont.getMetrics().getUnitsPerEm());
                    }

                    // A space ends the current word when the previous advance is non-zero and one
                    // of these holds: its advance is over 1.3 times the previous one, it follows a
                    // leading hyphen, or the character before it is also a space. For example, a
                    // previous advance of 5 and a space advance of 7 splits, because 7 > 6.5,
                    // while 6 does not.
                    if (currentCharacter == ' ' && previousGlyphOffset != 0 &&
                            (glyphOffset > previousGlyphOffset * 1.3 ||
                                    i == 1 && isHyphen(glyphs.getText().charAt(0)) ||
                                    (i > 0 && text.charAt(i - 1) == ' '))) { // With the last condition we check if next separator character goes after previous separator character
                        // Create a side bounding box of the word (has no words around)

                        RectangleF2 sizeForShow = textFragmentBB.copy();
                        sizeForShow.setWidth(widthForShow);
                        // The pending part is not emitted when it is one character and the
                        // character before this space is a space, such as a lone space.
                        isSplitNeeded = i == 0 || !(textPart.length() == 1 && text.charAt(i - 1) == ' ');
                        if (isSplitNeeded) {
                            addTextRun(currentPage, textPart, sizeForShow, glyphs);
                        }
                        // Create a new bounding box starting from right border of previous box and have a width to the end of a textString.
                        textFragmentBB = new RectangleF2(
                                textFragmentBB.getX() + widthForShow + glyphOffset,
                                textFragmentBB.getY(),
                                textFragmentBB.getWidth() - widthForShow - glyphOffset,
                                textFragmentBB.getHeight());

                        widthForShow = 0;
                        // Zeroing the advance means the next lines add nothing for the space and
                        // set previousGlyphOffset to 0, so the next space cannot split until a
                        // character with a non-zero advance has been counted.
                        glyphOffset = 0;
                        textPart = "";
                    } else {
                        // One exclusion from rule above: cases when there are several separator characters before symbol
                        if (i == 1 && glyphs.getText().charAt(0) == ' ') {
                            // When the text starts with a space that the first loop did not skip,
                            // the box moves past that first character and the text gathered so far
                            // is discarded.
                            textFragmentBB = new RectangleF2(textFragmentBB.getX() + previousGlyphOffset, textFragmentBB.getY(),
                                    textFragmentBB.getWidth() - previousGlyphOffset, textFragmentBB.getHeight());
                            widthForShow = 0;
                            textPart = "";
                        }

                        // Characters that do not end a word, including spaces, are appended to the
                        // pending part.
                        textPart += currentCharacter;
                    }

                    widthForShow += glyphOffset;
                    previousGlyphOffset = glyphOffset;

                }

            }

        } else {
            // Without decoration, the whole text is one part, and the run's offset is checked
            // against the size the selected font measures for that text.
            textPart = text;
            SizeF2 glyphSymbolSize = selectedFont.getGlyphSize(glyphs.getText()).copy();
            // An offset with zero width or height is replaced by the measured size.
            if ((FloatHelper.areEqual(glyphs.getOffset().getWidth(), 0)) ||
                    (FloatHelper.areEqual(glyphs.getOffset().getHeight(), 0))) {
                glyphs.copyOffsetTo(glyphSymbolSize.copy());
            } else {
                // If the measured width is over twice the offset width (for example 60 against 25,
                // ratio 2.4), the measured size replaces the offset. If only the height ratio is
                // over 2, the offset width is kept and the measured height is used.
                if ((glyphSymbolSize.getWidth() / glyphs.getOffset().getWidth()) > 2) {
                    glyphs.copyOffsetTo(glyphSymbolSize.copy());
                } else if ((glyphSymbolSize.getHeight() / glyphs.getOffset().getHeight()) > 2) {
                    SizeF2 sizeForShow = new SizeF2(glyphs.getOffset().getWidth(), glyphSymbolSize.getHeight());
                    glyphs.copyOffsetTo(sizeForShow);
                }
            }
            widthForShow = glyphs.getOffset().getWidth();
        }

        // A decorated run that ends with zero accumulated width is dropped. An undecorated run
        // with zero offset width keeps its original box width.
        if (widthForShow != 0) {
            textFragmentBB.setWidth(widthForShow);
        } else {
            if (glyphs.getDecoration() != null) {
                return;
            }
        }

        //flush
        addTextRun(currentPage, textPart, textFragmentBB, glyphs);
    }

    private boolean isHyphen(char ch) {
        return ch == '-' || ch == 149;
    }

    private void addTextRun(PageCanvas currentPage, String textPart, RectangleF2 boundingBox, GlyphRun glyphs) {

        boolean isUseSizePoints = false;

        // A box shorter than the font size is raised to that size, and the isUseSizePoints flag on
        // the fragment records this.
        if (glyphs.getFont().getSize() > boundingBox.getHeight()) {
            isUseSizePoints = true;
            boundingBox.setHeight(glyphs.getFont().getSize());
        }


        // The baseline is moved down by the negated descent; for example, a descent of -3 turns a
        // position y of 200 into 203 before the transform.
        float descenderShift = -glyphs.getFont().getDescent();

        RectangleF2 outputBox = boundingBox;
        if (glyphs.getTextMatrix() != null) {
            // The box is mapped through the text matrix, and its top is then replaced by the
            // transformed baseline point.
            outputBox = glyphs.getTextMatrix().transformRect(boundingBox);

            //Creating a base line for text to be placed
            PointF2 stringBasePoint = new PointF2(glyphs.getPosition().getX(), glyphs.getPosition().getY() + descenderShift);
            stringBasePoint = glyphs.getTextMatrix().transformPoint(stringBasePoint).copy();
            outputBox.setY(stringBasePoint.getY());
        }

        String targetAddress = null;
        // Fragments with no link carry a null target.
        if (glyphs.getLink() != null) {
            targetAddress = glyphs.getLink().getUri();
        }


        // The fragment stores the box edges, the family name of the run's font (not of the
        // resolved font) and the fill color as ARGB.
        GlyphsText glyphsText = new GlyphsText(textPart,
                outputBox.getLeft(),
                outputBox.getTop(),
                outputBox.getRight(),
                outputBox.getBottom(),
                glyphs.getFont().getFontFamily().getName(),
                glyphs.getFillColor().toArgb(), targetAddress);

        // These fields take the font scale and the descent of the run's font.
        glyphsText.ascentPoints = glyphs.getFont().getFontScale();
        glyphsText.descentPoints = glyphs.getFont().getDescent();
        glyphsText.isUseSizePoints = isUseSizePoints;
        currentPage.addTextFragment(glyphsText);
    }

    private boolean resolveFont(GlyphRun glyphs, Matrix2 textMatrix, boolean[] outIsMatrixApplied,
                                ApsFont[] outSelectedFont,
                                boolean isBold, boolean hasStroke) {
        // Thresholds for rounding the resolved size to a half point.
        final float TINY_SHIFT = 0.25f;
        final float SMALL_SHIFT = 0.5f;
        final float MIDDLE_SHIFT = 0.75f;
        final float BIG_SHIFT = 1.0f;
        boolean result = true;
        outIsMatrixApplied[0] = false;

        float fontSize;
        if (outIsMatrixApplied[0]) {
            fontSize = MathHelper.abs(textMatrix.getWidth()) * glyphs.getFont().getSize();
        } else {
            // Because the flag was just cleared, the size is the mean of the absolute matrix width
            // and height times the font size; for example, 2 and 1 with size 10 give 15.
            fontSize = (MathHelper.abs(textMatrix.getWidth()) + MathHelper.abs(textMatrix.getHeight())) / 2 *
                    glyphs.getFont().getSize();
        }
        int fontFlags = glyphs.getFont().getFlags();

        SystemFontProvider systemFontProvider = SystemFontProvider.getDefault();
        // The shared default provider looks up a font by the run's font name, the scaled size and
        // the font flags.
        outSelectedFont[0] = systemFontProvider.findFont(glyphs.getFont().getName(), fontSize, fontFlags);

        if (FloatHelper.areEqual(outSelectedFont[0].getSize(), 0)) {
            result = false;
        } else {
            // Round the font size to the nearest half point
            float intFontSizePoints = (float) MathHelper.floor(outSelectedFont[0].getSize());
            float fractionalFontSize = outSelectedFont[0].getSize() - intFontSizePoints;

            if (fractionalFontSize <= TINY_SHIFT) {
                if (!FloatHelper.areEqual(intFontSizePoints, 0)) {
                    outSelectedFont[0].setSize(intFontSizePoints);
                } else {
                    outSelectedFont[0].setSize(SMALL_SHIFT);
                }
            } else {
                if (fractionalFontSize <= MIDDLE_SHIFT) {
                    outSelectedFont[0].setSize(intFontSizePoints + SMALL_SHIFT);
                } else {
                    outSelectedFont[0].setSize(intFontSizePoints + BIG_SHIFT);
                }
            }
        }
        return result;
    }


    @Override
    public void visitPathStart(PathNode path) {
        // One DrawPath per path node; fill mode 1 sets the "Winding" rule, and other modes keep
        // the DrawPath default.
        DrawPath dp = new DrawPath();
        if (path.getFillMode() == 1) {
            dp.fillRule = "Winding";
        }
        // Only solid brushes carry a color
        if (path.getBrush() != null && 0 == path.getBrush().getType()) {
            Brush brush = (Brush) path.getBrush();
            dp.setColor(brush.getColor().toArgb());
        }
        if (path.getPen() != null) {
            Pen pen = path.getPen();
            if (pen.getBrush() != null && 0 == pen.getBrush().getType()) {
                Brush brush = (Brush) pen.getBrush();
                // The pen's color and width are set after any fill color, and only when the pen's
                // brush is of type 0.
                dp.setColor(brush.getColor().toArgb(), pen.getWidth());
            }
        }
        // Later figures and segments find this path through getLastPath, so it must be added
        // before they are visited.
        currentPage.addPath(dp);
    }

    @Override
    public void visitPathEnd(PathNode path) {
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        // Each figure opens a new Paragraph on the last path and records whether the figure is
        // closed; segments then append to it.
        currentPage.getLastPath().paragraphs.add(new Paragraph());
        currentPage.getLastPath().getCurrentParagraph().closed = pathFigure.isClosed();

    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // Each segment's points become PolyPoints in the same order, and the segment color is
        // stored as ARGB.
        PolyLine polyLine = new PolyLine();
        polyLine.lineColor = new ArgbColor(null, segment.getColor().toArgb());
        for (PointF2 point : segment.getPoints()) {
            polyLine.points.add(new PolyPoint(point.getX(), point.getY()));
        }
        currentPage.getLastPath().getCurrentParagraph().polyLines.add(polyLine);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        // The curve's start, both control points and end are copied as separate points.
        BezierCurve bc = new BezierCurve();
        bc.color = new ArgbColor(null, segment.getColor().toArgb());
        bc.start = new PolyPoint(segment.getCurve().getStart().getX(), segment.getCurve().getStart().getY());
        bc.control1 = new PolyPoint(segment.getCurve().getControl1().getX(), segment.getCurve().getControl1().getY());
        bc.control2 = new PolyPoint(segment.getCurve().getControl2().getX(), segment.getCurve().getControl2().getY());
        bc.end = new PolyPoint(segment.getCurve().getEnd().getX(), segment.getCurve().getEnd().getY());
        currentPage.getLastPath().getCurrentParagraph().beziers.add(bc);
    }


    @Override
    public void visitImage(ImageNode image) {
        // The image's parent must be a Canvas2, otherwise the cast throws ClassCastException.
        Canvas2 canvas = ((Canvas2) image.getParent());
        RectangleF2 bounds = new RectangleF2(image.getLocation().copy(), image.getSize().copy());
        if (canvas.getMatrix() != null) {
            RectangleF2 source = new RectangleF2(0, 0, 1, 1);
            // With a canvas matrix, the image's own location and size are ignored, and the bounds
            // become the unit square mapped by that matrix.
            bounds = canvas.getMatrix().transformRect(source);
        }
        // Type codes 5 to 8 select png, bmp, gif and tiff, and any other code is labelled jpeg.
        String imageFormat = "jpeg";
        switch (image.getImageType()) {
            case 5:
                imageFormat = "png";
                break;
            case 6:
                imageFormat = "bmp";
                break;
            case 7:
                imageFormat = "gif";
                break;
            case 8:
                imageFormat = "tiff";
                break;
            default:
                break;
        }
        ImageDataBuilder imageData = new ImageDataBuilder();
        // The image bytes are appended one at a time to build the array handed to the page.
        for (int i = 0; i < image.getData().length; i++) {
            imageData.append(image.getData()[i]);
        }
        currentPage.addImage(imageData.toByteArray(),
                bounds.getX(), bounds.getY(), imageFormat,
                canvas.getMatrix() != null ? canvas.getMatrix().getWidth() : bounds.getWidth(),
                canvas.getMatrix() != null ? canvas.getMatrix().getHeight() : bounds.getHeight()
        );

        if (options != null && options.outputPrefix != null) {
            try {
                FileOutputStream fos = null;
                try {
                    // The file is named prefix_page_image.png whatever the format; for example,
                    // prefix "out", page 2 and image 3 give out_2_3.png.
                    fos = new FileOutputStream(options.outputPrefix + "_" + pageNumber + "_" + imageNumber + ".png");
                    fos.write(image.getData());
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // A failed dump is logged and does not stop rendering.
                logger.log(Level.INFO, "Exception occur", e);
                ExceptionLogger.logException(e);
            }
        }
        imageNumber++;
    }


    /**
     * Writes the text to the named file; errors while writing or closing are swallowed, so the
     * caller never sees a failure.
     */
    private static void writeFile(String fileName, String value) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(fileName));
            out.write(value);
        } catch (IOException e) {
            // write failures are ignored
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                // close failures are ignored
            }
        }
    }

    public void writeTo(LayoutOptions layoutOptions, Stream output) {

        if (options != null && options.outputPrefix != null) {
            // The intermediate text goes to a file named exactly outputPrefix, without the
            // suffixes used for image files.
            writeFile(options.outputPrefix, builder.toIntermediateText());
        }
        // Converts all queued pages with the given layout options and copies the resulting bytes
        // one at a time into the output stream.
        byte[] result = builder.doConvertToBytes(layoutOptions).externalStream;
        for (int i = 0; i < result.length; i++) {
            output.writeByte(result[i]);
        }

    }


}
