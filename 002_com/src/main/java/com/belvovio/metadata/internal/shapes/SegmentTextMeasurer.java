/*
 * Measures how much text fits in one worksheet cell, using the width of the cell, its merged area
 * or the columns it spills into, compared against font metrics. It supplies TextMeasurer2's
 * abstract hooks: getAvailableWidth computes and caches the width, isPrimaryActive decides whether
 * the default font's metrics alone are enough, and loadPrimary and loadSecondary build metrics for
 * the workbook default font and for the cell's own or inherited font. Metrics are created lazily
 * and may share a font source when only the size differs.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Cell-scoped text measurement helper.
 */
class SegmentTextMeasurer extends TextMeasurer2 {
    private Worksheet document;
    private int pageNumber;
    private int lineNumber;
    private TableStyleElement font;
    private boolean simpleMode;
    /**
     * Negative means not yet computed; getAvailableWidth fills it once and returns the cached
     * value after that.
     */
    private double cachedWidth = -1;

    public SegmentTextMeasurer(Worksheet document, int pageNumber, int lineNumber, TableStyleElement font, boolean simpleMode) {
        super(false);
        this.document = document;
        this.pageNumber = pageNumber;
        this.lineNumber = lineNumber;
        this.font = font;
        this.simpleMode = simpleMode;
    }

    @Override
    public double getAvailableWidth() {
        if (cachedWidth < 0) {
            // pageNumber and lineNumber are passed to the merged-cell lookup and to the
            // column-width calls, so lineNumber serves as the cell's column index here.
            CellArea area = document.mergedCells.findArea(this.pageNumber, lineNumber);

            // For an area that reports inverted, the width is the cell's own column unless the
            // alignment equals 1286, in which case the width runs up to the column before the next
            // one found.
            if (area.isInverted()) {
                if (font.getAlignment() != 1286) {
                    cachedWidth = document.getColumnWidth(lineNumber);
                } else {
                    // The search starts one column to the right with an upper limit of 16383; when
                    // the column found is the next one, endCol equals lineNumber and the single
                    // column width is used.
                    int endCol = document.findNextColumn(this.pageNumber, lineNumber + 1, 16383) - 1;
                    if (endCol == lineNumber) {
                        cachedWidth = document.getColumnWidth(lineNumber);
                    } else {
                        setCachedWidth(lineNumber, endCol);
                    }
                }
            } else {
                // A merged area measures across all of its columns, from start to end.
                setCachedWidth(area.startColumn, area.endColumn);
            }
        }

        return cachedWidth;
    }

    private void setCachedWidth(int startColumn, int endColumn) {
        cachedWidth = document.columns.getWidth(startColumn, endColumn);
    }

    @Override
    protected int countFitting(String text) {
        // Fixed-width fonts skip the metric calculation and always report 11.
        if (font.isFixedWidth()) {
            return 11;
        }

        return super.countFitting(text);
    }

    @Override
    protected boolean isPrimaryActive() {
        // On the first call this chooses between default-only measuring and separate cell metrics,
        // building both metric objects when they are needed; some paths return true without
        // loading anything, so the same decision is repeated on later calls.
        if (primaryMetrics == null) {
            if (simpleMode) {
                return true;
            }

            TableStyleElement defaultFont = document.getWorkbook().getStyles().getDefaultStyle();
            FontInfo2 defaultFontInfo = defaultFont.getFont();
            FontInfo2 cellFontInfo = this.font.getOwnFont();
            // With no font of its own, the cell inherits its parent's font; no parent, the default
            // style as parent, or a parent without a font all mean the default font applies.
            if (cellFontInfo == null) {
                TableStyleElement parent = this.font.getParent();
                if (parent == null || parent == defaultFont) {
                    return true;
                }
                cellFontInfo = parent.getOwnFont();
                if (cellFontInfo == null) {
                    return true;
                }
            }

            // A different style or family needs independent metrics for each font, each built with
            // the plain constructor, and false tells the caller to measure with the cell font.
            if (cellFontInfo.getStyle() != defaultFontInfo.getStyle() || !com.belvovio.metadata.internal.system.StringHelper.areEqual(cellFontInfo.getName(), defaultFontInfo.getName())) {
                primaryMetrics = new FontMetrics3(defaultFontInfo.getName(), defaultFontInfo.getSize(), defaultFontInfo.getStyle(), true, null);
                computePrimaryScale();

                secondaryMetrics = new FontMetrics3(cellFontInfo.getName(), cellFontInfo.getSize(), cellFontInfo.getStyle(), true, null);
                computeSecondaryScale();

                return false;
            }

            // Same family, style and size as the default means the default metrics alone are
            // enough.
            if (cellFontInfo.getSize() == defaultFontInfo.getSize()) {
                return true;
            }

            // Only the size differs here, so the default font's source is looked up once and the
            // cell metrics reuse it through primaryMetrics.getFontSource().
            primaryMetrics = new FontMetrics3(
                defaultFontInfo.getName(),
                defaultFontInfo.getSize(),
                defaultFontInfo.getStyle(),
                com.belvovio.metadata.internal.security.streams.BoundsCalculator.findFontSource(defaultFontInfo.getName(), defaultFontInfo.getStyle())
            );
            computePrimaryScale();

            secondaryMetrics = new FontMetrics3(
                cellFontInfo.getName(),
                cellFontInfo.getSize(),
                cellFontInfo.getStyle(),
                primaryMetrics.getFontSource()
            );
            computeSecondaryScale();

            return false;
        }

        // Once primary metrics exist, the answer depends on whether the secondary metrics are
        // compatible with them, loading the secondary first unless simpleMode is on.
        if (secondaryMetrics == null) {
            if (simpleMode) {
                return true;
            }

            loadSecondary();
        }

        return primaryMetrics.isCompatible(secondaryMetrics);
    }

