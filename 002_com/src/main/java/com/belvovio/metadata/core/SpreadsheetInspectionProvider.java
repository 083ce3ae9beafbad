/*
 * Builds SpreadsheetInspectionPackage objects on demand, one per type byte, and caches each one so
 * later requests for the same type return the same object. The content, sheets and parts handlers
 * are created lazily on first use and stored under keys 1 to 3. Type 0 draws from every handler,
 * while types 1 to 3 draw from one handler. clearInspection clears the chosen handlers and then
 * empties the whole cache, so the next getInspectionPackage call builds fresh packages from the
 * cleared handlers.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

final class SpreadsheetInspectionProvider {
    private final SpreadsheetWorkbookContext context;
    /**
     * Holds at most one package per type byte; entries stay until clearInspection empties the
     * cache.
     */
    private final b<Byte, SpreadsheetInspectionPackage> inspectionCache = new b<Byte, SpreadsheetInspectionPackage>();
    /**
     * Stays null until ensureHandlers runs, so both public methods call it before reading the map.
     */
    private b<Byte, EvalContext> handlers;

    public SpreadsheetInspectionProvider(SpreadsheetWorkbookContext context) {
        this.context = context;
    }

    public final SpreadsheetInspectionPackage getInspectionPackage(byte type) {
        // A cached package is returned as is, so handler changes made after it was built are not
        // seen until clearInspection is called.
        if (!inspectionCache.containsKey(type)) {
            ensureHandlers();

            SpreadsheetInspectionPackage sip = new SpreadsheetInspectionPackage(this);

            switch (type) {
                case 0:
                    // type 0 collects from every handler
                    Iterator<EvalContext> iterator = handlers.hEH().hES();
                    try {
                        while (iterator.hasNext()) {
                            addFromHandler(sip, iterator.next());
                        }
                    } finally {
                        // The iterator is disposed in the finally block, so this also happens when
                        // addFromHandler throws partway through.
                        if (c.n(iterator, R.class)) {
                            ((R) iterator).dispose();
                        }
                    }
                    break;

                case 1:
                case 2:
                case 3:
                    addFromHandler(sip, handlers.get_Item(type));
                    break;

                default:
                    // Any type outside 0 to 3 throws before addItem, so nothing is cached for it.
                    throw new aa();
            }

            inspectionCache.addItem(type, sip);
        }

        return inspectionCache.get_Item(type);
    }

    public final void clearInspection(byte type) {
        ensureHandlers();

        switch (type) {
            case 0:
                Iterator<EvalContext> iterator = handlers.hEH().hES();
                try {
                    while (iterator.hasNext()) {
                        iterator.next().clear();
                    }
                } finally {
                    if (c.n(iterator, R.class)) {
                        ((R) iterator).dispose();
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                handlers.get_Item(type).clear();
                break;

            default:
                throw new aa();
        }

        // The cache is emptied for every type, not only the one cleared, so all packages are
        // rebuilt on their next request.
        inspectionCache.clear();
    }

    private void ensureHandlers() {
        if (handlers != null) {
            return;
        }

        handlers = new b<Byte, EvalContext>();
        // Keys 1 to 3 match the single-handler cases of both switch statements; type 0 has no
        // handler of its own.
        handlers.addItem((byte) 1, new SpreadsheetContentHandler(context));
        handlers.addItem((byte) 2, new SpreadsheetSheetsHandler(context));
        handlers.addItem((byte) 3, new SpreadsheetPartsHandler(context));
    }

    private void addFromHandler(SpreadsheetInspectionPackage sip, EvalContext handler) {
        // Each of the three checks runs independently. Under type 0 this method runs once per
        // registered handler, so one package can receive content, sheets and parts.
        SpreadsheetContentHandler contentHandler = c.k(handler, SpreadsheetContentHandler.class);
        if (contentHandler != null) {
            sip.setContent(contentHandler.getContent());
        }

        SpreadsheetSheetsHandler sheetsHandler = c.k(handler, SpreadsheetSheetsHandler.class);
        if (sheetsHandler != null) {
            sip.setSheets(sheetsHandler.getVisibleSheets());
        }

        SpreadsheetPartsHandler partsHandler = c.k(handler, SpreadsheetPartsHandler.class);
        if (partsHandler != null) {
            sip.setParts(partsHandler.getParts());
        }
    }
}
