/*
 * Maps numeric blend mode keys to the Blender that implements each mode. The table is filled once
 * in a static initializer when the class loads. getModel returns the instance registered for a
 * key, built at load time rather than for each call. A key that is not registered raises
 * InvalidEnumArgumentException, whose message is formatted through BlendMode.toString. The class
 * has a private constructor and keeps no state besides the table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.Blender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.SoftLightBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.SubtractBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.VividLightBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.BlobFunction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.Holder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.DissolveBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.DivideBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.HardLightBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.HueBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LightenBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LighterColorBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.DateValueFunction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.Atan2Function;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LuminosityBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.MultiplyBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.BitOrFunction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.OverlayBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.Canvas2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.Angle360Function;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.PointF2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LayoutOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LayoutBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.DarkenBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.ExclusionBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.HardMixBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blending.LinearLightBlender;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collections.AbsFunction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.modes.BlendMode;

public final class FormatRegistry {

    // Keys are four-character blend mode codes packed into a number.
    private static final AbsFunction<Blender> registry = new AbsFunction<Blender>();

    static {
        // Each line pairs one key with one instance created here. These are the only keys getModel
        // knows, so supporting another mode takes a new line with its key and its Blender
        // implementation.
        registry.put(1852797549L, new BitOrFunction());
        registry.put(1684632435L, new DissolveBlender());
        registry.put(1768188278L, new MetafileRecord());
        registry.put(1684633120L, new LayoutBase());
        registry.put(1684107883L, new DarkenBlender());
        registry.put(1684629094L, new Holder());
        registry.put(1936553316L, new ExclusionBlender());
        registry.put(1718842722L, new SubtractBlender());
        registry.put(1717856630L, new DivideBlender());
        registry.put(1749838196L, new HardLightBlender());
        registry.put(1749903736L, new HardMixBlender());
        registry.put(1818850405L, new LightenBlender());
        registry.put(1818391150L, new DateValueFunction());
        registry.put(1684751212L, new BlobFunction());
        registry.put(1818518631L, new Atan2Function());
        registry.put(1818706796L, new LighterColorBlender());
        registry.put(1816947060L, new LinearLightBlender());
        registry.put(1836411936L, new MultiplyBlender());
        registry.put(1870030194L, new OverlayBlender());
        registry.put(1884055924L, new Canvas2());
        registry.put(1935897198L, new PointF2());
        registry.put(1934387572L, new SoftLightBlender());
        registry.put(1984719220L, new VividLightBlender());
        registry.put(1752524064L, new HueBlender());
        registry.put(1935766560L, new Angle360Function());
        registry.put(1668246642L, new LayoutOptions());
        registry.put(1819634976L, new LuminosityBlender());
    }

    /**
     * The private constructor leaves the static lookup as the only way in.
     */
    private FormatRegistry() {
    }

    /**
     * The caller passes the packed mode key; the result comes straight from the table, with no
     * fallback to a default blender.
     */
    public static Blender getModel(long format) {
        // Membership is checked first, so an unregistered key ends in the exception below and is
        // never passed to get.
        if (registry.containsKey(format)) {
            return registry.get(format);
        } else {
            // The key is formatted through BlendMode.toString for the message, not printed as the
            // raw number.
            throw new InvalidEnumArgumentException("mode : " + BlendMode.toString(BlendMode.class, format));
        }
    }
}
