// Replacement for the maker's backend, http://api.app-backend.example/: the review prompt's
// config (ratings.php?func=getconfig) and what global.php?func=... is sent by the maker's library:
// FAQs, push registrations and subscriptions. It keeps what it is sent in memory and starts with
// no registration and no subscription.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.StubServers.array;
import static stubs.StubServers.quote;

public class BackendServer implements HttpHandler {
	/** The review prompt's config: frequency, first appearance, message, yes, not now, never. */
	public List<String> ratingsConfig = new ArrayList<String>(Arrays.asList("5", "3",
			quote("Enjoying the app? Please rate it in the Play store."), quote("Yes"), quote("Not Now"), quote("No. Never")));
	/** FAQ sections, each {title, question, answer, question, answer, ...}. */
	final List<String[]> faqs = new ArrayList<String[]>(Arrays.asList(
			new String[] { "Tickets", "How do I check a ticket?", "Add it under My Tickets; once its draw is in, open it to see its matches." },
			new String[] { "Notifications", "How do I stop notifications?", "Uncheck Notifications in Settings." }));
	/** "packageName regId" of each registered device. */
	public final Set<String> registrations = new LinkedHashSet<String>();
	/** The subscriptions held, each with the fields it was sent. */
	public final List<Map<String, String>> subscriptions = new ArrayList<Map<String, String>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StubServers.params(exchange);
		String func = String.valueOf(p.get("func"));
		String json;
		if (exchange.getRequestURI().getPath().equals("/ratings.php") && func.equals("getconfig")) {
			json = array(ratingsConfig);
		} else if (func.equals("getFAQs")) {
			json = faqs();
		} else if (func.equals("addNotificationRegistration") && has(p, "packageName", "regId")) {
			registrations.add(p.get("packageName") + " " + p.get("regId"));
			json = "{\"status\":\"SUCCESS\"}";
		} else if (func.equals("removeNotificationRegistration") && has(p, "packageName", "regId")) {
			registrations.remove(p.get("packageName") + " " + p.get("regId"));
			json = "{\"status\":\"SUCCESS\"}";
		} else if (func.equals("addSubscription") && has(p, "orderId", "productId", "purchaseToken")) {
			p.remove("func");
			subscriptions.add(p);
			json = "{\"status\":\"SUCCESS\"}";
		} else if (func.equals("updateSubscription") && has(p, "orderId") && find(p) != null) {
			find(p).put("accountId", p.get("accountId"));
			json = "{\"status\":\"SUCCESS\"}";
		} else if (func.equals("checkSubscription")) {
			Map<String, String> s = find(p);
			json = s == null ? "{\"reason\":\"No subscription\"}"
					: "{\"orderId\":" + quote(s.get("orderId")) + ",\"productId\":" + quote(s.get("productId"))
							+ ",\"purchaseToken\":" + quote(s.get("purchaseToken")) + ",\"status\":1}";
		} else {
			StubServers.send(exchange, 400, "{\"reason\":" + quote("bad call " + func) + "}");
			return;
		}
		StubServers.send(exchange, 200, json);
	}

	String faqs() {
		List<String> sections = new ArrayList<String>();
		for (String[] faq : faqs) {
			List<String> qa = new ArrayList<String>();
			for (int i = 1; i + 1 < faq.length; i += 2) {
				qa.add("{\"question\":" + quote(faq[i]) + ",\"answer\":" + quote(faq[i + 1]) + "}");
			}
			sections.add("{\"title\":" + quote(faq[0]) + ",\"qa\":" + array(qa) + "}");
		}
		return "{\"faqs\":{\"sections\":" + array(sections) + "}}";
	}

	/** The subscription with the call's orderId, or else its account, product and package. */
	Map<String, String> find(Map<String, String> p) {
		for (Map<String, String> s : subscriptions) {
			if (p.get("orderId") != null ? p.get("orderId").equals(s.get("orderId"))
					: p.get("accountId") != null && p.get("accountId").equals(s.get("accountId"))
							&& String.valueOf(p.get("productId")).equals(s.get("productId"))
							&& String.valueOf(p.get("packageName")).equals(s.get("packageName"))) {
				return s;
			}
		}
		return null;
	}

	static boolean has(Map<String, String> p, String... keys) {
		for (String key : keys) {
			if (p.get(key) == null || p.get(key).isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
