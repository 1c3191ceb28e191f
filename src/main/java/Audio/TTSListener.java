/*
 * Callback interface with hooks for when speaking starts and when it stops.
 */
package Audio;

public interface TTSListener {
        public abstract void startedSpeaking();
 
        public abstract void stoppedSpeaking();       
    }
