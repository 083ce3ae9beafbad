package com.belvovio.metadata.internal.c.a.cd.internal.fill;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.GradientFillResource;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ColorStop;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientFill2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.gradient.GradientOffset;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientStop;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.ColorPoint;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.Configurable;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.structures.DescriptorStructure;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class GradientFill extends FillSettingsBase {
    private Color color;
    private boolean rotateWithShape;
    private boolean tile;
    private boolean mirror;
    private double angle;
    private int scale;
    private int offsetX;
    private double horizontalOffset;
    private double verticalOffset;
    private ColorPoint[] colorStopsSource;
    private Configurable[] alphaStopsSource;
    private GradientOffset stopStore;
    private GradientFill2 gradientModel;
    private String name;
    private EventHandler changeHandler;

    public GradientFill() {
        this.color = new Color();
        this.changeHandler = new EventHandler() {
            @Override
            public void invoke(Object sender, EventArgs args) {
                GradientFill.this.onStopChanged(sender, args);
            }
        };
        this.stopStore = new GradientOffset();
        this.gradientModel = new GradientFill2();
        this.scale = 100;
        this.name = "Gradient\u0000";
        this.colorStopsSource = GradientFillResource.getDefaultColorPoints();
        this.alphaStopsSource = GradientFillResource.getDefaultTransparencyPoints();
    }

    @Override
    public Color getColor() {
        return this.color;
    }

    @Override
    public void setColor(Color value) {
        if (!Color.op_Equality(this.color, value)) {
            value.CloneTo(this.color);
            this.notifyChanged();
        }
    }

    @Override
    public boolean isRotateWithShape() {
        return this.rotateWithShape;
    }

    @Override
    public void setRotateWithShape(boolean value) {
        if (this.rotateWithShape != value) {
            this.rotateWithShape = value;
            this.notifyChanged();
        }
    }

    @Override
    public boolean isTile() {
        return this.tile;
    }

    @Override
    public void setTile(boolean value) {
        if (this.tile != value) {
            this.tile = value;
            this.notifyChanged();
        }
    }

    @Override
    public boolean isMirror() {
        return this.mirror;
    }

    @Override
    public void setMirror(boolean value) {
        if (this.mirror != value) {
            this.mirror = value;
            this.notifyChanged();
        }
    }

    @Override
    public double getAngle() {
        return this.angle;
    }

    @Override
    public void setAngle(double value) {
        if (this.angle != value) {
            if (!(value < -180.0D) && !(value > 180.0D)) {
                this.angle = value;
                this.notifyChanged();
            } else {
                throw new ArgumentException2("Angle must be in range from -180.0 to 180.0");
            }
        }
    }

    @Override
    public int getScale() {
        return this.scale;
    }

    @Override
    public void setScale(int value) {
        if (this.scale != value) {
            if (value >= 1 && value <= 1000) {
                this.scale = value;
                this.notifyChanged();
            } else {
                throw new ArgumentException2("Scale must be in range from 1 to 1000.");
            }
        }
    }

    @Override
    public int getOffsetX() {
        return this.offsetX;
    }

    @Override
    public void setOffsetX(int value) {
        if (this.offsetX != value) {
            this.offsetX = value;
            this.notifyChanged();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String value) {
        if (!StringHelper.areEqual(this.name, value)) {
            this.name = value;
            this.notifyChanged();
        }
    }

    @Override
    public void saveTo(DescriptorItem descriptorItem) {
        this.gradientModel.setTransparencyStops(this.buildAlphaStops(this.alphaStopsSource));
        this.gradientModel.setColorStops(this.buildColorStops(this.colorStopsSource));
        this.gradientModel.setName(this.name);
        DescriptorStructure structure = (DescriptorStructure) descriptorItem;
        this.gradientModel.writeTo(structure);
    }

    @Override
    public double getHorizontalOffset() {
        return this.horizontalOffset;
    }

    @Override
    public void setHorizontalOffset(double value) {
        if (this.horizontalOffset != value) {
            this.horizontalOffset = value;
            this.notifyChanged();
        }
    }

    @Override
    public double getVerticalOffset() {
        return this.verticalOffset;
    }

    @Override
    public void setVerticalOffset(double value) {
        if (this.verticalOffset != value) {
            this.verticalOffset = value;
            this.notifyChanged();
        }
    }

    @Override
    public final int getFillType() {
        return 1;
    }

    @Override
    public ColorPoint[] getColorPoints() {
        return this.colorStopsSource;
    }

    @Override
    public void setColorPoints(ColorPoint[] value) {
        this.colorStopsSource = value;
    }

    @Override
    public Configurable[] getTransparencyPoints() {
        return this.alphaStopsSource;
    }

    @Override
    public void setTransparencyPoints(Configurable[] value) {
        this.alphaStopsSource = value;
    }

    private List<ColorStop> buildColorStops(ColorPoint[] colorStopsSource) {
        this.detachColorListeners();
        List<ColorStop> stops = this.gradientModel.getColorStops();

        if (stops == null) {
            stops = new List();
        }

        stops.clear();

        for(int i = 0; i < colorStopsSource.length; ++i) {
            ColorStop stop = new ColorStop();
            stop.setColor(colorStopsSource[i].getColor());
            stop.setLocation(colorStopsSource[i].getLocation());
            stop.setMidpoint(colorStopsSource[i].getMidpoint());
            stop.setType(2);
            stops.addItem(stop);
        }

        this.attachColorListeners();
        return (List)stops;
    }

    private void detachColorListeners() {
        if (this.gradientModel != null && this.gradientModel.getColorStops() != null) {
            Iterator iterator = this.gradientModel.getColorStops().iterator();

            try {
                while(iterator.hasNext()) {
                    ColorStop stop = (ColorStop)iterator.next();
                    stop.changed.remove(this.changeHandler);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

        }
    }

    private void detachAlphaListeners() {
        if (this.gradientModel != null && this.gradientModel.getTransparencyStops() != null) {
            Iterator iterator = this.gradientModel.getTransparencyStops().iterator();

            try {
                while(iterator.hasNext()) {
                    GradientStop stop = (GradientStop)iterator.next();
                    stop.changed.remove(this.changeHandler);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

        }
    }

    private void attachAlphaListeners() {
        if (this.gradientModel != null && this.gradientModel.getTransparencyStops() != null) {
            Iterator iterator = this.gradientModel.getTransparencyStops().iterator();

            try {
                while(iterator.hasNext()) {
                    GradientStop stop = (GradientStop)iterator.next();
                    stop.changed.add(this.changeHandler);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

        }
    }

    private void attachColorListeners() {
        if (this.gradientModel == null || this.gradientModel.getColorStops() == null) {
            return;
        }

        Iterator iterator = this.gradientModel.getColorStops().iterator();

        try {
            while(iterator.hasNext()) {
                ColorStop stop = (ColorStop)iterator.next();
                stop.changed.add(this.changeHandler);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    private void onStopChanged(Object sender, EventArgs e) {
        this.notifyChanged();
    }

    private ColorPoint[] getColorStops() {
        ColorPoint[] stops = new ColorPoint[this.gradientModel.getColorStops().size()];

        for(int i = 0; i < this.gradientModel.getColorStops().size(); ++i) {
            stops[i] = (ColorPoint)this.gradientModel.getColorStops().get_Item(i);
        }

        return stops;
    }

    private Configurable[] getAlphaStops() {
        Configurable[] stops = new Configurable[this.gradientModel.getTransparencyStops().size()];

        for(int i = 0; i < this.gradientModel.getTransparencyStops().size(); ++i) {
            stops[i] = (Configurable)this.gradientModel.getTransparencyStops().get_Item(i);
        }

        return stops;
    }

    private List<GradientStop> buildAlphaStops(Configurable[] alphaStopsSource) {
        this.detachAlphaListeners();
        List<GradientStop> stops = this.gradientModel.getTransparencyStops();

        if (stops == null) {
            stops = new List();
        }

        stops.clear();
        Configurable[] gradientStops = alphaStopsSource;
        int length = alphaStopsSource.length;

        for(int i = 0; i < length; ++i) {
            Configurable gs = gradientStops[i];
            GradientStop stop = new GradientStop();
            stop.setOpacity(gs.getOpacity());
            stop.setLocation(gs.getLocation());
            stop.setMidpoint(gs.getMidpoint());
            stops.addItem(stop);
        }

        this.attachAlphaListeners();
        return (List)stops;
    }
}
