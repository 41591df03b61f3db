// Stand-in of the host platform (kd.bos): JSON text of plain Java values, the same as kd.bos.dataentity.serialization.SerializationUtils.
package kd.bos.login.actions;

public class SerializationUtils {
    public static String toJsonString(Object value) {
        return kd.bos.dataentity.serialization.SerializationUtils.toJsonString(value);
    }

    public static <T> T fromJsonString(String text, Class<T> type) {
        return kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(text, type);
    }
}
