// Stand-in for the share SDK's sample content holder (com.umeng.soexample.model), written for this
// project: the text, title, link and image of the next share, set by the screen that opens the board.
package com.umeng.soexample.model;

public class Defaultcontent {
    public static String text = "";
    public static String title = "";
    public static String url = "";
    public static String imageurl = "";
}
