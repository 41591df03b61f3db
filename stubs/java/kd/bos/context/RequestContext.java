// Stand-in of the host platform (kd.bos): the current request: user, org, login ip, tenant, trace id.
// The host's part sets them.
package kd.bos.context;

public class RequestContext {
    /**
     * This stub keeps one context for every thread, while the platform gives each request thread
     * its own context.
     */
    private static RequestContext current = new RequestContext();
    private long currUserId;
    private String userName = "";
    private long orgId;
    private String loginIP = "127.0.0.1";
    private String tenantId = "tenant";
    private String accountId = "account";
    private String traceId = "trace";

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTraceId() {
        return traceId;
    }
}
