// Stand-in of the host platform (kd.bos): the settings the host's part fills for the services: org views, org permissions, list permission filters, code rules, the platform database, bill parameters and a fixed clock.
package kd.bos.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.entity.cache.AppCache;
import kd.bos.orm.query.QFilter;

public final class Services {
    private static final Map<String, List<Long>> ORG_VIEWS = new HashMap<>();
    private static boolean allOrgPerm;
    private static final List<Long> PERM_ORGS = new ArrayList<>();
    private static final Map<String, List<QFilter>> PERMISSION_FILTERS = new HashMap<>();
    private static final Map<String, String> CODE_RULES = new HashMap<>();
    private static final Map<String, Long> CODE_COUNTERS = new HashMap<>();
    private static final Map<String, Object> BILL_PARAMETERS = new HashMap<>();
    private static Date fixedNow;
    private static Connection database;

    private Services() {
    }

    /** Clears every setting, the code rule counters and the caches. */
    public static synchronized void reset() {
        ORG_VIEWS.clear();
        allOrgPerm = false;
        PERM_ORGS.clear();
        PERMISSION_FILTERS.clear();
        CODE_RULES.clear();
        CODE_COUNTERS.clear();
        if (database != null) {
            try {
                database.close();
            } catch (SQLException e) {
                throw new IllegalStateException("cannot close the database", e);
            }
            database = null;
        }
        BILL_PARAMETERS.clear();
        fixedNow = null;
        CacheFactory.clear();
        AppCache.clear();
    }

    /** The orgs of an org view (IOrgService.getAllOrgByViewNumber). */
    public static synchronized void setOrgView(String viewNumber, Long... orgIds) {
        ORG_VIEWS.put(viewNumber, new ArrayList<>(Arrays.asList(orgIds)));
    }

    /** A copy of the orgs of that view; empty when unset. */
    public static synchronized List<Long> orgsOfView(String viewNumber) {
        List<Long> orgs = ORG_VIEWS.get(viewNumber);
        return orgs == null ? new ArrayList<Long>() : new ArrayList<>(orgs);
    }

    /** The orgs the user may use (PermissionServiceHelper.getAllPermOrgs); default none. */
    public static synchronized void setPermOrgs(boolean allOrgs, Long... orgIds) {
        allOrgPerm = allOrgs;
        PERM_ORGS.clear();
        PERM_ORGS.addAll(Arrays.asList(orgIds));
    }

    public static synchronized boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    public static synchronized List<Long> permOrgs() {
        return new ArrayList<>(PERM_ORGS);
    }

    /** The list permission filters of an entity (PermissionFilterUtil); default none. */
    public static synchronized void setPermissionFilters(String entity, QFilter... filters) {
        PERMISSION_FILTERS.put(entity, new ArrayList<>(Arrays.asList(filters)));
    }

    /** The filters as set (callers copy them before use). */
    public static synchronized List<QFilter> permissionFilters(String entity) {
        List<QFilter> filters = PERMISSION_FILTERS.get(entity);
        return filters == null ? Collections.<QFilter>emptyList() : new ArrayList<>(filters);
    }

    /** Registers a code rule for an entity: numbers are the prefix and a counter. */
    public static synchronized void setCodeRule(String entity, String prefix) {
        CODE_RULES.put(entity, prefix == null ? "" : prefix);
    }

    public static synchronized boolean hasCodeRule(String entity) {
        return CODE_RULES.containsKey(entity);
    }

    /** The next number of the entity: the rule's prefix (the entity number and "-" without a rule) and a counter. */
    public static synchronized String nextNumber(String entity) {
        String prefix = CODE_RULES.containsKey(entity) ? CODE_RULES.get(entity) : entity + "-";
        Long next = CODE_COUNTERS.containsKey(entity) ? CODE_COUNTERS.get(entity) + 1 : 1L;
        CODE_COUNTERS.put(entity, next);
        return prefix + String.format("%06d", next);
    }

    /** The platform database: an in-memory H2 database, a new empty one after reset. */
    public static synchronized Connection database() {
        try {
            if (database == null) {
                database = DriverManager.getConnection("jdbc:h2:mem:");
            }
            return database;
        } catch (SQLException e) {
            throw new IllegalStateException("cannot open the database", e);
        }
    }

    /** Runs SQL statements on the platform database, as creating and filling its tables. */
    public static synchronized void execute(String sql) {
        try (Statement statement = database().createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException("statement failed: " + sql, e);
        }
    }

    /** A bill parameter of an entity (SystemParamServiceHelper.getBillParameter). */
    public static synchronized void setBillParameter(String entity, String key, Object value) {
        BILL_PARAMETERS.put(entity + "|" + key, value);
    }

    /** The bill parameter, or null when unset. */
    public static synchronized Object billParameter(String entity, String key) {
        return BILL_PARAMETERS.get(entity + "|" + key);
    }

    /** Fixes the clock at that time; null gives back the real clock. */
    public static synchronized void setNow(Date now) {
        fixedNow = now == null ? null : new Date(now.getTime());
    }

    /** The clock: the fixed time when one is set, else the current time. */
    public static synchronized Date now() {
        return fixedNow == null ? new Date() : new Date(fixedNow.getTime());
    }

    /** The clock in milliseconds, for the caches' time-to-live. */
    public static long nowMillis() {
        return now().getTime();
    }
}
