/*
 * Works out the drawing color of a CAD entity from its own color id or RGB value, its
 * transparency, its layer, and the chain of inserts or dimension it is drawn inside.
 * resolveEntityColor is the entry point: it computes an alpha from the transparency, gets a base
 * color from resolveBaseColor, may swap it for the enclosing insert's layer color, and finally
 * lets resolveInsertColor override it by walking the insert chain. Layer lookups go through
 * resolveLayerColor, which prefers a layer's true color, then resolves index 7 against the
 * background, then falls back to a palette index. The only state read is what the CadDrawContext
 * supplies: active viewport, insert stack, current dimension, layer table and palette.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.viewport;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.PaletteLoader;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Holds no mutable state; every method is static and reads its inputs only from arguments, so
 * calls can come in any order.
 */
public class ColorResolver {
    /**
     * Index with special handling throughout: a layer with this id is resolved against the
     * background rather than the palette, does not count as having its own color, and entries with
     * this id are passed over in the insert-chain scan unless a layer-0 entry came earlier.
     */
    private static final int DEFAULT_COLOR_INDEX = 7;

    /**
     * Each later step may overwrite the earlier result, so a non-null result from
     * resolveInsertColor always wins, while the viewport draw-color check short-circuits
     * everything.
     */
    public static Color2 resolveEntityColor(CadEntityBase entity, CadDrawContext context, CadInsertObject defaultInsert) {
        int alphaAdjustment;

        if (context.getActiveViewport() != null && context.getActiveViewport().getDrawType() == CadDrawTypeMode.UseDrawColor) {
            return context.getDrawColor();
        }

        // A null transparency or exactly 0x1000000 gives full alpha 255; any other value keeps
        // only its low byte, so 0x020000CC gives 204.
        if (entity.getTransparency() == null || entity.getTransparency() == 0x1000000) {
            alphaAdjustment = 255;
        } else {
            alphaAdjustment = entity.getTransparency() & 255;
        }

        // Start with the entity's own color
        Color2 result = resolveBaseColor(entity, context, alphaAdjustment);

        // hasValidLayerColor becomes true only for an entity whose color lookup reads "ByLayer"
        // and whose own layer exists with an id other than 7; it later stops the insert chain from
        // being walked.
        boolean hasValidLayerColor = false;
        // Check if layer color differs from the default index
        if ("ByLayer".equals(new ColorIndexLookup(entity.getColorId(), context.getRenderContext()).toString())) {
            if (entity.getLayerName() != null && context.getCadImage().getLayersRef() != null &&
                context.getCadImage().getLayersRef().size() > 0) {
                CadLayerTable entityLayer = context.getCadImage().getLayersRef().getLayer(entity.getLayerName());
                hasValidLayerColor = entityLayer != null && entityLayer.getColorId() != DEFAULT_COLOR_INDEX;
            }
        }

        // Apply explicit color value if set
        if (entity.getColorValue() != null) {
            // An explicit RGB value replaces whatever resolveBaseColor produced; it is rebuilt
            // with 255 as its first argument, so alphaAdjustment is not applied here.
            Color2 fromRgb = new Color2(entity.getColorValue().intValue());
            result = new Color2(255, fromRgb);
        }

        // Get current block/insert context
        CadInsertObject currentInsert = (defaultInsert != null) ? defaultInsert : context.peekInsertObject();

        // Apply layer color if conditions are met
        if (currentInsert != null &&
            entity.getColorId() == 256 &&
            currentInsert.getLayerName() != null &&
            context.getCadImage().getLayersRef() != null &&
            (Color2.isEqual(result, Color2.BLACK) ||
             Color2.isEqual(result, Color2.WHITE)) &&
            context.getCadImage().getLayersRef().size() > 0) {

            // Only a black or white result on an entity with color id 256 is swapped for a layer
            // color; any other color survives. The layer is taken from the insert, not from the
            // entity.
            CadLayerTable layer = context.getCadImage().getLayersRef().getLayer(currentInsert.getLayerName());
            if (layer != null) {
                result = resolveLayerColor(entity, layer, context.getDefaultColor(), context.getRenderContext(), alphaAdjustment);
            }
        }

        // Handle nested inserts color inheritance
        CadInsertObject[] insertChain = context.getInsertObjects();
        // With exactly one insert on the chain, or when the entity's own layer already carries a
        // color, the count drops to zero and resolveInsertColor looks only at the entity and
        // currentInsert. Example: three inserts and no own-layer color give a count of three, so
        // the first three chain entries are examined.
        int adjustedRefCount = insertChain.length;
        if (adjustedRefCount == 1 || hasValidLayerColor) {
            adjustedRefCount = 0;
        }

        Color2 insertResult = resolveInsertColor(entity, context, adjustedRefCount, currentInsert, insertChain, alphaAdjustment);
        if (insertResult != null) {
            result = insertResult;
        }

        return result;
    }

