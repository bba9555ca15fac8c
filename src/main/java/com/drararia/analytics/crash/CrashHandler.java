package com.drararia.analytics.crash;

import com.drararia.analytics.AnalyticsFacade;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final CrashInfoCollector collector;

	CrashHandler(CrashInfoCollector collector) {
		this.collector = collector;
	}

	/**
	 * Replaces rather than chains any earlier default handler. After the wait the process exits
	 * with status 0.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		AnalyticsFacade.logException(collector.context, ex);

		// give the report time to be handled before the process exits
		try {
			Thread.sleep(1500);
			System.exit(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
