package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents a <c>Row</c> element of MoveTo type.
/// </summary>
class MoveToRowSerializer extends ElementLoader
{
	private MoveTo moveTo;

	/// <summary>
	/// Initializes a new instance of the <see cref="MoveToRowSerializer"/> class.
	/// </summary>
	/// <param name="moveTo">Move To path segment.</param>
	/// <param name="loadContext">The load context.</param>
	public MoveToRowSerializer(MoveTo moveTo, LoadContext loadContext)
	{
		super(moveTo.getNode(), loadContext);
		this.moveTo = moveTo;
	}

	@Override
	protected void readBody() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		cursor.setName("");
		while (reader.readNextElement(cursor, "Row"))
		{
			// Only X and Y children are read; any other child of the row is passed over.
			if ("X".equals(cursor.getName()))
			{
				this.readX();
			}
			else if ("Y".equals(cursor.getName()))
			{
				this.readY();
			}
		}
	}

	@Override
	protected void registerLoaders() throws Exception
	{
		// Handler method names are plain strings, so no compiler check ties them to methods of
		// this class.
		this.getHandlers().register("X", new ElementHandler[] { new ElementHandler(this, "LoadX") });
		this.getHandlers().register("Y", new ElementHandler[] { new ElementHandler(this, "LoadY") });
	}

	@Override
	protected void writeAttributes()
	{
		// Reads IX and Del into the segment, with the current values as fallbacks when an
		// attribute is absent.
		this.moveTo.setIndex(this.getAttributeReader().readInt("IX", this.moveTo.getIndex()));
		this.moveTo.setDel(this.getAttributeReader().readFlag("Del", this.moveTo.getDel()));
	}

	public void readX()
	{
		this.loadValue(this.moveTo.getX());
	}

	public void readY()
	{
		this.loadValue(this.moveTo.getY());
	}
}
