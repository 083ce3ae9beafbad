/*
 * Turns worksheet cells into positioned, styled text runs for a page renderer. renderSegment takes
 * the runs that buildRuns returns for one row index. For each run it works out the horizontal
 * position and width from column extents scaled by scaleFactors[0], mirrors them on right-to-left
 * sheets, and passes drawable runs to placeByAlignment. buildCell assembles a single CellRun:
 * merged and annotated areas, cell format, alignment, overflow span, text runs with line breaks
 * split out and control characters removed, font substitution and measured width. The methods
 * share mutable state: contentBuilder holds the current run's placement, and cellSettings holds
 * the result of the latest applyCellFormat call.
 */
package com.belvovio.metadata.internal.cells.engine.shapes;

import com.belvovio.metadata.internal.cells.engine.shapes.model.types.CellStyle;
import com.belvovio.metadata.internal.cells.engine.shapes.model.types.Char;
import com.belvovio.metadata.internal.cells.engine.shapes.model.types.PageRenderer;
import com.belvovio.metadata.internal.cells.engine.shapes.model.types.TextMetrics;
import com.belvovio.metadata.internal.cells.engine.shapes.system.base.collections.ListUtil;
import com.belvovio.metadata.internal.cells.engine.shapes.system.base.primitives.RectangleF;
import com.belvovio.metadata.internal.cells.engine.shapes.system.base.primitives.StringHelper;
import com.belvovio.metadata.internal.cells.engine.shapes.system.base.text.regex.RegexMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

// Lays out the cell runs of a worksheet page: where each run sits, which fonts can draw its
// text, and how multi-line text is split into separate runs.
public class GroupRecord extends PageRenderer {
    /**
     * Matches any single character from U+001C to U+001F; buildCell deletes every match from run
     * text.
     */
    private static final RegexMatcher separatorPattern = new RegexMatcher("[\\u001C-\\u001F]");
    /**
     * A two-character class, not a range: it matches only U+0096 and U+009F. buildCell strips them
     * except for symbol-charset fonts.
     */
    private static final RegexMatcher c1ControlPattern = new RegexMatcher("[\\u0096\\u009F]");
    Worksheet3 sheet;
    BiffVersion pageContext;
    PageLayout cellInfo;
    int originX;
    /**
     * Scratch placement for the run being handled. renderSegment writes cellLeft, cellWidth and
     * padLeft into it before placeByAlignment reads them, and buildCell reads its current cellLeft
     * and cellTop for link keys.
     */
    private ConditionalFormatRenderer contentBuilder;
    private float baseX;
    double heightInches;
    double marginLeft;
    double marginTop;
    private TableStyleElement defaultStyle2;
    /**
     * Only element 0 is read here; it scales column extents into page units for a run's offset,
     * width and padding.
     */
    private double[] scaleFactors;
    /**
     * List of shapeFormatModel areas that buildCell and findGroupKey search for the cell being
     * built; null or empty skips both searches.
     */
    private ArrayList annotations;
    CellListener listener = null;
    private float rowHeight = 0.0F;
    CellCollector collector = null;
    private float resolution;
    private Worksheet cellSource;
    /**
     * Acts only as a switch here: when non-null, buildCell records link-target cells in keyMap.
     */
    HashMap imageCache;
    /**
     * Maps a Cell to a key string of the form region_x_y, built in buildCell.
     */
    HashMap keyMap;
    private int sheetIndex;
    /**
     * Element 1 is used as the page height to turn a top-down cell position into a bottom-up one.
     */
    double[] pageSize = new double[2];
    private ArrayList cellList;
    MapiProperty renderOptions = null;
    CellStyle canvas = null;
    private FormatContext contextFactory;
    private DrawingContext drawingContext;
    private DocumentExporter resources;
    private CellSettings cellSettings;
    private ScaleProvider layoutInfo;
    private RectangleF cellRect;
    /**
     * -1 is the sentinel for "not computed yet"; renderSegment fills it on first use and resets it
     * before returning, so the value never outlives one call.
     */
    private float cachedRowHeight = -1.0F;
    private int cachedColumnWidth = -1;

