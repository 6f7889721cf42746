package com.evveza.stub.printer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records each call made on a callback interface as "name" or "name:arg" (byte arrays in hex).
 */
public final class CallbackLog implements InvocationHandler {

    private final List<String> calls = new ArrayList<>();

    public static <T> T record(Class<T> type, CallbackLog log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, log));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : Boolean.valueOf(proxy == args[0]);
        }
        StringBuilder call = new StringBuilder(method.getName());
        if (args != null) {
            for (Object arg : args) {
                call.append(':').append(arg instanceof byte[] ? hex((byte[]) arg) : String.valueOf(arg));
            }
        }
        calls.add(call.toString());
        return null;
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized boolean has(String call) {
        return calls.contains(call);
    }

    public synchronized boolean any(String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return Arrays.toString(calls().toArray());
    }
}
