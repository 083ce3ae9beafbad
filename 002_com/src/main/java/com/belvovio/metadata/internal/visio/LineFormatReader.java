/*
 * Loads and saves the cells of a line section. loadElements walks the children of "Line" and sends
 * each named child into one cell of the Line object. saveElements writes the ten cells back in a
 * fixed order. Element names and Line accessors pair up by position rather than by name: for
 * example LineWeight goes with getStartWidth, LineColor with getLabel, and LinePattern with
 * getBeginArrow. The load and save of each name use the same cell, so a value read is written back
 * under the name it came from.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.util.lang.strings.KeywordIndex;

class LineFormatReader extends PagePropsHandlerBase
{
    private Line line;
    /**
     * Positions 0 (LineWeight) to 9 (LineColorTrans) are the case labels in loadElements. The list
     * and the switch must stay in step.
     */
    private static final KeywordIndex lineKeys = new KeywordIndex("LineWeight", "LineColor", "LinePattern", "Rounding",
                                                                  "EndArrowSize", "BeginArrow", "EndArrow", "LineCap",
                                                                  "BeginArrowSize", "LineColorTrans");

    public LineFormatReader(Line line, ElementContext context) throws Exception
    {
        super(line.getSectionNode(), context);
        this.line = line;
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Each name gets two handlers, load first and then save. Each string names the matching
        // operation for that element.
        getHandlers().register("LineWeight", new ElementHandler[]{new ElementHandler(this, "LoadLineWeight"), new ElementHandler(this, "SaveLineWeight")});
        getHandlers().register("LineColor", new ElementHandler[]{new ElementHandler(this, "LoadLineColor"), new ElementHandler(this, "SaveLineColor")});
        getHandlers().register("LinePattern", new ElementHandler[]{new ElementHandler(this, "LoadLinePattern"), new ElementHandler(this, "SaveLinePattern")});
        getHandlers().register("Rounding", new ElementHandler[]{new ElementHandler(this, "LoadRounding"), new ElementHandler(this, "SaveRounding")});
        getHandlers().register("EndArrowSize", new ElementHandler[]{new ElementHandler(this, "LoadEndArrowSize"), new ElementHandler(this, "SaveEndArrowSize")});
        getHandlers().register("BeginArrow", new ElementHandler[]{new ElementHandler(this, "LoadBeginArrow"), new ElementHandler(this, "SaveBeginArrow")});
        getHandlers().register("EndArrow", new ElementHandler[]{new ElementHandler(this, "LoadEndArrow"), new ElementHandler(this, "SaveEndArrow")});
        getHandlers().register("LineCap", new ElementHandler[]{new ElementHandler(this, "LoadLineCap"), new ElementHandler(this, "SaveLineCap")});
        getHandlers().register("BeginArrowSize", new ElementHandler[]{new ElementHandler(this, "LoadBeginArrowSize"), new ElementHandler(this, "SaveBeginArrowSize")});
        getHandlers().register("LineColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadLineColorTrans"), new ElementHandler(this, "SaveLineColorTrans")});
    }

    @Override
    protected void loadElements() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        // Reads the children of the Line element one at a time. A child whose index is outside 0–9
        // matches no case and is skipped.
        while (getReader().readNextChild(cursor, "Line"))
        {
            switch (lineKeys.indexOf(cursor.getName()))
            {
                case 0:
                    loadLineWeight();
                    break;
                case 1:
                    loadLineColor();
                    break;
                case 2:
                    loadLinePattern();
                    break;
                case 3:
                    loadRounding();
                    break;
                case 4:
                    loadEndArrowSize();
                    break;
                case 5:
                    loadBeginArrow();
                    break;
                case 6:
                    loadEndArrow();
                    break;
                case 7:
                    loadLineCap();
                    break;
                case 8:
                    loadBeginArrowSize();
                    break;
                case 9:
                    loadLineColorTrans();
                    break;
            }
        }
    }

    @Override
    protected void saveElements() throws Exception
    {
        // Cells are written in the same order as lineKeys. Each save method writes the cell that
        // the load of the same name fills.
        saveLineWeight("LineWeight");
        saveLineColor("LineColor");
        saveLinePattern("LinePattern");
        saveRounding("Rounding");
        saveEndArrowSize("EndArrowSize");
        saveBeginArrow("BeginArrow");
        saveEndArrow("EndArrow");
        saveLineCap("LineCap");
        saveBeginArrowSize("BeginArrowSize");
        saveLineColorTrans("LineColorTrans");
    }

    @Override
    protected void loadAttributes()
    {
        // The line's current Del value is given as the default for the read.
        line.setDel(getReader().readBoolean("Del", line.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception
    {
        getWriter().writeBoolean("Del", line.getDel());
    }

    public void loadLineWeight() throws Exception
    {
        // LineWeight loads into the start width cell, and saveLineWeight writes that cell back
        // under the same name.
        loadCell(line.getStartWidth());
    }

    public void loadLineColor() throws Exception
    {
        loadCell(line.getLabel());
    }

    public void loadLinePattern() throws Exception
    {
        loadCell(line.getBeginArrow());
    }

    public void loadRounding() throws Exception
    {
        loadCell(line.getEndWidth());
    }

    public void loadEndArrowSize() throws Exception
    {
        // EndArrowSize fills the begin style cell in two steps rather than through loadCell. The
        // formula is read first and the raw value second, and saveEndArrowSize mirrors this with
        // the separate formula-and-value overload.
        loadFormula(line.getBeginStyle().getFormula());
        line.getBeginStyle().setValue(getReader().readValue());
    }

    public void loadBeginArrow() throws Exception
    {
        loadCell(line.getBeginOffset());
    }

    public void loadEndArrow() throws Exception
    {
        loadCell(line.getEndOffset());
    }

    public void loadLineCap() throws Exception
    {
        // LineCap goes into the dash style cell.
        loadCell(line.getDashStyle());
    }

    public void loadBeginArrowSize() throws Exception
    {
        // BeginArrowSize fills the end style cell in the same two-step way that EndArrowSize fills
        // the begin style.
        loadFormula(line.getEndStyle().getFormula());
        line.getEndStyle().setValue(getReader().readValue());
    }

    public void loadLineColorTrans() throws Exception
    {
        loadCell(line.getEndArrow());
    }

    public void saveLineWeight(String name) throws Exception
    {
        saveCell(name, line.getStartWidth());
    }

    public void saveLineColor(String name) throws Exception
    {
        // LineColor is written only when the label cell is not at its default. Every other cell in
        // saveElements is written unconditionally.
        if (!line.getLabel().isDefault())
            saveCell(name, line.getLabel());
    }

    public void saveLinePattern(String name) throws Exception
    {
        saveCell(name, line.getBeginArrow());
    }

    public void saveRounding(String name) throws Exception
    {
        saveCell(name, line.getEndWidth());
    }

    public void saveEndArrowSize(String name) throws Exception
    {
        // The formula and value are passed separately, matching the two-step read in
        // loadEndArrowSize.
        saveCell(name, line.getBeginStyle().getFormula(), line.getBeginStyle().getValue());
    }

    public void saveBeginArrow(String name) throws Exception
    {
        saveCell(name, line.getBeginOffset());
    }

    public void saveEndArrow(String name) throws Exception
    {
        saveCell(name, line.getEndOffset());
    }

    public void saveLineCap(String name) throws Exception
    {
        saveCell(name, line.getDashStyle());
    }

    public void saveBeginArrowSize(String name) throws Exception
    {
        saveCell(name, line.getEndStyle().getFormula(), line.getEndStyle().getValue());
    }

    public void saveLineColorTrans(String name) throws Exception
    {
        // LineColorTrans writes the end arrow cell, the same cell that loadLineColorTrans fills.
        saveCell(name, line.getEndArrow());
    }
}
