/*
 * A text run that carries an integer level, fixed at construction; the one-argument constructor
 * starts with empty text and LicenseDate.DEFAULT. duplicate and deepClone both return the result
 * of the same clone() call cast back to IndexedTextRun, so they give the same kind of copy.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.LicenseDate;

class IndexedTextRun extends TextRunBase implements IStyleCopyable, Cloneable {
    private int level;

    IndexedTextRun(int level) {
        this(level, "", LicenseDate.DEFAULT);
    }

    IndexedTextRun(int level, String text, LicenseDate date) {
        super(text, date);
        this.level = level;
    }

    final IndexedTextRun duplicate() {
        return (IndexedTextRun) memberwiseClone();
    }

    final int getLevel() {
        return this.level;
    }

    @Override
    @Deprecated
    public boolean isInherited() {
        // Reports false whatever the run's state.
        return false;
    }

    @Override 
    public IStyleCopyable deepClone() {
        return (IndexedTextRun) memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
