/*
 * Keeps the activity object it is given in a public final field; the constructor stores nothing
 * else.
 */
package typeface.compat;

/**
 * Holds a list screen for the static adapter holders. The mode names the screen: 1 schedules,
 * 2 host names or YouTube channels, 3 search words.
 */
public final class PackageWhitelist {
    public final Object activity;

    public PackageWhitelist(int mode, Object activity) {
        this.activity = activity;
    }
}
