/*
 * Handles fields of type 49 for save formats 50 to 54. For each such field it moves the content
 * node of the field's source host under the field's target node and records it. The recorded nodes
 * are only detached when removeAll runs, after processing.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class NodeRemover {
    private SaveOptions saveOptions;
    private DocumentModel owner;
    private ArrayList<DocNode> removed = new ArrayList<DocNode>();

    NodeRemover(DocumentModel owner, SaveOptions saveOptions) {
        this.saveOptions = saveOptions;
        this.owner = owner;
    }

    final void processNode(ElementRef node2) throws Exception {
        if (node2.getField().getFieldType() != 49)
            return;
        switch (saveOptions.settings.getSaveFormat()) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54: {
                DocNode parent = getParentNode(node2);
                moveChildren(parent, node2.getTargetNode());
                break;
            }
        }
    }

    final void removeAll() {
        for (DocNode node2 : removed)
            node2.remove();
    }

    private static DocNode getParentNode(ElementRef o) throws Exception {
        return o.getSource().getHost().getContentNode();
    }

    private void moveChildren(DocNode oldParent, DocNode newParent) throws Exception {
        final TextRun r = TypeCaster.as(oldParent, TextRun.class);
        // A text run with empty text is left where it is and is not recorded.
        if (r != null && "".equals(r.getText()))
            return;
        newParent.appendChild(oldParent);
        CollectionUtil.addItem(removed, oldParent);
        // After being appended, the moved node is attached to the owner document.
        oldParent.setDocument(this.owner);
    }
}
