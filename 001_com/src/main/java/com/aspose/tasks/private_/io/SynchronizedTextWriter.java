/*
 * Wraps another TextWriter so that each call runs inside synchronized(this) and is forwarded
 * unchanged to it. Threads sharing one wrapper therefore interleave whole calls, not parts of
 * calls. The lock is the wrapper itself, so calls made directly on the inner writer are not
 * covered. TextWriter.wrap creates instances and returns an existing wrapper unchanged, so
 * wrapping twice adds no second lock.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.ms.System.Text.Encoding;

@ApiMarker
final class SynchronizedTextWriter extends TextWriter
{
    /**
     * Does all the real writing; the wrapper keeps no text state of its own.
     */
    private final TextWriter inner;
    /**
     * When true, close leaves the inner writer open.
     */
    private final boolean leaveOpen;
    
    public SynchronizedTextWriter(final TextWriter inner, final boolean leaveOpen) {
        this.inner = inner;
        this.leaveOpen = leaveOpen;
    }

    @Override
    public void close() {
        // With leaveOpen, neither the lock is taken nor the inner writer closed, so later writes
        // through the wrapper still reach it.
        if (this.leaveOpen) {
            return;
        }
        synchronized (this) {
            this.inner.close();
        }
    }
    
    @Override
    public void flush() {
        synchronized (this) {
            this.inner.flush();
        }
    }
    
    @Override
    public void writeChar(final char c) {
        synchronized (this) {
            this.inner.writeChar(c);
        }
    }
    
    @Override
    public void writeChars(final char[] chars) {
        synchronized (this) {
            this.inner.writeChars(chars);
        }
    }
    
    @Override
    public void write(final Object o) {
        synchronized (this) {
            this.inner.write(o);
        }
    }
    
    @Override
    public void writeString(final String str) {
        synchronized (this) {
            this.inner.writeString(str);
        }
    }
    
    @Override
    public void writeFormat(final String s, final Object o) {
        synchronized (this) {
            this.inner.writeFormat(s, o);
        }
    }
    
    @Override
    public void writeFormat(final String s, final Object[] array) {
        synchronized (this) {
            this.inner.writeFormat(s, array);
        }
    }
    
    /**
     * The whole range is handed over under one lock, even when the inner writer emits it one char
     * at a time.
     */
    @Override
    public void writeChars(final char[] chars, final int index, final int count) {
        synchronized (this) {
            this.inner.writeChars(chars, index, count);
        }
    }
    
    @Override
    public void writeFormat(final String s, final Object o, final Object o2) {
        synchronized (this) {
            this.inner.writeFormat(s, o, o2);
        }
    }
    
    @Override
    public void writeLine() {
        synchronized (this) {
            this.inner.writeLine();
        }
    }
    
    @Override
    public void writeLine(final Object o) {
        synchronized (this) {
            this.inner.writeLine(o);
        }
    }
    
    /**
     * The inner writer writes the text and its newline while this one lock is held, so output from
     * another thread cannot fall between them.
     */
    @Override
    public void writeLine(final String s) {
        synchronized (this) {
            this.inner.writeLine(s);
        }
    }
    
    @Override
    public void writeLine(final String s, final Object o) {
        synchronized (this) {
            this.inner.writeLine(s, o);
        }
    }
    
    @Override
    public void writeLine(final String s, final Object[] array) {
        synchronized (this) {
            this.inner.writeLine(s, array);
        }
    }
    
    @Override
    public void writeLine(final String s, final Object o, final Object o2) {
        synchronized (this) {
            this.inner.writeLine(s, o, o2);
        }
    }
    
    /**
     * Even this read takes the lock, so it waits for any write in progress.
     */
    @Override
    public Encoding getEncoding() {
        synchronized (this) {
            return this.inner.getEncoding();
        }
    }
    
    /**
     * Changing the newline under the lock means a concurrent writeLine uses either the old or the
     * new sequence in full.
     */
    @Override
    public void setNewLine(final String newLine) {
        synchronized (this) {
            this.inner.setNewLine(newLine);
        }
    }
}
