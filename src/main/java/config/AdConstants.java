/*
 * Holds the report URL prefix, built once at class load from the server system property.
 */
package config;

public class AdConstants {
    /** The report URL, from the system property ifly.server; a type and sid are appended. */
    public static final String UADH = System.getProperty("ifly.server") + "/uadh?";
}
