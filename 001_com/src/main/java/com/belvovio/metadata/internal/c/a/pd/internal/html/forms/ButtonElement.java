/*
 * Adapts an HTMLButtonElement to the FormElement API. Name, id and value pass straight through to
 * the wrapped element, while the button's type attribute string is translated to and from integer
 * codes: 1 for "submit", 2 for "reset", 3 for "button" and 0 for anything else.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringSwitchMap;

public class ButtonElement extends FormElement<HTMLButtonElement> {
    /**
     * The order of these strings fixes the positions that buttonElementTypeToEnum maps to codes 1,
     * 2 and 3, so reordering the entries changes the code each string yields.
     */
    private static final StringSwitchMap gStringSwitchMap = new StringSwitchMap("submit", "reset", "button");

    public ButtonElement(HTMLButtonElement buttonElement) {
        // Records FormElementType.Button as this field's kind.
        super(buttonElement, FormElementType.Button);
    }

    @Override public String getName() {
        return getHtmlElement().getName();
    }

    @Override public void setName(String value) {
        getHtmlElement().setName(value);
    }

    @Override public String getId() {
        return getHtmlElement().getId_Rename_Namesake();
    }

    @Override public void setId(String value) {
        getHtmlElement().setId_Rename_Namesake(value);
    }

    @Override public String getValue() {
        return getHtmlElement().getValue();
    }

    @Override public void setValue(String value) {
        getHtmlElement().setValue(value);
    }

    public int getType() {
        // A type string the map does not recognise comes back as 0, so setType(getType()) rewrites
        // an unknown type to an empty one.
        return buttonElementTypeToEnum(getHtmlElement().getType());
    }

    public void setType(int value) {
        getHtmlElement().setType(buttonElementTypeToString(value));
    }

    /**
     * Codes outside 1..3, including 0, set the type to StringHelper.Empty instead of throwing.
     */
    private String buttonElementTypeToString(int elementType) {
        switch (elementType) {
            case 1:
                return "submit";
            case 2:
                return "reset";
            case 3:
                return "button";
            default:
                return StringHelper.Empty;
        }
    }

    private int buttonElementTypeToEnum(String elementType) {
        // index into gStringSwitchMap: 0 = submit, 1 = reset, 2 = button
        switch (gStringSwitchMap.indexOf(elementType)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                // Any index other than 0, 1 or 2 means the string is none of the three known
                // types.
                return 0;
        }
    }
}
