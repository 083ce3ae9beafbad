/*
 * Fills a new diagram model with starting content and builds default shapes and fills from fixed
 * values. initDiagram names the document sheet and sets the version. It then adds, in turn, a "No
 * Style" style sheet, a table of standard colors, a list of standard fonts and one page.
 * createDefaultShape reads the page size, the style sheet at position 0 and the font list, so it
 * depends on what initDiagram or other code has already put into the diagram. The two gradient
 * methods copy a pattern code and colors from a GradientFill onto a Fill or a Line.
 */
package com.belvovio.metadata.internal.formats.diagram.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.shared.drawing.color.ColorParser;

class DiagramDefaults {

    /**
     * Runs its steps in a fixed order. Each add step stores the value returned by the matching
     * collection's add as the new item's id or index, so items receive ids in the order these
     * steps run.
     */
    public static void initDiagram(Diagram diagram) {
        diagram.getDocumentSheet().setUniqueId("TheDoc");
        diagram.getDocumentSheet().setName("TheDoc");
        diagram.setVersion("201");
        addDefaultStyleSheet(diagram);
        addStandardColors(diagram.getColorEntries());
        addStandardFonts(diagram);
        addDefaultPage(diagram);
    }

    /**
     * Leaves the target unchanged when the gradient range is 1 and the start is still default.
     * Otherwise it always sets a fill pattern and may also copy colors.
     */
    public static void applyGradientFill(Fill to, GradientFill from) {
        if (from.getGradientRange().getValue() == 1 && from.getGradientStart().isDefault()) {
            return;
        }
        // A start value of 0 gives pattern 28; 3 and every other value give 40, so a start of 5
        // also ends as 40.
        switch (from.getGradientStart().getValue()) {
            case 0:
                to.getFillPattern().setValue(28);
                break;
            case 3:
                to.getFillPattern().setValue(40);
                break;
            default:
                to.getFillPattern().setValue(40);
                break;
        }

        // Colors are copied only with two or more entries: entry 0 becomes the foreground and
        // entry 1 the background. With fewer entries, both keep their previous values.
        if (from.getFillColors().getCount() >= 2) {
            to.getFillForeground().setValue(from.getFillColors().get(0).color.getValue());
            to.getFillBackground().setValue(from.getFillColors().get(1).color.getValue());
        }
    }

    /**
     * Unlike applyGradientFill, this has no early return. The begin arrow is set from the gradient
     * start on every call, 28 for 0 and 40 for any other value. The label takes the first fill
     * color only when at least two colors exist.
     */
    public static void applyGradientLine(Line to, GradientFill from) {
        switch (from.getGradientStart().getValue()) {
            case 0:
                to.getBeginArrow().setValue(28);
                break;
            case 3:
                to.getBeginArrow().setValue(40);
                break;
            default:
                to.getBeginArrow().setValue(40);
                break;
        }

        if (from.getFillColors().getCount() >= 2) {
            to.getLabel().setValue(from.getFillColors().get(0).color.getValue());
        }
    }

