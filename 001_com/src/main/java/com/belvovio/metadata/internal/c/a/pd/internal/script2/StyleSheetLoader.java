/*
 * Creates a CSS style sheet for a style-owning element and parses the element's text on the
 * browsing context's task dispatcher. The constructor adds the sheet to the document's list and
 * raises the document's DELAYS_THE_LOAD_EVENT count. It then schedules the parse, whose
 * continuation posts load or error to the element and runs a one-shot callback that lowers the
 * count again. attachLoader and disposeLoader keep one loader per element under a data key.
 * dispose cancels the parse, removes the sheet and runs the callback if completion has not.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.script2;

import com.belvovio.metadata.internal.html.collections.StyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.Task;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskDispatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.async.TaskExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public class StyleSheetLoader implements Disposable {
    private static final String STYLE_SHEET_LOADER_KEY = "StyleSheetLoader";

    private Element element;
    private Task pendingLoad;
    /**
     * Holds the one-shot decrement; getAndSet(null) in both completion and dispose lets only the
     * first caller run it.
     */
    private AtomicReference<Action> pendingCallback = new AtomicReference<Action>();

    public StyleSheetLoader(final Element element) {
        IStyleOwner link = ((IStyleOwner) element);
        this.element = element;
        // A type other than empty or text/css ends construction early. No sheet is made and no
        // task is scheduled. The load delay is never raised, and the callback stays null.
        if (element.hasAttribute("type")) {
            String type = element.getAttribute("type");
            if (!(StringHelper.isEqualOrdinal(StringHelper.Empty, type)
                    || StringHelper.isEqualWithComparison("text/css", type, (short)5))) {
                return;
            }
        }

        // The text is captured now; later changes to the element's text do not reach this parse.
        final String[] text = new String[]{element.getTextContent()};
        link.setStyleSheet((CssStyleSheet) element.nodeDocument.getBrowsingContext().getStyleEngine().createStyleSheet(element));
        final CssStyleSheet[] sheet = new CssStyleSheet[] {link.getStyleSheet()};
        ((StyleSheetList)element.nodeDocument.getStyleSheets()).addStyleSheet(link.getStyleSheet());
        final TaskDispatcher[] dispatcher = new TaskDispatcher[]{element.nodeDocument.getBrowsingContext().getTaskDispatcher()};

        pendingLoad = dispatcher[0].createTask(new Action() {
            public void invoke(Object state) {
                element.nodeDocument.getBrowsingContext().getStyleEngine().parseStyleSheet(sheet[0], text[0]);
            }
        });
        final boolean[] errorRaised = new boolean[]{false};
        // The second action sets errorRaised. When the completion action runs after it, load is
        // not posted. The completion action marks the sheet LOADED without checking errorRaised.
        pendingLoad = TaskExtensions.continueWithErrorHandler(pendingLoad, new Action() {
            @Override
            public void invoke(Object arg1) {
                sheet[0].flags.set(((CssStyleSheet.StyleSheetFlags) null).LOADED);
                if (!errorRaised[0]) {
                    dispatcher[0].post(new Action() {
                        @Override
                        public void invoke(Object arg2) {
                            element.dispatchEvent(Event.createEvent("load"));
                        }
                    }, 1);
                }

                Action callback;
                if ((callback = pendingCallback.getAndSet(null)) != null) {
                    callback.invoke(this);
                }
            }
        }, new Action<Exception>() {
            @Override
            public void invoke(Exception arg1) {
                errorRaised[0] = true;
                dispatcher[0].post(new Action() {
                    @Override
                    public void invoke(Object arg2) {
                        element.dispatchEvent(Event.createEvent("error"));
                    }
                }, 1);
            }
        });

        // Stored before the task is scheduled, so it is in place before the parse can finish.
        pendingCallback.set(new Action() {
            public void invoke(Object state) {
                element.nodeDocument.flags.decrement(Node.NodeFlag.DELAYS_THE_LOAD_EVENT);
            }
        });

        // Raised just before scheduling; the decrement lives in pendingCallback.
        element.nodeDocument.flags.increment(Node.NodeFlag.DELAYS_THE_LOAD_EVENT);
        dispatcher[0].schedule(pendingLoad);
    }

    /**
     * An element with no stored loader is left unchanged; otherwise the loader is disposed and the
     * key cleared.
     */
    public static void disposeLoader(ILinkStyle link) {
        Element element = (Element) link;
        Disposable loader = TypeHelper.castTo(element.getData(STYLE_SHEET_LOADER_KEY), Disposable.class);
        if (loader != null) {
            loader.dispose();
            element.setData(STYLE_SHEET_LOADER_KEY, null);
        }
    }

    /**
     * Disposing the earlier loader first removes its sheet and releases its load delay before the
     * new loader adds its own.
     */
    public static void attachLoader(ILinkStyle link) {
        Element element = (Element) link;
        Disposable loader = TypeHelper.castTo(element.getData(STYLE_SHEET_LOADER_KEY), Disposable.class);
        if (loader != null) {
            loader.dispose();
        }
        loader = new StyleSheetLoader(element);
        element.setData(STYLE_SHEET_LOADER_KEY, loader);
    }

    @Override
    public void dispose() {
        if (pendingLoad != null) {
            pendingLoad.cancel();
            pendingLoad = null;
        }
        IStyleOwner link = (IStyleOwner) element;
        if (link.getStyleSheet() != null) {
            ((StyleSheetList)element.nodeDocument.getStyleSheets()).removeStyleSheet(link.getStyleSheet());
        }

        Action callback;
        if ((callback = pendingCallback.getAndSet(null)) != null) {
            callback.invoke(this);
        }

    }
}
