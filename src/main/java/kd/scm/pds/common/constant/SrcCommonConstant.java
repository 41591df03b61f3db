/*
 * Gathers the string keys and option codes that sourcing code uses to address entities, fields,
 * entry tables, toolbar items, controls and cache entries, plus a few fixed identifiers held as
 * strings and one long scheme id. The type is an interface with only field declarations, so every
 * member is implicitly public, static and final. Each member set from a literal is a compile-time
 * constant that javac copies into every class that reads it. Callers use SrcCommonConstant.NAME,
 * or the bare name inside a class that implements the interface. There are no methods, no mutable
 * state and no call order; what matters is that each value matches, character for character, the
 * key or code it stands for.
 */
package kd.scm.pds.common.constant;

/**
 * 寻源领域的常用常量
 */






public interface SrcCommonConstant {

    /**
     * Keys here are plain strings, so any comparison made with equals is exact and case-sensitive.
     * "project", "projectf7" and "projectid" are three separate keys that only share a prefix.
     * None is obtained from another by trimming or appending, so each caller must pick the
     * constant for the exact key it needs.
     */
    String PROJECT="project";
    String PROJECTF7 = "projectf7";
    String PROJECTID = "projectid";
    String PACKAGE="package";
    String PURLIST="purlist";

    String TURNS = "turns";
    String PARENTID = "parentid";
    String ENTRYPARENTID = "entryparentid";
    String ID = "id";
    String TEMPLATE = "template";

    String BIZOBJECT  ="bizobject";
    String SUBMIT="submit";
    //主界面附件
    String TBL_UPLOAD="tblupload";
    /**
     * TBL_ and BAR_ constants come in pairs whose values are spelt differently: the TBL_ value has
     * no underscore ("tblupload") while the BAR_ value keeps one ("bar_upload"). Removing "bar_"
     * from BAR_UPLOAD gives "upload", not "tblupload", so neither member of a pair can be built
     * from the other at run time; reference both constants by name.
     */
    String BAR_UPLOAD="bar_upload";

    String ADVCONTOOLBARAP="advcontoolbarap";
    /**
     * Differs from ADVCONTOOLBARAP only by the trailing "1". Both are valid strings, so the
     * compiler cannot catch one being passed where the other was meant; a swap shows up only when
     * the other control is addressed.
     */
    String ADVCONTOOLBARAP1="advcontoolbarap1";

    String UNAUDIT_CFM = "unaudit_cfm";
    //标识是否拆分采购文件
    String ISSPLITDOC = "issplitdoc";
    //开标按钮
    String BAR_ALLOPEN="bar_allopen";
    String BAR_BIZOPEN="bar_bizopen";
    String BAR_TECOPEN="bar_tecopen";
    String BAR_APTOPEN="bar_aptopen";
    //视图类型
    String ALLOPEN="allopen";
    /**
     * Each view-type value equals the matching BAR_ value with its "bar_" prefix removed:
     * BAR_TECOPEN is "bar_tecopen", and dropping its first four characters leaves "tecopen", which
     * is TECOPEN. The same relation holds for the ALL, TEC, BIZ and APT pairs declared here.
     */
    String TECOPEN="tecopen";
    String BIZOPEN="bizopen";
    String APTOPEN="aptopen";
    String ENTRYOPEN="entryoepn";
    String ISMULTIPACKAGE="ismultipackage";

    String ISBYPACKAGE="isbypackage";
    //资格预审分标包
    String ISBYPACKAGE_APT ="isbypackage_apt";
    /**
     * BYPACKAGE is ISBYPACKAGE without the leading "is", and ISBYPACKAGE_APT appends "_apt" to
     * ISBYPACKAGE. The three are distinct keys, so a value read under one says nothing about the
     * others.
     */
    String BYPACKAGE="bypackage";
    String OPENTYPE = "opentype";
    String PACKAGENAME="packagename";
    String PURLISTNAME="purlistname";
    String ENTRYENTITY = "entryentity";
    String ENTRYSTATUS = "entrystatus";

    //开标界面过滤标识
    String TECFILTER="tecfilter";
    String BIZFILTER="bizfilter";
    String APTFILTER = "aptfilter";
    String PAKFILTER = "pakfilter";

    /**
     * Unlike most keys here, this value is camel case ("confirmActionId"), and a lower-case
     * "confirmactionid" does not equal it. ISSCENECHANGED, ISTEMPLATECHANGED, PKID, SCOREDCOUNT,
     * SETTCURRENCY, RETURNDATA, PARAMCALLBACK and RELATIVEURL also hold mixed-case values and must
     * be matched with that exact casing.
     */
    String CONFIRMACTIONID = "confirmActionId";
    /*开标相关常量*/
    String ISBIZOPEN="isbizopen";
    /**
     * Open-state flags are "is" followed by the view-type value: "is" + TECOPEN gives "istecopen".
     * ISBIZOPEN, ISALLOPEN and, further down, ISAPTOPEN follow the same rule, so the flag constant
     * for a view is the one whose value adds that prefix.
     */
    String ISTECOPEN="istecopen";
    String ISALLOPEN="isallopen";

    //评审相关常量
    String ISTECASSESS="istecassess";
    String TECASSESSDATE="tecassessdate";
    String ISBIZASSESS="isbizassess";
    String BIZASSESSDATE="bizassessdate";
    //资审
    String ISAPTASSESS = "isaptassess";
    //资格预审结束时间
    String APTASSESSDATE = "aptassessdate";
    //资审
    String ISAPTASSESS2 = "isaptassess2";
    //资格后审结束时间
    String APTASSESSDATE2 = "aptassessdate2";

    //单据ID
    String BILLID="billid";
    String TECOPENDATE="tecopendate";
    String TECOPENUSER="tecopenuser";
    String BIZOPENDATE="bizopendate";
    String BIZOPENUSER="bizopenuser";
    /**
     * KEY_BIDSUM holds "bidsum", and the bid-summary tab further down holds "bar_bidsum". The tab
     * key is the data key with "bar_" in front, the same relation as between BAR_TECOPEN and
     * TECOPEN.
     */
    String KEY_BIDSUM="bidsum";
    //比价项
    String TBL_COMPARE="tblcompare";
    String BAR_COMPARE="bar_compare";
    //打分项
    String TBL_SCORE="tblscore";
    String BAR_SCORE="bar_score";
    /**
     * Tool-bar keys append "tool" to a base key: TBL_SCORE "tblscore" becomes "tblscoretool" and
     * BAR_SCORE "bar_score" becomes "bar_scoretool". The compare pair follows the same pattern.
     * Each value is declared in full, so renaming a base key does not carry over to its tool
     * variant.
     */
    String TBL_SCORETOOL="tblscoretool";
    String BAR_SCORETOOL="bar_scoretool";
    String TBL_COMPARETOOL="tblcomparetool";
    String BAR_COMPARETOOL="bar_comparetool";
    String TBL_BIDOPEN="tblbidopen";
    String BAR_BIDOPEN="bar_bidopen";
    //评审
    String TBL_ASSESS="tblassess";
    String BAR_ASSESS="bar_assess";
    String TBL_QUOTE="tblquote";
    String BAR_QUOTE="bar_quote";

    String BAR_SHOWALL = "bar_showall";
    String BAR_SHOWSOLE = "bar_showsole";
    String BAR_NOQUOTE = "bar_noquote";

    String BATCHINVITE="batchinvite";
    String BATCHNOTINVITE="batchnotinvite";

    //公共常量
    String SUMTYPE="sumtype";
    String CALTYPE="caltype";
    String BASESCORE="basescore";
    String BIZAMOUNT="bizamount";
    String BASETYPE="basetype";
    String MINVALUE="minvalue";
    String MAXVALUE="maxvalue";
    String AVGVALUE="avgvalue";
    String SUPPLIERID="supplierid";
    String PACKAGEID="packageid";
    String PURLISTID="purlistid";
    String INDEXTYPE="indextype";
    String SUMSCORE="sumscore";
    String PACKAGE_ID="package_id";
    String PURLIST_ID="purlist_id";
    String ISPAYFEE="ispayfee";
    
    //是否已确认状态
    String ISCONFIRM="isconfirm";
    //是否投标
    String ISTENDER="istender";
    String ISQUOTE="isquote";
    String ISDISCARD="isdiscard";

    String OP_PUSHSCORE="pushscore";
    String SCORETASK="scoretask";
    /**
     * Equals SCORETASK followed by "_copy", so "scoretask" and "scoretask_copy" are two keys. A
     * startsWith test on SCORETASK would accept both, while equals keeps them apart.
     */
    String SCORETASK_COPY="scoretask_copy";

    /*整单优惠常量*/
    //取值字段
    String VALUEFIELD="valuefield";
    //折扣,返点,百分比,直降,运费等分录标识
    String DISCOUNT="discount";
    String FEERATE="feerate";
    String REBATE="rebate";
    String PERCENT="percent";
    String DECREASE="decrease";
    String TRANSCOST="transcost";
    //业务评分，业务标准分
    String BIZSCORE="bizscore";
    /**
     * ISBIZSCORE is "is" + BIZSCORE. The flag and the score share a stem but are separate keys, so
     * a value stored under one is not read by a lookup of the other.
     */
    String ISBIZSCORE="isbizscore";
    String TECSCORE="tecscore";
    //其他评分
    String OTHSCORE="othscore";
    String RANK="rank";

    //单据类型
    String BILLTYPE="billtype";
    //各类评分权重比例
    String RATIO_TEC ="ratio_tec";
    String RATIO_BIZ = "ratio_biz";
    String RATIO_OTH = "ratio_oth";
    String RATIO_SYN = "ratio_syn";
    String RATIO_APT = "ratio_apt";
    /**
     * RATIO_ keys are "ratio_" plus a short tag. The trailing "2" on RATIO_APT2 is the same suffix
     * carried by ISAPTASSESS2, ISAPTITUDE2, ISAPTPUSH2 and BASETYPE_APTITUDE2 ("7"), which the
     * comments in this interface tie to post-qualification review.
     */
    String RATIO_APT2 = "ratio_apt2";

    String COMPKEY = "compkey";


    //议价开标标识
    String ISNEGOPEN = "isnegopen";
    //议价开标日期
    String NEGOPENDATE = "negopendate";
    String NEGOPENUSER = "negopenuser";
    //议价结果标识
    String ISNEGOTIATE = "isnegotiate";
    //议价结果时间
    String NEGOTIATEDATE = "negotiatedate";
    //议价类型
    String NEGOTIATETYPE = "negotiatetype";
    //截止日期
    String DEADLINE = "deadline";
    //报价汇总页签
    String BAR_BIDSUM = "bar_bidsum";
    //是否邀请
    String ISINVITE = "isinvite";

    /*招标公告常量*/
    String STOPBIDDATE="stopbiddate";
    String OPENDATE="opendate";
    String BIDATTACH="bidattach";
    String TENDERTYPE="tendertype";
    String CURRENCY="currency";
    String SCENE="scene";
    String PURORG="purorg";
    String SCENEPURORG="scenepurorg";
    String REGION="region";
    String ISSOURCE="issource";
    String ISSUPPLIER="issupplier";
    String ISPROJECT="isproject";
    String ISPACKAGE="ispackage";
    String ISCATEGORY="iscategory";
    String CATEGORY="category";
    String ISPRICE="isprice";
    
