/*
 * Keeps an object's hard and soft owner handles as strings with annotated accessors, plus two bO
 * references that are set separately. isSoftOwnerSet tests the soft handle through aX.b.
 * a(CadBase) copies only the two handles and leaves the bO references untouched. Subclasses reach
 * it through super, so owner data is copied before their own fields.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aD;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.N;
import com.belvovio.metadata.internal.c.a.cd.internal.gs.bO;

/// This represents base CAD object with ownership information.
public abstract class CadBaseOwned extends CadBase {
    private static final String defaultOwnerValue = "";
    private String hardOwnerHandle;
    private bO ownerObject;
    private String softOwnerHandle;
    private bO secondaryOwnerObject;

    /// Gets or sets a reference to hard owner object.
    @N(a = 360, b = 1, c = defaultOwnerValue)
    @aD(a = "getHardOwner")
    public final String getHardOwner() {
        return this.hardOwnerHandle;
    }

    @N(a = 360, b = 1, c = defaultOwnerValue)
    @aD(a = "setHardOwner")
    public final void setHardOwner(String value) {
        this.hardOwnerHandle = value;
    }

    /// Gets or sets a reference to soft owner object.
    @N(a = 330, b = 1, c = defaultOwnerValue)
    @aD(a = "getSoftOwner")
    public final String getSoftOwner() {
        return this.softOwnerHandle;
    }

    @N(a = 330, b = 1, c = defaultOwnerValue)
    @aD(a = "setSoftOwner")
    public final void setSoftOwner(String value) {
        this.softOwnerHandle = value;
    }

    public final boolean isSoftOwnerSet() {
        // Returns the negation of aX.b applied to the soft owner handle.
        return !aX.b(this.getSoftOwner());
    }

    /// Gets the type of the object
    public int getTypeCode() {
        return 0;
    }

    public final bO getOwnerObject() {
        return this.ownerObject;
    }

    public final void setOwnerObject(bO value) {
        this.ownerObject = value;
    }

    public final bO getSecondaryOwnerObject() {
        return this.secondaryOwnerObject;
    }

    public final void setSecondaryOwnerObject(bO value) {
        this.secondaryOwnerObject = value;
    }

    @Override
    public void a(CadBase obj) {
        // Runs the CadBase copy before the owner handles.
        super.a(obj);

        CadBaseOwned cobj = d.a(obj, CadBaseOwned.class);
        // The copy applies only when the lookup of obj as CadBaseOwned is not null.
        if (cobj != null) {
            // Only the handle strings are copied; ownerObject and secondaryOwnerObject keep this
            // object's values.
            setHardOwner(cobj.getHardOwner());
            setSoftOwner(cobj.getSoftOwner());
        }
    }
}
