/*
 * Reads an action list section child by child, turning each Row element into a new Act added to
 * the container, and filling that Act's fields from the elements that follow it. readSection looks
 * up each child's name in keyIndex and dispatches on its position. registerHandlers binds the same
 * eleven names to load handlers. The current Act is held in the action field, so each field
 * element applies to the most recent Row.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.text.lookup.FieldKeyIndex;

class ActionSection extends SectionBase
{

	public ActionSection(SectionContext section, ActCollection container, LoadContext context)
	{
		super(section, context);
		this.container = container;
	}

	private ActCollection container;
	private Act action;

	@Override
	protected void readSection() throws Exception
	{
		AttributeScanner scanner = new AttributeScanner();
		scanner.setName("");
		// Loops while the reader finds another child inside Section. A name whose index matches no
		// case falls through the switch and is skipped.
		while (reader.moveToChild(scanner, "Section"))
		{
			switch (keyIndex.indexOf(scanner.getName()))
			{
				case 0:
					createAction();
					break;
				case 1:
					readMenu();
					break;
				case 2:
					readAction();
					break;
				case 3:
					readChecked();
					break;
				case 4:
					readDisabled();
					break;
				case 5:
					readReadOnly();
					break;
				case 6:
					readInvisible();
					break;
				case 7:
					readBeginGroup();
					break;
				case 8:
					readTagName();
					break;
				case 9:
					readButtonFace();
					break;
				case 10:
					readSortKey();
					break;
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		getHandlers().register("Row", new ElementLoadHandler[] { new ElementLoadHandler(this, "NewAct") });
		getHandlers().register("Menu", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadMenu") });
		getHandlers().register("Action", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadAction") });
		getHandlers().register("Checked", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadChecked") });
		getHandlers().register("Disabled", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDisabled") });
		getHandlers().register("ReadOnly", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadReadOnly") });
		getHandlers().register("Invisible", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadInvisible") });
		getHandlers().register("BeginGroup", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadBeginGroup") });
		getHandlers().register("TagName", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadTagName") });
		getHandlers().register("ButtonFace", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadButtonFace") });
		getHandlers().register("SortKey", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadSortKey") });

	}

	@Override
	protected void complete()
	{ 
	}

	/**
	 * The position of each name must match the case numbers in readSection. For example, Row at
	 * position 0 triggers createAction and SortKey at position 10 triggers readSortKey.
	 */
	private static final FieldKeyIndex keyIndex = new FieldKeyIndex("Row", "Menu", "Action", "Checked", "Disabled", "ReadOnly", "Invisible", "BeginGroup", "TagName", "ButtonFace", "SortKey");

	/**
	 * Name and universal name both come from attribute N, and each keeps the Act's current value
	 * when N is absent. The id is one more than the value container.add returns, so a return of 0
	 * gives id 1.
	 */
	public void createAction()
	{
		action = new Act(getDocument());
		action.setName(getAttributes().getString("N", action.getName()));
		action.setUniversalName(getAttributes().getString("N", action.getUniversalName()));
		action.setId(container.add(action) + 1);
	}

	/**
	 * This and each read method below writes into the Act made by the last Row. A field element
	 * that comes before any Row finds action still null.
	 */
	public void readMenu()
	{
		loadValue(action.getMenu());
	}

	public void readAction()
	{
		try {
			loadValue(action.getAction());
		} catch (Exception e) {
		}
	}

	public void readChecked()
	{
		loadValue(action.getChecked());
	}

	public void readDisabled()
	{
		loadValue(action.getDisabled());
	}

	public void readReadOnly()
	{
		loadValue(action.getReadOnly());
	}

	public void readInvisible()
	{
		loadValue(action.getInvisible());
	}

	public void readBeginGroup()
	{
		loadValue(action.getBeginGroup());
	}

	public void readTagName()
	{
		loadValue(action.getTagName());
	}

	public void readButtonFace()
	{
		loadValue(action.getButtonFace());
	}

	public void readSortKey()
	{
		loadValue(action.getSortKey());
	}

}
