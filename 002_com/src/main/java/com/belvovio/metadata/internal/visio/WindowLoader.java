/*
 * Fills a Window from a fixed-layout binary record. readAll runs readHeader first, because the
 * later readers branch on the window type it stores. It then reads single bytes as two-way flags,
 * integers at offsets 82 to 90, and alignment and code page bytes at offsets 177 and 176.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.common.Arrays2;

class WindowLoader extends RecordLoader {
    
    private Window window;
    private byte[] data;
    private Diagram diagram;

    public WindowLoader(Diagram diagram, Window window, DataSource source) throws Exception {
        super(window.getNode(), source);
        this.diagram = diagram;
        this.window = window;
        this.data = source.getRecord().getData();
    }

    @Override
    protected void readAll() throws Exception {
        this.readHeader();
        this.readCharFlags();
        this.readCharFlags2();
        this.readLeftMargin();
        this.readTopMargin();
        this.readRightMargin();
        this.readBottomMargin();
        this.readLineSpacing();
        this.readTabStops();
        this.readIndents();
        this.readBulletFlags();
        this.skipReservedBlock();
        this.skipReservedTail();
        this.readAlignment();
        this.readCodePage();
    }

    protected void readHeader() throws Exception
    {
        this.window.setWindowType(ByteReader.readShort(this.data, 0));
        // The starting state depends only on whether the type is 1; type 2 windows may override it
        // below.
        this.window.setWindowState(this.window.getWindowType() == 1 ? 1073741824 : 67109889);

        // Type 2 records longer than 227 bytes carry a document string at offset 227, narrow for
        // diagram version 6 and wide otherwise; byte 221 equal to 68 then sets state 1025.
        if (this.window.getWindowType() == 2 && this.data.length > 227) {
            if ("6".equals(this.diagram.getVersion())) {
                this.window.setDocument(ByteReader.readString(this.data, 227));
            } else {
                this.window.setDocument(ByteReader.readWideString(this.data, 227));
            }

            if (this.data[221] == 68) {
                this.window.setWindowState(1025);
            }

        }

        this.window.setWindowWidth(ByteReader.readShort(this.data, 14));
        this.window.setWindowHeight(ByteReader.readShort(this.data, 16));
        this.readVersionFlags();
        this.window.setViewFlags(ByteReader.readShort(this.data, 20));
        // Types 1 and 3 get container type 1; all others get Integer.MIN_VALUE.
        this.window.setContainerType(this.window.getWindowType() != 1 && this.window.getWindowType() != 3 ? Integer.MIN_VALUE : 1);
        // Only type 2 takes the page index from byte 205, read unsigned; other types keep their
        // current index.
        this.window.setPageIndex(this.window.getWindowType() == 2 ? this.data[205] & 255 : this.window.getPageIndex());
        if (this.window.getWindowType() == 1 && this.window.getContentType() == 1) {
            this.window.setPage(this.diagram.getPages().findById(ByteReader.readShort(this.data, 6)));
        }

        // Three consecutive 8-byte doubles at offsets 30, 38 and 46.
        this.window.setViewCenterX(ByteReader.readDouble(this.data, 30));
        this.window.setViewCenterY(ByteReader.readDouble(this.data, 38));
        this.window.setViewZoom(ByteReader.readDouble(this.data, 46));
    }

    private void readCharFlags() {
        if (this.window.getWindowType() == 2) {
            this.window.setCharFlags(Arrays2.fromByte(this.data[223]));
        }

    }

    private void readCharFlags2() {
        if (this.window.getWindowType() == 2) {
            this.window.setCharFlags2(this.data[224]);
        }

    }

    private void readLeftMargin() {
        // Margin and spacing bytes act as two-way flags: zero gives 1 and anything else gives 2.
        this.window.setLeftMargin(this.data[54] == 0 ? 1 : 2);
    }

    private void readTopMargin() {
        this.window.setTopMargin(this.data[74] == 0 ? 1 : 2);
    }

    private void readRightMargin() {
        this.window.setRightMargin(this.data[76] == 0 ? 1 : 2);
    }

    private void readBottomMargin() {
        this.window.setBottomMargin(this.data[78] == 0 ? 1 : 2);
    }

    private void readLineSpacing() {
        this.window.setLineSpacing(this.data[80] == 0 ? 1 : 2);
    }

    private void readTabStops() {
        this.window.setTabStops(ByteReader.readInt(this.data, 86));
    }

    private void readIndents() {
        // The mask is all 32 bits except 64, so bit 6 is cleared: a raw value of 0x41 becomes
        // 0x01.
        this.window.setIndents((int)((long)ByteReader.readInt(this.data, 82) & 4294967231L));
    }

    private void readBulletFlags() {
        this.window.setBulletFlags(ByteReader.readInt(this.data, 90));
    }

    private void skipReservedBlock() {
    }

    private void skipReservedTail() {
    }

    private void readAlignment() {
        this.window.setAlignment(this.data[177] == 0 ? 1 : 2);
    }

    private void readCodePage() {
        this.window.setCodePage(FormulaText.fromByteCode(this.data[176]));
    }

    private void readVersionFlags() throws Exception
    {
        // When the top bit of byte 19 is set, only byte 18 is used, so bytes 0x05 and 0x80 give 5;
        // otherwise the full short at offset 18 is read.
        if ((this.data[19] & 255 & 128) > 0) {
            this.window.setVersionFlags(this.data[18] & 255 & 255);
        } else {
            this.window.setVersionFlags(ByteReader.readShort(this.data, 18));
        }

    }
}