    /**
     * Foreign-key style keys are an entity key plus "_id": CATEGORY "category" + "_id" gives
     * "category_id". PACKAGE_ID, PURLIST_ID, PROJECT_ID, PKGGROUP_ID and EXRATE_TABLE_ID are built
     * the same way. CATEGORYID, PACKAGEID and PURLISTID leave out the underscore and are different
     * keys.
     */
    String CATEGORY_ID="category_id";
    String CATEGORYID="categoryid";
    String PROJECT_ID="project_id";
    String RANGE="range";
    String MINISUPPLIERS="minisuppliers";
    String ISADDNEGOTIATE="isaddnegotiate";
    String ISSRC="issrc";
    String ISADD="isadd";
    String ISNEW = "isnew";
    
    //寻源、招标标识
    String SRC="src";
    /**
     * SRC and TND are short tags that also start other values, such as SRC_FLOW_CONFIG
     * "srcflowconfig" and SRCTYPE "srctype". A startsWith test on "src" therefore matches more
     * than the tag itself; use equals when only the tag is meant.
     */
    String TND="tnd";

    //寻源类型
    String SRCTYPE="srctype";

    //场景是否变更
    String ISSCENECHANGED="isSceneChanged";
    //模板是否变更
    String ISTEMPLATECHANGED="isTemplateChanged";


    /* 中标候选人相关常量 */
    String ORDERRATIO="orderratio";
    /**
     * PREORDERRATIO, ORDERRATIO1 and, further down, PREORDERRATIO1 are distinct keys around
     * ORDERRATIO. The "pre" prefix and the "1" suffix combine independently, giving four keys in
     * all.
     */
    String PREORDERRATIO="preorderratio";
    String ORDERRATIO1="orderratio1";
    String WINERQTY="winerqty";
    String WINRULE="winrule";
    String ALTERQTY="alterqty";
    String TRAINQTY="trainqty";

    /* 评分相关常量 */
    String INPUTSCORE="inputscore";
    //线上评分类型
    String SCORETYPE_ONLINE="1";
    //线下评分类型
    String SCORETYPE_OFFLINE="2";
    String ATTACHMENT="attachment";
    /**
     * Holds the same string as ATTACHMENTPANEL further down, so the two names are interchangeable
     * in any comparison. Changing one value without the other would make them address different
     * panels. ATTACHMENT_PANEL1 and ATTACHMENT_PANEL2 add a digit and are separate keys.
     */
    String ATTACHMENT_PANEL="attachmentpanel";
    String ATTACHMENT_PANEL1="attachmentpanel1";
    String ATTACHMENT_PANEL2="attachmentpanel2";
    
    //上传到ecp时间
    String SUBMIT_ECP_TIME="submitecptime";

    /* 打包文件相关字段 */
    String PACKFILETYPE = "packfiletype";
    String PACKFILENAME = "packfilename";
    String PACKNOTE = "packnote";
    String SOURCE="source";
    String PROJECTIDS="projectids";
    String BIDNAME = "bidname";
    /**
     * The SOURCETYPE_ values below are long numeric identifiers kept as String. Comparing one with
     * a Long through equals is always false in either direction. Convert the id first with
     * String.valueOf, or parse the constant with Long.parseLong. The FEEITEM_ values and
     * BIZ_TYPE_ID need the same care.
     */
    String SOURCETYPE="sourcetype";
    //直接采购
    String SOURCETYPE_DIRECTPUR="768575916518446080";
    //比价
    String SOURCETYPE_COMPARENET="802751420603347968";
    
    //缺省的分包名称
    String NO_PACKAGE_NAME="ByItem";
    
    
     //招标基值类型
    String BASETYPE_TEC ="1";
    /**
     * BASETYPE_ codes are the strings "1" to "8", one per base type. The same digits mean other
     * things in SCHEMETYPE_, OPENTYPE_, LETTERTYPE_ and other code groups here. A code only has
     * meaning together with the field it was read from; comparing across groups compiles but
     * matches only by coincidence.
     */
    String BASETYPE_BIZ = "2";
    String BASETYPE_OTH = "3";
    String BASETYPE_APTITUDE = "4";
    String BASETYPE_ANALYSE="5";
    String BASETYPE_SYNTHESIZE="6";
    //资格后审
    String BASETYPE_APTITUDE2="7";
    String BASETYPE_EXPERT="8";

    //报名、邀请相关字段
    String DUTY="duty";
    String REPLYDATE="replydate";
    String ENROLL="enroll";
    String ENTRYENROLL="entryenroll";
    String ENTRYSELECT="entryselect";
    String ISSELECT="isselect";
    /**
     * Codes named after the TENDERTYPE key declared above. They are strings, so a switch over a
     * field value needs string case labels and throws NullPointerException when the value is null.
     * TENDERTYPE_OPEN.equals(value) instead returns false for null.
     */
    String TENDERTYPE_INVITE="1";
    String TENDERTYPE_OPEN="2";
    String ENROLLSTATUS= "enrollstatus";

    //指标相关常量
    String INDEXDIMENSION="indexdimension";
    String INDEXRULE="indexrule";
    String ISTHRESHOLD="isthreshold";
    String THRESHOLD="threshold";
    String ISOVERTHRESHOLD="isoverthreshold";

    //供应商相关字段
    String EXCSUPPLIER = "excsupplier";
    String CATEGORY_SUPPLIER ="category_supplier";
    String CATEGORY_ENTRYID = "category_entryid";
    String REGISTER_SUPPLIER = "register_supplier";
    String PERFORMANCE_SUPPLIER = "performance_supplier";
    String PERFORMANCE_ENTRYID = "performance_entryid";
    String FORMAL_SUPPLIER ="formal_supplier";

    //通用f7页面用到常量
    String QUERY_CONDITION="query_condition";
    String QUERY_QFILTER="query_qfilter";
    /**
     * Same value as PLUGINNAME further down. Both constants yield "pluginname", so code using
     * either refers to one key.
     */
    String PLUGIN_NAME="pluginname";

    //基础资料字段
    String PURDEPT="purdept";
    String SUPPLIERTYPE="suppliertype";
    String ISSELLOFF="isSelloff";
    //采购类型
    String PURCHASETYPE="purchasetype";
    /**
     * These two names carry only their own value, "1" and "2", rather than a meaning. No other
     * constant in this interface says which purchase type each code denotes.
     */
    String PURCHASETYPE_1="1";
    String PURCHASETYPE_2="2";
    //主营属性
    String MAINNATURE="mainnature";
    //供应商属性
    String VENDORATTRIBUTE="vendorattribute";
    //绩效
    String PERFORMANCE="performance";
    String GRADE="grade";
    //采购组
    String PURGROUP="purgroup";
    String BIZTYPE="biztype";
    String BIZSTATUS="bizstatus";
    String SOURCECLASS="sourceclass";
    //创建方式
    String SOURCECLASS_STAND="C011401";
    /**
     * SOURCECLASS_ and FEEWAY_ option codes are strings of a letter and six digits rather than
     * small numbers. They are compared as whole strings; nothing in this interface splits or
     * interprets their parts.
     */
    String SOURCECLASS_OFFLINE="C011402";
    String SOURCECLASS_SELL="C011406";

    //管理方式
    String MANAGETYPE="managetype";
    //寻源金额
    String SOURCEAMOUNT="sourceamount";
    String SCENEAMOUNT="sceneamount";
    String SCENE_TAX_AMOUNT="scenetaxamount";

    /**
     * Holds the same string as SCENE_TAX_AMOUNT just above, "scenetaxamount". Both names resolve
     * to one key, and changing only one of them would split callers between two keys.
     */
    String SCENETAXAMOUNT="scenetaxamount";
    //计算操作
    String CALCULATE_OP="calculate";
    //生成采购
    String CREATPUR = "creatpur";
    String PURGROUPTYPE="purgrouptype";
    //供货范围
    String SUPPLYPROVINCE="supplyprovince";
    String ISALLCATEGORY="isallcategory";
    String ISALLPROVINCE="isallprovince";
    String ISALLPURORG="isallpurorg";
    String ISALLSUPPLIER="isallsupplier";

    //应用id
    String SRC_APP_ID="0DUM2+6E41IA";
    /**
     * Like SRC_APP_ID, an opaque application identifier used exactly as written. Characters such
     * as "=" and "+" have no escape meaning in a Java string literal, so the value reaches callers
     * unchanged.
     */
    String TND_APP_ID="0DUMFA=HL9S1";


    //各阶段时长
    String PUBLICHOURS="publichours";
    String APPLYHOURS="applyhours";
    String BIDHOURS="bidhours";
    String TENDERHOURS="tenderhours";

    String QUOTEHOURS="quotehours";

    String TEMPLATECODE="templatecode";

    String BIZNODE="biznode";

    String INVITETYPE="invitetype";
    String APPLYSENDPUR="applysendpur";

    String SCORER="scorer";
    String SCORERS="scorers";
    String BIDDER="bidder";

    //专项分析
    String TBL_ANALYSE="tblanalyse";
    String BAR_ANALYSE="bar_analyse";

    //供应商关系网查询接口地址
    String QUERY_RISK_INFO_URL="http://gateway.example:1080/isic-brms-mart/supplier/check/relationship";
    String QUERY_RISK_INFO_OP="queryriskinfo";

    //供应商联系人信息
    String ENTRY_LINKMAN="entry_linkman";
    String ISDEFAULT_LINKMAN="isdefault_linkman";
    String MOBILE="mobile";
    String LINKMAN="linkman";

    //供应商风险提示
    String ENTRY_RISK="entryrisk";
    String SOCIETY_CREDIT_CODE="societycreditcode";
    String RISK_MESSAGE="riskmessage";
    String DISCERN_DATE="discerndate";


    /**
     * Like QUERY_RISK_INFO_URL, a complete HTTP endpoint with host and port fixed in the literal.
     * Because javac copies interface constants set from literals into each class that reads them,
     * a new address takes effect only after those classes are recompiled too.
     */
    String QUERY_SUPPLIER_CHECK_BY_NAME_URL="http://gateway.example:1080/isic-brms-mart/supplier/check/byName";

    //供应商分录
    String ENTRYSUPPLIER="entrysupplier";
    String CFM_STATUS="cfmstatus";
    //主流程
    String ENTRYMAINFLOW="entrymainflow";
    //流程业务状态
    String FLOWBIZSTATUS="flowbizstatus";
    //供应商通知书类型
    String SUPLETTERSTYPE="supletterstype";
    //基于驱动表单定义相关字段
    String BILLNAME="billname";
    String ENTITYNAME="entityname";
    String VIEW="view";
    String MODEL="model";
    String ENTRYNAME="entryname";
    String FIELDNAME = "fieldname";
    String CONDITION = "condition";
    /**
     * Equals CONDITION + _TAG: "condition" followed by "_tag" gives "condition_tag". javac folds a
     * concatenation of two constants into one literal, so such an expression and this constant are
     * the same string.
     */
    String CONDITION_TAG = "condition_tag";
    String FORECOLOR = "forecolor";
    String BACKCOLOR = "backcolor";
    String ISVALID = "isvalid";
    String ISATTACHPURLIST = "isattachpurlist";
    String ISADDPURLIST = "isaddpurlist";
    /**
     * Same value as ITEMENTITY further down; both give "itementity".
     */
    String ITEM_ENTITY = "itementity";


