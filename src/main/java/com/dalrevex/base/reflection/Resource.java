/*
 * Maps resource names to ids in the host app's package through Resources.getIdentifier, with one
 * thin wrapper per resource type. Some helpers turn the id into a colour or string value.
 * Styleables are read by reflection from the generated R$styleable class instead.
 */
package com.dalrevex.base.reflection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Looks up the host app's resources by name at run time. An unknown or empty name gives 0.
 */
public class Resource {

    private static final String TAG = "Resource";

    private Resource() {
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * @return the colour resource id, not the colour value
     */
    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * @return the colour as "#AARRGGBB", transparent when the name is unknown
     */
    public static String getColorValue(Context context, String name) {
        // Example: an unknown name gives id 0, colour 0 and "#00000000". A resolved colour
        // 0xFF336699 prints as "#FF336699", because %08X formats the int's bits as unsigned hex.
        int id = getColor(context, name);
        int color = id == 0 ? 0 : ContextCompat.getColor(context, id);
        return String.format("#%08X", color);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getStringValue(Context context, String name) {
        int id = getStringId(context, name);
        // A missing name gives "" rather than a Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getStringValue(Context context, String name, Object... formatArgs) {
        int id = getStringId(context, name);
        // The format arguments are applied only when the string exists; otherwise the result is
        // "".
        return id == 0 ? "" : context.getString(id, formatArgs);
    }

    /**
     * Reads the int field <code>name</code> of <code>packageName.R$styleable</code>; 0 when missing.
     */
    public static int getStyleable(String packageName, String name) {
        try {
            // getInt(null) reads a static field. Any failure, such as a missing class or field or
            // a field that is not an int, is logged and becomes 0.
            return Class.forName(packageName + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            Log.d(TAG, "getStyleable " + packageName + " " + name + ": " + e);
            return 0;
        }
    }

    /**
     * Reads the int[] field <code>name</code> of <code>packageName.R$styleable</code>; null when missing.
     */
    public static int[] getStyleableArray(String packageName, String name) {
        try {
            // get(null) reads the static field. A missing class or field gives null, and a field
            // that is not an int[] also fails the cast and gives null.
            return (int[]) Class.forName(packageName + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            Log.d(TAG, "getStyleableArray " + packageName + " " + name + ": " + e);
            return null;
        }
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null or empty name returns 0 without asking Resources.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // Only the app's own package is searched, and getIdentifier itself returns 0 for an
        // unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
