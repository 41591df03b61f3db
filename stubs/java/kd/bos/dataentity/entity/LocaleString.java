// Stand-in of the host platform (kd.bos): a text shown in the current language.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class LocaleString implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;

    public LocaleString() {
    }

    public LocaleString(String value) {
        this.value = value;
    }

    /** Takes the Chinese text when there is one, else any text of the map. */
    public static LocaleString fromMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return new LocaleString();
        }
        String text = map.get("zh_CN");
        return new LocaleString(text != null ? text : map.values().iterator().next());
    }

    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocaleString && Objects.equals(value, ((LocaleString) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
