/*
 * Builds and caches inspection results for a presentation and clears what the inspectors find. A
 * byte type picks the inspectors: 1 the comment inspector, 2 the slide inspector, 0 both.
 * Inspectors are created lazily by ensureInspectors and share one ProtectedDocumentLoader.
 * getInspectionPackage caches one PresentationInspectionPackage per type, and clearInspections
 * empties that cache and drops the inspectors afterwards, so results gathered before a clear are
 * never served after it.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class PresentationInspectionManager {

    private final ProtectedDocumentLoader source;
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PresentationInspectionPackage> packageCache;
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PresentationInspectionBase> inspectors;

    public PresentationInspectionManager(ProtectedDocumentLoader loader) {
        source = loader;
        packageCache = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PresentationInspectionPackage>();
    }

    public final PresentationInspectionPackage getInspectionPackage(byte type) {
        // The package for a type is built only once; later calls with the same type return the
        // cached object, so two calls with type 1 yield the same package.
        if (!packageCache.containsKey(type)) {
            this.ensureInspectors();
            PresentationInspectionPackage pkg = new PresentationInspectionPackage(this);

            switch (type) {
                // Type 0 runs collectInspections over every stored inspector, so its package
                // carries both hidden slides and comments.
                case 0: {
                    Iterator iterator = inspectors.hEH().hES();
                    try {
                        while (iterator.hasNext()) {
                            this.collectInspections(pkg, (PresentationInspectionBase) iterator.next());
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                                com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                            ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                        }
                    }

                    break;
                }
                case 1:
                case 2:
                    // Types 1 and 2 are the same keys under which ensureInspectors stored the
                    // comment and slide inspectors.
                    collectInspections(pkg, inspectors.get_Item(type));
                    break;
                default:
                    // Any type other than 0, 1 or 2 throws aa, and nothing is cached for it.
                    throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
            }

            packageCache.addItem(type, pkg);
        }
        return packageCache.get_Item(type);
    }

    public final void clearInspections(byte type) {
        this.ensureInspectors();

        switch (type) {
            case 0: {
                Iterator iterator = inspectors.hEH().hES();
                try {
                    while (iterator.hasNext()) {
                        ((PresentationInspectionBase) iterator.next()).clear();
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                            com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                        ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                    }
                }

                break;
            }
            case 1:
            case 2:
                inspectors.get_Item(type).clear();
                break;
            default:
                throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
        }

        // Clearing changes the document, so cached packages and inspectors are discarded and the
        // next request rebuilds them from the current state.
        this.resetInspectors();
    }

    private void ensureInspectors() {
        if (inspectors != null) {
            return;
        }

        // Key 2 selects hidden slides, key 1 comments; type 0 covers all inspectors
        inspectors = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PresentationInspectionBase>();
        inspectors.addItem((byte) 2, new PresentationSlideInspector(source));
        inspectors.addItem((byte) 1, new PresentationCommentInspector(source));
    }

    private void collectInspections(PresentationInspectionPackage pkg, PresentationInspectionBase inspector) {
        // Each inspector is tested against both classes, and after a null check the package gets
        // only the part that a matching inspector supplies.
        PresentationSlideInspector hiddenSlidesInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(inspector, PresentationSlideInspector.class);
        if (hiddenSlidesInspector != null) {
            pkg.setHiddenSlides(hiddenSlidesInspector.getSlides());
        }

        PresentationCommentInspector commentsInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(inspector, PresentationCommentInspector.class);
        if (commentsInspector != null) {
            pkg.setComments(commentsInspector.getComments());
        }
    }

    private void resetInspectors() {
        packageCache.clear();
        inspectors = null;
    }
}