    //新截止时间、新开标时间
    String NEWSTOPBIDDATE="newstopbiddate";
    String NEWOPENDATE="newopendate";

    //寻源列表的来源单据id
    String SOURCE_ENTITY_ID = "sourceentityid";
    //废标
    String ISDISCARDBID="isdiscardbid";
    /**
     * ISDISCARD ("isdiscard"), ISDISCARDBID ("isdiscardbid") and ISDISCARDED ("isdiscarded") share
     * a stem. startsWith("isdiscard") matches all three, so only equals separates them.
     */
    String ISDISCARDED="isdiscarded";

    //标包金额
    String PKGAMOUNT="pkgamount";
    String PKGTAXAMOUNT="pkgtaxamount";
    String EFFECTIVEQTY = "effectiveqty";
    String BUDGET_AMOUNT="budgetamount";
    String REPLENISHTYPE="replenishtype";
    String ISSPECIAL="isspecial";

    //行政区域
    String DISTRICT="district";

    //区域
    String AREA="area";

    //竞价状态
    String VIE_STATUS="viestatus";

    //是否竞争
    String ISCOMPETE="iscompete";
    //竞价状态
    String BIDSTATUSVAL="bidstatusval";
    //竞价时间
    String BIDTIME="bidtime";
    //前次结果
    String PRERESULT="preresult";
    String RESULT="result";
    //竞价状态
    String BIDSTATUS="bidstatus";
    //暂停时间
    String PAUSETIME="pausetime";
    //竞价剩余时间
    String BIDRESTOFTIME="bidrestoftime";
    //暂停开始时间
    String PAUSESTARTTIME="pausestarttime";
    //竞价次数
    String BIDNUM="bidnum";
    //终止理由
    String TERMINATE="terminate";
    //竞价建议
    String SUGGESTIION="suggestion";
    //每次降幅
    String REDUCEAMT="reduceamt";
    //倒计时控件
    String COUNTDOWNAP="countdownap";
    //倒计时
    String AUTOREFRESH_CD="autorefresh_cd";
    //首次结束
    String FIRSTEND="firstend";
    String BIDBILLID="bidbillid";
    //延长倒计时间
    String DELAYTIME="delaytime";
    //金额精度
    String AMTPRECISION="amtprecision";
    //降幅类型
    String REDUCETYPE="reducetype";
    //降幅比例
    String REDUCEPCT="reducepct";
    //竞价计数
    String BIDCOUNT="bidcount";
    //最低金额
    String MINAMOUNT="minamount";
    //供应商报价
    String QUOTEAMT="quoteamt";
    String QUOTEDATE="quotedate";
    //币别
    String QUOCURRENCY="quocurrency";
    //汇率
    String EXCHANGE="exchange";
    //本位币报价
    String LOCQUOTEAMT="locquoteamt";
    //本位币降幅
    String LOCREDUCEAMT="locreduceamt";

    //开标时间
    String OPEN1="open1";
    //投标截止时间
    String OPEN2="open2";
    //竞价开始时间
    String OPEN3="open3";
    //竞价结束时间
    String OPEN4="open4";

    //竞价表格
    String HOURS = "hours";
    String MINUTES = "minutes";
    String SECONDS = "seconds";
    String TENDENCYCHART = "tendencychart";
    String ISQUICKPUR = "isquickpur";
    String SETTCURRENCY = "settCurrency";//结算币别
    String MAXAMOUNT = "maxamount";//最高金额
    String SIGN = "sign";//符号
    /**
     * Mixed-case value ending in "String", which must be matched with that capital S.
     * NEWQUOTECURRSIGN and MYNEWQUOTECURRSIGN nearby are all lower case, so these keys differ in
     * casing as well as in their suffix.
     */
    String NEWQUOTECURRSTRING = "newquotecurrString";
    String SETTAMTPRECISION = "settamtprecision";//结算金额精度
    String MYNEWQUOTECURRSIGN = "mynewquotecurrsign";
    String NEWQUOTECURRSIGN = "newquotecurrsign";
    String SUPPLIERPK = "supplierpk";
    String RESTOFBIDCOUNT = "restofbidcount";
    String QUOTENUM = "quotenum";
    String BECOMMITQUO = "becommitquo";
    String EXCHANGERATE = "exchangerate";
    String QUOAMTPRECISION = "quoamtprecision";
    String VIETYPE = "vietype";
    /**
     * VIETYPE_ codes are single letters. VIE_PAUSE and VIE_FINISH further down reuse "A" and "B",
     * so a letter does not identify its meaning without the field it came from.
     */
    String VIETYPE_DOWN = "A";//减价
    String VIETYPE_UP = "B";//加价
    String CURRENTAMT = "currentamt";//当前金额
    String MYAMT = "myamt";//我的报价
    String MYORDER = "myorder";//我的排名
    String ISSHOWSIGN = "isshowsign";
    String BD_CURRENCY = "bd_currency";
    String VIEAMOUNT = "vieamount";
    String PAUSEAMT = "pauseamt";
    String ISFINISH = "isfinish";
    String PURDECISION = "purdecision";
    String DECIDENUMBER = "decidenumber";
    String ISNEWPRICE = "isnewprice";
    String TENDENCY = "tendency";// 报价方向
    /**
     * Codes for the TENDENCY key on the line above. TENDENCY_ADD_OR_REDUCE ("3") is a code of its
     * own, so TENDENCY_REDUCE.equals(value) is false for it even though its name covers reducing.
     */
    String TENDENCY_REDUCE = "1";
    String TENDENCY_ADD = "2";
    String TENDENCY_ADD_OR_REDUCE = "3";
    /**
     * VIE_ action codes run from "A" to "F" in declaration order: pause, finish, terminate, add
     * time, restart, delay time. They are one-character Strings, not chars, so comparisons go
     * through equals.
     */
    String VIE_PAUSE = "A";
    String VIE_FINISH = "B";
    String VIE_TERMINATE = "C";
    String VIE_ADDTIME = "D";
    String VIE_RESTART = "E";
    String VIE_DELAYTIME = "F";
    String ADDTIME = "addtime";
    String LASTTIME = "lasttime";
    String LASTQUOTEDATE = "lastquotedate";



    //项目维护页签按钮
    String BARPURLIST="barpurlist";
    /**
     * Project-maintenance tab keys have no underscore after "bar" ("barpurlist"), unlike the BAR_
     * keys elsewhere ("bar_upload"). No fixed rule converts one naming style into the other.
     */
    String BARFEECONFIG="barfeeconfig";
    String BARPAYMANAGE="barpaymanage";
    String BARINVITESUPPLIER="barinvitesupplier";
    String BARBIDDOC="barbiddoc";
    String BARPROJECT="barproject";
    //节点分录
    String ENTRYNODE="entrynode";
    //扩展对象
    String EXTOBJECT="extobject";
    //定标单号
    String DECISIONBILLNO="decisionbillno";
    //供应商是否已打分
    String SCORED="scored";
    //当前节点
    String CURRENTNODE = "currentnode";
    //编码
    String NUMBER = "number";
    //名称
    String NAME = "name";
    //指标类型
    String ISINDEXTYPE = "isindextype";
    //签章供应商类型
    String SIGNSUPPLIERTYPE = "signsuppliertype";
    //标段序号
    String PURLISTSEQ = "purlistseq";
    //系统结果
    String SYSRESULT = "sysresult";
    
    //寻源计分类型
    String RULEASSESS = "ruleassess";

    /**
     * RULEASSESS_ codes "1" to "4" for the RULEASSESS key above, in the order unit price, total
     * amount, average price, other.
     */
    String RULEASSESS_UNIT_PRICE="1";
    String RULEASSESS_TOTAL_AMOUNT="2";
    String RULEASSESS_AVERAGE_PRICE="3";
    String RULEASSESS_OTHER="4";

    //计分模型选择
    String SCORETYPE = "scoretype";
    //操作
    String OPERATION = "operation";
    String LETTERTYPE = "letterstype";
    //单选组
    String RADIOGROUP = "radiogroupfield";
    String DESCRIPTION = "description";
    //是否澄清
    String ISCLARIFY = "isclarify";
    String ISBENIFIT = "isbenifit";
    String ISNOBENIFIT = "isnobenifit";

    String PKGSCHEME ="pkgscheme";
    //平均值
    String AVERAGE ="average";
    //偏移设置
    String OFFSET = "offset";
    //是否无效
    String INVALID = "invalid";
    //汇总类型
    String SUMTYPE_SUPPLIER="1";
    /**
     * SUMTYPE_ codes for the SUMTYPE key near the top: supplier "1", package "2", purlist "3".
     * MANAGETYPE_ and RATIOTYPE_ give the package and purlist levels other numbers, so codes must
     * not be copied from one group to another.
     */
    String SUMTYPE_PACKAGE="2";
    String SUMTYPE_PURLIST="3";
    String CALCWAY="calcway";
    /**
     * CALCWAY_ codes for the CALCWAY key on the line above: "1" automatic, "2" manual.
     */
    String CALCWAY_AUTO="1";
    String CALCWAY_MANU="2";

    String FIRSTRANK="firstrank";
    //排名取值方式
    String RANKTYPE="ranktype";
    //取最低值
    String RANKTYPE_MIN="1";
    //取最大值
    String RANKTYPE_MAX="2";
    //取平均值
    String RANKTYPE_AVG="3";
    //取随机值
    String RANKTYPE_RANDOM="4";
    //取基准值
    String RANKTYPE_BASE="5";
    //取基准值2
    String RANKTYPE_BASE2="6";

    String PKGGROUP="pkggroup";
    String PKGGROUP_ID = "pkggroup_id";

    //议价规则
    String NEGOTIATERULE_WIN="1";
    String NEGOTIATERULE_TOP="2";
    String NEGOTIATERULE_TENDER="3";
    /**
     * Key for the NEGOTIATERULE_ codes just above: "1" win, "2" top, "3" tender. TOPSUPPLIER on
     * the next line is a separate key, not one of those codes.
     */
    String NEGOTIATERULE="negotiaterule";
    String TOPSUPPLIER="topsupplier";
    String SCORE = "score";

    //收费方式
    String FEEWAY = "feeway";
    String AVGPRICE = "avgprice";

    String ISPKGSCHEME = "ispkgscheme";
    String SCOREPARA="scorepara";
    String SCOREFORMULA="scoreformula";

    //平均分条件
    String AVGTYPE = "avgtype";
    //无条件完全平均
    String AVGTYPE_NONE = "1";
    //按行分组
    String AVGTYPE_ROW = "2";
    //按数量分组
    String AVGTYPE_QTY = "3";

