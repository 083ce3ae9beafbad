package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * WMF DeleteObject class
 */
public class WmfDeleteObject extends WmfObject
{
    private WmfGraphicObject graphicObject;
    private int objectIndex;

    /**
     * Initializes a new instance of the <see cref="WmfDeleteObject"/> class.

     * @param graphicObject The graphic object.
     */
    public WmfDeleteObject(WmfGraphicObject graphicObject)
    {
        this.graphicObject = graphicObject;
    }

    public WmfDeleteObject()
    {
    }

    /**
     * Gets the index of the object.

     */
    public int getObjectIndex()
    {
        // A linked graphic object takes precedence: its current index is returned, and any value
        // from setObjectIndex is ignored.
        return this.graphicObject != null ? this.graphicObject.getIndex() : this.objectIndex;
    }

    public void setObjectIndex(int value)
    {
        this.objectIndex = value;
    }
}
