/*
 * Base for pseudo-class selectors that look at HTML form controls. It provides a test for whether
 * a tag name is one of ten form element names, checked after lowercasing, and a helper that
 * compares a node's attribute with an expected value. The nested classes hold the element names,
 * attribute names and state values these checks use.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

abstract class PseudoClassSelector2 extends PseudoClassSelector {
    protected PseudoClassSelector2(final String identifier) {
        super(identifier);
    }

    /**
     * Applies HtmlElements.FormElements.isFormElement to the node's name, so "INPUT" and "input"
     * both pass.
     */
    protected static boolean isFormControl(final ContainerNode node) {
        return HtmlElements.FormElements.isFormElement(node.getName());
    }

    /**
     * A missing attribute never matches. A null or empty expected value matches only a null or
     * empty actual value; for example, checked="" matches an expected "". Any other expected value
     * uses the same null-safe comparison that EnabledSelector uses.
     */
    protected static boolean matchesAttribute(final ContainerNode node, final String attribute, final String value) {
        if (!node.hasAttribute(attribute)) {
            return false;
        }

        final String ownValue = node.getAttribute(attribute);
        if (StringHelper.isNullOrEmpty(value)) {
            return StringHelper.isNullOrEmpty(ownValue);
        }

        return StringHelper.equalsWithComparisonNullSafe(value, ownValue, (short) 5);
    }

    protected static class HtmlElements {
        public static final class FormElements {
            public static final String FORM = "form";
            public static final String INPUT = "input";
            public static final String TEXTAREA = "textarea";
            public static final String LABEL = "label";
            public static final String FIELDSET = "fieldset";
            public static final String LEGEND = "legend";
            public static final String SELECT = "select";
            public static final String OPTGROUP = "optgroup";
            public static final String OPTION = "option";
            public static final String BUTTON = "button";

            private FormElements() {
            }

            public static boolean isFormElement(final String tagName) {
                // Lowercased before comparing, so "BUTTON" matches while "img" does not.
                final String value = StringHelper.toLowerInvariant(tagName);
                // These literals repeat the constants above, so adding or renaming a form element
                // means changing both places.
                return "form".equals(value) || "input".equals(value) || "textarea".equals(value) || "label".equals(value) || "fieldset".equals(value) || "legend".equals(value) ||
                        "select".equals(value) || "optgroup".equals(value) || "option".equals(value) || "button".equals(value);
            }
        }
    }

    /**
     * Attribute names used by the form checks; EnabledSelector writes "disabled" as a literal
     * instead of using DISABLED.
     */
    protected static final class InputAttributes {
        public static final String DISABLED = "disabled";
        public static final String CHECKED = "checked";
        public static final String TYPE = "type";
        public static final String PATTERN = "pattern";
        public static final String VALUE = "value";
        public static final String REQUIRED = "required";
        public static final String MIN = "min";
        public static final String MAX = "max";
        public static final String READONLY = "readonly";
        public static final String DIR = "dir";
        public static final String INDETERMINATE = "indeterminate";

        private InputAttributes() {
        }

        /**
         * Attribute values that name input states and types; for example, CHECKBOX is the value of
         * type="checkbox".
         */
        public static final class InputStateValues {
            public static final String DISABLED = "disabled";
            public static final String ENABLED = "enabled";
            public static final String CHECKED = "checked";
            public static final String CHECKBOX = "checkbox";
            public static final String RADIO = "radio";
            public static final String NUMBER = "number";

            private InputStateValues() {
            }
        }
    }
}
