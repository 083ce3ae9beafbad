/*
 * Models a form-field widget annotation: its field flags, highlight mode, parent field, default
 * appearance string and the normal appearance stream it rebuilds. Once an engine object exists,
 * field flags live in the dictionary's Ff entry. Before that, setFlag records them in flags4, and
 * both the reference constructor and initDictionary copy them into Ff. The default appearance is
 * resolved lazily from this dictionary, the first kid or the parent. It stays cached until
 * setDefaultAppearance writes a new DA to the widget and all its kids and then refreshes the
 * appearance. updateAppearance takes a cleared, rotation-corrected form from createAppearanceForm
 * and fills it with built content inside a RenderScope.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.signatures.SigReference;
import com.belvovio.metadata.internal.pdf.internal.helpers.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.exceptions.FontNotFoundException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WidgetAnnotation extends PageContext {
    private static final Logger LOG;

    static {
        LOG = LogFactory.getLogger(WidgetAnnotation.class.getName());
    }

    /**
     * Flags recorded while no engine object exists. They use the same bit values as Ff: 1
     * read-only, 2 required, 4 disabled.
     */
    protected int flags4;
    private WidgetState widgetState;
    /**
     * Cache for getDefaultAppearance; null means the appearance must be resolved again.
     */
    private DefaultAppearance defaultAppearance = null;
    private AcroFormField parentField;


    /**
     * Gets the field's states.
     */
    public WidgetState getWidgetState() {
        return this.widgetState;
    }

    /**
     * Sets the highlight mode.
     */
    public void setHighlightMode(int value) {
        this.getDictionary().put("H", new PdfName(HighlightModes.nameOf(value)));
    }

    public AcroFormField getParentField() {
        // The parent field is created once from the Parent reference, with no document passed to
        // the factory, and then cached. setParentField can replace it.
        if (this.parentField == null) {
            this.parentField = CastHelper.cast(AcroFormField.createField(
                    CastHelper.cast(this.getDictionary().get("Parent"),
                            PdfReference.class), (PdfDocument) null), AcroFormField.class);
        }

        return this.parentField;
    }

    final void setParentField(AcroFormField value) {
        this.parentField = value;
    }

    private String resolveFontName(AcroForm x) {
        // Turns subsetting off on the given font before looking it up.
        x.setSubset(false);
        String name = null;
        // Prefers the context's resources and falls back to its default resources; when neither
        // exists, the method returns null.
        Resources defaultResources = this.document.getContext().getResources();
        if (defaultResources == null)
            defaultResources = this.document.getContext().getDefaultResources();
        if (defaultResources != null) {
            // Takes the first resource key whose font has the same base name. The continue skips
            // non-matches, so the break is reached only after a match.
            for (String key : defaultResources.getFonts().getMap().getKeys()) {
                AcroForm font = defaultResources.getFonts().getFont(key);
                try {
                    if (!x.getFontDescriptor().getBaseName().equals(font.getFontDescriptor().getBaseName()))
                        continue;
                    name = key;
                } catch (NullPointerException ex) {
                    LOG.log(Level.INFO, "Exception occur", ex);
                    throw new FontNotFoundException("Font " + x.getFontDescriptor().getBaseName() +
                            " is not found. Use the FontRepository.addLocalFontPath(path) to add a path to needed font.");
                }
                break;
            }
            // When no base name matches, the font resources supply a name for x through the
            // one-element out array, and that name may itself be null.
            if (name == null) {
                String[] t = new String[1];
                defaultResources.getFonts().lookupName(x, t);
                name = t[0];
            }
        }

        return name;
    }

    /**
     * Gets the field's default appearance.
     */
    public DefaultAppearance getDefaultAppearance() {
        if (this.defaultAppearance == null) {
            // Lookup order is this dictionary's DA, then the first kid's DA, then the parent's DA.
            // Because these are else-if branches, a widget that has Kids never consults its
            // Parent. If nothing yields a DA, a DefaultAppearance is built from this dictionary
            // itself, so the result is never null.
            if (this.getDictionary().containsKey("DA")) {
                this.defaultAppearance = new DefaultAppearance(this.getDictionary().get("DA"));
            } else if (this.getDictionary().containsKey("Kids")) {
                if (this.getDictionary().get("Kids").isArray()) {
                    FilterArray kids = this.getDictionary().get("Kids").getArray();
                    if (kids.size() > 0) {
                        PdfDictionary kid = kids.get(0);
                        // Kid entries may be indirect, so a reference is resolved before the kid
                        // is checked for DA.
                        if (kid.isReference())
                            kid = CastHelper.cast(kid.getReference().resolve(), PdfDictionary.class);
                        if (kid.isDictionary() && kid.getDictionary().containsKey("DA"))
                            this.defaultAppearance =
                                    new DefaultAppearance(kid.getDictionary().get("DA"));
                    }
                }
            } else if (this.getDictionary().containsKey("Parent")) {
                PdfDictionary d;
                if (this.getDictionary().get("Parent").isReference())
                    d = this.getDictionary().get("Parent").getReference().resolveTarget();
                else
                    d = this.getDictionary().get("Parent");

                if (d.isDictionary()) {
                    PdfDictionary3 dict = d.getDictionary();
                    if (dict.containsKey("DA"))
                        this.defaultAppearance = new DefaultAppearance(dict.get("DA"));
                }
            }
            if (this.defaultAppearance == null)
                this.defaultAppearance = new DefaultAppearance(this.getDictionary());
        }
        return this.defaultAppearance;
    }

    /**
     * Sets the field's default appearance.
     */
    public void setDefaultAppearance(DefaultAppearance value) {
        // A value with no font name but with an owner font gets its resource name from
        // resolveFontName, which can throw FontNotFoundException.
        if (value.getFontName() == null && value.getOwner() != null)
            value.setFontName(this.resolveFontName(value.getOwner()));

        PdfDictionary da = value.createStream(CastHelper.cast(this.getDictionary(), DictionaryBase.class));
        this.getDictionary().put("DA", da);
        // Clears the cache so the next getDefaultAppearance reparses the stored DA instead of
        // returning the old object.
        this.defaultAppearance = null;
        if (this.getDictionary().containsKey("Kids"))
            if (this.getDictionary().get("Kids").isArray()) {
                // The same DA object is put into every kid, with indirect kids resolved first, so
                // all widgets of the field share one appearance string.
                for (PdfDictionary kid : this.getDictionary().get("Kids").getArray()) {
                    PdfDictionary3 _kid;
                    if (kid.isReference())
                        _kid = CastHelper.cast(kid.getReference().resolve(), PdfDictionary.class).getDictionary();
                    else
                        _kid = kid.getDictionary();

                    _kid.put("DA", da);
                }
            }

        // Runs last, after DA has been stored on the widget and on its kids.
        this.refreshAppearance();
    }

    /**
     * Determines whether the field is Read-only. The user may otherwise change
     * the field's value.
     *
     * @param value the state to set
     */
    public void setReadOnly(boolean value) {
        this.setFlag(1, value);
    }

    /**
     * Determines whether the field is Required. Empty value is not allowed.
     *
     * @param state the state to set
     */
    public void setRequired(boolean state) {
        this.setFlag(2, state);
    }

    /**
     * Determines whether the field is Enabled. User can not interact with the control.
     * In such case the field is used only for visualization.
     */
    public boolean isEnabled() {
        // Disabled is stored as bit value 4, and the field is enabled when that bit is clear. The
        // method reads the pending flags4 until an engine object exists, then reads Ff.
        if (this.getEngineObject() == null)
            return (this.flags4 & 4) == 0;
        else
            return ((getFieldFlags(this.getEngineObject()) & 4) == 0);
    }

    /**
     * Determines whether the field is Enabled. User can not interact with the control.
     * In such case the field is used only for visualization.
     */
    public void setEnabled(boolean state) {
        // The value is inverted because the stored bit marks the disabled state: setEnabled(false)
        // sets bit 4.
        this.setFlag(4, !state);
    }

    /**
     * Gets the annotation model type for this annotation.
     */
    @Override
    public AnnotationType getAnnotationModel() {
        return AnnotationType.Widget;
    }

    final boolean hasDocMdpSignature() {
        // If the cast yields null, or the permissions or their references are missing, the result
        // is false.
        SignatureInfo s = CastHelper.cast(this, SignatureInfo.class);
        if (s != null && s.getPermissions() != null && s.getPermissions().getReferences() != null) {
            for (SigReference r : s.getPermissions().getReferences()) {
                // Compares the string form of each transform method with DocMDP; the first match
                // returns true.
                if (StringUtils.equals(r.getTransformMethod().toString(), "DocMDP"))
                    return true;
            }
        }

        return false;
    }

    /**
     * Create the specified annotation filling its data.
     */
    WidgetAnnotation(PdfReference reference, PdfDocument document) {
        super(reference, document);
        this.widgetState = new WidgetState(this.getEngineObject());
        // Copies any flags already recorded in flags4 into Ff; when flags4 is 0 the dictionary is
        // left as it is.
        if (this.flags4 != 0)
            this.getDictionary().set("Ff", new PdfNumber(this.flags4));
    }

    /**
     * Create a new annotation.
     */
    WidgetAnnotation(Page page, Rectangle2 place) {
        super(page, place);
    }

    WidgetAnnotation() {
    }

    @Override
    void initDictionary(DictionaryBase document, Rectangle2 box) {
        super.initDictionary(document, box);
        this.getDictionary().set("Subtype", new PdfName("Widget"));
        // As in the reference constructor, pending flags are copied into Ff. The widget state is
        // created after the dictionary exists so it wraps the engine object.
        if (this.flags4 != 0)
            this.getDictionary().set("Ff", new PdfNumber(this.flags4));

        this.widgetState = new WidgetState(this.getEngineObject());
    }

    static int getFieldFlags(PdfDictionary engineObject) {
        return DictionaryHelper.getInt(engineObject.getDictionary(), "Ff", 0);
    }

    void setFlag(int flag, boolean on) {
        if (this.getEngineObject() != null) {
            // Read-modify-write of Ff, with a missing entry treated as 0. With Ff at 5, setFlag(4,
            // false) stores 1 and setFlag(2, true) stores 7.
            int flags = DictionaryHelper.getInt(this.getDictionary(), "Ff", 0);
            this.getDictionary().put(
                    "Ff", on ? new PdfNumber(flags | flag) : new PdfNumber(flags & ~flag));
        } else {
            // With no engine object, the bit goes into flags4 until the dictionary is created.
            this.flags4 = on ? this.flags4 | flag : this.flags4 & ~flag;
        }
    }

    @Override
    FormXObject createAppearanceForm(String state, PageContext form) {
        AppearanceSet appearances = form.getAppearance(); // Appearance states store in form
        PdfReference apRef = null;
        // The existing AP entry for the state is read only when AP is a dictionary that contains
        // the state key.
        if (this.getDictionary().containsKey("AP") && this.getDictionary().get("AP").getDictionary() != null &&
                this.getDictionary().get("AP").getDictionary().containsKey(state))
            apRef = this.getDictionary().get("AP").getDictionary().get(state).getReference();

        if (apRef != null) {
            // A private marker key on the appearance stream records the object number of the
            // widget that owns it. If another widget's number is found, the state is removed from
            // this widget's AP. An unmarked stream is claimed by stamping this widget's number on
            // it.
            if (apRef.getDictionary().containsKey("__aspose_annotation")) {
                int apid = apRef.getDictionary().get("__aspose_annotation").getNumber().getValue();
                if (apid != this.getEngineObject().getObjectNumber()) {
                    this.getDictionary().get("AP").getDictionary().remove(state);
                }
            } else {
                apRef.getDictionary().put("__aspose_annotation", new PdfNumber(this.getEngineObject().getObjectNumber()));
            }
        }

        // Appearance states are looked up and stored through form, not this widget. A newly
        // created appearance gets one named font resource and is stamped with this widget's object
        // number through form's AP entry.
        FormXObject appearance = appearances.find(state);
        if (appearance == null) // Store appearance if it doesn't exists
        {
            appearance = FormXObject.create(this.getEngineObject());
            appearance.getResources().getFonts().add("Helv", "Helvetica");
            appearances.store(state, appearance);
            form.getDictionary().get("AP").getDictionary().get(state).getReference().getDictionary().put("__aspose_annotation", new PdfNumber(this.getEngineObject().getObjectNumber()));
        }

        // The box is anchored at the origin and rotated. Translating by minus its left and bottom
        // moves the rotated box back so it starts at (0, 0), and the BBox takes the rotated width
        // and height. With no rotation the shift is zero and the BBox equals the box size.
        Matrix2 m = Matrix2.of(Matrix2.rotation(form.getAnnotationAccessor().getRotation())); // Make rotation matrix m
        // Transform box using matrix m
        Rectangle2 rect = m.transformRect(new Rectangle2(
                0,
                0,
                form.getBox().getWidth(),
                form.getBox().getHeight()
        ));
        m.translateX(-rect.getLeft()); // Compute matrix shift
        m.translateY(-rect.getBottom());

        appearance.setMatrix(m); // Shift rotation matrix
        appearance.setBBox(new Rectangle2(0, 0, rect.getWidth(), rect.getHeight())); // Set BBox
        // Existing content is cleared so every call rebuilds the appearance from scratch.
        this.clearContents(appearance.getContents());
        return appearance;
    }

    @Override
    void clearContents(ContentList contents) {
        contents.clear();
    }

    @Override
    void updateAppearance(PageContext form) {
        // Nothing is rebuilt when updates are suppressed or when no appearance is required.
        if (this.skipAppearanceUpdate == true)
            return;

        if (this.requiresAppearance() == false)
            return;

        FormXObject appearance = this.createAppearanceForm("N", form);
        // enter and exit are paired through finally, so the scope is exited even if building the
        // content throws.
        RenderScope.enter();
        try {
            appearance.getContents().append(this.buildAppearanceContent(
                    new PageContext.AppearanceState("N"), form));
        } finally {
            RenderScope.exit();
        }
    }

    @Override
    ColorBuilder getStrokeColor() {
        ColorBuilder color = ColorBuilder.NONE.create();

        // The accessor's background is used only when the accessor and background exist and the
        // background's alpha is non-zero; otherwise the color stays NONE.
        if (this.getAnnotationAccessor() != null)
            if (this.getAnnotationAccessor().getBackground() != null)
                if ((this.getAnnotationAccessor().getBackground().getAlpha() & 0xff) != 0)
                    color = ColorBuilder.fromColor(this.getAnnotationAccessor().getBackground());

        return color;
    }

    /**
     * Gets the On state name.
     */
    public final String getOnState() {
        // Returns the part after the last dot of the first cached key that does not end in .Off,
        // so N.Yes gives Yes and a key with no dot is returned whole. The result is empty when
        // there is no cache or every key ends in .Off.
        if (this.getCachedAppearance() == null)
            return StringUtils.EMPTY;

        for (String key : this.getCachedAppearance().getKeys()) {
            if (!StringUtils.endsWith(key, StringUtils.format(".{0}", new Object[]{"Off"})))
                return StringUtils.substring(key, StringUtils.lastIndexOf(key, '.') + 1);
        }

        return StringUtils.EMPTY;
    }
}