    /**
     * Returns false without doing any work when the interrupt monitor reports an interruption;
     * otherwise places every run of the row and returns true. Optional trace and bounds records
     * are created once per call and receive the contentBuilder state of each drawable run.
     */
    private boolean renderSegment(int index, int x, int y, int lastDisplayed, int lastMerged, int outlineLevel) throws Exception {
        if (pageContext.interruptMonitor.isInterrupted(100)) {
            return false;
        } else {
            CellTrace cellTrace = null;
            if (listener != null) {
                cellTrace = new CellTrace(index, rowHeight);
                listener.traces.add(cellTrace);
            }

            CellPlacement cellBounds = null;
            if (collector != null) {
                cellBounds = new CellPlacement(index, rowHeight);
                collector.add(cellBounds);
            }

            // Both cached values belong to the current row index only; they are computed before
            // the run loop so every run of the row sees the same values.
            if (cachedRowHeight == -1.0F) {
                cachedRowHeight = (float) getRowHeight(index);
            }

            if (cachedColumnWidth == -1) {
                cachedColumnWidth = getRowLevel(index);
            }

            for (CellRun run : (ArrayList<CellRun>) buildRuns(index, x, y, lastDisplayed, lastMerged)) {
                float left = this.baseX;
                float shift = 0.0F;
                int startColumn = run.getStartColumn();
                // A negative start column is clamped to 0, so the offset below measures from
                // column -1, i.e. an empty span before the first column.
                if (startColumn < 0) {
                    startColumn = 0;
                }

                // shift is always 0 here, so offset is just the scaled extent returned for (y,
                // startColumn - 1) by getRangeHeight.
                float offset = shift + (float) this.getRangeHeight(y, startColumn - 1) * (float) scaleFactors[0];
                // End column is clamped to 16383 before measuring, so a run reported past that
                // column is measured only up to it.
                int endColumn = run.getEndColumn() < 16383 ? run.getEndColumn() : 16383;
                this.contentBuilder.cellWidth = (float) this.getRangeHeight(startColumn, endColumn) * (float) scaleFactors[0];
                this.contentBuilder.padLeft = (float) this.getCellFlags(startColumn, endColumn) * (float) scaleFactors[0];
                float cellX = left + offset;
                if (sheet.isRightToLeft()) {
                    // Mirror the position for right-to-left sheets
                    if ((this.contentBuilder.flags & 4) != 4 && (this.contentBuilder.flags & 8) != 8) {
                        this.contentBuilder.cellLeft = this.cellInfo.printArea.getWidth() - cellX - this.contentBuilder.cellWidth + 1.0F;
                    } else {
                        this.contentBuilder.cellLeft = this.cellRect.getRight() - (cellX - this.cellRect.getLeft()) - this.contentBuilder.cellWidth + 1.0F;
                    }
                } else {
                    this.contentBuilder.cellLeft = cellX;
                }

                // Position and width are written for every run, but only drawable runs are aligned
                // and recorded, so a hidden run still leaves its values in contentBuilder.
                if (this.isDrawable(run)) {
                    this.placeByAlignment(run, outlineLevel);
                    if (cellTrace != null) {
                        cellTrace.record(this.contentBuilder);
                    }

                    if (cellBounds != null) {
                        cellBounds.record(cellSource, this.contentBuilder);
                    }
                }
            }

            Object cleared = null;
            // Resetting the caches here forces the next call, possibly for another row, to
            // recompute them.
            cachedRowHeight = -1.0F;
            cachedColumnWidth = -1;
            return true;
        }
    }

    /**
     * A run counts as drawable only when it is non-null, not hidden, and getCellFlags over its
     * column range is positive; that same measure sets padLeft in renderSegment.
     */
    private boolean isDrawable(CellRun cellRun) {
        if (cellRun == null) {
            return false;
        }
        else if (cellRun.isHidden()) {
            return false;
        } else {
            return getCellFlags(cellRun.getStartColumn(), cellRun.getEndColumn()) > 0.0;
        }
    }

    /**
     * For each text run whose current font cannot render its text, swaps in a substitute found
     * through a PageSettings built from the default font's name. The new name goes on a fresh
     * Binding copied from the old one, so other runs sharing that Binding keep their font. A run
     * with no binding first gets an empty one.
     */
    public static void applyFontFallbacks(ArrayList textRuns, BiffVersion context) throws Exception {
        boolean isTriedToSetDefaultScriptFont = false;
        Binding defaultFont = context.getDefaultStyle().getDefaultFont();
        PageSettings pageSettings = new PageSettings(defaultFont.getName(), null);
        Iterator iterator = textRuns.iterator();

        // The outer loop runs exactly once: the inner loop ends on exhaustion or break, and the
        // method then returns.
        while (true) {
            while (iterator.hasNext()) {
                TextRun inRun = (TextRun) iterator.next();
                if (inRun.fontBinding == null) {
                    inRun.fontBinding = new Binding(context.getFontContext(), null, false);
                }

                if (!FontProvider2.getCurrentProvider().canRender(inRun.fontBinding.getName(), inRun.fontBinding.getStyle(), inRun.text)) {
                    Binding newBinding = new Binding(context.getFontContext(), null, false);
                    newBinding.copyFrom(inRun.fontBinding, null);
                    String newFontName = pageSettings.findSubstitute(inRun.fontBinding.getName(), inRun.fontBinding.getStyle(), false, inRun.text);
                    // The first run without a substitute stops the scan; later runs are left
                    // unchecked, and applyDefaultFonts then handles the whole list.
                    if (newFontName == null) {
                        isTriedToSetDefaultScriptFont = true;
                        break;
                    }

                    newBinding.applyName(newFontName, true, 0);
                    inRun.fontBinding = newBinding;
                }
            }

            if (isTriedToSetDefaultScriptFont) {
                SheetMath.applyDefaultFonts(textRuns, context, false, pageSettings);
            }

            return;
        }
    }

