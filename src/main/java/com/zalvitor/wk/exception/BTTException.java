/*
 * A checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package com.zalvitor.wk.exception;

public class BTTException extends Exception {


    public BTTException(Throwable cause) {
        super(cause);
    }


    public BTTException(String message, Throwable cause) {
        super(message, cause);
    }


    public BTTException(String detailMessage) {
        super(detailMessage);
    }


    public BTTException() {
    }
}
