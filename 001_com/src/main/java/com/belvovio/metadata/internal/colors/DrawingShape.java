/*
 * A drawing shape whose position and size setters ignore out-of-range values and whose text
 * content is built lazily. Placement type is set to 0 at construction. getTextContent creates the
 * text once and caches it for later calls. When linkedTextId is set, it links the text to a shared
 * text record and copies that record's text style.
 */
package com.belvovio.metadata.internal.colors;

public class DrawingShape extends BaseShape
{
	DrawingShape(ShapeParent worksheet)
    {
		super(worksheet);
        this.setPlacementType(0);
    }

	@Override
	public int getX() {
		return this.getXValue();
	}

	@Override
	public void setX(int value) {
		// Values outside 0 to 4000 are ignored without error, so setX(5000) leaves X unchanged;
		// the other three setters follow the same rule.
		if (value >= 0 && value <= 4000) {
			this.setXValue(value);
		}
	}

	@Override
	public int getY() {
		return this.getYValue();
	}

	@Override
	public void setY(int value) {
		if (value >= 0 && value <= 4000) {
			this.setYValue(value);
		}
	}

	@Override
	public int getHeight() {
		return this.getHeightValue();
	}

	@Override
	public void setHeight(int height) {
		if (height >= 0 && height <= 4000) {
			this.setHeightValue(height);
		}
	}

	@Override
	public int getWidth() {
		return this.getWidthValue();
	}

	@Override
	public void setWidth(int width) {
		if (width >= 0 && width <= 4000) {
			this.setWidthValue(width);
		}
	}

	/**
	 * Starts at -1 and changes only through setLayer.
	 */
	private int layer = -1;

	int getLayer() {
		return this.layer;
	}

	void setLayer(int value) {
		this.layer = value;
	}

	/**
	 * Built on the first call with the default text for the workbook language, if any, at font
	 * size 10. When linkedTextId is not -1, the text is linked to that record, and the sheet's
	 * text style for that id is copied into a new TextStyle instead of applying the sheet's own
	 * instance. When there is no such style, a default style of size 10 is applied only if
	 * createDefaultStyle is set.
	 */
	@Override
	public TextContent getTextContent() {
		if (this.textContent == null) {
			String text = this.getParentSheet().getResources().defaultTexts.lookupText(this.getParentSheet().getSheetCollection().getWorkbook().getSettings().getLanguage(), false);
			this.textContent = new ShapeTextContent(this.getParentSheet().getSheetCollection(), this);
			if (text != null) {
				this.textContent.text = text;
			}
			this.textContent.setFontSize(10.0);
			if (this.linkedTextId != -1) {
				TextContent rec = this.getParentSheet().getSheetCollection().getTextContents().getById(this.linkedTextId);
				if (rec != null) {
					rec.ownerShape = this;
					this.textContent.linkContent(rec, null);
					this.textContent.setLinked(true);
				}
				TextStyle dpr = this.getParentSheet().getTextStyle(this.linkedTextId);
				if (dpr != null) {
					TextStyle rangeChart = new TextStyle(dpr.owner, 0, false);
					rangeChart.assign(dpr);
					this.textContent.applyTextStyle(rangeChart);
				} else if (this.createDefaultStyle) {
					this.textContent.applyTextStyle(new TextStyle(this.getParentSheet(), 10, true));
				}
			} else if (this.createDefaultStyle) {
				this.textContent.applyTextStyle(new TextStyle(this.getParentSheet(), 10, true));
			}
		}
		return this.textContent;
	}

	void copyFrom(DrawingShape source, CopyContext context) {
		super.copyShape(source, context);
	}
}
