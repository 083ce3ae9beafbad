/*
 * Reads and writes foreign object data in the XML form. load reads the attributes, then the
 * element's binary content, and sets it as both the value and the object data. save writes the
 * same attributes followed by the value bytes. Errors during load are caught and logged with the
 * element's name and path rather than thrown, so a partly read object can remain. save writes
 * nothing for an empty node.
 */
package com.belvovio.metadata.internal.c.a.d;

class ForeignDataMapperXML extends AbstractXmlMapper {
    /**
     * Model object that load writes into and save reads from.
     */
    private ForeignData foreignData;


    public ForeignDataMapperXML(ForeignData amImgData,
            XmlMapperContext amXC) throws Exception {
        // Call base constructor.
        super(amImgData.getNode(), amXC);

        foreignData = amImgData;
    }

    /**
     * Loads foreign object data.
     */
    @Override
    public void load() throws Exception {
        // Any exception from loadAttributes or readBinary ends the load here; fields already set
        // by earlier steps keep their new values.
        try {
            // Read the image attributes.
            loadAttributes();

            // Read the binary content between XML tags.
            foreignData.setValue(getXmlHelperR().readBinary());
            // Object data is set from the value just read, so after load both refer to the
            // element's binary content.
            foreignData.setObjectData(foreignData.getValue());
        }
        // Log a reading error.
        catch (Exception xmlParseExc) {
            // The message is the formatted elemerr2 resource for the node's name and path,
            // followed by the exception text; the exception is not rethrown, so callers of load
            // never see it.
            Errors.log(
                    ResourceStrings.format("elemerr2",
                            getNode().getName(),
                            getNode().getPath()) + xmlParseExc.getMessage());
        }
    }

    /**
     * Loads the foreign object metadata.
     */
    @Override
    protected void loadAttributes() throws Exception {
        // Same attributes and defaults as ForeignDataMapperVsdx.loadAttributes: each reader gets
        // the current field value as its default, and both type fields go through
        // BuildNumberConverter strings.
        foreignData.setForeignType(BuildNumberConverter.parseForeignType(
                getXmlHelperR().readStringAttribute("ForeignType",
                        BuildNumberConverter.foreignTypeToString(foreignData.getForeignType()))));
        foreignData.setObjectType(getXmlHelperR().readIntAttribute("ObjectType",
                foreignData.getObjectType()));
        foreignData.setShowAsIcon(getXmlHelperR().readBoolAttribute("ShowAsIcon",
                foreignData.getShowAsIcon()));
        foreignData.setObjectWidth(getXmlHelperR().readDoubleAttribute("ObjectWidth",
                foreignData.getObjectWidth()));
        foreignData.setObjectHeight(getXmlHelperR().readDoubleAttribute("ObjectHeight",
                foreignData.getObjectHeight()));
        foreignData.setMappingMode(getXmlHelperR().readIntAttribute("MappingMode",
                foreignData.getMappingMode()));
        foreignData.setExtentX(getXmlHelperR().readDoubleAttribute("ExtentX",
                foreignData.getExtentX()));
        foreignData.setExtentY(getXmlHelperR().readDoubleAttribute("ExtentY",
                foreignData.getExtentY()));

        foreignData.setCompressionType(BuildNumberConverter.parseCompressionType(
                getXmlHelperR().readStringAttribute("CompressionType",
                        BuildNumberConverter.compressionTypeToString(foreignData.getCompressionType()))));

        foreignData.setCompressionLevel(getXmlHelperR().readDoubleAttribute("CompressionLevel",
                foreignData.getCompressionLevel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Written as text by the same converter whose parse method reads it back in
        // loadAttributes.
        getXmlHelperW().writeStringAttribute("ForeignType",
                BuildNumberConverter.foreignTypeToString(foreignData.getForeignType()));
        getXmlHelperW().writeIntAttribute("ObjectType", foreignData.getObjectType());
        getXmlHelperW().writeBoolAttribute("ShowAsIcon", foreignData.getShowAsIcon());
        getXmlHelperW().writeDoubleAttribute("ObjectWidth", foreignData.getObjectWidth());
        getXmlHelperW().writeDoubleAttribute("ObjectHeight", foreignData.getObjectHeight());
        getXmlHelperW().writeIntAttribute("MappingMode",
                foreignData.getMappingMode());
        getXmlHelperW().writeDoubleAttribute("ExtentX", foreignData.getExtentX());
        getXmlHelperW().writeDoubleAttribute("ExtentY", foreignData.getExtentY());

        // Compression settings go through the optional writers, with type 0 and level 0.0 passed
        // as the defaults, unlike the plain writers above.
        getXmlHelperW().writeOptionalStringAttribute("CompressionType",
                BuildNumberConverter.compressionTypeToString(
                        foreignData.getCompressionType()),
                BuildNumberConverter.compressionTypeToString(
                        0));
        getXmlHelperW().writeOptionalDoubleAttribute("CompressionLevel",
                foreignData.getCompressionLevel(), 0.0D);
    }

    /**
     * Saves the foreign data metadata into the shape's document.
     */
    @Override
    public void save() throws Exception {
        // Run for non-empty foreign data only.
        if (!getNode().isEmpty()) {
            // Start saving the XML structure specific to the foreign data.
            getXmlHelperW().startElement(getNode().getName());

            // Write element attributes.
            saveAttributes();

            // Write the byte array on the XML element.
            byte[] imageData = foreignData.getValue();
            // Only getValue is written; object data set separately on the model is not saved, and
            // on reload load sets both fields from these bytes.
            getXmlHelperW().writeBinary(imageData);

            // Finish saving the XML structure specific to the foreign data.
            getXmlHelperW().endElement();
        }
    }
}
