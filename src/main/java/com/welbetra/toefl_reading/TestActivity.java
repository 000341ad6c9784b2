/*
 * Runs one listening test. It loads a lesson's questions, answer choices and transcript from the
 * shared database and shows the questions as four-option radio rows. The transcript goes in a web
 * view that the script button swaps in, and the lesson audio plays from a downloaded file or a
 * stream. The player callbacks and a self-reposting runnable keep the play icon, time text and
 * seek bar in step with playback. Each radio choice writes a 1–4 code into its question's map;
 * submitTest compares these with the correct codes, saves a 0–5 score in preferences and sets
 * answered so the adapter redraws the rows locked and coloured.
 */
package com.welbetra.toefl_reading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TestActivity extends Activity 
implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {	
	//Views
    MoPubView adView;
	private ImageButton backButton, finishButton, scriptButton; 
	ImageButton playButton;
    private ImageButton backwardButton, forwardButton;
    ImageButton loopButton;
    private WebView webView;
    private SeekBar seekBar;
    MediaPlayer player;
    private TextView timeText, nameText;
    private ListView questionList;
    private FileInputStream audioStream;

    /**
     * lessonScore is the preference key the score is saved under; audioSrc is the remote audio
     * address, whose last path segment also names the local copy.
     */
    private String lessonScore, audioSrc;
    /**
     * One map per question: "subQuestion" text, "item_id", "answer" as the list of choice texts,
     * "iCorrect" as the 1-based position of the correct choice and "iSelect" as the chosen
     * position, 0 until the user picks.
     */
    private ArrayList<HashMap<String,Object>> subQuestions;
    private Dialog loadingDialog;
    private QuestionAdapter adapter;
    /**
     * Created on the thread that builds the activity, so progressUpdater runs there and can update
     * views.
     */
    Handler handler = new Handler();
	
