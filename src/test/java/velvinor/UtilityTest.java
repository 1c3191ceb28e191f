/*
 * Checks Utility's image sizing and showText's timed display of sentences. The controller is
 * replaced by one that records each description in shown and ignores arrow changes.
 */
package velvinor;

import Utilities.Utility;

import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.image.WritableImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules of Utilities.Utility that the page display rests on; showText reports to a controller
 * that records what it is asked to show.
 */
class UtilityTest {
    /**
     * CopyOnWriteArrayList because the audio thread adds to it while the test thread reads it.
     */
    static final List<String> shown = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startToolkit() {
        Platform.startup(() -> {});
        Utility.controller = new VelviNorController() {
            @Override
            public void showDescription(String description) {
                shown.add(description);
            }

            @Override
            public void setArrowVisibility(boolean vis) {
            }
        };
    }

    @Test
    void imagesTallerThan85PercentOfTheScreenShrinkKeepingTheirRatioOthersKeepTheirSize() {
        int screen = (int) Utility.screenBounds.getHeight();
        // Example: for screen height h, an h by 2h image is capped at 0.85h high and half that
        // wide. The delta of 1 allows for integer rounding.
        Rectangle fit = Utility.getOptimalSizeForScreen(new WritableImage(screen, 2 * screen));
        assertEquals((int) (0.85 * screen), fit.height, 1);
        assertEquals(fit.height / 2.0, fit.width, 1);
        // A 30 by 20 image is under the cap, so its size comes back unchanged.
        assertEquals(new Rectangle(30, 20), Utility.getOptimalSizeForScreen(new WritableImage(30, 20)));
    }

    @Test
    void showTextShowsEachSentenceSplitAtStopsAndCommasForItsLengthKeptBetweenOneAndFiveSeconds() throws Exception {
        shown.clear();
        // Twelve times " long" is 60 characters. The assertion message counts that sentence as 6
        // s, kept to 5.
        String longSentence = " long".repeat(12);
        long begin = System.currentTimeMillis();
        Utility.showText("One," + longSentence);
        Utility.AudioThread.join();
        long took = System.currentTimeMillis() - begin;
        assertEquals(List.of("One", longSentence), shown);
        // "One" at 1 s plus 5 s gives 6000 ms, with 800 ms slack for scheduling.
        assertTrue(took >= 6000 && took < 6800, took + " ms for a sentence of 1 s and one of 6 s kept to 5");
    }

    @Test
    void showTextStopsWhenInterrupted() throws Exception {
        shown.clear();
        Utility.showText("One. Two. Three");
        // Waits up to about 2.5 s for the first sentence, so the flag is set while "One" is
        // showing.
        for (int wait = 0; shown.isEmpty() && wait < 500; wait++)
            Thread.sleep(5);
        Utility.interrupt = true;
        Utility.AudioThread.join(500);
        assertFalse(Utility.AudioThread.isAlive());
        // Only "One" is recorded, so the flag stopped the thread before the second sentence.
        assertEquals(List.of("One"), shown);
    }
}
