/*
 * Defines a checked IOException subtype for read failures, created with an integer reason code.
 */
package app.event;

import java.io.IOException;

public final class ReadFailureException extends IOException {
    public ReadFailureException(int reasonCode) {
    }
}
