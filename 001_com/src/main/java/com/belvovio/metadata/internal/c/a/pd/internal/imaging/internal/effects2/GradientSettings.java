package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class GradientSettings {
    public static final KeywordTable keyNames = new KeywordTable("Nm  ", "GrdF", "Intr", "Clrs", "Trns");
    private ObjectList<ColorPoint> colorStops;
    private ObjectList<TransparencyPoint> opacityStops;
    private String name;
    private double intensity;
    private String colorSpaceName;
    private ObjectBlock shading;

    public GradientSettings() {
        this.colorSpaceName = "CstS";
        this.colorStops = new ObjectList<>();
        this.opacityStops = new ObjectList<>();
        this.shading = (ObjectBlock) createShading("Empty\u0000", this.colorSpaceName, 4096.0d, new ColorStop[0], new OpacityStop[0]);
    }

    public static GradientSettings fromShading(ObjectBlock objectBlock) {
        GradientSettings gradientSettings = new GradientSettings();
        for (DescriptorItem descriptorItem : objectBlock.getItems()) {
            String className = descriptorItem.getKey().getClassName();
            switch (keyNames.indexOf(className)) {
                case 0:
                    gradientSettings.name = ((StringBlock) descriptorItem).getValue();
                    break;
                case 1:
                    gradientSettings.colorSpaceName = ((EnumDescriptor) descriptorItem).getEnumName().getClassName();
                    break;
                case 2:
                    gradientSettings.intensity = ((DoubleBlock) descriptorItem).getValue();
                    break;
                case 3:
                    ListDescriptor colorList = (ListDescriptor) descriptorItem;
                    gradientSettings.colorStops = new ObjectList<>();
                    for (DescriptorItem item : colorList.getItems()) {
                        gradientSettings.colorStops.addItem(ColorPoint.fromDescriptor((ObjectBlock) item));
                    }
                    break;
                case 4:
                    ListDescriptor transparencyList = (ListDescriptor) descriptorItem;
                    gradientSettings.opacityStops = new ObjectList<>();
                    for (DescriptorItem item : transparencyList.getItems()) {
                        gradientSettings.opacityStops.addItem(TransparencyPoint.read((ObjectBlock) item));
                    }
                    break;
            }
        }
        gradientSettings.shading = objectBlock;
        return gradientSettings;
    }

    public static ObjectBlock createGradient() {
        ByteFormatter byteFormatter = ByteFormatter.getInstance();
        return new ObjectBlock(new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\u0000", new DescriptorItem[]{StringBlock.create(new ClassIdentifier("Nm  "), byteFormatter.toString()), new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier("CstS")), DoubleBlock.create(new ClassIdentifier("Intr"), 0.0d), ListDescriptor.create(new ClassIdentifier("Clrs"), new DescriptorItem[]{ColorPoint.createDescriptor(Color2.getBlack(), 0), ColorPoint.createDescriptor(Color2.getWhite(), 4096)}), ListDescriptor.create(new ClassIdentifier("Trns"), new DescriptorItem[]{TransparencyPoint.createDefault(100.0d, 0), TransparencyPoint.createDefault(50.0d, 4096)})});
    }

    public final ObjectList<ColorPoint> getColorStops() {
        return this.colorStops;
    }

    public final void setColorStops(ObjectList<ColorPoint> objectList) {
        this.colorStops = objectList;
    }

    public final ObjectList<TransparencyPoint> getOpacityStops() {
        return this.opacityStops;
    }

    public final void setOpacityStops(ObjectList<TransparencyPoint> objectList) {
        this.opacityStops = objectList;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final double getIntensity() {
        return this.intensity;
    }

    public final void setIntensity(double intensity) {
        this.intensity = intensity;
    }

    public final void setColorSpaceName(String colorSpaceName) {
        this.colorSpaceName = colorSpaceName;
    }

    public final void updateShading() {
        if (this.shading == null) {
            return;
        }
        for (DescriptorItem descriptorItem : this.shading.getItems()) {
            String className = descriptorItem.getKey().getClassName();
            switch (keyNames.indexOf(className)) {
                case 0:
                    ((StringBlock) descriptorItem).setValue(this.name);
                    break;
                case 1:
                    ((EnumDescriptor) descriptorItem).setEnumName(new ClassIdentifier(this.colorSpaceName));
                    break;
                case 2:
                    ((DoubleBlock) descriptorItem).setValue(this.intensity);
                    break;
                case 3:
                    buildColorsInto((ListDescriptor) descriptorItem);
                    break;
                case 4:
                    buildTransparencyInto((ListDescriptor) descriptorItem);
                    break;
            }
        }
    }

    public static DescriptorItem createShading(String name, String colorSpaceName, double intensity, ColorStop[] colorStops, OpacityStop[] opacityStops) {
        return new ObjectBlock(new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\u0000", new DescriptorItem[]{StringBlock.create(new ClassIdentifier("Nm  "), name), new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(colorSpaceName)), DoubleBlock.create(new ClassIdentifier("Intr"), intensity), buildColorStops(colorStops), buildOpacityStops(opacityStops)});
    }

    public final DescriptorItem toShading() {
        return new ObjectBlock(new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\u0000", new DescriptorItem[]{StringBlock.create(new ClassIdentifier("Nm  "), this.name), new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(this.colorSpaceName)), DoubleBlock.create(new ClassIdentifier("Intr"), this.intensity), buildColors(), buildTransparency()});
    }

    public final void applyTo(ObjectBlock objectBlock) {
        objectBlock.setItems(new DescriptorItem[]{StringBlock.create(new ClassIdentifier("Nm  "), this.name), new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(this.colorSpaceName)), DoubleBlock.create(new ClassIdentifier("Intr"), this.intensity), buildColors(), buildTransparency()});
    }

    protected static ListDescriptor buildOpacityStops(OpacityStop[] opacityStops) {
        return buildOpacityStopsInto(opacityStops, null);
    }

    private static ListDescriptor buildOpacityStopsInto(OpacityStop[] opacityStops, ListDescriptor listDescriptor) {
        if (listDescriptor == null) {
            listDescriptor = new ListDescriptor(new ClassIdentifier("Trns"));
        }
        ObjectList objectList = new ObjectList();
        for (OpacityStop opacityStop : opacityStops) {
            objectList.addItem(TransparencyPoint.create(opacityStop.getOpacity(), opacityStop.getLocation(), opacityStop.getDepth()));
        }
        listDescriptor.setItems((DescriptorItem[]) objectList.toArray(new DescriptorItem[0]));
        return listDescriptor;
    }

    protected final ListDescriptor buildTransparency() {
        return buildTransparencyInto(null);
    }

    private ListDescriptor buildTransparencyInto(ListDescriptor listDescriptor) {
        return buildOpacityStopsInto(this.opacityStops.toArray(new TransparencyPoint[0]), listDescriptor);
    }

    protected static ListDescriptor buildColorStops(ColorStop[] colorStops) {
        return buildColorStopsInto(colorStops, null);
    }

    private static ListDescriptor buildColorStopsInto(ColorStop[] colorStops, ListDescriptor listDescriptor) {
        if (listDescriptor == null) {
            listDescriptor = new ListDescriptor(new ClassIdentifier("Clrs"));
        }
        ObjectList objectList = new ObjectList();
        for (ColorStop colorStop : colorStops) {
            objectList.addItem(ColorPoint.createDescriptor(colorStop.getColor(), colorStop.getLocation(), colorStop.getMode()));
        }
        listDescriptor.setItems((DescriptorItem[]) objectList.toArray(new DescriptorItem[0]));
        return listDescriptor;
    }

    private ListDescriptor buildColors() {
        return buildColorsInto(null);
    }

    private ListDescriptor buildColorsInto(ListDescriptor listDescriptor) {
        return buildColorStopsInto(this.colorStops.toArray(new ColorPoint[0]), listDescriptor);
    }

    public final void setColorStopsFrom(ColorStop[] colorStops) {
        ObjectList objectList = new ObjectList(colorStops.length);
        for (ColorStop colorStop : colorStops) {
            ColorPoint colorPoint = new ColorPoint();
            colorPoint.setColor(colorStop.getColor());
            colorPoint.setLocation(colorStop.getLocation());
            colorPoint.setColorType(2);
            colorPoint.setMode(colorStop.getMode());
            objectList.addItem(colorPoint);
        }
        this.colorStops = objectList;
    }

    public final void setOpacityStopsFrom(OpacityStop[] opacityStops) {
        ObjectList objectList = new ObjectList(opacityStops.length);
        for (OpacityStop opacityStop : opacityStops) {
            TransparencyPoint transparencyPoint = new TransparencyPoint();
            transparencyPoint.setOpacity(opacityStop.getOpacity());
            transparencyPoint.setLocation(opacityStop.getLocation());
            transparencyPoint.setDepth(opacityStop.getDepth());
            objectList.addItem(transparencyPoint);
        }
        this.opacityStops = objectList;
    }
}
