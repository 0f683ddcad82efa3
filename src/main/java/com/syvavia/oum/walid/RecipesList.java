/*
 * Shows a searchable list of recipes read from a RecipeDatabase, with a navigation drawer, an
 * options menu and an adaptive banner ad. onCreate finds the views, creates and opens the
 * database, then runs LoadRecipesTask. That task's onPostExecute calls loadRecipes to fill four
 * parallel arrays, attaches RecipeRowAdapter to the list and closes the database again. The search
 * button saves the typed text in searchQuery, reopens the database and runs a new task, so every
 * load goes open, query, close. Tapping a row passes that row's id to RecipeDetail, and the drawer
 * and menu items launch other screens or external intents.
 */
package com.syvavia.oum.walid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatMainActivity;
import com.syvavia.oum.walid.webview.ui.activities.MainActivity;

import data.RecipeDatabase;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class RecipesList extends AppCompatActivity {
    private AdView adView;
    private FrameLayout adContainer;
	private boolean adRequested = false;

    /**
     * Returns an anchored adaptive banner size for a width in dp. On API 30 and above it uses the
     * container's measured width, and falls back to the window bounds while the container is still
     * 0 wide; earlier versions use the display width. For example, 1080 px at density 2.75 gives
     * (int) 392.7 = 392 dp. adContainer must already be set, which the initialization callback in
     * onCreate does before loadAd can run.
     */
    private AdSize computeAdSize() {
		float adWidthPixels;
		DisplayMetrics outMetrics;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			android.view.WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
			android.graphics.Rect bounds = windowMetrics.getBounds();
			adWidthPixels = adContainer.getWidth();
			if (adWidthPixels == 0) {
				adWidthPixels = bounds.width();
			}
			outMetrics = getResources().getDisplayMetrics();
		} else {
			outMetrics = getResources().getDisplayMetrics();
			adWidthPixels = outMetrics.widthPixels;
		}
		float density = outMetrics.density;
		int adWidth = (int) (adWidthPixels/density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Builds a new AdView and puts it in the container in place of whatever it holds, including
	 * the placeholder added in the initialization callback. It then sizes the view from
	 * computeAdSize and requests an ad. It is only called from the first layout pass, so the
	 * container has usually been measured by then.
	 */
	private void loadAd() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		adContainer.removeAllViews();
		adContainer.addView(adView);
		AdSize adSize = computeAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

    /**
     * These arrays belong to this screen, so another instance's load leaves them alone; its
     * adapter reads them. Each call to loadRecipes replaces all four together.
     */
    static RecipeDatabase database;
	/**
	 * Parallel arrays: index i in each one describes row i of recipeRows, which is also list
	 * position i for both the click handler and the adapter.
	 */
	int[] recipeIds;
    String[] recipeNames;
	String[] recipeImages;
	String[] cookTimes;
	ImageView searchToggle;
	Button searchButton;
	EditText searchEdit;
	LinearLayout searchForm;
	ListView recipesListView;
	ProgressBar progressBar;
	TextView alertText;
	ArrayList<ArrayList<Object>> recipeRows;
	RecipeRowAdapter adapter;
	/**
	 * Query text passed to getRecipes. It starts empty for the first load and only the search
	 * button changes it.
	 */
	String searchQuery="";
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private NavigationView navigationView;

    /**
     * Runs the query synchronously and rebuilds all four arrays at the row count. Each row is read
     * by column position: 0 is parsed as an int id, 1 is the name, 2 is the image resource name
     * with surrounding spaces trimmed, and 3 is the cook time. A non-numeric id throws
     * NumberFormatException. With no rows, every array has length 0.
     */
    public void loadRecipes(String query) {
		recipeRows = database.getRecipes(query);
		recipeIds = new int[recipeRows.size()];
        recipeNames = new String[recipeRows.size()];
		recipeImages = new String[recipeRows.size()];
		cookTimes = new String[recipeRows.size()];
        for (int i=0; i<recipeRows.size(); i++) {
            ArrayList<Object> row = recipeRows.get(i);
			recipeIds[i] = Integer.parseInt(row.get(0).toString());
            recipeNames[i] = row.get(1).toString();
			recipeImages[i] = row.get(2).toString().trim();
			cookTimes[i] = row.get(3).toString();
        }
	}
	
	/**
	 * Starts Home and finishes this screen, instead of returning to whatever lies below it in the
	 * back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(this, Home.class);
		startActivity(intent);
		finish(); 
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_list);

		// The action bar shows only the custom layout. Its title view is looked up by resource
		// name and set to the app name.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		TextView t = findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
		t.setText(getString(R.string.app_name));

        // The database and the adapter must exist before LoadRecipesTask runs, because its
        // onPostExecute uses both.
        database = new RecipeDatabase(this);
		adapter = new RecipeRowAdapter(this); 

		searchToggle = findViewById(R.id.imgSearchNav);
		searchButton = findViewById(R.id.btnSearch);
		searchEdit = findViewById(R.id.edtSearch);
		searchForm = findViewById(R.id.lytSearchForm);
		recipesListView = findViewById(R.id.listRecipes);
		progressBar = findViewById(R.id.prgLoading);
		alertText = findViewById(R.id.txtAlert);

		// An IOException here is turned into an Error, which ends the app.
		try {
			database.createDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
 
		// A SQLException is rethrown unchanged, so a failed open also stops onCreate.
		try {
			database.openDatabase();
		}catch(SQLException sqle){
			throw sqle;
		}

		// Must come after the findViewById calls, because the task's constructor shows progressBar
		// and hides alertText straight away.
		new LoadRecipesTask().execute();

		recipesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Guard held by this listener that ignores taps for 1000 ms after one is accepted, so
			// a quick double tap opens RecipeDetail only once. A second tap at 400 ms is dropped;
			// one at 1100 ms goes through.
			private boolean clickEnabled = true;
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (clickEnabled) {
					clickEnabled = false;
					Intent intent = new Intent(RecipesList.this, RecipeDetail.class);
					// position indexes recipeIds directly, because the adapter's items are
					// positions in these same arrays.
					intent.putExtra("id_for_detail", recipeIds[position]);
					startActivity(intent);

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickEnabled = true;
						}
					}, 1000);
				}
			}
		});

		searchToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the search form. The arrow points down while the form is shown and up
				// while it is hidden.
				if (searchForm.getVisibility() == (View.GONE)) {
					searchForm.setVisibility(View.VISIBLE);
					searchToggle.setImageResource(R.drawable.nav_down);
				} else { 
					searchForm.setVisibility(View.GONE);
					searchToggle.setImageResource(R.drawable.nav_up);
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved here so that the next onPostExecute queries with this text.
				searchQuery = searchEdit.getText().toString();
				// Reopened because the previous load closed the database in onPostExecute.
				try {
					database.openDatabase();
				}catch(SQLException sqle){
					throw sqle;
				}
				new LoadRecipesTask().execute();
			}
		});
		// AdMob
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				// Logs each mediation adapter's description and latency, then sets up the banner
				// container.
				final Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(),
							status.getLatency()));
				}
				// Start loading ads here...  
				adContainer = findViewById(R.id.ad_view_container);  
				// A placeholder view is attached first; loadAd later removes it and adds the real
				// one.
				adView = new AdView(RecipesList.this.getApplication());
				adContainer.addView(adView);

				// Listener pour charger la publicité lorsque le conteneur a une largeur définie
				adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The global layout listener fires on every layout pass and is
								// never removed, so adRequested limits the ad request to the first
								// pass.
								if (!adRequested) {
									adRequested = true;
									loadAd();
								}
							}
						});
			} 
		});
		// AdMob
		drawerLayout = findViewById(R.id.activity_main);
		// The toggle links the drawer to the action bar's home button. syncState sets the toggle's
		// icon from the drawer's current state, and onOptionsItemSelected passes home taps to it.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		navigationView = findViewById(R.id.nv);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

				@Override
				public boolean onNavigationItemSelected(MenuItem item) {

					Intent in;
					// Each branch starts its target and reports the item as handled. The
					// allrecipes branch starts another instance of this screen on top of this one.
					// Ids that match no branch also return true.
					if (item.getItemId() == (R.id.homeapp)) {
						in = new Intent(RecipesList.this, Home.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.allrecipes)) {
						in = new Intent(RecipesList.this, RecipesList.class);
						startActivity(in);
						return true; 
					} else if (item.getItemId() == (R.id.halawiyatcategory)) {
						in = new Intent(RecipesList.this, HalawiyatList.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.momalahatcategory)) {
						in = new Intent(RecipesList.this, MomalahatList.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.webview)) {
						in = new Intent(RecipesList.this, MainActivity.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.webview_halawiyat)) {
						in = new Intent(RecipesList.this, HalawiyatMainActivity.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.about)) {
						in = new Intent(RecipesList.this, AboutApp.class);
						startActivity(in);
						return true;
					} else if (item.getItemId() == (R.id.rateMe)) {
						// Opens the store listing for this app's own package. Without a store app,
						// the ActivityNotFoundException becomes a short toast.
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(myAppLinkToMarket); 
						} catch (ActivityNotFoundException e) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (item.getItemId() == (R.id.contactUs)) {
						// Feedback goes through a chooser, so any app that handles ACTION_SEND can
						// take it.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/email");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"}); 
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
						intent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.Dear));
						startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
						return true; 
					} else if (item.getItemId() == (R.id.otherApp1)) {
						try {
							// If the other app is installed, its launch intent is used. If not,
							// getLaunchIntentForPackage returns null and the app's store page is
							// opened instead. In either case, a missing handler shows the same
							// toast.
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.bougrones");
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("market://details?id=com.bougrones"));
							}
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}

						return true;
					} else if (item.getItemId() == (R.id.otherApp2)) {

						try {
							// Same installed-or-store choice as the branch above.
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.recipes.marocaines");
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("market://details?id=com.recipes.marocaines"));
							}
							startActivity(intent);  
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (item.getItemId() == (R.id.otherApp3)) {
						try {
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.sample.eminem");
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("market://details?id=com.sample.eminem"));
							}
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (item.getItemId() == (R.id.otherApp4)) {
						try {
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.recipes.oumacil");
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("market://details?id=com.recipes.oumacil"));
							}
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						} 
						return true;
					} else if (item.getItemId() == (R.id.otherApp5)) {
						try {
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.recipes.sherazade");
							if (intent != null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("market://details?id=com.recipes.sherazade"));
							}
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (item.getItemId() == (R.id.mystore)) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						// Store search for the publisher's apps, with the same toast on failure.
						marketIntent.setData(Uri.parse("market://search?q=pub:Sample Publisher")); 
						try {
							startActivity(marketIntent); 
						} catch (ActivityNotFoundException e) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (item.getItemId() == (R.id.privacyPolicy)) { 
						try {
							// A missing browser shows the same market-launch toast message.
							Uri uri = Uri.parse("http://privacy-policy.example/"); 
							Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, uri); 
							startActivity(privacyPolicyIntent); 
						} catch (ActivityNotFoundException e) {
							Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
						}
						return true;
					}
					return true;
				}
			});
    }

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.option_menu, menu); 
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		// Share sends a fixed text through a chooser.
		if (item.getItemId() == (R.id.mShare)) {

			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
			intent = Intent.createChooser(intent, getString(R.string.title_share_button));
			startActivity(intent);

			return true;
		} else if (item.getItemId() == (R.id.exit)) {

			// Exit brings up the launcher's home screen; this activity is not finished.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		// Any other item, including the home button, goes to the drawer toggle first so that it
		// can open or close the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Reads the enclosing activity's arrays on every call and keeps no copy, so whatever the last
	 * loadRecipes built is what the rows show.
	 */
	class RecipeRowAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		
		public RecipeRowAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the screen's recipeNames, which loadRecipes always fills before setAdapter is
			// called.
			return recipeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    
			RecipeRowHolder holder;
			if (convertView == null) { 
				convertView = inflater.inflate(R.layout.row, null); 
				holder = new RecipeRowHolder();
				holder.recipeName = convertView.findViewById(R.id.txtRecipeName);
				holder.readyIn = convertView.findViewById(R.id.txtReadyIn);
				holder.preview = convertView.findViewById(R.id.imgPreview);
				convertView.setTag(holder);
			} else {
				holder = (RecipeRowHolder) convertView.getTag();
			}

            holder.recipeName.setText(recipeNames[position]);
			// The cook time is shown after a fixed label.
			holder.readyIn.setText("وقت الطبخ : "+cookTimes[position]);
			// The preview is the raw resource named by column 2. getIdentifier returns 0 when no
			// resource has that name.
			int imID = context.getResources().getIdentifier(recipeImages[position], "raw", context.getPackageName());
			holder.preview.setImageResource(imID);
			
			return convertView;
		}

		class RecipeRowHolder {
			TextView recipeName;
			TextView readyIn;
			ImageView preview;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}   
	}
	
	/**
	 * doInBackground returns at once, so the query itself runs in onPostExecute on the main
	 * thread. The constructor runs where the task is created; it shows the spinner and hides the
	 * alert unless the spinner is already showing.
	 */
	public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {

		LoadRecipesTask(){
			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
				alertText.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			 
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Rebuilds the arrays before the list is shown or the adapter is attached.
			loadRecipes(searchQuery);
			progressBar.setVisibility(View.GONE);
			// With no rows the list is hidden and only the alert text is shown.
			if (recipeIds.length > 0) {
				recipesListView.setVisibility(ListView.VISIBLE);
				// Attaching the adapter again on each load makes the list read the new count and
				// rows.
				recipesListView.setAdapter(adapter);
			} else {
				recipesListView.setVisibility(ListView.GONE);
				alertText.setVisibility(TextView.VISIBLE);
			}
			// The database is closed after every load.
			database.close();
		}
	}
}
