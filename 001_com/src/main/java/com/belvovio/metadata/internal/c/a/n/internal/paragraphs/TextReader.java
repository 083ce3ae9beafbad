/*
 * Builds a TextState from one node's records: encoding and language as ints, the colour from the
 * font record and the string from the text record. Any other id is passed to readCommonProperty. A
 * property without a record keeps its TextState default, so the text stays null when no text
 * record exists.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.PredefinedFonts;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 Provides a facility to read the text.
 */
class TextReader extends ContentReader {
    public TextReader(RevisionNode revision, ReadOptions options, Guid id) {
        super(revision, options, id);
    }

    /**
     Reads text content.

     @return TextState instance with populated data.
     */
    public TextState readText() {
        TextState text = new TextState(getNode().getId());
        for (FileRecord rec : getNode().getRecordList().getRecords()) {
            switch (rec.getPropertyId().getValue()) {
                case 0x1D82: { // Encoding
                    text.setEncoding(RecordValueReader.readInt(rec));
                    break;
                }
                case 0x348B: { // Language
                    text.setLanguage(RecordValueReader.readInt(rec));
                    break;
                }
                case 0x1CBE: { // Font
                    // A copy of the PredefinedFonts default is passed as the second argument to
                    // readColor.
                    text.setFont(
                        RecordValueReader.readColor(rec, PredefinedFonts.getDefault().copy()));
                    break;
                }
                case 0x349B: { // Text
                    // If a later record has the same id, it replaces the value stored here.
                    text.setText(RecordValueReader.readString(rec));
                    break;
                }
                default: {
                    readCommonProperty(text, rec);
                    break;
                }
            }
        }
        return text;
    }

    @Override
    public Element2 read() {
        return readText();
    }
}
