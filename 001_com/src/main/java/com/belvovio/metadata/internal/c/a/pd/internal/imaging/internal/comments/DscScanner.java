/*
 * Reads PostScript text forward through one WordIterator cursor and treats each item it returns as
 * a line. readUntil and readSection consume items up to and including a DSC marker and return the
 * text before it, while hasComment looks for a marker without calling next. Every read advances
 * the shared cursor, so callers must ask for sections in document order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.WordIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class DscScanner {
    private final WordIterator iterator;

    public DscScanner(String pstr) {
        if (StringHelper.isNullOrEmpty(pstr)) {
            throw new ArgumentException("postScript");
        }
        iterator = new WordIterator(pstr);
    }

    public final String readUntil(String comment) {
        if (StringHelper.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }
        TextBuilder sb = new TextBuilder();
        // Each consumed item is appended as its own line, and the closing trim removes the final
        // line break. If the marker never appears, the rest of the text is consumed and returned.
        readLinesUntil(comment, new ElementConsumer<String>() {
            @Override
            public void accept(String line) {
                sb.appendLine(line);
            }
        });
        return StringHelper.trim(sb.toString());
    }

    // Skips up to the first comment and returns the text up to the second one.
    public final String readSection(String first, String second) {
        if (StringHelper.isNullOrEmpty(first)) {
            throw new ArgumentException("first");
        }
        if (StringHelper.isNullOrEmpty(second)) {
            throw new ArgumentException("second");
        }
        // The text before first is dropped; if first is missing, this call consumes everything and
        // the second read returns an empty string.
        readUntil(first);
        return readUntil(second);
    }

    public final boolean hasComment(final String comment) {
        if (StringHelper.isNullOrEmpty(comment)) {
            throw new ArgumentException("comment");
        }
        return CollectionHelper.exists(iterator.getWords(), new Functions.Func1Result<String, Boolean>() {
            @Override
            public Boolean invoke(String str) {
                return DscComments.isComment(str, comment);
            }
        });
    }

    public final void skip() {
        iterator.next();
    }

    // Passes each line to the action until a line holding the comment is consumed.
    private void readLinesUntil(String comment, ElementConsumer<String> action) {
        while (iterator.hasNext()) {
            String word = iterator.next();
            // The marker line is consumed but not passed on, so the next read starts after it.
            if (DscComments.isComment(word, comment)) {
                return;
            }
            action.accept(word);
        }
    }
}