    /**
     * Does nothing unless font checking is on. It checks each run, warns through the callback when
     * one has no usable font, then tries in order: forcing the default fonts, switching the whole
     * cell to Arial, a page-settings substitute, and finally any installed font that fits the
     * style and text. useVerticalDuringFallback is never changed from false here.
     */
    private void substituteFonts(CellRun cellRun) throws Exception {
        boolean isTriedToSetDefaultScriptFont = false;
        boolean useVerticalDuringFallback = false;
        this.pageContext.getDefaultStyle().getDefaultFont();
        if (renderOptions.isFontCheckEnabled()) {
            Iterator iterator = cellRun.getTextRuns().iterator();

            for (; iterator.hasNext(); ) {
                TextRun inRun = (TextRun) iterator.next();
                if (inRun.fontBinding == null) {
                    inRun.fontBinding = new Binding(this.pageContext.getFontContext(), null, false);
                }

                if (!SheetMath.hasAvailableFont(inRun, useVerticalDuringFallback)) {
                    if (renderOptions.getWarningCallback() != null) {
                        ErrorInfo evt = new ErrorInfo(0, this.buildSubstitutionMessage(cellRun, inRun.fontBinding));
                        renderOptions.getWarningCallback().warning(evt);
                    }

                    // With forced defaults the scan stops at the first failing run, and all runs
                    // then go through applyDefaultFonts.
                    if (renderOptions.isDefaultFontForced()) {
                        isTriedToSetDefaultScriptFont = true;
                        break;
                    }

                    // Arial is tried only for cells that allow fallback and only if Arial can draw
                    // this run's text.
                    if (cellRun.allowsFallback() && !inRun.fontBinding.getName().equals("Arial")
                            && FontProvider2.getCurrentProvider().canRenderWith("Arial", inRun.fontBinding.getStyle(), inRun.text, useVerticalDuringFallback)) {
                        // Every run of the cell is renamed to Arial and the method restarts.
                        // Because renamed runs are already named Arial, the restart cannot take
                        // this branch again for them, which ends the recursion.
                        Iterator runIterator = cellRun.getTextRuns().iterator();

                        while (runIterator.hasNext()) {
                            TextRun textRun = (TextRun) runIterator.next();
                            textRun.fontBinding.setName("Arial");
                        }

                        this.substituteFonts(cellRun);
                        return;
                    }

                    // The substitute name goes on a new Binding copied from the old one; split
                    // runs from buildCell share one Binding, and this leaves their font untouched.
                    Binding newBinding = new Binding(this.pageContext.getFontContext(), null, false);
                    newBinding.copyFrom(inRun.fontBinding, null);
                    String newFontName = this.canvas.getPageSettings().findSubstitute(inRun.fontBinding.getName(), inRun.fontBinding.getStyle(), useVerticalDuringFallback, inRun.text);
                    if (newFontName != null) {
                        newBinding.applyName(newFontName, true, 0);
                        inRun.fontBinding = newBinding;
                    } else {
                        // With fallback disallowed, or with no installed font able to draw the
                        // text, the method falls back to applying default fonts over the whole
                        // cell.
                        if (!cellRun.allowsFallback()) {
                            isTriedToSetDefaultScriptFont = true;
                            break;
                        }

                        TextMetrics fontMetrics = FontProvider2.getCurrentProvider().findFontFor(inRun.fontBinding.getStyle(), inRun.text);
                        if (fontMetrics == null) {
                            isTriedToSetDefaultScriptFont = true;
                            break;
                        }

                        newBinding.applyName(fontMetrics.getName(), true, 0);
                        inRun.fontBinding = newBinding;
                    }
                }
            }
        }

        if (isTriedToSetDefaultScriptFont) {
            SheetMath.applyDefaultFonts(cellRun.getTextRuns(), this.pageContext, useVerticalDuringFallback, this.canvas.getPageSettings());
        }
    }

