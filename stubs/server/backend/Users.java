// Backend stand-in used by the tests and the start command: the users it knows and what it records for each
// (name and password, paid state, favourites, watch history). Loaded from data/users.json on every start.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Users {

	/** Every user by id. A test may change a user here, e.g. {@code Users.get(id).paid = true}. */
	public static final Map<Long, User> all = new ConcurrentHashMap<>();

	private static final AtomicLong nextId = new AtomicLong();

	public static final class User {
		public final long id;
		public volatile String name;
		public volatile String password;
		/** Paid (VIP) state; nothing in the stand-in sets it, every payment check answers unpaid. */
		public volatile boolean paid;
		/** Favourite cartoon ids, most recent first. */
		public final List<Long> favourites = new ArrayList<>();
		/** Watch history, most recent first, one entry per cartoon. */
		public final List<Watch> history = new ArrayList<>();

		User(long id) {
			this.id = id;
			// an auto-registered user has no login name until it completes its account
			this.name = "";
		}
	}

	public static final class Watch {
		public final long videoId;
		public final int idx;
		public final int stopTime;

		public Watch(long videoId, int idx, int stopTime) {
			this.videoId = videoId;
			this.idx = idx;
			this.stopTime = stopTime;
		}
	}

	private Users() {
	}

	static void load(JsonObject data) {
		all.clear();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User(o.get("id").getAsLong());
			u.name = o.get("name").getAsString();
			u.password = o.get("password").getAsString();
			u.paid = o.has("paid") && o.get("paid").getAsBoolean();
			all.put(u.id, u);
		}
		nextId.set(data.get("firstNewId").getAsLong());
	}

	/** The user with this id; an id the app holds but the stand-in doesn't know yet becomes a new user. Null for ids <= 0. */
	public static User get(long id) {
		if (id <= 0) {
			return null;
		}
		return all.computeIfAbsent(id, User::new);
	}

	/** The user with this login name, or null. */
	public static User named(String name) {
		for (User u : all.values()) {
			if (name != null && name.equals(u.name)) {
				return u;
			}
		}
		return null;
	}

	static User register() {
		return get(nextId.getAndIncrement());
	}
}
