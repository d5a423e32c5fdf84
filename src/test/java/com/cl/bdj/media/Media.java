package com.cl.bdj.media;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cl.bdj.TestRuntime;
import com.cl.bdj.jar.BDJSecurityManager;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

/** Test support of the media tests: players made and started by the test xlet, and their events. */
public final class Media {
    static final long S = 1000000000L;

    /** Events received on the xlet's event queue, in order. */
    static class Events<E> {
        final BlockingQueue<E> queue = new LinkedBlockingQueue<>();
        final List<E> all = new CopyOnWriteArrayList<>();

        void add(E e) {
            queue.add(e);
            all.add(e);
        }

        /** The next event of the type, skipping the others; fails after 5 s. */
        <T extends E> T next(Class<T> type) throws InterruptedException {
            for (E e; null != (e = queue.poll(5, TimeUnit.SECONDS));) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    /** Application code with assertions, run by the xlet. */
    interface Check {
        void run() throws Exception;
    }

    /** Controller events of a player. */
    static final class Controller extends Events<ControllerEvent> implements ControllerListener {
        public void controllerUpdate(ControllerEvent e) {
            add(e);
        }
    }

    /** One second of 8 kHz 8-bit mono WAV. */
    public static byte[] wav() {
        ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
            .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
            .put("data".getBytes()).putInt(8000);
        return wav.array();
    }

    /** Runs application code with the title key marked valid, as a playback test must. */
    public static <T> T keyed(Callable<T> code) throws Exception {
        boolean key = BDJSecurityManager.TitleKeyValid;
        BDJSecurityManager.TitleKeyValid = true;
        try {
            return TestRuntime.inXlet(code);
        } finally {
            BDJSecurityManager.TitleKeyValid = key;
        }
    }

    /** Runs application code by the xlet with the title key marked valid. */
    static void run(Check code) throws Exception {
        keyed(() -> {
            code.run();
            return null;
        });
    }

    /** A player of the locator made by the xlet through JMF, with the listener, not started. */
    static Player create(String locator, ControllerListener l) throws Exception {
        Player p = TestRuntime.inXlet(() -> {
            Player created = Manager.createPlayer(new MediaLocator(locator));
            created.addControllerListener(l);
            return created;
        });
        assertNotNull(p);
        return p;
    }

    /** A started player of the locator. */
    static Player start(String locator, Controller events) throws Exception {
        Player p = create(locator, events);
        run(p::start);
        return p;
    }

    /** What the application code throws, run by the xlet. */
    static Throwable failure(Callable<?> code) {
        try {
            TestRuntime.inXlet(code);
        } catch (java.util.concurrent.ExecutionException e) {
            return e.getCause();
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("nothing thrown");
    }

    static void close(Player p) throws Exception {
        TestRuntime.inXlet(() -> {
            p.close();
            return null;
        });
    }

    private Media() {
    }
}