    /**
     * Builds the CellRun for row index and column x. It sets the merge flags and spans, applies
     * the cell format from the merged range's first and last cells, resolves alignment, indent and
     * overflow, builds the text runs, then cleans, substitutes fonts for and measures them. A
     * missing row gives a null cell, and the run is still built from format alone.
     */
    private CellRun buildCell(CacheEntry row, int index, int x, int y, int lastDisplayed, int lastMerged, int outlineLevel, int maxColumn) throws Exception {
        CellRun cellRun = new CellRun(index, x);
        cellRun.rightToLeft = sheet.isRightToLeft();
        Cell cell = row == null ? null : row.getCell(x);
        if (cell != null && cell.isMarked()) {
            cellRun.setMarker(1);
        }

        cellRun.setCell(cell);
        if (imageCache != null) {
            // Link cells get a keyMap entry of region index (less the page offset), left position
            // and page-flipped top. Example: region 3, offset 1, xOffset 10, cellLeft 40,
            // pageSize[1] 800, cellTop 100, yOffset 20 gives "2_50.0_680.0". The position comes
            // from whatever contentBuilder holds at this moment.
            boolean isLink = isLinkTarget(cell);
            if (isLink) {
                int rgn = indexOfRegion(cellList, cellRun) - renderOptions.getPageOffset();
                if (rgn >= 0) {
                    float xOffset = (float) cellInfo.offsetX;
                    float yOffset = (float) cellInfo.offsetY;
                    float topLeftY = (float) (pageSize[1] - (contentBuilder.cellTop + yOffset));
                    keyMap.put(cellRun.getCell(), "" + rgn + "_" + (xOffset + contentBuilder.cellLeft) + "_" + topLeftY);
                }
            }
        }

        if (this.annotations != null) {
            // findArea hands the matching area back through this one-element array.
            shapeFormatModel[] formatHolder = new shapeFormatModel[]{null};
            boolean hasAnnotation = SheetMath.findArea(index, x, this.annotations, formatHolder);
            shapeFormatModel format = formatHolder[0];
            if (hasAnnotation) {
                cellRun.setMergedArea(format);
                cellRun.mergeFlags |= 1;
                // Bit 1 marks a cell inside an area. Bit 4 is set, and the run returned without
                // style or text, when the row is neither the area's first row nor lastDisplayed,
                // or the column is neither its first column nor lastMerged.
                if (index != format.startRow && index != lastDisplayed || x != format.startColumn && x != lastMerged) {
                    cellRun.mergeFlags |= 4;
                    return cellRun;
                }

                // Bit 2 marks an edge cell that is not the area's top-left.
                if (index != format.startRow || x != format.startColumn) {
                    cellRun.mergeFlags |= 2;
                }

                cellRun.setColumnSpan(0);
                int endColumn = format.endColumn;
                // An area reaching the sheet's maximum column or row is cut off at the page's last
                // column or row. The loops count inclusively: x 2 to endColumn 5 gives a column
                // span of 4, and an end before the start leaves 0.
                if (format.endColumn >= SheetMath.getMaxColumn(this.pageContext)) {
                    endColumn = this.cellInfo.lastColumn;
                }

                for (int col = x; col <= endColumn; ++col) {
                    cellRun.setColumnSpan(cellRun.getColumnSpan() + 1);
                }

                cellRun.setRowSpan(0);
                int endRow = format.endRow;
                if (format.endRow >= SheetMath.getMaxRow(this.pageContext)) {
                    endRow = this.cellInfo.lastRow;
                }

                for (int rowIdx = index; rowIdx <= endRow; ++rowIdx) {
                    cellRun.setRowSpan(cellRun.getRowSpan() + 1);
                }
            }
        }

        int idx;
        // Scanned from last to first, so the most recently listed merged region covering the cell
        // wins. A match in the page's annotation list below then replaces it.
        for (idx = this.sheet.getMergedCells().getCount() - 1; idx >= 0; --idx) {
            Band mc = this.sheet.getMergedCells().get(idx).getArea();
            if (index >= mc.startRow && index <= mc.endRow && x >= mc.startColumn && x <= mc.endColumn) {
                cellRun.setMergedRegion(this.sheet.getMergedCells().get(idx));
                break;
            }
        }

        if (this.resources.annotationsByPage != null) {
            ModelShape mca = this.resources.annotationsByPage[this.sheetIndex];
            if (mca != null) {
                for (idx = mca.getCount() - 1; idx >= 0; --idx) {
                    Band mc = mca.get(idx).getArea();
                    if (index >= mc.startRow && index <= mc.endRow && x >= mc.startColumn && x <= mc.endColumn) {
                        cellRun.setMergedRegion(mca.get(idx));
                        break;
                    }
                }
            }
        }

        if (cellRun.isMerged()) {
            int startRow = cellRun.getMergedRange().startRow;
            int startCol = cellRun.getMergedRange().startColumn;
            Cell startCellRec;
            int startOutlineLevel;
            // Format always comes from the range's top-left cell. When this run is not that cell,
            // its row is read from the store, with outline level -1 and a null cell if the row is
            // absent.
            if (index == startRow && x == startCol) {
                startCellRec = cell;
                startOutlineLevel = y;
            } else {
                CacheEntry startRowRec = this.cellSource.getCellStore().rows.getRow(startRow);
                startOutlineLevel = startRowRec == null ? -1 : startRowRec.getOutlineLevel();
                startCellRec = startRowRec == null ? null : startRowRec.getCell(startCol);
            }

            this.applyCellFormat(startCellRec, startOutlineLevel, startRow, startCol, null);
            // Style index and cell type are copied only when this run is the top-left cell itself;
            // other cells of the range keep their own defaults.
            if (startCellRec != null && index == startRow && x == startCol) {
                cellRun.styleIndex = this.cellSettings.styleIndex;
                cellRun.setCellType(startCellRec.getType());
            }

            // cellSettings is overwritten by every applyCellFormat call, so the start cell's
            // values must be read here, before the end cell is formatted.
            cellRun.setStyle(this.cellSettings.style);
            cellRun.displayFlags = this.cellSettings.displayFlags;
            cellRun.conditionalStyle = this.cellSettings.conditionalStyle;
            int endRow = cellRun.getMergedRange().endRow;
            int endCol = cellRun.getMergedRange().endColumn;
            CacheEntry endRowRec = this.cellSource.getCellStore().rows.getRow(endRow);
            int endOutlineLevel = endRowRec == null ? -1 : endRowRec.getOutlineLevel();
            Cell endCellRec = endRowRec == null ? null : endRowRec.getCell(endCol);
            // The last cell of the range is formatted with the start cell passed in; only its
            // resulting style is kept, as endStyle.
            this.applyCellFormat(endCellRec, endOutlineLevel, endRow, endCol, startCellRec);
            cellRun.endStyle = this.cellSettings.style;
        } else {
            this.applyCellFormat(cell, y, index, x, null);
            if (cell != null) {
                cellRun.styleIndex = this.cellSettings.styleIndex;
                cellRun.setCellType(cell.getType());
            }

            cellRun.setStyle(this.cellSettings.style);
            cellRun.displayFlags = this.cellSettings.displayFlags;
            cellRun.conditionalStyle = this.cellSettings.conditionalStyle;
        }

        if (cellRun.hasContent()) {
            int type = cell.getType();
            // The indent offset begins with the style's padding measured in its font. Indent width
            // is measured with defaultStyle2's font, not the cell's.
            cellRun.setIndentOffset(SheetMath.computePadding(cellRun.getStyle().getPadding(), cellRun.getStyle().getFont(), this.layoutInfo.getGraphics()));
            float indentSpace = 0.0F;
            if (cellRun.getStyle().getIndentLevel() != 0) {
                indentSpace = SheetMath.computeIndentWidth(cellRun.getStyle().getIndentLevel(), this.defaultStyle2.getFont(), this.layoutInfo.getGraphics());
            }

            switch (cellRun.getStyle().getHorizontalAlignment()) {
                case 257:
                    if (cellRun.getStyle().getIndentLevel() != 0 && cellRun.getStyle().getRotation() == 0) {
                        // 72 * indentSpace / resolution turns device units at the current
                        // resolution into points; for example indentSpace 24 at resolution 96 adds
                        // 18.
                        cellRun.setIndentOffset(cellRun.getIndentOffset() + 72.0F * indentSpace / this.resolution);
                        cellRun.setTextWidth(cellRun.getTextWidth() + indentSpace);
                    }

                    cellRun.setHorizontalAlignment(257);
                    break;
                case 259:
                    if (cellRun.getStyle().getIndentLevel() != 0 && cellRun.getStyle().getRotation() == 0) {
                        cellRun.setIndentOffset(cellRun.getIndentOffset() + 72.0F * indentSpace / this.resolution);
                        cellRun.setTextWidth(cellRun.getTextWidth() + indentSpace);
                    } else if (type == 2) {
                        cellRun.setHorizontalAlignment(259);
                    } else if (type == 8) {
                        cellRun.setHorizontalAlignment(259);
                    }

                    cellRun.setHorizontalAlignment(259);
                    break;
                case 807:
                    if (cellRun.getStyle().getIndentLevel() != 0 && cellRun.getStyle().getRotation() == 0) {
                        cellRun.setIndentOffset(cellRun.getIndentOffset() + 72.0F * indentSpace / this.resolution);
                    }

                    cellRun.setHorizontalAlignment(807);
                    break;
                // 1284 is stored as 257, and 1286 as 1802 with justification on.
                case 1284:
                    cellRun.setHorizontalAlignment(257);
                    break;
                case 1286:
                    cellRun.setHorizontalAlignment(1802);
                    cellRun.setJustified(true);
                    break;
                case 1792:
                    // General alignment: decided by the cell's value type
                    switch (type) {
                        // Type 2 normally gets 259, but 257 when its number format is the text
                        // format.
                        case 2:
                            if (cellRun.getStyle().getNumber() == FormatCodes.TEXT_FORMAT) {
                                cellRun.setHorizontalAlignment(257);
                                break;
                            }
                            cellRun.setHorizontalAlignment(259);
                            break;
                        case 4:
                            cellRun.setHorizontalAlignment(259);
                            break;
                        case 8: {
                            if (cell != null && RunUtil.isRightToLeft(cell.getStringValue())) {
                                cellRun.setHorizontalAlignment(259);
                                break;
                            }
                            // 259 applies when rotation is exactly 90 or between -89 and -1; 255
                            // gives 1802; anything else gives 257. Examples: 45 gives 257, -30
                            // gives 259, 90 gives 259.
                            int rotation = cellRun.getStyle().getRotation();
                            if (rotation != 90 && (rotation >= 0 || rotation <= -90)) {
                                if (rotation == 255) {
                                    cellRun.setHorizontalAlignment(1802);
                                    break;
                                }
                                cellRun.setHorizontalAlignment(257);
                                break;
                            }
                            cellRun.setHorizontalAlignment(259);
                            break;
                        }
                        case 16:
                            cellRun.setHorizontalAlignment(1802);
                            break;
                        default:
                            cellRun.setHorizontalAlignment(1802);
                            break;
                    }
                    break;
                case 1802:
                    cellRun.setHorizontalAlignment(1802);
                    break;
                case 1821:
                    cellRun.setHorizontalAlignment(1821);
                    break;
                default:
                    break;
            }

            switch (cellRun.getStyle().getVerticalAlignment()) {
                case 512:
                case 528:
                case 807:
                    // For these vertical values, indent is added only when rotation is 255, the
                    // reverse of the rotation-0 rule used above.
                    if (cellRun.getStyle().getIndentLevel() != 0 && cellRun.getStyle().getRotation() == 255) {
                        cellRun.setIndentOffset(cellRun.getIndentOffset() + 72.0F * indentSpace / this.resolution);
                    }
                    break;
                default:
                    break;
            }
        }

        if (cellRun.hasContent() && cellRun.isOverflowAllowed()) {
            // getNextRowBoundary searches from x + 1 up to maxColumn + 1; the column before the
            // boundary is the last one the text may spill into. Example: x 3, boundary 7 gives idx
            // 6 and an overflow span of 4.
            idx = this.cellSource.getNextRowBoundary(index, x + 1, maxColumn + 1) - 1;
            if (idx > x) {
                cellRun.overflowSpan = idx - x + 1;
                cellRun.setColumnSpan(cellRun.overflowSpan);
            }
        }

        if (cellRun.getStyle().getBordersOrNull() != null) {
            // Border slots 32 and 16 become the two diagonal borders.
            cellRun.firstDiagonalBorder = cellRun.getStyle().getBorders().getBorder(32);
            cellRun.secondDiagonalBorder = cellRun.getStyle().getBorders().getBorder(16);
        }

        if (cellRun.getStyle().isWrapText() && cellRun.hasContent()) {
            // This changes the run's style object itself: wrapping cells with content never shrink
            // to fit.
            cellRun.getStyle().setShrinkToFit(false);
        }

        if (cellRun.getCell() != null && !cellRun.getCell().value.isEmpty()) {
            // Width, format id and the relationship lookup are set up before the text runs are
            // built, and the lookup is later passed to splitRunAtBreaks.
            int availableWidth = cellRun.getAvailableWidth(this.cellSource, this.defaultStyle2);
            double leftOffset = this.computeLeftOffset(availableWidth, cellRun.getStyle().getFont());
            this.drawingContext.setAvailableWidth(leftOffset);
            this.drawingContext.setFormatId(cellRun.getCell().getFormatId());
            RelationshipLookup lookup = this.lookupRelations(cellRun);

            // Runs are built from the value only when mergeFlags lacks bit 1 or bit 2 and the cell
            // has no rich text; otherwise the list starts empty.
            if ((cellRun.mergeFlags & 3) != 3 && cellRun.getCell().getRichText() == null) {
                cellRun.setTextRuns(cellRun.getCell().buildTextRuns(this.contextFactory, cellRun.getStyle()));
            } else {
                cellRun.setTextRuns(new ArrayList());
            }

            if (cellRun.getTextRuns().size() == 1) {
                TextRun inRun = (TextRun) cellRun.getTextRuns().get(0);
                // A lone run longer than 1024 characters is cut to its first 1024 unless the style
                // keeps full text.
                if (inRun.text.length() > 1024 && !MeasureUtil.keepsFullText(cellRun.getStyle())) {
                    inRun.text = inRun.text.substring(0, 1024);
                }
            }

            // How error values are printed: 0 blank, 1 dashes, 2 as shown, 3 as #N/A
            int errorDisplay = this.sheet.getDefaultCellData().getErrorDisplay();
            // Only error cells (type 32) are affected, and only the first run's text is rewritten.
            if (errorDisplay != 2 && cellRun.getCellType() == 32 && cellRun.getTextRuns().size() > 0) {
                TextRun firstRun = (TextRun) cellRun.getTextRuns().get(0);
                switch (errorDisplay) {
                    case 0:
                        firstRun.text = "";
                        break;
                    case 1:
                        firstRun.text = "--";
                        break;
                    case 3:
                        firstRun.text = "#N/A";
                        break;
                    default:
                        break;
                }
            }

            if (RunUtil.hasBreak(cellRun.getTextRuns())) {
                ArrayList tmpRuns = new ArrayList();

                for (int n = 0; n < cellRun.getTextRuns().size(); ++n) {
                    TextRun inRun = (TextRun) cellRun.getTextRuns().get(n);
                    if (inRun == null || inRun.text == null || inRun.text.length() == 0) {
                        ListUtil.add(tmpRuns, inRun);
                    } else {
                        // A carriage return becomes a space, so "\r\n" ends a line with a space
                        // that survives unless the style wraps text.
                        String lines = inRun.text.replace('\r', ' ');

                        // Each line becomes its own run, followed by a line-break marker run
                        for (int lineEnd = lines.indexOf('\n'); lineEnd >= 0; lineEnd = lines.indexOf('\n')) {
                            TextRun tmpRun = new TextRun();
                            tmpRun.fontBinding = inRun.fontBinding;
                            tmpRun.text = lines.substring(0, lineEnd);
                            if (cellRun.getStyle().isWrapText()) {
                                tmpRun.text = StringHelper.trim(tmpRun.text);
                            }

                            if (tmpRun.text.length() > 0) {
                                ListUtil.add(tmpRuns, tmpRun);
                            }

                            TextRun tmpRun2 = new TextRun();
                            tmpRun2.fontBinding = inRun.fontBinding;
                            tmpRun2.text = "";
                            tmpRun2.flags = 16;
                            ListUtil.add(tmpRuns, tmpRun2);
                            lines = lines.substring(lineEnd + 1);
                        }

                        // The text after the last newline is kept if non-empty, or always for the
                        // final source run, so a trailing newline there leaves an empty tail run
                        // that keeps the source flags.
                        if (lines.length() > 0 || n == cellRun.getTextRuns().size() - 1) {
                            TextRun tmpRun = new TextRun();
                            tmpRun.text = lines;
                            tmpRun.fontBinding = inRun.fontBinding;
                            tmpRun.flags = inRun.flags;
                            ListUtil.add(tmpRuns, tmpRun);
                        }
                    }
                }

                cellRun.setTextRuns(tmpRuns);
                // With more than one run and any right-to-left run present, the whole split list
                // is reversed.
                if (cellRun.getTextRuns().size() > 1 && RunUtil.hasRightToLeftRun(cellRun.getTextRuns())) {
                    Collections.reverse(cellRun.getTextRuns());
                }
            }

            if (cellRun.getTextRuns().size() > 1) {
                int i;
                // Trailing runs whose text is blank after trimming, including break markers, are
                // removed from the end until a non-blank run is found.
                for (i = cellRun.getTextRuns().size() - 1; i >= 0 && ((TextRun) cellRun.getTextRuns().get(i)).text.trim().length() == 0; --i) {
                    cellRun.getTextRuns().remove(i);
                }
            }

            this.splitRunAtBreaks(cellRun, lookup);
        }

        if (cellRun.getTextRuns() != null) {
            boolean hasBreak = RunUtil.hasBreak(cellRun.getTextRuns());
            if (hasBreak) {
                boolean hasRTLRun = RunUtil.hasRightToLeftRun(cellRun.getTextRuns());
                boolean rightToLeftOrder = false;
                // Reading order 0 follows the detected direction, 2 forces right-to-left and 1
                // forces left-to-right before the runs are reordered.
                if (cellRun.getStyle().getReadingOrder() == 0) {
                    rightToLeftOrder = hasRTLRun;
                } else if (cellRun.getStyle().getReadingOrder() == 2) {
                    rightToLeftOrder = true;
                } else if (cellRun.getStyle().getReadingOrder() == 1) {
                    rightToLeftOrder = false;
                }

                RunSorter sorter = new RunSorter();
                sorter.reorder(cellRun.getTextRuns(), rightToLeftOrder, hasRTLRun);
                cellRun.setRightToLeftText(hasRTLRun);
            }

            cellRun.hasLineBreaks = hasBreak;
            if (cellRun.getTextRuns().size() > 0) {
                // In text mode 1 with alignment 259, trailing spaces are cut from the last run
                // only.
                if (cellRun.getTextMode() == 1 && cellRun.getHorizontalAlignment() == 259) {
                    TextRun endTxt = (TextRun) cellRun.getTextRuns().get(cellRun.getTextRuns().size() - 1);
                    if (endTxt.text != null) {
                        endTxt.text = StringHelper.trimEnd(endTxt.text, ' ');
                    }
                }

                // Cleaning happens before substituteFonts, so font checks see the final text
                // without separators, C1 characters or tabs.
                for (Object item : cellRun.getTextRuns()) {
                    TextRun run = (TextRun) item;
                    if (run.text != null) {
                        run.text = separatorPattern.replace(run.text, "");
                        if (!Char.isSymbolCharset(run.fontBinding.charset)) {
                            run.text = c1ControlPattern.replace(run.text, "");
                        }

                        run.text = StringHelper.replace(run.text, "\t", "");
                    }
                }

                this.substituteFonts(cellRun);
            }

            // A single run in text mode -1 takes the style's font and resolved color but keeps the
            // font name it already had, which may be a substitute.
            if (cellRun.getTextMode() == -1 && cellRun.getTextRuns().size() == 1) {
                TextRun inRun = (TextRun) cellRun.getTextRuns().get(0);
                String fn = inRun.fontBinding.getName();
                inRun.fontBinding.copyFrom(cellRun.getStyle().getFont(), null);
                inRun.fontBinding.setColor(SheetMath.resolveFontColor(cellRun.getStyle(), cellRun.getStyle().getFont(), cell));
                inRun.fontBinding.applyName(fn, true, 0);
            }

            Iterator runIterator = cellRun.getTextRuns().iterator();

            while (runIterator.hasNext()) {
                TextRun inRun = (TextRun) runIterator.next();
                // For type 2 cells every run's color is reset to the style font's color.
                if (cellRun.getCell() != null && cellRun.getCell().getType() == 2) {
                    inRun.fontBinding.setColor(cellRun.getStyle().getFont().getColor());
                }

                float textWidth = SheetMath.measureText(inRun.text, inRun.fontBinding, this.layoutInfo.getGraphics());
                cellRun.setTextWidth(cellRun.getTextWidth() + textWidth);
            }

            // Total text width is the sum of measured run widths, plus 2 unless the alignment is
            // 1802.
            if (cellRun.getTextRuns().size() > 0 && cellRun.getHorizontalAlignment() != 1802) {
                cellRun.setTextWidth(cellRun.getTextWidth() + 2.0F);
            }
        }

        return cellRun;
    }

