/*
 * Plays a music work through MusicDetliActivity using Robolectric's ShadowMediaPlayer. Media info
 * registers a 125000 ms track for the work's address, the create listener captures the shadow of
 * each player the screen makes, and idleFor advances the main looper so play time and label
 * updates move forward. Play, pause, resume and seeking are checked, and both the back image and
 * the back key must end the player and finish the screen.
 */
package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The music detail screen plays the work's music_url. */
public class MusicTest extends AppTest {

	@Test
	public void playPauseResumeSeekAndBack() {
		DataSource song = DataSource.toDataSource("http://works.example/upload/music/27.mp3");
		// A 125000 ms track with no preparation delay, which the length label shows as 02:05.
		ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(125000, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Runs for each new player, so the second screen replaces player[0].
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		Intent in = new Intent().putExtra("works_id", "27").putExtra("works_name", "猫步圆舞曲");
		final MusicDetliActivity music = Robolectric.buildActivity(MusicDetliActivity.class, in).setup().get();
		// Waits until the work's details have loaded before pressing play.
		waitFor(() -> texts(music).contains("ahuang"));
		TextView length = (TextView) music.findViewById(R.id.textView43);
		TextView now = (TextView) music.findViewById(R.id.textView42);
		SeekBar bar = (SeekBar) music.findViewById(R.id.seekBar1);

		music.findViewById(R.id.imageView15).performClick();
		idleFor(3500);
		assertEquals(song, player[0].getDataSource());
		assertEquals(State.STARTED, player[0].getState());
		assertEquals("02:05", length.getText().toString());
		assertEquals("00:03", now.getText().toString());
		assertEquals(125000, bar.getMax());
		// After 3.5 s of play, 3500 / 1000 truncates to 3, matching the 00:03 label.
		assertEquals(3, bar.getProgress() / 1000);

		music.findViewById(R.id.imageView15).performClick();
		idleFor(5000);
		assertEquals(State.PAUSED, player[0].getState());
		// During the pause the time label must not move.
		assertEquals("00:03", now.getText().toString());

		music.findViewById(R.id.imageView15).performClick();
		idleFor(2500);
		assertEquals(State.STARTED, player[0].getState());
		assertEquals("00:05", now.getText().toString());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		bar.setProgress(60000);
		// setProgress alone is not treated as a user drag, so the listener is called with fromUser
		// true; the label follows at once to 01:00.
		drag.onProgressChanged(bar, 60000, true);
		assertEquals("01:00", now.getText().toString());
		// Releasing the bar seeks; 1.6 s later the label reads 01:01.
		drag.onStopTrackingTouch(bar);
		idleFor(1600);
		assertEquals("01:01", now.getText().toString());

		// The back image must release the player (END) and finish the screen.
		music.findViewById(R.id.imageView3).performClick();
		assertEquals(State.END, player[0].getState());
		assertEquals(true, music.isFinishing());

		// the phone's back key stops it too
		final MusicDetliActivity again = Robolectric.buildActivity(MusicDetliActivity.class, in).setup().get();
		waitFor(() -> texts(again).contains("ahuang"));
		again.findViewById(R.id.imageView15).performClick();
		idleFor(1000);
		assertEquals(State.STARTED, player[0].getState());
		// Both key down and key up are sent, as a real key press would send them.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(State.END, player[0].getState());
		assertEquals(true, again.isFinishing());
	}

	private static void idleFor(long millis) {
		// Runs the main looper's tasks that fall due within the given time, moving its clock
		// forward by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
