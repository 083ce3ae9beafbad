/*
 * Serializes a Reviewer into a binary block through BinaryRecordWriter. The constructor copies the
 * block header's index onto the reviewer, so the reviewer is changed before anything is written.
 * writeSheetEntries registers five cells numbered 0 to 4: name, initials, color, reviewer id and
 * current index. writeRowEntries then writes their values into the block at fixed positions, in
 * the same order.
 */
package com.belvovio.metadata.internal.digest;

class SheetWriter extends BinaryRecordWriter {
    public SheetWriter(RecordStream stream, Reviewer reviewer, BlockData block, ElementWriter writer) {
        super(stream, block.getData(), reviewer.getParent(), 38);
        this.reviewer = reviewer;
        // The reviewer's own index is overwritten here with the header's index.
        this.reviewer.setIndex(block.getHeader().getIndex());
        data = block.getData();
        this.writer = writer;
    }

    @Override
    protected void writeSheetEntries() throws Exception {
        this.addStringCell(reviewer.getReviewerName().getCell(), 0);
        this.addStringCell(reviewer.getInitials().getCell(), 1);
        this.addIntCell(reviewer.getColor().getCell(), 2);
        this.addIntCell(reviewer.getReviewerId().getCell(), 3);
        this.addIntCell(reviewer.getCurrentIndex().getCell(), 4);
    }

    @Override
    protected void writeRowEntries() throws Exception {
        // This call order matches the cell numbering used in writeSheetEntries.
        writeFirstRow();
        writeSecondRow();
        writeThirdRow();
        writeFourthRow();
        writeFifthRow();
    }

    private void writeFirstRow() {
        this.writeStringValue(reviewer.getReviewerName(), 0, 0);
    }

    private void writeSecondRow() {
        this.writeStringValue(reviewer.getInitials(), 4, 1);
    }

    private void writeThirdRow() {
        this.writeColorValue(reviewer.getColor(), 9);
    }

    private void writeFourthRow() throws Exception {
        this.writeIntValue(reviewer.getReviewerId(), 12);
    }

    private void writeFifthRow() throws Exception {
        this.writeIntValue(reviewer.getCurrentIndex(), 16);
    }

    private Reviewer reviewer;
    private byte[] data;
    private ElementWriter writer;

}
