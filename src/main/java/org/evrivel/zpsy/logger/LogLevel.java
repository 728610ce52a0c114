/*
 * The two levels a Settings object can hold; Settings starts at FULL.
 */
package org.evrivel.zpsy.logger;

public enum LogLevel {
    FULL,
    NONE
}
