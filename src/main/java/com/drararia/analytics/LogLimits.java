/*
 * Holds one shared length limit, MAX_LOG_LENGTH, set to 20.
 */
package com.drararia.analytics;

public class LogLimits {

	public static final int MAX_LOG_LENGTH = 20;
}
