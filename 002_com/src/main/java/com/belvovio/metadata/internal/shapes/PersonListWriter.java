/*
 * Writes the person list XML part: a personList root with the default and x namespace
 * declarations, then one empty person element per entry in the collection's iteration order,
 * carrying displayName, id, userId and providerId attributes.
 */
package com.belvovio.metadata.internal.shapes;

class PersonListWriter extends XmlPartWriter {

    private PersonCollection persons;
    private WorkbookContext context;

    PersonListWriter(WorkbookContext context, PersonCollection persons) {
        this.persons = persons;
        this.context = context;
    }

    @Override
    void write(XmlWriter xmlWriter) throws Exception {
        xmlWriter.startDocument();
        xmlWriter.startElement("personList");
        xmlWriter.attribute("xmlns", Paragraph.namespaceUri);
        // The x prefix takes its URI from the workbook context's namespace settings.
        xmlWriter.attribute("xmlns:x", context.xmlNamespaces.getSpreadsheetNamespace());

        for (Person person : (Iterable<Person>) persons) {
            xmlWriter.startElement("person");
            xmlWriter.attribute("displayName", person.getName());
            xmlWriter.attribute("id", person.id);
            xmlWriter.attribute("userId", person.getUserId());
            xmlWriter.attribute("providerId", person.getProviderId());
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
        xmlWriter.endDocument();
    }
}
