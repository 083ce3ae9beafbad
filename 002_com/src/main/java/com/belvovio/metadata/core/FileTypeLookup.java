/*
 * Supplies EnumInterpreterBase with a static table of names for file type codes.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/**
 * Maps file type codes to their names.
 */
class FileTypeLookup extends EnumInterpreterBase<Integer> {

    /**
     * Keys run from 1 to 15 but skip 8, so 8, 0 and anything above 15 have no name. The entries
     * for 5 and 11 keep tab and space characters after the text as part of the stored name.
     */
    private static final b<Integer, String> fileTypeNames = new b<Integer, String>();

    static {
        fileTypeNames.addItem(1, "JPEG");
        fileTypeNames.addItem(2, "CRW+THM");
        fileTypeNames.addItem(3, "AVI+THM");
        fileTypeNames.addItem(4, "TIF");
        fileTypeNames.addItem(5, "TIF+JPEG\t  \t");
        fileTypeNames.addItem(6, "CR2");
        fileTypeNames.addItem(7, "CR2+JPEG");
        fileTypeNames.addItem(9, "MOV");
        fileTypeNames.addItem(10, "MP4");
        fileTypeNames.addItem(11, "CRM\t  \t");
        fileTypeNames.addItem(12, "CR3");
        fileTypeNames.addItem(13, "CR3+JPEG");
        fileTypeNames.addItem(14, "HIF");
        fileTypeNames.addItem(15, "CR3+HIF");
    }

    FileTypeLookup() {
        super(fileTypeNames);
    }
}
