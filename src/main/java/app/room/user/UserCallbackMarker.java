/*
 * Empty interface declaring no methods, so implementing it adds no behaviour.
 */
package app.room.user;

public interface UserCallbackMarker {
}
