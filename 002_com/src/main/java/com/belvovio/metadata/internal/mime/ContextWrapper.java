/*
 * Event arguments that carry one Annotation2, set once in the constructor and read back through a
 * final getter.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.common.mail.mime.system.DataEventArgs;

public class ContextWrapper extends DataEventArgs {
    private final Annotation2 annotation;

    public ContextWrapper(Annotation2 annotation) {
        this.annotation = annotation;
    }

    public final Annotation2 getAnnotation() {
        return this.annotation;
    }
}
