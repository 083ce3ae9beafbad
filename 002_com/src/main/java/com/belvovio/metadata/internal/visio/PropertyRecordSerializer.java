package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.text.matching.KeywordIndex;

/**
 * Reads and writes the child cells of one property field element, keyed by the names in the
 * keyword index.
 */
class PropertyRecordSerializer extends PagePropsHandlerBase
{
	private Field field;
	
	/**
	 * The keyword index.
	 */
	private static final KeywordIndex keywords = new KeywordIndex(
		"Value",
		"EditMode",
		"Format",
		"Type",
		"UICat",
		"UICod",
		"UIFmt",
		"Calendar",
		"ObjectKind"
		);

	
	/**
	 * Creates an instance of the <see cref="PropertyRecordSerializer"/> class.
	 *
	 * @param field The field.
	 * @param context The element context.
	 */
	public PropertyRecordSerializer(Field field, ElementContext context) throws Exception
	{
		// The base is bound to the field's owner, so the field must already have an owner before
		// this serializer is built.
		super(field.getOwner(), context);
		this.field = field;
	}

	/**
	 * Register all supported handlers.
	 */
	@Override
	protected void registerHandlers() throws Exception
	{
		// Each entry pairs a load handler with a save handler by method name; the names must match
		// public methods on this class.
		getHandlers().add("Value", new ElementHandler[]{new ElementHandler(this, "LoadValue"), new ElementHandler(this, "SaveValue")});
		getHandlers().add("EditMode", new ElementHandler[]{new ElementHandler(this, "LoadEditMode"), new ElementHandler(this, "SaveEditMode")});
		getHandlers().add("Format", new ElementHandler[]{new ElementHandler(this, "LoadFormat"), new ElementHandler(this, "SaveFormat")});
		getHandlers().add("Type", new ElementHandler[]{new ElementHandler(this, "LoadType"), new ElementHandler(this, "SaveType")});
		getHandlers().add("UICat", new ElementHandler[]{new ElementHandler(this, "LoadUICat"), new ElementHandler(this, "SaveUICat")});
		getHandlers().add("UICod", new ElementHandler[]{new ElementHandler(this, "LoadUICod"), new ElementHandler(this, "SaveUICod")});
		getHandlers().add("UIFmt", new ElementHandler[]{new ElementHandler(this, "LoadUIFmt"), new ElementHandler(this, "SaveUIFmt")});
		getHandlers().add("Calendar", new ElementHandler[]{new ElementHandler(this, "LoadCalendar"), new ElementHandler(this, "SaveCalendar")});
		getHandlers().add("ObjectKind", new ElementHandler[]{new ElementHandler(this, "LoadObjectKind"), new ElementHandler(this, "SaveObjectKind")});
	}

