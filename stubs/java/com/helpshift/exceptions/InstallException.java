// Stand-in for the Helpshift SDK (a support desk service that cannot be had here): the install error.
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
