/* Stand-in for Google Play Games' Games: its clients only keep what they were given, as lines in one list. */
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;

public class Games {

    private static final List<String> calls = new ArrayList<String>();

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    /** What the clients were given so far, e.g. "submitScore board 100" (for tests). */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    private static void keep(String line) {
        synchronized (calls) {
            calls.add(line);
        }
    }

    public static class GamesClient {
        public void setViewForPopups(View view) {
            keep("setViewForPopups " + view);
        }
    }

    public static class LeaderboardsClient {
        public void submitScore(String leaderboardId, long score) {
            keep("submitScore " + leaderboardId + " " + score);
        }
    }

    public static class AchievementsClient {
        public void unlock(String id) {
            keep("unlock " + id);
        }

        public void increment(String id, int numSteps) {
            keep("increment " + id + " " + numSteps);
        }
    }
}
