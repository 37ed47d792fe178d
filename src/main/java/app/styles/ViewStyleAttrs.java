/*
 * Fixed array of attribute ids. Each entry's position is the index used to read that attribute, so
 * the order must match the code that reads it.
 */
package app.styles;

// Styleable attribute id array.
public abstract class ViewStyleAttrs {
    public static final int[] attrIds = {
            16843071,
            16843072,
            2130968776,
            2130968777,
            2130968778,
            2130968780,
            2130968781,
            2130968782,
            2130968928,
            2130968929,
            2130968931,
            2130968932,
            2130968934
    };
}
