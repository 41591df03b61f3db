/*
 * Static helpers for bill attachments: they turn attachment rows into the key/value maps that
 * attachment panels bind, rewrite display names, resolve download and preview URLs, and copy,
 * delete or count bos_attachment records. Entry points such as getEntryAttachments,
 * getArchiveAttachments and getBillAttachment build the maps through setAttachMapValue, getFullUrl
 * and setPreviewUrl. setAttachmentType, setAttachmentFileName and sortAttachment then rewrite or
 * reorder the "name" key in place. getAllAttachList chooses between the archive bill, the archive
 * scheme and the handler plugins. The class keeps no state, but many methods mutate the lists and
 * maps passed in.
 */
package kd.scm.pds.common.attach;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.util.FileNameUtils;
import kd.bos.web.actions.utils.FilePathUtil;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.archive.PdsFileContext;
import kd.scm.pds.common.archive.PdsFileFacade;
import kd.scm.pds.common.archive.schemefilter.IFileSchemeFilter;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.extfilter.SchemeFilterUtils;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsReportUtils;

/**
 * Description: 附件相关的工具类<br>
 */
public class AttachmentUtils {

	/**
	 * 获取附件名称，多个附件用分号分隔
	 * 
	 * @param attachRows
	 *            附件信息行集合
	 * @return 返回附件名称
	 */
	public static String getAttachFileName(final DynamicObjectCollection attachRows) {
		// Null and empty both give "", so callers can write the result straight into a text field.
		if (null == attachRows || attachRows.size() == 0) {
			return "";
		}
		final List<DynamicObject> attachObjs = new ArrayList<>(attachRows.size());
		for (final DynamicObject attachRow : attachRows) {
			// Each row of a multi-attachment field wraps the real attachment record in
			// "fbasedataid"; only those records carry "name".
			final DynamicObject attachObj = attachRow.getDynamicObject("fbasedataid");
			attachObjs.add(attachObj);
		}
		return getAttachFileName(attachObjs);
	}

