package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.styles.internal.MemoryStream;
import com.belvovio.metadata.internal.styles.internal.StringSwitchMap;

/// Abstract base class for writers of various form fields.
abstract class FormFieldWriter {

    /// Counter for generating unique OCX object names.
    private int ocxNameCounter;

    /// Cached OCX content with "checked" state.
    private byte[] checkedBytes;

    /// Cached OCX content with "unchecked" state.
    private byte[] uncheckedBytes;

    /// The input types which are handled specially; any other type is written as a text input.
    private static final StringSwitchMap INPUT_TYPES = new StringSwitchMap("checkbox", "date", "radio", "reset", "submit", "button", "hidden");

    /// The builder which consumes the generated content.
    private ContentBuilder builder;

    /// The owner of form field input.
    private FormFieldOwner owner;

    /// Creates a new instance.
    /// <param name="builder">The builder.</param>
    /// <param name="owner">The owner.</param>
    protected FormFieldWriter(ContentBuilder builder, FormFieldOwner owner) {
        this.builder = builder;
        this.owner = owner;
    }

    /// Renders default control content for the specified input element.
    /// <param name="input">The input element.</param>
    /// <param name="type">The type.</param>
    final void writeInput(HtmlElement input, String type) throws Exception {
        // Get format-related properties of the input element
        String name = input.getAttributes().getString("name", "");
        String value = input.getAttributes().getString("value", "");
        // A missing maxlength attribute gives 0.
        int maxLength = input.getAttributes().getInt("maxlength", 0);
        boolean disabled = input.getAttributes().findAttribute("disabled") != null;
        boolean readOnly = input.getAttributes().findAttribute("readonly") != null;
        // The field counts as enabled only when it is neither disabled nor readonly. The checkbox
        // writer also receives the disabled flag on its own.
        boolean enabled = !disabled && !readOnly;
        
        // The case numbers must follow the order of names in INPUT_TYPES. Any type not listed
        // there falls through to the text input branch.
        switch (INPUT_TYPES.indexOf(type)) {
            case 0:  // checkbox
                writeCheckbox(name, disabled, enabled, input.getAttributes().findAttribute("checked") != null);
                break;
            case 1:  // date
                writeTextField(name, enabled, value, maxLength);
                break;
            case 2:  // radio
                writeRadio(input);
                break;
            case 3:  // reset
                // The owner is attached to the current node before the field is inserted, while
                // the current node is still the one the field goes into.
                owner.attach(builder.getCurrentNode(), builder.getFieldList().getAt(0));
                // The value attribute is embedded verbatim between the brackets.
                builder.insertField("MACROBUTTON ResetFormField [" + value + "]");
                break;
            case 4:  // submit
            case 5:  // button
                owner.attach(builder.getCurrentNode(), builder.getFieldList().getAt(0));
                builder.insertField("MACROBUTTON DoFieldClick  [" + value + "]");
                break;
            // Hidden inputs produce no content at all.
            case 6:  // hidden
                break;
            default:
                writeTextInput(name, value, enabled, maxLength, input.getAttributes().getString("placeholder", ""));
                break;
        }
    }

    /// Renders default control content for the specified select element and its options.
    /// <param name="selectElement">The <select> element to process.</param>
    /// <param name="options">Collection of <option> elements in <param>selectElement</param>.</param>
    final void writeSelect(HtmlElement selectElement, ArrayList<HtmlOption> options)
        throws Exception {
        // A select without a name is called "dropdown", whereas inputs default to an empty name.
        String name = selectElement.getAttributes().getString("name", "dropdown");
        boolean disabled = selectElement.getAttributes().findAttribute("disabled") != null;
        boolean readOnly = selectElement.getAttributes().findAttribute("readonly") != null;
        writeSelectOptions(name, (!disabled && !readOnly), options);
    }

    /// Renders text input field content.
    /// <param name="name">The name of the form field.</param>
    /// <param name="value">The default value.</param>
    /// <param name="enabled">if set to <c>true</c> the text input is fully accessible for user input; otherwise, text is displayed but is not possible to alter.</param>
    /// <param name="maxLength">Maximum text length.</param>
    /// <param name="placeholder">The placeholder text (optional).</param>
    protected abstract void writeTextInput(String name, String value, boolean enabled, int maxLength, String placeholder)
        throws Exception;

