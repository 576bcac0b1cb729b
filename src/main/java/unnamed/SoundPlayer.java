/*
 * Playback control contract; MediaFiles returns its FileTask players under this type.
 */
package unnamed;

public interface SoundPlayer {
   long seekTo(long position);

   void prepare();

   void pause();

   void close();

   int getState();

   void start();

   void stop();

   void setLooping(int loopCount);
}
