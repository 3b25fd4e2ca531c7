// Replacement for the lotto API, https://api.lotto-service.example/lotto.php?f=..., as
// ApplicationApiIntentService calls it. Every answer is worked out from the data file
// stubs/lotto-data.txt (locations, games and past draws); contact messages are kept in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static stubs.StubServers.array;
import static stubs.StubServers.quote;

public class LottoApiServer implements HttpHandler {
	/** The smart pick looks at this many of the latest draws. */
	static final int SMARTPICK_DRAWS = 50;
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+");

	static class Game {
		String id, location, name, matchType, nextDate;
		int regular, bonus, highest;
		/** Latest first. */
		final List<Draw> draws = new ArrayList<Draw>();
	}

	static class Draw {
		String date;
		List<String> numbers, bonus;
	}

	String appUrl;
	/** Country to its locations, each {id, name}. */
	final Map<String, List<String[]>> locations = new LinkedHashMap<String, List<String[]>>();
	final Map<String, Game> games = new LinkedHashMap<String, Game>();
	/** The contact messages received, each {e-mail, subject, body}. */
	public final List<String[]> messages = new ArrayList<String[]>();

	public LottoApiServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("A")) {
				appUrl = f[1];
			} else if (f[0].equals("L")) {
				locations.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(new String[] { f[2], f[3] });
			} else if (f[0].equals("G")) {
				Game game = new Game();
				game.id = f[1];
				game.location = f[2];
				game.name = f[3];
				game.regular = Integer.parseInt(f[4]);
				game.bonus = Integer.parseInt(f[5]);
				game.matchType = f[6];
				game.highest = Integer.parseInt(f[7]);
				game.nextDate = f[8];
				games.put(game.id, game);
			} else if (f[0].equals("D")) {
				Draw draw = new Draw();
				draw.date = f[2];
				draw.numbers = split(f[3]);
				draw.bonus = split(f[4]);
				games.get(f[1]).draws.add(draw);
			}
		}
		for (Game game : games.values()) {
			game.draws.sort(Comparator.comparing((Draw d) -> d.date).reversed());
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = StubServers.params(exchange);
		String f = String.valueOf(q.get("f"));
		String id = q.get("id");
		String json;
		if (f.equals("appurl")) {
			json = "{\"appurl\":" + quote(appUrl) + "}";
		} else if (f.equals("contact")) {
			json = contact(q.get("e"), q.get("s"), q.get("b"));
		} else if (f.equals("locations")) {
			json = locations();
		} else if (f.equals("games")) {
			json = games(id);
		} else if (f.equals("game_details") && games.containsKey(id)) {
			json = gameDetails(games.get(id));
		} else if (f.equals("games_dates")) {
			json = gamesDates(id);
		} else if (f.equals("draw") && games.containsKey(id)) {
			json = draw(games.get(id), q.get("date"));
		} else {
			StubServers.send(exchange, 404, "{\"error\":" + quote("unknown call " + f) + "}");
			return;
		}
		StubServers.send(exchange, 200, json);
	}

	String contact(String email, String subject, String body) {
		if (email == null || subject == null || body == null || subject.isEmpty() || body.isEmpty()
				|| !EMAIL.matcher(email).matches()) {
			return "{\"status\":\"INVALID\"}";
		}
		messages.add(new String[] { email, subject, body });
		return "{\"status\":\"SUCCESS\"}";
	}

	String locations() {
		List<String> countries = new ArrayList<String>();
		for (Map.Entry<String, List<String[]>> country : locations.entrySet()) {
			List<String> items = new ArrayList<String>();
			for (String[] location : country.getValue()) {
				items.add("{\"id\":" + quote(location[0]) + ",\"location\":" + quote(location[1]) + "}");
			}
			countries.add(quote(country.getKey()) + ":" + array(items));
		}
		return "{" + String.join(",", countries) + "}";
	}

	String games(String location) {
		List<String> items = new ArrayList<String>();
		for (Game game : games.values()) {
			if (game.location.equals(location) && !game.draws.isEmpty()) {
				Draw latest = game.draws.get(0);
				items.add("{\"id\":" + quote(game.id) + ",\"name\":" + quote(game.name)
						+ ",\"day\":" + quote(day(latest.date)) + ",\"date\":" + quote(latest.date)
						+ ",\"numbers\":" + quote(display(latest)) + "}");
			}
		}
		return "{\"games\":" + array(items) + "}";
	}

	String gameDetails(Game game) {
		List<String> past = new ArrayList<String>();
		for (Draw draw : game.draws) {
			past.add("{\"date\":" + quote(draw.date) + ",\"day\":" + quote(day(draw.date))
					+ ",\"numbers\":" + quote(display(draw)) + "}");
		}
		List<Draw> recent = game.draws.subList(0, Math.min(SMARTPICK_DRAWS, game.draws.size()));
		List<String> regular = new ArrayList<String>();
		for (int n = game.highest < 10 ? 0 : 1; n <= game.highest; n++) {
			regular.add(String.valueOf(n));
		}
		List<String> hot = rank(recent, regular, false, Rank.HOT, game.regular);
		List<String> cold = rank(recent, regular, false, Rank.COLD, game.regular);
		List<String> overdue = rank(recent, regular, false, Rank.OVERDUE, game.regular);
		List<String> combos = new ArrayList<String>();
		combos.add(quote(String.join(" - ", combine(hot, cold, game.regular))));
		combos.add(quote(String.join(" - ", combine(hot, overdue, game.regular))));
		combos.add(quote(String.join(" - ", combine(overdue, cold, game.regular))));

		StringBuilder smartpick = new StringBuilder();
		smartpick.append("{\"draw_count\":").append(recent.size())
				.append(",\"top_hot_numbers\":").append(quote(String.join(" - ", hot)))
				.append(",\"top_cold_numbers\":").append(quote(String.join(" - ", cold)))
				.append(",\"top_overdue_numbers\":").append(quote(String.join(" - ", overdue)));
		if (game.bonus > 0) {
			List<String> seen = new ArrayList<String>();
			for (Draw draw : recent) {
				for (String n : draw.bonus) {
					if (!seen.contains(n)) {
						seen.add(n);
					}
				}
			}
			seen.sort(Comparator.comparingInt(Integer::parseInt));
			smartpick.append(",\"top_hot_bonus\":").append(quote(String.join(" - ", rank(recent, seen, true, Rank.HOT, game.bonus))))
					.append(",\"top_cold_bonus\":").append(quote(String.join(" - ", rank(recent, seen, true, Rank.COLD, game.bonus))))
					.append(",\"top_overdue_bonus\":").append(quote(String.join(" - ", rank(recent, seen, true, Rank.OVERDUE, game.bonus))));
		}
		smartpick.append(",\"smartpick_combs\":").append(array(combos)).append("}");

		return "{\"game_details\":{\"name\":" + quote(game.name) + ",\"next_draw_date\":" + quote(game.nextDate)
				+ ",\"next_draw_day\":" + quote(day(game.nextDate)) + "},\"past_num\":" + array(past)
				+ ",\"smartpick\":" + smartpick + "}";
	}

	String gamesDates(String location) {
		List<String> items = new ArrayList<String>();
		for (Game game : games.values()) {
			if (game.location.equals(location)) {
				List<String> dates = new ArrayList<String>();
				dates.add(quote(game.nextDate));
				for (Draw draw : game.draws) {
					dates.add(quote(draw.date));
				}
				items.add("{\"id\":" + quote(game.id) + ",\"name\":" + quote(game.name)
						+ ",\"reg_ball_count\":" + game.regular + ",\"bonus_ball_count\":" + game.bonus
						+ ",\"nextdraw\":{\"next_draw_day\":" + quote(day(game.nextDate))
						+ ",\"next_draw_date\":" + quote(game.nextDate) + "},\"dates\":" + array(dates) + "}");
			}
		}
		return "{\"games\":" + array(items) + "}";
	}

	String draw(Game game, String date) {
		for (Draw draw : game.draws) {
			if (draw.date.equals(date)) {
				return "{\"game\":{\"numbers\":" + array(quoteAll(draw.numbers)) + ",\"bonus\":" + array(quoteAll(draw.bonus))
						+ ",\"match_type\":" + quote(game.matchType) + "}}";
			}
		}
		return "{\"empty\":" + quote("No draw of " + game.name + " on " + date + " yet") + "}";
	}

	enum Rank { HOT, COLD, OVERDUE }

	/**
	 * The first count of candidates: HOT drawn most often, COLD least often, OVERDUE longest since
	 * last drawn (never drawn first). Ties keep the candidates' order.
	 */
	static List<String> rank(List<Draw> draws, List<String> candidates, boolean bonus, Rank rank, int count) {
		Map<String, Integer> times = new LinkedHashMap<String, Integer>();
		Map<String, Integer> since = new LinkedHashMap<String, Integer>();
		for (String n : candidates) {
			times.put(n, 0);
			since.put(n, draws.size());
		}
		for (int i = 0; i < draws.size(); i++) {
			for (String n : bonus ? draws.get(i).bonus : draws.get(i).numbers) {
				if (times.containsKey(n)) {
					times.put(n, times.get(n) + 1);
					since.put(n, Math.min(since.get(n), i));
				}
			}
		}
		List<String> ranked = new ArrayList<String>(candidates);
		if (rank == Rank.HOT) {
			ranked.sort(Comparator.comparing((String n) -> times.get(n)).reversed());
		} else if (rank == Rank.COLD) {
			ranked.sort(Comparator.comparing((String n) -> times.get(n)));
		} else {
			ranked.sort(Comparator.comparing((String n) -> since.get(n)).reversed());
		}
		return ranked.subList(0, Math.min(count, ranked.size()));
	}

	/** Half of the combination from first, the rest from second, no number twice. */
	static List<String> combine(List<String> first, List<String> second, int count) {
		Set<String> combo = new LinkedHashSet<String>(first.subList(0, (count + 1) / 2));
		for (String n : second) {
			if (combo.size() < count) {
				combo.add(n);
			}
		}
		for (String n : first) {
			if (combo.size() < count) {
				combo.add(n);
			}
		}
		return new ArrayList<String>(combo);
	}

	static String display(Draw draw) {
		String numbers = String.join(" - ", draw.numbers);
		return draw.bonus.isEmpty() ? numbers : numbers + " :: <b>" + String.join(" - ", draw.bonus) + "</b>";
	}

	static String day(String date) {
		return LocalDate.parse(date).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
	}

	static List<String> split(String numbers) {
		List<String> list = new ArrayList<String>();
		for (String n : numbers.trim().split("\\s+")) {
			if (!n.isEmpty()) {
				list.add(n);
			}
		}
		return list;
	}

	static List<String> quoteAll(List<String> values) {
		List<String> quoted = new ArrayList<String>();
		for (String value : values) {
			quoted.add(quote(value));
		}
		return quoted;
	}
}
