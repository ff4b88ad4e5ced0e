/*
 * Endpoint addresses for the main API, grouped by the section banners: home and reports, user,
 * broker, publishing, aggregate house pages, circles, village search, collections, vouchers and
 * log upload. Each constant appends a path to the inherited url field, and since both parts are
 * constants the sums are compile-time constants copied into every class that reads them, so
 * changing the host or a path takes a rebuild of those classes. Many endpoints end in the same
 * segment, such as searchList under seven different prefixes, so only the full path tells them
 * apart.
 */
package com.jalrotor.anb.common;

/**
 * Extending BaseUrl lets every constant use url unqualified, and interface fields are implicitly
 * public static final, so no instance is ever needed. Numbered suffixes mark separate server
 * paths, not aliases: SAVE_BROKER_INFOR points to saveBrokerInfo2 while SAVE_BROKER_ADDRESS points
 * to saveBrokerInfo, DELETE_LIKED uses deleteLiked2 beside SAVE_LIKED's saveLiked, and
 * CRICLE_SEARCH_LIST and CRICLE_SEARCH_LIST3 share a comment but hit searchList and searchList3.
 * NEAR_VILLAGE_LIST also sits under village2, not village.
 */
public interface Url extends BaseUrl {
    //    ================================================   首页  user  ================================================
    //消息
    public static final String SEARCH_LIST = url+"/service/innermessage/searchList";
    //消息状态
    public static final String UPDATE_MESSAGE_STATUS = url+"/service/innermessage/updateMessageStatus";
    //检查版本
    public static final String GET_LAST_VERSION_INFO = url+"/sys/app/getLastVersionInfo";
    //支持的城市
    public static final String SELECT_CITYBIZ_AREA = url+"/base/address/selectCityBizArea";
    //楼盘基本信息
    public static final String SELECT_VILLAGE_BASE_INFO = url+"/browse/village/selectVillageBaseInfo";
    //楼盘新房
    public static final String NEW_VILLAGE_LIST = url+"/browse/village/searchList5";
    //楼盘附近
    public static final String NEAR_VILLAGE_LIST = url+"/browse/village2/searchList6";
    //楼盘
    public static final String VILLAGE_SEARCH_LIST = url+"/browse/village/searchList";
    //搜索建议
    public static final String search_hint = url+"/browse/village/searchVillage3";
    //楼盘代理经纪人
    public static final String SELECT_VILLAGE_BROKERS = url+"/base/village/selectVillageBrokers";
    //保存楼盘海报
    public static final String SAVE_VILLAGE_IMG = url+"/base/village/saveVillageImg";
    //中介认证订单
    public static final String BROKER_CERTIFICAT_ORDER = url+"/sales/payCertification/getBrokerCertificatOrder";
    //购房订单
    public static final String GET_BUY_VILLAGE_ORDER = url+"/sales/payBuyVillage/getBuyVillageOrder";

    //年月楼盘季度报表
    public static final String COUNTR_EPORT = url+"/village/count/getCountReport";
    //年月楼盘月报表
    public static final String VILLAGE_COUNT = url+"/village/count/getVillageCount";
    //年月楼盘列表
    public static final String VILLAGE_LIST = url+"/village/count/getVillageList";
    //興趣
    public static final String CODE= url+"/browse/code/getcode";
    //分享信息
    public static final String GET_SHARE_INFO = url+"/market/share/getShareInfo";

//    ================================================    用户部分     ================================================
    //用户信息
    public static final String GET_USER_INFO = url+"/sys/user/getUserInfo";
    //用户推广信息
    public static final String GET_USER_GENERALIZE_INFO = url+"/sales/generalize/getUserGeneralizeInfo";
    //保存头像
    public static final String SAVE_MAIN_IMAGE = url+"/sys/user/save";
    //访客量
    public static final String GUESTBOOK_SAVE = url+"/user/guestBook/save";
    //销售统计
    public static final String SALES_COUNT = url+"/house/trade/getSalesCount";
    //查询业务员列表信息列表
    public static final String SEARCH_GENERALIZE_USERLIST = url+"/sales/generalize/searchGeneralizeUserList";
    //业务员推广奖励接口
    public static final String GENERALIZE_USER_DETAILLIST = url+"/sales/generalize/GeneralizeUserDetailList";



//    ================================================  中介部分  ================================================
    //保存中介信息
    public static final String SAVE_BROKER_INFOR = url+"/broker/info/saveBrokerInfo2";
    //中介详情
    public static final String BROKER_INFOR = url+"/broker/info/getBrokerInfo";
    //保存中介地址
    public static final String SAVE_BROKER_ADDRESS = url+"/broker/info/saveBrokerInfo";
    /**
     * Broker address lookup under the /browse/broker read paths, beside BROKER_BASE_INFO,
     * BROKER_SEARCH_LIST and COUNT_BROKER, whereas saving an address goes through
     * SAVE_BROKER_ADDRESS under /broker/info, so reading and writing the same data use different
     * path roots.
     */
    public static final String BROKER_ADDRESS = url+"/browse/broker/getBrokerAddress";
    //中介楼盘列表
    public static final String BROKER_VILLAGE_LIST = url+"/broker/village/selectBrokerVillage";
    //保存中介楼盘
    public static final String SAVE_BROKER_VILLAGE = url+"/broker/village/saveBrokerVillage";
    //圈子数量
    public static final String BROKER_CIRCLE_NUMBER = url+"/cricle/deploy/getBrokerCircleNumber";
    //中介基本信息
    public static final String BROKER_BASE_INFO = url+"/browse/broker/getBrokerBaseInfo";
    //中介区域 楼盘
    public static final String BROKER_SEARCH_LIST = url+"/browse/broker/searchList";
    //中介数量
    public static final String COUNT_BROKER = url+"/browse/broker/countBroker";






//    ================================================    发布部分    ================================================
    //保存发布
    public static final String HOUSE_SAVE = url+"/house/deploy/save";
    //发布列表
    public static final String DEPLOY_SEARCH_LIST = url+"/house/deploy/searchList";
    //刷新发布时间
    public static final String REFLESH_DEPLOYDT = url+"/house/deploy/refleshDeployDt";
    //发布上下架
    public static final String CHANGE_STATE = url+"/house/deploy/changeState";
    //发布详情
    public static final String HOUSE_DATA = url+"/house/deploy/getHouseData";
    //删除圈子
    public static final String DELETE_CRICLE = url+"/cricle/deploy/deleteCricle";

