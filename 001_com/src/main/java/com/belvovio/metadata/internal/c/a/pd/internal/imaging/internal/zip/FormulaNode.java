/*
 * Builds nodes on ObjectNodeBase, where each static factory fixes the base type code and fills in
 * a text label, an archive entry or an index range. The factories map command to 17, function to
 * 18, operator to 19, range to 20, literal to 21 and identifier to 22.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

public class FormulaNode extends ObjectNodeBase
{
	private int kind;
	private String label;

	/**
	 * isInput picks type code 17, otherwise 18; only this constructor sets kind, so nodes made by
	 * the factories report kind 0.
	 */
	FormulaNode(String name, boolean isInput, int total, int kind, ArchiveEntry source, String label)
	{
		super(name, isInput ? 17 : 18);
		setTotal(total);
		setEntry(source);
		this.kind = kind;
		this.label = label;
	}

	FormulaNode(String name, int outputPinId)
	{
		super(name, outputPinId);
	}

	FormulaNode()
	{
	}

	static FormulaNode createCommand(String name, ArchiveEntry source, String text)
	{
		FormulaNode node = new FormulaNode(name, 17);
		node.setEntry(source);
		node.label = text;
		return node;
	}

	static FormulaNode createOperator(String name, ArchiveEntry source, String text)
	{
		FormulaNode node = new FormulaNode(name, 19);
		node.setEntry(source);
		node.label = text;
		return node;
	}
	
	static FormulaNode createFunction(String name, ArchiveEntry source, String text)
	{
		FormulaNode node = new FormulaNode(name, 18);
		node.setEntry(source);
		node.label = text;
		return node;
	}

	static FormulaNode createLiteral(String name, String text)
	{
		FormulaNode node = new FormulaNode(name, 21);
		node.label = text;
		return node;
	}
	
	static FormulaNode createIdentifier(String name, String text)
	{
		FormulaNode node = new FormulaNode(name, 22);
		node.label = text;
		return node;
	}

	static FormulaNode createRange(String name, ArchiveEntry source, long startIndex, long endIndex)
	{
		// Range nodes get no label, so getLabel returns null for them.
		FormulaNode node = new FormulaNode(name, 20);
		node.setName(name);
		node.setEntry(source);
		node.setStartIndex(startIndex);
		node.setEndIndex(endIndex);
		return node;
	}

	public int getKind()
	{
		return this.kind;
	}

	public String getLabel()
	{
		return this.label;
	}
}
