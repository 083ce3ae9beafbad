/*
 * Builds, on each call, a fresh list of property descriptors that gives each of 23 interpreters
 * two keys. The first block makes descriptors through the inherited add from a tag number and the
 * fixed value 1. The second block makes named descriptors of type Integer. Every entry carries the
 * Update access level and gets its own new interpreter instance. The two blocks run in parallel:
 * the named entry at each position uses the same interpreter class as the tag entry at that
 * position.
 */
package com.belvovio.metadata.core;

/**
 * Package-private, so only classes in com.belvovio.metadata.core can name it; all of its behavior
 * is in the one override below.
 */
class CanonCustomFunctions extends PropertyDescriptorFactory {
    @Override
    public Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // The double-brace form subclasses l anonymously; the add calls below run in that
        // subclass's instance initializer after l's constructor has returned, so the list is
        // filled before it is returned.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            // Descriptors addressed by tag number
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0), 9), 1, PropertyAccessLevels.Update, new FocusingScreenInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(1), 9), 1, PropertyAccessLevels.Update, new FinderDisplayDuringExposureInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(2), 9), 1, PropertyAccessLevels.Update, new ShutterReleaseNoCfCardInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(3), 9), 1, PropertyAccessLevels.Update, new IsoSpeedExpansionInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(4), 9), 1, PropertyAccessLevels.Update, new ShutterAelButtonInterpreter()));
            // Tag 5 is paired with ReferenceResolver, and so is the named entry ManualTv in the
            // same position below.
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(5), 9), 1, PropertyAccessLevels.Update, new ReferenceResolver()));
            // ManualTvInterpreter serves tag 6 here and, in the named block, the name
            // ExposureLevelIncrements, since pairs follow position rather than the class name.
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(6), 9), 1, PropertyAccessLevels.Update, new ManualTvInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(7), 9), 1, PropertyAccessLevels.Update, new AutoFocusModeNames()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(8), 9), 1, PropertyAccessLevels.Update, new LcdPanelsInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(9), 9), 1, PropertyAccessLevels.Update, new AebSequenceAutoCancelInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(10), 9), 1, PropertyAccessLevels.Update, new AxisElement()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(11), 9), 1, PropertyAccessLevels.Update, new AfPointSelectionInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(12), 9), 1, PropertyAccessLevels.Update, new MirrorLockupInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(13), 9), 1, PropertyAccessLevels.Update, new Report()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(14), 9), 1, PropertyAccessLevels.Update, new FillFlashAutoReductionInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(15), 9), 1, PropertyAccessLevels.Update, new ShutterCurtainSyncInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(16), 9), 1, PropertyAccessLevels.Update, new OnOffInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(17), 9), 1, PropertyAccessLevels.Update, new QrCodeLocator()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(18), 9), 1, PropertyAccessLevels.Update, new ValueProbe()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(19), 9), 1, PropertyAccessLevels.Update, new LensAfStopButtonInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(19), 9), 1, PropertyAccessLevels.Update, new LensAfStopButtonInterpreter()));
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(21), 9), 1, PropertyAccessLevels.Update, new AiServoContinuousShootingInterpreter()));
            // Tag 20 with ImageData is the last tag entry; its named counterpart is
            // AIServoTrackingSensitivity at the end of the named block.
            add(CanonCustomFunctions.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(20), 9), 1, PropertyAccessLevels.Update, new ImageData()));

            // Descriptors addressed by name
            add(new PropertyDescriptor("FocusingScreen", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FocusingScreenInterpreter()));
            add(new PropertyDescriptor("FinderDisplayDuringExposure", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FinderDisplayDuringExposureInterpreter()));
            add(new PropertyDescriptor("ShutterReleaseNoCFCard", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ShutterReleaseNoCfCardInterpreter()));
            add(new PropertyDescriptor("ISOSpeedExpansion", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new IsoSpeedExpansionInterpreter()));
            add(new PropertyDescriptor("ShutterAELButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ShutterAelButtonInterpreter()));
            add(new PropertyDescriptor("ManualTv", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ReferenceResolver()));
            add(new PropertyDescriptor("ExposureLevelIncrements", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ManualTvInterpreter()));
            add(new PropertyDescriptor("USMLensElectronicMF", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new AutoFocusModeNames()));
            add(new PropertyDescriptor("LCDPanels", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new LcdPanelsInterpreter()));
            add(new PropertyDescriptor("AEBSequenceAutoCancel", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new AebSequenceAutoCancelInterpreter()));
            // AxisElement serves the name AFPointIllumination here and tag 10 above.
            add(new PropertyDescriptor("AFPointIllumination", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new AxisElement()));
            add(new PropertyDescriptor("AFPointSelection", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new AfPointSelectionInterpreter()));
            add(new PropertyDescriptor("MirrorLockup", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new MirrorLockupInterpreter()));
            add(new PropertyDescriptor("AFPointSpotMetering", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new Report()));
            add(new PropertyDescriptor("FillFlashAutoReduction", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FillFlashAutoReductionInterpreter()));
            add(new PropertyDescriptor("ShutterCurtainSync", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ShutterCurtainSyncInterpreter()));
            add(new PropertyDescriptor("SafetyShiftInAvOrTv", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new OnOffInterpreter()));
            add(new PropertyDescriptor("AFPointActivationArea", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new QrCodeLocator()));
            add(new PropertyDescriptor("SwitchToRegisteredAFPoint", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ValueProbe()));
            add(new PropertyDescriptor("LensAFStopButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new LensAfStopButtonInterpreter()));
            add(new PropertyDescriptor("LensAFStopButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new LensAfStopButtonInterpreter()));
            add(new PropertyDescriptor("AIServoContinuousShooting", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new AiServoContinuousShootingInterpreter()));
            // Closing both blocks with the same interpreter class keeps the position pairing
            // intact; a new pair appended to one block needs its partner appended to the other to
            // keep it that way.
            add(new PropertyDescriptor("AIServoTrackingSensitivity", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ImageData()));
        }};
    }
}
