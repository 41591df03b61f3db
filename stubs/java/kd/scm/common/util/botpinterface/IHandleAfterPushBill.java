// Replacement of the SCM common library (kd.scm.common): the callback handed the pushed, unsaved targets.
package kd.scm.common.util.botpinterface;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface IHandleAfterPushBill {
    void process(List<DynamicObject> targets);
}
