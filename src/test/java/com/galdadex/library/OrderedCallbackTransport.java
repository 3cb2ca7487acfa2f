package com.galdadex.library;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Transport for reader tests: keeps the frames a reader sends, and builds callbacks that queue
 * each call as {method name, arguments...}, taken in order.
 */
class OrderedCallbackTransport extends RecordingSender {
    final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        }));
    }

    Object[] next() throws InterruptedException {
        Object[] call = calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback within 5 s", call);
        return call;
    }
}
