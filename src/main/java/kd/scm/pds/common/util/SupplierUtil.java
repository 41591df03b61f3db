/*
 * Resolves suppliers for sourcing projects: it maps the logged-in user to a business partner and
 * its supplier or registered supplier, builds query filters over invited, bid-opening, enrolment
 * and product-list supplier rows, and fills supplier rows with name, credit code and contact
 * details. Most lookups are keyed by a project (billid) and, when the package ID is positive, by a
 * bid package, with 0 meaning the whole project. The supplier type string, bd_supplier for a
 * formal supplier or src_supplier for a registered one, decides which record and which field path
 * a method uses. Form handlers write into an entry row of an IDataModel, while
 * createEnrollSupEntry saves new enrolment rows for invites that have no match yet.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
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

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.ParamUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enroll.PdsEnrollContext;
import kd.scm.pds.common.suplinkman.PdsLinkManFacade;

/**
 * 供应商相关功能公共工具
 *
 */
public class SupplierUtil {
    /**
     * Walks from the current user to the business-partner user record, then to the formal supplier
     * bound to that partner; the returned supplier carries only its name field.
     */
    public static DynamicObject getSupplier() {
        QFilter userId = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        DynamicObject user = BusinessDataServiceHelper.loadSingle("bos_bizpartneruser", "bizpartner,org", new QFilter[]{userId});
        // A user who is not bound to any business partner has no supplier, so null is returned
        // instead of querying bd_supplier.
        if (user == null) {
            return null;
        }
        DynamicObject bizpartner = (DynamicObject) user.get("bizpartner");
        QFilter bizPartner = new QFilter("bizpartner", "=", bizpartner.getPkValue());
        return BusinessDataServiceHelper.loadSingle("bd_supplier", "name", new QFilter[]{bizPartner});
    }
    
    /**
     * 通过供应商ID获取业务伙伴
     * @param supplierId--供应商ID
     * @param supType--供应商类型：bd_supplier--供应商；src_supplier--供应商（注册）
     * @return
     */
    public static DynamicObject getBizPartner(Object supplierId, String supType) {
    	// Stays null when the supplier is not found, the type is neither bd_supplier nor
    	// src_supplier, or a registered supplier has no linked formal supplier.
    	DynamicObject bizPartner=null;
    	// supplierId may be any object whose string form parses as a long, such as a Long or a
    	// numeric String.
    	DynamicObject supplier=BusinessDataServiceHelper.loadSingle(Long.parseLong(supplierId.toString()), supType);
    	if(null!=supplier) {
    		if("bd_supplier".equals(supType)) {
    			bizPartner=supplier.getDynamicObject("bizpartner");
    		} else if("src_supplier".equals(supType)) {
    			// A registered supplier reaches its business partner only through its formal
    			// supplier reference, so there is one extra hop here.
    			DynamicObject bdSup=supplier.getDynamicObject("supplier");
    			if(null!=bdSup) {
    				bizPartner=bdSup.getDynamicObject("bizpartner");
    			}
    		}
    	}
    	return bizPartner;
    }
    
    /**
     * 供应商（注册转供应商）
     * 
     * @param supplier
     * @return
     */
    public static DynamicObject getBdSuplierBySrcSupplier(DynamicObject supplier) {
    	DynamicObject bdSup=null;
    	if(null==supplier) {
    		return null;
    	}
    	if(null!=supplier) {
    		bdSup=supplier.getDynamicObject("supplier");
    		if(null!=bdSup) {
    			// The reference held on the registered supplier is reloaded as a full bd_supplier
    			// record, so the caller gets all of its fields and not only what the reference
    			// carried.
    			bdSup=BusinessDataServiceHelper.loadSingle(bdSup.getPkValue(), "bd_supplier");
    		}
    	}
    	return bdSup;
    }
    
    public static DynamicObject getSrcSupplierByBdSupplier() {
    	// Reuses getSupplier to find the current user's formal supplier, then looks up the
    	// registered supplier that points to it; only the id field is loaded.
    	long bdSupplier=SrmCommonUtil.getPkValue(getSupplier());
		QFilter filters = new QFilter("supplier.id", "=", bdSupplier);
		return BusinessDataServiceHelper.loadSingle("src_supplier", "id", filters.toArray());
    }
    
    /**
     * 根据业务伙伴获取用户集合
     * @param bizpartnerId 业务伙伴ID
     * @return  用户ID
     */
	public static List<Long> getUserIdsByBizPartner(long bizpartnerId) {
		// 获取当前供应商的登陆账号(id)
		DynamicObjectCollection userObjs = QueryServiceHelper.query("pur_supuser", "user.id",
				new QFilter[] { new QFilter("bizpartner", "=", bizpartnerId) }, "isadmin desc");
		// Returns null, not an empty list, when the partner has no supplier users, so callers must
		// check for null.
		if(userObjs==null || userObjs.size()==0) {
			return null;			
		}
		// Because the query sorts by isadmin descending, admin accounts come first and distinct
		// keeps that order while dropping repeated user IDs.
		return userObjs.stream().map(e -> e.getLong("user.id")).distinct().collect(Collectors.toList());
	}

