package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.DropShadowEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.FillLayerEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.InnerShadowEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.LayerEffectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.PatternOverlayEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidFillLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.StrokeEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.MulticastEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

import java.util.Iterator;

public class EffectCollection {
    private LayerEffects resource;
    private EffectBase[] effects = new EffectBase[0];
    private LayerInfoResource context;
    public final MulticastEvent<ChangeEvent> changed = new MulticastEvent<ChangeEvent>();

    EffectCollection(LayerEffects resource, LayerInfoResource descriptor) {
        this.setResource(resource, descriptor);
    }

    public static EffectCollection create(LayerEffects resource, LayerInfoResource descriptor) {
        return new EffectCollection(resource, descriptor);
    }

    public final EffectBase[] getEffects() {
        return this.effects;
    }

    public final SolidFillEffect addSolidFill() {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = SolidFillLayer.createDefaultFill();
        layerEffects.addDescriptor(descriptor);
        layerEffects.removeDescriptor("solidFillMulti");
        SolidFillLayer resource = new SolidFillLayer(descriptor);
        resource.setEnabled(true);
        addResource(layerEffects, resource);
        SolidFillEffect effect = createSolidFill(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final PatternFillEffect addGradientFill() {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = FillLayerEffect.createDefaultFill();
        layerEffects.addDescriptor(descriptor);
        layerEffects.removeDescriptor("gradientFillMulti");
        FillLayerEffect resource = new FillLayerEffect(descriptor);
        resource.setEnabled(true);
        addResource(layerEffects, resource);
        PatternFillEffect effect = createPatternFill(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final PatternEffect addGradient() {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = PatternOverlayEffect.createDefault();
        layerEffects.addDescriptor(descriptor);
        if (this.context == null) {
            this.context = LayerInfoResource.createDefault();
            ChangeListener<ChangeEvent> changeNotifier = this.changed.createHandler();
            if (changeNotifier != null) {
                changeNotifier.dispatch(this, new ChangeEvent(this.context));
            }
        } else {
            LayerInfoResource.refresh(this.context);
        }

        PatternOverlayEffect resource = new PatternOverlayEffect(descriptor);
        resource.setEnabled(true);
        PatternFill.applyDefaults(resource.getFillSettings());
        this.context.setName("5264503F-FDA7-447A-BDB2-AA37D7D0E28F");
        resource.getFillSettings().setLabel(StringHelper.concatAll(new String[]{this.context.getName(), "\u0000"}));
        resource.getFillSettings().setHeight(this.context.getHeight());
        addResource(layerEffects, resource);
        PatternEffect effect = createPattern(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final NoiseEffect addDropShadow() {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = DropShadowEffect.createDefault();
        layerEffects.addDescriptor(descriptor);
        layerEffects.removeDescriptor("dropShadowMulti");
        DropShadowEffect resource = new DropShadowEffect(descriptor);
        resource.setEnabled(true);
        addResource(layerEffects, resource);
        NoiseEffect effect = createNoise(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final ColorOverlayEffect addInnerShadow() {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = InnerShadowEffect.createDescriptor();
        layerEffects.addDescriptor(descriptor);
        layerEffects.removeDescriptor("innerShadowMulti");
        InnerShadowEffect resource = new InnerShadowEffect(descriptor);
        resource.setEnabled(true);
        addResource(layerEffects, resource);
        ColorOverlayEffect effect = createColorOverlay(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final FrameEffect addFrame(int type) {
        LayerEffects layerEffects = this.resource;
        ObjectBlock descriptor = StrokeEffect.createStroke(type);
        layerEffects.addDescriptor(descriptor);
        layerEffects.removeDescriptor("frameFXMulti");
        StrokeEffect resource = new StrokeEffect(descriptor);
        resource.setEnabled(true);
        if (type == 2) {
            if (this.context == null) {
                this.context = LayerInfoResource.createDefault();
                ChangeListener<ChangeEvent> changeNotifier = this.changed.createHandler();
                if (changeNotifier != null) {
                    changeNotifier.dispatch(this, new ChangeEvent(this.context));
                }
            } else {
                LayerInfoResource.refresh(this.context);
            }

            GradientOptions source = (GradientOptions) resource.getSource();
            source.setLabel(StringHelper.concatAll(new String[]{this.context.getName(), "\u0000"}));
            source.setHeight(this.context.getHeight());
            source.setWidth(this.context.getWidth());
            source.setLeft(this.context.getLeft());
            source.setRight(this.context.getRight());
        }

        addResource(layerEffects, resource);
        FrameEffect effect = createFrame(resource);
        this.replaceEffect(effect);
        return effect;
    }

    public final void removeEffect(EffectBase effect) {
        ObjectList<EffectBase> newEffects = new ObjectList<EffectBase>();
        boolean found = false;

        for (EffectBase item : this.effects) {
            if (item != effect) {
                newEffects.addItem(item);
            } else {
                found = true;
            }
        }

        if (found && effect != null && this.resource != null) {
            TypeDescriptor desc = ObjectUtils.getTypeDescriptor(effect);
            ObjectList<ImageDecoderState> resources = this.resource.getResources();
            ObjectList<ImageDecoderState> newResources = new ObjectList<ImageDecoderState>();
            for (int i = 0; i < resources.size(); ++i) {
                if (!isResourceOf(resources.get_Item(i), desc)) {
                    newResources.addItem(resources.get_Item(i));
                }
            }
            this.resource.setResources(newResources);
        }

        this.effects = newEffects.toArray(new EffectBase[0]);
    }

    private static boolean isResourceOf(ImageDecoderState r, TypeDescriptor desc) {
        try {
            return ObjectUtils.getTypeDescriptor(createEffect(r)) == desc;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public final void setResource(LayerEffects resource, LayerInfoResource descriptor) {
        if (resource != this.resource || descriptor != this.context) {
            this.resource = resource;
            this.context = descriptor;
            this.rebuildEffects(resource);
        }
    }

    private static SolidFillEffect createSolidFill(ImageDecoderState resource) {
        return new SolidFillEffect(resource);
    }

    private static NoiseEffect createNoise(ImageDecoderState resource) {
        return new NoiseEffect(resource);
    }

    private static ColorOverlayEffect createColorOverlay(ImageDecoderState resource) {
        return new ColorOverlayEffect(resource);
    }

    private static FrameEffect createFrame(ImageDecoderState resource) {
        return new FrameEffect(resource);
    }

    private static PatternFillEffect createPatternFill(ImageDecoderState resource) {
        return new PatternFillEffect(resource);
    }

    private static PatternEffect createPattern(ImageDecoderState resource) {
        return new PatternEffect(resource);
    }

    // replaces a resource of the same type, otherwise appends it
    private static void addResource(LayerEffects layer, ImageDecoderState resource) {
        TypeDescriptor desc = ObjectUtils.getTypeDescriptor(resource);
        ObjectList<ImageDecoderState> newResources = new ObjectList<ImageDecoderState>();
        newResources.addAll(layer.getResources());
        boolean needAdd = false;

        for (int i = 0; i < newResources.size(); ++i) {
            if (ObjectUtils.getTypeDescriptor(newResources.get_Item(i)) == desc) {
                newResources.set_Item(i, resource);
                needAdd = true;
                break;
            }
        }

        if (!needAdd) {
            newResources.addItem(resource);
        }

        layer.setResources(newResources);
    }

    private void replaceEffect(EffectBase effect) {
        TypeDescriptor desc = ObjectUtils.getTypeDescriptor(effect);
        ObjectList<EffectBase> newEffects = new ObjectList<EffectBase>(this.effects);
        boolean needAdd = false;

        for (int i = 0; i < newEffects.size(); ++i) {
            if (ObjectUtils.getTypeDescriptor(newEffects.get_Item(i)) == desc) {
                newEffects.set_Item(i, effect);
                needAdd = true;
                break;
            }
        }

        if (!needAdd) {
            newEffects.addItem(effect);
        }

        this.effects = newEffects.toArray(new EffectBase[0]);
    }

    private void rebuildEffects(LayerEffects resource) {
        if (resource != null) {
            ObjectList<ImageDecoderState> resources = resource.getResources();
            ObjectList<EffectBase> newEffects = new ObjectList<EffectBase>();

            ImageDecoderState r;
            Iterator<ImageDecoderState> iterator = resources.iterator();
            try {
                while (iterator.hasNext()) {
                    r = iterator.next();
                    try {
                        EffectBase effect = createEffect(r);
                        if (effect != null) {
                            newEffects.addItem(effect);
                            GradientOptions source = null;

                            PatternEffect patternEffect = ValueConverter.tryCast(effect, PatternEffect.class);
                            if (patternEffect != null) {
                                source = patternEffect.getOptions();
                            }

                            FrameEffect frameEffect = ValueConverter.tryCast(effect, FrameEffect.class);
                            if (frameEffect != null && ValueConverter.isInstanceOf(frameEffect.getColorSource(), GradientOptions.class)) {
                                source = (GradientOptions) frameEffect.getColorSource();
                            }

                            if (this.context != null && source != null) {
                                source.setLeft(this.context.getLeft());
                                source.setRight(this.context.getRight());
                                source.setWidth(this.context.getWidth());
                            }
                        }
                    } catch (RuntimeException e) {
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            this.effects = newEffects.toArray(new EffectBase[0]);
        }
    }

    private static EffectBase createEffect(ImageDecoderState r) {
        switch (r.getChannelCount()) {
            case 0:
                return createNoise(r);
            case 1:
                return createColorOverlay(r);
            case 5:
                return createSolidFill(r);
            case 6:
                return createPatternFill(r);
            case 7:
                return createPattern(r);
            case 8:
                return createFrame(r);
            default:
                throw new NotSupportedException(StringHelper.concatAll(new String[]{"Creating of ", EnumHelper.getName(LayerEffectType.class, r.getChannelCount()), " is not supported"}));
        }
    }
}
