// Stand-in of the host platform (kd.bos): the convert rules the host's part registered.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.botp.ConvertRuleElement;

public class ConvertMetaServiceHelper {
    private static final List<ConvertRuleElement> RULES = new ArrayList<>();

    /** The host's part registers a rule. */
    public static synchronized void register(ConvertRuleElement rule) {
        RULES.add(rule);
    }

    public static synchronized void clear() {
        RULES.clear();
    }

    public static synchronized List<ConvertRuleElement> loadRules(String sourceEntity, String targetEntity) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (ConvertRuleElement rule : RULES) {
            if (rule.getSourceEntityNumber().equals(sourceEntity) && rule.getTargetEntityNumber().equals(targetEntity)) {
                rules.add(rule);
            }
        }
        return rules;
    }
}
