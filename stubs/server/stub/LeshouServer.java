// Stand-in for the app's server script leshou.php (LSSendData.SERVICEPATH + PARAMPATH), written from
// the app's callers: each caseid the app sends is answered the way the screen that sends it reads the
// reply. Starting data: stub/leshou.json; pictures: stub/pics/*.png.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeshouServer {
	private static final String[] GIFT_KEYS = {"gift_id", "gift_name", "gift_price", "gift_num", "gift_phone",
			"gift_address", "gift_info", "gift_deadline", "recycle_name"};
	private static final String[] CONTACT_KEYS = {"name", "phone", "address", "courier_name", "courier", "courier_model"};

	private final HttpServer http;
	public final JSONObject data; // tests may change the starting data, such as the allow flag
	private final JSONArray users, orders; // from the data file, then grown by requests
	private final JSONArray cards = new JSONArray();
	private int nextId = 1; // one counter for user_id, order id and lebao_id

	private LeshouServer(int port) throws IOException, JSONException {
		try (InputStream in = LeshouServer.class.getResourceAsStream("/stub/leshou.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		users = data.getJSONArray("users");
		orders = data.getJSONArray("orders");
		for (JSONObject u : each(users)) nextId = Math.max(nextId, u.getInt("user_id") + 1);
		for (JSONObject o : each(orders)) nextId = Math.max(nextId, o.getInt("id") + 1);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public static LeshouServer start(int port) {
		try {
			LeshouServer server = new LeshouServer(port);
			server.http.start();
			return server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("LeshouServer did not start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		LeshouServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("LeshouServer at http://127.0.0.1:" + server.port() + "/");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		// SERVICEPATH ends in "/", so the app's paths may start with "//" (URI parsing would take the
		// first segment for a host, hence the raw target). The app's HTTP client collapses them for
		// posts, but JDK 17.0.21's HttpServer itself answers 400 to a target starting with "//".
		String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "/");
		String host = ex.getRequestHeaders().getFirst("Host");
		String type = "application/json; charset=utf-8";
		byte[] body = new byte[0];
		int status = 404;
		try {
			if (path.matches("/pics/\\w+\\.png")) {
				try (InputStream in = LeshouServer.class.getResourceAsStream("/stub" + path)) {
					if (in != null) {
						body = in.readAllBytes();
						type = "image/png";
						status = 200;
					}
				}
			} else if (path.equals("/leshou/excel/leshou.php")) {
				String pics = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/pics/";
				JSONObject reply = answer(new JSONObject(param(ex, "deviceinfo")), pics);
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
				status = 200;
			}
		} catch (IOException | JSONException | RuntimeException e) {
			type = "text/plain; charset=utf-8";
			body = e.toString().getBytes(StandardCharsets.UTF_8);
			status = 400;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static String param(HttpExchange ex, String name) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		throw new IOException("form field " + name + " missing");
	}

	private JSONObject answer(JSONObject q, String pics) throws JSONException {
		int caseid = q.getInt("caseid");
		JSONObject r = new JSONObject().put("caseid", caseid);
		JSONObject user = find(users, "user_id", q.optString("user_id"));
		String now = "" + System.currentTimeMillis() / 1000;
		switch (caseid) {
		case 1: // getAllow
			return put(r, data.getJSONObject("allow"), "allow", "info", "contact");
		case 29: // getScrapKindResult
			return r.put("recyclelist", data.get("kinds"));
		case 30: // getADListResult
			return r.put("adlist", data.get("adverts"));
		case 14: // getCityList
			return r.put("citylist", data.get("cities"));
		case 26: // getAreaListResult
			return r.put("arealist", data.get("areas"));
		case 28: // getBankListResult
			return r.put("banklist", data.get("banks"));
		case 7: { // getUsedBrandList
			JSONArray list = new JSONArray();
			for (JSONObject b : each(data.getJSONArray("brands")))
				list.put(put(new JSONObject(), b, "name", "brand").put("pic", pics + b.getString("pic") + ".png"));
			return r.put("brandlist", list);
		}
		case 31: // getMailInfoResult
			return r.put("mailInfo", data.get("mail"));
		case 16: // getUpDoorCity
			return r.put("cityarray", data.get("updoor")).put("state", flag(has(data.getJSONArray("updoor"), q.optString("cityName"))));
		case 2: { // getGiftList: the gifts of kind `device` offered in `city`
			JSONArray list = new JSONArray();
			for (JSONObject g : each(data.getJSONArray("gifts")))
				if (g.getString("kind").equals(q.optString("device")) && has(g.getJSONArray("cities"), q.optString("city")))
					list.put(gift(g, pics));
			return r.put("liquan", list);
		}
		case 17: // checkRegister
			return r.put("state", flag(find(users, "phone", q.optString("username")) != null));
		case 11: { // sendRegister
			String phone = q.optString("username");
			if (phone.isEmpty() || q.optString("password").isEmpty() || find(users, "phone", phone) != null)
				return r.put("state", "0");
			users.put(put(new JSONObject(), q, "password", "email", "name", "nickname", "address")
					.put("user_id", "" + nextId++).put("phone", phone).put("icon", "icon"));
			return r.put("state", "1");
		}
		case 12: { // sendLogin
			JSONObject u = find(users, "phone", q.optString("username"));
			if (u == null || !u.getString("password").equals(q.optString("password")))
				return r.put("state", "0");
			return r.put("state", "1").put("userinfo", put(new JSONObject(), u, "user_id", "name", "phone", "nickname", "address")
					.put("icon", pics + u.getString("icon") + ".png"));
		}
		case 24: // checkForget
		case 25: { // updataPass
			JSONObject u = find(users, "phone", q.optString("phone"));
			boolean ok = u != null && !q.optString("email").isEmpty() && u.getString("email").equalsIgnoreCase(q.optString("email"))
					&& (caseid == 24 || !q.optString("password").isEmpty());
			if (ok && caseid == 25) u.put("password", q.getString("password"));
			return r.put("state", flag(ok));
		}
		case 3: { // sendScrapInfo: a scrap order, and gift_total voucher codes for its gift
			JSONObject g = find(data.getJSONArray("gifts"), "gift_id", q.optString("gift_id"));
			int total = g == null ? 0 : q.optInt("gift_total", q.optInt("recycle_num", 1) * g.getInt("gift_num"));
			if (user == null || total <= 0) return r.put("state", "0");
			JSONObject o = order(1, q, now, "gift_id", "recycle_name", "recycle_num").put("gift_total", "" + total);
			JSONArray codes = new JSONArray();
			for (int i = 1; i <= total; i++) codes.put(o.getString("orderid") + String.format("%02d", i));
			o.put("codes", codes).put("used", new JSONArray());
			return r.put("state", "1").put("order", o.getString("orderid"));
		}
		case 9: // sendUsedInfo
			if (user == null) return r.put("state", "0");
			return r.put("state", "1").put("order", order(2, q, now, "recycle_name", "recycle_num", "brand", "model", "memory",
					"price", "channel", "abrasion", "mode", "account").getString("orderid"));
		case 22: { // sendActiveInfo: a card order; the card becomes used (activestate "2")
			JSONObject c = find(cards, "lebao_id", q.optString("lebao_id"));
			if (user == null || c == null || !c.getString("user_id").equals(q.optString("user_id")) || !c.getString("activestate").equals("1"))
				return r.put("state", "0");
			c.put("activestate", "2");
			JSONObject o = put(order(3, q, now, "lebao_id"), c, "kind", "price", "ident", "mobile", "model");
			return r.put("state", "1").put("order", o.getString("orderid"));
		}
		case 4: // getScrapDanList
		case 10: // getUsedDanList
		case 23: { // getActiveDanList: state 0 open orders, 1 finished ones, anything else all
			int type = caseid == 4 ? 1 : caseid == 10 ? 2 : 3;
			String filter = q.optString("state");
			JSONArray list = new JSONArray();
			for (JSONObject o : each(orders)) {
				boolean done = o.getString("state").equals("已完成"), open = !done && !o.getString("state").equals("已取消");
				if (o.getInt("ordertype") == type && o.getString("user_id").equals(q.optString("user_id"))
						&& (filter.equals("0") ? open : !filter.equals("1") || done))
					list.put(view(o, pics));
			}
			return r.put("danlist", list);
		}
		case 5: // sendCourierInfo
		case 18: { // sendCancelInfo
			JSONObject o = find(orders, "id", q.optString("id"));
			String state = o == null ? "" : o.getString("state");
			if (o == null || o.getInt("ordertype") != q.optInt("state", -1) || state.equals("已完成") || state.equals("已取消"))
				return r.put("state", "0");
			JSONArray steps = o.getJSONArray("baobeilist");
			if (caseid == 5) {
				put(o, q, "courier_name", "courier").put("state", "快递中");
				steps.put(step("已寄出 " + q.optString("courier_name") + " " + q.optString("courier"), now, 1));
			} else {
				o.put("state", "已取消");
				steps.put(step("订单已取消", now, steps.getJSONObject(steps.length() - 1).getInt("state")));
				JSONObject c = find(cards, "lebao_id", o.optString("lebao_id"));
				if (c != null) c.put("activestate", "1");
			}
			return r.put("state", "1");
		}
		case 32: { // getBaobei: a scrap order's progress
			JSONObject o = find(orders, "orderid", q.optString("orderid"));
			if (o == null || o.getInt("ordertype") != 1) return r.put("state", "0");
			return put(r.put("state", "1"), o, "address", "recycle_name", "orderid_time").put("baobeilist", o.get("baobeilist"));
		}
		case 6: { // getMyGiftList: one entry per scrap order; a cancelled order's codes are all disabled
			JSONArray list = new JSONArray();
			for (JSONObject o : each(orders)) {
				if (o.getInt("ordertype") != 1 || !o.getString("user_id").equals(q.optString("user_id"))) continue;
				boolean cancelled = o.getString("state").equals("已取消");
				JSONArray codes = o.getJSONArray("codes"), used = o.getJSONArray("used");
				List<String> enable = new ArrayList<>(), disable = new ArrayList<>();
				for (int i = 0; i < codes.length(); i++)
					(cancelled || has(used, codes.getString(i)) ? disable : enable).add(codes.getString(i));
				list.put(view(o, pics).put("enable", String.join(",", enable)).put("disable", String.join(",", disable)));
			}
			return r.put("liquan", list);
		}
		case 8: { // getUsedDataList
			JSONArray list = new JSONArray();
			for (JSONObject m : each(data.getJSONArray("models")))
				if (m.getString("brand").equals(q.optString("brand"))) list.put(m);
			JSONObject ch = data.getJSONObject("channels"), ab = data.getJSONObject("abrasions");
			return r.put("used_list", list).put("channel_list", ch.get("list")).put("channel_column", ch.get("column"))
					.put("abrasion_list", ab.get("list")).put("abrasion_column", ab.get("column"));
		}
		case 20: { // sendActive: 1 stored, 2 code used, 3 details do not fit the code, 0 otherwise
			JSONObject code = find(data.getJSONArray("codes"), "activecode", q.optString("active"));
			String state = "1";
			if (code == null || user == null) state = "0";
			else if (find(cards, "activecode", code.getString("activecode")) != null) state = "2";
			else if (!code.getString("phone").equals(q.optString("phone")) || q.optString("ident").isEmpty() || q.optString("mobile").isEmpty())
				state = "3";
			else
				cards.put(put(put(new JSONObject(), q, "user_id", "phone", "ident", "mobile"), code, "activecode", "deadline", "kind", "price", "model")
						.put("lebao_id", "" + nextId++).put("activestate", "1"));
			return r.put("state", state);
		}
		case 21: { // getActiveListResult
			JSONArray list = new JSONArray();
			for (JSONObject c : each(cards))
				if (c.getString("user_id").equals(q.optString("user_id"))) list.put(c);
			return r.put("activeinfo", list);
		}
		default: // the app sends no other caseid
			return r;
		}
	}

	/** Stores a new order of type 1 scrap, 2 used or 3 card, open and with its first progress step. */
	private JSONObject order(int type, JSONObject q, String now, String... keys) throws JSONException {
		int id = nextId++;
		JSONObject o = put(put(new JSONObject(), q, CONTACT_KEYS), q, keys).put("id", "" + id).put("ordertype", "" + type)
				.put("user_id", q.optString("user_id")).put("orderid", "" + (type * 10000000L + id)).put("orderid_time", now)
				.put("state", q.optString("courier_model").equals("上门回收") ? "待上门" : "待寄出")
				.put("baobeilist", new JSONArray().put(step("订单已提交", now, 0)));
		orders.put(o);
		return o;
	}

	/** An order as the lists show it: a scrap order also carries its gift's fields. */
	private JSONObject view(JSONObject o, String pics) throws JSONException {
		JSONObject g = find(data.getJSONArray("gifts"), "gift_id", o.optString("gift_id"));
		JSONObject v = g == null ? new JSONObject() : gift(g, pics);
		for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (!key.equals("baobeilist")) v.put(key, o.get(key)); // getBaobei answers the progress
		}
		return v;
	}

	private static JSONObject gift(JSONObject g, String pics) throws JSONException {
		return put(new JSONObject(), g, GIFT_KEYS).put("gift_icon", pics + g.getString("icon") + ".png");
	}

	private static JSONObject step(String info, String time, int state) throws JSONException {
		return new JSONObject().put("info", info).put("time", time).put("state", "" + state);
	}

	private static JSONObject put(JSONObject to, JSONObject from, String... keys) throws JSONException {
		for (String key : keys) to.put(key, from.optString(key));
		return to;
	}

	private static List<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
		return list;
	}

	private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		for (JSONObject o : each(a))
			if (o.optString(key).equals(value)) return o;
		return null;
	}

	private static boolean has(JSONArray a, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			if (a.getString(i).equals(value)) return true;
		return false;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
