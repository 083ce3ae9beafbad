/*
 * Turns a LinkTarget into the Action that writes a link's /A entry, branching first on the target
 * type and then on the action type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.actions;

import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;

public abstract class Action {
    public abstract void write(ContentStreamWriter writer);

    public static Action create(LinkTarget target) {
        // For type 0 only the remote flag matters: local targets become a UriAction and remote
        // ones a GoToAction.
        if (target.getType() == 0) {
            return !target.isRemote() ? new UriAction(target.getTarget()) : new GoToAction(target.getTarget());
        } else {
            switch(target.getActionType()) {
                case 0:
                    return new GoToAction(target.getTarget());
                case 1:
                    return NamedAction.nextPage();
                case 2:
                    return NamedAction.prevPage();
                case 3:
                    return NamedAction.firstPage();
                case 4:
                case 6:
                    return NamedAction.lastPage();
                case 5:
                    return NamedAction.goBack();
                case 7:
                    // Passes the index plus one, so index 0 becomes page 1.
                    return new GoToPageAction(target.getPageIndex() + 1);
                default:
                    // Unknown codes give null, and LinkAnnotation then writes no /A entry.
                    return null;
            }
        }
    }

    public static Action create(String uri) {
        return new UriAction(uri);
    }
}
