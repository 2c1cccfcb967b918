/*
 * Process-wide holder for one single-thread executor, so tasks submitted from anywhere run one at
 * a time, in submission order, off the caller's thread.
 */
package com.ct108.tcysdk.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单一后台线程，按调用顺序执行
 */
public class SingleThreadExecutor {

	private static SingleThreadExecutor instance;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Synchronized so concurrent first calls cannot create two executors.
	 */
	public static synchronized SingleThreadExecutor getInstance() {
		if (instance == null) {
			instance = new SingleThreadExecutor();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
