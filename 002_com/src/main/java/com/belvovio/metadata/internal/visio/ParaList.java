/*
 * Keeps an ordered list of Para objects, ties each one to the owning NamedScope when it is added,
 * and looks them up by list position or by each paragraph's own index.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import java.util.ArrayList;

public class ParaList extends ListBase {
    private NamedScope document;

    ParaList(NamedScope document) {
        this.document = document;
    }

    public int add(Para para) {
        para.getNode().setDocument(this.document);
        return CollectionUtil.add(getList(), para);
    }

    public Para getParaAt(int index) {
        return (Para)getList().get(index);
    }

    public Para findParaAt(int index) {
        Para result = null;
        // Returns null instead of indexing when isExist rejects the position.
        if (isExist(index)) {
            result = getParaAt(index);
        }
        return result;
    }

    Para findParaById(int index) {
        Para result = null;
        // Linear scan matching getIndex rather than list position; the first match wins and null
        // means none was found.
        for (Para para : (ArrayList<Para>)getList()) {
            if (para.getIndex() == index) {
                result = para;
                break;
            }
        }
        return result;
    }
}
