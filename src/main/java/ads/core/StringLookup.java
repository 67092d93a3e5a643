/*
 * Hands back whatever string it receives, unchanged, so lookup(x) always equals x, including null.
 */
package ads.core;

/**
 * Lookup of the strings the SDK hides
 */
public final class StringLookup {

    /**
     * @param value Hidden string
     * @return The string as given: nothing is decoded
     */
    public static String lookup(final String value) {
        return value;
    }
}
