package velvinor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program in the test JVM as its main does, with a pages.xml of the test's own, and acts on it.
 */
class Program {
    /** The java command of the JVM running the tests, for the processes they start. */
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    /**
     * Writes pages.xml into dir: a page for each description, titled "Page 1", "Page 2"..., showing
     * the shipped 480x320 sea.png.
     */
    static void writePages(Path dir, boolean readDescription, boolean autoPlay, String... descriptions) throws Exception {
        // The basedir property locates the project root; the image is given as a file URI.
        String image = Path.of(System.getProperty("basedir"), "images", "sea.png").toUri().toString();
        // exitWhenAllSeen is always TRUE, so a program started from these pages ends once every
        // page has been shown.
        StringBuilder xml = new StringBuilder("<Pages><readDescription>" + flag(readDescription)
                + "</readDescription><exitWhenAllSeen>TRUE</exitWhenAllSeen><autoPlay>" + flag(autoPlay)
                + "</autoPlay><hideArrowsWhenSpeaking>TRUE</hideArrowsWhenSpeaking><visibleDescription>TRUE</visibleDescription>"
                + "<FADE_ANIMATION>TRUE</FADE_ANIMATION><SCALE_ANIMATION>TRUE</SCALE_ANIMATION>"
                + "<ROTATE_ANIMATION>TRUE</ROTATE_ANIMATION><ANIMATION_SPEED>100</ANIMATION_SPEED>");
        // Descriptions go in without escaping, so they must hold no markup characters such as < or
        // &.
        for (int i = 0; i < descriptions.length; i++)
            xml.append("<Page><Title>Page ").append(i + 1).append("</Title><Img>").append(image)
                    .append("</Img><Description>").append(descriptions[i]).append("</Description></Page>");
        Files.writeString(dir.resolve("pages.xml"), xml.append("</Pages>"));
    }

    private static String flag(boolean on) {
        return on ? "TRUE" : "FALSE";
    }

    /** Writes pages.xml into the working directory and starts the program on a new Stage. */
    static Scene start(boolean readDescription, boolean autoPlay, String... descriptions) throws Exception {
        // An empty path is the working directory, where the program looks for pages.xml.
        writePages(Path.of(""), readDescription, autoPlay, descriptions);
        // Platform.startup may run only once per JVM; a second call throws IllegalStateException,
        // so start can serve one test class per JVM.
        Platform.startup(() -> {});
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new VelviNor().start(s);
            return s;
        });
        return stage.getScene();
    }

    /**
     * Runs call on the FX thread and blocks until it finishes; exceptions come back wrapped in
     * ExecutionException. Calling it from the FX thread itself would wait forever.
     */
    static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get();
    }

    /** Fires a primary-button mouse event of the given type at node, as the pointer would. */
    static void fire(Node node, EventType<MouseEvent> type) throws Exception {
        onFx(() -> {
            // Position 0,0, click count 1 and only the primary button down; the null pick result
            // leaves no picked node.
            Event.fireEvent(node, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, false, false, false, null));
            return null;
        });
    }

    /** Waits up to 15 s for condition, checked on the FX thread. */
    static void await(BooleanSupplier condition, String what) throws Exception {
        // Polls every 20 ms, reading the condition on the FX thread so it sees scene state
        // consistently.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
            if (onFx(condition::getAsBoolean))
                return;
        fail("timed out waiting for " + what);
    }
}
