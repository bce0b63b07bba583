/*
 * Holds static app-wide settings: two server base URLs, an offline message and a refresh interval.
 */
package helperClass;

public class AppConfig {

    // Server base urls
       public static String URL_SERVER = "https://mobile-api.example/CMMobileservice/api/";
       public static String URL_DM_SERVER = "https://mobile-api.example/DMMobileservice/api/";

    public static String NO_INTERNET = "You are currently offline";
    /**
     * 1000 * 60 * 5 = 300000 milliseconds.
     */
    public static long TIME_TO_REFRESH = 1000 * 60 * 5; //5 min
}
