/*
 * Holds the state of one bidding screen or request: project and round identifiers, cache and
 * scheme settings, the form view and bidding bill, the current supplier, price-reduction settings,
 * and three quote maps. It has no logic, and each getter returns what its setter last stored.
 * Primitive fields start at 0 or false and object fields at null, except vieTechScheme, so code
 * that reads the quote maps must first check that they were set.
 */
package kd.scm.pds.common.vie;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * 竞价上下文参数：项目、轮次、竞价单、当前供应商及竞价数据与排名
 */
public class PdsVieContext {

    /**
     * Stays 0 until it is set; the primitive type has no separate missing value.
     */
    private long projectId;
    private String turns;
    private String vieturns;
    /** 缓存有效时间（秒） */
    private int bidtimes;
    /** 竞价技术方案：1 数据库，2 缓存，3 缓存加消息队列；为 1 时采购清单取自界面分录 */
    private String vieTechScheme = "1";
    /** 1 表示按竞价轮次取报价 */
    private String vie_purlist;
    private IFormView view;
    private DynamicObject vieBillObj;
    private String bidStatus;
    private long supplierId;
    /**
     * Null until set, unlike the primitive fields, so any arithmetic on it needs a null check
     * first.
     */
    private BigDecimal reducePct;
    private String reduceType;
    private boolean bidCountByTurns;
    /** 采购清单Id -> 各供应商最新报价 */
    private Map<String, List<DynamicObject>> quoteData;
    /** 采购清单Id -> (供应商Id -> 报价) */
    private Map<String, Map<String, String>> quoteDataMap;
    /** 采购清单Id|供应商Id -> 名次、最优报价、供应商报价 */
    private Map<String, Map<String, Object>> quoteRank;

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getTurns() {
        return turns;
    }

    public void setTurns(String turns) {
        this.turns = turns;
    }

    public String getVieturns() {
        return vieturns;
    }

    public void setVieturns(String vieturns) {
        this.vieturns = vieturns;
    }

    public int getBidtimes() {
        return bidtimes;
    }

    public void setBidtimes(int bidtimes) {
        this.bidtimes = bidtimes;
    }

    /**
     * A fresh context returns "1", the database scheme described on the field, until a caller sets
     * another value.
     */
    public String getVieTechScheme() {
        return vieTechScheme;
    }

    public void setVieTechScheme(String vieTechScheme) {
        this.vieTechScheme = vieTechScheme;
    }

    public String getVie_purlist() {
        return vie_purlist;
    }

    public void setVie_purlist(String vie_purlist) {
        this.vie_purlist = vie_purlist;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public DynamicObject getVieBillObj() {
        return vieBillObj;
    }

    public void setVieBillObj(DynamicObject vieBillObj) {
        this.vieBillObj = vieBillObj;
    }

    public String getBidStatus() {
        return bidStatus;
    }

    public void setBidStatus(String bidStatus) {
        this.bidStatus = bidStatus;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public BigDecimal getReducePct() {
        return reducePct;
    }

    public void setReducePct(BigDecimal reducePct) {
        this.reducePct = reducePct;
    }

    public String getReduceType() {
        return reduceType;
    }

    public void setReduceType(String reduceType) {
        this.reduceType = reduceType;
    }

    /**
     * False until set, so counting by rounds must be switched on explicitly.
     */
    public boolean isBidCountByTurns() {
        return bidCountByTurns;
    }

    public void setBidCountByTurns(boolean bidCountByTurns) {
        this.bidCountByTurns = bidCountByTurns;
    }

    /**
     * The three quote maps are separate fields, so setting one leaves the other two null.
     */
    public Map<String, List<DynamicObject>> getQuoteData() {
        return quoteData;
    }

    public void setQuoteData(Map<String, List<DynamicObject>> quoteData) {
        this.quoteData = quoteData;
    }

    public Map<String, Map<String, String>> getQuoteDataMap() {
        return quoteDataMap;
    }

    public void setQuoteDataMap(Map<String, Map<String, String>> quoteDataMap) {
        this.quoteDataMap = quoteDataMap;
    }

    /**
     * A key joins both ids with a bar, so purchase list 100 and supplier 200 give "100|200".
     */
    public Map<String, Map<String, Object>> getQuoteRank() {
        return quoteRank;
    }

    public void setQuoteRank(Map<String, Map<String, Object>> quoteRank) {
        this.quoteRank = quoteRank;
    }
}
