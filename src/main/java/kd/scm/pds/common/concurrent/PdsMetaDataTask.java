/*
 * Fetches one entity's field-name map on a worker thread. The result goes into a concurrent map
 * shared by all tasks, and each task counts the shared latch down once, so a thread waiting on the
 * latch wakes after every task has finished.
 */
package kd.scm.pds.common.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import kd.scm.pds.common.util.PdsMetadataUtil;

/**
 * 取基础资料的字段名称（字段标识-名称），放入共享 Map，完成后计数减一
 */
public class PdsMetaDataTask implements Runnable {

	private final String baseEntityId;
	private final ConcurrentHashMap<String, Map<String, String>> entityProMap;
	private final CountDownLatch latch;

	public PdsMetaDataTask(String baseEntityId, ConcurrentHashMap<String, Map<String, String>> entityProMap,
			CountDownLatch latch) {
		this.baseEntityId = baseEntityId;
		this.entityProMap = entityProMap;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			Map<String, String> proMap = PdsMetadataUtil.getProMap(baseEntityId);
			// A null map is skipped, since ConcurrentHashMap rejects null values; the entity is
			// then simply absent.
			if (null != proMap) {
				entityProMap.put(baseEntityId, proMap);
			}
		} finally {
			// In finally, so a lookup that throws still counts down and a waiting thread is not
			// left blocked.
			latch.countDown();
		}
	}
}
