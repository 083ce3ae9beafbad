package com.belvovio.metadata.internal.styles;

/// <summary>
/// Represents a condition which compares a field value with an expected one and tests the result.
/// </summary>
final class ComparisonCondition extends Condition {

    /// The comparison operator.
    private int operator;

    /// Name of the field being tested.
    private String fieldName;

    /// The comparison value.
    private FieldValue compareValue;

    /// Initializes a new instance of the <see cref="ComparisonCondition"></see> class.
    /// <param name="operator">The comparison operator.</param>
    /// <param name="fieldName">Name of the field.</param>
    /// <param name="compareValue">The compare value.</param>
    ComparisonCondition(int operator, String fieldName, FieldValue compareValue) {
        com.belvovio.metadata.internal.styles.internal.Guard.checkArgument(fieldName);
        this.operator = operator;
        this.fieldName = fieldName;
        this.compareValue = compareValue;
    }

    /// <summary>
    /// Gets a value indicating whether this instance supports negation.
    /// </summary>
    /// <value>
    ///   <see langword="true"/> if this instance supports negation; otherwise, <see langword="false"/>.
    /// </value>
    @Override
    protected final boolean supportsNegation() {
        // This condition can never be negated.
        return false;
    }

    /// <summary>
    /// Converts to string.
    /// </summary>
    /// <returns>
    /// A <see cref="String"/> that represents this instance.
    /// </returns>
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String op;
        // Map the comparison operator to its textual form
        switch (this.operator) {
            case 1:
                op = "gt";
                break;
            case 2:
                op = "gte";
                break;
            case 3:
                op = "lt";
                break;
            case 4:
                op = "lte";
                break;
            default:
                op = "";
                break;
        }

        com.belvovio.metadata.internal.styles.internal.CommonHelper.appendText(builder, op);
        if (op.length() > 0) {
            builder.append(' ');
        }

        com.belvovio.metadata.internal.styles.internal.CommonHelper.appendText(builder, this.fieldName);
        // With no comparison value, the text is just the optional operator and the field name,
        // matching an existence test.
        if (this.compareValue != null) {
            builder.append(' ');
            com.belvovio.metadata.internal.styles.internal.CommonHelper.appendValue(builder, this.compareValue);
        }

        return builder.toString();
    }

    /// <summary>
    /// Matches the specified event.
    /// </summary>
    /// <param name="event">The event data.</param>
    /// <returns>
    ///   <see langword="true"/> if the specified event matched; otherwise, <see langword="false"/>.
    /// </returns>
    @Override
    final boolean matches(EventData event) {
        EventField eventField;
        // An event that lacks the field never matches, whatever the operator.
        if ((eventField = event.getField(this.fieldName)) == null) {
            return false;
        }

        if (this.compareValue == null) {
            return true;  // testing existence of a field only
        }

        // When a comparison value is set, a field that exists but has a null value fails.
        if (eventField.getValue() == null) {
            return false;
        }

        // The meaning of the operator code is decided by the field value's test method.
        return eventField.getValue().test(this.compareValue, this.operator);
    }

}
