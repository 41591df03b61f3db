// Stand-in of the host platform (kd.bos): entity and form definitions, read from the JSON files
// metadata/<number>.json on the classpath; a number without a file is a schemaless entity.
// A field may give a "default" value, set on a new object of the entity.
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.TextProp;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public final class Meta {
    private static final Map<String, Object> DEFINITIONS = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Object NONE = new Object();

    private Meta() {
    }

    /** The definition of that number, or null when there is none. */
    public static JSONObject definition(String number) {
        if (number == null) {
            return null;
        }
        Object def = DEFINITIONS.computeIfAbsent(number, n -> {
            try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + n + ".json")) {
                if (in == null) {
                    return NONE;
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) > 0;) {
                    out.write(buf, 0, r);
                }
                return JSONObject.fromObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read metadata " + n, e);
            }
        });
        return def == NONE ? null : (JSONObject) def;
    }

    public static boolean isDefined(String number) {
        return definition(number) != null;
    }

    public static MainEntityType type(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            type = build(number);
            MainEntityType old = TYPES.putIfAbsent(number, type);
            type = old == null ? type : old;
        }
        return type;
    }

    /** A new object of the entity, its fields set to the defaults of the definition. */
    public static DynamicObject newObject(String number) {
        DynamicObject obj = new DynamicObject(type(number));
        JSONObject def = definition(number);
        JSONArray fields = def == null ? null : def.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            if (field.has("default")) {
                obj.set(field.getString("key"), field.get("default"));
            }
        }
        return obj;
    }

    private static MainEntityType build(String number) {
        JSONObject def = definition(number);
        MainEntityType type = new MainEntityType(number);
        if (def == null) {
            type.setSchemaless(true);
            type.addProperty(new LongProp("id", new LocaleString("id")));
            return type;
        }
        type.setDisplayName(new LocaleString(def.optString("name", number)));
        type.addProperty("string".equals(def.optString("pktype")) ? new TextProp("id", new LocaleString("id"))
                : new LongProp("id", new LocaleString("id")));
        addFields(type, def.optJSONArray("fields"));
        JSONArray entries = def.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            EntryType entryType = new EntryType(entry.getString("key"));
            entryType.setDisplayName(new LocaleString(entry.optString("name", entry.getString("key"))));
            entryType.addProperty(new LongProp("id", new LocaleString("id")));
            entryType.addProperty(new IntegerProp("seq", new LocaleString("seq")));
            addFields(entryType, entry.optJSONArray("fields"));
            type.addProperty(new EntryProp(entry.getString("key"), entryType.getDisplayName(), entryType));
        }
        return type;
    }

    private static void addFields(DynamicObjectType type, JSONArray fields) {
        for (int i = 0; fields != null && i < fields.size(); i++) {
            type.addProperty(property(fields.getJSONObject(i)));
        }
    }

    /** The property a field definition stands for. */
    public static DynamicProperty property(JSONObject field) {
        String key = field.getString("key");
        LocaleString name = new LocaleString(field.optString("name", key));
        String entity = field.optString("entity", null);
        switch (field.optString("type", "text")) {
            case "integer":
                return new IntegerProp(key, name);
            case "long":
                return new LongProp(key, name);
            case "decimal":
                return new DecimalProp(key, name);
            case "amount":
                return new AmountProp(key, name);
            case "price":
                return new PriceProp(key, name);
            case "boolean":
                return new BooleanProp(key, name);
            case "date":
                return new DateProp(key, name);
            case "datetime":
                return new DateTimeProp(key, name);
            case "combo":
                return combo(new ComboProp(key, name), field);
            case "mulcombo":
                return combo(new MulComboProp(key, name), field);
            case "basedata":
                return new BasedataProp(key, name, entity);
            case "assistant":
                return new AssistantProp(key, name, entity == null ? "bos_assistantdata_detail" : entity,
                        field.optLong("group"));
            case "mulbasedata":
                return new MulBasedataProp(key, name, rowType(key, entity), entity);
            case "attachment":
                return new AttachmentProp(key, name, rowType(key, "bd_attachment"));
            default:
                return new TextProp(key, name);
        }
    }

    private static DynamicObjectType rowType(String key, String entity) {
        DynamicObjectType rowType = new DynamicObjectType(key);
        rowType.addProperty(new LongProp("id", new LocaleString("id")));
        rowType.addProperty(new BasedataProp("fbasedataid", new LocaleString(key), entity));
        return rowType;
    }

    private static ComboProp combo(ComboProp prop, JSONObject field) {
        JSONArray items = field.optJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            prop.getComboItems().add(new ValueMapItem(item.optString("image", null), item.getString("value"),
                    new LocaleString(item.optString("name", item.getString("value"))), item.optBoolean("visible", true)));
        }
        return prop;
    }
}
