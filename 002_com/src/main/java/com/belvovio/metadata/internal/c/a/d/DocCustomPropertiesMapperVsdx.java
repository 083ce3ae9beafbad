/*
 * Loads custom document properties from a Properties part of the package form; there is no save
 * side. load requires the root element to be Properties, closes the reader afterwards, and does
 * nothing when there is no reader. Each property element's name attribute is looked up in the same
 * binding table: a registered name goes to a dedicated loader that stores into the document
 * properties or the diagram, and any other non-empty name becomes a CustomProperty typed by its
 * child element.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.office.diagram.runtime.core.globalization.InvariantCulture;
import com.belvovio.metadata.internal.formats.office.diagram.runtime.core.DateTimeConverter;
import com.belvovio.metadata.internal.formats.office.diagram.runtime.collections.lookup.NameIndex;

class DocCustomPropertiesMapperVsdx extends AbstractVsdxMapper
{
	private Diagram diagram;
	
    /**
     * Position in this index matters: stringToEnum turns indexes 0 to 3 into type codes, so
     * reordering the names changes the types.
     */
    private static final NameIndex propertyTypes = new NameIndex("lpwstr", "bool", "i4", "filetime");

    public DocCustomPropertiesMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception
	{
		super(diagram.getDocumentProperties().getNode(), context);
		this.diagram = diagram;
		registerMappings();
	}
	
	@Override
	protected void registerMappings() throws Exception
	{
		getKeyFunc().register("property", new MethodBinding[] {new MethodBinding(this, "LoadCustomProperty")});
		getKeyFunc().register("_VPID_ALTERNATENAMES", new MethodBinding[] {new MethodBinding(this, "LoadAlternateNames")});
		getKeyFunc().register("BuildNumberCreated", new MethodBinding[] {new MethodBinding(this, "LoadBuildNumberCreated")});
		getKeyFunc().register("BuildNumberEdited", new MethodBinding[] {new MethodBinding(this, "LoadBuildNumberEdited")});
		getKeyFunc().register("TimeEdited", new MethodBinding[] {new MethodBinding(this, "LoadTimeEdited")});
		getKeyFunc().register("IsMetric", new MethodBinding[] {new MethodBinding(this, "LoadIsMetric")});
	}
    
    @Override
	public void load() throws Exception {
        
        if (getXmlHelperR() != null)
        {
            try
            {
                XmlElementName elementName = new XmlElementName();
                elementName.setName("");
                if (!getXmlHelperR().readStartElement(elementName) || !"Properties".equals(elementName.getName()))
                {
                    Errors.raise(ResourceStrings.format("noexpelem", "Properties"));
                }
                
                super.load();
            }
            finally
            {
                getXmlHelperR().close();
            }
        }
	}
    
    public void loadCustomProperty() throws Exception
    {
		String name = getXmlHelperR().readAttribute("name", "");
		// Only the first binding is invoked, with no arguments, and an exception from it
		// propagates unchanged. A property whose name is empty or missing and has no binding is
		// skipped.
		MethodBinding[] bindings = getKeyFunc().lookup(name);
		if (bindings != null)
		{
			try
			{
				bindings[0].getMethod().invoke(bindings[0].getTarget());
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		else if (name != null && name.length() > 0)
		{
			addCustomProp(name);
		}
    }
    
	public void loadAlternateNames() throws Exception
	{
		// readToElement moves to the expected typed child; when none is found the stored value is
		// left as it was, here and in the loaders below.
		if (getXmlHelperR().readToElement("lpwstr"))
		{
			diagram.getDocumentProperties().setAlternateNames(getXmlHelperR().readContent());
		}
	}

	public void loadBuildNumberCreated() throws Exception
	{
		if (getXmlHelperR().readToElement("i4"))
		{
			diagram.getDocumentProperties().setBuildNumberCreated(BuildNumberConverter.convert(getXmlHelperR().readNumberContent()));
		}
	}

	public void loadBuildNumberEdited() throws Exception
	{
		if (getXmlHelperR().readToElement("i4"))
		{
			diagram.getDocumentProperties().setBuildNumberEdited(BuildNumberConverter.convert(getXmlHelperR().readNumberContent()));
		}
	}

	public void loadTimeEdited() throws Exception
	{
		if (getXmlHelperR().readToElement("filetime"))
		{
			// The current TimeEdited is passed as the default for reading the date content.
			diagram.getDocumentProperties().setTimeEdited(getXmlHelperR().readDateTimeContent(diagram.getDocumentProperties().getTimeEdited()));
		}
	}
	
	public void loadIsMetric() throws Exception
	{
		if (getXmlHelperR().readToElement("bool"))
		{
			diagram.setMetric(getXmlHelperR().readBooleanContent());
		}
	}

	public void addCustomProp(String name) throws Exception
	{
		CustomProperty customProperty = new CustomProperty();
		customProperty.setName(name);
		XmlElementName elementName = new XmlElementName();
		elementName.setName("");
		// The first child element's name gives the type; if no start element is found the property
		// is dropped and not appended.
		if (getXmlHelperR().readStartElement(elementName))
		{
			customProperty.setPropType(stringToEnum(elementName.getName()));
			setValue(customProperty, getXmlHelperR().readContent());
			diagram.getDocumentProperties().getCustomProperties().append(customProperty);
		}
	}

	public int stringToEnum(String value)
	{
		int type = 0;
		// Index 2 (i4) and index 3 (filetime) are swapped into codes 3 and 2 to match setValue's
		// cases; any other name gets code 0, the string type. For example, filetime becomes 2, and
		// its text is then parsed by FileTimeConverter into a date value.
		switch (propertyTypes.indexOf(value))
		{
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 3;
			break;
		case 3:
			type = 2;
			break;
		default:
			break;
		}

		return type;
	}

	public void setValue(CustomProperty property, String value) throws Exception
	{
		// Codes outside 0 to 3 leave the value unset.
		switch (property.getPropType())
		{
		case 0:
			property.getValue().setStringValue(value);
			break;
		case 1:
			property.getValue().setBooleanValue(ValueConverter.toBoolean(value));
			break;
		case 2:
			property.getValue().setDateValue(FileTimeConverter.parse(value));
			break;
		case 3:
			property.getValue().setNumberValue(DateTimeConverter.parse(value, InvariantCulture.getInvariantCulture()));
			break;
		default:
			break;
		}
	}
}
