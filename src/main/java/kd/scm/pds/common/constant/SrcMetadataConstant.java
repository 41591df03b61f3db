/*
 * Names the form and entity keys of the procurement sourcing code as String constants, each a
 * lowercase key such as "src_project" that callers use in place of typing the text. There are no
 * methods and no mutable state; every member is a compile-time constant, so Java copies its value
 * into each class that reads it, and a changed value only reaches those classes after they are
 * recompiled. Most values start with src_, a few with pds_, bos_, bd_, tnd_, sou_, ht_ or demand_.
 * Some names hold the same string, for example SRC_PURLIST01 and SRC_PURLIST_STAND, so an equality
 * test on the value cannot tell which name was used.
 */
package kd.scm.pds.common.constant;

/**
 * Every field of an interface is implicitly public, static and final, so the written modifiers
 * restate what the language already applies; code can read SrcMetadataConstant.SRC_PROJECT
 * directly without implementing the interface.
 */
public interface SrcMetadataConstant {
    /**
     * 移动平台首页
     */
    public static final String PBID_APPHOME = "pbid_apphome";

    /**
     * 报价单
     */
    public static final String SRC_BIDBILLCOMPTPL = "src_bidbillcomptpl";

    /**
     * 自定义报价单表单
     */
    public static final String SRC_PRICECONFIRMTPL = "src_priceconfirmtpl";

    /**
     * 手续费配置表单
     */
    public static final String SRC_FEECONFIG = "src_feeconfig";

    /**
     * 采购包标段
     */
    public static final String SRC_PACKAGEF7 = "src_packagef7";

    /**
     * 采购项目
     */
    public static final String SRC_PROJECT = "src_project";
    /**
     * 采购项目f7
     */
    public static final String SRC_PROJECTF7 = "src_projectf7";
    /**
     * Its value has the tnd_ prefix, which no other key here uses, even though it sits among the
     * src_project keys; SRC_BIDDOC_TND (标书文件（招投标版）) also carries the tnd fragment.
     */
    public static final String TND_QUOTEBILL = "tnd_quotebill";
    /**
     * 采购清单
     */
    public static final String SRC_PURLIST = "src_purlist";

    /**
     * 采购清单f7
     */
    public static final String SRC_PURLISTF7 = "src_purlistf7";

    /**
     * 采购项目基本信息
     */
    public static final String SRC_PROJECT_BASE = "src_project_base";

    /**
     * Extends the src_project_ prefix like SRC_PROJECT_BASE above; SRC_PROJECTMAN_CHG later joins
     * the same words without the underscore and adds _chg.
     */
    public static final String SRC_PROJECT_MAN = "src_project_man";

    /**
     * 5.采购项目-招标规则
     */
    public static final String SRC_PROJECT_RULE = "src_project_rule";

    /**
     * 6.监督检查项目
     */
    public static final String SRC_GROUP = "src_group";

    /**
     * 7.询标对象
     */
    public static final String SRC_OBJECT = "src_object";

    /**
     * 8.采号清单0.1
     */
    public static final String SRC_PURLIST01 = "src_purlist_stand";
    /**
     * 8.采号清单0.2
     */
    public static final String SRC_PURLIST02 = "src_purlist02";
    /**
     * 分录化采用模板
     */
    public static final String SRC_PURLISTCOMPTPL = "src_purlistcomptpl";
    /**
     * 采购项目基本信息（A）
     */
    public static final String SRC_PROJECT_A = "src_project_a";


    /**
     * 采购项目基本信息（B）
     */
    public static final String SRC_PROJECT_B = "src_project_b";

    /**
     * 资格后审评审专家信息、中介机构
     */
    public static final String SRC_PROJECT_C = "src_project_c";

    /**
     * 澄清记录信息
     */
    public static final String SRC_PROJECT_D = "src_project_d";

    /**
     * 资质后审评审结果
     */
    public static final String SRC_PROJECT_E = "src_project_e";

    /**
     * 开标资格性检查信息
     */
    public static final String SRC_PROJECT_F = "src_project_f";
    /**
     * 开标资格性检查结果
     */
    public static final String SRC_PROJECT_G = "src_project_g";
    /**
     * 开标通知函（1）
     */
    public static final String SRC_PROJECT_H = "src_project_h";

    /**
     * 开标通知函（2）
     */
    public static final String SRC_PROJECT_I = "src_project_i";
    /**
     * 开标过程相关信息
     */
    public static final String SRC_PROJECT_J = "src_project_j";
    /**
     * 开标公证信息
     */
    public static final String SRC_PROJECT_K = "src_project_k";
    /**
     * 评审专家信息
     */
    public static final String SRC_PROJECT_M = "src_project_m";
    /**
     * 暗标名称与供应商投标明细暗标序列信息
     */
    public static final String SRC_PROJECT_N = "src_project_n";
    /**
     * 投标文件扫码检查卡
     */
    public static final String SRC_PROJECT_O = "src_project_o";
    /**
     * 投标文件外层密封检查卡
     */
    public static final String SRC_PROJECT_P = "src_project_p";
    /**
     * 暗标递交扫描记录表登记信息
     */
    public static final String SRC_PROJECT_Q = "src_project_q";
    /**
     * 第1轮-评审专家评分表
     */
    public static final String SRC_PROJECT_R = "src_project_r";
    /**
     * 第2轮-评审专家评分表
     */
    public static final String SRC_PROJECT_S = "src_project_s";
    /**
     * 第3轮-评审专家评分表
     */
    public static final String SRC_PROJECT_T = "src_project_t";
    /**
     * 开标准备工作检查卡
     */
    public static final String SRC_PROJECT_V = "src_project_v";

    /**
     * 澄清函发送记录
     */
    public static final String SRC_PROJECT_W = "src_project_w";
    /**
     * 澄清询标函回复情况
     */
    public static final String SRC_PROJECT_X = "src_project_x";
    /**
     * 推荐品牌备案信息
     */
    public static final String SRC_PROJECT_Y = "src_project_y";
    /**
     * 评审小组人员确定信息
     */
    public static final String SRC_PROJECT_Z = "src_project_z";

    /**
     * 报价单EXT
     */
    public static final String SRC_BIDBILLCOMPTPL_EXT = "src_bidbillcomptpl_ext";
    /**
     * 采购项目基本信息(EXT)
     */
    public static final String SRC_PROJECT_EXT = "src_project_ext";

    /**
     * 采购项目基本信息（A）EXT
     */
    public static final String SRC_PROJECT_EXT_A = "src_project_ext_a";


    /**
     * 采购项目基本信息（B）EXT
     */
    public static final String SRC_PROJECT_EXT_B = "src_project_ext_b";

    /**
     * 资格后审评审专家信息、中介机构 EXT
     */
    public static final String SRC_PROJECT_EXT_C = "src_project_ext_c";

    /**
     * 澄清记录信息 EXT
     */
    public static final String SRC_PROJECT_EXT_D = "src_project_ext_d";

    /**
     * 资质后审评审结果 EXT
     */
    public static final String SRC_PROJECT_EXT_E = "src_project_ext_e";

