/*
 * Holds two path items joined by an integer operator, and measures its size as the sum of the
 * sizes its operands report. The nested Operator class registers the five operator codes with
 * their names through EnumBase. An operator field is expected to hold one of those codes, but the
 * setter does not check it.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
* Binary operation.
*/
public class BinaryOperation extends Element2 {
	private int operator;
	private PathItem left;
	private PathItem right;
   
    public final int getOperator() {
        return operator;
    }
    
    public final void setOperator(int value) {
        operator = value;
    }
     
    public final PathItem getLeft() {
        return left;
    }
    
    public final void setLeft(PathItem value) {
        left = value;
    }
    
    public final PathItem getRight() {
        return right;
    }
    
    public final void setRight(PathItem value) {
        right = value;
    }
    
    /**
     * Adds the left and right sizes and skips a null side, so with both null the result is 0 and
     * with one child reporting 20 it is 20. The operator itself adds nothing.
     */
    public int measureSize() {
        int size = 0;
        if (left != null) {
            size += left.measureSize();
        }

        if (right != null) {
            size += right.measureSize();
        }

        return size;
    }    
    
    public static final class Operator extends EnumBase {

        public static final int AND = 0;
        public static final int OR = 1;
        public static final int XOR = 2;
        public static final int EXCLUDE = 3;
        public static final int COMPLEMENT = 4;
        
        static {
            register(new EnumTypeBuilder(Operator.class, Integer.class) {{
                addConstant("And", AND);
                addConstant("Or", OR);
                addConstant("Xor", XOR);
                addConstant("Exclude", EXCLUDE);
                addConstant("Complement", COMPLEMENT);
            }});
        }
        
        private Operator() {
        }
    }
}
