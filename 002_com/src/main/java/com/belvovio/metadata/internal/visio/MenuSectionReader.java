package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.text.lookup.KeywordIndex;

/// <summary>
/// Loader for menu section.
/// </summary>
class MenuSectionReader extends ParserBase {
	/// <summary>
	/// Initializes a new instance of the <see cref="MenuSectionReader" /> class.
	/// </summary>
	/// <param name="shape">The shape.</param>
	/// <param name="menu">The menu.</param>
	/// <param name="editor">The editor.</param>
	public MenuSectionReader(ShapeNode2 shape, ActCollection menu, LoadContext editor) {
		super(shape, editor);
		this.menu = menu;
	}

	/// <summary>
	/// Load operation for required sheet
	/// </summary>
	@Override
	protected void loadSections() throws Exception
	{ 
		// The cursor starts with an empty name before the first read.
		ElementCursor current = new ElementCursor();
		current.setName("");
		while (reader.readNextElement(current, "Section")) {
			// The case numbers follow the KEYS order. Cases 1 and up write into act, so a Row must
			// come before any cell element.
			switch (KEYS.indexOf(current.getName())) {
				case 0:
					createAct();
					break;
				case 1:
					loadRow();
					break;
				case 2:
					loadMenu();
					break;
				case 3:
					loadAction();
					break;
				case 4:
					loadChecked();
					break;
				case 5:
					loadDisabled();
					break;
				case 6:
					loadReadOnly();
					break;
				case 7:
					loadInvisible();
					break;
				case 8:
					loadBeginGroup();
					break;
				case 9:
					loadTagName();
					break;
				case 10:
					loadButtonFace();
					break;
			}
		}
	}

	/// <summary>
	/// Register loaders for known types of context.
	/// </summary>
	@Override
	protected void registerLoaders() throws Exception
	{

        // Each element name is registered with a handler that names its method by string.
        getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewAct")});
        getHandlers().register("Menu", new ElementHandler[]{new ElementHandler(this, "LoadMenu")});
        getHandlers().register("Action", new ElementHandler[]{new ElementHandler(this, "LoadAction")});
        getHandlers().register("Checked", new ElementHandler[]{new ElementHandler(this, "LoadChecked")});
        getHandlers().register("Disabled", new ElementHandler[]{new ElementHandler(this, "LoadDisabled")});
        getHandlers().register("ReadOnly", new ElementHandler[]{new ElementHandler(this, "LoadReadOnly")});
        getHandlers().register("Invisible", new ElementHandler[]{new ElementHandler(this, "LoadInvisible")});
        getHandlers().register("BeginGroup", new ElementHandler[]{new ElementHandler(this, "LoadBeginGroup")});
        getHandlers().register("TagName", new ElementHandler[]{new ElementHandler(this, "LoadTagName")});
        getHandlers().register("ButtonFace", new ElementHandler[]{new ElementHandler(this, "LoadButtonFace")});
        getHandlers().register("SortKey", new ElementHandler[]{new ElementHandler(this, "LoadSortKey")});
	}

	@Override
	protected void registerSavers() {
	}

	/// <summary>
	/// Create new <see cref="Act"/> for the current row.
	/// </summary>
	public void createAct() {
		this.act = new Act(getOwner());

		// Name and UniversalName are both read from the N attribute, each keeping its current
		// value as the fallback.
		this.act.setName(getElement().getAttribute("N", this.act.getName()));
        this.act.setUniversalName(getElement().getAttribute("N", this.act.getUniversalName()));
		// The act's index is one more than the value returned by menu.add.
		this.act.setIndex(this.menu.add(this.act) + 1);
	}

	/// <summary>
	/// Load the Menu cell.
	/// </summary>
	public void loadRow() {
		readCell(this.act.getMenu());
	}

	/// <summary>
	/// Load the Action cell.
	/// </summary>
	public void loadMenu() {
		// Any exception while reading the Action cell is dropped, so the remaining cells still
		// load.
		try {
			readCell(this.act.getAction());
		} catch (Exception ex) {
		}
	}

	/// <summary>
	/// Load the Checked cell.
	/// </summary>
	public void loadAction() {
		readCell(this.act.getChecked());
	}

	/// <summary>
	/// Load the Disabled cell.
	/// </summary>
	public void loadChecked() {
		readCell(this.act.getDisabled());
	}

	/// <summary>
	/// Load the ReadOnly cell.
	/// </summary>
	public void loadDisabled() {
		readCell(this.act.getReadOnly());
	}

	/// <summary>
	/// Load the Invisible cell.
	/// </summary>
	public void loadReadOnly() {
		readCell(this.act.getInvisible());
	}

	/// <summary>
	/// Load the BeginGroup cell.
	/// </summary>
	public void loadInvisible() {
		readCell(this.act.getBeginGroup());
	}

	/// <summary>
	/// Load the TagName cell.
	/// </summary>
	public void loadBeginGroup() {
		readCell(this.act.getTagName());
	}

	/// <summary>
	/// Load the ButtonFace cell.
	/// </summary>
	public void loadTagName() {
		readCell(this.act.getButtonFace());
	}

	/// <summary>
	/// Load the SortKey cell.
	/// </summary>
	public void loadButtonFace() {
		readCell(this.act.getSortKey());
	}

	/// <summary>
	/// Available constants for iterations over section.
	/// </summary>
	private static final KeywordIndex KEYS;

	/// <summary>
	/// The current act.
	/// </summary>
	private Act act;

	/// <summary>
	/// The menu.
	/// </summary>
	private ActCollection menu;

	static {
		// The position of each name is the case number used in loadSections.
		KEYS = new KeywordIndex("Row", "Menu", "Action", "Checked",
										  "Disabled", "ReadOnly", "Invisible", "BeginGroup", "TagName", "ButtonFace",
										  "SortKey");
	}
}
