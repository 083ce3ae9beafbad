/*
 * Load options for DNG input that add one integer setting, fbdd, which starts at 0 and is stored
 * without range checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class DngLoadOptions extends LoadOptions {
    private int fbdd;

    public int getFbdd() {
        return this.fbdd;
    }

    public void setFbdd(int value) {
        this.fbdd = value;
    }
}