	/**
	 * 获取当前供应商的登陆账号
	 * @param bizpartnerId 业务伙伴ID
	 * @return  用户ID
	 */
	public static long getUserIdByBizPartner(long bizpartnerId) {
		// Takes the first ID from getUserIdsByBizPartner, which is an admin account whenever the
		// partner has one.
		List<Long> userIds = getUserIdsByBizPartner(bizpartnerId);
		if(userIds==null || userIds.size()==0) {
			// 0 is the sentinel for a partner with no login account.
			return 0;			
		}
		return userIds.get(0);
	}

	/**
	 * 供应商可见注册供应商
	 * @return
	 */
	public static QFilter getRegistSupFilterByCurrUserId(){
		//根据用户ID获取供应商Id集合
		List<Long> formalSupList = BizPartnerUtil.getSupplierByUserOfBizPartner();
		//根据供应商ID获取注册供应商Id集合
        DynamicObjectCollection registSupRows = QueryServiceHelper.query("src_supplier", "id",
                new QFilter[]{new QFilter("supplier.id", "in", formalSupList)});
		// These are registration record IDs found from the user's formal suppliers; for example
		// formal suppliers 11 and 12 may give registrations 501 and 502.
		List<Long> registSupList = registSupRows.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
		// The filter matches rows whose supplier field holds one of the registration IDs gathered
		// above.
		return new QFilter("supplier.id", "in", registSupList);
	}

	/**
	 * 根据供应商类型获取供应商字段
	 * @param supType 供应商类型
	 * @return
	 */
	public static String getSupProBySupType(String supType) {
		// Any type other than src_supplier, including null, falls back to the direct supplier
		// field.
		String filterPro = "supplier";
		if ("bd_supplier".equals(supType)) {
			filterPro = "supplier";
		} else if ("src_supplier".equals(supType)) {
			// For registered suppliers the formal supplier is reached through the registration's
			// own supplier field, hence the two-level path.
			filterPro = "supplier.supplier";
		}
		return filterPro;
	}
	
	
	/**
	 * 获取后台维护的供应商类型（供应商、注册供应商）
	 * @return 供应商类型 bd_supplier、src_supplier
	 * **/
	public static String getSupType(DynamicObject obj) {
		// The supplier type is read from a system parameter; the obj argument is not consulted.
		Object supTypeObj=ParamUtil.getParamObj("0DUM2+6E41IA", "suppliertype");
		String supType="bd_supplier";
		// A missing or blank parameter value keeps the bd_supplier default.
		if(null!=supTypeObj && String.valueOf(supTypeObj).trim().length()>0) {
			supType=String.valueOf(supTypeObj);
		}
		return supType;
	}
	
	/**
	 * 通过supType获取供应商档案
	 * **/
	public static DynamicObject getBdSupplier(DynamicObject obj, String supType) {
		// For bd_supplier the passed object is returned itself, for src_supplier its linked formal
		// supplier, and for any other type null.
		DynamicObject bdSup=null;
		if("bd_supplier".equals(supType)) {
			bdSup=obj;
		} else if("src_supplier".equals(supType)) {
			bdSup=obj.getDynamicObject("supplier");
		}
		return bdSup;
	}
	
	/**
	 * 通过bizpartner和供应商类型获取供应商ID
	 * **/
	public static List<Long> getAllSupIdByBizPartnerAndSupType() {		
		// Starts from the formal supplier IDs of the current user's business partner; for
		// bd_supplier this list is returned as loaded.
		List<Long> supIdList=BizPartnerUtil.getSupplierByUserOfBizPartner();
		String supType=getSupType(null);
		long supId=0;
		if("bd_supplier".equals(supType)) {
			//供应商，取一个供应商就可以了
			if(supIdList.size()>0)
				supId=supIdList.get(0);
		} else if("src_supplier".equals(supType)) {
			//注册供应商，取对应的注册供应商ID（有可能有多个公司）
			DynamicObject[] supObjs=BusinessDataServiceHelper.load(supType, "id", new QFilter[] {new QFilter("supplier.id","in",supIdList)});
			// For src_supplier the formal IDs are replaced by the IDs of every registered supplier
			// linked to them, which may be more than one per formal supplier.
			if(null!=supObjs) {
				supIdList=Arrays.stream(supObjs).map(obj->PdsCommonUtils.object2Long(obj.getPkValue())).collect(Collectors.toList());
			}
		}
		return supIdList;
	}
    
