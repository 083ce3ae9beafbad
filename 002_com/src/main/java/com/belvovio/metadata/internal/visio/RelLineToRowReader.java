/*
 * Fills a RelLineTo from an element: IX and Del come from its attributes, and X and Y come from
 * child Row elements, each loaded with loadCell.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Reads the cells of a RelLineTo row.
 */
class RelLineToRowReader extends ElementLoader {
	private RelLineTo shape;

	public RelLineToRowReader(RelLineTo shape, LoadContext context) {
		super(shape.getOwner(), context);
		this.shape = shape;
		
	}

	@Override
	protected void loadChildren() throws Exception {
		ElementCursor cursor = new ElementCursor();
		// The cursor starts with an empty name before the first moveToNext; rows named anything
		// other than X or Y are passed over.
		cursor.setName("");
		while (this.elementMatcher.moveToNext(cursor, "Row")) {
			if ("X".equals(cursor.getName())) {
				applyXRow();
				continue;
			} else if ("Y".equals(cursor.getName())) {
				applyYRow();
			}
		} // End while
	}

	@Override
	protected void registerHandlers() throws Exception {
		this.getHandlers().add("X"
				, new ElementHandler[] { new ElementHandler(this, "LoadX") });
	
		this.getHandlers().add("Y"
				, new ElementHandler[] { new ElementHandler(this, "LoadY") });
	}

	@Override
	protected void loadAttributes() {
		// Each read passes the current value as the fallback, so an absent attribute leaves the
		// value unchanged.
		this.shape
				.setIX(this.getAttributes().readInt("IX", this.shape.getIX()));
		this.shape
				.setDel(this.getAttributes().readBoolean("Del", this.shape.getDel()));
	}

	public void applyXRow() {
		this.loadCell(this.shape.getX());
	}

	public void applyYRow() {
		this.loadCell(this.shape.getY());
	}
}