    /**
     * Builds the lookup passed to splitRunAtBreaks. When isGridLinesVisible is true, it holds only
     * key 7 mapped to the value's display string in the page culture; otherwise
     * Cell.resolveRelationships builds it from the raw value, style and source sheet. The caller
     * guarantees a cell with a non-empty value.
     */
    private RelationshipLookup lookupRelations(CellRun cellRun) {
        RelationshipLookup lookup;
        if (sheet.isGridLinesVisible()) {
            lookup = new RelationshipLookup();
            lookup.put(7, cellRun.getCell().value.toDisplayString(true, pageContext.getCulture()));
        }
        else {
            lookup = Cell.resolveRelationships(cellRun.getCell().value.getRawValue(), this.contextFactory, cellRun.getStyle(), this.cellSource);
        }
        return lookup;
    }

    // Returns the packed start (row << 20 + column) of the area holding the cell, or -1
    private long findGroupKey(int index, int outlineLevel) {
        // Areas are searched from last to first. A key is returned only when the area covers the
        // cell, at least one of its columns has a positive getColumnHidden value, and at least one
        // of its rows has a positive getRowLevel value. Example: an area starting at row 3, column
        // 5 gives 3 * 1048576 + 5 = 3145733.
        if (this.annotations != null && this.annotations.size() > 0) {
            for (int idx = this.annotations.size() - 1; idx >= 0; --idx) {
                shapeFormatModel format = (shapeFormatModel) this.annotations.get(idx);
                if (format.startRow <= index && format.endRow >= index && format.startColumn <= outlineLevel
                        && format.endColumn >= outlineLevel) {
                    for (int i = format.startColumn; i <= format.endColumn; ++i) {
                        if (this.getColumnHidden(i) > 0) {
                            for (int j = format.startRow; j <= format.endRow; ++j) {
                                if (this.getRowLevel(j) > 0) {
                                    return ((long) format.startRow << 20) + (long) format.startColumn;
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1L;
    }

    /**
     * Returns as many '#' characters as fit in targetWidth, using a tenth of the width of ten
     * measured marks as the width of one. Example: ten marks 50 wide give 5 each, so a target of
     * 23 gives "####". A null font or a target narrower than one mark gives an empty string.
     */
    private String buildHashMarks(double targetWidth, Binding fontBinding) throws Exception {
        String ret = "";
        if (fontBinding == null) {
            return ret;
        } else {
            double testWidth = SheetMath.measureText("##########", fontBinding, this.layoutInfo.getGraphics());
            double unitWidth = testWidth / 10.0D;
            int unitCount = (int) (targetWidth / unitWidth);

            for (int i = 0; i < unitCount; ++i) {
                ret = ret + "#";
            }

            return ret;
        }
    }
}
