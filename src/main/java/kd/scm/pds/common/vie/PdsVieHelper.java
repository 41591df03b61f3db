/*
 * Static helpers for a bidding (vie) form. They read quotes from the database, keep per-project
 * bid state in a tenant-scoped distributed cache, rank suppliers, and push results into form
 * models and countdown controls. The main data path runs in five steps. getQuoteDataFromDB loads
 * the newest quote per purchase-list row and supplier into the context. updateRedis writes prices
 * and last-quote hashes to the cache. getQuoteDataFromRedis reads the price hashes back per grid
 * row. rankQuoteDataRedis ranks them into one rank hash per project. setQuoteFromCache and
 * setOptimalFromCache copy the cached fields into a grid row. PdsVieContext is the shared state:
 * it carries project, turns, supplier and bill, and receives the quote and rank maps these methods
 * produce. Cache keys are pipe-joined strings of project, purchase-list, supplier, turns and
 * vie-turn ids, so writers and readers must build them identically.
 */
package kd.scm.pds.common.vie;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.ext.form.control.CountDown;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.ParamUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.pds.common.enums.SrcVieStatusEnums;
import kd.scm.pds.common.enums.VieTurnsEnums;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * All members are static and there is no instance state. Every cache call goes through
 * getInstance, so the cache region is chosen by the tenant of the current request.
 */
public class PdsVieHelper {

    /**
     * 允许初次打开竞价拟标界面缓存
     *
     * @param context 竞价拟标上下文参数
     * @param strVal  缓存值
     */
    public static void allowInitializeRedisCache(PdsVieContext context, String strVal) {
        // The key is projectId|vieturns|initial, the same string isInitializeRedisCache builds.
        // Storing "1" keeps initialization enabled and any other value disables it. The third put
        // argument is the context's bid times value.
        StringBuilder initialKey = new StringBuilder();
        initialKey.append(String.valueOf(context.getProjectId()));
        initialKey.append('|');
        initialKey.append(context.getVieturns());
        initialKey.append('|');
        initialKey.append("initial");
        // 初次打开
        getInstance().put(initialKey.toString(), strVal, context.getBidtimes());
    }

    public static DistributeSessionlessCache getInstance() {
        // The region name is the current tenant id plus the suffix _pds, so each tenant keeps
        // separate bid data. The region is looked up again on every call rather than held in a
        // field.
        CacheFactory cacheFactory = CacheFactory.getCommonCacheFactory();
        DistributeSessionlessCache distributeSessionlessCache = cacheFactory
                .getDistributeSessionlessCache(RequestContext.get().getTenantId() + "_pds");
        return distributeSessionlessCache;
    }

    /**
     * 允许刷新竞价拟标界面缓存
     *
     * @param context 竞价拟标上下文参数
     * @param strVal  缓存值
     */
    public static void allowRefreshRedisCache(PdsVieContext context, String strVal) {
        // The key is projectId|vieturns|refresh, the same string isRefreshRedisCache builds. A
        // stored "1" keeps refreshing enabled and any other value disables it.
        StringBuilder refreshKey = new StringBuilder();
        refreshKey.append(String.valueOf(context.getProjectId()));
        refreshKey.append('|');
        refreshKey.append(context.getVieturns());
        refreshKey.append('|');
        refreshKey.append("refresh");
        // 刷新
        getInstance().put(refreshKey.toString(), strVal, context.getBidtimes());
    }

    public static HashMap<String, Object> createRankMap(int rank, DynamicObject optimalQuote,
            DynamicObject supplierQuote) {
        // Entries are rank, optimalquote (the best non-discarded quote of the purchase-list row)
        // and supplierquote (the supplier's own row). rankQuoteData stores one such map per
        // purlistId|supplierId key, with rank 0 marking a discarded quote.
        HashMap<String, Object> rankMap = new HashMap<>(4);
        rankMap.put("rank", rank);
        rankMap.put("optimalquote", optimalQuote);
        rankMap.put("supplierquote", supplierQuote);
        return rankMap;
    }

    public static PdsVieContext getContextInstance() {
        // The context comes from the extension plugin factory, keyed by the class's simple and
        // full name, so an extension registered under that name can supply a subclass. The result
        // is cast to PdsVieContext.
        return (PdsVieContext) ExtPluginFactory.getInstance().getExtPluginInstance(
                PdsVieContext.class.getSimpleName(), PdsVieContext.class.getName());
    }

    public static String getLastNegTurns(DynamicObject negBillObj) {
        // There are three outcomes. No negotiation bill gives "1". A bill whose negotiatetype is
        // "4" gives its own turns. Any other type gives "0". A non-null bill must carry
        // negotiatetype, since equals is called on it.
        if (negBillObj != null) {
            if (negBillObj.getString("negotiatetype").equals("4")) {
                return negBillObj.getString("turns");
            } else {
                return "0";
            }
        }
        return "1";
    }

