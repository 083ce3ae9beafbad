/*
 * Reads and writes one Tab element: its IX and Del attributes and its Position, Alignment and
 * Leader children. parseChildren dispatches the children by their position in TAB_CHILD_NAMES, and
 * writeChildren emits them in that fixed order. Alignment keeps a separately read value beside its
 * cell, while Position and Leader are plain cells.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.text.lookup.KeywordIndex;

class TabMapper extends PagePropsHandlerBase
{
	private Tab tab;
	private static final KeywordIndex TAB_CHILD_NAMES = new KeywordIndex("Position", "Alignment", "Leader");

	public TabMapper(Tab tab, ElementContext context) throws Exception
	{
		super(tab.getOwner(), context);
		this.tab = tab;
	}

	@Override
	protected void registerAccessors() throws Exception
	{
		getAccessors().register("Position", new ElementHandler[]{new ElementHandler(this, "LoadPosition"), new ElementHandler(this, "SavePosition")});
		getAccessors().register("Alignment", new ElementHandler[]{new ElementHandler(this, "LoadAlignment"), new ElementHandler(this, "SaveAlignment")});
		getAccessors().register("Leader", new ElementHandler[]{new ElementHandler(this, "LoadLeader"), new ElementHandler(this, "SaveLeader")});
	}

	@Override
	protected void parseChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		while (getReader().nextChild(cursor, "Tab"))
		{
			// The case number is the child's position in TAB_CHILD_NAMES; for example, "Leader"
			// gives 2, and unknown names are skipped.
			switch (TAB_CHILD_NAMES.indexOf(cursor.getName()))
			{
				case 0:
					mapPosition();
					break;
				case 1:
					mapAlignment();
					break;
				case 2:
					mapLeader();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void writeChildren() throws Exception
	{
		writePosition("Position");
		writeAlignment("Alignment");
		writeLeader("Leader");
	}

	@Override
	protected void readAttributes()
	{
		// The current index and Del value serve as defaults, so absent attributes leave the tab's
		// existing values unchanged.
		tab.setIndex(getReader().readIntAttribute("IX", tab.getIndex()));
		tab.setDel(getReader().readBoolAttribute("Del", tab.getDel()));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		getWriter().writeIntAttribute("IX", tab.getIndex());
		getWriter().writeBoolAttribute("Del", tab.getDel());
	}

	public void mapPosition() throws Exception
	{
		readCell(tab.getPosition());
	}

	public void mapAlignment() throws Exception
	{
		// The cell is read first, then the element's value is taken from the same reader and
		// stored on the wrapper; writeAlignment writes both back.
		readCell(tab.getAlignment().getCell());
		tab.getAlignment().setValue(getReader().readValue());
	}

	public void mapLeader() throws Exception
	{
		readCell(tab.getLeader());
	}

	public void writePosition(String name) throws Exception
	{
		writeCell(name, tab.getPosition());
	}

	public void writeAlignment(String name) throws Exception
	{
		writeCellWithValue(name, tab.getAlignment().getCell(), tab.getAlignment().getValue());
	}

	public void writeLeader(String name) throws Exception
	{
		writeCell(name, tab.getLeader());
	}
}
