// Stand-in of the host platform (kd.bos): gives the host's services by their interface.
package kd.bos.service;

import kd.bos.org.api.IOrgService;
import kd.bos.standin.Services;

public class ServiceFactory {
    /** The orgs of an org view as the host's part set them (Services.setOrgView); the flag is not used. */
    private static final IOrgService ORG_SERVICE = (viewNumber, flag) -> Services.orgsOfView(viewNumber);

    public static <T> T getService(Class<T> type) {
        if (type == IOrgService.class) {
            return type.cast(ORG_SERVICE);
        }
        throw new IllegalArgumentException("no stand-in service " + type.getName());
    }
}
