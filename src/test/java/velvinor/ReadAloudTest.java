/*
 * Drives reading aloud through an HTTP proxy on a free local port. First nothing listens, so the
 * first page's reading fails. Then the speech server is started, and the second page is read. Each
 * reading runs on Utility.AudioThread. The test waits on that thread and on the arrow images,
 * which must be visible again after a reading ends, whether it worked or not.
 */
package velvinor;

import Utilities.Utility;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

import static velvinor.Program.*;

/**
 * Reading aloud through the speech service's stand-in (stubs/SpeechServer.java, reached as a proxy)
 * into the sound device's stand-in (stubs/asound.conf, which the build hands to the tests).
 */
class ReadAloudTest {

    @Test
    void readsEachSentenceAloudThenShowsTheArrowsAgain() throws Exception {
        // Opening and closing a socket on port 0 gives a port that is free at that moment.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Set before the program starts, so its HTTP requests go to this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // Nothing answers yet: the first page's reading fails, and the arrows still come back.
        Scene scene = start(true, false, "First sentence. Second sentence", "First sentence. Second sentence");
        await(() -> Utility.AudioThread.getName().equals("The audio Thread"), "reading to start");
        // Kept so the next reading's thread can be told apart from this one.
        Thread failed = Utility.AudioThread;
        failed.join(30000);
        await(() -> scene.lookup("#leftIMG").isVisible() && scene.lookup("#rightIMG").isVisible(),
                "the arrows back after a failed reading");
        Process speech = new ProcessBuilder(JAVA,
                Path.of(System.getProperty("basedir"), "stubs", "SpeechServer.java").toString(), "" + port)
                .inheritIO().start();
        try {
            // Polls up to about 300 times, 100 ms apart, because clicking before the server
            // accepts connections would fail the reading again.
            for (int tries = 0; ; tries++) {
                try (Socket up = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception notYet) {
                    if (tries > 300) throw notYet;
                    Thread.sleep(100);
                }
            }
            fire(scene.lookup("#rightIMG"), MouseEvent.MOUSE_CLICKED);
            await(() -> Utility.AudioThread != failed, "the second page's reading to start");
            Utility.AudioThread.join(30000);
            // The text keeps its leading space because the split at the stop leaves it on the
            // second part.
            await(() -> ((Label) scene.lookup("#DESCRIPTION")).getText().equals(" Second sentence")
                    && scene.lookup("#leftIMG").isVisible() && scene.lookup("#rightIMG").isVisible(),
                    "the second sentence read and the arrows back");
        } finally {
            // In finally, so the server process ends even when an assertion fails.
            speech.destroy();
        }
    }
}
