/* Stand-in for Google Play Games' Games: its clients take the calls and do nothing with them. */
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static class GamesClient {
        public void setViewForPopups(View view) {
        }
    }

    /**
     * Scores, unlocks and increments are dropped here, unlike Play Games, which sends them to its
     * service.
     */
    public static class LeaderboardsClient {
        public void submitScore(String leaderboardId, long score) {
        }
    }

    public static class AchievementsClient {
        public void unlock(String id) {
        }

        public void increment(String id, int numSteps) {
        }
    }
}
