/*
 * Serialises a TextState into a record list written under object type id 0x20031, then registers
 * the object's id with the parent IfdWriter. Text objects refer to no child nodes, so the node
 * list passed along stays empty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PredefinedFonts;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordList;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Provides controlled write access to Text Content.
 */
class TextWriter extends ElementWriter<TextState, IfdWriter> {
    /**
     * Initializes new instance of the TextWriter class.
     *
     * @param writer Parent writer.
     */
    public TextWriter(IfdWriter writer) {
        super(writer);
    }

    /**
     * Render text content.
     *
     * @param text Text content data.
     */
    @Override
    public void write(TextState text) {
        List<Guid> nodes = new List<Guid>();

        List<FileRecord> records =
                new List<FileRecord>();

        // The encoding and language records are always written, even when their values are zero.
        records.addItem(TagValueFactory.fromInt(0x1D82, text.getEncoding()));

        records.addItem(TagValueFactory.fromInt(0x348B, text.getLanguage()));

        // The colour goes through the inherited writeColor, together with copies of the predefined
        // default and Color2.EMPTY.
        writeColor(records,
                0x1CBE,
                text.getFont(),
                PredefinedFonts.getDefault().copy(),
                Color2.EMPTY.copy());

        // A null string writes no 0x349B record, and TextReader then leaves the text null.
        if (text.getText() != null)
            records.addItem(TagValueFactory.fromString(0x349B, text.getText()));

        getWriter().writeObject(new RecordList(records), text.getId(), 0x20031L, nodes);
        getWriter().registerObject(text.getId(), 2L);
    }
}
