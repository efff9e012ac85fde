/*
 * Hosts a libGDX game view inside an Android activity and lays native views over it: a start
 * screen with a loading panel, and a hidden two-tab music chooser that offers the media-store
 * track list and a file browser rooted at the SD card. Picking a track in either tab goes through
 * setDefinedMusic, which normalises the path, loads that track's three scores from
 * SharedPreferences and raises flags in GameGlobal for the game to read. Game code reaches the UI
 * by sending numbered messages to MyHandler. The back key is turned into screen changes that are
 * posted to the libGDX thread. Settings and scores live in the "MHGameSaveData" preferences, which
 * LoadSaveData reads at start and SaveSaveData writes.
 */
package com.melvilix.kingofrhythm;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melvilix.kingofrhythm.GameGlobal.GameScreens;
import com.melvilix.kingofrhythm.gutils.b;
import com.melvilix.kingofrhythm.musicchooser.FileAdapter;
import com.melvilix.kingofrhythm.musicchooser.Mp3Adapter;
import com.melvilix.kingofrhythm.objects.GameSaveData;
import com.melvilix.kingofrhythm.objects.GameStaticContent;
import com.melvilix.kingofrhythm.screens.OptionScreen;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GameActivity extends AndroidApplication {
	public String gCustomFilePath;//Selected file path
	public String gCustomFileName;//Selected file name
	public String gCustomArtist;//Selected file's artist
	/**
	 * Set true in onCreate and cleared by the first onResume.
	 */
	public boolean firstGame;
	/**
	 * True from a scan-button tap until the media scanner's finished broadcast arrives or starting
	 * the scan fails; while true, further taps are ignored.
	 */
	public boolean refreshing;
	private TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Painted behind whichever tab is current; the other tab's indicator is made transparent.
	 */
	private Drawable tabSelected;
	/**
	 * Indicator views of the two tabs, at indexes 0 and 1 in the order the tabs are added.
	 */
	public View listWidget;
	public View folderWidget;
	private TextView listTextView;
	private TextView folderTextView;
	private ImageView listImageView;
	private ImageView folderImageView;
	private Typeface mFace;
	public View startView;
	public View selectView;
	private SharedPreferences savedata;
	/**
	 * A new receiver is registered for each scan and unregisters itself when the scanner reports
	 * it has finished.
	 */
	ScanSdReceiver scanSdReceiver;
	public MyHandler myHandler;
	private Mp3Adapter musicListAdapter;
	private ListView musicListView;
	public Uri ringtoneUri;
	AlertDialog loadFailDialog;
	/**
	 * True after a track is picked; cleared when the chooser is closed with back and in
	 * DestroyData.
	 */
	public boolean gCustomFilePathChanged;
	/**
	 * True while the chooser is open, so the back key closes the chooser instead of acting on the
	 * game screen.
	 */
	public boolean gCustomFilePathChanging;
	private RelativeLayout loadingView;
	
	/**
	 * Shows the directory currently listed in the folder tab.
	 */
	private TextView mPath;
	private ListView fileListView;
	/**
	 * Parallel lists: items holds the names shown and paths the full paths, with the same index as
	 * the list position.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	/**
	 * Compared against in getFileDir to decide whether to offer a parent entry, and used as the
	 * base of the "sdcard/" start path.
	 */
	private String rootPath = "/";
	private String curPath = "/";
	
    /**
     * A Handler binds to the Looper of the thread that creates it, so this must be called on a
     * thread that has one; GameGlobal.handler is repointed so game code sends to the new instance.
     */
    public void CreateMyHandler()
    {
    	myHandler = new MyHandler();
    	GameGlobal.handler = myHandler;
    }
	
    /**
     * Marks gCustomFilePath as a ringtone in the media store and makes it the default phone
     * ringtone. Every failure path, a thrown exception included, ends in the same "failed" toast.
     */
    private void SetRingtone()
    {
    	try
    	{
    		if (gCustomFilePath != null)
    		{
    			Uri newUri = null;
    			ContentValues cv = new ContentValues();
    			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
    			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    			// Looks up the media-store row whose DATA column equals the chosen path, asking
    			// only for its id and ringtone flag.
    			Cursor cursor = getContentResolver().query(uri, new String[] {  
    					MediaStore.Audio.Media._ID,  
    					MediaStore.Audio.Media.IS_RINGTONE },  
    					MediaStore.MediaColumns.DATA + "=?",  
    					new String[]{ gCustomFilePath }, MediaStore.Audio.Media._ID);  
    			// A match means the file is already known to the media store, so the existing row
    			// is reused instead of inserting a new one.
    			if (cursor.getCount() > 0)
    			{
    				if (cursor.moveToFirst())
    				{
    					Log.i("MH", "update ringtone");
    					// Appends the row id to the external audio URI, giving the content URI of
    					// that row, for example id 42 yields the base URI followed by "/42".
    					newUri = ContentUris.withAppendedId(uri, Long.valueOf(cursor.getString(0)));
    					// The flag is read as text, and the update runs only when that text
    					// contains '0' (for example "0"); otherwise the row is left as is, but
    					// newUri is still set and is made the default below.
    					if (cursor.getString(1).indexOf('0') >= 0) {
    						getContentResolver().update(newUri, cv, null, null);  
    					}
    				}
    			} else {
    				// Not in the media store yet, so a row is inserted with the path, a title and
    				// the ringtone flag; insert can return null, which leads to the failure toast.
    				Log.i("MH", "insert ringtone");
    				cv.put(MediaStore.MediaColumns.DATA, gCustomFilePath);
    				cv.put(MediaStore.MediaColumns.TITLE, gCustomFileName);
    				newUri = getContentResolver().insert(uri, cv);
    			}
    			cursor.close();

    			// newUri stays null when the insert returned null or when a matching row could not
    			// be moved to.
    			if (newUri != null){
    				Log.i("MH", "newUri: " + newUri.toString());
    				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
    				Toast.makeText(GameGlobal.gameActivity, "Ringtone set successfully!", Toast.LENGTH_SHORT).show();
    			} else {
    				Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
    		}
    	} catch (Exception ex) {
    		Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
			Log.e("MH", "SetRingtone Error: " + ex.toString());
    	}
    }
    
    private void loadFailNotification()
    {
    	// onResume reads this flag and dismisses the dialog on the next resume.
    	GameGlobal.loadFail = true;
    	LayoutInflater inflater = LayoutInflater.from(this);
    	inflater.inflate(R.layout.alert, null);
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameGlobal.gameActivity);
    	loadFailDialog = alertBuilder.create();
    	loadFailDialog.show();
    	loadFailDialog.setCancelable(true);
    	loadFailDialog.setContentView(R.layout.alert);
    	loadFailDialog.setCanceledOnTouchOutside(true);
    }
    
    private void _internalDirectToMarket()
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	String url = "market://details?id=" + getPackageName();
    	intent.setData(Uri.parse(url));
    	try {
    		startActivity(intent);
    	} catch (Exception ex) {
    		Toast.makeText(GameActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Marks the chooser as open before showing it, so onKeyDown routes the back key to closing it.
     */
    public void _internalChooserShow()
    {
    	gCustomFilePathChanging = true;
    	selectView.setVisibility(View.VISIBLE);
    }
    
    public void _internalChooserHide()
    {
    	selectView.setVisibility(View.GONE);
    }
    
    /**
     * Entry point for any thread: message 1 makes MyHandler open the store page on its own thread.
     */
    public void internalDirectToMarket()
    {
    	myHandler.sendEmptyMessage(1);
    }

    /**
     * Same pattern for the loading panel: message 8 shows it and 9 hides it, both on the handler's
     * thread.
     */
    public void _showLoadingView(boolean showit)
    {
    	if (showit)
    	{
    		myHandler.sendEmptyMessage(8);
    	} else {
    		myHandler.sendEmptyMessage(9);
    	}
    }
    
    /**
     * Touches the view directly, so callers must be on the UI thread; onResume calls it this way.
     */
    public void ShowLoadingView()
    {
    	loadingView.setVisibility(View.VISIBLE);
    }
    
    public void HideLoadingView()
    {
    	loadingView.setVisibility(View.GONE);
    }
  
    
    /**
     * Stores the focus state in GameGlobal, pauses the menu music on any loss of focus, and on
     * regaining focus restarts it only on the main menu, music select and option screens.
     */
    @Override
	public void onWindowFocusChanged (boolean hasFocus)
    {
    	GameGlobal.hasFocus = hasFocus;
    	if (hasFocus)
    	{
	    	if (GameGlobal.gameScreen == GameScreens.MainMenuScreen || GameGlobal.gameScreen == GameScreens.SelectMusicScreen || GameGlobal.gameScreen == GameScreens.OptionScreen)
	    	{
	    		if (GameGlobal.mainMediaPlayer != null)
	    		{
	    			GameGlobal.mainMediaPlayer.start();
	    		}
	    	}
    	} else {
    		if (GameGlobal.mainMediaPlayer != null) GameGlobal.mainMediaPlayer.pause();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// The activity and handler are published before the game view is created below, so code
    	// that reads these statics finds this instance.
    	GameGlobal.gameActivity = this;
    	GameStaticContent.gameActivity = this;
    	myHandler = new MyHandler();
		GameGlobal.handler = myHandler;
		
    	// Static fields keep their values across activity instances in the same process, so each
    	// onCreate resets them.
    	GameGlobal.fileChoosen = false;
    	GameGlobal.musicReading = false;
    	GameGlobal.loadingTask = 0;
    	GameGlobal.tipShow = true;
    	GameGlobal.otherAdded = false;
    	GameGlobal.loadFail = false;
    	GameGlobal.definedChanged = true;
    	GameGlobal.hasFocus = true;
    	gCustomFilePathChanging = false;
    	gCustomFilePathChanged = false;
    	firstGame = true;
    	refreshing = false;
		mainLayout = new RelativeLayout(this);
        // Window features must be requested before any content is set, which happens a few lines
        // below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The libGDX view goes first in the layout, so every view added later is drawn on top of
		// the game.
		View libgdxgame = initializeForView(new LooperGame(), false);
		mainLayout.addView(libgdxgame);
		setContentView(mainLayout);
		
		// The start view fills the screen over the game; loadingView is looked up after it is
		// added because it lives in this layout.
		startView = LayoutInflater.from(this).inflate(R.layout.main, null);
		addContentView(startView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		// Sets the savedata preferences field, which LoadScore and SaveSaveData read later.
		LoadSaveData();
		// Must run before the two list initialisers, which look up views inside selectView and use
		// the typeface set here.
		initTabHost();
		initMusicListViews();
		initFileListViews();
		
		b.a(this);
	}
    
    private void initTabHost()
    {
		// The chooser layout is added on top of everything and starts hidden until
		// _internalChooserShow makes it visible.
		addContentView(LayoutInflater.from(this).inflate(R.layout.select, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		selectView = findViewById(R.id.selectlayout);
		selectView.setBackgroundResource(R.drawable.bg_play);
		selectView.setVisibility(View.GONE);
		
		tabHost = (TabHost)selectView.findViewById(R.id.tabhost);  

		// A TabHost found by id has to be set up before tabs can be added.
		tabHost.setup();  

		// Tab "list" shows the media-store list and tab "folder" shows the file browser.
		tabHost.addTab(tabHost.newTabSpec("list")
		        .setIndicator(getResources().getString(R.string.list_widget_text), getResources()
		        .getDrawable(R.drawable.list_icon))
		        .setContent(R.id.musicListLayout));            

		tabHost.addTab(tabHost.newTabSpec("folder")  
		        .setIndicator(getResources().getString(R.string.folder_widget_text), getResources()  
		        .getDrawable(R.drawable.folder_icon))  
		        .setContent(R.id.fileListLayout)); 
		
		tabWidget = tabHost.getTabWidget();  
		listWidget = tabWidget.getChildAt(0);  
		folderWidget = tabWidget.getChildAt(1);  
		
		tabSelected = getResources().getDrawable(R.drawable.widget_select);
		tabWidget.setCurrentTab(0); 
		tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_bg));
		
		// setStripEnabled is reached through reflection and only from FROYO on; any failure is
		// logged and the tab strip keeps its default look.
		if (getAndroidSDKVersion() >= android.os.Build.VERSION_CODES.FROYO)
		{
			try
			{
				Method setStripEnabledMethod = Class.forName("android.widget.TabWidget").getMethod("setStripEnabled", boolean.class);
				setStripEnabledMethod.invoke(tabWidget, false);
			}catch(Exception ex){
				Log.e("MH", "Set Strip Enabled Error: " + ex.toString());
			}
		}
		// Matches the highlight to tab 0, the tab selected at start.
		listWidget.setBackgroundDrawable(tabSelected); 
		folderWidget.setBackgroundColor(Color.TRANSPARENT);
		
		
		try
		{
			// Falls back to the default typeface when the font asset cannot be loaded.
			mFace = Typeface.createFromAsset(getAssets(), "fonts/venus_rising.ttf");
		}catch(Exception ex){
			Log.e("MH", "Activity Typeface error.");
			mFace = Typeface.DEFAULT;
		}
		
		// The standard title and icon child views of each tab indicator are restyled to white
		// 18-size text in the game font.
		listTextView = (TextView) listWidget.findViewById(android.R.id.title);
		listTextView.setTextSize(18);
		listTextView.setTextColor(Color.WHITE);
		listTextView.setTypeface(mFace);
		listImageView = (ImageView) listWidget.findViewById(android.R.id.icon);
		listImageView.setPadding(0,1,0,0);
		folderTextView = (TextView) folderWidget.findViewById(android.R.id.title);
		folderTextView.setTextSize(18);
		folderTextView.setTextColor(Color.WHITE);
		folderTextView.setTypeface(mFace);
		folderImageView = (ImageView) folderWidget.findViewById(android.R.id.icon);
		folderImageView.setPadding(0,1,0,0);
		
		// Moves the highlight drawable to the newly chosen tab and clears the other tab's
		// background.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  

		    @Override  

		    public void onTabChanged(String tabId) {  

		        if (tabId == "list"){  

		        	listWidget.setBackgroundDrawable(tabSelected);
		        	folderWidget.setBackgroundColor(Color.TRANSPARENT);
		        }  else {  

		        	folderWidget.setBackgroundDrawable(tabSelected);
		        	listWidget.setBackgroundColor(Color.TRANSPARENT);
		        }  

		    }  

		});
    }
    
    /**
     * Parses the platform's SDK string, for example "8" gives 8; a non-numeric value is logged and
     * 0 is returned.
     */
    public int getAndroidSDKVersion() 
    { 
        int version = 0; 
        
        try 
        { 
            version = Integer.valueOf(android.os.Build.VERSION.SDK); 
        } catch (NumberFormatException e) 
        { Log.e(GameGlobal.TAG, "SDK Get Error:" + e.toString());
        } 
       
        return version; 
    } 
    
    private void initMusicListViews()
    {
    	try
    	{
	    	musicListAdapter = new Mp3Adapter(this);
	    	Button scanmedia = (Button)selectView.findViewById(R.id.scanmedia);
	    	scanmedia.setText(getResources().getString(R.string.scan_button_text));
	    	scanmedia.setTypeface(mFace);
	    	scanmedia.setTextColor(Color.WHITE);
	    	scanmedia.setTextSize(18);
	    	// Alpha 0x7f is 127 of 255, so the button background is about half transparent.
	    	scanmedia.setBackgroundColor(Color.argb(0x7f, 0x23, 0x18, 0x15));
	    	scanmedia.setOnClickListener(new View.OnClickListener() 
	        {		
				@Override
				public void onClick(View v)
				{
					try
					{
						if (!refreshing)
						{
							refreshing = true;
					        // The list stays disabled until the receiver gets the scanner's
					        // finished broadcast.
					        musicListView.setEnabled(false);
					        scanSdReceiver = new ScanSdReceiver();
					        // Listens only for the scanner's start and finish; these broadcasts
					        // carry a file: URI, so the filter has to declare that scheme to match
					        // them.
					        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
					        intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
					        intentfilter.addDataScheme("file");
					        registerReceiver(scanSdReceiver, intentfilter);
					        
					        // Ask the media scanner to rescan the external storage.
					        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
						}
					} catch (Exception ex) {
						// Thrown, for example, when the external storage path is not available or
						// the platform forbids the rescan broadcast. The list is enabled again and
						// the receiver dropped, so a later tap can scan.
						Toast.makeText(getApplicationContext(), "Please insert the sdcard.", Toast.LENGTH_SHORT).show();
						musicListView.setEnabled(true);
						refreshing = false;
						try { unregisterReceiver(scanSdReceiver); } catch (IllegalArgumentException notRegistered) { }
					}
				}
	        });
	    	
	    	musicListView = (ListView)selectView.findViewById(R.id.musicListView);
	    	musicListView.setAdapter(musicListAdapter);
			// Fills the adapter after it is attached; the receiver reloads it the same way after a
			// rescan.
			musicListAdapter.initMusics();
			musicListView.setOnItemClickListener(new ListView.OnItemClickListener()  
	        {  
	            @Override  
	            public void onItemClick(AdapterView<?> musicAdapter, View view, final int position,  
	                    long id)  
	            {  
	            	// Copies path, title and artist of the tapped entry before setDefinedMusic
	            	// records the choice.
	            	gCustomFilePath = musicListAdapter.getItem(position).getPath();
	            	gCustomFileName = musicListAdapter.getItem(position).getTitle();
	            	gCustomArtist = musicListAdapter.getItem(position).getArtist();
	            	setDefinedMusic();
	            }  
	        });     
	        
    	} catch (Exception ex)
    	{
    		// Any failure while wiring the list is only logged, so later steps may not have run.
    		Log.e(GameGlobal.TAG, "MusicList Error: " + ex.toString());
    	}
    }
    
    private void initFileListViews()
    {
        try
        {
            mPath = (TextView) selectView.findViewById(R.id.mPath);
            fileListView = (ListView) selectView.findViewById(R.id.fileListView);
            fileListView.setOnItemClickListener(new ListView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
               	 	// The list position is also an index into paths, because getFileDir builds the
               	 	// adapter from the same lists.
               	 	File file = new File(paths.get(position));
               	 	if (file.isDirectory())
                    {
               	 		// The previous directory is kept so it can be listed again if the new one
               	 		// cannot be read.
               	 		String lastPath = curPath;
               	 		curPath = paths.get(position);
               	 		try
               	 		{
               	 			getFileDir(paths.get(position));
               	 		} catch (Exception ex){
               	 			Toast.makeText(getApplicationContext(), "Permission denied.", Toast.LENGTH_SHORT).show();
               	 			curPath = lastPath;
               	 			getFileDir(lastPath);
               	 		}
                    }
                    else
                    {                    	
                    	curPath = paths.get(position);
                    	gCustomFilePath = curPath;
                    	// Drops the last four characters as the extension, for example "beat.mp3"
                    	// becomes "beat"; getFileDir lists only directories and names ending in
                    	// ".mp3".
                    	gCustomFileName = file.getName().substring(0, file.getName().length() - 4);
                    	// File-browser picks carry no artist.
                    	gCustomArtist = "";
                    	setDefinedMusic();
                    }
                }
            });
        } catch (Exception ex){
        	Log.e(GameGlobal.TAG, "File List View Error: " + ex.toString());
        }
        
        try
        {
	        // Browsing starts at "/sdcard/" when it exists and falls back to "/" when it does not
	        // or cannot be listed.
	        File externalPath = new File(rootPath + "sdcard/");
	        if (externalPath.exists())
	        {
	        	try
	        	{
	        		curPath = rootPath + "sdcard/";
	        		getFileDir(rootPath + "sdcard/");
	        	} catch (Exception ex){
	        		curPath = rootPath;
	        		getFileDir(rootPath);
	        		Log.e(GameGlobal.TAG, "Sdcard Get Error: " + ex.toString());
	        	}
	        }
	        else
	        {
	        	curPath = rootPath;
	        	getFileDir(rootPath);
	        }
        }catch (Exception ex){
        	Log.e(GameGlobal.TAG, "File Get Error: " + ex.toString());
        }
    } 
    
    /**
     * Records a chosen track and closes the chooser; with a null path nothing changes and the
     * chooser stays open.
     */
    private void setDefinedMusic()
    {
    	if (gCustomFilePath != null)
    	{
    		Log.d("MH", "File Path: " + gCustomFilePath);
    		// The path is stored with a "/mnt" prefix, for example "/sdcard/a.mp3" becomes
    		// "/mnt/sdcard/a.mp3", while a path already starting with "/mnt" in any letter case is
    		// kept; LoadScore applies the same rule, so saved keys match.
    		if (gCustomFilePath.toLowerCase().startsWith("/mnt"))
    		{
    			GameSaveData.definedMusic = gCustomFilePath;
    		} else {
    			GameSaveData.definedMusic = "/mnt" + gCustomFilePath;
    		}
			// Difficulty 0 is simple, 1 is standard and 2 is hard.
			GameSaveData.definedSimpleScore = LoadScore(GameSaveData.definedMusic, 0);
			GameSaveData.definedStdScore = LoadScore(GameSaveData.definedMusic, 1);
			GameSaveData.definedHardScore = LoadScore(GameSaveData.definedMusic, 2);
    		// These flags tell the game that the chooser closed with a new track and that its data
    		// must be reloaded.
    		gCustomFilePathChanging = false;
    		gCustomFilePathChanged = true;
    		GameGlobal.fileChoosen = true;
    		GameGlobal.definedChanged = true;	
    		selectView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Rebuilds items and paths from scratch: a "MusicHeroBack" entry leading to the parent unless
     * at root, then every subdirectory, then files whose names end in lowercase ".mp3", each group
     * in the order listFiles returns.
     */
    private void getFileDir(String filePath) 
    {
       mPath.setText(filePath);
       
       items = new ArrayList<String>();
       paths = new ArrayList<String>();
       File f = new File(filePath);
       File[] files = f.listFiles();
       
       // The comparison is on the exact string, so "/sdcard/" gets a parent entry whose path, from
       // getParent, is "/".
       if (!filePath.equals(rootPath))
       {
           items.add("MusicHeroBack");
           paths.add(f.getParent());
       }
       
       for (int i = 0; i < files.length; i++) 
       {
        File file = files[i];
        if (file.isDirectory())
        {
         items.add(file.getName());
         paths.add(file.getPath());
        }
       }
       for (int i = 0; i < files.length; i++) 
       {
        File file = files[i];
        if (!file.isDirectory())
        {
	        if (file.getName().endsWith(".mp3"))
	        {
	            items.add(file.getName());
	            paths.add(file.getPath());
	        }
        }
       }
       // A new adapter replaces the old one on every call, so the list always shows the last
       // directory requested.
       FileAdapter fileListAdapter = new FileAdapter(GameActivity.this, items, paths);
       fileListView.setAdapter(fileListAdapter); 
    }
    
    /**
     * A missing "savedataversion" key reads as 0 and loads defaults for four built-in songs;
     * version 1 loads stored settings and scores; any other value leaves GameSaveData as it was.
     */
    public void LoadSaveData()
    {
    	savedata = getSharedPreferences("MHGameSaveData", MODE_PRIVATE);
    	if (savedata.getInt("savedataversion",0) == 0)
    	{
    		GameSaveData.score = new int[4];
    		GameSaveData.score[0] = 0;
    		GameSaveData.score[1] = 0;
    		GameSaveData.score[2] = 0;
    		GameSaveData.score[3] = 0;
    		GameSaveData.simpleScore = new int[4];
    		GameSaveData.simpleScore[0] = 0;
    		GameSaveData.simpleScore[1] = 0;
    		GameSaveData.simpleScore[2] = 0;
    		GameSaveData.simpleScore[3] = 0;
    		GameSaveData.hardScore = new int[4];
    		GameSaveData.hardScore[0] = 0;
    		GameSaveData.hardScore[1] = 0;
    		GameSaveData.hardScore[2] = 0;
    		GameSaveData.hardScore[3] = 0;
    		GameSaveData.SoundVolume = 1.0f;
    		GameSaveData.MusicVolume = 1.0f;
    		GameSaveData.definedMusic = "NULL";
    		GameSaveData.definedSimpleScore = -1;
    		GameSaveData.definedStdScore = -1;
    		GameSaveData.definedHardScore = -1;
    		GameSaveData.EffectsDetail = 2;
    		GameSaveData.VibrateOn = false;
    		GameGlobal.tipShow = true;
    	} else if (savedata.getInt("savedataversion",0) == 1){
    		GameSaveData.SoundVolume = savedata.getFloat("soundvolume", 1.0f);
    		GameSaveData.MusicVolume = savedata.getFloat("musicvolume", 1.0f);
    		GameSaveData.TimeAdjust = savedata.getInt("timeadjust", 0);
    		GameSaveData.VibrateOn = savedata.getBoolean("vibrate", false);
    		GameSaveData.EffectsDetail = savedata.getInt("effectdetail", 2);
    		// The arrays take their length from "musiccount", defaulting to 4, while the loop
    		// below reads indexes 0 to 3.
    		GameSaveData.score = new int[savedata.getInt("musiccount", 4)];
    		GameSaveData.simpleScore = new int[savedata.getInt("musiccount", 4)];
    		GameSaveData.hardScore = new int[savedata.getInt("musiccount", 4)];
    		for (int i = 0 ; i < 4 ; i++)
    		{
	    		GameSaveData.score[i] = savedata.getInt("musicscore_standard" + i, 0);
	    		GameSaveData.simpleScore[i] = savedata.getInt("musicscore_simple" + i, 0);
	    		GameSaveData.hardScore[i] = savedata.getInt("musicscore_hard" + i, 0);
    		}
    		// In both branches the custom track is reset to "NULL" with -1 scores, so a track has
    		// to be picked again after each start.
    		GameSaveData.definedMusic = "NULL";
    		GameSaveData.definedSimpleScore = -1;
    		GameSaveData.definedStdScore = -1;
    		GameSaveData.definedHardScore = -1;
    		GameGlobal.tipShow = savedata.getBoolean("tipshow", true);
    	}
    }
    
    /**
     * Reads a custom track's score for one difficulty under two keys and returns the better one,
     * or 0 when neither exists or the name is null; any difficulty other than 0 or 1 is read as
     * hard.
     */
    public int LoadScore(String musicName, int difficulty)
    {
		if (musicName == null)
		{
			return 0;
		} else {
			String saveName;
			if (musicName.toLowerCase().startsWith("/mnt"))
    		{
				saveName = musicName;
    		} else {
    			saveName = "/mnt" + musicName;
    		}
			
			// The older key uses the name with its first four characters removed: for
			// "/mnt/sdcard/a.mp3" at difficulty 1 it reads "MHStd_/sdcard/a.mp3" and
			// "MHStd_/mnt/sdcard/a.mp3".
			String oldname = musicName.substring(4);
			int oldscore;
			if (difficulty == 0){
				oldscore = savedata.getInt("MHSimple_" + oldname, -1);
			} else if (difficulty == 1) {
				oldscore = savedata.getInt("MHStd_" + oldname, -1);
			} else {
				oldscore = savedata.getInt("MHHard_" + oldname, -1);
			}
			
			int score;
			if (difficulty == 0){
				score = savedata.getInt("MHSimple_" + saveName, -1);
			} else if (difficulty == 1) {
				score = savedata.getInt("MHStd_" + saveName, -1);
			} else {
				score = savedata.getInt("MHHard_" + saveName, -1);
			}
			
			// For example, old 500 and new -1 gives 500; old -1 and new 300 gives 300; both -1
			// gives 0.
			if (oldscore > score && oldscore > 0)
			{
				//The score stored under the old key is higher, use it.
				return oldscore;
			} else {
				if (score == -1){
					return 0;
				} else {
					return score;
				}
			}
		}
    }
    
    /**
     * Writes settings under version 1, then the song count and three scores per index, then the
     * custom track's scores under the same "/mnt"-prefixed keys LoadScore reads.
     */
    public void SaveSaveData()
    {
    	savedata.edit().putInt("savedataversion", 1).putFloat("soundvolume", GameSaveData.SoundVolume).putFloat("musicvolume", GameSaveData.MusicVolume)
    			.putInt("timeadjust", GameSaveData.TimeAdjust).putBoolean("vibrate", GameSaveData.VibrateOn).putInt("effectdetail", GameSaveData.EffectsDetail)
    			.putBoolean("tipshow", GameGlobal.tipShow).commit();
    	savedata = getSharedPreferences("MHGameSaveData", MODE_APPEND);
    	savedata.edit().putInt("musiccount", GameSaveData.score.length).commit();
    	// simpleScore and hardScore are read at every index of score, so they must be at least as
    	// long.
    	for (int i = 0 ; i < GameSaveData.score.length ; i++)
    	{
    		savedata.edit().putInt("musicscore_standard" + i, GameSaveData.score[i]).putInt("musicscore_simple" + i, GameSaveData.simpleScore[i]).putInt("musicscore_hard" + i, GameSaveData.hardScore[i]).commit();
    	}
    	if (GameSaveData.definedMusic != "NULL")
    	{
    		savedata.edit().putInt("MHSimple_" + GameSaveData.definedMusic, GameSaveData.definedSimpleScore).putInt("MHStd_" + GameSaveData.definedMusic, GameSaveData.definedStdScore).putInt("MHHard_" + GameSaveData.definedMusic, GameSaveData.definedHardScore).commit();
    	}
    }
    
    @Override
    public void onStart() 
    {
        super.onStart();
    }
    
    /**
     * Every resume shows the loading panel and sets GameGlobal.showLoading, and dismisses the
     * load-fail dialog if one was raised since the last resume.
     */
    @Override
    protected void onResume()
    {
    	if (firstGame)
    	{
    		firstGame = false;
    	}
    	GameGlobal.showLoading = true;
    	ShowLoadingView();
    	if (GameGlobal.loadFail)
    	{
    		GameGlobal.loadFail = false;
	    	try 
	    	{ 
	    		if(loadFailDialog != null)
	    		{
		    		loadFailDialog.dismiss();
		    		loadFailDialog.cancel();
	    		}
	    	}catch(Exception ex){
	    		Log.e("MH","loadFailDialog dismiss error.");
	    	}
    	}
    	super.onResume();
    }
    
    @Override
    public void onStop()
    {
    	try
    	{
    		super.onStop();
    		// Pauses menu music when the activity is no longer visible; onWindowFocusChanged
    		// starts it again.
    		if (GameGlobal.mainMediaPlayer != null && GameGlobal.mainMediaPlayer.isPlaying()) GameGlobal.mainMediaPlayer.pause();
    	} catch (Exception ex) {
    		Log.e("MH","MainMedia error." + ex.toString());
    	}
    }

    @Override 
    protected void onDestroy()
    {  
        // Errors in DestroyData are only logged, so super.onDestroy still runs.
        try { DestroyData(); } catch (Exception ex) { Log.e("MH", "ex: " + ex.toString()); }  
        super.onDestroy();  
    }  
    
    
    public void DestroyData()
    {
    	//Release all game resources.
    	try
    	{
	    	// Each release sits in its own try block, so a failure in GameGlobal does not skip
	    	// unloading GameStaticContent.
	    	GameGlobal.Dispose();
	    } catch (Exception ex) { Log.e("MH", "Dispose GameGlobal Error: " + ex.toString()); }
    	gCustomFilePathChanging = false;
    	gCustomFilePathChanged = false;
	    try
	    {
	    	GameStaticContent.UnloadElements();
	    	GameStaticContent.UnloadLoading();
	    } catch (Exception ex) { Log.e("MH", "Dispose GameStaticContent Error: " + ex.toString()); }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // While GameGlobal.musicReading is true every key is consumed and ignored.
        if (GameGlobal.musicReading){
        	return true;
        }
        else
        {
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        { 
	        	// With the chooser open, back closes it and clears both chooser flags without
	        	// touching the game screen.
	        	if (gCustomFilePathChanging)
	        	{
	        		selectView.setVisibility(View.GONE);
	        		gCustomFilePathChanging = false;
	        		gCustomFilePathChanged = false;
	        	} else {
			        // Screen changes are posted to the libGDX thread, which owns the screens; the
			        // back key is consumed whether or not the runnable changes anything.
			        Gdx.app.postRunnable(new Runnable(){
						
						@Override
						public void run() 
						{
							// Back does nothing during loading, exits from the main menu, returns
							// to the main menu from music select and options, and returns to
							// options from the adjust screen.
							if (GameGlobal.gameScreen == GameScreens.LoadingScreen){
								return;
							} else if (GameGlobal.gameScreen == GameScreens.MainMenuScreen)
							{
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.gameActivity.exit();
								return;
							} else if (GameGlobal.gameScreen == GameScreens.SelectMusicScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
					    		GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
					    		GameGlobal.mainMenuScreen.EnableInput();
								GameGlobal.game.setScreen(GameGlobal.mainMenuScreen);								
							} else if (GameGlobal.gameScreen == GameScreens.OptionScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
								GameGlobal.mainMenuScreen.EnableInput();
								GameGlobal.game.setScreen(GameGlobal.mainMenuScreen);
								GameGlobal.optionScreen.dispose();
							} else if (GameGlobal.gameScreen == GameScreens.AdjustScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
								if(GameGlobal.optionScreen != null) {
									GameGlobal.game.setScreen(GameGlobal.optionScreen);
								} else {
									GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
								}
								if(GameGlobal.adjustScreen != null){
									GameGlobal.adjustScreen.dispose();
									GameGlobal.adjustScreen = null;
								}
							} else if (GameGlobal.gameScreen == GameScreens.HelpScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.helpScreen.OnBack();
							} else if (GameGlobal.gameScreen == GameScreens.InGameScreen){
								GameGlobal.inGameScreen.PauseGame();
							} else if (GameGlobal.gameScreen == GameScreens.PauseScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
								GameGlobal.inGameScreen.PlayGame();
								GameGlobal.game.setScreen(GameGlobal.inGameScreen);
							} else if (GameGlobal.gameScreen == GameScreens.ScoreScreen){
								GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
								GameGlobal.gameScreen = GameGlobal.GameScreens.SelectMusicScreen;
								GameGlobal.selectMusicScreen.EnableInput();
								GameGlobal.game.setScreen(GameGlobal.selectMusicScreen);
							}
						}
			        });
	        	}
	            return true;
	        }  
	        else if (keyCode == KeyEvent.KEYCODE_HOME ){  
		    	return super.onKeyDown(keyCode, event);
	        }
	        else if (keyCode == KeyEvent.KEYCODE_MENU) 
	        {
	            return true; 
	        }

	        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
	        {
	            return true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_CAMERA)  
	        {  
	        	return true;
	        }  
	        else  
	        {  
	            return super.onKeyDown(keyCode, event); 
	        }  
        }
    }  

    
    /**
     * Tracks one media scan: a dialog while the scanner runs, then a reloaded list, an enabled
     * list view and an unregistered receiver when it finishes.
     */
    class ScanSdReceiver extends BroadcastReceiver
    {
    	private Builder builder = null;
    	private AlertDialog scanDialog = null;
    	
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action))
			{
				builder = new Builder(context);
				builder.setMessage("Scanning Sdcard...");
				scanDialog=builder.create();
				scanDialog.show();
			}
			else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action))
			{
				try	{ 
					if(scanDialog != null) scanDialog.cancel(); 
					//Refresh the music list.
					musicListAdapter.initMusics();
					musicListAdapter.notifyDataSetChanged();
					musicListView.setEnabled(true);
					unregisterReceiver(scanSdReceiver);
					refreshing = false;
				} catch(Exception ex){ 
					Log.e("MH","scanDialog error: " + ex.toString()); 
				}
			}
		}
    }
    
    /**
     * Runs on the thread that created it, which is the main thread when created in onCreate, so
     * game code uses these codes to act on views: 0 load-fail dialog, 1 store page, 6 and 7 show
     * and hide the chooser, 8 and 9 show and hide the loading panel, 11 set ringtone.
     */
    public class MyHandler extends Handler{  
  
        @Override  
        public void handleMessage(Message msg) {  
        	switch(msg.what)
			{
			case 0:
				loadFailNotification();
				break;
			case 1://Open the market page of this app.
				_internalDirectToMarket();
				break;
			// Code 5 is accepted and does nothing, like any unlisted code.
			case 5:
				break;
			case 6:
				_internalChooserShow();
				break;
			case 7:
				_internalChooserHide();
				break;
			case 8:
				ShowLoadingView();
				break;
			case 9:
				HideLoadingView();
				break;
			case 11:
				SetRingtone();
				break;
			default:  
				break;
			}
        }  
        
       
    }

	/**
	 * Root layout that holds the libGDX view; onCreate creates it before the game view is added.
	 */
	private RelativeLayout mainLayout;
	
	@Override  
	public void onPause()  
	{  
		super.onPause();  
	}  
    
}