    /**
     * 开标资格性检查信息 EXT
     */
    public static final String SRC_PROJECT_EXT_F = "src_project_ext_f";
    /**
     * 开标资格性检查结果 EXT
     */
    public static final String SRC_PROJECT_EXT_G = "src_project_ext_g";
    /**
     * 开标通知函（1）EXT
     */
    public static final String SRC_PROJECT_EXT_H = "src_project_ext_h";

    /**
     * 开标通知函（2） EXT
     */
    public static final String SRC_PROJECT_EXT_I = "src_project_ext_i";
    /**
     * 开标过程相关信息 EXT
     */
    public static final String SRC_PROJECT_EXT_J = "src_project_ext_j";
    /**
     * 开标公证信息 EXT
     */
    public static final String SRC_PROJECT_EXT_K = "src_project_ext_k";
    /**
     * 评审专家信息 EXT
     */
    public static final String SRC_PROJECT_EXT_M = "src_project_ext_m";
    /**
     * 暗标名称与供应商投标明细暗标序列信息 EXT
     */
    public static final String SRC_PROJECT_EXT_N = "src_project_ext_n";
    /**
     * 投标文件扫码检查卡 EXT
     */
    public static final String SRC_PROJECT_EXT_O = "src_project_ext_o";
    /**
     * 投标文件外层密封检查卡 EXT
     */
    public static final String SRC_PROJECT_EXT_P = "src_project_ext_p";
    /**
     * 暗标递交扫描记录表登记信息 EXT
     */
    public static final String SRC_PROJECT_EXT_Q = "src_project_ext_q";
    /**
     * 第1轮-评审专家评分表 EXT
     */
    public static final String SRC_PROJECT_EXT_R = "src_project_ext_r";
    /**
     * 第2轮-评审专家评分表 EXT
     */
    public static final String SRC_PROJECT_EXT_S = "src_project_ext_s";
    /**
     * 第3轮-评审专家评分表 EXT
     */
    public static final String SRC_PROJECT_EXT_T = "src_project_ext_t";
    /**
     * 开标准备工作检查卡 EXT
     */
    public static final String SRC_PROJECT_EXT_V = "src_project_ext_v";

    /**
     * 澄清函发送记录 EXT
     */
    public static final String SRC_PROJECT_EXT_W = "src_project_ext_w";
    /**
     * 澄清询标函回复情况 EXT
     */
    public static final String SRC_PROJECT_EXT_X = "src_project_ext_x";
    /**
     * 推荐品牌备案信息 EXT
     */
    public static final String SRC_PROJECT_EXT_Y = "src_project_ext_y";
    /**
     * 评审小组人员确定信息 EXT
     */
    public static final String SRC_PROJECT_EXT_Z = "src_project_ext_z";
    /**
     * 招标文件
     */
    public static final String SRC_BIDDOC = "src_biddoc";
    /**
     * 招标文件（通用版）
     */
    public static final String SRC_BIDDOC_SRC = "src_biddoc_src";
    /**
     * 标书文件（招投标版）
     */
    public static final String SRC_BIDDOC_TND = "src_biddoc_tnd";
    /**
     * 招标文件模板
     */
    public static final String SRC_BIDDOCTPL = "src_biddoctpl";
    /**
     * 招标文件模板f7
     */
    public static final String SRC_BIDDOCTPLF7 = "src_biddoctplf7";

    /**
     * 招标邀请函
     */
    public static final String SRC_INVITELETTER = "src_inviteletter";

    /**
     * 供应商邀请表
     */
    public static final String SRC_INVITESUPPLIER = "src_invitesupplier";

    /**
     * 邀请供应商工具
     */
    public static final String SRC_INVITETOOL = "src_invitetool";

    /**
     * 拟邀供应商工具
     */
    public static final String SRC_SELECTSUPPLIER = "src_selectsupplier";

    /**
     * 已邀请供应商
     */
    public static final String SRC_SUPPLIER_INVITE = "src_supplier_invite";

    /**
     * 拟邀供应商
     */
    public static final String SRC_SUPPLIER_SELECT = "src_supplier_select";

    /**
     * 联系人
     */
    public static final String SRC_LINKMAN = "src_linkman";

    /**
     * 招标公告发布
     */
    public static final String SRC_BIDPUBLISH = "src_bidpublish";
    /**
     * 开标一览表
     */
    public static final String SRC_BIDOPEN = "src_bidopen";
    /**
     * 供应商投标信息确认函
     */
    public static final String SRC_BIDOPENCFM = "src_bidopencfm";
    /**
     * 开标信息卡
     */
    public static final String SRC_BIDOPEN_OPEN = "src_bidopen_open";

    /**
     * 投标信息卡
     */
    public static final String SRC_BIDOPEN_TENDER = "src_bidopen_tender";

    /**
     * 开标包号
     */
    public static final String SRC_BIDOPENPACKAGE = "src_bidopenpackage";
    /**
     * 开标供应商
     */
    public static final String SRC_BIDOPENSUPPLIER = "src_bidopensupplier";
    /**
     * 招标投标文件分析
     */
    public static final String SRC_ANALYSETOOL = "src_analysetool";

    /**
     * 评标
     */
    public static final String SRC_BIDASSESS = "src_bidassess";
    /**
     * 评标文件
     */
    public static final String SRC_BIDASSESS_DOC = "src_bidassess_doc";

    /**
     * 比较工具
     */
    public static final String SRC_COMPARE = "src_compare";
    /**
     * 评分辅助
     */
    public static final String SRC_SCOREASSIST = "src_scoreassist";
    /**
     * 评分查询
     */
    public static final String SRC_SCOREQUERY = "src_scorequery";
    /**
     * 评标辅助工具
     */
    public static final String SRC_SCORETASK = "src_scoretask";
    /**
     * 商务标
     */
    public static final String SRC_BIDASSESS_BIZ = "src_bidassess_biz";
    /**
     * 商务标综合评分表
     */
    public static final String SRC_BIDASSESS_BIZSUM = "src_bidassess_bizsum";
    /**
     * 采购清单(评标)
     */
    public static final String SRC_BIDASSESS_PURLIST = "src_bidassess_purlist";
    /**
     * 技术标
     */
    public static final String SRC_BIDASSESS_TEC = "src_bidassess_tec";
    /**
     * 技术标综合评分表
     */
    public static final String SRC_BIDASSESS_TECSUM = "src_bidassess_tecsum";
    /**
     * 一览表配置
     */
    public static final String SRC_BIDOPEN_CONFIG = "src_bidopen_config";
    /**
     * 开标一览表配置
     */
    public static final String SRC_BIDOPENCONFIG = "src_bidopenconfig";
    /**
     * 评分辅助明细表
     */
    public static final String SRC_SCORE_DETAIL = "src_score_detail";

    /**
     * 评分辅助明细表
     */
    public static final String SRC_SCORETASK_DETAIL = "src_scoretask_detail";
    /**
     * 指标库（分级）
     */
    public static final String SRC_INDEXCLASS = "src_indexclass";
    /**
     * 指标库
     */
    public static final String SRC_INDEXF7 = "src_indexf7";
    /**
     * 场景方案
     */
    public static final String SRC_SCHEME = "src_scheme";

