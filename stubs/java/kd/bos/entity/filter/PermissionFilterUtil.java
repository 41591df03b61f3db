// Stand-in of the host platform (kd.bos): the list permission filters of an entity, as the host's part set them.
package kd.bos.entity.filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.bos.standin.Services;

public class PermissionFilterUtil {
    /**
     * Copies of the filters set for the entity (Services.setPermissionFilters), so a caller that
     * extends one in place leaves the setting as it is; empty by default. The other arguments are
     * not used.
     */
    public static List<QFilter> getListPermissionFilters(MainEntityType type, boolean flag, String appId, Object param,
            UserService userService) {
        List<QFilter> filters = new ArrayList<>();
        for (QFilter filter : Services.permissionFilters(type.getName())) {
            filters.add(filter == null ? null : copy(filter));
        }
        return filters;
    }

    private static QFilter copy(QFilter filter) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(filter);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (QFilter) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot copy filter " + filter, e);
        }
    }
}
