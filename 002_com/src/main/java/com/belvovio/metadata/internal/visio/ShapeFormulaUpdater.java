/*
 * Recomputes a shape's cell values from their formulas and answers connection and dependency
 * queries about the shape held in the field. Each update method builds its own FormulaEvaluator
 * over the caller's EvaluationContext, evaluates a cell's formula with the cell's current value as
 * the second argument, and writes the result back into the cell. Where the shape has no rows of
 * its own, or a cell's formula text is Inh, the master's rows or formulas are used instead. Width
 * and height formulas that call TEXTWIDTH or TEXTHEIGHT are resolved by laying the text out with
 * ShapeRenderer and adding line metrics to the text block margins. The query methods find the
 * shape's page by walking up parent scopes, then scan the page's Connect records by from id, to id
 * and glued cell name.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.convert.PdfFormat;
import com.belvovio.metadata.internal.visio.common.util.ListConverter;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.visio.common.util.TextLine;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import java.util.ArrayList;

class ShapeFormulaUpdater {
    /**
     * Shape that the page lookup, connection queries, connector routing and the master check in
     * updateShapeTree work on; most update methods take their own shape argument instead, so this
     * field and that argument can be different shapes.
     */
    private Shape shape;

    /**
     * Leaves the field null, so an instance built here can only run methods that read their shape
     * from a parameter; page and connection queries need the public constructor.
     */
    private ShapeFormulaUpdater() {
    }

    public ShapeFormulaUpdater(Shape shape) {
        this.shape = shape;
    }

    /**
     * Appends one new Geom without clearing existing geometries. Its path starts with a relative
     * move to (0,0) and then draws relative lines through (1,0), (1,1) and (0,1) back to (0,0), so
     * the outline uses the fixed corner values 0 and 1 rather than the given sizes.
     */
    public static void setUnitSquareGeometry(double width, double height, Shape shape) {
        Geom geom = new Geom();
        RelMoveTo relMoveTo = new RelMoveTo(geom.getNode());
        relMoveTo.getX().setValue(0.0d);
        relMoveTo.getY().setValue(0.0d);
        RelLineTo relLineTo1 = new RelLineTo(geom.getNode());
        relLineTo1.getX().setValue(1.0d);
        relLineTo1.getY().setValue(0.0d);
        RelLineTo relLineTo2 = new RelLineTo(geom.getNode());
        relLineTo2.getX().setValue(1.0d);
        relLineTo2.getY().setValue(1.0d);
        RelLineTo relLineTo3 = new RelLineTo(geom.getNode());
        relLineTo3.getX().setValue(0.0d);
        relLineTo3.getY().setValue(1.0d);
        RelLineTo relLineTo4 = new RelLineTo(geom.getNode());
        relLineTo4.getX().setValue(0.0d);
        relLineTo4.getY().setValue(0.0d);
        // The move row is added first so the path starts at the origin, and the four line rows
        // follow in the order their points were set; adding them in another order would draw a
        // different outline.
        geom.getPaths().addMove(relMoveTo);
        geom.getPaths().addRelLine(relLineTo1);
        geom.getPaths().addRelLine(relLineTo2);
        geom.getPaths().addRelLine(relLineTo3);
        geom.getPaths().addRelLine(relLineTo4);
        shape.getGeometries().add(geom);
    }

    /**
     * Builds the same closed outline as setUnitSquareGeometry but with absolute MoveTo and LineTo
     * rows sized from the arguments; for width 2 and height 1 the points are (0,0), (2,0), (2,1),
     * (0,1) and back to (0,0). The new Geom is appended to the shape's geometries.
     */
    public static void setRectangleGeometry(double width, double height, Shape shape) {
        Geom geom = new Geom();
        MoveTo moveTo = new MoveTo(geom.getNode());
        moveTo.getX().setValue(0.0d);
        moveTo.getY().setValue(0.0d);
        LineTo lineTo1 = new LineTo(geom.getNode());
        lineTo1.getX().setValue(width);
        lineTo1.getY().setValue(0.0d);
        LineTo lineTo2 = new LineTo(geom.getNode());
        lineTo2.getX().setValue(width);
        lineTo2.getY().setValue(height);
        LineTo lineTo3 = new LineTo(geom.getNode());
        lineTo3.getX().setValue(0.0d);
        lineTo3.getY().setValue(height);
        LineTo lineTo4 = new LineTo(geom.getNode());
        lineTo4.getX().setValue(0.0d);
        lineTo4.getY().setValue(0.0d);
        geom.getPaths().addMove(moveTo);
        geom.getPaths().addLine(lineTo1);
        geom.getPaths().addLine(lineTo2);
        geom.getPaths().addLine(lineTo3);
        geom.getPaths().addLine(lineTo4);
        shape.getGeometries().add(geom);
    }

    /**
     * Evaluates the size, pin, local pin and angle cells of the given shape in two passes: first
     * each non-empty own formula, then, when the shape has a master, each cell whose formula text
     * is Inh using the master's formula for the same cell. A null shape skips both passes; the
     * evaluator is still built.
     */
    public void updateTextFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape != null) {
            // Copying the master's width formula text into the shape keeps startIndex, which was
            // found in the master's text, pointing at the right place when updateTextWidthFormula
            // reads the shape's own formula. The copy happens whenever the shape's text lacks
            // TEXTWIDTH and a master exists, even when the master's text lacks it too.
            if (!shape.getCells().getWidth().getFormula().isEmpty()) {
                int startIndex = shape.getCells().getWidth().getFormula().getText().indexOf("TEXTWIDTH");
                if (startIndex == -1 && shape.getMaster() != null) {
                    startIndex = shape.getMaster().getCells().getWidth().getFormula().getText().indexOf("TEXTWIDTH");
                    shape.getCells().getWidth().getFormula().setText(shape.getMaster().getCells().getWidth().getFormula()
                            .getText());
                }
                // A formula containing TEXTWIDTH is sized from the laid-out text; any other width
                // formula is evaluated directly with the current width as the second argument.
                if (startIndex != -1)
                    updateTextWidthFormula(shape, startIndex, context);
                else {
                    shape.getCells().getWidth().setValue(parser.evaluateNumber(shape.getCells().getWidth().getFormula(),
                            shape.getCells().getWidth().getValue()));
                    context.markUpdated();
                }
            }
            if (!shape.getCells().getHeight().getFormula().isEmpty()) {
                // Unlike width, height has no master fallback here: only the shape's own formula
                // text is searched for TEXTHEIGHT.
                int startIndex = shape.getCells().getHeight().getFormula().getText().indexOf("TEXTHEIGHT");
                if (startIndex != -1)
                    updateTextHeightFormula(shape, startIndex, context);
                else {
                    shape.getCells().getHeight().setValue(parser.evaluateNumber(shape.getCells().getHeight().getFormula(),
                            shape.getCells().getHeight().getValue()));
                    context.markUpdated();
                }
            }
            // Pin, local pin and angle cells have no text-size handling; each non-empty formula is
            // evaluated in place.
            if (!shape.getCells().getPinX().getFormula().isEmpty())
                shape
                        .getCells()
                        .getPinX()
                        .setValue(
                                parser.evaluateNumber(shape.getCells().getPinX().getFormula(), shape.getCells()
                                        .getPinX()
                                        .getValue()));
            if (!shape.getCells().getPinY().getFormula().isEmpty())
                shape
                        .getCells()
                        .getPinY()
                        .setValue(
                                parser.evaluateNumber(shape.getCells().getPinY().getFormula(), shape.getCells()
                                        .getPinY()
                                        .getValue()));
            if (!shape.getCells().getLocPinX().getFormula().isEmpty())
                shape
                        .getCells()
                        .getLocPinX()
                        .setValue(
                                parser.evaluateNumber(shape.getCells().getLocPinX().getFormula(), shape.getCells()
                                        .getLocPinX()
                                        .getValue()));
            if (!shape.getCells().getLocPinY().getFormula().isEmpty())
                shape
                        .getCells()
                        .getLocPinY()
                        .setValue(
                                parser.evaluateNumber(shape.getCells().getLocPinY().getFormula(), shape.getCells()
                                        .getLocPinY()
                                        .getValue()));
            if (!shape.getCells().getAngle().getFormula().isEmpty())
                shape.getCells().getAngle().setValue(
                        parser.evaluateNumber(shape.getCells().getAngle().getFormula(),
                                shape.getCells().getAngle().getValue()));
        }
        // Runs after the first pass, so for a cell whose text is Inh the value from the master's
        // formula is the one left in the cell.
        if (shape != null && shape.getMaster() != null) {
            if ("Inh".equals(shape.getCells().getWidth().getFormula().getText()))
                shape.getCells().getWidth().setValue(
                        parser.evaluateNumber(shape.getMaster().getCells().getWidth().getFormula(),
                                shape.getCells().getWidth().getValue()));
            if ("Inh".equals(shape.getCells().getHeight().getFormula().getText()))
                shape.getCells().getHeight().setValue(
                        parser.evaluateNumber(shape.getMaster().getCells().getHeight().getFormula(),
                                shape.getCells().getHeight().getValue()));
            // Called whenever the shape has a master, whether or not the width or height cell held
            // Inh.
            context.markUpdated();
            if ("Inh".equals(shape.getCells().getPinX().getFormula().getText()))
                shape
                        .getCells()
                        .getPinX()
                        .setValue(
                                parser.evaluateNumber(shape.getMaster().getCells().getPinX().getFormula(), shape
                                        .getCells()
                                        .getPinX()
                                        .getValue()));
            if ("Inh".equals(shape.getCells().getPinY().getFormula().getText()))
                shape
                        .getCells()
                        .getPinY()
                        .setValue(
                                parser.evaluateNumber(shape.getMaster().getCells().getPinY().getFormula(), shape
                                        .getCells()
                                        .getPinY()
                                        .getValue()));
            if ("Inh".equals(shape.getCells().getLocPinX().getFormula().getText()))
                shape
                        .getCells()
                        .getLocPinX()
                        .setValue(
                                parser.evaluateNumber(shape.getMaster().getCells().getLocPinX().getFormula(),
                                        shape.getCells().getLocPinX().getValue()));
            if ("Inh".equals(shape.getCells().getLocPinY().getFormula().getText()))
                shape
                        .getCells()
                        .getLocPinY()
                        .setValue(
                                parser.evaluateNumber(shape.getMaster().getCells().getLocPinY().getFormula(),
                                        shape.getCells().getLocPinY().getValue()));
            if ("Inh".equals(shape.getCells().getAngle().getFormula().getText()))
                shape.getCells().getAngle().setValue(
                        parser.evaluateNumber(shape.getMaster().getCells().getAngle().getFormula(),
                                shape.getCells().getAngle().getValue()));
        }
    }

    /**
     * Resolves a TEXTWIDTH call found at startIndex in the shape's width formula. The substring
     * end works out to the text length, so funcText is the formula from TEXTWIDTH to its end; for
     * "TEXTWIDTH(TheText)" the call has one argument and the width is set from this shape's text.
     */
    public void updateTextWidthFormula(Shape shape, int startIndex, EvaluationContext context) throws Exception {
        ShapeFormatting shapeFormat = new ShapeFormatting(shape, shape.getPage(), false);
        String funcText = shape.getCells().getWidth().getFormula().getText().substring(startIndex,
                startIndex + shape.getCells().getWidth().getFormula().getText().length() - startIndex);
        // TEXTWIDTH has nine letters, so index 9 is the character right after the name; at least
        // one character must follow the name or substring throws StringIndexOutOfBoundsException.
        String firstPart = funcText.substring(9, 10);
        if ("(".equals(firstPart)) {
            // The value returned here is used as the exclusive end of the argument text that
            // starts after the opening parenthesis at index 9.
            int functionLength = FormulaEvaluator.findClosingParen(funcText, 9);
            funcText = funcText.substring(10, 10 + functionLength - 10);
            // Arguments are split on every comma, so an argument that itself contains a comma
            // produces more than two parts and matches none of the branches below.
            String[] sequence = StringHelper.splitChar(funcText, ',');
            if (sequence.length == 2 && sequence[0].indexOf("TheText") != -1) {
                // For "Sheet.5!TheText" the text after the six-character prefix is "5!TheText",
                // the exclamation mark is at 1, and the id part is "5"; a non-numeric id part or a
                // shape not on a page leaves the width unchanged.
                if (sequence[0].startsWith("Sheet.")) {
                    int index = sequence[0].substring(6).indexOf("!");
                    if (index != -1) {
                        String shapeName = sequence[0].substring(6).substring(0, 0 + index);
                        if (NumberFormatter.isNumeric(shapeName)) {
                            int shapeID = (int) NumberFormatter.parseNumber(shapeName);
                            if (shape.getPage() != null) {
                                Shape foundShape = shape.getPage().getShapes().getShapeById(shapeID);
                                // The width is computed from shapeFormat, which was built for this
                                // shape at the top of the method.
                                setTextWidthFromLines(shapeFormat, shape);
                                context.markUpdated();
                            }
                        }
                    }
                } else if ("TheText".equals(sequence[0])) {
                    setTextWidthFromLines(shapeFormat, shape);
                    context.markUpdated();
                }
            } else if (sequence.length == 1 && "TheText".equals(sequence[0])) {
                setTextWidthFromLines(shapeFormat, shape);
                context.markUpdated();
            }
        }
    }

    /**
     * Sets the shape's width to its left and right text margins plus 0.025 and then adds the
     * widths of laid-out lines. A null margin counts as 0.055555556, so with both margins null the
     * starting width is 0.055555556 + 0.055555556 + 0.025 = 0.136111112. Set margins are divided
     * by the formatting's scale factor.
     */
    public void setTextWidthFromLines(ShapeFormatting shapeFormat, Shape shape) throws Exception {
        int longestLine = 0;
        TextBlock textBlock = shapeFormat.getTextBlock();
        float leftMargin = !textBlock.getLeftMargin().isNull()
                ? (float) textBlock.getLeftMargin().getValue() / shapeFormat.getScaleFactor()
                : 0.055555556f;
        float rightMargin = !textBlock.getRightMargin().isNull()
                ? (float) textBlock.getRightMargin().getValue() / shapeFormat.getScaleFactor()
                : 0.055555556f;
        // The width cell is overwritten here before layout, so any value it held before is
        // discarded and the loops below only add to this base.
        shape.getCells().getWidth().setValue(leftMargin + rightMargin + 0.025f);
        ShapeRenderer shapeRenderer = new ShapeRenderer(shapeFormat, 96.0f, 1.0d, null, null);
        shapeRenderer.layoutText(shapeFormat.getText());
        String text = shapeFormat.getText().getTextSource().getString();
        String longestParagraph = "";
        String longestLineText = "";
        String virtualLine = "";
        // Multi-paragraph text is measured from the longest laid-out line onward, stopping once
        // the joined line texts have more characters than the longest paragraph. Comparisons are
        // by character count, not by measured width.
        if (text.indexOf('\n') != -1) {
            for (String paragraph : StringHelper.splitChar(text, '\n')) {
                // Strict greater-than keeps the first of several equally long paragraphs.
                if (paragraph.length() > longestParagraph.length())
                    longestParagraph = paragraph;

            }
            // Finds the index of the first line with the most characters; with no lines
            // longestLine stays 0.
            for (int lineIndex = 0; lineIndex < shapeRenderer.textFrame.getLines().getCount(); ++lineIndex) {
                TextLine textLine = shapeRenderer.textFrame.getLines().getLine(lineIndex);
                if (textLine.getText().length() > longestLineText.length()) {
                    longestLineText = textLine.getText();
                    longestLine = lineIndex;
                }
            }
            for (int lineIndex = longestLine; lineIndex < shapeRenderer.textFrame.getLines().getCount(); ++lineIndex) {
                TextLine textLine = shapeRenderer.textFrame.getLines().getLine(lineIndex);
                virtualLine = virtualLine + textLine.getText();
                // Returning early keeps whatever width has been added so far; nothing after the
                // loop runs.
                if (longestParagraph.length() > 0 && virtualLine.length() > longestParagraph.length()) return;
                shape.getCells().getWidth().setValue(shape.getCells().getWidth().getValue() + textLine.getMetrics().getWidth());
            }
        } else {
            // With no newline, longestParagraph stays empty, so the length check never stops the
            // loop and every laid-out line's width is added.
            for (TextLine textLine : (Iterable<TextLine>) shapeRenderer.textFrame.getLines()) {
                virtualLine = virtualLine + textLine.getText();
                if (longestParagraph.length() > 0 && virtualLine.length() > longestParagraph.length()) return;
                shape.getCells().getWidth().setValue(shape.getCells().getWidth().getValue() + textLine.getMetrics().getWidth());
            }
        }
    }

    /**
     * Resolves a TEXTHEIGHT call in the height formula in the same way as updateTextWidthFormula,
     * but only the two-argument forms are handled, for example "TEXTHEIGHT(TheText,Width)" or
     * "TEXTHEIGHT(Sheet.4!TheText,Width)"; a single argument leaves the height unchanged.
     */
    public void updateTextHeightFormula(Shape shape, int startIndex, EvaluationContext context) throws Exception {
        String funcText = shape.getCells().getHeight().getFormula().getText().substring(startIndex,
                startIndex + shape.getCells().getHeight().getFormula().getText().length() - startIndex);
        // TEXTHEIGHT has ten letters, so the opening parenthesis is expected at index 10 and the
        // arguments start at 11.
        String firstPart = funcText.substring(10, 11);
        if ("(".equals(firstPart)) {
            int functionLength = FormulaEvaluator.findClosingParen(funcText, 10);
            funcText = funcText.substring(11, 11 + functionLength - 11);
            String[] sequence = StringHelper.splitChar(funcText, ',');
            if (sequence.length == 2 && sequence[0].indexOf("TheText") != -1) {
                if (sequence[0].startsWith("Sheet.")) {
                    int index = sequence[0].substring(6).indexOf("!");
                    if (index != -1) {
                        String shapeName = sequence[0].substring(6).substring(0, 0 + index);
                        if (NumberFormatter.isNumeric(shapeName)) {
                            int shapeID = (int) NumberFormatter.parseNumber(shapeName);
                            if (shape.getPage() != null) {
                                Shape foundShape = shape.getPage().getShapes().getShapeById(shapeID);
                                // In the Sheet form the text is laid out from the shape found by
                                // id on this shape's page, but the result is written into this
                                // shape's height cell.
                                ShapeFormatting shapeFormat = new ShapeFormatting(foundShape, shape.getPage(), false);
                                setTextHeightFromLines(shapeFormat, shape);
                                context.markUpdated();
                            }
                        }
                    }
                } else if ("TheText".equals(sequence[0])) {
                    ShapeFormatting shapeFormat = new ShapeFormatting(shape, shape.getPage(), false);
                    setTextHeightFromLines(shapeFormat, shape);
                    context.markUpdated();
                }
            }
        }
    }

    /**
     * Returns the text height of the formatting's shape and publishes it in the context under two
     * variable names, one with TheText and one with this shape's Sheet id, for example
     * "TEXTHEIGHT(Sheet.7!TheText,Width)" for id 7. Text that is absent, empty or exactly a
     * carriage return and line feed returns 0 and sets no variables.
     */
    public double measureTextHeight(ShapeFormatting shapeFormat, Shape shape, EvaluationContext context) throws Exception {
        double textHeight = 0.0d;
        if (shapeFormat.getText() != null) {
            String text = shapeFormat.getShape().getTextValue();
            if (text.length() > 0 && !"\r\n".equals(text)) {
                TextBlock textBlock = shapeFormat.getTextBlock();
                float topMargin = !textBlock.getTopMargin().isNull()
                        ? (float) textBlock.getTopMargin().getValue() / shapeFormat.getScaleFactor()
                        : 0.055555556f;
                float bottomMargin = !textBlock.getBottomMargin().isNull()
                        ? (float) textBlock.getBottomMargin().getValue() / shapeFormat.getScaleFactor()
                        : 0.055555556f;
                // With both margins null the base is 0.055555556 + 0.055555556 - 0.025 =
                // 0.086111112, before the heights of the laid-out lines are added.
                textHeight = topMargin + bottomMargin - 0.025f;
                ShapeRenderer shapeRenderer = new ShapeRenderer(shapeFormat, 96.0f, 1.0d, null, null);
                shapeRenderer.layoutText(shapeFormat.getText());
                for (TextLine line : (Iterable<TextLine>) shapeRenderer.textFrame.getLines()) {
                    textHeight += line.getMetrics().getHeight();
                }
                context.setVariable("TEXTHEIGHT(TheText,Width)", Double.valueOf(textHeight));
                context.setVariable("TEXTHEIGHT(Sheet." + shape.getID() + "!TheText,Width)", Double.valueOf(textHeight));
            }
        }
        return textHeight;
    }

    /**
     * Overwrites the shape's height with its top and bottom margins minus 0.005 and then adds each
     * laid-out line's height. With both margins null the base is 0.106111112; unlike
     * measureTextHeight nothing is stored in the context.
     */
    public void setTextHeightFromLines(ShapeFormatting shapeFormat, Shape shape) throws Exception {
        TextBlock textBlock = shapeFormat.getTextBlock();
        float topMargin = !textBlock.getTopMargin().isNull()
                ? (float) textBlock.getTopMargin().getValue() / shapeFormat.getScaleFactor()
                : 0.055555556f;
        float bottomMargin = !textBlock.getBottomMargin().isNull()
                ? (float) textBlock.getBottomMargin().getValue() / shapeFormat.getScaleFactor()
                : 0.055555556f;
        shape.getCells().getHeight().setValue(topMargin + bottomMargin - 0.005f);
        ShapeRenderer shapeRenderer = new ShapeRenderer(shapeFormat, 96.0f, 1.0d, null, null);
        shapeRenderer.layoutText(shapeFormat.getText());

        for (TextLine textLine : (Iterable<TextLine>) shapeRenderer.textFrame.getLines()) {
            shape.getCells().getHeight().setValue(shape.getCells().getHeight().getValue() + textLine.getMetrics().getHeight());
        }
    }

    /**
     * Recomputes the line color and pattern only when the shape has a line format. The color is
     * taken from the first RGB call in the formula text rather than from the evaluator.
     */
    public void updateColorFormulas(Shape shape, EvaluationContext context) throws Exception {
        if (!shape.getLineFormat().isNull()) {
            FormulaEvaluator parser = new FormulaEvaluator(context);
            if (!shape.getLineFormat().getColor().isNull()) {
                int startIndex = shape.getLineFormat().getColor().getFormula().getText().indexOf("RGB");
                if (startIndex != -1) {
                    // Takes the text from RGB onward, then the part between the first opening and
                    // the first closing parenthesis: "RGB(255,0,128)" gives "255,0,128" and three
                    // parts. Any count other than three leaves the color as it was.
                    String funcText = shape.getLineFormat().getColor().getFormula().getText().substring(startIndex);
                    int funcLeft = funcText.indexOf("(");
                    funcText = funcText.substring(funcLeft + 1, funcLeft + 1 + funcText.indexOf(")") - funcLeft - 1);
                    String[] sequence = StringHelper.splitChar(funcText, ',');
                    if (sequence.length == 3)
                        shape.getLineFormat().getColor()
                                .setValue(
                                        FormulaText.fromColor(Color2.fromRgb(PdfFormat.parseInt(sequence[0]), PdfFormat
                                                .parseInt(sequence[1]), PdfFormat.parseInt(sequence[2]))));
                }
            }
            // The pattern result is truncated to int, so 2.9 becomes 2.
            if (!shape.getLineFormat().getPattern().isNull())
                shape
                        .getLineFormat()
                        .getPattern()
                        .setValue((int) parser.evaluateNumber(shape.getLineFormat().getPattern().getFormula(),
                                shape.getLineFormat().getPattern().getValue()));
        }
    }

    /**
     * Copies the master's text bounds into the shape by evaluating the master's right, bottom,
     * left and top formulas against the shape's current values. Nothing happens unless the shape
     * has a master whose left-bound formula is non-empty.
     */
    public void updateOffsetFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getMaster() != null && !shape.getMaster().getTextBounds().getLeft().getFormula().isEmpty()) {
            shape
                    .getTextBounds()
                    .getRight()
                    .setValue(parser.evaluateNumber(shape.getMaster().getTextBounds().getRight().getFormula(),
                            shape.getTextBounds().getRight().getValue()));
            shape
                    .getTextBounds()
                    .getBottom()
                    .setValue(parser.evaluateNumber(shape.getMaster().getTextBounds().getBottom().getFormula(),
                            shape.getTextBounds().getBottom().getValue()));
            // Called between the right/bottom pair and the left/top pair, so the context is
            // signalled before the left and top bounds are set.
            context.markUpdated();
            shape
                    .getTextBounds()
                    .getLeft()
                    .setValue(parser.evaluateNumber(shape.getMaster().getTextBounds().getLeft().getFormula(),
                            shape.getTextBounds().getLeft().getValue()));
            shape
                    .getTextBounds()
                    .getTop()
                    .setValue(parser.evaluateNumber(shape.getMaster().getTextBounds().getTop().getFormula(),
                            shape.getTextBounds().getLeft().getValue()));
        }
    }

    /**
     * Builds connection rows from the master when the shape has none, then evaluates the formulas
     * of every row the shape now has. A new row gets the value of the master's formula for each
     * non-empty X or Y formula and is marked as inherited only when that value differs from the
     * master's stored value.
     */
    public void updateConnectionFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getConnections().getCount() == 0 && shape.getMaster() != null
                && shape.getMaster().getConnections().getCount() > 0) {
            for (Connection connection : (Iterable<Connection>) shape.getMaster().getConnections()) {
                Connection connectionInstance = new Connection(shape.getNode());
                if (!connection.getX().getFormula().isEmpty()) {
                    connectionInstance
                            .getX()
                            .setValue(parser.evaluateNumber(connection.getX().getFormula(), connection.getX()
                                    .getValue()));
                    // Compared with !=, so any difference, however small, marks the row; scratch
                    // rows use a 1E-5 tolerance instead.
                    if (connectionInstance.getX().getValue() != connection.getX().getValue())
                        FormulasHelper.setInheritedFormulas(connectionInstance.getX());
                }
                if (!connection.getY().getFormula().isEmpty()) {
                    connectionInstance
                            .getY()
                            .setValue(parser.evaluateNumber(connection.getY().getFormula(), connection.getY()
                                    .getValue()));
                    if (connectionInstance.getY().getValue() != connection.getY().getValue())
                        FormulasHelper.setInheritedFormulas(connectionInstance.getY());
                }
                // Each master row produces one instance row, even when neither of its formulas is
                // set.
                shape.getConnections().addConnection(connectionInstance);
            }
        }
        // This pass also covers the rows just added above, so they are evaluated a second time
        // from their own formulas. The master row is matched by index and is null when there is no
        // master or no row with that index.
        for (Connection connection : (Iterable<Connection>) shape.getConnections()) {
            Connection inheritedConnection = shape.getMaster() != null
                    ? shape.getMaster().getConnections().findConnection(connection.getIndex())
                    : null;
            if (!connection.getX().getFormula().isEmpty()) connection
                    .getX()
                    .setValue(
                            parser.evaluateNumber(connection.getX().getFormula(), connection.getX().getValue()));
            else if ("Inh".equals(connection.getY().getFormula().getText()) && shape.getMaster() != null
                    && inheritedConnection != null)
                connection
                        .getX()
                        .setValue(
                                parser.evaluateNumber(inheritedConnection.getX().getFormula(), connection.getX()
                                        .getValue()));
            if (!connection.getY().getFormula().isEmpty()) connection
                    .getY()
                    .setValue(
                            parser.evaluateNumber(connection.getY().getFormula(), connection.getY().getValue()));
            else if ("Inh".equals(connection.getY().getFormula().getText()) && shape.getMaster() != null
                    && inheritedConnection != null)
                connection
                        .getY()
                        .setValue(
                                parser.evaluateNumber(inheritedConnection.getY().getFormula(), connection.getY()
                                        .getValue()));
        }
    }

    /**
     * When the shape has its own user rows, or no master, each own row with a formula is
     * recomputed: numeric values are evaluated with the parsed value as the second argument and
     * formatted back, other values are evaluated as text unless the formula is Inh. Otherwise the
     * master's rows are recomputed and written back into the master's cells.
     */
    public void updateUserFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getMaster() == null || shape.getUsers().getCount() != 0) for (User user : (Iterable<User>) shape.getUsers()) {
            // The else below belongs to the isNumeric check, so the text branch runs only for rows
            // whose formula is non-empty and whose value is not numeric.
            if (!user.getCell().getFormula().isEmpty()) if (NumberFormatter.isNumeric(user.getCell().getVal()))
                user.getCell()
                        .setVal(
                                NumberFormatter.formatNumber(parser
                                        .evaluateNumber(user.getCell().getFormula(), NumberFormatter.parseNumber(user
                                                .getCell()
                                                .getVal()))));
            else if (!"Inh".equals(user.getCell().getFormula().getText())) {
                String result = parser.evaluateText(shape, user.getCell().getFormula());
                // An empty text result falls back to a numeric evaluation with 0 as the second
                // argument, stored as formula text.
                if (result.length() > 0) user.getCell().setVal(result);
                else user
                        .getCell()
                        .setVal(FormulaText.fromNumber(parser.evaluateNumber(user.getCell().getFormula(), 0.0d)));
            }
        }
        else for (User user : (Iterable<User>) shape.getMaster().getUsers()) {
            // Only numeric master values with a non-empty formula are recomputed; rows whose
            // formula unit is 251 are skipped.
            if (!user.getCell().getFormula().isEmpty() && NumberFormatter.isNumeric(user.getCell().getVal())
                    && user.getCell().getFormula().getUnit() != 251) {
                user.getCell()
                        .setVal(
                                NumberFormatter.formatNumber(parser
                                        .evaluateNumber(user.getCell().getFormula(), NumberFormatter.parseNumber(user
                                                .getCell()
                                                .getVal()))));
                FormulasHelper.setInheritedFormulas(user.getCell());
            }
        }
        // Called on every path, including when no row was changed.
        context.markUpdated();
    }

    /**
     * With a master, each master field that has a formula is evaluated as text for this shape and
     * replaces the shape's field with the same index by a new field whose formula text is Inh.
     * Without a master, the shape's own fields are re-evaluated in place.
     */
    public void updateFieldFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        String val;
        int currentIndex = 0;
        if (shape.getMaster() != null) {
            for (Field field : (Iterable<Field>) shape.getMaster().getFields()) {
                if (!field.getCell().getFormula().isEmpty()) {
                    val = parser.evaluateText(shape, field.getCell().getFormula());
                    // The field removed is found by the master field's index, but the replacement
                    // is numbered from currentIndex, which counts only master fields with formulas
                    // from 0; master indexes 3 and 5 produce fields 0 and 1.
                    Field foundField = shape.getFields().findField(field.getIndex());
                    if (foundField != null) shape.getFields().removeField(foundField);
                    Field fieldInstance = new Field(shape.getNode());
                    fieldInstance.getFieldType().setValue(0);
                    fieldInstance.getCell().setVal(val);
                    // The new field's unit and value text are set before its formula text is set
                    // to Inh, so the evaluated text travels with the inherited formula.
                    fieldInstance.getCell().getFormula().setUnit(231);
                    fieldInstance.getCell().getFormula().setValueText(val);
                    fieldInstance.setIndex(currentIndex++);
                    fieldInstance.getCell().getFormula().setText("Inh");
                    shape.getFields().addField(fieldInstance);
                }
            }
        } else {
            for (Field field : (Iterable<Field>) shape.getFields()) {
                if (!field.getCell().getFormula().isEmpty()) {
                    val = parser.evaluateText(shape, field.getCell().getFormula());
                    field.getCell().setVal(val);
                }
            }
        }
    }

    /**
     * Rewrites property values from their formula text according to the formula's unit: 97 gives a
     * 1 or 0 flag, 111 strips fixed-length wrapping from the text, and any other unit only touches
     * INDEX formulas. Properties with empty formulas or empty formula text are left as they are.
     */
    public void updatePropFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        for (Prop prop : (Iterable<Prop>) shape.getProps()) {
            if (!prop.getCell().getFormula().isEmpty()) if (prop.getCell().getFormula().getUnit() == 97) {
                if (!StringHelper.equalsNullSafe(prop.getCell().getFormula().getText(), ""))
                    prop.getCell().setVal("TRUE".equals(prop.getCell().getFormula().getText().toUpperCase()) ? "1" : "0");
            } else if (prop.getCell().getFormula().getUnit() == 111) {
                String formulaText = prop.getCell().getFormula().getText();
                if (!StringHelper.equalsNullSafe(formulaText, "")) {
                    int firstCommaIndex = formulaText.indexOf(',');
                    // With a comma the value runs from index 2 to one before the comma: "12345,6"
                    // has its comma at 5 and gives "34". A comma before index 3 makes substring
                    // throw.
                    if (firstCommaIndex != -1)
                        prop
                                .getCell()
                                .setVal(
                                        formulaText.substring(2, 2 + firstCommaIndex - 3));
                    else prop
                            .getCell()
                            .setVal(
                                    formulaText.startsWith("=") ? formulaText.substring(4, 4 + formulaText.length() - 5) : formulaText.substring(3, 3 + formulaText.length() - 4));
                }
            } else {
                String formulaText = prop.getCell().getFormula().getText();

                if (!StringHelper.equalsNullSafe(formulaText, "")) {
                    // For "INDEX(0,Prop.Row_1.Format)" the label after the first comma, minus the
                    // last character, is "Prop.Row_1.Format", split on dots into three parts.
                    if (formulaText.startsWith("INDEX")) {
                        int commaCharIndex = formulaText.indexOf(',');
                        int parenthesisIndex = formulaText.indexOf('(');
                        if (commaCharIndex != -1 && parenthesisIndex != -1) {
                            String formattingPropLabel = formulaText.substring(commaCharIndex + 1, commaCharIndex + 1 + formulaText.length() - commaCharIndex - 2);
                            String[] formattingPropNameParts = StringHelper.splitChar(formattingPropLabel, '.');
                            if ("Prop".equals(formattingPropNameParts[0])) {
                                Prop referencedProp = shape.getPropSection().findProp(formattingPropNameParts[1]);
                                // Names with fewer than three dot parts would make these array
                                // reads throw once the first part is Prop; the third part must be
                                // Format for the rewrite to happen.
                                if (referencedProp != null && "Format".equals(formattingPropNameParts[2])) {
                                    String[] formattingInstructions = StringHelper.splitChar(referencedProp.getTextCell().getValue(), ';');
                                    // Each list item equal to the current value rewrites the
                                    // index, so with "Red;Green;Blue" and value "Green" the
                                    // formula becomes "INDEX(1,Prop.Row_1.Format)"; if several
                                    // items match, the last one wins.
                                    for (int i = 0; i < formattingInstructions.length; i++) {
                                        String item = formattingInstructions[i];
                                        if (StringHelper.equalsNullSafe(item, prop.getCell().getVal()))
                                            prop.getCell().getFormula()
                                                    .setText("INDEX(" + NumberFormatter.formatInt(i) + ","
                                                            + formulaText.substring(commaCharIndex + 1));
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Action flags are stored as 2 for on and 1 otherwise. Each non-empty flag formula is
     * evaluated with 1.0 when the flag is currently 2 and 0.0 otherwise, and only a result of
     * exactly 1.0 maps back to 2; a result of 0.5 gives 1.
     */
    public void updateActionFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        for (Act act : (Iterable<Act>) shape.getActions()) {
            if (!act.getFlag1().getFormula().isEmpty())
                act.getFlag1().setValue(
                        parser.evaluateNumber(act.getFlag1().getFormula(), act.getFlag1().getValue() == 2 ? 1.0 : 0.0) == 1.0 ? 2 : 1);
            if (!act.getFlag2().getFormula().isEmpty())
                act.getFlag2().setValue(
                        parser.evaluateNumber(act.getFlag2().getFormula(), act.getFlag2().getValue() == 2 ? 1.0 : 0.0) == 1.0 ? 2 : 1);
            if (!act.getFlag3().getFormula().isEmpty())
                act.getFlag3().setValue(
                        parser.evaluateNumber(act.getFlag3().getFormula(), act.getFlag3().getValue() == 2 ? 1.0 : 0.0) == 1.0 ? 2 : 1);
            if (!act.getFlag4().getFormula().isEmpty())
                act.getFlag4().setValue(
                        parser.evaluateNumber(act.getFlag4().getFormula(), act.getFlag4().getValue() == 2 ? 1.0 : 0.0) == 1.0 ? 2 : 1);
        }
    }

    /**
     * Copies changed master scratch rows into a shape that has none, then evaluates every scratch
     * row the shape has, replacing Inh cell formulas with the master row's formula text. The
     * context is signalled at the end whether or not anything changed.
     */
    public void updateScratchFormulas(Shape shape, EvaluationContext context) throws Exception {
        // Declared outside the row loop and never cleared, so once one master row differs, that
        // row and every later master row are added.
        boolean anyScratchUpdated = false;
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getScratches().getCount() == 0 && shape.getMaster() != null
                && shape.getMaster().getScratches().getCount() > 0) {
            for (Scratch scratch : (Iterable<Scratch>) shape.getMaster().getScratches()) {
                Scratch scratchInstance = new Scratch(shape.getNode());
                if (!scratch.getX().getFormula().isEmpty()) {
                    scratchInstance
                            .getX()
                            .setValue(parser.evaluateNumber(scratch.getX().getFormula(), scratch.getX().getValue()));
                    // Coordinates count as changed only when the new value differs from the
                    // master's by more than 1E-5, so 2.000001 against 2.0 is not a change.
                    if (Math.abs(scratchInstance.getX().getValue() - scratch.getX().getValue()) > 1E-5d) anyScratchUpdated = true;
                }
                if (!scratch.getY().getFormula().isEmpty()) {
                    scratchInstance
                            .getY()
                            .setValue(parser.evaluateNumber(scratch.getY().getFormula(), scratch.getY().getValue()));
                    if (Math.abs(scratchInstance.getY().getValue() - scratch.getY().getValue()) > 1E-5d) anyScratchUpdated = true;
                }
                if (!scratch.getCellA().getFormula().isEmpty()) {
                    FormatInfo formula = scratch.getCellA().getFormula();
                    if (formula.getText().length() > 0
                            && NumberFormatter.isNumeric(scratch.getCellA().getVal())) {
                        scratchInstance
                                .getCellA()
                                .setVal(
                                        FormulaText.fromNumber(parser.evaluateNumber(formula, NumberFormatter
                                                .parseNumber(scratch.getCellA()
                                                        .getVal()))));
                        // For cell A the inherited mark and the change flag are set only inside
                        // the numeric branch, after the new value is compared as text with the
                        // master's value.
                        if (!StringHelper.equalsNullSafe(scratchInstance.getCellA().getVal(),
                                scratch.getCellA().getVal())) {
                            FormulasHelper.setInheritedFormulas(scratchInstance.getCellA());
                            anyScratchUpdated = true;
                        }
                    }
                }
                if (!scratch.getCellB().getFormula().isEmpty()) {
                    FormatInfo formula = scratch.getCellB().getFormula();
                    if (formula.getText().length() > 0
                            && NumberFormatter.isNumeric(scratch.getCellB().getVal())) {
                        scratchInstance
                                .getCellB()
                                .setVal(
                                        FormulaText.fromNumber(parser.evaluateNumber(formula, NumberFormatter
                                                .parseNumber(scratch.getCellB()
                                                        .getVal()))));
                    }
                    // For cells B to D this comparison sits outside the numeric check, so it runs
                    // whenever the master's formula is non-empty, even if no new value was
                    // computed.
                    if (!StringHelper.equalsNullSafe(scratchInstance.getCellB().getVal(),
                            scratch.getCellB().getVal())) {
                        FormulasHelper.setInheritedFormulas(scratchInstance.getCellB());
                        anyScratchUpdated = true;
                    }
                }
                if (!scratch.getCellC().getFormula().isEmpty()) {
                    FormatInfo formula = scratch.getCellC().getFormula();
                    if (formula.getText().length() > 0
                            && NumberFormatter.isNumeric(scratch.getCellC().getVal())) {
                        scratchInstance
                                .getCellC()
                                .setVal(
                                        FormulaText.fromNumber(parser.evaluateNumber(formula, NumberFormatter
                                                .parseNumber(scratch.getCellC()
                                                        .getVal()))));
                    }
                    if (!StringHelper.equalsNullSafe(scratchInstance.getCellC().getVal(),
                            scratch.getCellC().getVal())) {
                        FormulasHelper.setInheritedFormulas(scratchInstance.getCellC());
                        anyScratchUpdated = true;
                    }
                }
                if (!scratch.getCellD().getFormula().isEmpty()) {
                    FormatInfo formula = scratch.getCellD().getFormula();
                    if (formula.getText().length() > 0
                            && NumberFormatter.isNumeric(scratch.getCellD().getVal())) {
                        scratchInstance
                                .getCellD()
                                .setVal(
                                        FormulaText.fromNumber(parser.evaluateNumber(formula, NumberFormatter
                                                .parseNumber(scratch.getCellD()
                                                        .getVal()))));
                    }
                    if (!StringHelper.equalsNullSafe(scratchInstance.getCellD().getVal(),
                            scratch.getCellD().getVal())) {
                        FormulasHelper.setInheritedFormulas(scratchInstance.getCellD());
                        anyScratchUpdated = true;
                    }
                }
                if (anyScratchUpdated) shape.getScratches().addScratch(scratchInstance);
            }
        }
        // Declared outside the loop and only reassigned when a master exists, so without a master
        // it stays null and the Inh and copy branches below are skipped.
        Scratch inheritedScratch = null;
        for (Scratch scratch : (Iterable<Scratch>) shape.getScratches()) {
            if (shape.getMaster() != null) inheritedScratch = shape.getMaster().getScratches().findScratch(scratch.getIndex());
            if (!scratch.getX().getFormula().isEmpty()) scratch
                    .getX()
                    .setValue(parser.evaluateNumber(scratch.getX().getFormula(), scratch.getX().getValue()));
            if (!scratch.getY().getFormula().isEmpty()) scratch
                    .getY()
                    .setValue(parser.evaluateNumber(scratch.getY().getFormula(), scratch.getY().getValue()));
            if (!scratch.getCellA().getFormula().isEmpty()) {
                // The formula is cloned so that swapping Inh for the master's formula text affects
                // only this evaluation and leaves the stored formula as Inh.
                FormatInfo formulaA = (FormatInfo) scratch.getCellA().getFormula().deepClone();
                if ("Inh".equals(formulaA.getText()) && shape.getMaster() != null
                        && inheritedScratch != null) formulaA.setText(inheritedScratch.getCellA().getFormula().getText());
                // Cell values are evaluated with 0 as the second argument rather than the current
                // value, and stored as formula text.
                scratch.getCellA().setVal(FormulaText.fromNumber(parser.evaluateNumber(formulaA, 0.0d)));
            }
            if (!scratch.getCellB().getFormula().isEmpty()) {
                FormatInfo formulaB = (FormatInfo) scratch.getCellB().getFormula().deepClone();
                if ("Inh".equals(formulaB.getText()) && shape.getMaster() != null
                        && inheritedScratch != null) formulaB.setText(inheritedScratch.getCellB().getFormula().getText());
                scratch.getCellB().setVal(FormulaText.fromNumber(parser.evaluateNumber(formulaB, 0.0d)));
            } else if (shape.getMaster() != null && inheritedScratch != null) scratch.getCellB().setVal(inheritedScratch.getCellB().getVal());
            if (!scratch.getCellC().getFormula().isEmpty()) {
                FormatInfo formulaC = (FormatInfo) scratch.getCellC().getFormula().deepClone();
                if ("Inh".equals(formulaC.getText()) && shape.getMaster() != null
                        && inheritedScratch != null) formulaC.setText(inheritedScratch.getCellC().getFormula().getText());
                scratch.getCellC().setVal(FormulaText.fromNumber(parser.evaluateNumber(formulaC, 0.0d)));
            } else if (shape.getMaster() != null && inheritedScratch != null) scratch.getCellC().setVal(inheritedScratch.getCellC().getVal());
            if (!scratch.getCellD().getFormula().isEmpty()) {
                FormatInfo formulaD = (FormatInfo) scratch.getCellD().getFormula().deepClone();
                if ("Inh".equals(formulaD.getText()) && shape.getMaster() != null
                        && inheritedScratch != null) formulaD.setText(inheritedScratch.getCellD().getFormula().getText());
                scratch.getCellD().setVal(FormulaText.fromNumber(parser.evaluateNumber(formulaD, 0.0d)));
            } else if (shape.getMaster() != null && inheritedScratch != null) scratch.getCellD().setVal(inheritedScratch.getCellD().getVal());
        }
        context.markUpdated();
    }

    /**
     * Builds control rows from the master when the shape has none, evaluating X, Y, offsets and
     * minimums from the master's formulas and marking a value as inherited when it differs from
     * the master's stored value. The second pass evaluates only X, Y and the offsets of every row
     * and has no Inh handling.
     */
    public void updateControlFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getControls().getCount() == 0 && shape.getMaster() != null
                && shape.getMaster().getControls().getCount() > 0) {
            for (Control control : (Iterable<Control>) shape.getMaster().getControls()) {
                Control controlInstance = new Control(shape.getNode());
                if (!control.getX().getFormula().isEmpty()) {
                    controlInstance
                            .getX()
                            .setValue(parser.evaluateNumber(control.getX().getFormula(), control.getX().getValue()));
                    if (controlInstance.getX().getValue() != control.getX().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getX());
                }
                if (!control.getY().getFormula().isEmpty()) {
                    controlInstance
                            .getY()
                            .setValue(parser.evaluateNumber(control.getY().getFormula(), control.getY().getValue()));
                    if (controlInstance.getY().getValue() != control.getY().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getY());
                }
                if (!control.getOffsetX().getFormula().isEmpty()) {
                    controlInstance
                            .getOffsetX()
                            .setValue(parser.evaluateNumber(control.getOffsetX().getFormula(), control.getOffsetX()
                                    .getValue()));
                    if (controlInstance.getOffsetX().getValue() != control.getOffsetX().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getOffsetX());
                }
                if (!control.getOffsetY().getFormula().isEmpty()) {
                    controlInstance
                            .getOffsetY()
                            .setValue(parser.evaluateNumber(control.getOffsetY().getFormula(), control.getOffsetY()
                                    .getValue()));
                    if (controlInstance.getOffsetY().getValue() != control.getOffsetY().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getOffsetY());
                }
                // The minimum values are truncated to int before being stored and compared, so 1.7
                // is stored as 1 and counts as changed if the master holds 1.7.
                if (!control.getMinX().getFormula().isEmpty()) {
                    controlInstance
                            .getMinX()
                            .setValue((int) parser.evaluateNumber(control.getMinX().getFormula(), control.getMinX()
                                    .getValue()));
                    if (controlInstance.getMinX().getValue() != control.getMinX().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getMinX());
                }
                if (!control.getMinY().getFormula().isEmpty()) {
                    controlInstance
                            .getMinY()
                            .setValue((int) parser.evaluateNumber(control.getMinY().getFormula(), control.getMinY()
                                    .getValue()));
                    if (controlInstance.getMinY().getValue() != control.getMinY().getValue())
                        FormulasHelper.setInheritedFormulas(controlInstance.getMinY());
                }
                shape.getControls().addControl(controlInstance);
            }
        }
        for (Control control : (Iterable<Control>) shape.getControls()) {
            if (!control.getX().getFormula().isEmpty()) control
                    .getX()
                    .setValue(parser.evaluateNumber(control.getX().getFormula(), control.getX().getValue()));
            if (!control.getY().getFormula().isEmpty()) control
                    .getY()
                    .setValue(parser.evaluateNumber(control.getY().getFormula(), control.getY().getValue()));
            if (!control.getOffsetX().getFormula().isEmpty()) control
                    .getOffsetX()
                    .setValue(
                            parser.evaluateNumber(control.getOffsetX().getFormula(), control.getOffsetX()
                                    .getValue()));
            if (!control.getOffsetY().getFormula().isEmpty()) control
                    .getOffsetY()
                    .setValue(
                            parser.evaluateNumber(control.getOffsetY().getFormula(), control.getOffsetY()
                                    .getValue()));
        }
    }

    /**
     * Evaluates the shape's transform cells: first from the master's formulas, when the master's
     * PinY formula is non-empty, then from the shape's own non-empty formulas. Because the own
     * formulas run second, they override the master-derived values for the same cell.
     */
    public void updateMarginFormulas(Shape shape, EvaluationContext context) throws Exception {
        FormulaEvaluator parser = new FormulaEvaluator(context);
        if (shape.getMaster() != null && !shape.getMaster().getTransform().getPinY().getFormula().isEmpty()) {
            shape
                    .getTransform()
                    .getWidth()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getWidth().getFormula(), shape
                                    .getTransform()
                                    .getWidth()
                                    .getValue()));
            shape
                    .getTransform()
                    .getHeight()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getHeight().getFormula(), shape
                                    .getTransform()
                                    .getHeight()
                                    .getValue()));
            // The context is marked dirty after the master-derived width and height, and again
            // after each own height or width formula below.
            context.markDirty();
            shape
                    .getTransform()
                    .getPinX()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getPinX().getFormula(), shape
                                    .getTransform()
                                    .getPinX()
                                    .getValue()));
            shape
                    .getTransform()
                    .getPinY()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getPinY().getFormula(), shape
                                    .getTransform()
                                    .getPinY()
                                    .getValue()));
            shape
                    .getTransform()
                    .getLocPinX()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getLocPinX().getFormula(), shape
                                    .getTransform()
                                    .getLocPinX()
                                    .getValue()));
            shape
                    .getTransform()
                    .getLocPinY()
                    .setValue(
                            parser.evaluateNumber(shape.getMaster().getTransform().getLocPinY().getFormula(), shape
                                    .getTransform()
                                    .getLocPinY()
                                    .getValue()));
        }
        // Pins are evaluated before height and width, so pin formulas see the size values from
        // before this pass.
        if (!shape.getTransform().getPinY().getFormula().isEmpty()) shape
                .getTransform()
                .getPinY()
                .setValue(
                        parser.evaluateNumber(shape.getTransform().getPinY().getFormula(), shape.getTransform()
                                .getPinY()
                                .getValue()));
        if (!shape.getTransform().getPinX().getFormula().isEmpty()) shape
                .getTransform()
                .getPinX()
                .setValue(
                        parser.evaluateNumber(shape.getTransform().getPinX().getFormula(), shape.getTransform()
                                .getPinX()
                                .getValue()));
        if (!shape.getTransform().getHeight().getFormula().isEmpty()) {
            shape.getTransform().getHeight()
                    .setValue(parser.evaluateNumber(shape.getTransform().getHeight().getFormula(), shape
                            .getTransform()
                            .getHeight()
                            .getValue()));
            context.markDirty();
        }
        if (!shape.getTransform().getWidth().getFormula().isEmpty()) {
            shape.getTransform().getWidth()
                    .setValue(parser.evaluateNumber(shape.getTransform().getWidth().getFormula(), shape
                            .getTransform()
                            .getWidth()
                            .getValue()));
            context.markDirty();
        }
        if (!shape.getTransform().getLocPinX().getFormula().isEmpty()) shape
                .getTransform()
                .getLocPinX()
                .setValue(
                        parser.evaluateNumber(shape.getTransform().getLocPinX().getFormula(), shape.getTransform()
                                .getLocPinX()
                                .getValue()));
        if (!shape.getTransform().getLocPinY().getFormula().isEmpty()) shape
                .getTransform()
                .getLocPinY()
                .setValue(
                        parser.evaluateNumber(shape.getTransform().getLocPinY().getFormula(), shape.getTransform()
                                .getLocPinY()
                                .getValue()));
        if (!shape.getTransform().getAngle().getFormula().isEmpty()) shape
                .getTransform()
                .getAngle()
                .setValue(
                        parser.evaluateNumber(shape.getTransform().getAngle().getFormula(), shape.getTransform()
                                .getAngle()
                                .getValue()));
    }

    /**
     * Refreshes geometry for the shape and then recurses into its child shapes. The master check
     * reads the field rather than the argument, so every level of the recursion takes the same
     * branch as the top-level call: with a master, geometry present on the argument is cleared and
     * cloned; without one, each existing Geom is updated in place.
     */
    public void updateShapeTree(Shape shape, EvaluationContext context) throws Exception {
        if (this.shape.getMaster() != null) {
            if (ShapeGeometryHelper.hasGeometry(shape)) {
                // Clearing before cloning keeps the cloned rows from being added next to the old
                // ones.
                shape.getGeometries().clear();
                ShapeGeometryHelper.cloneGeometry(shape, context, true);
            }
        } else {
            for (Geom geom : (Iterable<Geom>) shape.getGeometries()) {
                // The context is entered on the shape before each Geom is updated, so each update
                // runs with this shape as the current one.
                context.enterShape(shape);
                ShapeGeometryHelper.updateGeometry(shape, geom, context);
            }
        }
        context.enterShape(this.shape);

        for (Shape subShape : (Iterable<Shape>) shape.getShapes()) {
            context.enterShape(subShape);
            if (subShape.getMaster() == null) {
            }
            context.enterShape(subShape);
            updateShapeTree(subShape, context);
        }
    }

    /**
     * Returns the collection that owns the shape by casting its parent scope, which throws
     * ClassCastException if that scope is not a ShapeCollection.ShapeOwner.
     */
    public ShapeCollection getShapes() {
        return ((ShapeCollection.ShapeOwner) shape.getNode().getParentScope()).getCollection();
    }

    /**
     * Fails for 1-D shapes, returns null when the shape is not under a page, and otherwise
     * dispatches on mode: 1 for begin-side, 2 for end-side, anything else for neighbouring Connect
     * records.
     */
    public long[] findConnectedShapeIds(int mode, String shapeCategory) throws Exception {
        if (shape.isOneD()) ErrorThrower.fail(ResourceStrings.get("1dshapeerr"));
        Page page = getCurrentPage();
        if (page != null) return findShapesByMode(page, mode, shapeCategory);
        else return null;
    }

    /**
     * Returns null when the shape is not under a page; the direction values accepted are those
     * handled by findShapesRelatedTo.
     */
    public long[] findRelatedShapeIds(int connectionDir, String shapeCategory, Shape relShape) throws Exception {
        Page page = getCurrentPage();
        if (page != null) return findShapesRelatedTo(page, connectionDir, shapeCategory, relShape);
        else return null;
    }

    /**
     * Lists page shapes whose DEPENDSON formula names depShape; null when this shape is not under
     * a page.
     */
    public long[] findDependentShapeIds(Shape depShape) throws Exception {
        Page page = getCurrentPage();
        if (page != null) return collectDependentShapeIds(page, depShape);
        else return null;
    }

    /**
     * Copies font, color and style names from the document styles whose ids match the character's
     * ids. An id with no matching style leaves that name unchanged; each found style is looked up
     * twice, once for the check and once for the name.
     */
    public void updateStyleNames(Diagram doc, Char characterStyle) {
        if (doc.getStyles().findStyle(characterStyle.getFontId().getValue()) != null)
            characterStyle.getFontName().setValue(doc.getStyles().findStyle(characterStyle.getFontId().getValue()).getName());
        if (doc.getStyles().findStyle(characterStyle.getColorId().getValue()) != null)
            characterStyle.getColorName().setValue(doc.getStyles().findStyle(characterStyle.getColorId().getValue()).getName());
        if (doc.getStyles().findStyle(characterStyle.getStyleId().getValue()) != null)
            characterStyle.getStyleName().setValue(doc.getStyles().findStyle(characterStyle.getStyleId().getValue()).getName());
    }

    /**
     * Fills empty shape names. Without a template, each empty name becomes "Sheet." plus the id.
     * With a template, nothing changes if either name is already set; otherwise the name is the
     * template name cut at its first dot plus the shape id, so template "Box.12" and id 30 give
     * "Box.30".
     */
    public static void setDefaultNames(Shape shape) {
        String idText = NumberFormatter.formatNumber(shape.getID());
        if (shape.getTemplate() == null) {
            if (shape.getName().length() == 0) shape.setName("Sheet." + idText);
            if (shape.getNameU().length() == 0) shape.setNameU("Sheet." + idText);
            return;
        }
        if (shape.getName().length() > 0 || shape.getNameU().length() > 0) return;
        String name = shape.getTemplate().getName();
        String nameU = shape.getTemplate().getNameU();
        // The parent group's names are used only when the group itself has a template; otherwise
        // they are empty and the template name decides.
        String groupName = shape.getParentGroup() != null && shape.getParentGroup().getTemplate() != null
                ? shape.getParentGroup().getName()
                : "";
        String groupNameU = shape.getParentGroup() != null && shape.getParentGroup().getTemplate() != null
                ? shape.getParentGroup().getNameU()
                : "";
        int nameIndex = name.indexOf(".");
        int nameUIndex = nameU.indexOf(".");
        int groupNameIndex = groupName.indexOf(".");
        int groupNameUIndex = groupNameU.indexOf(".");
        if (nameIndex != -1) name = name.substring(0, 0 + nameIndex);
        if (nameUIndex != -1) nameU = nameU.substring(0, 0 + nameUIndex);
        // A non-empty group name takes the master's name only when it equals "Sheet." plus the
        // group's id and a master exists; every other non-empty group name gives "Sheet." plus
        // this shape's id.
        if (groupName.length() > 0) {
            if (shape.getParentGroup() != null
                    && StringHelper.equalsNullSafe(groupName, "Sheet." + shape.getParentGroup().getID())
                    && shape.getMaster() != null) shape.setName(shape.getMaster().getName());
            else shape.setName("Sheet." + idText);
        } else if (name.length() > 0) shape.setName(name + "." + idText);
        else shape.setName("Sheet." + idText);
        if (groupNameU.length() > 0) {
            if (shape.getParentGroup() != null
                    && StringHelper.equalsNullSafe(groupNameU, "Sheet." + shape.getParentGroup().getID())
                    && shape.getMaster() != null) shape.setNameU(shape.getMaster().getNameU());
            else shape.setNameU("Sheet." + idText);
        } else if (nameU.length() > 0) {
            // If the template's NameU contained a dot, it is copied unchanged, so "Box.12" stays
            // "Box.12"; without a dot the universal name is built from the cut local name, not
            // from nameU.
            if (nameUIndex != -1) shape.setNameU(shape.getTemplate().getNameU());
            else shape.setNameU(name + "." + idText);
        } else shape.setNameU("Sheet." + idText);
    }

    /**
     * Inserts each master user row that the shape lacks by NameU at the master's position, then
     * numbers all rows' order index from 1. Master [A, B] over shape [B] inserts A at 0 and skips
     * B, giving [A, B] with order indexes 1 and 2.
     */
    public static void inheritUserDefinitions(Shape shape) {
        if (shape.getMaster() == null) return;
        if (shape.getMaster().getUsers().getCount() == 0) return;
        for (int index = 0; index < shape.getMaster().getUsers().getCount(); ++index) {
            User masterUser = shape.getMaster().getUsers().getUserAt(index);
            // Rows are walked in master order, so earlier inserts have already shifted the list
            // when later positions are used.
            if (!shape.getUsers().containsUser(masterUser.getNameU())) shape.getUsers().insertUser(index, masterUser);
        }
        for (int index = 0; index < shape.getUsers().getCount(); ++index) shape.getUsers().getUserAt(index).setOrderIndex(index + 1);
    }

    /**
     * Reroutes connectors on the shape's page, begin side first and then end side. A shape not
     * under a page gives a null page, which fails as soon as there is a connected id to look up.
     */
    public void updateAllFormulas() throws Exception {
        Page page = getCurrentPage();
        updateBeginConnectedShapes(page);
        updateEndConnectedShapes(page);
    }

    /**
     * For each shape connected at the end side, routes every related connector with this shape
     * first and the target second, then routes any related connector not yet handled with a null
     * target. Ids are stored boxed as Long, so contains matches a long id by value.
     */
    private void updateEndConnectedShapes(Page page) throws Exception {
        ArrayList updatedConnectedIds = new ArrayList();
        long[] shapeIds = shape.listConnectedIds(2, null);

        if (shapeIds == null) return;
        for (long id : shapeIds) {
            Shape targetShape = page.getShapes().findShape(id);
            // A related id can be routed once per target in this loop; the list only stops repeats
            // in the second loop below.
            long[] relatedShapeIds = shape.listRelatedIds(2, null, targetShape);
            for (long relatedId : relatedShapeIds) {
                Shape relatedShape = page.getShapes().findShape(relatedId);
                ConnectorRouter.route(shape, targetShape, relatedShape, page);
                CollectionUtil.add(updatedConnectedIds, relatedId);
            }
        }
        for (long relatedId : shape.listRelatedIds(2, null, null)) if (!updatedConnectedIds.contains(relatedId)) {
            Shape relatedShape = page.getShapes().findShape(relatedId);
            ConnectorRouter.route(shape, null, relatedShape, page);
            CollectionUtil.add(updatedConnectedIds, relatedId);
        }
    }

    /**
     * Mirror of updateEndConnectedShapes using direction 1, with the target passed first and this
     * shape second to ConnectorRouter.route, and null in the first position for connectors routed
     * without a target.
     */
    private void updateBeginConnectedShapes(Page page) throws Exception {
        ArrayList updatedConnectedIds = new ArrayList();
        long[] shapeIds = shape.listConnectedIds(1, null);

        if (shapeIds == null) return;
        for (long id : shapeIds) {
            Shape targetShape = page.getShapes().findShape(id);
            long[] relatedShapeIds = shape.listRelatedIds(1, null, targetShape);
            for (long relatedId : relatedShapeIds) {
                Shape relatedShape = page.getShapes().findShape(relatedId);
                ConnectorRouter.route(targetShape, shape, relatedShape, page);
                CollectionUtil.add(updatedConnectedIds, relatedId);
            }
        }
        for (long relatedId : shape.listRelatedIds(1, null, null)) if (!updatedConnectedIds.contains(relatedId)) {
            Shape relatedShape = page.getShapes().findShape(relatedId);
            ConnectorRouter.route(null, shape, relatedShape, page);
            CollectionUtil.add(updatedConnectedIds, relatedId);
        }
    }

    /**
     * Fails unless the shape is 1-D and returns null when it is not under a page; otherwise
     * gathers the shapes and connection rows glued to its begin and end.
     */
    public TileGrid findConnectionEndpoints() throws Exception {
        if (!shape.isOneD()) ErrorThrower.fail("The source object should be a 1-D shape.");
        Page page = getCurrentPage();
        if (page != null) return collectConnectionEndpoints(page);
        else return null;
    }

    /**
     * Scans every Connect record from this shape: a BeginX record adds its target to the begin
     * lists and an EndX record to the end lists. A target cell "Connections.X3" selects connection
     * row 2, taken from the target's own rows when it has any, otherwise from its master's.
     */
    private TileGrid collectConnectionEndpoints(Page page) {

        TileGrid tileGrid = new TileGrid();
        ArrayList connectionNames = new ArrayList();
        for (int index = 0; index < page.getConnects().getCount(); ++index) {
            Connect connect = page.getConnects().getConnectAt(index);
            if (shape.getID() == connect.getFromId()) if ("BeginX".equals(connect.getFromCell())) {
                tileGrid.addBeginId(connect.getToId());
                Shape toShape = page.getShapes().getShapeById((int) connect.getToId());
                int connectionIndex = parseConnectionIndex(connect.getToCell());
                // The upper bound is checked against the own row count when the target has rows,
                // otherwise against the master's; an index past the end adds only the id.
                if (connectionIndex != -1) if (toShape.getConnections().getCount() > 0) {
                    if (connectionIndex - 1 < toShape.getConnections().getCount())
                        tileGrid.addBeginConnection(toShape.getConnections().getConnectionAt(connectionIndex - 1));
                } else if (toShape.getMaster() != null && toShape.getMaster().getConnections().getCount() > 0
                        && connectionIndex - 1 < toShape.getMaster().getConnections().getCount())
                    tileGrid.addBeginConnection(toShape.getMaster().getConnections().getConnectionAt(connectionIndex - 1));
            } else if ("EndX".equals(connect.getFromCell())) {
                tileGrid.addEndId(connect.getToId());
                Shape toShape = page.getShapes().getShapeById((int) connect.getToId());
                int connectionIndex = parseConnectionIndex(connect.getToCell());
                if (connectionIndex != -1) if (toShape.getConnections().getCount() > 0) {
                    if (connectionIndex - 1 < toShape.getConnections().getCount())
                        tileGrid.addEndConnection(toShape.getConnections().getConnectionAt(connectionIndex - 1));
                } else if (toShape.getMaster() != null && toShape.getMaster().getConnections().getCount() > 0
                        && connectionIndex - 1 < toShape.getMaster().getConnections().getCount())
                    tileGrid.addEndConnection(toShape.getMaster().getConnections().getConnectionAt(connectionIndex - 1));
            }
        }
        return tileGrid;
    }

    /**
     * Returns the number after "Connections.X", so "Connections.X3" gives 3; text without that
     * marker, such as "Connections.Y2", or with a non-numeric suffix gives -1.
     */
    private int parseConnectionIndex(String connectionToken) {
        int xIndex = connectionToken.indexOf("Connections.X");
        if (xIndex != -1) {
            String suffix = connectionToken.substring(xIndex + "Connections.X".length());
            if (NumberFormatter.isNumeric(suffix)) return PdfFormat.parseInt(suffix);
        }
        return -1;
    }

    /**
     * Direction 1 means begin, 2 means end; every other value falls through to neighbouring
     * records in list order.
     */
    private long[] findShapesByMode(Page page, int connectionDir, String shapeCategory) {
        switch (connectionDir) {
            case 1:
                return findBeginConnectedShapes(page, connectionDir, shapeCategory);
            case 2:
                return findEndConnectedShapes(page, connectionDir, shapeCategory);
            default:
                return findAdjacentShapes(page, shapeCategory);
        }
    }

    /**
     * Pairs each Connect record that passes the filter with every other record; the filter
     * combines which end of the connector the record is glued from with the connector's begin and
     * end arrow values. addConnectedShapeIfMatch then keeps the other record's target when both
     * records come from the same connector and the first is glued to this shape.
     */
    private long[] findBeginConnectedShapes(Page page, int connectionDir, String shapeCategory) {
        ArrayList connectedShapes = new ArrayList();
        for (int startIndex = 0; startIndex < page.getConnects().getCount(); ++startIndex) {
            Shape startShape = page.getShapes().findShapeById(page.getConnects().getConnectAt(startIndex).getFromId());
            if (connectionDir == 1 && (!"BeginX".equals(page.getConnects().getConnectAt(startIndex).getFromCell())
                    && startShape != null
                    && (startShape.getLineFormat().getBeginArrow().getValue() <= 0
                    || startShape.getLineFormat().getEndArrow().getValue() > 0)
                    || !"EndX".equals(page.getConnects().getConnectAt(startIndex).getFromCell()) && startShape != null
                    && startShape.getLineFormat().getBeginArrow().getValue() > 0
                    && startShape.getLineFormat().getEndArrow().getValue() <= 0)) {
                for (int index = 0; index < page.getConnects().getCount(); ++index)
                    if (startIndex != index) addConnectedShapeIfMatch(page, shapeCategory, connectedShapes, startIndex, index);
            }
        }
        // The list holds boxed ids and is turned into a long array; an empty list gives an empty
        // array.
        return ListConverter.toLongArray(connectedShapes);
    }

    /**
     * Same pairing as findBeginConnectedShapes with the begin and end cell names swapped in the
     * filter.
     */
    private long[] findEndConnectedShapes(Page page, int connectionDir, String shapeCategory) {
        ArrayList connectedShapes = new ArrayList();
        for (int startIndex = 0; startIndex < page.getConnects().getCount(); ++startIndex) {
            Shape startShape = page.getShapes().findShapeById(page.getConnects().getConnectAt(startIndex).getFromId());
            if (connectionDir == 2 && (!"EndX".equals(page.getConnects().getConnectAt(startIndex).getFromCell())
                    && startShape != null
                    && (startShape.getLineFormat().getBeginArrow().getValue() <= 0
                    || startShape.getLineFormat().getEndArrow().getValue() > 0)
                    || !"BeginX".equals(page.getConnects().getConnectAt(startIndex).getFromCell()) && startShape != null
                    && startShape.getLineFormat().getBeginArrow().getValue() > 0
                    && startShape.getLineFormat().getEndArrow().getValue() <= 0)) {
                for (int index = 0; index < page.getConnects().getCount(); ++index)
                    if (startIndex != index) addConnectedShapeIfMatch(page, shapeCategory, connectedShapes, startIndex, index);
            }
        }
        return ListConverter.toLongArray(connectedShapes);
    }

    /**
     * Keeps the target of the record at index when the record at startIndex is glued to this shape
     * and both come from the same connector. The && chain checks isExist before reading the record
     * at index, which matters because findAdjacentShapes passes index - 1 and index + 1 past both
     * ends of the list.
     */
    private void addConnectedShapeIfMatch(Page page, String shapeCategory, ArrayList connectedShapeIds, int startIndex, int index) {
        if (page.getConnects().getConnectAt(startIndex).getToId() == shape.getID() && page.getConnects().isExist(index)
                && page.getConnects().getConnectAt(startIndex).getFromId() == page.getConnects().getConnectAt(index).getFromId()) {
            // With no category every matching target id is added; with one, the target shape must
            // exist and list the category.
            if (shapeCategory == null || shapeCategory.length() == 0)
                CollectionUtil.add(connectedShapeIds, page.getConnects().getConnectAt(index).getToId());
            else {
                Shape connectedShape = page.getShapes().findShape(page.getConnects().getConnectAt(index).getToId());
                addShapeIfCategory(connectedShape, shapeCategory, connectedShapeIds);
            }
        }
    }

    /**
     * Compares each record only with its neighbours in list order, so shapes glued through records
     * that are not adjacent in the list are not found.
     */
    private long[] findAdjacentShapes(Page page, String shapeCategory) {
        ArrayList connectedShapes = new ArrayList();
        for (int index = 0; index < page.getConnects().getCount(); ++index) {
            addConnectedShapeIfMatch(page, shapeCategory, connectedShapes, index, index - 1);
            addConnectedShapeIfMatch(page, shapeCategory, connectedShapes, index, index + 1);
        }
        return ListConverter.toLongArray(connectedShapes);
    }

    private void addShapeIfCategory(Shape connectedShape, String shapeCategory, ArrayList connectedShapeIds) {
        if (connectedShape != null && hasCategory(shapeCategory, connectedShape))
            CollectionUtil.add(connectedShapeIds, connectedShape.getID());
    }

    /**
     * Splits the shape's msvShapeCategories user value on semicolons and looks for an exact match:
     * "Flow;Decision" contains "Decision" but not "decision". A shape without that user row has no
     * categories.
     */
    private boolean hasCategory(String shapeCategory, Shape targetShape) {
        User categoryUser = targetShape.getUsers().findUser("msvShapeCategories");
        if (categoryUser == null) return false;
        String[] categories = StringHelper.splitChar(categoryUser.getCell().getVal(), ';');
        for (String category : categories) if (StringHelper.equalsNullSafe(shapeCategory, category)) return true;
        return false;
    }

    /**
     * Directions 0 to 2 collect connectors glued to a 2-D shape and 3 to 5 collect shapes glued to
     * a 1-D shape. With relShape given, the result is cut down to ids also related to relShape,
     * using direction 3 if relShape is 1-D and 0 otherwise.
     */
    private long[] findShapesRelatedTo(Page page, int connectionDir, String shapeCategory, Shape relShape) throws Exception {
        ArrayList connectedShapes = null;
        switch (connectionDir) {
            case 0:
            case 1:
            case 2:
                connectedShapes = collectConnectedShapes2D(page, connectionDir, shapeCategory);
        }
        switch (connectionDir) {
            case 3:
            case 4:
            case 5:
                connectedShapes = collectConnectedShapes1D(page, connectionDir, shapeCategory);
        }
        if (relShape == null || connectedShapes.size() == 0) return ListConverter.toLongArray(connectedShapes);
        else return intersectIds(ListConverter.toLongArray(connectedShapes), relShape
                .isOneD() ? relShape.listRelatedIds(3, null, null) : relShape.listRelatedIds(0, null, null));
    }

    /**
     * Keeps ids of the first array that appear in the second, in the first array's order; an id
     * found twice in the second array is added twice.
     */
    private long[] intersectIds(long[] firstIds, long[] secondIds) {
        ArrayList result = new ArrayList();
        for (long firstId : firstIds) for (long secondId : secondIds) if (firstId == secondId)
            CollectionUtil.add(result, firstId);
        return ListConverter.toLongArray(result);
    }

    /**
     * Returns nothing for a 1-D shape. Otherwise collects the connectors glued to this shape:
     * direction 1 keeps only records from EndX, direction 2 only records from BeginX, and 0 keeps
     * all.
     */
    private ArrayList collectConnectedShapes2D(Page page, int connectionDir, String shapeCategory) {
        ArrayList connectedShapes = new ArrayList();
        if (shape.isOneD()) return connectedShapes;
        for (int index = 0; index < page.getConnects().getCount(); ++index)
            if (page.getConnects().getConnectAt(index).getToId() == shape.getID()) if ((connectionDir != 1 || "EndX".equals(page.getConnects().getConnectAt(index).getFromCell()))
                    && (connectionDir != 2 || "BeginX".equals(page.getConnects().getConnectAt(index).getFromCell())))
                if (shapeCategory == null || shapeCategory.length() == 0)
                    CollectionUtil.add(connectedShapes, page.getConnects().getConnectAt(index).getFromId());
                else {
                    Shape connectedShape = page.getShapes().findShape(page.getConnects().getConnectAt(index).getFromId());
                    addShapeIfCategory(connectedShape, shapeCategory, connectedShapes);
                }
        return connectedShapes;
    }

    /**
     * Returns nothing for a 2-D shape. Otherwise collects the shapes this connector is glued to:
     * direction 4 keeps only BeginX records, 5 only EndX, and 3 keeps both.
     */
    private ArrayList collectConnectedShapes1D(Page page, int connectionDir, String shapeCategory) {
        ArrayList connectedShapes = new ArrayList();
        if (!shape.isOneD()) return connectedShapes;
        for (int index = 0; index < page.getConnects().getCount(); ++index) {
            if ((connectionDir != 4 || "BeginX".equals(page.getConnects().getConnectAt(index).getFromCell()))
                    && (connectionDir != 5 || "EndX".equals(page.getConnects().getConnectAt(index).getFromCell())))
                if (page.getConnects().getConnectAt(index).getFromId() == shape.getID()) if (shapeCategory == null || shapeCategory.length() == 0)
                    CollectionUtil.add(connectedShapes, page.getConnects().getConnectAt(index).getToId());
                else {
                    Shape connectedShape = page.getShapes().findShape(page.getConnects().getConnectAt(index).getToId());
                    addShapeIfCategory(connectedShape, shapeCategory, connectedShapes);
                }
        }
        return connectedShapes;
    }

    /**
     * Follows the last child while the shape has type 0 and children. A type 0 shape with children
     * [a, H], where H is type 0 with children [b, c], gives c; a type 0 shape without children is
     * returned itself.
     */
    static Shape resolveGroupLeaf(Shape shape) {
        if (shape.getType() == 0 && shape.getShapes().getCount() > 0) {
            Shape lastChild = shape.getShapes().getShapeAt(shape.getShapes().getCount() - 1);
            if (lastChild.getType() == 0) return resolveGroupLeaf(lastChild);
            return lastChild;
        }
        return shape;
    }

    /**
     * Scans each page shape's depends-on formula from DEPENDSON onward, split on commas, and reads
     * the number between "Sheet." and the first "!" of each token.
     * "DEPENDSON(Sheet.4!Width,Sheet.9!Height)" yields 4 and 9, so the shape is listed when
     * depShape has either id.
     */
    private long[] collectDependentShapeIds(Page page, Shape depShape) {
        ArrayList dependentShapes = new ArrayList();
        for (Shape pageShape : (Iterable<Shape>) page.getShapes()) {
            int dependsOnStart = pageShape.getDependencies().getDependsOnCell().getFormula().getText().indexOf("DEPENDSON");
            if (dependsOnStart != -1) {
                String[] sequence = StringHelper.splitChar(pageShape.getDependencies().getDependsOnCell().getFormula().getText()
                        .substring(dependsOnStart), ',');
                for (String token : sequence) {
                    int sheetIndex = token.indexOf("Sheet.");
                    if (sheetIndex != -1) {
                        int exclamationIndex = token.indexOf("!");
                        if (exclamationIndex != -1) {
                            double shapeID = PdfFormat.parseDouble(token.substring(sheetIndex + 6, sheetIndex + 6
                                    + (exclamationIndex - sheetIndex - 6)));
                            // The parsed id is a double compared with the shape's id, so "4" and
                            // "4.0" both match id 4.
                            if (depShape.getID() == shapeID) CollectionUtil.add(dependentShapes, pageShape.getID());
                        }
                    }
                }
            }
        }
        return ListConverter.toLongArray(dependentShapes);
    }

    /**
     * Fails when the nearest master or page scope above the shape is a master, returns the page
     * when it is a page, and returns null when neither is found.
     */
    private Page getCurrentPage() throws Exception {
        Page page = null;
        NamedScope currentContainer = findCurrentContainer();
        if (currentContainer instanceof Master.MasterScope)
            ErrorThrower.fail(ResourceStrings.get("partofmastererr"));
        else if (currentContainer instanceof Page.PageScope) page = ((Page.PageScope) currentContainer).getPage();
        return page;
    }

    /**
     * Returns the nearest enclosing master or page scope; when the walk reaches the top without
     * finding one, the loop leaves parentScope null and null is returned.
     */
    private NamedScope findCurrentContainer() {
        NamedScope parentScope;
        for (parentScope = shape.getNode().getParentScope(); parentScope != null; parentScope = parentScope.getParentScope())
            if (parentScope instanceof Master.MasterScope || parentScope instanceof Page.PageScope) return parentScope;
        return parentScope;
    }
}
