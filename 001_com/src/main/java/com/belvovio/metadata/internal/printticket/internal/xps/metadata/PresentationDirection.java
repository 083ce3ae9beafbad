/*
 * Groups presentation direction types: an abstract feature taking PresentationDirectionType
 * options, and PresentationDirectionList, a psk:PresentationDirection feature that is itself such
 * a type, so a whole list can be passed where one option is expected. The list holds eight locked
 * corner-order values.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public abstract class PresentationDirection extends PrintFeature {

    PresentationDirection(String name, PresentationDirectionType... options) {
        super(name, options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public interface PresentationDirectionType extends OptionBase {
    }

    public static final class PresentationDirectionList extends PrintFeature implements PresentationDirectionType {

        /**
         * Unlike the outer constructor, this one makes no setDefault call.
         */
        public PresentationDirectionList(PresentationDirectionValue... options) {
            super("psk:PresentationDirection", options);
        }

        public static final class PresentationDirectionValue extends PrintOption {

            public static PresentationDirectionValue rightBottom = new PresentationDirectionValue("psk:RightBottom");
            public static PresentationDirectionValue bottomRight = new PresentationDirectionValue("psk:BottomRight");
            public static PresentationDirectionValue leftBottom = new PresentationDirectionValue("psk:LeftBottom");
            public static PresentationDirectionValue bottomLeft = new PresentationDirectionValue("psk:BottomLeft");
            public static PresentationDirectionValue rightTop = new PresentationDirectionValue("psk:RightTop");
            public static PresentationDirectionValue topRight = new PresentationDirectionValue("psk:TopRight");
            public static PresentationDirectionValue leftTop = new PresentationDirectionValue("psk:LeftTop");
            public static PresentationDirectionValue topLeft = new PresentationDirectionValue("psk:TopLeft");

            /**
             * lock() in the constructor seals each shared constant, so add on it throws
             * IllegalStateException.
             */
            private PresentationDirectionValue(String name) {
                super(name);
                lock();
            }

        }
    }
}
