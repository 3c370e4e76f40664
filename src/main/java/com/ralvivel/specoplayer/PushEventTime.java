package com.ralvivel.specoplayer;

/**
 * The time of the push event a ShowMessageActivity shows, as the DVR sent it (yyyyMMddHHmmss),
 * taken when the activity is made.
 */
public class PushEventTime {
	public final String eventTime;

	public PushEventTime() {
		eventTime = FireBaseMessagingService.mEventTime;
	}
}
