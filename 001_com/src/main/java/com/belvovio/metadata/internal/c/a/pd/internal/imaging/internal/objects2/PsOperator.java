/*
 * Names an operator and keeps an ordered list of OperatorEntry implementations added one by one.
 * execute dispatches to them: a single entry runs directly, otherwise the first entry reporting
 * isDefined runs. The name must be non-empty and implementations non-null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript.OperatorEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PsOperator extends PsEntity {
    private final String operatorName;
    private final ObjectList<OperatorEntry> implementations;

    public PsOperator(String name) {
        if (StringExtensions.isNullOrEmpty(name)) {
            throw new ArgumentException("operatorName");
        }

        operatorName = name;
        implementations = new ObjectList<>();
    }

    public final String getName() {
        return operatorName;
    }

    public final void addImplementation(OperatorEntry implementation) {
        if (implementation == null) {
            throw new ArgumentNullException("implementation");
        }

        implementations.addItem(implementation);
    }

    /**
     * With exactly one entry it runs without asking isDefined; with zero or several it scans, so
     * an empty list ends in the exception below.
     */
    public final void execute() {
        if (implementations.size() == 1) {
            implementations.get_Item(0).execute();
        } else {
            invokeApplicable();
        }
    }

    // Runs the first implementation that applies; fails if none does.
    private void invokeApplicable() {
        // Entries are tried in the order they were added. Example: two entries where the first is
        // not defined and the second is, so the second runs and the method returns.
        Iterator<OperatorEntry> iterator = implementations.iterator();
        try {
            while (iterator.hasNext()) {
                OperatorEntry entry = iterator.next();
                if (entry.isDefined()) {
                    entry.execute();
                    return;
                }
            }
        } finally {
            if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Reached only when no entry reported isDefined; the operator name fills the {0} slot of
        // the message.
        throw new ApplicationException(StringExtensions.format("Applicable implementation of the PostScript operator '{0}' not found.", new Object[]{operatorName}));
    }
}
