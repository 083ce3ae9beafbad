/*
 * Reads a shape's text element into the Text object's content list, and writes it back as plain
 * text. load walks the nodes up to the closing text element. Text nodes become TextRun items, and
 * cp, pp, tp and fld child elements become index records, all in document order. An error on one
 * node is reported and the loop moves on to the next node.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.libs.formats.diagram.system.util.switching.KeywordIndex;

//----- loads shape text
class ShapeTextReader extends BaseMapper
{
    public ShapeTextReader(Shape shape, ElementContext context) throws Exception
    {
        super(shape.getText().getTypeInfo(), context);
        // Both are kept: text receives the items, and shape is passed into each FldRecord.
        this.text = shape.getText();
        this.shape = shape;
    } // ShapeTextReader(...)

    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().register("cp", new ElementHandler[] { new ElementHandler(this, "LoadCp") });
        getHandlers().register("pp", new ElementHandler[] { new ElementHandler(this, "LoadPp") });
        getHandlers().register("tp", new ElementHandler[] { new ElementHandler(this, "LoadTp") });
        getHandlers().register("fld", new ElementHandler[] { new ElementHandler(this, "LoadFld") });
    } // registerHandlers()

    @Override
    protected void load() throws Exception
    {
        ElementCursor cursor = new ElementCursor();
        cursor.setValue("");
        BoolRef isValue = new BoolRef(); isValue.setValue(false);

        // Whitespace is ignored while the loop runs and switched back off when it ends, so
        // whitespace between child tags does not become text runs.
        getReader().setIgnoreWhitespace(true);
        while (getReader().readNodeUntil(isValue, cursor, text.getTypeInfo().getElementName()))
        {
            try
            {
                // When isValue is true, the node is text and cursor holds that text rather than an
                // element name.
                if (isValue.getValue()) text.getContent().add(new TextRun(cursor.getValue()));
                else // is element
                {
                    // The case numbers are positions in tagNames, and an element not in that list
                    // is skipped.
                    switch (tagNames.indexOf(cursor.getValue()))
                    {
                        case 0:
                            readCpRecord();
                            break;
                        case 1:
                            readPpRecord();
                            break;
                        case 2:
                            readTpRecord();
                            break;
                        case 3:
                            readFldRecord();
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                // The message names the failing node and the text element, followed by the
                // exception message, and load then continues with the next node.
                ErrorThrower.report(ResourceStrings.format("elemerr2", cursor.getValue(), text.getTypeInfo().getDisplayName()) + e.getMessage());
                getReader().setIgnoreWhitespace(false);
            }
        }
        getReader().setIgnoreWhitespace(false);
    } // load()

    @Override
    protected void save() throws Exception
    {
        // Only the plain text of the content list is written.
        getWriter().writeText(text.getContent().getText());
    } // save()

    //----- value setters

    public void readCpRecord()
    {
        // Integer.MIN_VALUE marks a missing IX, so a record is added only when IX is present. An
        // IX that parses to Integer.MIN_VALUE is dropped as well.
        int ix = getReader().getIntCm("IX", Integer.MIN_VALUE);
        if (ix != Integer.MIN_VALUE) text.getContent().add(new CpRecord(ix));
    } // readCpRecord()

    public void readPpRecord()
    {
        int ix = getReader().getIntCm("IX", Integer.MIN_VALUE);
        if (ix != Integer.MIN_VALUE) text.getContent().add(new PpRecord(ix));
    } // readPpRecord()

    public void readTpRecord()
    {
        int ix = getReader().getIntCm("IX", Integer.MIN_VALUE);
        if (ix != Integer.MIN_VALUE) text.getContent().add(new TpRecord(ix));
    } // readTpRecord()

    public void readFldRecord() throws Exception
    {
        int ix = getReader().getIntCm("IX", Integer.MIN_VALUE);
        if (ix != Integer.MIN_VALUE) text.getContent().add(new FldRecord(ix, shape));

        // Consumes the first element or text node inside fld, or stops at fld's end. An empty fld
        // element is left as it is. This keeps a single text value inside fld from being added as
        // a TextRun by load.
        ElementCursor cursor = new ElementCursor();
        cursor.setValue("");
        BoolRef empty = new BoolRef();
        getReader().readNodeUntil(empty, cursor, "fld");

    } // readFldRecord()


    private Text text;
    private Shape shape;

    private static final KeywordIndex tagNames = new KeywordIndex(new String[] { "cp", "pp", "tp", "fld" });
}