    //是否快速复制
    String IS_QUICK_CLONE = "isclone";
    String PUBLISHTYPE = "publishtype";
    //问题类型
    String QUESTYPE = "questype";
    String BIDMATERIAL="bidmaterial";
    String MATERIALNAME="materialnane";
    //生成、查看议价单
    String CREATE_NEGBILL = "createnegbill";
    String VIEW_NEGBILL = "viewnegbill";
    //议价报价
    String NEGOTIATESUM="negotiatesum";
    String BAR_CHECK_APPROVAL = "checkapproval";
    //废标
    String BAR_FAILURE = "failure";
    //比例
    String RATIO="ratio";
    //权重
    String WEIGHT="weight";
    //计算值
    String CALCVALUE="calcvalue";
    String PURTYPE="purtype";
    //明细分录标识
    String ENTITYKEY="entitykey";
    //上级分录标识
    String PENTITYKEY="pentitykey";
    //上级单据状态
    String PBILLSTATUS="pbillstatus";
    //上级单据业务状态
    String PBIZSTATUS="pbizstatus";
    //字体大小
    String FONTSIZE="fontsize";
    //问询
    String ANSWERQUE="answerque";
    //部门
    String DEPT="dept";
    //岗位
    String POSITION="position";
    //业务角色
    String BIZROLE="bizrole";
    //是否通知
    String ISNOTIFY="isnotify";
    //物料组
    String MATERIALGROUP="materialgroup";
    //主键
    String PKID="pkId";
    String FOCUSPUR="focuspur";
    String PARTIALPUR="partialpur";
    //是否放弃
    String ISABANDON="isabandon";
    String ABANDONREASON="abandonreason";
    String BAR_TENDER="bar_tender";
    //供应商名称及默认联系人
    String SUPNAME="supname";
    String ISDEFAULT_LINK = "isdefault_link";
    /**
     * DEFAULTMOBILE and DEFAULTNAME add "1" to the values of MOBILE ("mobile") and NAME ("name").
     * They are therefore keys separate from MOBILE and NAME, and a lookup under one pair does not
     * read the other.
     */
    String DEFAULTMOBILE = "mobile1";
    String DEFAULTNAME = "name1";

    /*指标*/
    String INDEXLIB = "indexlib";
    String ITEM = "item";
    String ITEMVALUE = "itemvalue";
    /**
     * The value is "valuefrom", which pairs with VALUETO ("valueto"). When tracing this key in
     * stored data, search for the value rather than the constant name.
     */
    String VALUEFORM = "valuefrom";
    String VALUETO = "valueto";
    String ITEMSCORE = "itemscore";
    String VIETAXAMOUNT = "vietaxamount";
    String BILLINDEXSCORE = "billindexscore";
    String ISBIDDERAUTH = "isbidderauth";
    String CREATORROLE = "creatorrole";
    String LEADERROLE = "leaderrole";
    String SCORERROLE = "scorerrole";
    String PARTERROLE = "parterrole";
    String INVITENODE = "invitenode";
    //是否兼职
    String ISPARTJOB = "ispartjob";
    //上级
    String SUPERIOR = "superior";
    //发送通知书的类型
    String LETTERTYPE_WIN = "1";
    /**
     * LETTERTYPE_ codes are "1" to "7" plus "9". No constant in this group has the value "8", so
     * that value has no name here.
     */
    String LETTERTYPE_CANDIDATE = "2";
    String LETTERTYPE_FAIL = "3";
    String LETTERTYPE_INVITE = "4";
    String LETTERTYPE_DEVELOP = "5";
    String LETTERTYPE_NOTRECOMMEND = "6";
    String LETTERTYPE_CLARIFY="7";
    String LETTERTYPE_PREWIN="9";
    //供应商列表
    String SUPENTRYENTITY = "supentryentity";
    String SUPPLIERNUM = "suppliernum";
    String SUPPLIERNAME = "suppliername";
    String SUPPLIERNUMBER = "suppliernumber";
    //采购报告
    String PURREPORT = "purreport";
    String CHASSISTYPE = "chassistype";
    //其他中标规则
    String OTHERWINRULE = "otherwinrule";
    //单一来源原因
    String SOLEREASON = "solereason";
    String REASONREMARK = "reasonremark";
    //确认
    String CONFIRM = "confirm";
    //拒绝
    String REFUSE = "refuse";
    //是否已生成采购
    String ISCREATPUR = "iscreatpur";
    //合同
    String CONTRACT = "contract";
    //合同行号
    String CONLINENUM = "conlinenum";
    String PRICEBIZTYPE = "pricebiztype";
    //标段申请单Id,关联字段
    String PURLISTREQID = "purlistreqid";
    //手工录入评审分数
    String ISMANUALSCORE="ismanualscore";
    String ISITEMSUPPLIER="isitemsupplier";
    //是否需要邀请
    String ISNEEDINVITE = "isneedinvite";
    String ISNEEDINVITE2 = "isneedinvite2";
    //标段附件分录
    String PURLISTENTRY_FJ = "purlistentry_fj";
    //供应商附件分录
    String PURLISTENTRY_SUPFJ="purlistentry_supfj";
    //是否需要投标文件
    String ISNEEDBIDDOC = "isneedbiddoc";
    //分录是否需要供应商投标文件
    String ISNEEDBIDDOC_P = "isneedbiddoc_p";
    //是否可议价
    String ISNEGOTIABLE = "isnegotiable";
    //是否变更物料
    String ISCHGMATERIAL = "ischgmaterial";
    //定标结果
    String ISDECISIONRESULT = "isdecisionresult";
    //是否启用其他评分比例
    String ISRATIO_OTH = "isratio_oth";
    //采购组织
    String ORG = "org";
    //临时组织
    String ORG_TMP = "org_tmp";
    //结果状态
    String RESULTSTATUS = "resultstatus";
    //是否临时推送
    String ISTEMPPUSH = "istemppush";
    //临时原因
    String TEMPREASON = "tempreason";
    //供应商ip
    String SUPPLIERIP = "supplierip";
    //定标类型
    String DECISIONTYPE ="decisiontype";
    /**
     * The only long member of the interface; every other constant is a String. Compare a boxed
     * Long id with id.longValue() == DEFAULT_SCHEMEID or
     * Long.valueOf(DEFAULT_SCHEMEID).equals(id). A String id must be converted first, since equals
     * across the two types is false.
     */
    long DEFAULT_SCHEMEID=898542570521543680L;
    //计分方式
    String SCOREMETHOD = "scoremethod";
    String SCOREMETHOD_PERCENT = "1";
    String SCOREMETHOD_ACTUAL = "2";
    String SCOREMETHOD_FINAL = "3";
    //最高限价
    String MAXPRICE = "maxprice";
    String MAXTAXPRICE = "maxtaxprice";
/*
     * 表单增加操作的公共字段
     */
    //节点办理人
    String NODEUSER = "nodeuser";
    String NODEUSER_PLUGIN = "userplugin";
    /**
     * Holds a fully qualified Java class name as text. The compiler does not check that the class
     * exists, so renaming or moving that class without updating this string leaves a name that no
     * longer resolves.
     */
    String NODEUSER_STAND = "kd.scm.pds.common.nodehandler.PdsNodeUserHandlerStand";
    //提交人
    String SUBMITTER= "submitter";
    //提交日期
    String SUBMITDATE = "submitdate";
    //撤销提交人
    String UNSUBMITTER = "unsubmitter";
    //撤销提交日期
    String UNSUBMITDATE = "unsubmitdate";
    //审批人
    String AUDITOR = "auditor";
    //审批日期
    String AUDITDATE = "auditdate";
    //撤销审批人
    String UNAUDITOR = "unauditor";
    //撤销审批日期
    String UNAUDITDATE = "unauditdate";

    /*
     * 费用相关
     */
    //付款状态
    String PAYSTATUS = "paystatus";
    //费用项
    String FEEITEM="feeitem";
    //费用项--文件费
    String FEEITEM_DOC="775219867547625472";
    //费用项--费用
    String FEEITEM_FEE="775220031326809088";
    //费用项--全部
    String FEEITEM_ALL="775220440363722752";
    //费用金额
    String FEEAMOUNT="feeamount";
    //标文费
    String DOCAMOUNT="docamount";
    //分包
    String FS_PACKAGE="fs_package";
    //不收费
    String FEEWAY_NOFEE="C020701";
    /**
     * FEEWAY_BYPROJECT and FEEWAY_BYPACKAGE match MANAGETYPE_BYPROJECT and MANAGETYPE_BYPACKAGE
     * only by name. Their values ("C020702" against "1") differ, so a fee-way value never equals a
     * manage-type constant.
     */
    String FEEWAY_BYPROJECT="C020702";
    String FEEWAY_BYPACKAGE="C020703";

    //分包维度费用信息分录
    String ENTRYPACKAGE="entrypackage";
    //分包费用
    String PACKFEEAMOUNT="packfeeamount";
    //分包标文费
    String PACKDOCAMOUNT="packdocamount";

    String LOCCURR="loccurr";
    //最低值、最高值
    String LOWVALUE = "lowvalue";
    String HIGHTVALUE = "hightvalue";

    String ISSOURCESUPPLIER="issourcesupplier";
    String SUBBIZNODE="subbiznode";
    String SUBTEMPLATE="subtemplate";

    /**
     * MANAGETYPE_ codes: project "1", package "2", purlist "3". RATIOTYPE_AUTO_PROJECT, _PACKAGE
     * and _PURLIST use "2", "3" and "4" for the same three levels. Moving between the groups needs
     * an explicit mapping: by name, manage type "2" lines up with ratio type "3".
     */
    String MANAGETYPE_BYPROJECT="1";
    String MANAGETYPE_BYPACKAGE="2";
    String MANAGETYPE_BYPURLIST="3";

    String AMOUNT="amount";
    //缴费
    String PAYAMOUNT="payamount";
    String PAYDATE="paydate";
    //供应商
    String SUPPLIER="supplier";
    String BIZPARTNER="bizpartner";
    //操作类型（缴费/退费）
    String OPKEY="opkey";
    String DATE="date";
    //退费
    String RETURNAMOUNT="returnamount";
    //转让
    String TRANSFERAMOUNT="transferamount";
    //供应商余费ID
    String SURPLUSID="surplusid";
    String PACKFEEITEM="packfeeitem";
    String FEEWAYID="feewayid";

    String USESURPLUS="usesurplus";
    String ISSURPLUS="issurplus";
    String USEDATE="usedate";

    //缴费 --详情分录
    //操作前余费
    String PRESURPLUSAMOUNT = "presurplusamount";
    //操作后余费
    String SURPLUSAMOUNT="surplusamount";
    //需更新的字段
    String SURPLUSFIELDS="surplusfields";

    String TRANSFERUSER="transferuser";
    String TRANSFERDATE="transferdate";

    /**
     * Same value as ENTRY_SUBFLOW further down; ENTRYMAINFLOW and ENTRY_MAINFLOW likewise share
     * "entrymainflow". The underscore in the constant name does not appear in the value.
     */
    String ENTRYSUBFLOW="entrysubflow";
    //合同数量
    String CONTRACTQTY="contractqty";
    //合同金额
    String CONTRACTAMT="contractamt";
    //合同含税金额
    String CONTRACTTAXAMT="contracttaxamt";
    /**
     * SUBBIZOBJECT, SUBBIZNODE, SUBTEMPLATE, SUBISFLOWCHART and SUBFLOWBIZSTATUS are each "sub"
     * followed by the value of BIZOBJECT, BIZNODE, TEMPLATE, ISFLOWCHART or FLOWBIZSTATUS. For
     * example, "sub" + BIZNODE gives "subbiznode", which is SUBBIZNODE.
     */
    String SUBBIZOBJECT="subbizobject";
    // 主流程分录
    String ENTRY_MAINFLOW = "entrymainflow";
    //子流程分录
    String ENTRY_SUBFLOW = "entrysubflow";
    //流程图信息,是否配置
    String ISFLOWCHART = "isflowchart";
    String SUBISFLOWCHART = "subisflowchart";
    //下一节点
    String NEXTNODE = "nextnode";
    //投标单、报价单id
    String TENDERID= "tenderid";
    String QUOTEID = "quoteid";
    String SUBFLOWBIZSTATUS="subflowbizstatus";
    // 基础资料id
    String FBASEDATAID = "fbasedataid";
    //合同类型
    String CONTRACTTYPE = "contracttype";
    //计价单位
    String PRICE_UOM="price_uom";

