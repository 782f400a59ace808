/*
 * Each array holds five colours that are not the library's own template values, so slice colours
 * here differ from the library's.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for the chart library's ColorTemplate (no registry here serves the library): a few sets
 * of clearly different slice colours, chosen for this stand-in.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(230, 126, 34), Color.rgb(46, 134, 193), Color.rgb(39, 174, 96),
            Color.rgb(192, 57, 43), Color.rgb(142, 68, 173)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(241, 196, 15), Color.rgb(26, 188, 156), Color.rgb(231, 76, 160),
            Color.rgb(52, 73, 94), Color.rgb(149, 165, 166)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(255, 87, 34), Color.rgb(3, 169, 244), Color.rgb(139, 195, 74),
            Color.rgb(121, 85, 72), Color.rgb(103, 58, 183)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0, 150, 136), Color.rgb(255, 193, 7), Color.rgb(96, 125, 139),
            Color.rgb(233, 30, 99), Color.rgb(63, 81, 181)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(174, 214, 241), Color.rgb(249, 231, 159), Color.rgb(171, 235, 198),
            Color.rgb(245, 183, 177), Color.rgb(215, 189, 226)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
