/*
 * Maps a Hyperlink element onto a Hyperlink object in both directions. readAttributes and
 * writeAttributes carry the Del, Name, NameU and ID attributes. readChildren walks the child
 * elements, looks up each name's position in fieldNames and calls the matching read method, which
 * loads the element's value into one of the hyperlink's value holders. writeDefaults writes all
 * nine child elements by name through the paired write methods. Each read method and its write
 * partner use the same holder, so a value read from one element is written back under the same
 * element name.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.core.text.lookup.KeywordIndex;

/// <summary>
/// Represents <c>Hyperlink</c> element.
/// </summary>
class HyperlinkSerializer extends PagePropsHandlerBase
{
	private Hyperlink hyperlink;
	/**
	 * The position of each name here fixes its case number in readChildren, so reordering or
	 * inserting a name shifts every case after it.
	 */
	private static final KeywordIndex fieldNames = new KeywordIndex(
		"Description",
		"Address",
		"SubAddress",
		"ExtraInfo",
		"Frame",
		"NewWindow",
		"Default",
		"Invisible",
		"SortKey"
		);

	/// <summary>
	/// Initializes a new instance of the <see cref="HyperlinkSerializer"/> class.
	/// </summary>
	/// <param name="hyperlink">The hyperlink.</param>
	/// <param name="page">The element context.</param>
	public HyperlinkSerializer(Hyperlink hyperlink, ElementContext page) throws Exception
	{
		super(hyperlink.getNode(), page);
		this.hyperlink = hyperlink;
	}

	@Override
	protected void readChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		// The loop runs for as long as readNextElement reports another element under "Hyperlink",
		// with the cursor carrying the current element's name.
		while (this.getReader().readNextElement(cursor, "Hyperlink"))
		{
			// A name whose index matches none of the cases is passed over without error.
			switch (fieldNames.indexOf(cursor.getName()))
			{
				case 0:
					this.readDescription();
					break;
				case 1:
					this.readAddress();
					break;
				case 2:
					this.readSubAddress();
					break;
				case 3:
					this.readExtraInfo();
					break;
				case 4:
					this.readFrame();
					break;
				case 5:
					this.readNewWindow();
					break;
				case 6:
					this.readDefault();
					break;
				case 7:
					this.readInvisible();
					break;
				case 8:
					this.readSortKey();
					break;
			}
		}
	}

	@Override
	protected void writeDefaults() throws Exception
	{
		// Each writer is handed the element name it writes, and this call order sets the order of
		// the child elements in the output.
		this.writeDescription("Description");
		this.writeAddress("Address");
		this.writeSubAddress("SubAddress");
		this.writeExtraInfo("ExtraInfo");
		this.writeFrame("Frame");
		this.writeNewWindow("NewWindow");
		this.writeDefault("Default");
		this.writeInvisible("Invisible");
		this.writeSortKey("SortKey");
	}

	@Override
	protected void readAttributes()
	{
		this.hyperlink.setIndex(this.getReader().readFlag("Del", this.hyperlink.getIndex()));
		this.hyperlink.setName(this.getReader().readString("Name", this.hyperlink.getName()));
		// NameU is stored as the target and ID as the level; writeAttributes uses the same
		// pairing, so these values survive a read followed by a write.
		this.hyperlink.setTarget(this.getReader().readString("NameU", this.hyperlink.getTarget()));
		this.hyperlink.setLevel(this.getReader().readInt("ID", this.hyperlink.getLevel()));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		this.getWriter().writeFlag("Del", this.hyperlink.getIndex());
		this.getWriter().writeString("Name", this.hyperlink.getName());
		this.getWriter().writeString("NameU", this.hyperlink.getTarget());
		this.getWriter().writeInt("ID", this.hyperlink.getLevel());
	}
	
	/**
	 * The read methods pair elements with holders as follows: Description with tooltip, Address
	 * with display, SubAddress with frame, ExtraInfo with anchor, Frame with screen tip, NewWindow
	 * with X, Default with Y, Invisible with Z, SortKey with code.
	 */
	public void readDescription() throws Exception
	{
		this.loadValue(this.hyperlink.getTooltip());
	}

	public void readAddress() throws Exception
	{
		this.loadValue(this.hyperlink.getDisplay());
	}

	public void readSubAddress() throws Exception
	{
		this.loadValue(this.hyperlink.getFrame());
	}

	public void readExtraInfo() throws Exception
	{
		this.loadValue(this.hyperlink.getAnchor());
	}

	public void readFrame() throws Exception
	{
		this.loadValue(this.hyperlink.getScreenTip());
	}

	public void readNewWindow() throws Exception
	{
		this.loadValue(this.hyperlink.getX());
	}

	public void readDefault() throws Exception
	{
		this.loadValue(this.hyperlink.getY());
	}

	public void readInvisible() throws Exception
	{
		this.loadValue(this.hyperlink.getZ());
	}

	public void readSortKey() throws Exception
	{
		this.loadValue(this.hyperlink.getCode());
	}
	
	/**
	 * The value parameter is the element name to write, not its content; the content comes from
	 * the same holder the matching read method fills.
	 */
	public void writeDescription(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getTooltip());
	}

	public void writeAddress(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getDisplay());
	}

	public void writeSubAddress(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getFrame());
	}

	public void writeExtraInfo(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getAnchor());
	}

	public void writeFrame(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getScreenTip());
	}

	public void writeNewWindow(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getX());
	}

	public void writeDefault(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getY());
	}

	public void writeInvisible(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getZ());
	}

	public void writeSortKey(String value) throws Exception
	{
		this.saveValue(value, this.hyperlink.getCode());
	}
}