    String PRICEPRECISION="priceprecision";

    String TAXTYPE="taxtype";
    /**
     * TAXTYPE_ codes for the TAXTYPE key on the line above. "3" is a code of its own, so
     * TAXTYPE_TAX.equals(value) is false for it.
     */
    String TAXTYPE_TAX="1";
    String TAXTYPE_NOTAX="2";
    String TAXTYPE_TAX_INNER="3";


    /**
     * Opaque numeric id kept as a String. Like the SOURCETYPE_ values, it needs conversion before
     * it is compared with a numeric key.
     */
    String BIZ_TYPE_ID="422857170485263360";

    String ISQUOTEBIDOPEN="isquotebidopen";
    //是否快速采购
    String ISQUICKPURCHASE="isQuickPurchase";


    /**
     * 基于条件筛选的物料相关字段
     */
    String SCENEITEM="sceneitem";
    String FID="fid";
    String ISDECISION = "isdecision";
    /**
     * 过滤分录相关常量
     */
    String FILTERGRIDAP="filtergridap";
    /**
     * Same value as PLUGIN_NAME near the F7 constants; both give "pluginname".
     */
    String PLUGINNAME="pluginname";
    String BASEDATA="basedata";
    String FIELDID="fieldid";
    String MATCHFIELD="matchfield";
    String DESC="desc";
    String ENTRY="entry";
    String PUR_LIST_TPL = "purlisttpl";
    String SRC_FLOW_CONFIG = "srcflowconfig";

    /* 查询过滤条件 */
    String QFILTER = "qfilter";
    String QFILTERS = "qfilters";
    //可用字段
    String ENTRYENABLE = "entryenable";
    //余费类型
    String SURPLUSTYPE = "surplustype";
    //结转金额
    String CARRYOVERAMOUNT = "carryoveramount";
    //结转日期
    String CARRYOVERDATE = "carryoverdate";
    //累计入账
    String SUMRECEIPT = "sumreceipt";
    //累计退款
    String SUMRETURN = "sumreturn";
    //累计转让
    String SUMTRANSFER = "sumtransfer";
    //累计结转
    String SUMCARRYOVER = "sumcarryover";
    //累计调整
    String SUMADJUST = "sumadjust";
    //累计使用
    String SUMUSE = "sumuse";
    //是否免收
    String ISEXEMPT = "isexempt";
    //上下文
    String CONTEXT = "context";
    //供应商管理供应商状态
    String SUPPLIER_STATUS = "supplier_status";
    //显示字段
    String DISPLAYFIELDS = "displayfields";
    //供应商注册审批状态
    String REGAUDITSTATUS = "regauditstatus";
    /**专家相关常量*/
    String EXPERT = "expert";
    String EXPERTNAME = "expertname";
    String EXPERTUSER = "expertuser";
    String EXPERTSOURCE = "expertsource";
    String EXPERTTYPE = "experttype";
    String EXPERTLEVEL = "expertlevel";
    String EXPERTORG = "expertorg";
    //指标分类
    String INDEXCLASS = "indexclass";
    //专家数
    String EXPERTCOUNT = "expertcount";
    String CURRENTROW = "currentrow";
    //指标类型id
    String INDEXTYPEID = "indextypeid";

    String ENABLE = "enable";

    //单价
    String PRICE = "price";

    // 标段预加载缓存key
    String PRE_PUR_LIST_CACHE_KEY = "prepurlistcache";

    /**
     * Each TURNS key is TURNS ("turns") followed by an existing key: "turns" + OPENDATE gives
     * "turnsopendate". The same holds for BIDTIME and BIDSTATUS on the next two lines.
     */
    String TURNSOPENDATE="turnsopendate";
    String TURNSBIDTIME="turnsbidtime";
    String TURNSBIDSTATUS = "turnsbidstatus";
    String BIDNUMBER = "bidnumber";
    String BILLSTATUS = "billstatus";
    String BOS_LIST = "bos_list";

    /**
     * ENTRYENTITY + TURNS: "entryentity" followed by "turns".
     */
    String ENTRYENTITYTURNS = "entryentityturns";

    //通知供应商操作
    String NOTICESUP_ACTION = "noticesup_action";

    //数量
    String QTY = "qty";
    //确认数量
    String CFMQTY = "cfmqty";
    //预确认数量
    String PRECFMQTY = "precfmqty";
    // 竞价单
    String VIEBILL = "viebill";
    //轮次标签
    String LABTURNS = "labturns";
    //含税类型标签
    String LABTAXTYPE = "labtaxtype";
    //(含税)单价
    String TAXPRICE = "taxprice";
    //上次单价
    String LASTPRICE = "lastprice";
    //上次含税单价
    String LASTTAXPRICE = "lasttaxprice";
    //上次币别
    String LASTCURRENCY = "lastcurrency";
    //税目
    String TAXITEM = "taxitem";
    //税率
    String TAXRATE = "taxrate";
    //上次税目
    String LASTTAXITEM = "lasttaxitem";
    //含税金额
    String TAXAMOUNT = "taxamount";
    //本位币单价
    String LOCPRICE = "locprice";
    //本位币(含税)单价
    String LOCTAXPRICE = "loctaxprice";
    //本位币金额
    String LOCAMOUNT = "locamount";
    //本位币(含税)金额
    String LOCTAXAMOUNT = "loctaxamount";
    //源分录id
    String SRCENTRYID = "srcentryid";
    //排序
    String ORDER = "order";
    //议价轮次
    String NEGTURNS = "negturns";
    //最优价
    String OPTIMALPRICE = "optimalprice";
    /**
     * Tax-inclusive keys insert "tax" before the price or amount stem: "optimalprice" becomes
     * "optimaltaxprice". LOCPRICE, LASTPRICE and SUBPRICE follow the same rule, as does ORDERAMT
     * with ORDERTAXAMT.
     */
    String OPTIMALTAXPRICE = "optimaltaxprice";
    //竞价轮次
    String VIETURNS = "vieturns";
    //竞价轮次标签
    String LABVIETURNS = "labvieturns";
    // 是否公开排名
    String ISOPENRANK="isopenrank";
    // 竞价技术方案
    String VIETECHSCHEME = "vietechscheme";
    /**
     * VIETECHSCHEME_ codes for the VIETECHSCHEME key above: "1" database, "2" Redis, "3" Redis
     * with a message queue.
     */
    String VIETECHSCHEME_DB = "1";
    String VIETECHSCHEME_REDIS = "2";
    String VIETECHSCHEME_REDIS_MQ = "3";
    // 投标端刷新频率
    String TNDREFRESHTIMES = "tndrefreshtimes";
    // 寻源端刷新频率
    String SRCREFRESHTIMES = "srcrefreshtimes";
    // 自动保存间隔
    String AUTOSAVETIMES = "autosavetimes";

    /**最优报价*/
    //最优报价
    String OPTIMALQUOTE = "optimalquote";
    //供应商报价
    String SUPPLIERQUOTE = "supplierquote";
    //最优供应商
    String OPTIMALSUPPLIER = "optimalsupplier";
    //是否变更
    String ISCHANGED = "ischanged";
    //历史采购报价
    String HISTORYPRICE = "historyprice";
    //历史采购报价(含税)
    String HISTORYTAXPRICE = "historytaxprice";

    // 评标规则字段
    //评委否决
    String SCORERVETO = "scorerveto";
    //是否扣分
    String ISDEDUCT = "isdeduct";
    //是否公式
    String ISFORMULA = "isformula";
    String VETO = "veto";
    String FORMULA = "formula";
    //已打分数量
    String SCOREDCOUNT = "scoredCount";
    // 是否复制项目
    String ISCOPY = "iscopy";
    //是否自动评分
    String ISAUTOSCORE = "isautoscore";
    String SUBINDEX = "subindex";
    //是否异常得分
    String ISSUABNORMAL = "issuabnormal";
    //是否需求推送
    String ISDEMANDPUSH = "isdemandpush";

    // 竞价标段
    String VIE_PURLIST = "vie_purlist";
    //添加供应商
    String ADDSUPPLIER = "addsupplier";
    //是否出席
    String ISPRESENT = "ispresent";
    //是否签到
    String ISSIGNIN = "issignin";
    //签到时间
    String SIGNINTIME = "signintime";
    //是否审核评分
    String ISAUDITSCORE = "isauditscore";
    String MEMBER = "member";
    //附件面板
    String ATTACHMENTPANEL = "attachmentpanel";
    //附件面板
    String ATTACHMENTPANELAP = "attachmentpanelap";
    //投标文件
    String BIDDOC = "biddoc";
    /* ISV过滤 */
    //ISV标识
    String ISV_ID = "isv_id";
    String ISV_KINGDEE = "kingdee";
    //排序条件
    String ORDERBY = "orderby";

    //是否修改节点
    String ISMODIFYNODE = "ismodifynode";

    //发布状态
    String PUBLISHSTATUS ="publishstatus";
    //发布时间
    String PUBLISHDATE ="publishdate";
    String PUBLISHER ="publisher";
    //加价
    String INCREASEPRICE ="increaseprice";

    //消息
    String MESSAGE = "message";
    String RECEIVER = "receiver";
    String EARLYWARN = "earlywarn";
    String COMPILER = "compiler";
    //办理人
    String HANDLER = "handler";
    //自动确认
    String AUTOCONFIRM = "autoconfirm";
    //调整
    String ADJUST = "adjust";

    //招标公告模板——标题，模板
    String NOTICE_TITLE = "noticetitle";
    String NOTICE_TPL = "noticetpl";
    // 供应商范围
    String SUP_SCOPE = "supscope";
    //单据日期
    String BILL_DATE = "billdate";
    //到期日期
    String DUE_DATE = "duedate";
    //来源单据编号
    String SRC_BILL_NO = "srcbillno";
    //来源单据类型
    String SRC_BILL_TYPE = "srcbilltype";
    //来源单据ID
    String SRC_BILL_ID = "srcbillid";
    //是否默认
    String IS_DEFAULT = "isdefault";

    //投标方
    String TENDERSIDE = "tenderside";
    //扩展插件
    String EXTPLUGIN = "extplugin";
    //供应商用户
    String SUPPLIERUSER = "supplieruser";

    //议价
    String NEGOTIATE = "negotiate";
    //最后修改人
    String LAST_UPDATE_USER = "lastupdateuser";
    String LAST_UPDATE_TIME = "lastupdatetime";
    //是否通知
    String ISNOTICE = "isnotice";
    //参数分录
    String ENTRYENTITY_PARA = "entryentity_para";
    //参数
    String PARAMETER = "parameter";
    //参数名称
    String PARAMNAME = "paramname";
    //参数类型
    String PARAMTYPE = "paramtype";
    //必填
    String ISMUSTINPUT = "ismustinput";
    //参数值
    String PARAMVALUE = "paramvalue";
    //基础资料
    String BASEDATAINFO = "basedatainfo";

