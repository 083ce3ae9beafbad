/*
 * Emits one StyleSheet element from a StyleSheet model through a PropWriter. It walks the model's
 * sub-objects (style props, text block, protection, misc, ruler grid, image, group, layout, page
 * layout) and writes each property as a named cell. writeStyleSheet is the only method that opens
 * and closes that element; the grouping methods fix the cell order. Sheet parts, collections,
 * styles and theme are handed to their own writer classes, which share the same PropWriter. Plain
 * values go through writeCell, and properties carrying both a formula and a value go through
 * writeFormulaCell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;

class StyleSheetWriter {
    /**
     * The model read by every write method. The Character section also sets formula text on its
     * cells before writing them.
     */
    private StyleSheet styleSheet;

    /**
     * Shared with every delegate writer created here, so their output lands inside whichever
     * element this class has open at that moment.
     */
    private PropWriter writer;

    /**
     * Only stores the two references; nothing is written until writeStyleSheet runs.
     */
    StyleSheetWriter(StyleSheet styleSheet, PropWriter writer) {
        this.styleSheet = styleSheet;
        this.writer = writer;

    }

    /**
     * Opens StyleSheet, writes the identity attributes, then the cell groups, delegated sheets and
     * collection sections in a fixed order, and ends the element last. There is no finally block,
     * so an exception from any step propagates with the StyleSheet element still open in the
     * writer.
     */
    void writeStyleSheet() throws Exception {
        writer.startElement("StyleSheet");
        // Kept directly after startElement so that ID, Name, NameU and the style references are
        // emitted on the StyleSheet element ahead of any cell.
        writeSheetIdentity();
        writeProtectionLineFillFlags();
        writeMarginsSheet();
        writeTextSheet();
        writeTabSheet();
        writeTabStopSheet();
        writeDocumentProps();
        writeTextMarginProps();
        writeLockProps();
        writeNoObjectProps();
        writeRulerGridProps();
        // Styles are handed to StylesWriter between the ruler-grid and image cells, so moving this
        // call moves that whole block within the element.
        writeStyleSheetStyles();
        writeImageProps();
        writeViewProps();
        writeShapePermeableProps();
        writePageProps();
        writePageSheetProps();
        // The five collection sections follow all the single-value cells, in the order Character,
        // Paragraph, Tabs, Connection, ConnectionABCD. Each is omitted when its collection count
        // is zero.
        writeCharactersSection();
        writeParagraphsSection();
        writeTabsSection();
        writeConnectionsSectionPlain();
        writeConnectionsSection();
        // The theme is written last, just before the StyleSheet element is closed.
        writeStyleSheetTheme();
        writer.endElement();
    }

    private void writeStyleSheetTheme() throws Exception {
        new ThemeWriter(styleSheet.getTheme(), writer).write();
    }

    private void writeStyleSheetStyles() throws Exception {
        new StylesWriter(styleSheet.getStyles(), writer).write();
    }

    /**
     * Writes nothing when there are no ConnectionABCD rows. Otherwise it writes a Section element
     * named ConnectionABCD and passes each row, in iteration order, to a new ConnectionABCDWriter.
     */
    private void writeConnectionsSection() throws Exception {
        if (styleSheet.getConnectionABCDs().getCount() == 0)
            return;
        writer.startElement("Section");
        writer.writeAttribute("N", "ConnectionABCD");
        writer.endElement();
        // The cast to Iterable lets the enhanced for loop visit rows in the collection's own
        // iteration order.
        for (ConnectionABCD cABCD : (Iterable<ConnectionABCD>) styleSheet.getConnectionABCDs())
            writeConnectionABCD(cABCD);
    }

    private void writeConnectionABCD(ConnectionABCD cABCD) throws Exception {
        new ConnectionABCDWriter(cABCD, writer).write();
    }

    /**
     * Same structure as writeConnectionsSection, but for plain Connection rows. Each row is
     * written by the general ShapeRowWriter rather than a dedicated writer.
     */
    private void writeConnectionsSectionPlain() throws Exception {
        if (styleSheet.getConnections().getCount() == 0)
            return;
        writer.startElement("Section");
        writer.writeAttribute("N", "Connection");
        writer.endElement();
        for (Connection con : (Iterable<Connection>) styleSheet.getConnections())
            writeConnection(con);
    }

    private void writeConnection(Connection con) throws Exception {
        new ShapeRowWriter(con, writer).write();
    }

    /**
     * Flattens every TabCollection into one Tabs section. A collection with no tabs still yields
     * one Row with IX 0. Each non-empty collection numbers its tabs from 0 by position, so IX
     * values repeat across collections: for collections of sizes 0, 2 and 1, the rows come out
     * with IX 0, 0, 1, 0. The section is skipped only when there are no collections at all.
     */
    private void writeTabsSection() throws Exception {
        if (styleSheet.getTabs().getCount() == 0)
            return;
        writer.startElement("Section");
        writer.writeAttribute("N", "Tabs");
        for (int i = 0; i < styleSheet.getTabs().getCount(); i++) {
            TabCollection tc = styleSheet.getTabs().getTabCollection(i);
            // An empty collection is still represented by a row that has an IX attribute and no
            // cells.
            if (tc.getCount() == 0) {
                writer.startElement("Row");
                writer.writeAttribute("IX", 0);
                writer.endElement();
            } else
                for (int ii = 0; ii < tc.getCount(); ii++)
                    writeTab(tc.getTab(ii), ii);
        }
        writer.endElement();
    }

    /**
     * ix is the tab's position within its own TabCollection, computed by the caller's inner loop.
     */
    private void writeTab(Tab t, int ix) throws Exception {
        new TabWriter(t, writer).write(ix);
    }

    /**
     * Each Para writes its own Row, taking IX from the Para itself rather than from its position
     * in the collection. Tab rows, by contrast, use the position.
     */
    private void writeParagraphsSection() throws Exception {
        if (styleSheet.getParas().getCount() == 0)
            return;
        writer.startElement("Section");
        writer.writeAttribute("N", "Paragraph");
        for (Para p : (Iterable<Para>) styleSheet.getParas())
            writeParagraph(p);
        writer.endElement();
    }

    private void writeParagraph(Para p) throws Exception {
        new ParagraphWriter(p, writer).writeParagraph();
    }

    /**
     * Rows are written inside a Character section in collection order. An empty collection
     * produces no section.
     */
    private void writeCharactersSection() throws Exception {
        if (styleSheet.getChars().getCount() == 0)
            return;
        writer.startElement("Section");
        writer.writeAttribute("N", "Character");
        // The normalization runs before CharacterWriter sees the row, and only when a formula is
        // present; a null formula is left as it is.
        for (Char ch : (Iterable<Char>) styleSheet.getChars()) {
            // Formula text that is null or empty is normalized to an empty string.
            if ((!ch.getCell().getFormula().isNull())
                    && NumberFormatter.isNullOrEmpty(ch.getCell().getFormula().getText()))
                ch.getCell().getFormula().setText("");
            writeCharacter(ch);
        }
        writer.endElement();
    }

    private void writeCharacter(Char ch) throws Exception {
        new CharacterWriter(ch, writer).write();
    }

    /**
     * Page layout cells, all read from getPageLayout(). Properties with a formula part use
     * writeFormulaCell: placement style and depth, route style, line-jump code and style, jump
     * directions, line adjust, place flip and route extension. The rest use writeCell.
     */
    private void writePageProps() throws Exception {
        writeResizePage();
        writeEnableGrid();
        writeDynamicsOff();
        writeCtrlAsInput();
        writePlaceStyle();
        writeRouteStyle();
        writePlaceDepth();
        writePlowCode();
        writeLineJumpCode();
        writeLineJumpStyle();
        writePageLineJumpDirX();
        writePageLineJumpDirY();
        writeLineToNodeX();
        writeLineToNodeY();
        writeBlockSizeX();
        writeBlockSizeY();
        writeAvenueSizeX();
        writeAvenueSizeY();
        writeLineToLineX();
        writeLineToLineY();
        writeLineJumpFactorX();
        writeLineJumpFactorY();
        writeLineAdjustFrom();
        writeLineAdjustTo();
        writePlaceFlip();
        writeLineRouteExt();
        writePageShapeSplit();
    }

    /**
     * PageSheet output comes right after the page layout cells and before the collection sections.
     */
    private void writePageSheetProps() throws Exception {
        new PageSheetWriter(styleSheet.getPageSheet(), writer).write();
    }

    /**
     * Layout cells from getLayout(). The three permeability cells and the two split cells are
     * plain. The fixed, plow and route codes, the connector line-jump cells, place flip and route
     * extension carry formulas.
     */
    private void writeShapePermeableProps() throws Exception {
        writeShapePermeableX();
        writeShapePermeableY();
        writeShapePermeablePlace();
        writeShapeFixedCode();
        writeShapePlowCode();
        writeShapeRouteStyle();
        writeConFixedCode();
        writeConLineJumpCode();
        writeConLineJumpStyle();
        writeConLineJumpDirX();
        writeConLineJumpDirY();
        writeShapePlaceFlip();
        writeConLineRouteExt();
        writeShapeSplit();
        writeShapeSplittable();
    }

    /**
     * Group cells from getGroup(). SelectMode and DisplayMode carry formulas; the three target
     * flags and DontMoveChildren are plain.
     */
    private void writeViewProps() throws Exception {
        writeSelectMode();
        writeDisplayMode();
        writeIsDropTarget();
        writeIsSnapTarget();
        writeIsTextEditTarget();
        writeDontMoveChildren();
    }

    /**
     * Image cells from getImage(), all written as plain cells in this order.
     */
    private void writeImageProps() throws Exception {
        writeGamma();
        writeContrast();
        writeBrightness();
        writeSharpen();
        writeBlur();
        writeDenoise();
        writeTransparency();
    }

    /**
     * Ruler and grid cells from getRulerGrid(). The four density cells carry formulas, while the
     * origins and spacings are plain.
     */
    private void writeRulerGridProps() throws Exception {
        writeXRulerDensity();
        writeYRulerDensity();
        writeXRulerOrigin();
        writeYRulerOrigin();
        writeXGridDensity();
        writeYGridDensity();
        writeXGridSpacing();
        writeYGridSpacing();
        writeXGridOrigin();
        writeYGridOrigin();
    }

    /**
     * Misc cells from getMisc(). DynFeedback, GlueType, WalkPreference, ObjType and Calendar use
     * writeFormulaCell; every other cell in this group is plain.
     */
    private void writeNoObjectProps() throws Exception {
        writeNoObjHandles();
        writeNonPrinting();
        writeNoCtlHandles();
        writeNoAlignBox();
        writeUpdateAlignBox();
        writeHideText();
        writeDynFeedback();
        writeGlueType();
        writeWalkPreference();
        writeBegTrigger();
        writeEndTrigger();
        writeObjType();
        writeComment();
        writeIsDropSource();
        writeNoLiveDynamics();
        writeLangID();
        writeShapeKeywords();
        writeDropOnPageScale();
        writeLocalizeMerge();
        writeCalendar();
    }

    /**
     * Protection cells from getProtection(), twenty plain cells in this fixed order.
     */
    private void writeLockProps() throws Exception {
        writeLockWidth();
        writeLockHeight();
        writeLockMoveX();
        writeLockMoveY();
        writeLockAspect();
        writeLockDelete();
        writeLockBegin();
        writeLockEnd();
        writeLockRotate();
        writeLockCrop();
        writeLockVtxEdit();
        writeLockTextEdit();
        writeLockFormat();
        writeLockGroup();
        writeLockCalcWH();
        writeLockSelect();
        writeLockCustProp();
        writeLockFromGroupFormat();
        writeLockThemeColors();
        writeLockThemeEffects();
    }

    /**
     * All four cells here come from getStyleProps(): the enable flags for line, fill and text,
     * then HideForApply.
     */
    private void writeProtectionLineFillFlags() throws Exception {
        writeLineProps();
        writeFillProps();
        writeTextProps();
        writeHideForApply();
    }

    /**
     * MarginsSheetWriter and the sheet writers that follow each receive this writer, so their
     * output is nested inside StyleSheet at this point in the sequence.
     */
    private void writeMarginsSheet() throws Exception {
        new MarginsSheetWriter(styleSheet.getMarginsSheet(), writer).write();
    }

    /**
     * The text sheet is reached through the margins sheet, so a null margins sheet makes this call
     * fail with a NullPointerException.
     */
    private void writeTextSheet() throws Exception {
        new TextSheetWriter(styleSheet.getMarginsSheet().getTextSheet(), writer).write();
    }

    private void writeTabSheet() throws Exception {
        new TabSheetWriter(styleSheet.getTabSheet(), writer).write();
    }

    /**
     * The tab stop sheet is reached through the tab sheet; a null tab sheet fails here with a
     * NullPointerException.
     */
    private void writeTabStopSheet() throws Exception {
        new TabStopSheetWriter(styleSheet.getTabSheet().getTabStopSheet(), writer).write();
    }

    private void writeDocumentProps() throws Exception {
        new DocumentPropsWriter(styleSheet.getDocumentProps(), writer).write();
    }

    /**
     * Text block cells from getTextBlock(). VerticalAlign and TextDirection carry formulas; the
     * margins, background and default tab stop cells are plain.
     */
    private void writeTextMarginProps() throws Exception {
        writeLeftMargin();
        writeRightMargin();
        writeTopMargin();
        writeBottomMargin();
        writeVerticalAlign();
        writeTextBackground();
        writeDefaultTabStop();
        writeTextDirection();
        writeTextBackgroundTrans();
    }

    /**
     * ID, Name and NameU are written every time. Each of the line, fill and text style references
     * is written as the referenced sheet's ID only when it is set, so a null reference leaves no
     * attribute.
     */
    private void writeSheetIdentity() throws Exception {
        writer.writeAttribute("ID", styleSheet.getId());
        writer.writeAttribute("Name", styleSheet.getName());
        writer.writeAttribute("NameU", styleSheet.getNameU());
        if (styleSheet.getLineStyle() != null)
            writer.writeAttribute("LineStyle", styleSheet.getLineStyle().getId());
        if (styleSheet.getFillStyle() != null)
            writer.writeAttribute("FillStyle", styleSheet.getFillStyle().getId());
        if (styleSheet.getTextStyle() != null)
            writer.writeAttribute("TextStyle", styleSheet.getTextStyle().getId());
    }

    /**
     * Package-private like the other single-cell writers, so code in this package can emit one
     * cell on its own. The writer must then already have the intended element open.
     */
    void writeLineProps() throws Exception {
        writer.writeCell("EnableLineProps", styleSheet.getStyleProps().getEnableLineProps());
    }

    void writeFillProps() throws Exception {
        writer.writeCell("EnableFillProps", styleSheet.getStyleProps().getEnableFillProps());
    }

    void writeTextProps() throws Exception {
        writer.writeCell("EnableTextProps", styleSheet.getStyleProps().getEnableTextProps());
    }

    void writeHideForApply() throws Exception {
        writer.writeCell("HideForApply", styleSheet.getStyleProps().getHideForApply());
    }

    /**
     * First text block cell; it follows the DocumentPropsWriter output and precedes the protection
     * cells.
     */
    void writeLeftMargin() throws Exception {
        writer.writeCell("LeftMargin", styleSheet.getTextBlock().getLeftMargin());
    }

    void writeRightMargin() throws Exception {
        writer.writeCell("RightMargin", styleSheet.getTextBlock().getRightMargin());
    }

    void writeTopMargin() throws Exception {
        writer.writeCell("TopMargin", styleSheet.getTextBlock().getTopMargin());
    }

    void writeBottomMargin() throws Exception {
        writer.writeCell("BottomMargin", styleSheet.getTextBlock().getBottomMargin());
    }

    void writeVerticalAlign() throws Exception {
        // This property exposes its formula and value separately, and both are read from the same
        // object and passed on.
        writer.writeFormulaCell("VerticalAlign", styleSheet.getTextBlock().getVerticalAlign().getFormula(), styleSheet.getTextBlock().getVerticalAlign().getValue());
    }

    void writeTextBackground() throws Exception {
        writer.writeCell("TextBkgnd", styleSheet.getTextBlock().getTextBkgnd());
    }

    void writeDefaultTabStop() throws Exception {
        writer.writeCell("DefaultTabStop", styleSheet.getTextBlock().getDefaultTabStop());
    }

    void writeTextDirection() throws Exception {
        writer.writeFormulaCell("TextDirection", styleSheet.getTextBlock().getTextDirection().getFormula(), styleSheet.getTextBlock().getTextDirection().getValue());
    }

    void writeTextBackgroundTrans() throws Exception {
        writer.writeCell("TextBkgndTrans", styleSheet.getTextBlock().getTextBkgndTrans());
    }

    /**
     * First of the twenty protection cells written by writeLockProps.
     */
    void writeLockWidth() throws Exception {
        writer.writeCell("LockWidth", styleSheet.getProtection().getLockWidth());
    }

    void writeLockHeight() throws Exception {
        writer.writeCell("LockHeight", styleSheet.getProtection().getLockHeight());
    }

    void writeLockMoveX() throws Exception {
        writer.writeCell("LockMoveX", styleSheet.getProtection().getLockMoveX());
    }

    void writeLockMoveY() throws Exception {
        writer.writeCell("LockMoveY", styleSheet.getProtection().getLockMoveY());
    }

    void writeLockAspect() throws Exception {
        writer.writeCell("LockAspect", styleSheet.getProtection().getLockAspect());
    }

    void writeLockDelete() throws Exception {
        writer.writeCell("LockDelete", styleSheet.getProtection().getLockDelete());
    }

    void writeLockBegin() throws Exception {
        writer.writeCell("LockBegin", styleSheet.getProtection().getLockBegin());
    }

    void writeLockEnd() throws Exception {
        writer.writeCell("LockEnd", styleSheet.getProtection().getLockEnd());
    }

    void writeLockRotate() throws Exception {
        writer.writeCell("LockRotate", styleSheet.getProtection().getLockRotate());
    }

    void writeLockCrop() throws Exception {
        writer.writeCell("LockCrop", styleSheet.getProtection().getLockCrop());
    }

    void writeLockVtxEdit() throws Exception {
        writer.writeCell("LockVtxEdit", styleSheet.getProtection().getLockVtxEdit());
    }

    void writeLockTextEdit() throws Exception {
        writer.writeCell("LockTextEdit", styleSheet.getProtection().getLockTextEdit());
    }

    void writeLockFormat() throws Exception {
        writer.writeCell("LockFormat", styleSheet.getProtection().getLockFormat());
    }

    void writeLockGroup() throws Exception {
        writer.writeCell("LockGroup", styleSheet.getProtection().getLockGroup());
    }

    void writeLockCalcWH() throws Exception {
        writer.writeCell("LockCalcWH", styleSheet.getProtection().getLockCalcWH());
    }

    void writeLockSelect() throws Exception {
        writer.writeCell("LockSelect", styleSheet.getProtection().getLockSelect());
    }

    void writeLockCustProp() throws Exception {
        writer.writeCell("LockCustProp", styleSheet.getProtection().getLockCustProp());
    }

    void writeLockFromGroupFormat() throws Exception {
        writer.writeCell("LockFromGroupFormat", styleSheet.getProtection().getLockFromGroupFormat());
    }

    void writeLockThemeColors() throws Exception {
        writer.writeCell("LockThemeColors", styleSheet.getProtection().getLockThemeColors());
    }

    /**
     * Last protection cell; writeNoObjectProps follows directly.
     */
    void writeLockThemeEffects() throws Exception {
        writer.writeCell("LockThemeEffects", styleSheet.getProtection().getLockThemeEffects());
    }

    /**
     * Opens the misc group written by writeNoObjectProps.
     */
    void writeNoObjHandles() throws Exception {
        writer.writeCell("NoObjHandles", styleSheet.getMisc().getNoObjHandles());
    }

    void writeNonPrinting() throws Exception {
        writer.writeCell("NonPrinting", styleSheet.getMisc().getNonPrinting());
    }

    void writeNoCtlHandles() throws Exception {
        writer.writeCell("NoCtlHandles", styleSheet.getMisc().getNoCtlHandles());
    }

    void writeNoAlignBox() throws Exception {
        writer.writeCell("NoAlignBox", styleSheet.getMisc().getNoAlignBox());
    }

    void writeUpdateAlignBox() throws Exception {
        writer.writeCell("UpdateAlignBox", styleSheet.getMisc().getUpdateAlignBox());
    }

    void writeHideText() throws Exception {
        writer.writeCell("HideText", styleSheet.getMisc().getHideText());
    }

    void writeDynFeedback() throws Exception {
        writer.writeFormulaCell("DynFeedback", styleSheet.getMisc().getDynFeedback().getFormula(), styleSheet.getMisc().getDynFeedback().getValue());
    }

    void writeGlueType() throws Exception {
        writer.writeFormulaCell("GlueType", styleSheet.getMisc().getGlueType().getFormula(), styleSheet.getMisc().getGlueType().getValue());
    }

    void writeWalkPreference() throws Exception {
        writer.writeFormulaCell("WalkPreference", styleSheet.getMisc().getWalkPreference().getFormula(), styleSheet.getMisc().getWalkPreference().getValue());
    }

    void writeBegTrigger() throws Exception {
        writer.writeCell("BegTrigger", styleSheet.getMisc().getBegTrigger());
    }

    void writeEndTrigger() throws Exception {
        writer.writeCell("EndTrigger", styleSheet.getMisc().getEndTrigger());
    }

    void writeObjType() throws Exception {
        writer.writeFormulaCell("ObjType", styleSheet.getMisc().getObjType().getFormula(), styleSheet.getMisc().getObjType().getValue());
    }

    void writeComment() throws Exception {
        writer.writeCell("Comment", styleSheet.getMisc().getComment());
    }

    void writeIsDropSource() throws Exception {
        writer.writeCell("IsDropSource", styleSheet.getMisc().getIsDropSource());
    }

    void writeNoLiveDynamics() throws Exception {
        writer.writeCell("NoLiveDynamics", styleSheet.getMisc().getNoLiveDynamics());
    }

    void writeLangID() throws Exception {
        writer.writeCell("LangID", styleSheet.getMisc().getLangID());
    }

    void writeShapeKeywords() throws Exception {
        writer.writeCell("ShapeKeywords", styleSheet.getMisc().getShapeKeywords());
    }

    void writeDropOnPageScale() throws Exception {
        writer.writeCell("DropOnPageScale", styleSheet.getMisc().getDropOnPageScale());
    }

    void writeLocalizeMerge() throws Exception {
        writer.writeCell("LocalizeMerge", styleSheet.getMisc().getLocalizeMerge());
    }

    /**
     * Calendar closes the misc group; the ruler and grid cells come next.
     */
    void writeCalendar() throws Exception {
        writer.writeFormulaCell("Calendar", styleSheet.getMisc().getCalendar().getFormula(), styleSheet.getMisc().getCalendar().getValue());
    }

    /**
     * First ruler-grid cell, written with its formula like the other three density cells.
     */
    void writeXRulerDensity() throws Exception {
        writer.writeFormulaCell("XRulerDensity", styleSheet.getRulerGrid().getXRulerDensity().getFormula(), styleSheet.getRulerGrid().getXRulerDensity().getValue());
    }

    void writeYRulerDensity() throws Exception {
        writer.writeFormulaCell("YRulerDensity", styleSheet.getRulerGrid().getYRulerDensity().getFormula(), styleSheet.getRulerGrid().getYRulerDensity().getValue());
    }

    void writeXRulerOrigin() throws Exception {
        writer.writeCell("XRulerOrigin", styleSheet.getRulerGrid().getXRulerOrigin());
    }

    void writeYRulerOrigin() throws Exception {
        writer.writeCell("YRulerOrigin", styleSheet.getRulerGrid().getYRulerOrigin());
    }

    void writeXGridDensity() throws Exception {
        writer.writeFormulaCell("XGridDensity", styleSheet.getRulerGrid().getXGridDensity().getFormula(), styleSheet.getRulerGrid().getXGridDensity().getValue());
    }

    void writeYGridDensity() throws Exception {
        writer.writeFormulaCell("YGridDensity", styleSheet.getRulerGrid().getYGridDensity().getFormula(), styleSheet.getRulerGrid().getYGridDensity().getValue());
    }

    void writeXGridSpacing() throws Exception {
        writer.writeCell("XGridSpacing", styleSheet.getRulerGrid().getXGridSpacing());
    }

    void writeYGridSpacing() throws Exception {
        writer.writeCell("YGridSpacing", styleSheet.getRulerGrid().getYGridSpacing());
    }

    void writeXGridOrigin() throws Exception {
        writer.writeCell("XGridOrigin", styleSheet.getRulerGrid().getXGridOrigin());
    }

    void writeYGridOrigin() throws Exception {
        writer.writeCell("YGridOrigin", styleSheet.getRulerGrid().getYGridOrigin());
    }

    /**
     * Image cells follow the StylesWriter output in writeStyleSheet.
     */
    void writeGamma() throws Exception {
        writer.writeCell("Gamma", styleSheet.getImage().getGamma());
    }

    void writeContrast() throws Exception {
        writer.writeCell("Contrast", styleSheet.getImage().getContrast());
    }

    void writeBrightness() throws Exception {
        writer.writeCell("Brightness", styleSheet.getImage().getBrightness());
    }

    void writeSharpen() throws Exception {
        writer.writeCell("Sharpen", styleSheet.getImage().getSharpen());
    }

    void writeBlur() throws Exception {
        writer.writeCell("Blur", styleSheet.getImage().getBlur());
    }

    void writeDenoise() throws Exception {
        writer.writeCell("Denoise", styleSheet.getImage().getDenoise());
    }

    void writeTransparency() throws Exception {
        writer.writeCell("Transparency", styleSheet.getImage().getTransparency());
    }

    /**
     * First group cell, written after the image cells.
     */
    void writeSelectMode() throws Exception {
        writer.writeFormulaCell("SelectMode", styleSheet.getGroup().getSelectMode().getFormula(), styleSheet.getGroup().getSelectMode().getValue());
    }

    void writeDisplayMode() throws Exception {
        writer.writeFormulaCell("DisplayMode", styleSheet.getGroup().getDisplayMode().getFormula(), styleSheet.getGroup().getDisplayMode().getValue());
    }

    void writeIsDropTarget() throws Exception {
        writer.writeCell("IsDropTarget", styleSheet.getGroup().getIsDropTarget());
    }

    void writeIsSnapTarget() throws Exception {
        writer.writeCell("IsSnapTarget", styleSheet.getGroup().getIsSnapTarget());
    }

    void writeIsTextEditTarget() throws Exception {
        writer.writeCell("IsTextEditTarget", styleSheet.getGroup().getIsTextEditTarget());
    }

    void writeDontMoveChildren() throws Exception {
        writer.writeCell("DontMoveChildren", styleSheet.getGroup().getDontMoveChildren());
    }

    /**
     * First layout cell, written after the group cells.
     */
    void writeShapePermeableX() throws Exception {
        writer.writeCell("ShapePermeableX", styleSheet.getLayout().getShapePermeableX());
    }

    void writeShapePermeableY() throws Exception {
        writer.writeCell("ShapePermeableY", styleSheet.getLayout().getShapePermeableY());
    }

    void writeShapePermeablePlace() throws Exception {
        writer.writeCell("ShapePermeablePlace", styleSheet.getLayout().getShapePermeablePlace());
    }

    void writeShapeFixedCode() throws Exception {
        writer.writeFormulaCell("ShapeFixedCode", styleSheet.getLayout().getShapeFixedCode().getFormula(), styleSheet.getLayout().getShapeFixedCode().getValue());
    }

    void writeShapePlowCode() throws Exception {
        writer.writeFormulaCell("ShapePlowCode", styleSheet.getLayout().getShapePlowCode().getFormula(), styleSheet.getLayout().getShapePlowCode().getValue());
    }

    void writeShapeRouteStyle() throws Exception {
        writer.writeFormulaCell("ShapeRouteStyle", styleSheet.getLayout().getShapeRouteStyle().getFormula(), styleSheet.getLayout().getShapeRouteStyle().getValue());
    }

    void writeConFixedCode() throws Exception {
        writer.writeFormulaCell("ConFixedCode", styleSheet.getLayout().getConFixedCode().getFormula(), styleSheet.getLayout().getConFixedCode().getValue());
    }

    void writeConLineJumpCode() throws Exception {
        writer.writeFormulaCell("ConLineJumpCode", styleSheet.getLayout().getConLineJumpCode().getFormula(), styleSheet.getLayout().getConLineJumpCode().getValue());
    }

    void writeConLineJumpStyle() throws Exception {
        writer.writeFormulaCell("ConLineJumpStyle", styleSheet.getLayout().getConLineJumpStyle().getFormula(), styleSheet.getLayout().getConLineJumpStyle().getValue());
    }

    void writeConLineJumpDirX() throws Exception {
        writer.writeFormulaCell("ConLineJumpDirX", styleSheet.getLayout().getConLineJumpDirX().getFormula(), styleSheet.getLayout().getConLineJumpDirX().getValue());
    }

    void writeConLineJumpDirY() throws Exception {
        writer.writeFormulaCell("ConLineJumpDirY", styleSheet.getLayout().getConLineJumpDirY().getFormula(), styleSheet.getLayout().getConLineJumpDirY().getValue());
    }

    void writeShapePlaceFlip() throws Exception {
        writer.writeFormulaCell("ShapePlaceFlip", styleSheet.getLayout().getShapePlaceFlip().getFormula(), styleSheet.getLayout().getShapePlaceFlip().getValue());
    }

    void writeConLineRouteExt() throws Exception {
        writer.writeFormulaCell("ConLineRouteExt", styleSheet.getLayout().getConLineRouteExt().getFormula(), styleSheet.getLayout().getConLineRouteExt().getValue());
    }

    /**
     * ShapeSplit and ShapeSplittable close the layout group as plain cells.
     */
    void writeShapeSplit() throws Exception {
        writer.writeCell("ShapeSplit", styleSheet.getLayout().getShapeSplit());
    }

    void writeShapeSplittable() throws Exception {
        writer.writeCell("ShapeSplittable", styleSheet.getLayout().getShapeSplittable());
    }

    /**
     * First page-layout cell; writePageProps runs after the layout group and before
     * PageSheetWriter.
     */
    void writeResizePage() throws Exception {
        writer.writeCell("ResizePage", styleSheet.getPageLayout().getResizePage());
    }

    void writeEnableGrid() throws Exception {
        writer.writeCell("EnableGrid", styleSheet.getPageLayout().getEnableGrid());
    }

    void writeDynamicsOff() throws Exception {
        writer.writeCell("DynamicsOff", styleSheet.getPageLayout().getDynamicsOff());
    }

    void writeCtrlAsInput() throws Exception {
        writer.writeCell("CtrlAsInput", styleSheet.getPageLayout().getCtrlAsInput());
    }

    void writePlaceStyle() throws Exception {
        writer.writeFormulaCell("PlaceStyle", styleSheet.getPageLayout().getPlaceStyle().getFormula(), styleSheet.getPageLayout().getPlaceStyle().getValue());
    }

    void writeRouteStyle() throws Exception {
        writer.writeFormulaCell("RouteStyle", styleSheet.getPageLayout().getRouteStyle().getFormula(), styleSheet.getPageLayout().getRouteStyle().getValue());
    }

    void writePlaceDepth() throws Exception {
        writer.writeFormulaCell("PlaceDepth", styleSheet.getPageLayout().getPlaceDepth().getFormula(), styleSheet.getPageLayout().getPlaceDepth().getValue());
    }

    /**
     * PlowCode is written as a plain cell here, whereas ShapePlowCode in the layout group goes
     * through writeFormulaCell.
     */
    void writePlowCode() throws Exception {
        writer.writeCell("PlowCode", styleSheet.getPageLayout().getPlowCode());
    }

    void writeLineJumpCode() throws Exception {
        writer.writeFormulaCell("LineJumpCode", styleSheet.getPageLayout().getLineJumpCode().getFormula(), styleSheet.getPageLayout().getLineJumpCode().getValue());
    }

    void writeLineJumpStyle() throws Exception {
        writer.writeFormulaCell("LineJumpStyle", styleSheet.getPageLayout().getLineJumpStyle().getFormula(), styleSheet.getPageLayout().getLineJumpStyle().getValue());
    }

    void writePageLineJumpDirX() throws Exception {
        writer.writeFormulaCell("PageLineJumpDirX", styleSheet.getPageLayout().getPageLineJumpDirX().getFormula(), styleSheet.getPageLayout().getPageLineJumpDirX().getValue());
    }

    void writePageLineJumpDirY() throws Exception {
        writer.writeFormulaCell("PageLineJumpDirY", styleSheet.getPageLayout().getPageLineJumpDirY().getFormula(), styleSheet.getPageLayout().getPageLineJumpDirY().getValue());
    }

    void writeLineToNodeX() throws Exception {
        writer.writeCell("LineToNodeX", styleSheet.getPageLayout().getLineToNodeX());
    }

    void writeLineToNodeY() throws Exception {
        writer.writeCell("LineToNodeY", styleSheet.getPageLayout().getLineToNodeY());
    }

    void writeBlockSizeX() throws Exception {
        writer.writeCell("BlockSizeX", styleSheet.getPageLayout().getBlockSizeX());
    }

    void writeBlockSizeY() throws Exception {
        writer.writeCell("BlockSizeY", styleSheet.getPageLayout().getBlockSizeY());
    }

    void writeAvenueSizeX() throws Exception {
        writer.writeCell("AvenueSizeX", styleSheet.getPageLayout().getAvenueSizeX());
    }

    void writeAvenueSizeY() throws Exception {
        writer.writeCell("AvenueSizeY", styleSheet.getPageLayout().getAvenueSizeY());
    }

    void writeLineToLineX() throws Exception {
        writer.writeCell("LineToLineX", styleSheet.getPageLayout().getLineToLineX());
    }

    void writeLineToLineY() throws Exception {
        writer.writeCell("LineToLineY", styleSheet.getPageLayout().getLineToLineY());
    }

    void writeLineJumpFactorX() throws Exception {
        writer.writeCell("LineJumpFactorX", styleSheet.getPageLayout().getLineJumpFactorX());
    }

    void writeLineJumpFactorY() throws Exception {
        writer.writeCell("LineJumpFactorY", styleSheet.getPageLayout().getLineJumpFactorY());
    }

    void writeLineAdjustFrom() throws Exception {
        writer.writeFormulaCell("LineAdjustFrom", styleSheet.getPageLayout().getLineAdjustFrom().getFormula(), styleSheet.getPageLayout().getLineAdjustFrom().getValue());
    }

    void writeLineAdjustTo() throws Exception {
        writer.writeFormulaCell("LineAdjustTo", styleSheet.getPageLayout().getLineAdjustTo().getFormula(), styleSheet.getPageLayout().getLineAdjustTo().getValue());
    }

    void writePlaceFlip() throws Exception {
        writer.writeFormulaCell("PlaceFlip", styleSheet.getPageLayout().getPlaceFlip().getFormula(), styleSheet.getPageLayout().getPlaceFlip().getValue());
    }

    void writeLineRouteExt() throws Exception {
        writer.writeFormulaCell("LineRouteExt", styleSheet.getPageLayout().getLineRouteExt().getFormula(), styleSheet.getPageLayout().getLineRouteExt().getValue());
    }

    /**
     * Last page-layout cell written by writePageProps.
     */
    void writePageShapeSplit() throws Exception {
        writer.writeCell("PageShapeSplit", styleSheet.getPageLayout().getPageShapeSplit());
    }
}