    /// Renders checkbox control content.
    /// <param name="name">The name of the form field.</param>
    /// <param name="disabled">Whether the input is disabled.</param>
    /// <param name="enabled">If set to <c>true</c> the checkbox is fully accessible for user interaction; otherwise, it is displayed but is not clickable.</param>
    /// <param name="isChecked">if set to <c>true</c>, ticked state of the checkbox is drawn; otherwise, just an empty square is displayed.</param>
    protected abstract void writeCheckbox(String name, boolean disabled, boolean enabled, boolean isChecked) throws Exception;

    /// Renders dropdown content.
    /// <param name="name">Drop-down name.</param>
    /// <param name="enabled">If set to <c>true</c> user may choose another item from the dropdown list; otherwise, the control is read-only.</param>
    /// <param name="options">HTML <option> objects representing dropdown list items.</param>
    protected abstract void writeSelectOptions(String name, boolean enabled, Iterable<HtmlOption> options) throws Exception;

    /// Renders text field content.
    /// <param name="name">The name of the form field.</param>
    /// <param name="enabled">If set to <c>true</c> the field is editable; otherwise, it is read-only.</param>
    /// <param name="defaultValue">Default value.</param>
    /// <param name="maxLength">Maximum text length.</param>
    protected abstract void writeTextField(String name, boolean enabled, String defaultValue, int maxLength)
        throws Exception;

    /// Returns the builder which can be used to render document content.
    protected final ContentBuilder getBuilder() {
        return this.builder;
    }

    /// Returns the owner of form field input.
    /// The owner of form field input.
    protected final FormFieldOwner getOwner() {
        return this.owner;
    }

    /// Writes the radio button.
    /// <param name="input">The input to process.</param>
    private void writeRadio(HtmlElement input) throws Exception {
        boolean checked = input.getAttributes().findAttribute("checked") != null;
        // Content is loaded once for each checked state and reused by every radio button this
        // writer renders.
        byte[] content = this.getCachedBytes(this.builder.getResourceContext(), checked);

        // Build a radio input holding only the supported attributes; "checked" is normalized to "true"
        HtmlElement checkboxOcx = new HtmlElement("input");
        checkboxOcx.getAttributes().addAttribute(new HtmlAttribute("type", "radio"));

        // Only these attributes are copied to the new element. Any others on the source input are
        // dropped, and the ones kept are added in this order.
        String[] importantAttributes = new String[] {"name", "disabled", "checked", "value", "required", "form", "alt"};
        for (String attrName : importantAttributes) {
            HtmlAttribute attr = input.getAttributes().findAttribute(attrName);
            if (attr != null) {
                if ("checked".equals(attrName)) {
                    // Whatever its original value (for example checked="" or checked="checked"),
                    // checked is written as "true".
                    attr = new HtmlAttribute("checked", "true");
                }

                checkboxOcx.getAttributes().addAttribute(attr);
            }
        }

        // The counter is incremented first, so names run DefOcxName1, DefOcxName2, and so on. They
        // are unique only within this writer instance.
        OleObjectInfo ole =
            new OleObjectInfo(com.belvovio.metadata.internal.styles.internal.StringFormatter.format("DefOcxName{0}", ++this.ocxNameCounter), 2,
                checkboxOcx.getOuterHtml());
        // The stream wraps the cached array itself, and the same array is used again for later
        // radio buttons.
        MemoryStream stream = new MemoryStream(content);
        this.builder.insertOle(ole, stream);

    }

    /// Gets the checked or unchecked form field content from cache or loads it depending on the 'checked' state.
    /// <param name="semanticnodes">The resource context.</param>
    /// <param name="checked">The 'checked' state.</param>
    /// The checked or unchecked form field content.
    private byte[] getCachedBytes(ResourceContext semanticnodes, boolean checked)
        throws Exception {
        // The resource context matters only on the first load for each state. Later calls return
        // the cached bytes and ignore the context.
        if (checked) {
            if (null == this.checkedBytes) {
                this.checkedBytes = OcxResources.loadCheckbox(semanticnodes, true);
            }

            return this.checkedBytes;
        }

        if (null == this.uncheckedBytes) {
            this.uncheckedBytes = OcxResources.loadCheckbox(semanticnodes, false);
        }

        return this.uncheckedBytes;
    }

}
