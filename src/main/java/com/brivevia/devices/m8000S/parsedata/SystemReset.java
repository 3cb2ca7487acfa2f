/*
 * Relays a system reset event to the registered listener; the event carries no data, and nothing
 * happens when no listener is set.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SystemReset {

    public SystemReset() {
    }

    private static SystemReset single;

    public static SystemReset getInstance() {
        if (single == null) {
            single = new SystemReset();
        }
        return single;
    }

    public void receiveSysReset( ) {
       if(receive!=null){
           receive.receiveSystemReset();
       }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private Receive receive;

    public interface Receive {
        void receiveSystemReset();
    }
}
