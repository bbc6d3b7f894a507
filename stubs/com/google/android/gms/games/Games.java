/*
 * Stand-in for com.google.android.gms.games.Games (Google Play Games services, which no registry
 * here serves). The leaderboards keep the best score submitted for each id and the achievements
 * the ids unlocked, for as long as the process runs; the two intents carry what the Games screens
 * would show.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Leaderboards {
		private static final Map<String, Long> best = new HashMap<String, Long>();

		public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long old = best.get(leaderboardId);
			if (old == null || score > old) {
				best.put(leaderboardId, score);
			}
		}

		public static synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Long score = best.get(leaderboardId);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("bestScore", score == null ? 0L : score);
		}
	}

	public static final class Achievements {
		private static final Set<String> unlocked = new LinkedHashSet<String>();

		public static synchronized void unlock(GoogleApiClient client, String achievementId) {
			unlocked.add(achievementId);
		}

		public static synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putExtra("unlocked", unlocked.toArray(new String[0]));
		}
	}
}