    // 延时次数
    String OFFSETTIMES = "offsettimes";
    //默认值
    String DEFAULTVALUE = "defaultvalue";

    //原因
    String REASON = "reason";
    String AWARD = "award";
    String BILLNO = "billno";
    String CLARIFYTIME = "clarifytime";
    String NEWREPLYDATE = "newreplydate";
    //报价明细、汇总
    String BIDDETAIL = "biddetail";
    String BIDSUMMARY = "bidsummary";
    String ORDERQTY = "orderqty";
    String ORDERAMT = "orderamt";
    String ORDERTAXAMT = "ordertaxamt";
    //是否生成价目表
    String ISPRICELIST = "ispricelist";
    //是否生成货源清单
    String ISSOURCELIST = "issourcelist";

    //协议量
    String PROTOCOLQTY = "protocolqty";
    //数量起止
    String QTYFROM = "qtyfrom";
    String QTYTO = "qtyto";
    //阶梯数量起
    String TIEREDQTYFROM = "tieredqtyfrom";
    //阶梯数量止
    String TIEREDQTYTO = "tieredqtyto";
    //阶梯单价
    String TIEREDPRICE = "tieredprice";
    //阶梯含税单价
    String TIEREDTAXPRICE = "tieredtaxprice";
    //阶梯备注
    String TIEREDNOTE = "tierednote";
    //阶梯项目
    String TIEREDPROJECT = "tieredproject";
    //阶梯单位
    String TIEREDUNIT = "tieredunit";
    //阶梯币种
    String TIEREDCURR = "tieredcurr";
    //阶梯类型
    String TIEREDTYPE = "tieredtype";
    String TIEREDTYPE_NON = "1";
    String TIEREDTYPE_ENTRY = "2";
    String TIEREDTYPE_SUBENTRY = "3";
    //需求来源
    String REQSOURCE = "reqsource";
    //来源单据编号
    String SRCBILLNO = "srcbillno";


    //价目表
    String PRICELISTNO = "pricelistno";
    String PRICELISTID = "pricelistid";
    //货源清单
    String SOURCELISTNO = "sourcelistno";
    String SOURCELISTID = "sourcelistid";
    //阶梯价格卡片
    String TIEREDADVCONAP = "tieredadvconap";

    String SUBENTRYENTITY = "subentryentity";

    //通知类型
    String ISBIDNOTICE = "isbidnotice";
    String ISWINNOTICE = "iswinnotice";
    String ISENDNOTICE = "isendnotice";
    //开标状态
    String OPENSTATUS = "openstatus";
    //是否自动开标
    String ISAUTOOPEN = "isautoopen";
    //物料型号
    String MATERIALMODEL = "materialmodel";
    //发放日期
    String SENDDATE = "senddate";
    //回复日期
    String SUPREPLYDATE = "supreplydate";
    //来源单据类型
    String SRCBILLTYPE = "srcbilltype";
    //页面id
    String PAGEID = "pageid";
    //专家类型
    String EXPERTTYPES = "experttypes";
    //计划开标时间
    String PLAN_OPEN_DATE = "planopendate";
    //是否补录
    String ISREPLENISH = "isreplenish";
    // 组织分录
    String ENTRY_ORG = "entryorg";
    /**
     * The two organisation-entry constants have crossed spellings. ENTRY_ORG holds "entryorg" and
     * ENTRYORG holds "entry_org", so each name has its underscore where the value has none. Choose
     * by value, not by how the name looks.
     */
    String ENTRYORG = "entry_org";
    // 是否对象池
    String ISOBJECTPOOL = "isobjectpool";
    // 询价最新轮次报价结果业务对象
    String QUERYNEWQUOTE = "querynewquote";
    // 询价全部轮次报价结果业务对象
    String QUERYALLQUOTE = "queryallquote";
    // 竞价统计分析汇总数据业务对象
    String QUERYANALYSE = "queryanalyse";
    // 竞价报价趋势业务对象
    String QUOTETENDENCY = "quotetendency";
    //是否自动进入下一节点
    String ISAUTONEXTNODE = "isautonextnode";
    //是否自动关闭、自动发布
    String ISAUTOCLOSE = "isautoclose";
    String ISAUTOPUBLISH = "isautopublish";
    //资质名称
    String APTITUDE_NAME = "aptitudename";
    //新评分模型、新评委
    String NEWSCHEME = "newscheme";
    String NEWSCORER = "newscorer";
    //供应商范围
    String SUPPLIERSCOPE = "supplierscope";
    /**
     * Same value as SRC_BILL_ID above ("srcbillid"). SRCBILLNO and SRC_BILL_NO, and SRCBILLTYPE
     * and SRC_BILL_TYPE, are likewise two names for one value.
     */
    String SRCBILLID = "srcbillid";

    //沟通日志
    String CONTENT = "content";
    String RESPONDER = "responder";
    String REPLYTIME = "replytime";
    String REPLYCONTENT = "replycontent";
    String ORIGIN = "origin";
    /**
     * ORIGIN_ codes: "1" purchaser side, "2" supplier side, "3" both. "3" is a code of its own, so
     * a test that compares only with ORIGIN_PUR is false for rows holding "3".
     */
    String ORIGIN_PUR = "1";
    String ORIGIN_SUP = "2";
    String ORIGIN_BOTH = "3";
    //是否手工分配评分任务
    String ISMANUALSCORETASK = "ismanualscoretask";
    //是否缴纳标书费
    String ISPAYDOCFEE = "ispaydocfee";
    /**
     * Same value as ATTACHMENTPANELAP above, "attachmentpanelap".
     */
    String ATTACHMENT_PANEL_AP = "attachmentpanelap";



    //组件使用文件传输相关变量
    String ENTRY_AP="entryap";
    String BILL_ATTACHMENTS="billattachments";
    String ENTRY_ATTACHMENTS="entryattachments";
    //报告附件
    String REPORT_ATTACHMENTS = "reportattachments";
    //单据附件
    String BILL_ATTACH="billattach";

    /**
     * The short attach keys drop "ments" from the attachments keys: ENTRY_ATTACHMENTS is
     * "entryattachments" and ENTRY_ATTACH is "entryattach". Both forms exist and are separate
     * keys.
     */
    String ENTRY_ATTACH="entryattach";
    String REPORT_ATTACH="reportattach";
    //文件传输方案
    String FILESCHEME="filescheme";
    //存储关联的业务单据主键
    String KEYFIELD="keyfield";
    //文件服务类型
    String TYPE="type";
    //文件服务器地址
    String SERVERIP="serverip";
    //文件服务器端口
    String SERVERPORT="serverport";
    //用户名
    String USERNAME="username";
    //存储来源过滤条件类型
    String FILTERTYPE="filtertype";
    //上级主键关联约束
    String PKEYFIELD="pkeyfield";
    //存储关联的过滤条件参数
    String EXTFILTER="extfilter";
    //引用方法
    String FILEMETHOD="filemethod";
    //存储附件的对象
    String FILEOBJECT="fileobject";
    //存储目录
    String FILECATALOGUE="filecatalogue";
    //存储附件对象数据
    String FILEOBJECTDATA="fileobjectdata";
    //引用内容
    String FILEATTACH="fileattach";
    //文件表单
    String FORMID="formid";
    //KEY-sub
    String PREFIX_SUB="sub";
    //KEY-entry
    String ENTRY_NODE="entrynode";
    //KEY-subentry
    String SUBENTRY_NODE="subentrynode";
    //文件服务路径
    String URL="url";
    //文件地址
    String FILEURL="fileurl";
    String ISARCHIVED="isarchived";
    String MATERIAL="material";
    String MATERIALID="materialid";
    //字段分录
    String ENTRYENTITY_FIELD="entryentity_field";
    //表单字段
    String QUERYFIELD="queryfield";
    //匹配类型
    String MATCHTYPE="matchtype";
    //赋值配置的字段
    String FIELDENABLE="fieldenable";
    //查询字段类型
    String QUERYFIELDTYPE="queryfieldtype";
    //赋值字段类型
    String VALUEFIELDTYPE="valuefieldtype";
    //查询字段名称
    String QUERYFIELDNAME="queryfieldname";
    //异步任务
    String PRO="pro";
    //异步任务类型
    String PROTYPE="protype";

    //首页待办任务
    String TODOTASK = "todotask";
    //首页已办任务
    String DONETASK = "donetask";
    //首页办结任务
    String CLOSETASK = "closetask";



    /**
     * VIEPATTERN_ codes "1" to "3" follow. The ratio and difference patterns each have a pair of
     * value keys, VIERATIO with LASTVIERATIO and VIEDIFFER with LASTVIEDIFFER, where the LAST form
     * is "last" + the plain key.
     */
    String VIEPATTERN = "viepattern";
    //按价格比对
    String VIEPATTERN_PRICE = "1";
    // 按比例缩小
    String VIEPATTERN_RATIO = "2";
    //按差价缩小
    String VIEPATTERN_DIFFER = "3";
    //比例
    String VIERATIO = "vieratio";
    //差价
    String VIEDIFFER = "viediffer";
    //范围起始
    String VIEFROM = "viefrom";
    //范围截止
    String VIETO = "vieto";
    //上一轮比例
    String LASTVIERATIO = "lastvieratio";
    //上一轮差价
    String LASTVIEDIFFER = "lastviediffer";
    // 是否校验区域管控
    String ISREGIONCONTROL = "isregioncontrol";