    /**
     * 比价原价供应商
     */
    public static final String SRC_COMPARE_QUOTE = "src_compare_quote";
    /**
     * 比价二次报价
     */
    public static final String SRC_MULTIQUOTE = "src_multiquote";
    /**
     * 谈判
     */
    public static final String SRC_NEGOTIATE = "src_negotiate";

    /**
     * 谈判单据
     */
    public static final String SRC_NEGOTIATEBILL = "src_negotiatebill";

    /**
     * 定标工具
     */
    public static final String SRC_SELECTTOOL = "src_selecttool";

    /**
     * 供应商（定标）
     */
    public static final String SRC_CANDIDATE = "src_candidate";
    /**
     * 候选供应商f7
     */
    public static final String SRC_CANDIDATEF7 = "src_candidatef7";

    /**
     * 合同
     */
    public static final String SRC_CONTRACT = "src_contract";

    /**
     * 定标
     */
    public static final String SRC_DECISION = "src_decision";

    /**
     * 中标通知书
     */
    public static final String SRC_WINNOTICE = "src_winnotice";

    /**
     * 中标通知书f7
     */
    public static final String SRC_WINNOTICEF7 = "src_winnoticef7";

    /**
     * 中标清单
     */
    public static final String SRC_CONTRACT_PURLIST = "src_contract_purlist";

    /**
     * 中标供应商
     */
    public static final String SRC_CONTRACT_SUPPLIER = "src_contract_supplier";

    /**
     * 定标汇总
     */
    public static final String SRC_DECISION_SUM = "src_decision_sum";

    /**
     * 定标汇总明细
     */
    public static final String SRC_DECISIONSUM_LIST = "src_decisionsum_list";

    /**
     * 定标汇总明细项目列分录
     */
    public static final String SRC_DECISIONSUM_PRO = "src_decisionsum_pro";
    /**
     * 定标汇总明细供应商列序列
     */
    public static final String SRC_DECISIONSUM_SUP = "src_decisionsum_sup";

    /**
     * 预定标汇总中标供应商分录
     */
    public static final String SRC_PREDECISIONSUM_SUP = "src_predecisionsum_sup";
    /**
     * 定标汇总中标供应商分录
     */
    public static final String SRC_DECISIONSUMSUP = "src_decisionsumsup";
    /**
     * 预定标汇总中标供应商分录
     */
    public static final String SRC_PREDECISIONSUMSUP = "src_predecisionsumsup";

    /**
     * 定标汇总中标供应商分录(快速新增)
     */
    public static final String SRC_DECISIONSUMSUP_QUICK = "src_decisionsup_quick";

    /**
     * 完成标志
     */
    public static final String SRC_FINISHED = "src_finished";

    /**
     * 终止公告表
     */
    public static final String SRC_TERMINATED = "src_terminated";

    /**
     * 采购明细
     */
    public static final String SRC_PURLIST00 = "src_purlist_item";
    /**
     * 采购明细f7
     */
    public static final String SRC_PURLISTITEMF7 = "src_purlistitemf7";
    /**
     * 质疑函
     */
    public static final String SRC_QUESTION = "src_question";
    /**
     * 澄清函
     */
    public static final String SRC_CLARIFY = "src_clarify";

    /**
     * 询标函
     */
    public static final String SRC_QUERY = "src_query";
    /**
     * 质疑回复
     */
    public static final String SRC_REPLY = "src_reply";
    /**
     * 付款管理
     */
    public static final String SRC_PAYMANAGE = "src_paymanage";
    /**
     * 付款管理-付款单
     */
    public static final String SRC_PAYMENT = "src_payment";
    /**
     * 付款管理配置
     */
    public static final String SRC_PAYMANAGE_CFG = "src_paymanage_cfg";
    /**
     * 付款管理付款分录
     */
    public static final String SRC_PAYMANAGE_ENTRY = "src_paymanage_entry";
    /**
     * 付款成功处理
     */
    public static final String SRC_PAYMENTHANDLE = "src_paymenthandle";
    /**
     * 拟邀供应商
     */
    public static final String SRC_INVITESUPPLIER_1 = "src_invitesupplier01";
    /**
     * 比价审核配置
     */
    public static final String SRC_COMPARE_CONFIG = "src_compare_config";

    /**
     * 一览表(分录型)
     */
    public static final String SRC_BIDOPEN_SUMMARY = "src_bidopen_summary";

    public static final String SRC_CHECKAPPROVE = "src_checkapprove";

    /**
     * SRC_BIDCHANGE_MOV further down appends _mov to this value, the same pairing SRC_PROJECT_MOV
     * makes with SRC_PROJECT.
     */
    public static final String SRC_BIDCHANGE = "src_bidchange";

    /**
     * With SRC_CHGHANDLER below, carries the chg fragment that the documented change keys such as
     * SRC_WINNUMCHG (变更中标数量) put at the end instead.
     */
    public static final String SRC_CHGCONDITION = "src_chgcondition";

    public static final String SRC_CHGHANDLER = "src_chghandler";

    /**
     * 评分辅助F7
     */
    public static final String SRC_SCORETASKF7 = "src_scoretaskf7";

    /**
     * 供应商报名信息
     */
    public static final String SRC_ENROLLSUPPLIER = "src_enrollsupplier";

    /**
     * 汇总成交结果签字
     */
    public static final String SRC_DECISIONSUMSIGN = "src_decisionsumsign";

    /**
     * 邀请供应商配置页面项
     */
    public static final String SRC_INVITECONFIG = "src_inviteconfig";

    /**
     * 拟采购中心第三方公共配置表单
     */
    public static final String PDS_INVITEHELPER = "pds_invitehelper";

    /**
     * Uses the helper ending of PDS_INVITEHELPER just above but the src_ prefix; SRC_INVITEHELPER
     * later is the src_ counterpart of that pds_ key.
     */
    public static final String SRC_PACKAGEHELPER = "src_packagehelper";

    /**
     * 供应商基础信息表单标识
     */
    public static final String SRC_SUPPLIERINFO = "src_supplierinfo";

    /**
     * 评分任务表单标识
     */
    public static final String SRC_SCORERTASK = "src_scorertask";

    /**
     * 采购项目评分表单标识
     */
    public static final String SRC_SCORERDETAIL = "src_scorerdetail";
    /**
     * Appends _indexf7 to SRC_SCORETASK's value, next to SRC_SCORETASK_SCORERF7 below;
     * SRC_EVALUATETASK_INDEXF7 repeats the pattern on the evaluatetask stem.
     */
    public static final String SRC_SCORETASK_INDEXF7 = "src_scoretask_indexf7";
    /**
     * 评分专家人员
     */
    public static final String SRC_SCORETASK_SCORERF7 = "src_scoretask_scorerf7";
    /**
     * 评分分析表单标识
     */
    public static final String SRC_SCOREANALYSE = "src_scoreanalyse";
    /**
     * 变更中标数量
     */
    public static final String SRC_WINNUMCHG = "src_winnumchg";
    /**
     * 变更预算金额/中标金额
     */
    public static final String SRC_MONEYCHG = "src_moneychg";
    /**
     * 变更采购组织
     */
    public static final String SRC_PURORGCHG = "src_purorgchg";
    /**
     * 变更价格
     */
    public static final String SRC_PRICECHG = "src_pricechg";
    /**
     * 变更采购顺序
     */
    public static final String SRC_ORDERCHG = "src_orderchg";
    /**
     * 变更进度时间
     */
    public static final String SRC_TIMECHG = "src_timechg";
    /**
     * 变更品类
     */
    public static final String SRC_CATEGORYCHG = "src_categorychg";
    /**
     * 变更需求
     */
    public static final String SRC_DEMANDCHG = "src_demandchg";
    /**
     * 变更供应商签约比例
     */
    public static final String SRC_SIGNCHG = "src_signchg";
    /**
     * 变更供应商寻源比例
     */
    public static final String SRC_SRCRATIOCHG = "src_ratiochg";
    /**
     * 定标审核退回重选
     */
    public static final String SRC_DECISIONCHG = "src_decisionchg";