    //查询房东列表
    public static final String SEARCH_LANDLORD_HOUSELIST = url+"/house/deploy/searchLandlordHouseList";


    //订单状态
    public static final String CHECK_ORDER_STATUS = url+"/sales/payCertification/checkOrderStatus";

    //    ================================================   聚合页 house        ================================================
    //新房聚合页
    public static final String NEW_HOUSE_LIST = url+"/browse/house/searchList2";
    //新房聚合页列表
    public static final String NEW_HOUSE_LIST3 = url+"/browse/house/searchList3";

    //个人或团队 公司
    public static final String COMPANY_LIST = url+"/base/company/getList";
    //聚合页数量
    public static final String COUNT_HOUSE = url+"/browse/house/countHouse";
    //聚合页
    public static final String HOUSE_SEARCH_LIST = url+"/browse/house/searchList";


    //    ================================================    圈子部分    ================================================
    //插入点赞记录  like
    public static final String SAVE_LIKED = url+"/cricle/Liked/saveLiked";
    //取消点赞
    public static final String DELETE_LIKED = url+"/cricle/Liked/deleteLiked2";
    //插入评论记录
    public static final String SAVE_COMMENT = url+"/cricle/comment/saveComment";
    //删除评论
    public static final String DELETE_COMMENT = url+"/cricle/comment/deleteComment";
    //发布圈子
    public static final String SAVE_CRICLE = url+"/cricle/deploy/saveCricle";
    //圈子列表
    public static final String CRICLE_SEARCH_LIST2 = url+"/browse/cricle/searchList2";
    //二级评论/赞
    public static final String GET_NEW_COMMENT_LIKED = url+"/browse/cricle/getNewCommentLiked";
    //已读
    public static final String UPDATE_COMMENT_LIKED_STATUS = url+"/browse/cricle/updateCommentLikedStatus";
    //找房
    public static final String CRICLE_SEARCH_LIST = url+"/browse/cricle/searchList";
    //找房
    public static final String CRICLE_SEARCH_LIST3 = url+"/browse/cricle/searchList3";
    //发布标签
    public static final String FIND_MAIN = url+"/browse/cricle/findMain";
    //圈子详情
    public static final String GET_CRICLE_DETAIL = url+"/browse/cricle/getCricleDetail";

    //    ================================================    楼盘搜索部分    ================================================
    //楼盘楼栋及房源
    public static final String VILLAGE_HOUSE = url+"/browse/village/selectVillageBuildingAndHouse";


    //    ================================================    我的收藏部分    ================================================
    //添加收藏
    public static final String SAVE_COLLECTION = url+"/user/collection/saveCollection";
    //删除收藏
    public static final String DELETE_COLLECTION = url+"/user/collection/deleteCollection";
    //收藏的聚合页列表
    public static final String COLLECT_LIST = url+"/user/collection/searchList";

//    ================================================    经纪人部分    ================================================
    //经纪人代金券
    public static final String BROKER_VOUCHERS = url+"/market/sales/getBrokerVouchers";



    //    ================================================    bug 测试    ================================================
    //获取日志收集入口
    public static final String ANDROIDU_PLOADLOGS = url+"/file/androidUploadLogs";
}
