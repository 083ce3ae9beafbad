/*
 * Maps DocumentProperties to and from one XML element per property, in both directions.
 * registerMappings binds each element name to a load handler and, for every name except
 * CustomProp, a save handler. Most handlers move a string, time or build number straight between
 * an element and the matching setter or getter. Custom properties take a longer path: each
 * CustomProp element becomes a CustomProperty by reading its Name and PropType attributes, mapping
 * the type name to a numeric code, and parsing its text by that code; saving reverses this through
 * typeName and formatValue. The static propTypeMap is shared by all instances.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.diagram.core.system.collections.lookup.NameIndex;
import com.belvovio.metadata.internal.formats.diagram.core.system.lang.IntConverter;
import com.belvovio.metadata.internal.formats.diagram.core.system.lang.NumberConverter;
import com.belvovio.metadata.internal.formats.diagram.core.system.lang.globalization.Culture;
import com.belvovio.metadata.internal.formats.diagram.core.system.lang.globalization.NumberFormats;

class DocumentPropertyMapperXML extends AbstractXmlMapper {
    private DocumentProperties properties;
    /**
     * Positions follow this list, String 0, Boolean 1, Number 2, Date 3, which is not the numeric
     * code order; parsePropType translates between the two.
     */
    private static final NameIndex propTypeMap = new NameIndex("String", "Boolean", "Number",
            "Date");

    public DocumentPropertyMapperXML(DocumentProperties properties, XmlMapperContext context) throws Exception {
        super(properties.getDocument(), context);
        this.properties = properties;
    }

    @Override
    protected void registerMappings() throws Exception {
        getMappings().add("Title", new MethodBinding[]{new MethodBinding(this, "LoadTitle"),
                new MethodBinding(this, "SaveTitle")});
        getMappings().add("Subject", new MethodBinding[]{new MethodBinding(this, "LoadSubject"),
                new MethodBinding(this, "SaveSubject")});
        getMappings().add("Creator", new MethodBinding[]{new MethodBinding(this, "LoadCreator"),
                new MethodBinding(this, "SaveCreator")});
        getMappings().add("Manager", new MethodBinding[]{new MethodBinding(this, "LoadManager"),
                new MethodBinding(this, "SaveManager")});
        getMappings().add("Company", new MethodBinding[]{new MethodBinding(this, "LoadCompany"),
                new MethodBinding(this, "SaveCompany")});
        getMappings().add("Category", new MethodBinding[]{new MethodBinding(this, "LoadCategory"),
                new MethodBinding(this, "SaveCategory")});
        getMappings().add("Keywords", new MethodBinding[]{new MethodBinding(this, "LoadKeywords"),
                new MethodBinding(this, "SaveKeywords")});
        getMappings().add("Desc", new MethodBinding[]{new MethodBinding(this, "LoadDesc"),
                new MethodBinding(this, "SaveDesc")});
        getMappings().add("HyperlinkBase", new MethodBinding[]{new MethodBinding(this, "LoadHyperlinkBase"),
                new MethodBinding(this, "SaveHyperlinkBase")});
        getMappings().add("AlternateNames", new MethodBinding[]{new MethodBinding(this, "LoadAlternateNames"),
                new MethodBinding(this, "SaveAlternateNames")});
        getMappings().add("Template", new MethodBinding[]{new MethodBinding(this, "LoadTemplate"),
                new MethodBinding(this, "SaveTemplate")});
        // Build numbers pass through BuildNumberConverter: fromNumber on load and toNumber on
        // save.
        getMappings().add("BuildNumberCreated", new MethodBinding[]{new MethodBinding(this, "LoadBuildNumberCreated"),
                new MethodBinding(this, "SaveBuildNumberCreated")});
        getMappings().add("BuildNumberEdited", new MethodBinding[]{new MethodBinding(this, "LoadBuildNumberEdited"),
                new MethodBinding(this, "SaveBuildNumberEdited")});
        getMappings().add("PreviewPicture", new MethodBinding[]{new MethodBinding(this, "LoadPreviewPicture"),
                new MethodBinding(this, "SavePreviewPicture")});
        getMappings().add("CustomProps", new MethodBinding[]{new MethodBinding(this, "LoadCustomProps"),
                new MethodBinding(this, "SaveCustomProps")});
        // CustomProp has only a load binding. On save, saveCustomProps writes every CustomProp
        // child itself through saveCustomProp.
        getMappings().add("CustomProp", new MethodBinding[]{new MethodBinding(this, "LoadCustomProp")});
        getMappings().add("TimeCreated", new MethodBinding[]{new MethodBinding(this, "LoadTimeCreated"),
                new MethodBinding(this, "SaveTimeCreated")});
        getMappings().add("TimeSaved", new MethodBinding[]{new MethodBinding(this, "LoadTimeSaved"),
                new MethodBinding(this, "SaveTimeSaved")});
        getMappings().add("TimeEdited", new MethodBinding[]{new MethodBinding(this, "LoadTimeEdited"),
                new MethodBinding(this, "SaveTimeEdited")});
        getMappings().add("TimePrinted", new MethodBinding[]{new MethodBinding(this, "LoadTimePrinted"),
                new MethodBinding(this, "SaveTimePrinted")});
    }

    public void loadTitle() throws Exception {
        properties.setTitle((this).getXmlHelperR().readString());
    }

    public void loadSubject() throws Exception {
        properties.setSubject((this).getXmlHelperR().readString());
    }

    public void loadCreator() throws Exception {
        properties.setCreator((this).getXmlHelperR().readString());
    }

    public void loadManager() throws Exception {
        properties.setManager((this).getXmlHelperR().readString());
    }

    public void loadCompany() throws Exception {
        properties.setCompany((this).getXmlHelperR().readString());
    }

    public void loadCategory() throws Exception {
        properties.setCategory((this).getXmlHelperR().readString());
    }

    public void loadKeywords() throws Exception {
        properties.setKeywords((this).getXmlHelperR().readString());
    }

    public void loadDesc() throws Exception {
        properties.setDesc((this).getXmlHelperR().readString());
    }

    /**
     * Unlike the text fields, the hyperlink base is held in an href attribute, with the current
     * value passed as the fallback; saveHyperlinkBase writes it back as the same attribute.
     */
    public void loadHyperlinkBase() {
        properties.setHyperlinkBase((this).getXmlHelperR().readAttribute("href", properties.getHyperlinkBase()));
    }

    public void loadAlternateNames() throws Exception {
        properties.setAlternateNames((this).getXmlHelperR().readString());
    }

    public void loadTemplate() throws Exception {
        properties.setTemplate((this).getXmlHelperR().readString());
    }

    public void loadBuildNumberCreated() throws Exception {
        properties.setBuildNumberCreated(BuildNumberConverter.fromNumber((this).getXmlHelperR().readNumber()));
    }

    public void loadBuildNumberEdited() throws Exception {
        properties.setBuildNumberEdited(BuildNumberConverter.fromNumber((this).getXmlHelperR().readNumber()));
    }

    public void loadPreviewPicture() throws Exception {
        properties.setPreviewPicture((this).getXmlHelperR().readBytes());
    }

    /**
     * Reads nothing for the wrapper element; each CustomProp entry is handled by loadCustomProp
     * through its own mapping.
     */
    public void loadCustomProps() {
    }

    public void loadCustomProp() throws Exception {
        // A fresh property is built for each element, and its initial name serves as the fallback
        // when the Name attribute is read.
        CustomProperty customProp = new CustomProperty();
        customProp.setName((this).getXmlHelperR().readAttribute("Name", customProp.getName()));
        // The type must be set before applyValue, because applyValue picks the parser from the
        // stored code; "String" is passed as the fallback type name.
        customProp.setPropType(parsePropType((this).getXmlHelperR().readAttribute("PropType", "String")));
        applyValue(customProp, (this).getXmlHelperR().readString());
        properties.getCustomProps().add(customProp);
    }

    // property type codes: 0 string, 1 boolean, 2 date, 3 number
    private int parsePropType(String typeName) throws Exception {
        // Worked example: "Number" is at position 2 of propTypeMap and becomes code 3, while
        // "Date" at position 3 becomes code 2. Any other name reaches the default branch and fails
        // with the "unexptype" message.
        int propType = 0;

        switch (propTypeMap.indexOf(typeName)) {
            case 0:
                propType = 0;
                break;
            case 1:
                propType = 1;
                break;
            case 2:
                propType = 3;
                break;
            case 3:
                propType = 2;
                break;
            default:
                Errors.fail(ResourceStrings.format("unexptype", typeName));
                break;
        }

        return propType;
    }

    private String typeName(int propType) {
        // This is the inverse of parsePropType: code 2 gives "Date" and code 3 gives "Number". A
        // code outside 0 to 3 falls through and keeps "String".
        String value = "String";

        switch (propType) {
            case 0:
                value = "String";
                break;
            case 1:
                value = "Boolean";
                break;
            case 2:
                value = "Date";
                break;
            case 3:
                value = "Number";
                break;
            default:
                break;
        }

        return value;
    }

    private void applyValue(CustomProperty customProp, String value) throws Exception {
        // Code 2 is parsed as a date and code 3 as an invariant-culture number, matching the codes
        // parsePropType produces. An unknown code leaves the value untouched.
        switch (customProp.getPropType()) {
            case 0:
                customProp.getValue().setValueString(value);
                break;
            case 1:
                customProp.getValue().setValueBool(parseBool(value));
                break;
            case 2:
                customProp.getValue().setValueDate(DateUtils.parse(value));
                break;
            case 3:
                customProp.getValue().setValueNumber(NumberConverter.parse(value, Culture.getInvariant()));
                break;
            default:
                break;
        }
    }

    private boolean parseBool(String value) {
        // Accepts the same "Yes" and "No" words that formatValue writes, and otherwise parses the
        // text as an integer: "0" gives false and "5" gives true.
        if ("Yes".equals(value))
            return true;
        if ("No".equals(value))
            return false;

        return IntConverter.parse(value) != 0;
    }

    private String formatValue(CustomProperty customProp) {
        String value = "";

        switch (customProp.getPropType()) {
            case 0:
                value = customProp.getValue().getValueString();
                break;
            case 1:
                value = (customProp.getValue().getValueBool() ? "Yes" : "No");
                break;
            case 2:
                // The backslash makes T a literal, so the text is year-month-day, then a T, then
                // hours, minutes and seconds.
                value = customProp.getValue().getValueDate().format("yyyy-MM-dd\\THH:mm:ss", Culture.getInvariant());
                break;
            case 3:
                // Invariant formatting pairs with the invariant-culture parse in applyValue, so
                // the number text does not depend on the current locale.
                value = NumberConverter.format(customProp.getValue().getValueNumber(), NumberFormats.getInvariant());
                break;
            default:
                break;
        }

        return value;
    }

    public void loadTimeCreated() throws Exception {
        // Each of the four time loaders passes the stored time to readDateTime as its fallback.
        properties.setTimeCreated((this).getXmlHelperR().readDateTime(properties.getTimeCreated()));
    }

    public void loadTimeSaved() throws Exception {
        properties.setTimeSaved((this).getXmlHelperR().readDateTime(properties.getTimeSaved()));
    }

    public void loadTimeEdited() throws Exception {
        properties.setTimeEdited((this).getXmlHelperR().readDateTime(properties.getTimeEdited()));
    }

    public void loadTimePrinted() throws Exception {
        properties.setTimePrinted((this).getXmlHelperR().readDateTime(properties.getTimePrinted()));
    }

    public void saveTitle(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getTitle());
    }

    public void saveSubject(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getSubject());
    }

    public void saveCreator(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getCreator());
    }

    public void saveManager(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getManager());
    }

    public void saveCompany(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getCompany());
    }

    public void saveCategory(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getCategory());
    }

    public void saveKeywords(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getKeywords());
    }

    public void saveDesc(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getDesc());
    }

    public void saveHyperlinkBase(String keyName) throws Exception {
        (this).getXmlHelperW().writeElementAttribute(keyName, "href", properties.getHyperlinkBase());
    }

    public void saveAlternateNames(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getAlternateNames());
    }

    public void saveTemplate(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getTemplate());
    }

    public void saveBuildNumberCreated(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, BuildNumberConverter.toNumber(properties.getBuildNumberCreated()));
    }

    public void saveBuildNumberEdited(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, BuildNumberConverter.toNumber(properties.getBuildNumberEdited()));
    }

    public void savePreviewPicture(String keyName) throws Exception {
        // Nothing is written when there is no picture. Otherwise the element carries a Size
        // attribute equal to the byte count before the bytes themselves; for example, a 1024-byte
        // image gets Size 1024.
        if (properties.getPreviewPicture() != null) {
            (this).getXmlHelperW().writeStartElement(keyName);
            byte[] imgData = properties.getPreviewPicture();
            (this).getXmlHelperW().writeIntAttribute("Size", imgData.length);
            (this).getXmlHelperW().writeBytes(imgData);
            (this).getXmlHelperW().writeEndElement();
        }
    }

    public void saveCustomProps(String keyName) throws Exception {
        // An empty collection writes no wrapper at all. Otherwise the wrapper holds one CustomProp
        // child per property, written by saveCustomProp.
        if (!properties.getCustomProps().isEmpty()) {
            (this).getXmlHelperW().writeStartElement(keyName);
            saveCustomProp(("CustomProp"));
            (this).getXmlHelperW().writeEndElement();
        }
    }

    public void saveCustomProp(String keyName) throws Exception {
        // Each child gets Name and PropType attributes plus the text from formatValue, which is
        // the shape loadCustomProp reads back.
        for (CustomProperty customProp : (Iterable<CustomProperty>) properties.getCustomProps()) {
            (this).getXmlHelperW().writeStartElement(keyName);
            (this).getXmlHelperW().writeAttribute("Name", customProp.getName());
            (this).getXmlHelperW().writeAttribute("PropType", typeName(customProp.getPropType()));
            (this).getXmlHelperW().writeText(formatValue(customProp));
            (this).getXmlHelperW().writeEndElement();
        }
    }

    public void saveTimeCreated(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getTimeCreated());
    }

    public void saveTimeSaved(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, DateUtils.getNow());
    }

    public void saveTimeEdited(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getTimeEdited());
    }

    public void saveTimePrinted(String keyName) throws Exception {
        (this).getXmlHelperW().writeElement(keyName, properties.getTimePrinted());
    }

}
