// Stand-in of the host platform (kd.bos): a plug-in listening to a form's data model for field value changes.
package kd.bos.entity.datamodel;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public interface IDataModelChangeListener {
    /** Called after setValue changed a field outside beginInit/endInit. */
    void propertyChanged(PropertyChangedArgs e);
}
