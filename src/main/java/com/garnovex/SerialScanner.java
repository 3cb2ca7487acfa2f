/*
 * Serial channel subclass tied to a PrintSerializable owner; it overrides handleRecord with an
 * empty body, so records passed to it are dropped.
 */
package com.garnovex;

class SerialScanner extends SerialChannelBase {

    @Override
    protected void handleRecord(PrintRecord msg) {

    }

    final PrintSerializable owner;

    public SerialScanner(PrintSerializable controller) {
        owner = controller;
    }
}
