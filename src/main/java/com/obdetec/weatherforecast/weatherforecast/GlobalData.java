/*
 * Public static title, body and data strings, readable anywhere in the app.
 */
package com.obdetec.weatherforecast.weatherforecast;

public class GlobalData {

    public static String title;
    public static String body;
    public static String data;
}
