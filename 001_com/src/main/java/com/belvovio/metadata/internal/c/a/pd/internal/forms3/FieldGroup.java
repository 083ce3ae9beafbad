/*
 * Writes a button field dictionary that is the parent of a set of check boxes. addOption stores
 * each box's reference for the /Kids array and makes this group the box's parent. The group name
 * gets the object id appended, so two groups built from the same name stay distinct.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

import java.util.Iterator;

public class FieldGroup extends PdfObjectBase {
    private final String name;
    private final GenericList<String> options = new GenericList<>();

    public FieldGroup(AnnotationContext context, String name) {
        super(context);
        // For name "grp" and object id 7 this gives "grp_7".
        this.name = StringHelper.format("{0}_{1}", new Object[]{name, Integer.valueOf(this.getObjectId())});
    }

    public String getName() {
        return name;
    }

    public int getOptionCount() {
        return options.size();
    }

    public void addOption(CheckBox field) {
        // The reference is stored as a string and copied into /Kids as written; adding the same
        // box twice lists it twice.
        options.addItem(field.getReference());
        field.setParent(this);
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writer.write(this.getEncryptor());
        writer.writeObject(this);

        writer.beginDictionary();
        writer.writeNameValue("/FT", "/Btn");
        // 0xC000 sets the 0x4000 and 0x8000 bits of the field flags.
        writer.writeEntry("/Ff", 0xC000);
        writer.writeStringEntry("/T", name);
        writer.writeNameValue("/Kids", buildKidsArray());
        writer.endDictionary();

        writer.endObject();
    }

    /**
     * Joins the references with single spaces: references r1 and r2 give "[ r1 r2  ]", and no
     * options give "[  ]".
     */
    private String buildKidsArray() {
        TextBuilder sb = new TextBuilder();
        sb.append("[ ");
        Iterator iterator = options.iterator();
        try {
            while (iterator.hasNext()) {
                sb.append((String) iterator.next()).append(" ");
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if appending fails.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        sb.append(" ]");

        return sb.toString();
    }
}
