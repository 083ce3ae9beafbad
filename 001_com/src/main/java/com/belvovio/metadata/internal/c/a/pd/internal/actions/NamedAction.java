/*
 * Writes an /A dictionary of subtype /Named whose /N value is the stored name with a slash in
 * front; the static factories supply the names that Action.create uses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.actions;

import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class NamedAction extends Action {
    private final String pageName;

    public NamedAction(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void write(ContentStreamWriter writer) {
        // Writing /A first makes the dictionary below its value inside the enclosing annotation
        // dictionary.
        writer.writeKey("/A");
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/Named");
        // nextPage() yields "/N /NextPage"; a name that already starts with a slash would come out
        // with the slash doubled.
        writer.writeEntry("/N", StringHelper.concat(new String[]{"/", this.pageName}));
        writer.endDictionary();
    }

    public static NamedAction nextPage() {
        return new NamedAction("NextPage");
    }

    public static NamedAction prevPage() {
        return new NamedAction("PrevPage");
    }

    public static NamedAction firstPage() {
        return new NamedAction("FirstPage");
    }

    public static NamedAction lastPage() {
        return new NamedAction("LastPage");
    }

    public static NamedAction goBack() {
        return new NamedAction("GoBack");
    }
}
