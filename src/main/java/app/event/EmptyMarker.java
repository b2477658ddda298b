/*
 * Declares an interface with no members, so implementing it adds a type but no methods.
 */
package app.event;

public interface EmptyMarker {
	
}
