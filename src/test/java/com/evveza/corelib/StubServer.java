package com.evveza.corelib;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts stubs/server, the stand-in backend, in a child JVM on a free loopback port with fresh
 * run-time state, as its README command would. Its classes are test sources of this build.
 */
public final class StubServer {
    public final String url;
    private final Process process;

    private StubServer(String url, Process process) {
        this.url = url;
        this.process = process;
    }

    public static StubServer start() throws Exception {
        int port;
        ServerSocket probe = new ServerSocket(0);
        try {
            port = probe.getLocalPort();
        } finally {
            probe.close();
        }
        File state = Files.createTempDirectory("stub-server-state").toFile();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File("target/test-classes").getAbsolutePath(), "stubserver.Server",
                "--port", String.valueOf(port), "--data", new File("stubs/server/data").getAbsolutePath(),
                "--state", state.getPath());
        pb.redirectErrorStream(true);
        final Process process = pb.start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line = out.readLine();
        if (line == null || !line.startsWith("Stand-in server ready")) {
            process.destroy();
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
        final StringBuffer console = new StringBuffer();
        CONSOLES.put(port, console);
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String text;
                    while ((text = out.readLine()) != null) {
                        // the server's console: its call log, and the OTPs an SMS gateway would send
                        console.append(text).append('\n');
                    }
                } catch (Exception ignored) {
                }
            }
        });
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                process.destroy();
            }
        }));
        return new StubServer("http://127.0.0.1:" + port + "/mobileweb", process);
    }

    public void stop() {
        process.destroy();
    }

    private static final java.util.Map<Integer, StringBuffer> CONSOLES = new java.util.concurrent.ConcurrentHashMap<Integer, StringBuffer>();

    /** What the server has printed so far (e.g. "[OTP] 123456 for ..."). */
    public String console() {
        return CONSOLES.get(Integer.valueOf(url.replaceAll(".*:(\\d+)/.*", "$1"))).toString();
    }
}
