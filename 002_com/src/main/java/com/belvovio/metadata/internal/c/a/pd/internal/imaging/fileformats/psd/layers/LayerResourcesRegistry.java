/*
 * Keeps one process-wide, mutable list of layer-resource loaders shared by every caller. To pick a
 * loader, it probes a stream with each loader's canLoad, walking from the last registered loader
 * to the first. It rewinds the stream before each probe and once more after probing. When no
 * loader accepts the stream, the fixed unknown-resource loader is used, and that loader then reads
 * the resource from the rewound stream. registerOpener and updateEffectsResourceLoader append to
 * the end of the list, so a loader added that way takes precedence over every built-in loader
 * during probing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions.PsdLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwelfthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirdBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.SixteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.FourteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyFirstBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyEighthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.SeventhBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.EighthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.FifteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.EighteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.SeventeenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.SixthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentiethBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirtiethBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyFourthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirtySecondBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyThirdBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.NinthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.EffectsResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentySixthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentySeventhBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.NineteenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirtyFifthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirtyFourthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentySecondBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyNinthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TwentyFifthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.TenthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.EleventhBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.FifthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.ThirtyFirstBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.SecondBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.FirstBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.UnknownLayerResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloaders.FourthBuiltInLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public final class LayerResourcesRegistry {
    /**
     * Order matters: probing runs from the end, so a later entry wins over an earlier one. The
     * capacity of 35 matches the count of built-in loaders.
     */
    private static final List<ILayerResourceLoader> loaders = new List<>(35);
    /**
     * Fallback loader, never stored in the list, so registration calls cannot remove or reorder
     * it.
     */
    private static final UnknownLayerResourceLoader unknownLoader = new UnknownLayerResourceLoader();

    private LayerResourcesRegistry() {
    }

    static {
        // The effects loader starts at index 32, between the thirty-second and thirty-fourth
        // built-ins. updateEffectsResourceLoader can move it to the end, which raises its
        // priority.
        loaders.addItem(new FirstBuiltInLoader());
        loaders.addItem(new SecondBuiltInLoader());
        loaders.addItem(new ThirdBuiltInLoader());
        loaders.addItem(new FourthBuiltInLoader());
        loaders.addItem(new FifthBuiltInLoader());
        loaders.addItem(new SixthBuiltInLoader());
        loaders.addItem(new SeventhBuiltInLoader());
        loaders.addItem(new EighthBuiltInLoader());
        loaders.addItem(new NinthBuiltInLoader());
        loaders.addItem(new TenthBuiltInLoader());
        loaders.addItem(new EleventhBuiltInLoader());
        loaders.addItem(new TwelfthBuiltInLoader());
        loaders.addItem(new ThirteenthBuiltInLoader());
        loaders.addItem(new FourteenthBuiltInLoader());
        loaders.addItem(new FifteenthBuiltInLoader());
        loaders.addItem(new SixteenthBuiltInLoader());
        loaders.addItem(new SeventeenthBuiltInLoader());
        loaders.addItem(new EighteenthBuiltInLoader());
        loaders.addItem(new NineteenthBuiltInLoader());
        loaders.addItem(new TwentiethBuiltInLoader());
        loaders.addItem(new TwentyFirstBuiltInLoader());
        loaders.addItem(new TwentySecondBuiltInLoader());
        loaders.addItem(new TwentyThirdBuiltInLoader());
        loaders.addItem(new TwentyFourthBuiltInLoader());
        loaders.addItem(new TwentyFifthBuiltInLoader());
        loaders.addItem(new TwentySixthBuiltInLoader());
        loaders.addItem(new TwentySeventhBuiltInLoader());
        loaders.addItem(new TwentyEighthBuiltInLoader());
        loaders.addItem(new TwentyNinthBuiltInLoader());
        loaders.addItem(new ThirtiethBuiltInLoader());
        loaders.addItem(new ThirtyFirstBuiltInLoader());
        loaders.addItem(new ThirtySecondBuiltInLoader());
        loaders.addItem(new EffectsResourceLoader());
        loaders.addItem(new ThirtyFourthBuiltInLoader());
        loaders.addItem(new ThirtyFifthBuiltInLoader());
    }

    /**
     * Returns the loaders in registration order, oldest first, which is the reverse of the order
     * used for probing.
     */
    public static ILayerResourceLoader[] getRegisteredDescriptors() {
        return loaders.toArray(new ILayerResourceLoader[0]);
    }

    /**
     * Walks backward without breaking, so each match overwrites the previous one. The result is
     * the earliest-registered loader whose type name matches, or null when none does. This is the
     * opposite precedence to getFirstSupportedDescriptor.
     */
    public static ILayerResourceLoader getFirstSupportedDescriptorByTypeName(String descriptorTypeName) {
        ILayerResourceLoader firstDescriptor = null;
        for (int i = loaders.size() - 1; i >= 0; i--) {
            ILayerResourceLoader descriptor = loaders.get_Item(i);
            if (StringUtils.areEqual(ObjectHelper.getType(descriptor).getName(), descriptorTypeName)) {
                firstDescriptor = descriptor;
            }
        }
        return firstDescriptor;
    }

    /**
     * Adapts a java.io stream to the library Stream type and delegates.
     */
    public static ILayerResourceLoader getFirstSupportedDescriptor(InputStream stream, int psdVersion) {
        return getFirstSupportedDescriptor(Stream.fromJava(stream), psdVersion);
    }

    /**
     * Never returns null, because the unknown loader fills in when no candidate accepts. The
     * stream is left at its start so that load reads the same bytes the probe saw.
     */
    public static ILayerResourceLoader getFirstSupportedDescriptor(Stream stream, int psdVersion) {
        ILayerResourceLoader firstDescriptor = null;
        StreamContainer sc = new StreamContainer(stream);
        try {
            // Later registered loaders take precedence
            for (int i = loaders.size() - 1; i >= 0; i--) {
                ILayerResourceLoader descriptor = loaders.get_Item(i);
                // canLoad may move the position, so each candidate is rewound first and every
                // probe sees the same leading bytes.
                sc.seekBegin();
                if (descriptor.canLoad(sc, psdVersion)) {
                    firstDescriptor = descriptor;
                    break;
                }
            }
            // Rewinds after the probe, including after a successful match, so a later load starts
            // at the beginning of the resource.
            sc.seekBegin();
        } finally {
            sc.close();
        }
        if (firstDescriptor == null) {
            firstDescriptor = unknownLoader;
        }
        return firstDescriptor;
    }

    public static LayerResource loadResourceByFirstSupportedDescriptor(InputStream stream, int psdVersion) {
        return loadResourceByFirstSupportedDescriptor(Stream.fromJava(stream), psdVersion);
    }

    /**
     * Picks a loader by probing, then has that loader read the same stream through a new
     * container. If no built-in or registered loader accepts the data, the unknown loader produces
     * the resource.
     */
    public static LayerResource loadResourceByFirstSupportedDescriptor(Stream stream, int psdVersion) {
        LayerResource res = null;
        ILayerResourceLoader descriptor = getFirstSupportedDescriptor(stream, psdVersion);
        if (descriptor != null) {
            StreamContainer sc = new StreamContainer(stream);
            try {
                res = descriptor.load(sc, psdVersion);
            } finally {
                sc.close();
            }
        }
        return res;
    }

    /**
     * Appended at the end, so the new loader is probed before all existing ones. Rejects null
     * before changing the list.
     */
    public static void registerOpener(ILayerResourceLoader openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        loaders.addItem(openerDescriptor);
    }

    /**
     * Rejects null before touching the list.
     */
    public static void unregisterOpener(ILayerResourceLoader openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }
        loaders.removeItem(openerDescriptor);
    }

    /**
     * Reads the flag from a freshly constructed PsdLoadOptions, so only the default setting
     * decides. At most one effects loader is removed, and the method returns right after, so the
     * cached length is never used past a removal.
     */
    public static void removeDisabledEffectsLoader() {
        PsdLoadOptions loadParams = new PsdLoadOptions();
        int length = loaders.size();
        for (int d = 0; d < length; d++) {
            if (TypeHelper.isInstance(loaders.get_Item(d), EffectsResourceLoader.class) && !loadParams.getLoadEffectsResource()) {
                loaders.removeAt(d);
                return;
            }
        }
    }

    /**
     * Removes only the first effects loader found. When the options ask for effects, it appends a
     * new one configured for disk use per the options. The appended loader is at the end, so it is
     * probed first. A null argument throws NullPointerException at the flag check, after the old
     * loader has already been removed.
     */
    public static void updateEffectsResourceLoader(PsdLoadOptions loadParams) {
        int d = 0;
        while (true) {
            if (d >= loaders.size()) {
                break;
            } else if (TypeHelper.isInstance(loaders.get_Item(d), EffectsResourceLoader.class)) {
                loaders.removeAt(d);
                break;
            } else {
                d++;
            }
        }
        if (loadParams.getLoadEffectsResource()) {
            EffectsResourceLoader effectsResourceDescriptor = new EffectsResourceLoader();
            effectsResourceDescriptor.setUseDisk(loadParams.getUseDiskForLoadEffectsResource());
            loaders.addItem(effectsResourceDescriptor);
        }
    }
}
