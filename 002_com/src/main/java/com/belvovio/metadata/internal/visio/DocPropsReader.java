/*
 * Fills a DocProps element from one binary format record. loadFormulas ties seven property cells
 * to formula slots. loadValues then decodes the record's bytes into those properties in a fixed
 * order. Bytes 0 and 3 are taken whole, bits 0, 2 and 3 of byte 1 each become 1 when clear and 2
 * when set, and offsets 2 and 5 go through loadValueAt.
 */
package com.belvovio.metadata.internal.visio;

class DocPropsReader extends BaseShapeLoader {
    private DocProps docProps;
    private byte[] data14;

    public DocPropsReader(SerialContext stcx, DocProps docProps, FormatRecord props14) {
        // The base loader receives the record bytes, the element and the number 43, while data14
        // keeps the record's data for the direct byte reads in this class.
        super(stcx, props14.getData(), docProps.getElement(), 43);
        this.docProps = docProps;
        this.data14 = props14.getData();
    }

    @Override
    protected void loadFormulas() throws Exception {
        loadFormula(docProps.getByte0Prop().getCell(), 0);
        loadFormula(docProps.getBit0Prop().getCell(), 1);
        loadFormula(docProps.getBit2Prop().getCell(), 3);
        loadFormula(docProps.getBit3Prop().getCell(), 4);
        loadFormula(docProps.getOffset2Prop().getCell(), 9);
        loadFormula(docProps.getByte3Prop().getCell(), 10);
        loadFormula(docProps.getOffset5Prop().getCell(), 19);
    }

    @Override
    protected void loadValues() throws Exception {
        initEvaluator();
        initSheetContext();
        readDocFlag2();
        readDocFlag3();
        readTimeFlags();
        readByte3();
        readRevision();
    }

    private void initEvaluator() throws Exception {
        loadFormula(docProps.getByte0Prop().getCell(), 0);
        // Masking with 255 turns the signed byte into 0..255, so a stored 0xC8 reads as 200 rather
        // than -56.
        docProps.getByte0Prop().setValue(data14[0] & 255);
    }

    private void initSheetContext() {
        int bd = data14[1] & 255;
        // Example: byte 1 = 0x05 has bit 0 set, so the value is 2, while 0x04 leaves bit 0 clear
        // and gives 1.
        docProps.getBit0Prop().setValue((bd & 1) == 0 ? 1 : 2);
    }

    private void readDocFlag2() {
        int bd = data14[1] & 255;
        docProps.getBit2Prop().setValue((bd & 4) == 0 ? 1 : 2);
    }

    private void readDocFlag3() {
        int bd = data14[1] & 255;
        docProps.getBit3Prop().setValue((bd & 8) == 0 ? 1 : 2);
    }

    private void readTimeFlags() {
        loadValueAt(docProps.getOffset2Prop(), 2);
    }

    private void readByte3() {
        docProps.getByte3Prop().setValue(data14[3] & 255);
    }

    private void readRevision() {
        loadValueAt(docProps.getOffset5Prop(), 5);
    }
}