	/**
	 * 获取附件名称，多个名称用分号分隔
	 * 
	 * @param attachObjs
	 *            附件对象集合
	 * @return 返回附件名称
	 */
	public static String getAttachFileName(final List<DynamicObject> attachObjs) {
		if (null == attachObjs || attachObjs.size() == 0) {
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		for (final DynamicObject attachObj : attachObjs) {
			String fileName = attachObj.getString("name");
			// Strips the extension only when a dot sits after the first character, e.g.
			// "bid.v2.pdf" becomes "bid.v2" while ".env" is kept whole.
			fileName = fileName.substring(0, fileName.lastIndexOf('.') <= 0 ? fileName.length() : fileName.lastIndexOf('.'));
			// Any dot left in the name is replaced here, so "bid.v2" becomes "bid_v2" and ".env"
			// becomes "_env". Full-width parentheses become ASCII ones, and the other listed
			// characters become underscores, so ';' can safely act as the separator.
			fileName=fileName.replace('&', '_').replace('/', '_').replace('\\', '_').replace('\'', '_').replace(':', '_').replace('|', '_').replace('*', '_')
							.replace('?', '_').replace('<', '_').replace('>', '_').replace('！', '_').replace('@', '_').replace('#', '_').replace('￥', '_').replace('%', '_').replace('…', '_').replace('（', '(').replace('）', ')')
							.replace('—', '_').replace('+', '_').replace('=', '_').replace('-','_').replace('.', '_').replace('\'', '_').replace(':', '_').replace('？','_').replace('~', '_').replace('·', '_').replace(';', '_').replace('“', '_').replace('‘', '_') ; 
			sb.append(fileName).append(';');
		}
		// Drops the trailing separator, e.g. "a.pdf" and "b.doc" give "a;b". The list is known to
		// be non-empty here, so the check always passes.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 获取附件名称，多个附件用分号分隔
	 * 
	 * @param view
	 * @param attachField
	 *            附件属性名
	 * @param index
	 *            分录中当前行的索引
	 * @return
	 */
	public static String getAttachFileName(final IFormView view, final String attachField, final int index) {
		// The attachment field value at that entry row is expected to be a DynamicObjectCollection
		// of attachment rows.
		return getAttachFileName((DynamicObjectCollection) view.getModel().getValue(attachField, index));
	}

	/**
	 * 拼接出包文件名称 多个附件的话，用分号分号隔开
	 * 
	 * @param view
	 * @param index
	 */
	public static void setAttachFileName(final IFormView view, final int index) {
		// Fixed field pair: the names from the "bidattach" entry field go into "packfilename" on
		// the same row.
		view.getModel().setValue("packfilename",
				getAttachFileName((DynamicObjectCollection) view.getModel().getValue("bidattach", index)), index);
	}

	/**
	 * 拼接出包文件名称 多个附件的话，用分号分号隔开
	 * 
	 * @param view
	 * @param attachNameField
	 * @param attachField
	 * @param index
	 */
	public static void setAttachFileName(final IFormView view, final String attachNameField, final String attachField,
			final int index) {
		view.getModel().setValue(attachNameField,
				getAttachFileName((DynamicObjectCollection) view.getModel().getValue(attachField, index)), index);
	}

	/**
	 * 获取分录行中的附件信息
	 * 
	 * @param entityName
	 *            分录实体名
	 * @param qfilter
	 *            过滤条件
	 * @param attachName
	 *            附件字段名称
	 * @param billId
	 * @return
	 */
	public static List<Map<String, Object>> getEntryAttachments(final String entityName,
			final QFilter qfilter, final String attachName, final long billId) {
		// Passing true to getSelectfields decides the fields loaded; getSupplierName later tests
		// this same text for "supplier".
		final String selectFields = DynamicObjectUtil.getSelectfields(entityName, true);
		final DynamicObject[] entryRows = BusinessDataServiceHelper.load(entityName, selectFields, qfilter.toArray());
		if (null == entryRows || entryRows.length == 0) {
			return Collections.emptyList();
		}

		// Each attachment on each matching entry row becomes one map, and every map is stamped
		// with the same billId. Rows without attachments add nothing, and no rows at all gives an
		// immutable empty list.
		final List<Map<String, Object>> attachList = new ArrayList<>(16);
		for (final DynamicObject entryRow : entryRows) {
			final DynamicObjectCollection attachRows = entryRow.getDynamicObjectCollection(attachName);
			if (null == attachRows || attachRows.size() == 0) {
				continue;
			}
			for (final DynamicObject attachRow : attachRows) {
				final DynamicObject attachInfo = attachRow.getDynamicObject("fbasedataid");
				if (null == attachInfo) {
					continue;
				}
				final Map<String, Object> attachMap = new HashMap<>(16);
				attachMap.put("billPkId", String.valueOf(billId));
				attachMap.put("suppliername", getSupplierName(entryRow, selectFields));
				setAttachMapValue(attachMap, attachInfo);
				attachList.add(attachMap);
			}
		}
		return attachList;
	}

	/**
	 * Reads supplier.name only when the select text contains "supplier", so entities without that
	 * field yield "" instead of reading a property that was not loaded.
	 */
	private static String getSupplierName(final DynamicObject entryRow, final String selectFields) {
		String supplierName = "";
		if (selectFields.contains("supplier")) {
			final DynamicObject supplierObj = entryRow.getDynamicObject("supplier");
			if (null != supplierObj) {
				supplierName = supplierObj.getString("name");
			}
		}
		return supplierName;
	}

	/**
	 * Fills the panel keys from one bd_attachment-style record. "url" is made absolute and
	 * "previewurl" is derived from it when none is stored. "status" is always "success", which
	 * marks the file as already uploaded.
	 */
	public static void setAttachMapValue(final Map<String, Object> attachMap, final DynamicObject attachInfo) {
		attachMap.put("attPkId", attachInfo.get("id"));
		attachMap.put("creator", attachInfo.get("creator"));
		attachMap.put("createdate", attachInfo.get("createtime"));
		attachMap.put("type", attachInfo.get("type"));
		attachMap.put("url", getFullUrl(attachInfo.get("url")));
		setPreviewUrl(attachMap, attachInfo.get("previewurl"), attachInfo.get("url"));
		attachMap.put("uid", attachInfo.get("uid"));
		attachMap.put("size", attachInfo.get("size"));
		attachMap.put("name", String.valueOf(attachInfo.get("name")));
		attachMap.put("status", "success");
		attachMap.put("description", String.valueOf(attachInfo.get("description")));
	}

	/**
	 * An absolute URL already under this server's domain context is returned unchanged. Anything
	 * else, such as a stored relative path, is expanded by UrlService. Null stays null.
	 */
	public static String getFullUrl(final Object urlObj) {
		if (null == urlObj) {
			return null;
		}
		final String url = urlObj.toString();
		final String domainUrl = UrlService.getDomainContextUrl();
		if (url.contains(domainUrl)) {
			return url;
		} else {
			return UrlService.getAttachmentFullUrl(url);
		}
	}

	/**
	 * Loads the plugin instances registered under the context's interface name; that name is the
	 * only part of the context used here.
	 */
	public static List<IPdsAttachHandler> getAttachHandlers(final PdsAttachContext context) {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(context.getInterfaceName(), null);
	}

	/**
	 * 处理附件
	 * 
	 * @param context
	 */
	public static void handleAttachments(final PdsAttachContext context) {
		// Handlers run in list order on one shared context; each one adds to or replaces
		// context.getAttachments().
		final List<IPdsAttachHandler> attachHandlers = getAttachHandlers(context);
		for (final IPdsAttachHandler attachHandler : attachHandlers) {
			attachHandler.buildAttachments(context);
		}
	}

	/**
	 * 构建附件列表
	 * 
	 * @param view
	 *            视图对象
	 * @param billId
	 *            单据id
	 * @param interfaceName
	 *            附件接口名称（实现了IPdsAttachHandler接口的名称）
	 * @return
	 */
	public static List<Map<String, Object>> getAttachments(final IFormView view, final long billId,
			final String interfaceName) {

		final PdsAttachContext context = new PdsAttachContext();
		context.setView(view);
		context.setBillId(billId);
		context.setInterfaceName(interfaceName);
		handleAttachments(context);
		// Gives an empty list, not null, when no handler set any attachments.
		if (null == context.getAttachments()) {
			return Collections.emptyList();
		}
		return context.getAttachments();
	}

	/**
	 * 获取归档资料里的附件信息
	 * 
	 * @param billId
	 *            归档资料单据id
	 * @return
	 */
	public static List<Map<String, Object>> getArchiveAttachments(final long billId) {
		// Returns null, not an empty list, when no src_archivefile bill has that id; callers such
		// as getAllAttachList pass that null on.
		final DynamicObject billObj = BusinessDataServiceHelper.loadSingle(billId, "src_archivefile");
		if (null == billObj) {
			return null;
		}
		final List<Map<String, Object>> attachList = new ArrayList<>(16);
		final DynamicObjectCollection rows = billObj.getDynamicObjectCollection("entryentity");
		for (final DynamicObject row : rows) {
			final DynamicObjectCollection attachRows = row.getDynamicObjectCollection("fileattach");
			for (final DynamicObject attachRow : attachRows) {
				final DynamicObject attachInfo = attachRow.getDynamicObject("fbasedataid");
				if (null == attachInfo) {
					continue;
				}
				final Map<String, Object> attachMap = new HashMap<>(16);
				attachMap.put("billPkId", String.valueOf(billId));
				// The archive entry row supplies the supplier and the file catalogue;
				// setAttachmentFileName folds both into the display name.
				attachMap.put("suppliername", row.getString("supplier.name"));
				attachMap.put("filecatalogue", row.getString("filecatalogue.name"));
				setAttachMapValue(attachMap, attachInfo);
				attachList.add(attachMap);
			}
		}
		// Order matters: names are first prefixed with a zero-padded sequence and catalogue, then
		// sorted. The sort therefore follows the sequence numbers, e.g. "009 ..." before "010
		// ...".
		setAttachmentFileName(attachList);
		sortAttachment(attachList, "name");
		return attachList;
	}

	/**
	 * 设置附件的名称
	 * 
	 * @param attachs
	 *            附件列表
	 * @param attachType
	 *            附件类型（文件目录名称）
	 * @return
	 */
	public static List<Map<String, Object>> setAttachmentType(final List<Map<String, Object>> attachs,
			final String attachType) {
		// Rewrites "name" in place and returns the same list. With type "Tender", supplier "S1"
		// and name "a.pdf" the result is "Tender--S1--a.pdf". A blank supplier gives
		// "Tender--a.pdf", and a blank name gives just "Tender".
		for (final Map<String, Object> attach : attachs) {
			Object attachName = attach.get("name");
			final Object supplierName = attach.get("suppliername");
			if (StringUtils.isBlank(attachName)) {
				attachName = attachType;
			} else if (StringUtils.isBlank(supplierName)) {
				attachName = attachType + "--" + attachName.toString();
			} else {
				attachName = attachType + "--" + supplierName.toString() + "--" + attachName.toString();
			}
			attach.put("name", attachName);
		}

		return attachs;
	}

	/**
	 * 设置服务端返回附件的名称
	 * 
	 * @param attachs
	 *            附件列表
	 * @return
	 */
	public static List<Map<String, Object>> setAttachmentFileName(final List<Map<String, Object>> attachs) {
		// Sequence numbers start at 1 and rise once per attachment, whichever branch builds the
		// name.
		int index = 1;
		for (final Map<String, Object> attach : attachs) {
			// Same composition as setAttachmentType, but the prefix is the map's own
			// "filecatalogue" value rather than a shared argument.
			final Object attachType = attach.get("filecatalogue");
			Object attachName = attach.get("name");
			final Object supplierName = attach.get("suppliername");
			if (StringUtils.isBlank(attachName)) {
				attachName = attachType;
			} else if (StringUtils.isBlank(supplierName)) {
				attachName = attachType + "--" + attachName.toString();
			} else {
				attachName = attachType + "--" + supplierName.toString() + "--" + attachName.toString();
			}
			String seq = null;
			// Pads to three digits: 1 gives "001", 10 gives "010", and 100 or more is left
			// unpadded, so the final name looks like "007 Catalogue--S1--a.pdf".
			if (index < 10) {
				seq = "00" + String.valueOf(index++);
			} else if (index < 100) {
				seq = "0" + String.valueOf(index++);
			} else {
				seq = String.valueOf(index++);
			}
			attach.put("name", seq + " " + attachName);
		}

		return attachs;
	}

	/**
	 * 附件列表排序
	 * 
	 * @param attachs
	 * @param sortField
	 * @return
	 */
	public static List<Map<String, Object>> sortAttachment(final List<Map<String, Object>> attachs,
			final String sortField) {
		// Sorts the given list in place and returns it. Null or empty input is returned as is.
		if (null == attachs || attachs.size() == 0) {
			return attachs;
		}
		Collections.sort(attachs, (o1, o2) -> {
			// Every value under sortField must be a non-null String, because the comparator casts
			// it and calls compareTo on it.
			final String name1 = (String) o1.get(sortField);
			final String name2 = (String) o2.get(sortField);
			return name1.compareTo(name2);
		});
		return attachs;
	}

	/**
	 * 克隆附件
	 * 
	 * @param sourceBillType
	 *            原始单据类型编码，对应字段为FBillType
	 * @param targetBillObj
	 * @param attachPanelName
	 *            附件控件名称，为空则不区分附件控件
	 */
	public static void cloneAttachments(final String sourceBillType, final Set<String> sourceBillIds,
			final String targetBillType, final DynamicObject targetBillObj, final String attachPanelName) {
		// Source attachments are matched by bill type and source bill id (FInterID). A null panel
		// name copies the attachments of every panel.
		final QFilter qfilters = new QFilter("FBillType", "=", sourceBillType);
		qfilters.and("FInterID", "in", sourceBillIds);
		if (attachPanelName != null) {
			qfilters.and("fattachmentpanel", "=", attachPanelName);
		}
		final String selectFileds = DynamicObjectUtil.getSelectfields("bos_attachment", false);
		final DynamicObject[] attachs = BusinessDataServiceHelper.load("bos_attachment", selectFileds,
				qfilters.toArray());
		final List<DynamicObject> targetAttchList = new ArrayList<>(attachs.length);
		for (final DynamicObject attach : attachs) {
			// Each clone gets a new primary key and a new fnumber uid before saving. The copies
			// are inserted as new rows pointing at the target bill, and the source rows stay as
			// they are.
			final DynamicObject targetAttach = (DynamicObject) OrmUtils.clone(attach, true, true);
			setPrimaryKey(targetAttach);
			targetAttach.set("fnumber", AttachmentServiceHelper.generateUid());
			targetAttach.set("FBillType", targetBillType);
			// FInterID is stored as text, so the target id is converted with String.valueOf,
			// matching the String ids used in the "in" filters.
			targetAttach.set("FInterID", String.valueOf(targetBillObj.get("id")));
			targetAttach.set("fattachmentpanel", attach.get("fattachmentpanel"));
			// Creator and timestamps describe the copy, so they are set to the current user and
			// time rather than those of the source.
			targetAttach.set("FCREATEMEN", RequestContext.get().getCurrUserId());
			targetAttach.set("fcreatetime", TimeServiceHelper.now());
			targetAttach.set("FModifyTime", TimeServiceHelper.now());
			targetAttchList.add(targetAttach);
		}
		PdsCommonUtils.saveDynamicObjects(targetAttchList);
	}

	private static void setPrimaryKey(final DynamicObject targetAttach) {
		// Asks the ORM to assign a fresh key to the cloned object.
		ORM.create().setPrimaryKey(targetAttach);
	}

	/**
	 * The map must carry "formid" and "pageid"; blank values fall back to "".
	 */
	public static DynamicObject createBdAttachment(final Map<String, Object> attachment) {
		final String formId = PdsCommonUtils.object2String(attachment.get("formid"), "");
		final String pageId = PdsCommonUtils.object2String(attachment.get("pageid"), "");
		// When a bd_attachment already exists for this page, its uid is copied into the caller's
		// map, so the saved attachment reuses that uid.
		if (!StringUtils.isBlank(pageId)) {
			final DynamicObject attObj = QueryServiceHelper.queryOne("bd_attachment", "uid",
					new QFilter[] { new QFilter("pageid", "=", pageId) });
			if (null != attObj) {
				attachment.put("uid", attObj.get("uid"));
			}
		}
		final List<Map<String, Object>> attachments = new ArrayList<>();
		attachments.add(attachment);
		// Saves a one-element list and returns the single record created from it.
		final List<DynamicObject> attObjs = AttachmentFieldServiceHelper.saveAttachments(formId, pageId, attachments);
		return attObjs.get(0);
	}

	/**
	 * 通过归档方案获取附件信息
	 * 
	 * @param view
	 *            视图对象
	 * @param billObj
	 *            业务单据对象
	 * @return 附件集合
	 */
	public static List<Map<String, Object>> getAttachmentsByArchiveScheme(final IFormView view,
			final DynamicObject billObj) {
		// Looks up the first pds_filescheme that matches this entity and bill through the
		// IFileSchemeFilter plugins; an id of 0 means no scheme applies, and null is returned.
		final long fileSchemeId = SchemeFilterUtils.getFirstSchemeIdByBizObject(view.getEntityId(), billObj,
				"pds_filescheme", IFileSchemeFilter.class.getSimpleName(), null);
		if (fileSchemeId == 0) {
			return null;
		}
		final PdsFileContext fileContext = new PdsFileContext();
		fileContext.setBillObj(billObj);
		fileContext.setFileSchemeId(fileSchemeId);
		// 非保存场景收集归档文件
		PdsFileFacade.fileGatherUnsave(fileContext);
		final List<Map<String, Object>> attachs = fileContext.getAttachments();
		if (null == attachs || attachs.size() == 0) {
			return null;
		}
		// The gathered attachments come in field form and are converted to panel-form maps keyed
		// to the bill's primary key. Null is returned when nothing was gathered.
		return PdsReportUtils.fieldAttach2PanelAttach(attachs, SrmCommonUtil.getPkValue(billObj));
	}

	/**
	 * 通过归档方案获取附件信息
	 * 
	 * @param entityName
	 *            实体名称
	 * @param projectId
	 *            业务单据id
	 * @return 附件集合
	 */
	public static List<Map<String, Object>> getAttachmentsByArchiveScheme(final String entityName,
			final long projectId) {
		// Unlike the view overload, this one loads the bill by id and returns the gathered
		// attachments without converting them to panel form.
		final DynamicObject billObj = BusinessDataServiceHelper.loadSingle(projectId, entityName);
		final long fileSchemeId = SchemeFilterUtils.getFirstSchemeIdByBizObject(entityName, billObj,
				"pds_filescheme", IFileSchemeFilter.class.getSimpleName(), null);
		if (fileSchemeId == 0) {
			return null;
		}
		final PdsFileContext fileContext = new PdsFileContext();
		fileContext.setBillObj(billObj);
		fileContext.setFileSchemeId(fileSchemeId);
		// 非保存场景收集归档文件
		PdsFileFacade.fileGatherUnsave(fileContext);
		final List<Map<String, Object>> attachs = fileContext.getAttachments();
		if (null == attachs || attachs.size() == 0) {
			return null;
		}
		return attachs;
	}

	/**
	 * 同步供应商报价的附件
	 * 
	 * @param currView
	 *            当前视图对象
	 * @param qfilters
	 *            过滤条件
	 * @param sourceAttachPanel
	 *            供应商报价附件面板标识
	 * @param targetAttachPanel
	 *            当前视图附件面板标识
	 */
	public static void setQuoteBillAttachment(final IFormView currView,
			final QFilter qfilters, final String sourceAttachPanel, final String targetAttachPanel) {
		// The quote bills are ordered by supplier, then bill date, so the combined panel lists
		// each supplier's files together.
		final String selectFields = "project,suppliertype,supplier,billdate,billno";
		final DynamicObject[] rows = BusinessDataServiceHelper.load("tnd_quotebill", selectFields,
				qfilters.toArray(), "supplier,billdate");
		if (rows == null || rows.length == 0) {
			return;
		}
		final List<Map<String, Object>> allAttachments = new ArrayList<>(rows.length);
		for (final DynamicObject row : rows) {
			final long billId = row.getLong("id");
			final List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("tnd_quotebill",
					billId, sourceAttachPanel, false);

			if (null != attachments && attachments.size() != 0) {
				// On the tnd_vie_attachment view the original file names are kept; everywhere else
				// each name is prefixed with the supplier name.
				if (!currView.getEntityId().equals("tnd_vie_attachment")) {
					final String supplierName = row.getString("supplier.name");
					setAttachmentType(attachments, supplierName);
				}
				allAttachments.addAll(attachments);
			}
		}

		// The target panel is rebound only when at least one attachment was found; with none,
		// bindData is never called.
		if (null != allAttachments && allAttachments.size() > 0) {
			final AttachmentPanel attachmentPanel = (AttachmentPanel) currView.getControl(targetAttachPanel);
			attachmentPanel.bindData(allAttachments);
		}
	}

	/**
	 * 给多选基础资料字段设置值
	 * 
	 * @param model
	 *            数据模型
	 * @param rows
	 *            多选基础资料数据集合
	 * @param multiFieldName
	 *            多选基础资料字段名称
	 * @param rowIndex
	 *            分录字段行号，主表字段行号为-1
	 */
	public static void setMultiBasedataForModel(final IDataModel model, final DynamicObjectCollection rows,
			final String multiFieldName, final int rowIndex) {
		// An empty or null collection returns early, so the field is not cleared.
		if (null == rows || rows.size() == 0) {
			return;
		}
		// The model expects an array of base-data ids, taken from each row's "fbasedataid.id" in
		// collection order.
		final Object[] basedataIds = new Object[rows.size()];
		int index = 0;
		for (final DynamicObject row : rows) {
			basedataIds[index++] = row.get("fbasedataid.id");
		}
		model.setValue(multiFieldName, basedataIds, rowIndex);
	}

	/**
	 * 转换临时文件
	 * 
	 * @param attachments
	 *            附件集合
	 */
	public static void convertTempAttachments(final List<Map<String, Object>> attachments) {
		// Mutates each map in place: "url" is replaced by the stored file path, and the creator
		// and both modify times are set to the current user and the current time in milliseconds.
		for (final Map<String, Object> map : attachments) {
			// A "relativeUrl" from an earlier upload, when present, takes priority over "url"
			// inside uploadTempFile.
			final String relativeUrl = PdsCommonUtils.object2String(map.get("relativeUrl"), "");
			String url = PdsCommonUtils.object2String(map.get("url"), "");
			final String name = PdsCommonUtils.object2String(map.get("name"), "");
			url = uploadTempFile(url, name, relativeUrl);
			map.put("url", url);
			map.put("creator", UserServiceHelper.getCurrentUserId());
			map.put("modifytime", TimeServiceHelper.now().getTime());
			map.put("lastModified", TimeServiceHelper.now().getTime());
		}
	}

	/**
	 * 转换临时文件
	 * 
	 * @param attachRows
	 *            附件信息行集合
	 */
	public static void convertTempAttachments(final DynamicObjectCollection attachRows) {
		// Rows without a linked attachment record are skipped; for the rest, the file is moved out
		// of the temp cache when needed.
		String url, name;
		final List<DynamicObject> attachInfoList = new ArrayList<>(attachRows.size());
		for (final DynamicObject attachRow : attachRows) {
			final DynamicObject attachInfo = attachRow.getDynamicObject("fbasedataid");
			if (null == attachInfo) {
				continue;
			}
			url = attachInfo.getString("url");
			name = String.valueOf(attachInfo.get("name"));
			url = uploadTempFile(url, name, "");
			// The bd_attachment record is reloaded by id so the save below writes a full entity;
			// it is flagged as tempfile 1 with the new url.
			final DynamicObject attachObj = BusinessDataServiceHelper
					.loadSingle(attachInfo.getLong("id"), "bd_attachment");
			attachObj.set("tempfile", 1);
			attachObj.set("url", url);
			attachInfoList.add(attachObj);
		}
		// 主键为0的附件新增保存，其余附件更新
		SaveServiceHelper.save(attachInfoList.stream()
				.filter(item -> item.getPkValue() instanceof Long && (Long)item.getPkValue() == 0)
				.toArray(DynamicObject[]::new));
		SaveServiceHelper.update(attachInfoList.stream()
				.filter(item -> item.getPkValue() instanceof Long && (Long)item.getPkValue() != 0)
				.toArray(DynamicObject[]::new));
	}

	/**
	 * 重新构建新的链接，如果不存在则上传新附件
	 * 
	 * @param url
	 *            下载地址
	 * @param name
	 *            附件名称
	 * @param relativeUrl
	 *            上次地址
	 * @return
	 */
	public static String uploadTempFile(String url, final String name, final String relativeUrl) {
		// Three cases, checked in order. A non-blank relativeUrl that does not point at the redis
		// temp-file cache is returned as is. Otherwise a non-blank url outside that cache is
		// turned into a relative path.
		if (!StringUtils.isBlank(relativeUrl)
				&& !relativeUrl.contains("configKey=redis.serversForCache&id=tempfile")) {
			return relativeUrl;
		} else if (!StringUtils.isBlank(url)
				&& !url.contains("configKey=redis.serversForCache&id=tempfile")) {
			return getRelativeUrlfromDownloadUrl(url);
		} else {
			// Otherwise the file is read from the temp-file cache by url and uploaded to
			// attachment storage. Its path is built from the tenant, the account, a 32-character
			// hyphen-free UUID and the name, and the stored path is returned.
			try {
				final TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
				try (final InputStream in = cache.getInputStream(url)) {
					final FileService service = FileServiceFactory.getAttachmentFileService();
					final RequestContext requestContext = RequestContext.get();
					final String uuid = UUID.randomUUID().toString().replace("-", "");
					final String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(),
							requestContext.getAccountId(), uuid, name);
					final FileItem fileItem = new FileItem(name, pathParam, in);
					return service.upload(fileItem);
				}
			} catch (final Exception e) {
				return url;
			}
		}
	}

	/**
	 * Always uploads a new copy: the file is read through the print service from url and stored
	 * under a fresh tenant/account/UUID path, and that new path is returned.
	 */
	public static String rebuildUrl(final String url, final String name) {
		final FileService fs = FileServiceFactory.getAttachmentFileService();
		try (final InputStream is = BosPrintServiceHelper.getFileInputStream(url)) {
			final RequestContext requestContext = RequestContext.get();
			final String uuid = UUID.randomUUID().toString().replace("-", "");
			final String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(),
					requestContext.getAccountId(), uuid, name);
			final FileItem fileItem = new FileItem(name, pathParam, is);
			return fs.upload(fileItem);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 删除多附件
	 * 
	 * @param billType
	 *            单据类型编码
	 * @param billIds
	 *            单据ids
	 * @param attachPanelName
	 *            附件面板名称
	 */
	public static void deleteAttachments(final String billType, final Set<String> billIds,
			final String attachPanelName) {
		// Same match rule as cloneAttachments: bill type plus bill ids, and all panels when
		// attachPanelName is null.
		final QFilter qfilters = new QFilter("FBillType", "=", billType);
		qfilters.and("FInterID", "in", billIds);
		if (attachPanelName != null) {
			qfilters.and("fattachmentpanel", "=", attachPanelName);
		}
		DeleteServiceHelper.delete("bos_attachment", qfilters.toArray());
	}

	/**
	 * 获取单据附件数量
	 * 
	 * @param billType
	 * @param projectId
	 *            项目id
	 * @param supplierId
	 *            供应商id
	 * @param attachPanelName
	 * @return
	 */
	public static int getBillAttachCount(final String billType, final long projectId, final long supplierId,
			final String attachPanelName) {
		// Only bills of the project that are past the saved (draft) status count. A supplierId of
		// 0 or less counts bills of every supplier.
		QFilter billFilter = new QFilter("project", "=", projectId);
		billFilter.and("billstatus", "!=", BillStatusEnum.SAVE.getVal());
		if (supplierId > 0) {
			billFilter.and("supplier", "=", supplierId);
		}
		DynamicObjectCollection rows = QueryServiceHelper.query(billType, "id", billFilter.toArray());
		// Ids are turned into Strings because FInterID on bos_attachment holds the bill id as
		// text.
		final Set<String> billIds = rows.stream().map(e -> e.getString("id")).collect(Collectors.toSet());
		final QFilter qfilters = new QFilter("FBillType", "=", billType);
		qfilters.and("FInterID", "in", billIds);
		if (attachPanelName != null) {
			qfilters.and("fattachmentpanel", "=", attachPanelName);
		}
		rows = QueryServiceHelper.query("bos_attachment", "id", qfilters.toArray());
		// The result is the number of matching attachment records across all the bills found.
		return rows.size();
	}

	/**
	 * 获取询价清单中附件数量
	 * 
	 * @param projectId
	 *            项目id
	 * @param supplierId
	 *            供应商id
	 * @param packageId
	 *            包件id
	 * @param attachField
	 *            附件字段
	 * @return
	 */
	public static Map<String, Integer> getPurlistAttachCount(final long projectId, final long supplierId,
			final long packageId, final String attachField) {
		Map<String, Integer> resultMap = new HashMap<>(16);
		// Filters purchase-list rows of the project: a supplier must be set, billtype must be "2",
		// the entry status must not be to-quote, and at least one attachment must sit in
		// attachField. A supplierId or packageId above 0 narrows the rows further.
		final QFilter qfilter = new QFilter("project", "=", projectId);
		qfilter.and("supplier", ">", 0L);
		qfilter.and("billtype", "=", "2");
		qfilter.and("entrystatus", "!=", ProjectStatusEnums.TOQUOTE.getValue());
		qfilter.and(attachField + '.' + "fbasedataid", ">", 0L);
		if (supplierId > 0) {
			qfilter.and("supplier", "=", supplierId);
		}
		if (packageId > 0) {
			qfilter.and("package", "=", packageId);
		}

		final DynamicObject[] purlistRows = BusinessDataServiceHelper.load("src_purlistf7",
				"supplier,package," + attachField, qfilter.toArray(),
				"supplier");
		if (purlistRows == null || purlistRows.length == 0) {
			return resultMap;
		}
		// Groups the rows by "supplierId_packageId" and sums the attachment counts. Two rows for
		// supplier 101 and package 7 with 2 and 3 files give "101_7" mapped to 5.
		final Map<String, List<DynamicObject>> attachMap = Arrays.asList(purlistRows).stream()
				.collect(Collectors.groupingBy(e -> e.getString("supplier.id") + '_' + e.getString("package.id")));
		for (Map.Entry<String, List<DynamicObject>> entry : attachMap.entrySet()) {
			int count = 0;
			for (DynamicObject row : entry.getValue()) {
				count += row.getDynamicObjectCollection(attachField).size();
			}
			resultMap.put(entry.getKey(), count);
		}
		return resultMap;
	}

	/**
	 * Recomputes "previewurl" for each map from that map's own "previewurl" and "url" values.
	 */
	public static void setAttachPreviewUrl(final List<Map<String, Object>> allAttachs) {
		for (final Map<String, Object> attachMap : allAttachs) {
			setPreviewUrl(attachMap, attachMap.get("previewurl"), attachMap.get("url"));
		}
	}

	public static void setPreviewUrl(final Map<String, Object> attachMap, final Object previewurl, final Object url) {
		// A stored preview URL wins and is only made absolute. Otherwise the download link is
		// turned into a preview link, e.g. ".../download.do?path=x" becomes
		// ".../preview.do?path=x". With neither, the key is left untouched.
		if (!StringUtils.isBlank(previewurl)) {
			attachMap.put("previewurl", getFullUrl(previewurl));
		} else {
			final String fullUrl = getFullUrl(url);
			if (null != fullUrl && !StringUtils.isBlank(fullUrl)) {
				attachMap.put("previewurl", fullUrl.replace("/download.do?", "/preview.do?"));
			}
		}
	}

	/**
	 * 获取归档相关的附件列表
	 * 
	 * @param view
	 *            当前视图对象（可能是包件清单视图，也可能是询价清单视图）
	 * @param parentView
	 *            父视图对象（这里判断父视图对象以归档方案获取附件信息）
	 * @param attachEntityId
	 *            附件实体id
	 * @return
	 */
	public static List<Map<String, Object>> getAllAttachList(final IFormView view, final IFormView parentView,
			final String attachEntityId) {
		List<Map<String,Object>> attachList = null;
		// The parent view's data entity supplies the id. Under src_placeonfile that id is read as
		// an archive bill id; otherwise it is the project id.
		final DynamicObject projectObj = parentView.getModel().getDataEntity();
		final long projectId = SrmCommonUtil.getPkValue(projectObj);
		// 获取项目归档中的附件
		if (parentView.getEntityId().equals("src_placeonfile")) {
			attachList = AttachmentUtils.getArchiveAttachments(projectId);
		} else {
			// An archive scheme comes first; when it yields nothing, the plugin handlers named by
			// attachEntityId build the list. The result can still be null.
			attachList = AttachmentUtils.getAttachmentsByArchiveScheme(parentView, projectObj);
			if (null == attachList || attachList.size() == 0) {
				attachList = AttachmentUtils.getAttachments(view, projectId, attachEntityId);
			}
		}
		return attachList;
	}

	/**
	 * Takes everything after the first "path=", URL-decodes it as UTF-8, and normalises it with
	 * FilePathUtil under "attach". "...?path=%2Fa%2Fb.pdf" gives "/a/b.pdf" before that step. Any
	 * failure returns the input unchanged.
	 */
	public static String getRelativeUrlfromDownloadUrl(final String url) {
		try {
			String path = url;
			if (url.contains("path=")) {
				path = StringUtils.substringAfter(url, "path=");
			}
			path = URLDecoder.decode(path, "UTF-8");
			return FilePathUtil.dealPath(path, "attach");
		} catch (final Exception e) {
			return url;
		}
	}
	
	/**
	 * 复制附件到其他分录行
	 * @param view 当前视图
	 * @param entityName 实体名称
	 * @param attachField 附件字段名称
	 */
	public static void batchFillAttach(final IFormView view, final String entityName, final String attachField) {
		// An index below 0 means no entry row is selected; a tip is shown and nothing is copied.
		final int currIndex = view.getModel().getEntryCurrentRowIndex(entityName);
		if (currIndex < 0) {
			view.showTipNotification(ResManager.loadKDString("请选择待复制的分录行。", "AttachmentUtils_0", "scm-pds-common", new Object[0]));
			return;
		}
		final DynamicObject currRow = view.getModel().getEntryRowEntity(entityName, currIndex);
		if (currRow.getDynamicObjectCollection(attachField).size() == 0) {
			view.showTipNotification(ResManager.loadKDString("待复制的附件为空，不能进行复制。", "AttachmentUtils_1", "scm-pds-common", new Object[0]));
			return;
		}
		// Only rows after the selected one are overwritten, each with its own result of the nested
		// cloneAttachment calls. The writes run between beginInit and endInit, and updateView then
		// refreshes the entry grid.
		view.getModel().beginInit();
		for (int index = currIndex + 1; index < view.getModel().getEntryRowCount(entityName); index++) {
			final DynamicObject nextRow = view.getModel().getEntryRowEntity(entityName, index);
			nextRow.set(attachField, PdsCommonUtils.cloneAttachment(PdsCommonUtils.cloneAttachment(currRow,attachField)));
		}
		view.getModel().endInit();
		view.updateView(entityName);
	}

	/**
	 * 获取单据区附件
	 * @param entityName
	 * @param qfilters
	 * @param attachPanelName
	 * @return
	 */
	public static List<Map<String, Object>> getBillAttachment(final String entityName,
			final QFilter qfilters, final String attachPanelName) {
		// Always returns a list, empty when no bill matches. Each bill's panel attachments are
		// named with the supplier name through setAttachmentType, in supplier-then-date order.
		final List<Map<String, Object>> allAttachments = new ArrayList<Map<String, Object>>();

		final String selectFields = "suppliertype,supplier,billdate,billno";
		final DynamicObject[] rows = BusinessDataServiceHelper.load(entityName, selectFields, qfilters.toArray(), "supplier,billdate");
		if (rows == null || rows.length == 0) {
			return allAttachments;
		}
		for (final DynamicObject row : rows) {
			final String supplierName = row.getString("supplier.name");
			final List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(entityName, row.getLong("id"), attachPanelName, false);
			
			if (null != attachments && attachments.size() != 0) {
				setAttachmentType(attachments, supplierName);
				allAttachments.addAll(attachments);
			}
		}
		return allAttachments;
	}
}