	/**
	 * Reads the property fields from the element.
	 */
	@Override
	protected void readFields() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		while (getReader().nextChild(cursor, "Field"))
		{
			// The case numbers are positions in the keywords list, so reordering or inserting a
			// name there silently remaps every case below; an unknown child name falls through
			// with no action.
			switch (keywords.indexOf(cursor.getName()))
			{
				case 0:
					loadValue();
					break;
				case 1:
					loadEditMode();
					break;
				case 2:
					loadFormat();
					break;
				case 3:
					loadType();
					break;
				case 4:
					loadUICat();
					break;
				case 5:
					loadUICod();
					break;
				case 6:
					loadUIFmt();
					break;
				case 7:
					loadCalendar();
					break;
				case 8:
					loadObjectKind();
					break;
			}
		}
	}

	/**
	 * Write all field properties into the element.
	 */
	@Override
	protected void writeAll() throws Exception
	{
		// Fields are written in the same order as the keyword list, so the output order is fixed
		// regardless of the order they were read in.
		writeValue("Value");
		writeEditMode("EditMode");
		writeFormat("Format");
		writeType("Type");
		writeUICat("UICat");
		writeUICod("UICod");
		writeUIFmt("UIFmt");
		writeCalendar("Calendar");
		writeObjectKind("ObjectKind");
	}

	/**
	 * Load IX and Del values.
	 */
	@Override
	protected void loadIndexes()
	{
		// The current index and flag are passed as defaults, so an element missing IX or Del keeps
		// the values already on the field.
		field.setIndex(getReader().readInt("IX", field.getIndex()));
		field.setFlags(getReader().readBool("Del", field.getFlags()));
	}

	/**
	 * Save IX and Del values.
	 */
	@Override
	protected void saveIndexes() throws Exception
	{
		getWriter().writeInt("IX", field.getIndex());
		getWriter().writeBool("Del", field.getFlags());
	}

	/**
	 * Load Value class instance.
	 */
	public void loadValue() throws Exception
	{
		(new CellWriter(field.getFieldValue(), getReader())).load();
	}

	/**
	 * Load EditMode field.
	 */
	public void loadEditMode() throws Exception
	{
		readCell(field.getEditMode());
	}

	/**
	 * Load Format class instance.
	 */
	public void loadFormat() throws Exception
	{
		(new CellWriter(field.getFormat(), getReader())).load();
	}

	/**
	 * Load Type class instance.
	 */
	public void loadType() throws Exception
	{
		// Type, Calendar and ObjectKind carry a formula and a value read separately, while
		// EditMode and the UI cells go through readCell as one unit.
		readFormula(field.getType().getFormula());
		field.getType().setValue(getReader().readValue());
	}

	/**
	 * Load UICat field.
	 */
	public void loadUICat() throws Exception
	{
		readCell(field.getUICat());
	}

	/**
	 * Load UICod field.
	 */
	public void loadUICod() throws Exception
	{
		readCell(field.getUICod());
	}

	/**
	 * Load UIFmt field.
	 */
	public void loadUIFmt() throws Exception
	{
		readCell(field.getUIFmt());
	}

	/**
	 * Load Calendar class instance.
	 */
	public void loadCalendar() throws Exception
	{
		readFormula(field.getCalendar().getFormula());
		field.getCalendar().setValue(getReader().readValue());
	}

	/**
	 * Load ObjectKind class instance.
	 */
	public void loadObjectKind() throws Exception
	{
		readFormula(field.getObjectKind().getFormula());
		field.getObjectKind().setValue(getReader().readValue());
	}

	/**
	 * Write Value class instance.
	 */
	public void writeValue(String name) throws Exception
	{
		(new CellWriter(field.getFieldValue(), getWriter())).save();
	}

	/**
	 * Write EditMode value.
	 */
	public void writeEditMode(String name) throws Exception
	{
		writeCell(name, field.getEditMode());
	}

	/**
	 * Write Format class instance.
	 */
	public void writeFormat(String name) throws Exception
	{
		(new CellWriter(field.getFormat(), getWriter())).save();
	}

	/**
	 * Write Type class instance.
	 */
	public void writeType(String name) throws Exception
	{
		writeFormulaValue(name, field.getType().getFormula(), field.getType().getValue());
	}

	/**
	 * Write UI category value.
	 */
	public void writeUICat(String name) throws Exception
	{
		writeCell(name, field.getUICat());
	}

	/**
	 * Write UI code value.
	 */
	public void writeUICod(String name) throws Exception
	{
		writeCell(name, field.getUICod());
	}

	/**
	 * Write UI format value.
	 */
	public void writeUIFmt(String name) throws Exception
	{
		writeCell(name, field.getUIFmt());
	}

	/**
	 * Write Calendar class value.
	 */
	public void writeCalendar(String name) throws Exception
	{
		writeFormulaValue(name, field.getCalendar().getFormula(), field.getCalendar().getValue());
	}

	/**
	 * Write ObjectKind class value.
	 */
	public void writeObjectKind(String name) throws Exception
	{
		writeFormulaValue(name, field.getObjectKind().getFormula(), field.getObjectKind().getValue());
	}
}
