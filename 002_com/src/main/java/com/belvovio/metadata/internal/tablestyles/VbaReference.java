/*
 * Pairs a fixed reference name with a ModuleEntry that holds the path, so getPath and setPath read
 * and write that entry directly. matches compares name and path, and copy builds a new entry from
 * the same module record and stream.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.vba.ModuleEntry;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

public final class VbaReference implements IVbaReference {
    private final String name;
    private final ModuleEntry data;

    VbaReference(String name, ModuleEntry data) {
        this.name = name;
        this.data = data;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return data.getPathValue();
    }

    public final void setPath(String value) {
        data.setPathValue(value);
    }

    /**
     * Compares with StringHelper.areEqual, first the name and then the path; a null argument
     * throws instead of returning false.
     */
    final boolean matches(VbaReference module) {
        if (module == null) {
            throw new ArgumentNullException("module");
        }

        if (!StringHelper.areEqual(this.getName(), module.getName())) {
            return false;
        }
        if (!StringHelper.areEqual(this.getPath(), module.getPath())) {
            return false;
        }

        return true;
    }

    final VbaReference copy() {
        VbaReference newReference =
                new VbaReference(this.getName(), new ModuleEntry(data.getModuleRecord(), data.getModuleStream()));
        // setPath is applied after construction so the copy's path equals this reference's current
        // path.
        newReference.setPath(this.getPath());
        return newReference;
    }
}
