package kd.scm.pds.common;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;

/** Starts each test on an empty store with user 1001 logged in. */
public abstract class HostTest {
    protected static final long USER = 1001L;

    @BeforeEach
    void startHost() {
        Host.reset(USER, "tester");
    }

    /** Saves a new record with the given values (name, value, ...). */
    protected static DynamicObject save(String entity, Object... nameValues) {
        return Host.save(entity, nameValues);
    }
}
