/*
 * Hands font requests on to a DeviceFontProvider kept per device in a static table. getFont
 * returns null for a null name or metrics provider, and for a name whose lowercase search finds
 * nothing. It then splits off an options string, casts the device info to a DeviceContext to use
 * as the key, and forwards the options with the original device info and metrics provider.
 * getDefaultFont always returns null.
 */
package com.aspose.tasks.private_.network;

import com.aspose.tasks.private_.containers.Hashtable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.render.DeviceContext;
import com.aspose.tasks.private_.render.DeviceInfo;
import com.aspose.tasks.private_.render.FontMetricsProvider;
import com.aspose.tasks.private_.render.FontProvider;
import com.aspose.tasks.private_.render.RenderFont;
import com.aspose.tasks.private_.util.ColorRounding;

public class CachedFontProvider implements FontProvider {

    /**
     * Serves both as the monitor and as the store of providers keyed by DeviceContext; nothing
     * here ever removes an entry.
     */
    static final Hashtable providerLock = new Hashtable();

    @Override
    public RenderFont getFont(final String fontFamilyName, final DeviceInfo deviceInfo, final FontMetricsProvider fontMetricsProvider) {
        if (fontMetricsProvider == null || fontFamilyName == null) {
            return null;
        }
        String familyName = StringFormatter.trim(fontFamilyName);
        if (StringFormatter.indexOfCulture(StringFormatter.toLowerInvariant(familyName), "") == -1) {
            return null;
        }
        // the part after the separator is handed on as options
        String options = null;
        int optionsStart = StringFormatter.indexOfAny(familyName, new char[]{});
        // When no separator is found, options stays null and is still passed on.
        if (optionsStart != -1) {
            options = StringFormatter.trim(StringFormatter.substringFrom(familyName, optionsStart));
        }
        DeviceContext key = ColorRounding.cast(deviceInfo, DeviceContext.class);
        if (key == null) return null;
        // one provider per device, created on first use
        synchronized (providerLock) {
            DeviceFontProvider provider = (DeviceFontProvider) providerLock.get(key);
            if (provider == null) {
                provider = new DeviceFontProvider();
                providerLock.put(key, provider);
            }
            // The call stays inside the lock, so requests for all devices are served one at a
            // time.
            return provider.getFont(options, deviceInfo, fontMetricsProvider);
        }
    }

    @Override
    public RenderFont getDefaultFont(final DeviceInfo deviceInfo, final FontMetricsProvider fontMetricsProvider) {

        return null;
    }

    @Override
    public String getName() {

        return "";
    }
}
