package com.belvovio.metadata.legacy;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The tracked insertions and deletions in the body of a word-processing document (OOXML), which can
 * all be accepted or rejected. A DOC file gives none.
 */
final class DocRevisionAdapter implements RevisionAdapter {
    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private final WordDocumentHolder document;

    DocRevisionAdapter(WordDocumentHolder document) {
        this.document = document;
    }

    public Revision[] getRevisions() {
        ItemList<Revision> revisions = new ItemList<Revision>();
        Element body = getBody();
        if (body != null) {
            addRevisions(body, "ins", RevisionType.Insertion, revisions);
            addRevisions(body, "del", RevisionType.Deletion, revisions);
        }
        return revisions.toArrayOf(new Revision[0]);
    }

    public void acceptAll() {
        Element body = getBody();
        if (body != null) {
            unwrap(body, "ins");
            remove(body, "del");
        }
    }

    public void rejectAll() {
        Element body = getBody();
        if (body != null) {
            remove(body, "ins");
            NodeList deletedText = body.getElementsByTagNameNS(W, "delText");
            for (int i = deletedText.getLength() - 1; i >= 0; i--) {
                Node text = deletedText.item(i);
                Element plain = text.getOwnerDocument().createElementNS(W, "w:t");
                while (text.getFirstChild() != null) {
                    plain.appendChild(text.getFirstChild());
                }
                text.getParentNode().replaceChild(plain, text);
            }
            unwrap(body, "del");
        }
    }

    private Element getBody() {
        if (!(document.getInstance() instanceof XWPFDocument)) {
            return null;
        }
        return (Element) ((XWPFDocument) document.getInstance()).getDocument().getBody().getDomNode();
    }

    private static void addRevisions(Element body, String name, int type, ItemList<Revision> revisions) {
        NodeList nodes = body.getElementsByTagNameNS(W, name);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            Revision revision = new Revision();
            revision.setAuthor(node.getAttributeNS(W, "author"));
            revision.setRevisionType(type);
            String date = node.getAttributeNS(W, "date");
            if (!date.isEmpty()) {
                revision.setDateTime(java.util.Date.from(java.time.OffsetDateTime.parse(date.endsWith("Z") || date.contains("+") ? date : date + "Z").toInstant()));
            }
            revisions.add(revision);
        }
    }

    private static void unwrap(Element body, String name) {
        NodeList nodes = body.getElementsByTagNameNS(W, name);
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            Node node = nodes.item(i);
            while (node.getFirstChild() != null) {
                node.getParentNode().insertBefore(node.getFirstChild(), node);
            }
            node.getParentNode().removeChild(node);
        }
    }

    private static void remove(Element body, String name) {
        NodeList nodes = body.getElementsByTagNameNS(W, name);
        for (int i = nodes.getLength() - 1; i >= 0; i--) {
            nodes.item(i).getParentNode().removeChild(nodes.item(i));
        }
    }
}