    /**
     * 项目终止
     */
    public static final String SRC_PROJECTEND = "src_projectend";
    /**
     * 直接采购信息表单
     */
    public static final String SRC_DIRECTPUR = "src_directpur";
    /**
     * 直接出售信息表单
     */
    public static final String SRC_SELL = "src_sell";

    /**
     * 比价设置
     */
    public static final String SRC_COMPARE_SET = "src_compare_set";
    /**
     * 变更采购方式
     */
    public static final String SRC_BIDSCHEMECHG = "src_bidschemechg";
    /**
     * 供应商参与
     */
    public static final String SRC_SUPPLIERINVITE = "src_supplierinvite";

    /**
     * 需求清单数量
     */
    public static final String SRC_PKGAMOUNT = "src_pkgamount";

    /**
     * 需求清单
     */
    public static final String SRC_PACKAGEAMOUNT = "src_packageamount";
    /**
     * 需求清单元数据
     */
    public static final String SRC_PKGAMOUNT_META = "src_pkgamount_meta";
    /**
     * 拟竞价供应商表单
     */
    public static final String SRC_COMPETE = "src_compete";
    /**
     * First of the src_vie_ keys; the documented ones around it cover bidding change (竞价变更),
     * result query (竞价结果查询), filter rules (过滤规则维护) and sale list detail (出售清单明细).
     */
    public static final String SRC_VIE_ONLINE = "src_vie_online";
    /**
     * 竞价变更
     */
    public static final String SRC_VIE_EXCEPTION = "src_vie_exception";
    /**
     * 竞价结果查询表单
     */
    public static final String SRC_VIE_QUERY = "src_vie_query";
    /**
     * 直接成交供应商表单
     */
    public static final String SRC_LIST_DIRECT = "src_list_direct";
    /**
     * 比价综合成交供应商（定标用）
     */
    public static final String SRC_LIST_COMPARE = "src_list_compare";
    /**
     * 比价综合成交供应商表单（详情用）
     */
    public static final String SRC_LIST_COMPARE_NET = "src_list_compare_net";
    /**
     * 过滤规则维护
     */
    public static final String SRC_VIE_RULE = "src_vie_rule";
    /**
     * 出售清单明细
     */
    public static final String SRC_VIE_DETAIL = "src_vie_detail";
    /**
     * 出售清单明细 F7
     */
    public static final String SRC_VIE_DETAILF7 = "src_vie_detailf7";
    /**
     * 拍卖单
     */
    public static final String SRC_COMPETEBILL = "src_competebill";
    /**
     * The constant name and its ht_ value share no words, so a text search for where this key is
     * used has to look for ht_decision_info rather than for the name.
     */
    public static final String CT_BASIC_INFO = "ht_decision_info";
    /**
     * 评标模板
     */
    public static final String SRC_PATTERN = "src_pattern";
    /**
     * 标书文件生成
     */
    public static final String SRC_BIDDOC_BATCH = "src_biddoc_batch";

    public static final String SRC_SCORECOPY = "src_corecopy";

    /**
     * 供应商view
     */
    public static final String SRC_SUPPLIER = "src_supplier";
    /**
     * 历史项目引用
     */
    public static final String SRC_PROJECT_REFERENCE = "src_project_reference";
    /**
     * 评分表暗标
     */
    public static final String SRC_ASSESSCFG_BATCH = "src_assesscfg_batch";
    /**
     * 成员澄清信设置
     */
    public static final String SRC_MEMBERCLARIFY = "src_memberclarify";
    /**
     * 参考信息
     */
    public static final String SRC_REFERENCECLARIFY = "src_referenceclarify";
    /**
     * 技术部分分析汇总
     */
    public static final String SRC_TECASSESS_QUICK = "src_tecassess_quick";

    /**
     * 采购清单组
     */
    public static final String SRC_PURLISTGROUP = "src_purlistgroup";
    /**
     * 流标废标公告
     */
    public static final String SRC_BIDDISCARD = "src_biddiscard";
    /**
     * 供应商列表
     */
    public static final String SRC_SUPPLIER_TMP = "src_supplier_tmp";

    /**
     * 二次报价比较
     */
    public static final String SRC_ANALYSECALC = "src_analysecalc";

    /**
     * 批量结果变更
     */
    public static final String SRC_ORDERRATIO = "src_orderratio";
    /**
     * Shares the src_quote stem with SRC_QUOTEBILLQUERY and SRC_QUOTEBILL_ATTACH, and ends in the
     * f7 suffix used by pairs such as SRC_PROJECT and SRC_PROJECTF7.
     */
    public static final String SRC_QUOTE_DETAILSF7 = "src_quote_detailsf7";
    /**
     * 废标
     */
    public static final String SRC_ABANDON = "src_abandon";

    /**
     * 常用人员维护
     */
    public static final String SRC_USUALUSER = "src_usualuser";
    /**
     * 常用人员维护元数据
     */
    public static final String SRC_USUALUSER_META = "src_usualuser_meta";

    /**
     * 标讯总表
     */
    public static final String SRC_TENDERINFO = "src_tenderinfo";
    /**
     * 招标登记
     */
    public static final String SRC_TENDERBILL_QUICK = "src_tenderbill_quick";

    /**
     * 标书下载
     */
    public static final String SRC_BIDDOC_QUICK = "src_biddoc_quick";

    /**
     * Base of the index family: SRC_INDEXCLASS (指标库（分级）), SRC_INDEXF7, SRC_INDEXLIB and
     * SRC_INDEXENTRYF7 all begin with this value.
     */
    public static final String SRC_INDEX = "src_index";
    /**
     * 指标库(多叉树)
     */
    public static final String SRC_INDEXLIB = "src_indexlib";

    /**
     * 询标发送表单
     */
    public static final String SRC_ANALYSEQUERY = "src_analysequery";

    /**
     * Uses the bos_ prefix shared only with BOS_LISTF7 and BOS_TREELISTF7, unlike the src_ keys
     * around it.
     */
    public static final String BOS_USER = "bos_user";

    /**
     * Ends in query like SRC_SCOREQUERY (评分查询), SRC_VIE_QUERY and SRC_EVALUATEQUERY.
     */
    public static final String SRC_CHANGEQUERY = "src_changequery";

    /**
     * 采购统计表
     */
    public static final String SRC_PURREPORT = "src_purreport";

    /**
     * 出售商品主要信息
     */
    public static final String SRC_LIST_SELL = "src_list_sell";

