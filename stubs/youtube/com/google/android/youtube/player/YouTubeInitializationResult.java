// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// package registry serves. It holds only the members the app calls.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized. The app only receives it in
 * OnInitializedListener.onInitializationFailure and reads nothing from it, and this stand-in never
 * fails, so it names no reason.
 */
public enum YouTubeInitializationResult {
}
