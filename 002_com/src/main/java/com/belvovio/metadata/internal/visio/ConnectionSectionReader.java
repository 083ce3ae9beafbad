package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.text.KeywordIndex;

/**
 * Loads the Connections section
 * 
 * 
 */

class ConnectionSectionReader extends SectionReader
{
	/**
	 * The connections being filled
	 */
	private TileArray connections;
	/**
	 * The connection row currently being read
	 */
	private Connection connection;

	/**
	 * Row and cell names, indexed in the order handled by the loader
	 */
	private static final KeywordIndex rowKeywords = new KeywordIndex("Row", "X", "Y"
		, "DirX", "DirY", "Type"
		, "AutoGen", "Prompt");

	/**
	 * Creates a connection section reader
	 * 
	 * @param reader the scope being read
	 * @param connections the connections to fill
	 * @param context the load context
	 */
	public ConnectionSectionReader (NamedScope reader, TileArray connections, LoadContext context)
	{
		super(reader, context);
		this.connections = connections;
	}

	/**
	 * Loads the section
	 * @throws Exception
	 */
	@Override
    protected void loadSection() throws Exception
	{
		// The cursor starts with an empty name so the first child is read from the start of the
		// section.
		ElementCursor startPos = new ElementCursor();
		startPos.setName("");

		while (reader.nextChildElement(startPos, "Section"))
        {
			// The case numbers follow the order of the names in rowKeywords, so both lists must
			// change together; unknown names are skipped.
			switch (rowKeywords.indexOf(startPos.getName()))
            {
				case 0: newConnection(); break;
				case 1: loadX();break;
				case 2: loadY();break;
				case 3: loadDirX(); break;
				case 4: loadDirY(); break;
				case 5: loadType(); break;
				case 6: loadAutoGen(); break;
				case 7: loadPrompt(); break;
			}
		}
	}

	/**
	 * Registers the handlers
	 * @throws Exception
	 */
	@Override
    protected void registerHandlers() throws Exception
	{
		// Each handler names a method of this class by a string, so renaming a method also means
		// changing the string here.
		getHandlers().register("Row" , new ElementHandler(this, "NewConnection"));
		getHandlers().register("X" , new ElementHandler(this, "LoadX"));
		getHandlers().register("Y" , new ElementHandler(this, "LoadY"));
		getHandlers().register("DirX" , new ElementHandler(this, "LoadDirX"));
		getHandlers().register("DirY" , new ElementHandler(this, "LoadDirY"));
		getHandlers().register("Type" , new ElementHandler(this, "LoadType"));
		getHandlers().register("AutoGen" , new ElementHandler(this, "LoadAutoGen"));
		getHandlers().register("Prompt" , new ElementHandler(this, "LoadPrompt"));
	}

	/**
	 * Creates a new connection record, adds it to Connections array
	 */
	public void newConnection ()
	{
		// A missing IX gives Integer.MIN_VALUE as the index.
		int id = getContext().getInt("IX", Integer.MIN_VALUE);

		//add record to array
        if (connections.isExist(id)) {
			connection = connections.getByIndex(id);
		} else {
			connection = new Connection(getScope());
			connection.setIndex(id);
			connections.add(connection);
		}

		//apply format
		connection.setName(getContext().getString("N", connection.getName()));
		// The alternate name is read from the same N attribute as the name.
		connection.setAlternateName(getContext().getString("N", connection.getAlternateName()));
	}

	/**
	 * reads the contents of X cell
	 */
	public void loadX ()
	{
		// Cell loaders rely on a Row having come first; before that the connection is null.
		loadCell(connection.getX());
	}

	/**
	 * reads the contents of Y cell
	 */
	public void loadY ()
	{
		loadCell(connection.getY());
	}

	/**
	 * reads the contents of X direction cell
	 */
	public void loadDirX ()
	{
		loadCell(connection.getDirX());
	}

	/**
	 * reads the contents of Y direction cell
 	 */
	public void loadDirY ()
	{
		loadCell(connection.getDirY());
	}

	/**
	 * reads the contents of Type Value cell
	 */
	public void loadType ()
	{
		loadCell(connection.getType().getCell());
		// A missing V leaves Integer.MIN_VALUE as the type value.
		connection.getType().setValue(getContext().getInt("V", Integer.MIN_VALUE));
	}

	/**
	 * reads the contents of AutoGen cell
	 */
	public void loadAutoGen ()
	{
		loadCell(connection.getAutoGen());
	}

	/**
	 *  reads the contents of Prompt cell
	 */
	public void loadPrompt ()
	{
		loadCell(connection.getPrompt());
	}
}
