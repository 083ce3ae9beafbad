/*
 * Reads and writes a workbook's shared string part through the reader and writer kept by
 * XmlPartBase. Reading walks nodes until the reader reports no more, parses each sst element into
 * a SharedStringsBody and appends its items and extension to book.sharedStrings. Writing builds a
 * SharedStringsBody from those same fields and emits it as the sst element, bracketed by
 * beginWrite and finishWrite.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.markup.SharedStringItem;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;

class SharedStringTable extends XmlPartBase {
    final void readSharedStringTable(ChartWorkbook book) {
        skipHeader();

        while (getReader().hasNext()) {
            // 1 marks an element node
            if (getReader().getNodeType() == 1) {
                // Only an element named sst is parsed; any other node gets no handling here.
                if ("sst".equals(getReader().getName())) {
                    com.belvovio.metadata.internal.tablestyles.internal.markup.SharedStringsBody sst = new com.belvovio.metadata.internal.tablestyles.internal.markup.SharedStringsBody(getReader());
                    for (SharedStringItem item : sst.getItems()) {
                        // Items are added after any already in book.sharedStrings, so strings
                        // present before the read stay in front.
                        book.sharedStrings.addItem(item);
                    }
                    // With more than one sst element, each one sets the extension again, so the
                    // last one's value remains.
                    book.sharedStrings.setExtension(sst.getExtension());
                }
            }
        }

        finishRead();
    }

    final void writeSharedStringTable(ChartWorkbook book) {
        beginWrite();

        com.belvovio.metadata.internal.tablestyles.internal.markup.SharedStringsBody sst = new com.belvovio.metadata.internal.tablestyles.internal.markup.SharedStringsBody();
        // Count and uniqueCount are written as stored, not recomputed from the items added below.
        sst.setCount(book.sharedStrings.count);
        sst.setUniqueCount(book.sharedStrings.uniqueCount);
        for (int i = 0; i < book.sharedStrings.getSize(); i++) {
            sst.addItem(book.sharedStrings.getItem(i));
        }
        sst.setExtension(book.sharedStrings.getExtension());

        // The element name sst matches the name the reader looks for, so a written part can be
        // read back.
        sst.writeElement(null, getWriter(), "sst");

        finishWrite();
    }

    public SharedStringTable(PackagePart part, PartContext context) {
        super(part, context);
    }

    public SharedStringTable(PackagePart part, WorkbookContext context) {
        super(part, context);
    }
}
