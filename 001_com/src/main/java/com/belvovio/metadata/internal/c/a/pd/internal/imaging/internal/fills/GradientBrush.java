package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.GradientDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageLayerSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidColorLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class GradientBrush extends GraphicsStateBase {
    private final Color color = new Color();
    private boolean mirrorX;
    private boolean mirrorY;
    private boolean rotateWithShape;
    private double angle;
    private int scale;
    private int offset;
    private double offsetX;
    private double offsetY;
    private ColorStop[] colorStops;
    private OpacityStop[] opacityStops;
    private final GradientDescriptor stopLists;
    private String name;

    public GradientBrush() {
        stopLists = new GradientDescriptor();
        scale = 100;
        name = "Gradient\u0000";
        colorStops = GradientSettings.createDefaultColorStops();
        opacityStops = GradientSettings.createDefaultOpacityStops();
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color right) {
        if (Color.op_Equality(this.color, right)) {
            return;
        }
        right.CloneTo(color);
        notifyChanged();
    }

    @Override
    public boolean isMirrorX() {
        return mirrorX;
    }

    @Override
    public void setMirrorX(boolean value) {
        if (mirrorX == value) {
            return;
        }
        mirrorX = value;
        notifyChanged();
    }

    @Override
    public boolean isMirrorY() {
        return mirrorY;
    }

    @Override
    public void setMirrorY(boolean value) {
        if (mirrorY == value) {
            return;
        }
        mirrorY = value;
        notifyChanged();
    }

    @Override
    public boolean isRotateWithShape() {
        return rotateWithShape;
    }

    @Override
    public void setRotateWithShape(boolean value) {
        if (rotateWithShape == value) {
            return;
        }
        rotateWithShape = value;
        notifyChanged();
    }

    @Override
    public double getAngle() {
        return angle;
    }

    @Override
    public void setAngle(double value) {
        if (angle == value) {
            return;
        }
        if ((value < -180) || (value > 180)) {
            throw new ImagingException("Angle must be in range from -180.0 to 180.0");
        }
        angle = value;
        notifyChanged();
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public void setScale(int value) {
        if (scale == value) {
            return;
        }
        if ((value < 1) || (value > 1000)) {
            throw new ImagingException("Scale must be in range from 1 to 1000.");
        }
        scale = value;
        notifyChanged();
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int value) {
        if (offset == value) {
            return;
        }
        offset = value;
        notifyChanged();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        if (StringHelper.equalsNullSafe(name, value)) {
            return;
        }
        name = value;
        notifyChanged();
    }

    @Override
    public void applyTo(DescriptorItem block) {
        stopLists.setOpacityStops(buildOpacityStops(opacityStops));
        stopLists.setColorStops(buildColorStops(colorStops));
        stopLists.setName(name);
        stopLists.applyTo((ObjectBlock) block);
    }

    @Override
    public double getOffsetX() {
        return offsetX;
    }

    @Override
    public void setOffsetX(double value) {
        if (offsetX == value) {
            return;
        }
        offsetX = value;
        notifyChanged();
    }

    @Override
    public double getOffsetY() {
        return offsetY;
    }

    @Override
    public void setOffsetY(double value) {
        if (offsetY == value) {
            return;
        }
        offsetY = value;
        notifyChanged();
    }

    @Override
    public final int getType() {
        // gradient fill type
        return 1;
    }

    @Override
    public ColorStop[] getColorStops() {
        return this.colorStops;
    }

    @Override
    public void setColorStops(ColorStop[] stops) {
        this.colorStops = stops;
    }

    @Override
    public OpacityStop[] getOpacityStops() {
        return this.opacityStops;
    }

    @Override
    public void setOpacityStops(OpacityStop[] stops) {
        this.opacityStops = stops;
    }

    private final EventHandler<ChangeEventArgs> changeHandler = new ChangeListener(this);

    private ItemList<SolidColorLayer> buildColorStops(ColorStop[] stops) {
        detachColorStops();
        ItemList<SolidColorLayer> list = this.stopLists.getColorStops();
        if (list == null) {
            list = new ItemList<SolidColorLayer>();
        }
        list.clear();

        for (ColorStop stop : stops) {
            SolidColorLayer colorStop = new SolidColorLayer();
            colorStop.setColor(stop.getColor());
            colorStop.setLocation(stop.getLocation());
            colorStop.setMode(stop.getMode());
            colorStop.setColorType(2);
            list.addItem(colorStop);
        }

        attachColorStops();
        return list;
    }

    private void detachColorStops() {
        if (stopLists.getColorStops() == null) {
            return;
        }
        Iterator iterator = stopLists.getColorStops().iterator();
        try {
            while (iterator.hasNext()) {
                ((SolidColorLayer) iterator.next()).colorListeners.remove(this.changeHandler);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void detachOpacityStops() {
        if (stopLists.getOpacityStops() == null) {
            return;
        }
        Iterator iterator = stopLists.getOpacityStops().iterator();
        try {
            while (iterator.hasNext()) {
                ((ImageLayerSettings) iterator.next()).notifier.remove(this.changeHandler);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachOpacityStops() {
        if (stopLists.getOpacityStops() == null) {
            return;
        }
        Iterator iterator = stopLists.getOpacityStops().iterator();
        try {
            while (iterator.hasNext()) {
                ((ImageLayerSettings) iterator.next()).notifier.add(this.changeHandler);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachColorStops() {
        if (stopLists.getColorStops() == null) {
            return;
        }
        Iterator iterator = stopLists.getColorStops().iterator();
        try {
            while (iterator.hasNext()) {
                ((SolidColorLayer) iterator.next()).colorListeners.add(this.changeHandler);
            }
        } finally {
            if (ValueConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static final class ChangeListener extends WeakOwnerHandler<GradientBrush, ChangeEventArgs> {
        public ChangeListener(GradientBrush owner) {
            super(owner);
        }

        @Override
        protected void onOwnerEvent(GradientBrush owner, Object sender, ChangeEventArgs args) {
            owner.onStopChanged();
        }
    }

    private void onStopChanged() {
        notifyChanged();
    }

    private ItemList<ImageLayerSettings> buildOpacityStops(OpacityStop[] stops) {
        detachOpacityStops();
        ItemList<ImageLayerSettings> opacityStopsList = this.stopLists.getOpacityStops();
        if (opacityStopsList == null) {
            opacityStopsList = new ItemList<ImageLayerSettings>();
        }
        opacityStopsList.clear();

        for (OpacityStop stop : stops) {
            ImageLayerSettings os = new ImageLayerSettings();
            os.setOpacity(stop.getOpacity());
            os.setLocation(stop.getLocation());
            os.setDepth(stop.getDepth());
            opacityStopsList.addItem(os);
        }

        attachOpacityStops();
        return opacityStopsList;
    }
}