    /**
     * 获取最后一轮已审核的协商议价单
     */
    public static DynamicObject getLastNegTurnsObj(long projectId) {
        // 查找项目转协商议价
        QFilter qfilter = new QFilter("project", QCP.equals, projectId)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getVal());
        // Only audited bills of the project are read, and only negotiatetype and turns are
        // selected. The result is therefore a light query row suited to getLastNegTurns, not a
        // full bill.
        DynamicObjectCollection negObjs = QueryServiceHelper.query("src_negotiatebill",
                "negotiatetype,turns", qfilter.toArray());
        if (null != negObjs && negObjs.size() != 0) {
            // The row with the highest numeric turns wins; for turns 1, 3 and 2 the row with 3 is
            // returned. get() cannot fail because the collection was checked to be non-empty.
            DynamicObject negMaxObj = negObjs.stream()
                    .max((e1, e2) -> ((e1.getInt("turns")) - (e2.getInt("turns")))).get();
            return negMaxObj;
        }
        return null;
    }
    
    /**
     * Searches the bill's entryentityturns rows for the highest vieturns. Values are parsed as
     * integers, so "10" outranks "9", and a non-numeric vieturns throws NumberFormatException. A
     * null bill or an empty entry gives null.
     */
    public static DynamicObject getLastVieTurnsObj(DynamicObject vieBillObj, String turns) {
        if (vieBillObj == null) {
            return null;
        }
        DynamicObjectCollection vieTurnsObjs = vieBillObj.getDynamicObjectCollection("entryentityturns");
        if (null != vieTurnsObjs && vieTurnsObjs.size() != 0) {
            // With no turns given, every row competes, and get() is safe because the rows are
            // non-empty. With turns given, only rows of that turns value compete, and no match
            // yields null.
            if (turns == null) {
                DynamicObject vieTurnsObj = vieTurnsObjs.stream()
                        .max(Comparator.comparingInt(e -> (Integer.parseInt(e.getString("vieturns"))))).get();
                return vieTurnsObj;
            } else {
                DynamicObject vieTurnsObj = vieTurnsObjs.stream().filter(e -> (e.getString("turns").equals(turns)))
                        .max(Comparator.comparingInt(e -> (Integer.parseInt(e.getString("vieturns")))))
                        .orElse(null);
                return vieTurnsObj;
            }
        }
        return null;
    }

    public static String getLastVieTurns(long projectId, String turns) {
        String vieTurn = null;
        // The project id is used directly as the competition bill's primary key. When there is no
        // bill or no matching turns row, the first vie turn value VIE01 is returned, so the result
        // is never null.
        DynamicObject vieBillObj = BusinessDataServiceHelper.loadSingle(projectId, "src_competebill");
        DynamicObject turnsObj = PdsVieHelper.getLastVieTurnsObj(vieBillObj, turns);
        if (null != turnsObj) {
            vieTurn = turnsObj.getString("vieturns");
        } else {
            vieTurn = VieTurnsEnums.VIE01.getValue();
        }
        return vieTurn;
    }

    /**
     * 获取项目顶层对应的采购清单
     *
     * @param projectId 项目Id
     * @param turns     轮次
     * @return 采购清单DynamicObjectCollection集合
     */
    public static DynamicObjectCollection getPurchasePurlist(long projectId, String turns) {
        // projectid is compared as a string here, while other queries in this class compare
        // project as a long.
        QFilter qfilter = new QFilter("projectid", QCP.equals, String.valueOf(projectId)).and("turns",
                QCP.equals, turns);
        return getPurlist(qfilter);
    }

    /**
     * 获取采购清单
     *
     * @param qfilter QFilter
     * @return DynamicObjectCollection
     */
    public static DynamicObjectCollection getPurlist(QFilter qfilter) {
        // Selects every field of src_purlistf7 as listed by DynamicObjectUtil. The rows are plain
        // query rows, not full business objects.
        String selectFields = DynamicObjectUtil.getSelectfields("src_purlistf7", true);
        DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7", selectFields,
                qfilter.toArray());
        return rows;
    }

    /**
     * 获取采购清单Id集合
     *
     * @param context PdsVieContext
     * @return 采购清单Id集合
     */
    public static Set<Long> getPurlistIds(PdsVieContext context) {
        DynamicObjectCollection purlistObjs = null;
        // Technical scheme "1", which setVieParameter always writes, takes ids from the rows
        // already in the view's entry grid. Any other value queries purchase-list rows of the
        // project and turns that have a supplier and billtype "2". Both paths read purlist.id,
        // duplicates collapse in the set, and an empty source yields an immutable empty set.
        if (context.getVieTechScheme().equals("1")) {
            purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        } else {
            QFilter qfilter = new QFilter("project", QCP.equals, context.getProjectId())
                    .and("supplier", QCP.large_than, 0L).and("turns", QCP.equals, context.getTurns())
                    .and("billtype", QCP.equals, "2");
            purlistObjs = QueryServiceHelper.query("src_purlistf7", "purlist.id", qfilter.toArray());
        }
        if (purlistObjs != null && purlistObjs.size() != 0) {
            return purlistObjs.stream().map(e -> e.getLong("purlist.id")).collect(Collectors.toSet());
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * 获取同步过来的报价单Id
     *
     * @param context PdsVieContext
     * @return 报价单Id
     */
    public static long getQuoteBillId(PdsVieContext context) {
        // 获取同步过来的报价单Id
        Map<String, Object> params = context.getView().getFormShowParameter().getCustomParams();
        // Reads the quoteid passed in the form's custom show parameters and converts it with
        // object2Long. The value returned for a missing parameter depends on that helper.
        return PdsCommonUtils.object2Long(params.get("quoteid"));
    }

    /**
     * 根据供应商报价单获取竞价相关数据
     *
     * @param billId 供应商报价单Id
     */
    public static Map<String, Object> getQuoteBillMap(long billId) {
        // Null is returned for id 0, for a bill that cannot be loaded, and for a quote bill not
        // flagged iscompete. Callers must handle null rather than an empty map.
        if (billId == 0) {
            return null;
        }
        DynamicObject quoBillObj = BusinessDataServiceHelper.loadSingle(billId, "tnd_quotebill");
        if (quoBillObj == null) {
            return null;
        }
        if (!quoBillObj.getBoolean("iscompete")) {
            return null;
        }
        Map<String, Object> resultMap = new HashMap<>(8);
        // Project and supplier ids are stored as strings, while billid keeps the primary key value
        // from getPkValue.
        resultMap.put("projectid", quoBillObj.getString("project.id"));
        resultMap.put("supplierid", quoBillObj.getString("supplier.id"));
        resultMap.put("suppliername", quoBillObj.getString("supplier.name"));
        resultMap.put("billid", SrmCommonUtil.getPkValue(quoBillObj));
        resultMap.put("turns", quoBillObj.getString("turns"));
        // The vie turn is the latest one of the quote's own turn.
        String vieturns = getLastVieTurns(
                PdsCommonUtils.object2Long(quoBillObj.getLong("project.id")), quoBillObj.getString("turns"));
        resultMap.put("vieturns", vieturns);
        return resultMap;
    }
    
    public static void getQuoteDataFromDB(PdsVieContext context) {
        // The filter covers every purchase-list id from getPurlistIds. With vie_purlist "1" only
        // the current vie turn is kept. Otherwise quotes from all vie turns compete and the newest
        // one per supplier wins.
        Set<Long> purlistSet = PdsVieHelper.getPurlistIds(context);
        QFilter qfilter = new QFilter("project", QCP.equals, context.getProjectId());
        qfilter.and("purlist", QCP.in, purlistSet);
        // 按采购清单轮次时只取当前竞价轮次数据
        if ("1".equals(context.getVie_purlist())) {
            qfilter.and("vieturns", QCP.equals, context.getVieturns());
        }
        // This sort order matters: within each purlist and supplier the newest quote comes first,
        // and the grouping below relies on that to pick value.get(0).
        StringBuilder orderBy = new StringBuilder(128);
        orderBy.append("purlist").append(',');
        orderBy.append("supplier").append(',');
        orderBy.append("quotedate").append(' ').append("desc");// 按时间降序排列
        // 查询获取竞价结果
        String selectfields = "id," + DynamicObjectUtil.getSelectfields("src_vie_detailf7", true);
        DynamicObjectCollection quoteRows = QueryServiceHelper.query("src_vie_detailf7",
                selectfields, qfilter.toArray(), orderBy.toString());
        if (quoteRows != null && quoteRows.size() > 0) {
            // 按采购清单、供应商进行分组，仅取最新一条数据
            Map<String, DynamicObject> quoteDataMap = quoteRows.stream()
                    .collect(
                            Collectors.groupingBy(
                                    e -> (e.getString("purlist") + '|' + e.getString("supplier")),
                                    Collectors.collectingAndThen(Collectors.toList(), value -> {
                                        // For example, quotes dated 10:05 and 09:40 for the same
                                        // purlist and supplier arrive in that order, so the 10:05
                                        // row is kept and the older one is dropped.
                                        return value.get(0);
                                    })));
            // 将分组拿到元素的id置于集合中
            Set<Long> entryIds = new HashSet<>(quoteDataMap.size());
            for (Map.Entry<String, DynamicObject> entry : quoteDataMap.entrySet()) {
                entryIds.add(entry.getValue().getLong("id"));
            }
            // 按采购清单分组存放
            Map<String, List<DynamicObject>> quoteData = quoteRows.stream()
                    .filter(e -> (entryIds.contains(e.getLong("id"))))
                    .collect(Collectors.groupingBy(e -> (e.getString("purlist"))));
            // The context is only updated when rows exist; with no quotes, any previous quote data
            // stays in place.
            context.setQuoteData(quoteData);
        }
    }

    /**
     * 从Redis中获取竞价结果数据
     *
     * @param context PdsVieContext
     */
    public static void getQuoteDataFromRedis(PdsVieContext context) {
        // Driven by the rows in the view's entry grid, not by the database. Each row's purlist.id
        // selects the cache hash projectId|purlistId, which updateRedis fills with supplier id to
        // price string.
        DynamicObjectCollection purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        if (purlistObjs == null || purlistObjs.size() == 0) {
            return;
        }
        Map<String, Map<String, String>> purlistRankPriceMap = new HashMap<>(16);
        for (DynamicObject purlistObj : purlistObjs) {
            String purlistId = purlistObj.getString("purlist.id");
            Map<String, String> supRankPriceMap = getInstance()
                    .getAll(String.valueOf(context.getProjectId()) + '|' + purlistId);
            // Purchase-list rows with no cached prices are skipped, so the resulting map may hold
            // fewer keys than the grid has rows.
            if (supRankPriceMap == null || supRankPriceMap.size() == 0) {
                continue;
            }
            purlistRankPriceMap.put(purlistId, supRankPriceMap);
        }
        // The map is set even when empty, replacing any earlier one; rankQuoteDataRedis then
        // returns early.
        context.setQuoteDataMap(purlistRankPriceMap);
    }

    /**
     * 获取竞价剩余时间
     *
     * @param context PdsVieContext
     * @return 返回竞价剩余时间
     */
    public static long getRestOfTime(PdsVieContext context) {
        // All times are in milliseconds, and the bill's bidtime and addtime are in minutes.
        String bidStatus = context.getBidStatus();
        int bidTime = context.getVieBillObj().getInt("bidtime");
        int addTime = context.getVieBillObj().getInt("addtime");
        long bidrestOfTime = context.getVieBillObj().getLong("bidrestoftime");
        Date openDate = context.getVieBillObj().getDate("opendate");
        Date pauseTime = context.getVieBillObj().getDate("pausetime");
        Date pauseRestartDate = context.getVieBillObj().getDate("pausestarttime");
        Date currTime = TimeServiceHelper.now();
        // 得到正常的截至时间
        long restOfTime = 0L;
        // Without a pause time, the remainder is bid time plus added time minus the time since
        // opening. For example, bidtime 30, addtime 5 and opened 20 minutes ago give 35 × 60000 −
        // 1200000 = 900000 ms.
        if (pauseTime == null) {
            restOfTime = bidTime * 60 * 1000 + addTime * 60 * 1000
                    - (currTime.getTime() - openDate.getTime());
        } else if (bidStatus.equals(SrcVieStatusEnums.PAUSED.getValue())) {
            // A paused bid shows the stored bidrestoftime unchanged. A bidding bid with a
            // pausestarttime counts down from that stored value since that moment. Any other
            // combination leaves the result at 0.
            restOfTime = bidrestOfTime;
        } else if (bidStatus.equals(SrcVieStatusEnums.BIDDING.getValue())
                && pauseRestartDate != null) {
            restOfTime = bidrestOfTime - (currTime.getTime() - pauseRestartDate.getTime());
        }
        // The value can be negative once time has run out; setRestOfTime treats zero or less as
        // ended.
        return restOfTime;
    }

    /**
     * 获取供应商报价单对应的采购清单
     *
     * @param billId 报价单Id
     */
    public static DynamicObjectCollection getSupplierPurlist(long billId) {
        // Returns purchase-list rows whose parentid equals the quote bill id as a string, fetched
        // through getPurlist with all fields.
        QFilter qfilter = new QFilter("parentid", QCP.equals, String.valueOf(billId));
        return getPurlist(qfilter);
    }

    /**
     * 获取当前供应商当前项目的竞价结果数据
     *
     * @param context PdsVieContext 上下文参数
     * @return 竞价结果数据
     */
    public static Map<String, List<DynamicObject>> getSupplierQuoteMap(PdsVieContext context) {
        // Covers every vie turn of the current supplier and project, for rows with a purlist set
        // (purlist > 0). Full objects are loaded newest first, and grouping by purlist.id keeps
        // that order, so index 0 of each list is the supplier's latest quote. No rows give null,
        // not an empty map.
        QFilter qfilter = new QFilter("project", QCP.equals, context.getProjectId())
                .and("supplier", QCP.equals, context.getSupplierId()).and("purlist", QCP.large_than,
                        0L);
        String selectfields = DynamicObjectUtil.getSelectfields("src_vie_detailf7", true);
        DynamicObject[] quoteRows = BusinessDataServiceHelper.load("src_vie_detailf7",
                selectfields, qfilter.toArray(), "quotedate desc");
        if (quoteRows == null || quoteRows.length == 0) {
            return null;
        } else {
            return Arrays.asList(quoteRows).stream()
                    .collect(Collectors.groupingBy(e -> e.getString("purlist.id")));
        }
    }

    /**
     * 获取税种
     *
     * @param vieBillObj 竞价单
     * @return 含税、未税
     */
    public static String getTaxType(DynamicObject vieBillObj) {
        // A blank or null taxtype falls back to "1". rankQuoteData and getVieValueField treat any
        // value other than "2" as taxed pricing.
        String taxType = vieBillObj.getString("taxtype");
        if (StringUtils.isBlank(taxType)) {
            taxType = "1";
        }
        return taxType;
    }

    /**
     * 获取竞价单据
     *
     * @param projectId 项目Id
     * @return DynamicObject 竞价单据对象
     */
    public static DynamicObject getVieBillObj(long projectId) {
        // The exists check turns a missing bill into null instead of a load attempt. The project
        // id doubles as the competition bill's primary key, as in getLastVieTurns.
        if (QueryServiceHelper.exists("src_competebill", projectId)) {
            return BusinessDataServiceHelper.loadSingle(projectId, "src_competebill");
        }
        return null;
    }

    /**
     * 是否需要初始化缓存 true 需要 false 不需要
     *
     * @param context 上下文参数
     * @return boolean
     */
    public static boolean isInitializeRedisCache(PdsVieContext context) {
        // Returns true when no value is cached under projectId|vieturns|initial or when the value
        // is "1". Any other stored value returns false. allowInitializeRedisCache writes this key.
        StringBuilder initialKey = new StringBuilder();
        initialKey.append(String.valueOf(context.getProjectId()));
        initialKey.append('|');
        initialKey.append(context.getVieturns());
        initialKey.append('|');
        initialKey.append("initial");

        if (getInstance().get(initialKey.toString()) != null
                && !getInstance().get(initialKey.toString()).equals("1")) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    /**
     * 是否需要刷新缓存 true 需要 false 不需要
     *
     * @param context 上下文参数
     * @return boolean
     */
    public static boolean isRefreshRedisCache(PdsVieContext context) {
        // Same rule for projectId|vieturns|refresh: true when absent or "1", false for any other
        // value. allowRefreshRedisCache writes this key.
        StringBuilder refreshKey = new StringBuilder();
        refreshKey.append(String.valueOf(context.getProjectId()));
        refreshKey.append('|');
        refreshKey.append(context.getVieturns());
        refreshKey.append('|');
        refreshKey.append("refresh");

        if (getInstance().get(refreshKey.toString()) != null
                && !getInstance().get(refreshKey.toString()).equals("1")) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    /**
     * 加载单据体数据
     *
     * @param context        上下文参数
     * @param targetView     目标界面
     * @param sourceEntity   源单据
     * @param sourceQfilter  过滤条件
     * @param excFields      排除字段
     * @param BFP_ENTRYENTITY 要加载的实体
     */
    public static void loadVieEntryData(PdsVieContext context, IFormView targetView, String sourceEntity,
            QFilter sourceQfilter, Set<String> excFields, String BFP_ENTRYENTITY) {
        // Entry rows are deleted before loading, so when the source query finds nothing the grid
        // is left empty rather than unchanged.
        AbstractFormDataModel model = (AbstractFormDataModel) targetView.getModel();
        model.deleteEntryData(BFP_ENTRYENTITY);
        String selectfields = DynamicObjectUtil.getSelectfields(sourceEntity, true);
        // Source rows are ordered by purlist and supplier, which becomes the grid's row order;
        // index i ties each value in the setter to new row i.
        DynamicObject[] srouceRows = BusinessDataServiceHelper.load(sourceEntity, selectfields,
                new QFilter[] { sourceQfilter }, "purlist.id,supplier.id");
        if (srouceRows == null || srouceRows.length == 0) {
            return;
        }
        EntryGrid entryGrid = targetView.getControl(BFP_ENTRYENTITY);
        // Only properties bound to the grid control are filled, and excFields removes further
        // ones.
        List<String> properties = DynamicObjectUtil.getContainerProperties(entryGrid);
        TableValueSetter ts = new TableValueSetter();
        for (int i = 0; i < srouceRows.length; i++) {
            DynamicObject row = srouceRows[i];
            for (String pro : properties) {
                if (excFields.contains(pro)) {
                    continue;
                }
                // Errors are caught per property and only logged. One failing field leaves that
                // cell unset while the rest of the row still loads.
                try {
                    if (pro.equals("srcentryid")) {
                        ts.set("srcentryid", row.getPkValue(), i);
                    } else if (pro.equals("supplierip")) {
                        ts.set("supplierip", PdsCommonUtils.getLoginIp(), i);
                    } else if (pro.equals("isonline")) {
                        // Reads the supplier already set for this row, so "supplier" must come
                        // before "isonline" in the grid's property order. The context's own
                        // supplier id is put back once the row's status is read.
                        long supplierId = PdsCommonUtils
                                .object2Long(ts.get("supplier", i));
                        long contextSupplierId = context.getSupplierId();
                        context.setSupplierId(supplierId);
                        String[] status = PdsVieHelper.getSupplierOnlineStatus(context);
                        context.setSupplierId(contextSupplierId);
                        // Status "0" from getSupplierOnlineStatus means no open session; any other
                        // count marks the supplier online.
                        if ("0".equals(status[0])) {
                            ts.set("isonline", false, i);
                        } else {
                            ts.set("isonline", true, i);
                        }
                    } else {
                        // Reference fields are reduced to their primary key, which is what the
                        // setter needs for a basedata cell; plain values are copied as they are.
                        if (row.get(pro) instanceof DynamicObject) {
                            ts.set(pro, row.getDynamicObject(pro).getPkValue(), i);
                        } else {
                            ts.set(pro, row.get(pro), i);
                        }
                    }
                } catch (Exception e) {
                    BizLog.log(e.getMessage());
                }
            }
            // This runs after the property loop, so it overrides the copied increaseprice only
            // when it is zero, replacing it with the context's reduce percentage. reducetype
            // always comes from the context. Each source row must have a non-null increaseprice.
            if (context != null) {
                BigDecimal increasePrice = row.getBigDecimal("increaseprice");
                if (increasePrice.compareTo(BigDecimal.ZERO) == 0) {
                    ts.set("increaseprice", context.getReducePct(), i);
                }
                ts.set("reducetype", context.getReduceType(), i);
            }
        }
        // All collected rows are created in one batch call from the setter.
        model.batchCreateNewEntryRow(BFP_ENTRYENTITY, ts);
    }

    /**
     * 将供应商最新的一条报价信息放入缓存
     *
     * @param key             缓存键
     * @param purlistObj      采购清单动态对象
     * @param isDynamicObject 是否是动态对象
     */
    public static void putLastQuoteToCache(String key, DynamicObject purlistObj, boolean isDynamicObject) {
        // The hash is stored under the key itself, and every field name inside it is prefixed with
        // that key, e.g. projectId|purlistId|supplierId|price. setQuoteByQuoteMap reads these
        // entries back with the same key.
        Map<String, String> quoteCacheMap = getLastQuoteToCache(key, purlistObj, isDynamicObject);
        getInstance().put(key, quoteCacheMap);
    }

    public static Map<String, String> getLastQuoteToCache(String key,
            DynamicObject purlistObj, boolean isDynamicObject) {
        // Numeric fields become strings through BigDecimal.toString, so each must be non-null on
        // the row. quotedate is JSON-serialized so it can later be parsed back into a Date.
        Map<String, String> quoteCacheMap = new HashMap<>(16);
        quoteCacheMap.put(key + '|' + "vieratio",
                purlistObj.getBigDecimal("vieratio").toString());
        quoteCacheMap.put(key + '|' + "viediffer",
                purlistObj.getBigDecimal("viediffer").toString());
        quoteCacheMap.put(key + '|' + "price",
                purlistObj.getBigDecimal("price").toString());
        quoteCacheMap.put(key + '|' + "taxprice",
                purlistObj.getBigDecimal("taxprice").toString());
        quoteCacheMap.put(key + '|' + "taxrate",
                purlistObj.getBigDecimal("taxrate").toString());
        quoteCacheMap.put(key + '|' + "amount",
                purlistObj.getBigDecimal("amount").toString());
        quoteCacheMap.put(key + '|' + "taxamount",
                purlistObj.getBigDecimal("taxamount").toString());
        quoteCacheMap.put(key + '|' + "note",
                purlistObj.getString("note"));
        quoteCacheMap.put(key + '|' + "quotedate",
                SerializationUtils.toJsonString(purlistObj.getDate("quotedate")));
        // True means the reference fields are nested objects, read through their .id. False means
        // a query row whose taxitem and currency already hold the id, which is what updateRedis
        // passes.
        if (isDynamicObject) {
            quoteCacheMap.put(key + '|' + "taxitem", purlistObj.getString("taxitem.id"));
            quoteCacheMap.put(key + '|' + "currency", purlistObj.getString("currency.id"));
        } else {
            quoteCacheMap.put(key + '|' + "taxitem", purlistObj.getString("taxitem"));
            quoteCacheMap.put(key + '|' + "currency", purlistObj.getString("currency"));
        }
        return quoteCacheMap;
    }

    /**
     * 将排名信息放入缓存
     *
     * @param key             缓存键
     * @param rank            名次
     * @param optimalSupplier 最优供应商
     * @param optimalQuote    最优报价
     */
    public static void putRankResultToCache(String key, int rank, String optimalSupplier, String optimalQuote) {
        // Writes a separate hash under the given key, whereas rankQuoteDataRedis collects these
        // same entries into the single per-project rank hash.
        Map<String, String> quoteRankCacheMap = getRankResultToCache(key, rank, 
        		optimalSupplier, optimalQuote);
        getInstance().put(key, quoteRankCacheMap);
    }
    
    public static Map<String, String> getRankResultToCache(String key, int rank, 
    		String optimalSupplier, String optimalQuote) {
    	Map<String, String> quoteRankCacheMap = new HashMap<>(4);
        // Field names are key|rank, key|optimalsupplier and key|optimalquote. The rank is stored
        // as a decimal string, and the two optimal values may be null.
        quoteRankCacheMap.put(key + '|' + "rank", String.valueOf(rank));
        quoteRankCacheMap.put(key + '|' + "optimalsupplier", optimalSupplier);
        quoteRankCacheMap.put(key + '|' + "optimalquote", optimalQuote);
        return quoteRankCacheMap;
    }

    /**
     * 对采购明细的供应商竞价数据进行排序，排出名次
     *
     * @param quoteData 采购清单对应供应商竞价数据
     * @param vieType   竞价类型
     * @param taxType   计算税额方式
     * @return 排序后的数据
     */
    public static List<DynamicObject> rankQuoteData(List<DynamicObject> quoteData,
            String vieType, String taxType) {
        // Sorts the given list in place and returns the same list, so the caller's list changes
        // too. vieType "A" sorts ascending and any other type descending. taxType "2" compares
        // locprice and any other value loctaxprice. For "A" with prices 10, 8 and 12 the order
        // becomes 8, 10, 12. Equal prices keep their input order because the sort is stable, and a
        // null price throws.
        List<DynamicObject> quoteDataList = quoteData;
        Collections.sort(quoteDataList, new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject o1, DynamicObject o2) {
                if (vieType.equals("A")) {
                    if (taxType.equals("2")) {
                        return o1.getBigDecimal("locprice").compareTo(o2.getBigDecimal("locprice"));
                    } else {
                        return o1.getBigDecimal("loctaxprice").compareTo(
                                o2.getBigDecimal("loctaxprice"));
                    }
                } else {
                    if (taxType.equals("2")) {
                        return o2.getBigDecimal("locprice").compareTo(o1.getBigDecimal("locprice"));
                    } else {
                        return o2.getBigDecimal("loctaxprice").compareTo(
                                o1.getBigDecimal("loctaxprice"));
                    }
                }
            }
        });
        return quoteDataList;
    }

    /**
     * 获取参与排名的供应商竞价数据进行排序，排序后给出名次和最优供应商竞价结果
     *
     * @param context PdsVieContext
     */
    public static void rankQuoteData(PdsVieContext context) {
        // Works on the quote data set by getQuoteDataFromDB, keyed by purlist id. vietype and
        // taxtype are read from the bill for every group.
        Map<String, List<DynamicObject>> quoteData = context.getQuoteData();
        if (quoteData == null || quoteData.size() == 0) {
            return;
        }
        Map<String, Map<String, Object>> quoteRank = new HashMap<>(8);
        for (Map.Entry<String, List<DynamicObject>> entry : quoteData.entrySet()) {
            List<DynamicObject> quoteList = PdsVieHelper.rankQuoteData(entry.getValue(),
                    context.getVieBillObj().getString("vietype"),
                    context.getVieBillObj().getString("taxtype"));
            int rank = 1;
            // The optimal quote is the first sorted row that is not discarded.
            DynamicObject optimalQuote = quoteList.stream().filter(e -> !e.getBoolean("isdiscarded")).findFirst()
                    .orElse(null);
            // Non-discarded quotes get consecutive ranks in sort order, and discarded ones get 0
            // without using up a number. For example, sorted A 8, B 10 discarded and C 12 give A
            // 1, B 0 and C 2, all with A's row as optimal. Results are keyed purlistId|supplierId.
            for (int i = 0; i < quoteList.size(); i++) {
                String supplierId = quoteList.get(i).getString("supplier");
                if (quoteList.get(i).getBoolean("isdiscarded")) { // 判断是否废标
                    quoteRank.put(entry.getKey() + '|' + supplierId,
                            createRankMap(0, optimalQuote, quoteList.get(i)));
                } else {
                    quoteRank.put(entry.getKey() + '|' + supplierId,
                            createRankMap(rank++, optimalQuote, quoteList.get(i)));
                }
            }
        }
        // Replaces the context's rank map with one covering every purchase-list row in the quote
        // data.
        context.setQuoteRank(quoteRank);
    }

    /**
     * 从Redis中获取的竞价数据进行排序，排出名次
     *
     * @param context PdsVieContext
     */
    public static void rankQuoteDataRedis(PdsVieContext context) {
        // The input is the cache snapshot from getQuoteDataFromRedis: purlist id to a map of
        // supplier id to price string, with an empty string for a discarded quote.
        Map<String, Map<String, String>> quoteDataMap = context.getQuoteDataMap();
        if (quoteDataMap == null || quoteDataMap.size() == 0) {
            return;
        }
        // Every purchase-list row writes into one hash named lastRankData_projectId, which
        // setOptimalFromCache later reads.
        String rankCacheKey = getRankCacheKey(context);
        Map<String, String> rankCacheMap = new HashMap<>(8);
        for (Map.Entry<String, Map<String, String>> entry : quoteDataMap.entrySet()) {
            Map<String, String> quoteMap = null;
            // Ranks follow the iteration order of the sorted map, one consecutive number per
            // supplier with no tie handling. Discarded quotes (no price, see updateRedis) follow the
            // priced ones: they get rank 0 and are never the optimal one, as in rankQuoteData.
            Map<String, String> priceMap = new HashMap<>(entry.getValue());
            priceMap.values().removeIf(String::isEmpty);
            // vietype "A" ranks ascending and any other descending, matching rankQuoteData. The
            // ordering of the price strings is left to PdsCommonUtils.
            if (context.getVieBillObj().getString("vietype").equals("A")) {
                quoteMap = PdsCommonUtils.sortAscend(priceMap);
            } else {
                quoteMap = PdsCommonUtils.sortDescend(priceMap);
            }
            quoteMap.putAll(entry.getValue());
            int rank = 1;
            String optimalSupplier = null;
            String optimalQuote = null;
            for (Map.Entry<String, String> supplierEntry : quoteMap.entrySet()) {
                boolean discarded = supplierEntry.getValue().isEmpty();
                if (optimalSupplier == null && !discarded) {
                    optimalSupplier = supplierEntry.getKey();
                    optimalQuote = supplierEntry.getValue();
                }
                // The entry key projectId|purlistId|supplierId matches the last-quote key from
                // updateRedis, so one key serves both setQuoteFromCache and setOptimalFromCache.
                String key = String.valueOf(context.getProjectId()) + '|' + entry.getKey() + '|'
                        + supplierEntry.getKey();
                // Worked example with vietype A and prices S1 8, S2 10 and S3 empty. S1 gets rank
                // 1 and is optimal. S2 gets rank 2 and S3 rank 0, and both record S1 and 8 as
                // optimal supplier and quote.
                rankCacheMap.putAll(getRankResultToCache(key, discarded ? 0 : rank, optimalSupplier, optimalQuote));
                rank++;
            }
        }
        // The collected entries are written in a single put after every purchase-list row is
        // ranked.
        getInstance().put(rankCacheKey, rankCacheMap);
    }

    /**
     * 定时刷新时间
     *
     * @param view  IFormView
     * @param times 刷新时间
     */
    public static void setAutoRefreshTimes(IFormView view, int times) {
        // Reads the CountDown control autorefresh_cd and passes times to it as its duration
        // unchanged.
        CountDown autorefreshCD = view.getControl("autorefresh_cd");
        autorefreshCD.setDuration(times);
    }

    /**
     * 设置最优竞价信息
     *
     * @param context  PdsVieContext
     * @param model    IDataModel
     * @param key      供应商竞价数据key
     * @param rowIndex 行号
     */
    public static void setOptimalFromCache(PdsVieContext context, IDataModel model, String key, int rowIndex) {
        // The whole per-project rank hash is fetched on each call. setOptimalByQuoteRankMap
        // accepts an already fetched map, so several rows can share one read.
        String rankCacheKey = getRankCacheKey(context);
        Map<String, String> rankMap = getInstance().getAll(rankCacheKey);
        setOptimalByQuoteRankMap(model, key, rowIndex, rankMap);
    }

    public static void setOptimalByQuoteRankMap(IDataModel model, String key, 
    		int rowIndex, Map<String, String> rankMap) {
        // A missing or empty rank hash leaves the row untouched. Fields absent for this key set
        // the cells to null.
        if (rankMap == null || rankMap.size() == 0) {
            return;
        }
        model.setValue("rank",
                rankMap.get(key + '|' + "rank"), rowIndex);
        model.setValue("optimalsupplier",
                rankMap.get(key + '|' + "optimalsupplier"), rowIndex);
        // The cached value is the local price chosen by tax type in updateRedis: untaxed for tax
        // type "2", taxed otherwise.
        model.setValue("2".equals(model.getValue("taxtype")) ? "optimalprice" : "optimaltaxprice",
                rankMap.get(key + '|' + "optimalquote"), rowIndex);
    }

    /**
     * 设置供应商最新的一条报价信息
     *
     * @param model    IDataModel
     * @param key      供应商竞价数据key
     * @param rowIndex 行号
     */
    public static void setQuoteFromCache(IDataModel model, String key, int rowIndex) {
        // key is the last-quote key projectId|purlistId|supplierId, under which updateRedis stored
        // the supplier's hash.
        Map<String, String> quoteCacheMap = getInstance().getAll(key);
        setQuoteByQuoteMap(model, key, rowIndex, quoteCacheMap);
    }

    public static void setQuoteByQuoteMap(IDataModel model, String key, 
    		int rowIndex, Map<String, String> quoteCacheMap) {
        if (quoteCacheMap == null || quoteCacheMap.size() == 0) {
            return;
        }
        // Each field is written only when present, so a partial hash keeps the row's other values
        // as they were.
        String vieratio = quoteCacheMap.get(key + '|' + "vieratio");
        if (null != vieratio) {
            model.setValue("vieratio", vieratio, rowIndex);
        }
        String viediffer = quoteCacheMap.get(key + '|' + "viediffer");
        if (null != viediffer) {
            model.setValue("viediffer", viediffer, rowIndex);
        }
        String price = quoteCacheMap.get(key + '|' + "price");
        if (null != price) {
            model.setValue("price", price, rowIndex);
        }
        String taxprice = quoteCacheMap.get(key + '|' + "taxprice");
        if (null != taxprice) {
            model.setValue("taxprice", taxprice, rowIndex);
        }
        String taxitem = quoteCacheMap.get(key + '|' + "taxitem");
        if (null != taxitem) {
            model.setValue("taxitem", taxitem, rowIndex);
        }
        String taxrate = quoteCacheMap.get(key + '|' + "taxrate");
        if (null != taxrate) {
            model.setValue("taxrate", taxrate, rowIndex);
        }
        String amount = quoteCacheMap.get(key + '|' + "amount");
        if (null != amount) {
            model.setValue("amount", amount, rowIndex);
        }
        String taxamount = quoteCacheMap.get(key + '|' + "taxamount");
        if (null != taxamount) {
            model.setValue("taxamount", taxamount, rowIndex);
        }
        String currency = quoteCacheMap.get(key + '|' + "currency");
        if (null != currency) {
            model.setValue("currency", currency, rowIndex);
        }
        String note = quoteCacheMap.get(key + '|' + "note");
        if (null != note) {
            model.setValue("note", note, rowIndex);
        }
        // quotedate was JSON-serialized in getLastQuoteToCache and is parsed back into a Date
        // here.
        String quoteDate = quoteCacheMap.get(key + '|' + "quotedate");
        if (quoteDate != null) {
            model.setValue("quotedate", 
            		SerializationUtils.fromJsonString(quoteDate, Date.class), rowIndex);
        }
    }

    /**
     * 设置剩余时间显示控件
     *
     * @param context
     */
    public static void setRestOfTime(PdsVieContext context) {
        // Any status other than bidding or paused stops the countdownap control at zero.
        String bidStatus = context.getBidStatus();
        CountDown countdown = context.getView().getControl("countdownap");
        if (!bidStatus.equals(SrcVieStatusEnums.BIDDING.getValue())
                && !bidStatus.equals(SrcVieStatusEnums.PAUSED.getValue())) {
            if (countdown != null) {
                countdown.setDuration(0);
                countdown.pause();
            }
        } else {
            // When time is up, the submit, import, export and attachment controls are hidden and
            // the countdown is left as it was.
            long restOfTime = PdsVieHelper.getRestOfTime(context);
            if (restOfTime <= 0) {
                context.getView().setVisible(Boolean.FALSE,
                        new String[] { "submit",
                                "import",
                                "export",
                                "attachment" });
            } else {
                if (countdown != null) {
                    // Milliseconds become whole seconds by truncation, e.g. 900500 ms shows as
                    // 900. A paused bid gets its duration set and is then paused at that value.
                    countdown.setDuration((int) (restOfTime / 1000));
                    if (bidStatus.equals(SrcVieStatusEnums.PAUSED.getValue())) {
                        countdown.pause();
                    }
                }
            }
        }
    }

    /**
     * 设置竞价参数
     *
     * @param view
     */
    public static void setVieParameter(IFormView view) {
        // 设置竞价技术方案
        view.getModel().setValue("vietechscheme", "1");
        // Each refresh and auto-save setting is copied only when the system parameter exists,
        // leaving the model's default otherwise. The parameter form id is passed to ParamUtil as
        // it stands.
        Object srcRefreshTimes = ParamUtil.getParamObj("0DUM2+6E41IA",
                "srcrefreshtimes");
        if (!Objects.isNull(srcRefreshTimes)) {
            view.getModel().setValue("srcrefreshtimes", srcRefreshTimes);
        }
        Object tndRefreshTimes = ParamUtil.getParamObj("0DUM2+6E41IA",
                "tndrefreshtimes");
        if (!Objects.isNull(tndRefreshTimes)) {
            view.getModel().setValue("tndrefreshtimes", tndRefreshTimes);
        }
        Object autoSaveTimes = ParamUtil.getParamObj("0DUM2+6E41IA",
                "autosavetimes");
        if (!Objects.isNull(autoSaveTimes)) {
            view.getModel().setValue("autosavetimes", autoSaveTimes);
        }
        // submittype always gets a value: the stored parameter, or "1" when object2String receives
        // nothing.
        String submitType = PdsCommonUtils.object2String(
                ParamUtil.getParamObj("0DUM2+6E41IA",
                        "submittype"), "1");
        view.getModel().setValue("submittype", submitType);
    }

    /**
     * 从数据库中获取竞价排名数据，并更新到Redis
     *
     * @param context PdsVieContext
     */
    public static void updateRedis(PdsVieContext context) {
        // Needs quote data already set in the context, for example by getQuoteDataFromDB; with
        // none it does nothing.
        Map<String, List<DynamicObject>> quoteData = context.getQuoteData();
        if (quoteData == null || quoteData.size() == 0) {
            return;
        }
        for (Map.Entry<String, List<DynamicObject>> entry : quoteData.entrySet()) {
            // For each purchase-list row, the hash projectId|purlistId holds supplier id to price
            // string. Existing entries are read first, so suppliers not in this batch keep their
            // cached price.
            String key = String.valueOf(context.getProjectId()) + '|' + entry.getKey();
            Map<String, String> supRankPriceMap = getInstance().getAll(key);
            if (null == supRankPriceMap) {
                supRankPriceMap = new HashMap<>(16);
            }
            for (int i = 0; i < entry.getValue().size(); i++) {
                DynamicObject purlistObj = entry.getValue().get(i);
                String supplierId = purlistObj.getString("supplier");
                if (purlistObj.getBoolean("isdiscarded")) {
                    // A discarded quote is kept without a price, so rankQuoteDataRedis ranks it 0.
                    supRankPriceMap.put(supplierId, "");
                } else if (context.getVieBillObj().getString("taxtype").equals("2")) {
                    // The stored price follows the bill's tax type: locprice for "2", loctaxprice
                    // otherwise. These are the same fields rankQuoteData sorts on.
                    supRankPriceMap.put(supplierId, purlistObj.getBigDecimal("locprice").toString());
                } else {
                    supRankPriceMap.put(supplierId, purlistObj.getBigDecimal("loctaxprice").toString());
                }
                // The false flag is used because these are query rows whose taxitem and currency
                // already hold ids. Each supplier's last quote lands under
                // projectId|purlistId|supplierId.
                putLastQuoteToCache(key + '|' + supplierId, purlistObj, false);
            }
            // The merged hash is written back once per purchase-list row, after every supplier in
            // it is processed.
            getInstance().put(key, supRankPriceMap);
        }
    }

    /**
     * 校验限价信息
     *
     * @param sb           信息日志
     * @param taxtype      税种
     * @param tendency     走势
     * @param purlistObj   采购清单
     * @param locprice     本次报价
     * @param priceprecision 单价精度
     * @param maxprice     最高限价
     * @return strings
     */
    public static StringBuilder verifyLimitPrice(StringBuilder sb, String taxtype, String tendency,
            DynamicObject purlistObj, BigDecimal locprice, BigDecimal maxprice,
            int priceprecision) {
        // A zero or negative price or limit skips the check entirely. tendency "1" flags a price
        // above the limit, "2" a price below it, and any other tendency flags nothing.
        if (locprice.compareTo(BigDecimal.ZERO) > 0 && maxprice.compareTo(BigDecimal.ZERO) > 0) {
            String symbol = null;
            if ("1".equals(tendency)) {
                if (locprice.compareTo(maxprice) > 0) {
                    symbol = " > ";
                }
            }
            if ("2".equals(tendency)) {
                if (locprice.compareTo(maxprice) < 0) {
                    symbol = " < ";
                }
            }
            // For example, tendency "1", price 105.4, limit 100 and precision 2 append the row's
            // purlistseq and materialnane followed by ": 105.40 > 100.00;" and a newline. The
            // builder passed in is extended and returned, so messages accumulate across rows.
            if (null != symbol) {
                sb.append(purlistObj.getString("purlistseq"));
                sb.append('-');
                sb.append(purlistObj.getString("materialnane"));
                sb.append(": ");
                sb.append(locprice.setScale(priceprecision, 5));
                sb.append(symbol);
                sb.append(maxprice.setScale(priceprecision, 5));
                sb.append(';');
                sb.append('\n');
            }
        }
        return sb;
    }

    /**
     * 校验走势信息
     *
     * @param sb           信息日志
     * @param taxtype      税种
     * @param tendency     走势
     * @param purlistObj   采购清单
     * @param hisPrice     历史价格
     * @param price        本次报价
     * @param priceprecision 单价精度
     * @return strings
     */
    public static StringBuilder verifyTendency(StringBuilder sb, String taxtype, String tendency,
            DynamicObject purlistObj, BigDecimal hisPrice, BigDecimal price, 
            int priceprecision) {
        // Compares the new price with the previous one: tendency "1" flags a rise, any other value
        // a fall, and equal prices pass. Unlike verifyLimitPrice there is no zero guard, so a zero
        // history price is compared as it is.
        if ("1".equals(tendency)) {
            if (price.compareTo(hisPrice) > 0) {
                // Each message starts with a localized row label, then purlistseq, materialnane
                // and both prices scaled to the given precision. For example, price 12 against
                // history 11.5 at precision 2 ends with ": 12.00 > 11.50;".
                sb.append(ResManager.loadKDString("行", PdsVieHelper.class.getSimpleName() + '_' + 0,
                        "scm-pds-common", new Object[0]));
                sb.append(purlistObj.getString("purlistseq"));
                sb.append(' ');
                sb.append(purlistObj.getString("materialnane"));
                sb.append(": ");
                sb.append(price.setScale(priceprecision, 5));
                sb.append(" > ");
                sb.append(hisPrice.setScale(priceprecision, 5));
                sb.append(";\n");
            }
        } else {
            if (price.compareTo(hisPrice) < 0) {
                sb.append(ResManager.loadKDString("行", PdsVieHelper.class.getSimpleName() + '_' + 0,
                        "scm-pds-common", new Object[0]));
                sb.append(purlistObj.getString("purlistseq"));
                sb.append(' ');
                sb.append(purlistObj.getString("materialnane"));
                sb.append(": ");
                sb.append(price.setScale(priceprecision, 5));
                sb.append(" < ");
                sb.append(hisPrice.setScale(priceprecision, 5));
                sb.append(";\n");
            }
        }
        return sb;
    }

    /**
     * 获取供应商最新报价缓存Key
     *
     * @param context PdsVieContext
     * @return LastQuoteCacheDataKey
     */
    public static String getLastQuoteCacheKey(PdsVieContext context) {
        // Format is lastQuotedData_projectId|turns, scoped by turns but not by vie turns.
        StringBuilder projectCacheKey = new StringBuilder();
        projectCacheKey.append("lastQuotedData_");
        projectCacheKey.append(context.getProjectId());
        projectCacheKey.append("|");
        projectCacheKey.append(context.getTurns());
        return projectCacheKey.toString();
    }

    /**
     * 获取供应排名清单缓存Key
     *
     * @param context PdsVieContext
     * @return RankCacheDataKey
     */
    public static String getRankCacheKey(PdsVieContext context) {
        // Format is lastRankData_projectId with no turns part, so every turn of a project shares
        // one rank hash.
        StringBuilder projectCacheKey = new StringBuilder();
        projectCacheKey.append("lastRankData_");
        projectCacheKey.append(context.getProjectId());
        return projectCacheKey.toString();
    }

    /**
     * 获取竞价值字段
     *
     * @param viePattern 竞价模式
     * @param taxType    税种
     */
    public static String getVieValueField(String viePattern, String taxType) {
        // Pattern "1" picks price for tax type "2" and taxprice otherwise. "2" gives vieratio, "3"
        // gives viediffer, and other patterns return null. A null viePattern throws
        // NullPointerException from the string switch.
        String valueField = null;
        switch (viePattern) {
        case "1": // 按单价竞价
            if (taxType.equals("2")) {
                valueField = "price";
            } else {
                valueField = "taxprice";
            }
            break;
        case "2": // 按比率竞价
            valueField = "vieratio";
            break;
        case "3": // 差价
            valueField = "viediffer";
            break;
        default:
            break;
        }
        return valueField;
    }

    /**
     * 获取竞价范围字段
     *
     * @param viePattern 竞价模式
     * @param vieType    竞价类型
     */
    public static String getVieRegionField(String viePattern, String vieType) {
        // Only unit-price bidding with vieType "A" uses viefrom. Every other known pattern uses
        // vieto, and unknown patterns return null.
        String regionField = null;
        switch (viePattern) {
        case "1": // 按单价竞价
            if (vieType.equals("A")) {
                regionField = "viefrom";
            } else {
                regionField = "vieto";
            }
            break;
        case "2": // 按比率竞价
            regionField = "vieto";
            break;
        case "3": // 差价
            regionField = "vieto";
            break;
        default:
            break;
        }
        return regionField;
    }

    /**
     * 按竞价模式获取竞价多语言模板
     *
     * @param viePatternType 竞价模式
     * @param taxType        税种
     */
    public static Map<String, String> getViePatternTitle(String viePatternType,
            String taxType) {
        // Any pattern other than "2" or "3", including "1", gets the unit-price texts, with tax
        // type "2" choosing the untaxed labels. Resource keys are the class simple name, an
        // underscore and a number.
        String viePattern = "";
        String viefrom = "";
        String vieto = "";
        if (viePatternType.equals("2")) // 按比率竞价
        {
            viePattern = ResManager.loadKDString("按比率%竞价",
                    PdsVieHelper.class.getSimpleName() + '_' + 1, "scm-pds-common", new Object[0]);
            viefrom = ResManager.loadKDString("比率从(>)", PdsVieHelper.class.getSimpleName() + '_' + 2,
                    "scm-pds-common", new Object[0]);
            vieto = ResManager.loadKDString("比率至(<)", PdsVieHelper.class.getSimpleName() + '_' + 3,
                    "scm-pds-common", new Object[0]);
        } else if (viePatternType.equals("3")) // 按差价竞价
        {
            viePattern = ResManager.loadKDString("按价差竞价",
                    PdsVieHelper.class.getSimpleName() + '_' + 4, "scm-pds-common", new Object[0]);
            viefrom = ResManager.loadKDString("价差从(>)", PdsVieHelper.class.getSimpleName() + '_' + 5,
                    "scm-pds-common", new Object[0]);
            vieto = ResManager.loadKDString("价差至(<)", PdsVieHelper.class.getSimpleName() + '_' + 6,
                    "scm-pds-common", new Object[0]);
        } else // 按单价竞价
        {
            viePattern = ResManager.loadKDString("按单价竞价",
                    PdsVieHelper.class.getSimpleName() + '_' + 7, "scm-pds-common", new Object[0]);
            if (taxType.equals("2")) // 未含税
            {
                viefrom = ResManager.loadKDString("未税单价从(>)",
                        PdsVieHelper.class.getSimpleName() + '_' + 10, "scm-pds-common",
                        new Object[0]);
                vieto = ResManager.loadKDString("未税单价至(<)",
                        PdsVieHelper.class.getSimpleName() + '_' + 11, "scm-pds-common",
                        new Object[0]);
            } else // 含税
            {
                viefrom = ResManager.loadKDString("含税单价从(>)",
                        PdsVieHelper.class.getSimpleName() + '_' + 12, "scm-pds-common",
                        new Object[0]);
                vieto = ResManager.loadKDString("含税单价至(<)",
                        PdsVieHelper.class.getSimpleName() + '_' + 13, "scm-pds-common",
                        new Object[0]);
            }
        }
        // The map always holds viepattern, viefrom and vieto, each a localized label.
        Map<String, String> vieTitleMap = new HashMap<>(4);
        vieTitleMap.put("viepattern", viePattern);
        vieTitleMap.put("viefrom", viefrom);
        vieTitleMap.put("vieto", vieto);
        return vieTitleMap;
    }

    /**
     * 设置当前项目的历史竞价次数
     *
     * @param context PdsVieContext
     */
    public static void setBidCount(PdsVieContext context) {
        // Reads the latest bidcount of the current supplier in the project. The flow
        // configuration's isbidcountbyturns, looked up by the bill's srctype and the bill id with
        // default true, narrows the query to the current vie turn.
        QFilter qfilter = new QFilter("project", QCP.equals, context.getProjectId()).and("supplier",
                QCP.equals, context.getSupplierId());
        long sourceFlowId = SrmCommonUtil.getPkValue(context.getVieBillObj().getDynamicObject("srctype"));
        boolean isBidCountByTurns = ExtParameterUtils
                .convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig",
                        sourceFlowId, "isbidcountbyturns", true,
                        SrmCommonUtil.getPkValue(context.getVieBillObj())));
        if (isBidCountByTurns) {
            qfilter.and("vieturns", QCP.equals, context.getVieturns());
        }
        // Only the newest row (limit 1, quotedate desc) is read; with none, the model's bidcount
        // keeps its value.
        DynamicObjectCollection lastQuotes = QueryServiceHelper.query("src_vie_detailf7",
                "bidcount", qfilter.toArray(), "quotedate desc", 1);
        if (lastQuotes != null && lastQuotes.size() > 0) {
            context.getView().getModel().setValue("bidcount", lastQuotes.get(0).getInt("bidcount"));
        }
    }

    /**
     * 设置剩余竞价次数
     *
     * @param context
     */
    public static void setRestofBidCount(PdsVieContext context) {
        Label restofbidcount = context.getView().getControl("restofbidcount");
        int bidCount = context.getVieBillObj().getInt("bidcount");
        // A bill bidcount of 0 means no limit and shows a localized unlimited label instead of a
        // number.
        if (bidCount == 0) {
            restofbidcount.setText(ResManager.loadKDString("不限制",
                    PdsVieHelper.class.getSimpleName() + '_' + 14, "scm-pds-common", new Object[0]));
            return;
        }
        int hasBidCount = 0; // 已竞价次数按零计算
        int restBidcount =  Math.max(bidCount - hasBidCount, 0);
        // The count is inserted into the localized "{0}次" pattern through MessageFormat.
        restofbidcount.setText(MessageFormat.format(ResManager.loadKDString("{0}次",
                PdsVieHelper.class.getSimpleName() + '_' + 15, "scm-pds-common", new Object[0]),
                restBidcount));
    }
    
    /**
     * 根据采购清单设置剩余竞价次数
     * @param context
     * @param hasBidCountMap
     */
    public static void setRestBidCountByPurlist(PdsVieContext context, Map<String, Integer> hasBidCountMap) {
        // hasBidCountMap keys are supplierId_purlistId, the format getHasBidCountMapByPurlist
        // builds; a missing key counts as zero bids used.
        AbstractFormDataModel model = (AbstractFormDataModel) context.getView().getModel();
        DynamicObjectCollection rows = model.getEntryEntity("entryentity");
        int rowIndex = 0;
        for (DynamicObject row : rows) {
            String key = row.getString("supplier.id") + '_' 
                    + row.getString("purlist.id");
            int hasBidCount = null == hasBidCountMap.get(key) ? 0: hasBidCountMap.get(key);
            // Remaining bids are the bill's bidcount minus used bids, floored at 0. A limit of 5
            // with 3 used shows 2, and with 7 used shows 0.
            int restBidCount = context.getVieBillObj().getInt("bidcount") - hasBidCount;
            model.setValue("restofbidcount2", restBidCount > 0 ? restBidCount : 0, rowIndex);
            // rowIndex follows the iteration position, so each value goes to the row it was
            // computed from.
            rowIndex++;
        }
    }

    /**
     * 获取参与本轮竞价的全部供应商ID
     *
     * @param projectId 项目ID
     * @param turns 轮次
     * @return Set<Long>
     */
    public static Set<Long> getAllVieSupplierIdSet(long projectId, String turns) {
        // For the NEGOTIATE00 turns value, suppliers come from src_bidopensupplier rows whose
        // billid is the project id. Otherwise they come from quote bills of the project and turns.
        // No rows give null, not an empty set.
        Set<Long> supplierIdSet = null;
        DynamicObjectCollection rows = null;
        
        if(QuoteTurnsEnums.NEGOTIATE00.getValue().equals(turns)) {
            QFilter qfilters = new QFilter("billid", QCP.equals, projectId);
            rows = QueryServiceHelper.query("src_bidopensupplier","suppliertype,supplier.id",
                    qfilters.toArray());
        } else {
            QFilter qfilters = new QFilter("project", QCP.equals, projectId);
            qfilters.and("turns",QCP.equals,turns);
            rows = QueryServiceHelper.query("tnd_quotebill","suppliertype,supplier.id",
                    qfilters.toArray());
        }

        if (null != rows && rows.size() != 0) {
            supplierIdSet = rows.stream().map(e -> e.getLong("supplier.id"))
                    .collect(Collectors.toSet());
        }
        return supplierIdSet;
    }

    /**
     * 获取供应商竞价缓存Key
     *
     * @param context PdsVieContext
     * @return 供应商竞价缓存Key
     */
    private static String getSupplierVieKey(PdsVieContext context) {
        // The base key projectId|turns|vieturns is shared by the online-status, message and commit
        // entries, so all three are scoped to one vie turn.
        return String.valueOf(context.getProjectId()) + '|' + context.getTurns() + '|'
                + context.getVieturns();
    }

    /**
     * 获取供应商在线状态的key
     *
     * @param context PdsVieContext
     * @return KEY
     */
    public static String getSupplierVieOnlineKey(PdsVieContext context) {
        return getSupplierVieKey(context) + '|' + "isonline";
    }

    /**
     * 设置供应商在线状态
     *
     * @param context  PdsVieContext
     * @param status   在线状态值
     * @param isRefresh 是否是刷新操作
     */
    public static synchronized void setSupplierOnlineStatus(PdsVieContext context,
            String status, boolean isRefresh) {
        // Each supplier's value in the hash is either "0" or count_status, meaning the number of
        // open sessions and the last status. synchronized locks the class object, so updates are
        // serialized only within one JVM.
        String supplierId = String.valueOf(context.getSupplierId());
        String statusKey = getSupplierVieOnlineKey(context);
        Map<String, String> supplierMap = getAllSupplierOnlinetatusMap(statusKey);
        String newStatus = supplierMap.get(supplierId);
        // Going offline decrements the count, and a count that reaches 0, or a value without an
        // underscore, becomes "0". For example, "2_x" becomes "1_x" and then "0". Nothing is
        // written if the supplier is already offline or absent.
        if ("0".equals(status)) {
            if (null == supplierMap || supplierMap.size() == 0 || null == newStatus
                    || "0".equals(newStatus)) {
                return;
            }
            String[] newStatusArray = newStatus.split("\\_");
            if (newStatusArray.length <= 1) {
                newStatus = "0";
            } else {
                int count = Integer.parseInt(newStatusArray[0]) - 1;
                if (count <= 0) {
                    newStatus = "0";
                } else {
                    newStatus = String.valueOf(count) + '_' + newStatusArray[1];
                }
            }
        } else {
            // Going online: a refresh of an already online supplier changes nothing. Otherwise the
            // count grows by one and the status is replaced, e.g. "1_a" with status b becomes
            // "2_b". An absent or "0" entry starts at "1_status".
            if (null != newStatus && !"0".equals(newStatus)) {
                if (isRefresh) {
                    return;
                }
                String[] newStatusArray = newStatus.split("\\_");
                if (newStatusArray.length <= 1) {
                    newStatus = "1" + '_' + status;
                } else {
                    int count = Integer.parseInt(newStatusArray[0]) + 1;
                    newStatus = String.valueOf(count) + '_' + status;
                }
            } else {
                newStatus = "1" + '_' + status;
            }
        }
        // The whole hash for the vie turn is written back with this supplier's new value.
        supplierMap.put(supplierId, newStatus);
        getInstance().put(statusKey, supplierMap);
    }

    /**
     * Returns {count, status}, and an absent or "0" entry gives {"0", ""}. A value without an
     * underscore counts as one session, so "a" gives {"1", "a"}. Only the first two parts are
     * used, so "2_a_b" gives {"2", "a"}.
     */
    public static String[] getSupplierOnlineStatus(PdsVieContext context) {
        String statusKey = getSupplierVieOnlineKey(context);
        String[] results = new String[2];
        results[0] = "0";
        results[1] = "";
        Map<String, String> supplierMap = getAllSupplierOnlinetatusMap(statusKey);
        String status = supplierMap.get(String.valueOf(context.getSupplierId()));
        if (null != status && !"0".equals(status)) {
            String[] statusArray = status.split("\\_");
            if (statusArray.length > 1) {
                results[0] = statusArray[0];
                results[1] = statusArray[1];
                return results;
            }
            results[0] = "1";
            results[1] = statusArray[0];
            return results;
        }
        return results;
    }

    /**
     * Never returns null: a missing hash becomes an empty mutable map, so callers can put into it
     * directly.
     */
    public static Map<String, String> getAllSupplierOnlinetatusMap(String statusKey) {
        Map<String, String> supplierMap = getInstance().getAll(statusKey);
        if (null == supplierMap) {
            supplierMap = new HashMap<>(16);
        }
        return supplierMap;
    }

    /**
     * 获取供应商竞价消息的key
     *
     * @param context PdsVieContext
     * @return 供应商竞价消息的key
     */
    public static String getSupplierVieMessageKey(PdsVieContext context) {
        // Format is projectId|turns|vieturns|message; the hash maps supplier id to a business log
        // id or "0" once read.
        return getSupplierVieKey(context) + '|' + "message";
    }

    /**
     * 全部供应商添加竞价消息
     *
     * @param context    PdsVieContext
     * @param supplierIds 当前参加本轮竞价供应商的ID
     * @param bizLogId   业务日志ID
     */
    public static synchronized void setAllSupplierVieMessage(PdsVieContext context, Set<Long> supplierIds,
            long bizLogId) {
        // Each supplier gets the business log id as its pending message, replacing any earlier
        // one. Suppliers already in the hash but not in the set keep their entries.
        if (null == supplierIds || supplierIds.size() == 0) {
            return;
        }
        String messageKey = getSupplierVieMessageKey(context);
        Map<String, String> messageMap = getInstance().getAll(messageKey);
        if (null == messageMap) {
            messageMap = new HashMap<>(16);
        }
        for (long supplierId : supplierIds) {
            messageMap.put(String.valueOf(supplierId), String.valueOf(bizLogId));
        }
        getInstance().put(messageKey, messageMap);
    }

    /**
     * 获取供应商竞价消息，并将其置为已读
     *
     * @param context    PdsVieContext
     * @param supplierId 供应商ID
     * @return 消息日志
     */
    public static synchronized Object getSupplierVieMessage(PdsVieContext context, long supplierId) {
        // Returns the stored log id string and marks it read by writing "0", so a second call
        // returns "0". An empty hash returns null. A supplier with no entry also gets null, yet
        // "0" is still written for it.
        String messageKey = getSupplierVieMessageKey(context);
        Map<String, String> messageMap = getInstance().getAll(messageKey);
        if (null != messageMap && messageMap.size() != 0) {
            Object bizLogId = messageMap.get(String.valueOf(supplierId));
            messageMap.put(String.valueOf(supplierId), "0");
            getInstance().put(messageKey, messageMap);
            return bizLogId;
        }
        return null;
    }

    /**
     * 获取项目已竞价次数
     *
     * @param context PdsVieContext
     * @return Map<String, Integer>
     */
    public static Map<String, Integer> getHasBidCountMapByProject(PdsVieContext context) {
        // Ordering by supplier.id, purlist.project.id and then bidcount desc puts the highest
        // bidcount first within each group, so value.get(0) is the maximum. Keys are
        // supplierId_projectId.
        String selectFields = "supplier.id,purlist.project.id,bidcount";
        String orderBy = selectFields + ' ' + "desc";
        DynamicObjectCollection rows = getHasBidCountRows(context, selectFields, orderBy);
        // An empty result gives an immutable empty map, so callers must not add to it.
        if (rows.size() == 0) {
            return Collections.emptyMap();
        }
        return rows.stream()
                .collect(Collectors.groupingBy(
                        e -> (e.getString("supplier.id") + '_' + e.getString("purlist.project.id")),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getInt("bidcount"))));
    }
    
    /**
     * 获取包已竞价次数
     *
     * @param context PdsVieContext
     * @return Map<String, Integer>
     */
    public static Map<String, Integer> getHasBidCountMapByPackage(PdsVieContext context) {
        // Same scheme as the project map, grouped by package: keys are supplierId_packageId,
        // holding the highest bidcount per pair.
        String selectFields = "supplier.id,purlist.package.id,bidcount";
        String orderBy = selectFields + ' ' + "desc";
        DynamicObjectCollection rows = getHasBidCountRows(context, selectFields, orderBy);
        if (rows.size() == 0) {
            return Collections.emptyMap();
        }
        return rows.stream()
                .collect(Collectors.groupingBy(
                        e -> (e.getString("supplier.id") + '_' + e.getString("purlist.package.id")),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getInt("bidcount"))));
    }


    /**
     * 获取采购清单已竞价次数
     *
     * @param context PdsVieContext
     * @return Map<String, Integer>
     */
    public static Map<String, Integer> getHasBidCountMapByPurlist(PdsVieContext context) {
        // Keys are supplierId_purlistId, as setRestBidCountByPurlist expects. Rows for supplier 9
        // on purlist 4 with bidcount 3, 2 and 1 give "9_4" → 3.
        String selectFields = "supplier.id,purlist.id,bidcount";
        String orderBy = selectFields + ' ' + "desc";
        DynamicObjectCollection rows = getHasBidCountRows(context, selectFields, orderBy);
        if (rows.size() == 0) {
            return Collections.emptyMap();
        }
        return rows.stream()
                .collect(Collectors.groupingBy(e -> (e.getString("supplier.id") + '_' + e.getString("purlist.id")),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getInt("bidcount"))));
    }

    public static DynamicObjectCollection getHasBidCountRows(PdsVieContext context, String selectFields,
            String orderBy) {
        QFilter qfilter = getHasBidCountQFilter(context);
        // All three count maps go through this query, so they agree on the project, supplier and
        // vie-turn scope.
        return QueryServiceHelper.query("src_vie_detailf7", selectFields, qfilter.toArray(), orderBy);
    }
    
    
    /**
     * 获取已竞价次数过滤条件
     */
    public static QFilter getHasBidCountQFilter(PdsVieContext context) {
        // A supplier id of 0 or less drops the supplier condition and counts every supplier. The
        // context's isBidCountByTurns limits the query to the current vie turn.
        QFilter qfilter = new QFilter("project", QCP.equals, context.getProjectId());
        if (context.getSupplierId() > 0) {
            qfilter.and("supplier", QCP.equals, context.getSupplierId());
        }
        if (context.isBidCountByTurns()) {
            qfilter.and("vieturns", QCP.equals, context.getVieturns());
        }
        return qfilter;
    }

    /**
     * 设置供应商提交数据缓存
     *
     * @param context PdsVieContext
     * @param status  提交状态
     */
    public static synchronized void setSupplierCommitData(PdsVieContext context, String status) {
        // The key is projectId|turns|vieturns|commit with no supplier id, so the flag is shared by
        // the whole vie turn.
        StringBuilder commitKey = new StringBuilder();
        commitKey.append(PdsVieHelper.getSupplierVieKey(context));
        commitKey.append('|');
        commitKey.append("commit");
        getInstance().put(commitKey.toString(), status);
    }

    /**
     * 判断供应商是否提交数据
     *
     * @return true - 已提交/false - 未提交
     */
    public static boolean isSupplierCommitData(PdsVieContext context) {
        StringBuilder commitKey = new StringBuilder();
        commitKey.append(PdsVieHelper.getSupplierVieKey(context));
        commitKey.append('|');
        commitKey.append("commit");
        // A missing value or "0" counts as not committed; any other stored status counts as
        // committed.
        String status = getInstance().get(commitKey.toString());
        if (null == status || "0".equals(status)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

}
