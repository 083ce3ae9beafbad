/*
 * Gathers one track-kerning line that starts with "TrackKern" and ends at CRLF, CR or LF, building
 * its text one byte at a time. The text becomes available only after finish. reset clears it to
 * null and starts a new builder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;

class TrackKernRecord extends KeywordCollector {
    private String text;
    private NumberStringBuilder textBuilder;

    public TrackKernRecord(CharSource source, KeywordCollector parent) {
        super(source, parent);
        startKeys = new byte[][]{Encoding.getAscii().getBytes("TrackKern")};
        endKeys = new byte[][]{Encoding.getAscii().getBytes("\r\n"), Encoding.getAscii().getBytes("\r"), Encoding.getAscii().getBytes("\n")};
        // No nested handlers: everything up to the line end is treated as text.
        super.setHandlers(new KeywordHandler[0]);
    }

    public String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        textBuilder = new NumberStringBuilder();
        super.reset();
    }

    @Override
    protected void appendChar(int c) {
        // c is used as an index into buffer. That single byte is decoded as ASCII and appended.
        textBuilder.append(Encoding.getAscii().getString(new byte[]{buffer[c]}));
        super.appendChar(c);
    }

    @Override
    public void append(Object handlerRes) {
        super.append(handlerRes);
    }

    @Override
    protected void finish() {
        // The text is fixed only when the record finishes, so getText returns null while a line is
        // still being read.
        text = textBuilder.toString();
        super.finish();
    }
}
