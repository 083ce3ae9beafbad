/*
 * Builds a default master slide from fixed values: a theme and background, five placeholder
 * shapes, and the title, body and other text styles. createMasterSlide is the entry point. It
 * prepares the master's shape tree, creates the title and text placeholders itself, then calls the
 * three footer-strip helpers. Each helper reads master.shapeTree to get its shape factory, so the
 * tree must be set up before they run. Every shape follows the same sequence: create from the
 * factory, initialize, set frame, size, locks, name and placeholder data, set text-body
 * properties, add paragraphs, then complete. The style section then fills index 0 of the title
 * list and indexes 0 to 8 of the body and other lists.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds only static package-private factory methods and no fields. Every value is a literal, so
 * calls differ only in the presentation, master and shape names passed in.
 */
class MasterSlideTemplates {
    /**
     * Creates the date placeholder at the left end of the footer strip: 168 wide from x 36 to 204,
     * and 28.75 tall from y 500.5 to 529.25. It holds one field run followed by an empty run. The
     * caller supplies the name. The master must already have a shape tree with a factory, because
     * the first line dereferences master.shapeTree with no check.
     */
    static QrSymbol createDatePlaceholder(Slide2 master, String shapeName) {
        // The factory result is cast to ShapeFactory, as in every method here, so getShapeFactory
        // must return that type or Java throws ClassCastException.
        QrSymbol shape = ((ShapeFactory) master.shapeTree.getShapeFactory()).createAutoShape();
        // initialize comes before any property is set, and complete only after the last paragraph
        // is added. Every shape in this class is built inside that pair.
        shape.initialize();
        shape.getFrame().setPosition(new Point2(36.0d, 500.5d));
        shape.setSize(168.0d, 28.75d);
        shape.getLocks().setFlags(5);
        shape.setDescription("");
        shape.setName(shapeName);
        // The fourth argument is 2L. The title and text placeholders use 0L and 1L, and the footer
        // and slide number helpers use 3L and 4L, so the five placeholders from createMasterSlide
        // carry 0 through 4 in that position.
        shape.setPlaceholder((byte) 0, (byte) 1, (byte) 4, 2L, false);
        shape.getNonVisualProperties().setUserDrawn(true);
        ShapeTextProperties shapeTextProperties = (ShapeTextProperties) shape.getTextFrame().getBodyProperties();
        shapeTextProperties.setAnchorType((byte) 0);
        // The inset is given as 12700 EMU, which is one point under the standard EMU scale. Every
        // shape in this class passes the same value.
        shapeTextProperties.setInset(UnitConverter.of(LengthUnit.EMU, 12700.0d).getValue());
        shapeTextProperties.setWrapType((byte) 0);
        shapeTextProperties.setAutofitType((byte) 1);
        // These defaults belong to the shape's own paragraph format list and are separate from the
        // master title and body styles filled in later. The list must already hold an entry at
        // index 0.
        Paragraph paragraph = shapeTextProperties.getParagraphFormatList().get(0);
        paragraph.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        // Adds a modifier with arguments 0 and 0.75 to the scheme color. The footer and slide
        // number shapes add the same pair, while the master text styles add no modifier.
        paragraph.getDefaultPortionFormat().getFill().getSolidFillColor().getModifiers().add(0, 0.75f);
        // All three footer-strip shapes use height 12 and the same fill settings. Only the
        // alignment value differs: 0 here, 1 for the footer and 2 for the slide number.
        paragraph.getDefaultPortionFormat().setFontHeight(12.0f);
        paragraph.setAlignment(0);
        TextParagraph textParagraph = new TextParagraph();
        TextRun2 textRun1 = new TextRun2();
        // The first run is a field run. Its type string, a fixed Guid id set through the
        // ExtensionList cast, its language, dirty flag and display text are all set before it
        // joins the paragraph.
        textRun1.setFieldType("datetimeFigureOut");
        ((ExtensionList) textRun1.getField())
                .setId(new com.belvovio.metadata.internal.conversion.office.slides.ms.System.Guid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
        textRun1.getPortionFormat().setLanguage("en-US");
        // Dirty is set false on every run that carries text. The empty trailing runs get only a
        // language.
        textRun1.getPortionFormat().setDirty(false);
        // Fixed display text stored in the field run exactly as written.
        textRun1.setText("11/7/2009");
        textParagraph.getPortions().add(textRun1);
        // A second run with only a language ends the paragraph. The slide number paragraph and the
        // title paragraph in createMasterSlide end the same way.
        TextRun2 textRun2 = new TextRun2();
        textRun2.getPortionFormat().setLanguage("en-US");
        textParagraph.getPortions().add(textRun2);
        // The paragraph is appended to the text body only after both of its runs are in it.
        shape.getTextBody().getParagraphs().add(textParagraph);
        shape.complete();
        return shape;
    }

    /**
     * Builds the footer placeholder in the middle of the strip, from x 246 to 474 with width 228.
     * That leaves 42-unit gaps on each side: 246 - 204 to the date shape and 516 - 474 to the
     * slide number shape. Unlike the other two strip shapes, it holds no field and a single empty
     * run.
     */
    static QrSymbol createFooterPlaceholder(Slide2 master, String shapeName) {
        QrSymbol shape = ((ShapeFactory) master.shapeTree.getShapeFactory()).createAutoShape();
        shape.initialize();
        shape.getFrame().setPosition(new Point2(246.0d, 500.5d));
        shape.setSize(228.0d, 28.75d);
        shape.getLocks().setFlags(5);
        shape.setDescription("");
        shape.setName(shapeName);
        shape.setPlaceholder((byte) 0, (byte) 2, (byte) 6, 3L, false);
        shape.getNonVisualProperties().setUserDrawn(true);
        // Keeps the text frame in a local and reaches both the body properties and the paragraph
        // list through it. The date and slide number methods instead call getTextFrame or
        // getTextBody at each use.
        PageContext shapeTextPr = shape.getTextFrame();
        ShapeTextProperties shapeTextProperties = (ShapeTextProperties) shapeTextPr.getBodyProperties();
        shapeTextProperties.setAnchorType((byte) 0);
        shapeTextProperties.setInset(UnitConverter.of(LengthUnit.EMU, 12700.0d).getValue());
        shapeTextProperties.setWrapType((byte) 0);
        shapeTextProperties.setAutofitType((byte) 1);
        // Paragraph formats are read through getBodyProperties().getParagraphFormats() with a
        // ParagraphList cast, rather than getParagraphFormatList as in createDatePlaceholder. The
        // cast throws if a different list type is returned.
        Paragraph paragraph = ((ParagraphList) shapeTextPr.getBodyProperties().getParagraphFormats()).get(0);
        paragraph.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph.getDefaultPortionFormat().getFill().getSolidFillColor().getModifiers().add(0, 0.75f);
        paragraph.getDefaultPortionFormat().setFontHeight(12.0f);
        paragraph.setAlignment(1);
        TextParagraph textParagraph = new TextParagraph();
        // The only run has a language and no text, so the footer paragraph is added without
        // visible content.
        TextRun2 textRun = new TextRun2();
        textRun.getPortionFormat().setLanguage("en-US");
        textParagraph.getPortions().add(textRun);
        shapeTextPr.getParagraphs().add(textParagraph);
        shape.complete();
        return shape;
    }

    /**
     * Builds the slide number placeholder at the right of the strip, from x 516 to 684. It ends on
     * the same right edge as the title and text placeholders, since 36 + 648 = 684. Like the date
     * shape, it holds a field run and an empty trailing run.
     */
    static QrSymbol createSlideNumberPlaceholder(Slide2 master, String shapeName) {
        QrSymbol shape = ((ShapeFactory) master.shapeTree.getShapeFactory()).createAutoShape();
        shape.initialize();
        shape.getFrame().setPosition(new Point2(516.0d, 500.5d));
        shape.setSize(168.0d, 28.75d);
        shape.getLocks().setFlags(5);
        shape.setDescription("");
        shape.setName(shapeName);
        shape.setPlaceholder((byte) 0, (byte) 2, (byte) 5, 4L, false);
        shape.getNonVisualProperties().setUserDrawn(true);
        ShapeTextProperties shapeTextProperties = (ShapeTextProperties) shape.getTextFrame().getBodyProperties();
        shapeTextProperties.setAnchorType((byte) 0);
        shapeTextProperties.setInset(UnitConverter.of(LengthUnit.EMU, 12700.0d).getValue());
        shapeTextProperties.setWrapType((byte) 0);
        // The next five statements set the same default fill, modifier and height as the other
        // strip shapes, with alignment 2. Each one reads index 0 of the body paragraph format list
        // again instead of holding it in a local.
        shapeTextProperties.setAutofitType((byte) 1);
        ((ParagraphList) shape.getTextBody().getBodyProperties().getParagraphFormats()).get(0).getDefaultPortionFormat().getFill().setFillType((byte) 1);
        ((ParagraphList) shape.getTextBody().getBodyProperties().getParagraphFormats()).get(0).getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        ((ParagraphList) shape.getTextBody().getBodyProperties().getParagraphFormats()).get(0).getDefaultPortionFormat().getFill().getSolidFillColor().getModifiers().add(0, 0.75f);
        ((ParagraphList) shape.getTextBody().getBodyProperties().getParagraphFormats()).get(0).getDefaultPortionFormat().setFontHeight(12.0f);
        ((ParagraphList) shape.getTextBody().getBodyProperties().getParagraphFormats()).get(0).setAlignment(2);
        TextParagraph textParagraph = new TextParagraph();
        TextRun2 textRun1 = new TextRun2();
        // Field run with type slidenum and its own fixed Guid, different from the one in the date
        // run.
        textRun1.setFieldType("slidenum");
        ((ExtensionList) textRun1.getField())
                .setId(new com.belvovio.metadata.internal.conversion.office.slides.ms.System.Guid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
        textRun1.getPortionFormat().setLanguage("en-US");
        textRun1.getPortionFormat().setDirty(false);
        textRun1.setText(com.belvovio.metadata.internal.conversion.office.slides.ms.System.StringHelper.concat("\u2039", "#", "\u203a"));
        textParagraph.getPortions().add(textRun1);
        TextRun2 textRun2 = new TextRun2();
        textRun2.getPortionFormat().setLanguage("en-US");
        textParagraph.getPortions().add(textRun2);
        shape.getTextBody().getParagraphs().add(textParagraph);
        shape.complete();
        return shape;
    }

    /**
     * Creates and fills a master slide for the given presentation and returns it. The master is
     * constructed on presentation.getMasters(), cast to MasterSlideCollection. The steps run in
     * order: background, shape tree, title and text placeholders, the three helpers, then the text
     * styles. The title, body and other style lists must already hold entries at the indexes read
     * here: 0 for the title, and 0 to 8 for the others.
     */
    static Slide2 createMasterSlide(Presentation2 presentation) {
        Slide2 master = new Slide2((MasterSlideCollection) presentation.getMasters());
        master.getThemeManager().setTheme(presentation.getMasterTheme().copy());
        // The background uses type 0, style index 1 and scheme color 0. The text fills throughout
        // this class use scheme color 1 instead.
        master.getBackground().setType((byte) 0);
        master.getBackground().setStyleIndex(1);
        master.getBackground().getColor().setSchemeColor(0);
        // shapes and master.shapeTree are the same object. The helpers called later reach it again
        // through master.shapeTree.
        ShapeCollection shapes = master.shapeTree;
        // Point2.zero is a shared static, so each of the four setters receives the result of its
        // own copy() call rather than the static itself.
        shapes.getFrame().setPosition(Point2.zero.copy());
        shapes.setChildOffset(Point2.zero.copy());
        shapes.setExtent(Point2.zero.copy());
        shapes.setChildExtent(Point2.zero.copy());
        // The listener is built around the same shape tree it is installed on, and is set before
        // any shape is created from that tree's factory.
        shapes.setListener(new ShapeListener(master.shapeTree));
        shapes.setDescription("");
        shapes.setName("");
        // Title placeholder: x 36 with width 648, y about 21.625 with height 90, ending near
        // 111.625. That leaves about 14.4 before the text placeholder starts at y 126.
        QrSymbol shape = ((ShapeFactory) shapes.getShapeFactory()).createAutoShape();
        shape.initialize();
        shape.getFrame().setPosition(new Point2(36.0d, 21.625040054321289d));
        shape.setSize(648.0d, 90.0d);
        shape.getLocks().setFlags(5);
        shape.setDescription("");
        shape.setName("Title Placeholder 1");
        shape.setPlaceholder((byte) 0, (byte) 0, (byte) 0, 0L, false);
        shape.getNonVisualProperties().setUserDrawn(true);
        ShapeTextProperties shapeTextProperties2 = (ShapeTextProperties) shape.getTextFrame().getBodyProperties();
        // The title and text placeholders set anchor center to 1, which the footer-strip helpers
        // never do.
        shapeTextProperties2.setAnchorCenter((byte) 1);
        shapeTextProperties2.setAnchorType((byte) 0);
        shapeTextProperties2.setInset(UnitConverter.of(LengthUnit.EMU, 12700.0d).getValue());
        shapeTextProperties2.setWrapType((byte) 0);
        // Autofit type 1 is set here and on the strip shapes, but not on the text placeholder
        // below.
        shapeTextProperties2.setAutofitType((byte) 1);
        // The title gets one paragraph with its prompt text, followed by an empty trailing run.
        TextParagraph textParagraph = new TextParagraph();
        TextRun2 textRun1 = new TextRun2();
        textRun1.getPortionFormat().setLanguage("en-US");
        textRun1.getPortionFormat().setDirty(false);
        textRun1.setText("Click to edit Master title style");
        textParagraph.getPortions().add(textRun1);
        TextRun2 textRun2 = new TextRun2();
        textRun2.getPortionFormat().setLanguage("en-US");
        textParagraph.getPortions().add(textRun2);
        shape.getTextBody().getParagraphs().add(textParagraph);
        shape.complete();
        // Text placeholder: x 36 with width 648 like the title, and y 126 with height about
        // 356.375. It ends near 482.375, about 18 above the footer strip at 500.5.
        QrSymbol shape2 = ((ShapeFactory) shapes.getShapeFactory()).createAutoShape();
        shape2.initialize();
        shape2.getFrame().setPosition(new Point2(36.0d, 126.0d));
        shape2.setSize(648.0d, 356.37503051757812d);
        shape2.getLocks().setFlags(5);
        shape2.setDescription("");
        shape2.setName("Text Placeholder 2");
        shape2.setPlaceholder((byte) 0, (byte) 0, (byte) 1, 1L, false);
        shape2.getNonVisualProperties().setUserDrawn(true);
        ShapeTextProperties shapeTextProperties = (ShapeTextProperties) shape2.getTextFrame().getBodyProperties();
        shapeTextProperties.setAnchorCenter((byte) 1);
        shapeTextProperties.setAnchorType((byte) 0);
        shapeTextProperties.setInset(UnitConverter.of(LengthUnit.EMU, 12700.0d).getValue());
        shapeTextProperties.setWrapType((byte) 0);
        // The text placeholder gets five paragraphs with depths 0 to 4, in order, each holding a
        // single prompt run. Only the last paragraph also receives an empty trailing run.
        TextParagraph textParagraph2 = new TextParagraph();
        textParagraph2.getParagraphFormat().setDepth((short) 0);
        TextRun2 textRun3 = new TextRun2();
        textRun3.getPortionFormat().setLanguage("en-US");
        textRun3.getPortionFormat().setDirty(false);
        textRun3.setText("Click to edit Master text styles");
        textParagraph2.getPortions().add(textRun3);
        shape2.getTextBody().getParagraphs().add(textParagraph2);
        TextParagraph textParagraph3 = new TextParagraph();
        textParagraph3.getParagraphFormat().setDepth((short) 1);
        TextRun2 textRun4 = new TextRun2();
        textRun4.getPortionFormat().setLanguage("en-US");
        textRun4.getPortionFormat().setDirty(false);
        textRun4.setText("Second level");
        textParagraph3.getPortions().add(textRun4);
        shape2.getTextBody().getParagraphs().add(textParagraph3);
        TextParagraph textParagraph4 = new TextParagraph();
        textParagraph4.getParagraphFormat().setDepth((short) 2);
        TextRun2 textRun5 = new TextRun2();
        textRun5.getPortionFormat().setLanguage("en-US");
        textRun5.getPortionFormat().setDirty(false);
        textRun5.setText("Third level");
        textParagraph4.getPortions().add(textRun5);
        shape2.getTextBody().getParagraphs().add(textParagraph4);
        TextParagraph textParagraph5 = new TextParagraph();
        textParagraph5.getParagraphFormat().setDepth((short) 3);
        TextRun2 textRun6 = new TextRun2();
        textRun6.getPortionFormat().setLanguage("en-US");
        textRun6.getPortionFormat().setDirty(false);
        textRun6.setText("Fourth level");
        textParagraph5.getPortions().add(textRun6);
        shape2.getTextBody().getParagraphs().add(textParagraph5);
        TextParagraph textParagraph6 = new TextParagraph();
        textParagraph6.getParagraphFormat().setDepth((short) 4);
        TextRun2 textRun7 = new TextRun2();
        textRun7.getPortionFormat().setLanguage("en-US");
        textRun7.getPortionFormat().setDirty(false);
        textRun7.setText("Fifth level");
        textParagraph6.getPortions().add(textRun7);
        // This extra empty run is added to the fifth paragraph only, after its prompt run.
        TextRun2 textRun8 = new TextRun2();
        textRun8.getPortionFormat().setLanguage("en-US");
        textParagraph6.getPortions().add(textRun8);
        shape2.getTextBody().getParagraphs().add(textParagraph6);
        // complete runs once all five paragraphs have been appended.
        shape2.complete();
        // The three strip shapes come from helpers that take the master and a name, and their
        // returned shapes are not kept here. They reuse the master.shapeTree factory, so they must
        // run after the tree setup above. The numbers 3 to 5 in the names continue from the title
        // (1) and text (2) names.
        createDatePlaceholder(master, "Date Placeholder 3");
        createFooterPlaceholder(master, "Footer Placeholder 4");
        createSlideNumberPlaceholder(master, "Slide Number Placeholder 5");
        // Title text style
        Paragraph paragraph = ((ParagraphList) master.getTitleStyle()).get(0);
        paragraph.setSpaceBefore(0.0f);
        paragraph.getBulletFormat().setType((byte) 0);
        paragraph.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        // Height 44 is larger than any body level (32 down to 20) or other-style level (18).
        paragraph.getDefaultPortionFormat().setFontHeight(44.0f);
        paragraph.getDefaultPortionFormat().setKerning(12.0f);
        // References starting with +mj- select the theme's major fonts for Latin, East Asian and
        // complex script text. The body and other styles use the +mn- minor fonts instead.
        paragraph.getDefaultPortionFormat().setLatinFont(new FontReference("+mj-lt"));
        paragraph.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mj-ea"));
        paragraph.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mj-cs"));
        paragraph.setAlignment(1);
        // Tab size 72, together with the right-to-left, line-break and hanging-punctuation values
        // here, repeats unchanged at every level of all three style lists. Kerning 12 repeats the
        // same way.
        paragraph.setDefaultTabSize(72.0f);
        paragraph.setRightToLeft((byte) 0);
        paragraph.setEastAsianLineBreak((byte) 1);
        paragraph.setLatinLineBreak((byte) 0);
        paragraph.setHangingPunctuation((byte) 1);
        // Body text styles, one per outline level
        Paragraph paragraph2 = ((ParagraphList) master.getBodyStyle()).get(0);
        paragraph2.setSpaceBefore(20.0f);
        paragraph2.getBulletFormat().setFontType((byte) 1);
        // Every body level uses an Arial bullet font built with arguments 0 and 34, with font type
        // 1.
        paragraph2.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph2.getBulletFormat().setType((byte) 1);
        paragraph2.getBulletFormat().setChar('•');
        paragraph2.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph2.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph2.getDefaultPortionFormat().setFontHeight(32.0f);
        paragraph2.getDefaultPortionFormat().setKerning(12.0f);
        paragraph2.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph2.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph2.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph2.setAlignment(0);
        // Margin 27 with indent -27 gives a first-line position of 27 + (-27) = 0. Each later
        // level keeps that sum on a step of 36: 58.5 - 22.5 = 36, then 90 - 18 = 72, up to 306 -
        // 18 = 288 at index 8. These are the same values the other style uses as plain margins.
        paragraph2.setMarginLeft(27.0f);
        paragraph2.setIndent(-27.0f);
        paragraph2.setDefaultTabSize(72.0f);
        paragraph2.setRightToLeft((byte) 0);
        paragraph2.setEastAsianLineBreak((byte) 1);
        paragraph2.setLatinLineBreak((byte) 0);
        paragraph2.setHangingPunctuation((byte) 1);
        // Level 1 switches the bullet to an en dash and lowers the height to 28.
        Paragraph paragraph3 = ((ParagraphList) master.getBodyStyle()).get(1);
        paragraph3.setSpaceBefore(20.0f);
        paragraph3.getBulletFormat().setFontType((byte) 1);
        paragraph3.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph3.getBulletFormat().setType((byte) 1);
        paragraph3.getBulletFormat().setChar('–');
        paragraph3.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph3.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph3.getDefaultPortionFormat().setFontHeight(28.0f);
        paragraph3.getDefaultPortionFormat().setKerning(12.0f);
        paragraph3.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph3.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph3.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph3.setAlignment(0);
        // Margin 58.5 with indent -22.5 puts the first line at 36, while the following lines start
        // at 58.5.
        paragraph3.setMarginLeft(58.5f);
        paragraph3.setIndent(-22.5f);
        paragraph3.setDefaultTabSize(72.0f);
        paragraph3.setRightToLeft((byte) 0);
        paragraph3.setEastAsianLineBreak((byte) 1);
        paragraph3.setLatinLineBreak((byte) 0);
        paragraph3.setHangingPunctuation((byte) 1);
        // Level 2 returns to the round bullet at height 24. From this level on, the indent is
        // always -18, so each margin is the first-line position plus 18.
        Paragraph paragraph4 = ((ParagraphList) master.getBodyStyle()).get(2);
        paragraph4.setSpaceBefore(20.0f);
        paragraph4.getBulletFormat().setFontType((byte) 1);
        paragraph4.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph4.getBulletFormat().setType((byte) 1);
        paragraph4.getBulletFormat().setChar('•');
        paragraph4.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph4.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph4.getDefaultPortionFormat().setFontHeight(24.0f);
        paragraph4.getDefaultPortionFormat().setKerning(12.0f);
        paragraph4.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph4.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph4.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph4.setAlignment(0);
        paragraph4.setMarginLeft(90.0f);
        paragraph4.setIndent(-18.0f);
        paragraph4.setDefaultTabSize(72.0f);
        paragraph4.setRightToLeft((byte) 0);
        paragraph4.setEastAsianLineBreak((byte) 1);
        paragraph4.setLatinLineBreak((byte) 0);
        paragraph4.setHangingPunctuation((byte) 1);
        // Level 3 uses the en dash again. Heights stay at 20 from this level through index 8.
        Paragraph paragraph5 = ((ParagraphList) master.getBodyStyle()).get(3);
        paragraph5.setSpaceBefore(20.0f);
        paragraph5.getBulletFormat().setFontType((byte) 1);
        paragraph5.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph5.getBulletFormat().setType((byte) 1);
        paragraph5.getBulletFormat().setChar('–');
        paragraph5.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph5.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph5.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph5.getDefaultPortionFormat().setKerning(12.0f);
        paragraph5.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph5.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph5.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph5.setAlignment(0);
        paragraph5.setMarginLeft(126.0f);
        paragraph5.setIndent(-18.0f);
        paragraph5.setDefaultTabSize(72.0f);
        paragraph5.setRightToLeft((byte) 0);
        paragraph5.setEastAsianLineBreak((byte) 1);
        paragraph5.setLatinLineBreak((byte) 0);
        paragraph5.setHangingPunctuation((byte) 1);
        // Level 4 is the only one using the » bullet; levels 5 to 8 go back to •.
        Paragraph paragraph6 = ((ParagraphList) master.getBodyStyle()).get(4);
        paragraph6.setSpaceBefore(20.0f);
        paragraph6.getBulletFormat().setFontType((byte) 1);
        paragraph6.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph6.getBulletFormat().setType((byte) 1);
        paragraph6.getBulletFormat().setChar('»');
        paragraph6.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph6.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph6.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph6.getDefaultPortionFormat().setKerning(12.0f);
        paragraph6.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph6.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph6.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph6.setAlignment(0);
        paragraph6.setMarginLeft(162.0f);
        paragraph6.setIndent(-18.0f);
        paragraph6.setDefaultTabSize(72.0f);
        paragraph6.setRightToLeft((byte) 0);
        paragraph6.setEastAsianLineBreak((byte) 1);
        paragraph6.setLatinLineBreak((byte) 0);
        paragraph6.setHangingPunctuation((byte) 1);
        // Levels 5 to 8 differ only in margin: 198, 234, 270 and 306, each 36 more than the level
        // before.
        Paragraph paragraph7 = ((ParagraphList) master.getBodyStyle()).get(5);
        paragraph7.setSpaceBefore(20.0f);
        paragraph7.getBulletFormat().setFontType((byte) 1);
        paragraph7.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph7.getBulletFormat().setType((byte) 1);
        paragraph7.getBulletFormat().setChar('•');
        paragraph7.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph7.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph7.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph7.getDefaultPortionFormat().setKerning(12.0f);
        paragraph7.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph7.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph7.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph7.setAlignment(0);
        paragraph7.setMarginLeft(198.0f);
        paragraph7.setIndent(-18.0f);
        paragraph7.setDefaultTabSize(72.0f);
        paragraph7.setRightToLeft((byte) 0);
        paragraph7.setEastAsianLineBreak((byte) 1);
        paragraph7.setLatinLineBreak((byte) 0);
        paragraph7.setHangingPunctuation((byte) 1);
        Paragraph paragraph8 = ((ParagraphList) master.getBodyStyle()).get(6);
        paragraph8.setSpaceBefore(20.0f);
        paragraph8.getBulletFormat().setFontType((byte) 1);
        paragraph8.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph8.getBulletFormat().setType((byte) 1);
        paragraph8.getBulletFormat().setChar('•');
        paragraph8.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph8.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph8.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph8.getDefaultPortionFormat().setKerning(12.0f);
        paragraph8.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph8.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph8.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph8.setAlignment(0);
        paragraph8.setMarginLeft(234.0f);
        paragraph8.setIndent(-18.0f);
        paragraph8.setDefaultTabSize(72.0f);
        paragraph8.setRightToLeft((byte) 0);
        paragraph8.setEastAsianLineBreak((byte) 1);
        paragraph8.setLatinLineBreak((byte) 0);
        paragraph8.setHangingPunctuation((byte) 1);
        Paragraph paragraph9 = ((ParagraphList) master.getBodyStyle()).get(7);
        paragraph9.setSpaceBefore(20.0f);
        paragraph9.getBulletFormat().setFontType((byte) 1);
        paragraph9.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph9.getBulletFormat().setType((byte) 1);
        paragraph9.getBulletFormat().setChar('•');
        paragraph9.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph9.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph9.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph9.getDefaultPortionFormat().setKerning(12.0f);
        paragraph9.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph9.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph9.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph9.setAlignment(0);
        paragraph9.setMarginLeft(270.0f);
        paragraph9.setIndent(-18.0f);
        paragraph9.setDefaultTabSize(72.0f);
        paragraph9.setRightToLeft((byte) 0);
        paragraph9.setEastAsianLineBreak((byte) 1);
        paragraph9.setLatinLineBreak((byte) 0);
        paragraph9.setHangingPunctuation((byte) 1);
        // Index 8 is the highest body level read, so the body style list must already have at
        // least nine entries.
        Paragraph paragraph10 = ((ParagraphList) master.getBodyStyle()).get(8);
        paragraph10.setSpaceBefore(20.0f);
        paragraph10.getBulletFormat().setFontType((byte) 1);
        paragraph10.getBulletFormat().setFont(new FontReference("Arial", (byte) 0, (byte) 34));
        paragraph10.getBulletFormat().setType((byte) 1);
        paragraph10.getBulletFormat().setChar('•');
        paragraph10.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph10.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph10.getDefaultPortionFormat().setFontHeight(20.0f);
        paragraph10.getDefaultPortionFormat().setKerning(12.0f);
        paragraph10.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph10.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph10.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph10.setAlignment(0);
        paragraph10.setMarginLeft(306.0f);
        paragraph10.setIndent(-18.0f);
        paragraph10.setDefaultTabSize(72.0f);
        paragraph10.setRightToLeft((byte) 0);
        paragraph10.setEastAsianLineBreak((byte) 1);
        paragraph10.setLatinLineBreak((byte) 0);
        paragraph10.setHangingPunctuation((byte) 1);
        // Other text styles
        master.getOtherStyle().getDefaultParagraph().getDefaultPortionFormat().setLanguage("en-US");
        // Other-style levels set no bullet, indent or space before. They share height 18, and the
        // left margin is 36 times the index, from 0 at index 0 to 288 at index 8.
        Paragraph paragraph11 = ((ParagraphList) master.getOtherStyle()).get(0);
        paragraph11.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph11.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph11.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph11.getDefaultPortionFormat().setKerning(12.0f);
        paragraph11.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph11.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph11.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph11.setAlignment(0);
        paragraph11.setMarginLeft(0.0f);
        paragraph11.setDefaultTabSize(72.0f);
        paragraph11.setRightToLeft((byte) 0);
        paragraph11.setEastAsianLineBreak((byte) 1);
        paragraph11.setLatinLineBreak((byte) 0);
        paragraph11.setHangingPunctuation((byte) 1);
        Paragraph paragraph12 = ((ParagraphList) master.getOtherStyle()).get(1);
        paragraph12.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph12.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph12.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph12.getDefaultPortionFormat().setKerning(12.0f);
        paragraph12.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph12.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph12.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph12.setAlignment(0);
        // 36 at index 1, equal to the first-line position of body level 1 (58.5 - 22.5).
        paragraph12.setMarginLeft(36.0f);
        paragraph12.setDefaultTabSize(72.0f);
        paragraph12.setRightToLeft((byte) 0);
        paragraph12.setEastAsianLineBreak((byte) 1);
        paragraph12.setLatinLineBreak((byte) 0);
        paragraph12.setHangingPunctuation((byte) 1);
        Paragraph paragraph13 = ((ParagraphList) master.getOtherStyle()).get(2);
        paragraph13.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph13.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph13.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph13.getDefaultPortionFormat().setKerning(12.0f);
        paragraph13.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph13.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph13.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph13.setAlignment(0);
        paragraph13.setMarginLeft(72.0f);
        paragraph13.setDefaultTabSize(72.0f);
        paragraph13.setRightToLeft((byte) 0);
        paragraph13.setEastAsianLineBreak((byte) 1);
        paragraph13.setLatinLineBreak((byte) 0);
        paragraph13.setHangingPunctuation((byte) 1);
        Paragraph paragraph14 = ((ParagraphList) master.getOtherStyle()).get(3);
        paragraph14.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph14.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph14.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph14.getDefaultPortionFormat().setKerning(12.0f);
        paragraph14.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph14.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph14.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph14.setAlignment(0);
        paragraph14.setMarginLeft(108.0f);
        paragraph14.setDefaultTabSize(72.0f);
        paragraph14.setRightToLeft((byte) 0);
        paragraph14.setEastAsianLineBreak((byte) 1);
        paragraph14.setLatinLineBreak((byte) 0);
        paragraph14.setHangingPunctuation((byte) 1);
        Paragraph paragraph15 = ((ParagraphList) master.getOtherStyle()).get(4);
        paragraph15.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph15.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph15.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph15.getDefaultPortionFormat().setKerning(12.0f);
        paragraph15.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph15.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph15.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph15.setAlignment(0);
        paragraph15.setMarginLeft(144.0f);
        paragraph15.setDefaultTabSize(72.0f);
        paragraph15.setRightToLeft((byte) 0);
        paragraph15.setEastAsianLineBreak((byte) 1);
        paragraph15.setLatinLineBreak((byte) 0);
        paragraph15.setHangingPunctuation((byte) 1);
        Paragraph paragraph16 = ((ParagraphList) master.getOtherStyle()).get(5);
        paragraph16.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph16.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph16.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph16.getDefaultPortionFormat().setKerning(12.0f);
        paragraph16.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph16.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph16.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph16.setAlignment(0);
        paragraph16.setMarginLeft(180.0f);
        paragraph16.setDefaultTabSize(72.0f);
        paragraph16.setRightToLeft((byte) 0);
        paragraph16.setEastAsianLineBreak((byte) 1);
        paragraph16.setLatinLineBreak((byte) 0);
        paragraph16.setHangingPunctuation((byte) 1);
        // Index 6 gives 6 × 36 = 216, the same as the first-line position of body index 6 (234 -
        // 18).
        Paragraph paragraph17 = ((ParagraphList) master.getOtherStyle()).get(6);
        paragraph17.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph17.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph17.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph17.getDefaultPortionFormat().setKerning(12.0f);
        paragraph17.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph17.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph17.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph17.setAlignment(0);
        paragraph17.setMarginLeft(216.0f);
        paragraph17.setDefaultTabSize(72.0f);
        paragraph17.setRightToLeft((byte) 0);
        paragraph17.setEastAsianLineBreak((byte) 1);
        paragraph17.setLatinLineBreak((byte) 0);
        paragraph17.setHangingPunctuation((byte) 1);
        Paragraph paragraph18 = ((ParagraphList) master.getOtherStyle()).get(7);
        paragraph18.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph18.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph18.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph18.getDefaultPortionFormat().setKerning(12.0f);
        paragraph18.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph18.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph18.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph18.setAlignment(0);
        paragraph18.setMarginLeft(252.0f);
        paragraph18.setDefaultTabSize(72.0f);
        paragraph18.setRightToLeft((byte) 0);
        paragraph18.setEastAsianLineBreak((byte) 1);
        paragraph18.setLatinLineBreak((byte) 0);
        paragraph18.setHangingPunctuation((byte) 1);
        // Index 8, margin 288, is the last other-style level set, so this list also needs at least
        // nine entries.
        Paragraph paragraph19 = ((ParagraphList) master.getOtherStyle()).get(8);
        paragraph19.getDefaultPortionFormat().getFill().setFillType((byte) 1);
        paragraph19.getDefaultPortionFormat().getFill().getSolidFillColor().setSchemeColor(1);
        paragraph19.getDefaultPortionFormat().setFontHeight(18.0f);
        paragraph19.getDefaultPortionFormat().setKerning(12.0f);
        paragraph19.getDefaultPortionFormat().setLatinFont(new FontReference("+mn-lt"));
        paragraph19.getDefaultPortionFormat().setEastAsianFont(new FontReference("+mn-ea"));
        paragraph19.getDefaultPortionFormat().setComplexScriptFont(new FontReference("+mn-cs"));
        paragraph19.setAlignment(0);
        paragraph19.setMarginLeft(288.0f);
        paragraph19.setDefaultTabSize(72.0f);
        paragraph19.setRightToLeft((byte) 0);
        paragraph19.setEastAsianLineBreak((byte) 1);
        paragraph19.setLatinLineBreak((byte) 0);
        paragraph19.setHangingPunctuation((byte) 1);
        // The returned master carries the background, the five placeholders and the three style
        // lists filled above.
        return master;
    }

}
