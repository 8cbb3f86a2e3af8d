/*
 * HTTP verbs whose constant names are passed to HttpRequestTask as the method.
 */
package com.fenrivel.base.analytics.deltadna;

public enum DeltaEventRequestMethod {
	POST,
	GET
}
