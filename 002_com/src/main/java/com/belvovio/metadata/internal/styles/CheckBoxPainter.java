/*
 * Paints a check box field in three steps: background, then a 9-unit square mark, then the label
 * in the space that is left. The mark sits on the right edge when the field is right-aligned and
 * on the left otherwise, centred vertically, so the label bounds mirror it.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.RectF;

final class CheckBoxPainter extends FieldPainter
{
	private CheckBoxField checkBox;
	
	public CheckBoxPainter(LayoutHost host, CheckBoxField field)
	{
		super(host, field);
		this.checkBox = field;
	}

	@Override
	protected final void paintContent() throws Exception
	{
		this.paintBackground();
		this.drawCheckMark();
		this.drawCheckBox();
	}

	private void drawCheckBox() throws Exception
	{
		canvas.add(LabelBuilder.create(this.checkBox, this.renderContext).build(this.checkBoxBounds()));
	}

	private RectF checkBoxBounds()
	{
		if (this.checkBox.isRightAligned())
		{
			return RectF.fromEdges(this.getBounds().getLeft() + 2.0f, this.getBounds().getTop(), this.getBounds().getRight() - 9.0f - 1.0f - 2.0f, this.getBounds().getBottom());
		}
		// The label starts after a 1-unit margin, the 9-unit box and a 2-unit gap, so for a field
		// whose left edge is 0 the label begins at 12.
		return RectF.fromEdges(this.getBounds().getLeft() + 1.0f + 9.0f + 2.0f, this.getBounds().getTop(), this.getBounds().getRight() - 2.0f, this.getBounds().getBottom());
	}

	private void drawCheckMark()
	{
		final float centerV;
		centerV = (this.getBounds().getTop() + this.getBounds().getBottom()) / 2.0f - 9.0f * 0.5f;
		final RectF bounds;
		bounds = (this.checkBox.isRightAligned() ? new RectF(this.getBounds().getRight() - 1.0f - 9.0f, centerV, 9.0f, 9.0f) : new RectF(this.getBounds().getLeft() + 1.0f, centerV, 9.0f, 9.0f));
		canvas.add(BorderSprmWriter.createCheckMark(bounds, this.checkBox.getState() != 0, ValueConverter.toBoolean(this.checkBox.getValue())));
	}
}
