/*
 * Defines an abstract drawing step that subclasses supply through draw, plus a paired start and
 * wait that run it through DelegateRunner.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.lib.ported.dotnet.internal.arrays2.AsyncCallback;
import com.belvovio.metadata.internal.lib.ported.dotnet.internal.arrays2.AsyncResult;
import com.belvovio.metadata.internal.lib.ported.dotnet.internal.arrays2.Delegate;
import com.belvovio.metadata.internal.lib.ported.dotnet.internal.arrays2.DrawTarget;
import com.belvovio.metadata.internal.lib.ported.dotnet.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.lib.ported.dotnet.internal.delegates.DelegateRunner;

/**
 * The <code>DrawOperation</code> object provides an ability to draw the image.<br>
 */
public abstract class DrawOperation extends Delegate {

    public abstract void draw(int x, int y, int width, DrawTarget graphics2);

    /**
     * Starts an asynchronous draw <code>DrawOperation</code> on an image.<br>
     */
    public final AsyncResult beginDraw(final int x, final int y, final int width, final DrawTarget graphics2,
                             AsyncCallback callback, Object state) {
        // The arguments are final so the anonymous DelegateCall can capture them; it carries this
        // operation, the callback and the state, and its invoke only forwards to draw.
        return DelegateRunner.beginInvoke(new DelegateCall(this, callback, state) {
            @Override
            public void invoke() {
                draw(x, y, width, graphics2);
            }
        });
    }

    /**
     * Waits until <code>DrawOperation</code> finishes drawing operation.<br>
     */
    public final void waitFor(AsyncResult asyncResult) {
        // Pass the AsyncResult that beginDraw returned; it goes with this operation to
        // DelegateRunner.endInvoke.
        DelegateRunner.endInvoke(this, asyncResult);
    }
}
