/*
 * Holds one sheet view's display settings: a 16-bit flags word behind the boolean accessors, a
 * zoom value per view type, the top-left visible cell, freeze or split panes, and a list of
 * drawings with their selected areas and active cells. Pane methods keep the frozen and split bits
 * in step with the panes object. Removing panes also discards drawings whose pane type is not 3.
 * trimToLimits clips everything to a grid of 65536 rows by 256 columns.
 */
package com.belvovio.metadata.internal.colors;

class SheetView {
    ScaleSpec2 owner;
    int viewIndex;
    // Bit set behind the boolean view options below.
    int flags;
    FreezePanes panes;
    DrawingList drawings;
    int topRow;
    int leftColumn;
    int gridlineColorIndex;
    boolean visible;
    int viewType;
    // One zoom value per view type.
    int[] zooms;

    SheetView(ScaleSpec2 owner) {
        this.viewIndex = 0;
        // 182 sets bits 2, 4, 16, 32 and 128. A new view is therefore selected and shows formulas,
        // zeros and headers, and it is neither active, frozen nor split.
        this.flags = 182;
        this.gridlineColorIndex = 64;
        this.visible = true;
        this.viewType = 0;
        // Defaults for view types 0, 1 and 2, in that order.
        this.zooms = new int[]{100, 60, 100};
        this.owner = owner;
    }

    public boolean isActive() {
        return (this.flags & 65535 & 1) != 0;
    }

    public void setActive(boolean z) {
        if (z) {
            this.flags |= 1;
        } else {
            // The clear masks are 16 bits wide, so clearing any flag also drops bits above 15.
            this.flags &= 65534;
        }
    }

    public boolean isSelected() {
        return (this.flags & 65535 & 2) != 0;
    }

    public void setSelected(boolean z) {
        if (z) {
            this.flags |= 2;
        } else {
            this.flags &= 65533;
        }
    }

    public boolean isShowFormulas() {
        return (this.flags & 65535 & 4) != 0;
    }

    public void setShowFormulas(boolean z) {
        if (z) {
            this.flags |= 4;
        } else {
            this.flags &= 65531;
        }
    }

    boolean isFrozen() {
        return (this.flags & 65535 & 8) != 0;
    }

    void setFrozen(boolean z) {
        if (z) {
            this.flags |= 8;
        } else {
            this.flags &= 65527;
        }
    }

    boolean isSplit() {
        return (this.flags & 65535 & 256) != 0;
    }

    void setSplit(boolean z) {
        if (z) {
            this.flags |= 256;
        } else {
            this.flags &= 65279;
        }
    }

    /**
     * Frozen and split gives 0, frozen alone gives 1, unfrozen panes give 2, and no panes at all
     * gives 3. freezePanes reads this value to set the split bit.
     */
    public int getPaneState() {
        if (isFrozen()) {
            return isSplit() ? 0 : 1;
        } else if (this.panes != null) {
            return 2;
        } else {
            return 3;
        }
    }

    public boolean isShowZeros() {
        return (this.flags & 65535 & 16) != 0;
    }

    public void setShowZeros(boolean z) {
        if (z) {
            this.flags |= 16;
        } else {
            this.flags &= 65519;
        }
    }

    public boolean isRightToLeft() {
        return (this.flags & 65535 & 64) != 0;
    }

    public void setRightToLeft(boolean z) {
        if (z) {
            this.flags |= 64;
        } else {
            this.flags &= 65471;
        }
    }

    public boolean isShowHeaders() {
        return (this.flags & 65535 & 128) != 0;
    }

    public void setShowHeaders(boolean z) {
        if (z) {
            this.flags |= 128;
        } else {
            this.flags &= 65407;
        }
    }

    public boolean isShowRuler() {
        return (this.flags & 65535 & 512) != 0;
    }

    public void setShowRuler(boolean z) {
        if (z) {
            this.flags |= 1536;
        } else {
            this.flags &= 65023;
        }
    }

    public int getZoom() {
        switch (this.viewType) {
            case 0:
                return this.zooms[0];
            case 1:
                return this.zooms[1];
            case 2:
                return this.zooms[2];
            default:
                return 100;
        }
    }

    public void setZoom(int zoom) {
        // Values outside 10 to 400 are ignored without error. So is any view type other than 0, 1
        // or 2, for which getZoom reports 100.
        if (zoom >= 10 && zoom <= 400) {
            switch (this.viewType) {
                case 0:
                    this.zooms[0] = zoom;
                    return;
                case 1:
                    this.zooms[1] = zoom;
                    return;
                case 2:
                    this.zooms[2] = zoom;
                    return;
                default:
                    return;
            }
        }
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        // Any integer is accepted, but types beyond 2 have no stored zoom.
        this.viewType = viewType;
    }

    public boolean isPageLayout() {
        return this.viewType == 1;
    }

    public void setPageLayout(boolean z) {
        setViewType(z ? 1 : 0);
    }

    FreezePanes getFreezePanes() {
        // Panes are created on first request, so calling this adds a panes object even to a view
        // that had none.
        if (this.panes == null) {
            this.panes = new FreezePanes(this);
        }
        return this.panes;
    }

    void shiftPaneRows(int index, int count) {
        // Rows are shifted only while frozen, and unfrozen panes keep their position.
        if (isFrozen()) {
            getFreezePanes().shiftRows(index, count);
        }
    }

    void shiftPaneColumns(int index, int count) {
        if (isFrozen()) {
            getFreezePanes().shiftColumns(index, count);
        }
    }

