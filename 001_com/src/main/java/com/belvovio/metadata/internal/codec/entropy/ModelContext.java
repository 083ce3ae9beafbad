package com.belvovio.metadata.internal.codec.entropy;

    /**
     * Holds three bit models plus per-axis geometry parameters as plain mutable fields; no
     * validation or relation between them is enforced here.
     */
    public class ModelContext
    {
        private BitOrFunction primaryModel;
        private BitOrFunction secondaryModel;
        private BitOrFunction tertiaryModel;
        private int offsetX;
        private int offsetY;
        private int stepX;
        private int stepY;
        private int sizeX;
        private int sizeY;
        private int countX;
        private int countY;
        private int biasX;
        private int biasY;
        private int limitX;
        private int limitY;
        private int scaleX;
        private int scaleY;
        private int shift;

        /**
         * Initializes a new instance of the ModelContext class.
         */
        public ModelContext()
        {
            // Each model starts as a fresh instance, so the getters never return null unless a
            // setter stores null.
            setPrimaryModel(new BitOrFunction());
            setSecondaryModel(new BitOrFunction());
            setTertiaryModel(new BitOrFunction());
        }

        /**
         * Gets the primary model.
         */
        public final BitOrFunction getPrimaryModel()
        {
            return primaryModel;
        }

        /**
         * Sets the primary model.
         */
        public final void setPrimaryModel(BitOrFunction value)
        {
            primaryModel = value;
        }

        /**
         * Gets the secondary model.
         */
        public final BitOrFunction getSecondaryModel()
        {
            return secondaryModel;
        }

        /**
         * Sets the secondary model.
         */
        public final void setSecondaryModel(BitOrFunction value)
        {
            secondaryModel = value;
        }

        /**
         * Gets the tertiary model.
         */
        public final BitOrFunction getTertiaryModel()
        {
            return tertiaryModel;
        }

        /**
         * Sets the tertiary model.
         */
        public final void setTertiaryModel(BitOrFunction value)
        {
            tertiaryModel = value;
        }

        /**
         * Gets the offsetX.
         */
        public final int getOffsetX()
        {
            return offsetX;
        }

        /**
         * Sets the offsetX.
         */
        public final void setOffsetX(int value)
        {
            // Stored as given; no range or sign check is made.
            offsetX = value;
        }

        /**
         * Gets the offsetY.
         */
        public final int getOffsetY()
        {
            return offsetY;
        }

        /**
         * Sets the offsetY.
         */
        public final void setOffsetY(int value)
        {
            offsetY = value;
        }

        /**
         * Gets the stepX.
         */
        public final int getStepX()
        {
            return stepX;
        }

        /**
         * Sets the stepX.
         */
        public final void setStepX(int value)
        {
            stepX = value;
        }

        /**
         * Gets the stepY.
         */
        public final int getStepY()
        {
            return stepY;
        }

        /**
         * Sets the stepY.
         */
        public final void setStepY(int value)
        {
            stepY = value;
        }

        /**
         * Gets the sizeX.
         */
        public final int getSizeX()
        {
            return sizeX;
        }

        /**
         * Sets the sizeX.
         */
        public final void setSizeX(int value)
        {
            sizeX = value;
        }

        /**
         * Gets the sizeY.
         */
        public final int getSizeY()
        {
            return sizeY;
        }

        /**
         * Sets the sizeY.
         */
        public final void setSizeY(int value)
        {
            sizeY = value;
        }

        /**
         * Gets the countX.
         */
        public final int getCountX()
        {
            return countX;
        }

        /**
         * Sets the countX.
         */
        public final void setCountX(int value)
        {
            countX = value;
        }

        /**
         * Gets the countY.
         */
        public final int getCountY()
        {
            return countY;
        }

        /**
         * Sets the countY.
         */
        public final void setCountY(int value)
        {
            countY = value;
        }

        /**
         * Gets the biasX.
         */
        public final int getBiasX()
        {
            return biasX;
        }

        /**
         * Sets the biasX.
         */
        public final void setBiasX(int value)
        {
            biasX = value;
        }

        /**
         * Gets the biasY.
         */
        public final int getBiasY()
        {
            return biasY;
        }

        /**
         * Sets the biasY.
         */
        public final void setBiasY(int value)
        {
            biasY = value;
        }

        /**
         * Gets the limitX.
         */
        public final int getLimitX()
        {
            return limitX;
        }

        /**
         * Sets the limitX.
         */
        public final void setLimitX(int value)
        {
            limitX = value;
        }

        /**
         * Gets the limitY.
         */
        public final int getLimitY()
        {
            return limitY;
        }

        /**
         * Sets the limitY.
         */
        public final void setLimitY(int value)
        {
            limitY = value;
        }

        /**
         * Gets the scaleX.
         */
        public final int getScaleX()
        {
            return scaleX;
        }

        /**
         * Sets the scaleX.
         */
        public final void setScaleX(int value)
        {
            scaleX = value;
        }

        /**
         * Gets the scaleY.
         */
        public final int getScaleY()
        {
            return scaleY;
        }

        /**
         * Sets the scaleY.
         */
        public final void setScaleY(int value)
        {
            scaleY = value;
        }

        /**
         * Gets the shift.
         */
        public final int getShift()
        {
            return shift;
        }

        /**
         * Sets the shift.
         */
        public final void setShift(int value)
        {
            // Stored as given; callers must keep it within the valid shift range for their use.
            shift = value;
        }
    }