    /**
     * Returns null when nothing decides the color, and the caller then keeps its earlier result.
     * Applies only to entities without an RGB value whose color id is 0 or 256.
     */
    private static Color2 resolveInsertColor(CadEntityBase entity,
                                              CadDrawContext context,
                                              int refCount,
                                              CadInsertObject currentInsert,
                                              CadInsertObject[] insertChain,
                                              int alphaAdjustment) {
        Color2 result = null;

        if (entity.getColorValue() == null &&
            (entity.getColorId() == 0 || entity.getColorId() == 256)) {
            String entityLayer = entity.getLayerName();
            short entityColorId = entity.getColorId();
            boolean isZeroZero = entityColorId == 0;

            // colorIds and layerNames are parallel lists, innermost first: index 0 is the entity,
            // followed either by currentInsert or by the first refCount chain entries, never both,
            // because currentInsert is added only when refCount is 0.
            List<Integer> colorIds = new List<Integer>();
            List<String> layerNames = new List<String>();

            colorIds.addItem((int)entityColorId);
            layerNames.addItem(entityLayer);

            // currentInsert joins the list only when the chain is not walked and no dimension is
            // being drawn.
            if (refCount == 0 && currentInsert != null && context.getDimension() == null) {
                String insertLayer = currentInsert.getLayerName();
                short insertColorId = currentInsert.getColorId();
                colorIds.addItem((int)insertColorId);
                layerNames.addItem(insertLayer);

                // isZeroZero stays true only while every collected id is 0; in that case the scan
                // below is skipped and null is returned.
                if (isZeroZero) {
                    isZeroZero = insertColorId == 0;
                }
            }

            for (int j = 0; j < refCount; j++) {
                CadEntityBase refEntity = insertChain[j];
                String refLayer = refEntity.getLayerName();
                short refColor = refEntity.getColorId();
                colorIds.addItem((int)refColor);
                layerNames.addItem(refLayer);

                if (isZeroZero) {
                    isZeroZero = refColor == 0;
                }
            }

            boolean hasLayer0 = false;
            if (!isZeroZero) {
                // A 256 entry on layer "0" sets hasLayer0 and returns the next entry's layer color
                // if that layer's id is not 7; a 256 entry on any other layer returns its own
                // layer color if the layer exists. Example: an entity with 256 on "0" inside an
                // insert with 256 on a layer whose id is 3 returns that layer's color.
                for (int j = 0; j < colorIds.size(); j++) {
                    if (colorIds.get_Item(j) == 256) {
                        if ("0".equals(layerNames.get_Item(j))) {
                            hasLayer0 = true;
                            int nextIdx = j + 1;
                            if (nextIdx < colorIds.size() && context.getCadImage().getLayersRef() != null) {
                                CadLayerTable nextLayer = context.getCadImage().getLayersRef().getLayer(layerNames.get_Item(nextIdx));
                                if (nextLayer != null && nextLayer.getColorId() != DEFAULT_COLOR_INDEX) {
                                    return resolveLayerColor(entity, nextLayer, context.getDefaultColor(),
                                        context.getRenderContext(), alphaAdjustment);
                                }
                            }
                        } else {
                            Color2 layerColor = resolveNamedLayerColor(entity, context, alphaAdjustment,
                                layerNames.get_Item(j));
                            if (layerColor != null) {
                                return layerColor;
                            }
                        }
                    }

                    // A 0 entry followed by another 0 takes the next entry's layer color; a 0
                    // entry at the end of the list takes its own layer color only once a layer-0
                    // entry was seen. These assignments don't return, so later entries can still
                    // overwrite result.
                    if (colorIds.get_Item(j) == 0) {
                        int nextIdx = j + 1;
                        if (nextIdx < colorIds.size()) {
                            if (colorIds.get_Item(nextIdx) == 0) {
                                Color2 layerColor = resolveNamedLayerColor(entity, context, alphaAdjustment,
                                    layerNames.get_Item(nextIdx));
                                if (layerColor != null) {
                                    result = layerColor;
                                }
                            }
                        } else if (hasLayer0) {
                            Color2 layerColor = resolveNamedLayerColor(entity, context, alphaAdjustment,
                                layerNames.get_Item(j));
                            if (layerColor != null) {
                                result = layerColor;
                            }
                        }
                    }

                    // After a layer-0 entry, any other id takes that entry's layer color and the
                    // scan goes on; without one, an id other than 7 ends the scan with its palette
                    // color, or Color2.EMPTY if negative.
                    if (colorIds.get_Item(j) != 0 && colorIds.get_Item(j) != 256 && hasLayer0) {
                        Color2 layerColor = resolveNamedLayerColor(entity, context, alphaAdjustment,
                            layerNames.get_Item(j));
                        if (layerColor != null) {
                            result = layerColor;
                        }
                    } else if (colorIds.get_Item(j) != 0 && colorIds.get_Item(j) != 256 && colorIds.get_Item(j) != DEFAULT_COLOR_INDEX) {
                        if (colorIds.get_Item(j) < 0) {
                            return Color2.EMPTY;
                        }
                        return resolveColorIndex((short)(int)colorIds.get_Item(j), context.getRenderContext(), alphaAdjustment);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when there is no layer table or the name is not in it, so callers fall through
     * to later entries.
     */
    private static Color2 resolveNamedLayerColor(CadEntityBase entity,
                                                  CadDrawContext context,
                                                  int alphaAdjustment,
                                                  String layerName) {
        if (context.getCadImage().getLayersRef() == null) {
            return null;
        }
        CadLayerTable layer = context.getCadImage().getLayersRef().getLayer(layerName);
        if (layer != null) {
            return resolveLayerColor(entity, layer, context.getDefaultColor(),
                context.getRenderContext(), alphaAdjustment);
        }
        return null;
    }

    /**
     * Only index 7 is changed. The sums are Manhattan distances of the background from black and
     * from white, and the palette RGB replaces the color only when the background is nearer white.
     * Example: (255,255,255) gives 765 against 0 and is replaced; (0,0,0) gives 0 against 765, and
     * a tie also keeps currentColor. The replacement is built from red, green and blue only.
     */
    public static Color2 correctForDarkBackground(Color2 currentColor,
                                                   Color2 backgroundColor,
                                                   PaletteLoader palette,
                                                   int colorIndex) {
        if (colorIndex == DEFAULT_COLOR_INDEX) {
            int bgDistancePure = Math.abs(backgroundColor.getRed() - 0) +
                Math.abs(backgroundColor.getGreen() - 0) +
                Math.abs(backgroundColor.getBlue() - 0);
            int bgDistanceWhite = Math.abs(backgroundColor.getRed() - 255) +
                Math.abs(backgroundColor.getGreen() - 255) +
                Math.abs(backgroundColor.getBlue() - 255);

            if (bgDistancePure > bgDistanceWhite) {
                byte[] rgb = ColorIndexLookup.toRgbBytes(palette);
                return Color2.fromRgb(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
            }
        }
        return currentColor;
    }

    private static Color2 resolveBaseColor(CadEntityBase entity, CadDrawContext context, int alpha) {
        // A dimension being drawn with color id 256 lends its layer, so parts of that dimension
        // resolve against the dimension's layer rather than their own.
        String effectiveLayer = (context.getDimension() != null && context.getDimension().getColorId() == 256) ?
            context.getDimension().getLayerName() : entity.getLayerName();

        Color2 defaultBg = context.getDefaultColor();
        short colorIdx = entity.getColorId();
        ColorIndexLookup lookup = new ColorIndexLookup(colorIdx, context.getRenderContext());
        Color2 result = Color2.fromNative(lookup.applyAlpha(alpha).toNative());

        // The palette color gets the background check only when there is no RGB value; an RGB
        // value replaces it outright. Either is returned unchanged when there is no layer to
        // consult.
        if (entity.getColorValue() == null) {
            result = correctForDarkBackground(result, defaultBg, context.getRenderContext(), colorIdx);
        } else {
            result = new Color2(entity.getColorValue().intValue());
        }

        CadImage image = context.getCadImage();
        if (effectiveLayer == null || image.getLayersRef() == null || image.getLayersRef().size() == 0) {
            return result;
        }

        // "ByLayer" and "ByBlock" come from the lookup's text for the entity's color id; any other
        // text keeps the color computed above.
        if ("ByLayer".equals(lookup.toString())) {
            CadLayerTable byLayer = image.getLayersRef().getLayer(effectiveLayer);
            if (byLayer != null) {
                result = resolveLayerColor(entity, byLayer,
                    defaultBg, context.getRenderContext(), alpha);
            }
        } else if ("ByBlock".equals(lookup.toString())) {
            CadEntityBase parent = context.findInsertOrDimension(entity);

            // Branches are tried in order: recurse on the current dimension when the parent is a
            // dimension; for a dimension entity use its named block's layer; recurse on the top
            // insert when the parent is an insert; with no insert use the settings color if set;
            // inside a dimension use the effective layer; otherwise apply the same
            // light-background palette replacement as correctForDarkBackground, without its
            // index-7 condition.
            if (context.getDimension() != null && entity != context.getDimension() &&
                TypeConverter.isInstanceOf(parent, CadDimensionBase.class)) {
                result = resolveBaseColor(context.getDimension(), context, alpha);
            } else if (TypeConverter.isInstanceOf(entity, CadDimensionBase.class)) {
                CadDimensionBase dim = (CadDimensionBase)entity;
                CadBlockEntity block = context.getCadImage().getBlockEntitiesRef().get_Item(dim.getBlockName());
                result = resolveLayerColor(entity, image.getLayersRef().getLayer(block.getLayerName()),
                    defaultBg, context.getRenderContext(), alpha);
            } else if (context.peekInsertObject() != null && entity != context.peekInsertObject() &&
                TypeConverter.isInstanceOf(parent, CadInsertObject.class)) {
                result = resolveBaseColor(context.peekInsertObject(), context, alpha);
            } else if (context.peekInsertObject() == null && context.getSettings() != null) {
                result = context.getSettings();
            } else if (context.getDimension() != null) {
                result = resolveLayerColor(entity, image.getLayersRef().getLayer(effectiveLayer),
                    defaultBg, context.getRenderContext(), alpha);
            } else {
                int darkDist = Math.abs(defaultBg.getRed() - 0) +
                    Math.abs(defaultBg.getGreen() - 0) +
                    Math.abs(defaultBg.getBlue() - 0);
                int lightDist = Math.abs(defaultBg.getRed() - 255) +
                    Math.abs(defaultBg.getGreen() - 255) +
                    Math.abs(defaultBg.getBlue() - 255);

                if (darkDist > lightDist) {
                    byte[] rgb = ColorIndexLookup.toRgbBytes(context.getRenderContext());
                    result = Color2.fromRgb(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
                }
            }
        }

        return result;
    }

    /**
     * Used for layers whose id is 7: a background nearer white gets the palette RGB with the given
     * alpha, while any other background, ties included, gets the palette's grayscale lookup with
     * that alpha.
     */
    private static Color2 invertIfDark(Color2 bgColor, PaletteLoader palette, int alpha) {
        int darkDist = Math.abs(bgColor.getRed() - 0) + Math.abs(bgColor.getGreen() - 0) + Math.abs(bgColor.getBlue() - 0);
        int lightDist = Math.abs(bgColor.getRed() - 255) + Math.abs(bgColor.getGreen() - 255) + Math.abs(bgColor.getBlue() - 255);

        if (darkDist > lightDist) {
            byte[] rgb = ColorIndexLookup.toRgbBytes(palette);
            return Color2.fromArgbComponents(alpha, rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
        }
        return Color2.fromNative(ColorIndexLookup.grayscaleLookup(palette).applyAlpha(alpha).toNative());
    }

    private static Color2 resolveLayerColor(CadEntityBase entity, CadLayerTable layer,
                                             Color2 bgColor, PaletteLoader palette, int alpha) {
        // A non-null attribute 420 true color wins, then id 7 is resolved against the background,
        // and any other id is looked up by its absolute value, so -5 and 5 give the same color.
        Integer trueColor = layer.getAttribute420();
        if (trueColor != null) {
            return withAlpha(trueColor.intValue(), alpha);
        }

        if (layer.getColorId() == DEFAULT_COLOR_INDEX) {
            return invertIfDark(bgColor, palette, alpha);
        }

        return Color2.fromNative(new ColorIndexLookup(MathUtils.abs(layer.getColorId()), palette)
            .applyAlpha(alpha).toNative());
    }

    private static Color2 resolveColorIndex(short index, PaletteLoader palette, int alpha) {
        return Color2.fromNative(new ColorIndexLookup(index, palette).applyAlpha(alpha).toNative());
    }

    /**
     * Keeps red, green and blue from argb and replaces its top byte with alpha. Example:
     * 0xFF336699 with alpha 128 yields components (128, 0x33, 0x66, 0x99).
     */
    public static Color2 withAlpha(int argb, int alpha) {
        byte originalAlpha = (byte)((argb >> 24) & 0xFF);
        byte r = (byte)((argb >> 16) & 0xFF);
        byte g = (byte)((argb >> 8) & 0xFF);
        byte b = (byte)(argb & 0xFF);
        return Color2.fromArgbComponents(alpha, r & 0xFF, g & 0xFF, b & 0xFF);
    }
}
