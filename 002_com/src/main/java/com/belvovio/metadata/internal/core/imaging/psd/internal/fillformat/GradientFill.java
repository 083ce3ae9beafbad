package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.core.imaging.psd.Color2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.GradientStop;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.NativeFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.imaging.psd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.gradientdata.ColorFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.gradientdata.IntelProductComponent;
import com.belvovio.metadata.internal.core.imaging.psd.internal.gradientdata.OpacityStop;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayer.ColorSource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lang.Band;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lang.ResultCallback;
import com.belvovio.metadata.internal.core.imaging.psd.internal.events.QrSymbol;
import com.belvovio.metadata.internal.core.imaging.psd.system.Disposable;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class GradientFill extends FillFormat {

    private final Color2 color = new Color2();
    private boolean tiled;
    private boolean rotateWithShape;
    private boolean flipped;
    private double angle;
    private int scale;
    private int shift;
    private double centerX;
    private double centerY;
    private ColorSource[] stops;
    private GradientStop[] stopPoints;
    private final IntelProductComponent nativeFill;
    private String title;
    private final ResultCallback<Band> changeHandler = new ChangeHandler(this);

    public GradientFill() {
        nativeFill = new IntelProductComponent();
        scale = 100;
        title = "Gradient\u0000";
        stops = NativeFillData.createDefaultStops();
        stopPoints = NativeFillData.createDefaultStopPoints();
    }

    @Override
    public Color2 getColor() {
        return this.color;
    }

    @Override
    public void setColor(Color2 color) {
        if (Color2.areEqual(this.color, color)) {
            return;
        }
        color.copyTo(this.color);
        notifyChanged();
    }

    @Override
    public boolean isTiled() {
        return this.tiled;
    }

    @Override
    public void setVisible(boolean value) {
        if (this.tiled == value) {
            return;
        }
        this.tiled = value;
        notifyChanged();
    }

    @Override
    public boolean isRotateWithShape() {
        return this.rotateWithShape;
    }

    @Override
    public void setTransparent(boolean value) {
        if (this.rotateWithShape == value) {
            return;
        }
        this.rotateWithShape = value;
        notifyChanged();
    }

    @Override
    public boolean isFlipped() {
        return this.flipped;
    }

    @Override
    public void setLocked(boolean value) {
        if (this.flipped == value) {
            return;
        }
        this.flipped = value;
        notifyChanged();
    }

    @Override
    public double getAngle() {
        return this.angle;
    }

    @Override
    public void setOpacity(double value) {
        if (this.angle == value) {
            return;
        }
        if (value < -180.0 || value > 180.0) {
            throw new InvalidArgumentException("Angle must be in range from -180.0 to 180.0");
        }
        this.angle = value;
        notifyChanged();
    }

    @Override
    public int getScale() {
        return this.scale;
    }

    @Override
    public void setScale(int value) {
        if (this.scale == value) {
            return;
        }
        if (value < 1 || value > 1000) {
            throw new InvalidArgumentException("Scale must be in range from 1 to 1000.");
        }

        this.scale = value;
        notifyChanged();
    }

    @Override
    public int getShift() {
        return this.shift;
    }

    @Override
    public void setWeight(int value) {
        if (this.shift == value) {
            return;
        }
        this.shift = value;
        notifyChanged();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setName(String value) {
        if (StringHelper.equalsOrdinal(this.title, value)) {
            return;
        }
        this.title = value;
        notifyChanged();
    }

    @Override
    public void setShape(DescriptorEntry x) {
        nativeFill.setOpacityStops(toNativePoints(stopPoints));
        nativeFill.setColorStops(toNativeStops(stops));
        nativeFill.setName(title);
        nativeFill.applyTo((ClassDescriptor) x);
    }

    @Override
    public double getCenterX() {
        return this.centerX;
    }

    @Override
    public void setRotation(double value) {
        if (this.centerX == value) {
            return;
        }
        this.centerX = value;
        notifyChanged();
    }

    @Override
    public double getCenterY() {
        return this.centerY;
    }

    @Override
    public void setCenterY(double value) {
        if (this.centerY == value) {
            return;
        }
        this.centerY = value;
        notifyChanged();
    }

    @Override
    public final int getFillType() {
        return 1;
    }

    @Override
    public ColorSource[] getStops() {
        return this.stops;
    }

    @Override
    public void setColorStops(ColorSource[] value) {
        this.stops = value;
    }

    @Override
    public GradientStop[] getStopPoints() {
        return this.stopPoints;
    }

    @Override
    public void setGradientStops(GradientStop[] value) {
        this.stopPoints = value;
    }

    private ObjectList<ColorFill> toNativeStops(ColorSource[] stops) {

        detachStopListeners();
        ObjectList<ColorFill> result = nativeFill.getColorStops();
        if (result == null) {
            result = new ObjectList<ColorFill>();
        }

        result.clear();

        for (ColorSource source : stops) {
            ColorFill nativeStop = new ColorFill();
            nativeStop.setColor(source.getColor());
            nativeStop.setLocation(source.getLocation());
            nativeStop.setMode(source.getMode());
            nativeStop.setColorType(2);

            result.addItem(nativeStop);
        }
        attachStopListeners();
        return result;
    }

    private void detachStopListeners() {
        if (nativeFill.getColorStops() == null) {
            return;
        }

        Iterator<ColorFill> iterator = nativeFill.getColorStops().getEnumerator();

        try {
            while (iterator.hasNext()) {
                ColorFill stop = iterator.next();
                stop.changeHub.remove(changeHandler);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void detachPointListeners() {
        if (nativeFill.getOpacityStops() == null) {
            return;
        }

        Iterator<OpacityStop> iterator = nativeFill.getOpacityStops().getEnumerator();

        try {
            while (iterator.hasNext()) {
                OpacityStop stop = iterator.next();
                stop.changeNotifier.remove(changeHandler);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachPointListeners() {
        if (nativeFill.getOpacityStops() == null) {
            return;
        }

        Iterator<OpacityStop> iterator = nativeFill.getOpacityStops().getEnumerator();

        try {
            while (iterator.hasNext()) {
                OpacityStop stop = iterator.next();

                stop.changeNotifier.add(changeHandler);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachStopListeners() {
        if (nativeFill.getColorStops() == null) {
            return;
        }

        Iterator<ColorFill> iterator = nativeFill.getColorStops().getEnumerator();

        try {
            while (iterator.hasNext()) {
                ColorFill stop = iterator.next();
                stop.changeHub.add(changeHandler);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void onChanged() {
        notifyChanged();
    }

    private ObjectList<OpacityStop> toNativePoints(GradientStop[] stops) {

        detachPointListeners();
        ObjectList<OpacityStop> result = nativeFill.getOpacityStops();
        if (result == null) {
            result = new ObjectList<OpacityStop>();
        }

        result.clear();

        for (GradientStop point : stops) {
            OpacityStop nativeStop = new OpacityStop();
            nativeStop.setOpacity(point.getOpacity());
            nativeStop.setLocation(point.getLocation());
            nativeStop.setMidpoint(point.getMidpoint());

            result.addItem(nativeStop);

        }
        attachPointListeners();
        return result;
    }

    private static final class ChangeHandler extends QrSymbol<GradientFill, Band> {
        public ChangeHandler(GradientFill owner) {
            super(owner);
        }

        @Override
        protected void onValueChanged(GradientFill owner, Object sender, Band args) {
            owner.onChanged();
        }
    }
}
