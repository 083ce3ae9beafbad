/*
 * Exposes a ParagraphFormat as a FormatProvider. Flags pass straight through, and each getSource
 * call wraps the bullet format in a new BulletFormatSource.
 */
package com.belvovio.metadata.internal.core;

class WrapperAdapter implements FormatProvider {
    public final ParagraphFormat wrapped;

    public WrapperAdapter(ParagraphFormat wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final short getFlags() {
        return this.wrapped.getFlags();
    }

    @Override
    public final FormatSource getSource() {
        return new BulletFormatSource(this.wrapped.getBulletFormat());
    }
}
