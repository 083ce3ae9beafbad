/*
 * A formula token that points at a field of a shape. It finds the target shape by ID on the
 * current page and builds the inner reference from the bytes that follow in the token data. When
 * rendered, it prefixes the reference with that shape's sheet name if the target is not the
 * current shape.
 */
package com.belvovio.metadata.internal.visio;

class SheetFieldReference extends SheetFormula
{
	private byte[] data;
	private int offset;
	private FormulaContext context;
	private SheetFormula reference;
	private Shape shape;

	public SheetFieldReference(byte[] data, int offset, int refShapeID, FormulaContext context) throws Exception
	{
		super(12);
		this.data = data;
		this.offset = offset;
		this.context = context;
		// Without a page, shape stays null, the inner reference is built with a null shape, and no
		// sheet prefix is added.
		if (context.getContext().getPage() != null)
			shape = context.getContext().getPage().getAllShapes().findShape(refShapeID);
		// The inner reference starts 4 bytes after offset; for example, offset 10 reads from byte
		// 14.
		reference = context.createObjectFieldRef(data, (offset + 5) - 1, shape);
	}

	@Override
	public String toFormula(String... options) throws Exception
	{
		String refSheet = "";
		// a reference to another shape is prefixed with that shape's sheet name
		if (shape != null && shape.getID() != context.getContext().getCurrentShape().getID())
			refSheet = "Sheet." + shape.getID() + "!";
		return refSheet + reference.toFormula(new String[0]);
	}
}