    @Override
    protected void loadPrimary() {
        TableStyleElement defaultFont = document.getWorkbook().getStyles().getDefaultStyle();
        FontInfo2 fontInfo = defaultFont.getFont();

        // The default font's metrics reuse existing secondary metrics when name and style match:
        // the same object when the size matches too, or a new one sharing its font source when
        // only the size differs.
        if (secondaryMetrics != null && secondaryMetrics.getStyle() == fontInfo.getStyle()
                && com.belvovio.metadata.internal.system.StringHelper.areEqual(secondaryMetrics.getName(), fontInfo.getName())) {
            if (secondaryMetrics.getSize() == fontInfo.getSize()) {
                primaryMetrics = secondaryMetrics;
                computePrimaryScale();
                return;
            }

            if (secondaryMetrics.getFontSource() != null) {
                primaryMetrics = new FontMetrics3(
                    fontInfo.getName(),
                    fontInfo.getSize(),
                    fontInfo.getStyle(),
                    secondaryMetrics.getFontSource()
                );
                computePrimaryScale();
                return;
            }
        }

        // Fallback when nothing can be reused: fresh metrics for the default font built with the
        // plain constructor.
        primaryMetrics = new FontMetrics3(fontInfo.getName(), fontInfo.getSize(), fontInfo.getStyle(), true, null);
        computePrimaryScale();
    }

    @Override
    protected void loadSecondary() {
        // In simpleMode the cell is always measured with the default font's metrics, so the
        // secondary simply points at the primary.
        if (simpleMode) {
            if (primaryMetrics == null) {
                loadPrimary();
            }

            secondaryMetrics = primaryMetrics;
            computeSecondaryScale();
            return;
        }

        TableStyleElement defaultFont = document.getWorkbook().getStyles().getDefaultStyle();
        FontInfo2 defaultFontInfo = defaultFont.getFont();
        FontInfo2 cellFontInfo = this.font.getOwnFont();

        // The font is inherited here just as in isPrimaryActive; when no usable font is found, the
        // secondary shares the primary metrics.
        if (cellFontInfo == null) {
            TableStyleElement parent = this.font.getParent();
            if (parent == null || parent == defaultFont || parent.getOwnFont() == null) {
                if (primaryMetrics == null) {
                    loadPrimary();
                }

                secondaryMetrics = primaryMetrics;
                computeSecondaryScale();
                return;
            }
            cellFontInfo = parent.getOwnFont();
        }

        // A different family or style gets its own metrics; the primary is created only if it is
        // missing and keeps its plain construction.
        if (cellFontInfo.getStyle() != defaultFontInfo.getStyle() || !com.belvovio.metadata.internal.system.StringHelper.areEqual(cellFontInfo.getName(), defaultFontInfo.getName())) {
            if (primaryMetrics == null) {
                primaryMetrics = new FontMetrics3(defaultFontInfo.getName(), defaultFontInfo.getSize(), defaultFontInfo.getStyle(), true, null);
                computePrimaryScale();
            }

            secondaryMetrics = new FontMetrics3(cellFontInfo.getName(), cellFontInfo.getSize(), cellFontInfo.getStyle(), true, null);
            computeSecondaryScale();
            return;
        }

        // Same family, style and size: the secondary reuses the primary object, so both scales
        // come from the same metrics.
        if (cellFontInfo.getSize() == defaultFontInfo.getSize()) {
            if (primaryMetrics == null) {
                loadPrimary();
            }

            secondaryMetrics = primaryMetrics;
            computeSecondaryScale();
            return;
        }

        // Only the size differs, so the primary is rebuilt even if it already exists, and both
        // metric objects then share one font source.
        primaryMetrics = new FontMetrics3(
            defaultFontInfo.getName(),
            defaultFontInfo.getSize(),
            defaultFontInfo.getStyle(),
            com.belvovio.metadata.internal.security.streams.BoundsCalculator.findFontSource(defaultFontInfo.getName(), defaultFontInfo.getStyle())
        );
        computePrimaryScale();

        secondaryMetrics = new FontMetrics3(cellFontInfo.getName(), cellFontInfo.getSize(), cellFontInfo.getStyle(), primaryMetrics.getFontSource());
        computeSecondaryScale();
    }
}
