package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.Lfx2Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PattResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.PattResourceChangedEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.DropShadowEffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectsResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.GradientOverlayEffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.UnknownLayerResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.EnumExtensions;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class BlendingOptions {
    private Lfx2Resource lfx2Resource;
    private ILayerEffect[] effects;
    private PattResource pattern;

    ChangeListener<PattResourceChangedEventArgs> listener;

    public final ILayerEffect[] getEffects() {
        return this.effects;
    }

    BlendingOptions(Lfx2Resource resource, PattResource pattern) {
        this.effects = new ILayerEffect[0];
        updateResources(resource, pattern);
        return;
    }

    public static BlendingOptions create(Lfx2Resource resource, PattResource pattern) {
        return new BlendingOptions(resource, pattern);
    }

    public final ColorOverlayEffect addColorOverlay() {
        Lfx2Resource lfx2Resource = this.lfx2Resource;
        DescriptorStructure descriptor = UnknownLayerResourceLoader.createDescriptor();
        lfx2Resource.addDescriptor(descriptor);
        lfx2Resource.removeDescriptor("solidFillMulti");
        UnknownLayerResourceLoader UnknownLayerResourceLoader = new UnknownLayerResourceLoader(descriptor);
        UnknownLayerResourceLoader.setVisible(true);
        lfx2Resource.getLayers().addItem(UnknownLayerResourceLoader);
        EffectResource effectResource = UnknownLayerResourceLoader;
        ColorOverlayEffect ColorOverlayEffect = createColorOverlay(effectResource);
        addEffect(ColorOverlayEffect);
        return ColorOverlayEffect;
    }

    public final GradientOverlayEffect addGradientOverlay() {
        Lfx2Resource lfx2Resource = this.lfx2Resource;
        DescriptorStructure descriptor = GradientOverlayEffectResource.createDescriptor();
        lfx2Resource.addDescriptor(descriptor);
        lfx2Resource.removeDescriptor("gradientFillMulti");
        GradientOverlayEffectResource gradientResource = new GradientOverlayEffectResource(descriptor);
        gradientResource.setVisible(true);
        lfx2Resource.getLayers().addItem(gradientResource);
        GradientOverlayEffect GradientOverlayEffect = createGradientOverlay(gradientResource);
        addEffect(GradientOverlayEffect);
        return GradientOverlayEffect;
    }

    public final PatternOverlayEffect addPatternOverlay() {
        Lfx2Resource lfx2Resource = this.lfx2Resource;
        DescriptorStructure descriptor = EffectsResourceLoader.createDescriptor();
        lfx2Resource.addDescriptor(descriptor);
        if (this.pattern == null) {
            this.pattern = PattResource.createSample();
            ChangeListener<PattResourceChangedEventArgs> changeListener = this.listener;
            if (changeListener != null) {
                changeListener.invoke(this, new PattResourceChangedEventArgs(this.pattern));
            }
        } else {
            PattResource.initSample(this.pattern);
        }
        EffectsResourceLoader EffectsResourceLoader = new EffectsResourceLoader(descriptor);
        EffectsResourceLoader.setVisible(true);
        EffectsResourceLoader.getSettings().setPatternId(StringUtils.concat(new String[]{this.pattern.getPatternId(), "\u0000"}));
        EffectsResourceLoader.getSettings().setPatternName(this.pattern.getName());
        lfx2Resource.getLayers().addItem(EffectsResourceLoader);
        EffectsResourceLoader patternResource = EffectsResourceLoader;
        PatternOverlayEffect PatternOverlayEffect = createPatternOverlay(patternResource);
        addEffect(PatternOverlayEffect);
        return PatternOverlayEffect;
    }

    public final DropShadowEffect addDropShadow() {
        Lfx2Resource lfx2Resource = this.lfx2Resource;
        DescriptorStructure descriptor = DropShadowEffectResource.createDescriptor();
        lfx2Resource.addDescriptor(descriptor);
        lfx2Resource.removeDescriptor("dropShadowMulti");
        DropShadowEffectResource dropShadowResource = new DropShadowEffectResource(descriptor);
        dropShadowResource.setVisible(true);
        lfx2Resource.getLayers().addItem(dropShadowResource);
        DropShadowEffectResource shadowResource = dropShadowResource;
        DropShadowEffect DropShadowEffect = createDropShadow(shadowResource);
        addEffect(DropShadowEffect);
        return DropShadowEffect;
    }

    public final void removeEffect(ILayerEffect effect) {
        List List = new List();
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] != effect) {
                List.addItem(this.effects[i]);
            }
        }
        this.effects = (ILayerEffect[]) List.toArray(new ILayerEffect[0]);
    }

    public final void updateResources(Lfx2Resource lfx2Resource, PattResource pattern) {
        if (lfx2Resource == this.lfx2Resource && pattern == this.pattern) {
            return;
        }
        this.lfx2Resource = lfx2Resource;
        this.pattern = pattern;
        loadEffects(this.lfx2Resource);
        return;
    }

    private void loadEffects(Lfx2Resource resource) {
        if (resource == null) {
            return;
        }
        List IReadOnlyList = resource.getLayers();
        List List = new List();
        Iterator iterator = IReadOnlyList.iterator();
        try {
            while (iterator.hasNext()) {
                EffectResource Resource = (EffectResource) iterator.next();
                try {
					ILayerEffect effect = createEffect(Resource);
					if (effect != null) {
						List.addItem(effect);
					}
                } catch (RuntimeException ignored) {
                    // resources that cannot be turned into an effect are skipped
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.effects = (ILayerEffect[]) List.toArray(new ILayerEffect[0]);
        return;
    }

    private ColorOverlayEffect createColorOverlay(EffectResource resource) {
        return new ColorOverlayEffect(resource);
    }

    private DropShadowEffect createDropShadow(EffectResource resource) {
        return new DropShadowEffect(resource);
    }

    private ILayerEffect createStroke(EffectResource resource) {
        return new StrokeEffect(resource);
    }

    private GradientOverlayEffect createGradientOverlay(EffectResource resource) {
        return new GradientOverlayEffect(resource);
    }

    private PatternOverlayEffect createPatternOverlay(EffectResource resource) {
        return new PatternOverlayEffect(resource);
    }

    private void addResource(UnknownLayerResourceLoader UnknownLayerResourceLoader) {
        if (this.lfx2Resource != null) {
            this.lfx2Resource.getLayers().addItem(UnknownLayerResourceLoader);
        }
    }

    private void addEffect(ILayerEffect effect) {
        List List = new List(ArrayConverter.toEnumerable(this.effects));
        List.addItem(effect);
        this.effects = (ILayerEffect[]) List.toArray(new ILayerEffect[0]);
    }

    private ILayerEffect createEffect(EffectResource resource) {
        switch (resource.getEffectType()) {
            case 0:
                return createDropShadow(resource);
            case 5:
                return createColorOverlay(resource);
            case 6:
                return createGradientOverlay(resource);
            case 7:
                return createPatternOverlay(resource);
            case 8:
                return createStroke(resource);
            default: {
                throw new NotSupportedException(StringUtils.concat(new String[]{"Creating of ", EnumExtensions.toString(EffectType.class, resource.getEffectType()), " is not supported"}));
            }
        }
    }

    public final Event<ChangeListener<PattResourceChangedEventArgs>> resourceChanged =
            new Event<ChangeListener<PattResourceChangedEventArgs>>() {
                {
                    listener = new EventChangeListener(this);
                }
            };

}
