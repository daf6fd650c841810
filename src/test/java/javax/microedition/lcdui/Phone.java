package javax.microedition.lcdui;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts a MIDlet in MicroEmulator with no window and presses the commands of the
 * screen shown, on the phone's event thread, as its soft keys do. It sits in this package because
 * a screen's commands and listener are package-private here.
 */
public class Phone {

    public static MIDlet start(String midletClass) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The screen shown once the events queued so far are handled. */
    public static Displayable current() {
        onEventThread(null);
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** The screen shown after the timed alert now on screen has gone. */
    public static Displayable afterAlert() throws InterruptedException {
        Displayable alert = current();
        for (int i = 0; i < 100 && current() == alert; i++) {
            Thread.sleep(50);
        }
        return current();
    }

    public static void press(String label) {
        Displayable d = current();
        for (int i = 0; i < d.getCommands().size(); i++) {
            Command c = (Command) d.getCommands().elementAt(i);
            if (c.getLabel().equals(label)) {
                press(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /** Selects an entry of the List on screen, as the select key does. */
    public static void select(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        press(List.SELECT_COMMAND, list);
    }

    public static void dismiss() {
        press(Alert.DISMISS_COMMAND.getLabel());
    }

    private static void press(final Command c, final Displayable d) {
        onEventThread(new Runnable() {
            public void run() {
                d.getCommandListener().commandAction(c, d);
            }
        });
        current();
    }

    private static void onEventThread(final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    if (task != null) {
                        task.run();
                    }
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the phone's event thread does not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
