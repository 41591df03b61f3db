// Stand-in of the host platform (kd.bos): pushes source bills to new target objects that copy the
// fields both entities share (entries by the same key; selected entry rows only, when given).
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.standin.Store;
import kd.bos.standin.Values;

public class ConvertServiceHelper {
    public static ConvertOperationResult push(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        List<ConvertRuleElement> rules = ConvertMetaServiceHelper.loadRules(args.getSourceEntityNumber(),
                args.getTargetEntityNumber());
        boolean ruleFound = !rules.isEmpty() && (args.getRuleId() == null
                || rules.stream().anyMatch(r -> r.getId().equals(args.getRuleId())));
        if (!ruleFound) {
            result.setSuccess(false);
            result.setMessage("no convert rule from " + args.getSourceEntityNumber() + " to " + args.getTargetEntityNumber());
            return result;
        }
        Map<Object, List<ListSelectedRow>> byBill = new LinkedHashMap<>();
        for (ListSelectedRow row : args.getSelectedRows()) {
            byBill.computeIfAbsent(Values.toId(row.getPrimaryKeyValue()), k -> new ArrayList<>()).add(row);
        }
        DynamicObjectType targetType = EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber());
        for (Map.Entry<Object, List<ListSelectedRow>> bill : byBill.entrySet()) {
            DynamicObject source = Store.load(args.getSourceEntityNumber(), bill.getKey());
            if (source == null) {
                String message = "source bill " + bill.getKey() + " not found";
                result.setSuccess(false);
                result.setMessage(message);
                if (args.isBuildConvReport()) {
                    result.getBillReports().add(new SourceBillReport(bill.getKey(), message));
                }
                continue;
            }
            DynamicObject target = new DynamicObject(targetType);
            // Fields are copied by equal names only, without the field mappings of the convert
            // rule that the platform applies; here the rule only decides whether the push runs at
            // all.
            copyShared(source, target, bill.getValue());
            result.getTargets().add(target);
        }
        return result;
    }

    private static void copyShared(DynamicObject source, DynamicObject target, List<ListSelectedRow> selected) {
        DynamicObjectType sourceType = source.getDynamicObjectType();
        for (IDataEntityProperty p : target.getDynamicObjectType().getProperties()) {
            DynamicProperty sp = sourceType.getProperty(p.getName());
            if (sp == null || "id".equals(p.getName()) || !source.presentNames().contains(p.getName())) {
                continue;
            }
            if (p instanceof DynamicCollectionProperty && sp instanceof DynamicCollectionProperty) {
                List<Object> rowIds = new ArrayList<>();
                for (ListSelectedRow row : selected) {
                    if (p.getName().equals(row.getEntryEntityKey()) && row.getEntryPrimaryKeyValue() != null) {
                        rowIds.add(Values.toId(row.getEntryPrimaryKeyValue()));
                    }
                }
                DynamicObjectCollection targetRows = target.getDynamicObjectCollection(p.getName());
                for (DynamicObject sourceRow : source.getDynamicObjectCollection(p.getName())) {
                    if (rowIds.isEmpty() || rowIds.contains(Values.toId(sourceRow.getPkValue()))) {
                        copyShared(sourceRow, targetRows.addNew(), new ArrayList<>());
                    }
                }
            } else if (!(p instanceof DynamicCollectionProperty) && !(sp instanceof DynamicCollectionProperty)) {
                target.set(p.getName(), source.rawValue(p.getName()));
            }
        }
    }
}
