package com.belvovio.metadata.legacy;

import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Writes edited comments back into a word-processing document, matching them by id.
 */
final class WordCommentWriter {
    private WordDocumentHolder document;

    void setDocument(WordDocumentHolder document) {
        this.document = document;
    }

    void write(DocComment[] comments) {
        if (!(document.getInstance() instanceof XWPFDocument)) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException();
        }
        XWPFDocument doc = (XWPFDocument) document.getInstance();
        for (DocComment comment : comments) {
            XWPFComment target = doc.getCommentByID(String.valueOf(comment.getId()));
            if (target == null) {
                throw new BelvoVioMetadataException("Comment not found");
            }
            target.setAuthor(comment.getAuthor());
            target.setInitials(comment.getInitials());
            if (target.getParagraphs().size() > 0) {
                target.getParagraphs().get(0).getRuns().forEach(run -> run.setText("", 0));
                target.getParagraphs().get(0).createRun().setText(comment.getText());
            }
        }
    }
}
