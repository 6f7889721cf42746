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
    /** Its run-time state folder (state.json), for a test to read what reached the server. */
    public final File state;
    private final Process process;

    private StubServer(String url, File state, Process process) {
        this.url = url;
        this.state = state;
        this.process = process;
    }

    public static StubServer start() throws Exception {
        return start(new File("stubs/server/data"));
    }

    /** A copy of the seed data in a temporary folder, for a test to change (a flag set) before start(File). */
    public static File seedCopy() throws Exception {
        File to = Files.createTempDirectory("stub-server-data").toFile();
        copy(new File("stubs/server/data"), to);
        return to;
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    /** Starts it on another seed data folder (e.g. a test's copy with a flag set). */
    public static StubServer start(File data) throws Exception {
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
                "--port", String.valueOf(port), "--data", data.getAbsolutePath(),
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
        return new StubServer("http://127.0.0.1:" + port + "/mobileweb", state, process);
    }

    /** Ends the server; it no longer answers when this returns. */
    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The server's run-time state (state.json: sessions, synced cases, receipts...), "{}" before any. */
    public String state() throws Exception {
        File f = new File(state, "state.json");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "{}";
    }

    private static final java.util.Map<Integer, StringBuffer> CONSOLES = new java.util.concurrent.ConcurrentHashMap<Integer, StringBuffer>();

    /** What the server has printed so far (e.g. "[OTP] 123456 for ..."). */
    public String console() {
        return CONSOLES.get(Integer.valueOf(url.replaceAll(".*:(\\d+)/.*", "$1"))).toString();
    }
}
