/*
 * Acts as the reader's sender through the inherited frame queue and as the handler behind every
 * callback proxy it builds, so one object sees what a reader sends and what it reports. Each
 * callback call is queued as its method name paired with its argument array, and await takes calls
 * out by name in arrival order.
 */
package com.galdadex.library;

import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Transport for reader tests: records the frames a reader sends and the callbacks it makes. */
final class NamedCallbackTransport extends RecordingSender implements InvocationHandler {
    /**
     * Each entry is {method name, argument array}; await reads the two slots by those positions.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods are answered here so the proxy works in equals, hashCode and toString
        // without being recorded as a callback.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "callback";
        }
        // A method with no parameters gives a null args array, stored as an empty array so await
        // can always cast slot 1.
        calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
        return null;
    }

    /** Arguments of the next callback of that name; other callbacks before it are skipped. */
    Object[] await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Waits only for the time left before the deadline; calls of other names taken here
            // are dropped for good, so awaiting names out of order loses the earlier ones.
            Object[] call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (call != null && call[0].equals(name)) {
                return (Object[]) call[1];
            }
        }
        // fail throws, so the return below is not reached.
        fail("no callback " + name);
        return null;
    }
}
