/*
 * Shared constants: a default latitude/longitude pair, the logcat tag, and three ascending map
 * zoom levels.
 */
package zalrazo;

public class Defaults {
    public static final double DEFAULT_LAT = 40.2096154;
    public static final double DEFAULT_LNG = -97.6494093;
    public static final String LOGCAT_LOG_TAG = "Carterro";
    public static final float MED_ZOOM = 10f;
    public static final float CLOSE_ZOOM = 15f;
    public static final float EXTRA_CLOSE_ZOOM = 16f;


}
