// Stand-in of the host platform (kd.bos): the org service.
package kd.bos.org.api;

import java.util.List;

public interface IOrgService {
    List<Long> getAllOrgByViewNumber(String viewNumber, boolean flag);
}
