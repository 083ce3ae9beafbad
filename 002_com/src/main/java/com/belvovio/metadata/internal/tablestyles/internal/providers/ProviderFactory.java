/*
 * Maps a runtime type to a shared label provider instance through a registry that is built once,
 * on first use, with two palette-converter types as keys. Lookups return the same instance on
 * every call with an equal key.
 */
package com.belvovio.metadata.internal.tablestyles.internal.providers;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.typeinfo.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.palettes.PaletteConverter;
import com.belvovio.metadata.internal.tablestyles.internal.palettes.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ClrType;

public abstract class ProviderFactory {
    public abstract String getLabel(int line);

    public static ProviderFactory forType(ClrType type) {
        // Any type that is not a registered key throws InvalidOperationException2 with no message.
        if (getRegistry().containsKey(type)) {
            return getRegistry().get_Item(type);
        }
        throw new InvalidOperationException2();
    }

    private static Dictionary2<ClrType, ProviderFactory> providers;
    private static Object lockObject = new Object();

    private static Dictionary2<ClrType, ProviderFactory> getRegistry() {
        if (providers == null) {
            synchronized (lockObject) {
                // Checked again under the lock so that a thread which waited while another built
                // the map does not build a second one; the map is filled in a local and only then
                // stored.
                if (providers == null) {
                    Dictionary2<ClrType, ProviderFactory> registry = new Dictionary2<ClrType, ProviderFactory>();
                    registry.addItem(TypeConverter.getTypeInfo(PaletteConverter.class), new com.belvovio.metadata.internal.tablestyles.internal.labelproviders.compositingMode());
                    registry.addItem(TypeConverter.getTypeInfo(Rgb4BitPaletteConverter.class), new com.belvovio.metadata.internal.tablestyles.internal.labelproviders.AngleRange());

                    providers = registry;
                }
            }
        }

        return providers;
    }
}
