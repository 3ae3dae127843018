package se.zalredex.config;

/**
 * Reads Android system properties. android.os.SystemProperties is hidden, so it is reached by
 * reflection.
 */
public class SysPropHelper {

    private SysPropHelper() {
    }

    /**
     * @return the property's value, or def when it is unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, key);
            return (value == null || value.isEmpty()) ? def : value;
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
