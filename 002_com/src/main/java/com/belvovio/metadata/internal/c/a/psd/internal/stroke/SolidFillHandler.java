/*
 * Handles a solid-color stroke fill. load keeps the descriptor and reads its color values into a
 * ColorFillSettings. apply later writes those settings back into that same descriptor through
 * FillSettingsDescriptors.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.psd.internal.fillsettings.FillSettingsDescriptors;

class SolidFillHandler extends FillHandler {
    private Descriptor typeToolInfo;
    private ColorFillSettings fillSettings = new ColorFillSettings();

    public SolidFillHandler() {
    }

    @Override
    public FillSettings getFillSettings() {
        return fillSettings;
    }

    @Override
    public void load(DescriptorItem descriptor) {
        // The cast needs a Descriptor. apply writes through this reference, so load must run
        // before apply.
        typeToolInfo = (Descriptor) descriptor;
        fillSettings.loadFrom(descriptor);
    }

    @Override
    public void apply() {
        FillSettingsDescriptors.applyColorValues(fillSettings, typeToolInfo);
    }
}