    /**
     * Builds the sheet on a node from the collection's create and fills the line, fill and text
     * groups, one character entry and one paragraph entry. Only then does it add the sheet,
     * storing the returned value as its id.
     */
    private static void addDefaultStyleSheet(Diagram diagram) {
        StyleSheet sheet = new StyleSheet(diagram.getStyleSheets().create());
        sheet.setName("No Style");
        sheet.setUniqueId("No Style");
        sheet.getFlags().getFlag1().setValue(2);
        sheet.getFlags().getFlag2().setValue(2);
        sheet.getFlags().getFlag3().setValue(2);

        // LineGroup
        sheet.getLine().getStartWidth().setValue(0.01);
        sheet.getLine().getLabel().setValue("0");
        sheet.getLine().getBeginArrow().setValue(1);
        sheet.getLine().getEndWidth().setValue(0.0);
        sheet.getLine().getBeginStyle().setValue(2);
        sheet.getLine().getBeginOffset().setValue(0);
        sheet.getLine().getEndOffset().setValue(0);
        sheet.getLine().getDashStyle().setValue(0);
        sheet.getLine().getEndStyle().setValue(2);
        sheet.getLine().getEndArrow().setValue(0.0);

        // FillGroup
        sheet.getFill().getFillForeground().setValue("1");
        sheet.getFill().getFillBackground().setValue("0");
        sheet.getFill().getFillPattern().setValue(1);
        sheet.getFill().getFillForegroundTrans().setValue("0");
        sheet.getFill().getFillBackgroundTrans().setValue("1");
        sheet.getFill().getFillType().setValue(0);
        sheet.getFill().getFillGradientX().setValue(0.0);
        sheet.getFill().getFillGradientY().setValue(0.0);
        sheet.getFill().getFillGradientZ().setValue(0.0);
        sheet.getFill().getFillGradientW().setValue(1.0);
        sheet.getFill().getFillGradientA().setValue(0);
        sheet.getFill().getFillGradientB().setValue(0.0);
        sheet.getFill().getFillGradientC().setValue(0.0);
        sheet.getFill().getFillGradientD().setValue(0.0);
        sheet.getFill().getFillGradientE().setValue(0.0);

        // Text
        sheet.getText().getTextMarginLeft().setValue(0.0);
        sheet.getText().getTextMarginTop().setValue(0.0);
        sheet.getText().getTextMarginRight().setValue(0.0);
        sheet.getText().getTextMarginBottom().setValue(0.0);
        sheet.getText().getVerticalAlign().setValue(1);
        sheet.getText().getTextDirection().setValue("0");
        sheet.getText().getTextLineHeight().setValue(0.5905511811023622);
        sheet.getText().getTextAlignHoriz().setValue(0);
        sheet.getText().getTextIndent().setValue(0.0);

        // Characters
        final Char chr = new Char();
        chr.getMargin().setValue(4);
        chr.getCaption().setValue("0");
        chr.getSpacing().setValue(0);
        chr.getScale().setValue(1.0);
        chr.getRotation().setValue(0.1666666666666667);
        chr.getLocation().setValue(1033);
        chr.setOffset(sheet.getCharacters().add(chr));

        // Paragraphs
        Para para = new Para();
        para.getRealPara2().setValue(0.0);
        para.getRealPara3().setValue(0.0);
        para.getRealPara4().setValue(-1.2);
        para.getFlagPara1().setValue(1);

        // Likewise, the paragraph's level is the value returned when it is added.
        para.setLevel(sheet.getParagraphs().add(para));

        sheet.setId(diagram.getStyleSheets().add(sheet));
    }

    /**
     * Adds 24 hex color strings, each parsed by ColorParser and given the index the collection
     * returns from add. The array order therefore decides the order in which indexes are handed
     * out.
     */
    public static void addStandardColors(ColorEntryCollection colorEntries) {
        final String[] colors = new String[] {"#000000", "#FFFFFF", "#FF0000", "#00FF00", "#0000FF", "#FFFF00", "#FF00FF", "#00FFFF",
                "#800000", "#008000", "#000080", "#808000", "#800080", "#008080", "#C0C0C0", "#E6E6E6",
                "#CDCDCD", "#B3B3B3", "#9A9A9A", "#808080", "#666666", "#4D4D4D", "#333333", "#1A1A1A"
        };

        for (String color : colors) {
            ColorEntry colorEntry = new ColorEntry(colorEntries.getNode());
            colorEntry.setColor(ColorParser.parse(color));
            colorEntry.setIndex(colorEntries.add(colorEntry));
        }
    }

    /**
     * Adds 23 font names in array order. Each Font takes as its id the value the fonts collection
     * returns from add, and createDefaultShape later reads that id back through getByName.
     */
    public static void addStandardFonts(Diagram diagram) {
        final String[] fonts = new String[] {
                "Arial Unicode MS", "Symbol", "Wingdings", "Arial", "SimSun", "PMingLiU", "MS PGothic", "Dotum",
                "Sylfaen", "Estrangelo Edessa", "Vrinda", "Shruti", "Mangal", "Tunga", "Sendnya",
                "Raavi", "Dhenu", "Latha", "Gautami", "Cordia New", "MS Farsi", "Gulim", "Times New Roman"
        };
        for (String fontName : fonts) {
            Font font = new Font(diagram.getFonts().getNode());
            font.setName(fontName);
            font.setId(diagram.getFonts().add(font));
        }
    }

