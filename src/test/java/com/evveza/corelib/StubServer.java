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
    private final File stateDir;

    private StubServer(String url, Process process, File stateDir) {
        this.url = url;
        this.process = process;
        this.stateDir = stateDir;
    }

    public static StubServer start() throws Exception {
        return start(new File("stubs/server/data"));
    }

    /** As start(), with the server's data files taken from another folder (e.g. other settings). */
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
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (out.readLine() != null) {
                        // the server's console (OTPs, call log) is not needed here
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
        return new StubServer("http://127.0.0.1:" + port + "/mobileweb", process, state);
    }

    /** The server's run-time state (state.json: sessions, synced cases, receipts...), "{}" before any. */
    public String state() throws Exception {
        File f = new File(stateDir, "state.json");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "{}";
    }

    public void stop() {
        process.destroy();
    }
}
