/*
 * Builds the payload of a type-153 record from a DocumentContext. The payload holds two flag bytes
 * taken from the window settings and view options, a four-byte top value at offset 4, and an
 * optional name string from offset 8. fill sizes the array from the info name, so it must run
 * before the record's data is used.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.system.ByteConverter;

/**
 * Header record
 */
class HeaderRecord2 extends RecordBase2 {
    
    HeaderRecord2() {
        type = 153;
    }

    void fill(DocumentContext context) throws Exception {        
        int top = 0;
        
        int left = 0;
        boolean showZero = false;
        
        if (context.view != null) {
            ViewOptions options = context.view.options;
            if (options.firstSheet != null) {
                top = NumberParser.toInt(options.firstSheet);
            }

            showZero = options.showZero;
        }
        
        // The payload has 8 fixed bytes plus 4 when the name is null, or 4 plus two bytes per
        // character otherwise; for example, the name "Ab" gives 8 + 4 + 4 = 16.
        int sz = 8;
        if (context.getInfo().getName() == null)
            sz += 4;
        else {
            sz += 4 + context.getInfo().getName().length() * 2;
        }

        this.data = new byte[sz];
        
        // sheet flags
        data[0] = 0x20;
        
        if (context.getWindowSettings().isHidden())
            data[0] |= 0x01;
        
        if (context.getWindowSettings().isLocked())
            data[0] |= 0x08;

        if (context.getWindowSettings().isTabsShown())
            data[1] |= 0x04;
        
        if (showZero)
            data[1] |= 0x08;

        // view kind
        switch (context.getWindowSettings().getViewType()) {
            // Only view types 1 and 2 set low bits in data[1]; any other value leaves them clear.
            case 1:
                data[1] |= 1;
                break;
            case 2:
                data[1] |= 2;
                break;
        }
        
        data[2] = 1;

        // top stays 0 unless options.firstSheet is set, and for template contexts bytes 4 to 7 are
        // left zero.
        if (!context.isTemplate)
            System.arraycopy(ByteConverter.intToBytes((int)top), 0, data, 4, 4);
        
        if (context.getInfo().getName() != null) {
            RecordUtil.writeUnicodeString(this.data, 8, context.getInfo().getName());
        }
    }
}
