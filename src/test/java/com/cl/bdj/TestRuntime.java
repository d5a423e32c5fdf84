package com.cl.bdj;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.main.BDJCFacade;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.media.BDJPlayerMgr;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/**
 * Starts the runtime as the player does (the stand-in library, then command 0), on a copy of the
 * built disc that has one more BD-J object, 00099, whose application is {@link TestXlet}; and
 * runs test code on that xlet's event queue, as the xlet itself would run it.
 */
public final class TestRuntime {
    public static final String TEST_BDJO = "00099";

    private static Path s_disc;

    /**
     * The test xlet, applications 2 and 3 of the test BD-J object: each keeps its context so that
     * tests can run code as the application.
     */
    public static final class TestXlet implements Xlet {
        static final Map<Integer, MainXletContext> s_contexts = new ConcurrentHashMap<>();
        private MainXletContext m_context;

        public void initXlet(XletContext context) {
            m_context = (MainXletContext) context;
            s_contexts.put(m_context.getAID(), m_context);
        }

        public void startXlet() {
        }

        public void pauseXlet() {
        }

        public void destroyXlet(boolean unconditional) {
            s_contexts.remove(m_context.getAID(), m_context);
        }
    }

    /** Loads the stand-in player and runs command 0, once per test JVM. */
    public static synchronized void start() {
        if (null != BDRootScene.getRootScene()) {
            return;
        }
        try {
            s_disc = Files.createTempDirectory("bdj-disc");
            Path built = Paths.get(System.getProperty("bdj.disc"));
            try (Stream<Path> files = Files.walk(built)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = s_disc.resolve(built.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(p, to);
                    }
                }
            }
            String app = "|1|0|" + TestXlet.class.getName() + "|" + TEST_BDJO + "||\n";
            Files.write(s_disc.resolve("disc.properties"), ("\nbdjo." + TEST_BDJO + ".apps=2\nbdjo." + TEST_BDJO
                + ".app.1=1|2" + app + "bdjo." + TEST_BDJO + ".app.2=1|3" + app).getBytes(),
                StandardOpenOption.APPEND);
            // The xlet class itself comes from the test class path (the class loader asks its parent first).
            new JarOutputStream(new FileOutputStream(s_disc.resolve("BDMV/JAR/" + TEST_BDJO + ".jar").toFile())).close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("bdj.disc", s_disc.toString());
        BDJCFacade.initNativeLib(System.getProperty("bdj.lib"));
        BDJCFacade.executeCommand(0, new Object[0]);
    }

    /** The disc folder the stand-in player reads. */
    public static Path disc() {
        start();
        return s_disc;
    }

    /** Sends one host command, as the player does; the arguments go as strings. */
    public static int command(int code, Object... args) {
        start();
        return BDJCFacade.executeCommand(code, args);
    }

    /** The test xlet's context (application 2), starting its BD-J object (command 5) when it is not running. */
    public static MainXletContext xlet() {
        return xlet(2);
    }

    /** The context of application 2 or 3 of the test BD-J object, starting it when it is not running. */
    public static synchronized MainXletContext xlet(int aid) {
        MainXletContext context = TestXlet.s_contexts.get(aid);
        if (null == context || context.isDisposed()) {
            command(5, "1", "0", TEST_BDJO);
        }
        return TestXlet.s_contexts.get(aid);
    }

    /** Runs code on the test xlet's event queue and returns its result. */
    public static <T> T inXlet(Callable<T> code) throws Exception {
        return in(xlet(), code);
    }

    /** Runs code on an application's event queue and returns its result. */
    public static <T> T in(MainXletContext context, Callable<T> code) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        context.getEventQueue().postEvent(new BDJUserEventObject() {
            public void callEvent() {
                try {
                    result.complete(code.call());
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            }

            public void release() {
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** The sound clip slots the stand-in player is playing. */
    public static List<Integer> playingClipSlots() {
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < BDJPlayerMgr.MAX_NUM_AUDIOCLIP_PLAYER; slot++) {
            if (1 == BDJMediaControlHelper.getInstance().getInteractiveAudioPBState(slot)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    private TestRuntime() {
    }
}
