/*
 * Loads foreign object data from the package XML. Attributes are copied onto ForeignData, with the
 * current values passed as defaults. A Rel child resolves its r:id through the reader to a
 * ForeignData entry that already holds the related part's bytes. Those bytes, the image type and
 * the file name are copied onto this object. Raw and OLE data are set only when object data
 * exists, and object data from a .doc file larger than 4096 bytes gets four bytes overwritten
 * first.
 */
package com.belvovio.metadata.internal.c.a.d;

class ForeignDataMapperVsdx extends AbstractVsdxMapper {
    private ForeignData foreignData;

    public ForeignDataMapperVsdx(ForeignData foreignData,
            VsdxMapperContext context) throws Exception {
        super(foreignData.getNode(), context);

        this.foreignData = foreignData;

        registerHandlers();
    }

    @Override
    protected void loadAttributes() throws Exception {
        // Type fields go through strings in both directions: the current type is turned into text
        // as the default, and the attribute text is parsed back by BuildNumberConverter.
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

        // Compression type uses the same string round trip as the foreign type.
        foreignData.setCompressionType(BuildNumberConverter.parseCompressionType(
                getXmlHelperR().readStringAttribute("CompressionType",
                        BuildNumberConverter.compressionTypeToString(foreignData.getCompressionType()))));
        foreignData.setCompressionLevel(getXmlHelperR().readDoubleAttribute("CompressionLevel",
                foreignData.getCompressionLevel()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("Rel", new MethodBinding[] {
                new MethodBinding(this, "LoadImage")});
    }

    public void loadImage() throws Exception {
        String relationId = getXmlHelperR().readStringAttribute("r:id", "");
        // The relationship id is stored before the lookup, so it is kept even when no matching
        // relationship is found.
        foreignData.setRelationshipId(relationId);

        // Get the image relationship.
        ForeignData imageRelationship = getXmlHelperR().getForeignData(relationId);
        // An unknown id returns here and leaves the image, object data and file name as they were.
        if (imageRelationship == null) {
            return;
        }

        // Load the relationship data to the image.
        foreignData.setImageData(imageRelationship.getImageData());
        foreignData.setImageType(imageRelationship.getImageType());
        foreignData.setObjectData(imageRelationship.getObjectData());
        foreignData.setFileName(imageRelationship.getFileName());
        // The value is set from the image bytes, not from the object data.
        foreignData.setValue(imageRelationship.getImageData());

        if (imageRelationship.getObjectData() != null) {
            foreignData.setRawData(imageRelationship.getObjectData());

            // Patched only when the file name contains ".doc" and the data is longer than 4096
            // bytes; the length check also keeps the highest index written, 1119, inside the
            // array. For example, a 3000-byte object named a.doc is not patched.
            if (imageRelationship.getFileName() != null &&
                    imageRelationship.getFileName().indexOf(".doc") != -1 &&
                    imageRelationship.getObjectData().length > 4096) {
                patchOleHeader(imageRelationship.getObjectData());
            }

            // Called after the patch has run on the array returned by getObjectData.
            foreignData.setOleData(imageRelationship.getObjectData());
        }
    }


    // Overwrites fixed header bytes of embedded .doc objects in place.
    private void patchOleHeader(byte[] imageData) {
        // The array passed in is changed in place, so every reference to it sees the new bytes.
        imageData[1105] = 9;
        imageData[1106] = 2;
        imageData[1112] = -64;
        imageData[1119] = 70;
    }
}
