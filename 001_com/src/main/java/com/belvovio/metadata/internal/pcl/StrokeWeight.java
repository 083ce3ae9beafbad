/*
 * Turns a signed stroke-weight value from the token into font settings. Parse extracts the number,
 * and apply clamps it to the allowed range, derives the bold flag from its sign and stores the
 * weight itself.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class StrokeWeight extends PclCommand {
    public static final int MinWeight = -7;
    public static final int MaxWeight = 7;

    public static final String Code = "(sB";
    public static final String CodeWithValue = "(s#B";

    private int weight;

    @Override
    public String getCode() {
        return Code;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int parse(String token) {
        validateToken(token);

        String weightToken = StringHelper.substring(token, 2, token.length() - 1 - 2);
        // An empty value, as in "(sB", means weight 0.
        if (weightToken.length() == 0) {
            weight = 0;
        } else {
            //strip an explicit '+' sign before parsing the number
            if (StringHelper.indexOf(weightToken, '+') > -1) {
                weightToken = StringHelper.replace(weightToken, "+", StringHelper.Empty);
            }
            // For "(s+3B" the value "+3" becomes "3" and the weight is 3; a minus sign is kept, so
            // "(s-2B" gives -2.
            weight = IntFormatter.parse(weightToken);
        }


        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Clamping writes back to the field, so a weight of 9 becomes 7, and later toString output
        // shows the clamped value.
        if (weight < MinWeight) {
            weight = MinWeight;
        } else if (weight > MaxWeight) {
            weight = MaxWeight;
        }

        // Only positive weights count as bold; 0 and negatives such as -3 clear bold.
        if (weight > 0) {
            context.getFontSettings().setBold(true, enabled);
        } else {
            context.getFontSettings().setBold(false, enabled);
        }

        context.getFontSettings().setStrokeWeight(weight, isEnabled());
    }

    @Override
    public String toString() {
        return wrapValue(StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(weight))
        }));
    }
}
