/*
 * Handles plot opcode 0x23, which takes no arguments and only brackets the object buffer in a
 * begin/end update pair with nothing added between them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.StringHelper;

// Realizes operation with code 23
public class PltEmptyOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x23;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject [] currentObject) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        currentObject[0] = null;

        // Any argument count above zero is reported through fail; the arguments themselves are
        // never read.
        int argumentCount = getArgumentCount();
        if (argumentCount > 0) {
            // Reported, but processing goes on.
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argumentCount}));
        }

        // The disabled check and the empty-buffer check both return with currentObject null, so
        // the update pair runs only on an enabled buffer that holds at least one object.
        if (properties[0].getObjectBuffer().isDisabled()) {
            return;
        }

        if (properties[0].getObjectBuffer().getCount() < 1) {
            return;
        }

        properties[0].getObjectBuffer().beginUpdate();
        properties[0].getObjectBuffer().endUpdate();
    }
}
