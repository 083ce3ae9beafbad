/*
 * Lays out a function element as two child boxes, one for the name and one for the argument.
 * addChild routes parts with kind type id 8 to the name box and 14 to the argument box, and
 * rejects any other part. Layout measures the name first, then places the argument box with
 * spacing that depends on whether the name exceeds the maximum width, and adjusts again after
 * layout if it still does.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.RectF;

final class FunctionElementBox extends BoxElement
{
	private BoxElement argumentBox;
	private BoxElement nameBox;
	
	FunctionElementBox(LayoutContext context, BreakNode node)
	{
		super(context, node);
		this.argumentBox = new BoxElement(context, node);
		this.nameBox = new BoxElement(context, node);
		super.addChild(this.argumentBox);
		super.addChild(this.nameBox);
	}
	
	@Override
	final void computeBounds() throws Exception
	{
		super.computeBounds();
		
		boolean startWithSymbol = MathSymbolTables.startsWithPunctuation(this.nameBox);
		
		float scale = this.getContext().getScale();
		// The third bounds value becomes the argument baseline Y plus 0.085 scaled units, with no
		// gap when the name starts with punctuation; for example, baseline 10 at scale 2 gives
		// 10.17.
		float argX = this.argumentBox.getBaselineY() + scale * (startWithSymbol ? 0.0f : 0.085f);
		
		RectF element_bounds = this.argumentBox.getBounds();
		this.argumentBox.setBounds(new RectF(element_bounds.getX(), element_bounds.getY(), argX, element_bounds.getHeight()));
	}
	
	@Override
	final void addChild(BoxElement ri)
	{
		switch (ri.getInfo().getKind().getTypeId())
		{
			case 8:
				this.nameBox.addChild(ri);
				break;
			case 14:
				this.argumentBox.addChild(ri);
				break;
			default:
				throw new IllegalArgumentException("Function element can have only function name and argument parts.");
		}
	}
	
	@Override
	protected final void layout() throws Exception
	{
		this.arrangeParts();
		
		super.layout();
		
		if (this.hasLayout() && this.nameBox.getTotalWidth() > this.getMaxWidth())
		{
			LayoutHelper.adjust(this);
		}
	}
	
	private void arrangeParts() throws Exception
	{
		this.nameBox.prepareLayout();
		
		if (!this.hasLayout())
			return;
		
		float space = this.getStyle().getLineHeight();
		
		boolean wrapName = this.nameBox.getTotalWidth() > this.getMaxWidth();
		
		// When the name fits and alignment is 0, the argument is placed with one line height and
		// half of line height minus descent. For example, line height 12 and descent 2 give 12 and
		// 5. When the name is wider, the first value is the maximum width plus descent and the
		// middle space is 0.
		float recordSpace = !wrapName ? (this.getAlignment() == 0 ? space : 0.0f) : (this.getMaxWidth() + this.getStyle().getDescent());
		
		float middleSpace = !wrapName && this.getAlignment() == 0 ? (space - this.getStyle().getDescent()) / 2.0f : 0.0f;
		
		LayoutHelper.place(this.argumentBox, recordSpace, middleSpace);
	}
	
	@Override
	protected final void beginLayout()
	{
		LayoutHelper.begin(this);
	}
	
	@Override
	protected final void endLayout()
	{
		LayoutHelper.end(this);
	}
}
