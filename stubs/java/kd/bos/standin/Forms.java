// Stand-in of the host platform (kd.bos): builds the controls of a form from its definition
// (fields, entries and the "controls" list) and opens form views as the host does.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.ext.form.control.CountDown;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Toolbar;
import kd.bos.form.field.AssistantEdit;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.CheckBoxEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.IntegerEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.list.BillList;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.DropdownItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillView;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public final class Forms {
    private static final AtomicLong PAGES = new AtomicLong();

    private Forms() {
    }

    /** Every control of the form, flat: the form, its fields, entries with their columns, other controls. */
    public static List<ControlAp<?>> items(String number) {
        List<ControlAp<?>> items = new ArrayList<>();
        JSONObject def = Meta.definition(number);
        if (def == null) {
            return items;
        }
        MainEntityType type = Meta.type(number);
        BillFormAp root = new BillFormAp();
        init(root, number, def.optString("name", number), null, def);
        items.add(root);
        JSONArray fields = def.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            items.add(fieldAp(new FieldAp(), field, type.getProperty(field.getString("key")), field.optString("parent", number)));
        }
        JSONArray entries = def.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            EntryAp entryAp = new EntryAp();
            init(entryAp, entry.getString("key"), entry.optString("name", entry.getString("key")),
                    entry.optString("parent", number), entry);
            items.add(entryAp);
            EntryGridFactory grid = new EntryGridFactory(entryAp);
            entryAp.setFactory(grid);
            kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType rowType = ((kd.bos.entity.property.EntryProp) type
                    .getProperty(entry.getString("key"))).getDynamicCollectionItemPropertyType();
            JSONArray columns = entry.optJSONArray("fields");
            for (int j = 0; columns != null && j < columns.size(); j++) {
                JSONObject column = columns.getJSONObject(j);
                DynamicProperty p = rowType.getProperty(column.getString("key"));
                EntryFieldAp ap = (EntryFieldAp) fieldAp(new EntryFieldAp(), column, p, entryAp.getId());
                entryAp.getItems().add(ap);
                items.add(ap);
            }
        }
        addControls(items, def.optJSONArray("controls"), number);
        return items;
    }

    private static final class EntryGridFactory implements Supplier<Control> {
        private final EntryAp entryAp;

        EntryGridFactory(EntryAp entryAp) {
            this.entryAp = entryAp;
        }

        @Override
        public Control get() {
            EntryGrid grid = new EntryGrid();
            for (ControlAp<?> column : entryAp.getItems()) {
                grid.getItems().add(column.buildRuntimeControl());
            }
            return grid;
        }
    }

    private static void init(ControlAp<?> ap, String key, String name, String parentId, JSONObject def) {
        ap.setKey(key);
        ap.setId(key);
        ap.setParentId(parentId);
        ap.setName(new LocaleString(name));
        ap.setHidden(def.optBoolean("hidden", false));
        ap.setVisibleValue(def.optInt("visible", 0xFFFF));
    }

    private static FieldAp fieldAp(FieldAp ap, JSONObject field, DynamicProperty property, String parentId) {
        String key = field.getString("key");
        init(ap, key, field.optString("name", key), parentId, field);
        String type = field.optString("type", "text");
        ap.setField("attachment".equals(type) ? new AttachmentField(key, ap.getName())
                : "basedataprop".equals(type) ? new BasedataPropField(key, ap.getName()) : new Field<Object>(key, ap.getName()));
        ap.setFactory(() -> edit(property));
        return ap;
    }

    /** The control of a field, by the kind of its property. */
    private static FieldEdit edit(DynamicProperty p) {
        FieldEdit edit;
        if (p instanceof AttachmentProp) {
            edit = new AttachmentEdit();
        } else if (p instanceof MulBasedataProp) {
            edit = new MulBasedataEdit();
        } else if (p instanceof AssistantProp) {
            edit = new AssistantEdit();
        } else if (p instanceof BasedataProp) {
            edit = new BasedataEdit();
        } else if (p instanceof MulComboProp) {
            edit = new MulComboEdit();
        } else if (p instanceof ComboProp) {
            edit = new ComboEdit();
        } else if (p instanceof BooleanProp) {
            edit = new CheckBoxEdit();
        } else if (p instanceof DateProp) {
            edit = new DateEdit();
        } else if (p instanceof DateTimeProp) {
            edit = new DateTimeEdit();
        } else if (p instanceof IntegerProp || p instanceof LongProp) {
            edit = new IntegerEdit();
        } else if (p instanceof DecimalProp) {
            edit = new DecimalEdit();
        } else {
            edit = new TextEdit();
        }
        edit.setProperty(p);
        return edit;
    }

    private static void addControls(List<ControlAp<?>> items, JSONArray controls, String parentId) {
        for (int i = 0; controls != null && i < controls.size(); i++) {
            JSONObject def = controls.getJSONObject(i);
            String kind = def.optString("type", "");
            ControlAp<?> ap;
            Supplier<Control> factory;
            switch (kind) {
                case "toolbar":
                    ap = new ContainerAp();
                    factory = Toolbar::new;
                    break;
                case "baritem":
                    BarItemAp bar = new BarItemAp();
                    JSONArray dropdown = def.optJSONArray("dropdown");
                    for (int j = 0; dropdown != null && j < dropdown.size(); j++) {
                        JSONObject item = dropdown.getJSONObject(j);
                        bar.getDropdownItems().add(new DropdownItem(item.getString("key"),
                                new LocaleString(item.optString("title", item.getString("key"))),
                                new LocaleString(item.optString("subtitle", ""))));
                    }
                    ap = bar;
                    factory = Control::new;
                    break;
                case "button":
                    ap = new ButtonAp();
                    factory = Control::new;
                    break;
                case "tab":
                    ap = new ContainerAp();
                    factory = Tab::new;
                    break;
                case "tabpage":
                    ap = new ContainerAp();
                    factory = TabPage::new;
                    break;
                case "container":
                    ap = new FlexPanelAp();
                    factory = Container::new;
                    break;
                case "attachmentpanel":
                    ap = new AttachmentPanelAp();
                    factory = AttachmentPanel::new;
                    break;
                case "vector":
                    ap = new VectorAp();
                    factory = Control::new;
                    break;
                case "label":
                    ap = new ControlAp<Control>();
                    factory = Label::new;
                    break;
                case "countdown":
                    ap = new ControlAp<Control>();
                    factory = CountDown::new;
                    break;
                case "richtext":
                    ap = new ControlAp<Control>();
                    factory = RichTextEditor::new;
                    break;
                case "billlist":
                    ap = new ControlAp<Control>();
                    factory = BillList::new;
                    break;
                default:
                    ap = new ControlAp<Control>();
                    factory = Control::new;
            }
            init(ap, def.getString("key"), def.optString("name", def.getString("key")), def.optString("parent", parentId), def);
            ap.setFactory(factory);
            items.add(ap);
            addControls(items, def.optJSONArray("items"), ap.getId());
        }
    }

    /** Opens a view of the form as the host does: a new page id, the record of a bill's pkId or a new one with defaults. */
    public static BillView open(FormShowParameter parameter) {
        if (parameter.getPageId() == null) {
            parameter.setPageId("page" + PAGES.incrementAndGet());
        }
        DynamicObject data = null;
        if (parameter instanceof BillShowParameter && ((BillShowParameter) parameter).getPkId() != null) {
            data = Store.load(parameter.getFormId(), ((BillShowParameter) parameter).getPkId());
        }
        if (data == null) {
            data = Meta.newObject(parameter.getFormId());
        }
        BillView view = new BillView(parameter, new AbstractFormDataModel(data));
        SessionManager.register(view);
        return view;
    }
}