    /**
     * Appends _tender to SRC_SELL's value (直接出售信息表单); SRC_LIST_SELL just above holds the sale
     * goods key.
     */
    public static final String SRC_SELL_TENDER = "src_sell_tender";

    /**
     * 价格库
     */
    public static final String SRC_PRICELIB = "src_pricelib";

    /**
     * 采购项目(采购中心)
     */
    public static final String SRC_PROJECT_SYN = "src_project_syn";

    /**
     * 采购申请
     */
    public static final String SRC_APPLY = "src_apply";

    public static final String SRC_APPLYF7 = "src_apply";

    /**
     * Appends chg to SRC_APPLY's value (采购申请), the ending shared by the change keys such as
     * SRC_PRICECHG.
     */
    public static final String SRC_APPLYCHG = "src_applychg";

    /**
     * Bare detail key; the other detail keys, such as SRC_SCORE_DETAIL and SRC_VIE_DETAIL, put a
     * subject before detail, so they are different strings.
     */
    public static final String SRC_DETAIL = "src_detail";

    /**
     * Base of the demand keys: SRC_DEMANDCHG, SRC_DEMANDAMOUNT, SRC_DEMANDF7TWO, SRC_DEMANDNO,
     * SRC_DEMANDSCENE, SRC_DEMAND_COMP and SRC_DEMANDQTYCHG all begin with this value.
     */
    public static final String SRC_DEMAND = "src_demand";

    public static final String SRC_BOARD = "src_board";


    /**
     * The name has an underscore after DECISION but the value does not; SRC_DECISION_BILLNOTWO on
     * the next line follows the same pattern with a two ending.
     */
    public static final String SRC_DECISION_BILLNO = "src_decisionbillno";
    public static final String SRC_DECISION_BILLNOTWO = "src_decisionbillnotwo";

    /**
     * Ends in cfm like SRC_BIDOPENCFM, documented as the supplier bid information confirmation
     * letter (供应商投标信息确认函).
     */
    public static final String SRC_DECISIONCFM = "src_decisioncfm";

    /**
     * Template keys end in tpl, as SRC_BIDDOCTPL (招标文件模板) does.
     */
    public static final String SRC_SETTINGTPL = "src_settingtpl";

    /**
     * The same comptpl ending closes SRC_BIDBILLCOMPTPL (报价单) and SRC_PURLISTCOMPTPL, which are
     * separate keys.
     */
    public static final String SRC_COMPTPL = "src_comptpl";

    public static final String SRC_SCENESELECT = "src_sceneselect";

    /**
     * SRC_DECISIONSCENE_ADD below appends _add to this value; SRC_DEMANDSCENE and SRC_SCENESELECT
     * also carry the scene fragment.
     */
    public static final String SRC_DECISIONSCENE = "src_decisionscene";

    public static final String SRC_DECISIONSCENE_ADD = "src_decisionscene_add";

    public static final String SRC_DECISIONTPL = "src_decissiontpl";
    /**
     * 项目档案下定标序列采购中心同步未同步，是否同步?元数据
     */
    public static final String SRC_YESDECISION = "src_yesdecision";
    /**
     * 项目档案下定标序列采购中心作废未作废，是否同步?元数据
     */
    public static final String SRC_CANCELDECI = "src_canceldeci";

    /**
     * Begins with src_decision, so a prefix search on that text returns it together with
     * SRC_DECISIONSCENE, SRC_DECISIONCFM and the other decision keys.
     */
    public static final String SRC_DECISIONLEVEL = "src_decisionlevel";

    /**
     * SRC_EVALUATEOPINION and SRC_SUBMITOPINION end with this word but are distinct keys.
     */
    public static final String SRC_OPINION = "src_opinion";

    /**
     * Named with a DEMAND_ prefix yet valued under src_apply, extending SRC_APPLY's key with
     * _translog.
     */
    public static final String DEMAND_TRANSLOG = "src_apply_translog";

    /**
     * The trailing 1 is only in the constant name; the value itself has no digit.
     */
    public static final String SRC_AUTHORIZE1 = "src_authorize";

    /**
     * src_ counterpart of PDS_INVITEHELPER; the names and the values differ only in their prefix.
     */
    public static final String SRC_INVITEHELPER = "src_invitehelper";

    /**
     * Ends in rule like SRC_VIE_RULE (过滤规则维护) and SRC_SCHEMERULE.
     */
    public static final String SRC_OVERTIMERULE = "src_overtimerule";

    /**
     * 操作日志
     */
    public static final String SRC_OPERATELOG = "src_operatelog";

    /**
     * 商务澄清
     */
    public static final String SRC_BENIFITCLARIFY = "src_benefitclarifyreq";

    /**
     * Named with SRC_ but valued with the pds_ prefix and the helper ending shared with
     * PDS_INVITEHELPER.
     */
    public static final String SRC_SUPPLIER_COMPARE = "pds_comparehelper";

    /**
     * 定标汇总
     */
    public static final String SRC_DECISIONFORM = "src_decisionform";

    /**
     * 定标延时变更日志
     */
    public static final String SRC_DECISION_CHANGELOG = "src_decisionchangelog";

    /**
     * 落标原因
     */
    public static final String SRC_LOSEFUN_REASON = "src_losefuncreason";

    /**
     * The underscore is only in the name; the value joins the words directly, as SRC_OUTLINE_INFO
     * does with src_outlineinfo.
     */
    public static final String SRC_CONFIRM_NOTIFY = "src_confirmnotify";

    /**
     * 概况信息
     */
    public static final String SRC_OUTLINE_INFO = "src_outlineinfo";

    /**
     * 品类
     */
    public static final String SRC_CATEGORY = "src_category";

    /**
     * Same name-to-value pattern: the underscore in the name is dropped from the value.
     */
    public static final String SRC_CHANGE_TYPE = "src_changetype";

    /**
     * 采购单
     */
    public static final String SRC_PURBILL = "src_purbill";

    /**
     * Begins with pre like SRC_PREDECISION (预定标) and SRC_PREPROJECT (项目预立项).
     */
    public static final String SRC_PRELEVELJUDGE = "src_preleveljudge";

    public static final String SRC_ROLE = "src_role";

    /**
     * One of the pds_ keys, along with PDS_DEF_PARAM, PDS_SELECTEXPERT and PDS_SENDMESSAGE.
     */
    public static final String PDS_COMPONENT = "pds_component";

    public static final String SRC_STATISTICS = "src_statistics";
    /**
     * The only value with the demand_ prefix; the name says REQSTOP while the value says srcstop,
     * so search by the value text.
     */
    public static final String DEMAND_REQSTOP = "demand_srcstop";

    /**
     * Follows the amount ending of SRC_PKGAMOUNT (需求清单数量) and SRC_PACKAGEAMOUNT (需求清单).
     */
    public static final String SRC_DEMANDAMOUNT = "src_demandamount";

    /**
     * Holds the same string as SRC_DEMAND_REQCHANGE further down, so the two names select one key
     * and an equality test on the value cannot tell them apart.
     */
    public static final String DEMAND_REQCHANGE = "src_demand_reqchange";
    /**
     * Carries f7 inside the value followed by two, the same two ending as SRC_DECISION_BILLNOTWO.
     */
    public static final String SRC_DEMANDF7TWO = "src_demandf7two";

