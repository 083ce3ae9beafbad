/*
 * Reads and writes the image placement cells of a Foreign object. loadElements walks the children
 * of the "Foreign" element and routes ImgOffsetX, ImgOffsetY, ImgWidth and ImgHeight to the X, Y,
 * width and height bound cells. saveElements writes those same four cells back under the same
 * names, in that order. The Del attribute is read with the object's current value as the default
 * and written back as a boolean.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.util.lang.strings.KeywordIndex;

class ForeignDataReader extends PagePropsHandlerBase
{
    private Foreign foreign;
    /**
     * The positions 0–3 in this index are the case labels in loadElements. Adding or reordering a
     * name here means changing the switch as well.
     */
    private static final KeywordIndex foreignKeys = new KeywordIndex("ImgOffsetX", "ImgOffsetY", "ImgWidth", "ImgHeight");

    public ForeignDataReader(Foreign foreign, ElementContext context) throws Exception
    {
        super(foreign.getNode(), context);
        this.foreign = foreign;
    }

    @Override
    protected void loadElements() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        while (getReader().readNextChild(cursor, "Foreign"))
        {
            // A child whose index falls outside 0–3 matches no case and is passed over without
            // loading anything.
            switch (foreignKeys.indexOf(cursor.getName()))
            {
                case 0:
                    loadImgOffsetX();
                    break;
                case 1:
                    loadImgOffsetY();
                    break;
                case 2:
                    loadImgWidth();
                    break;
                case 3:
                    loadImgHeight();
                    break;
            }
        }
    }

    @Override
    protected void saveElements() throws Exception
    {
        saveImgOffsetX("ImgOffsetX");
        saveImgOffsetY("ImgOffsetY");
        saveImgWidth("ImgWidth");
        saveImgHeight("ImgHeight");
    }
    @Override
    protected void loadAttributes()
    {
        // The object's current Del value is given as the default for the read.
        foreign.setDel(getReader().readBoolean("Del", foreign.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception
    {
        getWriter().writeBoolean("Del", foreign.getDel());
    }

    public void loadImgOffsetX() throws Exception
    {
        loadCell(foreign.getXBounds());
    }

    public void loadImgOffsetY() throws Exception
    {
        loadCell(foreign.getYBounds());
    }

    public void loadImgWidth() throws Exception
    {
        loadCell(foreign.getWidthBounds());
    }

    public void loadImgHeight() throws Exception
    {
        loadCell(foreign.getHeightBounds());
    }

    public void saveImgOffsetX(String name) throws Exception
    {
        saveCell(name, foreign.getXBounds());
    }

    public void saveImgOffsetY(String name) throws Exception
    {
        saveCell(name, foreign.getYBounds());
    }

    public void saveImgWidth(String name) throws Exception
    {
        saveCell(name, foreign.getWidthBounds());
    }

    public void saveImgHeight(String name) throws Exception
    {
        saveCell(name, foreign.getHeightBounds());
    }
}
