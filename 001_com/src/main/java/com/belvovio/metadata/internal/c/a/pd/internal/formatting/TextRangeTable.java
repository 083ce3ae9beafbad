package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.Logger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FileRange;
import com.belvovio.metadata.internal.c.a.pd.internal.wordformat.Plc;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextRangeTable implements RangeTable {
    private List<Long> offsets = new ArrayList<Long>();
    private List<SprmList> pieces = new ArrayList<SprmList>();

    public List<SprmList> getPieces() {
        return pieces;
    }

    public List<Long> getOffsets() {
        return offsets;
    }

    private DocumentText owner;
    private boolean leadingRangeDropped;

    @Override
    public boolean equals(Object obj) {
        TextRangeTable his = ValueConverter.castTo(obj, TextRangeTable.class);
        if (his == null) {
            return false;
        }
        if (offsets.size() != his.offsets.size() || pieces.size() != his.pieces.size()) {
            return false;
        }
        for (int i = 0; i < offsets.size(); i++) {
            if (!offsets.get(i).equals(his.offsets.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < pieces.size(); i++) {
            if (!pieces.get(i).equals(his.pieces.get(i))) {
                return false;
            }
        }
        return true;
    }

    public TextRangeTable(DocumentText parent) {
        parent.getTextRangeTables().add(this);
        owner = parent;
    }

    private void clearAll() {
        offsets.clear();
        pieces.clear();
    }

    public List<Long> getRangeStarts() {
        return offsets;
    }

    public SprmList findPiece(long position) {
        long index = Collections.binarySearch(offsets, position);
        if (index < 0) {
            // not an exact start: take the range that begins before the position
            index = ~index - 1;
        }
        return pieces.get((int) index);
    }

    public void setEnd(long value) {
        offsets.set(offsets.size() - 1, value);
    }

    public void addPiece(SprmList piece, long rangeStart) {
        pieces.add(piece);
        if (!leadingRangeDropped && offsets.size() == 2 && offsets.get(1) == 1) {
            offsets.remove(1);
            pieces.remove(0);
            leadingRangeDropped = true;
        }
        offsets.add(rangeStart);
    }

    public void logRanges() {
        int i = 0;
        for (SprmList piece : pieces) {
            String text = owner.getText(offsets.get(i).intValue(), (int) (offsets.get(i + 1) - offsets.get(i)));
            text = StringHelper.replace(text, "\r", "\\r");
            text = StringHelper.replace(text, "\7", "\\a");
            text = StringHelper.replace(text, "\1", "\\u0001");
            Logger.trace(StringHelper.format("text: {0}, range {1} - {2}", text, offsets.get(i), offsets.get(i + 1)));
            i++;
        }
    }

    public void write(DocumentContext context) {
        Plc plc = new Plc(0L);
        for (int i = 0; i < pieces.size(); i++) {
            plc.getPositions().add(offsets.get(i));
            final long position = context.getWriter().getStream().getPosition();
            pieces.get(i).writeTo(context.getWriter());
            FileRange range = new FileRange();
            range.setTag((int) position);
            plc.getRanges().add(range);
        }
        plc.getPositions().add(offsets.get(offsets.size() - 1));
        context.writePlc(plc);
    }

    public void read(DocumentContext context) {
        clearAll();
        context.getReader().getStream().seek(context.getHeader().plcOffset, 0);
        Plc plc = new Plc(context.getHeader().plcLength);
        plc.read(context.getReader());
        for (int i = 0; i < plc.getPositions().size() - 1; i++) {
            context.getDocumentReader().getStream().setPosition(((FileRange) plc.getRanges().get(i)).getTag());
            SprmList piece = new SprmList();
            piece.readFrom(context.getDocumentReader());
            pieces.add(piece);
            offsets.add(plc.getPositions().get(i));
        }
        offsets.add(plc.getPositions().get(plc.getPositions().size() - 1));
    }
}
