package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage2;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.TiledTextureFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class PatternOverlayEffect implements ImageDecoderState {
    private boolean enabled = true;
    private long blendMode;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private ObjectBlock shape;
    private PatternFillSettings fillSettings;

    public static final KeywordTable propertyKeys = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct");

    public PatternOverlayEffect(DescriptorItem source) {
        shape = (ObjectBlock) source;
        fillSettings = PatternFillSettings.create();
        loadFrom(source);
    }

    public final PatternFillSettings getFillSettings() {
        return fillSettings;
    }

    public final void setFillSettings(PatternFillSettings value) {
        fillSettings = value;
    }

    @Override
    public final boolean isComplete() {
        return enabled;
    }

    @Override
    public final void setComplete(boolean value) {
        enabled = value;
    }

    @Override
    public final long getPosition() {
        return blendMode;
    }

    @Override
    public final void setPosition(long value) {
        blendMode = value;
    }

    @Override
    public final byte getMarker() {
        return opacity;
    }

    @Override
    public final void setMarker(byte value) {
        opacity = value;
    }

    @Override
    public final int getChannelCount() {
        return 7;

    }

    @Override
    public final boolean isInverted() {
        return present;
    }

    @Override
    public final void setInverted(boolean value) {
        present = value;
    }

    @Override
    public final boolean isLittleEndian() {
        return showInDialog;
    }

    @Override
    public final void setLittleEndian(boolean value) {
        showInDialog = value;
    }

    @Override
    public final PixelResult<int[], Rectangle2> decodeRow(int[] pixels, RenderContext context, Rectangle2 area, Point2 p0, Point2 p1, PsdLayer parentLayer) {
        int[] result = new int[parentLayer.getWidth() * parentLayer.getHeight()];
        Rectangle2 overlapRect = Rectangle2.intersect(area, new Rectangle2(parentLayer.getLeft(), parentLayer.getTop(), parentLayer.getWidth(), parentLayer.getHeight()));
        if (overlapRect.isEmpty()) {
            return new PixelResult<int[], Rectangle2>(pixels, area.Clone());
        }

        int oldWidth = area.getWidth();
        CachedRasterImage2 patternResult = new CachedRasterImage2(parentLayer, oldWidth, area.getHeight());
        try {
            TiledTextureFill texturedBrush = new TiledTextureFill(patternResult, area, fillSettings);
            texturedBrush.render(new Rectangle2(0, 0, oldWidth, area.getHeight()));

            int right = overlapRect.getRight();
            int top = overlapRect.getTop();
            int bottom = overlapRect.getBottom();
            int left = overlapRect.getLeft();
            int areaLeft = area.getLeft();
            int areaTop = area.getTop();
            int overlapWidth = overlapRect.getWidth();

            // Keep the source alpha and take the color channels from the pattern.
            for (int i = left; i < right; i++) {
                for (int j = top; j < bottom; j++) {
                    int patternColor = patternResult.getArgb32Pixel(i - areaLeft, j - areaTop);
                    result[(i - left) + ((j - top) * overlapWidth)] = ((pixels[(i - areaLeft) + ((j - areaTop) * oldWidth)]) & 0xff000000)
                            | ((patternColor >> 16) & 0xff) << 16 | ((patternColor >> 8) & 0xff) << 8 | (patternColor & 0xff);

                }
            }
        } finally {
            patternResult.close();
        }
        PixelUtils.blendPixels(pixels, area, result, overlapRect, blendMode, opacity);
        int[] cutPixels = PixelUtils.cutArea(pixels, area, overlapRect);
        return new PixelResult<int[], Rectangle2>(cutPixels, overlapRect);

    }

    @Override
    public final void reset() {
        for (DescriptorItem item : shape.getItems()) {
            switch (propertyKeys.indexOf(item.getKey().getClassName())) {
                case 0:
                    ((BooleanBlock) item).setFlag(this.enabled);
                    break;
                case 1:
                    ((BooleanBlock) item).setFlag(this.present);
                    break;
                case 2:
                    ((BooleanBlock) item).setFlag(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor) item).setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.blendMode)));
                    break;
                case 4:
                    ((IntDoubleBlock) item).setDoubleValue((this.opacity & 0xff) / 255.0 * 100.0);
                    break;
            }
        }
        LayerStyleMapper.applyPatternSettings(this.fillSettings, shape);
    }

    public static ObjectBlock createDefault() {
        BooleanBlock enabled = new BooleanBlock(new ClassIdentifier("enab"));
        enabled.setFlag(true);

        BooleanBlock present = new BooleanBlock(new ClassIdentifier("present"));
        present.setFlag(true);

        BooleanBlock showInDialog = new BooleanBlock(new ClassIdentifier("showInDialog"));
        showInDialog.setFlag(true);

        EnumDescriptor blendMode = new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"),
                new ClassIdentifier(LayerStyleMapper.toBlendModeName(0x6E6F726DL)));

        ObjectBlock color = LayerStyleMapper.createRgbColorSection((byte) 0, (byte) 0, (byte) 0);

        IntDoubleBlock opacity = new IntDoubleBlock(new ClassIdentifier("Opct"));
        opacity.setDoubleValue(100);

        ObjectList items = new ObjectList();
        items.addItem(enabled);
        items.addItem(present);
        items.addItem(showInDialog);
        items.addItem(blendMode);
        items.addItem(color);
        items.addItem(opacity);
        items.addRange(PatternFillSettings.buildProperties("Ptrn", Color2.getBlack(), "DefaultGeneratedPattern",
                ByteFormatter.getDefault().toString(), 100, false, Point2.to_PointF(new Point2(0, 0))));
        return new ObjectBlock(new ClassIdentifier("patternFill"), new ClassIdentifier("patternFill"), "\u0000",
                (DescriptorItem[]) items.toArray(new DescriptorItem[] {}));

    }

    public final void loadFrom(DescriptorItem source) {
        shape = (ObjectBlock) source;
        for (DescriptorItem item : shape.getItems()) {
            String key = item.getKey().getClassName();
            switch (propertyKeys.indexOf(key)) {
                case 0:
                    enabled = ((BooleanBlock) item).getFlag();

                    break;
                case 1:
                    present = ((BooleanBlock) item).getFlag();

                    break;
                case 2:
                    showInDialog = ((BooleanBlock) item).getFlag();
                    break;
                case 3:
                    this.blendMode = LayerStyleMapper.toBlendModeCode((EnumDescriptor) item);
                    break;
                case 4:
                    this.opacity = (ValueConverter.doubleToByteMasked(((IntDoubleBlock) item).getDoubleValue() * 2.55 + 0.5));

                    break;

            }
        }
        LayerStyleMapper.applyPattern(this.fillSettings, source);
    }
}
