/*
 * Loads a ForeignData object from its element and from a related resource. readAttributes copies
 * each attribute into a ForeignData field, passing the field's current value as the fallback.
 * applyChildren scans the child elements and, for each Rel child, looks up a related resource by
 * its r:id and copies image, OLE, file name and property data from it. When that OLE data belongs
 * to a file name containing ".doc" and is longer than 4096 bytes, four header bytes are
 * overwritten before the data is stored as the value. All methods write into the single
 * ForeignData given to the constructor.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Foreign data properties handler.
 */
class ForeignDataReader extends ShapeLoader
{
    private ForeignData foreignData;

    public ForeignDataReader(ForeignData foreignData, LoadContext context)
    {
        super(foreignData.getNode(), context);
        this.foreignData = foreignData;
    }


    @Override
    protected void applyChildren() throws Exception
    {
        final ElementCursor elem = new ElementCursor();
        elem.setName("");
        while (elementReader.nextChild(elem, getOwner().getElementName()))
        {
            // Only Rel children are acted on; every other child name is passed over.
            if ("Rel".equals(elem.getName()))
            {
                loadRelatedImage();
            }
        }
    }
    
    @Override
    protected void readAttributes() throws Exception
    {
        // ForeignType and CompressionType are stored as text, so FormulaText turns the current
        // value into text to serve as the fallback and then converts the result back.
        foreignData.setLeft(FormulaText.toForeignType(getShapeState().getString("ForeignType", FormulaText.fromForeignType(foreignData.getLeft()))));
        foreignData.setTop(getShapeState().getInt("ObjectType", foreignData.getTop()));
        foreignData.setFlags(getShapeState().getBool("ShowAsIcon", foreignData.getFlags()));
        foreignData.setScaleX(getShapeState().getDouble("ObjectWidth", foreignData.getScaleX()));
        foreignData.setScaleY(getShapeState().getDouble("ObjectHeight", foreignData.getScaleY()));
        foreignData.setAngle(getShapeState().getInt("MappingMode", foreignData.getAngle()));
        foreignData.setOffsetX(getShapeState().getDouble("ExtentX", foreignData.getOffsetX()));
        foreignData.setOffsetY(getShapeState().getDouble("ExtentY", foreignData.getOffsetY()));      
        foreignData.setCompressionType(FormulaText.toCompressionType(getShapeState().getString("CompressionType", FormulaText.fromCompressionType(foreignData.getCompressionType()))));
        foreignData.setWeight(getShapeState().getDouble("CompressionLevel", foreignData.getWeight()));
    }


    @Override
    protected void readChildren() throws Exception
    {
        getAttributes().put("Rel", new ElementHandler[] { new ElementHandler(this, "LoadImage") });
    }

    public void loadRelatedImage() throws Exception
    {
        // A missing r:id gives an empty string, which is still stored as the label before the
        // lookup.
        final String stringRelID = getShapeState().getString("r:id", "");
        foreignData.setLabel(stringRelID);

        final ForeignData relatedRes = getShapeState().getForeignData(stringRelID);
        // Without a matching related resource only the label changes; every other field keeps its
        // value.
        if (relatedRes == null)
        {
            return;
        }
        foreignData.setImageData(relatedRes.getImageData());
        foreignData.setStorageType(relatedRes.resolveStorageType());

        foreignData.loadOleData(relatedRes.getOleData());
        foreignData.setFileName(relatedRes.getFileName());
        foreignData.loadValue(relatedRes.getImageData());            
        foreignData.setProperties(relatedRes.getProperties());         
        
        // Raw data and value come from the OLE data only when it exists; otherwise the value stays
        // as loadValue set it from the image data.
        if (relatedRes.getOleData() != null)
        {
            foreignData.setRawData(relatedRes.getOleData());

            // fix the OLE header of embedded Word documents
            if (relatedRes.getFileName() != null
                && relatedRes.getFileName().indexOf(".doc") != -1
                && relatedRes.getOleData().length > 4096)
            {
                // The length check keeps every patched offset, the highest being 0x45f, inside the
                // array.
                patchLegacyHeader(relatedRes.getOleData());
            }
            foreignData.setValue(relatedRes.getOleData());
        }
    }

    private void patchLegacyHeader(byte[] docHeaderFix)
    {
        // Overwrites four single bytes in place at fixed offsets and leaves the rest of the array
        // as it was; the caller's length check keeps these writes in bounds.
        docHeaderFix[0x451] = 0x09;

        docHeaderFix[0x452] = 0x02;

        docHeaderFix[0x458] = (byte)0xc0;

        docHeaderFix[0x45f] = 0x46;
    }
}
