/*
 * Gives each metafile object a copy method built on Object.clone, so copies are shallow: primitive
 * fields are duplicated and object fields still refer to the same instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf;

public class MetaObject implements Cloneable {

    /// <summary>Clones object.</summary>
    /// <returns>Returns cloned object.</returns>
    public MetaObject copy() {
        return (MetaObject) cloneObject();
    }

    protected Object cloneObject() {
        try {
            // Cloneable is implemented, so Object.clone does not throw here unless a subclass
            // override does. The checked exception is rethrown unchecked so copy need not declare
            // it.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
