package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.core.text.lookup.KeywordIndex;

/// <summary>
/// Represents <c>LayerMem</c> element.
/// </summary>
class LayerMemberSerializer extends PagePropsHandlerBase
{
	private LayerMem layerMember;
	/**
	 * A single name, so index 0 is the only case readChildren handles.
	 */
	private static final KeywordIndex fieldNames = new KeywordIndex(
		"LayerMember"
	);

	/// <summary>
	/// Initializes a new instance of the <see cref="LayerMemberSerializer"/> class.
	/// </summary>
	/// <param name="layerMember">Layer member.</param>
	/// <param name="elementContext">The element context.</param>
	public LayerMemberSerializer(LayerMem layerMember, ElementContext elementContext) throws Exception
	{
		super(layerMember.getNode(), elementContext);
		this.layerMember = layerMember;
	}

	@Override
	protected void registerLoaders() throws Exception
	{
		// Handler method names are plain strings, so no compiler check ties them to methods of
		// this class.
		this.getHandlers().register("LayerMember", new ElementHandler[] {
				new ElementHandler(this, "LoadLayerMember"),
				new ElementHandler(this, "SaveLayerMember")});
	}

	@Override
	protected void readChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		// Only children named LayerMember are read; any other child is passed over.
		while (this.getReader().readNextElement(cursor, "LayerMem"))
		{
			switch (fieldNames.indexOf(cursor.getName()))
			{
				case 0:
					this.readLayerMember();
					break;
			}
		}
	}

	@Override
	protected void writeDefaults() throws Exception
	{
		// The element name is passed as the value, matching the only entry in the name table.
		this.writeLayerMember("LayerMember");
	}

	@Override
	protected void readAttributes()
	{
		// The current flag is the fallback when Del is absent; writeAttributes writes the same
		// attribute back.
		this.layerMember.setIndex(this.getReader().readFlag("Del", this.layerMember.getIndex()));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		this.getWriter().writeFlag("Del", this.layerMember.getIndex());
	}

	/// <summary>
	/// Reads a text.
	/// </summary>
	public void readLayerMember() throws Exception
	{
		this.loadValue(this.layerMember.getText());
	}

	/// <summary>
	/// Writes a text.
	/// </summary>
	/// <param name="value">Name of the element to be written.</param>
	public void writeLayerMember(String value) throws Exception
	{
		this.saveValue(value, this.layerMember.getText());
	}
}
