/*
 * Turns laid-out path groups into form elements (buttons, text fields, combo boxes, radio buttons,
 * check boxes) alongside the base renderer's output. renderPath reads each group's element type,
 * creates or reuses a form element through createElement, then fills its value, items, caption or
 * checked state from the group's properties and text. For types 214 and 212 the group's content is
 * rendered into a separate state that becomes the element's owner. For text fields, renderTextRun
 * and flushLine divert the text into a buffer that becomes the field's plain text. currentElement
 * and currentType carry one element across consecutive groups until a group finishes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout7;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcontext.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutmodel.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutmodel.LayoutGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutmodel.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutnodes.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutnodes.BaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutnodes.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ApsRenderer extends ApsBaseRenderer {
    /**
     * Form element being built; kept across groups with the same id so later groups can add values
     * to it, and reset to null once a group finishes it.
     */
    private RenderNode currentElement;
    /**
     * True only while a text-field group is rendered by the base class, routing its text runs into
     * textBuffer.
     */
    private boolean collectingText;
    private TextBuilder textBuffer;
    /**
     * Type of the last element request, which decides which setter the value and checked
     * properties reach; 39 means no form element.
     */
    private int currentType;
    private static final float DEFAULT_FONT_SIZE = 10f;
    private static final float DEFAULT_LINE_SIZE = 10f;

    public ApsRenderer(RenderContext2 ctx, GenericList<Page2> res, boolean external) {
        super(ctx, res, external);
        this.currentElement = null;
        this.collectingText = false;
        this.textBuffer = new TextBuilder();
        this.currentType = 39;
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Offsets are added to the pen position and everything is divided by 1000: currentX 72000 with
     * X_OFFSET 5000 gives x = 72 + 5 = 77, and a missing offset counts as 0.
     */
    private PointF2 getPosition(LayoutContainer element) {
        float left;
        float top;
        left = 0f;
        top = 0f;
        if (element.hasProperty(LayoutProperty.X_OFFSET)) {
            left = (float)ValueConverter.requireNotNull(element.getProperty(LayoutProperty.X_OFFSET), int.class) / 1000;
        }

        if (element.hasProperty(LayoutProperty.Y_OFFSET)) {
            top = (float)ValueConverter.requireNotNull(element.getProperty(LayoutProperty.Y_OFFSET), int.class) / 1000;
        }

        return new PointF2((float)currentX / 1000 + left, (float)state.getCurrentY() / 1000 + top);
    }

    /**
     * Unlike getPosition, this reads WIDTH and HEIGHT without checking that they exist, dividing
     * each by 1000.
     */
    private static SizeF2 getSize(LayoutContainer element) {
        return new SizeF2((float)ValueConverter.requireNotNull(element.getProperty(LayoutProperty.WIDTH), int.class) / 1000, (float)ValueConverter.requireNotNull(element.getProperty(LayoutProperty.HEIGHT), int.class) / 1000);
    }

    /**
     * Returns null when the group has no FONT_KEY; otherwise FONT_STYLE is read without a presence
     * check and combined with the key's own weight.
     */
    private ApsFont getImage(LayoutContainer element) {
        if (element.hasProperty(LayoutProperty.FONT_KEY)) {
            FontKey font = (FontKey)element.getProperty(LayoutProperty.FONT_KEY);
            int style = ValueConverter.requireNotNull(element.getProperty(LayoutProperty.FONT_STYLE), int.class);
            return Matrix2.fromFontKey(font, style, font.getWeight()).toFont();
        }

        return null;
    }

    private void createElement(int type, PointF2 location, SizeF2 size, ApsFont font, String value, float baseLine) {
        // Recorded even when no element results, so later value and checked handling still follows
        // the group's type.
        this.currentType = type;
        // buttons and text fields keep their location, the others are centred on the base line
        if (type != 212 && type != 207) {
            // Example: baseLine 110 and height 12 give y = 110 - 6 = 104, centring the element on
            // the group's middle line.
            location = new PointF2(location.getX(), baseLine - size.getHeight() / 2);
        }

        switch (type) {
            case 39: // no form element
                this.currentElement = null;
                break;
            case 212: // button
                // A zero-height button yields no element, so nothing is added to the state.
                if (size.getHeight() == 0) {
                    this.currentElement = null;
                }
                else {
                    ButtonNode button = new ButtonNode(location.copy(), value, size.copy());
                    button.getAttributes().put("draw_style", "html");
                    if (font != null) {
                        button.setFont(font);
                    }

                    this.currentElement = button;
                }

                break;
            case 207: // text field
                FormFieldText textField = new FormFieldText(location.copy(), value, size.copy(), false);
                textField.setFont(font);
                this.currentElement = textField;
                break;
            case 210: // combo box
                FormComboBox comboBox = new FormComboBox(location.copy(), value, new GenericList<String>(), 0);
                comboBox.setFont(font);
                comboBox.setFontSize(size.copy());
                this.currentElement = comboBox;
                break;
            case 209: // radio button
                this.currentElement = new FormRadioButton(location.copy(), value, DEFAULT_FONT_SIZE);
                break;
            case 208: // check box
                this.currentElement = new FormFieldCheckbox(location.copy(), value, DEFAULT_LINE_SIZE);
                break;
        }

        if (this.currentElement != null) {
            // The new element is added to the render state active at this moment.
            getCurrentState().addChild(this.currentElement);
        }
    }

    /**
     * Concatenates, in order, the text of the TextRun children, skipping other element kinds; the
     * finally block disposes a disposable iterator even if a cast throws.
     */
    private static String extractText(GenericList<BaseElement> children) {
        TextBuilder text = new TextBuilder();
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                TextRun textRun = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo((BaseElement) iterator.next(), TextRun.class);
                if (textRun != null) {
                    text.append(textRun.getText());
                }
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return text.toString();
    }

    private static boolean isChecked(LayoutContainer element) {
        // True only when CHECKED_KEY is present and equals 149.
        return element.hasProperty(LayoutProperty.CHECKED_KEY) && (Integer)element.getProperty(LayoutProperty.CHECKED_KEY) == 149;
    }

    @Override
    protected void flushLine(LayoutGroup element) {
        // Inside a text-field group, each line end that follows collected text adds a newline, so
        // runs "a" and "b" on two lines give "a\nb", and such a field is marked read-only. An
        // empty buffer adds nothing, so no leading newline appears.
        if (this.collectingText && this.textBuffer.getLength() != 0) {
            com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, FormFieldText.class).setReadOnly(true);
            this.textBuffer.append('\n');
        }

        super.flushLine(element);
    }

    @Override
    protected void renderTextRun(TextRun element) {
        if (this.collectingText) {
            // While collecting, the run's text goes only to the buffer and is not drawn.
            this.textBuffer.append(element.getText());
        }
        else {
            super.renderTextRun(element);
        }
    }

    @Override
    protected void renderPath(LayoutContainer element) {
        // Group box at the current pen position, with all values divided by 1000.
        RectangleF2 rect = new RectangleF2((float)currentX / 1000, (float)state.getCurrentY() / 1000, (float)element.getWidth() / 1000, (float)element.getHeight() / 1000);
        Matrix2 matrix = new Matrix2();
        matrix.translate(0, (float)element.getBaseline() / 1000);
        matrix.setClipBox(rect.copy()).applyClipBox(rect);
        // Vertical middle of the box: top 100 and height 20 give 110, which createElement uses to
        // centre elements other than buttons and text fields.
        float baseLine = rect.getTop() + rect.getHeight() / 2;
        String id = getElementId((Group)element);
        // Paired with endGroup in the finally block, so the group is closed even when rendering
        // throws.
        beginGroup(id, rect.copy());
        try {
            if (element.hasProperty(LayoutProperty.ELEMENT_TYPE)) {
                int type = (Integer)element.getProperty(LayoutProperty.ELEMENT_TYPE);
                // Type 39 drops the current element, so the next typed group starts a fresh one.
                if (type == 39) {
                    this.currentElement = null;
                    this.currentType = type;
                }
                else if (type != 214 && (this.currentElement == null || !StringHelper.isEqualOrdinal(this.currentElement.getId(), id))) {
                    // A new element is made only for types other than 214, and only when its id
                    // differs from the current element's, so later groups with the same id add to
                    // the same element.
                    createElement(type, getPosition(element).copy(), getSize(element).copy(), getImage(element), getGroupText((Group)element), baseLine);
                    if (this.currentElement != null) {
                        // Storing the id lets the next group's comparison recognise this element.
                        this.currentElement.setId(id);
                    }
                }
            }

            // A VALUE_KEY of 149 makes the group's text a value of the current element,
            // interpreted according to currentType.
            if (element.hasProperty(LayoutProperty.VALUE_KEY) && (Integer)element.getProperty(LayoutProperty.VALUE_KEY) == 149) {
                switch (this.currentType)
						{
							case 209:
								FormRadioButton radio = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, FormRadioButton.class);
								if (radio != null)	{
									radio.setValue(extractText(element.children));
								}
                
								break;
							case 210:
								FormComboBox comboBox = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, FormComboBox.class);
								if (comboBox != null)	{
									if (comboBox.getItems() == null)	{
										comboBox.setItems(new GenericList<String>());
									}
                    
									String value = extractText(element.children);
									// The "@{EMPTY_VALUE}" marker is stored as an empty entry.
									if (StringHelper.isEqualOrdinal("@{EMPTY_VALUE}", value))	{
										value = StringHelper.EMPTY;
									}
                    
									comboBox.getItems().addItem(value);
									// A checked entry becomes the selection; once a third entry is
									// added, its index is 3 - 1 = 2.
									if (isChecked((LayoutContainer)element))	{
										comboBox.setSelectedIndex(comboBox.getItems().size() - 1);
									}
								}
                
								break;
							case 212:
								ButtonNode button = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, ButtonNode.class);
								if (button != null)	{
									button.setCaption(extractText(element.children));
								}
								break;
            }
            }

            // Checked state reaches only check boxes and radio buttons; other types ignore it.
            if (isChecked((LayoutContainer)element)) {
                switch (this.currentType)
						{
							case 208:
								FormFieldCheckbox checkbox = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox.class);
								if (checkbox != null)
								{
									checkbox.setChecked(true);
            }
            
								break;
							case 209:
								FormRadioButton radioButton = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, FormRadioButton.class);
								if (radioButton != null)	{
									radioButton.setChecked(true);
            }

								break;
						} }

            // For types 214 and 212 with an element, the content is rendered into a new state with
            // the origin reset to 0,0, so its coordinates are relative to the element.
            if (element.hasProperty(LayoutProperty.ELEMENT_TYPE) && (ValueConverter.requireNotNull(element.getProperty(LayoutProperty.ELEMENT_TYPE), int.class) == 214 || ValueConverter.requireNotNull(element.getProperty(LayoutProperty.ELEMENT_TYPE), int.class) == 212) && this.currentElement != null) {
                // render the content into a separate state owned by the form element
                pushNewState();
                state.pushCurrentY();
                int prevX = currentX;
                currentX = 0;
                state.setCurrentY(0);
                super.renderPath(element);
                if (this.currentElement != null) {
                    // The inner state becomes the element's owner and holds what was rendered for
                    // it.
                    this.currentElement.setOwner(getCurrentState());
                }

                popStateFrame();
                state.popCurrentY();
                // The pen moves past the group as if its content had been drawn in place: prevX
                // 20000 and width 50000 give 70000.
                currentX = prevX + element.getWidth();
                if (this.currentElement != null) {
                    // Removing the owner from the enclosing state leaves the content reachable
                    // through the form element.
                    getCurrentState().removeChild(this.currentElement.getOwner());
                }

                // The element is finished, so the next typed group creates a new one.
                this.currentElement = null;
                this.currentType = 39;
            }
            else {
                if (element.hasProperty(LayoutProperty.ELEMENT_TYPE) && ValueConverter.requireNotNull(element.getProperty(LayoutProperty.ELEMENT_TYPE), int.class) == 207) {
                    // collect the text runs as the text field's content
                    this.collectingText = true;
                    // The base class renders the group while renderTextRun and flushLine fill
                    // textBuffer.
                    super.renderPath(element);
                    this.collectingText = false;
                    FormFieldText textField = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(this.currentElement, FormFieldText.class);
                    if (textField != null) {
                        textField.setPlainText(this.textBuffer.toString());
                    }

                    // Clearing the buffer keeps one field's text out of the next field.
                    this.textBuffer.setLength(0);
                    this.currentElement = null;
                    this.currentType = 39;
                }
                else {
                    // Groups of any other type are rendered as plain content.
                    super.renderPath(element);
                }
            }
        }
        finally {
            endGroup();
        }
    }
}
