/*
 * Parses a criteria operand that may begin with a comparison prefix, then normalises the rest. The
 * constructor runs parseOperator once and stores three fields: a byte operator code, the parsed
 * value and a copy in operandValue. A prefix of "<", "<=", "<>", "=", ">" or ">=" sets codes 9,
 * 10, 14, 11, 13 or 12. getOperatorKind later converts that code into a second numbering.
 */
package com.belvovio.metadata.internal.shapes;

class CriteriaOperand {
    byte operator;
    Object value;
    Object operandValue;

    /**
     * Code 11 and any unknown code both give 2. For example, ">=5" stores operator 12, and this
     * returns 5.
     */
    int getOperatorKind() {
        switch (operator) {
            case 9:
                return 1;
            case 10:
                return 0;
            case 11:
                return 2;
            case 12:
                return 5;
            case 13:
                return 3;
            case 14:
                return 4;
            default:
                return 2;
        }
    }

    CriteriaOperand(Object operand, FormatOptions options) {
        parseOperator(operand, options);
    }

    private void parseOperator(Object operand, FormatOptions options) {
        // These defaults stand for every non-string operand and for an empty string: operator 11,
        // with the operand kept as both value and operandValue.
        this.operator = 11;
        this.value = operand;
        this.operandValue = operand;
        if (operand != null && operand instanceof String) {
            String text = (String)operand;
            if (text.length() > 0) {
                switch (text.charAt(0)) {
                    case '<':
                        // The second character is checked first, so "<=" and "<>" consume two
                        // characters. A lone "<", or "<" followed by anything else, consumes only
                        // one.
                        if (text.length() > 1) {
                            switch (text.charAt(1)) {
                                case '=':
                                    this.operator = 10;
                                    text = text.substring(2);
                                    break;
                                case '>':
                                    this.operator = 14;
                                    text = text.substring(2);
                                    break;
                                default:
                                    this.operator = 9;
                                    text = text.substring(1);
                            }
                        } else {
                            this.operator = 9;
                            text = text.substring(1);
                        }

                        // A bare prefix such as "<>" or "=" leaves nothing after it, so value
                        // becomes null and the format lookup is skipped.
                        if (text.length() <= 0) {
                            text = null;
                        }
                        break;
                    case '=':
                        this.operator = 11;
                        text = text.substring(1);
                        if (text.length() <= 0) {
                            text = null;
                        }
                        break;
                    case '>':
                        if (text.length() > 1) {
                            switch (text.charAt(1)) {
                                case '=':
                                    this.operator = 12;
                                    text = text.substring(2);
                                    break;
                                default:
                                    this.operator = 13;
                                    text = text.substring(1);
                            }
                        } else {
                            this.operator = 13;
                            text = text.substring(1);
                        }

                        if (text.length() <= 0) {
                            text = null;
                        }
                        break;
                    // Text with no recognised prefix is kept whole, but it is still passed to the
                    // format lookup below.
                    default:
                        this.operator = 11;
                }

                this.value = text;
                this.operandValue = text;
                if (text != null) {
                    // Only result kinds 2 and 4 replace the text. With any other kind, or a null
                    // result, the stripped string stays as value.
                    FormatResult result = FormatHelper.resolveFormat(text, options.getNumberFormats());
                    if (result != null) {
                        switch (result.getKind()) {
                            case 2:
                                this.value = result.getValue();
                                this.operandValue = result.getValue();
                                break;
                            case 4:
                                // A kind-4 result is cast to CalendarDate and converted using the
                                // date system from options, and operandValue shares the converted
                                // object.
                                this.value = CellAddressFormatter.formatDate((CalendarDate)result.getValue(), options.getDateSystem());
                                this.operandValue = this.value;
                        }
                    }

                }
            }
        }
    }
}
