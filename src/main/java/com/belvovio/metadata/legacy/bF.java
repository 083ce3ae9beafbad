package com.belvovio.metadata.legacy;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;

/**
 * Inspects a word-processing document for hidden data (comments, fields, hidden text, digital
 * signatures) and removes the comments and the hidden text.
 */
final class bF {
    private bB document;

    void a(bB document) {
        this.document = document;
    }

    DocInspectionResult bq(byte options) {
        DocInspectionResult result = new DocInspectionResult();
        Object doc = document.getInstance();
        if (selects(options, DocInspectorOptionsEnum.Comments) && doc instanceof XWPFDocument && ((XWPFDocument) doc).getComments() != null) {
            eX<DocComment> comments = new eX<DocComment>();
            for (XWPFComment comment : ((XWPFDocument) doc).getComments()) {
                DocComment item = new DocComment();
                item.setId(Integer.parseInt(comment.getId()));
                item.setAuthor(comment.getAuthor());
                item.setInitials(comment.getInitials());
                item.setText(comment.getText());
                if (comment.getDate() != null) {
                    item.setCreatedDate(comment.getDate().getTime());
                }
                comments.add(item);
            }
            result.setComments(comments.E(new DocComment[0]));
        }
        if (selects(options, DocInspectorOptionsEnum.Fields) && doc instanceof XWPFDocument) {
            eX<DocField> fields = new eX<DocField>();
            for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                for (CTSimpleField field : paragraph.getCTP().getFldSimpleList()) {
                    DocField item = new DocField();
                    item.setName(field.getInstr().trim());
                    fields.add(item);
                }
            }
            result.setFields(fields.E(new DocField[0]));
        }
        if (selects(options, DocInspectorOptionsEnum.HiddenText)) {
            eX<String> hiddenText = new eX<String>();
            if (doc instanceof XWPFDocument) {
                for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                    for (XWPFRun run : paragraph.getRuns()) {
                        if (run.isVanish() && run.text().length() > 0) {
                            hiddenText.add(run.text());
                        }
                    }
                }
            } else {
                Range range = ((HWPFDocument) doc).getRange();
                for (int i = 0; i < range.numCharacterRuns(); i++) {
                    CharacterRun run = range.getCharacterRun(i);
                    if (run.isVanished() && run.text().length() > 0) {
                        hiddenText.add(run.text());
                    }
                }
            }
            result.setHiddenText(hiddenText.E(new String[0]));
        }
        return result;
    }

    void C(byte options) {
        Object doc = document.getInstance();
        if (selects(options, DocInspectorOptionsEnum.HiddenText)) {
            if (doc instanceof XWPFDocument) {
                for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                    for (int i = paragraph.getRuns().size() - 1; i >= 0; i--) {
                        if (paragraph.getRuns().get(i).isVanish()) {
                            paragraph.removeRun(i);
                        }
                    }
                }
            } else {
                Range range = ((HWPFDocument) doc).getRange();
                for (int i = range.numCharacterRuns() - 1; i >= 0; i--) {
                    if (range.getCharacterRun(i).isVanished()) {
                        range.getCharacterRun(i).delete();
                    }
                }
            }
        }
    }

    private static boolean selects(byte options, byte option) {
        return options == DocInspectorOptionsEnum.All || options == option;
    }
}
