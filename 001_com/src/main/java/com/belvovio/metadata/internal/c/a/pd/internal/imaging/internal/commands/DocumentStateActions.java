/*
 * Moves PsDictionary values between the shared operand stack and the state's snapshot.
 * applyStateValue pops a dictionary into the snapshot, and captureStateValue pushes the snapshot's
 * value, so the two mirror each other. resetState pushes a newly built PsDictionary, and
 * commitState discards the top entry whatever it is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.PsDictionary;

public class DocumentStateActions extends ImageOperatorBase {

    public final Runnable applyStateValue() {
        return new Runnable() {
            @Override
            public void run() {
                // The cast throws if the top entry is not a PsDictionary, and the snapshot is left
                // unassigned in that case.
                DocumentStateActions.this.getState().getSnapshot()
                        .assign((PsDictionary) DocumentStateActions.this.getStack().<PsDictionary>pop());
            }
        };
    }

    public final Runnable captureStateValue() {
        return new Runnable() {
            @Override
            public void run() {
                DocumentStateActions.this.getStack().push(DocumentStateActions.this.getState().getSnapshot().value());
            }
        };
    }

    public final Runnable commitState() {
        return new Runnable() {
            @Override
            public void run() {
                DocumentStateActions.this.getStack().pop();
            }
        };
    }

    public final Runnable resetState() {
        return new Runnable() {
            @Override
            public void run() {
                DocumentStateActions.this.getStack().<Object>push(new PsDictionary());
            }
        };
    }
}