    /**
     * 获取询价单/招标邀请单维度的邀请供应商   注：无法区分供应商接受拒绝
     * @param projectId 项目id
     * @param packageId 0-单据维度  或 标包id
     */
    public static Set<Long> getInviteSupplierIds(long projectId, long packageId) {
        // With packageId 0 the filter covers every bid-opening supplier row of the bill; a
        // positive packageId narrows it to one package.
        QFilter qfilters = new QFilter("billid", "=", projectId);
        if (packageId > 0) {
            qfilters.and("package", "=", packageId);
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("src_bidopensupplier", "supplier.id", qfilters.toArray());
        if (rows == null || rows.size() == 0) {
            return Collections.emptySet();
        }
        // Collecting into a set drops duplicates when the same supplier appears under several
        // packages.
        Set<Long> suppliers = rows.stream()
                .map(row -> row.getLong("supplier.id"))
                .collect(Collectors.toSet());
        return suppliers;
    }
    
    /**
     * 获取有效投标供应商
     * 
     */
    public static Set<Long> getValidSupplierIds(long projectId, long packageId) {
        // Uses the same valid-bidder conditions as getValidTenderSupplierFilter, so the set and
        // the filter always agree.
        QFilter qfilters = getValidTenderSupplierFilter(projectId, packageId);
        DynamicObjectCollection rows = QueryServiceHelper.query("src_bidopensupplier", "supplier.id", qfilters.toArray());
        if (rows == null || rows.size() == 0) {
            return Collections.emptySet();
        }
        Set<Long> suppliers = rows.stream()
                .map(row -> row.getLong("supplier.id"))
                .collect(Collectors.toSet());
        return suppliers;
    }
    
    /**
     * 获取有效投标供应商过滤条件
     * @param projectId
     * @param packageId
     * @return
     */
    public static QFilter getValidTenderSupplierFilter(long projectId, long packageId) {
        // A row counts as a valid bidder only when it has tendered, has not abandoned, has not
        // been discarded and its qualification value is not 2; all four conditions must hold.
        QFilter qfilters = new QFilter("billid", "=", projectId);
        qfilters.and("istender", "=", "1");
        qfilters.and("isabandon", "=", "0");
        qfilters.and("isdiscard", "=", "0");
        qfilters.and("isaptitude", "!=", "2");
        if (packageId > 0) {
            qfilters.and("package", "=", packageId);
        }
        return qfilters;
    }
    
    /**
     * 获取已邀请且已确认的有效供应商过滤条件
     * 
     */
    public static QFilter getValidConfirmSupplierFilter(long projectId, long packageId) {
        // Stricter than getValidInviteSupplierFilter: the supplier must also have confirmed the
        // invitation.
        QFilter qfilters = new QFilter("billid", "=", projectId);
        qfilters.and("isinvite", "=", "1");
        qfilters.and("isconfirm", "=", "1");
        qfilters.and("isdiscard", "=", "0");
        qfilters.and("isaptitude", "!=", "2");
        if (packageId > 0) {
            qfilters.and("package", "=", packageId);
        }
        return qfilters;
    }
    
    /**
     * 获取有效邀请供应商过滤条件
     * 
     */
    public static QFilter getValidInviteSupplierFilter(long projectId, long packageId) {
        // Keeps invited rows that are not discarded and whose qualification value is not 2,
        // whether or not the supplier has confirmed.
        QFilter qfilters = new QFilter("billid", "=", projectId);
        qfilters.and("isinvite", "=", "1");
        qfilters.and("isdiscard", "=", "0");
        qfilters.and("isaptitude", "!=", "2");
        if (packageId > 0) {
            qfilters.and("package", "=", packageId);
        }
        return qfilters;
    }
    
    /**
     * Returns the packages a supplier appears in on the project's bid-opening rows; supplierId 0
     * returns the packages of all suppliers.
     */
    public static Set<Long> getInvitePackageIds(long projectId, long supplierId) {
        QFilter qfilters = new QFilter("billid", "=", projectId);
        if (supplierId > 0) {
            qfilters.and("supplier", "=", supplierId);
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("src_bidopensupplier", "package.id", qfilters.toArray());
        if (rows == null || rows.size() == 0) {
            return Collections.emptySet();
        }
        Set<Long> packages = rows.stream()
                .map(row -> row.getLong("package.id"))
                .collect(Collectors.toSet());
        return packages;
    }
    
    
    /**
     * 获取产品明细关联的供应商
     * @param projectId
     * @param purlistId 产品明细id
     * @param otherFilter 附加过滤条件
     * @return
     */
    public static Set<Long> getPurlistSupplierIds(long projectId, long purlistId, QFilter otherFilter) {
        // Matches product-list rows of one project and one product line; the supplier > 0
        // condition skips rows without a supplier.
        QFilter qfilters = new QFilter("project", "=", projectId);
        qfilters.and("purlist", "=", purlistId);
        qfilters.and("supplier", ">", 0L);
        if (null != otherFilter) {
            // otherFilter is ANDed onto the base conditions, so it can only narrow the result.
            qfilters.and(otherFilter);
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7", "suppliertype,supplier.id", qfilters.toArray());
        if (rows == null || rows.size() == 0) {
            return Collections.emptySet();
        }
        // Only supplier.id is used from each row, although suppliertype is selected too.
        Set<Long> suppliers = rows.stream()
                .map(row -> row.getLong("supplier.id"))
                .collect(Collectors.toSet());
        return suppliers;
    }
    
    /**
     * 产品清单关联的供应商
     */
    public static Set<Long> getItemSupplierIds(long projectId, long purlistId) {
        // Reads the project's item-supplier component data, keyed by the project ID as a string.
        DynamicObject proItemSupObj = TemplateUtil.getComponentData(String.valueOf(projectId), "src_itemsupplier");
        if (null == proItemSupObj) {
            return Collections.emptySet();
        }
        DynamicObjectCollection proItemSupRows = proItemSupObj.getDynamicObjectCollection("entryentity");
        if (proItemSupRows == null || proItemSupRows.size() == 0) {
            return Collections.emptySet();
        }
        for (DynamicObject proItemSupRow : proItemSupRows) {
            // The first entry row whose product line matches decides the result; later rows with
            // the same product line are not read.
            if (purlistId == proItemSupRow.getLong("purlist.id")) {
                DynamicObjectCollection rows = proItemSupRow.getDynamicObjectCollection("supplier");
                // The supplier field is a multi-basedata collection, so each referenced supplier
                // ID sits in fbasedataid.id.
                Set<Long> suppliers = rows.stream()
                        .map(row -> row.getLong("fbasedataid.id"))
                        .collect(Collectors.toSet());
                return suppliers;
            }
        }
        return Collections.emptySet();
    }
    
    /**
     * Fills an entry row after its supplier field changes; only the first change in the change set
     * is handled.
     */
    public static void supplierChangedHandle(IDataModel model, PropertyChangedArgs e) {
        ChangeData[] change = e.getChangeSet();
        if (change[0] == null) {
            return;
        }
        DynamicObject supplier = (DynamicObject) change[0].getNewValue();
        if (null == supplier) {
            return;
        }
        // The row index tells which entry row to update, so every value below goes to the same
        // row.
        int index = change[0].getRowIndex();
        Map<String, String> supMap = new HashMap<>(2);
        Object supplierType = model.getValue("suppliertype", index);
        // The changed value may hold only part of the fields, so the full record is reloaded by
        // its own entity type.
        DynamicObject loadSup = BusinessDataServiceHelper.loadSingle(supplier.getPkValue(), supplier.getDynamicObjectType().getName());
        // The type stored on the row picks the contact source; formal suppliers also copy name and
        // credit code, registered ones do not.
        if ("src_supplier".equals(String.valueOf(supplierType))) {
            supMap = PdsLinkManFacade.getRegSupplierLinkMan(loadSup);
        } else if ("bd_supplier".equals(String.valueOf(supplierType))) {
            supMap = PdsLinkManFacade.getSupplierLinkMan(loadSup);
            model.setValue("supname", loadSup.getString("name"), index);
            model.setValue("societycreditcode", loadSup.getString("societycreditcode"), index);
        }
        // For any other type supMap stays an empty map, so all five contact fields are set to
        // null.
        model.setValue("linkman", supMap.get("linkman"), index);
        model.setValue("phone", supMap.get("phone"), index);
        model.setValue("duty", supMap.get("duty"), index);
        model.setValue("email", supMap.get("email"), index);
        model.setValue("address", supMap.get("address"), index);
        // Supplier users belong to the previous supplier, so they are cleared.
        model.setValue("supplieruser", null, index);
        // A new row with no package inherits the package of the row above; for example row 3 with
        // no package takes row 2's package, while row 0 has no row above and is skipped.
        if (index > 0 && model.getValue("package", index-1) != null && model.getValue("package", index) == null) {
            model.setValue("package", model.getValue("package", index-1), index);
        }
    }

    /**
     * Writes a formal supplier's identity and its contact details onto any supplier row object;
     * the row is changed in place and is not saved.
     */
    public static void setBdSupplierInfo(long supplierId, DynamicObject supplierObj) {
        // Unlike supplierChangedHandle there is no null check here, so supplierId must name an
        // existing bd_supplier.
        DynamicObject bdSupplier = BusinessDataServiceHelper.loadSingle(supplierId, "bd_supplier");
        supplierObj.set("suppliertype", "bd_supplier");
        supplierObj.set("supplier", supplierId);
        supplierObj.set("supname", bdSupplier.getString("name"));
        supplierObj.set("societycreditcode", bdSupplier.getString("societycreditcode"));
        Map<String, String> supMap = PdsLinkManFacade.getSupplierLinkMan(bdSupplier);
        supplierObj.set("linkman", supMap.get("linkman"));
        supplierObj.set("phone", supMap.get("phone"));
        supplierObj.set("duty", supMap.get("duty"));
        supplierObj.set("email", supMap.get("email"));
        supplierObj.set("address", supMap.get("address"));
    }
    
    /**
     * 设置邀请供应商明细行
     * @param supEntryObj 邀请供应商明细行
     * @param supplier 供应商
     * @param billId 询价单据
     * @param packageId 标包id
     */
    public static void setInviteSupplierEntry(DynamicObject supEntryObj, DynamicObject supplier, long billId, long packageId) {
        // Builds an invite row that is already invited, confirmed, selected and published, stamped
        // with the current time and user.
        supEntryObj.set("billid", billId);
        // package and package_id are both set, and supplier and supplier_id below, so the
        // reference and its raw ID hold the same value.
        supEntryObj.set("package", packageId);
        supEntryObj.set("package_id", packageId);
        supEntryObj.set("suppliertype", "bd_supplier");
        supEntryObj.set("supplier", SrmCommonUtil.getPkValue(supplier));
        supEntryObj.set("supplier_id", SrmCommonUtil.getPkValue(supplier));
        supEntryObj.set("supname", supplier.getString("name"));
        supEntryObj.set("societycreditcode", supplier.getString("societycreditcode"));
        // Contacts are looked up by the supplier's primary key, unlike setBdSupplierInfo, which
        // passes the loaded object.
        Map<String, String> linkMap = PdsLinkManFacade.getSupplierLinkMan(supplier.getPkValue());
        supEntryObj.set("linkman", linkMap.get("linkman"));
        supEntryObj.set("phone", linkMap.get("phone"));
        supEntryObj.set("isinvite", "1");
        supEntryObj.set("isconfirm", '1');
        supEntryObj.set("source", "9");
        supEntryObj.set("isselect", '1');
        Date now = TimeServiceHelper.now();
        supEntryObj.set("publishstatus", "B");
        supEntryObj.set("publishdate", now);
        supEntryObj.set("publisher", RequestContext.get().getCurrUserId());
    }
    
    /**
     * 根据多基础字段获取供应商用户集合
     * @param billObj
     * @param multiBasedataField
     * @return 返回供应商的登录账号
     */
	public static Set<Long> getSupplierUserIdSet(DynamicObject billObj, String multiBasedataField) {
		// The multi-basedata field holds pur_supuser record IDs, which are mapped below to their
		// login user IDs.
		Set<Long> supUserIds = MultiBasedataUtils.getBasedataIdSet(billObj, multiBasedataField);
		DynamicObjectCollection userObjs = QueryServiceHelper.query("pur_supuser", "user.id",
				new QFilter[] { new QFilter("id", "in", supUserIds) });
		if (null != userObjs) {
			return userObjs.stream().map(e -> e.getLong("user.id")).collect(Collectors.toSet());
		}
		return Collections.emptySet();
	}
    
    /**
	 * 根据当前用户ID获取全部供应商用户ID 
     * @return
     */
    public final static Set<Long> getSupplierUserIdsByCurrUserId() {
    	// Collects the IDs of bos_bizpartneruser records bound to the current user, which are not
    	// login user IDs.
    	Set<Long> pkIds=new HashSet<>();
		// try-with-resources closes the DataSet after iteration, even if reading a row throws.
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("BizPartnerUtil", "bos_bizpartneruser", "id",
				new QFilter[] { new QFilter("user", "=", RequestContext.get().getCurrUserId()) }, "id");) {
			dataSet.forEach(row -> {
				pkIds.add(row.getLong("id"));
			});
		}
		return pkIds;
    }
    
    
    /**
     * 获取供应商用户
     * @param projectId
     * @param supplierId
     * @return
     */
    public static DynamicObjectCollection getSupplierUser(long projectId, long supplierId) {
        // Matches every invite row of the project for this supplier, across all packages.
        QFilter qfilter = new QFilter("billid", "=", projectId).and("supplier", "=", supplierId);
        DynamicObject[] rows = BusinessDataServiceHelper.load("src_supplierinvite", "supplieruser", qfilter.toArray());
        if (null == rows || rows.length == 0) {
            // Returns null rather than an empty collection when the supplier has no invite rows,
            // so callers test for null.
            return null;
        }
        DynamicObjectCollection supplierUsers = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            // Users from every matching invite row are merged, so a user invited under two
            // packages appears twice.
            supplierUsers.addAll(row.getDynamicObjectCollection("supplieruser"));
        }
        return supplierUsers;
    }
    
    public static void setSupplierUser(DynamicObject currentObj, long projectId, long supplierId) {
        DynamicObjectCollection supplierUsers = getSupplierUser(projectId, supplierId);
        // When the supplier has no invite users the target field is left as it is, not cleared.
        if (supplierUsers != null && supplierUsers.size() > 0) {
            MultiBasedataUtils.setMultiBasedataForObject(currentObj, supplierUsers, "supplieruser");
        }
    }
    
    /**
     * Only ever sets ispuragent to "1" when some invite row for this supplier has it; it never
     * resets the flag.
     */
    public static void setIsPurAgent(DynamicObject currentObj, long projectId, long supplierId) {
        QFilter qfilter = new QFilter("billid", "=", projectId);
        qfilter.and("supplier", "=", supplierId);
        qfilter.and("ispuragent", "=", "1");
        if (QueryServiceHelper.exists("src_supplierinvite", qfilter.toArray())) {
            currentObj.set("ispuragent", "1");
        }
    }
    
    public static void setSupplierUser2Entry(IDataModel model, int index, long projectId, long supplierId) {
        DynamicObjectCollection supplierUsers = getSupplierUser(projectId, supplierId);
        if (supplierUsers != null && supplierUsers.size() > 0) {
            // The multi-basedata rows are turned into plain user IDs because setValue on the entry
            // field takes an array of basedata IDs.
            List<Long> supplierUserList = supplierUsers.stream()
                    .map(row -> row.getLong("fbasedataid.id"))
                    .collect(Collectors.toList());
            Object[] basedataIds = supplierUserList.toArray();
            model.setValue("supplieruser", basedataIds, index);
        }
    }
    
    public static boolean isBdSupplier(DynamicObject row) {
        if (row != null) {
            // A null row or any type other than bd_supplier yields false.
            String suppliertype = row.getString("suppliertype");
            if ("bd_supplier".equals(suppliertype)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isQZGYS(long supplierId) {
        // Loads from cache; the result is true only when the supplier exists, has a status and
        // that status number equals QZGYS.
        DynamicObject supplier = BusinessDataServiceHelper.loadSingleFromCache(supplierId, "bd_supplier");
        if (supplier != null) {
            DynamicObject status = supplier.getDynamicObject("supplier_status");
            if (status != null) {
                return "QZGYS".equals(status.getString("number"));
            }
        }
        return false;
    }
    
    /**
     * 根据报名上下文创建供应商分录
     * 
     */
    public static DynamicObject createSupplierObj(String entityName, PdsEnrollContext context, int indexSeq, long packageId) {
        // Creates an unsaved supplier row from the enrolment context, using the bill's contact
        // fields.
        DynamicObject supplierObj = BusinessDataServiceHelper.newDynamicObject(entityName);
        // The primary key is assigned now, before saving, so the new row's ID can be used at once.
        ORM.create().setPrimaryKey(supplierObj);
        supplierObj.set("billid", context.getProjectId());
        // parentid holds the project ID as a string, while billid holds it as a number.
        supplierObj.set("parentid", String.valueOf(context.getProjectId()));
        // The current indexSeq value becomes the row's sequence; the increment only changes the
        // local parameter.
        supplierObj.set("fseq", indexSeq++);
        supplierObj.set("suppliertype", "bd_supplier");
        supplierObj.set("supplier_id", context.getSupplierId());
        supplierObj.set("package_id", packageId);
        supplierObj.set("linkman", context.getBillObj().getString("linkman"));
        supplierObj.set("duty", context.getBillObj().getString("duty"));
        supplierObj.set("phone", context.getBillObj().getString("phone"));
        supplierObj.set("address", context.getBillObj().getString("address"));
        supplierObj.set("email", context.getBillObj().getString("email"));
        supplierObj.set("remark", context.getBillObj().getString("remark"));
        return supplierObj;
    }
    
    public static DynamicObject[] reloadSupplierArray(String entityName, Set<Long> entryIds) {
        // Loads every selectable field of the entity for the given entry IDs.
        QFilter qfilter = new QFilter("id", "in", entryIds);
        String selectFields = kd.scm.common.util.DynamicObjectUtil.getSelectfields(entityName, false);
        return BusinessDataServiceHelper.load(entityName, selectFields, qfilter.toArray());
    }
    
    public static List<DynamicObject> reloadSupplierList(String entityName, Set<Long> entryIds) {
        DynamicObject[] supplierArray = reloadSupplierArray(entityName, entryIds);
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove rows.
        return Arrays.asList(supplierArray);
    }
    
    public static DynamicObjectCollection reloadSupplierCollection(String entityName, Set<Long> entryIds) {
        DynamicObject[] supplierArray = reloadSupplierArray(entityName, entryIds);
        DynamicObjectCollection supplierList = new DynamicObjectCollection();
        supplierList.addAll(Arrays.asList(supplierArray));
        return supplierList;
    }
    
    public static void isPuragentChangedHandle(IFormView view, int currIndex) {
        // Spreads the purchasing-agent flag of the edited row to every other row of the same
        // supplier.
        DynamicObject currRow = view.getModel().getEntryRowEntity("entrysupplier", currIndex);
        long supplierId = SrmCommonUtil.getPkValue(currRow.getDynamicObject("supplier"));
        boolean ispuragent = currRow.getBoolean("ispuragent");
        int index = 0;
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entrysupplier");
        for (DynamicObject row : rows) {
            // The manual index tracks the row position, so the edited row is skipped and setValue
            // targets the right row.
            if (index == currIndex) {
                index++;
                continue;
            }
            long supplierId2 = SrmCommonUtil.getPkValue(row.getDynamicObject("supplier"));
            // Rows whose supplier is empty share the same ID value, so they match each other too.
            if (supplierId == supplierId2) {
                view.getModel().setValue("ispuragent", ispuragent, index);
            }
            index++;
        }
    }
    /**
     * 优先取管理员供应商用户，否则取最近修改的供应商用户
     * @param list
     * @return
     */
    public static DynamicObject getQualifiedSupplierUser(List<DynamicObject> list){
    	// An admin user wins; the first admin in list order is returned.
    	DynamicObject bizObj=list.stream().filter(s->s.getBoolean("isadmin")).findFirst().orElse(null);
    	if(Objects.isNull(bizObj)){
    		// With no admin, the user with the latest modifytime is chosen; users without a
    		// modifytime are ignored, and an empty list gives null.
    		bizObj=list.stream().filter(s->Objects.nonNull(s.getDate("modifytime"))).max(Comparator.comparing(s->s.getDate("modifytime"), Date::compareTo)).orElse(null);
    	}
    	return bizObj;
    }
    
    /**
     * 将邀请供应商中尚未报名的数据（按标包和供应商匹配）生成报名供应商
     * @param projectObj
     */
    public static void createEnrollSupEntry(DynamicObject projectObj) {
    	
    	long projectId=SrmCommonUtil.getPkValue(projectObj);
    	// manageType "2" means projects managed by bid package; rows are then matched by package
    	// and supplier together.
    	String manageType=PdsCommonUtils.object2String(projectObj.getString("managetype"),"1");
    	
    	// Both invite and enrolment rows for the project are loaded with all selectable fields,
    	// since invites are copied field by field.
    	DynamicObject[] inviteRows=getSupplierRows(projectId, "src_supplierinvite","billid");
    	DynamicObject[] enrollRows=getSupplierRows(projectId, "src_enrollsupplier","billid");
    	// Without any invite there is nothing to copy, so nothing is saved.
    	if(inviteRows.length==0) {
    		return;
    	}
    	//按照标包和供应商分组
    	Map<String, DynamicObject> enrollMap=null;
		Map<String, DynamicObject> inviteMap=null;
    	// Keys look like "7_1001" for package 7 and supplier 1001; adding the '_' character to a
    	// String concatenates it as text.
    	if("2".equals(manageType)) {
    		//标包
    		enrollMap=Arrays.asList(enrollRows).stream().collect(Collectors.groupingBy(e->String.valueOf(e.getLong("package.id"))+'_'+String.valueOf(e.getLong("supplier.id")),
    			    Collectors.collectingAndThen(Collectors.toList(), value->value.get(0))));//取第一个
    		
    		// When duplicates share a key, only the first row of each group is kept, so each key
    		// yields at most one new enrolment row.
    		inviteMap=Arrays.asList(inviteRows).stream().collect(Collectors.groupingBy(e->String.valueOf(e.getLong("package.id"))+'_'+String.valueOf(e.getLong("supplier.id")),
    			    Collectors.collectingAndThen(Collectors.toList(), value->value.get(0))));//取第一个
    	}else {
    		//非标包
    		enrollMap=Arrays.asList(enrollRows).stream().collect(Collectors.groupingBy(e->String.valueOf(e.getLong("supplier.id")),
    			    Collectors.collectingAndThen(Collectors.toList(), value->value.get(0))));//取第一个
    		
    		// Without packages the key is the supplier ID alone, for example "1001", so one
    		// enrolment per supplier per project.
    		inviteMap=Arrays.asList(inviteRows).stream().collect(Collectors.groupingBy(e->String.valueOf(e.getLong("supplier.id")),
    			    Collectors.collectingAndThen(Collectors.toList(), value->value.get(0))));//取第一个
    	}
    	//不存在则插入
    	DynamicObject enrollObj = null;
    	List<String> properties=null;
    	// The capacity is a sizing hint: 10 invites and 4 enrolments give 6; when enrolments are
    	// not fewer, 8 is used.
    	List<DynamicObject> enrollSupObjs=new ArrayList<>(inviteRows.length-enrollRows.length>0?inviteRows.length-enrollRows.length:8);
    	Set<String> excludedFields=new HashSet<>(4);
    	for(Map.Entry<String, DynamicObject> entry:inviteMap.entrySet()) {
    		// Invites whose key already has an enrolment are skipped, so running this again does
    		// not create duplicates.
    		if(null==(enrollMap.get(entry.getKey()))) {
    			// properties is null, so copySupplierValues reads the property list from each new
    			// enrolment object; the enrolled row count is passed as the index argument.
    			enrollObj=copySupplierValues("src_enrollsupplier", entry.getValue(),properties, excludedFields, enrollRows.length);
	    		enrollObj.set("isselect", "1");
    			enrollSupObjs.add(enrollObj);
    		}
    	}
    	// All new enrolment rows are saved in one batch call after the loop.
    	PdsCommonUtils.saveDynamicObjects(enrollSupObjs);
    }
    
    /**
     * 获取供应商分录
     * 
     */
    public static DynamicObject[] getSupplierRows(long projectId, String entityName, String keyField) {
        // keyField names the field that holds the project ID, such as billid.
        QFilter qfilters = new QFilter(keyField, "=", projectId);
        String selectFields = kd.scm.common.util.DynamicObjectUtil.getSelectfields(entityName, false);
        return BusinessDataServiceHelper.load(entityName, selectFields, qfilters.toArray());
    }
    
    /**
     * 新建指定实体对象，并从原对象复制字段值
     * 
     */
    public static DynamicObject copySupplierValues(String newEntityName, DynamicObject oldObj, List<String> properties,
            Set<String> excludedFields, int index) {
        DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject(newEntityName);
        // When no property list is passed, every property of the new entity is copied.
        if (null == properties) {
            properties = kd.scm.common.util.DynamicObjectUtil.getDynamicAllProperties(newObj);
        }
        PdsCommonUtils.copyDynamicObjectValue(oldObj, newObj, properties, excludedFields, index);
        return newObj;
    }
    
    /**
     * 获取 标包ID_供应商ID 组合集合
     * @param projectId
     * @param packageId
     * @param supplierId
     * @param entityName
     * @return
     */
    public static Set<String> getPackageId_SupplierIdSet(long projectId, long packageId, long supplierId, String entityName) {
        QFilter qfilters = new QFilter("billid", "=", projectId);
        // A zero packageId or supplierId leaves that condition out, so 0 means all packages or all
        // suppliers.
        if (packageId > 0) {
            qfilters.and("package", "=", packageId);
        }
        if (supplierId > 0) {
            qfilters.and("supplier", "=", supplierId);
        }
        return getPackageId_SupplierIdSet(qfilters, entityName);
    }
    
    public static Set<String> getPackageId_SupplierIdSet(QFilter qfilters, String entityName) {
        // Each row becomes a "packageId_supplierId" key, for example "7_1001", for matching rows
        // across entities.
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, "package.id,supplier.id", qfilters.toArray());
        if (rows == null || rows.size()==0) {
            // A new mutable HashSet is returned on empty results, so callers can add to it.
            return new HashSet<>();
        }
        return rows.stream().map(row -> String.valueOf(row.getLong("package.id"))+'_'+String.valueOf(row.getLong("supplier.id"))).collect(Collectors.toSet());
    }
    
    /**
     * 获取项目维度的全部供应商（报名、邀请、开标供应商）
     * @param projectId
     * @return
     */
    public static Set<Long> getAllSupplierIds(long projectId){
    	// Unions the supplier IDs from enrolment, invite and bid-opening rows, so a supplier found
    	// in several is counted once.
    	Set<Long> supplierIds=new HashSet<>();
    	supplierIds.addAll(getSupplierIds(projectId, "src_enrollsupplier"));
    	supplierIds.addAll(getSupplierIds(projectId, "src_supplierinvite"));
    	supplierIds.addAll(getSupplierIds(projectId, "src_bidopensupplier"));
    	return supplierIds;
    }
    
    public static Set<Long> getSupplierIds(long projectId, String entityName) {
        // Matches the project only, so suppliers from every package are included.
        QFilter qfilters = new QFilter("billid", "=", projectId);
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, "supplier.id", qfilters.toArray());
        if (rows == null || rows.size() == 0) {
            return Collections.emptySet();
        }
        Set<Long> suppliers = rows.stream()
                .map(row -> row.getLong("supplier.id"))
                .collect(Collectors.toSet());
        return suppliers;
    }
}
