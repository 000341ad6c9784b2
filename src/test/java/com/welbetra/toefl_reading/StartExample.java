package com.welbetra.toefl_reading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric creates the app from the manifest (LessonApplication opens the database),
 * then TestActivity starts as the app starts it, and what the screen shows is printed. Asserts
 * nothing. Run it with: mvn -q test -Dtest=StartExample [-DTypeID=2] [-DLesson=1]
 * [-DLessonScore=key] [-DAudioSrc=url]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		// The host's part: the audio is a minute long, whatever its source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
				.putExtra("TypeID", Integer.parseInt(System.getProperty("TypeID", "1")))
				.putExtra("Lesson", System.getProperty("Lesson", "1"))
				.putExtra("LessonScore", System.getProperty("LessonScore", "Lesson1Score"))
				.putExtra("AudioSrc", System.getProperty("AudioSrc", "http://localhost/audio/lesson1_tag"));
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);

		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtName)).getText());
		ListView list = activity.findViewById(R.id.listQuestion);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.displaySubQuestion)).getText());
			for (int id : new int[] {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3})
				System.out.println("   ( ) " + ((RadioButton) row.findViewById(id)).getText());
		}
		System.out.println("Transcript: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadData().data);
		System.out.println("Time: " + ((TextView) activity.findViewById(R.id.textTime)).getText());
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf((android.app.AlertDialog) dialog).getMessage());
	}
}
