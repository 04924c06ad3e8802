/*
 * Looks up resource ids by name at runtime for the id, drawable, color and string types. All
 * lookups go through one getIdentifier call against the app's own package.
 */
package ar.jallanor.yip.utils;

import android.content.Context;

public class IdUtils {

    protected static final String ID = "id";
    protected static final String DRAWABLE = "drawable";
    protected static final String STRING = "string";
    protected static final String COLOR = "color";

    /**
     * Devuelve el id de un string que sea un id
     *
     * @param idName  nombre del id
     */
    public static int getId(String idName, Context context) {
        return getId(idName, ID, context);
    }

    public static int getDrawableId(String idName, Context context) {
        return getId(idName, DRAWABLE, context);
    }

    public static int getColorId(String idName, Context context) {
        return getId(idName, COLOR, context);
    }

    public static int getStringId(String idName, Context context) {
        return getId(idName, STRING, context);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists. Callers therefore get
     * 0 for an unknown name.
     */
    private static int getId(String idName, String type, Context context) {
        return context.getResources().getIdentifier(idName, type, context.getPackageName());
    }
}
