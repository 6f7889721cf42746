package com.evveza.corelib.refData;

import java.util.Arrays;
import java.util.List;

/**
 * Default colours of the module and menu tiles, used where the server sends no valid colour.
 * _moduleTextColors holds the text, top and bottom colour, in that order; the top and bottom
 * lists are picked by the tile's position.
 */
public class RefData {

    public static List<String> _moduleTextColors = Arrays.asList("#FFFFFF", "#3F51B5", "#303F9F");

    public static List<String> _moduleTopColors = Arrays.asList(
            "#3F51B5", "#009688", "#FF9800", "#9C27B0", "#4CAF50", "#F44336");

    public static List<String> _moduleBottomColors = Arrays.asList(
            "#303F9F", "#00796B", "#F57C00", "#7B1FA2", "#388E3C", "#D32F2F");
}
