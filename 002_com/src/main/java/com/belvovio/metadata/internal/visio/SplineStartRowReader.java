/*
 * Loads one SplineStart row. loadAttributes reads IX and Del, using the row's current values as
 * defaults. loadElements walks the children of "Row" and sends X, Y, A, B, C and D each into the
 * cell of the same name. registerHandlers also registers these six names, each with one
 * ElementHandler on this reader.
 */
package com.belvovio.metadata.internal.visio;

class SplineStartRowReader extends ElementLoader
{
    private SplineStart spline;

    public SplineStartRowReader(SplineStart spline, LoadContext context)
    {
        super(spline.getNode(), context);
        this.spline = spline;
    }

    @Override
    protected void loadElements() throws Exception
    {
        ElementCursor cursor = new ElementCursor();
        cursor.setName("");
        // Each pass moves to the next child of the Row element. The loop ends once moveToNextChild
        // returns false.
        while (reader.moveToNextChild(cursor, "Row"))
        {
            // Names are compared exactly, with case, using String.equals. A child with any other
            // name is skipped without loading anything.
            if ("X".equals(cursor.getName()))
                addX();
            else if ("Y".equals(cursor.getName()))
                addY();
            else if ("A".equals(cursor.getName()))
                addA();
            else if ("B".equals(cursor.getName()))
                addB();
            else if ("C".equals(cursor.getName()))
                addC();
            else if ("D".equals(cursor.getName()))
                addD();
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlers().register("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
        getHandlers().register("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
        getHandlers().register("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
        getHandlers().register("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
    }

    @Override
    protected void loadAttributes()
    {
        // The current IX and Del are given as the defaults for these reads.
        spline.setIX(getAttributes().readInt("IX", spline.getIX()));
        spline.setDel(getAttributes().readBoolean("Del", spline.getDel()));
    }

    public void addX()
    {
        loadCell(spline.getX());
    }

    public void addY()
    {
        loadCell(spline.getY());
    }

    public void addA()
    {
        loadCell(spline.getA());
    }

    public void addB()
    {
        loadCell(spline.getB());
    }

    public void addC()
    {
        loadCell(spline.getC());
    }

    public void addD()
    {
        loadCell(spline.getD());
    }
}
