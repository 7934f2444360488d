// Stand-in for the translation core's string collecting parameters.
package com.e1c.langtool.collector;

/**
 * Parameters of string collecting.
 */
public interface ICollectingParameters
{
    /**
     * Which computed model strings are collected.
     */
    enum CollectModelType
    {
        NONE;

        /**
         * @param name the type's name, in any case
         * @return the type, or {@code null} for an unknown name
         */
        public static CollectModelType forName(String name)
        {
            for (CollectModelType type : values())
            {
                if (type.name().equalsIgnoreCase(name))
                {
                    return type;
                }
            }
            return null;
        }
    }
}
