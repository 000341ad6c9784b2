/*
 * Drives TestActivity under Robolectric against the lessons in the app's database, with
 * ShadowMediaPlayer standing in for playback. Each test builds the screen through start() with the
 * extras the app sends, then works its buttons, list rows and seek bar and reads back views,
 * icons, dialogs, the player and stored scores. Time moves only when idle() advances the paused
 * main looper, which also moves simulated playback, so positions and elapsed text follow the
 * millis given there. The media info set before each test, AppUtils.audioDir and the
 * "MyLessonsFile" preferences are shared state that a test changing them must restore.
 */
package com.welbetra.toefl_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/**
	 * The stream source; the stream case compares the player's data source against it.
	 */
	private static final String AUDIO = "http://localhost/audio/lesson1_tag";
	/**
	 * In milliseconds; the clamp, percentage and completion expectations below are all worked from
	 * this one minute.
	 */
	private static final int DURATION = 60000;

	@Before
	public void audioIsAMinuteLong() {
		// Every data source reports DURATION and no preparation delay; the audio test swaps in a
		// slower provider and calls this again to restore it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
	}

	/** Starts the screen the way the app does, on the sample lesson 1 of the type. */
	private static TestActivity start(int typeId) {
		// The "LessonScore" value is the preferences key the finish test looks for after scoring.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
				.putExtra("TypeID", typeId)
				.putExtra("Lesson", "1")
				.putExtra("LessonScore", "Lesson1Score")
				.putExtra("AudioSrc", AUDIO);
		// setup() takes the activity through create, start and resume, so loading and any playback
		// start have begun before a test looks.
		return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
	}

	/**
	 * Because convertView is null, each call builds a fresh row; the finish test fetches rows
	 * again after scoring to read the marks set then.
	 */
	private static View row(TestActivity activity, int position) {
		// Rows are asked for in order, as scrolling down does.
		ListView list = activity.findViewById(R.id.listQuestion);
		View row = null;
		for (int i = 0; i <= position; i++)
			row = list.getAdapter().getView(i, null, list);
		return row;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static int icon(TestActivity activity, int id) {
		// The resource id the button's drawable was loaded from, so icons compare directly with
		// R.drawable ids.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the view and lets what the click posts run. */
	private static void press(TestActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs every task that falls due,
		// including simulated playback progress.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private static void assertLoadingDismissed() {
		// Covers every dialog shown so far; only progress dialogs are checked, and the check
		// passes when none was shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				assertFalse(dialog.isShowing());
	}

	private static String transcript(TestActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadData().data;
	}

	@Test
	public void opensLessonWithQuestionsOptionsAndHiddenTranscript() {
		TestActivity activity = start(1);

		assertEquals("Lecture: Honeybees", text(activity.findViewById(R.id.txtName)));
		// Sample lesson 1 of type 1 holds three questions.
		assertEquals(3, ((ListView) activity.findViewById(R.id.listQuestion)).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("What is the lecture mainly about?", text(first.findViewById(R.id.displaySubQuestion)));
		assertEquals("How honeybees find their way home", text(first.findViewById(R.id.radio0)));
		assertEquals("How flowers attract bees", text(first.findViewById(R.id.radio3)));
		assertEquals("What does the student ask about?", text(row(activity, 2).findViewById(R.id.displaySubQuestion)));
		// Heading and first "Narrator" dropped, title bold, "Name: " labels bold, doubled quotes
		// made single, the unlabelled last line left out.
		assertEquals("<html><body> <b>Listen to part of a lecture in a biology class.</b><br>"
				+ "<b>Professor: </b>Today we look at how honeybees find their way back to the hive.<br>"
				+ "<b>Student: </b>Do they use the sun?<br>"
				+ "<b>Professor: </b>Yes. A bee keeps track of the sun's angle, and it also remembers \"landmarks\" near the hive.<br>"
				+ " </body></html>", transcript(activity));
		// The transcript starts hidden behind the questions; the script button test relies on this
		// starting state.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webView1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listQuestion).getVisibility());
	}

	@Test
	public void typeTwoReadsQuestion2AndAnswer2AndBoldsDotLabels() {
		TestActivity activity = start(2);

		assertEquals("Conversation: At the Library", text(activity.findViewById(R.id.txtName)));
		// The type 2 sample holds two questions.
		assertEquals(2, ((ListView) activity.findViewById(R.id.listQuestion)).getAdapter().getCount());
		assertEquals("Where are the reserve books kept?", text(row(activity, 1).findViewById(R.id.displaySubQuestion)));
		assertEquals("At the front desk", text(row(activity, 1).findViewById(R.id.radio0)));
		// ". " labels are matched as written, not as a pattern.
		assertEquals("<html><body> <b>Listen to a conversation between a student and a librarian.</b><br>"
				+ "<b>Woman 2. </b>Hi there, can I help you find something?<br>"
				+ "<b>Man: </b>Yes, I need the reserve books for my history class.<br>"
				+ "<b>Woman 2. </b>Those are kept at the front desk.<br>"
				+ "<b>Well, okay. </b>Let's begin there then.<br>"
				+ " </body></html>", transcript(activity));
	}

	@Test
	public void audioPlaysLocalCopyElseStreamsElseShowsConnectionError() throws Exception {
		// A slow stream is prepared in the background: the screen comes up at once, and playback
		// starts when the stream is ready.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 5000));
		long before = SystemClock.uptimeMillis();
		TestActivity activity = start(1);
		// With a 5000 ms preparation delay, start() returning before that much clock time has
		// passed shows it does not wait for preparation.
		assertTrue(SystemClock.uptimeMillis() - before < 5000);
		assertFalse(activity.player.isPlaying());
		assertLoadingDismissed();
		// Advancing by the full delay lets preparation finish, after which playback and the pause
		// icon are expected.
		idle(5000);
		assertTrue(activity.player.isPlaying());
		assertEquals(R.drawable.pause_icon, icon(activity, R.id.btnPlay));
		// Back to no preparation delay for the starts that follow.
		audioIsAMinuteLong();

		// Streamed from the URL while a network is connected.
		activity = start(1);
		// The data source equal to AUDIO shows the URL was streamed rather than a file.
		assertEquals(DataSource.toDataSource(AUDIO), shadowOf(activity.player).getDataSource());
		assertTrue(activity.player.isPlaying());
		assertLoadingDismissed();

		// No network and no local copy: the connection error.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = start(1);
		assertEquals("Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.player.isPlaying());
		assertLoadingDismissed();

		// A local copy, named after the last URL segment with "_tag" made ".mp3", plays without a
		// network. AppUtils.audioDir outlives this test, so the copy is removed.
		File local = new File(AppUtils.audioDir, "lesson1.mp3");
		local.getParentFile().mkdirs();
		// An empty file is enough, since the media info provider gives every source one minute.
		local.createNewFile();
		try {
			activity = start(1);
			assertTrue(activity.player.isPlaying());
			// A source other than the URL shows the local copy was used.
			assertFalse(DataSource.toDataSource(AUDIO).equals(shadowOf(activity.player).getDataSource()));
			assertLoadingDismissed();
		} finally {
			local.delete();
		}
	}

	@Test
	public void playPauseLoopAndSeekControlTheAudio() {
		TestActivity activity = start(1);
		MediaPlayer player = activity.player;
		assertEquals(R.drawable.pause_icon, icon(activity, R.id.btnPlay));

		press(activity, R.id.btnPlay);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play_icon, icon(activity, R.id.btnPlay));
		press(activity, R.id.btnPlay);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause_icon, icon(activity, R.id.btnPlay));
		// Left paused so idling does not move the position the seek checks read.
		press(activity, R.id.btnPlay);

		// Backward from 2000 clamps to 1; forward from 58500 clamps to duration - 1.
		player.seekTo(2000);
		idle(0);
		press(activity, R.id.btnBackward);
		// From 2000, the result 1 holds while seekStep is at least 1999.
		assertEquals(1, player.getCurrentPosition());
		player.seekTo(58500);
		idle(0);
		press(activity, R.id.btnForward);
		// From 58500, reaching 59999 holds while seekStep is at least 1499.
		assertEquals(DURATION - 1, player.getCurrentPosition());
		press(activity, R.id.btnBackward);
		// Backward from 59999 is not clamped, so the position is exactly 59999 minus seekStep.
		assertEquals(DURATION - 1 - activity.seekStep, player.getCurrentPosition());

		press(activity, R.id.btnLoop);
		assertTrue(player.isLooping());
		assertEquals(R.drawable.loop_on, icon(activity, R.id.btnLoop));
		press(activity, R.id.btnLoop);
		assertFalse(player.isLooping());
		assertEquals(R.drawable.loop, icon(activity, R.id.btnLoop));

		// Dragging the bar to 25 seeks to 25% of the duration.
		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		// The listener the activity registered; setProgress is bracketed by the tracking calls to
		// act as a drag.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seekBar);
		seekBar.setProgress(25);
		drag.onStopTrackingTouch(seekBar);
		idle(0);
		// 25% of 60 whole seconds is 15 s, 15000 ms.
		assertEquals(AppUtils.positionFromPercent(25, DURATION), player.getCurrentPosition());
	}

	@Test
	public void timeAndBarFollowPlaybackAndResetOnCompletion() {
		TestActivity activity = start(1);
		SeekBar seekBar = activity.findViewById(R.id.seekBar);

		// 30050 ms is just past the 30 s mark, so the text reads 00:30 and the bar 30 of 60
		// seconds, which is 50.
		idle(30050);
		assertEquals("00:30", text(activity.findViewById(R.id.textTime)));
		assertEquals(50, seekBar.getProgress());

		MediaPlayer.OnBufferingUpdateListener buffering =
				ReflectionHelpers.getField(activity.player, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(activity.player, 80);
		// The secondary progress takes the buffering percent unchanged.
		assertEquals(80, seekBar.getSecondaryProgress());

		// A further full minute runs past the 30 s left, so completion fires and the screen
		// resets.
		idle(DURATION);
		assertFalse(activity.player.isPlaying());
		assertEquals(R.drawable.play_icon, icon(activity, R.id.btnPlay));
		assertEquals(0, seekBar.getProgress());
		assertEquals("00:00", text(activity.findViewById(R.id.textTime)));
	}

	@Test
	public void scriptButtonSwapsQuestionsAndTranscript() {
		TestActivity activity = start(1);
		View list = activity.findViewById(R.id.listQuestion);
		View webView = activity.findViewById(R.id.webView1);

		press(activity, R.id.btnScript);
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(R.drawable.script_on, icon(activity, R.id.btnScript));
		press(activity, R.id.btnScript);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertEquals(R.drawable.script, icon(activity, R.id.btnScript));
	}

	@Test
	public void finishScoresOnlyOnYesAndMarksTheOptions() {
		TestActivity activity = start(1);
		SharedPreferences scores = activity.getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE);
		View right = row(activity, 0), wrong = row(activity, 1);
		// Per the colour checks below, question 1's answer is radio0 and question 2's is radio2,
		// so these clicks give one right and one wrong; question 3 stays unanswered.
		right.findViewById(R.id.radio0).performClick();
		wrong.findViewById(R.id.radio0).performClick();

		press(activity, R.id.btnFinish);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to finish the Test?", shadowOf(confirm).getMessage());
		// Declining leaves no score stored and Finish still enabled.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(scores.contains("Lesson1Score"));
		assertTrue(activity.findViewById(R.id.btnFinish).isEnabled());

		press(activity, R.id.btnFinish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// One of three right: 1*5/3 stored, whole numbers.
		assertEquals("Your Score: 1/3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// 5/3 truncates to 1 in integer division.
		assertEquals(1, scores.getInt("Lesson1Score", -1));
		assertFalse(activity.player.isPlaying());
		assertEquals(R.drawable.play_icon, icon(activity, R.id.btnPlay));
		assertFalse(activity.findViewById(R.id.btnFinish).isEnabled());

		// Fetched again so the rows show the marks applied when scoring.
		right = row(activity, 0);
		wrong = row(activity, 1);
		assertEquals(Color.GREEN, ((ColorDrawable) right.findViewById(R.id.radio0).getBackground()).getColor());
		assertEquals(Color.GREEN, ((ColorDrawable) wrong.findViewById(R.id.radio2).getBackground()).getColor());
		// The chosen wrong option is red while the right one is green, and every option in the
		// answered row is disabled.
		assertEquals(Color.RED, ((ColorDrawable) wrong.findViewById(R.id.radio0).getBackground()).getColor());
		for (int id : new int[] {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3})
			assertFalse(((RadioButton) wrong.findViewById(id)).isEnabled());
	}

	@Test
	public void backStopsTheAudioAndCloses() {
		TestActivity activity = start(1);

		press(activity, R.id.back);
		// The player is stopped, not merely paused, and the activity is finishing.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
		assertTrue(activity.isFinishing());
	}
}
