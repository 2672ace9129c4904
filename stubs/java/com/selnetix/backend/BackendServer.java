/*
 * Stand-in for the VIP customer-service backend servlet, which can't be had:
 * a small HTTP server on this machine, its state in memory, seeded from backend-seed.json.
 * Run alone: it listens on 127.0.0.1:9001 (or the port given as the first argument).
 */
package com.selnetix.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class BackendServer {
	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Long> sessionSeen = new HashMap<String, Long>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<String>> sms = new HashMap<String, List<String>>();
	private final java.security.SecureRandom random = new java.security.SecureRandom();
	private CountDownLatch latch;
	private final AtomicReference<CountDownLatch> gate = new AtomicReference<CountDownLatch>();
	private final AtomicInteger held = new AtomicInteger();

	public BackendServer(int port) throws Exception {
		data = new JSONObject(read(BackendServer.class.getResourceAsStream("/backend-seed.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/UserLoginServlet", this::servlet);
		server.createContext("/page/", this::page);
		server.createContext("/pic/", this::picture);
		server.createContext("/GetTwoDimensionCodeHandler", this::qrCode);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
		System.out.println("backend stand-in on " + backend.getUrl());
	}

	/** The address the app is to be pointed at (the system property vip.server.url). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Keeps the next request that comes in waiting, as a slow network would, until release() or for three seconds. */
	public void hold() {
		latch = new CountDownLatch(1);
		gate.set(latch);
	}

	public void release() {
		gate.set(null);
		latch.countDown();
	}

	/** Whether a request is waiting behind hold(), watched for up to two seconds. */
	public boolean waiting() throws InterruptedException {
		for (int i = 0; i < 100 && held.get() == 0; i++) {
			Thread.sleep(20);
		}
		return held.get() > 0;
	}

	private void pause() throws InterruptedException {
		CountDownLatch wait = gate.getAndSet(null);
		if (wait != null) {
			held.incrementAndGet();
			wait.await(3, TimeUnit.SECONDS);
			held.decrementAndGet();
		}
	}

	/** Drops every session, as a restarted or timed-out server would. */
	public synchronized void forgetSessions() {
		sessions.clear();
	}

	private void servlet(HttpExchange exchange) {
		try {
			pause();
			String body = read(exchange.getRequestBody());
			String param = "";
			for (String pair : body.split("&")) {
				if (pair.startsWith("param=")) {
					param = URLDecoder.decode(pair.substring(6), "UTF-8");
				}
			}
			JSONObject request = new JSONObject(param);
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String sessionId = cookie != null && cookie.contains("JSESSIONID=")
					? cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0] : "";
			JSONObject reply;
			synchronized (this) {
				reply = answer(request.optString("trans_type"), request, sessionId, exchange);
			}
			send(exchange, 200, "text/plain; charset=UTF-8", URLEncoder.encode(reply.toString(), "UTF-8").getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private JSONObject answer(String type, JSONObject request, String sessionId, HttpExchange exchange) throws Exception {
		if ("login".equals(type)) {
			return login(request, exchange);
		}
		if ("forget_passwd".equals(type)) {
			return forgetPassword(request);
		}
		String number = sessions.get(sessionId);
		Long seen = sessionSeen.get(sessionId);
		if (number == null || System.currentTimeMillis() - seen > 1000L * user(number).getInt("session_timeout")) {
			sessions.remove(sessionId);
			return result("2");
		}
		sessionSeen.put(sessionId, System.currentTimeMillis());
		JSONObject user = user(number);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		switch (type) {
		case "get_BusList_100114_notice":
		case "get_BusList_100114_cur":
		case "get_BusList_100114_his":
			return busList(type.substring(type.lastIndexOf('_') + 1), request.optString("AreaCode"), base);
		case "get_BusVotes_100114":
			JSONObject activity = find(data.getJSONArray("activities"), "BusId", request.optString("BusId"));
			return result("0").put("VoteLeft", String.valueOf(activity.getInt("TotalVotes") - activity.getInt("Taken")));
		case "get_selfown_activity":
			return result("0").put("activity_list", select(data.getJSONArray("offers"), "AreaCode", user.getString("city_code")));
		case "order_selfown_activity":
			return order(request);
		case "query_url":
			return result("0").put("url", base + "/page/" + request.optString("url_name")).put("remark", "");
		case "manager_advise":
			data.getJSONArray("advices").put(new JSONObject().put("username", number).put("content", decode(request.optString("content"))));
			return result("0");
		case "MerCategoryList":
			return result("0").put("List", data.getJSONArray("merchant_categories"));
		case "MerListByCategoryId":
			JSONArray merchants = select(data.getJSONArray("merchants"), "CategoryId", request.optString("CategoryId"));
			return result("0").put("List", select(merchants, "AreaCode", request.optString("AreaCode")));
		case "merchant_evaluate_query":
			return comments(request.optString("MerId"));
		case "merchant_evaluate_input":
			data.getJSONArray("comments").put(new JSONObject().put("MerId", request.optString("MerId"))
					.put("username", number).put("subject", decode(request.optString("subject")))
					.put("content", decode(request.optString("content"))).put("startlevel", request.optString("startlevel", "0"))
					.put("log_time", now()));
			return result("0");
		case "get_points":
			return new JSONObject(user.getJSONObject("points").toString()).put("result", "0");
		case "exchange_info_category":
			return result("0").put("data", select(data.getJSONArray("exchange_categories"), "parent_id", request.optString("category_id")));
		case "exchange_product_query":
			return result("0").put("product_list", select(data.getJSONArray("exchange_products"), "class_id", request.optString("class_id")));
		case "exchange_product_order":
			return exchange(user, find(data.getJSONArray("exchange_products"), "exchange_id", request.optString("exchange_id")));
		case "get_user_info":
			return result("0").put("user_info", new JSONObject().put("user_name", user.getString("user_name")))
					.put("card_info", new JSONObject(user.getJSONObject("card").toString()).put("level", user.getString("vip_level")));
		case "get_realuser_info":
			return result("0").put("user_info", new JSONObject(user.getJSONObject("real").toString()).put("user_name", user.getString("user_name")));
		case "update_realuser_info":
			for (String field : new String[] { "contract_phone", "email", "birthday" }) {
				if (request.has(field)) {
					user.getJSONObject("real").put(field, decode(request.getString(field)));
				}
			}
			return result("0");
		case "vip_green_query":
			return result("0").put("green_info", select(data.getJSONArray("green_places"), "province_code", request.optString("province_code")));
		case "hall_query":
			return result("0").put("hall_list", "2".equals(request.optString("actiontype"))
					? nearest(request.getDouble("longitude"), request.getDouble("latitude")) : halls(request));
		case "save_net_fault":
			JSONObject fault = new JSONObject().put("username", number).put("longitude", request.optString("longitude"))
					.put("latitude", request.optString("latitude"));
			for (String field : new String[] { "detail", "question", "scene", "address" }) {
				fault.put(field, decode(request.optString(field)));
			}
			data.getJSONArray("net_faults").put(fault);
			return result("0");
		case "bill_h2_query":
			return bill(user.getJSONArray("bill_lines"), request.optString("month"));
		case "flow_query":
			return flow(user.getJSONObject("flow"));
		case "product_h2_discntinfo":
			JSONArray discounts = new JSONArray(user.getJSONArray("discounts").toString());
			for (int i = 0; i < discounts.length(); i++) {
				JSONObject d = discounts.getJSONObject(i);
				d.put("leave", String.valueOf(d.getInt("total") - d.getInt("used")));
			}
			return result("0").put("discnt_info", discounts);
		case "bill_deposit_query":
			return result("0").put("deposit_info", user.getJSONArray("deposits"));
		case "virtual_distributor_register":
			if ("1".equals(user.getString("is_distributor"))) {
				return result("1").put("err_msg", "您已经是推荐好友，无需重复注册");
			}
			user.put("is_distributor", "1");
			return result("0").put("err_msg", "注册成功，您已成为推荐好友");
		case "real_name_auth":
			return validCertNumber(request.optString("cert_num"))
					? result("0").put("err_msg", "身份证号码校验通过") : result("1").put("err_msg", "身份证号码校验失败");
		case "developer_office_query":
			return result("0").put("office_info", offices(request.optInt("query_type"), request.optString("father_id")));
		case "get_distributor_common_office":
			return result("0").put("hall_info", usedOffices(number));
		case "register_user":
			data.getJSONArray("reservations").put(new JSONObject().put("distributor", number)
					.put("cert_num", request.optString("cert_num")).put("office_id", request.optString("office_id"))
					.put("plan_time", request.optString("plan_time")).put("month", LocalDate.now().toString().replace("-", "").substring(0, 6))
					.put("status", "待办理"));
			return result("0").put("err_msg", "预约登记成功");
		case "entry_user_query":
			return result("0").put("users", entries(number, request.optString("month")));
		case "distributor_score_query":
			return result("0").put("score_info", score(number));
		case "product_query":
			return result("0").put("product_info", select(data.getJSONArray("recommend_products"), "eparchy_code", request.optString("eparchy_code")));
		case "policy_query":
			return result("0").put("policy_info", select(data.getJSONArray("recommend_policies"), "eparchy_code", request.optString("eparchy_code")));
		case "get_push_message":
			JSONArray messages = select(data.getJSONArray("messages"), "username", number);
			return messages.length() == 0 ? result("1403") : result("0").put("message_info", messages);
		case "change_passwd":
			if (!user.getString("password").equals(request.optString("old_passwd"))) {
				return result("1").put("remark", "原密码错误");
			}
			user.put("password", request.optString("new_passwd"));
			return result("0");
		case "app_feedback":
			data.getJSONArray("feedbacks").put(new JSONObject().put("username", number).put("content", decode(request.optString("content"))));
			return result("0");
		default:
			return result("9").put("err_msg", "不支持的请求：" + type);
		}
	}

	/** Activities of an area: notice (not yet begun), cur (running today) or his (ended), by StartDt and EndDt. */
	private JSONObject busList(String when, String areaCode, String base) throws Exception {
		String today = LocalDate.now().toString();
		JSONArray list = new JSONArray();
		JSONArray activities = data.getJSONArray("activities");
		for (int i = 0; i < activities.length(); i++) {
			JSONObject a = activities.getJSONObject(i);
			String start = a.getString("StartDt"), end = a.getString("EndDt");
			String state = today.compareTo(start) < 0 ? "notice" : today.compareTo(end) > 0 ? "his" : "cur";
			if (state.equals(when) && a.getString("AreaCode").equals(areaCode)) {
				list.put(new JSONObject(a.toString()).put("DiscPic", base + "/pic/" + a.getString("BusId") + ".png"));
			}
		}
		return result("0").put("BusList", list);
	}

	private JSONObject order(JSONObject request) throws Exception {
		String key = request.optString("user_id") + "/" + request.optString("activity_id") + "/" + request.optString("action_id");
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getString(i).equals(key)) {
				return result("1").put("err_msg", "您已订购过该业务，无需重复订购");
			}
		}
		orders.put(key);
		return result("0").put("err_msg", "订购成功");
	}

	/**
	 * A month's bill (month as yyyyMM) from the user's bill lines of that month of the year ("*": every month):
	 * the charges grouped by acc_type, then 消费合计, 抵扣合计 (the discount lines) and 实际应缴合计.
	 */
	private static JSONObject bill(JSONArray lines, String month) throws Exception {
		String mm = month.length() == 6 ? month.substring(4) : "";
		Map<String, JSONObject> groups = new java.util.LinkedHashMap<String, JSONObject>();
		JSONArray discountLines = new JSONArray();
		BigDecimal charged = BigDecimal.ZERO, discounted = BigDecimal.ZERO;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (!line.getString("month").equals(mm) && !line.getString("month").equals("*")) {
				continue;
			}
			BigDecimal fee = new BigDecimal(line.getString("acc_fee"));
			JSONObject detail = new JSONObject().put("acc_name", line.getString("acc_name")).put("acc_fee", fee.toPlainString());
			if (line.optBoolean("discount")) {
				discountLines.put(detail);
				discounted = discounted.add(fee);
				continue;
			}
			JSONObject group = groups.get(line.getString("acc_type"));
			if (group == null) {
				group = new JSONObject().put("acc_type", line.getString("acc_type")).put("acc_fee", "0.00").put("detail_list", new JSONArray());
				groups.put(line.getString("acc_type"), group);
			}
			group.put("acc_fee", new BigDecimal(group.getString("acc_fee")).add(fee).toPlainString());
			group.getJSONArray("detail_list").put(detail);
			charged = charged.add(fee);
		}
		JSONArray accList = new JSONArray(groups.values());
		accList.put(total("消费合计", charged, new JSONArray()));
		accList.put(total("抵扣合计", discounted, discountLines));
		accList.put(total("实际应缴合计", charged.subtract(discounted), new JSONArray()));
		return result("0").put("acc_list", accList);
	}

	private static JSONObject total(String name, BigDecimal fee, JSONArray details) throws Exception {
		return new JSONObject().put("acc_type", name).put("acc_fee", fee.setScale(2).toPlainString()).put("detail_list", details);
	}

	/** This month's data in KB: used and leave within the package, charged beyond it, total_flow all of it. */
	private static JSONObject flow(JSONObject flow) throws Exception {
		int packageKb = flow.getInt("package_kb"), usedKb = flow.getInt("used_kb");
		int inPackage = Math.min(usedKb, packageKb), charged = usedKb - inPackage;
		return result("0").put("total_flow", String.valueOf(usedKb)).put("used", String.valueOf(inPackage))
				.put("leave", String.valueOf(packageKb - inPackage)).put("charged", String.valueOf(charged));
	}

	/** The halls in the chosen city and district (where chosen) whose name or address holds the keyword. */
	private JSONArray halls(JSONObject request) throws Exception {
		JSONArray all = data.getJSONArray("halls"), list = new JSONArray();
		String city = request.optString("city_code"), district = request.optString("district_code"), keyword = request.optString("keyword");
		for (int i = 0; i < all.length(); i++) {
			JSONObject hall = all.getJSONObject(i);
			if ((city.isEmpty() || city.equals(hall.getString("city_code")))
					&& (district.isEmpty() || district.equals(hall.getString("district_code")))
					&& (hall.getString("name").contains(keyword) || hall.getString("address").contains(keyword))) {
				list.put(hall);
			}
		}
		return list;
	}

	/** Every hall, nearest first, with its distance in metres. */
	private JSONArray nearest(double longitude, double latitude) throws Exception {
		JSONArray all = data.getJSONArray("halls");
		List<JSONObject> halls = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject hall = new JSONObject(all.getJSONObject(i).toString());
			halls.add(hall.put("distance", String.valueOf(Math.round(distance(latitude, longitude, hall.getDouble("latitude"), hall.getDouble("longitude"))))));
		}
		halls.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
		return new JSONArray(halls);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** An 18-character ID number whose last character is the check digit of the first 17 (GB 11643). */
	static boolean validCertNumber(String id) {
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** Level 1: the cities of the province, level 2: a city's districts, level 3: a district's halls. */
	private JSONArray offices(int level, String fatherId) throws Exception {
		JSONArray list = new JSONArray();
		if (level < 3) {
			JSONArray areas = select(data.getJSONArray("areas"), "parent", level == 1 ? "34" : fatherId);
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				list.put(new JSONObject().put("item_id", area.getString("code")).put("item_name", area.getString("name"))
						.put("item_type", String.valueOf(level)).put("have_child", "1").put("address", ""));
			}
			return list;
		}
		JSONArray halls = select(data.getJSONArray("halls"), "district_code", fatherId);
		for (int i = 0; i < halls.length(); i++) {
			JSONObject hall = halls.getJSONObject(i);
			list.put(new JSONObject().put("item_id", hall.getString("office_id")).put("item_name", hall.getString("name"))
					.put("item_type", "3").put("have_child", "0").put("address", hall.getString("address")));
		}
		return list;
	}

	/** The halls of the distributor's reservations, each once. */
	private JSONArray usedOffices(String distributor) throws Exception {
		JSONArray reservations = select(data.getJSONArray("reservations"), "distributor", distributor), list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < reservations.length(); i++) {
			String officeId = reservations.getJSONObject(i).getString("office_id");
			JSONObject hall = find(data.getJSONArray("halls"), "office_id", officeId);
			if (hall != null && !seen.contains(officeId)) {
				seen.add(officeId);
				JSONObject area = find(data.getJSONArray("areas"), "code", hall.getString("district_code"));
				list.put(new JSONObject(hall.toString()).put("area_name", area == null ? "" : area.getString("name")));
			}
		}
		return list;
	}

	/** The distributor's reservations made in the month (yyyyMM). */
	private JSONArray entries(String distributor, String month) throws Exception {
		JSONArray reservations = select(select(data.getJSONArray("reservations"), "distributor", distributor), "month", month);
		JSONArray list = new JSONArray();
		for (int i = 0; i < reservations.length(); i++) {
			JSONObject r = reservations.getJSONObject(i);
			JSONObject hall = find(data.getJSONArray("halls"), "office_id", r.getString("office_id"));
			String office = hall == null ? "" : hall.getString("name");
			list.put(new JSONObject().put("service_number", "").put("plan_time", r.getString("plan_time"))
					.put("cert_num", r.getString("cert_num")).put("dest_office_name", office).put("office_name", office)
					.put("status", r.getString("status")));
		}
		return list;
	}

	/** The distributor's score by month: 10 points for each reservation. */
	private JSONArray score(String distributor) throws Exception {
		JSONArray reservations = select(data.getJSONArray("reservations"), "distributor", distributor);
		Map<String, Integer> counts = new java.util.TreeMap<String, Integer>();
		for (int i = 0; i < reservations.length(); i++) {
			counts.merge(reservations.getJSONObject(i).getString("month"), 1, Integer::sum);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			list.put(new JSONObject().put("month", e.getKey()).put("count", String.valueOf(e.getValue()))
					.put("score", String.valueOf(10 * e.getValue())));
		}
		return list;
	}

	/** Takes the product's points off the user's balance when there are enough. */
	private JSONObject exchange(JSONObject user, JSONObject product) throws Exception {
		JSONObject points = user.getJSONObject("points");
		int price = product.getInt("exchange"), canUse = points.getInt("can_use");
		if (canUse < price) {
			return result("1").put("remark", "失败：可用积分" + canUse + "，不足" + price);
		}
		points.put("can_use", String.valueOf(canUse - price));
		points.put("exchanged", String.valueOf(points.getInt("exchanged") + price));
		return result("0").put("remark", "成功，扣除积分" + price);
	}

	/** The QR code of the number, as a PNG. */
	private void qrCode(HttpExchange exchange) {
		try {
			String query = exchange.getRequestURI().getQuery();
			String number = query.substring(query.indexOf("phoneNbr=") + 9).split("&")[0];
			BitMatrix matrix = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		} catch (Exception e) {
			send(exchange, 400, "text/plain", new byte[0]);
		}
	}

	/** A merchant's comments, newest first. */
	private JSONObject comments(String merId) throws Exception {
		JSONArray all = select(data.getJSONArray("comments"), "MerId", merId);
		JSONArray list = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			list.put(all.get(i));
		}
		int praise = 0;
		for (int i = 0; i < list.length(); i++) {
			praise += list.getJSONObject(i).getInt("startlevel") >= 4 ? 1 : 0;
		}
		return result("0").put("msg", "").put("praisenum", String.valueOf(praise)).put("merchant_evaluate_query", list);
	}

	private void page(HttpExchange exchange) {
		String name = exchange.getRequestURI().getPath().substring("/page/".length());
		JSONObject page = data.optJSONObject("pages").optJSONObject(name);
		String html = page == null ? "<html><body>页面不存在</body></html>"
				: "<html><head><meta charset=\"UTF-8\"><title>" + page.optString("title") + "</title></head><body><h3>"
						+ page.optString("title") + "</h3><p>" + page.optString("body") + "</p></body></html>";
		send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Every activity picture is the one plain placeholder image. */
	private void picture(HttpExchange exchange) {
		try {
			pause();
			send(exchange, 200, "image/png", BackendServer.class.getResourceAsStream("/placeholder.png").readAllBytes());
		} catch (Exception e) {
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** Without refer_word: texts a new 4-digit code to the number. With it: checks the code and sets new_passwd. */
	private JSONObject forgetPassword(JSONObject request) throws Exception {
		String number = request.optString("username");
		JSONObject user = user(number);
		if (user == null) {
			return result("1403").put("remark", "号码不存在");
		}
		if (!request.has("refer_word")) {
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(number, code);
			sendSms(number, "您的找回密码验证码为" + code);
			return result("0").put("remark", "验证码已发送");
		}
		if (!request.optString("refer_word").equals(codes.get(number))) {
			return result("1").put("remark", "验证码错误");
		}
		codes.remove(number);
		user.put("password", request.optString("new_passwd"));
		return result("0").put("remark", "密码已重置");
	}

	/** The stand-in SMS gateway: prints each message and keeps it. */
	private void sendSms(String number, String text) {
		System.out.println("SMS to " + number + ": " + text);
		if (!sms.containsKey(number)) {
			sms.put(number, new ArrayList<String>());
		}
		sms.get(number).add(text);
	}

	/** The messages the SMS gateway has sent to the number, oldest first. */
	public synchronized List<String> sentSms(String number) {
		return sms.containsKey(number) ? new ArrayList<String>(sms.get(number)) : new ArrayList<String>();
	}

	private JSONObject login(JSONObject request, HttpExchange exchange) throws Exception {
		JSONObject user = user(request.optString("username"));
		String code;
		if (user == null) {
			code = "1403";
		} else if (!user.getString("password").equals(request.optString("password"))) {
			code = "1017";
		} else if (!user.getBoolean("vip")) {
			code = "13";
		} else {
			code = "0";
			String sessionId = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sessionId, request.getString("username"));
			sessionSeen.put(sessionId, System.currentTimeMillis());
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
		}
		JSONObject reply = result(code);
		if (!"0".equals(code)) {
			return reply; // a failed login tells nothing of the user and grants no session
		}
		String[] fields = { "vip_level", "user_name", "vip_hotline", "account_manager", "manager_phone",
				"session_timeout", "province_code", "city_code", "sex", "is_distributor", "eparchy_code" };
		for (String field : fields) {
			reply.put(field, user.get(field).toString());
		}
		return reply;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) {
		try {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** The items whose field has the given value. */
	private static JSONArray select(JSONArray items, String field, String value) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(field).equals(value)) {
				list.put(items.get(i));
			}
		}
		return list;
	}

	private static JSONObject find(JSONArray items, String field, String value) throws Exception {
		JSONArray found = select(items, field, value);
		return found.length() > 0 ? found.getJSONObject(0) : null;
	}

	/** Text fields that the app URL-encodes are decoded on arrival. */
	private static String decode(String text) throws Exception {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static String now() {
		return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}

	private JSONObject user(String number) {
		return data.optJSONObject("users").optJSONObject(number);
	}

	private static JSONObject result(String code) throws Exception {
		return new JSONObject().put("result", code);
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
