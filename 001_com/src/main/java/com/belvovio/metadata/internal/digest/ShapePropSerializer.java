/*
 * Loads and saves the XML for one shape property, reading and writing its ten child elements as
 * parts of a Prop. loadAttributes and saveAttributes cover Del, Name, NameU and ID on the element
 * itself. loadChildren dispatches each child by its position in propNames, and saveChildren writes
 * all ten in the same order. Value goes through ValueMapperXML, Type and Calendar carry a cell
 * plus a separate value, and the rest are single cells handled by loadCell and saveCell.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.text.lookup.StringSwitchMap;

class ShapePropSerializer extends SectionHandlerBase
{
	private Prop prop;
	private ParserContext context;

	/**
	 * Positions 0 to 9 of this list are the case labels in loadChildren, so adding or reordering a
	 * name means changing that switch to match.
	 */
	private static final StringSwitchMap propNames =
		new StringSwitchMap("Value", "Prompt", "Label", "Format",
			"SortKey", "Type", "Invisible", "Verify", "LangID", "Calendar");

	public ShapePropSerializer(Prop prop, ParserContext context)
		throws Exception
	{
		super(prop.getDocument(), context);

		this.prop = prop;
		this.context = context;
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		// Each tag is registered with a two-element handler array, load step first and save step
		// second.
		getHandlers().register("Value", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadValue"),
			new ElementLoadHandler(this, "SaveValue")});

		getHandlers().register("Prompt", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadPrompt"),
			new ElementLoadHandler(this, "SavePrompt")});

		getHandlers().register("Label", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadLabel"),
			new ElementLoadHandler(this, "SaveLabel")});

		getHandlers().register("Format", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadFormat"),
			new ElementLoadHandler(this, "SaveFormat")});

		getHandlers().register("SortKey", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadSortKey"),
			new ElementLoadHandler(this, "SaveSortKey")});

		getHandlers().register("Type", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadType"),
			new ElementLoadHandler(this, "SaveType")});

		getHandlers().register("Invisible", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadInvisible"),
			new ElementLoadHandler(this, "SaveInvisible")});

		getHandlers().register("Verify", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadVerify"),
			new ElementLoadHandler(this, "SaveVerify")});

		getHandlers().register("LangID", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadLangID"),
			new ElementLoadHandler(this, "SaveLangID")});

		getHandlers().register("Calendar", new ElementLoadHandler[]{
			new ElementLoadHandler(this, "LoadCalendar"),
			new ElementLoadHandler(this, "SaveCalendar")});
	}

	@Override
	protected void loadChildren() throws Exception
	{
		AttributeScanner scanner = new AttributeScanner();

		// The loop ends at the close of the Prop element; a child whose name gives an index
		// outside 0 to 9 hits no case, and nothing is loaded for it.
		while (getReader().readNextChild(scanner, "Prop"))
		{
			switch( propNames.indexOf( scanner.getElementName()))
			{
				case 0:
				{ loadValue(); break; }
				case 1:
				{ loadPrompt(); break; }
				case 2:
				{ loadLabel(); break; }
				case 3:
				{ loadFormat(); break; }
				case 4:
				{ loadSortKey(); break; }
				case 5:
				{ loadType(); break; }
				case 6:
				{ loadInvisible(); break; }
				case 7:
				{ loadVerify(); break; }
				case 8:
				{ loadLangID(); break; }
				case 9:
				{ loadCalendar(); break; }
			}
		}
	}

	@Override
	protected void saveChildren() throws Exception
	{
		// Every child is written regardless of content; saveValue does not use its tag argument
		// and hands the whole Value part to ValueMapperXML.
		saveValue("Value");
		savePrompt("Prompt");
		saveLabel("Label");
		saveFormat("Format");
		saveSortKey("SortKey");
		saveType("Type");
		saveInvisible("Invisible");
		saveVerify("Verify");
		saveLangID("LangID");
		saveCalendar("Calendar");
	}

	@Override
	protected void loadAttributes()
	{
		// Each attribute falls back to the prop's current value when absent, so a partial element
		// loaded over an existing prop keeps the fields it omits.
		prop.setDeleted(getReader().getBoolean("Del", prop.isDeleted()));

		prop.setName(getReader().getString("Name", prop.getName()));
		prop.setNameU(getReader().getString("NameU", prop.getNameU()));
		prop.setId(getReader().getInt("ID", prop.getId()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		// The same four attributes read by loadAttributes are written back unconditionally, Del
		// first.
		getWriter().writeBoolean("Del", prop.isDeleted());

		getWriter().writeString("Name", prop.getName());
		getWriter().writeString("NameU", prop.getNameU());
		getWriter().writeInt("ID", prop.getId());
	}

	/**
	 * A new mapper is built on each call over the prop's existing Value object, sharing this
	 * serializer's context.
	 */
	public void loadValue() throws Exception
	{ new ValueMapperXML(prop.getValue(), context).load(); }
	public void loadPrompt() throws Exception
	{ loadCell(prop.getPrompt()); }
	public void loadLabel() throws Exception
	{ loadCell(prop.getLabel()); }
	public void loadFormat() throws Exception
	{ loadCell(prop.getFormat()); }
	public void loadSortKey() throws Exception
	{ loadCell(prop.getSortKey()); }
	/**
	 * Loads the Type cell first, then stores readValue() from the same element as the separate
	 * value that saveType writes back with saveCellWithValue.
	 */
	public void loadType() throws Exception
	{ loadCell(prop.getType().getCell());
		prop.getType().setValue(getReader().readValue()); }
	public void loadInvisible() throws Exception
	{ loadCell(prop.getInvisible()); }
	public void loadVerify() throws Exception
	{ loadCell(prop.getVerify()); }
	public void loadLangID() throws Exception
	{ loadCell(prop.getLangID()); }
	/**
	 * Calendar follows the same cell-then-value sequence as Type.
	 */
	public void loadCalendar() throws Exception
	{ loadCell(prop.getCalendar().getCell());
		prop.getCalendar().setValue(getReader().readValue()); }

	public void saveValue( String tag) throws Exception
	{ new ValueMapperXML(prop.getValue(), context).save(); }
	public void savePrompt( String tag) throws Exception
	{ saveCell(tag, prop.getPrompt()); }
	public void saveLabel( String tag) throws Exception
	{ saveCell(tag, prop.getLabel()); }
	public void saveFormat( String tag) throws Exception
	{ saveCell(tag, prop.getFormat()); }
	public void saveSortKey( String tag) throws Exception
	{ saveCell(tag, prop.getSortKey()); }
	public void saveType( String tag) throws Exception
	{ saveCellWithValue(tag, prop.getType().getCell(), prop.getType().getValue()); }
	public void saveInvisible( String tag) throws Exception
	{ saveCell(tag, prop.getInvisible()); }
	public void saveVerify( String tag) throws Exception
	{ saveCell(tag, prop.getVerify()); }
	public void saveLangID( String tag) throws Exception
	{ saveCell(tag, prop.getLangID()); }
	public void saveCalendar( String tag) throws Exception
	{ saveCellWithValue(tag, prop.getCalendar().getCell(), prop.getCalendar().getValue()); }
}
