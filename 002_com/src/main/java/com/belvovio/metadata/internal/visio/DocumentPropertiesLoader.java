/*
 * Reads a document-properties XML part into the diagram. load requires a leading Properties
 * element, then walks each property child. The five known names (alternate names, both build
 * numbers, edit time and the metric flag) go to typed setters, and any other named property is
 * stored as a custom property. The constructor registers the handlers, and loadProperty treats a
 * name as built-in only when that registration finds it.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.core.DecimalExponent;
import com.belvovio.metadata.internal.visio.system.core.globalization.CultureSettings;
import com.belvovio.metadata.internal.visio.system.util.strings.KeywordIndex;

class DocumentPropertiesLoader extends ShapeLoader
{
	private Diagram diagram;

	/**
	 * Order matters: indexes 0 to 5 are the element and property names tested by load and
	 * loadProperty, and 6 to 9 are value type element names tested by typeCodeOf. Inserting a name
	 * shifts every case number.
	 */
	private final static KeywordIndex PROPERTY_NAMES = new KeywordIndex("property", "_VPID_ALTERNATENAMES", "BuildNumberCreated", "BuildNumberEdited", "TimeEdited", "IsMetric", "lpwstr", "bool", "i4", "filetime");

	public DocumentPropertiesLoader(Diagram diagram, LoadContext context) throws Exception
	{
		super(diagram.getDocumentProperties().getStorage(), context);
		this.diagram = diagram;
		// Registration has to happen before load, since loadProperty checks the registered names
		// to choose between built-in and custom handling.
		this.readChildren();
	}

	@Override
	protected void readChildren() throws Exception
	{
		SaxHandler handler = getAttributes();
		handler.register("property", new ElementHandler[]{new ElementHandler(this, "LoadCustomProperty")});
		handler.register("_VPID_ALTERNATENAMES", new ElementHandler[]{new ElementHandler(this, "LoadAlternateNames")});
		handler.register("BuildNumberCreated", new ElementHandler[]{new ElementHandler(this, "LoadBuildNumberCreated")});
		handler.register("BuildNumberEdited", new ElementHandler[]{new ElementHandler(this, "LoadBuildNumberEdited")});
		handler.register("TimeEdited", new ElementHandler[]{new ElementHandler(this, "LoadTimeEdited")});
		handler.register("IsMetric", new ElementHandler[]{new ElementHandler(this, "LoadIsMetric")});
	}

	@Override
	public void load() throws Exception
	{
		if (getShapeState() != null)
		{
			try
			{
				XmlElementCursor cursor = new XmlElementCursor();
				cursor.reset("");
				// The first element must be Properties, otherwise the failure is reported through
				// ErrorThrower. The finally block closes the shape state on both paths.
				if (!getShapeState().next(cursor) || !"Properties".equals(cursor.getName()))
				{
					ErrorThrower.fail(ResourceStrings.get("noexpelem", "Properties"));
				}
				while (this.reader.advance(cursor, getOwner().getFlags()))
				{
					switch (PROPERTY_NAMES.indexOf(cursor.getName()))
					{
						case 0:
							loadProperty();
							break;
					}
				}
			}
			finally
			{
				this.getShapeState().close();
			}
		}
	}

	public void loadProperty() throws Exception
	{
		String name = getShapeState().getString("name", "");

		// A registered name whose index has no case here, such as property itself, is ignored
		// rather than made custom. An unregistered empty name is skipped.
		if (getAttributes().find(name) != null)
		{
			try
			{
				switch (PROPERTY_NAMES.indexOf(name))
				{
					case 1:
						loadAlternateNames();
						break;
					case 2:
						loadBuildNumberCreated();
						break;
					case 3:
						loadBuildNumberEdited();
						break;
					case 4:
						loadTimeEdited();
						break;
					case 5:
						loadIsMetric();
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		else if (name != null && name.length() > 0)
		{
			this.loadCustomProperty(name);
		}
	}

	public void loadAlternateNames() throws Exception
	{
		if (getShapeState().isType("lpwstr"))
		{
			diagram.getDocumentProperties().setAlternateNames(getShapeState().getValue());
		}
	}

	public void loadBuildNumberCreated() throws Exception
	{
		if (getShapeState().isType("i4"))
		{
			diagram.getDocumentProperties().setBuildNumberCreated(FormulaText.formatVersion(getShapeState().getText()));
		}
	}

	public void loadBuildNumberEdited() throws Exception
	{
		if (getShapeState().isType("i4"))
		{
			diagram.getDocumentProperties().setBuildNumberEdited(FormulaText.formatVersion(getShapeState().getText()));
		}
	}

	public void loadTimeEdited() throws Exception
	{
		if (getShapeState().isType("filetime"))
		{
			diagram.getDocumentProperties().setTimeEdited(getShapeState().getDate(diagram.getDocumentProperties().getDefaultTime()));
		}
	}

	public void loadIsMetric() throws Exception
	{
		if (getShapeState().isType("bool"))
		{
			diagram.setIsMetric(getShapeState().getBool());
		}
	}

	public void loadCustomProperty(String name) throws Exception
	{
		CustomProperty property = new CustomProperty();
		property.setName(name);
		XmlElementCursor cursor = new XmlElementCursor();
		cursor.reset("");
		// The type comes from the name of the first child element and the value from that element.
		// With no child element, nothing is added.
		if (getShapeState().next(cursor))
		{
			property.setType(typeCodeOf(cursor.getName()));
			setPropertyValue(property, getShapeState().getValue());
			diagram.getDocumentProperties().getCustomProperties().add(property);
		}
	}

	public int typeCodeOf(String elementName)
	{
		int typeCode = 0;

		// Unknown element names leave 0, the string type. For example, i4 is index 8 and gives 3,
		// which setPropertyValue parses as a decimal.
		switch (PROPERTY_NAMES.indexOf(elementName))
		{
			case 6:
				typeCode = 0;
				break;
			case 7:
				typeCode = 1;
				break;
			case 8:
				typeCode = 3;
				break;
			case 9:
				typeCode = 2;
				break;
			default:
				break;
		}

		return typeCode;
	}

	public void setPropertyValue(CustomProperty property, String value) throws Exception
	{
		// Codes match typeCodeOf: 0 is string, 1 boolean, 2 date and 3 decimal. Decimals are
		// parsed with the invariant culture, so separators don't depend on the locale.
		switch (property.getType())
		{
			case 0:
			{
				property.getValue().setString(value);
				break;
			}
			case 1:
			{
				property.getValue().setBoolean(ValueUtil.parseBoolean(value));
				break;
			}
			case 2:
			{
				property.getValue().setDate(DateTimeValue.parse(value));
				break;
			}
			case 3:
			{
				property.getValue().setDecimal(DecimalExponent.parse(value, CultureSettings.getInvariant()));
				break;
			}
			default:
				break;
		}
	}
}
