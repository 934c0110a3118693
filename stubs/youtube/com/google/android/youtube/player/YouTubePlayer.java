// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// package registry serves. It holds only the members the app calls.
package com.google.android.youtube.player;

/**
 * A player handed to OnInitializedListener.onInitializationSuccess once a Provider has been
 * initialized.
 */
public interface YouTubePlayer {

    /**
     * Loads the video with the given YouTube video id, ready to play on the user's tap.
     */
    void cueVideo(String videoId);

    /**
     * Something that can be initialized to hand out a player: YouTubePlayerFragment.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a Provider's initialization gave a player or failed.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
