/*
 * Displays the articles of the channel saved under the channel 2 preference key in a RecyclerView.
 * onCreateView decides between sortBy=latest and sortBy=top from a fixed array of channel ids,
 * forms the URL from the server setting and queues a Volley JSON request. Each item of the
 * response's "articles" array becomes a NewsFeeds that carries the response's "source", and is
 * appended to the list behind the adapter. The queue obtained in onCreateView is stopped in onStop
 * and started in onResume.
 */
package rentadex.ahmed.rentadex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ahmed.rentadex.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTwo extends Fragment {
    RecyclerView recyclerView;
    MyRecyclerAdapter adapter;
    RequestQueue queue;
    /**
     * Set from the response before the articles are read. Every NewsFeeds from that response gets
     * the same value.
     */
    String source;
    private AdView mAdView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){



        View rootView = inflater.inflate(R.layout.recycler_view, container, false);

        // Final so the listener below can capture it. The adapter receives this same list, which
        // stays empty until a response is parsed.
        final ArrayList<NewsFeeds> FeedsList = new ArrayList<NewsFeeds>();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String channelsource = sharedPrefs.getString(getString(R.string.settings_channel2_key),
                getString(R.string.settings_default_channel_2));

        String[] LatestArticleChannels = new String[]{"al-jazeera-english","reuters", "ars-technica",
                "buisness-insider","fox-sports", "new-york-magazine", "the-economist", "fortune",
                "four-four-two","hacker-news","talksport", "techcrunch","the-sport-bible", "financial-times",
                "football-italia"};
        List<String> ChList = Arrays.asList(LatestArticleChannels);
        String sortBy;

        // Only exact matches in the array use "latest". For example, any id not written in the
        // array is requested with "top".
        if (ChList.contains(channelsource)){
            sortBy = "latest";
        }else {
            sortBy = "top";
        }

        // Built once per view creation, so changing a setting takes effect the next time
        // onCreateView runs.
        String articlesUrl =sharedPrefs.getString(getString(R.string.settings_server_key), getString(R.string.settings_default_server))+"?source="+channelsource+"&sortBy="+sortBy+"&apikey=YOUR_NEWSAPI_KEY";

        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new MyRecyclerAdapter(getActivity(), FeedsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        queue = NetworkController.getInstance(getActivity()).getRequestQueue();

        JsonObjectRequest newsReq = new JsonObjectRequest(articlesUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Read first, so if it throws, no article is parsed from this
                            // response.
                            source = response.getString("source");

                            JSONArray articlesarray = response.getJSONArray("articles");
                            for (int i = 0; i < articlesarray.length(); i++) {

                                JSONObject currentarticle = articlesarray.getJSONObject(i);


                                NewsFeeds feeds = new NewsFeeds(source, currentarticle.getString("title"), currentarticle.getString("description"),
                                        currentarticle.getString("urlToImage"), currentarticle.getString("publishedAt"), currentarticle.getString("url"));
                                FeedsList.add(feeds);
                                // The row index equals i because the list held no items before
                                // this loop. A JSONException partway through keeps the rows
                                // already inserted.
                                adapter.notifyItemInserted(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is printed only. Nothing is retried.
                System.out.println(error.getMessage());
            }
        });
        queue.add(newsReq);
        return rootView;

    }

    @Override
    public void onStop() {
        super.onStop();
        queue.stop();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pairs with onStop. Restarting assumes queue was already assigned in onCreateView.
        queue.start();
    }
}
