/*
 * Keeps one process-wide, ordered list of ResourceHandler instances and uses it to pick the
 * handler that parses a resource block from a stream. findHandler probes the handlers from the
 * last in the list to the first, rewinding a StreamContainer before each probe, and takes the
 * first whose matches accepts the data; if none does, a shared DescriptorResourceLoader is used.
 * load then opens a fresh StreamContainer over the same stream and hands it to that handler's
 * read. register, unregister and the layer-effects methods change the list in place, so every
 * later lookup from any caller sees the change.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.ReadOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.AlphaChannelResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.AlphaResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.BackgroundResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.BlwhResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.CaptionResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.CgEdResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ChannelResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.ColorResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ColorTableResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.CmlsResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.CountResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.DataBlockResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.DescriptorResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.DisplayResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.DocumentResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.GridResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.GuideResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.HeaderResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.IccProfileResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.LayerCompResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.LayerEffectsHandler;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.LayerGroupResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.LayerNameHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.LayerResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.LayerSelectionResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.LayerStateResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.LinkedRawResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.MetadataResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.NestedBlockHandler;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ObjectResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.OpacityResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.PathResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.PixelAspectResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.PrintResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ProfileResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.RawDataResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.SectionDividerHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.SimpleDataResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.SliceResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ThumbnailResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.TimelineResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.UnicodeNameResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.UrlResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.VersionResourceLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources.VogkResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.ZoomResourceLoader;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream;

public final class ShapeFactory {
    /**
     * Order matters: findHandler walks from the end, so a handler added later is probed before
     * earlier ones and wins when both match the same data.
     */
    private static final List<ResourceHandler> handlers = new List<ResourceHandler>();
    /**
     * Returned by findHandler when no listed handler matches, so findHandler itself never returns
     * null.
     */
    private static final DescriptorResourceLoader fallbackLoader = new DescriptorResourceLoader();

    static {
        handlers.addItem(new HeaderResourceLoader());
        handlers.addItem(new ThumbnailResourceLoader());
        handlers.addItem(new LinkedRawResourceLoader());
        handlers.addItem(new RawDataResourceLoader());
        handlers.addItem(new GuideResourceLoader());
        handlers.addItem(new AlphaResourceLoader());
        handlers.addItem(new SimpleDataResourceLoader());
        handlers.addItem(new ChannelResourceLoader());
        handlers.addItem(new LayerNameHandler());
        handlers.addItem(new PrintResourceLoader());
        handlers.addItem(new SliceResourceLoader());
        handlers.addItem(new ZoomResourceLoader());
        handlers.addItem(new GridResourceLoader());
        handlers.addItem(new PathResourceLoader());
        handlers.addItem(new IccProfileResourceLoader());
        handlers.addItem(new UnicodeNameResourceLoader());
        handlers.addItem(new DataBlockResourceLoader());
        handlers.addItem(new CgEdResourceLoader());
        handlers.addItem(new ColorTableResourceLoader());
        handlers.addItem(new LayerResourceLoader());
        handlers.addItem(new VersionResourceLoader());
        handlers.addItem(new CountResourceLoader());
        handlers.addItem(new LayerGroupResourceLoader());
        handlers.addItem(new OpacityResourceLoader());
        handlers.addItem(new ColorResourceLoader());
        handlers.addItem(new CaptionResourceLoader());
        handlers.addItem(new NestedBlockHandler());
        handlers.addItem(new LayerStateResourceLoader());
        handlers.addItem(new MetadataResourceLoader());
        handlers.addItem(new UrlResourceLoader());
        handlers.addItem(new ChannelResourceLoader());
        handlers.addItem(new CmlsResourceLoader());
        handlers.addItem(new DisplayResourceLoader());
        handlers.addItem(new PixelAspectResourceLoader());
        handlers.addItem(new TimelineResourceLoader());
        handlers.addItem(new SectionDividerHandler());
        handlers.addItem(new LayerEffectsHandler());
        handlers.addItem(new LayerCompResourceLoader());
        handlers.addItem(new BlwhResourceLoader());
        handlers.addItem(new VogkResourceLoader());
        handlers.addItem(new DocumentResourceLoader());
        handlers.addItem(new ObjectResourceLoader());
        handlers.addItem(new ProfileResourceLoader());
        handlers.addItem(new LayerSelectionResourceLoader());
        handlers.addItem(new BackgroundResourceLoader());
        handlers.addItem(new AlphaChannelResourceLoader());
    }


    /**
     * Returns the handlers in list order, which is the reverse of the order in which findHandler
     * probes them.
     */
    public static ResourceHandler[] getHandlers() {
        return handlers.toArray(new ResourceHandler[0]);
    }


    /**
     * Compares each handler's runtime class name with name. The loop runs from the end without
     * stopping at a match, so the last assignment is the match nearest the start: with two
     * handlers of the same class, the one earlier in the list is returned, unlike in findHandler.
     * Returns null when no class name matches.
     */
    public static ResourceHandler findByName(String name) {
        ResourceHandler handler = null;
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ResourceHandler h = handlers.get_Item(i);
            if (StringHelper.areEqual(ObjectEquality.typeOf(h).getName(), name)) {
                handler = h;
            }
        }
        return handler;
    }

    /**
     * Each handler's matches reads from the container, so seekBegin before every probe lets each
     * one start at the block's first byte, and the final seekBegin rewinds after the search. The
     * container is disposed in every case, including when a matches call throws.
     */
    public static ResourceHandler findHandler(Stream stream, int signature) {
        ResourceHandler handler = null;

        StreamContainer container = new StreamContainer(stream.toInputStream());
        try {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                ResourceHandler h = handlers.get_Item(i);
                container.seekBegin();
                // The first match from the end wins; break keeps the handlers before it from being
                // probed.
                if (h.matches(container, signature)) {
                    handler = h;
                    break;
                }
            }
            container.seekBegin();
        } finally {
            if (container != null)
                container.dispose();
        }

        // When nothing matches, the descriptor loader is used instead of failing.
        if (handler == null)
            handler = fallbackLoader;

        return handler;
    }


    /**
     * Opens a second container over stream.toInputStream() for the actual read, separate from the
     * probe container in findHandler, and returns whatever read produces for the given signature.
     * If read throws, the exception propagates after the container is disposed.
     */
    public static ImageResource load(Stream stream, int signature) {
        ImageResource resource = null;

        ResourceHandler opener = findHandler(stream, signature);
        if (opener != null) {
            StreamContainer i = new StreamContainer(stream.toInputStream());
            try {
                resource = opener.read(i, signature);
            } finally {
                if (i != null)
                    i.dispose();
            }
        }
        return resource;
    }


    /**
     * Appends to the end of the list, so findHandler probes the new handler before every built-in
     * one. Null is rejected with ArgumentNullException.
     */
    public static void register(ResourceHandler handler) {
        if (handler == null)
            throw new ArgumentNullException("openerDescriptor");
        handlers.addItem(handler);
    }


    /**
     * Null is rejected with ArgumentNullException; otherwise the list's removeItem decides which
     * entry, if any, is removed.
     */
    public static void unregister(ResourceHandler handler) {
        if (handler == null)
            throw new ArgumentNullException("openerDescriptor");
        handlers.removeItem(handler);
    }

    /**
     * Removes at most one LayerEffectsHandler, the first in list order. The condition reads a
     * newly built ReadOptions, so whether anything is removed depends only on that object's
     * default isEnabled value, not on any caller's options.
     */
    public static void removeLayerEffectsHandler() {

        ReadOptions options = new ReadOptions();
        for (int i = 0; i < handlers.size(); i++) {
            if (TypeConverter.isInstanceOf(handlers.get_Item(i), LayerEffectsHandler.class) && !options.isEnabled()) {
                handlers.removeAt(i);
                break;
            }
        }
    }

    /**
     * Replaces the layer-effects handler so that it reflects readOptions: the first
     * LayerEffectsHandler in the list is removed, then a new one carrying the direct-read setting
     * is appended when effects are enabled. Appending puts it last, so findHandler probes it
     * before every other handler. With effects disabled, only the removal happens. A null
     * readOptions fails with NullPointerException at isEnabled, after the removal has already been
     * done.
     */
    public static void updateLayerEffectsHandler(ReadOptions readOptions) {
        //clear existing layer effect handler
        for (int i = 0; i < handlers.size(); i++) {
            // Only the first match is removed; the break stops the scan right after removeAt, so
            // the shifted list is not read at the old index.
            if (TypeConverter.isInstanceOf(handlers.get_Item(i), LayerEffectsHandler.class)) {
                handlers.removeAt(i);
                break;
            }
        }
        //add new handler with specific layer effect options
        if (readOptions.isEnabled()) {
            // The direct-read setting is copied onto the handler before it joins the list, so the
            // handler already has its final setting when it is appended.
            LayerEffectsHandler handler = new LayerEffectsHandler();
            handler.setDirectRead(readOptions.isDirectRead());
            handlers.addItem(handler);
        }
    }

}
