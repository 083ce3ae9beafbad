/*
 * A value holder for an enabled flag, a depth and a label, which are copied and compared field by
 * field. copy, clone and Clone each return a new instance filled by copyTo. equals and hashCode
 * both use the same three fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.ChartRendererBase;

public class RenderSettings extends ChartRendererBase {

    public boolean enabled;

    public int depth;

    public String label;

    public void copyTo(RenderSettings renderSettings)
    {
        RenderSettings settings = renderSettings == null ? new RenderSettings() : (RenderSettings)renderSettings;

        settings.enabled = this.enabled;
        settings.depth = this.depth;
        settings.label = this.label;
    }

    public RenderSettings copy()
    {
        RenderSettings renderSettings = new RenderSettings();
        copyTo(renderSettings);
        return renderSettings;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean valuesEqual(RenderSettings renderSettings)
    {
        // The label may be null on either side, so it is compared through ObjectUtil.areEqual
        // rather than with a direct equals call.
        return renderSettings.enabled == enabled
                && renderSettings.depth == depth
                && ObjectUtil.areEqual(renderSettings.label, label);
    }

    @Override
    public boolean equals(Object obj)
    {
        // The null and same-instance checks run before the type test and the cast.
        if (ObjectUtil.referenceEquals(null, obj))
            return false;

        if (ObjectUtil.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof RenderSettings))
            return false;

        final RenderSettings renderSettings = (RenderSettings)(obj);
        return this.valuesEqual(renderSettings);
    }

    @Override
    public int hashCode()
    {
        // Example: enabled true, depth 2 and a null label give (1*31+2)*31+0 = 1023. A null label
        // adds 0.
        int result = enabled ? 1 : 0;
        result = 31 * result + depth;
        result = 31 * result + (label == null ? 0 : label.hashCode());
        return result;
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }
}
