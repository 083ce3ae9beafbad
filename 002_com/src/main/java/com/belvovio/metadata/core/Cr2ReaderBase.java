/*
 * Holds the shared state for CR2 stream readers: a primary and a secondary stream, the owning
 * Cr2Package, a start offset, and a BinaryStreamHelper built with the same byte-order flag.
 * Subclasses report through isStreamAvailable whether a stream exists and produce it through
 * openStream. Callers use tryOpenStream, which returns null without calling openStream when
 * nothing is available. Disposing the reader also disposes both held streams.
 */
package com.belvovio.metadata.core;

abstract class Cr2ReaderBase implements StreamProvider {

    private com.belvovio.metadata.internal.c.a.ms.e.g.p primaryStream;
    private com.belvovio.metadata.internal.c.a.ms.e.g.p secondaryStream;
    private Cr2Package cr2Package;
    private BinaryStreamHelper dataReader;
    private boolean bigEndian;
    private long offset;

    /**
     * The secondary stream comes before the primary one, the reverse of the field order, so
     * callers must pass them in that order. The data reader is created last from the same
     * bigEndian value, so it agrees with getByteOrder.
     */
    protected Cr2ReaderBase(final boolean bigEndian, final com.belvovio.metadata.internal.c.a.ms.e.g.p secondaryStream, final com.belvovio.metadata.internal.c.a.ms.e.g.p primaryStream, final long offset, final Cr2Package cr2Package) {
        this.setBigEndian(bigEndian);
        this.setOffset(offset);
        this.setPrimaryStream(primaryStream);
        this.setSecondaryStream(secondaryStream);
        this.setCr2Package(cr2Package);
        this.setDataReader(new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), bigEndian));
    }

    protected final com.belvovio.metadata.internal.c.a.ms.e.g.p getPrimaryStream() {
        return this.primaryStream;
    }

    protected final void setPrimaryStream(final com.belvovio.metadata.internal.c.a.ms.e.g.p primaryStream) {
        this.primaryStream = primaryStream;
    }

    protected final com.belvovio.metadata.internal.c.a.ms.e.g.p getSecondaryStream() {
        return this.secondaryStream;
    }

    protected final void setSecondaryStream(final com.belvovio.metadata.internal.c.a.ms.e.g.p secondaryStream) {
        this.secondaryStream = secondaryStream;
    }

    protected final Cr2Package getCr2Package() {
        return this.cr2Package;
    }

    private void setCr2Package(final Cr2Package cr2Package) {
        this.cr2Package = cr2Package;
    }

    protected final BinaryStreamHelper getDataReader() {
        return this.dataReader;
    }

    private void setDataReader(final BinaryStreamHelper dataReader) {
        this.dataReader = dataReader;
    }

    public final boolean isBigEndian() {
        return this.bigEndian;
    }

    private void setBigEndian(final boolean value) {
        this.bigEndian = value;
    }

    private void setOffset(final long value) {
        this.offset = value;
    }

    /**
     * Derived from the stored flag on each call: true gives BigEndian and false gives
     * LittleEndian.
     */
    protected final ByteOrder getByteOrder() {
        return this.isBigEndian() ? ByteOrder.BigEndian : ByteOrder.LittleEndian;
    }

    /**
     * Runs dispose(true), so an overriding subclass releases its own resources and both streams,
     * then suppresses finalization because cleanup is already done.
     */
    @Override
    public final void dispose() {
        this.dispose(true);
        com.belvovio.metadata.internal.shared.runtime.ms.System.GC.suppressFinalize(this);
    }

    public abstract boolean isStreamAvailable();

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p tryOpenStream() {
        if (!this.isStreamAvailable()) {
            return null;
        } else {
            return this.openStream();
        }
    }

    protected abstract com.belvovio.metadata.internal.c.a.ms.e.g.p openStream();

    /**
     * Only a true argument releases the streams, primary first. If that dispose throws, the
     * secondary is never disposed, and a null stream field raises NullPointerException.
     */
    protected void dispose(final boolean b) {
        if (b) {
            this.getPrimaryStream().dispose();
            this.getSecondaryStream().dispose();
        }
    }
}