    /**
     * Adds one page and gives it a fixed size and fixed print settings; unlike initPageSize, it
     * sets no margins.
     */
    private static void addDefaultPage(Diagram diagram) {
        Page page = new Page(diagram.getPages().create());
        // The id must be assigned before the unique id, which is built from it: an id of 0 yields
        // "Page-0".
        page.setId(diagram.getPages().add(page));
        page.setUniqueId("Page-" + page.getId());
        // The display name is copied from the page's universal name as it stands at this point.
        page.setName(page.getNameU());

        page.getPageSheet().getPageProps().getPageWidth().setValue(8.26771653543307);
        page.getPageSheet().getPageProps().getPageHeight().setValue(11.69291338582677);
        page.getPageSheet().getPrintProps().getPrintScaleX().setValue(9);
        page.getPageSheet().getPrintProps().getPrintScaleY().setValue(7);
        page.getPageSheet().getPrintProps().getPrintFitX().setValue(1);
        page.getPageSheet().getPrintProps().getPrintFitY().setValue(1);
    }

    /**
     * Sets the same width and height as addDefaultPage plus equal left and top margins. Print
     * settings and the right and bottom margins are left as they were.
     */
    public static void initPageSize(Page page) {
        page.getPageSheet().getPageProps().getPageWidth().setValue(8.26771653543307);
        page.getPageSheet().getPageProps().getPageHeight().setValue(11.69291338582677);
        page.getPageSheet().getPageProps().getLeftMargin().setValue(0.03937007874015748);
        page.getPageSheet().getPageProps().getTopMargin().setValue(0.03937007874015748);
    }

