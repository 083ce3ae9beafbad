/*
 * Page record on GlyphData with orientation, position, grid size and margin. isValid checks the
 * inherited extent against the index of the grid's last cell.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public class Page2 extends GlyphData{

    /**
     * Evaluates to 16.
     */
    public static final int PAGE_SIZE = 2 * 2 * 4;

    private PageOrientation orientation;
    private short left;
    private short top;
    private short columns;
    private short rows;
    private short margin;

    public Page2(GlyphFormat format) {
        super(format);
    }

    @Override
    public boolean isValid() {
        // columns * rows is computed in int, so 300 by 300 gives 90000 without short overflow. A 4
        // by 3 grid needs extent 11, and a grid with 0 columns needs -1.
        if (extent == (columns * rows) - 1) {
            return true;
        }

        return false;
    }

    public PageOrientation getOrientation() {
		return this.orientation;
	}

	public void setOrientation(PageOrientation orientation) {
		this.orientation = orientation;
	}

	public short getLeft() {
		return this.left;
	}

	public void setLeft(short left) {
		this.left = left;
	}

	public short getTop() {
		return this.top;
	}

	public void setTop(short top) {
		this.top = top;
	}

	public short getColumns() {
		return this.columns;
	}

	public void setColumns(short columns) {
		this.columns = columns;
	}

	public short getRows() {
		return this.rows;
	}

	public void setRows(short rows) {
		this.rows = rows;
	}

	public short getMargin() {
		return this.margin;
	}

	public void setMargin(short margin) {
		this.margin = margin;
	}
}
