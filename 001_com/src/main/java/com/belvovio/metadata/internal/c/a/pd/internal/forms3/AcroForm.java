/*
 * Collects the form fields and fonts for one document and writes them as the form dictionary. The
 * add methods build field widgets from specs, attach each one to its page and register it under
 * its name; check boxes are also gathered into groups shared through the context. write emits the
 * dictionary with the /Fields references and the /DR font resources, then writes each registered
 * field object after it. setSignature adds /SigFlags and one extra entry in the field array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.signatures.SignatureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.xml.ResourceDictionary;

import java.util.Iterator;

public class AcroForm extends PdfObjectBase {
    private final PdfArray fields = new PdfArray();
    private final ResourceDictionary<PdfFont> fonts = new ResourceDictionary<>();
    /**
     * Set only by setSignature. It adds /SigFlags 2 and appends signatureReason to /Fields.
     */
    private boolean sigFlagsSet;
    private String signatureReason;

    public AcroForm(AnnotationContext context) {
        super(context);
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();

        if (this.sigFlagsSet) {
            writer.writeNumberEntry("/SigFlags", 2);
        }

        writer.writeEntry("/Fields", buildFieldArray());
        writeFontDictionary(writer, "/DR");

        writer.endDictionary();
        writer.endObject();

        // Field objects are written after the form dictionary is closed, in registration order.
        // The finally block disposes the iterator when it is Disposable, a pattern repeated below.
        Iterator iterator = fields.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((PdfObjectBase) iterator.next()).write(writer);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public void writeFontDictionary(ContentWriter content, String key) {
        // With no fonts, nothing is written, not even the key.
        if (fonts.size() == 0) {
            return;
        }
        content.writeRaw(key);
        content.beginDictionary();
        content.writeRaw("/Font");
        content.beginDictionary();
        Iterator iterator = fonts.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                PdfObjectBase obj = (PdfObjectBase) iterator.next();
                // Each entry maps /<resource name> to the font's object reference.
                content.writeEntry(StringHelper.format("/{0}", new Object[]{obj.getResourceName()}), obj.getReference());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        content.endDictionary();
        content.endDictionary();
    }

    public void addPushButton(ButtonSpec spec, PdfPage page) {
        registerField(new PushButton(page, spec));
    }

    public void addTextField(TextFieldSpec spec, PdfPage page) {
        registerField(new TextField(page, spec));
    }

    public void addListBox(ListBoxSpec spec, PdfPage page) {
        registerField(new ListBoxField(page, spec));
    }

    public void addComboBox(ComboBoxSpec spec, PdfPage page) {
        registerField(new ComboBox(page, spec));
    }

    public void addCheckBox(FieldSpec spec, PdfPage page) {
        CheckBox checkBox = new CheckBox(page, spec);
        // Without a group name, the check box's own object id becomes the key, so the box gets a
        // group of its own.
        String key = StringHelper.isNullOrEmpty(spec.getGroupName()) ? IntFormatter.format(checkBox.getObjectId()) : spec.getGroupName();
        // The group map lives in the shared context, so a group is created and registered once per
        // key, and later check boxes with the same group name join it.
        if (!getContext().getFieldGroups().containsKey(key)) {
            FieldGroup group = new FieldGroup(getContext(), key);
            getContext().getFieldGroups().set_Item(key, group);
            registerField(group);
        }
        ((FieldGroup) getContext().getFieldGroups().get_Item(key)).addCheckBox(checkBox);
        registerField(checkBox);
    }

    public void setSignature(SignatureInfo info) {
        this.sigFlagsSet = true;
        // Stores the reference string from the signature info. It is written into the /Fields
        // array, not as a separate entry.
        this.signatureReason = info.getReference();
    }

    private void registerField(PdfObjectBase field) {
        FieldWidget widget = ValueConverter.castTo(field, FieldWidget.class);
        // Widgets join their page's widget list. A name already in fields throws
        // ArgumentException2.
        if (widget != null) {
            widget.getPage().addWidget(widget);
            if (fields.containsName(widget.getName())) {
                throw new ArgumentException2("Names must be unique.");
            }
            fields.add(widget.getName(), field);
        } else {
            // Groups are added without a uniqueness check, and anything that is neither a widget
            // nor a group is ignored.
            FieldGroup group = ValueConverter.castTo(field, FieldGroup.class);
            if (group != null) {
                fields.add(group.getName(), field);
            }
        }
    }

    /**
     * Joins field references in registration order. For example, fields with references A and B
     * and no signature give "[ A B  ]".
     */
    private String buildFieldArray() {
        TextBuilder sb = new TextBuilder();
        sb.append("[ ");
        Iterator iterator = fields.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                sb.append(((PdfObjectBase) iterator.next()).getReference());
                sb.append(" ");
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.sigFlagsSet) {
            sb.append(this.signatureReason);
            sb.append(" ");
        }
        sb.append(" ]");
        return sb.toString();
    }

    public PdfFont addFont(FontDescriptor descriptor) {
        PdfFont font = PdfFont.getFactory()
                .create(descriptor.getName(), descriptor.getStyle(), true,
                        getContext().getOptions().getFontSettings());
        // A font with the same resource name replaces the earlier one, so the last one added wins;
        // the new font is returned either way.
        if (fonts.containsKey(font.getResourceName())) {
            fonts.set_Item(font.getResourceName(), font);
        } else {
            fonts.addItem(font.getResourceName(), font);
        }
        return font;
    }
}
