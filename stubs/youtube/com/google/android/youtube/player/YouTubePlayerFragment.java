// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// package registry serves. It holds only the members the app calls.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Platform fragment for a {@code <fragment>} tag that stands where the video plays. It draws a
 * plain black placeholder; its player plays nothing and only records the video it was cued with.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.BLACK);
        return placeholder;
    }

    /**
     * Hands this fragment's player to the listener straight away; the key is not checked.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This stub never calls onInitializationFailure, unlike the YouTube API, which reports
        // failures such as a missing YouTube service there.
        listener.onInitializationSuccess(this, player, false);
    }

    /**
     * The player given to the listener, so a test can read what it was cued with.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * Player that keeps the id of the last video it was cued with.
     */
    public static class Player implements YouTubePlayer {
        private String cuedVideoId;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
        }

        /**
         * The video id of the last cueVideo call, or null before any.
         */
        public String getCuedVideoId() {
            return cuedVideoId;
        }
    }
}
