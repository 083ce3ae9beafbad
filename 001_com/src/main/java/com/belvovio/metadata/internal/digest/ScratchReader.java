/*
 * Serializes a Scratch row in both directions, with its IX index and Del flag as attributes and
 * six properties as child entries. Loading dispatches each entry by its position in KEYWORDS. X
 * and Y go through the base class's loadProperty and saveProperty, while A to D each get a new
 * PropertySerializer built with the stored context. Saving always writes all six, in the fixed
 * order X, Y, A, B, C, D.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.util.keys.FieldKeyIndex;

class ScratchReader extends SectionHandlerBase
{
	private Scratch scratch;
	/**
	 * Kept because A to D are handled by separate PropertySerializer objects that need the parsing
	 * context.
	 */
	private ParserContext context;
	/**
	 * Positions must match the case numbers in loadItems; an index outside 0 to 5 matches no case,
	 * so that entry is skipped.
	 */
	private static final FieldKeyIndex KEYWORDS = new FieldKeyIndex("X", "Y", "A", "B", "C", "D");

	public ScratchReader(Scratch scratch, ParserContext context) throws Exception
	{
		super(scratch.getNode(), context);
		this.scratch = scratch;
		this.context = context;
	}

	@Override
	protected void loadItems() throws Exception
	{
		AttributeScanner scanner = new AttributeScanner();
		while (getReader().moveNext(scanner, "Scratch"))
		{
			switch (KEYWORDS.indexOf(scanner.getName()))
			{
				case 0:
				{
					loadX();
					break;
				}
				case 1:
				{
					loadY();
					break;
				}
				case 2:
				{
					loadA();
					break;
				}
				case 3:
				{
					loadB();
					break;
				}
				case 4:
				{
					loadC();
					break;
				}
				case 5:
				{
					loadD();
					break;
				}
			}
		}
	}

	@Override
	protected void saveItems() throws Exception
	{
		readX("X");
		readY("Y");
		readA("A");
		readB("B");
		readC("C");
		readD("D");
	}

	@Override
	protected void loadAttributes()
	{
		// The current index and deleted flag are passed into the reads, so they can be kept when
		// an attribute is absent.
		scratch.setIndex(getReader().readInt("IX", scratch.getIndex()));
		scratch.setDeleted(getReader().readBool("Del", scratch.isDeleted()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getWriter().writeInt("IX", scratch.getIndex());
		getWriter().writeBool("Del", scratch.isDeleted());
	}

	public void loadX() throws Exception
	{
		loadProperty(scratch.getXProperty());
	}

	public void loadY() throws Exception
	{
		loadProperty(scratch.getYProperty());
	}

	public void loadA() throws Exception
	{
		new PropertySerializer(scratch.getAProperty(), context).load();
	}

	public void loadB() throws Exception
	{
		new PropertySerializer(scratch.getBProperty(), context).load();
	}

	public void loadC() throws Exception
	{
		new PropertySerializer(scratch.getCProperty(), context).load();
	}

	public void loadD() throws Exception
	{
		new PropertySerializer(scratch.getDProperty(), context).load();
	}

	public void readX(String name) throws Exception
	{
		saveProperty(name, scratch.getXProperty());
	}

	public void readY(String name) throws Exception
	{
		saveProperty(name, scratch.getYProperty());
	}

	public void readA(String name) throws Exception
	{
		new PropertySerializer(scratch.getAProperty(), context).save();
	}

	public void readB(String name) throws Exception
	{
		new PropertySerializer(scratch.getBProperty(), context).save();
	}

	public void readC(String name) throws Exception
	{
		new PropertySerializer(scratch.getCProperty(), context).save();
	}

	public void readD(String name) throws Exception
	{
		new PropertySerializer(scratch.getDProperty(), context).save();
	}
}
