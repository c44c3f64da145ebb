/*
 * Builds each endpoint URL once by joining a normalized base with a fixed path. Every constant
 * reads B, and static initializers run in text order, so B has to stay declared above them all.
 * Otherwise they would join against a null B.
 */
package qiya.tech.dada.user.utils;

/**
 * Endpoint URLs of the backend. The base URL comes from the setting "dada.api"
 * (System property, read once when this class loads; default http://127.0.0.1:8080/).
 */
public class Constants {
    /**
     * BASE is public and keeps the raw setting as given; only the private B is normalized.
     */
    public static final String BASE = System.getProperty("dada.api", "http://127.0.0.1:8080/");
    /**
     * Adds a slash only when BASE lacks one. A base "x" becomes "x/" and "x/" stays as it is, so
     * GETBANNER is "x/banner/list" either way.
     */
    private static final String B = BASE.endsWith("/") ? BASE : BASE + "/";

    /**
     * Paths carry no leading slash because B already ends in one; a leading slash here would
     * produce a double slash.
     */
    public static final String GETBANNER = B + "banner/list";
    public static final String HOME4LAWYERS = B + "lawyer/home4";
    public static final String MAREA = B + "area/list";
    public static final String REALM_GETALL = B + "realm/all";
    public static final String LAWER_LIST = B + "lawyer/list";
    public static final String LAWYER_DETAIL = B + "lawyer/detail";
    public static final String LAWYER_COMMENT = B + "lawyer/comments";
    public static final String REQUESTALLPRODUCTAMOUNT = B + "product/amounts";
    public static final String QUERY_USER_COUPON = B + "coupon/list";
    public static final String USE_COUPON = B + "coupon/use";
    public static final String CREATE_ORDER = B + "order/create";
    public static final String UNIFIED_ORDER = B + "pay/unified";
    public static final String UNIFIED_ORDER_PAYTYPE = B + "pay/unifiedByType";
    public static final String UPDATE_ORDER_SUCCESS = B + "order/paySuccess";
    public static final String GET_ORDER = B + "order/get";
    public static final String SHOW_ORDER_DETAIL = B + "order/detail";
    public static final String START_ORDER = B + "order/start";
    public static final String CANCEL_MATCH = B + "order/cancelMatch";
    public static final String CLOSE_MATCH = B + "order/closeMatch";
    public static final String GET_ORDER_BY_USER_STATUS = B + "order/listByStatus";
    public static final String ORDER_FINISH = B + "order/finish";
    public static final String QUERY_APPRAISAL = B + "appraisal/byOrder";
    public static final String UPLOAD_APPRAISAL = B + "appraisal/add";
    public static final String CHECK_REFUND_REQUEST = B + "refund/byOrder";
    public static final String REQUEST_REFUND = B + "refund/request";
    public static final String UPLOAD_FILE = B + "file/upload";
    public static final String USER_UPDATE = B + "user/update";
    public static final String ONE_KEYLOGIN = B + "user/oneKeyLogin";
    public static final String CREATE_LAWSUIT = B + "lawsuit/create";
    // Feedback text of SuggestionActivity: POST form userId, content.
    public static final String SUGGESTION = B + "suggestion/add";
    // The lawyer app's part (nothing in this app calls it): POST form orderNo, lawyerId (optional).
    public static final String LAWYER_TAKE_ORDER = B + "lawyer/takeOrder";
}
