/*
 * Holds the effective fill description: a fill-type code, a visibility flag, and four sub-formats
 * (solid, gradient, pattern, picture) that are created on first use. Only the sub-format that
 * matches the type code is read. Values come from a Binding through applyFormat and
 * updateEffective, or are copied from another instance through copyFrom; renderTo and equalsFormat
 * dispatch on the same codes 1 to 4. Type 5 marks a fill taken from the parent group: needsRefresh
 * fetches that group's data, copies it when its checksum moved, and remembers it in
 * lastParentData. Static factories build preset instances, and getEffective picks a source
 * instance by the kind of the binding's parent object.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Factory;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectExt;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;

final class FillData extends ListTemplateBase implements ExportOptions {
    /**
     * Fill-type code: -1 unset, 1 to 4 select solid, gradient, pattern and picture, 5 means taken
     * from the parent group, and 0 is what createEmpty uses.
     */
    byte fillType;
    /**
     * Three states: -1 unset, 0 hidden, 1 visible; isVisible is true only for 1, so an unset value
     * reads as hidden.
     */
    byte visible;
    /**
     * Set by findInheritedData once this instance resolves type 5; copyFormat reads it on the
     * source to keep type 5 instead of copying concrete data.
     */
    private boolean inherited;
    SolidFill solidFill;
    private GradientFill gradientFormat;
    private PatternFill patternFormat;
    private PictureFill pictureFormat;
    /**
     * Parent data seen on the previous needsRefresh call, compared by checksum so an unchanged
     * parent is not copied again.
     */
    private FillData lastParentData;
    /**
     * Single shared preset handed out by getEffective for many parent kinds, so mutating the
     * returned object changes it for every caller that got it.
     */
    final static FillData EMPTY = createEmpty();

    FillData(Binding binding) {
        super(binding);

        resetDefaults();
    }

    FillData(CacheSettings cacheSettings) {
        super(cacheSettings);

        resetDefaults();
    }

    /**
     * Only the constructors call this, before any sub-format exists, so just the scalar fields
     * need setting.
     */
    private void resetDefaults() {
        this.fillType = -1;
        this.visible = -1;
        this.inherited = false;
    }

    /**
     * Sub-formats are reset in place rather than dropped, so the same SolidFill, GradientFill and
     * other objects stay attached and keep being reused.
     */
    final void reset() {
        fillType = -1;
        visible = -1;

        if (solidFill != null) {
            solidFill.resetValue();
        }

        if (gradientFormat != null) {
            gradientFormat.reset();
        }

        if (patternFormat != null) {
            patternFormat.reset();
        }

        if (pictureFormat != null) {
            pictureFormat.reset();
        }

        inherited = false;
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    /**
     * Guards on type 1; on another type the message appends the enum name of the current code, so
     * the exception reports the actual fill type.
     */
    ColorValue getSolidFillColor() {
        if (getFillType() != 1) {
            throw new InvalidOperationException2(StringExtensions.concat("SolidFillColor is unavailable for FillType=", EnumExtensions.getName(FillType.class, getFillType())));
        }

        return ensureSolidFill().getColor();
    }

    @Override
    public final GradientSource getGradientFormat() {
        // Unlike getSolidFillColor this returns the field directly, so it is null if
        // ensureGradientFormat was never called.
        if (getFillType() != 2) {
            throw new InvalidOperationException2(StringExtensions.concat("GradientFormat is unavailable for FillType=", EnumExtensions.getName(FillType.class, getFillType())));
        }

        return gradientFormat;
    }

    @Override
    public final PatternFormat getPatternFormat() {
        if (getFillType() != 3) {
            throw new InvalidOperationException2(StringExtensions.concat("PatternFormat is unavailable for FillType=", EnumExtensions.getName(FillType.class, getFillType())));
        }

        return patternFormat;
    }

    @Override
    public final TextRun4 getPictureFillFormat() {
        if (getFillType() != 4) {
            throw new InvalidOperationException2(StringExtensions.concat("PictureFillFormat is unavailable for FillType=", EnumExtensions.getName(FillType.class, getFillType())));
        }

        return pictureFormat;
    }

    @Override
    public final boolean isVisible() {
        return visible == 1;
    }

    final boolean isInherited() {
        return inherited;
    }

    /**
     * The ensure methods allocate lazily and keep the object across type changes, so data for a
     * previously used type remains stored but unused.
     */
    final SolidFill ensureSolidFill() {
        if (solidFill == null) {
            solidFill = new SolidFill();
        }

        return solidFill;
    }

    final GradientFill ensureGradientFormat() {
        if (gradientFormat == null) {
            gradientFormat = new GradientFill();
        }

        return gradientFormat;
    }

    final PatternFill ensurePatternFormat() {
        if (patternFormat == null) {
            patternFormat = new PatternFill();
        }

        return patternFormat;
    }

    final PictureFill ensurePictureFormat() {
        if (pictureFormat == null) {
            // The picture fill is the only sub-format that receives this instance as a constructor
            // argument.
            pictureFormat = new PictureFill(this);
        }

        return pictureFormat;
    }

    /**
     * Acts only when the binding's type is 1; any other type leaves the solid fill untouched.
     */
    final void applySolidFill(Binding binding) {
        if (binding.getFillType() == 1) {
            ensureSolidFill().applyParagraphFormat((ParagraphFormat) binding.getColorFormat());
        }
    }

    /**
     * Type 0 and visible, with default solid and pattern colours, a transparent pattern
     * background, gradient colour mode 0 and a picture format created; it backs the EMPTY
     * constant.
     */
    static FillData createEmpty() {
        FillData fillData = new FillData((Binding) null);
        fillData.fillType = 0;
        fillData.visible = 1;
        fillData.ensureSolidFill().set(ColorValue.createDefault().toValue());
        fillData.ensurePatternFormat().foreground.set(ColorValue.createDefault().toValue());
        fillData.ensurePatternFormat().background.set(ColorValue.createTransparent().toValue());
        fillData.ensureGradientFormat().colorMode = 0;
        fillData.ensurePictureFormat();
        return fillData;
    }

    /**
     * Same presets as createEmpty except type 1 (solid) and visible 0 (hidden).
     */
    static FillData createDefaultSolid() {
        FillData fillData = new FillData((Binding) null);
        fillData.fillType = 1;
        fillData.visible = 0;
        fillData.ensureSolidFill().set(ColorValue.createDefault().toValue());
        fillData.ensurePatternFormat().foreground.set(ColorValue.createDefault().toValue());
        fillData.ensurePatternFormat().background.set(ColorValue.createTransparent().toValue());
        fillData.ensureGradientFormat().colorMode = 0;
        fillData.ensurePictureFormat();
        return fillData;
    }

    /**
     * Differs from createDefaultSolid only in using the theme colour for the solid fill.
     */
    static FillData createDefaultSolidWithTheme() {
        FillData fillData = new FillData((Binding) null);
        fillData.fillType = 1;
        fillData.visible = 0;
        fillData.ensureSolidFill().set(ColorValue.THEME_COLOR.toValue());
        fillData.ensurePatternFormat().foreground.set(ColorValue.createDefault().toValue());
        fillData.ensurePatternFormat().background.set(ColorValue.createTransparent().toValue());
        fillData.ensureGradientFormat().colorMode = 0;
        fillData.ensurePictureFormat();
        return fillData;
    }

    /**
     * Unlike the theme variant above, no pattern colours are assigned, so the pattern format is
     * never created here and keeps whatever its later creation gives it.
     */
    static FillData createDefaultSolidLight() {
        FillData fillData = new FillData((Binding) null);
        fillData.fillType = 1;
        fillData.visible = 0;
        fillData.ensureSolidFill().set(ColorValue.THEME_COLOR.toValue());
        fillData.ensureGradientFormat().colorMode = 0;
        fillData.ensurePictureFormat();
        return fillData;
    }

    /**
     * Chooses the base fill by parent kind. An AutoShape with a timestamp is looked up in the
     * style registry by key. Other shape elements take their resolved source shape's fill. An
     * IntBoundValue uses its text body's fill when a current slide exists, otherwise the layout's
     * master. A TextRun2 follows its style chain to the owner's fill. Every other case, and every
     * missing lookup, yields EMPTY.
     */
    static FillData getEffective(Binding binding) {
        IParagraphRunProperties parentObject = binding.getParentObject();

        if (TypeConverter.isInstanceOf(parentObject, ShapeElement.class)) {
            ShapeElement shapeElement = (ShapeElement) parentObject;
            if (TypeConverter.isInstanceOf(shapeElement, AutoShape.class) && ((AutoShape) shapeElement).getTimeStamp() != null) {
                ITimeStamp timeStamp = ((AutoShape) shapeElement).getTimeStamp();
                StyleRegistry registry = (StyleRegistry) resolveContext(binding).getStyles();
                if (registry != null) {
                    FillData byKeyData = registry.findByKey(timeStamp.getKey());
                    return byKeyData != null ? byKeyData : EMPTY;
                } else {
                    return EMPTY;
                }
            } else {
                ShapeElement sourceShape = (ShapeElement) shapeElement.resolveSourceShape();
                return sourceShape != null ? ((Binding) sourceShape.getFillFormat()).getFillData() : EMPTY;
            }
        } else if (TypeConverter.isInstanceOf(parentObject, ImageShape.class) || TypeConverter.isInstanceOf(parentObject, AnimationEffectNode.class)) {
            return EMPTY;
        } else if (TypeConverter.isInstanceOf(parentObject, IntBoundValue.class)) {
            IntBoundValue intBoundValue = (IntBoundValue) parentObject;
            return intBoundValue.getTextParts().getCurrentSlide() != null ? intBoundValue.getTextBodyRef().getTextBody().getFillData() : intBoundValue.getLayoutRef().getSlide().getMaster().getFillData();
        } else if (TypeConverter.isInstanceOf(parentObject, TableStyle.class)) {
            return EMPTY;
        } else if (TypeConverter.isInstanceOf(parentObject, TextRun2.class)) {
            TextRun2 textRun2 = (TextRun2) parentObject;
            return textRun2.getStyleSource() != null ? (FillData) (textRun2.getStyleSource().getStyleTarget().getStyleHolder().getStyleOwner().getFillData()) : EMPTY;
        } else {
            return EMPTY;
        }
    }

    // Fill type 5 takes its data from the parent group's fill.
    private FillData findInheritedData() {
        ShapeElement shapeElement = TypeConverter.castTo(((Binding) getSource()).getParentObject(), ShapeElement.class);
        // Null tells needsRefresh there is nothing to inherit: either no shape parent exists or
        // the type is not 5.
        if (shapeElement == null || getFillType() != 5) {
            return null;
        } else {
            // A shape without a group parent inherits EMPTY rather than null, so a type-5
            // top-level shape still refreshes once.
            FillData groupParentFillData = (shapeElement.getGroupParent() != null) ? ((Binding) shapeElement.getGroupParent().getFillFormat()).getFillData() : EMPTY;
            // This flag is set here and cleared only by reset, so it stays true after the type
            // later changes.
            inherited = true;
            return groupParentFillData;
        }
    }

    @Override
    boolean needsRefresh(boolean forceRefresh) {
        boolean checksumChanged = false;
        FillData parentFillData = findInheritedData();

        if (parentFillData != null) {
            // Both checksums are masked to unsigned 32-bit values before comparing; a forced
            // refresh or a first call with no remembered parent always copies.
            if (forceRefresh || lastParentData == null || (parentFillData.getChecksum() & 0xFFFFFFFFL) != (lastParentData.getChecksum() & 0xFFFFFFFFL)) {
                copyFrom(parentFillData);
                checksumChanged = true;
            }
        }

        // This field is stored even when null, so a later switch back to type 5 finds no previous
        // parent and copies unconditionally.
        lastParentData = parentFillData;
        return checksumChanged;
    }

    final void copyFrom(Snapshot parentFillData) {
        // The argument must be a FillData; any other Snapshot fails this cast.
        FillData entityData = (FillData) parentFillData;

        copyFormat(entityData);
        copyVisibility(entityData);
    }

    final void copyFormat(FillData parentData) {
        // When the source itself inherited from its group and this one does not, only the type 5
        // marker is adopted and no sub-format data is copied. Example: a grouped child (inherited)
        // copied into a fresh instance yields type 5 with its old sub-formats intact.
        if (parentData.inherited && !inherited) {
            fillType = 5;
        } else {
            fillType = parentData.fillType;

            // Only the sub-format matching the new type is copied; codes -1, 0 and 5 copy nothing.
            switch (getFillType()) {
                case 1:
                    ensureSolidFill().copyFrom(parentData.ensureSolidFill());
                    break;
                case 2:
                    ensureGradientFormat().copyFrom(parentData.ensureGradientFormat());
                    break;
                case 3:
                    ensurePatternFormat().copyFrom(parentData.ensurePatternFormat());
                    break;
                case 4:
                    ensurePictureFormat().copyFrom(parentData.ensurePictureFormat());
                    break;
                default:
                    break;
            }
        }
    }

    final void copyVisibility(FillData parentData) {
        visible = parentData.visible;
    }

    /**
     * Builds the effective fill in three passes: copy the base, overlay the binding's own
     * settings, then apply paragraph and placeholder overrides. isOverridden tests the same
     * conditions, so the two must change together.
     */
    void updateEffective(Snapshot other, Binding loader) {
        copyFrom(other);
        applyFormat(loader);

        IParagraphRunProperties parentObject = loader.getParentObject();

        if (TypeConverter.isInstanceOf(parentObject, Paragraph4.class)) {
            Paragraph4 paragraph4 = TypeConverter.castTo(parentObject, Paragraph4.class);

            // Auto spacing or indentation forces type 0 regardless of what the binding set.
            if (paragraph4.getTextFormat().getParagraphProps().isAutoSpacing() || paragraph4.getTextFormat().getParagraphProps().isIndented()) {
                fillType = 0;
            }

            // An unset visibility becomes hidden when the placeholder body has no fill of its own.
            if (loader.getVisibility() == -1) {
                if (paragraph4.getPlaceholderInfo().getBodyPr().getFillOrNull() == null) {
                    visible = 0;
                }
            }
        }

        // Gradient colour mode 3 on a shape whose options value is 0 is rewritten to colour mode 2
        // with shape 4.
        if ((TypeConverter.isInstanceOf(parentObject, Paragraph4.class) || TypeConverter.isInstanceOf(parentObject, PlaceholderShape.class))
                && TypeConverter.castTo(parentObject, AutoShape.class).getOptions().getValue() == 0
                && loader.getFillType() == 2
                && loader.getGradientOptions() != null
                && loader.getGradientOptions().getColorMode() == 3) {
            ensureGradientFormat().colorMode = 2;
            ensureGradientFormat().shape = 4;
        }
    }

    final void applyFormat(Binding binding) {
        // Visibility is taken only when the type is also set. Example: a binding with type -1 and
        // visibility 1 leaves both fields unchanged.
        if (binding.getFillType() != -1) {
            fillType = binding.getFillType();

            if (binding.getVisibility() != -1) {
                visible = binding.getVisibility();
            }
        }

        // A sub-format is overlaid only when the binding's options carry a real object; otherwise
        // the copied base data stays.
        if (binding.getFillType() == 1 && ((ParagraphFormat) binding.getColorFormat()).hasRealObject()) {
            ensureSolidFill().applyParagraphFormat((ParagraphFormat) binding.getColorFormat());
        } else if (binding.getFillType() == 2 && ((GradientOptions) binding.getGradientOptions()).hasRealObject()) {
            ensureGradientFormat().applyOptions((GradientOptions) binding.getGradientOptions());
        } else if (binding.getFillType() == 3 && ((PatternOptions) binding.getPatternOptions()).hasRealObject()) {
            ensurePatternFormat().applyOptions((PatternOptions) binding.getPatternOptions());
        } else if (binding.getFillType() == 4 && ((GroupParent) binding.getPictureOptions()).hasRealObject()) {
            ensurePictureFormat().applyOptions((GroupParent) binding.getPictureOptions());
        }
    }

    /**
     * Returns true in exactly the cases where updateEffective would apply one of its paragraph or
     * placeholder overrides.
     */
    static boolean isOverridden(Binding binding) {
        IParagraphRunProperties parentObject = binding.getParentObject();

        if (TypeConverter.isInstanceOf(parentObject, Paragraph4.class)) {
            Paragraph4 paragraph4 = TypeConverter.castTo(parentObject, Paragraph4.class);

            if (paragraph4.getTextFormat().getParagraphProps().isAutoSpacing() || paragraph4.getTextFormat().getParagraphProps().isIndented()) {
                return true;
            }

            if (binding.getVisibility() == -1) {
                if (paragraph4.getPlaceholderInfo().getBodyPr().getFillOrNull() == null) {
                    return true;
                }
            }
        }

        if ((TypeConverter.isInstanceOf(parentObject, Paragraph4.class) || TypeConverter.isInstanceOf(parentObject, PlaceholderShape.class))
                && TypeConverter.castTo(parentObject, AutoShape.class).getOptions().getValue() == 0
                && binding.getFillType() == 2
                && binding.getGradientOptions() != null
                && binding.getGradientOptions().getColorMode() == 3) {
            return true;
        }

        return false;
    }

    @Override
    void renderTo(NamedRangeEntry entry, DeltaRecord deltaRecord) {
        // Only the active type's sub-format is rendered; codes -1, 0 and 5 render nothing.
        switch (getFillType()) {
            case 1:
                ensureSolidFill().render(entry, deltaRecord);
                break;
            case 2:
                ensureGradientFormat().render(entry, deltaRecord);
                break;
            case 3:
                ensurePatternFormat().render(entry, deltaRecord);
                break;
            case 4:
                ensurePictureFormat().render(entry, deltaRecord);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: null, identity, type, inherited flag, then sub-format. Visibility
     * matters only for types 2 to 4, so two solid fills of the same colour compare equal even if
     * one is hidden. Unhandled types are equal once type and inherited flag match.
     */
    boolean equalsFormat(FillData other) {
        if (other == null) {
            return false;
        }

        if (ObjectExt.areEqual(this, other)) {
            return true;
        }

        if (getFillType() != other.getFillType()) {
            return false;
        }

        if (isInherited() != other.isInherited()) {
            return false;
        }

        switch (getFillType()) {
            case 1:
                return ensureSolidFill().equals(other.ensureSolidFill());
            case 2:
                return ensureGradientFormat().isSameAs(other.ensureGradientFormat()) && visible == other.visible;
            case 3:
                return ensurePatternFormat().isSameAs(other.ensurePatternFormat()) && visible == other.visible;
            case 4:
                return ensurePictureFormat().isSameAs(other.ensurePictureFormat()) && visible == other.visible;
            default:
                return true;
        }
    }

    static FillData getEffectiveOrEmpty(Binding binding) {
        // The factory builds a new FillData bound to the binding and copies the merge data into
        // it.
        FillData fillData = createShared(FillData.class, binding, new Factory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.FillFormatEffectiveData.CreateEmpty(Aspose.Slides.FillFormat,Aspose.Slides.FillFormatEffectiveData)";
            }

            public FillData copy(Binding binding, FillData mergeData) {
                return addComponentValueData(binding, mergeData);
            }

            @Override
            public Object create(Object o1, Object o2) {
                return copy((Binding) o1, (FillData) o2);
            }
        });
        // A shared result still marked type 5 is reported as null, so callers see unresolved group
        // inheritance as no fill.
        return fillData != null && fillData.getFillType() == 5 ? null : fillData;
    }

    private static FillData addComponentValueData(Binding binding, FillData mergeData) {
        // A new instance is created so that the merge data passed in is never modified.
        FillData fillData = new FillData(binding);

        fillData.copyFrom(mergeData);
        return fillData;
    }

    @Override
    boolean isSameAs(ComparableBase other) {
        return equalsFormat((FillData) other);
    }

    @Override
    void updateEffective(Snapshot other, Object loader) {
        updateEffective(other, (Binding) loader);
    }
}
