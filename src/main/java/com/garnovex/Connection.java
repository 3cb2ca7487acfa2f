/*
 * Transport contract for the printer code: connect, write and read raw bytes, disconnect, and
 * report a state code.
 */
package com.garnovex;

public interface Connection {
    public abstract boolean isConnected();
    public abstract int write(byte[] message);
    public abstract byte[] read();
    public abstract void disconnect();
    public abstract void connect();
    public abstract int getState();

}