    public static final String SRC_DEMANDNO = "src_demandno";
    /**
     * Not the same key as SRC_DECISION; src_decide is not a prefix of any other value in this
     * interface.
     */
    public static final String SRC_DECIDE = "src_decide";

    /**
     * Starts like SRC_DEMAND and ends in scene like SRC_DECISIONSCENE.
     */
    public static final String SRC_DEMANDSCENE = "src_demandscene";
    public static final String SRC_DEMAND_REQCHANGE = "src_demand_reqchange";

    public static final String SRC_MANUALSCORE = "src_manualscore";

    /**
     * The _meta suffix pairs it with SRC_MANUALSCORE, as SRC_USUALUSER_META (常用人员维护元数据) pairs with
     * SRC_USUALUSER and SRC_PKGAMOUNT_META with SRC_PKGAMOUNT.
     */
    public static final String SRC_MANUALSCORE_META = "src_manualscore_meta";

    /**
     * SRC_ITEMSUPPLIER_CHG below appends _chg to this value, as SRC_INVITESUPPLIER_CHG does to
     * SRC_INVITESUPPLIER.
     */
    public static final String SRC_ITEMSUPPLIER = "src_itemsupplier";
    /**
     * Keeps the underscore in its value, unlike SRC_DECISION_BILLNO, so the name alone does not
     * show how the value is spelled.
     */
    public static final String SRC_DECISION_RESULT = "src_decision_result";

    /**
     * The only bd_ value here; the supplier keys with the src_ prefix include SRC_SUPPLIER and
     * SRC_SUPPLIERINFO.
     */
    public static final String BD_SUPPLIER = "bd_supplier";

    // 结余资金
    public static final String SRC_FEESURPLUS = "src_feesurplus";

    // 结余资金初始化
    public static final String SRC_SURPLUSINIT = "src_surplusinit";

    /**
     * Ends in entry like SRC_PAYMANAGE_ENTRY (付款管理付款分录), without that key's underscore.
     */
    public static final String SRC_CONTRACTENTRY = "src_contractentry";
    /**
     * One of many values beginning with src_purlist; SRC_PURLIST (采购清单) is the base.
     */
    public static final String SRC_PURLISTEDIT = "src_purlistedit";
    public static final String SRC_DECISIONITEM = "src_decisionitem";
    /**
     * Same string as SRC_PURLIST01, so either name opens the same key.
     */
    public static final String SRC_PURLIST_STAND = "src_purlist_stand";
    /**
     * Only the trailing 2 separates this value from SRC_PURLIST_STAND.
     */
    public static final String SRC_PURLIST_STAND2 = "src_purlist_stand2";

    public static final String SRC_SUPPLIERSCHEME = "src_supplierscheme";
    /**
     * Base of SRC_EXPERTSCHEME, SRC_EXPERTGRADE and SRC_EXPERTEVALUATE, which all begin with this
     * value.
     */
    public static final String SRC_EXPERT = "src_expert";
    public static final String SRC_EXPERTSCHEME = "src_expertscheme";
    /**
     * pds_ key whose words reverse those of SRC_SELECTEXPERT-style naming such as
     * SRC_SELECTSUPPLIER (拟邀供应商工具).
     */
    public static final String PDS_SELECTEXPERT = "pds_selectexpert";
    /**
     * Further src_vie_ keys that sit with SRC_VIE_ONLINE and the other values of that group.
     */
    public static final String SRC_VIE_AGAIN = "src_vie_again";
    public static final String SRC_VIE_TURNS = "src_vie_turns";
    public static final String SRC_VIE_START = "src_vie_start";

    /**
     * Appends _chg to SRC_INVITESUPPLIER's value (供应商邀请表).
     */
    public static final String SRC_INVITESUPPLIER_CHG = "src_invitesupplier_chg";
    public static final String SRC_ITEMSUPPLIER_CHG = "src_itemsupplier_chg";
    /**
     * 描述：单据要素批量分析
     */
    public static final String SRC_VIEANALYZE = "src_vieanalyze";
    /**
     * 描述：添加供应商报名登记
     */
    public static final String SRC_ADDSUPPLIER = "src_addsupplier";
    //采购项目单据移动
    public static final String SRC_PROJECT_MOV = "src_project_mov";
    /**
     * Continues the move group begun by SRC_PROJECT_MOV (采购项目单据移动), here over SRC_DECISION's
     * value.
     */
    public static final String SRC_DECISION_MOV = "src_decision_mov";
    /**
     * Same _mov pattern over SRC_BIDCHANGE; SRC_SELECTSUPPLIER_MOV later applies it to
     * SRC_SELECTSUPPLIER.
     */
    public static final String SRC_BIDCHANGE_MOV = "src_bidchange_mov";
    /**
     * Close in name to SRC_PROJECT_REFERENCE (历史项目引用), but its value ends in referf7 and is a
     * different key.
     */
    public static final String SRC_PROJECT_REFERF7 = "src_project_referf7";
    /**
     * Carries the open fragment also found in SRC_OPENSCHEME and SRC_SUPPLIER_OPEN.
     */
    public static final String SRC_OPEN_DESCRIPTION = "src_open_description";
    public static final String SRC_PUBLISHNOTICE = "src_publishnotice";
    public static final String SRC_SOURCENOTICE = "src_sourcenotice";
    /**
     * The only sou_ value; it shares the notice ending with SRC_SOURCENOTICE and
     * SRC_PUBLISHNOTICE.
     */
    public static final String SOU_NOTICE = "sou_notice";
    /**
     * With SRC_PURLIST_GETPRICE and SRC_PURLIST_PRICEINIT, extends the src_purlist_ prefix with
     * price words.
     */
    public static final String SRC_PURLIST_PRICECFM = "src_purlist_pricecfm";
    public static final String SRC_PURLIST_GETPRICE = "src_purlist_getprice";
    /**
     * f7 pair of SRC_NEGOTIATEBILL (谈判单据).
     */
    public static final String SRC_NEGOTIATEBILLF7 = "src_negotiatebillf7";

    /**
     * Appends _end to SRC_NEGOTIATE (谈判); SRC_NEGOTIATE_TIMECHG appends _timechg, the same word as
     * SRC_TIMECHG (变更进度时间).
     */
    public static final String SRC_NEGOTIATE_END = "src_negotiate_end";

    public static final String SRC_NEGOTIATE_TIMECHG = "src_negotiate_timechg";
    public static final String SRC_PURLIST_PRICEINIT = "src_purlist_priceinit";
    public static final String SRC_SUPPLIERINVALID = "src_supplierinvalid";
    public static final String SRC_SELECTSUPPLIER_MOV = "src_selectsupplier_mov";
    /**
     * Tiered keys: SRC_CONTRACT_TIERED and SRC_PURLIST_TIEREDPRICE share the tiered fragment.
     */
    public static final String SRC_PURLIST_TIERED = "src_purlist_tiered";
    public static final String SRC_CONTRACT_TIERED = "src_contract_tiered";
    public static final String SRC_PURLIST_TIEREDPRICE = "src_purlist_tieredprice";

