/*
 * Event names; each constant's name string becomes the JSON "eventName".
 */
package com.fenrivel.base.analytics.deltadna;

public enum DeltaEventName {
	adjustAttribution,
	appsFlyerAttribution,
	notificationServices,
	notificationOpened
}
