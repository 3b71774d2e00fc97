/*
 * Checked exception thrown when a required configuration key has no value.
 */
package com.ch.exception;

public class PropertyNotFoundException extends Exception {

    public PropertyNotFoundException(String message) {
        super(message);
    }
}
