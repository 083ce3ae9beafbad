/*
 * Detects the Note format by trying to open the stream as a Document: a wrong-password failure
 * still yields a NoteRootPackage flagged true, any other runtime failure yields null, and success
 * yields one flagged false.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.n.Document;
import com.belvovio.metadata.internal.c.a.n.IncorrectPasswordException;
import com.belvovio.metadata.options.LoadOptions;

class NoteFormatHandler extends FileFormatHandler {

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Note;
    }

    @Override
    protected RootMetadataPackage createRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions) {
        try {
            // The Document is built only as a probe and then dropped.
            @SuppressWarnings("unused")
            final Document notesDocument = new Document(stream.toInputStream());
        } catch (IncorrectPasswordException e) {
            return new NoteRootPackage(stream, loadOptions, true);
        } catch (RuntimeException e) {
            return null;
        }

        return new NoteRootPackage(stream, loadOptions, false);
    }
}
