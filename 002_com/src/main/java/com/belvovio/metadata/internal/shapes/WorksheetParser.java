/*
 * Reads one worksheet message field by field from a CodedInputStream. Name, orientation, page
 * order and margins go into the worksheet or its properties, while the hidden flag, a header
 * record and the list of record entries are kept on this parser. Margin values are read in pixels
 * and stored in points. Field number 0 ends the message, and the first page number is applied only
 * at that point.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class WorksheetParser
{
    /**
     * Fetched once in the constructor; page settings parsed later are written through it.
     */
    private WorksheetProperties properties;
    WorksheetModel worksheet;
    ArrayList entries;
    boolean hidden;
    RecordEntry header;
    ParseContext context;

    WorksheetParser(WorksheetModel worksheet, ParseContext context)
    {
        this.worksheet = worksheet;
        this.properties = worksheet.getProperties();
        this.entries = new ArrayList();
        this.context = context;
    }

    /**
     * Loops over tags until field 0; any field number that is not handled is skipped by its tag so
     * the stream stays aligned.
     */
    void parse(CodedInputStream input)
    {
        FieldTag tag;
        boolean hasFirstPageNumber = false;
        int firstPageNumber = -1;
        do
        {
            tag = input.readTag();
            switch (tag.fieldNumber)
            {
                case 10:
                    this.parseProperties(input);
                    break;
                case 1:
                    String name = this.worksheet.resolveName(input.readString(), false);
                    this.worksheet.setName(name);
                    break;
                case 3:
                    // True becomes orientation 1 and false becomes 0.
                    this.properties.setOrientation(input.readBool() ? 1 : 0);
                    break;
                case 6:
                    this.hidden = input.readBool();
                    break;
                case 17:
                    this.header = RecordEntry.parse(input);
                    break;
                case 2:
                    this.entries.add(RecordEntry.parse(input));
                    break;
                case 11:
                    hasFirstPageNumber = input.readBool();
                    break;
                case 12:
                    firstPageNumber = input.readInt32();
                    break;
                case 13:
                    this.properties.setHeaderMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 14:
                    this.properties.setFooterMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 8:
                    // Enum value 0 stays 0; any other value becomes 1.
                    this.properties.setPageOrder(input.readEnum() == 0 ? 0 : 1);
                    break;
                // The flag and the number may arrive in either order, so the page number is
                // applied only here, and only when the flag was read as true.
                case 0:
                    if (hasFirstPageNumber)
                        this.properties.setFirstPageNumber(firstPageNumber);
                    return;
                case 15:
                case 16:
                    break;
                default:
                    input.skipField(tag.tag);
                    break;
            }
        } while (true);
    }

    /**
     * Reads a nested, length-prefixed block holding the four page margins; the loop ends on field
     * 0 rather than on the length that was read.
     */
    private void parseProperties(CodedInputStream input)
    {
        input.readLength();
        for (; ; )
        {
            FieldTag tag = input.readTag();
            switch (tag.fieldNumber)
            {
                case 1:
                    this.properties.setLeftMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 2:
                    this.properties.setRightMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 3:
                    this.properties.setTopMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 4:
                    this.properties.setBottomMargin(UnitConverter.pixelsToPoints(input.readDouble()));
                    break;
                case 0:
                    return;
                default:
                    input.skipField(tag.tag);
                    break;
            }
        }
    }
}
