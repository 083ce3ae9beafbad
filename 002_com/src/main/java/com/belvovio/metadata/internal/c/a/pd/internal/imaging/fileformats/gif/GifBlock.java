/*
 * Base class for GIF blocks that holds a changed flag and turns save into a call to the subclass's
 * writeBlock. A StreamAdapter output is unwrapped and its Stream is written directly. Any other
 * OutputStream is wrapped in a StreamAction run by StreamActionRunner, so writeBlock always
 * receives a Stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamactions.StreamAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamactions.StreamActionRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

public abstract class GifBlock implements IGifBlock {
    /**
     * Lead byte of an extension block; the extension subclasses write it before their own label.
     */
    public static final byte EXTENSION_INTRODUCER = (byte) 0x21;

    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void save(OutputStream outputStream) {
        if (outputStream instanceof StreamAdapter) {
            writeBlock(((StreamAdapter) outputStream).getStream());
        } else {
            StreamActionRunner.run(new StreamAction(outputStream) {
                @Override
                public void execute(Stream stream) {
                    writeBlock(stream);
                }
            });
        }
    }

    @Override
    public abstract void writeBlock(Stream stream);
}
