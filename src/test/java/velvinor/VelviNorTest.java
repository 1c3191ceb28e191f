/*
 * Starts the program once in the test JVM with three pages and checks what it shows, in a fixed
 * order. First the first page and its timed sentences, then arrow paging with wrap-around and
 * hover opacity, then the audio toggle. All tests share the static scene and the state each one
 * leaves. The @Order values therefore matter: the second test starts from page 1, as the first one
 * leaves it.
 */
package velvinor;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;
import static velvinor.Program.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VelviNorTest {
    static Scene scene;

    @BeforeAll
    static void startProgram() throws Exception {
        // With readDescription and autoPlay off, descriptions are shown without speech, and pages
        // change only when clicked.
        scene = start(false, false, "Calm water, then wind", "Second page", "Third page");
    }

    /**
     * Ids are passed with their leading '#', as lookup takes CSS selectors.
     */
    static String text(String id) {
        return ((Label) scene.lookup(id)).getText();
    }

    @Test
    @Order(1)
    void startShowsTheFirstPageFramedAndItsDescriptionSentenceBySentence() throws Exception {
        await(() -> text("#PROGRESS").equals("1/3"), "1/3");
        assertEquals("Page 1", text("#TITLE"));
        assertEquals("ImgAudioTut", ((Stage) scene.getWindow()).getTitle());
        // The white background is the sea.png's 480 px width plus 20.
        assertEquals(480 + 20, ((Rectangle) scene.lookup("#ImgWhiteBG")).getWidth());
        assertNotNull(((ImageView) scene.lookup("#ImgView")).getImage());
        await(() -> text("#DESCRIPTION").equals("Calm water"), "the first sentence");
        // The comma splits the description, and the second part keeps its leading space.
        await(() -> text("#DESCRIPTION").equals(" then wind"), "the second sentence");
    }

    @Test
    @Order(2)
    void arrowsStepThePagesWrappingAtBothEndsAndLightUpUnderThePointer() throws Exception {
        // Right from page 1 gives 2, and left returns to 1. Left from page 1 then wraps round to
        // page 3.
        fire(scene.lookup("#rightIMG"), MouseEvent.MOUSE_CLICKED);
        await(() -> text("#PROGRESS").equals("2/3") && text("#TITLE").equals("Page 2"), "2/3");
        fire(scene.lookup("#leftIMG"), MouseEvent.MOUSE_CLICKED);
        await(() -> text("#PROGRESS").equals("1/3"), "1/3");
        fire(scene.lookup("#leftIMG"), MouseEvent.MOUSE_CLICKED);
        await(() -> text("#PROGRESS").equals("3/3") && text("#TITLE").equals("Page 3"), "3/3");
        for (String id : new String[] {"#leftIMG", "#rightIMG", "#closeIMG"}) {
            fire(scene.lookup(id), MouseEvent.MOUSE_ENTERED);
            // Opacity can be read right after fire because fire waits for the FX thread to run the
            // handler.
            assertEquals(1, scene.lookup(id).getOpacity(), id);
            fire(scene.lookup(id), MouseEvent.MOUSE_EXITED);
            assertEquals(0.5, scene.lookup(id).getOpacity(), id);
        }
    }

    @Test
    @Order(3)
    void audioIconSwitchesReadingAloudAndItsImage() throws Exception {
        ImageView icon = (ImageView) scene.lookup("#AUDIO_ICON");
        Image off = icon.getImage();
        fire(icon, MouseEvent.MOUSE_CLICKED);
        // True after one click, since start passed readDescription as false.
        assertTrue(VelviNorController.readDescription);
        assertNotSame(off, icon.getImage());
        fire(icon, MouseEvent.MOUSE_CLICKED);
        assertFalse(VelviNorController.readDescription);
        // assertSame: switching back restores the very same Image object, not a reloaded copy.
        assertSame(off, icon.getImage());
    }
}
