/*
 * Binds each NewsFeeds in the list it was given to one row, copying source, title, content and
 * time into text views and pointing the image view at the feed's picture through the shared Volley
 * image loader. The adapter keeps the caller's list itself, not a copy, so item count and rows
 * follow whatever is in that list when the RecyclerView asks. Each bound row gets a click listener
 * that opens the article's url with an ACTION_VIEW intent.
 */
package rentadex.ahmed.rentadex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ahmed.rentadex.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Shows the articles that a tab fills into its list, one row each. Tapping a row opens the
 * article's url in the browser.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<NewsFeeds> feedsList;
    private final ImageLoader imageLoader;

    public MyRecyclerAdapter(Context context, ArrayList<NewsFeeds> feedsList) {
        this.context = context;
        this.feedsList = feedsList;
        // The loader comes from the one NetworkController, so every row of every tab shares its
        // request queue and bitmap cache.
        imageLoader = NetworkController.getInstance(context).getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture it; each bind sets a new listener, so a
        // recycled row opens the article it now shows, not the one bound before.
        final NewsFeeds feeds = feedsList.get(position);
        holder.source.setText(feeds.getSource());
        holder.title.setText(feeds.getTitle());
        holder.description.setText(feeds.getContent());
        holder.time.setText(feeds.getTime());
        // The url and loader are set on every bind, so a reused row asks for its new feed's
        // picture instead of keeping the last one.
        holder.image.setImageUrl(feeds.getImgURL(), imageLoader);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feeds.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView source, title, description, time;
        final NetworkImageView image;

        ViewHolder(View view) {
            super(view);
            source = view.findViewById(R.id.source);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            time = view.findViewById(R.id.time);
            image = view.findViewById(R.id.image);
            // The placeholder shows while a picture loads and stays if loading fails, so a row
            // never shows an empty image area.
            image.setDefaultImageResId(R.drawable.placeholder);
            image.setErrorImageResId(R.drawable.placeholder);
        }
    }
}
