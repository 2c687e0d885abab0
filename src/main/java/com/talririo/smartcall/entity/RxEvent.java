/*
 * Event is an empty marker class that can be posted on the bus. HelperException is a checked
 * exception whose constructors only forward their arguments to Exception's matching constructors.
 */
package com.talririo.smartcall.entity;

public class RxEvent {

    public static final class Event {
    }

    public static class HelperException extends Exception {

        public HelperException(String message) {
            super(message);
        }

        public HelperException(String message, Throwable cause) {
            super(message, cause);
        }

        public HelperException() {
        }

        public HelperException(Throwable cause) {
            super(cause);
        }

        protected HelperException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }

}
