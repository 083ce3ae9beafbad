package com.belvovio.metadata.internal.psd.typetool;

import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillType;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.BevelEmbossEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.ColorOverlayEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.DropShadowEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.InnerGlowEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.InnerShadowEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.LayerEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.OuterGlowEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.SatinEffect;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.PatternNameItem;
import com.belvovio.metadata.internal.c.a.psd.internal.fillTypes.FillTypeCodes;
import com.belvovio.metadata.internal.psd.internal.fillsettings.FillSettingsDescriptors;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Guid;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stroke.ColorOverlaySettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.ColorTypeMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.DropShadowSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.EffectKeys;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.EffectSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.EffectType;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.GradientStyleReader;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.InnerGlowSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.stroke.InnerShadowSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.OuterGlowSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.SatinSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.StrokeEffect;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.EnumMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

public final class TypeToolFactory {
   // Keys of single effect descriptors (indices 0-9) followed by keys of multi-effect lists (indices 10-14).
   private static final EnumMapper effectKeys = new EnumMapper("DrSh", "IrSh", "OrGl", "SoFi", "GrFl", "patternFill", "FrFX", "IrGl", "ebbl", "ChFX", "dropShadowMulti", "innerShadowMulti", "solidFillMulti", "gradientFillMulti", "frameFXMulti");

   public static LayerEffects fromLayerResources(GenericList<DescriptorItem> items) {
      LayerEffects result = new LayerEffects();
      Iterator iterator = items.getEnumerator();

      try {
         while(iterator.hasNext()) {
            DescriptorItem item = (DescriptorItem)iterator.next();
            result.getResources().addItem(item);
            if ("Scl ".equals(item.getKey().getName())) {
               result.setScale(((DescriptorDoubleItem)item).getValue());
            } else if ("masterFXSwitch".equals(item.getKey().getName())) {
               result.setEffectsEnabled(((BoolItem)item).getValue());
            } else {
               BoolItem presentItem = (BoolItem)resolveValue("present", item);
               boolean visible;
               if (presentItem == null) {
                  BoolItem enabItem = (BoolItem)resolveValue("enab", item);
                  visible = enabItem != null && enabItem.getValue();
               } else {
                  visible = presentItem.getValue();
               }

               if (visible) {
                  EffectSettings effect = createEffectSettings(item);
                  if (effect != null) {
                     result.getEffects().addItem(effect);
                  }
               }
            }
         }
      } finally {
         if (TypeUtils.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return result;
   }

   public static Descriptor createTypeToolInfo(int type) {
      return createByType(type, 0);
   }

   public static Descriptor createByType(int type, int variant) {
      switch(type) {
      case 0:
         return createShadowStructure(type);
      case 1:
         return createGlowStructure(type);
      case 2:
         return createPatternFillStructure();
      case 3:
         return createGradientFillStructure();
      case 4:
         return createSolidFillStructure();
      case 5:
         return createContourStructure();
      case 6:
         return createGlowStructure(type);
      case 7:
         return createShadowStructure(type);
      case 8:
         return createStrokeStructure(variant);
      case 9:
         return createBevelStructure();
      default:
         throw new PsdFormatException(StringFormatter.concat(new String[]{"Unsupported type ", EnumHelper.toString(EffectType.class, type)}));
      }
   }

   public static EffectSettings createEffectSettings(DescriptorItem item) {
      Integer type;
      if (item != null && (type = EffectKeys.toType(item.getKey().getName())) != null) {
         switch(type) {
         case 0:
            return new DropShadowSettings(item);
         case 1:
            return new InnerShadowSettings(item);
         case 2:
            return new OuterGlowSettings(item);
         case 3:
            return new SatinSettings(item);
         case 4:
            return new ColorOverlaySettings(item);
         case 5:
         case 6:
         case 9:
            break;
         case 7:
            return new InnerGlowSettings(item);
         case 8:
            return new StrokeEffect(item);
         default:
            throw new PsdFormatException(StringFormatter.concat(new String[]{"Unsupported type ", type.toString()}));
         }
      }

      return null;
   }

   public static GenericList<LayerEffect> createLayerEffects(GenericList<EffectSettings> settings) {
      GenericList<LayerEffect> result = new GenericList();

      for(int i = 0; i < settings.size(); ++i) {
         result.addItem(createLayerEffect((EffectSettings)settings.get_Item(i)));
      }

      return result;
   }

   public static LayerEffect createLayerEffect(EffectSettings settings) {
      switch(settings.getType()) {
      case 0:
         return DropShadowEffect.fromSettings(settings);
      case 1:
         return InnerShadowEffect.fromSettings(settings);
      case 2:
         return OuterGlowEffect.fromSettings(settings);
      case 3:
         return SatinEffect.fromSettings(settings);
      case 4:
         return ColorOverlayEffect.fromSettings(settings);
      case 5:
      case 6:
      case 9:
         return null;
      case 7:
         return InnerGlowEffect.fromSettings(settings);
      case 8:
         return BevelEmbossEffect.fromSettings(settings);
      default:
         throw new PsdFormatException(StringFormatter.concat(new String[]{"Unsupported type ", EnumHelper.toString(EffectType.class, settings.getType())}));
      }
   }

   static Descriptor createShadowStructure(int type) {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createBlendModeItem(), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723), BoolItem.create(new DescriptorKey("uglg"), true), DescriptorDoubleItem.create(new DescriptorKey("lagl"), 90.0D, 591490663), DescriptorDoubleItem.create(new DescriptorKey("Dstn"), 3.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("Ckmt"), 0.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("blur"), 7.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("Nose"), 0.0D, 592474723), BoolItem.create(new DescriptorKey("AntA"), false), GradientStyleReader.create("TrnS")});
      if (type == 0) {
         BoolItem conceals = new BoolItem(new DescriptorKey("layerConceals"));
         conceals.setValue(true);
         items.addItem(conceals);
      }

