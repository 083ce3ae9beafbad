/*
 * Holds the text of a parsed DSC document split into sections: header comments, defaults, prolog,
 * setup, page, trailer and the part before EOF. The constructor requires non-empty comments and
 * page and a non-null prolog, while defaults, setup, trailer and eof go unchecked and may be null
 * or empty. Only the comments can be replaced after construction, which lets bounding-box updates
 * rewrite the header while the other sections stay fixed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;

import java.util.Arrays;
import java.util.List;

public class DscDocument {
    /**
     * Not final, because setComments swaps in rewritten header text.
     */
    private String comments;
    private final String defaults;
    private final String prolog;
    private final String setup;
    private final String page;
    private final String trailer;
    private final String eof;

    public DscDocument(String pstrComments, String pstrDefaults, String pstrProlog, String pstrSetup, String pstrPage, String pstrTrailer, String pstrEof) {
        if (StringHelper.isNullOrEmpty(pstrComments)) {
            throw new ArgumentException("comments");
        }
        if (pstrProlog == null) {
            throw new ArgumentNullException("prolog");
        }
        if (StringHelper.isNullOrEmpty(pstrPage)) {
            throw new ArgumentException("page");
        }
        this.comments = pstrComments;
        this.defaults = pstrDefaults;
        this.prolog = pstrProlog;
        this.setup = pstrSetup;
        this.page = pstrPage;
        this.trailer = pstrTrailer;
        this.eof = pstrEof;
    }

    public final String getComments() {
        return comments;
    }

    public final void setComments(String str) {
        comments = str;
    }

    public final String getDefaults() {
        return defaults;
    }

    public final String getProlog() {
        return prolog;
    }

    public final String getSetup() {
        return setup;
    }

    public final String getPage() {
        return page;
    }

    public final String getTrailer() {
        return trailer;
    }

    public final String getEof() {
        return eof;
    }

    // Passes every non-empty section following the defaults to the action.
    public final void forEachSection(ElementConsumer<String> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }
        // The order is prolog, setup, page, trailer, eof; comments and defaults are never passed,
        // and null sections are skipped like empty ones.
        for (String str : getSections()) {
            if (StringHelper.isNullOrEmpty(str)) {
                continue;
            }
            action.accept(str);
        }
    }

    private List<String> getSections() {
        // Arrays.asList accepts null elements, which forEachSection then filters out.
        return Arrays.asList(getProlog(), getSetup(), getPage(), getTrailer(), getEof());
    }
}
