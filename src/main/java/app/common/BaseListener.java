/*
 * An empty interface with no methods, usable as a common listener type.
 */
package app.common;

public interface BaseListener {
}
