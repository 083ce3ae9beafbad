/*
 * Reads one line of ASCII text: a line may start at any position and ends at CRLF, CR or LF. The
 * filter is repeatable, so it can match line after line. consume decodes and appends each byte as
 * it is consumed. complete then publishes the collected string through getText.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

class LineTextFilter extends TokenParser {
    private TextBuilder buffer;
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public LineTextFilter(ParseContext input, TokenParser parent) {
        super(input, parent);
        setRepeatable(true);
        this.startMarkers = new byte[0][];
        this.endMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("\r\n"), CodePageEncoding.getAscii().getBytes("\r"), CodePageEncoding.getAscii().getBytes("\n")};
        this.buffer = new TextBuilder();
    }

    @Override
    public void reset() {
        // Clearing both text and buffer drops any partially collected line along with the last
        // result.
        this.text = null;
        this.buffer = new TextBuilder();
        super.reset();
    }

    // A line starts at any position
    @Override
    protected boolean matchStart(int i, byte[][] byteArr, int[] iArr) {
        iArr[0] = i;
        byteArr[0] = new byte[0];
        return true;
    }

    @Override
    protected void consume(int i) {
        // Each byte is decoded on its own as ASCII and appended, so the line grows one character
        // per consumed byte.
        this.buffer.append(CodePageEncoding.getAscii().getString(new byte[]{this.content[i]}));
        super.consume(i);
    }

    @Override
    protected void complete() {
        this.text = this.buffer.toString();
        super.complete();
    }
}