    // Keeps panes, selected areas and the top-left cell within 65536 rows and 256 columns.
    void trimToLimits() {
        // Out-of-range panes are dropped: frozen ones through unfreezePanes, any others through
        // removePanes.
        if (!(this.panes == null || (this.panes.getRow() <= 65535 && this.panes.getColumn() <= 255))) {
            if (isFrozen()) {
                unfreezePanes();
            } else {
                removePanes();
            }
        }
        if (this.drawings != null && this.drawings.getCount() > 0) {
            for (int i = 0; i < this.drawings.getCount(); i++) {
                Drawing drawing = this.drawings.get(i);
                // Areas are walked from last to first, so removing one does not shift the indexes
                // still to be visited.
                for (int size = drawing.getAreas().size() - 1; size >= 0; size--) {
                    RectangleF2 rectangleF2 = (RectangleF2) drawing.getAreas().get(size);
                    // An area that starts past the limits is removed, while one that only ends
                    // past them is clipped below.
                    if (rectangleF2.firstRow > 65535 || rectangleF2.firstColumn > 255) {
                        if (drawing.getActiveIndex() == size) {
                            if (this.panes != null) {
                                // The replacement active cell depends on the pane type. Type 0
                                // uses the pane corner, type 1 uses the pane column in row 0, type
                                // 2 uses the pane row in column 0, and type 3 uses (0, 0).
                                switch (drawing.getPaneType()) {
                                    case 0:
                                        drawing.setActiveCell(this.panes.getRow(), this.panes.getColumn());
                                        break;
                                    case 1:
                                        drawing.setActiveCell(0, this.panes.getColumn());
                                        break;
                                    case 2:
                                        drawing.setActiveCell(this.panes.getRow(), 0);
                                        break;
                                    case 3:
                                        drawing.setActiveCell(0, 0);
                                        break;
                                }
                            } else {
                                drawing.setActiveCell(0, 0);
                            }
                        }
                        // Keeps the active index on the same area once an area before it is
                        // removed. With active index 3 and area 1 removed, the index becomes 2.
                        if (drawing.getActiveIndex() > size) {
                            drawing.setActiveIndex(drawing.getActiveIndex() - 1);
                        }
                        drawing.getAreas().remove(size);
                    } else {
                        if (rectangleF2.lastRow > 65535) {
                            rectangleF2.lastRow = 65535;
                        }
                        if (rectangleF2.lastColumn > 255) {
                            rectangleF2.lastColumn = 255;
                        }
                        drawing.getAreas().set(size, rectangleF2);
                    }
                }
                if (drawing.getActiveRow() > 65535) {
                    drawing.setActiveRow(65535);
                }
                if (drawing.getActiveColumn() > 255) {
                    drawing.setActiveColumn(255);
                }
            }
        }
        // An out-of-range top row or left column is reset to 0 rather than clamped like the areas.
        if (this.topRow > 65535) {
            this.topRow = 0;
        }
        if (this.leftColumn > 255) {
            this.leftColumn = 0;
        }
    }

    String getActiveCell() {
        // A view with no drawings reports A1.
        return this.drawings == null ? "A1" : this.drawings.getActiveCell();
    }

    void setActiveCell(String str) {
        if (this.drawings == null) {
            this.drawings = new DrawingList(this);
        }
        this.drawings.setActiveCell(str);
    }

    public void freezePanes(int row, int column, int frozenRows, int frozenColumns) {
        // Row and column go through CellIndexValidator first, and each remaining check throws
        // IllegalArgumentException.
        CellIndexValidator.validate(row, column);
        if (frozenRows < 0 || frozenColumns < 0) {
            throw new IllegalArgumentException("Row index and column index cannot all be zero.");
        } else if (row == 0 && column == 0) {
            throw new IllegalArgumentException("Row index and column index cannot all be zero.");
        } else if (frozenRows == 0 && frozenColumns == 0) {
            throw new IllegalArgumentException("Number of froze rows and number of froze columns cannot all be zero.");
        } else {
            // The state is read before the panes change. A view with no panes (3) or one already
            // frozen and split (0) becomes split, while a frozen-only view (1) or one with
            // unfrozen panes (2) does not.
            int paneState = getPaneState();
            if (this.panes == null) {
                this.panes = new FreezePanes(this);
            }
            this.panes.freeze(row, column, frozenRows, frozenColumns);
            setFrozen(true);
            setSplit(paneState != 2 && paneState != 1);
        }
    }

    private void resetPanesTo(String str) {
        this.panes = new FreezePanes(this);
        setFrozen(false);
        setSplit(false);
        this.panes.setCellName(str);
    }

    void unfreezePanes() {
        if (isFrozen()) {
            // Frozen split panes are discarded, together with drawings not of pane type 3. Frozen
            // panes without a split are replaced by unfrozen panes placed at the old pane cell. A
            // view that is not frozen is left unchanged.
            if (isSplit()) {
                this.panes = null;
                setFrozen(false);
                setSplit(false);
                if (this.drawings != null) {
                    for (int count = this.drawings.getCount() - 1; count >= 0; count--) {
                        if (this.drawings.get(count).getPaneType() != 3) {
                            this.drawings.removeAt(count);
                        }
                    }
                    return;
                }
                return;
            }
            resetPanesTo(EmfRecord.getCellName(this.panes.getRow(), this.panes.getColumn()));
        }
    }

    public void removePanes() {
        setFrozen(false);
        setSplit(false);
        this.panes = null;
        if (this.drawings != null) {
            // Walks backwards so removeAt does not shift drawings not yet checked, leaving only
            // drawings of pane type 3.
            for (int count = this.drawings.getCount() - 1; count >= 0; count--) {
                if (this.drawings.get(count).getPaneType() != 3) {
                    this.drawings.removeAt(count);
                }
            }
        }
    }
}
