// Stand-in of the host platform (kd.bos): resource texts; returns the text it is given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
