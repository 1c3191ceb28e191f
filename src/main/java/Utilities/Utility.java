/*
 * Static helpers for the UI: fading nodes, scaling an image to fit the screen, and speaking or
 * showing text sentence by sentence on a background thread. readText and showText both split text
 * at commas and periods, and both keep their worker in the shared AudioThread so a new one is not
 * started while the last is alive. readText drops a request while a worker is running, while
 * showText waits for it. The workers call the static controller to show each sentence and toggle
 * arrows, steered by static flags on VelviNorController.
 */
package Utilities;

import Audio.Audio_2;

import velvinor.VelviNorController;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.util.Duration;

import javazoom.jl.decoder.JavaLayerException;

public class Utility {

    public static final Screen screen = Screen.getPrimary();
    /**
     * Visual bounds exclude areas such as the taskbar; only the height is used, by
     * getOptimalSizeForScreen.
     */
    public static final Rectangle2D screenBounds = screen.getVisualBounds();
    /**
     * Starts as an unstarted thread, so isAlive is false and the first readText or showText call
     * proceeds.
     */
    public static Thread AudioThread = new Thread() ;
    private static final Audio_2 audio = Audio_2.getInstance();
    /**
     * Must be set by other code before sentences can be shown; the workers skip arrow updates
     * while it is null.
     */
    public static VelviNorController controller;    
    /**
     * Volatile so a write from another thread is seen by the showText worker, which polls it to
     * stop early.
     */
    public static volatile boolean interrupt=false;
    
    
    /**
     * Fades node from one opacity to another over time milliseconds.
     */
    public static void SimpleFade(int time, Node node, double from, double to){
        FadeTransition fade = new FadeTransition(Duration.millis(time), node);
        fade.setFromValue(from);
        fade.setToValue(to);
        fade.play();
    }
    
    /**
     * Same fade, calling evt when it finishes.
     */
    public static void SimpleFade(int time, Node node, double from, double to,EventHandler evt){
        FadeTransition fade = new FadeTransition(Duration.millis(time), node);
        fade.setFromValue(from);
        fade.setToValue(to);
        fade.setOnFinished(evt);
        fade.play();
    }
    
    
    /**
     * Caps height at 85% of the visual screen height and scales width by the same ratio. For
     * example, with a screen height of 1000 the cap is 850, and a 2000x1700 image gives percent
     * 50, so the result is 1000x850. Images at or below the cap keep their size.
     */
    public static Rectangle getOptimalSizeForScreen(Image img) {
        Rectangle rez = new Rectangle((int) img.getWidth(), (int) img.getHeight());
        double perfectHeight, perfectWidth;

        perfectHeight = 85 * Utility.screenBounds.getHeight() /100;
                
        if (img.getHeight() <= perfectHeight) {
            rez.width = (int) img.getWidth();
            rez.height = (int) img.getHeight();
            return rez;
        }

        double percent = perfectHeight * 100 / rez.getHeight();
        perfectWidth = (rez.getWidth() * percent) / 100;

         rez.width = (int) perfectWidth;
         rez.height = (int) perfectHeight;
        
        return rez;
    }

    
    /**
     * Speaks text asynchronously, one sentence at a time, by fetching English audio for each part
     * and playing it before moving on.
     */
    public static void readText(String text) {

        // A call made while a worker is still alive is ignored, not queued.
        if (!AudioThread.isAlive()) {
            AudioThread = new Thread(new Runnable() {

                @Override
                public void run() 
                {
                    // Commas become periods so that clauses are spoken as separate parts. Line
                    // breaks and tabs are deleted without a replacement space.
                    String tmpText = text.replace(",", ".");
                    tmpText = tmpText.replace("\n", "");
                    tmpText = tmpText.replace("\r", "");
                    tmpText = tmpText.replace("\t", "");
                    
                    StringTokenizer tokens = new StringTokenizer(tmpText, ".");
                    try {

                        if (Utility.controller != null){
                            // Arrows stay visible during speech unless hideArrowsWhenSpeaking is
                            // set.
                            Utility.controller.setArrowVisibility(!VelviNorController.hideArrowsWhenSpeaking);
                        }
                        
                        while (tokens.hasMoreTokens()) {
                            String txt = tokens.nextToken();
                            
                            if (VelviNorController.visibleDescription){
                                    Utility.controller.showDescription(txt);
                            }
                            
                            // Each part is fetched and played before the next, so a long text
                            // causes one request per sentence.
                            InputStream sound = audio.getAudio(txt, "en");
                            
                            Utility.audio.play(sound);                      
                            
                            // Short pause between parts.
                            Thread.sleep(250);    
                        }
                        
                        
                    } catch (InterruptedException | IOException | JavaLayerException ex) {
                        // Any failure ends the remaining parts; only the message goes to standard
                        // error.
                        System.err.println(ex.getMessage());
                    } finally {
                        // Also after a failed fetch or playback, so hidden arrows come back.
                        if (Utility.controller != null && VelviNorController.hideArrowsWhenSpeaking && !VelviNorController.autoPlay){
                            Utility.controller.setArrowVisibility(true);
                        }
                    }

                }

            });
            AudioThread.setName("The audio Thread");
            AudioThread.start();
        }

    }
    
    /**
     * Shows text sentence by sentence without audio, each for a time based on its length. It can
     * be stopped early by setting interrupt.
     */
    public static void showText(String text) {
        
        // Blocks the calling thread, polling every 50 ms, until any earlier worker finishes.
        while(AudioThread.isAlive())
            Utility.hibernate(50);
        
        AudioThread = new Thread(new Runnable() {

            @Override
            public void run() 
            {          
                String tmpText = text.replace(",", ".");
                tmpText = tmpText.replace("\n", "");
                tmpText = tmpText.replace("\r", "");
                tmpText = tmpText.replace("\t", "");
                
                StringTokenizer tokens = new StringTokenizer(tmpText, ".");
                
                if (Utility.controller != null){
                       Utility.controller.setArrowVisibility(true);
                }
                
                int hibernation =0;
                // Cleared before the loop so that a stop request from an earlier run does not
                // cancel this one.
                Utility.interrupt = false;
                while (tokens.hasMoreTokens() && !Utility.interrupt) {                           
                        String txt = tokens.nextToken();
                        
                        if (VelviNorController.visibleDescription)
                                Utility.controller.showDescription(txt);
                        
                        // show each sentence 100 ms per character, kept between 1 and 5 seconds
                        hibernation = txt.length() * 100;
                        // For example, 7 characters give 700 ms, raised to 1000, and 80 characters
                        // give 8000 ms, lowered to 5000.
                        hibernation = hibernation <1000 ? 1000 : hibernation;
                        hibernation = hibernation >5000 ? 5000 : hibernation;
                        
                        // Waits in 10 ms steps so an interrupt request takes effect within about
                        // 10 ms, not after the full delay.
                        while(!Utility.interrupt && hibernation>0) {
                                Utility.hibernate(10);
                                hibernation -= 10;
                        }
                }
                
                // Same arrow restore as readText, so arrows return unless auto play is on.
                if (Utility.controller != null && VelviNorController.hideArrowsWhenSpeaking && !VelviNorController.autoPlay){
                    Utility.controller.setArrowVisibility(true);
                }
                
            }

        });
        AudioThread.setName("The audio Thread");
        AudioThread.start();

    }
    
   
    
    /**
     * Sleeps without throwing; if interrupted, it logs and returns early, and the thread's
     * interrupt status is not restored.
     */
    public static void hibernate(int milis){
         try {
                Thread.sleep(milis);
            } catch (InterruptedException ex) {
                Logger.getLogger(Utility.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
}
