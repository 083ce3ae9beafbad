/*
 * Walks a string one text element at a time, starting at a given index, with
 * TextElements.getElement deciding where each element ends. hasNext does the advancing and stores
 * the element, so it must be called before next, getCurrent or getPosition, which otherwise throw
 * InvalidOperationException2. next itself does not advance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@Experimental
public class TextElementEnumerator implements EnumerableSource {
    private int cursor = -1;
    private int elementStart;
    private int offset;
    private String text;
    private String current;

    /**
     * Only the tail from start is kept; offset is added back in getPosition so positions refer to
     * the caller's original string.
     */
    TextElementEnumerator(String textArg, int start) {
        this.offset = start;
        this.text = StringHelper.substring(textArg, start);
        this.current = null;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource
    public Object next() {
        if (this.current == null) {
            throw new InvalidOperationException2();
        }
        return this.current;
    }

    public int getPosition() {
        if (this.current == null) {
            throw new InvalidOperationException2();
        }
        // For example, with start 3 and an element beginning at index 1 of the tail, this returns
        // 4.
        return this.elementStart + this.offset;
    }

    public String getCurrent() {
        if (this.current == null) {
            throw new InvalidOperationException2();
        }
        return this.current;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource
    public boolean hasNext() {
        // cursor points at the last character of the previous element
        this.elementStart = this.cursor + 1;
        if (this.elementStart < this.text.length()) {
            this.current = TextElements.getElement(this.text, this.elementStart);
            // Moves cursor to the element's last character. Each call to hasNext consumes an
            // element, so calling it twice in a row skips one.
            this.cursor += this.current.length();
            return true;
        }
        // Clearing current makes next, getCurrent and getPosition throw once the text is
        // exhausted, until reset and a fresh hasNext.
        this.current = null;
        return false;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource
    public void reset() {
        this.current = null;
        this.cursor = -1;
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource
    public void remove() {
        throw new NotSupportedException2();
    }
}
