/*
 * Sends one ad event as a GET built from eventUrlFormat with the event type, the adapter's ration
 * key and the session id, reusing AdRequestTask.get. Failures are only logged, and the response
 * body is dropped.
 */
package com.ralrelio.mangguo.adp.a2;

import com.ralrelio.mangguo.util.L;

import java.io.IOException;

/**
 * 上报一次广告事件：GET eventUrlFormat
 */
class EventReportTask implements Runnable {
	private final APIAdapter adapter;
	private final String type;
	private final String sessionId;
	private final String adId;

	EventReportTask(APIAdapter adapter, String type, String sessionId, String adId) {
		this.adapter = adapter;
		this.type = type;
		this.sessionId = sessionId;
		this.adId = adId;
	}

	@Override
	public void run() {
		try {
			AdRequestTask.get(String.format(APIAdapter.eventUrlFormat, type, adapter.getRation().key, sessionId));
		} catch (IOException e) {
			L.w("AdsMOGO SDK", "API event report Fail :" + e + " ad " + adId);
		}
	}
}
