package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

///
/// Provides access to an opacity of vectored images.
    ///
@SerializableAttribute
public class TransparencySupporter {
    /**
     * Not range-checked here; any float is stored as given.
     */
    private float opacity;
    ///
/// Gets or sets an opacity value to use to define transparency visuals.
///
    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }


}
