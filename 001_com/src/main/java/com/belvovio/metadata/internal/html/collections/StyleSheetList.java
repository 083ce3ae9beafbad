/*
 * Holds a document's style sheets in insertion order and makes readers wait for loading. Item
 * lookup and iteration block until a sheet's loaded signal is set, while hasPendingSheet checks
 * each sheet only once with the configured timeout. Each sheet read this way is cast to
 * CssStyleSheet, so a sheet of another ICSSStyleSheet type raises a ClassCastException.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.stylesheets.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ThreadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class StyleSheetList extends DOMObject implements IStyleSheetList {
    private GenericList<ICSSStyleSheet> sheets;
    private HtmlDocument ownerDocument;

    public StyleSheetList(HtmlDocument document) {
        this.sheets = new GenericList<ICSSStyleSheet>();
        this.ownerDocument = document;
    }

    /**
     * Repeats the timed wait on the loaded signal, sleeping 10 ms between tries, and returns only
     * once it is signalled; the total wait has no upper limit.
     */
    private static void awaitLoaded(CssStyleSheet sheet) {
        // poll until the sheet has finished loading
        while (!sheet.loaded.waitOne(CssStyleSheet.LoadSignal.timeout)) {
            ThreadContext.sleep(10);
        }
    }

    @Override
    public int getLength() {
        return this.sheets.size();
    }

    @Override
    public IEnumerator2<IStyleSheet> iterator() {
        return new StyleSheetList.StyleSheetIterator(this.sheets);
    }

    /**
     * A single timed wait is tried first; only if it times out does awaitLoaded take over, and the
     * sheet is then fetched again from the list by index.
     */
    @Override
    public ICSSStyleSheet get_Item(int i) {
        CssStyleSheet stylesheet = (CssStyleSheet) this.sheets.get_Item(i);
        if (!stylesheet.loaded.waitOne(CssStyleSheet.LoadSignal.timeout)) {
            awaitLoaded(stylesheet);
        }

        return this.sheets.get_Item(i);
    }

    public void removeStyleSheet(ICSSStyleSheet sheet) {
        this.sheets.removeItem(sheet);
    }

    public void addStyleSheet(ICSSStyleSheet sheet) {
        this.sheets.addItem(sheet);
    }

    /**
     * Returns true at the first sheet whose load signal does not arrive within the timeout, so the
     * cost is up to one timeout per sheet checked; an empty list returns false.
     */
    public boolean hasPendingSheet() {
        Iterator localIterator = this.sheets.iterator();
        try {
            while (localIterator.hasNext()) {
                CssStyleSheet stylesheet = (CssStyleSheet) localIterator.next();
                if (!stylesheet.loaded.waitOne(CssStyleSheet.LoadSignal.timeout))
                    return true;
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, on both the
            // early-return and the normal path.
            if (ValueConverter.isInstanceOf(localIterator, Disposable.class)) {
                ((Disposable)localIterator).dispose();
            }
        }
        return false;
    }

    private static class StyleSheetIterator implements IEnumerator2 {
        private IEnumerator2<ICSSStyleSheet> sheetIterator;

        public StyleSheetIterator(IGenericList<ICSSStyleSheet> list) {
            this.sheetIterator = list.iterator();
        }

        @Override
        public void dispose() {
            // Drops the reference without disposing the underlying iterator.
            this.sheetIterator = null;
        }

        /**
         * Reads the upcoming sheet through nextSheet and blocks until it has loaded before
         * returning true.
         */
        @Override
        public boolean hasNext() {
            if (this.sheetIterator.hasNext()) {
                CssStyleSheet stylesheet = (CssStyleSheet) this.nextSheet();
                if (!stylesheet.loaded.waitOne(CssStyleSheet.LoadSignal.timeout)) {
                    StyleSheetList.awaitLoaded(stylesheet);
                }

                return true;
            } else {
                return false;
            }
        }

        @Override
        public void reset() {
            this.sheetIterator.reset();
        }

        public ICSSStyleSheet nextSheet() {
            return this.sheetIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextSheet();
        }
    }
}
