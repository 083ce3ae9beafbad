/*
 * Collects a track-kerning block that runs from "StartTrackKern" to an "EndTrackKern" line,
 * handing each inner line to a TrackKernRecord handler. append turns each record's text into a
 * FontEntry with index 0 in kernList. reset creates that list, so getKernList returns null until
 * reset has run.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.encoding.Encoding;

class TrackKernHeader extends KeywordCollector {
    private FontEntryArray kernList;

    public TrackKernHeader(CharSource source, KeywordCollector parent) {
        super(source, parent);
        startKeys = new byte[][]{Encoding.getAscii().getBytes("StartTrackKern")};
        // Accepts the block end with CRLF, CR or LF line endings.
        endKeys = new byte[][]{Encoding.getAscii().getBytes("EndTrackKern\r\n"),
                Encoding.getAscii().getBytes("EndTrackKern\r"),
                Encoding.getAscii().getBytes("EndTrackKern\n")};
        super.setHandlers(new KeywordHandler[]{new TrackKernRecord(source, this)});
    }

    public FontEntryArray getKernList() {
        return kernList;
    }

    @Override
    public void reset() {
        kernList = new FontEntryArray();
        super.reset();
    }

    @Override
    protected void appendChar(int c) {
        super.appendChar(c);
    }

    @Override
    public void append(Object handlerRes) {
        TrackKernRecord record;
        // Only TrackKernRecord results become entries, but every handler result is still passed to
        // the base append.
        if ((record = ObjectConverter.castTo(handlerRes, TrackKernRecord.class)) != null) {
            FontEntry entry = new FontEntry();
            entry.setValue((Object) record.getText());
            entry.setIndex(0);
            getKernList().getItems().add(entry);
        }

        super.append(handlerRes);
    }
}