    //单据状态-新建态
    String NEW = "new";
    // 计划开标日期
    String PLANOPENDATE = "planopendate";
    // 开标方式
    String OPENTYPE_ALL_MANUAL = "1";//全部手动
    /**
     * These OPENTYPE_ codes (manual "1", tec-biz "2", auto "3", parallel "4", at once "9") share
     * digits with OPENTYPE_APT, OPENTYPE_TEC and OPENTYPE_BIZ further down, which use "1" to "3".
     * The same string means different things depending on which group a field draws from, and only
     * the constant name tells them apart.
     */
    String OPENTYPE_TEC_BIZ = "2";//技术-商务
    String OPENTYPE_AUTO = "3";//全部自动
    String OPENTYPE_PARALLEL = "4";//并行
    /**
     * The jump to "9" leaves "5" to "8" unassigned in this group. RATIOTYPE_NONE and
     * SURPLUSRATIO_NONE also use "9", each after its own last numbered code.
     */
    String OPENTYPE_AT_ONCE = "9";//直接开标
    // 终止节点
    String TERMINALNODE = "terminalnode";
    String CHANGESOURCE = "changesource";
    String CHANGESOURCE_APPLY = "1";// 物资请购
    String CHANGESOURCE_DEMAND = "2";//“需求单”
    String CHANGESOURCE_PROJECT = "3";//“项目”
    String APPLY = "apply";//物资请购单
    String DEMAND = "demand";//需求单
    String BATCHNUMBER = "batchnumber";//批次号
    String EXRATE_TABLE = "exratetable";
    String EXRATE_TABLE_ID = "exratetable_id";
    String EXRATE_DATE = "exratedate";
    String EXRATE = "exrate";
    String QUOTATION = "quotation";
    String RATIOTYPE = "ratiotype";
    /**
     * RATIOTYPE_ codes run "1" to "4", then "9" for none. A level check that tests only the AUTO
     * codes does not cover RATIOTYPE_MANUAL ("1") or RATIOTYPE_NONE ("9").
     */
    String RATIOTYPE_MANUAL = "1";//手动
    String RATIOTYPE_AUTO_PROJECT = "2";//按项目层级
    String RATIOTYPE_AUTO_PACKAGE = "3";//按分包层级
    String RATIOTYPE_AUTO_PURLIST = "4";//按标段层级
    String RATIOTYPE_NONE = "9";//无
    String SURPLUSRATIO = "surplusratio";
    String SURPLUSRATIO_FIRST = "1";//优先
    String SURPLUSRATIO_WEIGHT = "2";//按权重
    String SURPLUSRATIO_AVERAGE = "3";//平均
    String SURPLUSRATIO_NONE = "9";//不设置
    String ISFITTED = "isfitted";
    String INDEX = "index";
    String INDEXID = "indexid";
    String SCHEMETYPE = "schemetype";
    /**
     * SCHEMETYPE_ codes "1" to "4" for the SCHEMETYPE key above. Their names overlap BASETYPE_ for
     * aptitude and expert, but the numbers differ: expert is "4" here and "8" in BASETYPE_.
     */
    String SCHEMETYPE_SCORE = "1";//评分模型
    String SCHEMETYPE_APTITUDE = "2";//资质模型
    String SCHEMETYPE_COMPARE = "3";//比选项模型
    String SCHEMETYPE_EXPERT = "4";//专家模型
    String BASE_UNIT = "baseunit";
    String BASE_QTY = "baseqty";
    /**
     * CFM_BASE_QTY is "cfm" + BASE_QTY ("baseqty"), and CFMQTY earlier is "cfm" + QTY. The
     * underscores in the constant names do not appear in the values.
     */
    String CFM_BASE_QTY = "cfmbaseqty";
    String UNIT = "unit";
    String ISAPTITUDE = "isaptitude";
    String ISAPTITUDE2 = "isaptitude2";
    String APTITUDETYPE = "aptitudetype";
    String APTITUDENOTE = "aptitudenote";
    String COMPOBJ = "compobj";
    String COMPROW = "comprow";
    String ISOFFLINE = "isoffline";
    String DATEFIELD = "datefield";
    String BAR_CALCULATE = "bar_calculate";
    String DELIVERDATE = "deliverdate";
    String SCHEME = "scheme";
    String VALUETYPE = "valuetype";
    String ISONLINE = "isonline";
    String TXTVALUE = "txtvalue";
    String TPLTYPE = "tpltype";
    String TPLTYPE_NOTICE = "1";//公告模板
    String TPLTYPE_LETTERS = "2";//通知书
    String TPLTYPE_MESSAGE = "3";//消息模板
    String TPLTYPE_DOC_PUR = "4";//采购文件模板
    String TPLTYPE_DOC_SUP = "5";//投标文件模板
    String RICHTEXTEDITORAP = "richtexteditorap";
    String FILE = "file";
    String FILENAME = "filename";
    String BIDDOCTPL = "biddoctpl";
    /**
     * Suffix value carried by CONDITION_TAG and PARAM_TAG: "param" + _TAG gives "param_tag".
     */
    String _TAG = "_tag";
    String PDS = "pds";
    String UID = "uid";


    String MAXSCORE="maxscore";
    String MINSCORE="minscore";
    String ISBYPROJECT="isbyproject";
    String SRCINDEXID="srcindexid";

    String ISOPINION="isopinion";

    //是否资审开启
    String ISAPTOPEN="isaptopen";
    //资审开启时间、开启人
    String APTOPENDATE="aptopendate";
    String APTOPENUSER="aptopenuser";
    // 得分分类
    String SCORE_ENTRY = "score_entry";
    // 是否采购代理
    String ISPURAGENT = "ispuragent";
    //是否非负规则
    String ISNONNEGATIVE = "isnonnegative";
    // 技术/业务标得计分方式
    String SCOREPARA2 = "scorepara2";
    // 是否显示扩展节点
    String ISENABLEEXTNODE = "isenableextnode";
    //  业务站内公告/消息查询范围控制
    String QUERYNOTICE = "querynotice";
    //是否隐藏供应商名称
    String ISHIDESUPPLIER = "ishidesupplier";
    //供应商代码
    String SUPPLIERCODE = "suppliercode";
    //模型评分
    String SCHEMESCORE = "schemescore";
    //预估金额、预估含税金额
    String PREAMOUNT="preamount";
    String PRETAXAMOUNT="pretaxamount";
    //预分配比例
    String PREORDERRATIO1="preorderratio1";

    //供应商开标方式
    String SUPOPENTYPE="supopentype";

    //是否推送资审信息
    String ISAPTPUSH = "isaptpush";
    //是否推送资审信息
    String ISAPTPUSH2 = "isaptpush2";
    //是否推送投标信息
    String ISBIDPUSH = "isbidpush";


    String BASE = "base";

    //取消
    String CANCEL = "cancel";


    //基础资料
    //参数标识
    String PARAM_TAG = "param_tag";
    //基础资料值
    String BASEDATAVALUE = "basedatavalue";
    //基础资料类型
    String BASEDATATYPE = "basedatatype";
    //回调数据方法标识
    String RETURNDATA = "returnData";
    //回调方法标识
    String PARAMCALLBACK = "paramCallBack";
    /**
     * The value "baseentitynumber" does not follow the constant name, so search for the value when
     * tracing this cache key.
     */
    String CACHE_KEY_BASE_ENTITY = "baseentitynumber";
    //备注
    String NOTE = "note";
    // 下拉信息
    String COMBO_INFO = "comboinfo";
    String COMBOVALUE = "combovalue";
    //申请时间
    String APPLYTIME = "applytime";
    String VISIBLE = "visible";


    //标书区分
    String TEC = "tec";
    /**
     * TEC, BIZ and APT are stems inside many keys: "is" + TEC + "open" gives "istecopen"
     * (ISTECOPEN), and TEC + "scheme" gives "tecscheme" (TECSCHEME). BIZ and APT combine the same
     * way, for example "aptscheme".
     */
    String BIZ = "biz";
    String APT = "apt";

    //技术、商务方案
    String TECSCHEME = "tecscheme";
    String BIZSCHEME = "bizscheme";

    //资审方案
    String APTSCHEME = "aptscheme";

    //开标人数、角色
    String OPENNUM = "opennum";
    String OPENROLE = "openrole";

    String OPENPASS = "openpass";
    //是否按标包开标
    String ISOPENBYPKG = "isopenbypkg";


    //加解密
    //采购方
    //加密人数
    String ENCRYPTNUM = "encryptnum";
    //加密角色
    String ENCRYPTROLE = "encryptrole";
    //解密密码
    String DECRYPTPASS = "decryptpass";
    //是否按标包加密
    String ISENCRYPTBYPKG = "isencryptbypkg";
    //供应商端
    //供应商端加密人数
    String SUPENCRYPTNUM = "supencryptnum";
    //供应商端解密密码
    String SUPDECRYPTPASS = "supdecryptpass";


    //资审
    String OPENTYPE_APT = "1";
    //技术标
    String OPENTYPE_TEC = "2";
    //商务标
    String OPENTYPE_BIZ = "3";

    //是否开标控制
    String ISOPENCONTROL = "isopencontrol";

    //实体id
    String ENTITYID = "entityid";
    //是否加密
    String ISENCRYPT = "isencrypt";
    //加密时间
    String ENCRYPTDATE = "encryptdate";
    //是否 解密
    String ISDECRYPT = "isdecrypt";
    //解密时间
    String DECRYPTDATE = "decryptdate";
    //加密码
    String ENCRYPTCODE = "encryptcode";


    //是否已开标
    String ISBIDOPEN = "isbidopen";
    //开标日期
    String BIDOPENDATE = "bidopendate";


    /**
     * 单据转换配置常量
     */
    String SOURCEBILL = "sourcebill";
    /**
     * SOURCEBILL with TARGETBILL and SOURCEFIELD with TARGETFIELD are source/target pairs.
     * DECISION_TYPE on the next lines has the value "decisiontype", the same as DECISIONTYPE
     * declared earlier.
     */
    String TARGETBILL = "targetbill";
    String SOURCEFIELD = "sourcefield";
    String TARGETFIELD = "targetfield";
    //定标类型
    String DECISION_TYPE = "decisiontype";


    //是否重复投标
    String ISREPEATED = "isrepeated";
    //报名供应商
    String ENROLL_SUPPLIER = "enrollsupplier";

    //议价过滤方案编码
    String NEGFILTERNUMBER = "negotiate001";
    //终止
    String ISTERMINATE = "isterminate";
    //终止日期
    String TERMINATEDATE = "terminatedate";
    //是否发布竞价
    String ISVIEPUBLISH = "isviepublish";
    //是否发布招标
    String ISBIDPUBLISH = "isbidpublish";
    //当前排名
    String CURRENTRANK = "currentrank";
    //标段id
    String PURLISTID0 = "purlistid0";
    //手动选择
    String ISMANUALSELECT = "ismanualselect";
    //源实体标识
    String SRCENTITYKEY = "srcentitykey";
    //过滤类型：过滤字段
    String FILTERFIELD = "filterfield";

    //成本项字段
    //成本项目
    String COSTITEM = "costitem";
    //成本项目类型
    String COSTITEMCLASS = "costitemclass";
    //成本模板
    String COSTDETAILTPL = "costdetailtpl";
    //其他字段
    //来源流程
    String SOURCEFLOW = "sourceflow";
    //成本明细
    String COSTDETAIL = "costdetail";


    //表单设计器
    String IDE_FORMDESIGNER = "ide_formdesigner";

    //币别id
    String CURRENCYID = "currencyid";

    //数量
    String SUBQTY = "subqty";
    //不含税单价
    String SUBPRICE = "subprice";
    //含税单价
    String SUBTAXPRICE = "subtaxprice";
    //不含税金额
    String SUBAMOUNT = "subamount";
    //含税金额
    String SUBTAXAMOUNT = "subtaxamount";


    //树形分录
    String TREEENTRYENTITY = "treeentryentity";
    /**
     * Same value as PREFIX_SUB, "sub". It is the prefix in front of SUBENTRYENTITY ("sub" +
     * ENTRYENTITY), SUBENTRY_NODE and the sub-flow keys.
     */
    String SUB = "sub";
    String SUMAMOUNT = "sumamount";
    String SUMTAXAMOUNT = "sumtaxamount";
    String SUMQTY = "sumqty";
    //汇总表关联明细信息id
    String PARENTENTRYID = "parententryid";


    //上级id
    String PID = "pid";

    //是否允许操作
    String IS_ALLOW_OPERATE = "isallowoperate";

    //提交类型
    String SUBMITTYPE = "submittype";


    String ORDERBYID = "orderbyid";

    //报名
    //不报名
    String UNENROLL = "unenroll";
    // 报名查询过滤
    String ENROLLQUERY = "enrollquery";
    //评分项最低分、最高分
    String ITEMMINSCORE = "itemminscore";
    String ITEMMAXSCORE = "itemmaxscore";

