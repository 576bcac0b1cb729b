/*
 * Checks the media players on top of the Robolectric MediaPlayer shadow. setUp gives every source
 * a one-second length, records each new shadow player, registers an activity and initialises
 * MediaFiles. Tests then build stream-backed and file-backed players through MediaFactory, drive
 * time with the main looper and check BasePlayer states. They also cover recovery after a player
 * error or a failed prepare.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Shadows of every MediaPlayer made during the test, newest last.
	 */
	private final List<ShadowMediaPlayer> created = new ArrayList<>();
	private File mediaDir;

	@Before
	public void setUp() {
		// The host's part: every data source plays for one second; each new MediaPlayer is noted.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
		AndroidBridgeActivity activity = Robolectric.buildActivity(AndroidBridgeActivity.class).get();
		ActivityHolder.register(activity);
		MediaFiles.init("test", "1");
		// mediaDir is the cache path 1/media, matching the second argument passed to init.
		mediaDir = new File(activity.getCacheDir(), "1/media");
	}

	/** One second of a 8 kHz mono 8-bit PCM square tone. */
	static byte[] wav() {
		ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		// Standard 44-byte WAV header: RIFF size 36 plus the data size, a 16-byte fmt chunk with
		// PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits, then a
		// data chunk of 8000 bytes.
		b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
		for (int i = 0; i < 8000; i++) {
			// The level flips between 0x40 and 0xC0 every 10 samples, giving a 400 Hz square wave
			// around the 0x80 midpoint.
			b.put((byte) (i / 10 % 2 == 0 ? 0x40 : 0xC0));
		}
		return b.array();
	}

	private static void play(long millis) {
		// Only the looper advances here; the shadow player's playback moves with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void streamAndFilePlayersStartLoopAndClose() throws IOException {
		SoundPlayer music = MediaFactory.createMedia(new ByteArrayInputStream(wav()), "audio/x-wav");
		// -1 loops forever, so after 3.5 s of a one-second clip the player is still STARTED.
		music.setLooping(-1);
		music.start();
		play(3500);
		assertEquals(BasePlayer.STARTED, music.getState());
		music.close();
		assertEquals(BasePlayer.CLOSED, music.getState());
		// Closing the stream player leaves no temp copy in the media directory.
		assertEquals(0, mediaDir.list().length);

		// The file goes in mediaDir's parent, outside the directory checked above.
		File file = new File(mediaDir.getParentFile(), "tone.wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(wav());
		}
		SoundPlayer effect = MediaFactory.createMediaFromUri("file://" + file.getPath());
		effect.start();
		assertEquals(BasePlayer.STARTED, effect.getState());
		play(1500);
		// Without looping, the one-second clip is done after 1.5 s and the player falls back to
		// PREFETCHED, from which start plays again.
		assertEquals(BasePlayer.PREFETCHED, effect.getState());
		effect.start();
		assertEquals(BasePlayer.STARTED, effect.getState());
		effect.close();
		assertEquals(BasePlayer.CLOSED, effect.getState());
		// Closing a player made from a URI leaves its file in place.
		assertTrue(file.exists());
	}

	@Test
	public void aPlayerThatFailedIsResetAndPlaysAgain() throws Exception {
		SoundPlayer sound = MediaFactory.createMedia(new ByteArrayInputStream(wav()), "audio/x-wav");
		sound.start();
		// The error is raised on the newest shadow, the one behind this player.
		created.get(created.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SERVER_DIED);
		// After the error the player is back at REALIZED, and start works again.
		assertEquals(BasePlayer.REALIZED, sound.getState());
		sound.start();
		assertEquals(BasePlayer.STARTED, sound.getState());
		sound.close();

		// A file player whose first prepare fails prepares again on the next start.
		SoundPlayer effect = MediaFactory.createMedia(new ByteArrayInputStream(wav()), "audio/x-wav");
		Field handler = FileTask.class.getDeclaredField("handler");
		handler.setAccessible(true);
		// Reflection reaches the AudioPlayer behind the player so its MediaPlayer can be swapped
		// for one whose first prepare throws.
		AudioPlayer audio = (AudioPlayer) handler.get(effect);
		audio.player = new MediaPlayer() {
			int prepares;

			@Override
			public void prepare() throws IOException {
				if (prepares++ == 0) {
					throw new IOException("not ready");
				}
				super.prepare();
			}
		};
		// As on a device, a call that the player's state does not allow throws.
		shadowOf(audio.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// The first start fails through the prepare error; the second prepares afresh and plays.
		assertThrows(Exception.class, effect::start);
		effect.start();
		assertTrue(audio.player.isPlaying());
		effect.close();
	}
}
