// Stand-in of the host platform (kd.bos): entity types and operations from the metadata definitions.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.standin.Meta;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String number) {
        return Meta.type(number);
    }

    /** The operations of the entity: maps with "key" and "name". */
    public static List<Map<String, Object>> getDataEntityOperate(String number) {
        List<Map<String, Object>> operations = new ArrayList<>();
        JSONObject def = Meta.definition(number);
        JSONArray items = def == null ? null : def.optJSONArray("operations");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Map<String, Object> operation = new HashMap<>();
            operation.put("key", item.getString("key"));
            operation.put("name", item.has("name") ? item.get("name") : null);
            operations.add(operation);
        }
        return operations;
    }
}
