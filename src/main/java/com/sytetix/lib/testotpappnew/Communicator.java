/*
 * Declares two callbacks, one taking a data string and one an action string.
 */
package com.sytetix.lib.testotpappnew;

public interface Communicator {

    public void respond(String data);
    public void actionSelected(String action);

}
