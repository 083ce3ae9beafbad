/*
 * Collects the raw bytes of a token that runs from a token boundary up to the keyword "for", then
 * stores them in a ParseState with kind 1. There are no start markers. matchStart accepts any
 * position that is a token boundary, and consume buffers each byte. complete copies the buffer
 * into the state and deactivates the filter. reset replaces both the state and the buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

class ForKeywordFilter extends TokenParser {
    private GenericList<Byte> buffer;
    private ParseState state;

    public ParseState getState() {
        return this.state;
    }

    public void setState(ParseState value) {
        this.state = value;
    }

    public ForKeywordFilter(ParseContext input, TokenParser parent) {
        super(input, parent);
        this.startMarkers = new byte[0][];
        this.endMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("for")};
    }

    @Override
    public void reset() {
        this.state = new ParseState();
        this.buffer = new GenericList<>();
        super.reset();
    }

    @Override
    protected boolean matchStart(int i, byte[][] byteArr, int[] iArr) {
        // The out parameters start as -1 and null to signal failure; a match reports the same
        // position with an empty marker, so no input is skipped.
        iArr[0] = -1;
        byteArr[0] = null;
        if (!TokenBoundary.isBoundary(this.content, i)) {
            return false;
        }
        iArr[0] = i;
        byteArr[0] = new byte[0];
        return true;
    }

    @Override
    protected void consume(int i) {
        this.buffer.addItem(this.content[i]);
        super.consume(i);
    }

    @Override
    protected void complete() {
        // The boxed Byte list is copied into a primitive array of the same length before being
        // stored.
        byte[] bytes = new byte[this.buffer.size()];
        ManagedArray.copy(ManagedArray.wrap((Object) this.buffer.toArray(new Byte[0])), ManagedArray.wrapBytes(bytes), this.buffer.size());
        this.state.setData(bytes);
        this.state.setKind(1);
        setActive(false);
        super.complete();
    }
}
