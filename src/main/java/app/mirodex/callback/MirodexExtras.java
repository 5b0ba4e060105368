/*
 * Marker interface that declares no methods or constants.
 */
package app.mirodex.callback;

public interface MirodexExtras {
}
