/*
 * Holds two fixed integer arrays that other code reads as shared constants.
 */
package app.event;

public final class AttrIds {
    public static final int[] primaryAttrs = {2130969272, 2130969733};
    public static final int[] secondaryAttrs = {16842931, 2130969283, 2130969284, 2130969285, 2130969334, 2130969344, 2130969345};
}