    /**
     * Creates a shape sized from the page sheet, with fixed fill and line values, one text
     * character entry, a closed rectangular geometry and text runs holding the diagram name.
     * Requires the diagram to hold a style sheet at position 0, such as the one initDiagram adds.
     */
    public static Shape createDefaultShape(Page page, Diagram diagram) {
        Shape shape = new Shape(page.getShapes().create());
        shape.initFrom(diagram);
        shape.setType(1);
        shape.setUniqueId(diagram.getName());
        // The id is the page's current shape count plus one, read after create, so a count of 3
        // gives id 4.
        shape.setId(page.getShapes().getCount() + 1L);

        // Pins the shape at the page centre and spans the full page width. With a width of
        // 8.26771653543307 and a height of 11.69291338582677, PinX is about 4.134, PinY about
        // 5.846, Width about 8.268 and Height about 0.974.
        shape.getXForm().getPinX().setValue(page.getPageSheet().getPageProps().getPageWidth().getValue() / 2.0);
        shape.getXForm().getPinY().setValue(page.getPageSheet().getPageProps().getPageHeight().getValue() / 2.0);
        shape.getXForm().getWidth().setValue(page.getPageSheet().getPageProps().getPageWidth().getValue());
        shape.getXForm().getHeight().setValue(page.getPageSheet().getPageProps().getPageHeight().getValue() / 12.0);
        shape.getXForm().getLocPinX().setValue(page.getPageSheet().getPageProps().getPageWidth().getValue() / 2.0);
        // LocPinY is half the shape height (page height / 24 against height / 12), as LocPinX is
        // half its width. The local pin thus sits at the shape's centre, about 0.487 up for the
        // default page height.
        shape.getXForm().getLocPinY().setValue(page.getPageSheet().getPageProps().getPageHeight().getValue() / 24.0);
        shape.getXForm().getAngle().setValue(0.0);
        shape.getXForm().getFlipX().setValue(1);
        shape.getXForm().getFlipY().setValue(1);
        shape.getXForm().getResize().setValue(0);

        shape.getFill().getFillForeground().setValue("#ffffff");
        shape.getFill().getFillBackground().setValue("#000000");
        shape.getFill().getFillPattern().setValue(1);
        shape.getFill().getFillForegroundTrans().setValue("#000000");
        shape.getFill().getFillBackgroundTrans().setValue("#ffffff");
        shape.getFill().getFillType().setValue(0);
        shape.getFill().getFillGradientX().setValue(1.0);
        shape.getFill().getFillGradientY().setValue(1.0);
        shape.getFill().getFillGradientZ().setValue(0.0);
        shape.getFill().getFillGradientW().setValue(0.0);
        shape.getFill().getFillGradientA().setValue(0);
        shape.getFill().getFillGradientB().setValue(0.0);
        shape.getFill().getFillGradientC().setValue(0.0);
        shape.getFill().getFillGradientD().setValue(0.0);
        shape.getFill().getFillGradientE().setValue(1.0);

        shape.getLine().getStartWidth().setValue(0.01041666666666667);
        shape.getLine().getLabel().setValue("#000000");
        shape.getLine().getBeginArrow().setValue(0);
        shape.getLine().getEndWidth().setValue(0.0);
        shape.getLine().getBeginStyle().setValue(2);
        shape.getLine().getBeginOffset().setValue(0);
        shape.getLine().getEndOffset().setValue(0);
        shape.getLine().getDashStyle().setValue(0);
        shape.getLine().getEndStyle().setValue(2);
        shape.getLine().getEndArrow().setValue(0.0);

        // All three styles point at the same sheet, the one at position 0.
        shape.setLineStyle(diagram.getStyleSheets().get(0));
        shape.setFillStyle(diagram.getStyleSheets().get(0));
        shape.setTextStyle(diagram.getStyleSheets().get(0));

        final Char chr = new Char(shape.getNode());
        shape.getCharacters().add(chr);
        chr.setOffset(0);
        // prefer Calibri, then Arial, else the font with id 1
        Font font = diagram.getFonts().getByName("Calibri");
        // When the fonts come only from addStandardFonts, the first name is not in that list but
        // the second is, so that font's id goes into the margin cell.
        if (font == null) {
            font = diagram.getFonts().getByName("Arial");
            if (font == null) {
                chr.getMargin().setValue(1);
            } else {
                chr.getMargin().setValue(font.getId());
            }
        } else {
            chr.getMargin().setValue(font.getId());
        }
        // The label is set to the first preferred name whichever font was found above.
        chr.getLabel().setValue("Calibri");
        chr.getCaption().setValue("#a5a5a5");
        chr.getRotation().setValue(0.25);

        // A single geometry at index 0 carries the outline, with its range and offset cells
        // zeroed.
        final Geom geom = new Geom();
        geom.getRangeX().setValue(0);
        geom.getRangeY().setValue(0);
        geom.getRangeZ().setValue(0);
        geom.getOffsetA().setValue(0);
        geom.setIndex(0);
        shape.getGeometrySection().setGeometry(geom);

        // rectangle outline of the shape's width and height
        final MoveTo moveTo = new MoveTo();
        // The points are, in order, (0,0), (width,0), (width,height), (0,height) and (0,0) again,
        // with BeginPoint holding x and EndPoint holding y. Path indexes run from 1 to 5.
        moveTo.setIndex(1);
        moveTo.getBeginPoint().setValue(0.0);
        moveTo.getEndPoint().setValue(0.0);
        // The first path goes in with add and the rest with append, in drawing order.
        geom.getPaths().add(moveTo);

        final LineTo lineTo1 = new LineTo();
        lineTo1.setIndex(2);
        lineTo1.getBeginPoint().setValue(shape.getXForm().getWidth().getValue());
        lineTo1.getEndPoint().setValue(0.0);
        geom.getPaths().append(lineTo1);

        final LineTo lineTo2 = new LineTo();
        lineTo2.setIndex(3);
        lineTo2.getBeginPoint().setValue(shape.getXForm().getWidth().getValue());
        lineTo2.getEndPoint().setValue(shape.getXForm().getHeight().getValue());
        geom.getPaths().append(lineTo2);

        final LineTo lineTo3 = new LineTo();
        lineTo3.setIndex(4);
        lineTo3.getBeginPoint().setValue(0.0);
        lineTo3.getEndPoint().setValue(shape.getXForm().getHeight().getValue());
        geom.getPaths().append(lineTo3);

        final LineTo lineTo4 = new LineTo();
        lineTo4.setIndex(5);
        lineTo4.getBeginPoint().setValue(0.0);
        lineTo4.getEndPoint().setValue(0.0);
        geom.getPaths().append(lineTo4);

        // The properties reference 0 matches the character entry given offset 0 above, and the run
        // after it holds the diagram name as text.
        shape.getTextRuns().getRuns().add(new CharacterPropertiesRef(0));
        shape.getTextRuns().getRuns().add(new TextRun(diagram.getName()));

        return shape;
    }
}