    /**
     * SRC_MATERIALEND further down shares the src_material prefix.
     */
    public static final String SRC_MATERIALCHG = "src_materialchg";
    /**
     * Distinct from SRC_BIDSCHEMECHG (变更采购方式), whose value puts bid in front.
     */
    public static final String SRC_SCHEMECHG = "src_schemechg";
    /**
     * Contains SRC_WINNOTICE's word winnotice (中标通知书) after publish, but is a separate key.
     */
    public static final String SRC_PUBLISHWINNOTICE = "src_publishwinnotice";
    public static final String SRC_DECISIONNOTICE = "src_decisionnotice";
    public static final String SRC_PLACEONFILE = "src_placeonfile";
    public static final String SRC_ARCHIVEFILE = "src_archivefile";
    /**
     * Attachment key in the src_vie_ group; SRC_QUOTEBILL_ATTACH uses the shorter attach ending.
     */
    public static final String SRC_VIE_ATTACHMENT = "src_vie_attachment";
    // 变更需求数量
    public static final String SRC_DEMANDQTYCHG = "src_demandqtychg";

    /**
     * Ends in end like SRC_NEGOTIATE_END and SRC_PROJECTEND (项目终止).
     */
    public static final String SRC_MATERIALEND = "src_materialend";

    // 本部资审审核
    public static final String SRC_APTITUDEAUDIT = "src_aptitudeaudit";
    /**
     * Config key of the group under SRC_APTITUDEAUDIT (本部资审审核); its f7 pair is the next key.
     */
    public static final String SRC_APTITUDECONFIG = "src_aptitudeconfig";
    public static final String SRC_APTITUDECONFIGF7 = "src_aptitudeconfigf7";
    /**
     * Result key with its f7 pair on the next line; SRC_APTITUDEDETAIL closes the group.
     */
    public static final String SRC_APTITUDERESULT = "src_aptituderesult";
    public static final String SRC_APTITUDERESULTF7 = "src_aptituderesultf7";
    public static final String SRC_APTITUDEDETAIL = "src_aptitudedetail";
    // 采购本部资审
    public static final String SRC_APTITUDEAUDIT2 = "src_aptitudeaudit2";
    /**
     * Mirrors the first aptitude group key for key, each value carrying 2 before any f7 suffix, so
     * aptitudeconfig2f7 is the f7 pair of aptitudeconfig2.
     */
    public static final String SRC_APTITUDECONFIG2 = "src_aptitudeconfig2";
    public static final String SRC_APTITUDECONFIG2F7 = "src_aptitudeconfig2f7";
    public static final String SRC_APTITUDERESULT2 = "src_aptituderesult2";
    public static final String SRC_APTITUDERESULT2F7 = "src_aptituderesult2f7";
    public static final String SRC_APTITUDEDETAIL2 = "src_aptitudedetail2";
    // 供应商寻源方式分析
    public static final String SRC_SUPPLIERANALY = "src_supplieranaly";
    /**
     * f7 pair of SRC_SUPPLIERANALY (供应商寻源方式分析).
     */
    public static final String SRC_SUPPLIERANALYF7 = "src_supplieranalyf7";
    // 供应商寻源方式明细
    public static final String SRC_SUPANALYDETAIL = "src_supanalydetail";
    /**
     * f7 pair of SRC_SUPANALYDETAIL; the detail, result and supplier keys use the shorter supanaly
     * stem.
     */
    public static final String SRC_SUPANALYDETAILF7 = "src_supanalydetailf7";
    // 供应商寻源方式结果表
    public static final String SRC_SUPANALYRESULT = "src_supanalyresult";
    /**
     * Uses the supanaly stem like SRC_SUPANALYRESULT just above.
     */
    public static final String SRC_SUPANALYSUPPLIER = "src_supanalysupplier";
    // 资格后审综合评分表
    public static final String SRC_SCORESUGGESTION = "src_scoresuggestion";
    /**
     * f7 pair of SRC_SCORESUGGESTION (资格后审综合评分表).
     */
    public static final String SRC_SCORESUGGESTIONF7 = "src_scoresuggestionf7";
    // 资格后审提交意见
    public static final String SRC_SUBMITSUGGESTION = "src_submitsuggestion";
    // 供应商寻源方式规则表
    public static final String SRC_SCHEMERULE = "src_schemerule";
    /**
     * f7 pair of SRC_SCHEMERULE (供应商寻源方式规则表).
     */
    public static final String SRC_SCHEMERULEF7 = "src_schemerulef7";

    // 列表F7控件
    public static final String BOS_LISTF7 = "bos_listf7";
    /**
     * Tree variant beside BOS_LISTF7; both share the bos_ prefix with BOS_USER.
     */
    public static final String BOS_TREELISTF7 = "bos_treelistf7";

    // 供应商风险项目名片
    public static final String SRC_PROJECTCARD = "src_projectcard";
    //合同管理重选
    public static final String SRC_RETENDER = "src_retender";
    //预定标
    public static final String SRC_PREDECISION = "src_predecision";

    /**
     * Uses the by naming that SRC_EVALUATEBYEXPERT also uses.
     */
    public static final String SRC_SCOREBYSUPPLIER = "src_scorebysupplier";

    // 供应商开标前资质文件审孩子表
    public static final String SRC_SUPPLIER_OPEN = "src_supplier_open";
    /**
     * Same words as SRC_SUPPLIER_OPEN on the line above but without the underscore, so the two
     * strings differ and name distinct keys.
     */
    public static final String SRC_SUPPLIEROPEN = "src_supplieropen";

    /**
     * pds_ key whose value keeps both underscores; SRC_PARAMETER and SRC_EXTENDPARAM are the src_
     * parameter keys.
     */
    public static final String PDS_DEF_PARAM = "pds_def_param";

    public static final String SRC_OPENSCHEME = "src_openscheme";
    public static final String SRC_PARAMETER = "src_parameter";
    /**
     * Appends _upload to SRC_BIDDOC (招标文件), beside SRC_BIDDOC_BATCH and SRC_BIDDOC_QUICK.
     */
    public static final String SRC_BIDDOC_UPLOAD = "src_biddoc_upload";
    //报价倾向分析
    public static final String SRC_QUOTETENDENCY = "src_quotetendency";

    //批量定标
    public static final String SRC_BATCHDECISION = "src_batchdecision";
    //定标清单
    public static final String SRC_DECISION_PURLIST = "src_decision_purlist";
    /**
     * Appends _summary to SRC_TENDERINFO (标讯总表).
     */
    public static final String SRC_TENDERINFO_SUMMARY = "src_tenderinfo_summary";

    /**
     * Not the same key as SRC_TENDERBILL_QUICK (招标登记); the values differ by bill.
     */
    public static final String SRC_TENDER_QUICK = "src_tender_quick";

    /**
     * Appends _log to SRC_BIDASSESS (评标), like its _doc, _biz and _tec siblings.
     */
    public static final String SRC_BIDASSESS_LOG = "src_bidassess_log";

    /**
     * The trailing 2 separates it from SRC_SUPPLIER_SELECT (拟邀供应商).
     */
    public static final String SRC_SUPPLIER_SELECT2 = "src_supplier_select2";
    public static final String SRC_QUOTEBILLQUERY = "src_quotebillquery";
    public static final String SRC_COSTDETAIL = "src_costdetail";
    public static final String SRC_EXTENDPARAM = "src_extendparam";

