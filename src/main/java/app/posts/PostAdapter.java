/*
 * Shows posts as card rows, each with a title, the first image found in the post's HTML, and a
 * star that toggles the post's favorite record in the database. Clicking a card opens the detail
 * screen with the post passed as JSON. Every fourth card click, counted across all adapters, first
 * loads an interstitial ad, and the post then opens only when the ad fails to load, fails to show
 * or is dismissed. In favorites-only mode, unstarring a post also removes it from the list.
 */
package app.posts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;

import com.syvavia.oum.walid.R;
import com.syvavia.oum.walid.webview.data.AppDatabase;
import com.syvavia.oum.walid.halawiyat.ui.activities.HalawiyatPostDetail;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dao.PostDao;
import model.Favorite;
import model.Post;

public class PostAdapter extends ArrayAdapter<Post> {

    Context context;
    private LayoutInflater inflater;
    private PostDao favoriteDao;
    private Boolean favoritesOnly;
    InterstitialAd interstitialAd;
    Activity activity;

    /**
     * favoritesOnly is unboxed when a favorite is removed, so it must not be null. The activity
     * field stays null unless context is an Activity, and it is only used to show a loaded ad.
     */
    public PostAdapter(Context context, List<Post> data, Boolean favoritesOnly) {
        super(context, R.layout.row_news, data);
        this.context = context;
        if (context instanceof Activity) activity = (Activity) context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.favoritesOnly = favoritesOnly;
        favoriteDao = AppDatabase.getInstance(this.context).postDao();
    }

    /**
     * Does nothing until an ad has loaded; the field is set in onAdLoaded and cleared on load
     * failure, dismiss or show failure.
     */
    final void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    public static class ViewHolder {
        TextView title;
        ImageView image;
        CardView card;
        ImageView favoriteIcon;
    }

    // Every fourth card click loads an interstitial ad before opening the post.
    private static int clickCount;

    /**
     * Each call inflates a new row and ignores convertView, so the holder lives only in this row's
     * listeners and is never stored as a view tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Post post = getItem(position);
        final ViewHolder holder = new ViewHolder();

        View view = inflater.inflate(R.layout.row_news, parent, false);

        holder.title = view.findViewById(R.id.NoticiaTitle);
        holder.title.setText(post.getTitle());

        holder.image = view.findViewById(R.id.postimage);
        holder.card = view.findViewById(R.id.card_view);
        holder.favoriteIcon = view.findViewById(R.id.favorite);

        // When there is no image URL, both the image and the star are hidden, so such rows cannot
        // be starred from the list.
        String urlImage = extractImageUrl(post.getContent());

        if(urlImage != null){
            Picasso.get()
                    .load(urlImage)
                    .fit()
                    .into(holder.image);
        }else{
            holder.image.setVisibility(View.GONE);
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        View.OnClickListener detail = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // clickCount is static, so the count runs across all rows and adapter instances:
                // clicks 1 to 3 open the post directly, and click 4 resets the count to 0 and goes
                // through the ad.
                clickCount++;
                    if (clickCount >= 4) {
                        clickCount = 0;
                        loadAdThenOpen(position);
                    }else {
                        Intent intent = new Intent(context.getApplicationContext(), HalawiyatPostDetail.class);
                        // NEW_TASK is set because the context need not be an Activity; the detail
                        // screen receives the post as JSON under the "post" extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("post", new Gson().toJson(post));
                        context.startActivity(intent);
                    }

            }
        };

        holder.card.setOnClickListener(detail);

        View.OnClickListener favorite = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The stored count decides the direction, not the icon: a count above zero means
                // the post is a favorite and gets removed, otherwise it is added.
                final int favoriteCount = favoriteDao.countFavorite(post.getId());

                if(favoriteCount > 0) {
                    // star2 is the not-favorite icon and star is the favorite one, which matches
                    // the initial state set below.
                    holder.favoriteIcon.setImageResource(R.drawable.star2);

                    Favorite favorite = new Favorite();
                    favorite.setPostId(post.getId());
                    favoriteDao.deleteFavorite(favorite);

                    // The post is dropped from the adapter's list only in favorites-only mode, so
                    // an unstarred post stays visible in the full list.
                    if (favoritesOnly) {
                        remove(post);
                        notifyDataSetChanged();
                    }

                    Toast.makeText(view.getContext(), R.string.favorite_off, Toast.LENGTH_LONG).show();

                } else {
                    holder.favoriteIcon.setImageResource(R.drawable.star);

                    Favorite favorite = new Favorite();
                    favorite.setPostId(post.getId());
                    favoriteDao.insertFavorite(favorite);

                    Toast.makeText(view.getContext(), R.string.favorite_on, Toast.LENGTH_LONG).show();
                }
            }
        };

        // The initial icon comes from a database query made for each displayed row.
        if(favoriteDao.countFavorite(post.getId()) > 0){
            holder.favoriteIcon.setImageResource(R.drawable.star);
        }else {
            holder.favoriteIcon.setImageResource(R.drawable.star2);
        }

        holder.favoriteIcon.setOnClickListener(favorite);

        return view;
    }

    public String extractImageUrl(String html){
        Pattern img = Pattern.compile("<img[^>]*src=[\\\\\\\"']([^\\\\\\\"^']*)");

        Matcher m = img.matcher(html);
        String urlImg = null;

        while (m.find()) {
            String match = m.group();
            int startIndex = match.indexOf("src=");

            match = match.substring(startIndex + 5, match.length()); //add 5 to avoid get src= str

            // Later matches are still scanned, but only the first is kept.
            if(urlImg == null){
                urlImg = match;
            }
        }

        return urlImg;
    }

    /**
     * The load-failure, dismiss and show-failure paths read the post at position when the callback
     * runs, not when the card was clicked.
     */
    public void loadAdThenOpen(int position) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad is loaded on each call, and the post opens from one of three callbacks (load
        // failure, dismiss, show failure), never from this method directly.
        InterstitialAd.load(
                context,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("PostAdapter", loadAdError.getMessage());
                        interstitialAd = null;
                        Post post = getItem(position);
                        Intent intent = new Intent(context.getApplicationContext(), HalawiyatPostDetail.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("post", new Gson().toJson(post));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("PostAdapter", "onAdLoaded");
                        // Showing uses the activity captured in the constructor; the callback set
                        // next opens the post when the ad closes or fails to show.
                        showInterstitial(activity);
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing the field means each loaded ad is shown at most
                                        // once through showInterstitial.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                        Post post = getItem(position);
                                        Intent intent = new Intent(context.getApplicationContext(), HalawiyatPostDetail.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("post", new Gson().toJson(post));
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        Post post = getItem(position);
                                        Intent intent = new Intent(context.getApplicationContext(), HalawiyatPostDetail.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("post", new Gson().toJson(post));
                                        context.startActivity(intent);
                                    }
                                });
                    }
                });
    }
}