    /**
     * Set by submitTest; once true, getView disables every option and marks the right and wrong
     * choices.
     */
    private boolean answered = false; 
    /**
     * Step in milliseconds used by the backward and forward buttons.
     */
    int seekStep = 3000;
    /**
     * typeId 2 reads question2 and answer2 and any other value reads question1 and answer1;
     * questionCount is the number of question rows read and is the score's denominator.
     */
    private int lessonId = 0, typeId = 0, questionCount = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test);

        //AD
        adView = (MoPubView) findViewById(R.id.adview);
        // The ad unit is chosen by screen size before the first ad is requested.
        adView.setAdUnitId(AppUtils.isLargeScreen(this) ? "YOUR_LARGE_SCREEN_AD_UNIT_ID" : "YOUR_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
        adView.loadAd();
        
        //AddListeners
    	backButton = (ImageButton) findViewById(R.id.back);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        backwardButton = (ImageButton) findViewById(R.id.btnBackward);
        forwardButton = (ImageButton) findViewById(R.id.btnForward);
        loopButton = (ImageButton) findViewById(R.id.btnLoop);
        finishButton = (ImageButton) findViewById(R.id.btnFinish);
        scriptButton = (ImageButton) findViewById(R.id.btnScript);
        questionList = (ListView) findViewById(R.id.listQuestion);    	
        webView = (WebView) findViewById(R.id.webView1);
        timeText = (TextView)findViewById(R.id.textTime);
        nameText = (TextView)findViewById(R.id.txtName);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        player = new MediaPlayer();
        
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TestActivity.this.onBackPressed();				
			}
		});
        
        playButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Play pauses or starts depending on the current state and swaps the icon to show
		    	// the next action.
		    	if (player.isPlaying()) {
		    		if (player != null){
		    			player.pause();
		    			playButton.setImageResource(R.drawable.play_icon);
		    		}
			    } 
		    	else {
			    	if (player != null) {
			    		player.start();
			    		playButton.setImageResource(R.drawable.pause_icon);
			    	}
			    }
		    }
		});
        
        backwardButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	if (player != null) {
					int curTime = player.getCurrentPosition();
					// Clamped at the start: at 2000 ms a 3000 ms step would give -1000, so it
					// seeks to 1 instead.
					int seekTo =  curTime - seekStep < 0 ? 1 : curTime - seekStep;
					player.seekTo(seekTo);
				}
		    }
		});
                
        forwardButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	if (player != null) {
					int curTime = player.getCurrentPosition();
					// Clamped at the end: at 58000 ms in a 60000 ms track, 61000 is too far, so it
					// seeks to 59999.
					int seekTo =  curTime + seekStep > player.getDuration() ? player.getDuration() - 1 : curTime + seekStep;
					player.seekTo(seekTo);
				}
		    }
		});
        
        loopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (player != null) {
					// Looping is flipped and the icon shows loop_on while it is on.
					player.setLooping(!player.isLooping());
					if (player.isLooping()) {
						loopButton.setImageResource(R.drawable.loop_on);
					}
					else {
						loopButton.setImageResource(R.drawable.loop);
					}
				}
			}
		});
        
        finishButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The confirmation cannot be dismissed by tapping outside; only Yes scores the
		    	// test, and No just closes it.
		    	AlertDialog aDialog = new AlertDialog.Builder(TestActivity.this).create();
	        	aDialog.setCancelable(false);
	            aDialog.setTitle("Finish Test");
	            aDialog.setMessage("Are you sure to finish the Test?");
	            aDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            submitTest();
	                        }
	                    });
	           
	            aDialog.setButton2("No",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
	            aDialog.show();  
		    }
		});
        
        scriptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleScript();			
			}
		});
     
        // The activity handles all four player callbacks, which drive the icons, seek bar and
        // progress updates.
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Updates stay off while dragging so the updater doesn't move the thumb under the
                // finger. On release the 0–100 progress becomes a whole-second position, the
                // player seeks there and updates resume.
                handler.removeCallbacks(progressUpdater);
                int playPosition = AppUtils.positionFromPercent(seekBar.getProgress(), player.getDuration());               
                player.seekTo(playPosition);
                startProgressUpdates();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    	
    	// The question list shows first and the transcript stays hidden until toggleScript swaps
    	// them.
    	webView.setVisibility(View.INVISIBLE);    	
    	
    	//Read Data
    	Intent intent = getIntent();
    	typeId = intent.getIntExtra("TypeID", 1);
    	// "Lesson" arrives as a numeric string; parseInt throws if it is missing or not a number.
    	lessonId = Integer.parseInt(intent.getStringExtra("Lesson"));
    	lessonScore = intent.getStringExtra("LessonScore");
    	audioSrc = intent.getStringExtra("AudioSrc");
    	
    	loadingDialog = ProgressDialog.show(TestActivity.this, "Loading data", "Please wait...");
    	
    	final Runnable loadData = new Runnable() {
			@Override
			public void run() {
				String sqlQuery = "SELECT * FROM question1 WHERE item_id = " + lessonId;
		    	if (typeId == 2)
		    		sqlQuery = "SELECT * FROM question2 WHERE item_id = " + lessonId;
		    	
		    	Cursor cursor = AppUtils.database.rawQuery(sqlQuery, null);
		    	// At least one question row is needed: the first row's script and DESC columns
		    	// give the transcript and the title for the whole lesson.
		    	cursor.moveToFirst();
		    	
		    	subQuestions = new ArrayList<HashMap<String, Object>>();
		    	
		    	String script = cursor.getString(cursor.getColumnIndex("script"));
		        String name = cursor.getString(cursor.getColumnIndex("DESC"));
		        nameText.setText(name);
		        // The do-while reads the current row before moving, so the first row, already
		        // positioned by moveToFirst, is not skipped.
		        do {					
		        	questionCount++;
		        	HashMap<String, Object> item = new HashMap<String, Object>();
		        	
		        	item.put("subQuestion", cursor.getString(cursor.getColumnIndex("content")));
		        	item.put("item_id", cursor.getString(cursor.getColumnIndex("item_id")));
		        	
		        	int question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
		        	String sqlAnswers = "SELECT * FROM answer1 WHERE question_id = " + question_id + ";";
		        	if (typeId == 2)
		        		sqlAnswers = "SELECT * FROM answer2 WHERE question_id = " + question_id + ";";

					Cursor answerCursor = AppUtils.database.rawQuery(sqlAnswers, null);
		        	answerCursor.moveToFirst();
		        	
		        	// Choices are counted from 1, so the row with isCorrect 1 sets iCorrect; e.g.
		        	// a correct third choice stores 3, matching option2, whose listener also
		        	// writes 3.
		        	int i = 1;
		        	ArrayList<String> answer = new ArrayList<String>();
		        	do {
		        		answer.add(answerCursor.getString(answerCursor.getColumnIndex("content")));	
		        		if (answerCursor.getInt(answerCursor.getColumnIndex("isCorrect")) == 1)
		        			item.put("iCorrect", i);
		        		i++;
		        	} while (answerCursor.moveToNext());
		        	answerCursor.close();
		        	item.put("answer", answer);	
		        	// 0 means nothing chosen; it never equals a 1–4 correct code, so an unanswered
		        	// question scores nothing.
		        	item.put("iSelect", 0);
		        	
		        	subQuestions.add(item);	
		        	
		        } while(cursor.moveToNext());
		        cursor.close();
		        
		        // The adapter holds the same list, so radio listeners write choices straight into
		        // the maps submitTest reads.
		        adapter = new QuestionAdapter(TestActivity.this, subQuestions);
				questionList.setAdapter(adapter);
		        
		      	//Webview		        
				String data = "<html>" + 
						      "<body> ";
				
				// The heading text and the first "Narrator" are removed, paired newlines are
				// collapsed to one and doubled quote marks become single ones before the text is
				// split into lines.
				script = script.replaceAll("TOEFL Listening Comprehension Transcript", "");
				script = script.replaceFirst("Narrator", "");	
				script = script.trim();
				script = script.replaceAll("\n\n", "\n");
				script = script.replaceAll("\"\"", "\"");
				// The first line becomes the bold title and the rest are kept only when labelled.
				String[] splitScript = script.split("\n");
				
				//Bold the title and the line labels
				data += "<b>" + splitScript[0] + "</b><br>";
				for (int i=1; i < splitScript.length; i++) {
					String line = splitScript[i].trim();
					// A line counts as labelled when ": ", or else a literal ". ", appears after its
					// first character and within 30 characters; the label is bolded, e.g.
					// "Professor: Today" becomes "<b>Professor: </b>Today<br>". Lines with neither
					// kind of label are left out.
					if (line.indexOf(": ") > 0 && line.indexOf(": ") < 30) {
						line = line.replaceFirst(": ", ": </b>");
						line = "<b>" + line + "<br>";
						data += line;
					}
					else if (line.indexOf(". ") > 0 && line.indexOf(". ") < 30) {
						line = line.replaceFirst("\\. ", ". </b>");
						line = "<b>" + line + "<br>";
						data += line;
					}		
				}				
				data += " </body></html>";
				// Zoom controls are turned on, and the text is enlarged to 110% where setTextZoom
				// exists, from API 14.
				webView.getSettings().setBuiltInZoomControls(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				    webView.getSettings().setTextZoom(110);
				}
				webView.loadData(data, "text/html; charset=UTF-8", null);
		        
				String[] audioSplit = audioSrc.split("/");
				// The local name is the last path segment of audioSrc with "_tag" replaced by
				// ".mp3"; e.g. ".../lesson3_tag" becomes "lesson3.mp3" inside audioDir.
				String audioName = audioSplit[audioSplit.length - 1].replaceAll("_tag", ".mp3"); //Source audio
				String filePath = AppUtils.audioDir + audioName; 
					
				File audioFile = new File(filePath);
				
				// A downloaded copy plays from disk; otherwise the audio streams, or, when
				// offline, an error dialog is shown and the player stays idle.
				if (audioFile.exists()) {
					playAudio(filePath, true);
				} 
				else {	
					if(AppUtils.isNetworkAvailable(TestActivity.this)) {
						playAudio(audioSrc, false);
					} 
					else { 
			            AlertDialog aDialog = new AlertDialog.Builder(TestActivity.this).create();
			            aDialog.setTitle("Connection Error!");
			            aDialog.setMessage("No internet connectivity detected. Please reconnect and try again.");
			            aDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                        }
			                    });
			            aDialog.show();  
			        }
				}
				// The loading dialog closes whether audio started, is streaming or failed to find
				// a connection.
				if (loadingDialog != null && loadingDialog.isShowing())
		        	loadingDialog.dismiss();	            
			}
		};
		Thread loadDataThread = new Thread(loadData);
		// run executes loadData on the calling thread, so onCreate returns only after the data,
		// views and audio setup are done.
		loadDataThread.run();
    }
    
    @Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onDestroy() {
        //Remember to call the adView destroy method in the Activitie’s equivalent method
        adView.destroy();
        
        if (player != null) {
			// The player is released and set to null, which also stops progressUpdater from
			// reposting itself.
			player.release();
			player = null;
		}
        
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remember to call the adView pause/resume methods in the Activitie’s equivalent methods
        adView.setAutorefreshEnabled(false);
    } 

    @Override
    public void onResume() 
    {
        super.onResume();
        adView.setAutorefreshEnabled(true);
    }

    @Override
    public void onBackPressed() {
    	// Playback stops before the activity leaves.
    	player.stop();
        super.onBackPressed();        
    }
	
	@Override
	public void onStop() {
		super.onStop();
	}
  
    public void toggleScript() {
		// The list's visibility decides the direction; the icon shows script_on while the
		// transcript is visible.
		if (questionList.getVisibility() == View.INVISIBLE) {
    		questionList.setVisibility(View.VISIBLE);
    		webView.setVisibility(View.INVISIBLE);
    		scriptButton.setImageResource(R.drawable.script);
    	}
    	else {
    		questionList.setVisibility(View.INVISIBLE);
    		webView.setVisibility(View.VISIBLE);
    		scriptButton.setImageResource(R.drawable.script_on);
    	}
	}
		
	//Handler to update UI timer, progress bar etc,.
	Runnable progressUpdater =  new Runnable() {

        @Override
        public void run() {
            // While the player exists, each tick shows the elapsed time and the 0–100 position,
            // then reposts itself 100 ms later; removing the callbacks stops the chain.
            if (player != null) {
               int duration = player.getDuration();
                int currentPosition = player.getCurrentPosition();
                timeText.setText(AppUtils.formatTime(currentPosition));
                
                seekBar.setProgress(AppUtils.progressPercent(currentPosition, duration));
                handler.postDelayed(this, 100);
            }
        }
    };

    public void startProgressUpdates() 
    {
        // The first tick comes after 100 ms, and each tick schedules the next.
        handler.postDelayed(progressUpdater, 100);
    }
    
    private void playAudio(String url, boolean isLocal){
    	try {
    		// reset returns the player to its idle state so a new source can be set whatever it
    		// was doing before.
    		player.reset();   		
    		if (isLocal) {
        		File audioFile = new File(url);
        		// The stream is kept in a field and its descriptor is handed to the player, which
        		// keeps its own copy, so the stream is closed once the source is set.
        		audioStream = new FileInputStream(audioFile);
    			FileDescriptor fd = audioStream.getFD();
    			player.setDataSource(fd);
    			audioStream.close();
    			
    		}
    		else {
    		    Uri uri = Uri.parse(url);
    			player.setDataSource(TestActivity.this, uri);
    			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		}
    		// A local file is prepared at once; a stream is prepared in the background so a slow
    		// network doesn't hold up the UI thread. Either way onPrepared starts playback.
    		if (isLocal)
    			player.prepare();
    		else
    			player.prepareAsync();
    	} 
    	catch (IllegalArgumentException e) {
    		// Failures are only logged; the player stays unprepared, onPrepared never runs and no
    		// progress updates start.
    		e.printStackTrace();
    	} 
    	catch (IllegalStateException e) {
    		e.printStackTrace();
    	} 
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    }

    @Override
	public void onPrepared(MediaPlayer mp) {
    		// Start follows only once the source is ready.
    		player.start();
    		playButton.setImageResource(R.drawable.pause_icon);

    		// The bar works in percent from 0 to 100, the scale progressPercent and
    		// positionFromPercent use.
    		seekBar.setProgress(0);
			seekBar.setMax(100);
    		
    		this.startProgressUpdates();
	}

    @Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		 // A failed player gets no more updates and shows the play icon. Returning true keeps
		 // onCompletion, whose seek would fail again, from running on it.
		 handler.removeCallbacks(progressUpdater);
		 playButton.setImageResource(R.drawable.play_icon);
		 return true;
	}

    @Override
	public void onCompletion(MediaPlayer mp) {
		 // At the end of playback the icon goes back to play and the bar to 0.
		 playButton.setImageResource(R.drawable.play_icon);
		 seekBar.setProgress(0);
		 // The position goes back to the start too, so the next progress update keeps the bar at 0.
		 mp.seekTo(0);
	}
    
    @Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered share of a stream is shown as secondary progress on the same 0–100 scale.
        seekBar.setSecondaryProgress(percent);
	}
	
    public void submitTest() {
    	int nSubmitScore = 0;
    	//Check
    	for (int i=0; i<subQuestions.size(); i++) {
    		// A question counts as right when its chosen code equals its correct code.
    		HashMap<String, Object> item = subQuestions.get(i);
    		if ((Integer)item.get("iCorrect") == (Integer)item.get("iSelect"))
    			nSubmitScore++;
    	}
    	
    	//Store Score
    	int score = nSubmitScore*5/questionCount;
    	// The saved score is scaled to 0–5 with integer division, so 3 right out of 4 gives 15/4 =
    	// 3. It is written under lessonScore in MyLessonsFile, and commit writes it at once.
    	SharedPreferences settings = getSharedPreferences("MyLessonsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(lessonScore, score);
		editor.commit();
		
		//Stop Audio
    	if (player.isPlaying()) {
    		if (player != null){
    			// Playback pauses so the result isn't heard over running audio.
    			player.pause();
    			playButton.setImageResource(R.drawable.play_icon);
    		}
	    }     	
    	
    	// Setting answered and then calling notifyDataSetChanged makes getView redraw every row
    	// locked and coloured.
    	answered = true;
    	AlertDialog aDialog = new AlertDialog.Builder(TestActivity.this).create();
    	aDialog.setCancelable(true);
        aDialog.setTitle("Your Score: " + nSubmitScore + "/" + questionCount);
        aDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        aDialog.show();
        adapter.notifyDataSetChanged();
        // Finish is disabled so the test is scored once, and it is dimmed where setAlpha exists,
        // from API 11.
        finishButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	finishButton.setAlpha(0.3f);
		}
    }
    
    /**
     * Each row shows one question with four radio options. Rows are cached by position instead of
     * recycled, so each keeps its own checked state while scrolling.
     */
    private final class QuestionAdapter extends ArrayAdapter<HashMap<String, Object>> {
    	private ArrayList<HashMap<String, Object>> questions;
    	private int layoutResourceId;
    	private Context context;
    	/**
    	 * Row views indexed by list position, reused on later calls for the same row.
    	 */
    	private ArrayList<View> inflatedViews;
    	
		public QuestionAdapter(Context context, ArrayList<HashMap<String, Object>> questions) {
			super(context, R.layout.celltest, questions);
			this.questions = questions;
			this.layoutResourceId = R.layout.celltest;
			this.context = context;
			inflatedViews = new ArrayList<View>();
		}
    	
    	final class ViewHolder {
            public TextView questionText;
            public RadioButton option0, option1, option2, option3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The passed-in recycled view is ignored; only a view already built for this position
			// is reused.
			convertView = null;
			
			if (inflatedViews.size() >= (position + 1))
				convertView = inflatedViews.get(position);

			if (convertView == null)
			{
				convertView = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
				final ViewHolder holder = new ViewHolder();
	
				holder.questionText = (TextView) convertView.findViewById(R.id.displaySubQuestion);
				holder.option0 = (RadioButton) convertView.findViewById(R.id.radio0);
				holder.option1 = (RadioButton) convertView.findViewById(R.id.radio1);
				holder.option2 = (RadioButton) convertView.findViewById(R.id.radio2);
				holder.option3 = (RadioButton) convertView.findViewById(R.id.radio3);
				//Add relative data						
				holder.option0.setTag(position);
				holder.option1.setTag(position);
				holder.option2.setTag(position);
				holder.option3.setTag(position);	
					
				holder.option0.setChecked(false);
				holder.option1.setChecked(false);
				holder.option2.setChecked(false);
				holder.option3.setChecked(false);
				
				//Store in data
				holder.option0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// option0 to option3 write codes 1 to 4, the same 1-based numbering as
						// iCorrect.
						if(isChecked){
						   Integer index = (Integer) buttonView.getTag();
						   questions.get(index).put("iSelect", 1);
						 }
					}
				});
				holder.option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
						   Integer index = (Integer) buttonView.getTag();
						   questions.get(index).put("iSelect", 2);
						 }
					}
				});
				holder.option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
						   Integer index = (Integer) buttonView.getTag();
						   questions.get(index).put("iSelect", 3);
						 }
					}
				});
				holder.option3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
						   Integer index = (Integer) buttonView.getTag();
						   questions.get(index).put("iSelect", 4);
						 }
					}
				});

				convertView.setTag(holder);
				// Stored at its position so later calls for this row get the same view and its
				// checked state back.
				inflatedViews.add(position, convertView);
			}

			HashMap<String, Object> question = questions.get(position);
			if (question != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();	
								
				if (answered) {
					// After submission the options are locked, the correct one turns green and a
					// different chosen one turns red.
					holder.option0.setEnabled(false);
					holder.option1.setEnabled(false);
					holder.option2.setEnabled(false);
					holder.option3.setEnabled(false);
					//Display correct
					int correctAnswer =  (Integer)question.get("iCorrect");
					switch (correctAnswer) {
					case 1:
						holder.option0.setBackgroundColor(android.graphics.Color.GREEN);
						break;
					case 2:
						holder.option1.setBackgroundColor(android.graphics.Color.GREEN);
						break;
					case 3:
						holder.option2.setBackgroundColor(android.graphics.Color.GREEN);
						break;
					case 4:
						holder.option3.setBackgroundColor(android.graphics.Color.GREEN);
						break;
					default:
						break;
					}
					
					// An unanswered question has iSelect 0, which falls to default, so only the
					// green correct option is marked.
					if ((Integer)question.get("iCorrect") != (Integer)question.get("iSelect")) {
						//Display Wrong
						int selectAnswer =  (Integer)question.get("iSelect");
						switch (selectAnswer) {
						case 1:
							holder.option0.setBackgroundColor(android.graphics.Color.RED);
							break;
						case 2:
							holder.option1.setBackgroundColor(android.graphics.Color.RED);
							break;
						case 3:
							holder.option2.setBackgroundColor(android.graphics.Color.RED);
							break;
						case 4:
							holder.option3.setBackgroundColor(android.graphics.Color.RED);
							break;
						default:
							break;
						}
					}
				}

				String subQuestion = (String)question.get("subQuestion");
				subQuestion = subQuestion.trim();
				holder.questionText.setText(subQuestion);
				
				ArrayList<String> answer = (ArrayList<String>)question.get("answer");
				// At least four choices are needed, since options 0 to 3 read answer items 0 to 3.
				if (null != answer)
				{
					holder.option0.setText(answer.get(0));
					holder.option1.setText(answer.get(1));
					holder.option2.setText(answer.get(2));
					holder.option3.setText(answer.get(3));
				}
			}
			
			return convertView;
		}
    }
}