      return new Descriptor(new DescriptorKey(EffectKeys.toKey(type)), new DescriptorKey(EffectKeys.toKey(type)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createGlowStructure(int type) {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createBlendModeItem(), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723), new DescriptorEnumItem(new DescriptorKey("GlwT"), new DescriptorKey("BETE"), new DescriptorKey("SfBL")), DescriptorDoubleItem.create(new DescriptorKey("Ckmt"), 0.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("blur"), 10.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("Nose"), 0.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("ShdN"), 0.0D, 592474723), BoolItem.create(new DescriptorKey("AntA"), false), GradientStyleReader.create("TrnS"), DescriptorDoubleItem.create(new DescriptorKey("Inpr"), 50.0D, 592474723)});
      if (type == 6) {
         items.addItem(new DescriptorEnumItem(new DescriptorKey("glwS"), new DescriptorKey("IGSr"), new DescriptorKey("SrcE")));
      }

      return new Descriptor(new DescriptorKey(EffectKeys.toKey(type)), new DescriptorKey(EffectKeys.toKey(type)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createSolidFillStructure() {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createBlendModeItem(), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723)});
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(4)), new DescriptorKey(EffectKeys.toKey(4)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createGradientFillStructure() {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createBlendModeItem(), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0)});
      items.addItems(SystemArray.asList(createGradientItems(true)));
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(3)), new DescriptorKey(EffectKeys.toKey(3)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createPatternFillStructure() {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createBlendModeItem(), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0), createPatternDescriptor("DefaultGeneratedPattern", "F9D1AE10-A1F2-4786-94E1-18602CECCD6C"), DescriptorDoubleItem.create(new DescriptorKey("Angl"), 0.0D, 591490663), DescriptorDoubleItem.create(new DescriptorKey("Scl "), 100.0D, 592474723), BoolItem.create(new DescriptorKey("Algn"), true), new Descriptor(new DescriptorKey("phase"), new DescriptorKey("Pnt "), "\u0000", new DescriptorItem[]{DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), 0.0D), DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), 0.0D)})});
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(2)), new DescriptorKey(EffectKeys.toKey(2)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createStrokeStructure(int fillType) {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addItems(SystemArray.asList(new DescriptorItem[]{new DescriptorEnumItem(new DescriptorKey("Styl"), new DescriptorKey("FStl"), new DescriptorKey("OutF")), new DescriptorEnumItem(new DescriptorKey("PntT"), new DescriptorKey("FrFl"), new DescriptorKey(FillTypeCodes.typeKey(fillType))), createBlendModeItem(), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 100.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("Sz  "), 2.0D, 592476268), BoolItem.create(new DescriptorKey("overprint"), false)}));
      items.addItems(SystemArray.asList(createFillTypeItems(fillType)));
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(8)), new DescriptorKey(EffectKeys.toKey(8)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createBevelStructure() {
      Descriptor hglColor = FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0);
      hglColor.setKey(new DescriptorKey("hglC"));
      Descriptor sdwColor = FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0);
      sdwColor.setKey(new DescriptorKey("sdwC"));
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createEnumItem("hglM", hglColor.getName(), 1935897198L), hglColor, DescriptorDoubleItem.create(new DescriptorKey("hglO"), 50.0D, 592474723), createEnumItem("sdwM", sdwColor.getName(), 1836411936L), DescriptorDoubleItem.create(new DescriptorKey("sdwO"), 50.0D, 592474723), new DescriptorEnumItem(new DescriptorKey("bvlT"), new DescriptorKey("bvlT"), new DescriptorKey("SfBL")), new DescriptorEnumItem(new DescriptorKey("bvlS"), new DescriptorKey("BESl"), new DescriptorKey("InrB")), BoolItem.create(new DescriptorKey("uglg"), true), DescriptorDoubleItem.create(new DescriptorKey("lagl"), 90.0D, 591490663), DescriptorDoubleItem.create(new DescriptorKey("Lald"), 30.0D, 591490663), DescriptorDoubleItem.create(new DescriptorKey("srgR"), 1.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("blur"), 0.0D, 592476268), new DescriptorEnumItem(new DescriptorKey("bvlD"), new DescriptorKey("BESs"), new DescriptorKey("In  ")), new Descriptor(new DescriptorKey("TrnS"), new DescriptorKey("ShpC"), "\u0000", new DescriptorItem[]{PatternNameItem.create(new DescriptorKey("Nm  "), "$$$/Contours/Defaults/Linear=Linear\u0000"), ListDescriptorValue.create(new DescriptorKey("Crv "), SystemArray.asList(new DescriptorItem[]{new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("CrPt"), "\u0000", new DescriptorItem[]{DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), 0.0D), DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), 0.0D)}), new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("CrPt"), "\u0000", new DescriptorItem[]{DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), 255.0D), DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), 255.0D)})}))}), BoolItem.create(new DescriptorKey("antialiasGloss"), false), DescriptorDoubleItem.create(new DescriptorKey("Sftn"), 0.0D, 592476268), BoolItem.create(new DescriptorKey("useShape"), false), BoolItem.create(new DescriptorKey("useTexture"), false)});
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(9)), new DescriptorKey(EffectKeys.toKey(9)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   static Descriptor createContourStructure() {
      GenericList<DescriptorItem> items = createDefaultEffectList();
      items.addRange(new DescriptorItem[]{createNamedBlendModeItem(String.valueOf(1836411936L)), FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0), BoolItem.create(new DescriptorKey("AntA"), true), BoolItem.create(new DescriptorKey("Invr"), true), DescriptorDoubleItem.create(new DescriptorKey("Opct"), 50.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("lagl"), 90.0D, 591490663), DescriptorDoubleItem.create(new DescriptorKey("Dstn"), 16.0D, 592476268), DescriptorDoubleItem.create(new DescriptorKey("blur"), 25.0D, 592476268), new Descriptor(new DescriptorKey("MpgS"), new DescriptorKey("ShpC"), "\u0000", new DescriptorItem[]{PatternNameItem.create(new DescriptorKey("Nm  "), "$$$/Contours/Defaults/Linear=Linear\u0000"), ListDescriptorValue.create(new DescriptorKey("Crv "), SystemArray.asList(new DescriptorItem[]{new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("CrPt"), "\u0000", new DescriptorItem[]{DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), 0.0D), DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), 0.0D)}), new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("CrPt"), "\u0000", new DescriptorItem[]{DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), 255.0D), DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), 255.0D)})}))})});
      return new Descriptor(new DescriptorKey(EffectKeys.toKey(5)), new DescriptorKey(EffectKeys.toKey(5)), "\u0000", (DescriptorItem[])items.toArray(new DescriptorItem[0]));
   }

   private static DescriptorItem[] createFillTypeItems(int fillType) {
      switch(fillType) {
      case 0:
         return new DescriptorItem[]{FillSettingsDescriptors.rgbColorItem((byte)0, (byte)0, (byte)0)};
      case 1:
         return createGradientItems(false);
      case 2:
         return new DescriptorItem[]{createPatternDescriptor("DefaultGeneratedPattern", Guid.newGuid().toString()), DescriptorDoubleItem.create(new DescriptorKey("Scl "), 100.0D, 592474723), new BoolItem(new DescriptorKey("Lnkd", true)), DescriptorDoubleItem.create(new DescriptorKey("Angl"), 0.0D, 591490663), new Descriptor(new DescriptorKey("phase"), new DescriptorKey("Pnt "), "\u0000", new DescriptorItem[]{DescriptorDoubleItem.create(new DescriptorKey("Hrzn"), 0.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("Vrtc"), 0.0D, 592474723)})};
      default:
         throw new PsdFormatException(StringFormatter.concat(new String[]{"Unsupported type ", EnumHelper.toString(FillType.class, fillType)}));
      }
   }

   public static Descriptor createPatternDescriptor(String name, String id) {
      DescriptorItem[] items = new DescriptorItem[]{PatternNameItem.create(new DescriptorKey("Nm  "), name), PatternNameItem.create(new DescriptorKey("Idnt"), id)};
      return new Descriptor(new DescriptorKey("Ptrn"), new DescriptorKey("Ptrn"), "\u0000", items);
   }

   static DescriptorItem[] createGradientItems(boolean extended) {
      GenericList<DescriptorItem> items = new GenericList();
      items.addItem(new Descriptor(new DescriptorKey("Grad"), new DescriptorKey("Grdn"), "Gradient\u0000", new DescriptorItem[]{PatternNameItem.create(new DescriptorKey("Nm  "), "$$$/DefaultGradient/BlackWhite=Black, White\u0000"), new DescriptorEnumItem(new DescriptorKey("GrdF"), new DescriptorKey("GrdF"), new DescriptorKey("CstS")), DescriptorColorComponentItem.create(new DescriptorKey("Intr"), 4096.0D), ListDescriptorValue.create(new DescriptorKey("Clrs"), SystemArray.asList(new DescriptorItem[]{createColorFill(Color2.getBlack(), 0), createColorFill(Color2.getWhite(), 4096)})), ListDescriptorValue.create(new DescriptorKey("Trns"), SystemArray.asList(new DescriptorItem[]{createTransparencyStop(100.0D, 0), createTransparencyStop(100.0D, 4096)}))}));
      if (extended) {
         items.addItem(new DescriptorEnumItem(new DescriptorKey("gs99"), new DescriptorKey("gradientInterpolationMethodType"), new DescriptorKey("Gcls")));
      } else {
         items.addItem(new DescriptorEnumItem(new DescriptorKey("gradientsInterpolationMethod"), new DescriptorKey("gradientInterpolationMethodType"), new DescriptorKey("Perc")));
      }

      items.addRange(new DescriptorItem[]{DescriptorDoubleItem.create(new DescriptorKey("Angl"), 90.0D, 591490663), new DescriptorEnumItem(new DescriptorKey("Type"), new DescriptorKey("GrdT"), new DescriptorKey("Lnr ")), BoolItem.create(new DescriptorKey("Rvrs"), false), BoolItem.create(new DescriptorKey("Dthr"), false), DescriptorDoubleItem.create(new DescriptorKey("Scl "), 100.0D, 592474723), BoolItem.create(new DescriptorKey("Algn"), true), new Descriptor(new DescriptorKey("Ofst"), new DescriptorKey("Pnt "), "\u0000", new DescriptorItem[]{DescriptorDoubleItem.create(new DescriptorKey("Hrzn"), 0.0D, 592474723), DescriptorDoubleItem.create(new DescriptorKey("Vrtc"), 0.0D, 592474723)})});
      return (DescriptorItem[])items.toArray(new DescriptorItem[0]);
   }

   protected static Descriptor createColorFill(Color2 color, int location) {
      return createColorFill(color, location, 50, 2);
   }

   public static Descriptor createColorFill(Color2 color, int location, int midpoint) {
      return createColorFill(color, location, midpoint, 2);
   }

   static Descriptor createColorFill(Color2 color, int location, int midpoint, int colorType) {
      return new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("Clrt"), "\u0000", new DescriptorItem[]{FillSettingsDescriptors.rgbColorItem(color.getR(), color.getG(), color.getB()), new DescriptorEnumItem(new DescriptorKey("Type"), new DescriptorKey("Clry"), new DescriptorKey(ColorTypeMapper.toKey(colorType))), IntItem.create(new DescriptorKey("Lctn"), location), IntItem.create(new DescriptorKey("Mdpn"), midpoint)});
   }

   public static String getEffectKeyName(int type) {
      String keyName;
      switch(type) {
      case 0:
         keyName = "dropShadowMulti";
         break;
      case 3:
         keyName = "gradientFillMulti";
         break;
      case 4:
         keyName = "solidFillMulti";
         break;
      case 7:
         keyName = "innerShadowMulti";
         break;
      case 8:
         keyName = "frameFXMulti";
         break;
      default:
         keyName = null;
      }

      return keyName;
   }

   protected static Descriptor createTransparencyStop(double opacity, int location) {
      return createTransparencyDescriptor(opacity, location, 50);
   }

   public static Descriptor createTransparencyDescriptor(double opacity, int location, int midpoint) {
      return new Descriptor(DescriptorKey.getEmpty(), new DescriptorKey("TrnS"), "\u0000", new DescriptorItem[]{DescriptorDoubleItem.create(new DescriptorKey("Opct"), opacity, 592474723), IntItem.create(new DescriptorKey("Lctn"), location), IntItem.create(new DescriptorKey("Mdpn"), midpoint)});
   }

   private static GenericList<DescriptorItem> createDefaultEffectList() {
      GenericList<DescriptorItem> items = new GenericList();
      BoolItem enab = new BoolItem(new DescriptorKey("enab"));
      enab.setValue(false);
      items.addItem(enab);
      BoolItem present = new BoolItem(new DescriptorKey("present"));
      present.setValue(false);
      items.addItem(present);
      BoolItem showInDialog = new BoolItem(new DescriptorKey("showInDialog"));
      showInDialog.setValue(true);
      items.addItem(showInDialog);
      return items;
   }

   protected static DescriptorEnumItem createBlendModeItem() {
      return createEnumItem("Md  ", "BlnM", 1852797549L);
   }

   protected static DescriptorEnumItem createNamedBlendModeItem(String key) {
      return createEnumItem(key, "BlnM", 1852797549L);
   }

   private static DescriptorEnumItem createEnumItem(String key, String enumType, long enumValue) {
      return new DescriptorEnumItem(new DescriptorKey(key), new DescriptorKey(enumType), new DescriptorKey(FillSettingsDescriptors.blendModeName(enumValue)));
   }

   // Finds the item with the given key inside an effect descriptor; for multi-effect lists the first entry is searched.
   private static <T extends DescriptorItem> T resolveValue(String key, DescriptorItem item) {
      String ownName = item.getKey().getName();
      String resolvedName = StringFormatter.isNullOrEmpty(ownName) && TypeUtils.isInstance(item, Descriptor.class) ? ((Descriptor)item).getClassId().getName() : ownName;
      switch(effectKeys.indexOf(resolvedName)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         return (T) DescriptorItem.findByKey(key, ((Descriptor)item).getItems());
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
         return (T) resolveValue(key, (DescriptorItem)((ListDescriptorValue)item).getItems().get_Item(0));
      default:
         return null;
      }
   }
}
