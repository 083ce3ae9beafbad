/*
 * Loads and saves the six cells of a group section and its Del attribute, moving them between a
 * Group object and an element reader or writer. registerHandlers pairs each cell name with a load
 * handler and a save handler. loadCells sends each child element to a read method chosen by its
 * position in the name index, and saveCells writes all six cells back in a fixed order. The read
 * and save methods for a name use the same Group member, so a load followed by a save round-trips
 * each cell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.collections.lookup.KeywordIndex;

class GroupSection extends PagePropsHandlerBase
{
	private Group group;

	/**
	 * Positions 0 to 5 select the switch cases in loadCells, so this order must match those cases.
	 */
	private static final KeywordIndex propertyNames = new KeywordIndex(
			"SelectMode",
			"DisplayMode",
			"IsDropTarget",
			"IsSnapTarget",
			"IsTextEditTarget",
			"DontMoveChildren");

	public GroupSection(Group groups, ElementContext elementContext) throws Exception
	{
		super(groups.getNode(), elementContext);
		this.group = groups;
	}

	@Override protected void registerHandlers() throws Exception
	{
		// Each name gets a two-entry array, with the load handler first and the save handler
		// second.
		getHandlers().register("SelectMode", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadSelectMode"), new ElementHandler(GroupSection.this, "SaveSelectMode") });
		getHandlers().register("DisplayMode", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadDisplayMode"), new ElementHandler(GroupSection.this, "SaveDisplayMode") });
		getHandlers().register("IsDropTarget", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadIsDropTarget"), new ElementHandler(GroupSection.this, "SaveIsDropTarget") });
		getHandlers().register("IsSnapTarget", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadIsSnapTarget"), new ElementHandler(GroupSection.this, "SaveIsSnapTarget") });
		getHandlers().register("IsTextEditTarget", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadIsTextEditTarget"), new ElementHandler(GroupSection.this, "SaveIsTextEditTarget") });
		getHandlers().register("DontMoveChildren", new ElementHandler[] { new ElementHandler(GroupSection.this, "LoadDontMoveChildren"), new ElementHandler(GroupSection.this, "SaveDontMoveChildren") });
	}

	@Override protected void loadCells() throws Exception
	{
		ElementCursor abv = new ElementCursor();

		// readNext walks the child elements until the end of Group. Any name outside the index
		// matches no case and is skipped.
		while (getReader().readNext(abv, "Group"))
		{
			switch (propertyNames.indexOf(abv.getNode()))
			{
			case 0:
				readSelectMode();

				break;
			case 1:
				readDisplayMode();

				break;

			case 2:
				readIsDropTarget();

				break;

			case 3:
				readIsSnapTarget();

				break;

			case 4:
				readIsTextEditTarget();

				break;

			case 5:
				readDontMoveChildren();

				break;
			}
		}
	}

	@Override protected void saveCells() throws Exception
	{
		// Cells are written in this fixed order, whatever order they were read in.
		saveSelectMode("SelectMode");

		saveDisplayMode("DisplayMode");

		saveIsDropTarget("IsDropTarget");

		saveIsSnapTarget("IsSnapTarget");

		saveIsTextEditTarget("IsTextEditTarget");

		saveDontMoveChildren("DontMoveChildren");
	}

	@Override protected void loadAttributes()
	{
		// The current state is passed as the default, so a missing Del attribute leaves it
		// unchanged.
		this.group.setState(getReader().readAttribute("Del", this.group.getState()));
	}

	@Override protected void saveAttributes() throws Exception
	{
		getWriter().writeAttribute("Del", this.group.getState());
	}

	public void readSelectMode() throws Exception
	{
		// SelectMode and DisplayMode are read in two steps, formula info and then value, and are
		// saved through saveCellValue with both parts. The other four cells go through loadCell
		// and saveCell.
		loadFormula(this.group.getGroupId().getInfo());

		this.group.getGroupId().setValue(getReader().readValue());
	}

	public void readDisplayMode() throws Exception
	{
		loadFormula(this.group.getGroupRef().getInfo());

		this.group.getGroupRef().setValue(getReader().readValue());
	}

	public void readIsDropTarget() throws Exception
	{
		loadCell(this.group.getRangeY());
	}

	public void readIsSnapTarget() throws Exception
	{
		loadCell(this.group.getRangeZ());
	}

	public void readIsTextEditTarget() throws Exception
	{
		loadCell(this.group.getOffsetA());
	}

	public void readDontMoveChildren() throws Exception
	{
		loadCell(this.group.getOffsetB());
	}

	public void saveSelectMode(String chislina) throws Exception
	{
		// The name passed in becomes the element name, so saveCells decides what each cell is
		// called on output.
		saveCellValue(chislina, this.group.getGroupId().getInfo(), this.group.getGroupId().getValue());
	}

	public void saveDisplayMode(String chislina) throws Exception
	{
		saveCellValue(chislina, this.group.getGroupRef().getInfo(), this.group.getGroupRef().getValue());
	}

	public void saveIsDropTarget(String chislina) throws Exception
	{
		saveCell(chislina, this.group.getRangeY());
	}

	public void saveIsSnapTarget(String chislina) throws Exception
	{
		saveCell(chislina, this.group.getRangeZ());
	}

	public void saveIsTextEditTarget(String chislina) throws Exception
	{
		saveCell(chislina, this.group.getOffsetA());
	}

	public void saveDontMoveChildren(String chislina) throws Exception
	{
		saveCell(chislina, this.group.getOffsetB());
	}
}