    //评委打分
    //子级数量
    String CHILDCOUNT = "childcount";
    //最低得分比例
    String MINSCORERATIO = "minscoreratio";
    //基准得分比例
    String BASESCORERATIO = "basescoreratio";


    //计算金额
    String CALC_AMOUNT = "calc_amount";

    //标包多级 关联标段
    String ITEMPROJECT = "itemproject";
    //标包多级 关联标包
    String ENROLLPACKAGE = "enrollpackage";
    //标包多级报名 父级 报名id
    String ENROLLPARENTID = "enrollparentid";

    //原业务单据id
    String SOURCEBILLID = "sourcebillid";
    //原业务单据ENTRY id
    String SOURCEENTRYID = "sourceentryid";
    //BOS字段 业务操作日志
    String BIZOPERATELOG = "bizoperatelog";

    //业务相关字段
    //创建人
    String CREATOR = "creator";
    //创建时间time
    String CREATETIME = "createtime";
    //用户
    String USER = "user";
    //业务用户
    String BIZUSER = "bizuser";
    //业务标题
    String TITLE = "title";
    //操作类型
    String OPTYPE = "optype";


    //需求状态、数量
    String DEMANDSTATUS = "demandstatus";
    String DEMANDQTY = "demandqty";

    //分录id
    String ENTRYID = "entryid";

    //指标库ID
    String SRCINDEXLIBID = "srcindexlibid";


    //预览模板id
    String PREVIEW_TEMPLATEID = "preview_templateid";


    //评分提交
    String SCORE_SUBMIT = "scoresubmit";

    //评价日期
    String EVALUATEDATE = "evaluatedate";
    //评价类别
    String EVALUATETYPE = "evaluatetype";
    //评价分数起始范围
    String EVALUATEFROM = "evaluatefrom";
    //评价分数结束范围
    String EVALUATETO = "evaluateto";
    //评价分数
    String EVALUATESCORE = "evaluatescore";
    //评价等级
    String EVALUATEGRADE = "evaluategrade";

    //暂停起始
    String PAUSEFROM = "pausefrom";
    //暂停结束
    String PAUSETO = "pauseto";


    //资质证书
    //证书名称
    String APTITUDENAME = "aptitudename";
    //签发机构
    String ISSUEORG = "issueorg";
    //证书编号
    String APTITUDENUMBER = "aptitudenumber";
    //级别等级
    String APTITUDEGRADE = "aptitudegrade";
    //发证日期
    String ISSUEDATE = "issuedate";
    //有效期至
    String DATETO = "dateto";


    //审核日期
    String CHECKDATE = "checkdate";
    //评委是否已评分
    String SCORERSCORED = "scorerscored";
    //资质分录
    String ENTRY_APTITUDE = "entry_aptitude";


    //计算规则配置分录
    //子比例
    String SUBRATIO = "subratio";
    //合计比例
    String SUMRATIO = "sumratio";
    //基础量
    String BASEVALUE = "basevalue";


    //新项目创建人
    String NEWPROJECTCREATOR = "newprojectcreator";

    String NEWBIDDER = "newbidder";
    //通用计数器
    String COUNT = "count";
    //通用计数器2
    String COUNT2 = "count2";
    //变更源单据ID
    String CHGSRCBILLID = "chgsrcbillid";


    //定标项
    String DECISIONITEM = "decisionitem";


    /**
     * PACKAGE + _ID gives "package_id", equal to PACKAGE_ID. The other constants here that start
     * with an underscore (_SELECT, _INPUT, _VERIFY and those that follow) have the same form, an
     * underscore then a word.
     */
    String _ID = "_id";
    String REQUESTNAME = "requestname";
    String SELECT_IDS = "select_ids";
    String HANDLE_IDS = "handle_ids";
    String _SELECT = "_select";
    String _INPUT = "_input";
    String _VERIFY = "_verify";

    String _HANDLE = "_handle";
    String _PAGE = "_page";
    String _INIT = "_init";


    String REQTYPE = "reqtype";
    String PLANTYPE = "plantype";

    String REQOBJ = "reqobj";
    String REQORG = "reqorg";

    String ISAUTOREFRESH = "isautorefresh";

    String PRM = "prm";
    String INIT = "init";
    String CONVERT = "convert";
    String PROCESS = "process";
    String AFTER = "after";
    String SAVE = "save";
    String ATTACH = "attach";
    String _CHG = "_chg";
    String _F7 = "_f7";
    String _LIST = "_list";
    String LOCCURRENCY="loccurrency";
    /**
     * LOCSUMAMOUNT and LOCSUMTAXAMOUNT start with a capital L ("Locsumamount"), while LOCCURRENCY
     * and the other LOC keys are lower case. equals and HashMap lookups treat "locsumamount" as a
     * different key.
     */
    String LOCSUMAMOUNT="Locsumamount";
    String LOCSUMTAXAMOUNT="Locsumtaxamount";

    String HANDLERS = "handlers";
    String PARTNERS = "partners";

    //报名附件
    String ENROLLBIDATTACH = "enrollbidattach";


    String NEWRATIOTYPE = "newratiotype";

    String NEEDSIGNIN = "needsignin";
    String NEEDMESSAGE = "needmessage";
    //	用户数量管控
    String ISUSERLIMIT = "isuserlimit";

    //	文件分类
    String FILECLASS = "fileclass";


    String VOUCHER = "voucher";
    String ERROR = "error";
    String TASKHANDLEOP = "taskhandleop";

    String ISBYDECISION="isbydecision";

    /**
     * CFM_AMOUNT holds "price4", and the next three hold "price5" to "price7". The confirmed
     * amount fields are therefore found under those keys, not under a key containing "amount".
     */
    String CFM_AMOUNT="price4";
    String CFM_TAXAMOUNT="price5";
    String CFM_LOCAMOUNT="price6";
    String CFM_LOCTAXAMOUNT="price7";


    String CHANGETYPE = "changetype";

    String CHANGETYPE2 = "changetype2";

    //变更历史:来源单据
    String SOURCETYPE2 = "sourcetype2";

    //变更历史:单据类型
    String SRCTYPE2 = "srctype2";

    //加时数
    String ADDTIMENUM = "addtimenum";

    //加时次数
    String ADDTIMECOUNT = "addtimecount";



    //字段类型
    String TEXTTYPE = "texttype";
    /**
     * Field-type keys all end in "type". They are separate from the TYPE key ("type") and from
     * BOOLEAN ("boolean") further down.
     */
    String INTEGERTYPE = "integertype";
    String BIGINTTYPE = "biginttype";
    String DECIMALTYPE = "decimaltype";
    String DATETYPE = "datetype";
    String DATETIMETYPE = "datetimetype";
    String TIMETYPE = "timetype";
    String BOOLEANTYPE = "booleantype";
    String COMBOTYPE = "combotype";

    //布尔字符串
    String FALSE = "false";
    /**
     * TRUE and FALSE equal Boolean.toString(true) and Boolean.toString(false), so
     * String.valueOf(flag) matches them. Boolean.parseBoolean ignores case but equals does not, so
     * "TRUE" parses as true yet is not equal to this constant.
     */
    String TRUE = "true";

    //业务项
    String BIZITEM = "bizitem";


    String REPLY = "reply";

    String REPLYVALUE = "replyvalue";
    String REQUEST = "request";
    String VALUE = "value";
    String BOOLEAN = "boolean";

    String ITEMENTITY = "itementity";

    String ITEMANALYSE = "itemanalyse";
    String CHANGEANALYSE = "changeanalyse";

    String NEWBIDNAME = "newbidname";

    String DEMANDVALUE = "demandvalue";

    //是否按标段比选
    String ISPURLISTCOMP = "ispurlistcomp";

    //供应商
    String SUPPLIERS = "suppliers";

    String DEFAULTVALUECONFIG = "defaultvalueconfig";
    //议价方案
    String NEGSCHEME = "negscheme";

    String URGESCHEME = "urgescheme";
    //是否允许下载
    String ISDOWNLOAD = "isdownload";
    //是否允许上传
    String ISUPLOAD="isupload";

    String PRE = "pre";
    String SUBISAUDIT = "subisaudit";
    String ISMULTISCENE = "ismultiscene";

    String ENROLLRISKNUM = "enrollrisknum";
    /**
     * RISKNUM and RISKREMARK each have an "enroll" form on the neighbouring lines: ENROLLRISKNUM
     * is "enroll" + RISKNUM. The plain and enroll forms are separate keys.
     */
    String RISKNUM = "risknum";
    String ENROLLRISKREMARK = "enrollriskremark";
    String RISKREMARK = "riskremark";
    String QUERYRISK = "queryrisk";

    //是否自动加密
    String ISAUTOENCRYPT = "isautoencrypt";
    String ISSUPAUTOENCRYPT = "issupautoencrypt";
    String BIZURGE ="bizurge";

    //发送消息
    String SENDMESSAGE = "sendmessage";
    String SENDMSG = "sendmsg";

    String REMARK = "remark";
    String LAST = "last";

    //是否预立项
    String ISPREPROJECT = "ispreproject";
    String PRIORITY = "priority";

    String ASSESSORDER = "assessorder";
    String SIMPLENAME = "simplename";
    String SIMPLEPINYIN = "simplepinyin";

    //计划差异对比
    String PLANSCHEME = "planscheme";
    String PLANITEM = "planitem";

    String BEGINDATE = "begindate";
    String ENDDATE = "enddate";

    String PLANSHEME2 = "plansheme2";

    String PLANITEM2  ="planitem2";

    String BEGINDATE2 = "begindate2";

    String ENDDATE2 = "enddate2";

    String HOURS2 = "hours2";
    String TIMEDIFF = "timediff";
    String PLANDIFF = "plandiff";

    String BIDCHANGE = "bidchange";

    //证件号
    String IDNUMBER = "idnumber";
    String TELEPHONE = "telephone";

    //澄清
    String CLARIFY = "clarify";

    //评价
    String EVALUATE = "evaluate";
    String DATEFROM = "datefrom";


    String EVALUATETASK = "evaluatetask";

    //是否推送评价
    String ISEVALUATEPUSH = "isevaluatepush";
    //评级模型
    String GRADESCHEME = "gradescheme";
    //期间
    String PERIOD = "period";

    //比价单号
    String COMPBILLNO = "compbillno";
    String MAINORG = "mainorg";



    String PREVIEWURL = "previewurl";

    //比率
    String RATE = "rate";
    String DIFFRATE = "diffrate";

    //代理
    String AGENT = "agent";
    String AGENTTYPE = "agenttype";

    String ISRETURNBID = "isreturnbid";

    //分录状态2
    String ENTRYSTATUS2 = "entrystatus2";


    String RELATIVEURL = "relativeUrl";
    //重复
    String REPEAT = "repeat";

    /**
     * ISREPEAT, ISALLOWREPEAT and ISREPEATED declared earlier are three keys. REPEAT above is
     * their stem without "is".
     */
    String ISREPEAT= "isrepeat";
    String ISALLOWREPEAT ="isallowrepeat";

    /**
     * Puts "supplier" first and "entry" second. SUPENTRYENTITY ("supentryentity") and
     * ENTRYSUPPLIER ("entrysupplier") are spelt differently, so the three are separate keys.
     */
    String SUPPLIERENTRY = "supplierentry";

}
