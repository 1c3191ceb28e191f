package velvinor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.scene.input.MouseEvent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The ways the program ends its own process, each run in a child JVM through main below.
 */
class ExitTest {
    @TempDir
    Path dir;

    /**
     * The child: the program's own main, beside a watcher that prints and closes an error dialog,
     * and with the argument "close" clicks the close icon once the first page is up.
     */
    public static void main(String[] args) {
        // The watcher stands in for a user: it dismisses error dialogs so the program can go on to
        // exit, and prints their text for the parent to check.
        Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    for (Window window : Window.getWindows())
                        if (window instanceof JDialog && window.isShowing()) {
                            JDialog dialog = (JDialog) window;
                            // Expects the dialog's first component to be a JOptionPane; the
                            // printed message ends up in output.txt.
                            System.out.println(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
                            dialog.dispose();
                        }
                    // With no argument the watcher never clicks, so the child must exit by itself.
                    if (args.length > 0 && VelviNor.staticStage != null && VelviNor.staticStage.isShowing()) {
                        Program.fire(VelviNor.staticStage.getScene().lookup("#closeIMG"), MouseEvent.MOUSE_CLICKED);
                        return;
                    }
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon watcher cannot keep the JVM alive, so a zero exit proves the program ended its
        // own process.
        watcher.setDaemon(true);
        watcher.start();
        VelviNor.main(new String[0]);
    }

    /** Runs the child in dir and returns what it printed, asserting that it exited 0 within the bound. */
    String run(int seconds, String... args) throws Exception {
        String[] command = {Program.JAVA, "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), ExitTest.class.getName()};
        File out = dir.resolve("output.txt").toFile();
        Process child = new ProcessBuilder(Stream.concat(Stream.of(command), Stream.of(args)).toArray(String[]::new))
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = child.waitFor(seconds, TimeUnit.SECONDS);
        // Kills a child that outlived the bound, so a failed test leaves no process behind and
        // exitValue can be read.
        child.destroyForcibly().waitFor();
        String output = Files.readString(out.toPath());
        assertTrue(ended, "still running after " + seconds + " s:\n" + output);
        assertEquals(0, child.exitValue(), output);
        return output;
    }

    @Test
    void autoPlayExitsOnceEveryPageIsSeen() throws Exception {
        Program.writePages(dir, false, true, "First page", "Second page");
        run(40);
    }

    @Test
    void closeIconExits() throws Exception {
        Program.writePages(dir, false, false, "Only page");
        run(30, "close");
    }

    @Test
    void unreadablePagesXmlShowsAnErrorThenExits() throws Exception {
        // No pages.xml is written, so reading it fails.
        assertTrue(run(30).contains("Can't read/parse xml!"));
    }
}
