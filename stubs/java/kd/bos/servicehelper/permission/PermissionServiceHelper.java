// Stand-in of the host platform (kd.bos): the orgs the user may use, as the host's part set them.
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Services;

public class PermissionServiceHelper {
    /** The setting of Services.setPermOrgs, the same for every user, app, entity and permission item; default none. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(Services.hasAllOrgPerm(), Services.permOrgs());
    }
}
