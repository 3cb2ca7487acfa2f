package com.galdadex.library;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * Stands where a transport stands under a device wrapper: it is the wrapper's IOReaderSender and
 * records what the reader transmits, and it makes callbacks that record each call. Readers it
 * started are stopped after each test.
 */
final class ReaderTestSupport extends ExternalResource implements IOReaderSender, InvocationHandler {
    private static final long TIMEOUT_SECONDS = 5;

    private final BlockingQueue<List<Object>> calls = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final List<HFBase> started = new ArrayList<>();
    private Locale locale;

    /** A callback of the given interface; each call is queued as [method name, arguments...]. */
    <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /** Starts the device's reader thread as a transport does on connect. */
    <T extends HFBase> T start(T device) {
        started.add(device);
        device.toStart();
        return device;
    }

    /** The next callback made, waiting for it with a timeout. */
    List<Object> next() throws InterruptedException {
        List<Object> call = calls.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("no callback within " + TIMEOUT_SECONDS + " s", call);
        return call;
    }

    /** The next frame the reader handed to toSend, waiting for it with a timeout. */
    byte[] nextSent() throws InterruptedException {
        byte[] frame = sent.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("nothing sent within " + TIMEOUT_SECONDS + " s", frame);
        return frame;
    }

    static List<Object> call(Object... parts) {
        return Arrays.asList(parts);
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "recording callback";
            }
        }
        List<Object> call = new ArrayList<>();
        call.add(method.getName());
        if (args != null) {
            call.addAll(Arrays.asList(args));
        }
        calls.add(call);
        return null;
    }

    @Override
    public void toSend(byte[] bytes) {
        sent.add(bytes.clone());
    }

    @Override
    public int toRead(byte[] buffer) {
        return 0;
    }

    @Override
    protected void before() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @Override
    protected void after() {
        for (HFBase device : started) {
            device.toStop();
        }
        Locale.setDefault(locale);
    }
}
