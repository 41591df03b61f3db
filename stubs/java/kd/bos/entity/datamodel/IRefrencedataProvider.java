// Stand-in of the host platform (kd.bos): loads referenced records for converted objects.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

@FunctionalInterface
public interface IRefrencedataProvider {
    Map<Object, DynamicObject> getRefencedata(Object[] pks, IDataEntityType type);
}
