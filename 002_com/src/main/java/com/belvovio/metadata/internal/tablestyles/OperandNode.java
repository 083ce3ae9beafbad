package com.belvovio.metadata.internal.tablestyles;

/**
 * Base class of a node formatted from a left and a right operand.
 */
abstract class OperandNode extends AreaFormatter
{
	TextStyle scope = new TextStyle();
	protected final float lineWidth;
	protected final AreaFormatter leftOperand;
	protected final AreaFormatter rightOperand;
	protected final ValueFormatter formatter;

	public final OperandOwner getOwner()
	{
		return(OperandOwner)owner;
	}

	/**
	 * Initializes a new instance for a given format context.
	 * @param owner The operand owner.
	 * @param context The format context.
	 * @param style The default style.
	 */
	protected OperandNode(OperandOwner owner, FormatContext context, TextStyle style)
	{
		// The style is changed in place while the operands are built, so the caller's style object
		// is left changed afterwards.
		super(owner, context);

		// The column span is raised before the copy into scope, so scope records the increased
		// span.
		++style.columnSpan;
		style.copyTo(scope);

		// Only the left operand is built with the strike flag set. It is cleared again so the
		// right operand does not inherit it.
		style.strikeFlag = true;
		leftOperand = createOperand(owner.getLeftOperand(), style.copy());
		style.strikeFlag = false;

		// The underline flag stays set on the caller's style after construction.
		style.underlineFlag = true;
		rightOperand = createOperand(owner.getRightOperand(), style.copy());

		lineWidth = style.lineSpacing;
		formatter = getContext().formatValue(style.lineSpacing);
	}
}
