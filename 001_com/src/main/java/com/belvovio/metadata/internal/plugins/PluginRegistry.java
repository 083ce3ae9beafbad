/*
 * Keeps a static table of Model objects keyed by ModelType value, filled once in the static
 * initializer, and answers lookups by id or by name. Each model after the first copies the
 * features of an already registered model through merge: Resize builds on Conversion, and Merge
 * Image, Image Album and Animation build on Resize. registerModels later attaches Condition
 * objects to chosen models.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.internal.lA.B;
import com.belvovio.metadata.internal.c.a.i.internal.lv.h;
import com.belvovio.metadata.internal.c.a.i.internal.lv.n;
import com.belvovio.metadata.internal.c.a.i.internal.qE.c;
import com.belvovio.metadata.internal.c.a.i.system.f;

import java.util.Iterator;

public final class PluginRegistry {
    private static final Object readLock;
    private static final Object writeLock;
    private static final h<Model> models;
    /**
     * Null until the first getNameMap call builds it, and never rebuilt afterwards.
     */
    private static n<String> nameMap;

    /**
     * The first call passes each model's name and its entry key to nameMap.b, and every later call
     * returns that same instance. All models are added in the static initializer, so the table
     * covers them all; building it takes no lock.
     */
    public static n<String> getNameMap() {
        if (PluginRegistry.nameMap == null) {
            final Iterator iterator = PluginRegistry.models.iterator();
            PluginRegistry.nameMap = new n<String>();
            while (iterator.hasNext()) {
                final h.d entry = (h.d) iterator.next();
                PluginRegistry.nameMap.b(((Model) entry.b()).name, entry.a());
            }
        }
        return PluginRegistry.nameMap;
    }

    /**
     * Checks the id with models.b before reading it, so an unknown id raises h with a message
     * built from ModelType.toString of the id.
     */
    public static Model getModel(final int id) {
        synchronized (PluginRegistry.readLock) {
            if (!PluginRegistry.models.b(id)) {
                throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.h(B.a("The model {0} is not found", new Object[] { ModelType.toString(ModelType.class, id) }));
            }
            return PluginRegistry.models.a(id);
        }
    }

    /**
     * Keys are treated as model ids and values as conditions; an id with no registered model is
     * skipped. A condition added to one model does not reach models built from it, because the
     * merges in the static initializer ran before any condition existed.
     */
    public static void registerModels(final h<Condition> otherModels) {
        synchronized (PluginRegistry.writeLock) {
            final Iterator iterator = otherModels.iterator();
            try {
                while (iterator.hasNext()) {
                    final h.d entry = (h.d) iterator.next();
                    if (!PluginRegistry.models.b(entry.a())) {
                        continue;
                    }
                    PluginRegistry.models.a(entry.a()).addCondition((Condition) entry.b());
                }
            } finally {
                // Runs even if addCondition throws, calling dispose on the iterator when
                // c.a(iterator, f.class) holds.
                if (c.a(iterator, f.class)) {
                    ((f) iterator).dispose();
                }
            }
        }
    }

    /**
     * Looks up the name after toJavaName passes it with " for Java" to B.a, not the raw argument.
     */
    public static boolean isConfigured(final String pluginName) {
        return getNameMap().b(toJavaName(pluginName));
    }

    public static int getPluginIndex(final String pluginName) {
        if (isConfigured(pluginName)) {
            return getNameMap().a(toJavaName(pluginName));
        }
        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.h(B.a("Plugin {0} is not configured", new Object[] { toJavaName(pluginName) }));
    }

    private static String toJavaName(final String name) {
        return B.a(name, " for Java", B.a_4);
    }

    static {
        readLock = new Object();
        writeLock = new Object();
        models = new h<Model>();
        // Image.save is the only required feature in the table, and since every other model
        // derives from this one, each of them shares this FeatureFlag instance.
        PluginRegistry.models.b(1, new Model(1, "ec5b6c2f-2130-4b21-b309-ed91c18a34bb", "Aspose.Imaging Conversion", 0).withFeature("DataLoader.<init>", 0, false).withFeature("Image.load", 0, false).withFeature("DataStreamSupporter.save", 0, false).withFeature("getWidth", 0, false).withFeature("getHeight", 0, false).withFeature("getSize", 0, false).withFeature("DjvuImage.getPreviousPage", 0, false).withFeature("DjvuImage.getNextPage", 0, false).withFeature("Image.save", 0, true));
        // Resize reads id 1, so it must come after it; it ends with 17 features, its own ten plus
        // seven from Conversion, as getWidth and getHeight keep Resize's entries.
        PluginRegistry.models.b(8, new Model(8, "8dec2b6c-349d-45ee-ac6e-cd03dcc7bd6b", "Aspose.Imaging Resize", 1).withFeature("getDefaultPage", 0, false).withFeature("getActivePage", 0, false).withFeature("getPageCount", 0, false).withFeature("getPages", 0, false).withFeature("getWidth", 0, false).withFeature("getHeight", 0, false).withFeature("resize", 1, false).withFeature("resizeWidthProportionally", 1, false).withFeature("resizeHeightProportionally", 1, false).withFeature("resizeProportional", 1, false).merge(PluginRegistry.models.a(1)));
        // Reads the already merged Resize model, so it also gains Conversion's features; ids 4 and
        // 512 likewise need id 8 registered first.
        PluginRegistry.models.b(2, new Model(2, "da726579-20cc-499d-8143-d609cec5220f", "Aspose.Imaging Merge Image", 2).withFeature("Image.create", 0, false).withFeature("MultipageImage.create", 2, false).withFeature("RasterImage.<init>", 0, false).withFeature("Graphics.<init>", 0, false).withFeature("Graphics.drawImage", 2, false).withFeature("Graphics.drawRectangle", 1, false).withFeature("Graphics.clear", 1, false).withFeature("getBackgroundColor", 0, false).withFeature("setBackgroundColor", 0, false).merge(PluginRegistry.models.a(8)));
        PluginRegistry.models.b(4, new Model(4, "db20a07e-719d-4797-9cdf-8491b7f14a54", "Aspose.Imaging Image Album", 2).withFeature("Image.create", 0, false).withFeature("RasterImage.<init>", 0, false).withFeature("Graphics.<init>", 0, false).withFeature("Graphics.clear", 1, false).withFeature("addFrame", 2, false).withFeature("addPage", 2, false).withFeature("addFrames", 2, false).withFeature("insertFrame", 2, false).withFeature("replaceFrame", 2, false).withFeature("removeFrame", 2, false).withFeature("dispose", 0, false).withFeature("getPageCount", 0, false).withFeature("getPages", 0, false).withFeature("setActiveFrame", 0, false).withFeature("getActiveFrame", 0, false).withFeature("getFrames", 0, false).withFeature("getDefaultPage", 0, false).withFeature("hasAlpha", 0, false).merge(PluginRegistry.models.a(8)));
        PluginRegistry.models.b(16, new Model(16, "c473a80f-d2df-451f-a8ae-7531a293704a", "Aspose.Imaging Rotate-Flip", 1).withFeature("rotate", 1, false).withFeature("rotateFlip", 1, false).merge(PluginRegistry.models.a(1)));
        PluginRegistry.models.b(64, new Model(64, "caa8d40f-3275-4165-99fd-a11c4c9adfe0", "Aspose.Imaging Crop", 1).withFeature("crop", 1, false).merge(PluginRegistry.models.a(1)));
        // Builds on id 16 rather than id 1, so it needs id 16 present and gains rotate and
        // rotateFlip along with Conversion's features.
        PluginRegistry.models.b(128, new Model(128, "932bf870-bd09-44f6-be83-1e0f2ebd9035", "Aspose.Imaging Deksew", 1).withFeature("getSkewAngle", 1, false).withFeature("normalizeAngle", 1, false).merge(PluginRegistry.models.a(16)));
        PluginRegistry.models.b(256, new Model(256, "9280c5ce-5d31-427e-b094-cdf0c2620265", "Aspose.Imaging Image Effect", 1).withFeature("binarizeFixed", 1, false).withFeature("binarizeOtsu", 1, false).withFeature("binarizeBradley", 1, false).withFeature("grayscale", 1, false).withFeature("adjustGamma", 1, false).withFeature("adjustContrast", 1, false).withFeature("adjustBrightness", 1, false).withFeature("filter", 1, false).withFeature("dither", 1, false).merge(PluginRegistry.models.a(1)));
        PluginRegistry.models.b(512,
                new Model(512, "5babcf35-8f97-497a-9d0b-731f75a327fe", "Aspose.Imaging Animation", 2).withFeature("Image.create", 0, false).withFeature("RasterImage.<init>", 0, false)

                        .withFeature("addFrame", 2, false).withFeature("addPage", 2, false).withFeature("addFrames", 2, false)
                        .withFeature("insertFrame", 2, false).withFeature("replaceFrame", 2, false).withFeature("removeFrame", 2, false)
                        .withFeature("removeFrameAt", 1, false).withFeature("hasTransparentColor", 0, false).withFeature("loadArgb32Pixels", 0, false)
                        .withFeature("popFrameAt", 1, false).withFeature("removeAllFrames", 1, false).withFeature("hasAlpha", 0, false)
                        .withFeature("getCloseImagePalette", 1, false).withFeature("insertBlock", 2, false).withFeature("hasTrailer", 0, false)
                        .withFeature("getFrameTime", 2, false).withFeature("setFrameTime", 2, false).withFeature("isPaletteSorted", 0, false)
                        .withFeature("removeBlock", 1, false).withFeature("clearBlocks", 1, false).withFeature("getPaletteColorResolutionBits", 0, false)
                        .withFeature("setPaletteColorResolutionBits", 0, false).merge(PluginRegistry.models.a(8)));
        // Reads only id 1, so it can sit anywhere after that entry.
        PluginRegistry.models.b(32, new Model(32, "955b6701-e6b9-4d2a-afe0-4aaf0fec8c23", "Aspose.Imaging Compress", 1).withFeature("getPalette", 1, false).withFeature("setPalette", 1, false).withFeature("onPaletteChanging", 1, false).withFeature("getCurrentPalette", 1, false).withFeature("getCloseImagePalette", 1, false).merge(PluginRegistry.models.a(1)));
    }
}