    public static final String SRC_COPYCOMPDATA = "src_copycompdata";

    // 集团指标
    public static final String SRC_INDEXENTRYF7 = "src_indexentryf7";

    // 标段 元数据
    public static final String SRC_PROJECTPACKAGE = "src_projectpackage";

    //报价单附件
    public static final String SRC_QUOTEBILL_ATTACH = "src_quotebill_attach";

    /**
     * Puts biz in front of SRC_OPERATELOG's value (操作日志).
     */
    public static final String SRC_BIZOPERATELOG = "src_bizoperatelog";

    public static final String PDS_SENDMESSAGE = "pds_sendmessage";

    /**
     * Joins project and man without the underscore used in SRC_PROJECT_MAN, then adds _chg.
     */
    public static final String SRC_PROJECTMAN_CHG = "src_projectman_chg";

    /**
     * Separate from SRC_SRCRATIOCHG, whose value is src_ratiochg without type.
     */
    public static final String SRC_RATIOTYPECHG = "src_ratiotypechg";

    /**
     * No underscore after vie, unlike the src_vie_ keys, so a prefix match on src_vie_ does not
     * return it.
     */
    public static final String SRC_VIESUPPLIER = "src_viesupplier";
    //商务维度
    public static final String SRC_BIZITEM = "src_bizitem";
    public static final String SRC_BIZSCHEME = "src_bizscheme";
    /**
     * f7 pair of SRC_BIZITEM (商务维度).
     */
    public static final String SRC_BIZITEMF7 = "src_bizitemf7";

    /**
     * f7 pair of SRC_DECISIONCHG (定标审核退回重选).
     */
    public static final String SRC_DECISIONCHGF7 = "src_decisionchgf7";

    public static final String SRC_PROJECTINFO_CHG = "src_projectinfo_chg";

    /**
     * The neg stem is shorter than the negotiate stem of SRC_NEGOTIATE, so a prefix search on
     * src_negotiate does not return it.
     */
    public static final String SRC_NEGSCHEME = "src_negscheme";

    /**
     * 催促表单标识
     */
    public static final String SRC_URGESCHEME = "src_urgescheme";

    /**
     * 通知参与标识
     */
    public static final String SRC_NOTIFYCOMP = "src_notifycomp";
    /**
     * 供应商通知参与标识
     */
    public static final String SRC_NOTIFYSUPPLIER = "src_notifysupplier";

    /**
     * 中标/落标通知供应商标识
     */
    public static final String SRC_WINNOTIFYSUPPLIER = "src_winnotifysupplier";

    /**
     * 项目预立项
     */
    public static final String SRC_PREPROJECT = "src_preproject";

    /**
     * 开标申请
     */
    public static final String SRC_BIDOPENAPPLY = "src_bidopenapply";

    /**
     * 需求导入寻源
     */
    public static final String SRC_DEMAND_COMP = "src_demand_comp";

    /**
     * 物料信息
     */
    public static final String SRC_PLANITEMF7 = "src_planitemf7";

    /**
     * 采购计划
     */
    public static final String SRC_PLANSCHEME = "src_planscheme";

    /**
     * 寻源计划
     */
    public static final String SRC_SOURCEPLAN = "src_sourceplan";

    /**
     * 寻源计划项目明细
     */
    public static final String SRC_PLANITEM = "src_planitem";

    /**
     * 评价项目预览
     */
    public static final String SRC_EVALUATEANALYSE = "src_evaluateanalyse";

    /**
     * 评价辅助工具
     */
    public static final String SRC_EVALUATEASSIST = "src_evaluateassist";

    /**
     * Evaluation keys: with SRC_EVALUATEANALYSE (评价项目预览) and SRC_EVALUATEASSIST (评价辅助工具) above,
     * many of the src_evaluate values below mirror the score keys.
     */
    public static final String SRC_EVALUATEBYEXPERT = "src_evaluatebyexpert";

    public static final String SRC_EVALUATEF7 = "src_evaluatef7";

    /**
     * Counterpart of SRC_SCOREQUERY (评分查询).
     */
    public static final String SRC_EVALUATEQUERY = "src_evaluatequery";

    /**
     * Counterpart of SRC_SCORETASK (评标辅助工具); SRC_EVALUATETASKF7 is its f7 pair, as SRC_SCORETASKF7
     * is for the score task.
     */
    public static final String SRC_EVALUATETASK = "src_evaluatetask";

    public static final String SRC_EVALUATETASKF7 = "src_evaluatetaskf7";

    /**
     * Word order is reversed from SRC_EVALUATEEXPERT, so the two values are different keys.
     */
    public static final String SRC_EXPERTEVALUATE = "src_expertevaluate";

    public static final String SRC_EXPERTGRADE = "src_expertgrade";

    /**
     * Differs from SRC_EVALUATEDETAIL only by the underscore and from SRC_EVALUATETASK_DETAIL by
     * task; all three are distinct strings.
     */
    public static final String SRC_EVALUATE_DETAIL = "src_evaluate_detail";

    /**
     * Config key with its f7 pair next, the same layout as SRC_APTITUDECONFIG.
     */
    public static final String SRC_EVALUATECONFIG = "src_evaluateconfig";

    public static final String SRC_EVALUATECONFIGF7 = "src_evaluateconfigf7";

    public static final String SRC_EVALUATEDETAIL = "src_evaluatedetail";

    /**
     * Its f7 pair SRC_EVALUATEEXPERTF7 is declared after SRC_SUBMITOPINION rather than next to it.
     */
    public static final String SRC_EVALUATEEXPERT = "src_evaluateexpert";

    /**
     * Its f7 pair is the next key.
     */
    public static final String SRC_EVALUATEOPINION = "src_evaluateopinion";

    public static final String SRC_EVALUATEOPINIONF7 = "src_evaluateopinionf7";

    /**
     * Its f7 pair is the next key.
     */
    public static final String SRC_EVALUATERESULT = "src_evaluateresult";

    public static final String SRC_EVALUATERESULTF7 = "src_evaluateresultf7";

    /**
     * Counterpart of SRC_SCORETASK_DETAIL (评分辅助明细表).
     */
    public static final String SRC_EVALUATETASK_DETAIL = "src_evaluatetask_detail";

    /**
     * Counterpart of SRC_SCORETASK_SCORERF7 (评分专家人员).
     */
    public static final String SRC_EVALUATETASK_SCORERF7 = "src_evaluatetask_scorerf7";

    /**
     * Counterpart of SRC_SCORETASK_INDEXF7.
     */
    public static final String SRC_EVALUATETASK_INDEXF7 = "src_evaluatetask_indexf7";

    /**
     * Counterpart of SRC_SUBMITSUGGESTION (资格后审提交意见).
     */
    public static final String SRC_SUBMITOPINION = "src_submitopinion";

    public static final String SRC_EVALUATEEXPERTF7 = "src_evaluateexpertf7";

    /**
     * Distinct from SRC_PROJECTPACKAGE (标段 元数据) and SRC_PACKAGEF7 (采购包标段); its f7 pair closes the
     * interface.
     */
    public static final String SRC_BIDPACKAGE = "src_bidpackage";

    public static final String SRC_BIDPACKAGEF7 = "src_bidpackagef7";

}
