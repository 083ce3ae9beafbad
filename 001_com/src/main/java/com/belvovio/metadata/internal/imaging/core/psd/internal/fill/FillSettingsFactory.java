package com.belvovio.metadata.internal.imaging.core.psd.internal.fill;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerBase;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillSettingsBase;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillSettingsResult;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.SolidColorFillSettings;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.KeyedItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.PascalString;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.strokeresources.StrokeResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.TypeToolInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ArgumentGuard;
import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.FillTypeConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

public final class FillSettingsFactory
{
    public static FillSettingsResult createFillSettings(final LayerBase layer) {
        ArgumentGuard.check(layer);
        FillSettingsBase fillSettings = null;
        final StrokeResource strokeResource = findStrokeResource(layer);
        if (strokeResource != null) {
            final TypeToolInfo typeToolInfo = new TypeToolInfo(new PascalString("Fill"), new PascalString("Fill"), "\u0000", strokeResource.getFillData());
            switch (FillTypeConverter.toIndex(strokeResource.getFillKind())) {
                case 0: {
                    fillSettings = new SolidColorFillSettings();
                    MetafileRecord.loadSettings((SolidColorFillSettings)fillSettings, (KeyedItem)typeToolInfo);
                    break;
                }
                case 1: {
                    fillSettings = new GradientFillSettings();
                    MetafileRecord.loadSettings((GradientFillSettings)fillSettings, (KeyedItem)typeToolInfo);
                    break;
                }
                case 2: {
                    fillSettings = new PatternFillSettings();
                    MetafileRecord.loadSettings((PatternFillSettings)fillSettings, (KeyedItem)typeToolInfo);
                    break;
                }
                default: {
                    fillSettings = new SolidColorFillSettings();
                    break;
                }
            }
        }
        return fillSettings;
    }
    
    protected static StrokeResource findStrokeResource(final LayerBase layer) {
        return findOrCreateStrokeResource(layer, false);
    }
    
    private static StrokeResource findOrCreateStrokeResource(final LayerBase layer, final boolean create) {
        StrokeResource strokeResource = null;
        if (layer != null) {
            for (final TaggedBlock info : layer.getTaggedBlocks()) {
                if (ByteRounder.isInstance(info, StrokeResource.class)) {
                    strokeResource = (StrokeResource)info;
                    break;
                }
            }
        }
        if (create && strokeResource == null) {
            strokeResource = new StrokeResource();
            final GenericList<TaggedBlock> resources = new GenericList<TaggedBlock>(ArrayBuffer.toList(layer.getTaggedBlocks()));
            resources.addItem((TaggedBlock)strokeResource);
            layer.setTaggedBlocks(resources.toArray(new TaggedBlock[0]));
        }
        return strokeResource;
    }
}
