package Audio;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

/**
 * Fetches spoken text as MP3 from the speech endpoint and plays it with JLayer.
 */
public class Audio_2 {
    private static final Audio_2 instance = new Audio_2();

    public static Audio_2 getInstance() {
        return instance;
    }

    /**
     * The MP3 body of a GET for the text spoken in the language lang.
     */
    public InputStream getAudio(String text, String lang) throws IOException {
        // Only the text is percent-encoded; lang goes into the query as it stands, so it must
        // already be a valid query value.
        URL url = new URL(URLCONSTANTS.GOOGLE_TRANSLATE_AUDIO + "tl=" + lang
                + "&q=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
        return url.openStream();
    }

    /**
     * Plays the MP3 to its end, then closes the stream.
     */
    public void play(InputStream sound) throws JavaLayerException {
        Player player = new Player(sound);
        player.play();
        // play() blocks until the last frame is decoded, so the stream is closed only after the
        // whole MP3 has played.
        player.close();
    }
}
